/*
 * Shows the help pages in one of two modes, chosen by the faqType extra. With faqType 1 it fetches
 * one article, puts its title in the bar and renders its HTML text. Any other value fetches a
 * category and shows its articles in a list. start() builds the Intent whose extras onCreate reads
 * back. The request runs in lifecycleScope, so it is cancelled when the activity is destroyed. If
 * a request returns no data, the views stay as the layout first drew them.
 */
package com.elvator.chat.sdk.activity.faq

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarCustomerManage
import com.elvator.chat.sdk.activity.BaseActivity
import com.elvator.chat.sdk.adapter.faq.FaqAdapter
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.view.TopBar
import com.star.sdk.network.net.body
import com.star.sdk.network.net.fetchRequest
import kotlinx.coroutines.launch

/**
 * FAQ details: an article (faqType 1: title in the bar, its text below) or a category (its
 * articles as a list, a tap opens one); the bar's right icon opens the human chat when
 * showCustomerPage.
 */
class FaqDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.star_act_faq_details)
        val topBar = findViewById<TopBar>(R.id.top_bar)!!
        val content = findViewById<TextView>(R.id.tv_content)!!
        val rows = findViewById<RecyclerView>(R.id.recycler_view)!!
        // A missing extra counts as false, which hides the bar's right icon.
        val showCustomer = intent.getBooleanExtra("showCustomerPage", false)
        topBar.setActivity(this)
        topBar.rightImg.visibility = if (showCustomer) View.VISIBLE else View.GONE
        topBar.setOnRightClickListener(object : TopBar.OnRightClickListener {
            override fun onRightClick() = StarCustomerManage.getInstance().jumpCustomerPage(this@FaqDetailsActivity)
        })
        // A missing categoryId is sent to the server as 0.
        val categoryId = intent.getIntExtra("categoryId", 0)
        val lang = MConstant.LANGUAGE_CODE
        lifecycleScope.launch {
            // Only exactly 1 means an article. Zero, the default, and every other value take the
            // category branch.
            if (intent.getIntExtra("faqType", 0) == 1) {
                val rq = mapOf("faq_id" to intent.getIntExtra("faqId", 0), "category_id" to categoryId, "lang" to lang)
                // Null data ends the coroutine early, leaving the title and text unset.
                val faq = fetchRequest { apiService.faqDetail(rq.body()) }.data ?: return@launch
                topBar.setTitle(faq.title)
                WCommonUtil.htmlToString(content, faq.content)
            } else {
                val list = fetchRequest { apiService.faqList(mapOf("category_id" to categoryId, "lang" to lang).body()) }.data ?: return@launch
                // The bar takes its title from the first nav entry whose msg_type is 7. If there
                // is no such entry, or nav_msg is null, the title stays unchanged.
                list.nav_msg?.firstOrNull { it.msg_type == 7 }?.let { topBar.setTitle(it.msg) }
                (content.parent as View).visibility = View.GONE
                rows.visibility = View.VISIBLE
                // The adapter learns showCustomer before it gets its rows.
                rows.adapter = FaqAdapter().apply {
                    isShowCustomer = showCustomer
                    setNewInstance(list.items)
                }
            }
        }
    }

    companion object {
        /**
         * A null faqId or type is stored as 0, so onCreate can read plain ints with 0 as the
         * default.
         */
        fun start(
            categoryId: Int = 0, faqId: Int? = null, faqType: Int = 0, type: Int? = null,
            showCustomerPage: Boolean = false, context: Context = ChatApplication.INSTANT
        ) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the default context is not an Activity.
            // Android refuses to start an activity from such a context without that flag.
            context.startActivity(
                Intent(context, FaqDetailsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("categoryId", categoryId).putExtra("faqId", faqId ?: 0).putExtra("faqType", faqType)
                    .putExtra("type", type ?: 0).putExtra("showCustomerPage", showCustomerPage)
            )
        }
    }
}
