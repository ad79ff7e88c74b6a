/*
 * Connects the chat screens and SDK entry points to the chat gateway. Each public method launches
 * a coroutine, builds a request body from its arguments and from values held in MConstant and
 * NConstant, and hands the answer on through a callback, a listener or one of the MutableLiveData
 * fields. The request builders are ApiClient extension functions run inside fetchRequest. The
 * result handlers in the results region turn answers into callback values, cached preferences or
 * global settings. Message pages posted here go through toMessages and updateHistoryMsgStatus
 * first, so they arrive sorted by seq with leftover sending states marked failed. getAppConfigInfo
 * is called only from initSuccess, so app config is loaded only after a successful init.
 */
package com.elvator.chat.sdk.vm

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.net.body
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onFailure
import com.star.sdk.network.net.onSuccess
import com.star.sdk.network.net.onWithCodeMsg
import com.star.sdk.network.net.onWithMsgFailure
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.bean.EntryConfigResponseBean as EntryList
import com.elvator.chat.sdk.bean.ProjectConfigResponseBean
import com.elvator.chat.sdk.bean.QueryMessageRecordsRequestBean
import com.elvator.chat.sdk.bean.ReadReceiptRequestBean
import com.elvator.chat.sdk.bean.SessionInfoResult
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.common.tools.MConstant.gson as mGson
import com.google.gson.JsonObject
import com.star.sdk.network.tools.NConstant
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

/**
 * Most methods call the unqualified launch. getHistoryMessages and the single-id getSessionsInfo
 * use viewModelScope.launch instead, and messageUnread uses GlobalScope.launch.
 */
class ChatViewModel : BaseViewModel() {

    /**
     * Created on first use. updateHistoryMsgStatus uses it to rebuild rich-text rows.
     */
    private val control: ChatControl  by lazy { ChatControl() }

    /**
     * Used only to parse the cached emoji JSON in loadEmojiData. loadEmojiDataSuccess serializes
     * with the imported mGson instead, so the string compared there comes from that instance.
     */
    private val gson: Gson  by lazy {
        Gson()
    }
    /**
     * Receives each message page or batch from the history and msgId queries, sorted by seq and
     * passed through updateHistoryMsgStatus. Values are posted, so observers get them on the main
     * thread, and only the latest of several quick posts may be seen.
     */
    var liveDataMsgList = MutableLiveData<List<Message>>()
    /**
     * May get two posts per loadEmojiData call: the cached set first, then the fetched set when it
     * differs from the cache.
     */
    var liveDataEmoResult =
        MutableLiveData<EmoResult>()
    var liveDataSpeech = MutableLiveData<SpeechItem>()
    /**
     * Set by customerBottomBtnRequest to the response data, which may be null.
     */
    val liveDataButtonList: MutableLiveData<CustomerButtonList> by lazy {
        MutableLiveData<CustomerButtonList>()
    }

