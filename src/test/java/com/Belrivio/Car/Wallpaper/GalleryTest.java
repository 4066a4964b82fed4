/*
 * Drives the gallery screen through Robolectric with three one-colour photo assets. It covers the
 * thumbnail grid, opening the viewer, and sharing through the asset content provider. It also
 * covers the set-as-wallpaper flow with its storage permission, rationale dialog, MediaStore copy
 * and direct fallback. Images load off the main thread, so tests poll with awaitImages. Context
 * menus open by long press and are answered through the latest dialog. Decoded images are checked
 * by the colour of their centre pixel. Copies and provider reads are compared byte for byte.
 */
package com.Belrivio.Car.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	/**
	 * Asset paths in index order; the index also picks the colour that assertIsPhoto expects.
	 */
	static final String[] PHOTOS = {"Gallery173115/gallery_0/red_coupe.jpg", "Gallery173115/gallery_0/blue_roadster.jpg", "Gallery173115/gallery_0/green_sedan.jpg"};

	static byte[] photo(int index) throws IOException
	{
		// The raw asset bytes, used where a copy or provider read must match exactly.
		return RuntimeEnvironment.getApplication().getAssets().open(PHOTOS[index]).readAllBytes();
	}

	/** The photos are one colour each: 0 red, 1 blue, 2 green. */
	static void assertShowsPhoto(int index, ImageView view)
	{
		assertIsPhoto(index, ((BitmapDrawable) view.getDrawable()).getBitmap());
	}

	static void assertIsPhoto(int index, Bitmap bitmap)
	{
		// The centre pixel alone decides which photo a bitmap shows.
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Ordered red, blue, green to match indices 0, 1, 2, not the usual RGB order.
		int[] channels = {Color.red(pixel), Color.blue(pixel), Color.green(pixel)};
		// Every other channel must trail the photo's own channel by more than 50; for photo 1,
		// blue must exceed both red and green by over 50.
		for (int i = 0; i < 3; i++)
			assertTrue("photo " + index + " shows " + Integer.toHexString(pixel), i == index || channels[index] > channels[i] + 50);
	}

	/** Runs the main looper until the images, loaded off the main thread, are shown. */
	static void awaitImages(ImageView... views) throws InterruptedException
	{
		// Up to 500 rounds with a 10 ms sleep each, so roughly five seconds before failing.
		for (int tries = 0; tries < 500; tries++)
		{
			// Idling runs any callbacks posted to the main thread so far.
			shadowOf(Looper.getMainLooper()).idle();
			boolean loaded = true;
			for (ImageView view : views)
				loaded &= view.getDrawable() != null;
			if (loaded)
				return;
			Thread.sleep(10);
		}
		fail("images not loaded");
	}

	/** Long-presses a view and picks the context menu item with that title. */
	static void longPressAndChoose(View view, String title)
	{
		assertTrue(view.performLongClick());
		// Under Robolectric the context menu appears as an AlertDialog, the latest one shown.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
		{
			// Each list entry is the MenuItem itself, so its title can be compared.
			if (title.equals(((MenuItem) items.getItem(i)).getTitle().toString()))
			{
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		fail("no menu item " + title);
	}

	static void grantStorage(Activity activity, ShadowActivity.PermissionsRequest request)
	{
		// The grant is recorded first, so any permission check made while handling the result sees
		// it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Answers the activity's own request with its code and permissions and a single granted
		// result.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
	}

	/** The photo was copied into Pictures under that name, entered in the MediaStore and offered to "Set as". */
	static void assertOfferedToSetAs(Activity activity, String fileName, int index) throws IOException
	{
		// Copies go into Pictures under a folder named after the gallery.
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Old Car Wallpaper/" + fileName);
		assertArrayEquals(photo(index), new FileInputStream(copy).readAllBytes());
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		// Only the last insert is checked; its DATA column must point at the copy.
		assertEquals(copy.getAbsolutePath(), inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ATTACH_DATA intent that carries the MediaStore Uri.
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The trailing slash requires an item Uri beneath the images collection, not the
		// collection itself.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
	}

	/** With no app for "Set as" and no picker, the wallpaper is the photo, and the system's change is acknowledged once. */
	static void assertSetDirectly(int index) throws IOException
	{
		// The system wallpaper's bitmap is checked by colour, not by bytes.
		assertIsPhoto(index, shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// No toast yet: the acknowledgement waits for the change broadcast.
		assertEquals(0, ShadowToast.shownToastCount());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// The first change broadcast shows one toast.
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// A second broadcast adds none, so the count stays at 1.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	static RecyclerView grid(Activity gallery)
	{
		return (RecyclerView) gallery.findViewById(R.id.recycler);
	}

	static ImageView thumbnail(Activity gallery, int position)
	{
		// Relies on every grid child being laid out, so child order matches position.
		return (ImageView) grid(gallery).getChildAt(position).findViewById(R.id.thumbnail);
	}

	@Test
	public void theGridShowsAThumbnailOfEachPhoto() throws Exception
	{
		Activity gallery = Robolectric.buildActivity(Gallery173115.class).setup().get();
		// All three photos are laid out, one child each.
		assertEquals(3, grid(gallery).getChildCount());
		awaitImages(thumbnail(gallery, 0), thumbnail(gallery, 1), thumbnail(gallery, 2));
		for (int i = 0; i < 3; i++)
		{
			assertShowsPhoto(i, thumbnail(gallery, i));
			// A null tag means the load finished and cleared its path marker, as ImageLoadTask
			// does.
			assertNull(thumbnail(gallery, i).getTag());
		}
	}

	@Test
	public void tappingAThumbnailOpensTheViewerAtThatPhoto()
	{
		Activity gallery = Robolectric.buildActivity(Gallery173115.class).setup().get();
		// The third thumbnail, at position 2.
		grid(gallery).getChildAt(2).performClick();
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery173115_Content.class.getName(), started.getComponent().getClassName());
		// The viewer receives the tapped position under index_position.
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void shareOffersThePhotoThroughTheAssetProvider() throws Exception
	{
		Activity gallery = Robolectric.buildActivity(Gallery173115.class).setup().get();
		longPressAndChoose(grid(gallery).getChildAt(1), "Share");
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The Uri is the provider authority followed by the asset path.
		assertEquals("content://com.Belrivio.Car.Wallpaper.provider.FileAssetProvider/" + PHOTOS[1], uri.toString());

		ContentResolver resolver = gallery.getContentResolver();
		assertEquals("image/jpeg", resolver.getType(uri));
		Cursor row = resolver.query(uri, null, null, null, null);
		assertTrue(row.moveToFirst());
		// The display name is the path's last segment, and the size is the asset's byte length.
		assertEquals("blue_roadster.jpg", row.getString(row.getColumnIndex("_display_name")));
		assertEquals(photo(1).length, row.getLong(row.getColumnIndex("_size")));
		// Reading through the provider yields the asset's exact bytes.
		assertArrayEquals(photo(1), resolver.openAssetFileDescriptor(uri, "r").createInputStream().readAllBytes());

		Uri missing = Uri.parse("content://com.Belrivio.Car.Wallpaper.provider.FileAssetProvider/Gallery173115/none.jpg");
		try
		{
			// A path with no asset must throw rather than return a descriptor.
			resolver.openAssetFileDescriptor(missing, "r");
			fail("opened a missing asset");
		}
		catch (FileNotFoundException e)
		{
			assertEquals("Unable to open " + missing, e.getMessage());
		}
	}

	@Test
	public void setAsWallpaperAsksForStorageThenOffersSetAs() throws Exception
	{
		Activity gallery = Robolectric.buildActivity(Gallery173115.class).setup().get();
		longPressAndChoose(grid(gallery).getChildAt(0), "Set as wallpaper");
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		// Only the storage write permission is asked for.
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		// Robolectric records a permission request as a started activity with this action.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

		// After the grant, the pending set-as continues without a second menu choice.
		grantStorage(gallery, request);
		assertOfferedToSetAs(gallery, "wallpaper.jpg", 0);
		longPressAndChoose(grid(gallery).getChildAt(0), "Set as wallpaper");
		// wallpaper.jpg is already taken, so the second copy gets the suffix 1.
		assertOfferedToSetAs(gallery, "wallpaper1.jpg", 0);
	}

	@Test
	public void theRationaleComesFirstWhereTheSystemWantsOne()
	{
		// The system now asks for a rationale before storage is requested.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		Activity gallery = Robolectric.buildActivity(Gallery173115.class).setup().get();
		longPressAndChoose(grid(gallery).getChildAt(0), "Set as wallpaper");
		// No request yet, because the rationale dialog comes first.
		assertNull(shadowOf(gallery).getLastRequestedPermission());
		AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The request follows once the main looper runs after the positive button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoAppToSetItTheWallpaperIsSetFromThePhoto() throws Exception
	{
		// Permission is granted up front, so no request interrupts the flow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With activity checking on, starting an intent that resolves to no activity throws and
		// fails the test.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity gallery = Robolectric.buildActivity(Gallery173115.class).setup().get();
		// The third photo, green, is the one set.
		longPressAndChoose(grid(gallery).getChildAt(2), "Set as wallpaper");
		assertSetDirectly(2);
	}
}
