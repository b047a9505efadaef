package com.ixnotec.richengine.render;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnotec.chat.AppResources;

/**
 * Shows a guide cover image full screen; the extra COVER_IMAGE_BITMAP holds the image URL.
 */
public class CoverImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code, without a layout. FIT_CENTER shows the whole image and keeps
        // its aspect ratio.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        // The extra is read as a string. Despite its name, it is loaded as the image URL.
        Glide.with(this).load(getIntent().getStringExtra("COVER_IMAGE_BITMAP"))
                .placeholder(AppResources.drawable.ic_image_placeholder).into(imageView);
        // Tapping the image closes the screen.
        imageView.setOnClickListener(v -> finish());
    }
}
