/*
 * Turns the chat screen's input, pickers and phrase picks into outgoing messages and hands them to
 * the socket layer. It also sends read receipts and unread-deletion notices, and re-logs in on a
 * timer to refresh the token. Each send path fills a Message, takes presetSeq from ChatControl
 * over the adapter's current list, and picks a status from the isNeed_build_new_custom flag. It
 * then adds the message to the adapter, saves it in IMDataBase, sends it and scrolls to the end.
 * The timer field is the shared state: startUpdateTokenTimer replaces any earlier timer, and
 * stopUpdateTokenTimer ends it.
 */
package com.elvator.chat.sdk.control

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.databinding.StarActChatBinding
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.result.EmoResult
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * sessionId is used as the receiver and cusResult.session_id as the sender and owner of outgoing
 * messages.
 */
class PublicChatControl(val activity: AppCompatActivity, val binding: StarActChatBinding, val viewModel: ChatViewModel, val adapter: NewChatAdapter, val sessionId: String, val chatId: String, val chatType: Int, val cusResult: CusResult) {
    private val control = ChatControl(activity)
    private var isFirstSendMsg = true
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private var timer: Timer? = null
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms; it serves as both the first delay and the repeat period
     * of the token timer.
     */
    private val tokenRefreshPeriod = 2 * 60 * 60 * 1000L //两个小时

    fun addEmojiToInput(editChat: EditText?, emoji: EmoResult.Emoji?) {
        // A null emoji or field does nothing; the emoji is inserted at the selection start, so
        // selected text is kept, not replaced.
        if (emoji != null && editChat != null) {
            // 获取当前光标位置
            var start = editChat.selectionStart
            // 在光标位置插入 Emoji
            editChat.text.insert(start, emoji.emoji)
        }
    }

    /**
     * 选择拍照还是图片
     * type = 0 代表拍照
     * type = 1 代表相册
     * */
    fun selectImg(type: Int = 0) {
        // The image message carries only routing fields, type 3 and the to-be-sent status here;
        // ChatControl passes the completed message back through the callback.
        val mMsgInfo = Message()
        mMsgInfo.chatId = chatId
        mMsgInfo.chat_type = chatType
        mMsgInfo.receive = sessionId
        mMsgInfo.msg_status = Constants.SEND_MESSAGE_TO_BE_SENT
        mMsgInfo.msg_type = 3
        // The sequence is taken from the list as it is before the picker opens.
        mMsgInfo.presetSeq = control.getPresetSeq(adapter.data, null)
        // Any type other than 0 or 1 builds the message but opens nothing.
        when (type) {
            0 -> {
                control.openCamera(activity, mMsgInfo) {
                    adapter.addDataMsg(it)
                    binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                    // The more-options panel is closed only after the new message is shown.
                    if (binding.layoutMore.isVisible)
                        binding.layoutMore.visibility = View.GONE
                }
            }

            1 -> {
                control.openPhoto(activity, mMsgInfo) {
                    adapter.addDataMsg(it)
                    binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                    if (binding.layoutMore.isVisible)
                        binding.layoutMore.visibility = View.GONE
                }
            }
        }
    }

    //发送删除未读消息
    fun sendDeletedMsg() {
        val msgInfoBean = MsgInfoBean().getDeletedUnreadMsg(chatId, sessionId)
        SocketUtil.getInstance(activity).sendMessage(msgInfoBean)
    }

    //发送焦点消息
    fun sendFocusedMsg(edtTxt: String? = null) {
        // Nothing is sent for null or empty text, or while the session still has to be rebuilt.
        if (TextUtils.isEmpty(edtTxt) || StarChatUtil.getInstance().isNeed_build_new_custom) {
            return
        }
        val mMsgInfo: Message = Message()
        mMsgInfo.item_type = 0
        mMsgInfo.receive = sessionId
        // Hashing the sender id with a fresh UUID gives each message a new id on every call.
        mMsgInfo.message_id = Util.hashKeyForDisk(cusResult.session_id + UUID.randomUUID())
        mMsgInfo.sender = cusResult.session_id
        mMsgInfo.chatId = chatId
        // The UTC time is divided by 1000, so times are stored in seconds.
        mMsgInfo.sendTime = MConstant.getCurrentUtcTime() / 1000
        mMsgInfo.createTime = mMsgInfo.sendTime
        mMsgInfo.content = edtTxt
        // This type-15 message is only sent over the socket; it is never added to the adapter or
        // saved.
        mMsgInfo.msg_type = 15
        mMsgInfo.chat_type = 15
        mMsgInfo.contentType = 1
        SocketUtil.getInstance(activity).sendMsg(mMsgInfo)
    }

