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
import com.elvator.chat.sdk.bean.MsgInfoBean
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.databinding.StarItemMsgTxtBinding
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.vm.ChatViewModel

/**
 * The chat's message list. Every row is a star_item_msg_txt: tv_content the text (with the quoted
 * text above it), tv_otherType the sender's name or the send state. Transfer notices (item_type 2)
 * and special messages (4) are centred. Tapping a failed own message re-edits it (callback 1), a
 * long press quotes (2) or recalls an own message within msgMaxOperationTime, tapping a quote
 * jumps to the quoted message (3).
 */
class NewChatAdapter(private val activity: Activity, private val dialogOptions: ChatViewModel) :
    BaseMultiItemQuickAdapter<Message, BaseViewHolder>() {

    private var listener: PublicCallback? = null
    private var robotHead: String? = null
    private var robotName: String? = null
    private var fullWindow = false
    private var popup: PopupMenu? = null

    fun initAdapter() {
        addItemType(0, R.layout.star_item_msg_txt)
        addItemType(2, R.layout.star_item_msg_txt)
        addItemType(4, R.layout.star_item_msg_txt)
    }

    fun setListener(listener: PublicCallback) {
        this.listener = listener
    }

    fun setRobotAvatarAndNickName(head: String?, name: String?) {
        robotHead = head
        robotName = name
        notifyDataSetChanged()
    }

    fun addDataMsg(message: Message) {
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

    private fun isSelf(item: Message) = item.self || (item.sender != null && item.sender == MConstant.cusResultBean?.session_id)

    override fun convert(holder: BaseViewHolder, item: Message) {
        val binding = DataBindingUtil.getBinding(holder.itemView) ?: StarItemMsgTxtBinding.bind(holder.itemView)
        val self = isSelf(item)
        binding.layoutRoot.gravity = when {
            item.itemType != 0 -> Gravity.CENTER_HORIZONTAL
            self -> Gravity.END
            else -> Gravity.START
        }
        val recalled = item.msg_type == 16
        val quote = item.reply_msg?.contentTxt
        WCommonUtil.htmlToString(binding.tvContent, if (recalled) activity.getString(R.string.star_msgRecalled) else item.content, true)
        if (!recalled && quote != null) binding.tvContent.text = "「$quote」\n${binding.tvContent.text}"
        binding.tvOtherType.text = when {
            recalled || item.itemType != 0 -> ""
            !self -> robotName ?: ""
            item.msg_status == Constants.SEND_MESSAGE_LOADING || item.msg_status == Constants.SEND_MESSAGE_TO_BE_SENT -> activity.getString(R.string.star_msgSending)
            item.msg_status == Constants.SEND_MESSAGE_FAILED -> activity.getString(R.string.star_msgFailed)
            item.msg_status == 8 || item.read_num > 0 -> activity.getString(R.string.star_msgRead)
            else -> activity.getString(R.string.star_msgSent)
        }
        binding.tvOtherType.visibility = if (binding.tvOtherType.text.isEmpty()) View.GONE else View.VISIBLE
        binding.tvContent.setOnClickListener {
            when {
                self && (recalled || item.msg_status == Constants.SEND_MESSAGE_FAILED) -> listener?.back(1, item)
                !recalled && item.reply_msg != null -> listener?.back(3, item.reply_msg)
            }
        }
        binding.tvContent.setOnLongClickListener { view ->
            if (recalled || item.itemType != 0) return@setOnLongClickListener false
            showMenu(view, item, self)
            true
        }
    }

    private fun showMenu(view: View, item: Message, self: Boolean) {
        closePop()
        val menu = PopupMenu(activity, view)
        menu.menu.add(0, 2, 0, R.string.star_quote)
        val age = MConstant.getCurrentUtcTime() / 1000 - item.sendTime
        if (self && item.msg_status == Constants.SEND_MESSAGE_SUCCESS && age <= MConstant.msgMaxOperationTime) {
            menu.menu.add(0, 16, 1, R.string.star_recall)
        }
        menu.setOnMenuItemClickListener {
            if (it.itemId == 2) listener?.back(2, item) else recall(item)
            true
        }
        popup = menu
        menu.show()
    }

    /** Recall (Type 16): the row turns recalled when the server acknowledges it. */
    fun recall(item: Message) {
        val socketUtil = SocketUtil.getInstance(activity)
        socketUtil.withdrawMsgMap[item.message_id] = item
        socketUtil.sendMessage(MsgInfoBean().getMsgWithdraw(item))
    }
}
