/*
 * Puts pictures into ImageViews. A cached bitmap is set at once; otherwise a placeholder shows
 * while a worker thread runs getBitmap, and a main-thread Handler sets the result if the view
 * still wants that URL. getBitmap is the blocking part: it checks the cache, downloads and
 * decodes, and caches only successful decodes. The constructor ignores its Context.
 */
package com.torsator.khmergeo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL off the UI thread and keeps them in a memory cache. The Context may be
 * null.
 */
public class ImageLoader {
	private final String TAG = "ImageLoader";
	/**
	 * LruCache's default sizeOf counts each entry as 1, so this holds up to 64 bitmaps whatever
	 * their size and drops the least recently used.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	/**
	 * Static, so all ImageLoader instances share these three threads.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	// The url each view wants last; list rows are recycled, so a late load must not overwrite.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.ic_launcher);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A view rebound to another URL after this load began fails the check, and
						// the stale picture is dropped. A failed download or decode gives null and
						// leaves the placeholder.
						if (loaded != null && url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	public Bitmap getBitmap(String url) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
		} catch (Exception ex) {
			Log.e(TAG, url + ": " + ex);
		}
		if (bitmap != null) {
			cache.put(url, bitmap);
		}
		return bitmap;
	}
}
