// Stand-in for com.bumptech.glide.RequestBuilder (Glide is an AAR, not served as a jar): shows the
// placeholder at once, then fetches the URL on a background thread and, once decoded, sets the
// bitmap on the ImageView from the main thread. A failed fetch leaves the placeholder. A listener
// hears of the decoded image first and, as in Glide, returning true keeps it off the view.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.net.URL;

public class RequestBuilder<TranscodeType> {
    private final Context context;
    private final String url;
    private int placeholderId;
    private RequestListener<TranscodeType> listener;

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public RequestBuilder<TranscodeType> placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        this.listener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Target<TranscodeType> into(final ImageView view) {
        final Target<TranscodeType> target = new Target<TranscodeType>() {
        };
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        if (url != null && !url.isEmpty()) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        main.post(() -> {
                            TranscodeType drawable = (TranscodeType) new BitmapDrawable(context.getResources(), bitmap);
                            if (listener == null || !listener.onResourceReady(drawable, url, target, DataSource.REMOTE, true)) {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception ignored) {
                    // the placeholder stays
                }
            }).start();
        }
        return target;
    }
}