    fun sendMsg(replyMsg: Message? = null) {
        val edtTxt = binding.editText.text.toString()
        // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(edtTxt.trim())) {
            toast(activity.getString(R.string.star_whatAreYouGoingToSay))
        } else {
            val sendTime = MConstant.getCurrentUtcTime() / 1000
            val mMsgInfo: Message = Message()
            mMsgInfo.sendTime = sendTime
            mMsgInfo.content = edtTxt
            mMsgInfo.item_type = 0
            mMsgInfo.self = true
            mMsgInfo.message_id = Util.hashKeyForDisk(cusResult.session_id + UUID.randomUUID())
            mMsgInfo.receive = sessionId
            mMsgInfo.msg_type = 3
            mMsgInfo.createTime = sendTime
            mMsgInfo.sender = cusResult.session_id
            mMsgInfo.chatId = chatId
            mMsgInfo.chat_type = chatType
            mMsgInfo.owner = cusResult.session_id
            mMsgInfo.contentType = 1
            mMsgInfo.presetSeq = control.getPresetSeq(adapter.data, null)
            mMsgInfo.reply_msg = replyMsg
            // While a session is being built the bubble shows a loading state; otherwise it waits
            // to be sent.
            mMsgInfo.msg_status =
                if (StarChatUtil.getInstance().isNeed_build_new_custom) Constants.SEND_MESSAGE_LOADING else Constants.SEND_MESSAGE_TO_BE_SENT

            // The input is cleared before the message is added, saved and sent.
            binding.editText.setText("")
            adapter.addDataMsg(mMsgInfo)
            //把数据存入数据库
            IMDataBase.getInstance(activity).saveMessage(mMsgInfo, true)
            SocketUtil.getInstance(activity).sendMsg(mMsgInfo)
            binding.recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
            isFirstSendMsg = false
        }
    }

    fun sendReadReceiveMsg(item: Message) {
        // Wraps one message in a list so both overloads go through ChatControl.
        sendReadReceiveMsg(arrayListOf(item))
    }

    /**
     * @发送已读消息
     */
    fun sendReadReceiveMsg(items: List<Message>) {
        control.sendReadReceiveMsg(items)
    }


    /**
     * @发送话术库消息
     */
     fun sendSpeechMsg(speechItem: SpeechItem) {
        // This local sessionId hides the constructor property, so sender and owner come from
        // cusResult and receive is an empty string, unlike in sendMsg.
        val sessionId=cusResult.session_id
        // The whole SpeechItem is sent as JSON in the content, with message type 18.
        val speechStr= MConstant.gson.toJson(speechItem)
        WCommonUtil.wLog("发送的话术库消息 Content:$speechStr")

        val sendTime = MConstant.getCurrentUtcTime() / 1000
        val mMsgInfo: Message = Message()
        mMsgInfo.sendTime = sendTime
        mMsgInfo.content = speechStr
        mMsgInfo.item_type = 0
        mMsgInfo.self = true
        mMsgInfo.message_id = Util.hashKeyForDisk(sessionId + UUID.randomUUID())
        mMsgInfo.receive = ""
        mMsgInfo.msg_type = 18
        mMsgInfo.createTime = sendTime
        mMsgInfo.sender = sessionId
        mMsgInfo.chatId = chatId
        mMsgInfo.chat_type = chatType
        mMsgInfo.owner = sessionId
        mMsgInfo.contentType = 1
        mMsgInfo.presetSeq = control.getPresetSeq(adapter.data, null)

        /*是否需要重新创建会话  true需要  false不需要*/
        mMsgInfo.msg_status = if (StarChatUtil.getInstance().isNeed_build_new_custom) {
            //正在创建会话，暂时先加载动画
            Constants.SEND_MESSAGE_LOADING
        } else {
            //已经创建会话，消息待发送，再socket链接成功后发送
            Constants.SEND_MESSAGE_TO_BE_SENT
        }
        adapter.addDataMsg(mMsgInfo);
        //把数据存入数据库
        IMDataBase.getInstance(activity).saveMessage(mMsgInfo, true)
        SocketUtil.getInstance(activity).sendMsg(mMsgInfo)
        binding.recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
    }



    /**
     * 开始定时器
     */
    public fun startUpdateTokenTimer() {
        // Cancelling first keeps repeated starts from leaving older timers running.
        stopUpdateTokenTimer()

        timer = Timer() // 创建1个定时器
        // The task runs on the Timer's own background thread, first after two hours, then every
        // two hours.
        timer?.schedule(object : TimerTask() { // 安排定时任务
            override fun run() {
                val reqLoginBean = MConstant.rqLoginBean
                // Without a stored login request the run is skipped and the timer keeps going.
                if (reqLoginBean != null) {
                    // 定时更新token
                    viewModel.login(reqLoginBean) { data, error ->
                        if (data!=null){
                            // Only a successful result updates the cached login result and the
                            // network token; errors are ignored.
                            MConstant.cusResultBean = data
                            //重新更新token
                            NConstant.TOKEN = data.token
                        }
                    }
                }
            }
        }, tokenRefreshPeriod, tokenRefreshPeriod)
    }

    /**
     * 关闭定时器
     */
    public fun stopUpdateTokenTimer(){
        // The timer is cancelled and cleared so a later start creates a fresh one; with no timer
        // this does nothing.
        timer?.let {
            it.cancel()
            timer=null
        }
    }
}
