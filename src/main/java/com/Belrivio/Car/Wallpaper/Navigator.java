package com.Belrivio.Car.Wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens screens through the interstitial helper, which runs the start around any ad it shows.
 */
public final class Navigator
{
	/**
	 * One helper serves the whole app and is shared by every start.
	 */
	private static final InterstitialHelperBase interstitialHelper = new AppBrainInterstitialHelper();

	public static void start(final Activity activity, final Intent intent)
	{
		interstitialHelper.showOrRun(new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivity(intent);
			}
		});
	}
}
