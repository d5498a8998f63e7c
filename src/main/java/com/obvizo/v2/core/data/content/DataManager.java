package com.obvizo.v2.core.data.content;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DataManager {

	private static final String TAG = DataManager.class.getSimpleName();
	private static final DataManager sInstance = new DataManager();

	public static DataManager instance() {
		return sInstance;
	}

	/** The image at url, or null. */
	public static Bitmap loadBitmap(String url) {
		if (!Utils.isStringValid(url)) return null;
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			GBLog.i(TAG, "can't read " + url + ": " + e);
			return null;
		}
	}

	public Drawable getSettingsDrawable(String url) {
		Bitmap bitmap = loadBitmap(url);
		return bitmap != null ? new BitmapDrawable(Resources.getSystem(), bitmap) : null;
	}

	/**
	 * The part (x, y, width, height) of a design width pixels wide, cut from the image at url
	 * scaled to that width; a plain color when there is no image.
	 */
	public static Drawable getDefaultDrawableRecized(String url, int color, int x, int y, int width, int height) {
		Bitmap bitmap = loadBitmap(url);
		if (bitmap == null) return new ColorDrawable(color);
		float scale = bitmap.getWidth() / (float) width;
		int left = Math.round(x * scale);
		int top = Math.min(Math.round(y * scale), bitmap.getHeight() - 1);
		return new BitmapDrawable(Resources.getSystem(), Bitmap.createBitmap(bitmap, left, top,
				bitmap.getWidth() - left, Math.min(Math.round(height * scale), bitmap.getHeight() - top)));
	}
}
