/*
 * Hands out one lazily made instance; getInstance is synchronized, so concurrent first calls still
 * share a single object.
 */
package com.caltaria.wallpapers.one7t.one7pro;

import android.content.Context;

public final class RatingHelper {
    private static RatingHelper instance;

    private RatingHelper() {
    }

    public static synchronized RatingHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RatingHelper();
        }
        return instance;
    }
}
