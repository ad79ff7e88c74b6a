/*
 * Combines a third-party channel login with an existing account login. The channel part is a
 * complete ThirdRequest stored in channel_param, while the auth token and identity credential sit
 * at the top level.
 */
package com.elvator.gamecenter.domain.request;

public class ThirdAndPgsLoginRequest {

    private String auth_token;
    private ThirdRequest channel_param;
    private String email;
    private String identity_credential;
    private int identity_type;

    /**
     * create does not set language, email, name or phone, so they stay null unless their setters
     * are called.
     */
    private String language;
    private String name;
    private String phone;

    public ThirdAndPgsLoginRequest(){}
    /**
     * Argument mapping into channel_param: thirdAuth becomes auth_token, payloadToken payload_token,
     * subID identity_credential and thirdType identity_type. Email, name and phone are empty
     * strings there.
     */
    public static ThirdAndPgsLoginRequest create(String thirdAuth, String payloadToken, String subID, int thirdType, String authToken, String identityCredential, int identityType){
        ThirdAndPgsLoginRequest request = new ThirdAndPgsLoginRequest();
        // The nested ThirdRequest.create also reads account info, game id and device details from
        // GameCenterSDK and stamps its own ts and seed. This outer object carries neither ts nor
        // seed.
        request.setChannel_param(ThirdRequest.create(thirdAuth, payloadToken, "", subID, thirdType, "",""));
        request.setAuth_token(authToken);
        request.setIdentity_credential(identityCredential);
        request.setIdentity_type(identityType);
        return request;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setChannel_param(ThirdRequest channel_param) {
        this.channel_param = channel_param;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIdentity_credential(String identity_credential) {
        this.identity_credential = identity_credential;
    }

    public void setIdentity_type(int identity_type) {
        this.identity_type = identity_type;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
