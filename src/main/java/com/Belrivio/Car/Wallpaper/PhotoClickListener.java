/*
 * Single callback that receives a photo's position as an int.
 */
package com.Belrivio.Car.Wallpaper;

public interface PhotoClickListener
{
	void onPhotoClick(int position);
}
