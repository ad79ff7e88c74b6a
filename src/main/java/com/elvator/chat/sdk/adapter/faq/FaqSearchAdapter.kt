/*
 * Reuses the FAQ rows but overrides the title so that every case-insensitive match of searchKey is
 * coloured.
 */
package com.elvator.chat.sdk.adapter.faq

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.elvator.chat.sdk.bean.FaqItem

/** Search results: the searched words are highlighted in each title. */
class FaqSearchAdapter : FaqAdapter() {
    var faqListBean: MutableList<FaqItem>? = null
    var searchKey: String = ""

    override fun title(item: FaqItem): CharSequence {
        val title = SpannableString(item.title ?: "")
        // An empty key returns early; with it, indexOf would match at the same index forever and
        // the loop would never end.
        if (searchKey.isEmpty()) return title
        var index = title.indexOf(searchKey, ignoreCase = true)
        while (index >= 0) {
            title.setSpan(ForegroundColorSpan(Color.parseColor("#217DFF")), index, index + searchKey.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after the end of the last match, so matches never overlap; for
            // example, "aa" in "aaa" is coloured once, at 0–2.
            index = title.indexOf(searchKey, index + searchKey.length, ignoreCase = true)
        }
        return title
    }
}
