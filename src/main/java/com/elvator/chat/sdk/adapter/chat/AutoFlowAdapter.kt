/*
 * Shows each option of a robot's automatic-flow question as a radio button and submits the chosen
 * one for message msgId. Clicking a checked option calls submitData, which posts through
 * chatViewModel and, on code 20000, marks the item, sets status to 2, writes the adapter's list
 * back into webInfoBean and saves it to IMDataBase. The shared status field drives convert: only
 * status 1 leaves unchosen options clickable.
 */
package com.elvator.chat.sdk.adapter.chat

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.WebContentDataOutput
import com.elvator.chat.sdk.bean.WebInfoBean
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.databinding.StarItemAutoFlowBinding
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.vm.ChatViewModel

//机器人自动流程问答 adapter
class AutoFlowAdapter(
    private val chatViewModel: ChatViewModel?,
     val msgId: String,
     var webInfoBean: WebInfoBean,
    var status:Int?=null//消息的状态
) : BaseQuickAdapter<WebContentDataOutput, BaseDataBindingHolder<StarItemAutoFlowBinding>>(
    R.layout.star_item_auto_flow,
    null
) {

    /**
     * 提交自动流程的input参数
     */
    private fun submitData(item:WebContentDataOutput){
        // For value "n1" and key "k" this builds {"node_id":"n1","key":"k"}.
        val submitData = "{\"node_id\":\"${item.value}\",\"key\":\"${item.key}\"}"
        chatViewModel?.submitMsgView(msgId,submitData){
            when (it) {
                20000 -> {
                    item.checked = true
                    status = 2
                    webInfoBean.status=status
                    // Puts this adapter's whole current list into the first data entry's output,
                    // so the stored content carries the checked flag set above.
                    webInfoBean.webContentBean?.data?.get(0)?.output = data
                    // Persists the rebuilt content under msgId so the chosen option still shows
                    // after the message is reloaded.
                    IMDataBase.getInstance(context).updateMsgContent(msgId, webInfoBean.newWebContentStr)
                    notifyDataSetChanged()
                }
                // On 180450 status also becomes 2, disabling every option, but the item stays
                // unchecked and nothing is saved to the database.
                180450 -> {
                    status = 2
                    webInfoBean.status=status//此处结束当前消息的状态 下次不再重试
                    item.checked = false
                    notifyDataSetChanged()
                    toast(resId = R.string.star_customerFinishedNotSbmit,context)
                }
            }
        }
    }

    override fun convert(
        holder: BaseDataBindingHolder<StarItemAutoFlowBinding>,
        item: WebContentDataOutput
    ) {
        holder.dataBinding?.run {
            //显示文本
            model = item
            rbAutoFlowTitle.run {
                setOnClickListener {
                    // Submits only when the button is checked after the click.
                    if (rbAutoFlowTitle.isChecked){
                        //提交数据 刷新列表
                        submitData(item)
                    }
                }
                if (item.checked) {//如果已经选中过了
                    this.isEnabled = false
                    this.setTextColor(ContextCompat.getColor(this.context, R.color.star_217DFF))
                    this.setBackgroundResource(R.drawable.star_bord_217dff_white_2dp)
                } else if (status == 1) {//如果未选中并且此时页面状态可点击
                    this.isEnabled = true
                    this.setTextColor(ContextCompat.getColor(this.context, R.color.black))
                    this.setBackgroundResource(R.drawable.star_shape_eef5ff_2dp)
                }else{
                    this.isEnabled = false
                    this.setTextColor(ContextCompat.getColor(this.context, R.color.star_606266))
                    this.setBackgroundResource(R.drawable.star_shape_eef0f3_2dp)
                }
            }
        }
    }
}
