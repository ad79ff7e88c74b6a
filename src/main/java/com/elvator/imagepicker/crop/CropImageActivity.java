/*
 * Crop page behind CropImage. It decodes the source picture at a reduced size and upright, then
 * shows it in CropImageView with the requested aspect ratio and multi-touch setting. Done crops,
 * saves and returns RESULT_OK, and Cancel returns RESULT_CANCELED. Any exception in decoding or
 * saving returns the error code with the exception attached, which CropImage.getActivityResult
 * reads back.
 */
package com.elvator.imagepicker.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import com.elvator.gamecenter.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪页面：显示 CropImage.ActivityBuilder 给的图片和裁剪框，确认后把框内图片按要求的宽高保存成 JPEG，
 * 以 file Uri 返回；失败时返回 CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE。
 */
public class CropImageActivity extends Activity {

    /** Pictures are decoded no larger than this on their longer side. */
    private static final int MAX_DECODE_SIZE = 2048;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        cropImageView = findViewById(R.id.crop_image_view);
        Intent intent = getIntent();
        Bitmap bitmap;
        try {
            // A missing or unreadable source throws here and ends the page with the error result
            // before any view is set up.
            bitmap = decode((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        cropImageView.setMultiTouchEnabled(intent.getBooleanExtra(CropImage.EXTRA_MULTI_TOUCH, false));
        // Both aspect values default to 0 when the builder set none.
        cropImageView.setImageBitmap(bitmap, intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));
        findViewById(R.id.crop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.crop_done).setOnClickListener(v -> crop());
    }

    private void crop() {
        Intent intent = getIntent();
        try {
            Bitmap cropped = cropImageView.getCroppedImage(intent.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0),
                    intent.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0));
            // The timestamp in the name keeps one crop from overwriting an earlier one in the
            // cache directory.
            File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + "_CROP.jpg");
            // try-with-resources closes the stream before the result is set, so the file is
            // complete when the caller opens it.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // compress reports failure by returning false, not by throwing, so that case is
                // turned into an exception for the error path.
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("compress failed");
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file)));
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception e) {
        // The exception travels as a Serializable extra, which CropImage.getActivityResult casts
        // back.
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        finish();
    }

    /** Decodes the picture, turned upright by its EXIF orientation. */
    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // The sample size doubles until the longer side fits. For a 5000x3000 picture: 5000/1=5000
        // and 5000/2=2500 are too big, but 5000/4=1250 fits, so inSampleSize is 4 and the decode
        // is about 1250x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        // Each pass reopens the stream, since a content stream read to its end cannot be rewound.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // If the bounds pass found nothing, the loop never ran, and this check is where a
        // non-image fails.
        if (bitmap == null) throw new IOException("not an image: " + source);
        int degrees;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // The orientation comes from a third stream; without it a photo stored sideways would
            // show rotated.
            degrees = new ExifInterface(in).getRotationDegrees();
        }
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotated bitmap swaps width and height for 90 and 270 degrees, and the true filter
        // smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
