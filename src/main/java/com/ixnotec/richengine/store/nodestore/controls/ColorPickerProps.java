/*
 * Holds a color picker's swatches, its alignment (default "center") and the selected index. Colors
 * come from JSON as a single string or an array of strings and are kept in order. Setting the
 * index records the chosen color in a Color object, whose toString gives JSON text, and
 * getSelectedOutlineColor returns that text. A Color can also be built from a key looked up in the
 * engine's constant store, where the stored value is JSON with a color field.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.JsonToken;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorPickerProps extends PropsBase {

    private List<String> colors = new ArrayList<>();
    /**
     * -1 means nothing is selected; setSelectedOutlineColor skips it.
     */
    private int selectedIndex = -1;
    private Color selectedOutlineColor;
    private String alignment = "center";

    /**
     * Updates only for an index that lies inside the list. An index of -1 or one past the end
     * leaves the previous outline color in place, so it can still show a former choice.
     */
    private void setSelectedOutlineColor(){
        if(selectedIndex != -1 && selectedIndex < colors.size()){
            if(selectedOutlineColor == null) {
                selectedOutlineColor = new Color();
            }
            selectedOutlineColor.setColor(colors.get(selectedIndex));
        }
    }


    public String getAlignment() {
        return alignment;
    }

    public List<String> getColors() {
        return colors;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns JSON text rather than the bare color, e.g. a selected "#ff0000" gives
     * {"color":"#ff0000"}. It is null until a valid index has been set.
     */
    public String getSelectedOutlineColor() {
        return selectedOutlineColor!=null? selectedOutlineColor.toString():null;
    }

    @Override
    public void reset() {

    }

    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    /**
     * Appends instead of replacing, so two calls merge both inputs. A lone string adds one color
     * and returns early. Otherwise the reader must be positioned on an array of strings. Read
     * errors are printed, and the colors read up to that point stay.
     */
    public void setColors(JsonReader jsonReader) {
        try {
            if (jsonReader.peek().equals(JsonToken.STRING)) {
               this.colors.add(jsonReader.nextString());
                return;
            }
           jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                colors.add(jsonReader.nextString());
            }
            jsonReader.endArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call after setColors, because the outline color is filled only when the index already lies
     * inside the list.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        setSelectedOutlineColor();
    }

    @Override
    public String getOutputText() {
        return null;
    }

    public class Context extends BaseContext {
        public static final String HEIGHT = "height";
        public static final String WIDTH = "width";
        public static final String BORDER_COLOR = "border";
        public static final String SELECTED_OUTLINE_COLOR = "selectedOutlineColor";
        public static final String BORDER_RADIUS = "borderRadius";

    }

    /**
     * Wraps one color string. toString gives {"color":...} JSON, and getColorAsString gives the
     * bare value.
     */
    public static class Color {
        public static final String COLOR = "color";
        public static final String CONTEXT = "context";
        public Color(){
        }

        private String color;


        /**
         * Removes every "#" from the key, looks the result up in the engine's constant store, and
         * casts the stored value to String. A missing entry gives an empty Color. A value that
         * fails to parse, or has no color field, is printed and also leaves the color null.
         */
        public static Color getColor(String key, ColorPickerProps props) {
            Color color = new Color();
            String colorString = (String) props.getEngine().getConstantStore().getFromStore(key.replace("#", ""));
            if (colorString == null) {
                return color;
            }
            try {
                JSONObject json = new JSONObject(colorString);
                color.setColor(json.getString(COLOR));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return color;
        }

        /**
         * Copies each map entry into a JSONObject; a put that fails is printed, and that key is
         * skipped.
         */
        private JSONObject parseContext(Map<String, Object> context) {
            JSONObject contextJson = new JSONObject();
            for (String key : context.keySet()) {
                try {
                    contextJson.put(key, context.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return contextJson;
        }

        public String getColorAsString() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            try {
                // With a null color, org.json leaves the key out, so the text is {}.
                json.put(COLOR, this.color);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }

    /**
     * Names the picker sizes "small" and "large".
     */
    public class Size {
        public static final String SMALL="small";
        public static final String LARGE="large";
    }

}
