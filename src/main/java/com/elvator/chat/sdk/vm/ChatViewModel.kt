package com.elvator.chat.sdk.vm

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onFailure
import com.star.sdk.network.net.onSuccess
import com.star.sdk.network.net.onWithCodeMsg
import com.star.sdk.network.net.onWithMsgFailure
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.CustomerButtonList
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.bean.EntryConfigResponseBean
import com.elvator.chat.sdk.bean.LoginCustomerResult
import com.elvator.chat.sdk.bean.MessageReceipt
import com.elvator.chat.sdk.bean.MsgContentBean
import com.elvator.chat.sdk.bean.MsgViewBean
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.control.ChatControl
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.result.EmoResult
import com.elvator.chat.sdk.http.result.LoadOldMsg
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.LinkedList

class ChatViewModel : BaseViewModel() {

    /**
     * Created on first use, so a view model that never formats history builds no ChatControl.
     */
    private val control: ChatControl  by lazy { ChatControl() }

    private val gson: Gson  by lazy {
        Gson()
    }
    var liveDataMsgList = MutableLiveData<List<Message>>()
    var liveDataEmoResult =
        MutableLiveData<EmoResult>()
    var liveDataSpeech = MutableLiveData<SpeechItem>()
    val liveDataButtonList: MutableLiveData<CustomerButtonList> by lazy {
        MutableLiveData<CustomerButtonList>()
    }

