/*
 * Keeps one WebSocket connection to the chat server, sends chat, heartbeat and receipt frames over
 * it, and turns server receipts into message status changes in the local database and listeners.
 * getInstance builds the singleton together with a SocketHelp, whose handler runs the heartbeat;
 * initWebSocket starts the two periodic tasks and opens the client on a background thread. When
 * the socket closes, onClose either calls reconnectWs or calls switchRoute, which drops the client
 * and builds a new one on the next address after one second. Sent message ids wait in sMessageMap
 * until a receipt removes them or the 5 s sweep marks them failed once they are more than 10 s
 * old.
 */
package com.elvator.chat.sdk.socket;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.star.sdk.network.tools.NConstant;
import com.elvator.chat.sdk.Constants;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.StarChatUtil;
import com.elvator.chat.sdk.bean.Conversation;
import com.elvator.chat.sdk.bean.MsgInfoBean;
import com.elvator.chat.sdk.bean.ReceiptContentMsgBean;
import com.elvator.chat.sdk.bean.UnreadReceiveMsgBean;
import com.elvator.chat.sdk.common.listener.WebSocketClientListener;
import com.elvator.chat.sdk.common.tools.MConstant;
import com.elvator.chat.sdk.common.tools.ToastUtils;
import com.elvator.chat.sdk.database.IMDataBase;
import com.elvator.chat.sdk.entity.Message;
import com.elvator.chat.sdk.http.Logger;
import com.elvator.chat.sdk.utils.Util;
import com.elvator.chat.sdk.vm.ChatViewModel;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Process-wide holder of the WebSocket client, the heartbeat on SocketHelp's handler, a 5 s
 * send-timeout sweep and a 1 s receipt flush. Its maps are reached from the pool, the handler
 * threads and socket callbacks; the sent-message map, which the sweep walks while sends and
 * receipts change it, is a ConcurrentHashMap.
 */
public class SocketUtil {
    /**
     * When empty, onMessage drops every incoming binary frame, so setChatID must be called before
     * messages can be processed.
     */
    public String chatID; //当前会话的chatID
    public StarSocketClient client;
    /**
     * Values are epoch seconds. sendMessage adds an entry even when the socket is closed, sendMsg
     * adds one only when open and the type is not 15; processingReceipt or the timeout sweep
     * removes it.
     */
    public Map<String, Long> sMessageMap = new ConcurrentHashMap<>();//发送消息，key：message_id，value:发送消息的时间（秒）
    /**
     * Looked up by the receipt's message id when a type 16 (recall) receipt arrives, then removed.
     */
    public Map<String, Message> withdrawMsgMap = new HashMap<>();
    /**
     * Looked up by the receipt's message id on a type 17 receipt; every message in its list is
     * marked status 7, then the entry is removed.
     */
    public Map<String, UnreadReceiveMsgBean> readMsgMap = new HashMap<>();
    public ConnectListener mConnectListener;
    /**
     * Incremented on each heartbeat; once it passes 3, every later beat calls restartHeartRunnable
     * until onClose sets it back to 0.
     */
    public int heartTimes = 0;//心跳次数，默认为0，超过3重新计时
    public static String SOCKET_URI="im-conn.release.chat.example/im";
    /**
     * A null handler means its periodic task has not been started; the start methods test this so
     * repeated initWebSocket calls create only one thread each.
     */
    private Handler loadHandler, batchReceiptHandler;
    private HandlerThread loadThread, batchReceiptThread;
    /**
     * Only execute is used, so tasks run at once on one of three threads; the repeat timing comes
     * from the handlers, not from this pool.
     */
    private ExecutorService pool = Executors.newScheduledThreadPool(3);
    //接收消息的队列，<chatID，seq列表>
    private Map<String, List<Long>> pendingReceiptSeqs = new HashMap<>();
    private WebSocketClientListener webSocketClientListener;
    /**
     * Set once from the first getInstance call; contexts passed on later calls are ignored.
     */
    private static Context mContext;
    private static ChatViewModel viewModel = new ChatViewModel();
    private static SocketHelp help;
    private static Handler mHandler;
    private ReLoginCustomListener reLoginCustomListener;
    private static SocketUtil instance;

