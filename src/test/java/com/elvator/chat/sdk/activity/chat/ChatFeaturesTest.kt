/*
 * Drives NewChatActivity under Robolectric through what it offers beside plain text: camera, album
 * and video uploads, the media size limit, emoji, star ratings, suggested questions, the
 * long-press menu and auto-flow options. Each test first calls open. open resets two SocketUtil
 * handler fields, prepares the session's chat on routes and launches the activity from the intent
 * the "Online" entry jump started, then waits for the welcome row. Tests then act on views and
 * poll with until, checking the adapter's rows, the image spans drawn in row text, and what routes
 * stored: files, messages, comments, likes and option answers. close destroys the activity and
 * resets the static MConstant values one test changes.
 */
package com.elvator.chat.sdk.activity.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.ChatStandIn.api
import com.elvator.chat.sdk.ChatStandIn.initSdk
import com.elvator.chat.sdk.ChatStandIn.routes
import com.elvator.chat.sdk.ChatStandIn.settle
import com.elvator.chat.sdk.ChatStandIn.until
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.chat.AutoFlowAdapter
import com.elvator.chat.sdk.adapter.chat.NewChatAdapter
import com.elvator.chat.sdk.bean.MediaConfigBean
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.tools.OkUploaderFile
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.view.ratingbar.AndRatingBar
import com.elvator.chat.sdk.dialog.CommentDialog
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.MediaUtils
import com.elvator.imagepicker.FakeMediaStore
import com.elvator.standin.ChatRoutes
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** What the chat screen offers beside text: media, emoji, rating, auto-flow options. */
@RunWith(RobolectricTestRunner::class)
class ChatFeaturesTest {
    /**
     * Built in open; close destroys it only when open got that far, hence the isInitialized check.
     */
    private lateinit var controller: ActivityController<NewChatActivity>
    /**
     * The server-side record of this test's session, passed to open's before block so a test can
     * change it before the screen asks for it.
     */
    private lateinit var chat: ChatRoutes.Chat
    private val activity get() = controller.get()
    /**
     * Read afresh on each access, so until blocks see rows the adapter adds later; the cast
     * assumes the recycler's adapter is a NewChatAdapter.
     */
    private val rows: List<Message> get() = (activity.binding.recyclerView.adapter as NewChatAdapter).data

    /** The game opens the chat (entry "Online"), as NewChatActivityTest does. */
    private fun open(player: String, before: (ChatRoutes.Chat) -> Unit = {}) {
        initSdk()
        // Sets these two private fields of the SocketUtil singleton to null by reflection, so the
        // connection made for this test creates its own; a renamed field makes getDeclaredField
        // throw NoSuchFieldException.
        for (name in listOf("loadHandler", "batchReceiptHandler")) {
            SocketUtil::class.java.getDeclaredField(name).apply { isAccessible = true }.set(SocketUtil.getInstance(RuntimeEnvironment.getApplication()), null)
        }
        // The session id is derived from the player, so each test's distinct player gets its own
        // chat, e.g. player x-camera uses session s-x-camera.
        chat = routes.chatOfSession("s-$player")
        // Runs before the user info and the entry jump, so flags such as human already hold when
        // the chat starts.
        before(chat)
        api().updateUserInfo("en", "acc-$player", null, player, null, null, null)
        api().jumpToEntry("Online")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peek only looks at the started intent; nextStartedActivity below consumes it to build
        // the activity with that intent's extras.
        until("chat started") { app.peekNextStartedActivity()?.component?.className == NewChatActivity::class.java.name }
        controller = Robolectric.buildActivity(NewChatActivity::class.java, app.nextStartedActivity).setup()
        // The welcome ends in the language given to updateUserInfo, here en.
        until("welcome") { rows.any { it.content == "Welcome! (en)" } }
    }

    /** Taps the album button and answers the system picker with the file. */
    private fun pickFromAlbum(file: File, mimeType: String) {
        // Grants every media and camera permission up front, so the album tap goes straight to the
        // picker instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        activity.onClick(activity.findViewById(R.id.img_picture))
        // The album tap must have started the picker for a result; its intent routes the answer
        // back through receiveResult.
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The result's data is the content Uri that FakeMediaStore registers for the file and its
        // MIME type.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(FakeMediaStore.add(file, mimeType)))
    }

