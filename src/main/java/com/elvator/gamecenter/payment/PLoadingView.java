/*
 * A compound LinearLayout that shows either a progress spinner or a status image, plus a line of
 * text. showLoading shows the spinner and hides the image, while showFail and showSuccess both do
 * the reverse. The two states therefore look the same unless the caller also changes the text.
 */
package com.elvator.gamecenter.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.star.payment.R;

public class PLoadingView extends LinearLayout {

    private Context context;
    private ProgressBar progressBar;
    private ImageView iv;
    private TextView tv;

    public PLoadingView(Context context) {
        this(context, null);
    }

    public PLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this view, and
        // findViewById on this can reach iv and tv.
        View view = LayoutInflater.from(this.context).inflate(R.layout.pay_sdk_loading_view, this, true);
        progressBar = view.findViewById(R.id.progressBar);
        iv = findViewById(R.id.iv);
        tv = findViewById(R.id.tv);
    }

    public void setText(String text) {
        tv.setText(text);
    }

    public void showFail() {
        iv.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void showLoading() {
        iv.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showSuccess() {
        iv.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }
}
