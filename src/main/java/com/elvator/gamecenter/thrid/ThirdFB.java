/*
 * Wraps the Facebook SDK as a process-wide singleton for login-based account actions, purchase
 * event logging and link or photo sharing. init must run first: it stores the app id, activity and
 * CallbackManager that the other methods read. The host activity must pass its results to
 * onActivityResult so that the SDK callbacks fire. A login records the requested action in type,
 * runs the Facebook login and saves the tokens on success. It then fetches the profile through a
 * Graph request and hands tokens and profile to GameCenterSDK or ThirdGPG according to type, while
 * cancels and errors go straight to the registered listeners.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Facebook登录
 */
public class ThirdFB {
    /**
     * Read from the application meta-data in init; it stays null when that entry is empty, which
     * makes login return early.
     */
    private String mAppId;
    private static ThirdFB instance;
    private Activity mActivity;
    //1绑定 2解绑 3登录 4账户验证 5/7经由ThirdGPG登录
    private int type;
    /**
     * Access token of the last successful login. It is kept after the logout that follows and is
     * reused by source 5 and by businessProcess.
     */
    private String newToken;
    /**
     * Authentication token of the last successful login, or null when that result carried none.
     */
    private String authenticationToken;
    /**
     * Created in init and shared by the login and share callbacks; onActivityResult feeds it the
     * results that trigger them.
     */
    private CallbackManager mCallbackManager;

    private String enterUserId;


    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized ThirdFB getInstance(){
        if(instance == null){
            instance = new ThirdFB();
        }
        return instance;
    }

