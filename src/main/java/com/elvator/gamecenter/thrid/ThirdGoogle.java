/*
 * Runs Google Sign-In for the shared ThirdSignIn flow. signIn builds the options, always asking
 * for the email, and launches the sign-in intent under RC_SIGN_IN. The host must forward its
 * activity results to onActivityResult. That method turns the returned account into signedIn, a
 * user cancel into canceled, and any other error into failed with THIRD_AUTH_ERROR.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.content.Intent;

import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.utils.IdsUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;

/**
 * Google登录 (Google Sign-In). The server client id, when the game gives one, is the string
 * star_google_client_id.
 */
public class ThirdGoogle extends ThirdSignIn {
    /**
     * Request code that lets onActivityResult pick out its own result among the host's other
     * activity results.
     */
    public static final int RC_SIGN_IN = 9001;
    private static ThirdGoogle instance;
    private GoogleSignInClient mClient;

    public static synchronized ThirdGoogle getInstance() {
        if (instance == null) {
            instance = new ThirdGoogle();
        }
        return instance;
    }

    private ThirdGoogle() {
        super(ThirdConstants.ThirdType.GOOGLE);
    }

    @Override
    protected void signIn(Activity activity) {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();
        int clientId = IdsUtil.getIdByName(activity, "string", "star_google_client_id");
        // 0 means the string resource is absent, and then neither an ID token nor a server auth
        // code is requested.
        if (clientId != 0) {
            builder.requestIdToken(activity.getString(clientId)).requestServerAuthCode(activity.getString(clientId));
        }
        // The client is kept in a field so onActivityResult can sign out of it once the result is
        // handled.
        mClient = GoogleSignIn.getClient(activity, builder.build());
        activity.startActivityForResult(mClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException carrying the sign-in status code, which the catch
            // below splits into cancel and failure.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            signedIn(account.getIdToken(), account.getServerAuthCode(), account.getId(), account.getDisplayName(), account.getEmail());
        } catch (ApiException e) {
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                canceled();
            } else {
                failed(ErrorCode.Server.THIRD_AUTH_ERROR.code, e.getMessage());
            }
        } catch (Exception e) {
            failed(ErrorCode.Server.THIRD_AUTH_ERROR.code, e.getMessage());
        }
        //登录完成后直接登出
        if (mClient != null) {
            // The sign-out runs after every result, success or failure, so the next signIn does
            // not start from this account.
            mClient.signOut();
        }
    }
}
