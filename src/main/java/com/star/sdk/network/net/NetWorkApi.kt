package com.star.sdk.network.net

import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.CustomerButtonList
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.bean.EntryConfigResponseBean
import com.elvator.chat.sdk.bean.FaqItem
import com.elvator.chat.sdk.bean.FaqListResult
import com.elvator.chat.sdk.bean.LoadOldMsgResult
import com.elvator.chat.sdk.bean.LoginCustomerResult
import com.elvator.chat.sdk.bean.MsgContentBean
import com.elvator.chat.sdk.bean.MsgLikeResponseBean
import com.elvator.chat.sdk.bean.MsgViewBean
import com.elvator.chat.sdk.bean.ProjectConfigResponseBean
import com.elvator.chat.sdk.bean.ReadItem
import com.elvator.chat.sdk.bean.ReadReceiptResponseBean
import com.elvator.chat.sdk.bean.SessionInfoResult
import com.elvator.chat.sdk.http.result.EmoResult
import com.google.gson.JsonObject
import com.star.sdk.network.base.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The chat gateway's calls, one path each (relative to the line's base URL). Every body is JSON
 * built with body(); every answer is the BaseResponse envelope.
 */
interface NetWorkApi {
    @POST("v1/app/init") suspend fun init(@Body body: RequestBody): BaseResponse<JsonObject?>
    @POST("v1/app/config") suspend fun appConfigInfo(@Body body: RequestBody): BaseResponse<ProjectConfigResponseBean?>
    @POST("v1/customer/login") suspend fun login(@Body body: RequestBody): BaseResponse<CusResult?>
    @POST("v1/customer/login_customer") suspend fun loginCustomer(@Body body: RequestBody): BaseResponse<LoginCustomerResult?>
    @POST("v1/customer/unread_number") suspend fun unreadMessageNumber(@Body body: RequestBody): BaseResponse<Int?>
    @POST("v1/customer/device_info") suspend fun uploadDeviceInfo(@Body body: RequestBody): BaseResponse<Any?>
    @POST("v1/customer/firebase") suspend fun reportFireBaseInfo(@Body body: RequestBody): BaseResponse<Any?>
    @POST("v1/customer/head") suspend fun upLoadHeadData(@Body body: RequestBody): BaseResponse<Any?>
    @POST("v1/entry/list") suspend fun customEntryConfig(@Body body: RequestBody): BaseResponse<EntryConfigResponseBean?>
    @POST("v1/entry/config") suspend fun getEntryConfig(@Body body: RequestBody): BaseResponse<EntryConfigBean?>
    @POST("v1/entry/click") suspend fun clickCustomEntry(@Body body: RequestBody): BaseResponse<Any?>
    @POST("v1/chat/welcome") suspend fun pushWelcome(@Body body: RequestBody): BaseResponse<Any?>
    @POST("v1/chat/bottom_buttons") suspend fun customerBottomBtn(@Body body: RequestBody): BaseResponse<CustomerButtonList?>
    @POST("v1/chat/transfer_human") suspend fun transferHuman(@Body body: RequestBody): BaseResponse<Any?>
    @POST("v1/chat/messages") suspend fun messages(@Body body: RequestBody): BaseResponse<LoadOldMsgResult?>
    @POST("v1/chat/messages_by_id") suspend fun messagesById(@Body body: RequestBody): BaseResponse<LoadOldMsgResult?>
    @POST("v1/chat/sessions_info") suspend fun sessionsInfo(@Body body: RequestBody): BaseResponse<SessionInfoResult?>
    @POST("v1/chat/emojis") suspend fun loadEmojiData(@Body body: RequestBody): BaseResponse<EmoResult?>
    @POST("v1/chat/clear_offline") suspend fun clearingOfflineMessages(@Body body: RequestBody): BaseResponse<Any?>
    @POST("v1/chat/read_receipt") suspend fun messageReadReceipt(@Body body: RequestBody): BaseResponse<ReadReceiptResponseBean?>
    @POST("v1/chat/unread") suspend fun messageUnread(@Body body: RequestBody): BaseResponse<Any?>
    @POST("v1/chat/receipt_number") suspend fun messageReceiptNumber(@Body body: RequestBody): BaseResponse<List<ReadItem>?>
    @POST("v1/chat/like") suspend fun msgLikeOrStepOn(@Body body: RequestBody): BaseResponse<Int?>
    @POST("v1/chat/like_info") suspend fun msgLikeInfo(@Body body: RequestBody): BaseResponse<MsgLikeResponseBean?>
    @POST("v1/chat/comment_info") suspend fun commentInfo(@Body body: RequestBody): BaseResponse<MsgContentBean?>
    @POST("v1/chat/comment") suspend fun submitComment(@Body body: RequestBody): BaseResponse<Any?>
    @POST("v1/chat/comment_robot") suspend fun submitCommentRobot(@Body body: RequestBody): BaseResponse<Any?>
    @POST("v1/chat/upload_url") suspend fun upLoadAwsUrl(@Body body: RequestBody): BaseResponse<DownLoadUrl?>
    @POST("v1/chat/msg_view") suspend fun msgViewConfigInfo(@Body body: RequestBody): BaseResponse<List<MsgViewBean>?>
    @POST("v1/chat/msg_view_submit") suspend fun submitMsgView(@Body body: RequestBody): BaseResponse<Any?>
    @POST("v1/faq/list") suspend fun faqList(@Body body: RequestBody): BaseResponse<FaqListResult?>
    @POST("v1/faq/detail") suspend fun faqDetail(@Body body: RequestBody): BaseResponse<FaqItem?>
    @POST("v1/faq/search") suspend fun faqSearch(@Body body: RequestBody): BaseResponse<FaqListResult?>
}
