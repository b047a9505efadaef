// Stand-in for com.bumptech.glide.RequestBuilder (Glide is an AAR, not served as a jar): shows the
// placeholder at once, then fetches the URL on a background thread and, once decoded, sets the
// bitmap on the ImageView from the main thread. A failed fetch leaves the placeholder.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.net.URL;

public class RequestBuilder<TranscodeType> {
    private final Context context;
    private final String url;
    private int placeholderId;

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public RequestBuilder<TranscodeType> placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    public Target<TranscodeType> into(final ImageView view) {
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        if (url != null && !url.isEmpty()) {
            final Handler main = new Handler(Looper.getMainLooper());
            // Unlike Glide, nothing is cached and an earlier load into the same view is not
            // cancelled.
            new Thread(() -> {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        main.post(() -> view.setImageBitmap(bitmap));
                    }
                } catch (Exception ignored) {
                    // the placeholder stays
                }
            }).start();
        }
        return new Target<TranscodeType>() {
        };
    }
}
