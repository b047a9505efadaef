/*
 * Builds one card widget from a CardProps and restyles it when it is attached or selected. The
 * constructor adds an inner vertical container, parentContainer, and fills it in a fixed order: a
 * header or an image layout, then title, subtitle, paragraph, list group, column set and buttons.
 * An image or column-set layout swaps the target container for its own body area and records a
 * bottom area, where the buttons then go. Background, border, color, corner radius, padding and
 * width are applied in onAttachedToWindow, because they need layout params that exist only once
 * the card is in a parent. Clicks report positionInCardDeck to the listener and fire the card's
 * event on GlobalBus, while select and unSelect only change the border stroke.
 */
package com.ixnotec.richengine.render.widgets;

import static com.ixnotec.richengine.render.util.WidgetUtil.convertPixelToDp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.ButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.CardProps;
import com.ixnotec.richengine.store.nodestore.controls.HeadingProps;
import com.ixnotec.richengine.store.nodestore.controls.ParagraphProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

import java.util.List;

/**
 * GuideCardView: card view class handling rendering of control cards
 **/

public class GuideCardView extends LinearLayout implements View.OnClickListener {
    /**
     * Cast from the constructor's PropsBase, so any other props type fails with ClassCastException
     * before anything is built.
     */
    private CardProps cardProps;
    /**
     * Stays 0 until setPositionInCardDeck is called; it is the value onClick passes to
     * onCardClick.
     */
    private int positionInCardDeck;
    /**
     * Read by unSelect as the stroke color to restore. It keeps -1 (opaque white as an ARGB int)
     * unless setParentContainerStyle1 stores the parsed "cardBorder" color.
     */
    private int cardBorderColor = -1;
    /**
     * May be null, in which case onClick skips the callback and only fires the event.
     */
    private CardOnClickListener cardOnClickListener;
    /**
     * Holds the inner container that every styling method targets through getCardParent; the
     * constructor always sets it.
     */
    private LinearLayout parentContainer;

    public interface CardOnClickListener {
        void onCardClick(int position);
    }

