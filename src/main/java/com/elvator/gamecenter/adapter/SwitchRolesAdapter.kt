/*
 * Lists a player's roles in a RecyclerView and switches the logged-in account to the role the
 * player picks. At construction the adapter finds the row whose role_id matches currentRoleId, and
 * it never recomputes that row. When a row is bound, that row gets a disabled "current" button and
 * every other row gets an enabled "switch" button. Tapping a switch button opens a
 * PublicTipsDialog. Confirming it calls switchRoleLogin, which asks PublicVM for the switch and
 * then takes one of three outcomes: it shows a BanDialog, it stores the new login and notifies the
 * SDK listeners and the callback, or it toasts the error.
 */
package com.elvator.gamecenter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.dialog.BanDialog
import com.elvator.gamecenter.dialog.PublicTipsDialog
import com.elvator.gamecenter.domain.ErrorCode
import com.elvator.gamecenter.domain.result.BanInfo
import com.elvator.gamecenter.domain.result.Role
import com.elvator.gamecenter.page.SwitchRolesActivity
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.WCommonUtils
import com.elvator.gamecenter.utils.toast
import com.elvator.gamecenter.vm.PublicVM

class SwitchRolesAdapter(
    private val activity: SwitchRolesActivity,
    private val itemList: List<Role>,
    private val currentRoleId: String?,
    private val callback: (Boolean) -> Unit,
) :
    RecyclerView.Adapter<SwitchRolesAdapter.ViewHolder>() {
    /**
     * -1 means no row is marked as the current role. Only queryLoginRole sets this value, and only
     * init calls it.
     */
    private var currentPosition = -1

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvRoleInfo = itemView.findViewById<TextView>(R.id.tv_roleInfo)
        val rbSwitch = itemView.findViewById<RadioButton>(R.id.rb_switch)
    }

    /**
     * Runs after the constructor properties are assigned, so currentPosition is set before any row
     * is bound.
     */
    init {
        queryLoginRole()
    }

    private fun queryLoginRole() {
        // indexOfFirst gives -1 when nothing matches. Only the first matching role is marked as
        // current. A null currentRoleId matches the first role whose role_id is also null.
        currentPosition = itemList.indexOfFirst { it.role_id == currentRoleId }
    }

    /**
     * A ban is shown in place of completing the switch, so account info is left unchanged.
     */
    private fun showBanDialog(banInfo: BanInfo) {
        BanDialog(activity).apply {
            this.banInfo = banInfo
            this.canDisDialog = true
            show()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.star_item_switch_roles, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * The loading indicator is dismissed first in the response handler, so it closes on success,
     * ban and error alike.
     */
    fun switchRoleLogin(roleId: String) {
        activity.showLoading()
        PublicVM.switchRoleLogin(roleId) {
            activity.loadingDismiss()
            val gameLoginInfo = it?.`object`
            // Success needs both the server success code and a non-null object. A null response
            // goes to the error branch, and the toast then reads "null errMsg:null".
            if (it?.code == ErrorCode.Server.SUCCESS.code && gameLoginInfo != null) {
                val banLogin = gameLoginInfo.ban_info
                // A ban_info whose ban_id is null counts as no ban, and the switch goes ahead.
                if (banLogin != null && banLogin.ban_id != null) {
                    showBanDialog(banLogin)
                } else {
                    // The SDK's account info is replaced before the listeners run, so a listener
                    // that reads it sees the new role. Each listener receives the whole response.
                    GameCenterSDK.getInstance()?.accountInfo = gameLoginInfo
                    GameCenterSDK.getInstance()?.elvaTorListeners?.forEach { listener ->
                        listener?.switchRoleSuccess(it)
                    }
                    // This is the only place the callback is invoked, and it always passes true.
                    callback.invoke(true)
                }
            } else {
                toast(activity.getString(
                    R.string.star_errorCodeXX,
                    "${it?.code} errMsg:${it?.msg}"
                ), activity)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val role = itemList[position]

        WCommonUtils.fromHtml(
            holder.tvRoleInfo, activity.getString(
                R.string.star_roleInfo_xxx,
                role.role_id ?: "",
                role.server_id ?: ""
            )
        )
        // The current role's row is disabled so it cannot be switched to again. Every other row is
        // checked and enabled.
        if (currentPosition == position) {
            holder.rbSwitch.isChecked = false
            holder.rbSwitch.isEnabled = false
            holder.rbSwitch.text = holder.rbSwitch.context.getString(R.string.star_currentRole)
        } else {
            holder.rbSwitch.isChecked = true
            holder.rbSwitch.isEnabled = true
            holder.rbSwitch.text = holder.rbSwitch.context.getString(R.string.star_switch)
        }
        // The listener is set again on every bind because holders are reused, so each click acts
        // on the role of the row's current position.
        holder.rbSwitch.setOnClickListener {
            WCommonUtils.wLog("切换到该角色账号上：${role.role_id}")
            // Only the confirm code starts the switch. Cancel does nothing here, because
            // PublicTipsDialog dismisses itself.
            val dialog = PublicTipsDialog(activity) { button, _ ->
                // 2: confirm button
                if (button == 2)
                    switchRoleLogin(role.role_id!!)
            }
            dialog.show(
                activity.getString(R.string.star_confirmSwitch),
                activity.getString(R.string.star_switchRolesTips)
            )

        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }
}
