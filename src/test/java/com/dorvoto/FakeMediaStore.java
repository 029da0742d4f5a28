/*
 * Stands in for the device's media store during Robolectric tests. install empties the shared
 * static map, makes a fresh temporary folder and registers the provider under the "media"
 * authority. Code under test then inserts rows and writes bytes through openFile, and tests
 * inspect the map or call read to get the bytes back. The LinkedHashMap keeps insertion order, so
 * a test can take the first item. Queries, type lookups, deletes and updates do nothing.
 */
package com.dorvoto;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** The device's media store (the gallery): each inserted item is a file. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Maps each inserted content uri to its backing file. Being static, it outlives a test unless
     * install clears it, so install must run first in each test.
     */
    public static final Map<Uri, File> items = new LinkedHashMap<>();
    private static File folder;

    public static void install() throws IOException {
        items.clear();
        folder = Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** The bytes saved under that uri. */
    public static byte[] read(Uri uri) throws IOException {
        return Files.readAllBytes(items.get(uri).toPath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Arguments are evaluated before put, so the id is the old size plus one while the file
        // prefix is the old size. In an empty store, inserting "picked.jpg" gives id 1 and the
        // file "0-picked.jpg". The prefix keeps duplicate display names apart, and synchronized
        // stops two inserts from sharing an id.
        Uri item = ContentUris.withAppendedId(uri, items.size() + 1);
        items.put(item, new File(folder, items.size() + "-" + values.getAsString("_display_name")));
        return item;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // The file does not exist until something opens it for writing. parseMode("w") includes
        // create and truncate, so the first writer creates it.
        return ParcelFileDescriptor.open(items.get(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
