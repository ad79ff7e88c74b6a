/*
 * Screen that lists the account's roles and lets the user create a new one. At creation it
 * registers a listener with GameCenterSDK. It then fills the list from the cached account info, or
 * from PublicVM.getBindInfo when the cache holds no roles. Tapping the build-role text shows the
 * loading dialog and asks the SDK to create a role. The listener's createRole callback hides the
 * dialog, then closes the screen on success or toasts the error code. The listener is removed in
 * onDestroy.
 */
package com.elvator.gamecenter.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.adapter.SwitchRolesAdapter
import com.elvator.gamecenter.domain.BaseResponse
import com.elvator.gamecenter.domain.ErrorCode
import com.elvator.gamecenter.domain.result.Role
import com.elvator.gamecenter.listener.StarAccountListener
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.toast
import com.elvator.gamecenter.utils.WCommonUtils
import com.elvator.gamecenter.vm.PublicVM
import com.elvator.gamecenter.widget.StarTopBar

class SwitchRolesActivity : BaseActivity() {

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recyclerView)
    }

    private var adapter: SwitchRolesAdapter? = null

    private val txtBuildRole by lazy {
        findViewById<TextView>(R.id.txt_build_role)
    }

    companion object {
        /**
         * Launches through WCommonUtils' animated start, with FLAG_ACTIVITY_NEW_TASK.
         */
        fun start(activity: Activity) {
            WCommonUtils.startActivityAnimation(
                activity,
                Intent(activity, SwitchRolesActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WCommonUtils.setEnterTransition(this)
        setContentView(R.layout.star_act_switch_roles)
        initView()
    }

    private fun initView() {
        // Registered before any role request, so that the createRole reply reaches this screen.
        GameCenterSDK.getInstance().setElvaTorListener(listener)
        findViewById<StarTopBar>(R.id.topBar).setActivity(this)
        txtBuildRole.setOnClickListener {
            createNewRoles()
        }
        initData()
    }

    private fun createNewRoles(){
        showLoading()
        GameCenterSDK.getInstance().createRole(GameCenterSDK.getInstance().language)
    }

    private fun initData() {
        val roles = GameCenterSDK.getInstance().accountInfo.role_infos
        // A missing or empty cached list falls back to a fetch; if that fetch returns null, the
        // list stays unbound.
        if (roles != null && roles.size > 0) {
            bindData(roles)
        } else {
            PublicVM.getBindInfo {
                bindData(it?.role_infos)
            }
        }
    }

    private fun bindData(roleInfoList: ArrayList<Role>?) {
        if (roleInfoList == null) return
        // The role whose is_latest equals 1 goes to the adapter as the active role; if none
        // matches, null is passed. The adapter's callback closes this screen.
        val activeRole: Role? = roleInfoList.find { it.is_latest == 1 }
        adapter = SwitchRolesAdapter(this, roleInfoList, activeRole?.role_id) {
            finish()
        }
        recyclerView.adapter = adapter
    }

    //消息监听
    private val listener = object : StarAccountListener {
        override fun createRole(baseResponse: BaseResponse<*>?) {
            super.createRole(baseResponse)
            loadingDismiss()
            if (baseResponse != null && baseResponse.code == ErrorCode.Server.SUCCESS.code) {
                toast(R.string.star_successfulOperation)
                finish()
            } else {
                // A null response fills the error placeholder with an empty string instead of a
                // code.
                val codeMsg = getString(R.string.star_gc_operationFailed_tips,baseResponse?.code?:"")
                toast(codeMsg)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        GameCenterSDK.getInstance().removeElvaTorListener(listener)
    }

}
