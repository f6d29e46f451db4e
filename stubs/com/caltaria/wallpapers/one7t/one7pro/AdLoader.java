// Stand-in for the ad service, which is not rebuilt here: it shows no ad.
package com.caltaria.wallpapers.one7t.one7pro;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout container, AdConfig.Placement placement) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
