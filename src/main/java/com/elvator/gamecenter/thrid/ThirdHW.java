/*
 * Huawei channel singleton that keeps every step of the shared ThirdSignIn flow and only supplies
 * the HUAWEI channel name and server type.
 */
package com.elvator.gamecenter.thrid;

/**
 * 华为登录
 */
public class ThirdHW extends ThirdSignIn {
    private static ThirdHW instance;

    public static synchronized ThirdHW getInstance() {
        if (instance == null) {
            instance = new ThirdHW();
        }
        return instance;
    }

    private ThirdHW() {
        super(ThirdConstants.ThirdType.HUAWEI);
    }
}
