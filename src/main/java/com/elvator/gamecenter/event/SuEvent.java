/*
 * Sends analytics events to AppsFlyer and Firebase Analytics through one shared instance. init
 * must run first: it starts AppsFlyer when the com.elvator.sdk.AF_APP_ID meta-data is set and
 * creates the FirebaseAnalytics handle, which the Firebase methods and setProtocolState check and
 * skip while it is null. The track methods call AppsFlyerLib directly, each building a map of
 * event-specific keys plus st_distinct_id, st_role_id and st_account_id read from GameCenterSDK,
 * with empty strings in place of missing ids. purchase hands off to ThirdFB, and AppsFlyer
 * conversion data is passed back to GameCenterSDK.
 */
package com.elvator.gamecenter.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.thrid.ThirdFB;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 事件跟踪
 */
public class SuEvent {


	/**
	 * Created on the first getInstance call and then reused, so the Firebase handle set by init is
	 * seen by every caller.
	 */
	private static SuEvent instance;
	/**
	 * Null until init runs; methods that use it check for null and drop the event or consent
	 * update meanwhile.
	 */
	private FirebaseAnalytics firebaseAnalytics;

	public static SuEvent getInstance() {
		if (instance == null) {
			instance = new SuEvent();
		}
		return instance;
	}

	/**
	 * Starts AppsFlyer only when the meta-data app id is set; otherwise it logs and returns before
	 * init or start are called.
	 */
	private void initAf(Application application, Activity activity) {

		// Conversion data on success goes to GameCenterSDK.buildAfConversionData; the three other
		// callbacks only log.
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData) {
				GameCenterSDK.getInstance().buildAfConversionData(conversionData);
			}

			@Override
			public void onConversionDataFail(String errorMessage) {
				Logger.d("error getting conversion data: " + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData) {
				// Logs each attribution key and value on its own line; nothing is stored.
				for (String attrName : attributionData.keySet()) {
					Logger.d("attribute: " + attrName + " = " + attributionData.get(attrName));
				}
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				Logger.d("error onAttributionFailure : " + errorMessage);
			}
		};

		//获取 AF 统计参数
		String appId = ElvaTorUtil.readMetaDataFromApplication(activity, "com.elvator.sdk.AF_APP_ID");
		// Null and empty both count as missing; the Firebase setup in init still runs after this
		// return.
		if (TextUtils.isEmpty(appId)) {
			// app_id拿不到，无法发起appsflyer
			Logger.d("AF统计参数未配置,统计功能不可用");
			return;
		}

		// Set before init and start so the requests they make use this host, with an empty prefix.
		AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");

