/*
 * Shows a grid of photo thumbnails read from an asset folder whose file names come from
 * string-array resources, and opens a detail activity when a thumbnail is tapped. A long press
 * opens a context menu whose wallpaper and share entries are handled in onContextItemSelected. The
 * wallpaper action first secures external-storage write permission, saving the position and
 * request code in fields so onRequestPermissionsResult can resume. It then either streams the
 * asset straight into WallpaperManager or copies it to public Pictures storage, finds or creates
 * its MediaStore row and offers it through an ATTACH_DATA chooser. A receiver for wallpaper-change
 * broadcasts shows a success toast only after a direct set, which it detects through a flag shared
 * with setAsWallpaper.
 */
package com.fentanex.parrot.wallpapers;

import android.Manifest;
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
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity displaying an index of all available photos in the gallery.
 */
public class Gallery59193 extends AndromoActivity implements PhotoClickListener
{
    /**
     * Static so the static view holder can read it; it gates both the share menu entry and its
     * handler.
     */
    private static boolean canShare = true;
    /**
     * Fixed once when the class loads, from the build flavor. When false, neither the wallpaper
     * menu entry nor its handler does anything.
     */
    private static boolean canSetWallpaper = !BuildFlavor.isWallpaperDisabled();

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;
    /**
     * -1 means not computed yet; onCreate fills it once from ColumnHelper.
     */
    int preferredColumns = -1;
    /**
     * Position of the photo chosen for a wallpaper, kept across the asynchronous permission
     * request so onRequestPermissionsResult can resume with it.
     */
    private int selectedPosition;
    /**
     * Request code passed to requestPermissions, both directly and from the rationale dialog;
     * onRequestPermissionsResult acts only on code 2.
     */
    int pendingRequestCode;
    private int lastPosition = -1;
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on failure or when
     * the receiver reports the change. Wallpaper changes made by other apps therefore show no
     * toast.
     */
    private boolean waitingForWallpaper = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired in
     * those callbacks.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 builds a grid with spacing; 0 or any other value builds a vertical list without spacing.
     */
    private int layoutType = 1;
    private static AndromoActivity.ParentHelper activityHelper = new AndromoActivity.ParentHelper();