    /**
     * Each optional part is added only when its props value is present. Every part goes into
     * cardContainer, which an image or column-set layout may redirect to an inner area.
     */
    public GuideCardView(Context context, PropsBase props) {
        super(context);

        cardProps = (CardProps) props;

        // Sets this view's orientation and layout params before any child is added.
        setContainerLayoutParams();

        // Tags the view with the card id under WIDGET_ID_KEY so the widget can be matched back to
        // its props.
        setTag(AppResources.ViewIds.WIDGET_ID_KEY, cardProps.getId());

        CardProps.CardImage cardImage = cardProps.getCardImage();

        // Points at the view that receives title, text, list and column content, and changes as
        // layouts are inflated.
        LinearLayout cardContainer;

        // Separate container for the buttons when the image layout provides a bottom section
        LinearLayout contentBodyBottomColumnContainer = null;

        // The themed context gives the container the attributes of the guide card container style.
        ContextThemeWrapper guideCardContext = new ContextThemeWrapper(context, AppResources.style.GuideCardContainerDefault_GuideCardContainer);
        cardContainer = new LinearLayout(guideCardContext);

        this.addView(cardContainer);

        // Recorded before cardContainer is reassigned, so parentContainer keeps this outer
        // container even after an image layout redirects content elsewhere.
        this.parentContainer = cardContainer;

        cardContainer.setOrientation(LinearLayout.VERTICAL);

        // Tag 1 marks the plain container. The column-set step builds its own body/bottom layout
        // only while cardContainer still carries this tag.
        cardContainer.setTag(1);

        cardContainer.setElevation(convertPixelToDp(getContext(), 10));

        // Because of the else-if, a non-empty header suppresses the card image completely; the
        // image is shown only on cards without a header.
        if (!TextUtils.isEmpty(cardProps.getHeader())) {
            GuideHeadingView header = getGuideHeadingView(context, 3, cardProps.getHeader(), "header");
            header.setTextAlignment("left");
            // mutate() gives this header its own drawable state, so recoloring the layer does not
            // change other drawables loaded from the same resource.
            LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(AppResources.drawable.guide_card_header).mutate();

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // the same holds for every color key below.
            if (hasContextProperty("headerBackground")) {
                GradientDrawable backgroundShape = (GradientDrawable) layerDrawable.findDrawableByLayerId(AppResources.ViewIds.backColor);
                backgroundShape.setColor(Color.parseColor((String) cardProps.getContext().getProperty("headerBackground")));
            }
            header.setBackground(layerDrawable);
            // These are raw pixel values; they are not passed through convertPixelToDp.
            header.setPadding(15, 15, 15, 15);
            header.setFocusable(false);
            cardContainer.addView(header);
        } else if (cardImage != null) {
            // Positions are compared exactly. Any value other than top, left, right or overlay
            // adds no image and leaves cardContainer unchanged.
            if (cardImage.getPosition().equals("top")) {
                // Inflated with no root, then added to parentContainer below. The cast of
                // img_card's params to LinearLayout.LayoutParams requires its parent in that
                // layout to be a LinearLayout.
                View top_image = inflate(context, AppResources.layout.guide_card_top_image_style_view, null);
                ImageView imageView = top_image.findViewById(AppResources.ViewIds.img_card);
                LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                // updateImageSize reads the same params object, so size, margins and the gravity
                // set next all land on one instance.
                if (cardImage.getSize() != null) {
                    updateImageSize(context, cardImage, imageView);
                }
                if (!TextUtils.isEmpty(cardImage.getAlignment())) {
                    setImageAlignment(cardImage, params);
                }
                // Later content goes into the layout's body area, and the bottom area captured
                // below receives the buttons.
                cardContainer = top_image.findViewById(AppResources.ViewIds.top_body_container);
                // Glide shows the placeholder until the image from the card source has loaded.
                Glide.with(getContext()).load(cardProps.getCardImage().getSource())
                        .placeholder(AppResources.drawable.ic_image_placeholder).into(imageView);
                parentContainer.addView(top_image);
                contentBodyBottomColumnContainer = top_image.findViewById(AppResources.ViewIds.top_bottom_container);
            } else if (cardImage.getPosition().equals("left")) {
                // Same steps as the top layout, with the image on the left and content in the
                // right-hand top container.
                View left_image = inflate(context, AppResources.layout.guide_card_left_image_style_view, null);
                ImageView imageView = left_image.findViewById(AppResources.ViewIds.img_card);
                LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                if (cardImage.getSize() != null) {
                    updateImageSize(context, cardImage, imageView);
                }
                if (!TextUtils.isEmpty(cardImage.getAlignment())) {
                    setImageAlignment(cardImage, params);
                }
                cardContainer = left_image.findViewById(AppResources.ViewIds.right_container_top);
                Glide.with(getContext()).load(cardProps.getCardImage().getSource())
                        .placeholder(AppResources.drawable.ic_image_placeholder).into(imageView);
                parentContainer.addView(left_image);
                contentBodyBottomColumnContainer = left_image.findViewById(AppResources.ViewIds.right_bottom_container);
            } else if (cardImage.getPosition().equals("right")) {
                // Mirror of the left layout: content goes into the left-hand top container.
                View right_image = inflate(context, AppResources.layout.guide_card_right_image_style_view, null);
                ImageView imageView = right_image.findViewById(AppResources.ViewIds.img_card);
                LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                if (cardImage.getSize() != null) {
                    updateImageSize(context, cardImage, imageView);
                }
                if (!TextUtils.isEmpty(cardImage.getAlignment())) {
                    setImageAlignment(cardImage, params);
                }
                cardContainer = right_image.findViewById(AppResources.ViewIds.left_container_top);
                Glide.with(getContext()).load(cardProps.getCardImage().getSource())
                        .placeholder(AppResources.drawable.ic_image_placeholder).into(imageView);

                parentContainer.addView(right_image);
                contentBodyBottomColumnContainer = right_image.findViewById(AppResources.ViewIds.left_bottom_container);
            } else if (cardImage.getPosition().equals("overlay")) {
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                FrameLayout imageAndBody = new FrameLayout(context);
                imageAndBody.setLayoutParams(frameLayoutParams);

                ImageView image = new ImageView(context);
                image.setLayoutParams(frameLayoutParams);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(getContext()).load(cardProps.getCardImage().getSource())
                        .placeholder(AppResources.drawable.ic_image_placeholder).into(image);
                LinearLayout.LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);

                layoutParams.setMargins(5, 5, 5, 5);
                LinearLayout imageBody = new LinearLayout(context);
                imageBody.setLayoutParams(layoutParams);
                imageBody.setOrientation(LinearLayout.VERTICAL);
                imageAndBody.addView(image);
                imageAndBody.addView(imageBody);
                parentContainer.addView(imageAndBody);

                // The overlay sets no bottom container, so buttons are placed inside imageBody
                // with the rest of the text.
                cardContainer = imageBody;
            }
        }

