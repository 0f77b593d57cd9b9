package com.miralio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Images of the content as view backgrounds.
 */
public class ImageManager {

    /** Picasso holds targets weakly, so each view keeps its own until it is loaded. */
    private static final Map<View, Target> targets = new WeakHashMap<>();

    /**
     * Loads the image at this URL with Picasso and sets it as the view's background.
     */
    public static void downloadImageWithPicasso(final Context context, String imageUrl, final View view) {
        // Without a URL no request is made, and the view keeps its current background.
        if (imageUrl == null || imageUrl.isEmpty()) return;
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Picasso delivers on the main thread, so the view can be changed here directly.
                view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // A new load for the same view replaces its old target. Weak keys drop the entry once the
        // view itself is gone.
        targets.put(view, target);
        Picasso.get().load(imageUrl).into(target);
    }
}
