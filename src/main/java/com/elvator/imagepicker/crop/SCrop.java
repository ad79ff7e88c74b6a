/*
 * Both overloads start the crop the same way. They build the crop request from the source Uri,
 * report the picked Uri to the callback, and let the callback configure the builder. Only then do
 * they start the activity. cropConfig must run before getIntent, or its settings do not reach the
 * intent.
 */
package com.elvator.imagepicker.crop;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.elvator.imagepicker.ImagePicker;

/**
 * Starts a crop of the picked image; the result comes back to the activity's (or the fragment's)
 * onActivityResult with ImagePicker.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
 */
public class SCrop {

    public static void startCrop(Activity activity, Uri source, ImagePicker.Callback callback) {
        CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder(source);
        callback.onPickImage(source);
        callback.cropConfig(builder);
        activity.startActivityForResult(builder.getIntent(activity), ImagePicker.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    public static void startCrop(Fragment fragment, Uri source, ImagePicker.Callback callback) {
        CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder(source);
        callback.onPickImage(source);
        callback.cropConfig(builder);
        // requireContext throws while the fragment is not attached.
        fragment.startActivityForResult(builder.getIntent(fragment.requireContext()), ImagePicker.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }
}
