/*
 * Test driver shared by both test classes: it builds activities from the intents the app itself
 * produces, reads the app's adapter and pager fields, and flushes main-looper work, waiting on
 * background threads when asked.
 */
package com.caltaria.wallpapers.one7t.one7pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as a user would: from its launcher entry, through long presses and waits. */
final class Host {
    /**
     * Asset folder of the wallpapers, relative to the assets root and ending in a slash so a file
     * name can be appended.
     */
    static final String DIR = "Gallery202810/gallery_975186_584538_202810/";
    /**
     * Provider URI prefix; PROVIDER + DIR + name gives a path that FileAssetProvider trims back to
     * DIR + name.
     */
    static final String PROVIDER = "content://com.caltaria.wallpapers.one7t.one7pro.provider.FileAssetProvider/";

    static ActivityController<Gallery202810> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher entry stops pointing at the grid screen.
        assertEquals(Gallery202810.class.getName(), launcher.getComponent().getClassName());
        ActivityController<Gallery202810> controller = Robolectric.buildActivity(Gallery202810.class, launcher).setup();
        idle();
        return controller;
    }

    /** Launches the grid and taps the thumbnail at position, which opens the pager. */
    static ActivityController<Gallery202810_Content> open(int position) {
        Gallery202810 grid = launch().get();
        gridItem(grid, position).performClick();
        // Consumes the intent the tap started, so later checks see only newer ones.
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery202810_Content.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(position, next.getIntExtra("index_position", -1));
        ActivityController<Gallery202810_Content> controller = Robolectric.buildActivity(Gallery202810_Content.class, next).setup();
        idle();
        return controller;
    }

    static View gridItem(Gallery202810 grid, int position) {
        // A child index equals the adapter position only while the grid is not scrolled.
        return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position);
    }

    static PhotoViewerFragment currentPage(Gallery202810_Content content) {
        // Fails if the adapter has no entry for the current position yet, which is why callers
        // idle first.
        return (PhotoViewerFragment) content.adapter.fragmentRefs.get(content.viewPager.getCurrentItem()).get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds; the sleep gives background threads real
        // time, which idle alone does not.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Long-presses the view and picks an entry of the context menu that opens. */
    static void chooseFromContextMenu(View view, int entry) {
        assertTrue(view.performLongClick());
        // Robolectric shows the context menu as an alert dialog, whose items are clicked by index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        idle();
    }

    /** The intent inside the chooser that the activity started last. */
    static Intent chosen(android.app.Activity activity, String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }
}
