/*
 * Names the places an ad can go; content is the only one.
 */
package com.Belrivio.Car.Wallpaper;

public final class AdConfig
{
	public enum Placement
	{
		CONTENT
	}
}
