// Stand-in for the ad service's slot lookup, which is not rebuilt here.
package com.caltaria.wallpapers.one7t.one7pro;

import android.content.Context;

public final class AdSlotProvider {
    private AdSlotProvider() {
    }

    public static int getSlot(Context context) {
        return 0;
    }
}
