/*
 * Receives Firebase Cloud Messaging pushes and token changes for the game SDK. onMessageReceived
 * reports a status for each message id. It then parses a JSON "body" data field and hands it to
 * every IElvaTorListener that GameCenterSDK holds, as an unread-message notice. If the push also
 * carries a notification payload, sendNotification posts it as a system notification. onNewToken
 * passes a new token to AppsFlyer for uninstall tracking, then to every listener, then to
 * ThirdChat.
 */
package com.elvator.gamecenter.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.thrid.ThirdChat;
import com.elvator.gamecenter.unity.GameCenterActivity;
import com.elvator.gamecenter.utils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StarFirebaseMessagingService extends FirebaseMessagingService {

    private void sendNotification(String title, String googleId, String content,String clickAction) {
        Logger.d("firebase通知消息:消息标题："+title+"，消息内容："+content);
        Intent intent = prepareIntent(clickAction);
        // NEW_TASK is needed because a Service, not an Activity, starts this intent. CLEAR_TOP
        // with SINGLE_TOP reuses an instance of the target that is already on top instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("body", content);
        intent.putExtra("title", title);
        intent.putExtra("google.message_id", googleId);
        // The clock's low 32 bits, so two pushes share an id (and the later replaces the earlier)
        // only when they come in the same millisecond.
        int notificationID = (int) System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // From API 26 a notification must name a channel, or it is not shown. Both branches here
        // use the same id, "channelId", and create that channel each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "channelId");
            String channelName = "channelName";
            String channelId = "channelId";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        // An empty or null title becomes "", while empty content text is simply left unset.
        if (title != null && !title.isEmpty()) {
            builder.setContentTitle(title);
        } else {
            builder.setContentTitle("");
        }

        if (content != null && !content.isEmpty()) {
            builder.setContentText(content);
        }
        // The PendingIntent uses notificationID as its request code, so each notification keeps
        // its own extras. FLAG_UPDATE_CURRENT then only matters when two ids collide.
        builder.setSmallIcon(R.mipmap.icon_media_discord)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                // opening the notification starts the game with the message (GameCenterActivity.onResume)
                .setContentIntent(PendingIntent.getActivity(this, notificationID, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(notificationID, builder.build());

    }

    /**
     * A null or empty click action opens GameCenterActivity explicitly. Any other string is used
     * as an Intent action, not parsed as a URL. For example, "OPEN_X" resolves to whatever
     * activity declares that action in an intent filter.
     */
    public Intent prepareIntent(String url){
        Intent intent;
        if (TextUtils.isEmpty(url)){
            intent = new Intent(this, GameCenterActivity.class);
        }else {
            intent = new Intent(url);
        }
        return intent;
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        try {
            Logger.d("接收到Firebase推送消息:"+message.getMessageId());
            // The status is reported before any parsing, so it is sent even when the body turns
            // out to be missing or invalid JSON.
            GameCenterSDK.getInstance().uploadMsgStatus(message.getMessageId(),4);
            if(!message.getData().isEmpty()){
                String body=message.getData().get("body");
                // Returning here also skips the notification branch below, so a data message
                // without "body" never shows a notification.
                if(TextUtils.isEmpty(body)){
                    Logger.d("没有解析到消息未读数据！！");
                    return;
                }
                // Invalid JSON throws into the catch below, which skips both the listeners and the
                // notification.
                JSONObject jsonObject=new JSONObject(body);
                Logger.d("接收到客诉未读消息提醒："+jsonObject.toString());
                //客诉未读消息推送
                List<IElvaTorListener> elvaTorListeners= GameCenterSDK.getInstance().getElvaTorListeners();
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    elvaTorListeners.get(i).unReadMessage(jsonObject.toString());
                }
            }
            // When the app is in the background, FCM itself shows notification-payload messages
            // without calling this method. This branch therefore covers foreground delivery.
            if(message.getNotification()!=null){
                String clickAction=message.getNotification().getClickAction();
                sendNotification(message.getNotification().getTitle(),message.getMessageId(),message.getNotification().getBody(),clickAction);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // 绑定 Firebase uninstall token
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        Logger.d("firebase token发生了变化："+token);
        // Listeners are told in list order, and the chat library hears of the token last.
        List<IElvaTorListener> elvaTorListeners=GameCenterSDK.getInstance().getElvaTorListeners();
        for (int i = 0; i <elvaTorListeners.size() ; i++) {
            elvaTorListeners.get(i).onNewToken(token);
        }
        //提交到客诉
        ThirdChat.getInstance().setFireBaseToken(token);
    }
}
