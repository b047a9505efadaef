package com.ixnotec.richengine.store.nodestore;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Node implements Serializable {

    public static final String CONTEXT = "context";
    public static final String ID = "id";

    public static final String NODE_NAME = "node.name";

    public static final String NODE_BACKGROUND = "widgetContainerBackgroundColor";
    public static final String NODE_BORDER_COLOR = "widgetContainerBorderColor";
    public static final String NODE_BORDER_RADIUS = "widgetContainerBorderRadius";
    public static final String NODE_MARGIN_LEFT = "widgetMarginLeft";
    public static final String NODE_MARGIN_RIGHT = "widgetMarginRight";
    public static final String NODE_PADDING = "widgetContainerPadding";
    public static final String NODE_LEFT_PADDING = "widgetContainerLeftPadding";
    public static final String NODE_RIGHT_PADDING = "widgetContainerRightPadding";
    public static final String NODE_TOP_PADDING = "widgetContainerTopPadding";
    public static final String NODE_BOTTOM_PADDING = "widgetContainerBottomPadding";
    private ArrayList<Control> controls = new ArrayList<>();
    private String id;
    public Map<String, Object> properties = new HashMap<>();

    private void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public void addControl(Control control) {
        controls.add(control);
    }

    /**
     * Null for a missing key; callers check hasContext first and cast the value to String or int.
     */
    public Object getContext(String key) {
        return properties.get(key);
    }

    public ArrayList<Control> getControls() {
        // sort the controls by their numeric ids.
        Collections.sort(controls, new SortControl());

        return controls;
    }

    public String getId() {
        return id;
    }

    public boolean hasContext(String key) {
        return properties.containsKey(key);
    }

    /**
     * This method will read the context properties defined in Guide script and store them.
     * Color values are stored as strings, all other values as integers.
     * @param in The stream containing the context property and its value.
     */
    public void setContext(JsonReader in) throws IOException {
        String name;

        in.beginObject();
        while (in.hasNext()) {
            name = in.nextName();
            switch (name) {
                case Node.NODE_BACKGROUND:
                case Node.NODE_BORDER_COLOR: {
                    // Only these two keys are read as strings; every other key must hold an
                    // integer or nextInt throws.
                    setProperty(name, in.nextString());
                }
                break;

                default: {
                    setProperty(name, in.nextInt());
                }
                break;
            }
        }
        in.endObject();
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The static class SortControl will implement the Comparator interface so that the current
     * node's controls can be compared and sorted.
     */
    private static class SortControl implements Comparator<Control> {

        @Override
        public int compare(Control control1, Control control2) {
            if (control1.getId() != null && control2.getId() != null)
                return Integer.parseInt(control1.getId()) - Integer.parseInt(control2.getId());

            // A null id compares equal to anything, so such controls are not reliably ordered.
            return 0;
        }
    }
}