    /**
     * Copies the photo asset at a position into Pictures/Parrot Wallpapers under a name not yet
     * taken. Returns null for an empty photo path. If the copy fails, the partial file is deleted
     * and the URI of the missing file is returned.
     */
    private Uri copyAssetToPictures(int _position, boolean nameForWallpaper) {
        String filePath = getPhotoPath(_position);

        if (filePath != "") {
            Uri assetUri = Uri.parse(filePath);
            if (assetUri != null) {

                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "bird.png" gives ".png"; the dot and the rest
                // are reused after any renaming.
                String ext = fileName.substring(fileName.lastIndexOf("."));

                // Wallpaper copies all share the base name "wallpaper", so repeated sets produce
                // wallpaper.jpg, wallpaper1.jpg and so on through uniqueFileUri.
                if (nameForWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    ext = ".jpg";
                }

                File outDir = null;
                // From API 8 the platform's public Pictures directory is used; older systems build
                // the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Parrot Wallpapers");
                } else {
                    outDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Parrot Wallpapers");
                }

                if (!outDir.exists()) {
                    outDir.mkdirs();
                }

                String parentPath = outDir.getAbsolutePath();
                String fileUri = null;
                if (parentPath != null) {
                    fileUri = uniqueFileUri(parentPath, fileName, ext);
                }

                Uri outUri = null;
                File outFile = null;
                if (fileUri != null) {
                    outUri = Uri.parse(fileUri);
                    if (outUri != null) {
                        outFile = new File(outUri.getPath());
                    }
                }

                if (outFile != null) {
                    try {
                        // openFd reads the asset directly from the APK and needs it stored
                        // uncompressed; otherwise it throws an IOException and the catch below
                        // runs.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
                        copyStream(afd, outFile);
                        // Asks the media scanner to index the new file, which lets setAsWallpaper
                        // find it in MediaStore.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        // Removes the partial copy so a truncated image is never left under the
                        // chosen name.
                        outFile.delete();
                    }
                }

                return outUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String parentDir, String name, String ext) {
        int append = 0;
        String candidate = name + ext;
        File outFile = new File(parentDir, candidate);

        while (outFile.exists()) {
            ++append;
            candidate = name + append + ext;
            outFile = new File(parentDir, candidate);
        }

        return "file://" + parentDir + File.separator + candidate;

    }

    /**
     * Copies the asset in 8 KB chunks into the file, replacing any earlier content; read returns
     * -1 at the end of the asset. Errors are logged and rethrown so copyAssetToPictures can delete
     * the file. Closing the buffered output in the finally block writes out its last chunk.
     */
    private static void copyStream(AssetFileDescriptor afd, File out) throws IOException {
        BufferedInputStream bin = null;
        BufferedOutputStream bos = null;

        try {
            byte[] buffer = new byte[8192];
            bin = new BufferedInputStream(afd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(out));
            int bytesRead = 0;

            while ((bytesRead = bin.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

            try {
                if (bin != null) {
                    bin.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Looks up the file name at this position in the photo_files array and prefixes it with the
     * fixed asset folder. An empty entry yields "", which callers treat as "no photo"; a position
     * past the array end throws.
     */
    private String getPhotoPath(int _position) {

        String[] photos
                = getResources().getStringArray(R.array.Gallery59193_photo_files);

        if (!"".equals(photos[_position])) {
            return "Gallery59193/gallery_468521_279075_59193" + "/" + photos[_position];
        } else {
            return "";
        }
    }

    /**
     * Chooses between two routes. Old systems without WallpaperHelper support get the asset
     * streamed directly into WallpaperManager. All others get a copy in Pictures that is handed to
     * the user's choice of app through an ATTACH_DATA chooser.
     */
    private void setAsWallpaper(final int _position) {
        if (canSetWallpaper) {

            // Below API 9, when WallpaperHelper reports no support, only the direct
            // WallpaperManager route is taken.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isSupported()) {

                String filePath = getPhotoPath(_position);

                if (filePath != "") {
                    try {
                        // Raised before setStream so the broadcast it triggers finds the flag set
                        // and shows the success toast.
                        waitingForWallpaper = true;
                        InputStream is = getResources().getAssets().open(filePath);
                        try {
                            WallpaperManager.getInstance(Gallery59193.this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        waitingForWallpaper = false;
                        Toast.makeText(Gallery59193.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (canSetWallpaper) {
                String filePath = getPhotoPath(_position);

                if (filePath != "") {
                    // canSetWallpaper is true here, so the copy is always named "wallpaper".
                    Uri outUri = copyAssetToPictures(_position, canSetWallpaper);
                    File outFile = new File(outUri.getPath());
                    String imgPath = outFile.getAbsolutePath();

                    // Finds the MediaStore row for the copied file by its path in the DATA column,
                    // because the chooser needs a content URI rather than a file path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imgPath}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Builds the content URI for the found row, e.g. id 42 gives the external
                        // images URI followed by "/42".
                        outUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                    } else if (outFile.exists()) {
                        // The scanner may not have indexed the new file yet, so a row holding only
                        // its path is inserted to get a content URI.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imgPath);
                        outUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // The copy does not exist, so there is nothing to offer; the user is told
                        // and no chooser opens.
                        outUri = null;
                        Toast.makeText(Gallery59193.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (outUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(outUri, "image/*");
                        // Repeats the MIME type as an extra for receiving apps that read it from
                        // there.
                        intent.putExtra("mimeType", "image/*");
                        // Lets the chosen app read the image through the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException anfe) {
                            // With no app able to take ATTACH_DATA, WallpaperHelper's fallback is
                            // shown if there is one; otherwise the wallpaper is set directly, as
                            // on old systems.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                // no chooser available, set the wallpaper directly
                                try {
                                    if (filePath != "") {
                                        try {
                                            waitingForWallpaper = true;
                                            InputStream is = getResources().getAssets().open(filePath);
                                            try {
                                                WallpaperManager.getInstance(Gallery59193.this).setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            waitingForWallpaper = false;
                                            Toast.makeText(Gallery59193.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {

                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * PhotoClickListener interface method. Launches Gallery59193_Content activity.
     */
    @Override
    public final void onPhotoSelected(final int _position) {
        // The detail activity is resolved by name at run time; if the class cannot be loaded, the
        // tap does nothing.
        Class cls = null;
        try {
            cls = Class.forName("com.fentanex.parrot.wallpapers.Gallery59193_Content");
            Intent intent = new Intent(Gallery59193.this, cls);
            // CLEAR_TOP reuses an existing detail activity on the back stack instead of stacking
            // another; index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", _position);
            Navigator.launch(Gallery59193.this, intent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    /**
     * Returns activity title for Analytics.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery59193_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Provides array of parent class name strings from resources.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Handles photo context menu selections.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id carries the adapter position and the group id carries the action (1
        // wallpaper, 3 share), both set in onCreateContextMenu.
        int position = item.getItemId();

        // ListView.INVALID_POSITION and RecyclerView.NO_POSITION are both -1, so a menu built
        // while the holder had no position falls through to the superclass.
        if (position != ListView.INVALID_POSITION) {

            switch (item.getGroupId()) {
                case 1: {
                    if (canSetWallpaper) {
                        // Code 2 matches the case handled in onRequestPermissionsResult.
                        pendingRequestCode = 2;
                        selectedPosition = position;
                        // Write permission is needed because the wallpaper route copies the asset
                        // into public storage.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // If the system says to show a rationale, a dialog explains the
                            // request first; its OK button makes the request through
                            // PermissionRationaleListener.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new PermissionRationaleListener(this);

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                                return true;
                            } else {

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingRequestCode);
                                return true;
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set at once.
                            setAsWallpaper(position);
                        }
                    }
                }
                return true;

                case 2: {

                }
                return true;

                case 3: {
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // Sharing needs no copy and no storage permission, because the image
                            // is served by the app's asset content provider from the asset path.
                            String filePath = getPhotoPath(position);

                            if (filePath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.fentanex.parrot.wallpapers.provider.FileAssetProvider/" + filePath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                }
                return true;

                default: {
                    return super.onContextItemSelected(item);
                }
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered for the whole life of the activity so it can report
        // wallpapers set while the activity is stopped.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (preferredColumns == -1) {
            preferredColumns = ColumnHelper.getColumnCount(this);
        }

        setToolbarTitle(R.string.Gallery59193_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // fit as many cells of at most a third of the smaller screen side as the width allows
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Whole columns at the provisional size, e.g. a 1000x1600 display gives a size of
            // min(333, 533) = 333 and 1000/333 = 3 columns.
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width leaves a fraction: 1000/333.0 = 3.003 > 3,
            // so 4 columns. For 1080x1920 the size is 360, 1080/360 is exact and the count stays
            // 3.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {++columnCount;}
            // Shrinks cells so the columns fill the width, e.g. 1000/4 = 250 pixels, leaving only
            // the integer remainder unused.
            thumbnailSize = display.getWidth() / columnCount;

            // The grid's own size does not depend on the adapter contents, so changes in item
            // count need no relayout of the RecyclerView itself.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                }
                break;

                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                }
                break;

                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            // Spacing is added only in grid mode.
            if (layoutType == 1)
                recyclerView.addItemDecoration(
                        new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(photoAdapter);
        }

        // The same ad load is repeated in onDelayedAdLoad.
        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));

    }

    /**
     * Creates activity options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Handles options menu selections.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {

            default: {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 2, the wallpaper request, is handled here; other codes go to the
        // superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the action with the position saved before the request; a denial
                    // leaves nothing to do.
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent i) {
            // Any wallpaper change fires this broadcast, so the flag limits the toast to sets
            // started here. The chooser route never sets the flag, so it never gets the toast.
            if (waitingForWallpaper) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                waitingForWallpaper = false;
            }
        }

    }

    /**
     * Static nested class holding the activity explicitly, so it can read pendingRequestCode when
     * a dialog button is pressed.
     */
    private static final class PermissionRationaleListener implements DialogInterface.OnClickListener {
        final Gallery59193 activity;

        PermissionRationaleListener(Gallery59193 gallery) {
            activity = gallery;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Every button other than the positive one just closes the dialog.
            switch (which) {
                default:
                    return;
                // The positive button falls out of the switch to make the permission request.
                case DialogInterface.BUTTON_POSITIVE:
            }
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.pendingRequestCode);
        }
    }

    /**
     * Adapter for the photo thumbnail grid.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        /**
         * Thumbnails come from a separate index array, but each position must name the same photo
         * as in the photo_files array that getPhotoPath and the menu actions use.
         */
        int photoArrayId = R.array.Gallery59193_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            // The item count is fixed when the adapter is built.
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) vh;

            if (holder != null) {
                if (holder.thumbnail != null) {

                    // Uses the same asset folder as getPhotoPath.
                    String photoFileName = "Gallery59193/gallery_468521_279075_59193" + "/" + photoFiles[position];

                    ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, photoFileName);

                    // The tag records the path this view is waiting for; it is cleared below when
                    // the cache can supply the image at once.
                    holder.thumbnail.setTag(photoFileName);
                    // A non-null result is a cached drawable, applied immediately; otherwise the
                    // image is left to the callback.
                    BitmapDrawable cachedImage = imageLoader.getDrawable(photoFileName, callback);

                    if (cachedImage != null) {
                        holder.thumbnail.setImageDrawable(cachedImage);
                        holder.thumbnail.setTag(null);
                    }
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View photoIndexRow = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(photoIndexRow, thumbnailSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            /**
             * The item view is clickable for the detail screen. A long-press menu is attached only
             * when at least one action is enabled, so otherwise a long press shows nothing.
             */
            public PhotoViewHolder(View itemView, int thumbSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;


                itemView.setOnClickListener(this);

                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square thumbnail sized to the computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    int position = getAdapterPosition();
                    // The position is read at click time, so it follows any shifts in the adapter
                    // since binding.
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // Menu.NONE is 0, so the groups are 1 (wallpaper) and 3 (share); the item id
                    // is the adapter position, and onContextItemSelected decodes both.
                    menu.add(Menu.NONE + 1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    menu.add(Menu.NONE + 3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }

        }
    }
}
