package com.Belrivio.Car.Wallpaper;

import static com.Belrivio.Car.Wallpaper.GalleryTest.assertOfferedToSetAs;
import static com.Belrivio.Car.Wallpaper.GalleryTest.assertSetDirectly;
import static com.Belrivio.Car.Wallpaper.GalleryTest.assertShowsPhoto;
import static com.Belrivio.Car.Wallpaper.GalleryTest.awaitImages;
import static com.Belrivio.Car.Wallpaper.GalleryTest.longPressAndChoose;
import static com.Belrivio.Car.Wallpaper.GalleryTest.photo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest
{
	static ActivityController<Gallery173115_Content> open(int index)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery173115_Content.class).putExtra("index_position", index);
		ActivityController<Gallery173115_Content> controller = Robolectric.buildActivity(Gallery173115_Content.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static ViewGroup pager(Activity viewer)
	{
		return (ViewGroup) viewer.findViewById(R.id.pager);
	}

	/** The page on screen: the one the pager has scrolled to. */
	static View currentPage(Activity viewer)
	{
		ViewGroup pager = pager(viewer);
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		}
		throw new AssertionError("no page on screen");
	}

	static String text(View page, int id)
	{
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	static boolean captionsShown(View page)
	{
		return page.findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
	}

	static void swipeToNextPage(Activity viewer)
	{
		ViewGroup pager = pager(viewer);
		long time = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		float[] xs = {pager.getWidth() * 0.9f, pager.getWidth() * 0.5f, pager.getWidth() * 0.1f};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, actions[i], xs[i], y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensAtTheTappedPhotoAndSwipesToTheNext() throws Exception
	{
		Activity viewer = open(1).get();
		View page = currentPage(viewer);
		assertEquals("Blue roadster", text(page, R.id.title));
		assertEquals("A blue roadster, in one plain colour.", text(page, R.id.caption));
		ImageView photo = (ImageView) page.findViewById(R.id.photo);
		awaitImages(photo);
		assertShowsPhoto(1, photo);
		// The photo keeps its 480 x 800 shape inside the page.
		assertEquals(0.6, photo.getWidth() / (double) photo.getHeight(), 0.01);

		swipeToNextPage(viewer);
		page = currentPage(viewer);
		assertEquals("Green sedan", text(page, R.id.title));
		photo = (ImageView) page.findViewById(R.id.photo);
		awaitImages(photo);
		assertShowsPhoto(2, photo);
	}

	@Test
	public void captionsToggleOnAllLivePagesAndSurviveRecreation()
	{
		ActivityController<Gallery173115_Content> controller = open(0);
		assertTrue(captionsShown(currentPage(controller.get())));
		shadowOf(controller.get()).clickMenuItem(R.id.captions);
		for (int i = 0; i < pager(controller.get()).getChildCount(); i++)
			assertTrue(!captionsShown(pager(controller.get()).getChildAt(i)));
		// A page made after the change takes the state too.
		swipeToNextPage(controller.get());
		assertEquals(3, pager(controller.get()).getChildCount());
		for (int i = 0; i < 3; i++)
			assertTrue(!captionsShown(pager(controller.get()).getChildAt(i)));

		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// The same page, from the same three live pages rather than a second set.
		assertEquals("Blue roadster", text(currentPage(controller.get()), R.id.title));
		assertEquals(3, pager(controller.get()).getChildCount());
		assertTrue(!captionsShown(currentPage(controller.get())));
		shadowOf(controller.get()).clickMenuItem(R.id.captions);
		assertTrue(captionsShown(currentPage(controller.get())));
	}

	@Test
	public void shareOffersACopyThroughTheFileProvider() throws Exception
	{
		Activity viewer = open(2).get();
		shadowOf(viewer).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.Belrivio.Car.Wallpaper.provider", uri.getAuthority());
		assertTrue(new File(viewer.getFilesDir(), uri.getLastPathSegment()).exists());
		assertArrayEquals(photo(2), viewer.getContentResolver().openInputStream(uri).readAllBytes());

		// Where the copy cannot be written, nothing is started and the viewer stays.
		File files = viewer.getFilesDir();
		for (File copy : files.listFiles())
			copy.delete();
		files.delete();
		files.createNewFile();
		shadowOf(viewer).clickMenuItem(R.id.share);
		assertNull(shadowOf(viewer).getNextStartedActivity());
		assertTrue(!viewer.isFinishing());
	}

	@Test
	public void setAsWallpaperFromTheMenuAndFromALongPress() throws Exception
	{
		Activity viewer = open(1).get();
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(viewer).getNextStartedActivity().getAction());
		GalleryTest.grantStorage(viewer, shadowOf(viewer).getLastRequestedPermission());
		assertOfferedToSetAs(viewer, "wallpaper.jpg", 1);

		longPressAndChoose(currentPage(viewer).findViewById(R.id.photo), "Set as wallpaper");
		assertOfferedToSetAs(viewer, "wallpaper1.jpg", 1);
	}

	@Test
	public void withNoAppToSetItTheWallpaperIsSetFromThePhoto() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity viewer = open(0).get();
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertSetDirectly(0);
	}

	@Test
	public void noWallpaperItemsWhereTheDeviceCannotSetOne()
	{
		shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsWallpaperSupported(false);
		Activity viewer = open(0).get();
		assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
		assertNotNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.share));
		assertTrue(currentPage(viewer).findViewById(R.id.photo).performLongClick());
		ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
		assertEquals(1, items.getCount());
		assertEquals("Share", ((MenuItem) items.getItem(0)).getTitle().toString());
	}
}
