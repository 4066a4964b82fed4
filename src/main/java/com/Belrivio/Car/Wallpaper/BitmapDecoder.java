package com.Belrivio.Car.Wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images sampled down to the target size, and within the GPU's texture limit once
 * MaxTextureSizeLinearLayout has read it.
 */
public final class BitmapDecoder
{
	/**
	 * The target size in px; 0 while unset, which isSizeSet reports as false.
	 */
	static int width;
	static int height;
	/** The GPU's largest bitmap; 0 while unknown. */
	static int maxBitmapWidth;
	static int maxBitmapHeight;

	public static boolean isSizeSet()
	{
		return width > 0 && height > 0;
	}

	public static int getWidth()
	{
		return width;
	}

	public static int getHeight()
	{
		return height;
	}

	/**
	 * Halves the image by powers of two while it stays at least width x height, then further while
	 * it is larger than the GPU's limit.
	 */
	public static Bitmap decode(InputStream stream, int width, int height) throws IOException
	{
		// The stream is read fully into memory so it can be decoded twice, once for the bounds and
		// once for the pixels.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int length;
		while ((length = stream.read(buffer)) != -1)
			bytes.write(buffer, 0, length);
		byte[] data = bytes.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		// Example: 4000x3000 into 1000x700 doubles to 2, then 4 (1000x750); 8 would give 500x375,
		// which is too small. A target of 0 keeps full size.
		while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height)
			sampleSize *= 2;
		// This runs after the target loop, so the GPU limit can only shrink the image further; 0
		// means no limit on that side.
		while ((maxBitmapWidth > 0 && options.outWidth / sampleSize > maxBitmapWidth) || (maxBitmapHeight > 0 && options.outHeight / sampleSize > maxBitmapHeight))
			sampleSize *= 2;

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
