/*
 * Drives the picture selector from a Robolectric activity. open() starts the selector and answers
 * its permission request, and pick() answers the system picker with a file that FakeMediaStore
 * registers. The shared listener stores the chosen bean in result or the failure code in failure.
 * Both answer and pick read the next activity the selector started for a result, so the selector
 * has to be opened first. The tests cover image and video details, permission denial and partial
 * grants, a downloads document whose id is not a number, and the size limit.
 */
package com.star.sdk.picselection.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.appcompat.app.AppCompatActivity;

import com.elvator.imagepicker.FakeMediaStore;
import com.star.sdk.picselection.bean.LocalMediaBean;
import com.star.sdk.picselection.listener.PicOnResultCallbackListener;
import com.star.sdk.picselection.tools.PictureUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectionTest {

    /**
     * G and D keep the grant lists passed to open short.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;

    private AppCompatActivity activity;
    private LocalMediaBean result;
    /**
     * failure is an Integer so that null can mean no failure was reported; both result and failure
     * stay null until the listener fires.
     */
    private Integer failure;

    private final PicOnResultCallbackListener listener = new PicOnResultCallbackListener() {
        @Override
        public void onResult(LocalMediaBean bean) {
            result = bean;
        }

        @Override
        public void onFailure(int code, String msg) {
            failure = code;
        }
    };

    @Before
    public void setUp() {
        // Each test gets a fresh activity, so no permission grant or pending result carries over
        // from another test.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** As the chat opens it: picture or video, compressed; answers the permission dialog with grants. */
    private void open(PictureBuild build, int... grants) {
        // The entries of grants follow the order of request.requestedPermissions, the permissions
        // the selector asked for; the tests pass three entries.
        build.isCompression(true).setMimeType(PictureBuild.MIMETYPE_IMAGE_AND_VIDEO).build().openPhoto(listener);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        for (int i = 0; i < grants.length; i++) {
            // Only granted entries are granted in the shadow application, so a later permission
            // check agrees with the dialog's answer.
            if (grants[i] == G) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
        }
        // The extras use the keys the system's multiple-permissions result carries, under which
        // the request-permissions contract reads names and results.
        answer(new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
    }

    /** The permission dialog's answer reaches the activity the way the system hands it over. */
    private void answer(Intent result) {
        // receiveResult has to be given the intent the activity started, so the permission request
        // must be the next activity started for a result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    /** Answers the system picker with the file, as the media provider hands it out. */
    private void pick(File file, String mimeType) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("*/*", pick.intent.getType());
        // FakeMediaStore.add returns a content URI for the file, so the selector resolves the path
        // the way it would for the media provider.
        Uri uri = FakeMediaStore.add(file, mimeType);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private File image() throws IOException {
        // The bitmap's width and height differ (64 by 48), so a swap of the two would fail the
        // checks.
        return FakeMediaStore.writeImage(new File(activity.getCacheDir(), "pic.png"),
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void picksAnImage() throws Exception {
        open(PictureSelection.pictureBuild(activity), G, G, G);
        File file = image();
        pick(file, "image/png");
        assertEquals("image/png", result.getMimeType());
        assertEquals("pic.png", result.getFileName());
        assertEquals(file.getAbsolutePath(), result.getOriginalImgPath());
        assertEquals(64, result.getWidth());
        assertEquals(48, result.getHeight());
        // isCompression(true) in open makes the selector write a compressed copy; a non-empty file
        // shows that it was written.
        assertTrue(new File(result.getCompressImgPath()).length() > 0);
    }

    @Test
    public void picksAVideo() throws Exception {
        open(PictureSelection.pictureBuild(activity), G, G, G);
        File file = new File(activity.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[100]);
        }
        // The shadow retriever only knows metadata registered by path; 4200 ms is the duration the
        // bean has to report.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4200");
        pick(file, "video/mp4");
        assertEquals(file.getAbsolutePath(), result.getVideoPath());
        assertEquals(4200L, result.getDuration());
        assertTrue(result.getUri().toString().startsWith("content://media/"));
    }

    @Test
    public void deniedPermissionFailsAndPartialGrantPicks() throws Exception {
        open(PictureSelection.pictureBuild(activity), D, D, D);
        assertEquals(Integer.valueOf(PictureSelection.CODE_PERMISSION_DENIED), failure);
        // After a denial the next started activity is not the picker, which opens with
        // ACTION_OPEN_DOCUMENT.
        assertNotEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).peekNextStartedActivity().getAction());

        // the system interrupts the request: no answer (empty arrays) grants nothing
        failure = null;
        PictureSelection.pictureBuild(activity).build().openPhoto(listener);
        // A null result intent carries no names or results, so nothing is granted.
        answer(null);
        assertEquals(Integer.valueOf(PictureSelection.CODE_PERMISSION_DENIED), failure);

        // Android 14: only some photos allowed
        failure = null;
        // Granting only the third permission is still enough for the pick to go through.
        open(PictureSelection.pictureBuild(activity), D, D, G);
        pick(image(), "image/png");
        assertNull(failure);
        assertEquals(64, result.getWidth());
    }

    @Test
    public void aDownloadWithATextIdHasNoPath() {
        // the downloads provider of current Android versions names its documents "msf:<id>"
        String authority = "com.android.providers.downloads.documents";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = activity.getPackageName();
        provider.name = Downloads.class.getName();
        // Registering the provider lets the content resolver find the authority.
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(provider);
        // The PROVIDER_INTERFACE filter is what makes DocumentsContract treat URIs of this
        // authority as document URIs.
        shadowOf(activity.getPackageManager()).addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // The document id msf:31 is not a number, and getImgPath must return null for it.
        assertNull(PictureUtils.INSTANCE.getImgPath(activity, DocumentsContract.buildDocumentUri(authority, "msf:31")));
    }

    /** The system's downloads provider, as far as resolving a path asks it. */
    public static class Downloads extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * query returns null, so every lookup the resolver makes through this provider finds no
         * row.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void fileOverTheLimitFails() throws Exception {
        // The limit is counted in KB here: the 2048-byte file below is twice the limit.
        open(PictureSelection.pictureBuild(activity).setMaxImgFileSize(1), G, G, G); // 1 KB
        File file = new File(activity.getCacheDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        pick(file, "image/jpeg");
        assertEquals(Integer.valueOf(PictureSelection.CODE_FILE_TOO_LARGE), failure);
        // Over the limit, onResult is never called.
        assertNull(result);
    }
}