        if (!TextUtils.isEmpty(cardProps.getCardTitle())) {
            // Heading level 4, colored by the "title" key; alignment falls back to "left" when
            // cardTitleAlignment is absent.
            GuideHeadingView title = getGuideHeadingView(context, 4, cardProps.getCardTitle(), "title");
            title.setTypeface(null, Typeface.BOLD);
            title.setTextAlignment(cardProps.getContext().hasProperty("cardTitleAlignment") ? (String) cardProps.getContext().getProperty("cardTitleAlignment") : "left");
            if (hasContextProperty("titleSize")) {
                // Integer properties are cast from Object, so a value stored as any other type
                // throws ClassCastException.
                title.setHeadingTextSize((int) cardProps.getContext().getProperty("titleSize"));
            }
            if (hasContextProperty("titleStyle")) {
                title.setHeadingStyle((String) cardProps.getContext().getProperty("titleStyle"));
            }
            if (hasContextProperty("titleMaxLine")) {
                title.setMaxLine((int) cardProps.getContext().getProperty("titleMaxLine"));
            }
            // Replaces the default 20,5,10,5 padding set by getGuideHeadingView with the values
            // parsed from the string.
            if (cardProps.getContext().hasProperty("cardTitlePadding")) {
                int[] paddings = new int[4];
                processPadding((String) cardProps.getContext().getProperty("cardTitlePadding"), paddings);
                title.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            }
            title.setFocusable(false);

            cardContainer.addView(title);
        }

        if (!TextUtils.isEmpty(cardProps.getCardSubTitle())) {
            // Level 6 heading colored by the "subTitle" key.
            GuideHeadingView subtitle = getGuideHeadingView(context, 6, cardProps.getCardSubTitle(), "subTitle");
            subtitle.setTextAlignment(cardProps.getContext().hasProperty("cardSubTitleAlignment") ? (String) cardProps.getContext().getProperty("cardSubTitleAlignment") : "left");
            if (hasContextProperty("subTitleSize")) {
                subtitle.setHeadingTextSize((int) cardProps.getContext().getProperty("subTitleSize"));
            }
            if (hasContextProperty("subTitleStyle")) {
                subtitle.setHeadingStyle((String) cardProps.getContext().getProperty("subTitleStyle"));
            }

            if (cardProps.getContext().hasProperty("cardSubTitlePadding")) {
                int[] paddings = new int[4];
                processPadding((String) cardProps.getContext().getProperty("cardSubTitlePadding"), paddings);
                subtitle.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            }
            subtitle.setFocusable(false);
            cardContainer.addView(subtitle);
        }

