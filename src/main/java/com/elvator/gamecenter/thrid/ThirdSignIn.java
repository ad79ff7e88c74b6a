/*
 * Shared sign-in flow that each channel singleton extends. login records the flow code in type,
 * signIn starts the channel's sign-in, and the outcome comes back through signedIn, canceled or
 * failed. signedIn passes the token to the GameCenterSDK call the code selects; for codes 5 and 7
 * it hands the token to ThirdGPG, which logs in with Play Games and links it. canceled and failed
 * notify each registered listener through the callback that matches the code. type holds only the
 * latest call's code, so each result is read against the most recent login on that instance.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.content.Intent;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.standin.signin.LocalSignIn;

import java.util.List;

/**
 * 第三方登录的公共流程 (the contract ThirdFB shows): the channel signs in, then the type set by the
 * last login call picks the game-center call. 1 bind, 2 unbind, 3 login, 4 verify, 5/7 via
 * ThirdGPG.
 */
public class ThirdSignIn {
    /**
     * Set by init and read by login(int); until init runs, login(int) ends in failed with
     * PARAMS_NOT_FOUND.
     */
    protected Activity mActivity;
    /**
     * Flow code of the current sign-in; signedIn, canceled and failed all branch on it, and
     * ThirdGPG reads it as well.
     */
    protected int type;
    private final ThirdConstants.ThirdType thirdType;

    ThirdSignIn(ThirdConstants.ThirdType thirdType) {
        this.thirdType = thirdType;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void login(int source) {
        login(mActivity, source);
    }

    public void login(Activity activity, int source) {
        // type is stored before the null check so that failed reports through the right callback;
        // for example, a bind (1) with no activity calls bindFailed.
        type = source;
        if (activity == null) {
            failed(ErrorCode.Server.PARAMS_NOT_FOUND.code, "params is not found");
            return;
        }
        signIn(activity);
    }

    /**
     * Starts the channel's sign-in; it ends in signedIn, canceled or failed. The channels that no
     * registry serves sign in through the local stand-in.
     */
    protected void signIn(Activity activity) {
        LocalSignIn.signIn(activity, thirdType.name, new LocalSignIn.Callback() {
            @Override
            public void onSignedIn(LocalSignIn.Account account) {
                // This path has no payload token, so signedIn gets an empty string in its place.
                signedIn(account.token, "", account.userId, account.name, account.email);
            }

            @Override
            public void onCancel() {
                canceled();
            }
        });
    }

    /**
     * Empty by default; channels whose sign-in returns through an activity result override it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void signedIn(String token, String payloadToken, String userId, String nickName, String email) {
        Logger.d(thirdType.name + " 登录成功, type=" + type);
        GameCenterSDK sdk = GameCenterSDK.getInstance();
        if (type == 1) {//绑定
            sdk.bind(token, payloadToken, email, userId, thirdType.type, nickName, "");
        } else if (type == 2) {//解绑
            sdk.unBind(token, payloadToken, email, userId, thirdType.type, nickName, "");
        } else if (type == 3) {//重新登录
            sdk.switchAccount(token, payloadToken, email, userId, thirdType.type, nickName, "");
        } else if (type == 4) {//账户验证
            sdk.authAccount(token, payloadToken, email, userId, thirdType.type, nickName, "");
        } else if (type == 5 || type == 7) {
            // Codes 5 and 7 do not log in with this channel's token directly: ThirdGPG stores it,
            // then its Play Games login with code 8 links it in ThirdGPG.signedIn. Any other code
            // makes no call here.
            ThirdGPG.getInstance().setThirdParam(token, thirdType.name, thirdType.type, payloadToken);
            ThirdGPG.getInstance().login(8);
        }
    }

    protected void canceled() {
        Logger.d(thirdType.name + " onCancel");
        List<IElvaTorListener> listeners = GameCenterSDK.getInstance().getElvaTorListeners();
        // The loop holds the list's own monitor and reads the size once, so the list must not
        // change while it runs.
        synchronized (listeners) {
            for (int i = 0, l = listeners.size(); i < l; i++) {
                if (type == 1) {
                    listeners.get(i).cancelBind();
                } else if (type == 2) {
                    listeners.get(i).cancelUnBind();
                } else if (type == 4) {
                    listeners.get(i).verifyCancel();
                } else {
                    // Every code other than 1, 2 and 4, including login (3) and the Play Games
                    // codes, reports as a login cancel.
                    listeners.get(i).loginCancel();
                }
            }
        }
    }

    protected void failed(int code, String message) {
        Logger.d(thirdType.name + " onError, code=" + code + " " + message);
        List<IElvaTorListener> listeners = GameCenterSDK.getInstance().getElvaTorListeners();
        synchronized (listeners) {
            for (int i = 0, l = listeners.size(); i < l; i++) {
                if (type == 1) {
                    listeners.get(i).bindFailed(code, message);
                } else if (type == 2) {
                    listeners.get(i).unBindFailed(code, message);
                } else if (type == 4) {
                    listeners.get(i).verifyFailed(code, message);
                } else {
                    // As in canceled, every code except 1, 2 and 4 ends up as loginFailed.
                    listeners.get(i).loginFailed(code, message);
                }
            }
        }
    }
}
