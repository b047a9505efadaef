/*
 * Shows the props' image sources as image views, either in a horizontally scrolling row for layout
 * "horizontal" or in a centred, wrapping flexbox grid for any other layout. Each source is
 * resolved through ValueMapper against the engine and loaded with Glide into a GuideImage that
 * remembers its index. Clicking an image unselects the previous one, selects the new one, stores
 * its index and source in the props, and fires the props' event. Selection borders are drawn only
 * when the props' context defines imageSelectedBorder. Force-disabling, either in the props at
 * build time or through onForceDisable, leaves the images without click listeners.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.jexpp.ValueMapper;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.ImageProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.Size;

import java.util.List;

public class GuideImageView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener, View.OnClickListener, EnableStateHandler.OnEnabledStateListener {


    /**
     * Holds exactly one child, the scroll view or the flexbox grid, and onForceDisable relies on
     * that.
     */
    private final LinearLayout parentContainer;
    /**
     * Null until the first click.
     */
    private GuideImage currentSelectedImage;
    private ImageProps imageProps;

    public GuideImageView(Context context, PropsBase properties) {
        super(context);
        imageProps = (ImageProps) properties;
        setContainerLayoutParams();
        parentContainer = new LinearLayout(new ContextThemeWrapper(context, AppResources.style.GuideImageContainerDefault));
        View imageContainer = null;
        // Any layout other than "horizontal", including a missing one, uses the default grid.
        String layout = imageProps.getLayout();
        switch (layout == null ? "default" : layout) {
            case "horizontal":
                imageContainer = getHorizontalContainer();
                break;
            case "default":
            default:
                imageContainer = getVerticalContainer();
                break;
        }
        parentContainer.addView(imageContainer);
        addView(parentContainer);

        // Registers for the engine's submit event only when not force-disabled.
        if (!imageProps.isForceDisable()) {
            properties.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
        }
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    private GuideImage getCurrentSelectedImage() {
        return currentSelectedImage;
    }

    private View getHorizontalContainer() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the row and the scroll view share this one
        // params object.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        final LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);
        putImages(linearLayout);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        horizontalScrollView.addView(linearLayout);
        horizontalScrollView.setLayoutParams(layoutParams);
        return horizontalScrollView;
    }

    private View getVerticalContainer() {
        final FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
        // Fills the parent, lays images out in rows, and wraps them onto centred lines.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(-1, -1);
        flexboxLayout.setJustifyContent(JustifyContent.CENTER);
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
        flexboxLayout.setFlexDirection(FlexDirection.ROW);
        flexboxLayout.setLayoutParams(layoutParams);
        putImages(flexboxLayout);
        return flexboxLayout;
    }

    private void putImages(ViewGroup container) {
        // Sources must be non-null, since the for-each loop dereferences the list. Every image
        // shares one params object, so updateImageSize resizes them all alike. Margins are 10 raw
        // pixels on each side.
        List<String> imageUrls;
        imageUrls = imageProps.getSources();
        int position = 0;
        LayoutParams imageViewParams;
        imageViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewParams.setMargins(10, 10, 10, 10);
        for (String imageUrl : imageUrls) {
            GuideImage image = new GuideImage(getContext(), imageProps);
            // The tag and the position field both hold the image's index in the sources list.
            image.setTag(position);
            image.setLayoutParams(imageViewParams);
            if(imageProps.getImageSize()!=null)
                updateImageSize(getContext(),imageProps.getImageSize(),image,(LinearLayout.LayoutParams) imageViewParams);
            Glide.with(getContext())
                    .load(ValueMapper.getFromConstant(imageUrl, imageProps.getEngine())).placeholder(AppResources.drawable.ic_image_placeholder)
                    .into(image);
            if (!imageProps.isForceDisable()) {
                image.setOnClickListener(this);
            }
            image.setPosition(position);
            container.addView(image);
            position++;
        }
    }

    /**
     * Does nothing before the first selection.
     */
    private void resetLastSelectedImage() {
        if (getCurrentSelectedImage() == null) return;
        getCurrentSelectedImage().unSelect();
    }

    private void setCurrentSelectedImage(View view) {
        currentSelectedImage = (GuideImage) view;
    }

    private void updatePropsWithSelectedImage(View v) {
        GuideImage guideImage = (GuideImage) v;
        // The position indexes the sources list, e.g. clicking the third image stores index 2 and
        // the third raw source string, not the value ValueMapper resolved for loading.
        int position = guideImage.getPosition();
        imageProps.setSelectedIndex(position);
        imageProps.setSelectedImage(imageProps.getSources().get(position));
        if (imageProps.getEvent()!=null){
            GlobalBus.fireEvent(imageProps.getEvent(), imageProps.getEngine());
        }
    }

    private void updateSelectedImage(View view) {
        setCurrentSelectedImage(view);
        getCurrentSelectedImage().select();
    }


    @Override
    public void onClick(View v) {
        resetLastSelectedImage();
        updateSelectedImage(v);
        updatePropsWithSelectedImage(v);
    }

    @Override
    public void onEnabledState() {

    }

    @Override
    public void onForceDisable() {
        imageProps.setForceDisable(true);
        ViewGroup childAt = (ViewGroup) parentContainer.getChildAt(0);
        if (childAt instanceof HorizontalScrollView) {
            childAt = (ViewGroup) childAt.getChildAt(0);
        }
        for (int i = 0; i < childAt.getChildCount(); i++) {
            childAt.getChildAt(i).setOnClickListener(null);
        }
    }

    @Override
    public void onVisibilityChange() {

    }

    /**
     * Vertical layout at full width and wrap-content height.
     */
    protected void setContainerLayoutParams() {
        setOrientation(VERTICAL);
        LayoutParams parentContainerParams = new LinearLayout.LayoutParams(-1, -2);
        setLayoutParams(parentContainerParams);
    }

    public void setVisibilityState(boolean visibilityState) {
        setVisibility(visibilityState ? VISIBLE : GONE);
    }

    /**
     * A dimension of -1 means unspecified and is left alone. Each given side is converted through
     * WidgetUtil and set as both the layout size and the maximum size, with adjustViewBounds
     * enabled for both. When the size has both dimensions, FIT_XY stretches the image to exactly
     * that box.
     */
    void updateImageSize(Context context, Size size, ImageView imageView, LinearLayout.LayoutParams layoutParams) {
        imageView.setAdjustViewBounds(true);
        if(size.getWidth()!=-1) {
            int convertedLength = WidgetUtil.convertPixelToDp(context,size.getWidth());
            layoutParams.width=convertedLength;
            imageView.setMaxWidth(convertedLength);
        }

        if(size.getHeight()!=-1) {
            int convertedLength = WidgetUtil.convertPixelToDp(context,size.getHeight());
            layoutParams.height=convertedLength;
            imageView.setMaxHeight(convertedLength);
        }
        if (size.hasWidthAndHeight())
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.requestLayout();
    }

    /**
     * An image view that remembers its index and can draw or clear a 1-unit selection stroke.
     */
    private class GuideImage extends AppCompatImageView {
        private int position;
        private PropsBase propsBase;

        public GuideImage(Context context, PropsBase imageProps) {
            super(context);
            this.propsBase = imageProps;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            if (propsBase.getContext().hasProperty("imageSelectedBorder")) {
                if (getBackground() == null)
                    setCardBackGround();
                // The background is created on demand and cast to GradientDrawable; mutate() keeps
                // the stroke change from reaching other drawables that share its constant state.
                GradientDrawable background = (GradientDrawable) getBackground().mutate();
                background.setStroke(WidgetUtil.convertPixelToDp(getContext(), 1f),
                        Color.parseColor((String) imageProps.getContext().getProperty("imageSelectedBorder")));
            }
        }

        public void setCardBackGround() {
            setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(getContext().getResources()));
        }

        public void setPosition(int position) {

            this.position = position;
        }

        public void unSelect() {
            if (propsBase.getContext().hasProperty("imageSelectedBorder")) {
                if (getBackground() == null)
                    setCardBackGround();
                // Keeps the same stroke width but makes it transparent, so unselecting changes no
                // sizes.
                GradientDrawable background = (GradientDrawable) getBackground().mutate();
                background.setStroke(WidgetUtil.convertPixelToDp(getContext(), 1f), Color.TRANSPARENT);
            }
        }
    }
}
