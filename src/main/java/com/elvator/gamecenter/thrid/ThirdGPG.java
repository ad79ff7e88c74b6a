/*
 * Routes a Play Games sign-in to the game-center login calls, adding its own codes to the shared
 * ThirdSignIn flow. Another channel's signedIn stores its token here through setThirdParam and
 * then calls login(8) on this singleton; an email flow can instead preset credentials with
 * setEmailParams. When the Play Games result arrives, signedIn reads the inherited type and picks
 * a plain Play Games login, a switch that links the stored credentials, or the base handling.
 */
package com.elvator.gamecenter.thrid;

import com.elvator.gamecenter.GameCenterSDK;

/**
 * Google Play Games登录. 1-4 as every channel; 5/7 PGS登录, 9 PGS新账号 (cover), 8 PGS登录并关联
 * 预设的第三方或邮箱账号 (setThirdParam / setEmailParams).
 */
public class ThirdGPG extends ThirdSignIn {
    private static ThirdGPG instance;

    private String thirdToken = "";
    private String thirdPayloadToken = "";
    private int thirdType;
    private String email;
    private String emailPwd;
    private int verifyType;

    public static synchronized ThirdGPG getInstance() {
        if (instance == null) {
            instance = new ThirdGPG();
        }
        return instance;
    }

    private ThirdGPG() {
        super(ThirdConstants.ThirdType.GPG);
    }

    public void setThirdParam(String token, String channelName, int type, String payloadToken) {
        thirdToken = token;
        thirdType = type;
        thirdPayloadToken = payloadToken;
        // Clearing email makes the next code-8 result take the token branch instead of the email
        // branch.
        email = null;
    }

    public void setEmailParams(int verifyType, String email, String pwd, String channelName, int type) {
        this.verifyType = verifyType;
        this.email = email;
        this.emailPwd = pwd;
        thirdType = type;
    }

    @Override
    protected void signedIn(String token, String payloadToken, String userId, String nickName, String email) {
        int gpgType = ThirdConstants.ThirdType.GPG.type;
        GameCenterSDK sdk = GameCenterSDK.getInstance();
        // Only code 9 passes true as loginByPgs's first argument; codes 5 and 7 pass false.
        if (type == 5 || type == 7 || type == 9) {
            sdk.loginByPgs(type == 9, token, nickName, email, "", userId, gpgType);
        } else if (type == 8) {
            if (this.email != null) {
                sdk.switchLoginPgsEmail(token, emailPwd, this.email, verifyType, userId, gpgType);
            } else {
                sdk.switchLoginPgs(thirdToken, thirdPayloadToken, "", thirdType, token, userId, gpgType);
            }
        } else {
            super.signedIn(token, payloadToken, userId, nickName, email);
        }
    }
}
