/*
 * LINE channel singleton that keeps every step of the shared ThirdSignIn flow, supplying only the
 * LINE channel name and its server type.
 */
package com.elvator.gamecenter.thrid;

/**
 * LINE登录
 */
public class ThirdLine extends ThirdSignIn {
    private static ThirdLine instance;

    public static synchronized ThirdLine getInstance() {
        if (instance == null) {
            instance = new ThirdLine();
        }
        return instance;
    }

    private ThirdLine() {
        super(ThirdConstants.ThirdType.LINE);
    }
}
