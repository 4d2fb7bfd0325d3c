/*
 * Stand-in for the device's media store (the "media" provider) as a device with legacy external storage has it,
 * which the app's manifest asks for (requestLegacyExternalStorage); Robolectric's own media store is the scoped
 * one, which refuses a file's path (_data). A file is entered by its path, or, given none (a picture the app writes
 * itself), gets one under Pictures/ that openFile opens. The rows are kept, oldest first; the n-th is id n.
 * The start command and the tests register it for the "media" authority.
 */
package com.lormedex.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LegacyMediaStore extends ContentProvider {

    public final List<ContentValues> rows = Collections.synchronizedList(new ArrayList<>());

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            row.put(MediaStore.MediaColumns.DATA,
                    new File(pictures, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.DATA));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Always null, where the platform's media store returns a Cursor, so inserted rows cannot
        // be queried.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and returns 0, unlike the platform's, which deletes matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Likewise changes no row.
        return 0;
    }
}
