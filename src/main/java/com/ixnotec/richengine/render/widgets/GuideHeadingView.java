/*
 * Builds a heading: a TextView inside a vertical LinearLayout container, which is itself added to
 * this vertical layout. The constructor resolves the heading text through the engine's
 * value-mapper templates and renders it as HTML. It then sizes the text by level and applies color
 * and alignment from the props' context, so a context alignment replaces the initial centering.
 * Public setters restyle the inner TextView after construction.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.jexpp.ValueMapper;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.HeadingProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideHeadingView extends LinearLayout {


    private final TextView textView;
    private final LinearLayout selectViewContainer;
    private HeadingProps headingProps;

    public GuideHeadingView(final Context context, PropsBase props) {
        this(context, null, props);
    }

    public GuideHeadingView(final Context context, final AttributeSet attrs, PropsBase props) {
        this(context, attrs, 0, props);
    }

    /**
     * Both shorter constructors end here with null attrs and zero defStyleAttr; attrs reach only
     * the inner TextView, which takes its default style from the GuideHeadingStyle theme
     * attribute.
     */
    public GuideHeadingView(final Context context, final AttributeSet attrs, final int defStyleAttr, PropsBase props) {
        super(context);
        headingProps = (HeadingProps) props;
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);

        selectViewContainer = new LinearLayout(context);
        WidgetUtil.setLinearLayoutVerticalLayoutParams(selectViewContainer);

        textView = new TextView(context, attrs, AppResources.attr.GuideHeadingStyle);
        textView.setGravity(Gravity.CENTER);

        setLevelProperty(headingProps.getLevel());
        setContext(headingProps.getContext());
        // The template is resolved against the props' engine; a null or empty result leaves the
        // TextView without text, and anything else is parsed as HTML, so tags in the heading are
        // rendered rather than shown.
        final String text = ValueMapper.parseValueMapperTemplate(headingProps.getText(), props.getEngine());
        if(!TextUtils.isEmpty(text))
            textView.setText(Html.fromHtml(text));

        selectViewContainer.addView(textView);
        addView(selectViewContainer);
        setTag(AppResources.id.STYLE_LOADED, true);
    }

    /**
     * Maps levels 1 to 6 onto 24 down to 14 sp in steps of 2, e.g. level 3 gives 20 sp; any other
     * level keeps the size from the TextView's style.
     */
    private void setLevelProperty(int level) {
        switch (level) {
            case 1 -> textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            case 2 -> textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            case 3 -> textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            case 4 -> textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            case 5 -> textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            case 6 -> textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    private void setTextAlignment(BaseContext context) {
        if (context.hasProperty(BaseContext.TEXT_ALIGNMENT)) {
            setTextAlignment((String) context.getProperty(BaseContext.TEXT_ALIGNMENT));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * A null context leaves the style untouched; a color string that Color.parseColor cannot read
     * throws IllegalArgumentException, and alignment goes to the String overload of
     * setTextAlignment.
     */
    void setContext(BaseContext context) {
        if (context == null) {
            return;
        }
        if (context.hasProperty(BaseContext.TEXT_COLOR)) {
            textView.setTextColor(Color.parseColor((String) context.getProperty(BaseContext.TEXT_COLOR)));
        }
        setTextAlignment(context);
    }

    public void setHeadingStyle(final String style) {
        // Matching is case-insensitive, so "bold" and "Bold" both give BOLD; any unrecognized
        // style falls back to NORMAL, and the null typeface keeps the default family.
        switch (style.toUpperCase()) {
            case "BOLD" -> textView.setTypeface(null, Typeface.BOLD);
            case "ITALIC" -> textView.setTypeface(null, Typeface.ITALIC);
            case "BOLD_ITALIC" -> textView.setTypeface(null, Typeface.BOLD_ITALIC);
            default -> textView.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void setHeadingTextSize(final int textSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setMaxLine(final int maxLine) {
        // Text longer than maxLine lines is cut off with an ellipsis at the end.
        textView.setMaxLines(maxLine);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Sets the raw string without HTML parsing, unlike the constructor.
     */
    public void setText(final String text) {
        textView.setText(text);
    }

    public void setTextAlignment(final String alignment) {
        // Only "center", "left" and "right" are handled, case-sensitively; any other value keeps
        // the current gravity.
        switch (alignment) {
            case "center" -> textView.setGravity(Gravity.CENTER);
            case "left" -> textView.setGravity(Gravity.LEFT);
            case "right" -> textView.setGravity(Gravity.RIGHT);
        }
    }

    public void setTextColor(final int color) {
        textView.setTextColor(color);
    }

    public void setTypeface(final Typeface typeface, final int style) {
        textView.setTypeface(typeface, style);
    }

}
