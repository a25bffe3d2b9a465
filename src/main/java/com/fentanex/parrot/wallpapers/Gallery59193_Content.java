/*
 * Looks up the gallery's photo file names in a string array and takes the one at the intent's
 * index, or 0 when the extra is missing. It decodes that asset into a drawable and makes a bare
 * ImageView the whole screen. An index outside the array throws; a failed read prints its stack
 * trace and the view stays empty.
 */
package com.fentanex.parrot.wallpapers;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the full-size photo at the gallery position given by the extra "index_position".
 */
public class Gallery59193_Content extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] photos = getResources().getStringArray(R.array.Gallery59193_photo_files);
        ImageView image = new ImageView(this);
        String photo = photos[getIntent().getIntExtra("index_position", 0)];
        try (InputStream is = getAssets().open("Gallery59193/gallery_468521_279075_59193/" + photo)) {
            image.setImageDrawable(Drawable.createFromStream(is, photo));
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        setContentView(image);
    }
}