    val liveDataJsoup: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val liveDataCustomerLoginStatus: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }


    /**
     * 应用配置信息
     */
    private fun getAppConfigInfo() {
        // Only the success path is handled, so a failed config request changes nothing.
        launch {
            val appConfigInfoResponse = fetchRequest { appConfigInfoRequest() }
            // The answer ends up in MConstant.appConfigBean through appConfigInfoSuccess.
            onSuccess(appConfigInfoResponse) { appConfigInfoSuccess(it) }
        }

    }

    /**
     * Sends startPos, pageSize, maxSeq and isDesc as start, page_size, max_seq and is_desc, then
     * posts the resulting page to liveDataMsgList.
     */
    fun getHistoryMessages(
        context: Context, chatId: String?, startPos: Int = 0,
        pageSize: Int = 30, maxSeq: Long = 0, isDesc: Boolean = true,isNeedSatisfyPage:Boolean = false,
        isHavePresetSend: Boolean = false
    ) {
        // A null or empty chatId returns before any request, so nothing is posted.
        if (TextUtils.isEmpty(chatId)) return
        WCommonUtil.wLog("获取历史消息：startPos：${startPos}>>>>>>pageSize:${pageSize}>>>>lastSeq:${maxSeq}>>>chatId:$chatId")
        // Tied to viewModelScope, so the request is cancelled when the view model is cleared.
        viewModelScope.launch {
            historyMessagesRequest(context, chatId, startPos, pageSize, isDesc,lastSeq = maxSeq,isNeedSatisfyPage = isNeedSatisfyPage)
        }
    }
    //获取历史消息
    fun getMessageRecords(
        context: Context,
        chatId: String?,
        pageSize: Int = 30,
        maxSeq: Long = 1L,
        historyMessages: LinkedList<Message>? = null,
        isDesc: Boolean = true,
        curMessageBean:List<Message>? = null,//前面一页
        isNeedSatisfyPage:Boolean = false,//是否依赖上一页
    ) {
        // Collects the rows already held, the previous page first and then historyMessages.
        // messageRecordsRequest uses their seq values to drop rows it already has.
        var list: ArrayList<Message> = ArrayList<Message>()
        if (curMessageBean != null && curMessageBean.isNotEmpty()) {
            list.addAll(curMessageBean)
        }
        if (historyMessages != null && historyMessages.isNotEmpty()) {
            list.addAll(historyMessages)
        }

        launch {
            messageRecordsRequest(
                context,
                chatId,
                pageSize,
                maxSeq,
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
        // Unlike the other overload, nothing is filtered, formatted or posted here. The callback
        // gets the whole page sorted by seq, or null when the response has no data.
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
    fun loginCustomer(token: String? = null, callback: (LoginCustomerResult?) -> Unit) {
        // The callback gets null both on failure and on a success that carries no data. Only
        // non-null data clears isNeed_build_new_custom.
        launch {
            // A null token falls back to NConstant.TOKEN inside loginCustomerRequest.
            var loginCustomerResponse = fetchRequest { loginCustomerRequest(token) }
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
        // The welcome request's answer is not read.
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
        // The callback always runs once; msgLikeOrStepOnRequest decides between the server value,
        // the requested type and -1.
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
        // The callback gets the type from the answer, or 0 when the answer has no data.
        launch {
            msgLikeInfoRequest(msgId, callback)
        }
    }

    /**
     * 通过msgId查询消息记录(带回调)
     */
    fun queryMessageRecordsFromMsgId(chatId: String?, msgId: String, callback: (LoadOldMsg) -> Unit) {
        // The callback runs only when the answer holds at least one item, and then only with the
        // first one. With no items it is never called.
        launch {
            queryMessageRecordsFromMsgIdCallbackRequest(msgId, chatId, callback)
        }
    }

    /**
     * Posts the found messages to liveDataMsgList. An answer with no items list posts nothing.
     */
    private fun queryMessageRecordsFromMsgId(context: Context? = null, chatId: String?, msgIds: List<String>) {
        launch {
            queryMessageRecordsFromMsgIdRequest(chatId, msgIds, context)
        }
    }

    /**
     * Wraps the single id in a list for the private overload.
     */
    fun queryMessageRecordsFromMsgId(context: Context? = null, chatId: String?, msgId: String) {
        queryMessageRecordsFromMsgId(context, chatId, arrayListOf(msgId))
    }

    /**
     * 查询未读消息数量
     */
    fun queryUnreadMessageNumber(
        token: String,
        queryUnreadMessageListener: QueryUnreadMessageListener? = null
    ) {
        // The listener gets the count on success, or 0 when the answer has none, and -1 on
        // failure. This lets callers tell a failed query from an empty one.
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
        // Rows loaded with SEND_MESSAGE_LOADING are switched to SEND_MESSAGE_FAILED, so a reloaded
        // page shows no row as still sending.
        val msgList = listMsg.filter { it.msg_status == Constants.SEND_MESSAGE_LOADING }
        msgList.forEach { message ->
            val indexOfFirst = listMsg.indexOfFirst { it.message_id == message.message_id }
            if (indexOfFirst > -1) {
                message.msg_status = Constants.SEND_MESSAGE_FAILED
                listMsg[indexOfFirst] = message
            }
        }
        //这里的数据类富文本转换
        val filterListMsg = listMsg.filter {
            // Selects rows with contentType 2 or 3, or itemType 4, for formattingData. A row
            // matching more than one test is still formatted only once.
            2 == it.contentType || 4 == it.itemType || it.contentType == 3
        }
        filterListMsg.forEach { message ->
            var findIndex = listMsg.indexOfFirst { it.message_id == message.message_id }
            if (findIndex > -1) {
                // The formatted object replaces the first row with the same message_id.
                // filterListMsg keeps the unformatted objects.
                listMsg[findIndex] = control.formattingData(message)
            }
        }
        // Returns the same LinkedList that was passed in, changed in place.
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
        // Both chatId and seq are required. If either is null, no request is sent.
        if (chatId == null || seq == null) return
        launch {
            // The answer is ignored.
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
        // Sends chatId and msgIds in a ReadReceiptRequestBean without checking them for null, and
        // ignores the answer.
        launch {
            messageReadReceiptRequest(chatId, msgIds)
        }
    }

    /**
     * 查询消息
     */
    fun messageUnread(chatId: String?) {
        if (chatId == null) return
        // Runs in GlobalScope, so the request keeps going after the view model is cleared. Its
        // answer is not read.
        GlobalScope.launch {
            fetchRequest { messageUnreadRequest(chatId) }
        }
    }

    /**
     * 获取动态入口
     */
    fun customEntryConfig(callback: (entryConfigResponseBean: EntryConfigResponseBean?) -> Unit) {
        launch {
            // The callback gets the data on success and null on failure. The failure handler drops
            // whatever it receives.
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
        // Reports the entry_code click; the answer is not read.
        launch {
            clickCustomEntryRequest(entryCode)
        }
    }

    /**
     * The callback gets the config only when getEntryConfigRequest sees code 20000.
     */
    fun getEntryConfig(entryCode: String?, callback: (entryConfig: EntryConfigBean?) -> Unit) {
        launch {
            getEntryConfigRequest(entryCode, callback)
        }
    }

    /**
     * Reports the Firebase token once per player id. The last reported token is stored in shared
     * preferences with the player id as key.
     */
    fun reportFireBaseInfo(context: Context) {
        // Both the token and the player id must be set; if either is empty, the method returns
        // early.
        if (TextUtils.isEmpty(MConstant.FIREBASE_TOKEN) || TextUtils.isEmpty(MConstant.PLAYER_ID)) return
        val playerId = MConstant.PLAYER_ID
        val firebaseToken = MConstant.FIREBASE_TOKEN
        // Compares against the value saved by reportFireBaseInfoSuccess. For example, with player
        // p1 and t1 stored, token t1 returns here, while a new token t2 goes on to the request.
        if (firebaseToken == SharedPreferencesUtil.getSharedPreferences(context, playerId)) {
            WCommonUtil.wLog("当前角色（$playerId）已经上报过该 FireBaseToken:$firebaseToken")
            return
        }
        // Only success saves the token, so after a failure the next call tries again.
        launch {
            // reportFireBaseInfoRequest reads MConstant again when it builds the body. The values
            // saved on success are the ones captured above.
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
        // The answer to the transfer request is not read.
        launch {
            transferHumanRequest(chatId)
        }
    }

    /**
     * An empty id or the string "0" skips the request.
     */
    fun getSessionsInfo(context: Context, sessionId: String?) {
        if (TextUtils.isEmpty(sessionId) || "0" == sessionId) return
        viewModelScope.launch {
            // sessionsInfoRequest only logs the answer.
            sessionsInfoRequest(sessionId, context)
        }
    }

    /**
     * The callback gets the data only when it is present. With no data it is never called.
     */
    fun getSessionsInfo(sessionIds: List<String>?, callback: Callback?) {
        launch {
            sessionsInfoListRequest(sessionIds, callback)
        }
    }

    /**
     * SDK初始化
     */
    fun init(packageName:String,callback: (code: Int, message: String?) -> Unit) {
        // fetchRequest is called with true here and in login, unlike the other requests. On
        // success the callback gets (20000, "success"); otherwise it gets the code and message
        // passed to the onWithCodeMsg block.
        launch {
            val initResponse = fetchRequest(true) { initRequest(packageName) }
            onWithCodeMsg(onSuccess(initResponse) { initSuccess(callback, it) }) { code, msg ->
                callback(code, msg)
            }
        }
    }

    /**
     * upLoadHeadDataRequest picks onSuccess or onFailed by response code.
     */
    fun upLoadHeadData(headBase64Str: String, callback: PublicCallback?) {
        launch {
            upLoadHeadDataRequest(headBase64Str, callback)
        }
    }

    /**
     * 旧聊天
     */
    fun login(rqBean: CusRequestBean, callback: (result: CusResult?, error: String?) -> Unit) {
        // The callback gets (result, null) on success and (null, message) on failure.
        // refreshAuthToken relies on this shape.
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
            // The cached set is posted before the network answer, so emoji can be shown while the
            // fetch is still running.
            val emojiDataStr =
                SharedPreferencesUtil.getDataFromSharedPreferences(
                    ChatApplication.INSTANT, "star_chat_emoji"
                )
            if (!TextUtils.isEmpty(emojiDataStr)) {
                // Only stored text starting with "{" is parsed as JSON. An empty or other stored
                // value is not posted.
                if (emojiDataStr.startsWith("{")) {
                    val emoResult = gson.fromJson(emojiDataStr, EmoResult::class.java)
                    liveDataEmoResult.postValue(emoResult)
                }
            }

            // The fetch runs even when the cache was shown. emojiDataStr is passed on so
            // loadEmojiDataSuccess can skip an unchanged set.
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
        // The callback gets the answer's data, which may be null.
        launch {
            messageReceiptNumberRequest(messageReceipts, callback)
        }
    }

    /**
     *
     * 评价
     */
    fun getCommentInfo(rqBean: CommentRequestBean, callback: (msg: MsgContentBean?) -> Unit) {
        // The callback gets the data on success and null on failure.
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
        // Success reports (20000, null). Any other outcome reports the code and message given to
        // the onWithCodeMsg block.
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
        // Same contract as submitComment, sent to the robot comment request.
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
        // The message travels with the request so the UploadCallback receives the row along with
        // its DownLoadUrl or failure text.
        launch {
            upLoadAwsUrlRequest(type, sessionId, suffix, callback, msg)
        }
    }

    /**
     * The callback gets the DownLoadUrl or null. There is no separate failure call.
     */
    fun upLoadAwsUrl(type: String, sessionId: String, suffix: String, callback: Callback?) {
        launch {
            upLoadAwsUrlCallbackRequest(type, sessionId, suffix, callback)
        }
    }

    /**
     * The callback gets the list on success and null on failure.
     */
    fun getMsgViewConfigInfo(msgIds: List<String>, callback: (list: List<MsgViewBean>?) -> Unit) {
        launch {
            val msgViewConfigInfoResponse = fetchRequest { msgViewConfigInfoRequest(msgIds) }
            onFailure(onSuccess(msgViewConfigInfoResponse) { msgViewConfigInfoSuccess(callback, it) }) {
                msgViewConfigInfoFailure(callback, it)
            }

        }
    }

    /**
     * The callback gets 20000 on success and the failure code otherwise. The message text is
     * dropped.
     */
    fun submitMsgView(msgId: String, submitData: String, callback: (code: Int?) -> Unit) {
        launch {
            val submitMsgViewResponse = fetchRequest { submitMsgViewRequest(msgId, submitData) }
            onWithCodeMsg(onSuccess(submitMsgViewResponse) { submitMsgViewSuccess(callback, it) }) { code, _ ->
                callback(code)
            }
        }
    }

    /**
     * 定时刷新Token：用上次的登录参数重新登录，换上新的token
     */
    fun refreshAuthToken() {
        // Without stored login parameters, no refresh happens.
        val rqBean = MConstant.rqLoginBean ?: return
        // A failed login keeps the old token and cusResultBean. Only a non-null result replaces
        // both.
        login(rqBean) { result, _ ->
            if (result != null) {
                MConstant.cusResultBean = result
                // NConstant.TOKEN is also the fallback that loginCustomerRequest uses when no
                // token is given.
                NConstant.TOKEN = result.token
            }
        }
    }

    //region requests: the gateway calls (NetWorkApi), with ApiClient as receiver inside fetchRequest
    private suspend fun ApiClient.appConfigInfoRequest() = apiService.appConfigInfo(emptyMap<String, Any>().body())

    /**
     * Sends the package name together with NConstant.sdkVersion.
     */
    private suspend fun ApiClient.initRequest(packageName: String) =
        apiService.init(mapOf("package_name" to packageName, "sdk_version" to NConstant.sdkVersion).body())

    private suspend fun ApiClient.loginRequest(rqBean: CusRequestBean) = apiService.login(rqBean.body())

    /**
     * A null token is replaced by NConstant.TOKEN, and language_code always comes from
     * MConstant.LANGUAGE_CODE.
     */
    private suspend fun ApiClient.loginCustomerRequest(token: String?) =
        apiService.loginCustomer(mapOf("token" to (token ?: NConstant.TOKEN), "language_code" to MConstant.LANGUAGE_CODE).body())

    private suspend fun ApiClient.unreadMessageNumberRequest(token: String) = apiService.unreadMessageNumber(mapOf("token" to token).body())

    private suspend fun ApiClient.clearingOfflineMessagesRequest(chatId: String, seq: Long) =
        apiService.clearingOfflineMessages(mapOf("chat_id" to chatId, "seq" to seq).body())

    private suspend fun ApiClient.messageUnreadRequest(chatId: String) = apiService.messageUnread(mapOf("chat_id" to chatId).body())

    private suspend fun ApiClient.customEntryConfigRequest() = apiService.customEntryConfig(emptyMap<String, Any>().body())

    /**
     * Reads the token, player id and device id from MConstant at the moment the body is built.
     */
    private suspend fun ApiClient.reportFireBaseInfoRequest() = apiService.reportFireBaseInfo(
        mapOf("firebase_token" to MConstant.FIREBASE_TOKEN, "player_id" to MConstant.PLAYER_ID, "device_id" to MConstant.DEVICE_ID).body()
    )

    private suspend fun ApiClient.loadEmojiDataRequest() = apiService.loadEmojiData(emptyMap<String, Any>().body())

    private suspend fun ApiClient.commentInfoRequest(rqBean: CommentRequestBean) = apiService.commentInfo(rqBean.body())

    private suspend fun ApiClient.submitCommentRequest(rqBean: CommentRequestBean) = apiService.submitComment(rqBean.body())

    private suspend fun ApiClient.submitCommentRobotRequest(rqBean: CommentRequestBean) = apiService.submitCommentRobot(rqBean.body())

    private suspend fun ApiClient.msgViewConfigInfoRequest(msgIds: List<String>) = apiService.msgViewConfigInfo(mapOf("msg_ids" to msgIds).body())

    private suspend fun ApiClient.submitMsgViewRequest(msgId: String, submitData: String) =
        apiService.submitMsgView(mapOf("msg_id" to msgId, "data" to submitData).body())

    /** Messages of the chat, newest first: skip start, keep seq <= lastSeq (0: any), take pageSize. */
    private suspend fun fetchMessages(chatId: String?, startPos: Int, pageSize: Int, lastSeq: Long, isDesc: Boolean) = fetchRequest {
        // Used by historyMessagesRequest, messageRecordsRequest and messageRecordsCallbackRequest,
        // which differ only in the arguments they pass and in what they do with the answer.
        apiService.messages(
            mapOf("chat_id" to chatId, "start" to startPos, "page_size" to pageSize, "max_seq" to lastSeq, "is_desc" to isDesc).body()
        )
    }

    /** The page, oldest first, as rows. */
    private fun toMessages(items: List<LoadOldMsg>?): LinkedList<Message> =
        LinkedList(items.orEmpty().map { it.toMessage() }.sortedBy { it.seq })

    /**
     * Posts even an empty page. toMessages turns missing items into an empty list, so observers
     * receive an empty list when the answer has no items.
     */
    private suspend fun historyMessagesRequest(
        context: Context, chatId: String?, startPos: Int, pageSize: Int, isDesc: Boolean,
        lastSeq: Long, isNeedSatisfyPage: Boolean
    ) {
        val response = fetchMessages(chatId, startPos, pageSize, lastSeq, isDesc)
        liveDataMsgList.postValue(updateHistoryMsgStatus(toMessages(response.data?.items)))
    }

    /** Fetches missing messages and hands on those the list does not hold yet. */
    private suspend fun messageRecordsRequest(
        context: Context, chatId: String?, pageSize: Int, lastSeq: Long, historyMessages: LinkedList<Message>?,
        isDesc: Boolean, isNeedSatisfyPage: Boolean, list: List<Message>
    ) {
        // start is fixed at 0 here, so only pageSize, lastSeq and isDesc vary between calls.
        val response = fetchMessages(chatId, 0, pageSize, lastSeq, isDesc)
        // Rows without a positive seq are left out of the known set, so they never cause a fetched
        // row to be dropped. For example, known seqs {5, 6} and fetched seqs 4, 5, 6, 7 leave 4
        // and 7.
        val known = list.filter { it.seq > 0 }.map { it.seq }.toSet()
        // filterTo keeps the seq order from toMessages and yields the LinkedList that
        // updateHistoryMsgStatus takes.
        val missing = toMessages(response.data?.items).filterTo(LinkedList()) { it.seq !in known }
        // Every fetched item, including ones already known, is passed to updateLocalSeq before
        // anything is posted.
        response.data?.items?.forEach { it.updateLocalSeq(context) }
        // Nothing is posted when every fetched row is already known.
        if (missing.isNotEmpty()) liveDataMsgList.postValue(updateHistoryMsgStatus(missing))
    }

    private suspend fun messageRecordsCallbackRequest(chatId: String?, pageSize: Int, lastSeq: Long, isDesc: Boolean, callback: Callback?) {
        val response = fetchMessages(chatId, 0, pageSize, lastSeq, isDesc)
        callback?.back(response.data?.let { toMessages(it.items) })
    }

    private suspend fun queryMessageRecordsFromMsgIdCallbackRequest(msgId: String, chatId: String?, callback: (LoadOldMsg) -> Unit) {
        val response = fetchRequest { apiService.messagesById(QueryMessageRecordsRequestBean(chatId, listOf(msgId)).body()) }
        response.data?.items?.firstOrNull()?.let(callback)
    }

    private suspend fun queryMessageRecordsFromMsgIdRequest(chatId: String?, msgIds: List<String>, context: Context?) {
        val response = fetchRequest { apiService.messagesById(QueryMessageRecordsRequestBean(chatId, msgIds).body()) }
        // A missing items list returns without posting, while an empty list still posts an empty
        // page.
        val items = response.data?.items ?: return
        liveDataMsgList.postValue(updateHistoryMsgStatus(toMessages(items)))
    }

    private suspend fun pushWelcomeRequest(chatId: String?, languageCode: String?) {
        fetchRequest { apiService.pushWelcome(mapOf("chat_id" to chatId, "language_code" to languageCode).body()) }
    }

    private suspend fun msgLikeOrStepOnRequest(chatId: String?, flowId: Int?, nodeId: Int?, msgId: String?, type: Int, callback: (Int) -> Unit) {
        val response = fetchRequest {
            apiService.msgLikeOrStepOn(mapOf("chat_id" to chatId, "flow_id" to flowId, "node_id" to nodeId, "msg_id" to msgId, "type" to type).body())
        }
        // The server value is used only when code is 20000. For example, requesting type 1 gives 1
        // when code is 20000 and data is null, 2 when data is 2, and -1 for any other code.
        callback(if (response.code == 20000) response.data ?: type else -1)
    }

    private suspend fun msgLikeInfoRequest(msgId: String?, callback: (Int) -> Unit) {
        val response = fetchRequest { apiService.msgLikeInfo(mapOf("msg_id" to msgId).body()) }
        callback(response.data?.type ?: 0)
    }

    private suspend fun uploadDeviceInfoRequest(chatId: String?) {
        fetchRequest { apiService.uploadDeviceInfo(mapOf("chat_id" to chatId, "device_id" to MConstant.DEVICE_ID, "ad_id" to MConstant.AD_ID).body()) }
    }

    private suspend fun messageReadReceiptRequest(chatId: String?, msgIds: List<String>?) {
        fetchRequest { apiService.messageReadReceipt(ReadReceiptRequestBean(chatId, msgIds).body()) }
    }

    private suspend fun clickCustomEntryRequest(entryCode: String?) {
        fetchRequest { apiService.clickCustomEntry(mapOf("entry_code" to entryCode).body()) }
    }

    private suspend fun getEntryConfigRequest(entryCode: String?, callback: (EntryConfigBean?) -> Unit) {
        val response = fetchRequest { apiService.getEntryConfig(mapOf("entry_code" to entryCode).body()) }
        // Any code other than 20000 gives null, even if data is present.
        callback(if (response.code == 20000) response.data else null)
    }

    private suspend fun transferHumanRequest(chatId: String?) {
        fetchRequest { apiService.transferHuman(mapOf("chat_id" to chatId).body()) }
    }

    private suspend fun sessionsInfoRequest(sessionId: String?, context: Context) {
        // Sends the single id inside a list, the same session_ids shape that
        // sessionsInfoListRequest uses.
        val response = fetchRequest { apiService.sessionsInfo(mapOf("session_ids" to listOf(sessionId)).body()) }
        WCommonUtil.wLog("会话信息：${response.data}")
    }

    private suspend fun sessionsInfoListRequest(sessionIds: List<String>?, callback: Callback?) {
        val response = fetchRequest { apiService.sessionsInfo(mapOf("session_ids" to sessionIds).body()) }
        response.data?.let { callback?.back(it) }
    }

    private suspend fun upLoadHeadDataRequest(headBase64Str: String, callback: PublicCallback?) {
        val response = fetchRequest { apiService.upLoadHeadData(mapOf("head" to headBase64Str).body()) }
        // onSuccess is called only for code 20000. Otherwise onFailed gets message, or msg when
        // message is null.
        if (response.code == 20000) callback?.onSuccess(response.data) else callback?.onFailed(response.message ?: response.msg)
    }

    private suspend fun customerBottomBtnRequest(chatId: String?) {
        val response = fetchRequest { apiService.customerBottomBtn(mapOf("chat_id" to chatId).body()) }
        // Posts null as well when the answer has no data, so observers must handle null.
        liveDataButtonList.postValue(response.data)
    }

    private suspend fun messageReceiptNumberRequest(messageReceipts: List<MessageReceipt>?, callback: Callback?) {
        val response = fetchRequest { apiService.messageReceiptNumber(mapOf("items" to messageReceipts).body()) }
        callback?.back(response.data)
    }

    private suspend fun upLoadAwsUrlRequest(type: String, sessionId: String, suffix: String, callback: UploadCallback?, msg: Message) {
        val response = fetchRequest { apiService.upLoadAwsUrl(mapOf("type" to type, "session_id" to sessionId, "suffix" to suffix).body()) }
        val url: DownLoadUrl? = response.data
        // Success depends on data being present, not on the code. Null data goes to onFailed with
        // message, or msg when message is null.
        if (url != null) callback?.onSuccess(msg, url) else callback?.onFailed(msg, response.message ?: response.msg)
    }

    private suspend fun upLoadAwsUrlCallbackRequest(type: String, sessionId: String, suffix: String, callback: Callback?) {
        val response = fetchRequest { apiService.upLoadAwsUrl(mapOf("type" to type, "session_id" to sessionId, "suffix" to suffix).body()) }
        callback?.back(response.data)
    }
    //endregion

    //region results
    private fun appConfigInfoSuccess(data: ProjectConfigResponseBean?) {
        // Null data or a missing item sets appConfigBean to null.
        MConstant.appConfigBean = data?.item?.media_config
    }

    /** The app's key comes with the init answer (socket header Business-Key, web pages' app_key). */
    private fun initSuccess(callback: (code: Int, message: String?) -> Unit, data: JsonObject?) {
        // A missing or JSON-null app_key leaves both stored keys unchanged, and the callback still
        // reports success.
        data?.get("app_key")?.takeIf { !it.isJsonNull }?.asString?.let {
            MConstant.APP_KEY = it
            NConstant.APP_KEY = it
        }
        callback(20000, "success")
        // Runs after the callback, so callers hear of success before app config has loaded.
        getAppConfigInfo()
    }

    private fun loginSuccess(callback: (result: CusResult?, error: String?) -> Unit, data: CusResult?) = callback(data, null)

    private fun loginFailure(callback: (result: CusResult?, error: String?) -> Unit, msg: String) = callback(null, msg)

    /** A new customer login ends an expired session: messages are sent directly again. */
    private fun loginCustomerSuccess(callback: (LoginCustomerResult?) -> Unit, data: LoginCustomerResult?) {
        // Only non-null data clears the flag; the callback runs either way.
        if (data != null) StarChatUtil.getInstance().isNeed_build_new_custom = false
        callback(data)
    }

    private fun loginCustomerFailure(callback: (LoginCustomerResult?) -> Unit, msg: String) {
        WCommonUtil.wLogE("登录客服失败：$msg")
        callback(null)
    }

    private fun unreadMessageNumberSuccess(listener: QueryUnreadMessageListener?, count: Int?) = listener?.queryUnreadMessageBack(count ?: 0)

    /**
     * Reports -1 whatever count holds.
     */
    private fun unreadMessageNumberFailure(listener: QueryUnreadMessageListener?, count: Int?) = listener?.queryUnreadMessageBack(-1)

    private fun customEntryConfigSuccess(callback: (EntryList?) -> Unit, data: EntryList?) = callback(data)

    /**
     * The incoming data is ignored and null is passed on.
     */
    private fun customEntryConfigFailure(callback: (EntryList?) -> Unit, data: EntryList?) = callback(null)

    private fun reportFireBaseInfoSuccess(context: Context, playerId: String?, firebaseToken: String?, data: Any?) {
        // Saves the player id as key and the token as value, the pair reportFireBaseInfo compares
        // on its next call.
        SharedPreferencesUtil.saveDataToSharedPreferences(context, playerId, firebaseToken)
    }

    /** A new emoji set replaces the cached one and is shown. */
    private fun loadEmojiDataSuccess(emojiDataStr: String, data: EmoResult?) {
        // Null data keeps the cache and posts nothing.
        data ?: return
        val json = mGson.toJson(data)
        // The cache is written from this same serialization, so an unchanged set gives the same
        // string and skips both the save and a repeated post.
        if (json == emojiDataStr) return
        SharedPreferencesUtil.saveDataToSharedPreferences(ChatApplication.INSTANT, "star_chat_emoji", json)
        liveDataEmoResult.postValue(data)
    }

    private fun loadEmojiDataFailure(msg: String) = WCommonUtil.wLogE("表情获取失败：$msg")

    private fun commentInfoSuccess(callback: (msg: MsgContentBean?) -> Unit, data: MsgContentBean?) = callback(data)

    private fun commentInfoFailure(callback: (msg: MsgContentBean?) -> Unit, data: MsgContentBean?) = callback(null)

    /**
     * The data is ignored and success is reported as (20000, null).
     */
    private fun submitCommentSuccess(callback: (code: Int, message: String?) -> Unit, data: Any?) = callback(20000, null)

    private fun submitCommentRobotSuccess(callback: (code: Int, message: String?) -> Unit, data: Any?) = callback(20000, null)

    private fun msgViewConfigInfoSuccess(callback: (list: List<MsgViewBean>?) -> Unit, data: List<MsgViewBean>?) = callback(data)

    private fun msgViewConfigInfoFailure(callback: (list: List<MsgViewBean>?) -> Unit, data: List<MsgViewBean>?) = callback(null)

    /**
     * Sends 20000, the same success code that the request handlers above check.
     */
    private fun submitMsgViewSuccess(callback: (code: Int?) -> Unit, data: Any?) = callback(20000)
    //endregion
}
