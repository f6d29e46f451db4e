/*
 * Main-thread receiver of one ImageLoader result for one ImageView.
 */
package com.caltaria.wallpapers.one7t.one7pro;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a thumbnail from ImageLoader. The view may have been recycled for another path by
 * then, so the drawable is set only while the view's tag still names this path.
 */
public final class ThumbnailTarget {
    private final ImageView view;
    private final String assetPath;

    public ThumbnailTarget(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    void onDrawableLoaded(BitmapDrawable drawable) {
        // Calling equals on the path means a null tag, or a tag left by another load, just skips
        // the update.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
