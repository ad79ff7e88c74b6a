/*
 * Serves content Uris under the authority media, so a test can hand the app a gallery-style pick
 * that reads back as a real file. add() registers the provider and appends the file and its type
 * to two static lists. The list position becomes the Uri's last segment, which query, getType and
 * openFile turn back into the position. insert, update and delete change nothing.
 */
package com.elvator.imagepicker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Test helper: the system's media provider ("media"), serving files the tests put in it. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Kept in step with types: entry n of each list belongs to the Uri ending in n. Entries are
     * only appended, so earlier Uris stay valid after later adds.
     */
    private static final List<File> files = new ArrayList<>();
    private static final List<String> types = new ArrayList<>();

    /** Registers the provider and returns a content Uri for the file, as a gallery returns it. */
    public static Uri add(File file, String mimeType) {
        // Each add registers a new provider instance, but the data lives in the static lists, so
        // every instance sees every file.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        files.add(file);
        types.add(mimeType);
        // The first file added gets a Uri ending in /file/0, the second one ending in /file/1.
        return Uri.parse("content://media/external/file/" + (files.size() - 1));
    }

    public static File writeImage(File file, Bitmap bitmap) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored and the pixels read back
            // unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int index(Uri uri) {
        // A last segment that is not a number throws NumberFormatException, and one beyond the
        // lists throws from get.
        return Integer.parseInt(uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        File file = files.get(index(uri));
        // With no projection it answers path, name and size. A requested column outside these
        // three stays null in the single row.
        if (projection == null) projection = new String[] {MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < row.length; i++) {
            if (projection[i].equals(MediaStore.MediaColumns.DATA)) row[i] = file.getAbsolutePath();
            else if (projection[i].equals(OpenableColumns.DISPLAY_NAME)) row[i] = file.getName();
            else if (projection[i].equals(OpenableColumns.SIZE)) row[i] = file.length();
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return types.get(index(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file opens read-only whatever mode is asked for.
        return ParcelFileDescriptor.open(files.get(index(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
