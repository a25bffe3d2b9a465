/*
 * Runs Robolectric tests of the gallery screen. Each test starts from a freshly launched activity.
 * It drives taps, long presses and context menu picks on the grid's children, then checks the
 * intents started, the files written under the public Pictures folder, the permission requests,
 * the dialogs and the toasts. Thumbnail decoding runs on ImageCache's background thread. So tests
 * that inspect thumbnails first call loadThumbnails, which lets that thread finish and then runs
 * the queued main-thread callbacks.
 */
package com.fentanex.parrot.wallpapers;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Gallery59193Test
{
    /**
     * Same asset folder that Gallery59193_Content opens, so byte and pixel comparisons use the
     * very files the app shows.
     */
    private static final String FOLDER = "Gallery59193/gallery_468521_279075_59193/";

    private Gallery59193 gallery;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so the grid is laid out
        // before each test body runs.
        gallery = Robolectric.buildActivity(Gallery59193.class).setup().get();
    }

    /** Waits until ImageCache has decoded every requested photo, then runs its callbacks. */
    static void loadThumbnails(Activity activity) throws Exception {
        // The executor has one thread and runs tasks in order. When this empty task completes,
        // every decode queued before it has completed too.
        ImageCache.getInstance(activity).executor.submit(() -> { }).get();
        // The decodes post their callbacks to the main looper. Idling only after the wait above
        // ensures those callbacks are already queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] asset(String photo) throws Exception {
        try (InputStream in = gallery.getAssets().open(FOLDER + photo)) {
            return in.readAllBytes();
        }
    }

    /** Long-presses the thumbnail at a position and returns the context menu's entries. */
    private ListView longPress(int position) {
        // Child index stands for adapter position here only because the grid is unscrolled and
        // shows every item.
        gallery.recyclerView.getChildAt(position).performLongClick();
        // The long press shows an AlertDialog; its list view holds the context menu entries.
        return ShadowAlertDialog.getLatestAlertDialog().getListView();
    }

    /** Picks the context menu entry of a group for the thumbnail at a position. */
    private void pick(int position, int group) {
        ListView menu = longPress(position);
        for (int i = 0; i < menu.getCount(); i++) {
            // Entries are matched by group id, not by position: group 1 is the wallpaper entry and
            // group 3 is share. Every matching entry is clicked.
            if (((MenuItem) menu.getItemAtPosition(i)).getGroupId() == group) {
                menu.performItemClick(null, i, i);
            }
        }
        // Runs work the click posted to the main thread before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File pictures(String name) {
        // The app's save folder, Parrot Wallpapers inside the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Parrot Wallpapers/" + name);
    }

    /**
     * The qualifiers give a 1000dp by 1800dp screen. That is tall enough for every thumbnail to be
     * laid out, so each one can be checked as a grid child.
     */
    @Test
    @Config(qualifiers = "w1000dp-h1800dp")
    public void launchShowsTitleAndEveryPhotoInTheComputedGrid() throws Exception {
        loadThumbnails(gallery);

        assertEquals(gallery.getString(R.string.Gallery59193_activity_title), ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
        // A clear home-as-up bit means the base activity found no reachable parent screen.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The worked example of onCreate: 4 columns of 250 px on a 1000 px wide display.
        assertEquals(4, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
        String[] photos = gallery.getResources().getStringArray(R.array.Gallery59193_photo_index_files);
        // One laid-out child per photo name, so none is missing and none repeats.
        assertEquals(photos.length, gallery.recyclerView.getChildCount());
        for (int i = 0; i < photos.length; i++) {
            ImageView thumbnail = gallery.recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
            // Width and height both come from the screen width split across the columns: 1000 / 4
            // = 250.
            assertEquals(250, thumbnail.getLayoutParams().width);
            assertEquals(250, thumbnail.getLayoutParams().height);
            // After loadThumbnails every photo is cached, so this call returns the cached drawable
            // and queues no decode, even with a null callback. assertSame proves the view holds
            // that exact instance.
            assertSame(ImageCache.getInstance(gallery).getDrawable(FOLDER + photos[i], null), thumbnail.getDrawable());
        }
    }

    @Test
    public void drawableArrivingAfterTheViewWasRetaggedIsNotShown() {
        ImageView thumbnail = new ImageView(gallery);
        // Tags the view for a different photo, as a recycled view would be.
        thumbnail.setTag(FOLDER + "parrot2.jpg");

        new ImageLoadCallback(thumbnail, FOLDER + "parrot1.jpg").onImageLoaded(new BitmapDrawable(gallery.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

        // The callback's path no longer matches the tag, so the drawable is dropped and the newer
        // tag survives.
        assertNull(thumbnail.getDrawable());
        assertEquals(FOLDER + "parrot2.jpg", thumbnail.getTag());
    }

    /**
     * NATIVE graphics decode real pixels, which the sameAs comparison below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapOpensTheFullSizePhotoAtThatPosition() throws Exception {
        gallery.recyclerView.getChildAt(1).performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery59193_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels unchanged as the index extra.
        assertEquals(1, started.getIntExtra("index_position", -1));
        // Builds the content screen from the very intent the gallery started.
        Activity content = Robolectric.buildActivity(Gallery59193_Content.class, started).setup().get();
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        byte[] secondPhoto = asset("parrot2.jpg");
        Bitmap second = BitmapFactory.decodeByteArray(secondPhoto, 0, secondPhoto.length);
        // sameAs compares size, config and every pixel. So position 1 must resolve to parrot2.jpg
        // in the full-size list.
        assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(second));
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() {
        ListView menu = longPress(2);

        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Exactly two entries. Both share item id 2, so only the group id tells them apart.
        assertEquals(2, menu.getCount());
        MenuItem wallpaper = (MenuItem) menu.getItemAtPosition(0);
        MenuItem share = (MenuItem) menu.getItemAtPosition(1);
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), share.getTitle());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersTheSetAsChooser() throws Exception {
        // With the permission already granted, no request or rationale step runs.
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);

        pick(0, 1);

        // The first copy is saved as wallpaper.jpg, byte for byte equal to the asset.
        assertArrayEquals(asset("parrot1.jpg"), Files.readAllBytes(pictures("wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps ACTION_ATTACH_DATA, the system's set-as action, with the app's chooser
        // title.
        assertEquals(Intent.ACTION_ATTACH_DATA, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void secondWallpaperCopyIsNumbered() throws Exception {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);

        pick(0, 1);
        // wallpaper.jpg already exists from the first pick, so this copy must be numbered.
        pick(1, 1);

        // The numbered copy holds the second photo, proving it did not overwrite the first.
        assertArrayEquals(asset("parrot2.jpg"), Files.readAllBytes(pictures("wallpaper1.jpg").toPath()));
    }

    @Test
    public void deniedPermissionIsRequestedWithCode2AndSetsNothing() {
        pick(0, 1);

        // Without the permission, the pick asks for it with request code 2 instead of saving.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Drops anything started before the denial, so the check below sees only what the denial
        // causes.
        shadowOf(gallery).clearNextStartedActivities();
        // A denial under code 2 must start nothing and write no file.
        gallery.onRequestPermissionsResult(2, new String[] { WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(pictures("wallpaper.jpg").exists());
    }

    @Test
    public void rationaleDialogsPositiveButtonRequestsThePermission() {
        // When a rationale is due, a dialog comes first and the permission is requested only from
        // its positive button.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);

        pick(0, 1);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No request yet while the rationale dialog is showing.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyAndTheBroadcastToastsOnce() {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that nothing resolves fails. So the set-as
        // chooser cannot open and the app must set the wallpaper itself.
        shadowOf(gallery.getApplication()).checkActivities(true);

        pick(0, 1);

        // A system wallpaper bitmap shows the direct path ran.
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts are sent, yet only one toast may result.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStreamsThePhotoThroughFileAssetProvider() throws Exception {
        // Share entry, group 3, for the second thumbnail.
        pick(1, 3);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The send intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream URI is read back through the content resolver, which reaches
        // FileAssetProvider. Its bytes must equal the asset's.
        try (InputStream in = gallery.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(asset("parrot2.jpg"), in.readAllBytes());
        }
    }
}