        if (!TextUtils.isEmpty(cardProps.getCardText())) {
            // maxLine and text alignment are written into the paragraph's own props before the
            // paragraph view is constructed from them.
            ParagraphProps paragraphProps = new ParagraphProps();
            if (hasContextProperty("textMaxLine")) {
                paragraphProps.getContext().setProperty("maxLine", (int) cardProps.getContext().getProperty("textMaxLine"));
            }
            if (cardProps.getContext().hasProperty("cardTextAlignment")) {
                paragraphProps.getContext().setProperty(BaseContext.TEXT_ALIGNMENT, (String) cardProps.getContext().getProperty("cardTextAlignment"));
            }
            paragraphProps.setText(cardProps.getCardText());
            GuideParagraphView paragraphView = new GuideParagraphView(context, paragraphProps);
            paragraphView.setGravity(Gravity.START);
            // Default size; a "textSize" property set below overrides it.
            paragraphView.setTextSize(17);
            paragraphView.setLayoutParams(getBaseLayoutParams(context));

            if (cardProps.getContext().hasProperty("cardTextPadding")) {
                // processPadding writes all four slots in both of its branches, so these starting
                // values are always replaced.
                int[] paddings = {10, 5, 10, 5};
                processPadding((String) cardProps.getContext().getProperty("cardTextPadding"), paddings);
                paragraphView.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            }
            if (hasContextProperty("text")) {
                paragraphView.setTextColor(Color.parseColor((String) cardProps.getContext().getProperty("text")));
            }
            if (hasContextProperty("textSize")) {
                paragraphView.setTextSize((int) cardProps.getContext().getProperty("textSize"));
            }
            if (hasContextProperty("textStyle")) {
                paragraphView.setParagraphStyle((String) cardProps.getContext().getProperty("textStyle"));
            }
            // For cards with a selected border, the movement method is cleared on the paragraph's
            // first child, which the cast requires to be an AppCompatTextView.
            if (cardProps.getContext().hasProperty("cardSelectedBorder")) {
                ((AppCompatTextView) paragraphView.getChildAt(0)).setMovementMethod(null);
            }
            cardContainer.addView(paragraphView);
        }

        if (cardProps.getListGroupProperty() != null) {
            GuideListGroupView listGroupView = new GuideListGroupView(context, cardProps.getListGroupProperty(), AppResources.layout.guide_list_item_left);
            listGroupView.setLayoutParams(getBaseLayoutParams(context));
            // Square corners for the list background; the cast requires that background to be a
            // GradientDrawable.
            GradientDrawable drawable = ((GradientDrawable) listGroupView.guideListView.getBackground());
            drawable.setCornerRadius(0);
            cardContainer.addView(listGroupView);
        }


        if (cardProps.getColumnSetProperty() != null) {
            // A plain card container gets a body/bottom layout for the column set
            if (cardContainer.getTag() != null && cardContainer.getTag().equals(1)) {

                View left_image = inflate(context, AppResources.layout.guide_card_column_set_style_view, null);
                cardContainer.addView(left_image);
                cardContainer = left_image.findViewById(AppResources.ViewIds.top_body_container);
                contentBodyBottomColumnContainer = left_image.findViewById(AppResources.ViewIds.top_bottom_container);
            }
            cardContainer.addView(new GuideColumnSetView(getContext(), cardProps.getColumnSetProperty()));
        }

        // The list must not be null, because size() is called on it. An empty list adds no
        // separator and no button row.
        List<ButtonProps> buttons = cardProps.getCardButtons();
        if (buttons.size() > 0) {
            // Buttons prefer the bottom area of an inflated layout, so they sit below the body
            // content.
            LinearLayout buttonParent = contentBodyBottomColumnContainer == null ? cardContainer : contentBodyBottomColumnContainer;
            setSeparator(context, buttonParent);
            ViewGroup buttonContainer = getButtonContainer(context);

            // Buttons are added in list order and wrap onto new rows in the flexbox.
            for (ButtonProps button : buttons) {
                GuideButton messageButton = new GuideButton(context, button);
                buttonContainer.addView(messageButton);
            }
            buttonParent.addView(buttonContainer);
        }

