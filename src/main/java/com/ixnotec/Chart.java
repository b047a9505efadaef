/*
 * Parses card markup into a Chart using an XML pull parser. An iframe's src attribute becomes the
 * url and its height attribute becomes the height. Every other tag and all text are rebuilt into
 * the metadata string. Parser.parse reads events in document order, so the metadata keeps the
 * markup's order but loses all attributes. Any parse, I/O or number error makes parse return null
 * rather than a partly filled Chart.
 */
package com.ixnotec;

import com.ixnotec.logger.NLog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Chart {


    /**
     * Only Parser fills this builder. getMetaData returns a String built from its contents at the
     * time of the call.
     */
    private  StringBuilder metaData;
    /**
     * Stays 0 when no iframe carries a height attribute.
     */
    private  int height;
    /**
     * Stays null when no iframe carries a src attribute.
     */
    private  String url;

    /**
     * Package-private, so outside the package instances come only from Parser.parse.
     */
    Chart()
    {
        metaData=new StringBuilder();
    }

    public int getHeight() {
        return height;
    }

    public String getMetaData() {
        return metaData.toString();
    }

    public String getUrl() {
        return url;
    }

    public static class Parser
    {
        public Chart parse(String cardData)
        {

            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                // With namespaces on, getName gives the local name without a prefix, so the
                // "iframe" and "br" comparisons match prefixed tags too.
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();


                // Every ampersand is escaped before parsing so bare ones don't break the parser.
                // Existing entities are escaped too, so "&amp;" reaches the text as "&amp;amp;"
                // and comes out of getText() as "&amp;".
                xpp.setInput(new StringReader(cardData.replaceAll("&","&amp;")));
                int eventType = xpp.getEventType();
                Chart chart= new Chart();

                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventType)
                    {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String currentName= xpp.getName();
                            // The iframe tag itself is never written to the metadata; only its
                            // attributes are read.
                            if(currentName.equals("iframe"))
                            {

                                if(xpp.getAttributeCount() > 0) {

                                    // If an attribute name repeats across iframes, the last one
                                    // read wins, since each match overwrites the field.
                                    for(int x=0;x < xpp.getAttributeCount(); x++){
                                        NLog.d("attribute name "+xpp.getAttributeName(x)+ " attribute value "+xpp.getAttributeValue(x));
                                        if(xpp.getAttributeName(x).equals("src"))
                                        {
                                            chart.url= xpp.getAttributeValue(x);
                                        }
                                         else if(xpp.getAttributeName(x).equals("height"))
                                        {

                                            // Non-digits are stripped first, so "300px" gives 300.
                                            // A value with no digits leaves an empty string, and
                                            // parseInt then throws NumberFormatException, which
                                            // makes parse return null.
                                            chart.height =Integer.parseInt(xpp.getAttributeValue(x).replaceAll("[^0-9]",""));
                                        }

                                    }

                                }
                            }
                            else
                            {
                                // Attributes are dropped, so "<p class=x>" is written as "<p>".
                                chart.metaData.append("<").append(currentName).append(">");
                            }

                            break;
                        case XmlPullParser.END_TAG:
                            String tag= xpp.getName();
                            // A br start tag is still written as "<br>", but its end tag is
                            // skipped, so "<br/>" yields just "<br>".
                            if(!tag.equals("iframe") && !tag.equals("br"))
                            {
                                chart.metaData.append("</").append(tag).append(">");
                            }
                            break;
                        case XmlPullParser.TEXT:
                            chart.metaData= chart.metaData.append(xpp.getText());
                            break;
                    }
                    // next() moves to the following event. The loop ends at END_DOCUMENT, and
                    // event types not listed in the switch are ignored.
                    eventType = xpp.next();
                }
                NLog.d("End document");
                return chart;

            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
