package com.Belrivio.Car.Wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * The "Set as" chooser where an app takes images to set, and the system's wallpaper picker as the
 * fallback where none does.
 */
public final class WallpaperHelper
{
	public static boolean useSetAsChooser()
	{
		// This asks the package manager each time, so the answer follows what is installed now.
		return new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*")
				.resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
	}

	public static boolean hasFallback()
	{
		return new Intent(Intent.ACTION_SET_WALLPAPER)
				.resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
	}

	public static void showFallback(Activity activity)
	{
		// This throws ActivityNotFoundException where hasFallback is false, so check that first.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