        // The whole card acts as one click target; see onClick for what a click does.
        this.setOnClickListener(this);

        this.setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    /**
     * Used by updateImageSize to keep a top image that has an alignment from being stretched with
     * FIT_XY.
     */
    private boolean isTopImageAndHasAlignment(CardProps.CardImage cardImage) {
        return cardImage.getPosition().equals("top") &&
                !TextUtils.isEmpty(cardImage.getAlignment());
    }

    /**
     * Parses a comma-separated string into left, top, right and bottom, the order setPadding
     * takes, converting each through convertPixelToDp. With fewer than four items the first value
     * fills all four slots, so "2,4" gives 2 on every side. With four or more, the first four map
     * in order, so "1,2,3,4" gives left 1, top 2, right 3, bottom 4, and any extra items are
     * ignored. Integer.parseInt throws NumberFormatException for a non-integer item, including the
     * single empty item an empty string splits into.
     */
    private void processPadding(String padding, int[] paddings) {
        String[] padText = padding.split(",");
        if (padText.length < 4) {
            paddings[0] = convertPixelToDp(getContext(), Integer.parseInt(padText[0].trim()));
            paddings[1] = convertPixelToDp(getContext(), Integer.parseInt(padText[0].trim()));
            paddings[2] = convertPixelToDp(getContext(), Integer.parseInt(padText[0].trim()));
            paddings[3] = convertPixelToDp(getContext(), Integer.parseInt(padText[0].trim()));
        } else {
            paddings[0] = convertPixelToDp(getContext(), Integer.parseInt(padText[0].trim()));
            paddings[1] = convertPixelToDp(getContext(), Integer.parseInt(padText[1].trim()));
            paddings[2] = convertPixelToDp(getContext(), Integer.parseInt(padText[2].trim()));
            paddings[3] = convertPixelToDp(getContext(), Integer.parseInt(padText[3].trim()));
        }
    }

    /**
     * The flexbox keeps buttons left-aligned and starts a new row when they exceed the width. Its
     * padding is in raw pixels.
     */
    private ViewGroup getButtonContainer(Context context) {
        FlexboxLayout buttonContainer = new FlexboxLayout(context);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.MATCH_PARENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        buttonContainer.setJustifyContent(JustifyContent.FLEX_START);
        buttonContainer.setFlexWrap(FlexWrap.WRAP);
        buttonContainer.setLayoutParams(layoutParams);
        buttonContainer.setPadding(20, 5, 20, 20);
        return (ViewGroup) buttonContainer;
    }

    /**
     * Falls back to the card itself when parentContainer is null, so the styling methods always
     * have a target.
     */
    private ViewGroup getCardParent() {
        return this.parentContainer == null ? this : this.parentContainer;
    }

    /**
     * A selected card with a "cardSelectedBorder" key uses that color; otherwise "cardBorder" is
     * used, or transparent when it is absent. The stroke is convertPixelToDp(2) wide, and the
     * background must already be a GradientDrawable.
     */
    private void setBorderColor(ViewGroup view) {
        int borderColor;
        int borderColorBase = hasContextProperty("cardBorder") ? Color.parseColor((String) cardProps.getContext().getProperty("cardBorder")) : Color.TRANSPARENT;
        borderColor = cardProps.isSelected() && cardProps.getContext().hasProperty("cardSelectedBorder") ? Color.parseColor((String) cardProps.getContext().getProperty("cardSelectedBorder")) : borderColorBase;
        GradientDrawable gradientDrawable = ((GradientDrawable) view.getBackground().mutate());
        gradientDrawable.setStroke(convertPixelToDp(getContext(), 2), borderColor);
    }

