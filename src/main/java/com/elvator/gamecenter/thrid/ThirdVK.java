/*
 * VK channel singleton that keeps every step of the shared ThirdSignIn flow and supplies only the
 * VK channel name and server type.
 */
package com.elvator.gamecenter.thrid;

/**
 * VK登录
 */
public class ThirdVK extends ThirdSignIn {
    private static ThirdVK instance;

    public static synchronized ThirdVK getInstance() {
        if (instance == null) {
            instance = new ThirdVK();
        }
        return instance;
    }

    private ThirdVK() {
        super(ThirdConstants.ThirdType.VK);
    }
}
