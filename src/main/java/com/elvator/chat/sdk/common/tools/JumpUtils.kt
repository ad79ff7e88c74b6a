/*
 * Routes navigation requests to in-app web pages, the external browser, FAQ list and detail
 * screens, human customer service, and forms. It accepts two kinds of input: a numeric
 * jumpDataType with a string value, or an EntryConfigBean taken from entry configuration.
 * jumpHyperlink connects the two by reading a URL that contains "jumpDataType" as URL-encoded JSON
 * and opening any other URL as a web page. jumpToEntry looks up an entry code in the cached
 * entryConfigList. When the code is missing, it fetches the configuration through ChatViewModel,
 * replaces the cache, and searches once more.
 */
package com.elvator.chat.sdk.common.tools

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarCustomerManage
import com.elvator.chat.sdk.activity.faq.FaqDetailsActivity
import com.elvator.chat.sdk.activity.faq.FaqListActivity
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.bean.EntryConfigResponseBean
import com.elvator.chat.sdk.common.page.PublicWebActivity
import com.elvator.chat.sdk.vm.ChatViewModel
import org.json.JSONException
import org.json.JSONObject

/**
 * describe: 跳转控制
 */
object JumpUtils {
    /**
     * Null until the first fetch in jumpToEntry. Each fetch replaces the whole list, and the var
     * is public, so other code can also set or clear it.
     */
    var entryConfigList: EntryConfigResponseBean? = null

    /**
     * Created on the first jumpToEntry cache miss and reused after that.
     */
    private val viewModel: ChatViewModel by lazy {
        ChatViewModel()
    }

