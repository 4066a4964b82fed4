package com.Belrivio.Car.Wallpaper;

import static com.Belrivio.Car.Wallpaper.GalleryTest.PHOTOS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest
{
	@After
	public void forgetLimits()
	{
		BitmapDecoder.maxBitmapWidth = 0;
		BitmapDecoder.maxBitmapHeight = 0;
	}

	static Bitmap decode(int width, int height) throws Exception
	{
		return BitmapDecoder.decode(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS[0]), width, height);
	}

	@Test
	public void decodingHalvesNoFurtherThanTheTargetNorPastTheGpuLimit() throws Exception
	{
		// The photos are 480 x 800.
		assertEquals(480, decode(480, 800).getWidth());
		assertEquals(480, decode(300, 800).getWidth());
		assertEquals(120, decode(100, 100).getWidth());
		assertEquals(200, decode(100, 100).getHeight());
		BitmapDecoder.maxBitmapHeight = 150;
		assertEquals(100, decode(100, 100).getHeight());
	}

	@Test
	public void aLateLoadLeavesAViewThatHasMovedOn()
	{
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		BitmapDrawable drawable = new BitmapDrawable(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		view.setTag(PHOTOS[1]);
		new ImageLoadTask(view, PHOTOS[0]).onLoaded(drawable);
		assertNull(view.getDrawable());
		assertEquals(PHOTOS[1], view.getTag());
		new ImageLoadTask(view, PHOTOS[1]).onLoaded(drawable);
		assertEquals(drawable, view.getDrawable());
		assertNull(view.getTag());
	}

	@Test
	public void aLoadedImageComesFromTheCacheAtOnce() throws Exception
	{
		BitmapLoader loader = BitmapLoader.create(RuntimeEnvironment.getApplication());
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setTag(PHOTOS[2]);
		assertNull(loader.load(PHOTOS[2], new ImageLoadTask(view, PHOTOS[2])));
		GalleryTest.awaitImages(view);
		assertNotNull(loader.load(PHOTOS[2], null));
	}

	@Test
	public void theAppStartsGlideWithItsDecodeFormat() throws Exception
	{
		Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
		decodeFormat.setAccessible(true);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(Glide.get(RuntimeEnvironment.getApplication())));
	}
}
