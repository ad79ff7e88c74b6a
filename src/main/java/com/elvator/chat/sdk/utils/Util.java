/*
 * Static helpers: an MD5 hex key, dp-to-pixel conversion, hiding the soft keyboard, and making
 * video thumbnails and saving them as JPEG files in the cache folder.
 */
package com.elvator.chat.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class Util {

    /** MD5 of the key as 32 hex digits (message ids, cache keys). */
    public static String hashKeyForDisk(String key) {
        try {
            StringBuilder sb = new StringBuilder();
            // String.valueOf hashes a null key as the text "null".
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"))) {
                // %02x keeps leading zeros, so each of the 16 digest bytes gives two digits (0x0a
                // becomes "0a"), 32 in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // The fallback is the decimal String hash, which is shorter than 32 digits and may be
            // negative.
            return String.valueOf(key.hashCode());
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 is 26.25,
        // plus 0.5 is 26.75, which casts to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Bitmap getVideoThumbnail(String path, int kind, Context context) {
        // A null path gives null without calling ThumbnailUtils.
        return path == null ? null : ThumbnailUtils.createVideoThumbnail(path, kind);
    }

    /** Saves the bitmap as JPEG in the app's cache folder; null when that fails. */
    public static File saveBitmap(String name, Bitmap bitmap, Context context) {
        File file = new File(context.getCacheDir(), name);
        // A file with the same name is overwritten. Try-with-resources closes the stream whether
        // the write succeeds or fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