    /**
     * @description:跳转
     */
    fun jump(jumpDataType: Int? = 0, jumpDataValue: String? = null) {
        // Any type not listed here, including null and 3, does nothing.
        when (jumpDataType) {
            // 网页
            0 -> {
                if (!TextUtils.isEmpty(jumpDataValue)) {
                    PublicWebActivity.start(url = jumpDataValue)
                }
            }
            // FAQ 列表
            1 -> {
                FaqListActivity.start()
            }
            // FAQ 详情
            2 -> {
                // A value starting with "{" is parsed as JSON, so {"categoryId":5,"id":12} opens
                // FAQ 12 in category 5. Missing keys become 0, and malformed JSON returns without
                // opening anything.
                if (jumpDataValue != null && !TextUtils.isEmpty(jumpDataValue) && jumpDataValue.startsWith(
                        "{"
                    )
                ) {
                    try {
                        val jsonObject = JSONObject(jumpDataValue)
                        val categoryId = jsonObject.optInt("categoryId", 0)
                        val id = jsonObject.optInt("id", 0)
                        FaqDetailsActivity.start(categoryId = categoryId, faqId = id, faqType = 1)
                    } catch (e: JSONException) {
                        return
                    }
                } else {
                    // Otherwise the value is read as a plain id, so "42" opens FAQ 42. A
                    // non-numeric value is ignored, and a toInt failure is swallowed, so nothing
                    // opens.
                    if (!TextUtils.isEmpty(jumpDataValue) && jumpDataValue != null) {
                        if (WCommonUtil.isInt(jumpDataValue)) {
                            try {
                                val faqId = jumpDataValue.toInt()
                                FaqDetailsActivity.start(faqId = faqId, faqType = 1)
                            } catch (e: Exception) {

                            }
                        }
                    }
                }
            }
            // 外部浏览器
            -1 -> {
                if (!TextUtils.isEmpty(jumpDataValue)) {
                    // The activity is started from ChatApplication.INSTANT rather than from an
                    // Activity, and Android only allows that with FLAG_ACTIVITY_NEW_TASK.
                    Intent(Intent.ACTION_VIEW, Uri.parse(jumpDataValue)).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }.also {
                        ChatApplication.INSTANT.startActivity(it)
                    }
                }
                // Logged even when the value was empty and no browser was opened.
                WCommonUtil.run { "跳转外部浏览器 webUrl:${jumpDataValue}".wLog(showAll = true) }
            }
            // 人工客服
            4 -> {
                StarCustomerManage.getInstance()?.jumpCustomerPage()
            }
        }
    }

    private fun jumpForm(webUrl: String?) {
        StarCustomerManage.getInstance()?.jumpForm(webUrl)
    }

    /**
     * In every case, only show_customer == 1 turns the customer-service option on; any other
     * value, null included, turns it off.
     */
    fun jump(bean: EntryConfigBean) {
        when (bean.type) {
            // 超链接
            0 -> {
                jumpHyperlink(bean.url)
            }
            // FAQ 列表
            1 -> {
                FaqListActivity.start(isShowCustomer = bean.show_customer == 1)
            }
            // FAQ 文章
            2 -> {
                FaqDetailsActivity.start(
                    faqId = bean.data_id,
                    faqType = 1,
                    type = bean.type,
                    showCustomerPage = bean.show_customer == 1
                )
            }
            // FAQ 分类
            3 -> {
                // A null data_id opens category 0.
                FaqDetailsActivity.start(
                    categoryId = bean.data_id ?: 0,
                    type = bean.type,
                    showCustomerPage = bean.show_customer == 1
                )
            }
            // 人工客服
            4 -> {
                StarCustomerManage.getInstance()?.jumpCustomerPage()
            }
            // 表单
            5 -> {
                jumpForm("${bean.url}&source=entry")
            }
        }
    }

    /**
     * @description:超链接跳转
     */
    fun jumpHyperlink(url: String?) {
        // A null url does nothing.
        url?.let {
            // The check runs on the raw, possibly still encoded text. After Uri.decode, the whole
            // string must be a JSON object, e.g. {"jumpDataType":2,"jumpDataValue":"42"} leads to
            // jump(2, "42"). A missing jumpDataType becomes -1, the external-browser case, and a
            // missing jumpDataValue becomes "", so only the log line runs.
            if (it.contains("jumpDataType")) {
                try {
                    val decode = Uri.decode(it)
                    val jsonObject = JSONObject(decode)
                    val jumpDataType = jsonObject.optInt("jumpDataType", -1)
                    val jumpDataValue = jsonObject.optString("jumpDataValue")
                    WCommonUtil.run { "获取到的调整地址：$decode".wLog() }
                    jump(jumpDataType, jumpDataValue)
                } catch (e: JSONException) {
                    return
                }
            } else {
                // Any other URL opens as an in-app web page.
                jump(0, it)
            }
        }
    }

    /**
     * 自定义跳转入口
     */
    fun jumpToEntry(entryCode: String? = null) {
        // The size is read only for the log line.
        val size = entryConfigList?.items?.size
        WCommonUtil.run { "自定义入口跳转entryCode：${entryCode}》》》itemsSize:${size}".wLog() }
        // An empty code shows the not-found toast, formatted with the null or empty code, and
        // never triggers a fetch.
        if (TextUtils.isEmpty(entryCode)) {
            if (ChatApplication.applicationIsInitialized())
                ChatApplication.INSTANT.getString(R.string.star_canFindTheEntrance, entryCode).toast()
            return
        }
        entryCode?.let { entry ->
            //已收到了配置
            entryConfigList?.items?.firstOrNull { it.entry_code == entry }?.let {
                jump(it)
            } ?: run {
                // A null response does nothing, not even a toast. A non-null response replaces the
                // cache even when it lacks this code, so every later miss fetches again.
                viewModel.customEntryConfig {
                    it?.let { entryConfigResponseBean ->
                        //保存
                        entryConfigList = entryConfigResponseBean
                        entryConfigList?.items?.firstOrNull { entryConfigBean ->
                            entryConfigBean.entry_code == entry
                        }?.let { entryConfigBean ->
                            //跳转
                            jump(entryConfigBean)
                        } ?: run {
                            //没有改入口
                            if (ChatApplication.applicationIsInitialized())
                                // The toast is shown only when
                                // ChatApplication.applicationIsInitialized() is true, because it
                                // reads the string through ChatApplication.INSTANT.
                                ChatApplication.INSTANT.getString(
                                    R.string.star_canFindTheEntrance,
                                    entryCode
                                ).toast()
                        }
                    }
                }
            }
        }
    }
}
