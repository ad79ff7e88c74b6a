/*
 * Builds the request body that ties an identity credential to an email login. Only create fills
 * the fields; the public no-arg constructor leaves them null and zero. The email part also takes
 * the game name from the SDK params and the device from DeviceUtils.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.utils.DeviceUtils;

/**
 * Body of /sdk_manager/account/login/mapping/email/v2: the Play Games identity (auth_token,
 * identity_credential, identity_type) together with the email login that is mapped onto it.
 */
public class LoginEmailPGSRequest {
    private String auth_token;
    private LoginRequestBean email_param;
    private String identity_credential;
    private int identity_type;

    public LoginEmailPGSRequest() {}

    public static LoginEmailPGSRequest create(String auth_token, String e_credential, String email, int verifyType, String identity_credential, int identity_type) {
        LoginEmailPGSRequest request = new LoginEmailPGSRequest();
        request.auth_token = auth_token;
        // Reads the SDK params when create is called, so getSdkParams() must return non-null by
        // then, or this chain throws.
        request.email_param = new LoginRequestBean(e_credential, email,
                GameCenterSDK.getInstance().getSdkParams().getGameName(), verifyType, DeviceUtils.getDevice());
        request.identity_credential = identity_credential;
        request.identity_type = identity_type;
        return request;
    }
}
