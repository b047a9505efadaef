package com.welvador.passivesdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

/**
 * Turns an XML document into JSON: an element becomes an object of its attributes and children,
 * a repeated child becomes an array, and an element with only text becomes that text.
 */
public final class XmlToJsonConverter {

    private XmlToJsonConverter() {
    }

    public static JSONObject convert(String xml) throws XmlPullParserException, IOException, JSONException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        JSONObject root = new JSONObject();
        // Skips the prolog and comments until the root element. A document without any element
        // gives {}.
        while (parser.next() != XmlPullParser.START_TAG) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                return root;
            }
        }
        // The root name is kept as the outer key, for example {"release":{...}}.
        put(root, parser.getName(), element(parser));
        return root;
    }

    private static Object element(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        JSONObject object = new JSONObject();
        // Attributes must be read now, because they belong to the current START_TAG only.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        // Consumes the stream up to this element's own END_TAG, so the caller carries on after it.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                put(object, parser.getName(), element(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        // A leaf gives trimmed text, so " 440 " becomes "440" and an empty element becomes "".
        // Values stay strings. Text mixed with children is dropped.
        if (object.length() == 0) {
            return text.toString().trim();
        }
        return object;
    }

    private static void put(JSONObject object, String name, Object value) throws JSONException {
        // A second child with the same name turns the value into an array, as in two map entries
        // giving ["a","b"]. A single child stays a plain value.
        Object existing = object.opt(name);
        if (existing == null) {
            object.put(name, value);
        } else if (existing instanceof JSONArray) {
            ((JSONArray) existing).put(value);
        } else {
            object.put(name, new JSONArray().put(existing).put(value));
        }
    }
}
