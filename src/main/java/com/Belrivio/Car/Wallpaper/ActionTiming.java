package com.Belrivio.Car.Wallpaper;

/**
 * When an interstitial helper runs its pending action, relative to the ad.
 */
public final class ActionTiming
{
	/**
	 * Numbered 1 to 4 in the order the action runs relative to the ad.
	 */
	public static final int BEFORE_SHOW = 1;
	public static final int AFTER_SHOW = 2;
	public static final int AFTER_DISMISS = 3;
	public static final int AFTER_DISMISS_OR_FAILURE = 4;
}
