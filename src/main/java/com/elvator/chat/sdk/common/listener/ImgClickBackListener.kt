/*
 * Reports a tap on the image at position, with its url.
 */
package com.elvator.chat.sdk.common.listener

interface ImgClickBackListener {
    fun onImgClickBackListener(position: Int, url: String?)
}
