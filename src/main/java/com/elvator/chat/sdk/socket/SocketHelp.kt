/*
 * Decodes each binary socket frame into a MsgInfoBean and routes it by type to the receipt,
 * recall, offline, session and message paths. It also watches heartbeat replies on its own
 * background thread. heartBack is shared between the thread that reads frames and the timer
 * thread, which is why it is volatile. A Type 1 frame sets it true, and the timeout chain then
 * stops at its next check.
 */
package com.elvator.chat.sdk.socket

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel
import java.nio.ByteBuffer

/**
 * Reads the socket's frames (binary UTF-8 JSON MsgInfoBean) and keeps the heartbeat. Frame types:
 * 1 heartbeat reply, 9 receipt, 16 recall, 20 offline notice (Seq = the chat's last seq),
 * 21 session expired (log in again before sending); any other is a chat message, stored, shown
 * and acknowledged (Type 3 in batches, others at once).
 */
class SocketHelp(private val context: Context, private val socketUtil: SocketUtil, private val viewModel: ChatViewModel) {

    /**
     * Started at once so its looper exists when mHandler is built on the next line. The timeout
     * runnable runs on this thread, not on the main thread.
     */
    private val thread = HandlerThread("star_socket_heart").apply { start() }
    val mHandler = Handler(thread.looper)

    @Volatile
    private var heartBack = true
    /**
     * Number of timeout checks left. Only the runnable decrements it, and only
     * setHeartTimeOutTimes restores it. With 3 and no reply, the checks at 3 s and 6 s repost, and
     * the check at 9 s closes the client.
     */
    private var heartTimeOutTimes = 3

    private val heartOutRunnable = object : Runnable {
        override fun run() {
            // A reply has arrived, so the chain ends without touching the count.
            if (heartBack) return
            heartTimeOutTimes--
            if (heartTimeOutTimes > 0) {
                mHandler.postDelayed(this, HEART_WAIT)
            } else {
                WCommonUtil.wLogE("心跳无响应，重连")
                // Ends the chain without reposting. When client is null, nothing is closed.
                socketUtil.client?.close()
            }
        }
    }

    fun setHeartBack(back: Boolean) {
        heartBack = back
    }

    fun setHeartTimeOutTimes(times: Int) {
        heartTimeOutTimes = times
    }

    fun getHeartbeatMsg(): ByteArray? = MsgInfoBean().getHeartbeatMsg()

    fun startHeartOutTimer() {
        // Removing any pending check first keeps only one in flight, so two calls do not run two
        // countdowns at once.
        mHandler.removeCallbacks(heartOutRunnable)
        mHandler.postDelayed(heartOutRunnable, HEART_WAIT)
    }

    fun stopTimer() {
        mHandler.removeCallbacks(heartOutRunnable)
    }

    fun msgAnalysis(bytes: ByteBuffer) {
        // Decoding consumes the buffer's remaining bytes and advances its position.
        val json = Charsets.UTF_8.decode(bytes).toString()
        WCommonUtil.wLog("收到消息：$json")
        // A frame that fails to parse is logged and dropped. A frame that parses to null, such as
        // the JSON literal null, is dropped silently. Neither gets an acknowledgement.
        val bean = try {
            MConstant.gson.fromJson(json, MsgInfoBean::class.java)
        } catch (e: Exception) {
            WCommonUtil.wLogE("消息解析异常：$e")
            return
        } ?: return
        val util = StarChatUtil.getInstance()
        when (bean.Type) {
            1 -> heartBack = true
            9 -> socketUtil.processingReceipt(bean)
            // A missing ChatID or Seq is passed on as an empty string and zero.
            20 -> util.notifyOfflineMessage(bean.ChatID ?: "", bean.Seq ?: 0)
            21 -> util.isNeed_build_new_custom = true
            16 -> {
                val recalled = Message()
                recalled.msg_type = 16
                recalled.chatId = bean.ChatID
                // RelationSeq identifies the recalled message. The listeners receive it in a bare
                // Message with msg_type 16, and the frame is acknowledged afterwards.
                recalled.seq = bean.RelationSeq ?: 0
                util.notifyUpdateMessageStatus(recalled)
                socketUtil.receipt(bean)
            }
            else -> {
                // A frame that toMessage cannot turn into a message returns here: it is not saved,
                // not passed to listeners and not acknowledged.
                val message = bean.toMessage() ?: return
                if (bean.Type == 13) message.item_type = 2
                // Stored first, then passed to listeners, then acknowledged, in that order.
                IMDataBase.getInstance(context).saveMessage(message, true)
                util.notifyReceiveMessageListener(message)
                if (bean.Type == 3) socketUtil.batchReceipt(bean.ChatID, bean.Seq ?: 0, false) else socketUtil.receipt(bean)
            }
        }
    }

    companion object {
        private const val HEART_WAIT = 3000L
    }
}
