/*
 * Loads bitmaps from the app's assets on a background thread and hands them back as drawables.
 * load answers at once from the memory cache when it can; otherwise it queues a request and makes
 * sure a worker thread is running. The worker takes requests in order, decodes each asset within
 * texture limits, caches it and posts the callback through the handler. The pending list and the
 * worker thread field are shared between load and the worker under the loader's lock, and the
 * context is held weakly, so once it is collected, queued requests end without a callback.
 */
package com.mivorio.dev700274.app904978;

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

public class AsyncDrawableLoader {

	private static final String TAG = "com.mivorio.dev700274.app904978.z";
	final BitmapCache cache;

	protected interface BitmapCache {
		Bitmap get(String path);
		void put(String path, Bitmap bitmap);
		boolean contains(String path);
	}

	protected static final class MemoryBitmapCache implements BitmapCache {
		/**
		 * Soft references let the collector reclaim bitmaps under memory pressure, so a key can
		 * stay present after its bitmap is gone; callers therefore check both contains and a
		 * non-null get.
		 */
		private final HashMap<String, SoftReference<Bitmap>> bitmaps  = new HashMap<String, SoftReference<Bitmap>>();
		public MemoryBitmapCache() {
		}

		public synchronized Bitmap get(String path) {
			return bitmaps.get(path).get();
		}

		public synchronized void put(String path, Bitmap bitmap) {
			bitmaps.put(path, new SoftReference<Bitmap>(bitmap));
		}

		public synchronized boolean contains(String path) {
			return bitmaps.containsKey(path);
		}
	}

	public interface LoadCallback {
		void onLoaded(BitmapDrawable drawable);
	}

	final class LoadRequest {
		final String path;
		final LoadCallback callback;

		public LoadRequest(String path, LoadCallback callback) {
			this.path = path;
			this.callback = callback;
		}
	}
	private final ArrayList<LoadRequest> pending;

	/**
	 * Bound to the looper of the thread that constructs the loader, so every callback runs on that
	 * thread.
	 */
	private final Handler handler = new Handler();

	final class LoadWorker implements Runnable {
		public void run() {
			synchronized(this) {
				while (true) {
					final LoadRequest request;
					// Taken under load's lock, so a request queued after the list is found empty
					// starts the fresh thread left here.
					synchronized (AsyncDrawableLoader.this) {
						if (pending.size() == 0) {
							workerThread = new Thread(worker);
							return;
						}
						request = pending.remove(0);
					}
					if (request == null) {
						return;
					}
					// A path cached since it was queued skips decoding; the bitmap is fetched
					// again when the posted runnable runs because the soft reference may clear in
					// between, and then no callback is made.
					if (cache.contains(request.path) && cache.get(request.path) != null) {
						handler.post(new Runnable() {
							public void run() {
								if (request.callback != null) {
									Bitmap bitmap = cache.get(request.path);
									if (bitmap != null) {
										request.callback.onLoaded(new BitmapDrawable(bitmap));
									}
								}
							}
						});
					} else {
						// With no live context the request is dropped and its callback never runs.
						Context context = null;
						if (contextRef != null) {
							context = contextRef.get();
						}
						if (context != null) {
							try {
								InputStream is = context.getResources().getAssets().open(request.path);
								try {
									final Bitmap bitmap;
									// Until the limits are initialized, each decode asks for the
									// device maximum texture size and, only when it is positive,
									// uses it for both width and height.
									if (!TextureLimits.isInitialized()) {
										int maxTextureSize = MaxTextureSize.get();
										if (maxTextureSize > 0) {
											TextureLimits.maxHeight = maxTextureSize;
											TextureLimits.maxWidth = maxTextureSize;
										}
									}
									bitmap = TextureLimits.decodeSampled(is, TextureLimits.getMaxWidth(), TextureLimits.getMaxHeight());
									// A null decode leaves the cache untouched and produces no
									// callback.
									if (bitmap != null) {
										cache.put(request.path, bitmap);
										// Passing the context's resources sets the drawable's
										// target density; the cache-hit paths use the constructor
										// without resources.
										final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
										handler.post(new Runnable() {
											public void run() {
												if (request.callback != null) {
													request.callback.onLoaded(drawable);
												}
											}
										});
									}
								} finally {
									// Closed in finally so the stream is released even when
									// decoding throws.
									is.close();
								}
							} catch (IOException e) {
								// unreadable assets are skipped
							}
						}
					}
				}
			}
		}
	}
	private final LoadWorker worker = new LoadWorker();

	private WeakReference<Context> contextRef = null;

	private Thread workerThread;

	private AsyncDrawableLoader(BitmapCache cache, Context context) {
		workerThread = new Thread(worker);
		this.cache = cache;
		this.pending = new ArrayList<LoadRequest>();
		contextRef = new WeakReference<Context>(context);
	}

	public static AsyncDrawableLoader create(Context context) {
		BitmapCache cache = new MemoryBitmapCache();
		return new AsyncDrawableLoader(cache, context);
	}

	/**
	 * Synchronized on the loader, the lock the worker holds while checking for an empty list, so
	 * queueing and the thread-state check can't interleave with the worker's exit. A live cache
	 * hit returns the drawable and never calls the callback; otherwise null is returned and the
	 * callback may fire later.
	 */
	public synchronized BitmapDrawable load(final String path, LoadCallback callback) {
		if (cache.contains(path)) {
			Bitmap bitmap = cache.get(path);
			if (bitmap != null) {
				return new BitmapDrawable(bitmap);
			}
		}
		LoadRequest request = new LoadRequest(path, callback);
		pending.add(request);

		// start the worker, or a fresh one if the previous one has finished
		if (workerThread.getState() == Thread.State.NEW) {
			workerThread.start();
		} else if (workerThread.getState() == Thread.State.TERMINATED) {	
			// A terminated Thread can't be restarted, so a new one running the same worker
			// replaces it.
			workerThread = new Thread(worker);
			workerThread.start();
		}
		return null;
	}
}
