/*
 * Converts a chat bubble's HTML string into a vertical stack of Android views by walking it with
 * an XML pull parser. Start and end events push and pop HtmlTag entries, and their parent links
 * let a text run be closed and reopened around non-text views. Text and inline tags collect in
 * htmlStringBuilder until an img, iframe or button list forces a flush into a NativeTextView.
 * Lists collect in listbuilder, and a list that holds anchors becomes a NativeListView of buttons
 * instead. Views gather in containers in document order and are added to the root at the end of
 * getNativeView, which then resets the shared fields.
 */
package com.talritro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixnotec.chat.NinaLinkMovementMethod;
import com.ixnotec.chat.R;
import com.ixnotec.chat.span.HtmlTagHandler;
import com.ixnotec.logger.NLog;
import com.ixnotec.util.Util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Uses Android XML Pull Parser to traverse xml.
 * <p>
 * check if it is opening or closing tag
 * check tag.
 * appropriately build native views and add them to returning provider.
 * processes the entire html till provider is not null and return final object.
 */
public class HtmlNativeEngine2 {

    /**
     * Used to create every view the engine builds and to convert pixel sizes.
     */
    private Context context;

    /**
     * Attributes of the anchor last closed in button mode. They become the tag of the button built
     * when its li ends, and are cleared after that.
     */
    private Map<String, String> anchorAttributes;
    private NativeContainerView horizontalLayout;
    /**
     * Markup of the current text run, written to a NativeTextView when putHtmlString flushes it; a
     * new builder is made on each getNativeView call.
     */
    private StringBuilder htmlStringBuilder;
    /**
     * Button mode: set when an a tag starts inside a list, so list items become buttons instead of
     * text markup; reset at the list end and after each parse.
     */
    private boolean shouldShowLiAsButton;
    //html tag traversal stack.
    private Stack<HtmlTag> tags = new Stack<>();
    private int li;
    //holds views for final html parsed line. each tag is seems like sub parent of this container.
    private List<View> containers = new ArrayList<>();
    /**
     * When true, the first standalone image goes to outImg instead of the view list. It is cleared
     * at that point and never reset, so only one image per engine instance is diverted.
     */
    private boolean showImgOut;
    /**
     * Image returned by getOutImage; stays null until an image is diverted.
     */
    private NativeImageView outImg;
    /**
     * Markup of the open list. It is used both as the list's text and, when non-empty, as the sign
     * that parsing is inside a list.
     */
    private StringBuilder listbuilder;
    /**
     * True while htmlStringBuilder has received no text since the last flush, only reopened
     * ancestor tags or nothing. putHtmlString does nothing in that state, so no empty text views
     * are made.
     */
    private boolean prependTags=true;
    /**
     * List view that receives the button items of the current anchor list; it is added to
     * containers when the list ends.
     */
    private NativeListView nativeListView;
    /**
     * Container of the current button item, created when its anchor starts and handed to
     * nativeListView when the li ends.
     */
    private NativeLiContainer nativeLiContainer;

    /**
     * enter main constructor.
     *
     * @param context context
     */
    public HtmlNativeEngine2(Context context,boolean showImgOut) {
        this.context = context;
        // Kept for the engine's lifetime rather than per call; see processImageEndTag.
        this.showImgOut = showImgOut;
    }

