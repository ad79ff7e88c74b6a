/*
 * Tests the head-image picker pages directly, without the game host. Each test supplies what the
 * system would: permissions and the camera feature through shadows, pick or capture results
 * through receiveResult, and source images written to the cache directory. The listener stores the
 * last image and cancel message, so a non-null field shows which callback ran. Crop checks use a
 * half-red, half-blue source and classify output pixels with dominant(), so a pixel's colour shows
 * which part of the source the crop window covered.
 */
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

@RunWith(RobolectricTestRunner.class)
public class SampleHeadActivityTest {

    private String result;
    private String cancel;

    /**
     * Each test gets a new instance, so result and cancel start null and are set only by a
     * callback during that test.
     */
    private final OnResultListener listener = new OnResultListener() {
        @Override
        public void onResult(String imgBase64, Uri uri) {
            result = imgBase64;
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
            // Columns with x below width/2 are red: for width 400, columns 0 to 199 are red and
            // 200 to 399 blue.
            for (int y = 0; y < height; y++) bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
        }
        return bitmap;
    }

    /** What Unity's selectCustomImage does: starts the head-image page from the game's activity. */
    private Activity startHead(int width, int height, int type) {
        // A plain activity plays the game. The intent it is asked to start is taken from its
        // shadow, and the real SampleHeadActivity is built from it through its full lifecycle.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SampleHeadActivity.start(game, width, height, type, listener);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(SampleHeadActivity.class, intent).setup().get();
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void cancelOrDenialReportsOnCancel() {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        // With READ_MEDIA_IMAGES granted, the album type goes straight to a pick request;
        // cancelling it reports onCancel and finishes the page.
        Activity head = startHead(150, 150, SampleHeadActivity.TYPE_ALBUM);
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(cancel);
        assertTrue(head.isFinishing());

        // camera permission refused
        cancel = null;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // CAMERA was never granted in this test, so the camera type first asks for it; denying it
        // is answered through onCancel with no image.
        head = startHead(150, 150, SampleHeadActivity.TYPE_CAMERA);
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
        // The 1:1 ratio sets the window's shape and 90x60 the output's, so the output is 90x60
        // even though the window is square.
        Intent intent = new CropImage.ActivityBuilder(Uri.fromFile(source)).setAspectRatio(1, 1).setRequestedSize(90, 60).getIntent(host);

        // the 200x200 window in the middle: red on the left, blue on the right, scaled to 90x60
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        Bitmap out = BitmapFactory.decodeFile(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath());
        assertEquals(90, out.getWidth());
        assertEquals(60, out.getHeight());
        // The centred window keeps source columns 100 to 299, about 2.2 source pixels per output
        // pixel. Output x 5 maps near source x 111, which is red; output x 84 maps near x 287,
        // which is blue.
        assertEquals(Color.RED, dominant(out.getPixel(5, 30)));
        assertEquals(Color.BLUE, dominant(out.getPixel(84, 30)));

        // dragged far to the left, the window stops at the image's left edge: all red
        crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        android.view.View view = crop.findViewById(R.id.crop_image_view);
        long t = SystemClock.uptimeMillis();
        // A press at view point (100, 100) and a single move to x -5000 push the window far past
        // the left edge.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -5000, 100, 0));
        crop.findViewById(R.id.crop_done).performClick();
        out = BitmapFactory.decodeFile(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri().getPath());
        // Clamped, the window covers source columns 0 to 199, so the right-hand pixel that was
        // blue is now red.
        assertEquals(Color.RED, dominant(out.getPixel(84, 30)));
    }

    @Test
    public void pickerBuiltFromAFragmentGetsTheCroppedImage() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        ImagePicker picker = new ImagePicker(page, 90, 90, listener);
        // Idling runs whatever the fragment transaction and the picker queued on the main thread
        // before the pick starts.
        shadowOf(Looper.getMainLooper()).idle();
        picker.pickFromGallery();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        File picked = FakeMediaStore.writeImage(new File(host.getCacheDir(), "picked.png"), redBlue(200, 200));
        // A fragment's result request goes through its host activity, so both results are
        // delivered on the host's shadow. This pick returns a file Uri, not a FakeMediaStore
        // content Uri.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the crop's result reaches the picker through its fragment, as the pick's did
        ShadowActivity.IntentForResult cropAsk = shadowOf(host).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropAsk.intent).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        shadowOf(host).receiveResult(cropAsk.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertNotNull(result);
    }

    private static int dominant(int pixel) {
        // Scaling blends neighbouring pixels, so a pixel is classed by its stronger channel rather
        // than by exact colour; equal channels count as blue.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
