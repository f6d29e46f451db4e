/*
 * Uninstantiable holder whose single check answers false on every call.
 */
package com.caltaria.wallpapers.one7t.one7pro;

public final class DeviceRestrictions {
    private DeviceRestrictions() {
    }

    // The app keeps its wallpaper actions on every device.
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
