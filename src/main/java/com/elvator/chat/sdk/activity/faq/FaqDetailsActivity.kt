package com.elvator.chat.sdk.activity.faq

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.StarCustomerManage
import com.elvator.chat.sdk.activity.BaseActivity
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.TopBar
import com.elvator.chat.sdk.common.view.WTextView
import com.star.sdk.network.net.body
import com.star.sdk.network.net.fetchRequest
import kotlinx.coroutines.launch

/**
 * One FAQ article (faqId) or a category's first article (categoryId): title in the bar, text
 * below; the bar's right icon opens the human chat when showCustomerPage.
 */
class FaqDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val topBar = TopBar(this)
        val content = WTextView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(topBar)
            addView(content)
        })
        topBar.setActivity(this)
        topBar.rightImg.visibility = if (intent.getBooleanExtra("showCustomerPage", false)) android.view.View.VISIBLE else android.view.View.GONE
        topBar.setOnRightClickListener(object : TopBar.OnRightClickListener {
            override fun onRightClick() = StarCustomerManage.getInstance().jumpCustomerPage(this@FaqDetailsActivity)
        })
        val rq = mapOf(
            "faq_id" to intent.getIntExtra("faqId", 0), "category_id" to intent.getIntExtra("categoryId", 0),
            "faq_type" to intent.getIntExtra("faqType", 0), "lang" to MConstant.LANGUAGE_CODE
        )
        lifecycleScope.launch {
            val faq = fetchRequest { apiService.faqDetail(rq.body()) }.data ?: return@launch
            topBar.setTitle(faq.title)
            WCommonUtil.htmlToString(content, faq.content)
        }
    }

    companion object {
        fun start(
            categoryId: Int = 0, faqId: Int? = null, faqType: Int = 0, type: Int? = null,
            showCustomerPage: Boolean = false, context: Context = ChatApplication.INSTANT
        ) {
            context.startActivity(
                Intent(context, FaqDetailsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("categoryId", categoryId).putExtra("faqId", faqId ?: 0).putExtra("faqType", faqType)
                    .putExtra("type", type ?: 0).putExtra("showCustomerPage", showCustomerPage)
            )
        }
    }
}
