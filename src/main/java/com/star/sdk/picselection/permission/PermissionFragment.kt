/*
 * Runs runtime-permission requests and activity-for-result launches through a headless fragment
 * that init attaches to an activity or parent fragment under the tag "permission".
 * requestPermission asks only for permissions not yet granted and remembers them and the request
 * code. onRequestPermissionsResult then turns the grant results into one listener call,
 * onAllPermissionOk or onPermissionDenied. startActivityForResult stores one callback that
 * onActivityResult later receives. Both entry points return without acting until the fragment is
 * attached, since they check mActivity and isAdded.
 */
package com.star.sdk.picselection.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.star.sdk.picselection.listener.PicOnActivityResult
import com.star.sdk.picselection.pic.PictureSelection
import com.star.sdk.picselection.tools.WCommonUtil

class PermissionFragment : Fragment() {

    companion object {
        private const val fragmentTag = "permission"
        /**
         * Each overload builds a new instance and adds it with no view. commit() only schedules
         * the transaction, so calls made on the returned fragment before the host runs pending
         * transactions find isAdded false and return early.
         */
        fun init(
            activity: AppCompatActivity,
            listener: CheckRequestPermissionsListener? = null,
        ): PermissionFragment {
            val permissionFragment = PermissionFragment()
            permissionFragment.listener = listener
            activity.supportFragmentManager.beginTransaction()
                .add(permissionFragment, fragmentTag).commit()
            return permissionFragment
        }

        /**
         * Uses the parent fragment's child manager, so this fragment lives and dies with that
         * fragment rather than with the activity.
         */
        fun init(
            fragment: Fragment,
            listener: CheckRequestPermissionsListener? = null,
        ): PermissionFragment {
            val permissionFragment = PermissionFragment()
            permissionFragment.listener = listener
            fragment.childFragmentManager.beginTransaction().add(permissionFragment, fragmentTag).commit()
            return permissionFragment
        }

        fun init(
            fragment: FragmentActivity,
            listener: CheckRequestPermissionsListener? = null,
        ): PermissionFragment {
            val permissionFragment = PermissionFragment()
            permissionFragment.listener = listener
            fragment.supportFragmentManager.beginTransaction().add(permissionFragment, fragmentTag).commit()
            return permissionFragment
        }
    }

    private var onActivityResult: PicOnActivityResult? = null
    private var mActivity: Activity? = null
    private var listener: CheckRequestPermissionsListener? = null
    /**
     * Shared with onRequestPermissionsResult: only results carrying the code last passed to
     * requestPermission are handled. It is 1000 unless a caller supplies another.
     */
    private var requestPermissionCode = 1000
    /**
     * Holds only the permissions that were missing at request time, not the full array the caller
     * passed.
     */
    private var applyPermission: Array<out String>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, its listener and its stored request state across configuration
        // changes instead of recreating the fragment.
        retainInstance = true
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        WCommonUtil.wLog("收到权限回调通知>>requestCode:${requestCode}\npermissions:$permissions\ngrantResults:$grantResults")
        //权限回调
        if (requestCode == requestPermissionCode) {
            // Collects the denied permissions; if it stays empty, every asked permission was
            // granted.
            val list = arrayListOf<String>()
            // grantResults shares indexes with permissions. Empty arrays mean the request was
            // interrupted: every permission asked for is reported as denied.
            if (permissions.isEmpty()) applyPermission?.let { list.addAll(it) }
            permissions.forEachIndexed { index, permission ->
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission)
                    WCommonUtil.wLog(permissions[index] + "----Fragment 权限被拒绝")
                }
            }
            if (list.size == 0) {
                //申请的权限全部允许
                listener?.onAllPermissionOk(applyPermission)
            } else {
                // Android 14 版本以下 全部拒绝和允许部分权限，都是返回
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    listener?.onPermissionDenied(list.toTypedArray())
                } else {
                    //Android 14 版本特殊处理
                    if (PictureSelection.REQUEST_CODE_PERMISSION == requestCode) {
                        list.firstOrNull {
                            it == Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        }?.let {
                            listener?.onPermissionDenied(
                                list.toTypedArray()
                            )
                        } ?: run {
                            //有允许部分权限，走到这儿来的
                            listener?.onAllPermissionOk(applyPermission)
                        }
                    } else {
                        listener?.onPermissionDenied(list.toTypedArray())
                    }
                }
            }
        }
    }


    /**
     * requestCode:权限编码
     * permission:需要申请的权限
     */
    fun requestPermission(
        permission: Array<out String>,
        requestCode: Int = requestPermissionCode,
        listener: CheckRequestPermissionsListener? = null,
    ) {
        if (mActivity == null || !isAdded) {
            return
        }
        // Replaces the listener given to init; calling this without one leaves no listener.
        this.listener = listener
        requestPermissionCode = requestCode

        // Example: asking for CAMERA and RECORD_AUDIO with CAMERA already granted requests only
        // RECORD_AUDIO, and a later onAllPermissionOk receives just that one.
        val applyPermission = arrayListOf<String>()
        permission.forEach {
            if (ContextCompat.checkSelfPermission(requireActivity(), it) != PackageManager.PERMISSION_GRANTED) {
                applyPermission.add(
                    it
                )
            }
        }
        //申请权限
        if (applyPermission.isNotEmpty()) {
            this.applyPermission = applyPermission.toTypedArray()
            requestPermissions(this.applyPermission!!, requestPermissionCode)
        } else {
            // Nothing is missing, so the listener is called at once with the caller's full array
            // and no system dialog appears.
            listener?.onAllPermissionOk(
                permission
            )
        }
    }

    /**
     * 通过Activity的Fragment去打开其他Activity
     */
    @Throws(Exception::class)
    fun startActivityForResult(
        intent: Intent,
        requestCode: Int,
        callback: PicOnActivityResult?,
    ) {
        if (mActivity == null || !isAdded) {
            return
        }
        // Only one callback is kept: a later launch replaces it, and onActivityResult forwards
        // every result to it whatever the request code.
        onActivityResult = callback
        try {
            startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            WCommonUtil.wLog("启动失败 startActivityForResult：$e")
            // Logs and rethrows the failure wrapped, so callers still see a launch failure such as
            // no activity matching the intent.
            throw Exception(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WCommonUtil.wLog("Fragment 回调 onActivityResult>>>requestCode:$requestCode>>>resultCode:$resultCode\ndata:$data")
        onActivityResult?.onActivityResult(requestCode, resultCode, data)
    }

}
