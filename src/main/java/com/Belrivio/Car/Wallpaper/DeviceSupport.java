package com.Belrivio.Car.Wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

public final class DeviceSupport
{
	/**
	 * A text that shares the app: its name and its store page.
	 */
	public static Intent createShareIntent(Activity activity)
	{
		String name = activity.getString(R.string.app_name);
		// The link uses this package's own id, so it follows the app under any package name.
		return new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, name)
				.putExtra(Intent.EXTRA_TEXT, name + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
	}

	/**
	 * True where this device can't set a wallpaper, or this user may not.
	 */
	public static boolean isWallpaperRestricted()
	{
		WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
		// Either check failing counts as restricted; the application context is used, so no
		// activity is needed.
		return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
	}
}
