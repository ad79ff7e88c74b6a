/*
 * Binds FAQ items into rows: the title comes from the overridable title(), and a tap starts
 * FaqDetailsActivity with faqType 1, the item's category and id, and the current isShowCustomer
 * flag.
 */
package com.elvator.chat.sdk.adapter.faq

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.faq.FaqDetailsActivity
import com.elvator.chat.sdk.bean.FaqItem
import com.elvator.chat.sdk.databinding.StarItemFaqBinding

/** FAQ rows (title and arrow); a tap opens the article. */
open class FaqAdapter : BaseQuickAdapter<FaqItem, BaseDataBindingHolder<StarItemFaqBinding>>(R.layout.star_item_faq) {
    /**
     * This is read when a row is tapped, so a change applies without rebinding.
     */
    var isShowCustomer = false

    override fun convert(holder: BaseDataBindingHolder<StarItemFaqBinding>, item: FaqItem) {
        holder.dataBinding?.run {
            tvTitle.text = title(item)
            root.setOnClickListener {
                FaqDetailsActivity.start(categoryId = item.category_id, faqId = item.id, faqType = 1, showCustomerPage = isShowCustomer)
            }
        }
    }

    /**
     * Subclasses override this to style the title; here a null title shows empty.
     */
    protected open fun title(item: FaqItem): CharSequence = item.title ?: ""
}