    /**
     * The first call also builds SocketHelp with this instance and the shared view model, and
     * takes its handler as mHandler; heartbeats and the delayed reconnect in switchRoute are
     * posted to that handler.
     */
    public static synchronized SocketUtil getInstance(Context context) {
        if (instance == null) {
            mContext = context;
            instance = new SocketUtil();
            help = new SocketHelp(context, instance, viewModel);
            mHandler = help.getMHandler();
        }
        return instance;
    }

    //回执定时任务
    private void batchReceiptTask() {
        if (null != batchReceiptHandler) {
            return;
        }
        batchReceiptThread = new HandlerThread(getClass().getSimpleName());
        batchReceiptThread.start();
        // Each handler message hands one flush to the pool and posts the next message 1000 ms
        // later, so flushes start about once a second however long each takes.
        batchReceiptHandler = new Handler(batchReceiptThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //遍历副本，batchReceipt 会从 pendingReceiptSeqs 中移除已回执的 chatID
                            Iterator<String> iterator = new ArrayList<>(pendingReceiptSeqs.keySet()).iterator();
                            while (iterator.hasNext()) {
                                String chatId = iterator.next();
                                //判断接受队列当中有没有消息,也就是如果超过1秒还没有接收到20条消息也会发送回执
                                if (pendingReceiptSeqs.get(chatId).size() > 0) {
                                    // msgId 0 adds no seq and isCurrent true skips the 20-seq
                                    // threshold, so whatever is queued for the chat is sent now.
                                    batchReceipt(chatId, 0, true);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                batchReceiptHandler.sendEmptyMessageDelayed(0, 1000);
            }
        };
        batchReceiptHandler.sendEmptyMessage(0);
    }

    /**
     * 检测发送消息是否超时
     */
    private void checkSendMessageIsTimeOutTask() {
        if (null != loadHandler) {
            return;
        }
        loadThread = new HandlerThread(getClass().getSimpleName());
        loadThread.start();
        // Same pattern as the receipt flush: each tick hands the sweep to the pool and schedules
        // the next tick 5000 ms later.
        loadHandler = new Handler(loadThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                pool.execute(() -> {
                    // The map is a ConcurrentHashMap, so entries may be added or removed by sends
                    // and receipts while this loop runs, and iterator.remove is allowed.
                    Iterator<Map.Entry<String, Long>> iterator = sMessageMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Long> entry = iterator.next();
                        // Example: sent at 1000 s, a sweep at 1011 s gives 11 > 10 and fails the
                        // message; one at 1010 s gives 10 and keeps it. With 5 s ticks a lost
                        // message is failed between about 11 and 16 s after it was sent.
                        long time = System.currentTimeMillis() / 1000 - entry.getValue();
                        if (time > 10) {
                            //发送消息超过10s，为以消息发送失败的情况
                            Message message = new Message();
                            message.setMessage_id(entry.getKey());
                            Logger.d("消息发送超时：" + message.getMessage_id());
                            message.setMsg_status(Constants.SEND_MESSAGE_FAILED);
                            StarChatUtil.getInstance().notifyUpdateMessageStatus(message);
                            IMDataBase.getInstance(mContext).updateMsgStatus(message.getMessage_id(), message.getMsg_status());
                            iterator.remove();
                        }
                    }
                });
                loadHandler.sendEmptyMessageDelayed(0, 5000);
            }
        };
        loadHandler.sendEmptyMessage(0);
    }

    /**
     * Index into socketUrls; switchRoute advances it and wraps to 0 after the last address.
     */
    private int cSocketUrlIndex = 0;//当前的socket标识，默认为0
    /**
     *  socket地址列表
     */
    private String[] socketUrls = MConstant.INSTANCE.getSOCKET_BASE_URLS();

    /**
     * Stored by closeConnect; onClose reads it together with client == null to choose between
     * reconnectWs and switchRoute.
     */
    private boolean isCompletelyOffSocket = false;//是否完全断开socket

    /**
     * 重连socket
     */
    private void reconnectWs() {
        // Does nothing when there is no client or it is already open.
        if (client != null && !client.isOpen()) {
            Logger.d("reconnectWs 开始重连");
            pool.execute(() -> {
                //重连
                try {
                    //销毁心跳定时器
                    mHandler.removeCallbacks(heartBeatRunnable);
                    // Blocks the pool thread until the handshake completes or fails.
                    client.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 重置心跳次数参数
     */
    private void resetHeartTime() {
        heartTimes++;
        if (heartTimes > 3) {
            restartHeartRunnable();
        }
    }

    /**
     * 重新计时
     */
    private void restartHeartRunnable() {
        //销毁心跳定时器
        mHandler.removeCallbacksAndMessages(null);
        // removeCallbacksAndMessages(null) clears everything queued on SocketHelp's handler, not
        // only the heartbeat, before the next beat is posted 10 s out.
        mHandler.postDelayed(heartBeatRunnable, 10000);
    }

    /**
     * 切换路由重新连接
     */
    private void switchRoute() {
        Logger.d("切换路由重连");
        // closeConnect nulls the client and clears mHandler before the reconnect is posted below;
        // posting after the clear keeps it from being removed, and the null client lets
        // initWebSocket build a new one.
        closeConnect(false);
        mHandler.postDelayed(() -> {
            int length = socketUrls.length;
            // Example: with 3 addresses and index 2 the next index is 0; with a single address the
            // index and SOCKET_URI stay unchanged.
            if (length > 1) {
                //切换到下一个地址
                cSocketUrlIndex = cSocketUrlIndex + 1 < length ?
                        cSocketUrlIndex + 1 : 0;
                SOCKET_URI=socketUrls[cSocketUrlIndex];
            }
            // initWebSocket checks the token again, so a reconnect is skipped if the login has
            // gone.
            initWebSocket();
        }, 1000);
    }

    /**
     * 接收消息后进行回执，这里会把chatID和SEQ保存，满20条进行回执一次，或者超过1s进行回执
     * isCurrent 为 true 时直接进行回执
     *
     * @param chatId 聊天id
     * @param msgId 消息seq
     * @param isCurrent 是否立即回执
     */
    public synchronized void batchReceipt(String chatId, long msgId, boolean isCurrent) {
        List<Long> list = pendingReceiptSeqs.get(chatId);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (msgId > 0) {//定时发送时不带新的seq
            list.add(msgId);
        }
        pendingReceiptSeqs.put(chatId, list);
        if (isCurrent) {
            // Sorts in descending order, so index 0 holds the largest seq and the last index the
            // smallest; the comparator never returns 0, which only affects the order of equal
            // seqs. Example: [5, 9, 7] becomes [9, 7, 5], giving minSeq 5 and maxSeq 9.
            Collections.sort(list, (o1, o2) -> {
                if (o1 > o2)
                    return -1;
                return 1;
            });
        } else {
            // Without isCurrent, seqs are only collected; the call that brings the list to 20
            // sends the receipt, otherwise the 1 s flush sends it.
            if (list.size() < 20) {
                return;
            } else {
                Collections.sort(list, (o1, o2) -> {
                    if (o1 > o2)
                        return -1;
                    return 1;
                });
            }
        }

        // Only a list with seqs gets here (20 pending, or the timer, which skips empty lists), so
        // the zero defaults never go out.
        long minSeq = 0, maxSeq = 0;
        if (!list.isEmpty()) {
            minSeq = list.get(list.size() - 1);
            maxSeq = list.get(0);
        }
        // When the socket is not open no frame is sent, yet the list is still removed below, so
        // those seqs get no receipt.
        if (null != client && client.isOpen()) {
            MsgInfoBean messageInfo = new MsgInfoBean();
            byte[] buf = messageInfo.getReceiptMsg(chatId,
                    Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id(), minSeq, maxSeq);
            client.send(buf);
        }
        pendingReceiptSeqs.remove(chatId);
    }

    /**
     * client is nulled in finally, so after this call the old client's onClose sees client == null
     * and the flag given here decides which branch it takes.
     */
    public void closeConnect(boolean isCompletelyOffSocket) {
        this.isCompletelyOffSocket=isCompletelyOffSocket;
        Logger.d("是否完全断开socket:"+isCompletelyOffSocket);
        try {
            if (null != client)
                client.close();
            stopHeartRunnable();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
    }

    public void initWebSocket() {
        //登陆异常，不允许建立链接
        if (TextUtils.isEmpty(NConstant.INSTANCE.getTOKEN())) {
            // With an empty token neither periodic task starts and no client is built.
            ToastUtils.INSTANCE.showShortToast(mContext.getString(R.string.star_loginException), mContext);
            return;
        }
        //检测发送消息是否超时
        checkSendMessageIsTimeOutTask();
        //检测是否需要批量回执
        batchReceiptTask();
        // The periodic tasks are started before this check, so calling again while a client exists
        // still ensures they run, but builds no second client.
        if (null != client)
            return;
        Logger.d("当前im服务器地址：" + SOCKET_URI);
        URI uri = URI.create(SOCKET_URI.startsWith("ws://") ? SOCKET_URI : "wss://" + SOCKET_URI);
        client = new StarSocketClient(uri) {

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                // 在 Java-WebSocket 库中，onOpen 回调表示已成功建立到 WebSocket 服务器的连接, 在这里可以进行一些初始化操作或其他逻辑
                Logger.d("socket连接成功，开启心跳检测");
                // startHeartRunnable posts the first beat 10 s later; the client is already open
                // here, so it neither builds nor reconnects.
                startHeartRunnable();
                if (null != webSocketClientListener) {
                    webSocketClientListener.onOpen(handshakedata);
                }
            }

            @Override
            public void onMessage(String message) {
                super.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                super.onMessage(bytes);
                if (!TextUtils.isEmpty(chatID)) {
                    help.msgAnalysis(bytes);
                } else {
                    Logger.d("收到消息当chatId为空，则不处理消息");
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                Logger.d("socket断开了连接:code=" + code + "<<reason>>" + reason);
                if (null != webSocketClientListener) {
                    webSocketClientListener.onClose(code, reason, remote);
                }
                //当socket连接断开，切换路由进行连接
                heartTimes = 0;
                // Any other close, including one started by the server, goes to switchRoute, which
                // discards this client and builds a new one on the next address.
                if (client == null && isCompletelyOffSocket) {
                    reconnectWs();
                } else {
                    switchRoute();
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                if (null != webSocketClientListener)
                    webSocketClientListener.onError(ex);
                ex.printStackTrace();
                Logger.d("socket异常onError:" + ex);
            }

            @Override
            public void onWebsocketPing(WebSocket conn, Framedata f) {
                super.onWebsocketPing(conn, f);

            }

            @Override
            public void onWebsocketPong(WebSocket conn, Framedata f) {
                super.onWebsocketPong(conn, f);

            }
        };
        // These headers go out with the opening handshake. The token travels in
        // Sec-Websocket-Protocol with ",json" appended, and Xh-Client-Key is a new random UUID for
        // each client built, so every switchRoute sends a new key.
        client.addHeader("Xh-Os", "android");
        client.addHeader("Xh-Source", "customer");
        client.addHeader("Xh-Sdk-Version", "3.15.0");//版本号
        client.addHeader("Sec-Websocket-Protocol", NConstant.INSTANCE.getTOKEN() + ",json");//token
        client.addHeader("Business-Key", MConstant.INSTANCE.getAPP_KEY());//appkey
        client.addHeader("Xh-Client-Key", UUID.randomUUID() + "");//uuid
        client.addHeader("Upgrade", "websocket");
        client.addHeader("Connection", "upgrade");
        // Java-WebSocket takes this in seconds and closes the connection when the server stops
        // answering its liveness pings within it, which leads to onClose.
        client.setConnectionLostTimeout(10);
        // connectBlocking waits for the handshake, so it runs on its own thread to keep the
        // caller, which may be the main thread, from blocking.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (client != null) {
                        client.connectBlocking();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 加载离线消息
     */
    public void loadOfflineMessage(String chatId, long seq) {
        List<Message> messageList = IMDataBase.getInstance(mContext).getMaxSeqMessage(chatId);
        String messageId = Util.hashKeyForDisk(Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id() + UUID.randomUUID().toString());
        if (seq == 0 && messageList.size() > 0) {
            seq = messageList.get(0).getSeq();
        }
    }

    /**
     * 消息回执处理
     *
     * @param messageInfo
     */
    public synchronized void processingReceipt(MsgInfoBean messageInfo) {
        // Synchronized on the same instance as batchReceipt, which is called from inside it; Java
        // locks are reentrant, so that nested call does not block.
        try {
            ReceiptContentMsgBean receiptMsg = messageInfo.getReceiptMsgBean();
            String message_id = receiptMsg.getMessageID();
            int msgType = receiptMsg.getMSGType();
            Logger.d("消息回执:message_id: " + message_id + "  >>>seq:" + receiptMsg.getSEQ() + "\ngetTypeValue=" +
                    receiptMsg.getType() + "\n>>getType:" + receiptMsg.getType()+ "\nmsgType:" + msgType);
            // Removed before the type is checked, so a receipt of any type stops the sweep from
            // marking this message failed.
            sMessageMap.remove(message_id);
            Message message = new Message();

            // For a recall receipt the seq, chat id and message id come from withdrawMsgMap; if no
            // entry is held, the NullPointerException is caught below and only logged.
            if (16 == msgType) {
                //撤回
                Message recalled = withdrawMsgMap.get(message_id);
                message.setMsg_type(msgType);
                message.setSeq(recalled.getSeq());
                message.setChatId(recalled.getChatId());
                message.setMessage_id(recalled.getMessage_id());
                IMDataBase.getInstance(mContext).updateReplySeq(message);
                //通知队列消息 状态 撤回
                StarChatUtil.getInstance().notifyUpdateMessageStatus(message);
                //从队列中 移除
                withdrawMsgMap.remove( message_id);
                //消息 类型变为 撤回
                IMDataBase.getInstance(mContext).updateMessageType(message);
                return;
            } else if (17 == msgType) {
                Logger.d("收到发送已读消息的回执 receiptMsg：" + receiptMsg);
                //发送已读消息回执
                List<Message> list = readMsgMap.get(message_id).getListMsg();
                for (int i = 0; i < list.size(); i++) {
                    Message readMessage = list.get(i);
                    message.setSeq(readMessage.getSeq());
                    message.setChatId(readMessage.getChatId());
                    message.setMessage_id(readMessage.getMessage_id());
                    message.setMsg_status(7);
                    //消息已读成功，去更新本地消息状态
                    IMDataBase.getInstance(mContext).updateMsgStatus(readMessage.getMessage_id(), 7);

                    //发消息，更新消息状态
                    StarChatUtil.getInstance().notifyUpdateMessageStatus(message);
                }
                readMsgMap.remove(message_id);
                return;
            } else {
                //回执带有sendTime时使用该时间
                if (messageInfo.getSendTime() > 0) {
                    message.setSendTime(messageInfo.getSendTime());
                }
                message.setSeq(receiptMsg.getSEQ());
                //消息ID
                message.setMessage_id(message_id);
                //消息状态 成功
                message.setMsg_status(Constants.SEND_MESSAGE_SUCCESS);
            }
            //回执消息类型 是否是已读消息
            if (receiptMsg.getType() == 8) {
                Message storedMessage = IMDataBase.getInstance(mContext).queryByMessageId(message_id);
                message.setRead_num(storedMessage.getRead_num()+1);
                message.setMsg_status(8);
                //消息状态 已读
                IMDataBase.getInstance(mContext).updateMsgStatusAndReadNum(message);
                //发消息，更新消息状态
                StarChatUtil.getInstance().notifyUpdateMessageStatus(message);
                return;
            }
            IMDataBase.getInstance(mContext).updateMessage(message);
            //先去判断是单聊还是群聊
            if (receiptMsg.getType() == 3){
                Conversation conversation = IMDataBase.getInstance(mContext).queryByChatId(messageInfo.getChatID());
                if (conversation!=null){
                    if (!"oto".equals(conversation.getType())) {
                        //如果不是单聊那么我就发送已读回执消息
                        batchReceipt(messageInfo.getChatID(), messageInfo.getSeq(), false);
                    }
                }
            }
            //通知消息发送结果
            StarChatUtil.getInstance().notifyUpdateMessageStatus(message);
        } catch (Exception e) {
            Logger.d("处理回执相关异常：" + e);

        }
    }

    /**
     * 回执处理
     *
     * @param msgInfoBean
     */
    public void receipt(MsgInfoBean msgInfoBean) {
        // Type 3 gets no immediate frame; other types send the bean's own receipt frame, which is
        // dropped when the socket is not open.
        if (msgInfoBean.getType() != 3) {
            if (null != client && client.isOpen()) {
                byte[] buf_messageInfo = msgInfoBean.getReceiptMsg();
                client.send(buf_messageInfo);
            }
        }
    }

    /**
     * 发送心跳
     */
    public void sendHeartBeat() {
        // Runs one beat now on SocketHelp's handler; the beat then re-posts itself every 10 s.
        mHandler.post(heartBeatRunnable);
    }

    /**
     * Each run: a closed client is reconnected, a missing client triggers switchRoute, and an open
     * one gets a heartbeat; the next run is always posted 10 s later.
     */
    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != client) {
                if (client.isClosed()) {
                    reconnectWs();
                } else {
                    try {
                        resetHeartTime();
                        if (null != client && client.isOpen()) {
                            // Resets SocketHelp's reply flag and timeout count before the
                            // heartbeat frame goes out and its timeout timer starts.
                            help.setHeartBack(false);
                            help.setHeartTimeOutTimes(3);
                            client.send(help.getHeartbeatMsg());
                            help.startHeartOutTimer();
                        }
                    } catch (Exception e) {
                        //关闭socket
                        Logger.d("心跳异常:" + e);
                        // A failed send closes with false, leaving client null, so the next beat
                        // calls switchRoute.
                        closeConnect(false);
                    }
                }
            } else {
                switchRoute();
            }
            //延时10秒执行下一次心跳
            mHandler.postDelayed(this, 10000);

        }
    };

    /**
     * 开始心跳计时
     */
    public void startHeartRunnable() {
        // The first beat is 10 s away; a missing client is built, and a closed one is reconnected.
        mHandler.postDelayed(heartBeatRunnable, 10 * 1000);
        if (client == null) {
            initWebSocket();
        } else if (!client.isOpen()) {
            reconnectWs();
        }
    }

    /**
     * 停止心跳计时
     */
    public void stopHeartRunnable() {
        //销毁心跳定时器
        mHandler.removeCallbacksAndMessages(null);
        help.stopTimer();
    }


    /**
     * 发送已编码的消息
     */
    public Boolean sendMessage(Message message, int msgId, byte[] buf_messageInfo) {
        // The result is false on every path, whether or not the frame is sent.
        Boolean isSuccess = false;
        if (null != client) {
            // When a new customer login is needed and a listener is set, the message and frame go
            // to the listener and nothing is tracked or sent; without a listener sending goes on.
            if (StarChatUtil.getInstance().isNeed_build_new_custom()) {
                if (this.reLoginCustomListener != null) {
                    reLoginCustomListener.reLogin(message, buf_messageInfo);
                    return isSuccess;
                }
            }
            //消息列表中添加本次发送消息，后面接收队列中查找，超过10s没有找到就提示消息发送超时
            sMessageMap.put(message.getMessage_id(), System.currentTimeMillis() / 1000);
            int msg_type = message.getMsg_type();
            if (client.isOpen()) {
                // Types 15, 16 and 17 are sent without a loading status or listener call.
                if (17 != msg_type && 15 != msg_type && 16 != msg_type) {
                    message.setMsg_status(Constants.SEND_MESSAGE_LOADING);
                    IMDataBase.getInstance(mContext).updateMsgStatus(message.getMessage_id(), message.getMsg_status());
                    //发消息，更新消息状态
                    if (msgId != 1) {
                        StarChatUtil.getInstance().notifyReceiveMessageListener(message);
                    }
                }
                client.send(buf_messageInfo);
            } else {
                // With a closed socket the message is stored as to-be-sent rather than failed, and
                // no frame goes out.
                if (15 != msg_type && 17 != msg_type && 16 != msg_type) {
                    message.setMsg_status(Constants.SEND_MESSAGE_TO_BE_SENT);
                    IMDataBase.getInstance(mContext).updateMsgStatus(message.getMessage_id(), message.getMsg_status());
                    //发消息，更新消息状态
                    if (msgId != 1) {
                        StarChatUtil.getInstance().notifyReceiveMessageListener(message);
                    }
                }

            }
        }
        return isSuccess;
    }

    /**
     * 发消息
     * 发单条消息
     */
    public void sendMsg(Message message) {
        sendMsg(message, 0);
    }

    /**
     * 发消息
     */
    public void sendMsg(Message message, int msgId) {
        // Unlike sendMessage, this encodes the frame itself with getCommonMsg, tracks the id only
        // when the socket is open and the type is not 15, and fails the message at once when the
        // socket is closed.
        if (null != client) {
            if (StarChatUtil.getInstance().isNeed_build_new_custom()) {
                if (this.reLoginCustomListener != null) {
                    reLoginCustomListener.reLogin(message, null);
                    return;
                }
            }
            Logger.d("发送消息》》Message_id：" + message.getMessage_id());
            if (client.isOpen()) {
                if (15 != message.getMsg_type()) {
                    message.setMsg_status(Constants.SEND_MESSAGE_LOADING);
                    IMDataBase.getInstance(mContext).updateMsgStatus(message.getMessage_id(), message.getMsg_status());
                    //发消息，更新消息状态
                    if (msgId != 1) {
                        StarChatUtil.getInstance().notifyReceiveMessageListener(message);
                    }
                    //消息列表中添加本次发送消息，后面接收队列中查找，超过10s没有找到就提示消息发送超时
                    sMessageMap.put(message.getMessage_id(), System.currentTimeMillis() / 1000);
                }
                MsgInfoBean messageInfo = new MsgInfoBean();
                byte[] buf_messageInfo = messageInfo.getCommonMsg(message);
                client.send(buf_messageInfo);
            } else {
                if (15 != message.getMsg_type()) {
                    message.setMsg_status(Constants.SEND_MESSAGE_FAILED);
                    IMDataBase.getInstance(mContext).updateMsgStatus(message.getMessage_id(), message.getMsg_status());
                    //发消息，更新消息状态
                    if (msgId != 1) {
                        StarChatUtil.getInstance().notifyReceiveMessageListener(message);
                    }
                }
            }
        }
    }

    /**
     * 连接打开时直接发送消息数据
     */
    public void sendMessage(byte[] buf_messageInfo) {
        // The frame is dropped without notice when there is no open client.
        if (null != client && client.isOpen()) {
            client.send(buf_messageInfo);
        }
    }

    /**
     * 替换websocket连接地址
     *
     * @param environmentType
     */
    public void setEnvironmentType(int environmentType) {
        // Types 0, 1, 3 and 4 pick fixed hosts; 2 and any other value take the default entry of
        // the configured address list.
        if (0 == environmentType) {
            SOCKET_URI = "im-conn.develop.chat.example/im";
        } else if (1 == environmentType) {
            SOCKET_URI = "im-conn.release.chat.example/im";
        } else if (3 == environmentType) {
            SOCKET_URI = "im-conn.preversion.chat.example/im";
        } else if (4 == environmentType) {
            SOCKET_URI = "im-conn.bizpreversion.chat.example/im";
        } else {
            //使用默认地址列表中的地址
            SOCKET_URI = MConstant.INSTANCE.getSOCKET_BASE_URLS()[NConstant.INSTANCE.getDefaultUrlIndex()];
        }
        // Only type 2 keeps the full list for switchRoute; other types get two copies of one
        // address, so switching routes reconnects to the same host.
        this.socketUrls = (2 == environmentType) ? MConstant.INSTANCE.getSOCKET_BASE_URLS() : new String[]{SOCKET_URI, SOCKET_URI};
        // The setting gamecenter.server (a local stand-in): the socket is ws://host:port/im there.
        String server = System.getProperty("gamecenter.server");
        if (server != null) {
            SOCKET_URI = server.replaceFirst("^http", "ws") + "im";
            this.socketUrls = new String[]{SOCKET_URI, SOCKET_URI};
        }
    }

    /**
     * 设置消息连接状态监听
     *
     * @param connectListener
     */
    public void setConnectListener(ConnectListener connectListener) {
        mConnectListener = connectListener;
    }

    public void setReLoginCustomListener(ReLoginCustomListener reLoginCustomListener) {
        this.reLoginCustomListener = reLoginCustomListener;
    }

    public void setWebSocketClientListener(WebSocketClientListener webSocketClientListener) {
        this.webSocketClientListener = webSocketClientListener;
    }

    public interface ConnectListener {

        /**
         * int status 返回的状态，string info 描述
         */
        void connectStatus(int status, String info);
    }

    /**
     * sendMessage passes the encoded frame, while sendMsg passes null because it encodes only
     * after the check.
     */
    public interface ReLoginCustomListener {
        /*
         * buf_messageInfo  发消息要上传的数据流
         */
        void reLogin(Message message, byte[] buf_messageInfo);
    }

    /**
     * A non-empty value enables processing of incoming binary frames in onMessage.
     */
    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    /**
     * 设置消息发送失败
     */
    public void setMsgFailed(Message message) {
        // Listeners are told before the database is updated; both go by message id, and
        // sMessageMap is left unchanged.
        message.setMsg_status(Constants.SEND_MESSAGE_FAILED);
        //发消息，更新消息状态
        StarChatUtil.getInstance().notifyUpdateMessageStatus(message);
        IMDataBase.getInstance(mContext).updateMsgStatus(message.getMessage_id(), message.getMsg_status());
    }

}
