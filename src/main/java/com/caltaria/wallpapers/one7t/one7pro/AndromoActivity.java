/*
 * Abstract activity base whose subclasses supply their title, layout, theme and a few flags.
 * onCreate only sets the theme, so each subclass calls setupActivity itself once it is ready to
 * build its screen.
 */
package com.caltaria.wallpapers.one7t.one7pro;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. The theme is applied before the window is made, and setupActivity
 * builds the screen from the subclass's layout and title.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract String getActivityType();

    protected abstract boolean isDetailActivity();

    protected abstract boolean matchesOption();

    protected abstract void setContentLayout();

    /**
     * Default theme for screens that don't override it; the pager screen's test expects a
     * different one, DetailOverrides_PinnedNoImage.
     */
    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    protected void setupActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
    }

    // A screen the user comes back to reloads its content ad.
    @Override
    protected void onRestart() {
        super.onRestart();
        reloadAds();
    }

    /**
     * Empty here, so onRestart reloads nothing unless a subclass overrides this.
     */
    public void reloadAds() {
    }

    public static class OptionCheck {
        // The app sets no such option.
        public boolean matches(Context context, String option) {
            return false;
        }
    }
}
