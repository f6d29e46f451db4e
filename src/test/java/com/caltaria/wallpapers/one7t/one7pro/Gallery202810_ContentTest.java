/*
 * Robolectric tests of the pager screen, each opened by tapping a grid thumbnail through Host: the
 * page image and theme, the captions toggle across recreation, and sharing or setting the current
 * page from the menu and from a long press.
 */
package com.caltaria.wallpapers.one7t.one7pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Gallery202810_ContentTest {

    @After
    public void resetGlide() {
        com.bumptech.glide.GlideReset.tearDown();
    }

    @Test
    public void pagesShowTheFullImageThroughGlideInTheDetailTheme() throws Exception {
        Gallery202810_Content content = Host.open(0).get();
        // The pager screen overrides the base theme, DetailOverrides_UnpinnedNoImage.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, content.getThemeResId());
        content.viewPager.setCurrentItem(2);
        // Idling lets the pager build the page it was moved to before currentPage looks it up.
        Host.idle();
        View page = Host.currentPage(content).getView();
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        ImageView image = page.findViewById(R.id.image);
        // Glide decodes on its own threads, so the test polls.
        Host.idleUntil(() -> image.getDrawable() != null);
        Drawable drawable = image.getDrawable().getCurrent();
        // GlideConfiguration at work: without it a JPEG decodes as RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) drawable).getBitmap().getConfig());
    }

    @Test
    public void captionsItemHidesCaptionsAndTheChoiceSurvivesRecreation() {
        ActivityController<Gallery202810_Content> controller = Host.open(1);
        Gallery202810_Content content = controller.get();
        assertEquals(View.VISIBLE, Host.currentPage(content).getView().findViewById(R.id.caption_panel).getVisibility());
        assertTrue(shadowOf(content).clickMenuItem(R.id.captions));
        // The captions item flips the panel from VISIBLE to INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, Host.currentPage(content).getView().findViewById(R.id.caption_panel).getVisibility());

        // Recreation rebuilds the activity and its fragments from saved state; the page index and
        // the caption flag in the page's arguments both carry over.
        content = controller.recreate().get();
        Host.idle();
        assertEquals(1, content.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, Host.currentPage(content).getView().findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void shareActionSendsTheCurrentPage() {
        Gallery202810_Content content = Host.open(2).get();
        // The share action picks the page shown, here index 2, the blue wallpaper.
        assertTrue(shadowOf(content).clickMenuItem(R.id.share));
        Intent send = Host.chosen(content, Intent.ACTION_SEND);
        assertEquals(Uri.parse(Host.PROVIDER + Host.DIR + "wallpaper_blue.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void longPressOnThePageOffersWallpaperAndShareForTheCurrentPage() {
        Gallery202810_Content content = Host.open(1).get();
        // Granted first so entry 0 goes straight to saving and the ATTACH_DATA chooser.
        shadowOf(content.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View image = Host.currentPage(content).getView().findViewById(R.id.image);
        // The page's image is registered for the context menu, so a long press there offers the
        // same two entries as on the grid.
        Host.chooseFromContextMenu(image, 0);
        Intent attach = Host.chosen(content, "android.intent.action.ATTACH_DATA");
        assertEquals("content", attach.getData().getScheme());
        Host.chooseFromContextMenu(image, 1);
        Intent send = Host.chosen(content, Intent.ACTION_SEND);
        assertEquals(Uri.parse(Host.PROVIDER + Host.DIR + "wallpaper_green.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
