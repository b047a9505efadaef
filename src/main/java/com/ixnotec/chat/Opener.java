/*
 * Fetches an opener script from the tag server. getOpener returns null through the listener when
 * params are missing, a chat is in progress, or neither "opID" nor "opName" is given. Otherwise it
 * builds a GET URL to tagserver/scripts/getScript with the site ID, js=no and either the script ID
 * or name, and queues a Volley StringRequest. The reply is scanned with XmlPullParser, and the
 * text of the first script element is passed on. Each path calls the listener once, with the text
 * or null.
 */
package com.ixnotec.chat;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.ixnotec.logger.NLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Opener {

    public interface OnOpenerReadyListener {
        void onOpenerReady(String opener);
    }

    public static void getOpener(HashMap<String, String> params, final OnOpenerReadyListener listener) {

        // The listener must not be null, since even this early exit calls it.
        if (params == null || NuanMessaging.getInstance().isChatInProgress()) {
            listener.onOpenerReady(null);
            return;
        }
        //check if ID or name is use

        String opIDVal = params.get("opID");

        //if both null return
        if (opIDVal == null) {
            // Both an ID and a name missing means there is nothing to look up.
            if (params.get("opName") == null) {
                listener.onOpenerReady(null);
                return;
            }
        }

        String url;
        // A "tagUrl" entry overrides the tag server URL configured on NuanMessaging.
        if (params.get("tagUrl") != null) {
            url = params.get("tagUrl");
        } else {
            url = NuanMessaging.getInstance().getTagServerURL().toString();
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendEncodedPath("tagserver/scripts/getScript");
        //add the params
        builder.appendQueryParameter("siteID", params.get("siteID"));
        builder.appendQueryParameter("js", "no");
        // When both are present the script ID wins and the name is not sent.
        if (opIDVal != null) {
            builder.appendQueryParameter("scriptID", opIDVal);
        } else {
            builder.appendQueryParameter("scriptName", params.get("opName"));
        }

        com.android.volley.Response.Listener successListener = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the text of the first script element is delivered; an empty body, a parse
                // failure or a missing script tag delivers null.
                if (response != null && !response.isEmpty()) {
                    try {
                        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                        pullParserFactory.setNamespaceAware(true);

                        XmlPullParser parser = pullParserFactory.newPullParser();

                        parser.setInput(new StringReader(response));

                        int eventType = parser.getEventType();

                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                if (parser.getName().equals("script")) {
                                    // nextText() returns the element's text; returning here keeps
                                    // the trailing null call from firing a second time.
                                    listener.onOpenerReady(parser.nextText());
                                    return;
                                }
                            }
                            eventType = parser.next();
                        }
                    } catch (XmlPullParserException e) {
                        NLog.e(e.getMessage());
                    } catch (IOException e) {
                        NLog.e(e.getMessage());
                    }
                }
                // Reached for an empty body, a parse failure or a document with no script element.
                listener.onOpenerReady(null);

            }
        };

        com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors give the same null result as a missing script.
                listener.onOpenerReady(null);
            }
        };

        Request stringRequest = new StringRequest(Request.Method.GET, builder.toString(), successListener, errorListener);
        // The "CHAT_TAG" tag lets requests be cancelled as a group through the request queue.
        stringRequest.setTag("CHAT_TAG");
        NuanMessaging.getInstance().getRequestQueue().add(stringRequest);
    }
}
