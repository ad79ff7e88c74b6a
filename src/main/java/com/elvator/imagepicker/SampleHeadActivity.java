/*
 * start stores the caller's listener in a static field and launches this activity with the size
 * and source as extras. onCreate copies that listener and builds an ImagePicker with the size,
 * defaulting to 150 by 150. It then opens the camera for type 2 or the gallery otherwise. The
 * picker depends on this activity forwarding activity results and permission results. Either
 * picker outcome reaches the copied listener, and then the activity finishes.
 */
package com.elvator.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 自定义头像：无界面的透明页面，从相册或相机取图、裁剪成要求的宽高，结果交给 OnResultListener。
 */
public class SampleHeadActivity extends Activity {

    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_CAMERA = 2;

    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_TYPE = "type";

    /**
     * Only the latest request is answered: a new start replaces the listener of an earlier one.
     */
    private static OnResultListener resultListener;

    private ImagePicker imagePicker;

    /**
     * @param type 1 相册 2 相机
     */
    public static void start(Activity activity, int width, int height, int type, OnResultListener listener) {
        resultListener = listener;
        Intent intent = new Intent(activity, SampleHeadActivity.class);
        intent.putExtra(KEY_WIDTH, width);
        intent.putExtra(KEY_HEIGHT, height);
        intent.putExtra(KEY_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copying the static field here ties this instance to the request that launched it, even
        // if a later start replaces the field.
        final OnResultListener listener = resultListener;
        Intent intent = getIntent();
        imagePicker = new ImagePicker(this, intent.getIntExtra(KEY_WIDTH, 150), intent.getIntExtra(KEY_HEIGHT, 150),
                new OnResultCallbackListener() {
                    @Override
                    public void onResult(String imgBase64, Uri uri) {
                        if (listener != null) listener.onResult(imgBase64, uri);
                        // finish runs after the callback, so the transparent page closes whatever
                        // the outcome.
                        finish();
                    }

                    @Override
                    public void onCancel(String msg) {
                        if (listener != null) listener.onCancel(msg);
                        finish();
                    }
                });
        // Any type other than 2, including a missing extra, picks the gallery.
        if (intent.getIntExtra(KEY_TYPE, TYPE_ALBUM) == TYPE_CAMERA) {
            imagePicker.captureImage();
        } else {
            imagePicker.pickFromGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker sees the results of what it launched only through this call; without it the
        // listener would never be called.
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are forwarded too, so the picker can go on, for example to the
        // camera, once access is granted.
        imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
