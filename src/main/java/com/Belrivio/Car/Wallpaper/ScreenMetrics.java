package com.Belrivio.Car.Wallpaper;

import android.util.DisplayMetrics;

public final class ScreenMetrics
{
	/**
	 * The larger side of the screen in px.
	 */
	public static int getMaxDimension()
	{
		DisplayMetrics metrics = AndromoApplication.getInstance().getResources().getDisplayMetrics();
		// The result does not depend on orientation: a 1080x1920 screen gives 1920 either way.
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}
}
