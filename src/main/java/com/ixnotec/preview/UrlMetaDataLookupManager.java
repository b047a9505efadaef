package com.ixnotec.preview;

import android.net.Uri;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Link previews: finds the link in a chat message, and reads a page's title, description and image
 * from its Open Graph tags (or its title and description meta tags).
 */
public class UrlMetaDataLookupManager {
    private static final Pattern LINK = Pattern.compile("(https?://|www\\.)[^\\s<>\"']+", Pattern.CASE_INSENSITIVE);
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Only quoted attribute values are read, in double or single quotes; group 3 or group 4 holds
     * the value.
     */
    private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");
    /**
     * A title that holds any '<' is not matched.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE);

    private final String url;

    public UrlMetaDataLookupManager(String url) {
        this.url = url;
    }

    /**
     * The first link in the text, or null; a link without a scheme gets http://.
     */
    public static String getLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = LINK.matcher(text);
        if (!m.find()) {
            return null;
        }
        // Trailing sentence punctuation and closing parentheses are stripped: "…/c)." becomes
        // "…/c".
        String link = m.group().replaceAll("[.,;:!?)]+$", "");
        return link.toLowerCase().startsWith("www.") ? "http://" + link : link;
    }

    /**
     * title, desc and image (made absolute against the page's url) of the page, or null when the
     * page names none of them.
     */
    public HashMap<String, String> getUrlMetaDataLookUp1(String html) {
        if (html == null) {
            return null;
        }
        HashMap<String, String> meta = new HashMap<>();
        Matcher m = META.matcher(html);
        while (m.find()) {
            String key = null, content = null;
            Matcher a = ATTR.matcher(m.group());
            while (a.find()) {
                String name = a.group(1).toLowerCase();
                String value = a.group(3) != null ? a.group(3) : a.group(4);
                // Whichever of property or name comes last sets the key. The key is lowercased,
                // while the content is kept as written.
                if (name.equals("property") || name.equals("name")) key = value.toLowerCase();
                else if (name.equals("content")) content = value;
            }
            // Tags without both a key and a content are skipped.
            if (key == null || content == null) continue;
            // A later og:title or og:image replaces an earlier one. og:description always replaces
            // desc, while a plain description is kept only when no desc exists yet.
            if (key.equals("og:title")) meta.put("title", content);
            else if (key.equals("og:description") || (key.equals("description") && !meta.containsKey("desc"))) meta.put("desc", content);
            else if (key.equals("og:image")) meta.put("image", absolute(content));
        }
        // The <title> element fills in only when no og:title was found.
        if (!meta.containsKey("title")) {
            Matcher t = TITLE.matcher(html);
            if (t.find()) meta.put("title", t.group(1).trim());
        }
        // An empty result becomes null, so callers check for null rather than for emptiness.
        return meta.isEmpty() ? null : meta;
    }

    private String absolute(String link) {
        Uri uri = Uri.parse(link);
        // A value that has a scheme is kept as it is, and so is any value when no page url was
        // given.
        if (uri.getScheme() != null || url == null) {
            return link;
        }
        Uri base = Uri.parse(url);
        // A relative path resolves from the host root, not from the page's path: "img/a.png"
        // becomes "/img/a.png" on the page's scheme and host.
        return base.getScheme() + "://" + base.getAuthority() + (link.startsWith("/") ? link : "/" + link);
    }
}