		// init takes the application context and registers the listener; start with the activity
		// then begins tracking, and conversion callbacks arrive afterwards.
		AppsFlyerLib.getInstance().init(appId, conversionListener, application.getApplicationContext());
		AppsFlyerLib.getInstance().start(activity);
		//版本号
		Logger.d("AF版本号：" + AppsFlyerLib.getInstance().getSdkVersion());

	}

	/**
	 * Puts itemName under Firebase's item name key and content under the key content; null values
	 * go in as null. Dropped silently before init.
	 */
	public void fireBaseEvent(String eventType, String itemName, String content) {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
		bundle.putString("content", content);
		if (firebaseAnalytics != null) {
			firebaseAnalytics.logEvent(eventType, bundle);
		}
	}

	/**
	 * Each JSON key becomes one Bundle entry; a value that is not Parcelable goes in as its text,
	 * so numbers and booleans become strings. Malformed JSON is caught and printed, and no event is
	 * logged.
	 */
	public void fireBaseEvent(String eventType, String jsonObjStr) {
		try {
			Bundle bundle = new Bundle();
			JSONObject jsonObject = new JSONObject(jsonObjStr);
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object value = jsonObject.get(key);
				if (value instanceof Parcelable) {
					bundle.putParcelable(key, (Parcelable) value);
				} else {
					// Nested objects and arrays go in as their JSON text and JSON null as the
					// string null, e.g. {"lv":5,"tags":[1,2]} gives lv="5" and tags="[1,2]".
					bundle.putString(key, String.valueOf(value));
				}
			}
			// Before init the bundle is still built, then discarded.
			if (firebaseAnalytics != null) {
				firebaseAnalytics.logEvent(eventType, bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取 AF ID
	 */
	public String getAppsFlyerId(Context context) {
		// Reads from AppsFlyerLib without checking whether initAf started it.
		return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
	}

	/**
	 * 初始化，这个需要在Application调用
	 */
	public void init(Application application, Activity activity) {
		// AppsFlyer first; a missing app id ends only initAf, so the Firebase handle below is
		// still created.
		initAf(application, activity);
		// After this, the Firebase event and consent methods stop skipping their work.
		firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
	}

	/**
	 * 购买事件
	 *
	 * @param currency 币种
	 * @param productId 商品 ID
	 * @param price    购买价格
	 * @param productName 商品名
	 * @param timeMillis 购买时间（毫秒）
	 */
	public void purchase(String currency, String productId, double price, String productName, String timeMillis) {
		// Only forwards to ThirdFB; no AppsFlyer or Firebase event is sent from here.
		ThirdFB.getInstance().purchase(currency, productId, price, productName, timeMillis);
	}

	/**
	 * 协议状态回调，调用这部分代码
	 * FirebaseAnalytics consent_type参数
	 */
	public void setProtocolState(boolean protocolAuto, boolean protocolPersonalized, boolean protocolStatic, boolean protocolRemarket) {
		// All four consent types are set on every call, each GRANTED or DENIED; e.g. (true, false,
		// false, true) grants analytics storage and ad personalization and denies ad storage and
		// ad user data.
		EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings =
				new EnumMap<>(FirebaseAnalytics.ConsentType.class);
		if (protocolAuto) {

			consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
		} else {

			consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
		}
		if (protocolPersonalized) {

			consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
		} else {

			consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
		}
		if (protocolStatic) {

			consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
		} else {

			consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
		}
		if (protocolRemarket) {

			consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
		} else {

			consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
		}
		// Before init the map is built and discarded, and it is not kept for a later init, so
		// consent set before init has no effect.
		if (firebaseAnalytics != null) {
			firebaseAnalytics.setConsent(consentSettings);
		}
	}

	/**
	 * 跟踪 自定义事件
	 *
	 * @param event  事件名
	 * @param values 传输的信息
	 */
	public void trackEvent(Context context, String event, Map<String, Object> values) {
		// Writes into the caller's map, replacing any existing st_ keys, so the map must be
		// mutable and non-null; an immutable map throws here.
		values.put("st_distinct_id", DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
		// Role and account ids fall back to empty strings when the SDK params are absent or the id
		// is null or empty, so both keys are always sent; e.g. role_id null and cp_account_id "A1"
		// give st_role_id="" and st_account_id="A1".
		if (GameCenterSDK.getInstance().getSdkParams() != null) {
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())) {
				values.put("st_role_id", "");
			} else {
				values.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
			}
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())) {
				values.put("st_account_id", "");
			} else {
				values.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
			}
		} else {
			values.put("st_role_id", "");
			values.put("st_account_id", "");
		}
		// Sent without a request listener, so success or failure is not reported.
		AppsFlyerLib.getInstance().logEvent(context, event, values);
	}

	/**
	 * 跟踪 邀请
	 */
	public void trackInvite(Context context) {
		// Raw map types; the event carries only the three st_ keys.
		Map values = new HashMap();
		// The device id comes from GameCenterSDK's application, not from the context argument,
		// which is used only for logEvent.
		values.put("st_distinct_id", DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
		if (GameCenterSDK.getInstance().getSdkParams() != null) {
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())) {
				values.put("st_role_id", "");
			} else {
				values.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
			}
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())) {
				values.put("st_account_id", "");
			} else {
				values.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
			}
		} else {
			values.put("st_role_id", "");
			values.put("st_account_id", "");
		}
		AppsFlyerLib.getInstance().logEvent(context, "af_invite", values);
	}

	/**
	 * 跟踪 达到等级
	 *
	 * @param level 等级
	 * @param score 游戏分数
	 */
	public void trackLevel(Context context, String level, String score) {
		Map<String, Object> values = new HashMap<String, Object>();
		// Level and score are passed as strings exactly as given, with no numeric parsing.
		values.put("af_level", level);
		values.put("af_score", score);
		values.put("st_distinct_id", DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
		if (GameCenterSDK.getInstance().getSdkParams() != null) {
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())) {
				values.put("st_role_id", "");
			} else {
				values.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
			}
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())) {
				values.put("st_account_id", "");
			} else {
				values.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
			}
		} else {
			values.put("st_role_id", "");
			values.put("st_account_id", "");
		}
		AppsFlyerLib.getInstance().logEvent(context, "af_level_achieved", values);
	}

	/**
	 * 跟踪 登录
	 */
	public void trackLogin(Context context) {
		Logger.d("AppsFlyer trackLogin");
		Map values = new HashMap();
		values.put("st_distinct_id", DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
		if (GameCenterSDK.getInstance().getSdkParams() != null) {
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())) {
				values.put("st_role_id", "");
			} else {
				values.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
			}
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())) {
				values.put("st_account_id", "");
			} else {
				values.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
			}
		} else {
			values.put("st_role_id", "");
			values.put("st_account_id", "");
		}
		// The listener only logs; errors, with their code and description, do not reach the caller
		// and nothing is retried.
		AppsFlyerLib.getInstance().logEvent(context, "af_login", values,  new AppsFlyerRequestListener() {
			@Override
			public void onSuccess() {
				Logger.d("AppsFlyer onSuccess");
			}

			@Override
			public void onError(int code, String desc) {
				Logger.d("AppsFlyer onError，code="+code + ",desc=" + desc);
			}
		});
	}

	/**
	 * 跟踪 付费
	 *
	 * @param revenue      金额
	 * @param contentType  内容类型
	 * @param contentId    内容 ID
	 * @param content      内容
	 * @param currency     币种
	 * @param order_id     订单ID
	 */
	public void trackPay(Context context, String revenue,  String contentType,
	                     String contentId, String content, String currency, String order_id) {
		Map<String, Object> values = new HashMap<String, Object>();
		// Revenue is sent as the caller's string, e.g. "4.99", with no number conversion.
		values.put("af_revenue", revenue);
		values.put("af_content_type", contentType);
		values.put("af_content_id", contentId);
		values.put("af_content", content);
		values.put("af_currency", currency);
		values.put("af_order_id", order_id);
		// Taken from the device clock in milliseconds when this runs, as a Long; the only event
		// value here not supplied by the caller.
		values.put("platform_time", System.currentTimeMillis());

		values.put("st_distinct_id", DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
		if (GameCenterSDK.getInstance().getSdkParams() != null) {
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())) {
				values.put("st_role_id", "");
			} else {
				values.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
			}
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())) {
				values.put("st_account_id", "");
			} else {
				values.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
			}
		} else {
			values.put("st_role_id", "");
			values.put("st_account_id", "");
		}
		// onError logs a fixed message without code or desc, unlike trackLogin's listener.
		AppsFlyerLib.getInstance().logEvent(context, "af_purchase", values, new AppsFlyerRequestListener() {
			@Override
			public void onSuccess() {
				Logger.d("AppsFlyer trackPay onSuccess");
			}

			@Override
			public void onError(int code, String desc) {
				Logger.d("AppsFlyer trackPay onError");
			}
		});
	}

	/**
	 * 跟踪 注册
	 *
	 * @param method 注册方式
	 */
	public void trackRegister(Context context, String method) {
		Map<String, Object> values = new HashMap<String, Object>();
		// The registration method goes in as given; a null method is sent as a null value.
		values.put("af_registration_method", method);
		values.put("st_distinct_id", DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
		if (GameCenterSDK.getInstance().getSdkParams() != null) {
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())) {
				values.put("st_role_id", "");
			} else {
				values.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
			}
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())) {
				values.put("st_account_id", "");
			} else {
				values.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
			}
		} else {
			values.put("st_role_id", "");
			values.put("st_account_id", "");
		}
		AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", values);
	}

	/**
	 * 跟踪 分享
	 *
	 * @param description 描述信息
	 */
	public void trackShare(Context context, String description) {
		Map<String, Object> values = new HashMap<String, Object>();
		// Only the description is event-specific; the rest is the same st_ block as the other
		// track methods.
		values.put("af_description", description);
		values.put("st_distinct_id", DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
		if (GameCenterSDK.getInstance().getSdkParams() != null) {
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())) {
				values.put("st_role_id", "");
			} else {
				values.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
			}
			if (TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())) {
				values.put("st_account_id", "");
			} else {
				values.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
			}
		} else {
			values.put("st_role_id", "");
			values.put("st_account_id", "");
		}
		// Fired without a listener, like trackEvent, trackInvite, trackLevel and trackRegister.
		AppsFlyerLib.getInstance().logEvent(context, "af_share", values);
	}


}