    /**
     * initializes required processor, builder etc instances.
     * this need to call every time.
     *
     * @param html html string which in bubble content.
     * @return NativeContainerView.
     */
    public View getNativeView(String html,View.OnClickListener onClickListener) {
        // The fields hold per-call state, so calls on one instance must not overlap. The finally
        // block resets them whether parsing succeeds or fails.
        try {
            htmlStringBuilder = new StringBuilder();
            listbuilder = new StringBuilder();
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(html));
            // The parser begins at START_DOCUMENT, so the first pass through the loop creates the
            // root container.
            int eventType = xpp.getEventType();
            NativeContainerView parent = null;
            while (eventType!= XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        parent = getVerticalNativeContainerView();
                        break;
                    case XmlPullParser.START_TAG:
                        // The tag is pushed before it is processed, so processStartTag and the
                        // helpers it calls find it with tags.peek().
                        addHtmlTag(xpp);
                        processStartTag(xpp);
                        break;
                    case XmlPullParser.TEXT:
                        processText(xpp);
                        break;
                    case XmlPullParser.END_TAG:
                        // Popping after processEndTag keeps the closing tag on top, so the end
                        // handlers can read its attributes and its parent.
                        processEndTag(xpp,onClickListener);
                        removeHtmlTag();
                        break;
                }
                eventType = xpp.next();
            }
            // Flushes the last text run. By now every end tag has already been appended, so no
            // ancestors need closing, hence null.
            putHtmlString(null);
            NLog.d("End document");
            // Views were collected in document order, so adding them in list order keeps text,
            // images, frames and lists in reading order.
            if (parent != null && !containers.isEmpty()) {
                for (View view : containers) {
                    parent.addView(view);
                }
            }
            containers.clear();
            tags.clear();
            htmlStringBuilder = null;
            return parent;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.i("Nuan:", html);
            Log.i("!!!", "ERROR:" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();

            Log.i("!!!", "ERROR:" + e.getMessage());
        } finally {
            containers.clear();
            tags.clear();
            shouldShowLiAsButton = false;
            nativeLiContainer = null;
            nativeListView = null;
            anchorAttributes = null;
            prependTags = true;
        }
        // Reached only when parsing throws; callers get null instead of a partly built view.
        return null;
    }

    /**
     * once tag is void remove reference from adjacent entry.
     */
    private void removeHtmlTag() {
        tags.pop();
    }

    /**
     * Handles the tag just pushed. List tags go only to listbuilder, without attributes. An img
     * keeps its attributes for the end handler, and an iframe also flushes the text before it. An
     * a inside a list turns on button mode, and each such anchor starts a new item container.
     * Other tags, and anchors outside button mode, are written into listbuilder inside a list and
     * into htmlStringBuilder otherwise.
     */
    private void processStartTag(XmlPullParser xpp) {
        HtmlTag htmlTag = tags.peek();
        switch (htmlTag.name) {
            case "ul":
            case "ol":
                processListStartTag(htmlTag);
                break;
            case "li":
                processListStartTag(htmlTag);
                break;
            case "img":
                processAttributes(xpp, htmlTag);
                break;
            case "iframe":
                processAttributes(xpp, htmlTag);
                // Passing the parent closes and reopens the tags around the frame, so the text
                // before it renders as a complete fragment and comes before the WebView.
                putHtmlString(htmlTag.parentTag);
                break;
            case "a":
                processAttributes(xpp, htmlTag);
                // Example: for <ul><li><a>, listbuilder is "<ul><li>" here, so a NativeListView is
                // created and button mode begins.
                if(!TextUtils.isEmpty(listbuilder)&&!shouldShowLiAsButton){
                    processButContainer(htmlTag);
                    shouldShowLiAsButton=true;
                }
                if (shouldShowLiAsButton) {
                    // The markup already gathered for this item is dropped, so the button text is
                    // built from the anchor's text alone.
                    listbuilder.setLength(0);
                    nativeLiContainer = getNativeLiContainer();
                    // Leaves the switch; without this break a button-mode anchor would fall
                    // through to default.
                    break;
                }
            default:
                // In button mode, tags inside items are not written anywhere.
                if(shouldShowLiAsButton)
                    break;
                if (TextUtils.isEmpty(listbuilder)) {
                    addTags(htmlStringBuilder, htmlTag);
                } else {
                    addTags(listbuilder,htmlTag);
                }
                break;
        }
    }

    /**
     * Writes an opening tag with each attribute as key='value'. Attributes are filled only for a,
     * img and iframe, so on this path only anchors carry them. Example: an anchor with href=x
     * gives <a href='x' >.
     */
    private void addTags(StringBuilder builder,HtmlTag tag) {
        builder.append("<");
        builder.append(tag.name);
        if(tag.attributes != null) {
            Iterator<String> iterator = tag.attributes.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                builder.append(" ");
                builder.append(key);
                builder.append("=");
                builder.append("'"+tag.attributes.get(key)+"'");
                builder.append(" ");
            }
        }
        builder.append(">");
    }

    /**
     * Only the tag name is written; list and item attributes are not kept.
     */
    private void processListStartTag(HtmlTag sub) {
        listbuilder.append("<").append(sub.name).append(">");
    }

    /**
     * The view's tag is set to the tag name, which is "a" at the only call site.
     */
    private void processButContainer(HtmlTag tag) {
        nativeListView = getNativeListView();
        nativeListView.setTag(tag.name);
    }

    /**
     * checks if previous tag have untagged html and tag start for current tag or just update
     * tag holder in parent and append current tag to begin of new html text.
     *
     * @param tag current tag.
     */
    private void putHtmlString(HtmlTag tag) {
        // Nothing is flushed unless text arrived since the last flush. Walking from tag up through
        // parentTag closes every enclosing tag, innermost first, and records the names outermost
        // first. After the text view is made, the builder restarts with those tags reopened, so
        // later text keeps the same wrapping. Example: with html > body > p open and tag p,
        // "</p></body></html>" is appended and "<html><body><p>" remains afterwards. Reopened tags
        // lose their attributes.
        if (!TextUtils.isEmpty(htmlStringBuilder) && !prependTags) {
            NativeTextView nativeTextView = new NativeTextView(context);
            HtmlTagHandler tagHandler = setNinaLinkMethod(nativeTextView);
            List<String> removableTagNames = new ArrayList<String>();
            while (tag != null) {
                htmlStringBuilder.append("</").append(tag.name).append(">");
                removableTagNames.add(0, tag.name);
                tag = tag.parentTag;
            }

            // Html.fromHtml with a flags argument exists from API 24, and older versions use the
            // overload without flags. In both cases the markup first passes through the tag
            // handler's overrideTags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                nativeTextView.setText(Util.removeHtmlBottomPadding(Html.fromHtml(tagHandler.overrideTags(htmlStringBuilder.toString()), 2, null, tagHandler)));
            } else {
                nativeTextView.setText(Util.removeHtmlBottomPadding(Html.fromHtml(tagHandler.overrideTags(htmlStringBuilder.toString()), null, tagHandler)));
            }
            htmlStringBuilder.setLength(0);
            containers.add(nativeTextView);
            for (String tagName : removableTagNames) {
                htmlStringBuilder.append("<").append(tagName).append(">");
            }
        }
    }

    /**
     * process tag's text.
     *
     * @param xpp xml parser
     */
    private void processText(XmlPullParser xpp) {
        String text = xpp.getText();
        // Whitespace-only text is skipped, so indentation between tags never marks a run as having
        // content.
        if (xpp.getText().trim().isEmpty()) {
            return;
        }
        tags.peek().text = text;
        // Text inside a list, and any text in button mode, goes to listbuilder. Only text outside
        // lists clears prependTags and so makes the run flushable.
        if (shouldShowLiAsButton || !TextUtils.isEmpty(listbuilder)) {
            listbuilder.append(text);
        } else {
            prependTags = false;
            htmlStringBuilder.append(text);
        }
    }

    /**
     * handles end tags.
     *
     * @param xpp
     */
    private void processEndTag(XmlPullParser xpp,View.OnClickListener onClickListener) {
        // Mirrors processStartTag. An a in button mode only saves its attributes for the button
        // built at the li end; other anchors fall through to default and are closed like ordinary
        // tags. Default writes the closing tag into the current markup unless button mode is on.
        // The li, img and iframe cases come after default in the switch but are still matched by
        // their labels.
        String name = xpp.getName();
        switch (name) {
            case "ul":
                processListEndTag(name);
                break;
            case "ol":
                processListEndTag(name);
                break;
            case "a":
                if (shouldShowLiAsButton) {
                    HtmlTag tag = tags.peek();
                    anchorAttributes = tag.attributes;
                    break;
                }
            default:
                if(shouldShowLiAsButton)
                    break;
                if (TextUtils.isEmpty(listbuilder)) {
                    htmlStringBuilder.append("</").append(name).append(">");
                } else {
                    listbuilder.append("</").append(name).append(">");
                }
                break;
            case "li":
                processLiEndTag(onClickListener);
                break;
            case "img":
                processImageEndTag();
                break;
            case "iframe":
                processIFrameEndTag();
                break;
        }
    }

    /**
     * Builds a WebView for the iframe on top of the stack, with its URL taken from src through
     * getUrl. Height defaults to getDP(500) and width to -1, the value of MATCH_PARENT. Width or
     * height attributes replace these when they parse as whole numbers with an optional px.
     * Setting prependTags keeps the reopened tags from rendering until new text arrives.
     */
    private void processIFrameEndTag() {
        HtmlTag tag = tags.peek();
        Map<String, String> attributes = tag.attributes;
        WebView webView = new WebView(context);
        String url = attributes.get("src");
        String loadUrl = getUrl(url);
        configureWebView(webView, loadUrl);


        int defaultHeight = getDP(500);
        int defaultWidth = -1;
        if (attributes.containsKey("width")) {
            defaultWidth = getDP(attributes.get("width"), defaultWidth);
        }
        if (tags.peek().attributes.containsKey("height")) {
            defaultHeight = getDP(attributes.get("height"), defaultHeight);
        }
        webView.setLayoutParams(new LinearLayout.LayoutParams(defaultWidth, defaultHeight));
        containers.add(webView);
        prependTags = true;
    }

    /**
     * Inside a button item, the image goes into that item's container, above the button added at
     * the li end. Otherwise the text before the image is flushed with the image's ancestors closed
     * and reopened. The image is then either diverted to outImg, once per engine, or added to
     * containers after that text.
     */
    private void processImageEndTag() {
        NativeImageContainerView container = getNativeImageContainerView();
        container.addView(getNativeImageView());
        if(nativeLiContainer!=null)
        nativeLiContainer.addView(container);
        else {
            putHtmlString(tags.peek().parentTag);
            prependTags = true;
        if(showImgOut) {
            showImgOut = false;
            outImg = getNativeImageView();
        }else{
            containers.add(container);
        }}
    }

    /**
     * In button mode, the item's container receives a NativeButton whose text is the anchor text
     * in listbuilder and whose view tag is the anchor's attribute map. The one listener passed to
     * getNativeView is set on every button. The container then joins nativeListView. Outside
     * button mode, the item is only closed in the list markup. Both paths clear the item container
     * and the anchor attributes so the next li starts fresh.
     */
    private void processLiEndTag(View.OnClickListener onClickListener) {
        if (nativeLiContainer != null) {
            nativeLiContainer.getChildAt(nativeLiContainer.getChildCount()-1);
            Button button = new NativeButton(context);
            button.setText(listbuilder);
            button.setTag(anchorAttributes);
            button.setOnClickListener(onClickListener);
            nativeLiContainer.addView(button);
            listbuilder.setLength(0);
            nativeListView.addView(nativeLiContainer);
        } else {
            listbuilder.append("</li>");
        }
        nativeLiContainer = null;
        anchorAttributes = null;
    }

    /**
     * In button mode, the text before the list is flushed, the list view is added after it, and
     * the gathered list markup is dropped. Otherwise the list markup plus its closing tag moves
     * into the text run: "<ul><li>One</li>" becomes "<ul><li>One</li></ul>" in htmlStringBuilder.
     * prependTags is then cleared so that run gets flushed.
     */
    private void processListEndTag(String name) {
        if (shouldShowLiAsButton) {
            HtmlTag tag = tags.peek();
            putHtmlString(tag.parentTag);
            containers.add(nativeListView);
            nativeListView = null;
            prependTags = true;
        } else {
            htmlStringBuilder.append(listbuilder.toString()).append("</").append(name).append(">");
            prependTags = false;
        }
        listbuilder.setLength(0);
        shouldShowLiAsButton = false;
    }

    /**
     * initializes and load url in webview
     * javascript is enabled currently with localstorage
     *
     * @param webView webview instance
     * @param loadUrl
     */
    private void configureWebView(WebView webView, String loadUrl) {
        // JavaScript and DOM storage are turned on, the page is fitted to the view width through
        // wide viewport and overview mode, and scrollbars are hidden. Setting a WebViewClient
        // keeps link navigation inside this WebView instead of handing it to another app.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        webView.loadUrl(loadUrl);
    }


    /**
     * get image view sized from the tag attributes and loaded from its src.
     *
     * @return NativeImageView
     */

    private NativeImageView getNativeImageView() {
        NativeImageView imageView = new NativeImageView(context);
        // A drawable resource is set first, so the view shows something before Glide delivers the
        // image.
        imageView.setImageResource(R.drawable.ic_agent_speech);
        HtmlTag tag = tags.peek();

        Map<String, String> attributes = tag.attributes;
        String url = attributes.get("src");
        String loadUrl = getUrl(url);
        int height;
        int width;
        // Defaults of 160 by 120 go through getDP, and width and height attributes override them
        // when they parse.
        int defaultWidth = getDP(160);
        int defaultHeight = getDP(120);
        if (tags.peek().attributes.containsKey("width")) {
            defaultWidth = getDP(attributes.get("width"), defaultWidth);
        }
        width = defaultWidth;
        if (tags.peek().attributes.containsKey("height")) {
            defaultHeight = getDP(attributes.get("height"), defaultHeight);
        }
        height = defaultHeight;
        imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // Glide loads the URL into the view and shows the placeholder resource until the load
        // completes.
        RequestBuilder<Drawable> thumbnail = Glide.with(context).load(loadUrl).placeholder(R.drawable.ic_image_placeholder);
        thumbnail.into(imageView);
        return imageView;
    }

    /**
     * Strips px and parses the rest as an int, so "60px" gives 60 before Util.convertpxtodp. A
     * value like "50%" throws NumberFormatException.
     */
    private int getDP(String val) {
        return Util.convertpxtodp(Integer.parseInt(val.replace("px", "")), context);
    }

    private int getDP(int val) {
        return Util.convertpxtodp(val, context);
    }

    /**
     * Returns defaultVal when the value does not parse, so an unusable size falls back instead of
     * ending the parse.
     */
    private int getDP(String val, int defaultVal) {
        try {
            return getDP(val);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * process url
     *
     * @param url original url
     * @return newUrl  ready to load url.
     */
    private String getUrl(String url) {

        String newUrl;
        StringBuilder builder = new StringBuilder();
        if (url.startsWith("https") || url.startsWith("http")) {
            newUrl = url;
        } else {
            if (!url.startsWith("https") || !url.startsWith("http")) {
                builder.append("https");
            }
            if (!url.startsWith(":")) {
                builder.append(":");
            }
            if (!url.startsWith("//")) {
                builder.append("//");
            }
            builder.append(url);
            newUrl = builder.toString();
        }
        return newUrl;
    }

    /**
     * added new tag "name" and its parent attributes and child attribute to stack.
     * and move this pointer to new top
     *
     * @param xpp new tag name.
     */
    private void addHtmlTag(XmlPullParser xpp) {
        // The link to the previous top forms the chain that putHtmlString walks to close and
        // reopen enclosing tags; the root tag gets null.
        HtmlTag tag = new HtmlTag();
        tag.name = xpp.getName();
        tag.parentTag = tags.size() > 0 ? tags.peek() : null;
        tags.push(tag);
    }

    /**
     * process tag attributes.
     *
     * @param xpp     xmlparser
     * @param htmlTag tag instance to update attributes.
     */
    private void processAttributes(XmlPullParser xpp, HtmlTag htmlTag) {
        // Names are lowercased so src, width and height are found whatever their case. With no
        // attributes, the tag's map stays null.
        int attributeCount = xpp.getAttributeCount();
        if (attributeCount > 0) {
            Map<String, String> attributes = new HashMap<>();
            for (int i = 0;
                 i < attributeCount; i++) {
                NLog.d("attribute name " + xpp.getAttributeName(i) + " attribute value " + xpp.getAttributeValue(i));
                attributes.put(xpp.getAttributeName(i).toLowerCase(), xpp.getAttributeValue(i));
            }
            htmlTag.attributes = attributes;
        }
    }

    /**
     * create base vertical native container.
     *
     * @return NativeContainerView instance.
     */
    private NativeContainerView getVerticalNativeContainerView() {
        // From API 21 the style is passed as defStyleRes to the four-argument constructor. Earlier
        // versions apply it by wrapping the context in a ContextThemeWrapper.
        NativeContainerView nativeContainerView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nativeContainerView = new NativeContainerView(context, null, 0, R.style.NinaNativeViewDefault_NinaNativeView);
        } else {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.NinaNativeViewDefault_NinaNativeView);
            nativeContainerView = new NativeContainerView(wrapper, null, 0);
        }
        nativeContainerView.setOrientation(LinearLayout.VERTICAL);
        return nativeContainerView;
    }

    private NativeImageContainerView getNativeImageContainerView() {
        NativeImageContainerView nativeImageContainerView;
        // Styled the same way as the root container, but with the image container style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nativeImageContainerView = new NativeImageContainerView(context, null, 0, R.style.NinaNativeImageContainerDefault_NinaNativeImageContainer);
        } else {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.NinaNativeImageContainerDefault_NinaNativeImageContainer);
            nativeImageContainerView = new NativeImageContainerView(wrapper, null, 0);
        }
        nativeImageContainerView.setOrientation(LinearLayout.VERTICAL);
        return nativeImageContainerView;
    }

    private NativeListView getNativeListView() {
        NativeListView nativeListView;
        // Same API split as the root container, with the list style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nativeListView = new NativeListView(context, null, 0, R.style.NinaNativeListViewDefault_NinaNativeListView);
        } else {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.NinaNativeListViewDefault_NinaNativeListView);
            nativeListView = new NativeListView(wrapper, null, 0);
        }
        return nativeListView;
    }

    private NativeLiContainer getNativeLiContainer() {
        NativeLiContainer nativeLiContainer;
        // Same API split, with the list item container style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nativeLiContainer = new NativeLiContainer(context, null, 0, R.style.NinaNativeLiContainerDefault_NinaNativeLiContainer);
        } else {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.NinaNativeLiContainerDefault_NinaNativeLiContainer);
            nativeLiContainer = new NativeLiContainer(wrapper, null, 0);
        }
        return nativeLiContainer;
    }

    /**
     * Gives the text view the link movement method and returns a tag handler built from its paint,
     * which putHtmlString then uses to convert the markup.
     */
    private HtmlTagHandler setNinaLinkMethod(TextView textView) {
        textView.setMovementMethod(NinaLinkMovementMethod.getInstance());
        HtmlTagHandler handler = new HtmlTagHandler(textView.getPaint());
        return handler;
    }

    /**
     * Null until a parse diverts an image through showImgOut, so read it after getNativeView.
     */
    public NativeImageView getOutImage() {
        return outImg;
    }

    /**
     * One stack entry per open element. attributes is filled only for a, img and iframe, and only
     * when the tag has any. text holds the last non-blank text seen while this tag was on top, and
     * parentTag links to the enclosing entry, or null for the root.
     */
    public static class HtmlTag {
        public String name;
        public Map<String, String> attributes;
        String text;
        HtmlTag parentTag;
    }
}
