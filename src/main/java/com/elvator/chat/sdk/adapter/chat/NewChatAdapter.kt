/*
 * Shows chat messages in a multi-type list: types 0 and 2 use the text layout, and type 4 uses the
 * rating-card layout, with convert sending type 4 to convertComment. Per-message results that come
 * back later from the server are kept in three maps keyed by message_id: likes, comments and
 * flows. Each ChatViewModel callback fills its map and then calls notifyItemChanged, so the next
 * bind reads the stored value instead of asking again. Row taps and long presses are reported
 * through one PublicCallback with codes 1, 2 and 3. initAdapter registers the layouts, so it has
 * to run before any row is created.
 */
package com.elvator.chat.sdk.adapter.chat

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.PopupMenu
import androidx.databinding.DataBindingUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.bean.GuessYouBean
import com.elvator.chat.sdk.bean.MsgContentBean
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.bean.WebContentBean
import com.elvator.chat.sdk.bean.WebInfoBean
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.control.ChatControl
import com.elvator.chat.sdk.dialog.MsgDetailsDialog
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.databinding.StarItemMsgServiceCommentBinding
import com.elvator.chat.sdk.databinding.StarItemMsgTxtBinding
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.vm.ChatViewModel

/**
 * The chat's message list. Every row is a star_item_msg_txt: tv_content the text (with the quoted
 * text above it; a media message's pictures drawn), tv_otherType the sender's name or the send
 * state. Transfer notices (item_type 2) and special messages (4) are centred. Tapping a failed own
 * message re-edits it (callback 1), a long press quotes (2) or recalls an own message within
 * msgMaxOperationTime, tapping a quote jumps to the quoted message (3).
 */
