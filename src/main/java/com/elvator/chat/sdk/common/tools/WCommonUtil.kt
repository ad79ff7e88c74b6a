/*
 * Holds stateless helpers: log output gated by MConstant.isShowLog, MD5 hashing, the app label,
 * HTML text, the soft keyboard and edit-text watching. TAG is its only field, so calls share no
 * state.
 */
package com.elvator.chat.sdk.common.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.elvator.chat.sdk.common.bean.EditTextBean
import java.security.MessageDigest

/**
 * The chat's small helpers: logging (shown when MConstant.isShowLog or forced), text, keyboard.
 */
object WCommonUtil {
    /**
     * Debug logs go out under STAR_LOG_D and error logs under STAR_LOG_E; a null message is logged
     * as "null".
     */
    private const val TAG = "STAR_LOG_"

    fun wLog(msg: String?, t: Throwable? = null, isForce: Boolean = false) {
        if (MConstant.isShowLog || isForce) Log.d(TAG + "D", msg ?: "null", t)
    }

    /**
     * isSave also forces the output, just as isForce does.
     */
    fun wLogE(msg: String?, t: Throwable? = null, isForce: Boolean = false, isSave: Boolean = false) {
        if (MConstant.isShowLog || isForce || isSave) Log.e(TAG + "E", msg ?: "null", t)
    }

    /**
     * showAll is passed as isForce, so it prints even when logging is off.
     */
    fun String.wLog(showAll: Boolean = false) = wLog(this, null, showAll)

    /**
     * isShow is passed as isForce; isSave stays false.
     */
    fun String.wLogE(isShow: Boolean = false) = wLogE(this, null, isShow)

    /**
     * Hashes the string's UTF-8 bytes and returns 32 lowercase hex characters, two per byte.
     */
    fun md5Encrypt(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * Returns null when the label lookup throws.
     */
    fun getAppName(context: Context): String? = try {
        context.packageManager.getApplicationLabel(context.applicationInfo).toString()
    } catch (e: Exception) {
        null
    }

    fun startActivityAnimation(activity: Activity, intent: Intent) {
        activity.startActivity(intent)
        // Replaces the default transition with a fade for this start.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Shows HTML text; trim drops the trailing blank lines Html adds. The image getter draws its
     * <img> tags, the tag handler sees the tags Html leaves to it.
     */
    fun htmlToString(textView: TextView, str: String?, trim: Boolean = false, imageGetter: Html.ImageGetter? = null, tagHandler: Html.TagHandler? = null) {
        // A null string shows as empty text; legacy mode separates block elements with blank
        // lines.
        val text = Html.fromHtml(str ?: "", Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler)
        textView.text = if (trim) text.trim() else text
    }

    fun showKeyboard(view: View) {
        // The view is focused first, because the input method opens only for a focused view.
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** True when the touch falls outside the focused EditText. */
    fun isShouldHideInput(view: View, event: MotionEvent): Boolean {
        // A view that is not an EditText never asks to hide the keyboard.
        if (view !is EditText) return false
        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)
        // The edges count as inside; for example, a field at (100, 200) that is 300 wide rejects x
        // = 50 and accepts x = 400.
        return event.x < location[0] || event.x > location[0] + view.width ||
                event.y < location[1] || event.y > location[1] + view.height
    }

    /**
     * Only onTextChanged is passed on, with a null text given as "". The watcher is added and
     * never removed.
     */
    fun onTextChanged(editText: EditText, block: (EditTextBean) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                block(EditTextBean(s ?: "", start, before, count))
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * For example, "12" gives true, while "1.5" and values beyond Int's range give false.
     */
    fun isInt(str: String): Boolean = str.toIntOrNull() != null

    /** The part after the last dot of the file name, or null. */
    fun getFileSuffix(path: String?): String? =
        path?.substringAfterLast('/')?.takeIf { it.contains('.') }?.substringAfterLast('.')
}
