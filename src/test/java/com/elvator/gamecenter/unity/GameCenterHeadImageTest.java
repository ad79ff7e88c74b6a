/*
 * Drives the game's custom head-image request end to end under Robolectric. choose() sends
 * selectCustomImage, then plays the system's part in order: for a capture request it writes a red
 * 300x200 PNG where the intent asks; for any other request it registers that PNG with
 * FakeMediaStore. It then runs the crop page and passes its result back before settling the host.
 * setUp grants camera and image permissions and declares a camera, so both choices can start their
 * requests.
 */
package com.elvator.gamecenter.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.elvator.example.UnityHost;
import com.elvator.gamecenter.sdk.R;
import com.elvator.imagepicker.FakeMediaStore;
import com.elvator.imagepicker.SampleHeadActivity;
import com.elvator.imagepicker.crop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** selectCustomImage: "1" takes a photo, "2" picks from the album; Unity gets the cropped image. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterHeadImageTest {
    private UnityHost host;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its paths per authority for the process: this test's files dir differs
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // The map is static on FileProvider, so clearing it before Unity.start makes the head
        // page's output Uri resolve against this run's directories instead of a path cached by an
        // earlier test.
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        host = Unity.start();
        // Both permissions are granted up front; in SampleHeadActivityTest the camera choice
        // without CAMERA stops at a permission request instead of starting the capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * A solid colour makes every crop window look the same, so the tests here check only the
     * output size.
     */
    private static Bitmap red() {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    /** Answers the head page's request (camera or album), crops, and returns Unity's image. */
    private Bitmap choose(String type) throws Exception {
        host.run("selectCustomImage " + type + " 120 120");
        Activity head = host.top();
        assertEquals(SampleHeadActivity.class, head.getClass());
        ShadowActivity.IntentForResult ask = shadowOf(head).getNextStartedActivityForResult();
        // A capture intent brings no image back in its data: the picture goes to the EXTRA_OUTPUT
        // Uri, so the PNG is written there and the result carries null. Any other request is
        // answered as a gallery pick whose data is the content Uri FakeMediaStore hands out.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(ask.intent.getAction())) {
            try (OutputStream out = head.getContentResolver().openOutputStream((Uri) ask.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                red().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(head).receiveResult(ask.intent, Activity.RESULT_OK, null);
        } else {
            File picked = FakeMediaStore.writeImage(new File(head.getCacheDir(), "album.png"), red());
            shadowOf(head).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(FakeMediaStore.add(picked, "image/png")));
        }
        // The head page starts the crop once it has a source; the crop activity is built from that
        // intent, and its own result code and data are delivered back to the head page.
        ShadowActivity.IntentForResult cropAsk = shadowOf(head).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropAsk.intent).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        shadowOf(head).receiveResult(cropAsk.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Settling lets the head page's answer reach the host before it is read; the image arrives
        // Base64-encoded in the customHead message's data field.
        host.settle();
        byte[] image = Base64.decode(host.last("customHead").getString("data"), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    @Test
    public void cameraAndAlbumEachGiveUnityTheCroppedImage() throws Exception {
        // From the 300x200 source the camera result must be 120 wide and the album result 120
        // high, matching the requested 120x120. Messages accumulate on one host, so two choices
        // leave two customHead messages.
        Bitmap photo = choose("1");
        assertEquals(120, photo.getWidth());
        Bitmap picked = choose("2");
        assertEquals(120, picked.getHeight());
        assertEquals(2, Unity.count(host, "customHead"));
    }
}
