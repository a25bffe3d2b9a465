package com.fentanex.parrot.wallpapers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's drawables of its photo assets, decoded off the main thread and kept by asset path.
 */
public final class ImageCache
{
    private static ImageCache instance;

    private final Context context;
    private final Map<String, BitmapDrawable> drawables = new HashMap<>();
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        this.context = context;
    }

    /** One cache per app. */
    public static synchronized ImageCache getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ImageCache(app);
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, else null: the asset is then decoded off the main
     * thread, cached, and handed to the callback on the main thread.
     */
    public synchronized BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached == null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try (InputStream is = context.getAssets().open(assetPath)) {
                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(is));
                        synchronized (ImageCache.this) {
                            drawables.put(assetPath, drawable);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onImageLoaded(drawable);
                            }
                        });
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            });
        }
        return cached;
    }
}
