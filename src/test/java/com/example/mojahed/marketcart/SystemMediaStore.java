package com.example.mojahed.marketcart;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Test stand-in for the phone's MediaStore provider ("media" authority), which Robolectric lacks:
 * each picture is a file in the cache folder named by the uri's last segment, and its row holds
 * that file's path in the DATA column.
 */
public class SystemMediaStore extends ContentProvider {

    File file(Uri uri) {
        return new File(getContext().getCacheDir(), uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are not kept; the new uri ends in a new name, so writing to it makes a new
        // cache file.
        return uri.buildUpon().appendPath("picture" + System.nanoTime() + ".jpg").build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns "r", "w" and the like into open flags; reading a file that is not there
        // throws FileNotFoundException.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // Always one row with the file path, whatever projection or selection is asked for.
        cursor.addRow(new Object[]{file(uri).getPath()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Reports one changed row and stores nothing.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // 1 only if the file existed and was deleted.
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
