package com.Belrivio.Car.Wallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad services' banner: no ad network is bundled, so it loads and shows no ad.
 */
public final class AdBanner
{
	/**
	 * Every method here does nothing, so callers may call them in any order and need no state
	 * checks.
	 */
	public static void attach(Activity activity, LinearLayout layout)
	{
	}

	public static void load(Activity activity, LinearLayout layout)
	{
	}

	public static void load(Activity activity, LinearLayout layout, AdConfig.Placement placement)
	{
	}

	public static void onScreenCreated()
	{
	}

	public static void onInterstitialDone()
	{
	}
}
