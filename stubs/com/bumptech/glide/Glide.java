// Stand-in for com.bumptech.glide.Glide (Glide is an AAR, not served as a jar): with(..) hands
// out a RequestManager that loads images by URL (see RequestBuilder).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        // Each call gives a new RequestManager here, unlike Glide, which reuses one per context.
        return new RequestManager(context);
    }
}
