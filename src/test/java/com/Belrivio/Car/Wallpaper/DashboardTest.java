/*
 * Checks the dashboard end to end under Robolectric. It covers that the manifest launches the
 * dashboard, that its list names and opens the gallery, that share and Up behave, that the grid
 * widens on a large screen, and how the audio receiver treats a pause. The tests share launch and
 * recycler. launch idles the main looper, so each test sees a settled screen.
 */
package com.Belrivio.Car.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest
{
	/** Starts the app as Android does, from the manifest's launcher entry. */
	static Activity launch()
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails early if the manifest's launcher entry is not Dashboard.
		assertEquals(Dashboard.class.getName(), launch.getComponent().getClassName());
		Activity dashboard = Robolectric.buildActivity(Dashboard.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return dashboard;
	}

	static RecyclerView recycler(Activity activity)
	{
		return (RecyclerView) activity.findViewById(R.id.recycler);
	}

	@Test
	public void startsOnTheDashboardListingTheGallery()
	{
		Dashboard dashboard = (Dashboard) launch();
		RecyclerView list = recycler(dashboard);
		// One registered screen gives one row, labelled from the gallery's manifest label.
		assertEquals(1, list.getChildCount());
		assertEquals("Old Car Wallpaper", ((TextView) list.getChildAt(0)).getText().toString());
		assertTrue(list.getChildAt(0).isShown());
		// The title is the app name, which initActivity sets.
		assertEquals("Car Wallpaper", dashboard.getTitle().toString());
		// Not a registered screen itself; on a narrow screen the grid keeps its one column.
		assertEquals(-1, dashboard.classIndex);
		assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
	}

	@Test
	public void tappingTheEntryOpensTheGallery()
	{
		Activity dashboard = launch();
		recycler(dashboard).getChildAt(0).performClick();
		Intent started = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Gallery173115.class.getName(), started.getComponent().getClassName());
		// With no ad to show, the interstitial helper starts the screen once, at once.
		assertNull(shadowOf(dashboard).getNextStartedActivity());
		Gallery173115 gallery = Robolectric.buildActivity(Gallery173115.class, started).setup().get();
		assertEquals("Old Car Wallpaper", gallery.getTitle().toString());
		// Gallery173115 is the list's single entry, at position 0.
		assertEquals(0, gallery.savedIndex);
	}

	@Test
	public void shareSendsATextNamingTheApp()
	{
		Activity dashboard = launch();
		// True means a handler took the share item.
		assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
		Intent started = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, started.getAction());
		assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).contains("Car Wallpaper"));
		// The text carries the package id, which forms the store link.
		assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).contains("com.Belrivio.Car.Wallpaper"));
	}

	@Test
	public void upOnTheGalleryReturnsToTheDashboard()
	{
		// Built without an intent, since Up depends only on the manifest's parent entry.
		Gallery173115 gallery = Robolectric.buildActivity(Gallery173115.class).setup().get();
		assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Dashboard.class.getName(), started.getComponent().getClassName());
		// handleOptionsItem finishes the gallery after starting the parent with CLEAR_TOP.
		assertTrue(gallery.isFinishing());
		// The dashboard is the root: Up there is left to the platform.
		Activity dashboard = launch();
		// getParentActivityIntent is null here, so the method returns false before any start.
		assertFalse(IndexStore.handleOptionsItem(dashboard, new RoboMenuItem(android.R.id.home)));
		assertNull(shadowOf(dashboard).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "w1024dp-h600dp")
	public void aWideScreenTakesTheComputedColumnCount()
	{
		RecyclerView list = recycler(launch());
		// 1024 px wide against a 360 px reference column: three columns come closest.
		assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
		// Each cell fills a third of the list width, rounded down.
		assertEquals(list.getWidth() / 3, list.getChildAt(0).getWidth());
		// Attached again, it counts from its own base, not from the three it took.
		ViewGroup parent = (ViewGroup) list.getParent();
		// Removing and re-adding the list detaches and re-attaches it, so the column count is
		// worked out again.
		parent.removeView(list);
		parent.addView(list);
		shadowOf(Looper.getMainLooper()).idle();
		// Still three: the count is not compounded from the previous span.
		assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
	}

	@Test
	public void pausedAudioIsTakenOnlyWhileAwaited()
	{
		Intent paused = new Intent("").putExtra("", "Paused");
		// Any AudioItem serves; this one is read from an empty parcel.
		AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
		InterstitialHelperBase.currentAudio = item;
		// Not awaiting, so the receiver must leave the current item in place.
		InterstitialHelperBase.awaitingAudio = false;
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		assertSame(item, InterstitialHelperBase.currentAudio);

		InterstitialHelperBase.awaitingAudio = true;
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		// While awaiting, a pause clears the item and ends the wait.
		assertNull(InterstitialHelperBase.currentAudio);
		assertFalse(InterstitialHelperBase.awaitingAudio);
	}
}
