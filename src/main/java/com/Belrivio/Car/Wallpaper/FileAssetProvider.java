/*
 * A content provider that serves files from the app's assets. It takes the URI path without its
 * leading slash as the asset name and opens it through AssetManager.openFd, which only works for
 * assets stored uncompressed. Every URI is reported as image/jpeg. query returns a single-row
 * cursor that describes the file. Writes do nothing, so delete and update report zero rows.
 */
package com.Belrivio.Car.Wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    private static String getOpenErrorMessage(Uri uri) {
        // The error text is built from a string resource through the application instance, with
        // the URI filled in.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        this.assetManager = this.getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // A URI whose path is /images/a.jpg opens the asset images/a.jpg.
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        } else {
            try {
                return this.assetManager.openFd(path);
            } catch (IOException e) {
                // Any I/O failure is turned into FileNotFoundException, the type this method is
                // allowed to throw.
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * The MIME filter and options are ignored, and this resolves the same way as openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        } else {
            try {
                return this.assetManager.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath().substring(1);
        // A length of 0 covers both an asset that cannot be opened and an empty one.
        long length = 0L;
        if (path != null) {
            try {
                AssetFileDescriptor descriptor = this.assetManager.openFd(path);
                if (descriptor != null) {
                    length = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                        // the length is already known, a failed close is ignored
                    }
                }
            } catch (IOException e) {
                // an asset that cannot be opened keeps the zero length and is listed without a size
            }
        }

        // The size column is only reported when the asset length is known
        String[] columns;
        if (length == 0L) {
            columns = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            columns = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }

        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row;
        if (length == 0L) {
            // The last path segment is used for both the display name and the _data column.
            row = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            row = new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()};
        }

        cursor.addRow(row);
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
