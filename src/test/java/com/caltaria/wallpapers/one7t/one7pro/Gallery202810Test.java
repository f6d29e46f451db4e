/*
 * Robolectric tests of the grid screen, driven through Host: launch and layout, a tap into the
 * pager, the long-press menu's set-as-wallpaper and share paths, the permission flow, the asset
 * provider and the ad area. Each test starts from the launcher intent.
 */
package com.caltaria.wallpapers.one7t.one7pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery202810Test {
    /**
     * Positions of the entries in the long-press menu, since chooseFromContextMenu clicks them by
     * index.
     */
    private static final int SET_WALLPAPER = 0;
    private static final int SHARE = 1;

    @After
    public void resetGlide() {
        com.bumptech.glide.GlideReset.tearDown();
    }

    /**
     * Where a saved wallpaper is expected: the app's folder in the public Pictures directory.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpaper OnePlus 7 Oneplus/" + name);
    }

    /**
     * Raw asset bytes, so saved copies can be compared byte for byte with their source.
     */
    private static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(Host.DIR + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void launcherOpensTitledGridOfSquareThumbnails() throws Exception {
        Gallery202810 activity = Host.launch().get();
        assertEquals("Wallpapers", activity.getTitle().toString());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // The 320 px wide default display: a 106 px side gives 3 r 2, rounded up to 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // One child per index entry holds only while all thumbnails fit on screen, since
        // RecyclerView lays out visible rows only.
        assertEquals(activity.getResources().getStringArray(R.array.Gallery202810_photo_index_files).length, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            // Thumbnails come from ImageLoader's background thread, so the check polls instead of
            // idling once.
            Host.idleUntil(() -> thumbnail.getDrawable() != null);
            // ThumbnailTarget clears the tag when it sets the image, so a null tag shows the
            // drawable came through that path.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void tapOpensPagerOnThatWallpaper() {
        Gallery202810_Content content = Host.open(1).get();
        // Item 1 is the green wallpaper, so the pager opens on its page with its title and
        // caption.
        assertEquals(1, content.viewPager.getCurrentItem());
        View page = Host.currentPage(content).getView();
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A plain green wallpaper", ((TextView) page.findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void setAsWallpaperSavesNumberedCopiesAndOffersAttachData() throws Exception {
        Gallery202810 activity = Host.launch().get();
        // Granted up front so the save goes ahead without asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.chooseFromContextMenu(Host.gridItem(activity, 0), SET_WALLPAPER);
        assertArrayEquals(asset("wallpaper_red.jpg"), Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        // The saved copy is offered through a chooser as ATTACH_DATA with a content URI, not a
        // file path.
        Intent attach = Host.chosen(activity, "android.intent.action.ATTACH_DATA");
        assertEquals("content", attach.getData().getScheme());
        assertEquals("image/*", attach.getType());

        // A second save does not overwrite the first copy; it gets the next number,
        // wallpaper1.jpg.
        Host.chooseFromContextMenu(Host.gridItem(activity, 1), SET_WALLPAPER);
        assertArrayEquals(asset("wallpaper_green.jpg"), Files.readAllBytes(saved("wallpaper1.jpg").toPath()));
    }

    @Test
    public void setAsWallpaperAsksForStoragePermissionFirst() {
        Gallery202810 activity = Host.launch().get();
        // With a rationale due, the app shows its dialog before any request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Host.chooseFromContextMenu(Host.gridItem(activity, 0), SET_WALLPAPER);
        // The rationale comes first; only its positive button sends the request.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        // The negative button ends the attempt: nothing is requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        Host.chooseFromContextMenu(Host.gridItem(activity, 0), SET_WALLPAPER);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The positive button sends the request with code 2, which the calls below answer.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drained here so the null check after the denial sees only what the app itself starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial saves nothing and starts nothing.
        assertFalse(saved("wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The grant alone completes the pending save of item 0; no new long press is needed.
        assertTrue(saved("wallpaper.jpg").exists());
        Host.chosen(activity, "android.intent.action.ATTACH_DATA");
    }

    @Test
    public void withoutAttachDataAppTheWallpaperIsWrittenDirectlyAndToastedOnce() {
        Gallery202810 activity = Host.launch().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric now resolves started intents against installed activities, and none handles
        // ATTACH_DATA, so the app writes the bitmap through WallpaperManager instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        Host.chooseFromContextMenu(Host.gridItem(activity, 2), SET_WALLPAPER);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The system announces the change; only the first announcement is this app's.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Host.idle();
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Host.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheAssetThroughTheProvider() {
        Gallery202810 activity = Host.launch().get();
        Host.chooseFromContextMenu(Host.gridItem(activity, 1), SHARE);
        Intent send = Host.chosen(activity, Intent.ACTION_SEND);
        // The share goes out as image/jpeg with a provider URI built from the asset path.
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(Host.PROVIDER + Host.DIR + "wallpaper_green.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerServesTheAssetBytes() throws Exception {
        // Read through the ContentResolver, so FileAssetProvider.openAssetFile serves the stream.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(Host.PROVIDER + Host.DIR + "wallpaper_blue.jpg"))) {
            assertArrayEquals(asset("wallpaper_blue.jpg"), in.readAllBytes());
        }
    }

    @Test
    public void bothScreensHandTheirAdAreaToTheStandInAndReloadItOnReturn() {
        ActivityController<Gallery202810> grid = Host.launch();
        View adArea = grid.get().findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, adArea.getVisibility());
        // Made visible by hand so the restart below must hide it again for the test to pass.
        adArea.setVisibility(View.VISIBLE);
        // GONE again after the restart means the ad was loaded again, since the stub AdLoader
        // hides its container on each load.
        grid.pause().stop().restart().start().resume();
        assertEquals(View.GONE, adArea.getVisibility());

        // The pager screen loads its ad area the same way on creation.
        Gallery202810_Content content = org.robolectric.Robolectric.buildActivity(Gallery202810_Content.class).setup().get();
        assertEquals(View.GONE, content.findViewById(R.id.contentAdLayout).getVisibility());
    }
}
