/*
 * Runs a player's whole conversation: NewChatActivity under Robolectric talks over SocketUtil to
 * routes, which records every frame the client sends and lets the test post agent messages, stored
 * history, reads, socket closes and session expiry. open launches the chat as the game would and
 * returns once the welcome is shown; send, row and menu drive the screen, and frames decodes the
 * client's frames of one Type. Socket traffic and UI updates arrive on other threads, so checks
 * poll with until or wait with settle. close destroys the activity and releases held receipts for
 * the next test.
 */
package com.elvator.chat.sdk.activity.chat

import android.view.View
import com.elvator.chat.sdk.ChatStandIn.api
import com.elvator.chat.sdk.ChatStandIn.initSdk
import com.elvator.chat.sdk.ChatStandIn.routes
import com.elvator.chat.sdk.ChatStandIn.settle
import com.elvator.chat.sdk.ChatStandIn.until
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.MessageStatusListener
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.standin.ChatRoutes
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** A player's conversation through the chat screen and its socket, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class NewChatActivityTest {
    private lateinit var controller: ActivityController<NewChatActivity>
    private lateinit var chat: ChatRoutes.Chat
    private val activity get() = controller.get()
    /**
     * Read afresh on each access, so until blocks see rows the adapter adds later.
     */
    private val rows: List<Message> get() = (activity.binding.recyclerView.adapter as NewChatAdapter).data

    /** The game opens the chat (entry "Online"); the screen is shown once the welcome arrived. */
    private fun open(player: String, before: (ChatRoutes.Chat) -> Unit = {}) {
        initSdk()
        // the host drops a finished test's pending background messages, which ends the socket
        // layer's self-repeating timers (receipt flush, send timeout): let the connection start them
        for (name in listOf("loadHandler", "batchReceiptHandler")) {
            SocketUtil::class.java.getDeclaredField(name).apply { isAccessible = true }.set(SocketUtil.getInstance(RuntimeEnvironment.getApplication()), null)
        }
        // The session id is derived from the player, e.g. p-send uses s-p-send, so tests do not
        // share a chat.
        chat = routes.chatOfSession("s-$player")
        before(chat)
        api().updateUserInfo("en", "acc-$player", null, player, null, null, null)
        api().jumpToEntry("Online")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        until("chat started") { app.peekNextStartedActivity()?.component?.className == NewChatActivity::class.java.name }
        controller = Robolectric.buildActivity(NewChatActivity::class.java, app.nextStartedActivity).setup()
        until("welcome") { rows.any { it.content == "Welcome! (en)" } }
    }

    private fun send(text: String): Message {
        activity.binding.editText.setText(text)
        activity.binding.tvSend.performClick()
        // The returned row object is the one whose status the SDK later updates, so tests poll its
        // fields rather than looking it up again.
        return rows.last { it.content == text }
    }

    /** The row's text view, laid out. */
    private fun row(m: Message): View {
        val index = rows.indexOf(m)
        activity.binding.recyclerView.scrollToPosition(index)
        settle(200)
        // The !! fails the test when the row is still not laid out after scrolling and settling.
        return activity.binding.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView.findViewById(R.id.tv_content)
    }

    /** Long press on the row, then the menu item (2 quote, 16 recall). */
    private fun menu(m: Message, item: Int) {
        row(m).performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    /**
     * Parses each text frame the client sent and keeps those of one Type; these tests read 3 for
     * sent messages, where RelationSeq is checked, and 9 for receipts.
     */
    private fun frames(type: Int) = routes.clientFrames.map { JsonParser.parseString(it).asJsonObject }.filter { it["Type"].asInt == type }

    @After
    fun close() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // Left true, the next test's messages would never be acknowledged.
        routes.holdReceipts = false
    }

    @Test
    fun openingShowsHistoryWelcomeAndServiceBar() {
        // A message stored before the chat opens, so it arrives as history rather than as a push.
        open("p-open") { routes.agentStores(it, "earlier answer") }
        assertTrue(routes.connected(chat))
        // the history and the welcome come on their own ways: each in its place, once
        until("history before the welcome") { rows.map { it.content } == listOf("earlier answer", "Welcome! (en)") }
        until("service bar") { activity.binding.inService.layoutService.visibility == View.VISIBLE }
        settle(200)
        assertEquals(View.VISIBLE, activity.binding.inService.tvManualCustomerService.visibility)
        // A robot chat shows the transfer button but no evaluation button.
        assertEquals(View.GONE, activity.binding.inService.tvServiceEvaluation.visibility)
    }

    @Test
    fun sentTextTurnsSentOnItsReceiptOrFailedWithoutAndEmptyTextToasts() {
        open("p-send")
        val sent = send("hello")
        until("receipt") { sent.msg_status == Constants.SEND_MESSAGE_SUCCESS }
        // The seq the server gave the message must be copied onto the local row.
        assertEquals(chat.messages.first { it["id"].asString == sent.message_id }["seq"].asLong, sent.seq)
        until("agent's answer") { rows.any { it.content == "Robot: you said \"hello\"" } }

        // With receipts held, the next two sends stay loading until the send-timeout sweep marks
        // them failed.
        routes.holdReceipts = true
        val lost = send("lost")
        val lostToo = send("lost too")
        SocketUtil.getInstance(activity).sMessageMap.let { it[lostToo.message_id!!] = it.getValue(lost.message_id!!) } // one sweep times both out
        assertEquals(Constants.SEND_MESSAGE_LOADING, lost.msg_status)
        // while the sweep reports the first, another thread sends a message
        val sending = object : MessageStatusListener {
            var done = false
            override fun updateStatus(message: Message?) {
                // Acts once, on the first failure, so the sweep's report of the second message
                // does not start another send.
                if (done || message?.msg_status != Constants.SEND_MESSAGE_FAILED) return
                done = true
                val other = Message().apply { message_id = "sent-while-sweeping"; msg_type = 3; contentType = 1; content = "meanwhile"; chatId = "c-elsewhere" }
                // join blocks the callback until the other thread's send is done, so that send
                // happens while the sweep is still reporting.
                Thread { SocketUtil.getInstance(activity).sendMsg(other) }.apply { start(); join() }
            }
        }
        StarChatUtil.getInstance().registerMessageStatusListener(sending)
        // Either message turning failed ends the wait; a longer limit than usual is passed because
        // the sweep runs only every few seconds.
        until("failed", 25) { rows.last { it.message_id == lost.message_id }.msg_status == Constants.SEND_MESSAGE_FAILED || lostToo.msg_status == Constants.SEND_MESSAGE_FAILED }
        settle(1000) // the next sweep is 5 s away
        StarChatUtil.getInstance().unregisterMessageStatusListener(sending)
        // Both must end failed, so the send from the other thread must not stop the sweep from
        // reporting the second message.
        assertEquals(listOf(Constants.SEND_MESSAGE_FAILED, Constants.SEND_MESSAGE_FAILED), listOf(lost, lostToo).map { rows.last { r -> r.message_id == it.message_id }.msg_status })

        // Text of spaces only counts as empty and brings the toast.
        activity.binding.editText.setText("  ")
        activity.binding.tvSend.performClick()
        until("toast") { ShadowToast.getTextOfLatestToast() == "What are you going to say?" }
    }

    @Test
    fun agentMessagesAppearAndAreAcknowledgedInOneRange() {
        open("p-receive")
        val first = routes.agentSays(chat, "first", 3)["seq"].asLong
        val second = routes.agentSays(chat, "second", 3)["seq"].asLong
        until("rows") { rows.any { it.content == "second" } }
        // Receipt frames (Type 9) for this chat carry a JSON string in Content.msg; only those
        // with EndSEQ are range receipts.
        val ranges = { frames(9).filter { it["ChatID"]?.asString == chat.chatId }
            .map { JsonParser.parseString(it["Content"].asJsonObject["msg"].asString).asJsonObject }.filter { it.has("EndSEQ") } }
        until("batched receipt") { ranges().any { it["EndSEQ"].asLong == second } }
        val range = ranges().first { it["EndSEQ"].asLong == second }
        // One range must cover both messages: it ends at the second's seq and starts at or below
        // the first's, e.g. seqs 5 and 6 need SEQ between 1 and 5.
        assertTrue(range.toString(), range["SEQ"].asLong in 1..second && range["SEQ"].asLong <= first)
    }

    @Test
    fun pullLoadsTheEarlierPageAndASeqGapIsFetched() {
        open("p-older") { c -> repeat(35) { routes.agentStores(c, "old $it") } }
        // 36 rows below is the 35 stored messages plus the welcome, so the first page showed 30 of
        // them plus the welcome.
        assertEquals(31, rows.size)
        activity.onRefresh()
        until("earlier page") { rows.size == 36 }
        assertEquals("old 0", rows.first().content)
        // missed is stored without a push; the pushed message after it then has a seq one past a
        // message the client never got, and that gap must make the client fetch missed.
        routes.agentStores(chat, "missed")
        routes.agentSays(chat, "after the gap", 3)
        until("gap fetched") { rows.any { it.content == "missed" } && rows.any { it.content == "after the gap" } }
    }

    @Test
    fun quoteRecallAndReadReceipts() {
        open("p-quote")
        val quoted = rows.last()
        // Item 2 quotes the welcome and shows the reply bar above the input.
        menu(quoted, 2)
        assertEquals(View.VISIBLE, activity.binding.inReply.inRoot.visibility)
        val reply = send("about that")
        until("reply sent") { reply.msg_status == Constants.SEND_MESSAGE_SUCCESS }
        // The last sent-message frame must carry the quoted message's seq as RelationSeq.
        assertEquals(quoted.seq, frames(3).last()["RelationSeq"].asLong)
        row(reply).performClick()

        // Item 16 recalls the reply; the row becomes type 16 and the server stores status 2 for
        // it.
        menu(reply, 16)
        until("recalled") { reply.msg_type == 16 }
        assertEquals(2, chat.messages.first { it["id"].asString == reply.message_id }["status"].asInt)

        val mine = send("read me")
        until("sent") { mine.msg_status == Constants.SEND_MESSAGE_SUCCESS }
        // The agent reads the message; the row must show status 8 with one reader.
        routes.agentReads(chat, mine.message_id, mine.seq)
        until("read by the agent") { mine.msg_status == 8 && mine.read_num == 1 }

        val unread = rows.filter { it.sender == ChatRoutes.AGENT }
        // The client's own read receipt for the agent's rows; the server's read position must
        // reach the highest of their seqs.
        activity.control.sendReadReceiveMsg(unread)
        until("own read receipt acknowledged") { unread.all { it.msg_status == 7 } }
        assertEquals(unread.maxOf { it.seq }, chat.readSeq)
    }

    @Test
    fun transferToHumanRefreshesTheBar() {
        open("p-human")
        until("service bar") { activity.binding.inService.tvManualCustomerService.visibility == View.VISIBLE }
        activity.binding.inService.tvManualCustomerService.performClick()
        until("bar refreshed") { activity.binding.inService.tvServiceEvaluation.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.binding.inService.tvManualCustomerService.visibility)
        // The transfer must also add a row with itemType 2 to the chat.
        assertTrue(rows.any { it.itemType == 2 })
    }

    @Test
    fun closedSocketReconnectsAndAnExpiredSessionLogsInAgainBeforeSending() {
        open("p-reconnect")
        // Closing the socket from the server side; the client must connect again on its own.
        routes.closeSocket(chat)
        until("reconnected", 15) { routes.connected(chat) }
        // Expiring the session sets isNeed_build_new_custom, and the next send must still succeed
        // after logging in again.
        routes.expire(chat)
        until("expiry noticed") { StarChatUtil.getInstance().isNeed_build_new_custom }
        val again = send("after expiry")
        until("sent after a new login") { again.msg_status == Constants.SEND_MESSAGE_SUCCESS }
        assertTrue(chat.messages.any { it["content"].asJsonObject["msg"].asString == "after expiry" })
    }
}
