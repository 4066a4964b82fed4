package com.Belrivio.Car.Wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image only while the view's tag still names its path, so a late load does not
 * overwrite a view that has moved on to another image.
 */
public class ImageLoadTask implements BitmapLoader.LoadCallback
{
	private final ImageView imageView;
	private final String path;

	public ImageLoadTask(ImageView imageView, String path)
	{
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public void onLoaded(BitmapDrawable drawable)
	{
		// The path must not be null; a view whose tag was cleared or changed fails the match, and
		// the drawable is dropped.
		if (path.equals(imageView.getTag()))
		{
			imageView.setImageDrawable(drawable);
			// Clearing the tag marks the view as loaded, so a repeated callback is ignored.
			imageView.setTag(null);
		}
	}
}
