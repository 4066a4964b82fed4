package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the support library's FileProvider: serves the files under the app's files folder
 * by content URIs of its authority, read only.
 */
public class FileProvider extends ContentProvider
{
	public static Uri getUriForFile(Context context, String authority, File file)
	{
		String root = context.getFilesDir().getAbsolutePath();
		String path = file.getAbsolutePath();
		if (!path.startsWith(root + File.separator))
			throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		return new Uri.Builder().scheme("content").authority(authority).path(path.substring(root.length())).build();
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri)
	{
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
		return type == null ? "application/octet-stream" : type;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
