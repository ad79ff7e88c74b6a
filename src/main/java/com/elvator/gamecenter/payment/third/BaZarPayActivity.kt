/*
 * Runs a Bazaar payment as a short-lived screen. A static entry point stores the caller's listener
 * and launches the activity with the product and order IDs. onCreate shows a blocking loading
 * dialog and connects ThirdBaZar, and once the connection succeeds the purchase starts with an
 * internal listener. That listener relays pay outcomes to the stored caller listener and then
 * finishes the activity. A setup failure reports 802 and a loading timeout reports 803.
 */
package com.elvator.gamecenter.payment.third

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elvator.gamecenter.payment.PLoadingDialog
import com.elvator.gamecenter.payment.bean.StarSkuDetail
import com.elvator.gamecenter.payment.interfaces.PayMentListener

class BaZarPayActivity : AppCompatActivity() {

    companion object {
        /**
         * Kept static because a listener cannot travel in the Intent; each startBaZarPay call
         * overwrites it, so only the latest caller gets results, and every callback here assumes
         * it has been set.
         */
        private var onPaylistener: PayMentListener? = null
        @JvmStatic
        fun startBaZarPay(
            context: Activity,
            productId: String,
            cpOrderId: String,
            dypToken: String,
            listener: PayMentListener
        ) {
            onPaylistener = listener
            val intent = Intent(context, BaZarPayActivity::class.java)
            intent.putExtra("product_id", productId)
            intent.putExtra("cp_order_id", cpOrderId)
            intent.putExtra("dypToken", dypToken)
            context.startActivity(intent)
        }
    }

    private val payListener = object : PayMentListener {
        override fun loadSkuSuccess(starSkuDetails: MutableList<StarSkuDetail>) {
            TODO("Not yet implemented")
        }

        override fun loadsubSuccess(starSkuDetails: MutableList<StarSkuDetail>) {
            TODO("Not yet implemented")
        }

        override fun loadskuFailed(code: Int, message: String) {
            TODO("Not yet implemented")
        }

        override fun loadsubFailed(code: Int, message: String) {
            TODO("Not yet implemented")
        }

        override fun paySuccess(msg: String) {
            onPaylistener!!.paySuccess(msg)
            finish()
        }

        override fun payFailed(code: Int, error: String) {
            onPaylistener!!.payFailed(code, error)
            finish()
        }

        override fun payCancel() {
            onPaylistener!!.payCancel()
            finish()
        }

        // Unlike the other relays this does not finish, so the screen stays open while the order
        // is checked.
        override fun checkOrder(json: String) {
            onPaylistener!!.checkOrder(json)
        }

        override fun payComplete(msg: String) {
            onPaylistener!!.payComplete(msg)
            finish()
        }
    }

    private var loadingDialog: PLoadingDialog? = null

    // Called when the loading dialog times out before Bazaar connects
    private val disMissListener = PLoadingDialog.DisMissListener {
        onPaylistener!!.payFailed(803, "connect bazaar timeout")
        finish()
    }

    private fun closeProgress() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reuses one dialog. It clears listeners a reused dialog may still carry and applies the
     * cancel flag to both back press and outside touches. It shows the dialog only if it is not
     * already visible. Errors are logged, not thrown.
     */
    private fun showProgress(text: CharSequence, cancelable: Boolean): Dialog? {
        try {
            if (loadingDialog == null) {
                loadingDialog = PLoadingDialog(this,disMissListener)
            } else {
                loadingDialog!!.setTitle(text)
            }
            loadingDialog!!.setOnCancelListener(null as DialogInterface.OnCancelListener?)
            loadingDialog!!.setOnDismissListener(null as DialogInterface.OnDismissListener?)
            loadingDialog!!.setOnKeyListener(null as DialogInterface.OnKeyListener?)
            loadingDialog!!.setCancelable(cancelable)
            loadingDialog!!.setCanceledOnTouchOutside(cancelable)
            if (!loadingDialog!!.isShowing) {
                loadingDialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return loadingDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showProgress("", false)
        val product_id = intent.getStringExtra("product_id")
        val cp_order_id = intent.getStringExtra("cp_order_id")
        val instance = ThirdBaZar.getInstance()
        instance?.apply {
            // Any result other than connectionSucceed is treated as Bazaar not being installed;
            // product_id and cp_order_id must be in the Intent, or the !! below throws.
            init(activityResultRegistry) { _, bazaarSetupResultCode ->
                if ("connectionSucceed" == bazaarSetupResultCode) {
                    closeProgress()
                    ThirdBaZar.getInstance()?.startPay(product_id!!, cp_order_id!!, payListener)
                } else {
                    closeProgress()
                    onPaylistener!!.payFailed(
                        802,
                        "Bazaar is not installed"
                    )
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog so it is not left attached to a destroyed window.
        closeProgress()
    }
}
