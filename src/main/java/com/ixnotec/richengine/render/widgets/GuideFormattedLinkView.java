package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.BaseContext;
import com.ixnotec.richengine.store.nodestore.controls.FormattedLinkTextProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GuideFormattedLinkView displays formatted text that includes clickable links.
 * It extends LinearLayout and implements event listeners for visibility and enabled state changes.
 */
public class GuideFormattedLinkView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener,
        EnableStateHandler.OnEnabledStateListener {

    /**
     * Filled by parseLinks, which the constructor must call before getSpannableText reads it.
     */
    private StringBuilder textBuilder;
    private FormattedLinkTextProps formattedLinkTextProps;

    /**
     * Constructor that initializes the view with the given context and properties.
     *
     * @param context The context in which the view is displayed.
     * @param props The properties used to configure the view.
     */
    public GuideFormattedLinkView(Context context, PropsBase props) {
        super(context);
        formattedLinkTextProps = (FormattedLinkTextProps) props;
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);
        // Parsing must come first: it builds textBuilder and the link offsets that the spans are
        // placed at.
        final List<Link> links = parseLinks();
        final Spannable spannableText = getSpannableText(links);
        final TextView textView = new TextView(getContext());
        textView.setText(spannableText);
        setLinkClick(textView);
        addView(textView);
        Log.i("@@@", textBuilder.toString());
        setTag(AppResources.id.STYLE_LOADED, true);
    }

    /**
     * Evaluates the given condition using the engine manager.
     *
     * @param condition The condition to evaluate.
     * @return The result of the condition evaluation.
     */
    private boolean checkCondition(final String condition) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(condition, formattedLinkTextProps.getEngine());
    }

    /**
     * Sets the color of a specific span in the spannable text.
     *
     * @param spannable The spannable text.
     * @param color The color to apply.
     * @param start The start index of the span.
     * @param end The end index of the span.
     */
    private void setColor(Spannable spannable, int color, int start, int end) {
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Sets the size of a specific span in the spannable text.
     *
     * @param spannable The spannable text.
     * @param size The size to apply.
     * @param start The start index of the span.
     * @param end The end index of the span.
     */
    private void setSize(Spannable spannable, int size, int start, int end) {
        spannable.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Sets the style of a specific span in the spannable text.
     *
     * @param spannable The spannable text.
     * @param style The style to apply.
     * @param start The start index of the span.
     * @param end The end index of the span.
     */
    private void setStyle(Spannable spannable, String style, int start, int end) {
        int styleRes = Typeface.NORMAL;
        switch (style) {
            case "bold" -> styleRes = Typeface.BOLD;
            case "italic" -> styleRes = Typeface.ITALIC;
        }
        spannable.setSpan(new StyleSpan(styleRes), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Appends a link to the text builder and adds the link to the list of links.
     *
     * @param textBuilder The text builder to append the link to.
     * @param linkBuilder The link builder containing the link data.
     * @param links The list of links.
     */
    public void appendLink(StringBuilder textBuilder, StringBuilder linkBuilder, List<Link> links) {
        // Each link is preceded by a space and its placeholder text, not its markup, goes into the
        // visible text.
        textBuilder.append(" ");
        final Link link = new Link(linkBuilder.toString());
        // The start is measured after the space, so the span covers only the placeholder.
        link.setSpanStart(textBuilder.toString().length());
        textBuilder.append(link.placeHolder);
        links.add(link);
    }

    /**
     * Converts the text and links into a spannable object.
     *
     * @param links The list of links.
     * @return The spannable text.
     */
    public Spannable getSpannableText(List<Link> links) {
        final Spannable spannable = new SpannableString(textBuilder.toString());
        final BaseContext context = formattedLinkTextProps.getContext();
        // next span start after previous span
        int nextStart = 0;
        for (final Link link : links) {
            Log.i("@@@", link.toString());
            setTextColor(spannable, nextStart, link, context);
            setTextStyle(spannable, nextStart, link, context);
            setTextSize(spannable, nextStart, link, context);
            // Link spans are applied after the plain-text spans over a non-overlapping range, so
            // the two styles never mix.
            spannable.setSpan(new GuideClickableSpan(link), link.spanStart, link.spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setLinkTextColor(spannable, context, link);
            setLinkStyle(spannable, context, link);
            setLinkTextSize(spannable, context, link);
            nextStart = link.spanEnd;
        }
        if (nextStart < spannable.length()) {
            if (context.hasProperty("text")) {
                setColor(spannable, Color.parseColor((String) context.getProperty("text")), nextStart, spannable.length());
            }
            if (context.hasProperty("textStyle")) {
                setStyle(spannable, (String) context.getProperty("textStyle"), nextStart, spannable.length());
            }
            if (context.hasProperty("textSize")) {
                setSize(spannable, (Integer) context.getProperty("textSize"), nextStart, spannable.length());
            }
        }
        return spannable;
    }

    @Override
    public void onEnabledState() {
        formattedLinkTextProps.setForceDisable(false);
    }

    @Override
    public void onForceDisable() {
        formattedLinkTextProps.setForceDisable(true);
    }

    @Override
    public void onVisibilityChange() {
        setVisibilityState(checkCondition(formattedLinkTextProps.getVisible().getGuard()));
    }

    /**
     * Parses the text to extract links and their attributes.
     *
     * @return The list of parsed links.
     */
    public List<Link> parseLinks() {
        // Splits on whitespace, so runs of spaces and newlines collapse into single spaces in the
        // output, and the text always begins with a space.
        final StringTokenizer stringTokenizer = new StringTokenizer(formattedLinkTextProps.getText());
        textBuilder = new StringBuilder();
        final List<Link> links = new ArrayList<>();
        StringBuilder linkBuilder = null;
        boolean isReadingLink = false;
        while (stringTokenizer.hasMoreTokens()) {
            String token = stringTokenizer.nextToken();
            // Characters after a link's closing "}" (e.g. punctuation) are kept as plain text.
            String tail = "";
            final int close = token.lastIndexOf('}');
            if (close >= 0 && close < token.length() - 1 && (linkBuilder != null || token.startsWith("{"))) {
                tail = token.substring(close + 1);
                token = token.substring(0, close + 1);
            }
            // A link in one token, e.g. "{href:x,Go}", is emitted at once; a link spanning tokens
            // is collected until a token ending in "}".
            if (token.startsWith("{") && token.endsWith("}")) {
                linkBuilder = new StringBuilder(token);
                appendLink(textBuilder, linkBuilder, links);
                textBuilder.append(tail);
                linkBuilder = null;
                isReadingLink = false;
                continue;
            }
            if (token.startsWith("{") && !token.endsWith("}")) {
                linkBuilder = new StringBuilder(token);
                isReadingLink = true;
                continue;
            }
            // A "}" token with no open link falls through and is kept as plain text; an unclosed
            // link at the end is dropped.
            if (token.endsWith("}") && linkBuilder != null) {
                isReadingLink = false;
                linkBuilder.append(" ").append(token);
                appendLink(textBuilder, linkBuilder, links);
                textBuilder.append(tail);
                linkBuilder = null;
                continue;
            }
            if (isReadingLink) {
                linkBuilder.append(" ");
                linkBuilder.append(token);
            } else {
                textBuilder.append(" ");
                textBuilder.append(token);
            }
        }
        return links;
    }

    /**
     * Inner class representing a link, including its attributes and data.
     */
    private class Link {
        public Map<String, String> attributes = new HashMap<>();
        private final String link;
        private final String placeHolder;
        private String data;
        private int spanStart, spanEnd;

        /**
         * Constructor that initializes the link with the given link text.
         *
         * @param linkText The text of the link.
         */
        Link(final String linkText) {
            // Link text is "{scheme:target, placeholder, key=value, ...}"; the trailing "}" is
            // stripped and fields split on commas, so at least two fields are required and commas
            // cannot appear inside values.
            final String[] tokens = linkText.substring(0, linkText.length() - 1).split(",");
            // The first field keeps the leading "{" but getLink drops everything before the first
            // colon.
            this.link = getLink(tokens[0]);
            this.placeHolder = tokens[1].trim();
            setAttribute("href", link);
            setData(placeHolder);
            for (int i = 2; i < tokens.length; i++) {
                // Each extra field must contain "="; a value containing "=" is cut at the second
                // one.
                final String[] keyValue = tokens[i].split("=");
                setAttribute(keyValue[0].trim(), keyValue[1]);
            }
        }

        private boolean isLastElement(int current, int parent) {
            return ((parent - 1) == current);
        }

        private String getLink(String uri) {
            StringBuilder linkBuilder = new StringBuilder();
            final String[] tokens = uri.split(":");
            for (int i = 1; i < tokens.length; i++) {
                linkBuilder.append(tokens[i]);
                if (!isLastElement(i, tokens.length)) {
                    linkBuilder.append(":");
                }
            }
            return linkBuilder.toString().trim();
        }

        /**
         * Sets the start position of the link span in the text.
         *
         * @param start The start position of the link span.
         */
        private void setSpanStart(int start) {
            this.spanStart = start;
            // End is exclusive, e.g. start 6 with placeholder "Go" gives end 8.
            this.spanEnd = start + placeHolder.length();
        }


        /**
         * Converts the link attributes to a JSON string.
         *
         * @return The JSON string representation of the link attributes.
         */
        public String getAttributeJson() {
            final JSONObject jsonObject = new JSONObject();
            try {
                for (final String key : getAttributes().keySet()) {
                    jsonObject.put(key, getAttributes().get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        public String getAttributeValue(String key) {
            return attributes.get(key);
        }

        public Map<String, String> getAttributes() {
            return attributes;
        }

        public String getData() {
            return data;
        }

        public boolean hasKey(String key) {
            return attributes.containsKey(key);
        }

        public void setAttribute(String key, String value) {
            attributes.put(key, value);
        }

        public void setAttributes(Map<String, String> attributes) {
            this.attributes = attributes;
        }

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String toString() {
            final StringBuilder linkBuilder = new StringBuilder(link);
            for (String key : getAttributes().keySet()) {
                linkBuilder.append(" ");
                linkBuilder.append(key);
                linkBuilder.append(":");
                linkBuilder.append(getAttributes().get(key));
            }
            // Separator between the attributes and the placeholder in log output only.
            linkBuilder.append("$$$$$");
            linkBuilder.append(placeHolder);
            return linkBuilder.toString();
        }
    }

    /**
     * Inner class representing a clickable span of text in the spannable object.
     */
    private class GuideClickableSpan extends URLSpan {
        private final Link link;

        /**
         * Constructor that initializes the clickable span with the given link.
         *
         * @param link The link associated with this span.
         */
        GuideClickableSpan(Link link) {
            super(link.getAttributeValue("href"));
            this.link = link;
        }

        @Override
        public void onClick(View widget) {
            // The URLSpan click opens the href; the custom movement method below handles ACTION_UP
            // itself and does not call this.
            super.onClick(widget);
            Log.i("@@@", link.link);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Sets the movement method for the text view to handle link clicks.
     *
     * @param textView The text view to set the movement method for.
     */
    public void setLinkClick(TextView textView) {
        textView.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                int action = event.getAction();
                // DOWN and UP are handled here; other actions go to the default link handling.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Converts touch coordinates into text-layout coordinates: remove padding, add
                    // scroll.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    final Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int offset = layout.getOffsetForHorizontal(line, x);
                    final ClickableSpan[] link = buffer.getSpans(offset, offset, ClickableSpan.class);
                    if (link != null && link.length != 0) {
                        // Only UP triggers selection; DOWN on a link is consumed so UP is
                        // delivered to this view.
                        if (action == MotionEvent.ACTION_UP) {
                            if (link[0] instanceof GuideClickableSpan) {
                                GuideClickableSpan clickableSpan = (GuideClickableSpan) link[0];
                                // The cast holds because Link.attributes is created as a HashMap
                                // and never replaced in this class.
                                formattedLinkTextProps.setAttributes((HashMap<String, String>)clickableSpan.link.getAttributes());
                                // The selected link is reported by its placeholder text.
                                formattedLinkTextProps.setSelectedLink(clickableSpan.link.getData());
                                if (formattedLinkTextProps.getEvent() != null) {
                                    GlobalBus.fireEvent(formattedLinkTextProps.getEvent(), formattedLinkTextProps.getEngine());
                                }
                            }
                        }
                        Selection.removeSelection(buffer);
                        return true;
                    }
                    // DOWN off a link is still claimed so a later UP arrives; UP off a link is not
                    // consumed.
                    return action == MotionEvent.ACTION_DOWN;
                }
                Selection.removeSelection(buffer);
                return super.onTouchEvent(widget, buffer, event);
            }
        });
    }

    /**
     * Sets the style of the link text in the spannable object.
     *
     * @param spannable The spannable text.
     * @param context The context containing the style properties.
     * @param link The link associated with the text to style.
     */
    public void setLinkStyle(Spannable spannable, BaseContext context, Link link) {
        if (context.hasProperty("linkStyle")) {
            setStyle(spannable, (String) context.getProperty("linkStyle"), link.spanStart, link.spanEnd);
        }
    }

    /**
     * Sets the text color of the link text in the spannable object.
     *
     * @param spannable The spannable text.
     * @param context The context containing the text color property.
     * @param link The link associated with the text to color.
     */
    public void setLinkTextColor(Spannable spannable, BaseContext context, Link link) {
        if (context.hasProperty("linkColor")) {
            // linkColor must be a colour string Color.parseColor accepts, or it throws.
            setColor(spannable, Color.parseColor((String) context.getProperty("linkColor")), link.spanStart, link.spanEnd);
        }
    }

    /**
     * Sets the text size of the link text in the spannable object.
     *
     * @param spannable The spannable text.
     * @param context The context containing the text size property.
     * @param link The link associated with the text to size.
     */
    public void setLinkTextSize(Spannable spannable, BaseContext context, Link link) {
        if (context.hasProperty("linkSize")) {
            // Sizes are absolute in dip because setSize passes true.
            setSize(spannable, (Integer) context.getProperty("linkSize"), link.spanStart, link.spanEnd);
        }
    }

    /**
     * Sets the text color of non-link text in the spannable object.
     *
     * @param spannable The spannable text.
     * @param spanStart The start position of the span.
     * @param link The link associated with the span.
     * @param context The context containing the text color property.
     */
    public void setTextColor(Spannable spannable, int spanStart, Link link, BaseContext context) {
        if (context.hasProperty("text")) {
            // The "text" property holds the plain-text colour, not the text itself.
            setColor(spannable, Color.parseColor((String) context.getProperty("text")), spanStart, link.spanStart);
        }
    }

    /**
     * Sets the size of non-link text in the spannable object.
     *
     * @param spannable The spannable text.
     * @param spanStart The start position of the span.
     * @param link The link associated with the span.
     * @param context The context containing the text size property.
     */
    public void setTextSize(Spannable spannable, int spanStart, Link link, BaseContext context) {
        if (context.hasProperty("textSize")) {
            setSize(spannable, (Integer) context.getProperty("textSize"), spanStart, link.spanStart);
        }
    }

    /**
     * Sets the style of non-link text in the spannable object.
     *
     * @param spannable The spannable text.
     * @param spanStart The start position of the span.
     * @param link The link associated with the span.
     * @param context The context containing the text style property.
     */
    public void setTextStyle(Spannable spannable, int spanStart, Link link, BaseContext context) {
        if (context.hasProperty("textStyle")) {
            setStyle(spannable, (String) context.getProperty("textStyle"), spanStart, link.spanStart);
        }
    }

    /**
     * Sets the visibility state of the view.
     *
     * @param value The visibility state to set.
     */
    public void setVisibilityState(boolean value) {
        setVisibility(value ? VISIBLE : GONE);
    }
}
