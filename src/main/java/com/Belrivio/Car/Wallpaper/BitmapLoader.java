/*
 * Loads bitmaps from the app's assets on one background worker thread and delivers them on the
 * thread that created the loader. A load call returns a drawable at once when the soft-reference
 * cache still holds the bitmap. Otherwise it queues a request, starts the worker and returns null.
 * The worker takes requests in order, decodes each one at the decoder's target size, caches it and
 * posts the callback through the handler. The queue, the thread field, the cache and the decoder's
 * static size are shared between the caller and the worker.
 */
package com.Belrivio.Car.Wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BitmapLoader
{
	private static final String LOG_TAG = "com.Belrivio.Car.Wallpaper.BitmapLoader";
	/**
	 * The handler is bound to the creating thread's looper, so every callback runs there and not
	 * on the worker.
	 */
	final private Handler handler = new Handler();

	final Cache cache;

	private final LoaderTask runnable = new LoaderTask();
	final private ArrayList<LoadRequest> queue;
	/**
	 * The context is held weakly so the loader does not keep it alive; once it is collected,
	 * queued requests are dropped without a callback.
	 */
	private WeakReference<Context> contextRef = null;
	private Thread thread = new Thread(runnable);

	private BitmapLoader(final Cache cache, final Context context)
	{
		this.cache = cache;
		this.queue = new ArrayList<>();
		this.contextRef = new WeakReference<>(context);
	}

	public static BitmapLoader create(final Context context)
	{
		return new BitmapLoader(new SoftMemoryCache(), context);
	}

	/**
	 * On a cache hit the drawable is returned directly and the callback is not used; on a miss the
	 * result is null and the drawable arrives later through the callback.
	 */
	public final BitmapDrawable load(final String path, final LoadCallback callback)
	{
		if (this.cache.contains(path))
		{
			final Bitmap bitmap = this.cache.get(path);
			// A reclaimed soft reference yields null here, so the path is queued and decoded
			// again.
			if (bitmap != null)
				return new BitmapDrawable(bitmap);
		}
		synchronized (this.queue)
		{
			this.queue.add(new LoadRequest(path, callback));
			// Start the worker unless it is already running; a finished thread is replaced
			if (thread.getState() == Thread.State.TERMINATED)
				thread = new Thread(runnable);
			else if (thread.getState() != Thread.State.NEW)
				return null;
			thread.start();
		}
		return null;
	}

	final class LoadRequest
	{
		final String path;
		final LoadCallback callback;

		public LoadRequest(final String path, final LoadCallback callback)
		{
			this.path = path;
			this.callback = callback;
		}
	}

	final class LoaderTask implements Runnable
	{
		@Override
		public final void run()
		{
			// Locking on the task lets only one drain loop run at a time, even if two threads were
			// started.
			synchronized (this)
			{
				while (true)
				{
					final LoadRequest request;
					// Requests are taken oldest first; an empty queue ends the worker and leaves a
					// new thread, which the next load starts.
					synchronized (BitmapLoader.this.queue)
					{
						if (BitmapLoader.this.queue.size() == 0)
						{
							thread = new Thread(runnable);
							return;
						}
						request = BitmapLoader.this.queue.remove(0);
					}
					if (request == null) return;

					// The entry can exist while its bitmap has been reclaimed; in that case the
					// code falls through and decodes the asset again.
					if (BitmapLoader.this.cache.contains(request.path))
					{
						if (BitmapLoader.this.cache.get(request.path) != null)
						{
							BitmapLoader.this.handler.post(new Runnable()
							{
								@Override
								public final void run()
								{
									if (request.callback != null)
									{
										// The cache is read again on the handler thread because
										// the bitmap may be reclaimed after the check, in which
										// case no callback fires.
										final Bitmap b = BitmapLoader.this.cache.get(request.path);
										if (b != null)
											request.callback.onLoaded(new BitmapDrawable(b));
									}
								}
							});
							continue;
						}
					}

					final Context context;
					if (BitmapLoader.this.contextRef != null)
					{
						context = BitmapLoader.this.contextRef.get();
					}
					else context = null;

					if (context != null)
					{
						try
						{
							final InputStream stream = context.getResources().getAssets().open(request.path);
							try
							{
								// Fall back to the screen size when no target size was set
								if (!BitmapDecoder.isSizeSet())
								{
									// For example, a maximum screen dimension of 1920 sets both
									// target sides to 1920; a value of 0 leaves the size unset.
									final int max = ScreenMetrics.getMaxDimension();
									if (max > 0)
									{
										BitmapDecoder.height = max;
										BitmapDecoder.width = max;
									}
								}

								final Bitmap bitmap = BitmapDecoder.decode(stream, BitmapDecoder.getWidth(), BitmapDecoder.getHeight());
								if (bitmap != null)
								{
									// The bitmap is cached before the post, so a later load of the
									// same path can return it directly.
									BitmapLoader.this.cache.put(request.path, bitmap);
									final BitmapDrawable result = new BitmapDrawable(context.getResources(), bitmap);
									BitmapLoader.this.handler.post(new Runnable()
									{
										@Override
										public final void run()
										{
											if (request.callback != null)
											{
												request.callback.onLoaded(result);
											}
										}
									});
								}
							}
							finally
							{
								// The stream is closed even when decoding throws.
								stream.close();
							}
						}
						catch (IOException e)
						{
						}
					}
				}
			}
		}
	}

	public interface LoadCallback
	{
		void onLoaded(BitmapDrawable drawable);
	}

	/**
	 * The methods are synchronized because the caller and the worker both use the map. Soft
	 * references let the collector free bitmaps, so contains can be true while get returns null.
	 */
	protected static final class SoftMemoryCache implements Cache
	{
		private final HashMap<String, SoftReference<Bitmap>> entries;

		public SoftMemoryCache()
		{
			this.entries = new HashMap<String, SoftReference<Bitmap>>();
		}

		@Override
		public final synchronized Bitmap get(final String key)
		{
			// Callers check contains first, because this method reads the reference of an existing
			// entry.
			return this.entries.get(key).get();
		}

		@Override
		public final synchronized void put(final String key, final Bitmap bitmap)
		{
			this.entries.put(key, new SoftReference<Bitmap>(bitmap));
		}

		@Override
		public final synchronized boolean contains(final String key)
		{
			return this.entries.containsKey(key);
		}
	}

	protected interface Cache
	{
		Bitmap get(String key);

		void put(String key, Bitmap bitmap);

		boolean contains(String key);
	}
}
