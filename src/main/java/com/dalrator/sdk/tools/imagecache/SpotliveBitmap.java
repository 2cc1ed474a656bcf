/*
 * Loads a bitmap for a URL through a process-wide WebImageCache. getBitmap looks in the cache,
 * downloads on a miss, stores the result and falls back to a local resource when nothing was
 * obtained. With no PostImageState the download is a plain URLConnection fetch. With one,
 * Req_LoadImage_2 adds its request parameters, the stream is decoded as RGB_565 and may be resized
 * to the BitmapDisplaySize. The static cache is shared by every instance and is created lazily by
 * getWic or getBitmap.
 */
package com.dalrator.sdk.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_LoadImage_2;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.settings.DalratorConfSetting;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class SpotliveBitmap implements SmartImage {
    /**
     * Millisecond timeouts used only by the plain download; the parameterised download keeps the
     * connection defaults.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    /**
     * Static, so entries saved by one instance are seen by all; it stays null until the first
     * getWic or getBitmap call.
     */
    public static WebImageCache webImageCache;

    private String url;

    /**
     * Passed to webImageCache.put as its third argument; the one-URL and four-argument
     * constructors leave it true.
     */
    boolean saveImgToSdcard = true;

    Integer fallbackResource;

    private PostImageState postImageState;
    private SpotliveImageView spotliveImageView;
    private BitmapDisplaySize bitmapDisplaySize;
    DownLoadImgListener downLoadImgListener;

    public SpotliveBitmap(String url) {
        this.url = url;
    }

    public SpotliveBitmap(String url, PostImageState postImageState, SpotliveImageView spotliveImageView, BitmapDisplaySize bitmapDisplaySize,
            boolean saveImgToSdcard) {
        super();
        this.url = url;
        this.postImageState = postImageState;
        this.spotliveImageView = spotliveImageView;
        this.bitmapDisplaySize = bitmapDisplaySize;
        this.saveImgToSdcard = saveImgToSdcard;
    }

    public SpotliveBitmap(String url, PostImageState postImageState, SpotliveImageView spotliveImageView, BitmapDisplaySize bitmapDisplaySize) {
        super();
        this.url = url;
        this.postImageState = postImageState;
        this.spotliveImageView = spotliveImageView;
        this.bitmapDisplaySize = bitmapDisplaySize;
        this.saveImgToSdcard = true;
    }

    /**
     * Any failure, such as a bad URL, a timeout or undecodable data, is printed and yields null,
     * which getBitmap treats as a miss.
     */
    private Bitmap getBitmapFromUrl(String url) {
        Bitmap bitmap = null;
        try {

            URLConnection conn = new URL(url).openConnection();

            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);

            InputStream is = (InputStream) conn.getContent();
            bitmap = BitmapFactory.decodeStream(is);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private Bitmap getBitmapFromUrl(String url, PostImageState state) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);

            HttpURLConnection http = (HttpURLConnection) aURL.openConnection();

            Req_LoadImage_2 myReq_LoadImage = new Req_LoadImage_2(state);
            // The id defaults to 0 when getId() is not a number; for example "abc" fails parseLong
            // and 0 is sent.
            Long id = 0L;
            try {
                id = Long.parseLong(state.getId());
            } catch (Exception e1) {
                 e1.printStackTrace();
            }
            myReq_LoadImage.processHttpParams(http, id);
            http.connect();

            InputStream is = (InputStream) http.getContent();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000×800 image takes about 1.6 MB
            // rather than 3.2 MB, at the cost of alpha.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;

            bm = BitmapFactory.decodeStream(is, null, opts);

            if (bm != null) {
                if (state != null && state.isModifyBitmap())
                    bm = MousekeTools.getAyBitmap(bm, bitmapDisplaySize.getWidth(), bitmapDisplaySize.getHeight());
            }
            // Called whenever decoding finishes without an exception, even if bm is null.
            if (downLoadImgListener != null)
                downLoadImgListener.loadComplete();

            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }

    public static WebImageCache getWic(Context context) {
        if (null == webImageCache) {
            webImageCache = new WebImageCache(context);
        }
        return webImageCache;
    }

    public static void removeFromCache(String url) {
        if (webImageCache != null)
            webImageCache.remove(url);
    }

    /**
     * Blocks on network I/O on a cache miss, and can return null only when both the download and
     * the fallback produce nothing.
     */
    public Bitmap getBitmap(Context context) {
        if (null == webImageCache) {
            webImageCache = new WebImageCache(context);
        }
        // First try the cache
        Bitmap bitmap = null;
        if (this.url != null) {
            bitmap = webImageCache.get(url);
            if (bitmap == null) {
                // Not found in cache, download...
                if (postImageState == null) {
                    bitmap = getBitmapFromUrl(url);
                } else {
                    bitmap = getBitmapFromUrl(url, postImageState);
                }
                // Save to cache
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Null or recycled results are not cached, so a later lookup for the same URL
                    // downloads again.
                    webImageCache.put(url, bitmap, saveImgToSdcard);

                }
            } else {
                // A cache hit notifies the listener here; on a miss only the parameterised
                // download notifies it.
                if (downLoadImgListener != null)
                    downLoadImgListener.loadComplete();
            }
        }
        // The fallback is used when url is null, or when the cache and the download both produced
        // nothing.
        if (bitmap == null && fallbackResource != null) {
            bitmap = DalratorConfSetting.readlLocalBitMap(context, fallbackResource);
        }

        // Return bitmap
        return bitmap;
    }

    /**
     * Read only by getBitmap as the last resort; null disables the fallback.
     */
    public void setDefaultBitmapResId(Integer id) {
        this.fallbackResource = id;
    }

    public void setDownLoadImgListener(DownLoadImgListener listener) {
        this.downLoadImgListener = listener;
    }

    public static interface DownLoadImgListener {
        public void loadComplete();
    }
}
