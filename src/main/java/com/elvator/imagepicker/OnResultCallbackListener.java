package com.elvator.imagepicker;

import android.net.Uri;

/**
 * ImagePicker 的结果回调
 */
public interface OnResultCallbackListener {

    /**
     * @param imgBase64 裁剪后图片的 Base64
     * @param uri       裁剪后图片的 Uri
     */
    void onResult(String imgBase64, Uri uri);

    void onCancel(String msg);
}
