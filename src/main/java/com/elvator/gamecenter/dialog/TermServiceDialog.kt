package com.elvator.gamecenter.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.domain.result.MDAResponse
import com.elvator.gamecenter.event.SuEvent
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.ElvaTorUtil

/**
 * The MDA/DMA consent: shows the user and privacy protocols that openMDA stored on the SDK, keeps
 * the choice under "enable_mda" ("true"/"false") and reports it to every listener as
 * mdaResponse(1 agree / 2 refuse, step). With needSecondaryPopup a refusal is asked once more
 * (step 2) before it counts.
 */
class TermServiceDialog(private val activity: Activity) : AlertDialog(activity) {
    private var mdaResponse: MDAResponse? = null
    private var step = 1

    init {
        setCancelable(false)
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.star_mdaAgree)) { _, _ -> choose(true) }
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.star_mdaRefuse)) { _, _ ->
            if (step == 1 && GameCenterSDK.getInstance().needSecondaryPopup) {
                step = 2
                // after the button's own dismiss
                Handler(Looper.getMainLooper()).post { show() }
            } else {
                choose(false)
            }
        }
    }

    fun setMDAResponse(response: MDAResponse?) {
        mdaResponse = response
    }

    override fun show() {
        val sdk = GameCenterSDK.getInstance()
        setTitle(R.string.star_mdaTitle)
        val text = if (step == 1) activity.getString(R.string.star_mdaContentXX, sdk.userProtocol, sdk.privateProtocol)
        else activity.getString(R.string.star_mdaSecondContent)
        setMessage(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT))
        super.show()
        findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun choose(agree: Boolean) {
        ElvaTorUtil.saveDataToSharedPreferences(activity, "enable_mda", agree.toString())
        SuEvent.getInstance().setProtocolState(agree, agree, agree, agree)
        for (listener in GameCenterSDK.getInstance().elvaTorListeners) {
            listener.mdaResponse(if (agree) 1 else 2, step)
        }
        step = 1
        dismiss()
    }
}
