/*
 * Shows the bundled photo assets in a swipeable pager and lets the user toggle captions, share a
 * photo or set it as wallpaper. `PhotoPagerAdapter` builds one `PhotoViewerFragment` per entry of
 * the photo file array, taking the title and caption from parallel arrays at the same index.
 * `captionState` is shared by every page: it is restored from the saved bundle, flipped from the
 * options menu and pushed into live fragments through `refreshFragment` and the adapter's weak
 * references. Wallpaper requests pass `ensureStoragePermission` first, then either stream the
 * asset into `WallpaperManager` or save a copy to Pictures and open a "Set as" chooser. Sharing
 * copies the asset into private storage and hands out a provider Uri. `onCreate` registers the
 * wallpaper receiver that `onDestroy` unregisters.
 */
package com.Belrivio.Car.Wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery173115_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Registered in `onCreate` for `ACTION_WALLPAPER_CHANGED`. It toasts only when this activity
	 * set the wallpaper directly, then clears the flag, so later changes made elsewhere stay
	 * silent.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if(wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
	// This static Gate is shared by all instances of this Activity class.
	private static AndromoActivity.Gate gate = new AndromoActivity.Gate();
	
	int pendingIndex = -1;
	/**
	 * When true, `onCreate` opens the page given by the `"index_position"` intent extra.
	 */
	private boolean restoreIndex = true;
	/**
	 * Fixed when the activity is constructed; when false, the wallpaper menu items are not offered
	 * and both wallpaper paths return at once.
	 */
	private boolean wallpaperEnabled = ! DeviceSupport.isWallpaperRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	/**
	 * Set just before a direct `setStream`, reset if that throws `IOException`, and cleared by the
	 * receiver after its toast.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Caption visibility for all pages; it starts as `captionsEnabled` and is overwritten from
	 * `"CaptionState"` when a saved bundle exists.
	 */
	private boolean captionState = captionsEnabled;
	/**
	 * Created in `onCreate` before the adapter is set, and handed to each fragment that `getItem`
	 * makes.
	 */
	private BitmapLoader helper = null;

	/**
	 * State pager adapter that also keeps a weak reference to each instantiated page, so the
	 * caption toggle can reach live fragments without keeping destroyed ones alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Position to fragment. `destroyItem` clears a reference but leaves its entry in the map,
		 * so `get()` on a stored reference can return null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs =
				new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if(ref != null)
				ref.clear();
		}

		@Override
		public final int getCount() {
			// The page count is the length of the file array; the title and caption arrays are
			// read at the same positions, so they must be at least this long.
			return Gallery173115_Content.this.getResources().getStringArray(
				R.array.Gallery173115_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources resources = Gallery173115_Content.this.getResources();
			PhotoViewerFragment photoViewer = null;
			// Returns null when the resources or any of the three arrays are missing.
			if(resources == null) return photoViewer;
			String[] photoFiles = resources.getStringArray(R.array.Gallery173115_photo_files);
			String[] photoTitles = resources.getStringArray(R.array.Gallery173115_photo_titles);
			String[] photoCaptions = resources.getStringArray(R.array.Gallery173115_photo_captions);
			if (photoFiles == null) return photoViewer;
			if (photoTitles == null) return photoViewer;
			if (photoCaptions == null) return photoViewer;
			// For example, the entry `"a.jpg"` becomes `"Gallery173115/gallery_0/a.jpg"`, the same
			// path `getPhotoPath` builds. The caption state is copied into the fragment when it is
			// created.
			photoViewer = PhotoViewerFragment.newInstance("Gallery173115/gallery_0/" + photoFiles[position],
							photoTitles[position], photoCaptions[position], captionState, helper);
			return photoViewer;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment it already holds for this position, or calls
			// `getItem` to make one; `refreshFragment` relies on this to fetch the live page.
			Object fragment = super.instantiateItem(container, position);
			if(fragment != null)
			{
				PhotoViewerFragment photoViewer = (PhotoViewerFragment) fragment;

				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if(ref != null)
					ref.clear();

				// Any older reference for this position is cleared first, then replaced.
				fragmentRefs.put(position, new WeakReference<Fragment>(photoViewer));
			}
			return fragment;
		}
	}

	private Uri saveToPictures(int index, boolean isWallpaper)
	{
		String photoFile = getPhotoPath(index);
		if (photoFile == "") return null;
		Uri fileUri = Uri.parse(photoFile);
		if (fileUri == null) return null;
		String fileName = fileUri.getLastPathSegment();
		// The extension keeps its dot, for example `".png"`.
		String extension = fileName.substring(fileName.lastIndexOf("."));
		if(isWallpaper){
			if(fileName == null || "".equals(fileName))
			{
				fileName = "wallpaper";
				extension = ".jpg";
			}
			else
			{
				extension = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			}
		}
		else
		{
			if(fileName == null || "".equals(fileName))
			{
				fileName = "image";
				extension = ".jpg";
			}
		}
		File outputDir = null;
		// From API 8 the public Pictures directory is asked for; earlier builds assemble the same
		// path under the external storage root.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					, File.separator +"Old Car Wallpaper");
		else
		outputDir = new File(
				Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +"Old Car Wallpaper");
		// Creates the folder so that the output file can be opened.
		if(!outputDir.exists()) outputDir.mkdirs();
		String file = outputDir.getAbsolutePath();
		if(file != null) file = uniqueFileName(file, fileName, extension);

		Uri uri = null;
		File output = null;
		if(file != null) uri = Uri.parse(file);
		if(uri != null) output = new File(uri.getPath());
		if(output != null){
			try {
				copyStream(getResources().getAssets().openFd(photoFile), output);
				// Scanning adds the file to MediaStore, where `findMediaUri` looks it up.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				this.sendBroadcast(mediaScanIntent);
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is removed, so it is not offered as wallpaper.
				output.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}

		return uri;
	}

	/**
	 * Queries for or inserts the MediaStore Uri for the file. Be sure to use
	 * the returned Uri.
	 * @return a content-scheme Uri for the image, or null
	 */
	private static Uri findMediaUri(Context context, File file) {
		// Looks for a MediaStore row whose `DATA` column equals the absolute path. If none exists
		// and the file is present, it inserts a row.
		String filePath = file.getAbsolutePath();
		Cursor contentResolverCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		Uri mediaStoreUri;
		/* If the Uri could be found, do not try to insert it. Note that when
		 * the data is inserted, the file has to exist. */
		if (contentResolverCursor != null && contentResolverCursor.moveToFirst()) {
			// The row id is appended to the images collection Uri; id 42 gives
			// `EXTERNAL_CONTENT_URI/42`.
			int imageId = contentResolverCursor.getInt(
					contentResolverCursor.getColumnIndex(MediaStore.MediaColumns._ID));
			mediaStoreUri = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
		} else if (file.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			mediaStoreUri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			// Give up and return null.
			mediaStoreUri = null;
		}
		// The cursor is closed on every branch before returning.
		if (contentResolverCursor != null) contentResolverCursor.close();
		return mediaStoreUri;
	}

	private static String uniqueFileName(String dir, String fileName, String extension)
	{
		String file = fileName + extension;
		File final_path = new File(dir, file);
		int i = 0;
		while(final_path.exists()){
			i++;
			file = fileName + i + extension;
			final_path = new File(dir, file);
		}
		return "file://" + dir + File.separator + file;
	}

	/**
	 * Out-of-range indexes are ignored. Otherwise it fetches or creates the fragment through
	 * `instantiateItem` and passes it the caption state and the `prepare` flag.
	 */
	private void refreshFragment(int index, boolean captionState, boolean prepare)
	{
		if (index < 0 || index >= adapter.getCount()) return;
		PhotoViewerFragment fragment =
				(PhotoViewerFragment) adapter.instantiateItem(pager, index);
		if(fragment != null)
			fragment.setCaptionState(captionState, prepare);
	}

	/**
	 * Copies in 8 KB chunks until `read` returns -1. An `IOException` from copying or closing is
	 * logged and rethrown, so `saveToPictures` can delete the partial file.
	 */
	private static void copyStream(AssetFileDescriptor assetFileDescriptor, File output)
			throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(assetFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(output));

			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if(in != null) in.close();
				if(out != null) out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				throw e1;
			}
		}
	}

	/**
	 * While a page is dragged, both the page at `position` and the next page can be on screen, so
	 * both get the current caption state. `refreshFragment` drops `position + 1` when it passes
	 * the last page.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		refreshFragment(position, captionState, false);
		refreshFragment(position + 1, captionState, false);
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	protected final boolean isDetailActivity() {
		return true;
	}

	@Override
	public final void onPageSelected(int position) {
		pager.d = null;
		refreshFragment(position, captionState, false);
	}

	@Override
	public final String[] getDrawerActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery173115_activity_title);
	}

	@Override
	protected final boolean isGateOpen() {
		// The shared gate is checked with the key `"none"`.
		return gate.isOpen(this, "none");
	}

	/**
	 * Both buttons use the same listener, which must check `which`; the rationale dialog's
	 * listener requests the permission only for `BUTTON_POSITIVE`.
	 */
	private void showDialog(String msg, DialogInterface.OnClickListener positiveListener) {
		new AlertDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, positiveListener)
				.setNegativeButton(android.R.string.cancel, positiveListener)
				.create()
				.show();
	}

	/**
	 * Copies the asset into the app's private files directory under a name made of the current
	 * milliseconds plus the original extension, for example `<millis>.jpg`. It then exposes the
	 * copy through the `<package>.provider` authority with read permission. Any exception makes it
	 * return null, and callers then start nothing.
	 */
	private Intent buildShareIntent(int index) {
		if (! shareEnabled) return null;
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		String photoFile = getPhotoPath(index);
		if (photoFile == "") return null;

		String extension = photoFile.substring(photoFile.lastIndexOf("."));
		String shareableFileCopyName = System.currentTimeMillis() + extension;
		File shareableFileCopy = new File(getFilesDir(), shareableFileCopyName);
		try {
			try (InputStream is = getAssets().open(photoFile);
					FileOutputStream fos = new FileOutputStream(shareableFileCopy)) {
				int length;
				byte[] buffer = new byte[1024];
				// Writes each chunk until `read` reports no more bytes.
				while ((length = is.read(buffer, 0, buffer.length)) > 0) {
					fos.write(buffer,0, length);
				}
			}
			Uri shareableFileUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
					getPackageName() + ".provider", shareableFileCopy);
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(Intent.EXTRA_STREAM, shareableFileUri);
			return shareIntent;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Wraps the share intent in a chooser; a null intent gives a null chooser.
	 */
	private Intent buildShareChooser(int index) {
		if (! shareEnabled) return null;
		Intent shareIntent = buildShareIntent(index);
		if (shareIntent == null) return null;
		return Intent.createChooser(shareIntent, getString(R.string.share_using));
	}

	/**
	 * Maps a page index to its asset path. An index outside the array gives `""`, which every
	 * caller checks before going on.
	 */
	private String getPhotoPath(int index)
	{
		String photoFile;
		String photoFiles[] = getResources()
				.getStringArray(R.array.Gallery173115_photo_files);
		if ((index >= 0) && (index < photoFiles.length) &&
				(photoFiles[index] != "")) {
			photoFile = "Gallery173115/gallery_0/"
					+ photoFiles[index];
		}
		else
		{
			photoFile = "";
		}
		return photoFile;
	}
	
	/**
	 * On versions before Gingerbread, unless `WallpaperHelper` asks for the chooser, the asset is
	 * streamed straight into `WallpaperManager`. The pending flag is set first so the receiver's
	 * toast fires, and the stream is closed in `finally`. All other versions use
	 * `attachAsWallpaper`.
	 */
	private void applyWallpaper(int index)
	{
		if (! wallpaperEnabled) return;
		// Older systems set the wallpaper directly; others go through the "Set as" chooser.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
				!WallpaperHelper.useSetAsChooser())
		{
			String photoFile = getPhotoPath(index);
			if (photoFile == "") return;
			try {
				wallpaperSetPending = true;
				InputStream is = getResources().getAssets().open(photoFile);
				try {
					WallpaperManager.getInstance(this).setStream(is);
				} finally {
					is.close();
				}
				return;
			} catch (IOException e) {
				wallpaperSetPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			attachAsWallpaper(index);
		}
	}

	/**
	 * Saves a copy to Pictures, resolves its MediaStore content Uri and opens an
	 * `ACTION_ATTACH_DATA` "Set as" chooser with read and write grants. If no activity can handle
	 * it, it shows `WallpaperHelper`'s fallback when one exists; otherwise it sets the wallpaper
	 * directly from the asset. When no media Uri is found, nothing happens.
	 */
	private void attachAsWallpaper(int index) {
		if (! wallpaperEnabled) return;
		String photoFile = getPhotoPath(index);
		if (photoFile == "") return;

		Uri uri = saveToPictures(index, wallpaperEnabled);
		Uri mediaUri = findMediaUri(this, new File(uri.getPath()));
		if(mediaUri != null) {
			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.setDataAndType(mediaUri, "image/*");
			intent.putExtra("mimeType", "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Intent chooserIntent = Intent.createChooser(intent,
					getString(R.string.set_as_chooser_title));
			chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				startActivity(chooserIntent);
			} catch (ActivityNotFoundException anf) {
				if(WallpaperHelper.hasFallback()) {
					WallpaperHelper.showFallback(this);
					return;
				}
				try {
					if (photoFile == "") return;
					try {
						wallpaperSetPending = true;
						InputStream is = getResources().getAssets().open(photoFile);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						} finally {
							is.close();
						}
						return;
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				} catch (NullPointerException e){
					return;
				}
			}
		}
	}

	/**
	 * Passed to `requestPermissions` from the rationale dialog; set to 2 so it matches the case in
	 * `onRequestPermissionsResult`.
	 */
	private int requestCode;

	/**
	 * With write permission already granted, the current page becomes the wallpaper at once.
	 * Otherwise it either shows the rationale dialog or requests the permission directly, both
	 * with code 2, and `onRequestPermissionsResult` finishes the job once the permission is
	 * granted.
	 */
	private void ensureStoragePermission() {
		requestCode = 2;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				/* Return early and do the right thing when the user
				 * interacts with the dialog we are about to create. */
				showDialog(
						getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE)
									ActivityCompat.requestPermissions(Gallery173115_Content.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											requestCode);
							}
						});
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			applyWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		// Applied before the superclass restores the fragments; a missing key counts as captions
		// shown.
		if (inState != null)
			captionState = inState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(inState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initActivity();
		// With no saved state, captions start from `captionsEnabled`; with saved state but no key,
		// they default to shown.
		captionState = savedInstanceState != null ?
				savedInstanceState.getBoolean("CaptionState", true)
				: captionsEnabled;
		helper = BitmapLoader.create(this);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// This registration must be paired with the `unregisterReceiver` in `onDestroy`.
		registerReceiver(wallpaperReceiver, intentFilter);
		
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// A 16 dp gap converted to pixels; at a density of 2.0 it is 32 px.
		pager.setPageMargin(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		if(restoreIndex)
		{
			Bundle extras = getIntent().getExtras();
			int start = -1;
			if(extras != null) start = extras.getInt("index_position", -1);

			// -1 means no start page was given, so the pager stays on page 0; the jump is made
			// without animation.
			if(start != -1)	pager.setCurrentItem(start, false);
		}
		AdBanner.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onStart()
	{	
		super.onStart();
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public final int getThemeResId() {
		// Unpinned detail themes are swapped for their pinned versions; any other theme is
		// returned unchanged.
		int themeId = super.getThemeResId();
		if(themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if(themeId == R.style.DetailOverrides_UnpinnedNoImage)
			themeId = R.style.DetailOverrides_PinnedNoImage;
		return themeId;
	}

	@Override
	public final void refreshAds() {
		super.refreshAds();
		AdBanner.load(this,
				findViewById(R.id.contentAdLayout),
				AdConfig.Placement.CONTENT);
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back by `onCreate` and `onRestoreInstanceState`.
		if(outState != null) outState.putBoolean("CaptionState", captionState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo
			menuInfo) {
		super.onCreateContextMenu(menu,v,menuInfo);
		// Items are told apart by group id (1 for wallpaper, 3 for share), since every item id is
		// 0.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if(wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if(shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = pager.getCurrentItem();
		// A -1 index means no current page, so the superclass handles the item.
		if(index == -1) return super.onContextItemSelected(item);
		switch (item.getGroupId()) {
			case 1: {
				// Wallpaper goes through the storage permission check, which then applies it to
				// the current page.
				if(wallpaperEnabled) ensureStoragePermission();
			}
			return true;
			case 2:
			return true;
			case 3: {
				if(shareEnabled)
				{
					Intent chooser = buildShareChooser(index);
					if(chooser != null) startActivity(chooser);
				}
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The current page is read now, not when the request was made.
					applyWallpaper(pager.getCurrentItem());
				}
				break;
			}
			default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		// Removes the captions and wallpaper items when those features are off, and adds share as
		// an always-visible action with an icon.
		if (menu != null) {
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		if (shareEnabled) {
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int index;
		switch (item.getItemId()) {
			case R.id.captions:
				// The current page is refreshed with `prepare` set to true. Other live pages,
				// found through the adapter's weak references, get the new state with `prepare`
				// false, and cleared references are skipped.
				captionState = !captionState;
				index = pager.getCurrentItem();
				refreshFragment(index, captionState, true);
				// Only positions that have been instantiated have references; the rest are null
				// and skipped.
				for(int i = 0; i < adapter.getCount(); i++) {
					Fragment fragment = null;
					WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
					if(ref != null)
						fragment = ref.get();
					PhotoViewerFragment photoViewer = (PhotoViewerFragment) fragment;
					if((i!= index) && photoViewer != null)
						photoViewer.setCaptionState(captionState, false);
				}
				return true;
			case R.id.share:
				Intent chooser = buildShareChooser(pager.getCurrentItem());
				if(chooser != null) startActivity(chooser);
				return true;
			case R.id.set_as_wallpaper:
				ensureStoragePermission();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


}
