/*
 * Renders a paragraph of HTML text in a full-width vertical container. The text template is
 * resolved through ValueMapper against the props' engine, parsed with Html.fromHtml and stripped
 * of trailing newlines before it is set on a themed text view. Styling comes from the props'
 * context: maxLine truncates with an ellipsis; otherwise the engine's link movement method makes
 * links tappable. setContext applies the colour, size, alignment and style keys, and public
 * setters let callers restyle the text view after construction.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.jexpp.ValueMapper;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.ParagraphProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideParagraphView extends LinearLayout {
    private AppCompatTextView textView;

    private ParagraphProps paragraphProps;

    public GuideParagraphView(Context context, PropsBase props) {
        super(context);
        this.paragraphProps = (ParagraphProps)props;
        setContainerLayoutParams();
        // The theme wrapper gives the text view the default paragraph style before any context
        // property overrides it.
        textView = new AppCompatTextView(new ContextThemeWrapper(context, AppResources.style.GuideParagraphDefault_GuideParagraph));
        CharSequence spannedText = removeHtmlBottomPadding(Html.fromHtml(
                ValueMapper.parseValueMapperTemplate(paragraphProps.getText(), paragraphProps.getEngine())));
        textView.setText(spannedText);
        // Truncation and tappable links exclude each other: a paragraph limited by maxLine gets no
        // link movement method.
        if (props.getContext().hasProperty("maxLine"))
            setMaxLine((int)props.getContext().getProperty("maxLine"));
        else textView.setMovementMethod(EngineManager.getEngineManager().getWebViewLinkMovementMethod());

        setContext(paragraphProps.getContext());

        addView(textView);
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    // Strips the trailing newlines that Html.fromHtml leaves after block elements.
    public static CharSequence removeHtmlBottomPadding(CharSequence html) {
        if (html == null) {
            return null;
        }
        int len = html.length();
        // Drops one newline per pass; for example, "Hi\n\n" (length 4) becomes "Hi" after two
        // passes, and text made only of newlines becomes empty.
        while (len > 0 && html.charAt(len-1) == '\n') {
            html = html.subSequence(0, len-1);
            len = html.length();
        }
        return html;
    }
    /**
     * Delegates to the public String overload, which ignores any value other than left, center and
     * right.
     */
    private void setTextAlignment(BaseContext context) {
        if (context.hasProperty(BaseContext.TEXT_ALIGNMENT))
            setTextAlignment((String)context.getProperty(BaseContext.TEXT_ALIGNMENT));
    }

    /**
     * Keeps the current typeface family and changes only its style; unrecognised values leave the
     * typeface as it is.
     */
    private void setTextStyle(BaseContext context) {
        if (context.hasProperty(BaseContext.TEXT_STYLE)) {
            String value = (String)context.getProperty(BaseContext.TEXT_STYLE);
            switch (value) {
                case "bold":
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    break;
                case "italic":
                    textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                    break;
                case "normal":
                    textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                    break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void setContainerLayoutParams()
    {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null context keeps the themed defaults. TEXT_SIZE is read as an int and applied in sp, and
     * an unparseable TEXT_COLOR makes Color.parseColor throw.
     */
    void setContext(BaseContext context) {
        if (context == null)
            return;
        if (context.hasProperty(BaseContext.TEXT_COLOR))
            textView.setTextColor(Color.parseColor((String)context.getProperty(BaseContext.TEXT_COLOR)));
        if (context.hasProperty(BaseContext.TEXT_SIZE))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)context.getProperty(BaseContext.TEXT_SIZE));
        setTextAlignment(context);
        setTextStyle(context);
    }

    /**
     * Text beyond maxLine lines is cut, with an ellipsis at the end.
     */
    public void setMaxLine(int maxLine) {
        this.textView.setMaxLines(maxLine);
        this.textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Matches case-insensitively. Unlike setTextStyle, it passes a null typeface, so the current
     * family is dropped, and any unknown style falls back to NORMAL.
     */
    public void setParagraphStyle(String style) {
        switch (style.toUpperCase()) {
            case "BOLD":
                this.textView.setTypeface(null, Typeface.BOLD);
                break;
            case "ITALIC":
                this.textView.setTypeface(null, Typeface.ITALIC);
                break;
            case "BOLD_ITALIC":
                this.textView.setTypeface(null, Typeface.BOLD_ITALIC);
                break;
            default:
                this.textView.setTypeface(null, Typeface.NORMAL);
        }
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    public void setTextSize(int size) {
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Sets gravity on the text view itself, so the text aligns inside its full-width box; other
     * values are ignored.
     */
    public void setTextAlignment(String textAlignment) {
        switch (textAlignment) {
            case "left" :
                this.textView.setGravity(Gravity.LEFT);
                break;
            case "center" :
                this.textView.setGravity(Gravity.CENTER);
                break;
            case "right" :
                this.textView.setGravity(Gravity.RIGHT);
                break;
        }
    }
}
