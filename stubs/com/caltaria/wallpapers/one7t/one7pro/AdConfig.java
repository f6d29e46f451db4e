// Stand-in for the ad service's configuration, which is not rebuilt here.
package com.caltaria.wallpapers.one7t.one7pro;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement { CONTENT }
}
