/*
 * Builds the body of a login call that pairs an existing auth token and identity credential with a
 * nested tourist-style login block. The static create method fills the identity fields through the
 * setters and hands device, game and language details to TouristLoginRequest.create, whose result
 * is stored as login_param. Plain getters and setters expose every field, and no value is checked
 * here.
 */
package com.elvator.gamecenter.domain.request;

public class LoginPgsRequest {
    private String auth_token;
    private String email;
    private String identity_credential;
    private int identity_type;

    /**
     * Not filled by create, because the language passed to create goes into login_param instead.
     * It stays null unless setLanguage is called.
     */
    private String language;

    private TouristLoginRequest login_param;
    private String name;
    private String phone;

    public LoginPgsRequest(){}

    /**
     * The argument order differs from the field order: language comes third, between email and
     * identity_credential, so positional callers must match it.
     */
    public static LoginPgsRequest create(String auth_token, String email, String language, String identity_credential, int identity_type, String name, String phone){
        LoginPgsRequest request = new LoginPgsRequest();
        request.setAuth_token(auth_token);
        request.setEmail(email);
        request.setIdentity_credential(identity_credential);
        request.setIdentity_type(identity_type);
        request.setName(name);
        request.setPhone(phone);

        // The role id is passed as an empty string. TouristLoginRequest.create falls back to the
        // device language when it gets null or an empty string, so login_param still gets a
        // language in that case.
        request.setLogin_param(TouristLoginRequest.create( language,""));
        return request;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getEmail() {
        return email;
    }

    public String getIdentity_credential() {
        return identity_credential;
    }

    public int getIdentity_type() {
        return identity_type;
    }

    public String getLanguage() {
        return language;
    }

    public TouristLoginRequest getLogin_param() {
        return login_param;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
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

    public void setLogin_param(TouristLoginRequest login_param) {
        this.login_param = login_param;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
