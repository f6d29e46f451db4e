/*
 * Shows the gallery's bundled asset photos in a swipeable pager, with one PhotoViewerFragment for
 * each entry of the Gallery202810_photo_files array, and offers share and set-as-wallpaper actions
 * from the options and context menus. A wallpaper request goes through requestStoragePermission,
 * which calls setAsWallpaper either at once or from onRequestPermissionsResult with request code
 * 2. setAsWallpaper copies the asset into a Pictures subfolder and passes its MediaStore entry to
 * an ATTACH_DATA chooser. The wallpaperSetPending flag is shared with WallpaperChangedReceiver,
 * and caption visibility is pushed to live fragments through the adapter's weak references.
 */
package com.caltaria.wallpapers.one7t.one7pro;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery202810_Content extends AndromoActivity
        implements ViewPager.OnPageChangeListener
{

    /**
     * One shared checker for every instance; matchesOption asks it about the "none" option.
     */
    private static final AndromoActivity.OptionCheck optionCheck = new AndromoActivity.OptionCheck();
    /**
     * Created in onCreate; updateFragmentState, the pager callbacks and the captions toggle all
     * use it, so none of them may run before onCreate.
     */
    Gallery202810_Content.PhotoPagerAdapter adapter;
    int pendingIndex;
    /**
     * Looked up in onCreate; its current item is the photo index that the menus, the share action
     * and the wallpaper actions work on.
     */
    PhotoViewPager viewPager;
    /**
     * Request code, set to 2 by requestStoragePermission before the rationale dialog reads it;
     * onRequestPermissionsResult matches the literal 2, so the two must stay equal.
     */
    private int storagePermissionRequest;

    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean scrollToExtraIndex;
    /**
     * Fixed when the activity is constructed; it decides whether the wallpaper menu items exist
     * and whether setAsWallpaper does anything.
     */
    private final boolean canSetWallpaper;
    private final boolean canShare;
    /**
     * Current caption state; it starts from canShowCaptions, is restored from "CaptionState", and
     * is flipped by the captions menu item.
     */
    private boolean captionsVisible;
    private final boolean canShowCaptions;
    /**
     * Registered for WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver;
    /**
     * True only between a direct WallpaperManager.setStream call and either its failure or the
     * next wallpaper-changed broadcast.
     */
    private boolean wallpaperSetPending;
    /**
     * Stays null until onCreate; getItem hands it to each fragment, so fragments must be created
     * after onCreate.
     */
    private RatingHelper ratingHelper;

    public Gallery202810_Content()
    {
        pendingIndex = -1;
        scrollToExtraIndex = true;
        canSetWallpaper = !DeviceRestrictions.isWallpaperDisabled();
        canShare = true;
        canShowCaptions = true;
        wallpaperChangedReceiver = new Gallery202810_Content.WallpaperChangedReceiver();
        wallpaperSetPending = false;
        captionsVisible = canShowCaptions;
        ratingHelper = null;
    }

    private Uri saveImageToPictures(int position, boolean canSetWallpaper)
    {
        String photoPath = getPhotoPath(position);
        File photoFile = null;
        if(photoPath != "") {

            Uri uri = Uri.parse(photoPath);

        if(uri != null) {
            String baseName = uri.getLastPathSegment();
            // The extension runs from the last dot, so "photo.v2.jpg" gives ".jpg".
            String ext = baseName.substring(baseName.lastIndexOf("."));

            if (canSetWallpaper) {
                if (baseName != null && !"".equals(baseName)) {
                    ext = baseName.substring(baseName.lastIndexOf("."));
                    baseName = "wallpaper";
                } else {
                    baseName = "wallpaper";
                    ext = ".jpg";
                }
            } else if (baseName == null || "".equals(baseName)) {
                baseName = "image";
                ext = ".jpg";
            }
            File directoryFile;
            // On Froyo and later the platform supplies the public Pictures directory; on older
            // builds the same path is built by hand from the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                directoryFile = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Wallpaper OnePlus 7 Oneplus");
            } else {
                directoryFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper OnePlus 7 Oneplus");
            }
            // mkdirs also creates any missing parent folders.
            if (!directoryFile.exists()) {
                directoryFile.mkdirs();
            }
            String dirPath = directoryFile.getAbsolutePath();
            if (dirPath != null) {
                dirPath = uniqueFilePath(dirPath, baseName, ext);
            }
            Uri imageUri;
            if (dirPath != null) {
                imageUri = Uri.parse(dirPath);
                if (imageUri != null) {
                    photoFile = new File(imageUri.getPath());
                }
            } else {
                imageUri = null;
            }
            if (photoFile != null) {
                try {

                    // The asset is opened by the same relative path that getPhotoPath built.
                    AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);
                    Gallery202810_Content.copyAssetToFile(assetFileDescriptor, photoFile);
                    // The scan broadcast asks the media scanner to index the new file, so it can
                    // show up in MediaStore and in gallery apps.
                    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri);
                    sendBroadcast(mediaScanIntent);

                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy leaves no partial file to be offered, and the user is told.
                    photoFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

                }
            }
            return imageUri;

            }
        }
        return null;
    }

    // Returns a "file://" path in the given folder that does not collide with an existing file
    private static String uniqueFilePath(String path, String baseName, String extension)
    {
        // The first candidate has no number, and later ones count up from 1, for example
        // wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg, until a name is free.
        int oneUp = 0;
        String candidate = baseName + extension;
        File checkedFile = new File(path, candidate);

        while (checkedFile.exists())
        {
            oneUp++;
            candidate = baseName + oneUp + extension;
            checkedFile = new File(path, candidate);
        }
        return "file://" + path + File.separator + candidate;
    }

    /**
     * Sets caption visibility on the fragment at a position. Positions outside the adapter's range
     * are ignored, so onPageScrolled can pass position + 1 on the last page. instantiateItem
     * returns the existing fragment or creates one, and it records the fragment in fragmentRefs.
     */
    private void updateFragmentState(int position, boolean showCaption, boolean animate)
    {
        if ((position < 0) || (position >= this.adapter.getCount()))
            return;
        PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.viewPager, position);
        if (photoViewerFragment != null)
            photoViewerFragment.setCaptionVisible(showCaption, animate);
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1. Both streams are
     * closed in finally, and any IOException is printed and then rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true)
            {
                int readBytes = inputStream.read(buffer);
                if (readBytes == -1)
                    break;
                outputStream.write(buffer, 0, readBytes);
            }
        } catch (IOException e) {

            e.printStackTrace();
            throw e;

        } finally {

            try {

                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();

            } catch ( IOException e ) {

                e.printStackTrace();
                throw e;

            }
        }
    }

    /**
     * Builds a SEND chooser for the photo, typed as image/jpeg. Its stream is a content URI under
     * the app's FileAssetProvider authority with the asset path appended. It returns null when
     * sharing is off or the position has no photo.
     */
    private Intent createShareIntent(int photoIndex)
    {
        if (canShare)
        {
            Intent intent;
            if (canShare)
            {
                intent = new Intent("android.intent.action.SEND");
                intent.setType("image/jpeg");
                String photoPath = getPhotoPath(photoIndex);
                if (photoPath != "") {
                    intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.caltaria.wallpapers.one7t.one7pro.provider.FileAssetProvider/" + photoPath));
                } else {
                    intent = null;
                }
            } else {
                intent = null;
            }
            if (intent != null)
                return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Maps a pager position to a path relative to the assets, by putting the gallery's asset
     * folder in front of the array entry. Out-of-range positions and empty entries give "", and
     * every caller treats "" as no photo.
     */
    private String getPhotoPath(int position)
    {
        String resourcePath = "";
        // The array is read again on each call rather than cached.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery202810_photo_files);
        if ((position >= 0) && (position < photoFiles.length) && (photoFiles[position] != ""))
            resourcePath = "Gallery202810/gallery_975186_584538_202810/" + photoFiles[position];
        return resourcePath;
    }

    /**
     * Sets the photo at the index as wallpaper. On Gingerbread and later, or where the chooser is
     * supported, it saves a copy and offers it to apps through an ATTACH_DATA chooser. On other
     * builds it writes the asset straight to WallpaperManager.
     */
    private void setAsWallpaper(int photoIndex) {
        if (!canSetWallpaper) {
            return;
        }
        String photoPath = getPhotoPath(photoIndex);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperChooserSupport.isChooserSupported()) {
            if (canSetWallpaper && photoPath != "") {

                // Store To Picture Folder
                Uri sourceUri = saveImageToPictures(photoIndex, canSetWallpaper);
                File sourceFile = new File(sourceUri.getPath());
                String filePath = sourceFile.getAbsolutePath();
                ContentResolver cr = getContentResolver();
                // Looks for a MediaStore row whose DATA column equals the saved file's absolute
                // path, so an entry that already exists is reused.
                String selection = MediaStore.Images.Media.DATA + "=? ";
                Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, selection, new String[]{filePath}, null);
                Uri setUri = null;
                if (c != null && c.moveToFirst()) {
                    int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                    setUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (sourceFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    setUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // The cursor is closed before any activity starts.
                if (c != null)
                    c.close();
                if (setUri != null) {
                    try {
                        Intent setIntent = new Intent("android.intent.action.ATTACH_DATA");
                        setIntent.setDataAndType(setUri, "image/*");
                        setIntent.putExtra("mimeType", "image/*");
                        // The grant flags let the app the user picks open the MediaStore URI.
                        setIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(setIntent, getString(R.string.set_as_chooser_title));
                        // The chooser is started with FLAG_ACTIVITY_NEW_TASK.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // No app handles ATTACH_DATA. The code uses the chooser support's
                        // alternative when it has one, and otherwise sets the wallpaper directly.
                        if (WallpaperChooserSupport.hasAlternative()) {
                            WallpaperChooserSupport.showAlternative(this);
                        } else {
                            try {
                                if (photoPath != "") {

                                    try{
                                    // The flag is set before setStream so that the
                                    // WALLPAPER_CHANGED broadcast caused by this call shows the
                                    // success toast.
                                    wallpaperSetPending = true ;
                                    InputStream inputStream = getResources().getAssets().open(photoPath);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this) ;
                                    try {
                                        wallpaperManager.setStream(inputStream) ;
                                    } finally {
                                        // The inner finally closes the asset stream even when
                                        // setStream throws.
                                        inputStream.close();
                                    }
                                    } catch ( IOException er ) {

                                        // Clearing the flag on failure stops a later wallpaper
                                        // change from showing the success toast.
                                        wallpaperSetPending = false ;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

                                    }
                                }
                            } catch (NullPointerException npe) {
                                // the wallpaper can't be set directly here; nothing else to try
                            }
                        }
                    }
                }
            }
        } else {
            // On builds without chooser support the asset stream goes straight to
            // WallpaperManager, with the same flag handling as the fallback above.
            if (photoPath != "" ) {
                try{
                    wallpaperSetPending = true ;
                    InputStream inputStream = getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this) ;
                    try {
                        wallpaperManager.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }

                } catch (IOException er) {

                    wallpaperSetPending = false ;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show() ;

                }
            }
        }

    }

    /**
     * Entry point for both wallpaper actions. With write permission already granted, it sets the
     * wallpaper at once. If the platform wants a rationale, it shows an OK/Cancel dialog first.
     * Otherwise it asks the system, and onRequestPermissionsResult finishes the request under code
     * 2.
     */
    private void requestStoragePermission()
    {
        this.storagePermissionRequest = 2 ;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
        {
            setAsWallpaper(this.viewPager.getCurrentItem());
            return;
        }

        // Android returns true here when the user has denied the permission before without
        // choosing not to be asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
        {
            String requestMessage = getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener rationaleOnClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        default:
                            return;

                    // Only the positive button goes on to request the permission, and any other
                    // button just closes the dialog.
                    case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery202810_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery202810_Content.this.storagePermissionRequest);
                    }
                }
            };
            // Both buttons share one listener, and only the positive button leads to a request.
            new AlertDialog.Builder(this).setMessage(requestMessage).setPositiveButton(android.R.string.ok, rationaleOnClickListener).setNegativeButton(android.R.string.cancel, rationaleOnClickListener).create().show();
            return;
        }


        // The literal 2 matches storagePermissionRequest and the case in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    /**
     * While a swipe is in progress, the page at position and the one after it can both be on
     * screen, so both get the current caption state without animation.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels)
    {
        updateFragmentState(position, this.captionsVisible, false);
        updateFragmentState(position + 1, this.captionsVisible, false);
    }

    @Override
    protected final boolean isDetailActivity()
    {
        return true;
    }

    /**
     * A newly selected page gets the current caption state without animation.
     */
    @Override
    public final void onPageSelected(int position)
    {
        updateFragmentState(position, this.captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery202810_activity_title);
    }

    @Override
    protected final boolean matchesOption()
    {
        return optionCheck.matches(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts, and returns every other
     * style unchanged.
     */
    @Override
    protected final int getThemeStyle()
    {
        int style = super.getThemeStyle();
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;

        if (style == R.style.DetailOverrides_UnpinnedNoImage)
            style = R.style.DetailOverrides_PinnedNoImage;
        return style;
    }

    /**
     * Reloads the content-area ad as well as the ads handled by the superclass.
     */
    @Override
    public final void reloadAds()
    {
        super.reloadAds();
        AdLoader.loadAd( this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The group ids match onCreateContextMenu: 1 is set as wallpaper and 3 is share. Group 2 is
     * consumed without any action, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        boolean res;
        int photoIndex = this.viewPager.getCurrentItem();
        // A current item of -1 means no page, so the superclass handles the item.
        if (photoIndex == -1)
            res = super.onContextItemSelected(menuItem);
        else
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (canSetWallpaper) {
                        requestStoragePermission();
                    }
                    res = true;
                    break;
                }
                case 2: {
                    res = true;
                    break;
                }
                case 3: {
                    if (canShare) {
                        Intent shareIntent = createShareIntent(photoIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    res = true;
                    break;
                }
                default: {
                    res = super.onContextItemSelected(menuItem);
                }
            }
        return res;
    }

    /**
     * setupActivity runs before any view lookup. captionsVisible is restored before the adapter is
     * created, because getItem reads it and so does each fragment it builds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupActivity();
        // Without a saved state, the captions start as canShowCaptions; with one, a missing key
        // counts as true.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.canShowCaptions;
        this.ratingHelper = RatingHelper.getInstance(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperChangedReceiver, filter);
        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px.
        int pageMargin =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()) ;
        this.viewPager.setPageMargin(pageMargin);
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setOnPageChangeListener(this);
        // An "index_position" extra opens the pager on that page without animation, and -1 or a
        // missing extra leaves it on the first page.
        if (this.scrollToExtraIndex)
        {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null)
                index = extras.getInt("index_position", -1);
            if (index != -1) {
                this.viewPager.setCurrentItem(index, false);
            }
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    /**
     * Items are told apart by group id, with 1 for wallpaper and 3 for share, and
     * onContextItemSelected checks those same ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.canSetWallpaper)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (this.canShare)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * Removes the captions or wallpaper items when those features are off, then adds a share item
     * pinned to the action bar with its own icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {

            if (!this.canShowCaptions) {

                menu.removeItem(R.id.captions);
            }
            if (!this.canSetWallpaper) {

                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.canShare) {

            // Using R.id.share as the item id lets onOptionsItemSelected send this item to the
            // share branch.
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null)
            {
                // Share always stays on the action bar.
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (menuItem != null)
                {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(this.wallpaperChangedReceiver);
    }

    /**
     * Items other than captions are handled by the switch. The captions item flips the flag and
     * animates the change on the current page. It then updates the other live fragments at once,
     * so pages already built match when swiped to.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.captions)
        {
            switch (itemId)
            {
                case R.id.set_as_wallpaper:
                    requestStoragePermission();
                    return true;
                case R.id.share:
                    startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                    return true;
                default:
                    return super.onOptionsItemSelected(menuItem);
            }
        }

        this.captionsVisible = (!this.captionsVisible);
        int currentIndex = this.viewPager.getCurrentItem();
        updateFragmentState(currentIndex, this.captionsVisible, true);

        // The loop skips the current page, which was already animated above. It also skips
        // positions whose weak reference was never stored, was cleared in destroyItem, or was
        // collected.
        for (int i = 0;
             i < this.adapter.getCount(); i++)
        {
            PhotoViewerFragment photoViewerFragment = null;
            WeakReference<Fragment> weakRef = this.adapter.fragmentRefs.get(Integer.valueOf(i));
            if (weakRef != null)
                photoViewerFragment = (PhotoViewerFragment) weakRef.get();
            if ((i == currentIndex) || (photoViewerFragment == null))
                continue;
            photoViewerFragment.setCaptionVisible(this.captionsVisible, false);
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Only code 2 is handled here, and every other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            case 2:
                // An empty grantResults array means the request was cancelled, and then nothing
                // happens.
                if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED))
                    return;
                setAsWallpaper(this.viewPager.getCurrentItem());
                return;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // A missing "CaptionState" key counts as captions shown.
        if (savedInstanceState != null)
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * The caption state is saved under "CaptionState", which onCreate and onRestoreInstanceState
     * read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putBoolean("CaptionState", this.captionsVisible);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Shows the success toast only while wallpaperSetPending is true, so other wallpaper changes
     * and chooser-driven ones show nothing. It resets the flag, so each direct set gives at most
     * one toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (Gallery202810_Content.this.wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery202810_Content.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * State pager adapter that also keeps a weak reference to each created fragment by position.
     * This lets the activity reach live fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Entries are cleared but never removed, so a present key may hold a null referent.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        /**
         * After the superclass removes the fragment, its weak reference is cleared so that the
         * captions loop skips it.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakRef = this.fragmentRefs.get(Integer.valueOf(position));
            if (weakRef != null)
                weakRef.clear();
        }

        /**
         * The page count is the length of the file array, read again on each call.
         */
        @Override
        public final int getCount()
        {
            return Gallery202810_Content.this.getResources().getStringArray(R.array.Gallery202810_photo_files).length;
        }

        /**
         * Builds the fragment from three parallel arrays at the same index, so the titles and
         * captions arrays need at least as many entries as the file array. The fragment takes the
         * current caption state and the shared rating helper.
         */
        @Override
        public final Fragment getItem(int position)
        {
            Fragment fragment = null;
            Resources photoViewerResources = Gallery202810_Content.this.getResources();
            if (photoViewerResources != null) {


                String[] fileNames = photoViewerResources.getStringArray(R.array.Gallery202810_photo_files);
                String[] titles = photoViewerResources.getStringArray(R.array.Gallery202810_photo_titles);
                String[] captions = photoViewerResources.getStringArray(R.array.Gallery202810_photo_captions);
                if (fileNames != null && titles != null && captions != null) {

                    fragment = PhotoViewerFragment.newInstance(
                            "Gallery202810/gallery_975186_584538_202810/" + fileNames[position],
                            titles[position],
                            captions[position],
                            Gallery202810_Content.this.captionsVisible,
                            Gallery202810_Content.this.ratingHelper);
                }
            }
            return fragment;
        }

        /**
         * Records whatever the superclass returns, whether it is a new fragment or one it kept,
         * and replaces any earlier reference for that position.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object object = super.instantiateItem(container, position);
            if (object != null)
            {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)object;
                WeakReference<Fragment> weakRef = this.fragmentRefs.get(Integer.valueOf(position));
                if (weakRef != null)
                    weakRef.clear();
                this.fragmentRefs.put(Integer.valueOf(position), new WeakReference<Fragment>(photoViewerFragment));
            }
            return object;
        }
    }
}
