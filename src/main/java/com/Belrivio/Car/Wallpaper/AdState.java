package com.Belrivio.Car.Wallpaper;

/**
 * The state of an ad helper that shows nothing.
 */
public final class AdState
{
	/**
	 * Zero is the default of an unset int field, so such a field reads as disabled.
	 */
	public static final int DISABLED = 0;
}