    /**
     * When the meta-data entry is empty this only logs, leaving mAppId and mActivity unset. Errors
     * during SDK setup are printed and not rethrown.
     */
    public void init(Activity activity){

        try{
            String facebookId = ElvaTorUtil.readMetaDataFromApplication(activity,"com.facebook.sdk.ApplicationId");
            if(TextUtils.isEmpty(facebookId)){
                Logger.d("facebookId is NULL");
                return;
            }

            mAppId = facebookId;

            mActivity = activity;

            FacebookSdk.setApplicationId(mAppId);
            FacebookSdk.setAutoInitEnabled(true);

            FacebookSdk.fullyInitialize();

            FacebookSdk.sdkInitialize(mActivity.getApplicationContext());

            FacebookSdk.setAutoLogAppEventsEnabled(true);

            mCallbackManager = CallbackManager.Factory.create();

            // Clearing the current token means the check in login finds none and starts a fresh
            // login instead of only logging out.
            AccessToken.setCurrentAccessToken(null);
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Uses the activity stored by init. That activity is unset only when init found no app id, and
     * in that case login returns before it is used.
     */
    public void login(int source){
        login(mActivity,source);
    }

    public void login(final Activity activity, final int source){

        // Stored before the checks because businessProcess reads it later, when the Graph request
        // completes.
        type = source;

        // With no app id, sources 1, 2, 3 and 7 get PARAMS_NOT_FOUND, 4 verifyFailed; 5 gets no
        // callback.
        if(TextUtils.isEmpty(mAppId)){
            List<IElvaTorListener> listeners = GameCenterSDK.getInstance().getElvaTorListeners();
            synchronized (listeners){
                for(int i = 0, l = listeners.size(); i < l; i++){
                    if(source == 1){
                        listeners.get(i).bindFailed(ErrorCode.Server.PARAMS_NOT_FOUND.code,"params is not found");
                    }else if(source == 3){
                        listeners.get(i).loginFailed(ErrorCode.Server.PARAMS_NOT_FOUND.code,"params is not found");
                    }else if(source == 2){
                        listeners.get(i).unBindFailed(ErrorCode.Server.PARAMS_NOT_FOUND.code,"params is not found");
                    }else if(source == 7){
                        listeners.get(i).loginFailed(ErrorCode.Server.PARAMS_NOT_FOUND.code,"params is not found");
                    }else if(source == 4){
                        listeners.get(i).verifyFailed(ErrorCode.Server.PARAMS_NOT_FOUND.code,"params is not found");
                    }
                }
            }
            return;
        }

        //使用googleLogin登录
        if(source == 5){
            // Source 5 opens no Facebook login. It hands ThirdGPG the tokens saved by the last
            // successful login, which are null if none has happened yet, and starts that login
            // with code 8.
            ThirdGPG.getInstance().setThirdParam(newToken, ThirdConstants.ThirdType.FACEBOOK.name,ThirdConstants.ThirdType.FACEBOOK.type,authenticationToken);
            ThirdGPG.getInstance().login(8);
            return;
        }

        // Each call registers a callback. Cancel and error use the source captured by that call,
        // while the success path reaches businessProcess, which reads the type field instead.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                newToken = loginResult.getAccessToken().getToken();
                // A result without an authenticationToken clears the previous login's one.
                if(loginResult.getAuthenticationToken() != null){
                    authenticationToken = loginResult.getAuthenticationToken().getToken();
                }else{
                    authenticationToken = null;
                }
                enterUserId = loginResult.getAccessToken().getUserId();
                // getUserInfo only starts an asynchronous request, so the logout below runs before
                // businessProcess is reached from its callback.
                getUserInfo(loginResult.getAccessToken());
                //登录完成后直接登出
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onCancel() {
                Logger.d("onCancel");
                List<IElvaTorListener> listeners = GameCenterSDK.getInstance().getElvaTorListeners();
                synchronized (listeners){
                    for(int i = 0, l = listeners.size(); i < l; i++){
                        if(source == 1){
                            listeners.get(i).cancelBind();
                        }else if(source == 3){
                            listeners.get(i).loginCancel();
                        }else if(source == 2){
                            listeners.get(i).cancelUnBind();
                        }else if(source == 7){
                            listeners.get(i).loginCancel();
                        }else if(source == 4){
                            listeners.get(i).verifyCancel();
                        }
                    }
                }
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                Logger.d("onError, e=" + e.getMessage());
                List<IElvaTorListener> listeners = GameCenterSDK.getInstance().getElvaTorListeners();
                synchronized (listeners){
                    for(int i = 0, l = listeners.size(); i < l; i++){
                        if(source == 1){
                            listeners.get(i).bindFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,e.getMessage());
                        }else if(source == 3){
                            listeners.get(i).loginFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,e.getMessage());
                        }else if(source == 2){
                            listeners.get(i).unBindFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,e.getMessage());
                        }else if(source == 7){
                            listeners.get(i).loginFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,e.getMessage());
                        }else if(source == 4){
                            listeners.get(i).verifyFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,e.getMessage());
                        }
                    }
                }
                // An error also logs out, so the next attempt finds no current token.
                LoginManager.getInstance().logOut();
            }
        });

        // Logs in only when there is no unexpired current token. When one exists, this call only
        // logs out and calls no listener.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null && !accessToken.isExpired()){
            //已登录，先退出
            LoginManager.getInstance().logOut();
        }else{
            //未登录,开始登录,有权限成功登录
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * Requests id, name, gender, picture and email for the logged-in user and passes them on. The
     * Facebook id sent to businessProcess is the access token's user id, not the id field of the
     * response.
     */
    private void getUserInfo(final AccessToken accessToken){

        Logger.d("获取到了Facebook的token!!");

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,gender,picture,email");
        /*
         * 向fb请求用户信息,若获取不到则置为空字符串;
         */
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        String name;
                        String gender;
                        String picture;
                        String id;
                        String email;

                        try{
                            // A null object still continues the flow, with empty name, email and
                            // picture.
                            if(object != null){
                                if(object.has("name")){
                                    name = object.optString("name");
                                }else{
                                    name = "";
                                }

                                if(object.has("gender")){
                                    gender = object.optString("gender");
                                }else{
                                    gender = "";
                                }

                                if (object.has("email")) {
                                    email = object.optString("email");
                                }else {
                                    email = "";
                                }

                                // The picture URL sits two levels down:
                                // {"picture":{"data":{"url":"u"}}} yields "u", and any missing
                                // level yields an empty string.
                                if(object.has("picture")){
                                    JSONObject picObject = object.optJSONObject("picture");
                                    if(picObject != null){
                                        if(picObject.has("data")){
                                            JSONObject dataObject = picObject.optJSONObject("data");
                                            if(dataObject != null && dataObject.has("url")){
                                                picture = dataObject.optString("url");
                                            }else{
                                                picture = "";
                                            }
                                        }else {
                                            picture = "";
                                        }
                                    }else {
                                        picture = "";
                                    }
                                }else {
                                    picture = "";
                                }

                                if(object.has("id")){
                                    id = object.optString("id","");
                                }else {
                                    id = "";
                                }

                                Logger.d("name:" + name + ",gender:" + gender + ",picture:" + picture + ",email:" + email);

                                businessProcess(accessToken.getUserId(),name,email,picture);
                            }else{
                                businessProcess(accessToken.getUserId(),"","","");
                            }
                        }catch(Exception e){
                            // Exceptions here are only printed; no listener is called and
                            // businessProcess is not reached.
                            e.printStackTrace();
                        }
                    }
                    });
        request.setParameters(parameters);
        // Returns at once; the callback above runs when the response arrives.
        request.executeAsync();
    }


    /**
     * Routes the saved tokens and the profile by the type set in the last login call. Type 1 goes
     * to bind, 2 to unBind, 3 to switchAccount and 4 to authAccount, all on GameCenterSDK, while 7
     * goes to the ThirdGPG login with code 8. Any other type does nothing.
     */
    private void businessProcess(String facebookId,String nickName,String email,String pictureUrl){
        if(type == 1){//绑定
            GameCenterSDK.getInstance().bind(newToken,authenticationToken,email,facebookId, ThirdConstants.ThirdType.FACEBOOK.type,nickName,"");
        }else if(type == 3){//重新登录
            GameCenterSDK.getInstance().switchAccount(newToken,authenticationToken,email,facebookId,ThirdConstants.ThirdType.FACEBOOK.type,nickName,"");
        }else if(type == 2){//解绑
            GameCenterSDK.getInstance().unBind(newToken,authenticationToken,email,facebookId, ThirdConstants.ThirdType.FACEBOOK.type,nickName,"");
        }else if(type == 7){
            ThirdGPG.getInstance().setThirdParam(newToken,ThirdConstants.ThirdType.FACEBOOK.name,ThirdConstants.ThirdType.FACEBOOK.type,authenticationToken);
            ThirdGPG.getInstance().login(8);
        }else if(type == 4){//账户验证
            GameCenterSDK.getInstance().authAccount(newToken,authenticationToken,email,facebookId,ThirdConstants.ThirdType.FACEBOOK.type,nickName,"");
        }
    }


    private void reLogin(String fbToken,String authenticationToken,String userId){
        GameCenterSDK.getInstance().switchAccount(fbToken,authenticationToken,"",userId,ThirdConstants.ThirdType.FACEBOOK.type,"","");
    }


    /**
     * Must be called from the host activity's onActivityResult for the login and share callbacks
     * to run; it is ignored until init has created the callback manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (mCallbackManager != null){
            mCallbackManager.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Logs a one-item purchase event, with price as the event value, only when the SDK is
     * initialized. timeMillis must be epoch milliseconds written as a decimal string; a
     * non-numeric value throws, is caught, and no event is logged. The date is formatted in the
     * device's default time zone.
     */
    public void purchase(String currency,String productId,double price,String productName,String timeMillis){
        try{
            if(FacebookSdk.isInitialized()){
                AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
                Bundle params = new Bundle();
                params.putString("fb_currency", currency);
                params.putString("fb_content_type","product");
                params.putString("fb_content_id",productId);
                params.putString("fb_num_items","1");
                params.putString("fb_content_title",productName);
                params.putString("fb_iap_product_type","inapp");
                String transactionDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(timeMillis)));
                params.putString("fb_transaction_date",transactionDate);
                logger.logEvent("fb_mobile_purchase", price, params);
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Has no effect before the SDK is initialized; init turns automatic logging on.
     */
    public void setAutoLogAppEventsEnabled(boolean isEnabledEvent){
        if(FacebookSdk.isInitialized()){
            FacebookSdk.setAutoLogAppEventsEnabled(isEnabledEvent);
        }
    }

    /**
     * Share results are only logged. Their callback relies on onActivityResult, and when the
     * dialog cannot show the link nothing is shown.
     */
    public void share(Activity activity,String url){
        ShareDialog shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d("FaceBook分享onSuccess");
            }

            @Override
            public void onCancel() {
                Logger.d("FaceBook分享onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.d("FaceBook分享onError");
            }
        });

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url)).build();

        if(shareDialog.canShow(content)){
            shareDialog.show(content);
        }
    }

    /**
     * Decodes the file at imagePath into a bitmap and offers it in the share dialog. Results are
     * only logged, and nothing is shown when canShow is false.
     */
    public void sharePhoto(Activity activity,String imagePath){
        ShareDialog shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d("FaceBook分享onSuccess");
            }

            @Override
            public void onCancel() {
                Logger.d("FaceBook分享onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.d("FaceBook分享onError");
            }
        });

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();

        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
        if(shareDialog.canShow(content)){
            shareDialog.show(content);
        }
    }
}