class NewChatAdapter(private val activity: Activity, private val viewModel: ChatViewModel) :
    BaseMultiItemQuickAdapter<Message, BaseViewHolder>() {

    /**
     * Receives back(1, item) to re-edit a message, back(2, item) to quote it, and back(3,
     * reply_msg) to jump to the quoted message; when it is null, taps do nothing.
     */
    private var listener: PublicCallback? = null
    private var robotHead: String? = null
    private var robotName: String? = null
    private var fullWindow = false
    /**
     * At most one menu is kept here, so closePop can dismiss it and showMenu can replace it.
     */
    private var popup: PopupMenu? = null
    /**
     * Holds 1 (liked) or 2 (disliked) for each message the server confirmed. It only affects the
     * label of received messages and lasts as long as the adapter.
     */
    private val likes = HashMap<String?, Int>()
    /**
     * A missing entry makes convertComment fetch the rating again; an entry locks the card once
     * its rating is above 0.
     */
    private val comments = HashMap<String?, MsgContentBean>()
    /**
     * The first put for a message id starts the single status request for that message; later
     * binds reuse the stored bean and its chosen options.
     */
    private val flows = HashMap<String?, WebInfoBean>()

    fun initAdapter() {
        addItemType(0, R.layout.star_item_msg_txt)
        addItemType(2, R.layout.star_item_msg_txt)
        addItemType(4, R.layout.star_item_msg_service_comment)
    }

    fun setListener(listener: PublicCallback) {
        this.listener = listener
    }

    /**
     * Rebinds every row, because robotName appears in the label of every received message.
     */
    fun setRobotAvatarAndNickName(head: String?, name: String?) {
        robotHead = head
        robotName = name
        notifyDataSetChanged()
    }

    /**
     * A row whose non-null message_id matches is replaced in place, searching from the end; a
     * message with a null id is always appended. The non-null check keeps two id-less messages
     * from matching each other.
     */
    fun addDataMsg(message: Message) {
        ChatControl().formattingData(message)
        val index = data.indexOfLast { it.message_id != null && it.message_id == message.message_id }
        if (index == -1) addData(message) else {
            data[index] = message
            notifyItemChanged(index)
        }
    }

    fun closePop() {
        popup?.dismiss()
        popup = null
    }

    fun onConfigurationChanged(shouldFullWindow: Boolean) {
        fullWindow = shouldFullWindow
        notifyDataSetChanged()
    }

    /**
     * A null sender counts as self only when the self flag is set.
     */
    private fun isSelf(item: Message) = item.self || (item.sender != null && item.sender == MConstant.cusResultBean?.session_id)

    override fun convert(holder: BaseViewHolder, item: Message) {
        if (item.itemType == 4) return convertComment(holder, item)
        // Reuses the binding already attached to a recycled view and binds one only on first use.
        val binding = DataBindingUtil.getBinding(holder.itemView) ?: StarItemMsgTxtBinding.bind(holder.itemView)
        val self = isSelf(item)
        binding.layoutRoot.gravity = when {
            item.itemType != 0 -> Gravity.CENTER_HORIZONTAL
            self -> Gravity.END
            else -> Gravity.START
        }
        // A recalled message shows the star_msgRecalled text in place of its content and skips the
        // quote, speech and robot-option handling below.
        val recalled = item.msg_type == 16
        val quote = item.reply_msg?.contentTxt
        // Rich content (contentType 2) is drawn with half the screen width as its limit;
        // everything else goes through HTML with trailing blank lines trimmed.
        if (!recalled && item.contentType == 2) ChatControl(activity).richText(binding.tvContent, item, ScreenUtils.getScreenWidth(activity) / 2)
        else WCommonUtil.htmlToString(binding.tvContent, if (recalled) activity.getString(R.string.star_msgRecalled) else item.content, true)
        // Puts the quote in corner brackets above the text; for example, quote "hi" and text "ok"
        // give 「hi」, a line break, then ok.
        if (!recalled && quote != null) binding.tvContent.text = "「$quote」\n${binding.tvContent.text}"
        // msg_type 18 shows the SpeechItem's name, or the raw content when it is not JSON or has
        // no name.
        if (!recalled && item.msg_type == 18) binding.tvContent.text = json(item.content, SpeechItem::class.java)?.name ?: item.content
        // a robot's suggested questions: tapping one sends it as a speech message
        val guess = if (recalled || self) null else json(item.content, GuessYouBean::class.java)?.takeIf { !it.guess_you_want_item.isNullOrEmpty() }
        // rv_speech serves both the suggestion list and the flow options. Its visibility is reset
        // on every bind because recycled rows keep their old state.
        val speech = holder.getView<RecyclerView>(R.id.rv_speech)
        speech.visibility = if (guess == null) View.GONE else View.VISIBLE
        if (guess != null) {
            binding.tvContent.text = guess.title ?: ""
            // A recycled list keeps its layout manager, so one is set only when it is missing.
            if (speech.layoutManager == null) speech.layoutManager = LinearLayoutManager(activity)
            speech.adapter = RobotSpeechAdapter().apply {
                setList(guess.guess_you_want_item)
                setOnItemClickListener { _, _, position -> viewModel.liveDataSpeech.value = getItem(position) }
            }
        }
        // a robot's auto-flow options: open to choice while the server gives the message status 1;
        // the message's options and status are kept, so a choice outlives the row's rebinding
        val flow = flows[item.message_id] ?: (if (recalled || self || guess != null) null else json(item.content, WebContentBean::class.java))
            ?.takeIf { !it.data?.firstOrNull()?.output.isNullOrEmpty() }?.let { WebInfoBean(null, it) }
        if (flow != null) {
            // Only the first put returns null, so the status is requested once per message id. If
            // the server lists no status for the message, it becomes 2, which means the choice is
            // closed.
            if (flows.put(item.message_id, flow) == null) viewModel.getMsgViewConfigInfo(listOf(item.message_id ?: "")) { list ->
                flow.status = list?.firstOrNull { it.msg_id == item.message_id }?.status ?: 2
                notifyItemChanged(data.indexOf(item))
            }
            // Clears the text so the raw option JSON is not shown above the options.
            binding.tvContent.text = ""
            speech.visibility = View.VISIBLE
            if (speech.layoutManager == null) speech.layoutManager = LinearLayoutManager(activity)
            speech.adapter = AutoFlowAdapter(viewModel, item.message_id ?: "", flow, flow.status)
                .apply { setList(flow.webContentBean?.data?.firstOrNull()?.output) }
        }
        // Example: a received message whose likes entry is 1 reads "<robotName> <liked>". Own
        // messages show the send state instead, and centred rows and recalled messages show
        // nothing.
        binding.tvOtherType.text = when {
            recalled || item.itemType != 0 -> ""
            !self && likes[item.message_id] == 1 -> "${robotName ?: ""} ${activity.getString(R.string.star_liked)}"
            !self && likes[item.message_id] == 2 -> "${robotName ?: ""} ${activity.getString(R.string.star_disliked)}"
            !self -> robotName ?: ""
            item.msg_status == Constants.SEND_MESSAGE_LOADING || item.msg_status == Constants.SEND_MESSAGE_TO_BE_SENT -> activity.getString(R.string.star_msgSending)
            item.msg_status == Constants.SEND_MESSAGE_FAILED -> activity.getString(R.string.star_msgFailed)
            // Either msg_status 8 or a positive read_num counts as read.
            item.msg_status == 8 || item.read_num > 0 -> activity.getString(R.string.star_msgRead)
            else -> activity.getString(R.string.star_msgSent)
        }
        // An empty label takes no space, as on centred rows and recalled messages.
        binding.tvOtherType.visibility = if (binding.tvOtherType.text.isEmpty()) View.GONE else View.VISIBLE
        // Listeners are set again on every bind, so each closure holds the item the recycled row
        // shows now.
        binding.tvContent.setOnClickListener {
            when {
                self && (recalled || item.msg_status == Constants.SEND_MESSAGE_FAILED) -> listener?.back(1, item)
                !recalled && item.reply_msg != null -> listener?.back(3, item.reply_msg)
            }
        }
        // Only normal type-0 rows that are not recalled get the menu. Returning true uses up the
        // press, so the click listener does not also run.
        binding.tvContent.setOnLongClickListener { view ->
            if (recalled || item.itemType != 0) return@setOnLongClickListener false
            showMenu(view, item, self)
            true
        }
    }

    /**
     * The in-chat rating card: the score already given (locked), or stars that submit the rating
     * (service and game) as soon as the player sets one.
     */
    private fun convertComment(holder: BaseViewHolder, item: Message) {
        // Type-4 rows use the comment binding, reused in the same way as in convert.
        val card = DataBindingUtil.getBinding(holder.itemView) ?: StarItemMsgServiceCommentBinding.bind(holder.itemView)
        val info = comments[item.message_id]
        // A null result stores nothing, so the next bind asks again.
        if (info == null) viewModel.getCommentInfo(CommentRequestBean(msg_id = item.message_id, chat_id = item.chatId)) {
            if (it != null) {
                comments[item.message_id] = it
                notifyItemChanged(data.indexOf(item))
            }
        }
        // A rating above 0 turns both bars into indicators, so the score can no longer be changed.
        val given = (info?.rating ?: 0) > 0
        for (bar in listOf(card.ratingBar, card.ratingBarGame)) {
            // The listener is cleared first, so setting the stored rating here cannot start a
            // submission.
            bar.setOnRatingChangeListener(null)
            bar.rating = ((if (bar == card.ratingBar) info?.rating else info?.game_rating) ?: 0).toFloat()
            bar.setIsIndicator(given)
            // A change on either bar submits both, but only once the service bar has at least one
            // star; for example, rating the game first with the service bar at 0 sends nothing.
            bar.setOnRatingChangeListener { _, _, _ -> if (card.ratingBar.rating >= 1) submitComment(item, card) }
        }
    }

    private fun submitComment(item: Message, card: StarItemMsgServiceCommentBinding) {
        // Fractions are truncated, so 3.5 stars are sent as 3.
        val rating = card.ratingBar.rating.toInt()
        val game = card.ratingBarGame.rating.toInt()
        viewModel.submitComment(CommentRequestBean(item.message_id, null, null, rating, item.chatId, game)) { code, msg ->
            if (code == 20000) {
                comments[item.message_id] = MsgContentBean(rating, game)
                notifyItemChanged(data.indexOf(item))
            } else (if (code == 180418) activity.getString(R.string.str_unsupportedEvaluation) else msg)?.toast()
        }
    }

    /**
     * Gson is tried only when the content starts with "{" after leading whitespace; plain text
     * such as "hello" gives null, and so does any parse error.
     */
    private fun <T> json(content: String?, type: Class<T>): T? =
        if (content?.trimStart()?.startsWith("{") != true) null else runCatching { MConstant.gson.fromJson(content, type) }.getOrNull()

    private fun showMenu(view: View, item: Message, self: Boolean) {
        // Closes any earlier menu so only one stays open.
        closePop()
        val menu = PopupMenu(activity, view)
        menu.menu.add(0, 2, 0, R.string.star_quote)
        // The current time is divided by 1000 before sendTime is subtracted; for example,
        // 1,000,500,000 / 1000 − 1,000,400 gives 100, and recall is offered only while this is at
        // most msgMaxOperationTime.
        val age = MConstant.getCurrentUtcTime() / 1000 - item.sendTime
        if (self && item.msg_status == Constants.SEND_MESSAGE_SUCCESS && age <= MConstant.msgMaxOperationTime) {
            menu.menu.add(0, 16, 1, R.string.star_recall)
        }
        menu.menu.add(0, 20, 2, R.string.star_msgDetails)
        if (!self) {
            menu.menu.add(0, 21, 3, R.string.star_like)
            menu.menu.add(0, 22, 4, R.string.star_dislike)
        }
        menu.setOnMenuItemClickListener {
            when (it.itemId) {
                2 -> listener?.back(2, item)
                16 -> recall(item)
                20 -> MsgDetailsDialog(activity, ChatControl(activity)).builder().show(item)
                else -> like(item, it.itemId - 20)
            }
            true
        }
        popup = menu
        menu.show()
    }

    /** Like (1) or dislike (2) of an answer; the row shows what the server took. */
    private fun like(item: Message, type: Int) {
        viewModel.msgLikeOrStepOn(item.chatId, item.message_id, null, null, type) {
            // Any other result from the server leaves the label as it was.
            if (it == 1 || it == 2) {
                likes[item.message_id] = it
                notifyItemChanged(data.indexOf(item))
            }
        }
    }

    /** Recall (Type 16): the row turns recalled when the server acknowledges it. */
    fun recall(item: Message) {
        val socketUtil = SocketUtil.getInstance(activity)
        // The message is stored under its id before the frame is sent, so the acknowledgement can
        // find it even if it arrives at once.
        socketUtil.withdrawMsgMap[item.message_id] = item
        socketUtil.sendMessage(MsgInfoBean().getMsgWithdraw(item))
    }
}
