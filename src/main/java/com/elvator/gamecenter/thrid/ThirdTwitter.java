/*
 * Signs in to Twitter through TwitterOAuthAct and feeds the result into the shared ThirdSignIn
 * flow. onSuccess receives JSON text; its auth_code goes to signedIn as the token and its
 * code_challenge as the payload token, with user id, name and email left empty. onFail maps its
 * numeric codes to a cancel or to one of two error codes.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;

import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.page.TwitterOAuthAct;

import org.json.JSONObject;

/**
 * Twitter登录: OAuth 2 in TwitterOAuthAct; the server exchanges auth_code with code_challenge.
 */
public class ThirdTwitter extends ThirdSignIn {
    private static ThirdTwitter instance;

    public static synchronized ThirdTwitter getInstance() {
        if (instance == null) {
            instance = new ThirdTwitter();
        }
        return instance;
    }

    private ThirdTwitter() {
        super(ThirdConstants.ThirdType.TWITTER);
    }

    @Override
    protected void signIn(Activity activity) {
        TwitterOAuthAct.Companion.startOAuth(activity, new TwitterOAuthAct.Companion.TwitterOAuthListener() {
            @Override
            public void onSuccess(String code) {
                JSONObject json;
                try {
                    json = new JSONObject(code);
                } catch (Exception e) {
                    failed(ErrorCode.Server.THIRD_AUTH_ERROR.code, e.getMessage());
                    return;
                }
                // optString returns "" for a missing key, so a reply without auth_code still
                // reaches signedIn, with an empty token.
                signedIn(json.optString("auth_code"), json.optString("code_challenge"), "", "", "");
            }

            @Override
            public void onFail(Integer code, String msg) {
                // code is a nullable Integer; the null checks keep unboxing from throwing, and
                // null falls through to THIRD_AUTH_ERROR.
                if (code != null && code == -99) {
                    canceled();
                } else if (code != null && code == -97) {
                    failed(ErrorCode.Server.PARAMS_NOT_FOUND.code, msg);
                } else {
                    failed(ErrorCode.Server.THIRD_AUTH_ERROR.code, msg);
                }
            }
        });
    }
}
