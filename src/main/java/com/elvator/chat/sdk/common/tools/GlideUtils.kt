/*
 * Wraps Glide so that images load into plain ImageViews, into ImageLoadView (an image with a
 * progress bar), and into images inside Html text. A URL containing ".gif" loads as an animated
 * GIF with no placeholder or corner rounding. Any other URL gets a placeholder, an error image, a
 * quarter-size thumbnail, fit-center scaling and, when dpf > 0, rounded corners. Every load first
 * passes its URL through dealWithHttps, and the ImageView requests use DiskCacheStrategy.ALL.
 */
package com.elvator.chat.sdk.common.tools

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.view.ImageLoadView
import com.elvator.chat.sdk.utils.Util

/**
 * describe: 图片加载封装
 */
@SuppressLint("CheckResult")
object GlideUtils {

    /**
     * Builds the target for non-GIF ImageLoadView loads: it shows the progress bar when the
     * request starts, hides it on success or failure, and logs imgUrl on failure.
     */
    private fun getImageViewTarget(
        imgLoadView: ImageLoadView,
        imgUrl: String? = null
    ): ImageViewTarget<Drawable> {

        return object : ImageViewTarget<Drawable>(imgLoadView.imageView) {
            /**
             * Left empty because the loaded drawable is set by hand in onResourceReady, while the
             * base class still shows placeholder and error drawables through its own setDrawable.
             */
            override fun setResource(resource: Drawable?) {

            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                WCommonUtil.run { "加载图片失败  imgUrl:$imgUrl".wLogE() }
                imgLoadView.setProgressBarVisibility(View.GONE)
            }


            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                imgLoadView.setProgressBarVisibility(View.VISIBLE)
            }

            override fun onResourceReady(
                resource: Drawable, transition: Transition<in Drawable>?
            ) {
                // Super only runs the base bookkeeping here, because setResource is empty, so the
                // drawable has to be set explicitly two lines below.
                super.onResourceReady(resource, transition)
                imgLoadView.setProgressBarVisibility(View.GONE)
                imgLoadView.imageView.setImageDrawable(resource)
            }
        }
    }

    /**
     * Returns its input unchanged, null included.
     */
    fun dealWithHttps(url: String?): String? {
        return url
    }

    /**
     * A null placeholder becomes resource id 0, which Glide treats as no placeholder; a null
     * errorDrawable falls back to the default error image.
     */
    fun ImageView.imgLoad(
        url: String?,
        dpf: Float = 0f,
        @DrawableRes drawable: Int? = R.mipmap.star_default_head,
        errorDrawable: Int? = R.mipmap.star_ic_img_error
    ) {
        // A null or empty URL returns before any request starts, so the view keeps whatever it
        // showed before.
        if (TextUtils.isEmpty(url)) return

        val handledUrl = dealWithHttps(url)
        // This is a substring match anywhere in the URL, so "a.gif?w=100" also takes the GIF
        // branch.
        if (handledUrl?.contains(".gif") == true) {
            Glide.with(this).asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.25f)
                .load(handledUrl)
                .error(errorDrawable ?: R.mipmap.star_ic_img_error)
                .into(this)
        } else {

            //设置圆角
            val transformed: RequestOptions = if (dpf > 0) RequestOptions().transform(
                FitCenter(), RoundedCorners(
                    Util.dp2px(context, dpf)
                )
            ) else RequestOptions()
            // When dpf > 0, apply(transformed) replaces the earlier fitCenter with FitCenter
            // followed by RoundedCorners, so the corners are cut after scaling; when dpf <= 0 the
            // options are empty and change nothing.
            Glide.with(this).load(handledUrl)
                .placeholder(drawable ?: 0)
                .error(errorDrawable ?: R.mipmap.star_ic_img_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.25f)
                .fitCenter()
                .apply(transformed)
                .into(this)
        }
    }

    /**
     * Always uses the default error image. Only the non-GIF branch goes through
     * getImageViewTarget, so a GIF load never changes the progress bar.
     */
    fun ImageLoadView.imgLoad(
        url: String?,
        dpf: Float = 0f,
        @DrawableRes drawable: Int? = R.mipmap.star_default_head
    ) {
        if (TextUtils.isEmpty(url)) return

        val handledUrl = dealWithHttps(url)
        if (handledUrl?.contains(".gif") == true) {
            WCommonUtil.run { "动图：$handledUrl".wLogE() }
            Glide.with(this).asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.25f)
                .load(handledUrl)
                .error(R.mipmap.star_ic_img_error)
                .into(imageView)
        } else {
            //设置圆角
            val transformed: RequestOptions = if (dpf > 0) RequestOptions().transform(
                FitCenter(), RoundedCorners(
                    Util.dp2px(context, dpf)
                )
            ) else RequestOptions()
            // handledUrl is passed to the target so that a failure log names the URL that failed.
            Glide.with(this).load(handledUrl)
                .placeholder(drawable ?: 0)
                .error(R.mipmap.star_ic_img_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.25f)
                .fitCenter()
                .apply(transformed)
                .into(getImageViewTarget(this, handledUrl))
        }
    }


    /**
     * An Html image getter for this text view: each <img> is drawn empty until Glide has loaded
     * its picture (or the error image), no wider than maxWidth, and the text is then laid out again.
     */
    fun TextView.htmlImageGetter(maxWidth: Int) = Html.ImageGetter { source ->
        val drawable = LevelListDrawable()
        // The LevelListDrawable is returned at once with no levels and zero bounds, so it draws
        // nothing until show fills it in.
        Glide.with(this).load(dealWithHttps(source)).error(R.mipmap.star_ic_img_error)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = show(resource)

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    errorDrawable?.let { show(it) }
                }

                // Nothing is released here, so once a picture is shown it stays in the
                // LevelListDrawable.
                override fun onLoadCleared(placeholder: Drawable?) {}

                private fun show(picture: Drawable) {
                    // The picture is only ever shrunk: with maxWidth 600, a 1200x800 picture gives
                    // scale 0.5 and bounds of 600x400, and a 300-wide picture keeps scale 1. The
                    // divisor is at least 1.
                    val scale = minOf(1f, maxWidth.toFloat() / maxOf(picture.intrinsicWidth, 1))
                    drawable.addLevel(1, 1, picture)
                    drawable.setBounds(0, 0, (picture.intrinsicWidth * scale).toInt(), (picture.intrinsicHeight * scale).toInt())
                    drawable.level = 1
                    // Reassigning the same text makes the TextView lay it out again, so the new
                    // bounds of the placeholder drawable take effect.
                    text = text
                }
            })
        drawable
    }

    /**
     * Non-extension entry point that forwards to ImageView.imgLoad, which keeps its default error
     * image.
     */
    fun load(
        context: Context,
        imgView: ImageView,
        imgUrl: String?,
        dpf: Float = 0f,
        @DrawableRes drawable: Int? = R.mipmap.star_default_head
    ) {
        imgView.imgLoad(imgUrl, dpf, drawable)
    }

}
