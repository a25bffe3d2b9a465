/*
 * Finds the launcher activity through the package manager and builds it with the launch intent, as
 * the launcher would. It waits for thumbnail decoding with the same helper as Gallery59193Test. It
 * counts only thumbnails that received a drawable and draws the decor view into a bitmap for the
 * screenshot.
 */
package com.fentanex.parrot.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, under Robolectric: prints the toolbar title and how many
 * thumbnails show, and saves a screenshot to target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStart
{
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails with ClassCastException if the launcher's class is not an Activity,
        // before anything is built.
        Activity gallery = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Gallery59193Test.loadThumbnails(gallery);

        RecyclerView grid = gallery.findViewById(R.id.recycler);
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only children whose thumbnail drawable arrived are counted. An item never laid out
            // is not a child at all.
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                shown++;
            }
        }
        System.out.println(((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle() + ": " + shown + " thumbnails");

        View screen = gallery.getWindow().getDecorView();
        // The decor view must already have a size. A zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/gallery.png")) {
            // PNG is lossless, so the quality argument has no effect on the pixels saved.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
