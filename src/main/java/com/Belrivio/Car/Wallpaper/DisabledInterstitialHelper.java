/*
 * Interstitial helper used when ads are off: it reports the disabled state, is never ready,
 * available or loaded, refuses every show request and ignores load.
 */
package com.Belrivio.Car.Wallpaper;

import android.app.Activity;

public final class DisabledInterstitialHelper extends InterstitialHelperBase
{
	@Override
	protected final boolean canShow(final Activity activity)
	{
		return false;
	}

	@Override
	protected final int getState()
	{
		return AdState.DISABLED;
	}

	@Override
	protected final boolean isLoaded()
	{
		return false;
	}

	@Override
	protected final boolean isReady()
	{
		return false;
	}

	@Override
	protected final boolean isAvailable()
	{
		return false;
	}

	@Override
	protected final void load()
	{
	}
}
