/*
 * Turns Glide's image-load callbacks into two abstract hooks: a failed load calls onFail, and a
 * ready resource calls onComplete. Subclasses learn how an image download ended without handling
 * Glide types.
 */
package com.ixnotec.chatui.urlpreview;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public abstract class ImageDownloadListener {


    private final RequestListener<Drawable> onImageLoadedListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            onFail();
            // Returning false lets Glide go on with its normal handling and deliver the result to
            // the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            onComplete();
            return false;
        }
    };


    public abstract void onComplete();

    public abstract void onFail();

}
