package com.Belrivio.Car.Wallpaper;

import android.content.Context;
import android.util.TypedValue;

public final class ScreenUtils
{
	/**
	 * A screen at least 600 dp wide, such as a tablet or a phone on its side.
	 */
	public static boolean isWideScreen(Context context)
	{
		return context.getResources().getConfiguration().screenWidthDp >= 600;
	}

	/**
	 * The width of a phone held upright, 360 dp, in px.
	 */
	public static int getReferenceWidth(Context context)
	{
		// The result scales with density: at 3.0, 360 dp is 1080 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, context.getResources().getDisplayMetrics());
	}
}