    /**
     * Fills the background with the "color" property; without that key the fill is left as it is.
     */
    private void setCardBackgroundColor(ViewGroup view) {
        if (hasContextProperty("color")) {
            GradientDrawable drawable = ((GradientDrawable) view.getBackground().mutate());
            drawable.setColor(Color.parseColor((String) cardProps.getContext().getProperty("color")));
        }
    }

    /**
     * The "cardBorderRadius" property must be an Integer; it is converted before it becomes the
     * corner radius.
     */
    private void setCardBorderRadius(ViewGroup view) {
        if (hasContextProperty("cardBorderRadius")) {
            GradientDrawable drawable = ((GradientDrawable) view.getBackground().mutate());
            drawable.setCornerRadius(convertPixelToDp(getContext(), (Integer) cardProps.getContext().getProperty("cardBorderRadius")));
        }
    }

    /**
     * Only the width is set. It needs parentContainer's layout params, which it has once it is a
     * child of this view, and the height is left alone.
     */
    private void setCardSize() {
        ViewGroup.LayoutParams params = this.getCardParent().getLayoutParams();

        if (cardProps.getCardSize() != null) {
            params.width = convertPixelToDp(getContext(), cardProps.getCardSize().getWidth());
        }
    }

    /**
     * A single "cardPadding" value is applied to all four sides.
     */
    private void setCardSpaceAround(ViewGroup view) {
        if (hasContextProperty("cardPadding")) {
            int cardPadding = convertPixelToDp(getContext(), ((Integer) cardProps.getContext().getProperty("cardPadding")));
            view.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
        }
    }

    /**
     * set zero margins, set margin top as 5
     */
    LinearLayout.LayoutParams getBaseLayoutParams(Context context) {
        // A new params object is made on each call, so views never share one instance.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, convertPixelToDp(context, 5f), 0, 0);

        return layoutParams;
    }

    /**
     * The int argument is the heading level. The last argument names the context key read for the
     * text color, for example "title" or "subTitle".
     */
    GuideHeadingView getGuideHeadingView(Context context, int i, String crd_title, String colorLableKey) {
        HeadingProps headingProps = new HeadingProps();
        headingProps.setLevel(i);
        headingProps.setText(crd_title);

        GuideHeadingView headingView = new GuideHeadingView(context, headingProps);
        headingView.setGravity(Gravity.START);

        // Raw pixel default padding; callers may replace it with a parsed padding.
        headingView.setPadding(20, 5, 10, 5);

        if (hasContextProperty(colorLableKey)) {
            headingView.setTextColor(Color.parseColor((String) cardProps.getContext().getProperty(colorLableKey)));
        }
        headingView.setLayoutParams(getBaseLayoutParams(context));
        return headingView;
    }

    /**
     * Builds a standalone image view for the card source; getCardImage() must not be null.
     */
    ImageView getImageView(Context context, LayoutParams layoutParams) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(layoutParams);

