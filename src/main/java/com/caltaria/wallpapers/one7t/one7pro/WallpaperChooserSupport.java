/*
 * Holds fixed answers about the wallpaper chooser and one fallback action; both checks return
 * false on every device.
 */
package com.caltaria.wallpapers.one7t.one7pro;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperChooserSupport {
    private WallpaperChooserSupport() {
    }

    // Only asked below API 9, where no ATTACH_DATA chooser is offered.
    public static boolean isChooserSupported() {
        return false;
    }

    public static boolean hasAlternative() {
        return false;
    }

    // Opens the system's wallpaper picker.
    public static void showAlternative(Activity activity) {
        // Wraps ACTION_SET_WALLPAPER in a chooser titled from set_as_chooser_title, so the user
        // picks the handler each time.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }
}
