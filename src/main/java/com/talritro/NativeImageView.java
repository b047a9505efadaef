package com.talritro;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image of an HTML &lt;img&gt; in a chat bubble, scaled to fit its bounds.
 */
public class NativeImageView extends ImageView {

    public NativeImageView(Context context) {
        super(context);
        // The bounds follow the image's aspect ratio, and FIT_CENTER scales it whole, uncropped.
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
