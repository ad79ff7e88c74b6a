package com.elvator.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.elvator.gamecenter.sdk.R;
import com.elvator.imagepicker.crop.CropImage;
import com.elvator.imagepicker.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class SampleHeadActivityTest {

    private String result;
    private Uri resultUri;
    private String cancel;

    private final OnResultListener listener = new OnResultListener() {
        @Override
        public void onResult(String imgBase64, Uri uri) {
            result = imgBase64;
            resultUri = uri;
        }

        @Override
        public void onCancel(String msg) {
            cancel = msg;
        }
    };

    /** Half red, half blue. */
    private static Bitmap redBlue(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
        }
        return bitmap;
    }

    /** What Unity's selectCustomImage does: starts the head-image page from the game's activity. */
    private Activity startHead(int width, int height, int type) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SampleHeadActivity.start(game, width, height, type, listener);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(SampleHeadActivity.class, intent).setup().get();
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Runs the crop page that the head page started and hands its result back. */
    private static CropImageActivity crop(Activity head, boolean done) {
        ShadowActivity.IntentForResult request = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(ImagePicker.CROP_IMAGE_ACTIVITY_REQUEST_CODE, request.requestCode);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        crop.findViewById(done ? R.id.crop_done : R.id.crop_cancel).performClick();
        shadowOf(head).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return crop;
    }

    private void assertHeadImage(Activity head, int width, int height) {
        assertNotNull(result);
        Bitmap out = BitmapFactory.decodeFile(resultUri.getPath());
        assertEquals(width, out.getWidth());
        assertEquals(height, out.getHeight());
        assertTrue(head.isFinishing());
    }

    @Test
    public void albumPickIsCroppedToTheRequestedSize() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        Activity head = startHead(150, 150, 1);
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        File picked = FakeMediaStore.writeImage(new File(head.getCacheDir(), "album.png"), redBlue(400, 300));
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(FakeMediaStore.add(picked, "image/png")));
        crop(head, true);
        assertHeadImage(head, 150, 150);
    }

    @Test
    public void cameraPictureIsCropped() throws Exception {
        grant(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Activity head = startHead(120, 120, 2);
        ShadowActivity.IntentForResult capture = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = head.getContentResolver().openOutputStream(output)) {
            redBlue(640, 480).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(head).receiveResult(capture.intent, Activity.RESULT_OK, null);
        crop(head, true);
        assertHeadImage(head, 120, 120);
    }

    @Test
    public void cancelOrDenialReportsOnCancel() {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        Activity head = startHead(150, 150, 1);
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(cancel);
        assertTrue(head.isFinishing());

        // camera permission refused
        cancel = null;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        head = startHead(150, 150, 2);
        ShadowActivity.PermissionsRequest request = shadowOf(head).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        head.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNotNull(cancel);
        assertNull(result);
    }

    @Test
    public void cropWindowKeepsTheAspectRatioAndStaysInsideWhenDragged() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File source = FakeMediaStore.writeImage(new File(host.getCacheDir(), "wide.png"), redBlue(400, 200));
        Intent intent = new CropImage.ActivityBuilder(Uri.fromFile(source)).setAspectRatio(1, 1).setRequestedSize(90, 60).getIntent(host);

        // the 200x200 window in the middle: red on the left, blue on the right, scaled to 90x60
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        Bitmap out = BitmapFactory.decodeFile(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath());
        assertEquals(90, out.getWidth());
        assertEquals(60, out.getHeight());
        assertEquals(Color.RED, dominant(out.getPixel(5, 30)));
        assertEquals(Color.BLUE, dominant(out.getPixel(84, 30)));

        // dragged far to the left, the window stops at the image's left edge: all red
        crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        android.view.View view = crop.findViewById(R.id.crop_image_view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -5000, 100, 0));
        crop.findViewById(R.id.crop_done).performClick();
        out = BitmapFactory.decodeFile(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath());
        assertEquals(Color.RED, dominant(out.getPixel(84, 30)));
    }

    private static int dominant(int pixel) {
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
