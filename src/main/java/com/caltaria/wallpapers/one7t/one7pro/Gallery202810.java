/*
 * Shows a grid of bundled asset images, opens a detail screen when one is tapped, and offers a
 * long-press menu to set the image as wallpaper or share it. onCreate sizes square thumbnails from
 * the display and attaches PhotoAdapter, whose PhotoViewHolder sends taps to onItemClick and
 * builds the context menu that onContextItemSelected dispatches by group id. Setting a wallpaper
 * first needs write-storage permission, so the chosen position waits in pendingItemId until
 * onRequestPermissionsResult can call applyWallpaper. applyWallpaper copies the asset into
 * Pictures, finds a media store URI for it and starts an ATTACH_DATA chooser, with a direct
 * WallpaperManager write as the fallback. wallpaperSetPending is shared with
 * WallpaperChangeReceiver, which is registered in onCreate and unregistered in onDestroy, so that
 * a success toast follows a direct write.
 */
package com.caltaria.wallpapers.one7t.one7pro;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery202810 extends AndromoActivity implements ItemClickHandler {
    /**
     * Gates the wallpaper menu entry in PhotoViewHolder and every path of applyWallpaper. It is
     * static, so the adapter's static nested classes read it too.
     */
    private static boolean canSetWallpaper = false;
    private static boolean canShare = false;

    /**
     * -1 means no slot has been assigned yet. onCreate asks AdSlotProvider for a slot only in that
     * case.
     */
    int adSlot;
    /**
     * Set to 2 before the permission request. The rationale dialog reads it back, and
     * onRequestPermissionsResult handles only code 2.
     */
    int requestCode;
    /**
     * layoutMode 1 picks the grid layout and any other value picks a linear list. pendingItemId
     * holds the adapter position of the image chosen for wallpaper, so it survives the permission
     * round trip.
     */
    private int layoutMode, pendingIndex, pendingItemId;
    /**
     * True only between a direct WallpaperManager write and the WALLPAPER_CHANGED broadcast that
     * the receiver turns into a success toast.
     */
    private boolean wallpaperSetPending;
    /**
     * Both are 0 until onCreate derives them from the display size.
     */
    private int itemSize, spanCount;
    private static AndromoActivity.OptionCheck optionCheck;
    /**
     * Created in the constructor so that the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangedReceiver;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;

    public Gallery202810() {
        this.adSlot = -1;
        this.layoutMode = 1;
        this.pendingIndex = -1;
        this.pendingItemId = -1;
        this.wallpaperSetPending = false;
        this.wallpaperChangedReceiver = new WallpaperChangeReceiver();
        this.itemSize = 0;
        this.spanCount = 0;
    }

    static {
        // Both flags are fixed once at class load. canShare is always true, and canSetWallpaper
        // follows DeviceRestrictions at that moment.
        Gallery202810.canSetWallpaper = !DeviceRestrictions.isWallpaperDisabled();
        Gallery202810.canShare = true;
        Gallery202810.optionCheck = new AndromoActivity.OptionCheck();
    }

    private Uri saveImageToPictures(final int position, final boolean canSetWallpaper) {
        final String photoPath = this.getPhotoPath(position);
        File file = null;
        Uri savedUri = null;
        // An empty path means no asset is listed at that position, and the method returns null.
        if (photoPath != "") {
            final Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                final String lastPathSegment = uri.getLastPathSegment();
                // The extension runs from the last dot to the end, dot included, so "x.y.jpg"
                // gives ".jpg".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String baseName;
                if (canSetWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                    else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                    extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    baseName = lastPathSegment;
                }
                else {
                    extension = ".jpg";
                    baseName = "image";
                }
                File publicDirectory;
                // API 8 and later ask for the public Pictures folder directly. Older builds
                // assemble the same path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    publicDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper OnePlus 7 Oneplus");
                }
                else {
                    publicDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper OnePlus 7 Oneplus");
                }
                // Creates the folder and any missing parents the first time an image is saved.
                if (!publicDirectory.exists()) {
                    publicDirectory.mkdirs();
                }
                final String absolutePath = publicDirectory.getAbsolutePath();
                String uniquePath = absolutePath;
                if (absolutePath != null) {
                    uniquePath = uniqueFilePath(absolutePath, baseName, extension);
                }
                Uri imageUri;
                if (uniquePath != null) {
                    imageUri = Uri.parse(uniquePath);
                    if (imageUri != null) {
                        file = new File(imageUri.getPath());
                    }
                }
                else {
                    imageUri = null;
                }
                savedUri = imageUri;
                // The URI is returned whether or not the copy succeeded. A failed copy is deleted
                // and reported, and applyWallpaper only inserts a media store row when the file exists.
                if (file != null) {
                    try {
                        copyAssetToFile(this.getResources().getAssets().openFd(photoPath), file);
                        // Asks the media scanner to index the new file so that gallery apps and
                        // the media store can see it.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri));
                        return imageUri;
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return imageUri;
                    }
                }
            }
        }
        return savedUri;
    }

    // Appends a counter to the file name until no file with that name exists in the directory
    private static String uniqueFilePath(final String path, final String baseName, final String extension) {
        String candidate = baseName + extension;
        File checkedFile = new File(path, candidate);
        int oneUp = 0;
        while (checkedFile.exists()) {
            candidate = baseName + ++oneUp + extension;
            checkedFile = new File(path, candidate);
        }
        return "file://" + path + File.separator + candidate;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Errors are logged and rethrown so that
     * saveImageToPictures can delete the partial file and show its toast. The closes sit in
     * finally, so they run whether the copy succeeds or fails.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        InputStream bufferedInputStream = null;
        OutputStream bufferedOutputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            // read returns -1 at end of stream. Only read bytes are written, because the last
            // chunk is usually shorter than the buffer.
            while ((read = bufferedInputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            }
            catch (IOException ex2) {
                ex2.printStackTrace();
                throw ex2;
            }
        }
    }

    /**
     * Takes the file name at position from Gallery202810_photo_files and prefixes the asset
     * folder. That array must line up index by index with the one PhotoAdapter shows, or a tap
     * acts on a different image. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(final int position) {
        String resourcePath;
        if ((resourcePath = this.getResources().getStringArray(R.array.Gallery202810_photo_files)[position]) != "") {
            resourcePath = "Gallery202810/gallery_975186_584538_202810/" + resourcePath;
        }
        else {
            resourcePath = "";
        }
        return resourcePath;
    }

    /**
     * With API 9 or later, or when WallpaperChooserSupport allows it, the image is copied to Pictures
     * and offered through an ATTACH_DATA chooser. Otherwise the asset is written straight to
     * WallpaperManager.
     */
    private void applyWallpaper(final int position) {
        // The whole method does nothing when wallpaper setting is disabled.
        if (Gallery202810.canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperChooserSupport.isChooserSupported()) {
                if (Gallery202810.canSetWallpaper) {
                    final String photoPath = this.getPhotoPath(position);
                    if (photoPath != "") {
                        final Uri savedUri = this.saveImageToPictures(position, Gallery202810.canSetWallpaper);
                        final File savedFile = new File(savedUri.getPath());
                        final String absolutePath = savedFile.getAbsolutePath();
                        // Find the saved image in the media store, or add it there if the file exists
                        final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { absolutePath }, null);
                        Uri contentUri;
                        // An existing row is reused through its id. For example, id 42 gives the
                        // images content URI with "/42" appended.
                        if (cursor != null && cursor.moveToFirst()) {
                            final int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (savedFile.exists()) {
                            final ContentValues values = new ContentValues();
                            values.put("_data", absolutePath);
                            // A new row records only the file path column.
                            contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        else {
                            contentUri = null;
                        }
                        // The cursor is closed on every path before any activity is started.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (contentUri != null) {
                            // The read and write URI grants let the receiving app open the
                            // content URI.
                            final Intent chooser = Intent.createChooser(new Intent("android.intent.action.ATTACH_DATA").setDataAndType(contentUri, "image/*").putExtra("mimeType", "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), this.getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start outside this activity's task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                this.startActivity(chooser);
                                return;
                            }
                            catch (ActivityNotFoundException ex) {
                                // Used only when no app handles ATTACH_DATA. An alternative
                                // handler from WallpaperChooserSupport comes first, and then the direct
                                // WallpaperManager write.
                                if (WallpaperChooserSupport.hasAlternative()) {
                                    WallpaperChooserSupport.showAlternative(this);
                                    return;
                                }
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // Raised before setStream so that the
                                            // WALLPAPER_CHANGED broadcast caused by this write
                                            // produces the success toast.
                                            this.wallpaperSetPending = true;
                                            final InputStream inputStream = this.getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            }
                                            finally {
                                                inputStream.close();
                                            }
                                        }
                                        catch (IOException ex2) {
                                            // Cleared on failure so that a later wallpaper change
                                            // from elsewhere does not show a false success toast.
                                            this.wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException ex3) {}
                            }
                        }
                    }
                }
            }
            else {
                // Used when the API level is below 9 and no chooser is supported. The asset is
                // written straight to the wallpaper with no copy in Pictures.
                final String photoPath = this.getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        this.wallpaperSetPending = true;
                        final InputStream inputStream = this.getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        finally {
                            inputStream.close();
                        }
                    }
                    catch (IOException ex4) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Loads the detail activity class by name and passes the tapped position as "index_position".
     * CLEAR_TOP brings back an existing instance instead of stacking a new one. If the class is
     * missing, the tap does nothing.
     */
    @Override
    public final void onItemClick(final int position) {
        try {
            final Class<?> contentClass = Class.forName("com.caltaria.wallpapers.one7t.one7pro.Gallery202810_Content");
            final Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityStarter.start(this, intent);
        }
        catch (ClassNotFoundException ex) {}
    }

    @Override
    protected final boolean isDetailActivity() {
        // Marks this screen as the index, not a detail view.
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery202810_activity_title);
    }

    @Override
    protected final boolean matchesOption() {
        // Delegates to the shared OptionCheck with the option "none".
        return Gallery202810.optionCheck.matches(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Reloads the superclass ads first, then the content placement in this layout.
     */
    @Override
    public final void reloadAds() {
        super.reloadAds();
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position, set when the context menu is built. The group id
     * picks the action: 1 sets a wallpaper, 3 shares, and 2 is consumed with no action. An id of
     * NO_POSITION, getAdapterPosition's no-position value, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            default: {
                return super.onContextItemSelected(menuItem);
            }
            case 1: {
                if (Gallery202810.canSetWallpaper) {
                    // The same code 2 that onRequestPermissionsResult matches.
                    this.requestCode = 2;
                    // Keeps the position, so the request can finish after the permission dialogs
                    // return.
                    this.pendingItemId = itemId;
                    // A result other than PERMISSION_GRANTED means storage is not yet writable,
                    // which saving into Pictures needs.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // True when the user has already declined once, so a dialog explains why
                        // storage access is needed before the system prompt appears again.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(final DialogInterface dialog, final int which) {
                                    // Only the positive button goes on to request the
                                    // permission. Any other choice leaves the wallpaper unset.
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery202810.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery202810.this.requestCode);
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(this.getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            return true;
                        }
                        // Without a rationale the system prompt is shown at once, and the result
                        // comes back through onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
                        return true;
                    }
                    else {
                        // Permission is already held, so the wallpaper is applied at once from the
                        // stored position.
                        this.applyWallpaper(this.pendingItemId);
                    }
                }
                return true;
            }
            case 2: {
                return true;
            }
            case 3: {
                if (Gallery202810.canShare) {
                    Intent shareChooser;
                    if (Gallery202810.canShare) {
                        // The type is always image/jpeg, whatever the asset's extension.
                        final Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/jpeg");
                        final String photoPath = this.getPhotoPath(itemId);
                        if (photoPath != "") {
                            // The stream points at the app's asset provider with the asset path
                            // appended, so the receiving app reads the image straight from the
                            // bundled assets without a copy being saved.
                            intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.caltaria.wallpapers.one7t.one7pro.provider.FileAssetProvider/" + photoPath));
                            shareChooser = Intent.createChooser(intent, this.getString(R.string.share_using));
                        }
                        else {
                            shareChooser = null;
                        }
                    }
                    else {
                        shareChooser = null;
                    }
                    if (shareChooser != null) {
                        this.startActivity(shareChooser);
                    }
                }
                return true;
            }
        }
    }

    /**
     * The receiver is registered before layout so that it is active for the activity's whole life.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.registerReceiver(this.wallpaperChangedReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        if (this.adSlot == -1) {
            this.adSlot = AdSlotProvider.getSlot(this);
        }
        this.setupActivity();
        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            final Display defaultDisplay = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
            // Example with a 1000 by 1800 display: itemSize = min(333, 600) = 333, and spanCount =
            // 1000 / 333 = 3.
            this.itemSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.spanCount = defaultDisplay.getWidth() / this.itemSize;
            // 1000 / 333.0 is about 3.003, more than 3, so the span count rounds up to 4. A width
            // that divides evenly, such as 1080 / 360, keeps 3.
            if (this.spanCount < (double) defaultDisplay.getWidth() / this.itemSize) {
                ++this.spanCount;
            }
            // Recomputed from the final span count so the columns fill the width. In the example
            // 1000 / 4 gives 250-pixel thumbnails.
            this.itemSize = defaultDisplay.getWidth() / this.spanCount;
            this.recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager;
            switch (this.layoutMode) {
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                }
            }
            this.layoutManager = layoutManager;
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, this.itemSize, this);
            // Spacing is added only in grid mode.
            if (this.layoutMode == 1) {
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered. The two calls must stay paired, or
        // unregistering fails or the receiver leaks.
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only code 2 is handled here. Other codes go to the superclass. An empty or denied result
     * leaves the wallpaper unset without a message.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.applyWallpaper(this.pendingItemId);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Listens for WALLPAPER_CHANGED. Only the direct-write paths raise the flag, so a wallpaper
     * set through the chooser shows no toast here. Clearing the flag limits each write to one
     * toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery202810.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery202810.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * Lists the entries of Gallery202810_photo_index_files and loads each thumbnail through the
     * shared ImageLoader. Each row is a square view of thumbSize pixels.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader;
        private int thumbSize;
        private ItemClickHandler clickListener;
        Resources resources;
        String[] photoFiles;
        int photoFilesResId;

        public PhotoAdapter(final Context context, final int thumbSize, final ItemClickHandler clickListener) {
            this.photoFilesResId = R.array.Gallery202810_photo_index_files;
            this.imageLoader = null;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            // Read once in the constructor. getItemCount and onBindViewHolder both use this array.
            this.photoFiles = this.resources.getStringArray(this.photoFilesResId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder)viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                final String assetPath = "Gallery202810/gallery_975186_584538_202810/" + this.photoFiles[position];
                final ThumbnailTarget target = new ThumbnailTarget(photoViewHolder.thumbnail, assetPath);
                // The view is tagged with its asset path before loading. When loadDrawable returns
                // a drawable at once, it is shown directly and the tag is cleared.
                photoViewHolder.thumbnail.setTag(assetPath);
                final BitmapDrawable drawable = this.imageLoader.loadDrawable(assetPath, target);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            // The parent supplies layout params, but the view is not attached, because
            // RecyclerView attaches rows itself.
            return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false), this.thumbSize, this.clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail;
            private ItemClickHandler clickListener;

            public PhotoViewHolder(final View view, final int thumbSize, final ItemClickHandler clickListener) {
                super(view);
                this.thumbnail = null;
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // A context menu listener is added only when at least one of the two actions is
                // allowed.
                if (Gallery202810.canSetWallpaper || Gallery202810.canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                if ((this.thumbnail = view.findViewById(R.id.thumbnail)) != null) {
                    // Forces the thumbnail to a square of the size computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(final View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition can return NO_POSITION for a row that is being removed.
                    // That value is passed to the handler unchanged.
                    this.clickListener.onItemClick(this.getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The adapter position becomes each menu item's id, which is how
                // onContextItemSelected knows which image was pressed. Group 1 means wallpaper and
                // group 3 means share.
                final int adapterPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery202810.canSetWallpaper) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery202810.canShare) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
