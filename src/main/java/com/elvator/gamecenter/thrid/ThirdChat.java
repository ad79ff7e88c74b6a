/*
 * Bridges to an optional customer-service chat library entirely through reflection, so the SDK
 * builds and runs without it. Each API call gets the library's API object through
 * getCustomerManage, finds a method by name and exact parameter types, and invokes it. A missing
 * library or a failed lookup only logs. Callbacks from the library arrive through dynamic proxies
 * built by listenerWrapper and are turned into IElvaTorListener calls. updateUserInfo stores
 * account ids that later go into unread-count JSON, so it should run before
 * queryUnreadMessageNumber.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.json.JSONObject;

public class ThirdChat {
    private static ThirdChat instance;
    /**
     * These three ids are cached by updateUserInfo and stay null until it runs.
     */
    private String sdkAccountId;
    private String cpAccountId;
    private String playerId;

    public static synchronized  ThirdChat getInstance(){
        if(instance==null){
            instance=new ThirdChat();
        }
        return instance;
    }

    /**
     * Each call makes a new StarChatSdk through its public no-arg constructor and returns the
     * result of getSdkApi. Any reflection failure is printed and gives null, which every caller
     * treats as "skip the call".
     */
    private Object getCustomerManage(){
        if (!ElvaTorUtil.isPresent("com.elvator.chat.sdk.StarChatSdk")){
            Log.e("ElvaTorSDK","严重警告：没有找到客诉相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
        }else{
            try {
                Class<?> classStarChatSdk = Class.forName("com.elvator.chat.sdk.StarChatSdk");
                Object objStarChatSdk = classStarChatSdk.newInstance();
                Method method = classStarChatSdk.getMethod("getSdkApi");
                Object objSdkApi = method.invoke(objStarChatSdk);
                return objSdkApi;
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException | InstantiationException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 客诉SDK的回调监听
     */
    private Object listenerWrapper(Class<?> originListenerClazz){
        // The proxy implements the given listener interface, and every method called on it goes to
        // invoke. It reacts only to the two method names below and returns null.
        try {
            Object proxyInstance = Proxy.newProxyInstance(originListenerClazz.getClassLoader(), new Class[]{originListenerClazz}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String methodName = method.getName();
                    Log.d("STAR_LOG_D", "methodName:" + methodName + ">>>>args:" + args[0]);
                    if(methodName.equals("queryUnreadMessageBack")){
                        // The unread count is the first argument. For example, 3 with ids cached
                        // gives
                        // {"badge":3,"sdk_account_id":…,"cp_account_id":…,"cp_active_player_id":…}.
                        // org.json's put removes a key whose value is null, so before
                        // updateUserInfo only "badge" appears.
                        int unreadMsgNum=(Integer)args[0];//未读消息条数
                        Log.d("STAR_LOG_D","未读消息数量："+unreadMsgNum);
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("badge",unreadMsgNum);
                        jsonObject.put("sdk_account_id",sdkAccountId);
                        jsonObject.put("cp_account_id",cpAccountId);
                        jsonObject.put("cp_active_player_id",playerId);
                        List<IElvaTorListener> elvaTorListeners= GameCenterSDK.getInstance().getElvaTorListeners();
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            elvaTorListeners.get(i).unReadMessage(jsonObject.toString());
                        }
                    }else if (methodName.equals("sdkInitCallback")){
                        // Init callbacks carry (code, message), which go on to every listener's
                        // customerSdkInit.
                        int code=(Integer)args[0];
                        String msg=(String)args[1];
                        Log.d("STAR_LOG_D","listenerWrapper--客服初始化结果code:"+code+">>>>msg:"+msg);
                        List<IElvaTorListener> elvaTorListeners= GameCenterSDK.getInstance().getElvaTorListeners();
                        for (int i = 0; i < elvaTorListeners.size(); i++) {
                            elvaTorListeners.get(i).customerSdkInit(code,msg);
                        }
                    }
                    return null;
                }
            });
            return proxyInstance;
        } catch (Exception e) {
            // If the proxy cannot be built, null is passed to the library as the listener.
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Calls initApplication on a fresh StarChatSdk directly, not through getSdkApi.
     * InstantiationException is rethrown as a RuntimeException, while the other reflection
     * failures are only printed.
     */
    public void initApplication(Application application){
        if (!ElvaTorUtil.isPresent("com.elvator.chat.sdk.StarChatSdk")){
            Log.e("ElvaTorSDK","严重警告：没有找到客诉相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
        }else{
            try {
                Class<?> classStarChatSdk = Class.forName("com.elvator.chat.sdk.StarChatSdk");
                Object objStarChatSdk = classStarChatSdk.newInstance();
                Method method = classStarChatSdk.getMethod("initApplication", Application.class);
                method.invoke(objStarChatSdk,application);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The reflective signature must match (Activity, int, String, String, listener) exactly, with
     * environmentType as a primitive int. Otherwise NoSuchMethodException is logged and nothing happens.
     */
    public void initConfig(Activity activity, int environmentType , String publicKey, String signKey){
        try {
            Object objSdkApi=getCustomerManage();
            if(objSdkApi!=null){
                Class<?> classSdkApi=objSdkApi.getClass();
                // The listener interface is loaded by name, and a ClassNotFoundException is caught
                // below. The wrapped listener sends the library's sdkInitCallback to
                // customerSdkInit.
                Class<?> listenerClazz=Class.forName("com.elvator.chat.sdk.common.listener.SdkInitCallbackListener");
                classSdkApi.getMethod("initConfig", Activity.class,int.class,String.class,String.class,listenerClazz)
                        .invoke(objSdkApi,activity,environmentType,publicKey,signKey,listenerWrapper(listenerClazz));
            }
        } catch (IllegalAccessException|InvocationTargetException|NoSuchMethodException|ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the entry name to the library unchanged, and does nothing without the library.
     */
    public void jumpToEntry(String entryName){
        try {
            Object objSdkApi=getCustomerManage();
            if(objSdkApi!=null) {
                Class<?> classSdkApi = objSdkApi.getClass();
                classSdkApi.getMethod("jumpToEntry",String.class).invoke(objSdkApi,entryName);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes loginType to the library unchanged.
     */
    public void loginCustomer(String loginType){
        try {
            Object objSdkApi=getCustomerManage();
            if(objSdkApi!=null) {
                Class<?> classSdkApi = objSdkApi.getClass();
                classSdkApi.getMethod("loginCustomer",String.class).invoke(objSdkApi,loginType);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a fresh API object like every other call, then forwards onDestroy to it.
     */
    public void onDestroy(){
        try {
            Object objSdkApi=getCustomerManage();
            if(objSdkApi!=null) {
                Class<?> classSdkApi = objSdkApi.getClass();
                classSdkApi.getMethod("onDestroy").invoke(objSdkApi);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the library's FAQ through a no-argument reflective call.
     */
    public void openFAQ(){
        try {
            Object objSdkApi=getCustomerManage();
            if(objSdkApi!=null) {
                Class<?> classSdkApi = objSdkApi.getClass();
                classSdkApi.getMethod("openFAQ").invoke(objSdkApi);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * The count arrives later through the proxy as queryUnreadMessageBack. It reaches listeners
     * through unReadMessage, the same callback that Firebase pushes with a "body" field use.
     */
    public void queryUnreadMessageNumber(){
        try {
            Object objSdkApi=getCustomerManage();
            if(objSdkApi!=null) {
                Class<?> classSdkApi = objSdkApi.getClass();
                Class<?> listenerClazz=Class.forName("com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener");
                classSdkApi.getMethod("queryUnreadMessageNumber",listenerClazz).invoke(objSdkApi,listenerWrapper(listenerClazz));
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException|ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the Firebase service when the push token changes. Without the library the token
     * is dropped.
     */
    public void setFireBaseToken(String fireBaseToken){
        try {
            Object objSdkApi=getCustomerManage();
            if(objSdkApi!=null) {
                Class<?> classSdkApi = objSdkApi.getClass();
                classSdkApi.getMethod("setFireBaseToken",String.class).invoke(objSdkApi,fireBaseToken);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * The three ids are cached before the reflective call, so they are kept even when the library
     * is missing or the call fails. They are then sent along with the language, service id,
     * nickname and Base64 head image.
     */
    public void updateUserInfo(String languageCode,String sdkAccountId,String cpAccountId,String playerId,String serviceId, String nickName,String headBase64){
        this.sdkAccountId=sdkAccountId;
        this.cpAccountId=cpAccountId;
        this.playerId=playerId;
        try {
            Object objSdkApi=getCustomerManage();
            if(objSdkApi!=null) {
                Class<?> classSdkApi = objSdkApi.getClass();
                classSdkApi.getMethod("updateUserInfo",String.class,String.class,String.class,String.class,String.class,String.class,String.class)
                        .invoke(objSdkApi,languageCode, sdkAccountId, cpAccountId, playerId, serviceId, nickName, headBase64);
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


}
