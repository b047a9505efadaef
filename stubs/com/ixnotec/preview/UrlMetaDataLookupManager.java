// Interim compile placeholder for issue 6's com.ixnotec.preview.UrlMetaDataLookupManager (link previews,
// part 6): only getLink, which persistence.Message calls, as part 6 writes it. Delete when issue 6's
// class lands.
package com.ixnotec.preview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlMetaDataLookupManager {
    private static final Pattern LINK = Pattern.compile("(https?://|www\\.)[^\\s<>\"']+", Pattern.CASE_INSENSITIVE);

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
        String link = m.group().replaceAll("[.,;:!?)]+$", "");
        return link.toLowerCase().startsWith("www.") ? "http://" + link : link;
    }
}
