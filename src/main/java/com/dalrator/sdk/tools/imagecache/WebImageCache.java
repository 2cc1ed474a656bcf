/*
 * Caches bitmaps by URL at two levels: an LruCache sized in kilobytes and PNG files named by the
 * MD5 of the URL. get checks memory, then disk, and copies a disk hit back into memory; put fills
 * memory and, when asked, disk. Both levels go through getCacheKey, so a URL always maps to the
 * same entry and file. readBitMap stands apart and decodes device pictures scaled down.
 */
package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.dalrator.sdk.settings.DalratorConfSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * Two-level cache of downloaded images keyed by URL: an in-memory LRU (an eighth of the heap)
 * and PNG files under the app's cache directory (web_image_cache/).
 */
public class WebImageCache {
	private static final String DISK_CACHE_DIR = "web_image_cache";

	private LruCache<String, Bitmap> memoryCache;
	private File diskCacheDir;
	/**
	 * False when the cache directory could not be made; disk reads and writes are then skipped.
	 */
	private boolean diskCacheEnabled = false;

	public WebImageCache(Context context) {
		// An eighth of the heap in KB: with a 64 MB heap that is 65536 / 8 = 8192 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Size is in KB to match the limit: a 400 by 400 ARGB bitmap is 1600 * 400 / 1024
				// = 625. Math.max keeps small bitmaps at a size of at least 1.
				return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};

		diskCacheDir = new File(context.getCacheDir(), DISK_CACHE_DIR);
		diskCacheDir.mkdirs();
		diskCacheEnabled = diskCacheDir.isDirectory();
	}

	/**
	 * A picture file of the device (one the user took or picked), scaled down by a power of two
	 * to at most about 800 pixels on its longer side; null when it is no picture.
	 */
	public static Bitmap readBitMap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only reads the size; no pixels are decoded.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits. For 3000 by 2000 the longer side
		// goes 3000, 1500, 750, so inSampleSize 4 gives 750 by 500. A file that is no picture
		// leaves the size at -1, the loop does not run, and the second decode gives null.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 800) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Memory first, then the disk copy (which is put back into memory). Null when neither has
	 * the URL.
	 */
	public Bitmap get(final String url) {
		Bitmap bitmap = getBitmapFromMemory(url);
		if (bitmap == null) {
			bitmap = getBitmapFromDisk(url);
			if (bitmap != null) {
				// Only a disk hit is copied back to memory; a miss changes nothing.
				cacheBitmapToMemory(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * The picture an item shows in lists (Item.showImg with GET_IMG_phone), when it was loaded.
	 */
	public Bitmap getBitmapWithItemId(Long itemId) {
		return get(getUrlWithItemId(itemId));
	}

	public String getUrlWithItemId(Long itemId) {
		// The URL depends only on the item id and GET_IMG_phone, so it matches the key under which
		// that picture was cached.
		return DalratorConfSetting.CR_BackGround_URL + "?item_id=" + itemId + "&type="
				+ DalratorConfSetting.GET_IMG_phone;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return memoryCache.get(key);
	}

	public void put(String url, Bitmap bitmap, boolean toDisk) {
		cacheBitmapToMemory(url, bitmap);
		// A disk copy is written only when put is called with toDisk.
		if (toDisk) {
			cacheBitmapToDisk(url, bitmap);
		}
	}

	public void remove(String url) {
		if (url == null) {
			return;
		}
		// Uses the hashed key like every other memory access; removing by the raw URL would miss
		// the entry.
		memoryCache.remove(getCacheKey(url));
		File f = new File(getFilePath(url));
		if (f.exists() && f.isFile()) {
			f.delete();
		}
	}

	/**
	 * Where the disk copy of the URL is (or would be) kept.
	 */
	public String getFilePath(String url) {
		return new File(diskCacheDir, getCacheKey(url)).getAbsolutePath();
	}

	private void cacheBitmapToMemory(final String url, final Bitmap bitmap) {
		memoryCache.put(getCacheKey(url), bitmap);
	}

	private void cacheBitmapToDisk(final String url, final Bitmap bitmap) {
		if (!diskCacheEnabled) {
			return;
		}
		// Written to a temporary file first so a reader never decodes a half-written one.
		File file = new File(getFilePath(url));
		// The thread id in the name keeps two threads that write the same URL from sharing one
		// temp file.
		File tmp = new File(file.getAbsolutePath() + ".tmp" + Thread.currentThread().getId());
		FileOutputStream ostream = null;
		try {
			ostream = new FileOutputStream(tmp);
			// PNG is lossless, so the quality of 100 does not change the result.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
			ostream.close();
			ostream = null;
			// If the rename fails, the temp file is deleted and the old file, if any, stays.
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
		} finally {
			try {
				if (ostream != null) {
					ostream.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private Bitmap getBitmapFromMemory(String url) {
		Bitmap bitmap = memoryCache.get(getCacheKey(url));
		// A recycled bitmap can't be drawn, so it is dropped from memory and the disk copy is
		// tried next.
		if (bitmap != null && bitmap.isRecycled()) {
			memoryCache.remove(getCacheKey(url));
			bitmap = null;
		}
		return bitmap;
	}

	private Bitmap getBitmapFromDisk(String url) {
		Bitmap bitmap = null;
		if (diskCacheEnabled) {
			String filePath = getFilePath(url);
			File file = new File(filePath);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(filePath);
			}
		}
		return bitmap;
	}

	/**
	 * MD5 of the URL in hex, so any URL gives a short, valid file name.
	 */
	public String getCacheKey(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// MD5 gives 16 bytes, so the key is 32 hex digits; & 0xff makes each byte 0 to 255, so
			// it prints as two digits.
			for (int i = 0; i < digest.length; i++) {
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return url.replaceAll("[^a-zA-Z0-9]", "_");
		}
	}
}
