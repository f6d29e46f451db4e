/*
 * Each page is built only from its argument bundle: newInstance fills it, onCreateView reads it to
 * load the image and the texts, and setCaptionVisible updates the bundle and, while a view exists,
 * the panel.
 */
package com.caltaria.wallpapers.one7t.one7pro;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the pager: the full image from the assets, with its title and caption below. The
 * caption flag lives in the arguments, so a page rebuilt from saved state keeps it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, RatingHelper ratingHelper) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ImageView image = view.findViewById(R.id.image);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ASSET_PATH))).into(image);
        // A long press opens the activity's menu: set as wallpaper, share.
        registerForContextMenu(image);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Without animation, so a page that is rebuilt or scrolled back in shows its stored state
        // straight away.
        setCaptionVisible(args.getBoolean(CAPTION_VISIBLE), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the destroyed view so a later toggle only records the flag in the arguments.
        captionPanel = null;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written before the null check, so a toggle that reaches a page with no view still takes
        // effect when its view is next made.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the panel's space, so the layout does not shift when
        // captions toggle.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(300);
            captionPanel.startAnimation(fade);
        }
    }
}
