/*
 * Checks which screen JumpUtils.jump opens for each type and value, and with which extras. next()
 * takes the application's next started intent, or null when none was started, and details()
 * asserts the FAQ details screen and reads its three int extras, each -1 when it is absent.
 */
package com.elvator.chat.sdk.common.tools

import android.content.Intent
import com.elvator.chat.sdk.activity.faq.FaqDetailsActivity
import com.elvator.chat.sdk.activity.faq.FaqListActivity
import com.elvator.chat.sdk.ChatStandIn
import com.elvator.chat.sdk.bean.EntryConfigBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The jump rules: which screen each type and value opens, with which arguments. */
@RunWith(RobolectricTestRunner::class)
class JumpUtilsTest {

    @Before
    fun setUp() {
        ChatStandIn.initSdk()
    }

    private fun next(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun Intent?.details(): List<Int> {
        assertEquals(FaqDetailsActivity::class.java.name, this?.component?.className)
        return listOf("categoryId", "faqId", "faqType").map { this!!.getIntExtra(it, -1) }
    }

    @Test
    fun faqDetailValueIsJsonOrAnIdAndAnythingElseOpensNothing() {
        // Type 2 with a JSON value: categoryId 2 and id 4 become categoryId and faqId, with
        // faqType 1.
        JumpUtils.jump(2, "{\"categoryId\":2,\"id\":4}")
        assertEquals(listOf(2, 4, 1), next().details())
        // A bare number is taken as the FAQ id, and categoryId stays 0.
        JumpUtils.jump(2, "12")
        assertEquals(listOf(0, 12, 1), next().details())
        // Broken JSON, non-numeric text and the unknown type 7 all start nothing; a single
        // assertNull covers all three, because any start would still be queued.
        JumpUtils.jump(2, "{broken")
        JumpUtils.jump(2, "twelve")
        JumpUtils.jump(7, "12")
        assertNull(next())
    }

    @Test
    fun externalBrowserAndCustomerEntryFlag() {
        // Type -1 hands the value to the browser as an ACTION_VIEW intent.
        JumpUtils.jump(-1, "https://help.example/out")
        val view = next()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://help.example/out", view.dataString)

        JumpUtils.jump(EntryConfigBean(type = 1, show_customer = 1))
        val list = next()!!
        assertEquals(FaqListActivity::class.java.name, list.component?.className)
        assertTrue(list.getBooleanExtra("isShowCustomer", false))
        // Type 3 opens the details screen for category data_id 5 with faqId 0 and faqType 0;
        // show_customer 0 becomes showCustomerPage false, checked against a default of true so the
        // extra must really be set.
        JumpUtils.jump(EntryConfigBean(type = 3, data_id = 5, show_customer = 0))
        val category = next()
        assertEquals(listOf(5, 0, 0), category.details())
        assertEquals(false, category!!.getBooleanExtra("showCustomerPage", true))
    }
}