    @After
    fun close() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // These are static and outlive the activity; fileOverTheServersMediaSizeIsNotSent sets
        // both, so later tests would otherwise inherit the 1 MB limit and logging.
        MConstant.appConfigBean = null
        MConstant.isShowLog = false
    }

    /** The picture drawn in a row's text (or a text view's): null until Glide has loaded it. */
    private fun picture(text: CharSequence?): Drawable? =
        (text as? Spanned)?.let { it.getSpans(0, it.length, ImageSpan::class.java).singleOrNull()?.drawable?.current }

    /**
     * Scrolls first, because findViewHolderForAdapterPosition gives null for a row that is not
     * laid out; that null passes through picture, and the enclosing until simply tries again.
     */
    private fun rowText(m: Message): CharSequence? {
        val index = rows.indexOf(m)
        activity.binding.recyclerView.scrollToPosition(index)
        return activity.binding.recyclerView.findViewHolderForAdapterPosition(index)?.itemView?.findViewById<TextView>(R.id.tv_content)?.text
    }

    @Test
    fun cameraPhotoIsUploadedSentAndDrawnAsAPicture() {
        open("x-camera")
        // The camera permission and a camera feature are set, so the camera button launches the
        // capture intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        // Snapshot of the stored upload paths; after sending, the single new key is this photo's
        // upload.
        val before = routes.files.keys.toSet()
        activity.onClick(activity.findViewById(R.id.img_camera))
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.intent.action)
        // Writes a 64 by 48 PNG to the Uri given in EXTRA_OUTPUT, as a camera app would, before
        // answering RESULT_OK with no data.
        activity.contentResolver.openOutputStream(ask.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null)
        // In these tests contentType 2 marks the picture and video rows; the photo must reach the
        // success status, not only appear.
        until("photo sent") { rows.any { it.contentType == 2 && it.msg_status == Constants.SEND_MESSAGE_SUCCESS } }
        // The row's content must name the path the server stored the upload under.
        assertTrue((routes.files.keys - before).single() in rows.last { it.contentType == 2 }.content)
        // A width of 64 matches the bitmap written above, so the drawn picture is the captured
        // one.
        until("drawn") { picture(rowText(rows.last { it.contentType == 2 }))?.intrinsicWidth == 64 }
    }

    @Test
    fun albumImageIsSentWithItsIssuedUrlAndPicturesAreDrawnInRowsAndDetails() {
        open("x-media")
        val before = routes.files.keys.toSet()
        pickFromAlbum(FakeMediaStore.writeImage(File(activity.cacheDir, "pic.png"), Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)), "image/png")
        until("image sent") { rows.any { it.contentType == 2 && it.msg_status == Constants.SEND_MESSAGE_SUCCESS } }
        val path = (routes.files.keys - before).single()
        assertTrue(routes.files.getValue(path).isNotEmpty())
        assertTrue(rows.last { it.contentType == 2 }.content.contains(path))
        // chat.messages holds what the server received, so the path must have left the device too,
        // not only appear in the local row.
        assertTrue(chat.messages.any { it.toString().contains(path) })
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The agent posts a 30 by 20 PNG; the widths 64 and 30 tell the sent and the received
        // picture apart below.
        val id = routes.agentShows(chat, png.toByteArray())["id"].asString
        until("both rows") { rows.any { it.message_id == id } && rows.any { it.self && it.contentType == 2 } }
        until("sent picture drawn") { picture(rowText(rows.single { it.self && it.contentType == 2 }))?.intrinsicWidth == 64 }
        until("received picture drawn") { picture(rowText(rows.single { it.message_id == id }))?.intrinsicWidth == 30 }

        // Item 20 opens the details dialog of the received picture; its content layout's first
        // child is expected to be a TextView carrying the same image span.
        menu(rows.single { it.message_id == id }, 20)
        val details = ShadowDialog.getLatestDialog()
        val text = (details.findViewById<ViewGroup>(R.id.layout_content).getChildAt(0) as TextView)
        until("details picture") { picture(text.text)?.intrinsicWidth == 30 }
        (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(text) }
        // Tapping the picture's clickable span closes the details dialog.
        assertFalse(details.isShowing)
    }

    @Test
    fun uploadWithNoAddressMarksTheMessageFailedAndNoPathAnswersMinusOne() {
        // Calls the uploader directly, without opening the chat.
        initSdk()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "pic.png").apply { writeBytes(byteArrayOf(1)) }
        val msg = Message()
        // A null upload address must mark the message failed; the file exists with one byte, so
        // the file is not the cause.
        OkUploaderFile.uploadFile(null, file.path, msg, false, null)
        assertEquals(Constants.SEND_MESSAGE_FAILED, msg.msg_status)
        val codes = mutableListOf<Int>()
        // A null file path in the callback form must report code -1, and only once, as the list
        // compared below shows.
        OkUploaderFile.uploadFile("http://localhost/files/pic.png", null, false, object : PublicCallback {
            override fun back(code: Int, any: Any?) {
                codes.add(code)
            }
        })
        assertEquals(listOf(-1), codes)
    }

    @Test
    fun videoSentFromItsFileIsUploadedAsAVideo() {
        open("x-video")
        val before = routes.files.keys.toSet()
        val clip = File(activity.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048)) }
        // A hand-made message with a fixed id, so the server's received messages can be searched
        // for it.
        val video = Message().apply { message_id = "video-again"; chatId = chat.chatId; msg_type = 3; contentType = 2; content = "<video src=\"url_1\">" }
        MediaUtils.getInstance(activity).sendMedia(clip.path, true, video)
        until("video sent") { chat.messages.any { it["id"].asString == "video-again" } }
        val path = (routes.files.keys - before).single()
        // The path is also the failure text; the upload must be stored under /files/video/ and
        // keep all 2048 bytes.
        assertTrue(path, path.startsWith("/files/video/"))
        assertEquals(2048, routes.files.getValue(path).size)
    }

    @Test
    fun fileOverTheServersMediaSizeIsNotSent() {
        open("x-big")
        MConstant.appConfigBean = MediaConfigBean(1) // MB
        MConstant.isShowLog = true // the refusal is only logged
        // 1024 * 1024 + 1 bytes is one byte over the 1 MB limit set above, i.e. over 1048576
        // bytes.
        val file = File(activity.cacheDir, "big.jpg").apply { writeBytes(ByteArray(1024 * 1024 + 1)) }
        // Counts of rows, stored files and server messages before the pick; all three must stay
        // unchanged.
        val before = rows.size
        val stored = routes.files.size
        val sent = chat.messages.size
        pickFromAlbum(file, "image/jpeg")
        // The log line under STAR_LOG_E is the only sign of the refusal, so it is the point to
        // wait for before comparing counts.
        until("refusal") { ShadowLog.getLogsForTag("STAR_LOG_E").any { it.msg.endsWith("3 image larger than 1048576 bytes") } }
        assertEquals(before, rows.size)
        assertEquals(stored, routes.files.size)
        assertEquals(sent, chat.messages.size)
    }

    @Test
    fun tappedEmojiIsInsertedAtTheCursor() {
        open("x-emoji")
        // The face button must show the emoji panel right away.
        activity.onClick(activity.findViewById(R.id.img_face))
        assertEquals(View.VISIBLE, activity.binding.faceLayout.visibility)
        // The emoji grid is the view pager's first child; waits until its item at position 1 has a
        // view holder.
        until("emoji page") { (activity.binding.viewPager.getChildAt(0) as? RecyclerView)?.findViewHolderForAdapterPosition(1) != null }
        activity.binding.editText.setText("ab")
        // Cursor after "a", so the emoji must land between "a" and "b".
        activity.binding.editText.setSelection(1)
        (activity.binding.viewPager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The emoji at grid position 1 goes in at the cursor, between a and b.
        assertEquals("a\uD83D\uDC4Db", activity.binding.editText.text.toString())
    }

    @Test
    fun ratingFromTheServiceBarIsSubmittedFromOneStar() {
        // human is set before opening, so the service bar offers the evaluation button.
        open("x-rate") { it.human = true }
        until("evaluation button") { activity.binding.inService.tvServiceEvaluation.visibility == View.VISIBLE }
        activity.binding.inService.tvServiceEvaluation.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val submit = dialog.findViewById<TextView>(R.id.btn_submit_comment)
        val stars = dialog.findViewById<AndRatingBar>(R.id.ratingBar)
        // Submit stays disabled with no stars; one star is enough to enable it.
        assertFalse(submit.isEnabled)
        stars.rating = 1f
        assertTrue(submit.isEnabled)
        dialog.findViewById<TextView>(R.id.edit_comment).text = "quick help"
        submit.performClick()
        until("dialog closed") { !dialog.isShowing }
        // Exactly one comment for this chat, carrying the one star and the typed text.
        val given = routes.comments.single { it["chat_id"].asString == chat.chatId }
        assertEquals(1, given["rating"].asInt)
        assertEquals("quick help", given["content"].asString)
    }

    @Test
    fun ratingARobotOnlyChatToastsUnsupported() {
        open("x-robot-rate")
        // Opened directly, since this robot-only chat has no evaluation button to tap.
        CommentDialog(activity, chat.chatId, activity.viewModel).show()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<AndRatingBar>(R.id.ratingBar).rating = 4f
        dialog.findViewById<View>(R.id.btn_submit_comment).performClick()
        until("toast") { ShadowToast.getTextOfLatestToast() == "Evaluation is not supported" }
        // After the refusal toast the dialog stays open.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun tappedSuggestedQuestionIsSentAsSpeechAndAnswered() {
        open("x-speech")
        // Posts a suggestion list as a type 3 agent message; only the second item has a node_num,
        // 2.
        routes.agentSays(chat, "{\"title\":\"You may ask\",\"guess_you_want_item\":[{\"name\":\"Reset password\"},{\"name\":\"Refund\",\"node_num\":2}]}", 3)
        until("suggestions") { rows.any { it.content?.contains("guess_you_want_item") == true } }
        val index = rows.indexOfFirst { it.content?.contains("guess_you_want_item") == true }
        activity.binding.recyclerView.scrollToPosition(index)
        settle(200)
        val row = activity.binding.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView
        // The list's title is drawn as the row's text.
        assertEquals("You may ask", row.findViewById<TextView>(R.id.tv_content).text.toString())
        val speech = row.findViewById<RecyclerView>(R.id.rv_speech)
        // The item with node_num 2 is drawn numbered, as 2.Refund.
        assertEquals("2.Refund", (speech.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_name)).text.toString())
        // Tapping the first suggestion sends its name, which the robot answers.
        speech.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        until("answer") { rows.any { it.content == "Robot: about \"Reset password\"" } }
        // The tapped question is sent as the single row with msg_type 18, and that row must reach
        // the success status.
        val sent = rows.single { it.msg_type == 18 }
        until("speech sent") { sent.msg_status == Constants.SEND_MESSAGE_SUCCESS }
    }

    /** Long press on the row, then the menu item (20 details, 21 like, 22 dislike). */
    private fun menu(m: Message, item: Int): View {
        val index = rows.indexOf(m)
        activity.binding.recyclerView.scrollToPosition(index)
        settle(200)
        val row = activity.binding.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView
        row.findViewById<View>(R.id.tv_content).performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        return row
    }

    @Test
    fun answerDetailsShownAndAnswerLiked() {
        open("x-like")
        val welcome = rows.last()
        // Details of the welcome: the dialog shows its text, and tapping that text closes the
        // dialog.
        menu(welcome, 20)
        val details = ShadowDialog.getLatestDialog()
        assertEquals("Welcome! (en)", details.findViewById<TextView>(R.id.tv_reply_content).text.toString())
        details.findViewById<View>(R.id.tv_reply_content).performClick()
        assertFalse(details.isShowing)

        // Item 22 dislikes the answer; routes records a dislike as 2 under the message id.
        menu(welcome, 22)
        until("disliked") { routes.likes[welcome.message_id] == 2 }
        // The row's tv_otherType must end with disliked once the dislike went through.
        until("row shows it") { activity.binding.recyclerView.findViewHolderForAdapterPosition(rows.indexOf(welcome))
            ?.itemView?.findViewById<TextView>(R.id.tv_otherType)?.text?.endsWith("disliked") == true }
    }

    @Test
    fun ratingCardInTheChatSubmitsAndLocks() {
        // A human chat, as the rating card is tested for one.
        open("x-card") { it.human = true }
        val id = routes.ratingCard(chat)["id"].asString
        until("card") { rows.any { it.message_id == id } }
        val index = rows.indexOfFirst { it.message_id == id }
        activity.binding.recyclerView.scrollToPosition(index)
        settle(300)
        // A lambda, so each use looks the holder up again rather than keeping a view that may be
        // rebound.
        val card = { activity.binding.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView }
        val stars = card().findViewById<AndRatingBar>(R.id.ratingBar)
        assertFalse(stars.isIndicator)
        card().findViewById<AndRatingBar>(R.id.ratingBar_game).rating = 2f // no service stars yet: nothing sent
        // Service stars trigger the submission and carry the game stars set earlier: rating 5 and
        // game_rating 2.
        stars.rating = 5f
        until("submitted") { routes.comments.any { it["msg_id"]?.asString == id } }
        val given = routes.comments.single { it["msg_id"]?.asString == id }
        assertEquals(5, given["rating"].asInt)
        assertEquals(2, given["game_rating"].asInt)
        // isIndicator true means the stars can no longer be changed after submitting.
        until("locked") { card().findViewById<AndRatingBar>(R.id.ratingBar).isIndicator }
    }

    /** An auto-flow message from the robot, and its options' list in its row once the server gave its status. */
    private fun options(): Triple<String, AutoFlowAdapter, RecyclerView> {
        // Posts two options, Yes with node n1 and No with node n2, both under key k.
        val msgId = routes.agentSays(chat, "{\"data\":[{\"output\":[{\"value\":\"n1\",\"key\":\"k\",\"title\":\"Yes\"},{\"value\":\"n2\",\"key\":\"k\",\"title\":\"No\"}]}]}", 3)["id"].asString
        until("options") { rows.any { it.message_id == msgId } }
        val index = rows.indexOfFirst { it.message_id == msgId }
        // A lambda, so each call finds the row's option list again after scrolling.
        val list = { activity.binding.recyclerView.findViewHolderForAdapterPosition(index)?.itemView?.findViewById<RecyclerView>(R.id.rv_speech) }
        // Scrolls inside the loop because the row may have been recycled; status 1 is where both
        // options are still enabled, as the first flow test then asserts.
        until("status") {
            activity.binding.recyclerView.scrollToPosition(index)
            (list()?.adapter as? AutoFlowAdapter)?.status == 1 && list()?.findViewHolderForAdapterPosition(1) != null
        }
        return Triple(msgId, list()!!.adapter as AutoFlowAdapter, list()!!)
    }

    /**
     * The radio button of option i; the !! fails the test when that option is not laid out.
     */
    private fun option(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<android.widget.RadioButton>(R.id.rb_auto_flow_title)

    @Test
    fun chosenOptionIsSubmittedThenCheckedAndLocked() {
        open("x-flow")
        val (msgId, adapter, list) = options()
        assertTrue(option(list, 0).isEnabled && option(list, 1).isEnabled)
        option(list, 0).performClick()
        // Choosing Yes must send its node_id n1 and key k as the answer for that message.
        until("submitted") { routes.optionAnswers[msgId] == "{\"node_id\":\"n1\",\"key\":\"k\"}" }
        // Status 2 is the locked state; the adapter's webInfoBean must hold 2 as well.
        until("locked") { adapter.status == 2 }
        settle(100)
        assertTrue(adapter.data[0].checked)
        assertFalse(option(list, 0).isEnabled || option(list, 1).isEnabled)
        assertEquals(2, adapter.webInfoBean.status)
    }

    @Test
    fun optionsOfAFinishedSessionLockWithTheToast() {
        open("x-flow-end")
        val (_, adapter, list) = options()
        // Finished only after the options opened, so the refusal comes at submission.
        chat.finished = true
        option(list, 1).performClick()
        until("toast") { ShadowToast.getTextOfLatestToast() == "The conversation has ended and cannot be submitted" }
        settle(100)
        // Locked at status 2, yet the tapped No stays unchecked, because nothing was accepted.
        assertEquals(2, adapter.status)
        assertFalse(adapter.data[1].checked)
        assertFalse(option(list, 0).isEnabled || option(list, 1).isEnabled)
    }
}
