/*
 * Builds a maintenance dialog that cannot be closed. Its body holds a countdown line and, when
 * community_display is 1, a guide text and one clickable link line per community. update sets the
 * title and message, appends those link views and restarts a one-second CountDownTimer that writes
 * hours, minutes and seconds into timeView.
 */
package com.elvator.gamecenter.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.widget.LinearLayout
import android.widget.TextView
import com.elvator.gamecenter.domain.result.ServerStatusResult
import com.elvator.gamecenter.sdk.R

/**
 * The server of the player's role is in maintenance: its notice, the time left (counting down)
 * and, when shown, the community links. It cannot be closed.
 */
class MaintenDialog(private val activity: Activity) : AlertDialog(activity) {
    /**
     * The first child of body, so the countdown sits above any community lines that update
     * appends.
     */
    private val timeView = TextView(activity)
    private val body = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(48, 24, 48, 24)
        addView(timeView)
    }
    private var timer: CountDownTimer? = null

    init {
        // The player cannot dismiss the dialog with back or an outside touch.
        setCancelable(false)
        setView(body)
    }

    fun update(content: ServerStatusResult.StatuContent?, remainTime: Long) {
        setTitle(content?.title)
        setMessage(content?.content)
        val communities = content?.community_infos
        if (content?.community_display == 1 && communities != null) {
            body.addView(TextView(activity).apply { text = communities.guide_text })
            for (community in communities.communities) {
                body.addView(TextView(activity).apply {
                    text = community.url
                    setTextColor(activity.getColor(R.color.star_color_link))
                    setOnClickListener { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(community.url))) }
                })
            }
        }
        // Cancelling the previous timer leaves only one countdown writing to timeView.
        timer?.cancel()
        // remainTime is in seconds and is turned into milliseconds here, with one tick per second.
        timer = object : CountDownTimer(remainTime * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                // With 3725 seconds left, this shows 1, 2 and 5: 3725/3600 is 1, 3725/60 is 62 and
                // 62 % 60 is 2, and 3725 % 60 is 5.
                timeView.text = activity.getString(R.string.star_maintenRemainXX, seconds / 3600, seconds / 60 % 60, seconds % 60)
            }

            override fun onFinish() {
                // The timer may skip the tick for the last second, so the finish step writes zeros
                // explicitly.
                timeView.text = activity.getString(R.string.star_maintenRemainXX, 0L, 0L, 0L)
            }
        }.start()
    }
}
