/*
 * Checks the FAQ screens under Robolectric: the help-center list and its search, a caller's own
 * title, hint and preset search key, a search result that arrives after its field was cleared, and
 * details pages for an article or a category. Each test opens a screen through the SDK API,
 * FaqListActivity.start or JumpUtils, and started then builds the activity from the intent that
 * call started, after checking its class. setUp initializes the SDK again before every test.
 */
package com.elvator.chat.sdk.activity.faq

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.ChatStandIn
import com.elvator.chat.sdk.ChatStandIn.until
import com.elvator.chat.sdk.activity.chat.NewChatActivity
import com.elvator.chat.sdk.adapter.faq.FaqAdapter
import com.elvator.chat.sdk.adapter.faq.FaqSearchAdapter
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.common.tools.JumpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FaqTest {

    @Before
    fun setUp() {
        ChatStandIn.initSdk()
    }

    /** Builds the activity the last start() asked for. */
    private inline fun <reified A : Activity> started(): A {
        // nextStartedActivity consumes the intent, so each call builds a different, later start.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(A::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    private fun Activity.title() = findViewById<TextView>(R.id.tv_title).text.toString()

    private fun FaqListActivity.list() = binding.recyclerView.adapter as FaqAdapter

    private fun FaqListActivity.search(key: String) = binding.inSearch.editText.setText(key)

    @Test
    fun listSearchClearAndNothingFound() {
        ChatStandIn.api().openFAQ()
        val activity = started<FaqListActivity>()
        until("the list") { activity.list().data.size == 4 }
        assertEquals("Help center", activity.title())
        assertEquals("Search the questions", activity.binding.inSearch.editText.hint.toString())
        until("the rows drawn") { activity.binding.recyclerView.findViewHolderForAdapterPosition(0) != null }
        val row = activity.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("How do I bind my account to an email?", row.findViewById<TextView>(R.id.tv_title).text.toString())
        row.performClick()
        val tapped = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Tapping the first row must start the details with faqId 1 and faqType 1.
        assertEquals(listOf(1, 1), listOf(tapped.getIntExtra("faqId", 0), tapped.getIntExtra("faqType", 0)))

        // Typing switches the list to a FaqSearchAdapter; REFUND in capitals still finds the one
        // refund question.
        activity.search("REFUND")
        until("the matches") { activity.list() is FaqSearchAdapter }
        assertEquals(listOf("How do I ask for a refund?"), activity.list().data.map { it.title })

        // Clearing the field brings back the full list of 4 without waiting.
        activity.search("")
        assertEquals(FaqAdapter::class.java, activity.list().javaClass)
        assertEquals(4, activity.list().data.size)

        activity.search("no such words")
        until("no matches") { activity.list() is FaqSearchAdapter }
        // Nothing found shows the adapter's empty view with the star_faq_empty text.
        assertTrue(activity.list().hasEmptyView())
        val empty = activity.list().emptyLayout!!.getChildAt(0) as TextView
        assertEquals(activity.getString(R.string.star_faq_empty), empty.text.toString())
    }

    @Test
    fun callersTitleHintAndSearchKeyAreUsed() {
        FaqListActivity.start(title = "Payments help", inputHint = "Ask about payments", searchKey = "refund")
        val activity = started<FaqListActivity>()
        // Waits for the navigation messages, the list and the preset search, so no later answer
        // changes the checked views.
        until("the list, its messages and the matches") {
            activity.viewModel.liveDataNavMsg.value != null && activity.viewModel.liveDataFaqList.value != null && activity.list() is FaqSearchAdapter
        }
        assertEquals(listOf("How do I ask for a refund?"), activity.list().data.map { it.title })
        assertEquals("Payments help", activity.title())
        assertEquals("Ask about payments", activity.binding.inSearch.editText.hint.toString())
    }

    @Test
    fun searchResultArrivingAfterTheFieldWasClearedIsDropped() {
        ChatStandIn.api().jumpToEntry("GameFAQ")
        val activity = started<FaqListActivity>()
        until("the list") { activity.list().data.size == 4 }
        activity.search("payment")
        // Cleared before the payment search answers; the late result below must not replace the
        // full list.
        activity.search("")
        until("the late result") { activity.viewModel.liveDataFaqSearchList.value != null }
        assertEquals(FaqAdapter::class.java, activity.list().javaClass)
        assertEquals(4, activity.list().data.size)
    }

    @Test
    fun detailsShowAnArticleOrACategory() {
        // Type 2 opens an article; with show_customer 1 the right-hand button is shown and opens
        // the chat.
        JumpUtils.jump(EntryConfigBean(type = 2, data_id = 3, show_customer = 1))
        val article = started<FaqDetailsActivity>()
        until("the article") { article.title() == "My payment did not arrive" }
        assertTrue(article.findViewById<TextView>(R.id.tv_content).text.startsWith("Restart the game"))
        assertEquals(View.VISIBLE, article.findViewById<View>(R.id.img_right).visibility)
        article.findViewById<View>(R.id.img_right).performClick()
        until("the chat") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className == NewChatActivity::class.java.name }

        // Type 3 opens a category, listing its 2 questions with the button hidden.
        JumpUtils.jump(EntryConfigBean(type = 3, data_id = 2))
        val category = started<FaqDetailsActivity>()
        val rows = category.findViewById<RecyclerView>(R.id.recycler_view)
        until("the category") { (rows.adapter as? FaqAdapter)?.data?.size == 2 }
        assertEquals("Payment", category.title())
        assertEquals(View.GONE, category.findViewById<View>(R.id.img_right).visibility)
    }
}
