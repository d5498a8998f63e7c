/*
 * A process-wide cache of album-art bitmaps keyed by URL, filled by background downloads through
 * DataManager.loadBitmap.
 */
package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.obvizo.v2.core.data.content.DataManager;

public class AlbumArtCache {

	private static final int MAX_ENTRIES = 20;
	private static final AlbumArtCache sInstance = new AlbumArtCache();

	/**
	 * The Android LruCache counts entries here, so the 21st distinct URL evicts the least recently
	 * used bitmap.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<>(MAX_ENTRIES);

	public static AlbumArtCache getInstance() {
		return sInstance;
	}

	public Bitmap getBigImage(String url) {
		return mCache.get(url);
	}

	/** Loads the art off the main thread, then runs onFetched on it. */
	public void fetch(final String url, final Runnable onFetched) {
		// Each call starts its own thread, so two fetches of one URL both download it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap art = DataManager.loadBitmap(url);
				// A failed load caches nothing and never runs onFetched.
				if (art != null) {
					mCache.put(url, art);
					// The callback is posted to the main looper so that callers can touch the UI
					// or the media session directly.
					new Handler(Looper.getMainLooper()).post(onFetched);
				}
			}
		}).start();
	}
}
