/*
 * Names audio service events; a pause is the only one listed.
 */
package com.Belrivio.Car.Wallpaper;

public final class AudioService
{
	public enum Event
	{
		Paused
	}
}
