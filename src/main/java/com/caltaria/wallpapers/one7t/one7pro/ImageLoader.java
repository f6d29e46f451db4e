/*
 * Singleton loader for asset thumbnails. loadDrawable answers from the LRU cache at once, or
 * queues a decode on one background thread, caches the result and posts it to the caller's
 * ThumbnailTarget on the main thread.
 */
package com.caltaria.wallpapers.one7t.one7pro;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps them in a memory cache. One per app.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final Resources resources;
    /**
     * With no sizeOf override the limit counts entries, so at most 64 drawables stay cached
     * whatever their pixel size; the least recently used goes first.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(64);
    /**
     * One thread, so decodes run one at a time in request order; a second request for a path still
     * being decoded is queued and decoded again.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ImageLoader(Context context) {
        // Only the first caller's context is used, and only through its application, so the
        // singleton keeps no activity alive.
        this.resources = context.getApplicationContext().getResources();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once. Otherwise returns null and hands the decoded drawable
     * to the target on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailTarget target) {
        final BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = resources.getAssets().open(assetPath)) {
                    final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                    cache.put(assetPath, drawable);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            target.onDrawableLoaded(drawable);
                        }
                    });
                } catch (IOException e) {
                    // On a missing or unreadable asset the target is never called and nothing is
                    // cached, so the next request tries again.
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
}
