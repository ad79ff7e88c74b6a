/*
 * A full-screen progress dialog that closes itself 30 seconds after it is shown. show starts a
 * CountDownTimer whose onFinish, if the dialog is still visible, notifies the optional
 * DisMissListener and then calls dismiss. dismiss cancels and clears that timer, so closing early
 * stops the countdown. Layout and window size are applied in onCreate through init.
 */
package com.elvator.gamecenter.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

import com.star.payment.R;

public class PLoadingDialog extends ProgressDialog {

    private DisMissListener disMissListener;
    public interface DisMissListener {
        void dismiss();
    }
    private CountDownTimer countDownTimer;

    public PLoadingDialog(Context context) {
        super(context, R.style.pay_dialog_style);
    }

    public PLoadingDialog(Context context, int themeResId) {
        super(context);
    }

    /**
     * The listener is called only on the automatic 30 second close, not when dismiss is called
     * directly.
     */
    public PLoadingDialog(Context context, DisMissListener disMissListener) {
        super(context, R.style.pay_dialog_style);
        this.disMissListener = disMissListener;
    }

    /**
     * Back press cancels the dialog but a touch outside does not. MATCH_PARENT width and height
     * make the window cover the screen.
     */
    private void init(Context context) {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_loading_layout);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        try {
            // Cancelling here means a dialog closed by hand never reaches onFinish later.
            if (countDownTimer != null)
                countDownTimer.cancel();
            countDownTimer = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(getContext());
    }

    @Override
    public void show() {
        super.show();
        try {
            // 30秒后自动关闭
            countDownTimer = new CountDownTimer(30 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (isShowing()) {
                        if (disMissListener != null)
                            disMissListener.dismiss();
                        dismiss();
                    }
                }
            };
            countDownTimer.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
