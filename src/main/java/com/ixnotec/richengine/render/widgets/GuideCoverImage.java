/*
 * Shows an image loaded by Glide from the props' URL inside a vertical container, optionally with
 * rounded, outlined corners, a chosen horizontal alignment and a fixed size. Glide's success
 * callback sets isLoaded, and only after that does a tap on the image start CoverImageActivity
 * with the same URL. Visibility is driven from outside through onVisibilityChange, which evaluates
 * the props' guard expression against the props' engine and either shows the view or removes it
 * from layout.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.render.CoverImageActivity;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.CoverImageProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.Size;

/**
 * This container will fire a full screen image activity on clicking the given image.
 */
public class GuideCoverImage extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener, View.OnClickListener {

    private CoverImageProps props;
    private final ImageView imageView;
    //Click opens the full screen image only when this is set
    private boolean isLoaded;


    public GuideCoverImage(Context context, PropsBase props) {
        super(context);
        this.props = (CoverImageProps) props;

        setContainerLayoutParams();

        LayoutParams imageParams = getImageLayoutParams();

        imageView = new ImageView(context);
        if(this.props.getContext().hasProperty("imageBorderRadius")){
            // mutate() gives this view its own drawable state, so setting the radius and stroke
            // below does not alter other views that use the same resource; clipping to the outline
            // then crops the image to the rounded shape.
            imageView.setBackground(context.getResources().getDrawable(AppResources.drawable.guide_round_corner_bg).mutate());

            imageView.setClipToOutline(true);
            int radius = (int) props.getContext().getProperty("imageBorderRadius");
            radius = WidgetUtil.convertPixelToDp(context, radius);

            GradientDrawable gradientDrawable = (GradientDrawable) imageView.getBackground();
            gradientDrawable.setCornerRadius(radius);
            if(this.props.getContext().hasProperty("imageBorderColor")) {
                // The border is drawn only when a radius is also set, since it is applied to the
                // rounded background; its width is fixed at 2 converted units.
                gradientDrawable.setStroke(WidgetUtil.convertPixelToDp(getContext(), 2f), Color.parseColor((String)this.props.getContext().getProperty("imageBorderColor")));
            }
        }
        imageView.setLayoutParams(imageParams);
        // updateImageSize edits imageParams in place, and that object is already set on imageView,
        // then it requests a new layout.
        if(this.props.getImageSize() != null){
            updateImageSize(context, this.props.getImageSize(), imageView, imageParams);
        }

        Glide.with(getContext()).load(this.props.getUrl())
                .placeholder(AppResources.drawable.ic_image_placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both callbacks return false so Glide still delivers the result or error
                        // to the ImageView; a failed load leaves isLoaded false, so clicks do
                        // nothing.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        isLoaded = true;
                        return false;
                    }
                })
                .into(imageView);
        addView(imageView);
        imageView.setOnClickListener(this);
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    /**
     * Sets the Visibility setState.
     */
    public void setVisibilityState(boolean state) {
        // GONE rather than INVISIBLE, so a hidden image takes no space in the layout.
        setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onVisibilityChange() {
        boolean showState = checkCondition(props.getVisible().getGuard());
        setVisibilityState(showState);
    }

    protected void setContainerLayoutParams() {
        setOrientation(VERTICAL);
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
    }


    public LinearLayout.LayoutParams getImageLayoutParams() {
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Only "left" and "right" change the centred default; any other align value keeps
        // Gravity.CENTER.
        if (props.getContext().hasProperty("align")) {
            String align = (String) props.getContext().getProperty("align");
            switch (align) {
                case "left":
                    params.gravity= Gravity.LEFT;
                    break;
                case "right":
                    params.gravity= Gravity.RIGHT;
                    break;
            }
        }
        return params;
    }

    @Override
    public void onClick(View v) {

        // isLoaded is set once the image has loaded, so a click on the placeholder does nothing.
        if (isLoaded) {
            final Intent intent = new Intent(getContext(), CoverImageActivity.class);
            // The extra carries the image URL string, not bitmap data.
            intent.putExtra("COVER_IMAGE_BITMAP", props.getUrl());
            getContext().startActivity(intent);
        }
    }

    private boolean checkCondition(String guard) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(guard, props.getEngine());
    }

     /**
      * A dimension of -1 is left unset and keeps WRAP_CONTENT. Each dimension that is given is
      * converted through WidgetUtil and used as both the layout size and the view's maximum, and
      * adjustViewBounds lets the other side follow the image's aspect ratio. Example: width 120
      * and height -1 fixes the width and lets the height follow the image.
      */
     void updateImageSize(Context context, Size size, ImageView imageView, LinearLayout.LayoutParams imageParams) {
        imageView.setAdjustViewBounds(true);
        if (size.getWidth() != -1) {
            imageParams.width =WidgetUtil.convertPixelToDp(context, size.getWidth());
            imageView.setMaxWidth(imageParams.width);
        }
        if (size.getHeight() != -1) {
            imageParams.height = WidgetUtil.convertPixelToDp(context, size.getHeight());
            imageView.setMaxHeight(imageParams.height);
        }

         if (size.hasWidthAndHeight()) {
             // With both sides fixed, the image is stretched to fill the box exactly, ignoring its
             // aspect ratio.
             imageView.setScaleType(ImageView.ScaleType.FIT_XY);
         }
        imageView.requestLayout();
    }
}
