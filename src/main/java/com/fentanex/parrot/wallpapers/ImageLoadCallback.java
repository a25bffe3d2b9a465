package com.fentanex.parrot.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded photo in its view, unless the view has been tagged for another photo since.
 */
public class ImageLoadCallback
{
    private final ImageView view;
    private final String assetPath;

    public ImageLoadCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
