/*
 * Copies three bundled PNG images into the device's public Pictures folder and registers this
 * class as the content provider for the media store authority, so the app's image queries list
 * those files. Call install before anything queries images. Each query lists the folder again and
 * builds one row per file, filling only the requested columns. Writes, deletes and type lookups do
 * nothing.
 */
package apphost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;

/**
 * The device's pictures: a few small PNG files in its Pictures folder, and the media store ("media"
 * authority) that lists them as images, as the system's media provider would.
 */
public class Gallery extends ContentProvider {
    private static final String[] PICTURES = {"red.png", "green.png", "blue.png"};

    /** Puts the pictures on the device and registers the media store that lists them. */
    public static void install() {
        File folder = folder();
        folder.mkdirs();
        for (String name : PICTURES) {
            // Resources are read from the "gallery" folder beside this class; REPLACE_EXISTING
            // lets install run again over files left by an earlier run.
            try (InputStream in = Gallery.class.getResourceAsStream("gallery/" + name)) {
                Files.copy(in, new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Registers the provider only after the files exist, so the first query already sees all
        // of them.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
    }

    private static File folder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    @Override
    public boolean onCreate() {
        // There is no state to prepare, and true reports that the provider loaded.
        return true;
    }

    /** The images (any other media kind is empty), with the columns asked for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        File[] files = folder().listFiles();
        // A URI without "/images/" in its path, or a missing or unreadable folder (listFiles gives
        // null), returns an empty cursor that still has the requested columns.
        if (!uri.getPath().contains("/images/") || files == null) {
            return cursor;
        }
        for (int i = 0; i < files.length; i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    // Ids are listing position plus one, so the third file listed gets id 3; ids
                    // follow listFiles order.
                    case MediaStore.Images.Media._ID: row[c] = i + 1; break;
                    case MediaStore.Images.Media.DATA: row[c] = files[i].getPath(); break;
                    case MediaStore.Images.Media.DISPLAY_NAME: row[c] = files[i].getName(); break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = folder().getName(); break;
                    case MediaStore.Images.Media.MIME_TYPE: row[c] = "image/png"; break;
                    // Converts milliseconds to seconds, e.g. 1500 ms gives 1.
                    case MediaStore.Images.Media.DATE_ADDED: row[c] = files[i].lastModified() / 1000; break;
                    case MediaStore.Images.Media.SIZE: row[c] = files[i].length(); break;
                    // Any column not handled above gets 0, not null.
                    default: row[c] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
