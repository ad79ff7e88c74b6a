/*
 * Wraps an optional ad library, AdControl. Each method first checks by class name that the library
 * is present, and only logs when it is not, so builds without the ad dependency never touch its
 * classes. The public string constants name ad events and load and play states for callers to
 * compare against. getInstance is synchronized, so concurrent first calls share one instance.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;

import com.star.union.ad.AdControl;
import com.star.union.ad.listener.StarAdListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.util.List;

public class ThirdAd {
    private static ThirdAd instance;

    public static final String AD_EVENT_AD_REQ_FAIL="AD_REQ_FAIL";
    public static final String AD_EVENT_AD_SHOW_SUCCESS="AD_SHOW_SUCCESS";
    public static  final String AD_EVENT_AD_SHOW_END="AD_SHOW_END";
    public static final String AD_EVENT_AD_SHOW_FAIL="AD_SHOW_FAIL";
    public static final String AD_EVENT_AD_CLOSE="AD_CLOSE";
    public static final String AD_EVENT_AD_CLICK="AD_CLICK";
    public static final String USER_REWARD="AD_USER_REWARD";
    public static final String LOADED ="loaded";
    public static final String LOADING ="loading";
    public static final String LOAD_FAILED ="load_failed";
    public static final String PLAY_SUCCESS ="play_success";
    public static final String PLAY_CLOSE ="play_close";
    public static final String PLAY_CLICKED ="play_click";
    public static final String PLAY_END ="play_end";
    public static final String PLAY_USER_REWARD ="play_user_reward";
    public static final String PLAY_FAILED ="play_failed";


    public static synchronized  ThirdAd getInstance(){
        if(instance==null){
            instance=new ThirdAd();
        }
        return instance;
    }


    /**
     * 初始化广告
     */
    public void init(Activity activity,String appId, String appToken, String realId, int codeId, List<String> placementIds){
        // The short form passes a null StarAdListener, so it sets no callbacks.
        init(activity,appId, appToken, realId, codeId, placementIds,null);
    }
    /**
     * 初始化广告
     * @param adListener 广告回调监听
     */
    public void init(Activity activity,String appId, String appToken, String realId, int codeId, List<String> placementIds,StarAdListener adListener){
        // Without the library the listener is not stored either, so a later build that adds the
        // library needs init called again.
        if (!ElvaTorUtil.isPresent("com.star.union.ad.AdControl")){
            Logger.i("未添加广告依赖文件！");
        }else{
            // The listener is set after initAdSDK, on the same AdControl singleton.
            AdControl.getInstance().initAdSDK(activity,appId, appToken, realId, codeId, placementIds);
            AdControl.getInstance().setStarAdListener(adListener);

        }
    }

    /**
     * 广告是否准备完毕
     */
    public boolean isReady(String placement){
        // The same presence check as init: a build without the ad library has no ad ready.
        if (!ElvaTorUtil.isPresent("com.star.union.ad.AdControl")){
            Logger.i("未添加广告依赖文件！");
            return false;
        }
        // The placement string goes unchanged to AdControl, which decides readiness.
        return AdControl.getInstance().isReady(placement);
    }

    /**
     * 播放广告
     * @param placement
     */
    public  void show(String placement){
        // Checked like isReady; a build without the ad library only logs.
        if (!ElvaTorUtil.isPresent("com.star.union.ad.AdControl")){
            Logger.i("未添加广告依赖文件！");
            return;
        }
        AdControl.getInstance().showAd(placement);
    }
    /**
     * 显示广告调试器
     */
    public void showDebugger(){
        // A missing library gives only a log line here, as it does in init.
        if (!ElvaTorUtil.isPresent("com.star.union.ad.AdControl")){
            Logger.i("未添加广告依赖文件！");
        }else{
            AdControl.getInstance().showDebugger();
        }
    }
}