    val liveDataJsoup: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val liveDataCustomerLoinStatus: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }


    /**
     * 应用配置信息
     */
    private fun getAppConfigInfo() {
        launch {
            val appConfigInfoResponse = fetchRequest { appConfigInfoRequest() }
            onSuccess(appConfigInfoResponse) { appConfigInfoSuccess(it) }
        }

    }

    fun getHistoryMessages(
        context: Context, chatId: String?, startPos: Int = 0,
        pageSize: Int = 30, lastSeq: Long = 0, isDesc: Boolean = true,isNeedSatisfyPage:Boolean = false
    ) {
        // A null or empty chatId returns before logging, so no request is made.
        if (TextUtils.isEmpty(chatId)) return
        WCommonUtil.wLog("获取历史消息：startPos：${startPos}>>>>>>pageSize:${pageSize}>>>>lastSeq:${lastSeq}>>>chatId:$chatId")
        // viewModelScope cancels this request when the view model is cleared, unlike the inherited
        // launch used elsewhere.
        viewModelScope.launch {
            historyMessagesRequest(context, chatId, startPos, pageSize, isDesc,lastSeq = lastSeq,isNeedSatisfyPage = isNeedSatisfyPage)
        }
    }
    //获取历史消息
    fun getMessageRecords(
        context: Context,
        chatId: String?,
        pageSize: Int = 30,
        lastSeq: Long = 1L,
        historyMessages: LinkedList<Message>? = null,
        isDesc: Boolean = true,
        cDataList:List<Message>? = null,//前面一页
        isNeedSatisfyPage:Boolean = false,//是否依赖上一页
    ) {
        // The list holds the previous page first and this page's history after it.
        // messageRecordsRequest receives it in that order. Either input may be null or empty and
        // is then skipped.
        var list: ArrayList<Message> = ArrayList<Message>()
        if (cDataList != null && cDataList.isNotEmpty()) {
            list.addAll(cDataList)
        }
        if (historyMessages != null && historyMessages.isNotEmpty()) {
            list.addAll(historyMessages)
        }

        // The merged list is built before the coroutine starts, so the request works from the
        // pages as they were at call time.
        launch {
            messageRecordsRequest(
                context,
                chatId,
                pageSize,
                lastSeq,
                historyMessages,
                isDesc,
                isNeedSatisfyPage,
                list
            )
        }
    }

    /**
     * 获取历史消息回调
     */
    fun getMessageRecords(
        chatId: String?,
        pageSize: Int = 20,
        lastSeq: Long = 1L,
        isDesc: Boolean = true,
        callback: Callback?
    ) {
        // This overload reports through the callback instead of LiveData, and its default page
        // size is 20 instead of 30.
        launch {
            messageRecordsCallbackRequest(
                chatId,
                pageSize,
                lastSeq,
                isDesc,
                callback
            )
        }
    }

    /**
     * 登录业务系统
     */
    fun loginCustomer(token: String? = null, callback: (LoginCustomerResult) -> Unit) {
        launch {
            var loginCustomerResponse = fetchRequest { loginCustomerRequest(token) }
            // The value returned by onSuccess is handed to the failure handler, so one response
            // drives both the success and failure branches.
            onWithMsgFailure(onSuccess(loginCustomerResponse) {
                loginCustomerSuccess(callback, it)
            }) {
                loginCustomerFailure(callback, it)
            }
        }
    }

    /**
     * 获取欢迎语
     */
    fun pushWelcome(chatId: String?, languageCode: String? = MConstant.LANGUAGE_CODE) {
        launch {
            pushWelcomeRequest(chatId, languageCode)
        }
    }

    /**
     * 点赞或点踩
     */
    fun msgLikeOrStepOn(
        chatId: String?,
        msgId: String?,
        flowId: Int?,
        nodeId: Int?,
        type: Int,
        callback: (Int) -> Unit
    ) {
        launch {
            msgLikeOrStepOnRequest(chatId, flowId, nodeId, msgId, type, callback)
        }
    }

    /**
     * 获取点赞踩
     */
    fun msgLikeInfo(
        msgId: String?,
        callback: (Int) -> Unit
    ) {
        launch {
            msgLikeInfoRequest(msgId, callback)
        }
    }

    /**
     * 通过msgId查询消息记录(带回调)
     */
    fun queryMessageRecordsFromMsgId(chatId: String?, msgId: String, callback: (LoadOldMsg) -> Unit) {
        launch {
            queryMessageRecordsFromMsgIdCallbackRequest(msgId, chatId, callback)
        }
    }

    private fun queryMessageRecordsFromMsgId(context: Context? = null, chatId: String?, msgIds: List<String>) {
        launch {
            queryMessageRecordsFromMsgIdRequest(chatId, msgIds, context)
        }
    }

    fun queryMessageRecordsFromMsgId(context: Context? = null, chatId: String?, msgId: String) {
        // A single id is wrapped in a one-element list and sent through the batch query.
        queryMessageRecordsFromMsgId(context, chatId, arrayListOf(msgId))
    }

    /**
     * 查询未读消息数量
     */
    fun queryUnreadMessageNumber(
        token: String,
        queryUnreadMessageListener: QueryUnreadMessageListener? = null
    ) {
        launch {
            var unreadMessageNumberResponse = fetchRequest { unreadMessageNumberRequest(token) }
            onFailure(onSuccess(unreadMessageNumberResponse) {
                unreadMessageNumberSuccess(queryUnreadMessageListener, it)
            }) {
                unreadMessageNumberFailure(queryUnreadMessageListener, it)
            }
        }
    }

    /**
     * 将历史消息中发送中的消息标记为发送失败，并格式化富文本类消息
     */
    private fun updateHistoryMsgStatus(listMsg: LinkedList<Message>): LinkedList<Message> {
        // Messages loaded from history can no longer be mid-send, so any entry still in the
        // loading state is shown as failed instead. The lookup is by message_id and takes the
        // first match, so if two entries share an id, only the first one's slot is overwritten.
        val msgList = listMsg.filter { it.msg_status == Constants.SEND_MESSAGE_LOADING }
        msgList.forEach { mMessage ->
            val indexOfFirst = listMsg.indexOfFirst { it.message_id == mMessage.message_id }
            if (indexOfFirst > -1) {
                mMessage.msg_status = Constants.SEND_MESSAGE_FAILED
                listMsg[indexOfFirst] = mMessage
            }
        }
        //这里的数据类富文本转换
        val filterListMsg = listMsg.filter {
            // Only entries matching one of these type checks go through control.formattingData.
            // Everything else stays in the list unchanged.
            2 == it.contentType || 4 == it.itemType || it.contentType == 3
        }
        filterListMsg.forEach { mMessage1 ->
            var findIndex = listMsg.indexOfFirst { it.message_id == mMessage1.message_id }
            if (findIndex > -1) {
                listMsg[findIndex] = control.formattingData(mMessage1)
            }
        }
        return listMsg
    }

    /**
     * 上报设备信息
     */
    private fun uploadDeviceInfo(chatId: String?) {
        launch {
            uploadDeviceInfoRequest(chatId)
        }
    }

    /**
     * 清楚离线消息
     */
    fun clearingOfflineMessages(chatId: String?, seq: Long?) {
        // Both values are required. A null for either drops the request silently.
        if (chatId == null || seq == null) return
        launch {
            fetchRequest { clearingOfflineMessagesRequest(chatId, seq) }
        }
    }

    /**
     * 消息已读回执
     */
    fun messageReadReceipt(
        chatId: String?,
        msgIds: List<String>?
    ) {
        launch {
            messageReadReceiptRequest(chatId, msgIds)
        }
    }

    /**
     * 查询消息
     */
    fun messageUnread(chatId: String?) {
        // A null chatId is dropped. An empty string is still sent.
        if (chatId == null) return
        // GlobalScope is not tied to this view model, so this request keeps running after the view
        // model is cleared.
        GlobalScope.launch {
            fetchRequest { messageUnreadRequest(chatId) }
        }
    }

    /**
     * 获取动态入口
     */
    fun customEntryConfig(callback: (entryConfigResponseBean: EntryConfigResponseBean) -> Unit) {
        launch {
            var customEntryConfigResponse = fetchRequest { customEntryConfigRequest() }
            onFailure(onSuccess(customEntryConfigResponse) {
                customEntryConfigSuccess(callback, it)
            }) {
                customEntryConfigFailure(callback, it)
            }
        }

    }

    /**
     * 点击动态入口
     */
    fun clickCustomEntry(entryCode: String?) {
        launch {
            clickCustomEntryRequest(entryCode)
        }
    }

    fun getEntryConfig(entryCode: String?, callback: (entryConfig: EntryConfigBean?) -> Unit) {
        launch {
            getEntryConfigRequest(entryCode, callback)
        }
    }

    fun reportFireBaseInfo(context: Context) {
        // Nothing is sent without both a token and a player id.
        if (TextUtils.isEmpty(MConstant.FIREBASE_TOKEN) || TextUtils.isEmpty(MConstant.PLAYER_ID)) return
        // These are read before the coroutine starts, so the success handler stores the values
        // that were actually reported, even if MConstant changes meanwhile.
        val playerId = MConstant.PLAYER_ID
        val firebaseToken = MConstant.FIREBASE_TOKEN
        // The last reported token is stored per player id. The report is skipped when the current
        // token matches it, and a different player or a new token is sent again.
        if (firebaseToken == SharedPreferencesUtil.getSharedPreferences(context, playerId)) {
            WCommonUtil.wLog("当前角色（$playerId）已经上报过该 FireBaseToken:$firebaseToken")
            return
        }
        launch {
            var reportFireBaseInfoResponse = fetchRequest { reportFireBaseInfoRequest() }
            onSuccess(reportFireBaseInfoResponse) {
                reportFireBaseInfoSuccess(
                    context,
                    playerId,
                    firebaseToken,
                    it
                )
            }
        }
    }

    /**
     * 转人工
     */
    fun transferHuman(chatId: String?) {
        launch {
            transferHumanRequest(chatId)
        }
    }

    fun getSessionsInfo(context: Context, sessionId: String?) {
        // A session id of "0" is treated the same as no session, and no request is made.
        if (TextUtils.isEmpty(sessionId) || "0" == sessionId) return
        viewModelScope.launch {
            sessionsInfoRequest(sessionId, context)
        }
    }

    fun getSessionsInfo(sessionIds: List<String>?, callback: Callback?) {
        launch {
            sessionsInfoListRequest(sessionIds, callback)
        }
    }

    /**
     * SDK初始化
     */
    fun init(packageName:String,callback: (code: Int, message: String?) -> Unit) {
        launch {
            val initResponse = fetchRequest(true) { initRequest(packageName) }
            // A failed init reports its code and message to the same callback as success, so the
            // caller tells the two apart by the code.
            onWithCodeMsg(onSuccess(initResponse) { initSuccess(callback, it) }) { code, msg ->
                callback(code, msg)
            }
        }
    }

    fun upLoadHeadData(headBase64Str: String, callback: PublicCallback?) {
        launch {
            upLoadHeadDataRequest(headBase64Str, callback)
        }
    }

    /**
     * 旧聊天
     */
    fun login(rqBean: CusRequestBean, callback: (result: CusResult?, error: String?) -> Unit) {
        launch {
            var loginResponse = fetchRequest(true) { loginRequest(rqBean) }
            onWithMsgFailure(onSuccess(loginResponse) { loginSuccess(callback, it) }) {
                loginFailure(callback, it)
            }
        }
    }

    /**
     * 查询客服底部按钮
     */
    fun customerBottomBtn(chatId: String?) {
        launch {
            customerBottomBtnRequest(chatId)
        }
    }

    fun loadEmojiData() {
        launch {
            val emojiDataStr =
                SharedPreferencesUtil.getDataFromSharedPreferences(
                    ChatApplication.INSTANT, "star_chat_emoji"
                )
            if (!TextUtils.isEmpty(emojiDataStr)) {
                // The cached emoji set is posted only when it starts with "{". A string that
                // passes this check but is not valid JSON still reaches Gson, which throws on
                // malformed input.
                if (emojiDataStr.startsWith("{")) {
                    val emoResult = gson.fromJson(emojiDataStr, EmoResult::class.java)
                    liveDataEmoResult.postValue(emoResult)
                }
            }

            // The network request runs even when the cache was posted, so observers can get two
            // values. The raw cached string is passed on to the success handler.
            val loadEmojiDataResponse = fetchRequest { loadEmojiDataRequest() }
            onWithMsgFailure(onSuccess(loadEmojiDataResponse) {
                loadEmojiDataSuccess(emojiDataStr, it)
            }) {
                loadEmojiDataFailure(it)
            }

        }

    }

    fun jsoupUri(webUrl: String?, callback: (isImageUrl: Boolean, url: String?, title: String?, description: String?) -> Unit) {
    }

    /**
     * 获取消息回执数量
     */
    fun getMessageReceiptNumber(messageReceipts: List<MessageReceipt>?, callback: Callback?) {
        launch {
            messageReceiptNumberRequest(messageReceipts, callback)
        }
    }

    /**
     *
     * 评价
     */
    fun getCommentInfo(rqBean: CommentRequestBean, callback: (msg: MsgContentBean?) -> Unit) {
        launch {
            val commentInfoResponse = fetchRequest { commentInfoRequest(rqBean) }
            onFailure(onSuccess(commentInfoResponse) { commentInfoSuccess(callback, it) }) {
                commentInfoFailure(callback, it)
            }
        }
    }

    /**
     * 提交评价
     */
    fun submitComment(
        rqBean: CommentRequestBean,
        callback: (code: Int, message: String?) -> Unit
    ) {
        launch {
            val submitCommentResponse = fetchRequest { submitCommentRequest(rqBean) }
            onWithCodeMsg(onSuccess(submitCommentResponse) { submitCommentSuccess(callback, it) }) { code, msg ->
                callback(code, msg)
            }
        }
    }

    /**
     * 提交机器人评价
     */
    fun submitCommentRobot(
        rqBean: CommentRequestBean,
        callback: (code: Int, message: String?) -> Unit
    ) {
        launch {
            val submitCommentRobotResponse = fetchRequest { submitCommentRobotRequest(rqBean) }
            onWithCodeMsg(onSuccess(submitCommentRobotResponse) { submitCommentRobotSuccess(callback, it) }) { code, msg ->
                callback(code, msg)
            }
        }
    }


    /**
     * 上传
     */

    fun upLoadAwsUrl(type: String, sessionId: String, suffix: String, msg: Message, callback: UploadCallback?) {
        launch {
            upLoadAwsUrlRequest(type, sessionId, suffix, callback, msg)
        }
    }

    fun upLoadAwsUrl(type: String, sessionId: String, suffix: String, callback: Callback?) {
        launch {
            upLoadAwsUrlCallbackRequest(type, sessionId, suffix, callback)
        }
    }

    fun getMsgViewConfigInfo(msgIds: List<String>, callback: (list: List<MsgViewBean>?) -> Unit) {
        launch {
            val msgViewConfigInfoResponse = fetchRequest { msgViewConfigInfoRequest(msgIds) }
            onFailure(onSuccess(msgViewConfigInfoResponse) { msgViewConfigInfoSuccess(callback, it) }) {
                msgViewConfigInfoFailure(callback, it)
            }

        }
    }

    fun submitMsgView(msgId: String, submitData: String, callback: (code: Int?) -> Unit) {
        launch {
            val submitMsgViewResponse = fetchRequest { submitMsgViewRequest(msgId, submitData) }
            // On failure only the code reaches the callback. The message is dropped.
            onWithCodeMsg(onSuccess(submitMsgViewResponse) { submitMsgViewSuccess(callback, it) }) { code, _ ->
                callback(code)
            }
        }
    }
}
