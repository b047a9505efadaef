package com.ixnotec.chat.span;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the links of a chat message into ElementURLSpans that keep all the attributes of their
 * tag (href, data-nuance-*, data-vtz-*), so the link movement methods can act on them.
 * Html.fromHtml does not hand tag attributes to a TagHandler, so overrideTags first takes each
 * &lt;a&gt; tag's attributes and renames the tag; handleTag then pairs the renamed tags with the
 * attributes in order.
 */
public class HtmlTagHandler implements Html.TagHandler {
    static final String LINK_TAG = "nuancelink";
    /**
     * Needs whitespace or > after "a", so tags like <abbr> are not taken for links.
     */
    private static final Pattern A_TAG = Pattern.compile("<a(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
    private static final Pattern A_END = Pattern.compile("</a\\s*>", Pattern.CASE_INSENSITIVE);
    /**
     * Group 3 holds a double-quoted value, 4 a single-quoted one, 5 an unquoted one.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    /** The paint of the text view the spans are made for. */
    private final TextPaint textPaint;
    private final List<Element> elements = new ArrayList<>();
    private final Deque<Integer> starts = new ArrayDeque<>();
    private int next;

    public HtmlTagHandler(TextPaint textPaint) {
        this.textPaint = textPaint;
    }

    /**
     * Records the attributes of each &lt;a&gt; tag of the message and renames the tags so that
     * handleTag receives them.
     */
    public String overrideTags(String html) {
        // Resets all state, so overrideTags must run before each Html.fromHtml with this handler.
        elements.clear();
        starts.clear();
        next = 0;
        if (html == null) {
            return null;
        }
        Matcher m = A_TAG.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Element element = new Element();
            if (m.group(1) != null) {
                Matcher a = ATTRIBUTE.matcher(m.group(1));
                while (a.find()) {
                    String value = a.group(3) != null ? a.group(3) : a.group(4) != null ? a.group(4) : a.group(5);
                    // Names are lowercased and values unescaped, e.g. href="a?x=1&amp;y=2" gives
                    // "a?x=1&y=2".
                    element.setAttribute(a.group(1).toLowerCase(), Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString());
                }
            }
            elements.add(element);
            // E.g. <a href='x'>Hi</a> becomes <nuancelink>Hi</nuancelink> with elements[0] holding
            // href=x.
            m.appendReplacement(sb, "<" + LINK_TAG + ">");
        }
        m.appendTail(sb);
        return A_END.matcher(sb.toString()).replaceAll("</" + LINK_TAG + ">");
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!LINK_TAG.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            starts.push(output.length());
            return;
        }
        // Extra closing tags, or more than the recorded elements, are ignored.
        if (starts.isEmpty() || next >= elements.size()) {
            return;
        }
        int start = starts.pop();
        // The n-th closing tag gets the n-th element; start positions come off a stack.
        Element element = elements.get(next++);
        element.setData(output.subSequence(start, output.length()).toString());
        String href = element.getAttributeValue("href");
        output.setSpan(new ElementURLSpan(href != null ? href : "", element), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
