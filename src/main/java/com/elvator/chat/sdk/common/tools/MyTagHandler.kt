/*
 * Html.TagHandler that turns images at the end of the parsed text into clickable spans. When
 * handleTag sees an img tag, it reads the ImageSpan covering the last character, records its
 * source in imgUrls and places a ClickableImage over that character. Each click reports the
 * image's index and URL to the optional listener.
 */
package com.elvator.chat.sdk.common.tools

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import com.elvator.chat.sdk.common.listener.ImgClickBackListener
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE
import java.util.Locale
import org.xml.sax.XMLReader

class MyTagHandler(private val listener: ImgClickBackListener? = null) : Html.TagHandler {

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if ("img" == tag.lowercase(Locale.getDefault())) {
            // 获取长度
            val len: Int = output.length
            // 获取图片地址
            val images: Array<ImageSpan> = output.getSpans(
                len - 1, len,
                ImageSpan::class.java
            )
            val imageURL = images[0].source
            // The URL's index in this list is the position given to the span, so the first image
            // is 0 and the next is 1.
            imgUrls.add(imageURL)
            // 使图片可点击并监听点击事件
            output.setSpan(ClickableImage(imgUrls.size - 1), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

    }

    private val imgUrls = ArrayList<String>()

    /**
     * Keeps only the index and reads the URL from the outer list when clicked.
     */
    private inner class ClickableImage(private val position: Int) : ClickableSpan() {

        override fun onClick(widget: View) {
            "查看大图：${imgUrls[position]}".wLogE()
            listener?.onImgClickBackListener(position, imgUrls[position])

        }
    }
}
