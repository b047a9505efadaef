package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

/**
 * The style properties of a control ("context" in the guide JSON): strings stay strings, whole
 * numbers become Integer, other numbers Double and booleans Boolean. Buttons also keep their
 * resolved fill, text and outline colours here.
 */
public class BaseContext implements Serializable {
    public static final String TEXT_ALIGNMENT = "textAlign";
    public static final String TEXT_COLOR = "textColor";
    public static final String TEXT_SIZE = "textSize";
    public static final String TEXT_STYLE = "textStyle";
    public static final String MARGIN_LEFT = "marginLeft";

    /**
     * Keyed by the guide JSON names, such as TEXT_SIZE. A later value for a name replaces the
     * earlier one.
     */
    private final HashMap<String, Object> properties = new HashMap<>();
    /**
     * These resolved button colours live outside the map, so hasProperty and getProperty don't see
     * them.
     */
    private String color;
    private String textColor;
    private String textColorOutline;

    /**
     * Only hasProperty tells an absent name from one set to null through setProperty(name,
     * Object).
     */
    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /**
     * Reads exactly one value for the name; nested objects and arrays are skipped.
     */
    public void setProperty(String name, JsonReader reader) {
        try {
            JsonToken token = reader.peek();
            switch (token) {
                case STRING:
                    properties.put(name, reader.nextString());
                    break;
                case NUMBER:
                    // The number is read as text so an int can be tried first. "12" stores Integer
                    // 12, while "12.5" or "3000000000" (beyond int) store Double.
                    String number = reader.nextString();
                    try {
                        properties.put(name, Integer.parseInt(number));
                    } catch (NumberFormatException e) {
                        properties.put(name, Double.parseDouble(number));
                    }
                    break;
                case BOOLEAN:
                    properties.put(name, reader.nextBoolean());
                    break;
                // Objects, arrays and null are skipped. No entry is added, and any earlier value
                // for the name stays.
                default:
                    reader.skipValue();
            }
        } catch (IOException e) {
            // An I/O error is only logged. The property stays unset and the reader may be left
            // partway through the value.
            Log.e("BaseContext", String.valueOf(e.getMessage()));
        }
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextColorOutline() {
        return textColorOutline;
    }

    public void setTextColorOutline(String textColorOutline) {
        this.textColorOutline = textColorOutline;
    }
}
