/*
 * Acts as a fragment with no view that ImagePicker adds to a fragment manager so it can launch
 * activities and request permissions. Its activity and permission results are passed to the
 * ImagePicker set by setImagePicker.
 */
package com.elvator.imagepicker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionFragment extends Fragment {
    private ImagePicker imagePicker;

    /**
     * Every request code is passed on, and handleActivityResult ignores the codes it does not
     * know.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ImagePicker", "Fragment 回调 onActivityResult>>>requestCode:" + requestCode + ">>>resultCode:" + resultCode + "\ndata:" + data);

        if (imagePicker != null) imagePicker.handleActivityResult(requestCode, resultCode, data);//回调给外部传进来的本对象
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes keeps the imagePicker reference alive.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("PermissionFragment", "收到权限回调通知>>requestCode:" + requestCode + "\npermissions:" + permissions + "\ngrantResults:" + grantResults);
        if (imagePicker != null) imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 请求权限
     *
     * @param permission 需要请求的权限
     * @param code       权限code
     */
    public void requestPermission(String permission, int code) {
        // Requests only when not yet granted; otherwise nothing happens and no callback follows.
        if (ContextCompat.checkSelfPermission(getActivity(), permission)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, code);
        }
    }

    public void setImagePicker(ImagePicker imagePicker) {
        this.imagePicker = imagePicker;
    }
}