        Glide.with(getContext()).load(cardProps.getCardImage().getSource()).placeholder(AppResources.drawable.ic_image_placeholder).into(imageView);
        return imageView;
    }

    /**
     * A width of 0 with weight 0.7 lets the width come from the weight share inside a horizontal
     * LinearLayout parent.
     */
    LinearLayout getLeftContainer(Context context) {
        LinearLayout leftContainer = new LinearLayout(context);
        leftContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams1.weight = 0.7f; // 70%
        layoutParams1.setMargins(10, 10, 10, 10);
        leftContainer.setLayoutParams(layoutParams1);
        return leftContainer;
    }

    public int getPositionInCardDeck() {
        return positionInCardDeck;
    }

    /**
     * Returns false when the props have no context, instead of querying a null context.
     */
    boolean hasContextProperty(String key) {
        return cardProps.getContext() == null ? false : cardProps.getContext().hasProperty(key);
    }

    /**
     * Checks width only. A card measured at 300 px with 120 px scrolled off has a visible rect 180
     * wide and returns false; height clipping is not considered.
     */
    public boolean isFullyVisible() {

        Rect rect = new Rect();
        this.getGlobalVisibleRect(rect);

        return rect.width() == this.getMeasuredWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        // Layout params exist only once the card has a parent, so size and styling are applied
        // here rather than in the constructor.
        super.onAttachedToWindow();
        setCardSize();
        android.view.ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // The card is made to fill the height of its parent.
        layoutParams.height = LayoutParams.MATCH_PARENT;
        setParentContainerStyle(getContext(), getCardParent());
    }

    /**
     * A force-disabled card ignores clicks entirely. Otherwise the listener runs first, then the
     * card's event, if any, is fired with its engine.
     */
    @Override
    public void onClick(View v) {
        if (cardProps.isForceDisable()) {
            return;
        }
        if (cardOnClickListener != null) {
            cardOnClickListener.onCardClick(positionInCardDeck);
        }
        if (cardProps.getEvent() != null) {
            GlobalBus.fireEvent(cardProps.getEvent(), cardProps.getEngine());
        }
    }


    public void refresh(PropsBase props) {

    }

    /**
     * Does nothing without a "cardSelectedBorder" key. If called before the card is attached, it
     * creates the outline background first so there is a GradientDrawable to stroke. The stroke is
     * 1 converted unit wide.
     */
    public void select() {
        if (cardProps.getContext().hasProperty("cardSelectedBorder")) {
            if (getCardParent().getBackground() == null) {
                setCardBackGround();
            }
            GradientDrawable drawable = (GradientDrawable) getCardParent().getBackground().mutate();
            drawable.setStroke(convertPixelToDp(this.getContext(), 1), Color.parseColor((String) cardProps.getContext().getProperty("cardSelectedBorder")));
        }
    }

    /**
     * Replaces the inner container's background with a new basic outline drawable, which discards
     * any earlier fill or stroke.
     */
    public void setCardBackGround() {
        getCardParent().setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(this.getContext().getResources()));
    }

    public void setCardClickListener(CardOnClickListener cardOnClickListener) {
        this.cardOnClickListener = cardOnClickListener;
    }

    /**
     * The outer view is vertical and fills its parent in both directions.
     */
    protected void setContainerLayoutParams() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the five exact lowercase values change gravity; any other value leaves the params
     * untouched.
     */
    void setImageAlignment(CardProps.CardImage cardImage, LayoutParams params) {
        switch (cardImage.getAlignment()) {
            case "center":
                params.gravity = Gravity.CENTER;
                break;
            case "right":
                params.gravity = Gravity.RIGHT;
                break;
            case "left":
                params.gravity = Gravity.LEFT;
                break;
            case "top":
                params.gravity = Gravity.TOP;
                break;
            case "bottom":
                params.gravity = Gravity.BOTTOM;
                break;
        }
    }

    /**
     * The background is replaced first because each later step mutates that same GradientDrawable;
     * replacing it afterwards would undo them. Attaching also resets any stroke that select
     * applied earlier.
     */
    void setParentContainerStyle(Context context, ViewGroup parentContainer) {
        if (parentContainer != null) {
            setCardSize();
            parentContainer.setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(context.getResources()));
            setBorderColor(parentContainer);
            setCardBackgroundColor(parentContainer);
            setCardBorderRadius(parentContainer);
            setCardSpaceAround(parentContainer);


        }
    }

    /**
     * Same sequence without padding or the selected-border color; this variant also stores the
     * parsed "cardBorder" color in cardBorderColor and strokes it 1 unit wide.
     */
    void setParentContainerStyle1(Context context, ViewGroup parentContainer) {

        if (parentContainer != null) {
            setCardSize();
            parentContainer.setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(context.getResources()));
            if (hasContextProperty("cardBorder")) {
                GradientDrawable drawable = ((GradientDrawable) parentContainer.getBackground().mutate());
                cardBorderColor = Color.parseColor((String) cardProps.getContext().getProperty("cardBorder"));
                drawable.setStroke(convertPixelToDp(this.getContext(), 1), cardBorderColor);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentContainer.getLayoutParams();

            }
            if (hasContextProperty("color")) {
                GradientDrawable drawable = ((GradientDrawable) parentContainer.getBackground().mutate());
                drawable.setColor(Color.parseColor((String) cardProps.getContext().getProperty("color")));
            }
            if (hasContextProperty("cardBorderRadius")) {
                GradientDrawable drawable = ((GradientDrawable) parentContainer.getBackground().mutate());
                drawable.setCornerRadius(convertPixelToDp(this.getContext(), (Integer) cardProps.getContext().getProperty("cardBorderRadius")));
            }

        }
    }

    public void setPositionInCardDeck(int positionInCardDeck) {
        this.positionInCardDeck = positionInCardDeck;

    }

    /**
     * Adds a line one converted unit high, colored by "bottomSeparator", above the buttons. The
     * margins are set on the same params object after setLayoutParams, so they still apply.
     */
    void setSeparator(Context context, LinearLayout buttonParent) {
        if (hasContextProperty("bottomSeparator")) {
            View seperator = new View(context);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    WidgetUtil.convertPixelToDp(context, 1));
            seperator.setLayoutParams(layoutParams);
            seperator.setBackgroundColor(Color.parseColor((String) cardProps.getContext().getProperty("bottomSeparator")));
            layoutParams.setMargins(10, 40, 10, 10);
            buttonParent.addView(seperator);
        }
    }

    /**
     * Mirrors select, but restores the stroke with cardBorderColor.
     */
    public void unSelect() {
        if (cardProps.getContext().hasProperty("cardSelectedBorder")) {
            if (getCardParent().getBackground() == null) {
                setCardBackGround();
            }
            GradientDrawable drawable = (GradientDrawable) getCardParent().getBackground().mutate();
            drawable.setStroke(convertPixelToDp(this.getContext(), 1), cardBorderColor);
        }
    }

    /**
     * Replaces only the left margin of the inner container, keeping the other three margins.
     */
    public void updateCardLeftMargin(int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentContainer.getLayoutParams();
        params.setMargins(width, params.topMargin, params.rightMargin, params.bottomMargin);
    }

    /**
     * A width or height of -1 keeps the layout's own value. A width of 120, for example, becomes
     * convertPixelToDp(120) for both the layout width and the maximum width.
     */
    void updateImageSize(Context context, CardProps.CardImage cardImage, ImageView imageView) {
        imageView.setAdjustViewBounds(true);
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        if (cardImage.getSize().getWidth() != -1) {
            layoutParams.width = convertPixelToDp(context, cardImage.getSize().getWidth());
            imageView.setMaxWidth(layoutParams.width);
        }
        if (cardImage.getSize().getHeight() != -1) {
            layoutParams.height = convertPixelToDp(context, cardImage.getSize().getHeight());
            imageView.setMaxHeight(layoutParams.height);
        }
        if (cardProps.getCardImage().isSpaceAround()) {
            int spaceAroundMargin = convertPixelToDp(getContext(), getResources().getInteger(AppResources.integer.card_image_space_around));
            layoutParams.setMargins(spaceAroundMargin, spaceAroundMargin, spaceAroundMargin, spaceAroundMargin);
        }
        // FIT_XY stretches the image to the exact box when both sizes are given, except for a top
        // image that has an alignment.
        if (cardImage.getSize().hasWidthAndHeight() && !isTopImageAndHasAlignment(cardImage)) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // Set after the FIT_XY step, so an "aspect_ratio" property always ends with FIT_CENTER.
        if (cardImage.hasCardProperty("aspect_ratio")) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Applies the changed params and scale type in the next layout pass.
        imageView.requestLayout();
    }
}
