/*
 * Describes one button: its label, action type, alignment, style, a click flag and a color
 * context. The context starts with the named color "primary". setContext can overwrite it from
 * JSON, given either an object of color, textColor and other keys or a bare string. processContext
 * then turns a named color into hex strings taken from app resources, sets an outline text color
 * and a contrasting text color, and keeps any text color given explicitly. getAction returns the
 * label only while the button is clicked, and reset clears that flag.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import androidx.core.content.ContextCompat;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonProps extends PropsBase {

    /**
     * Created in the constructor, so getContext never returns null.
     */
    protected Context context;
    private String actionType, alignment, text, style;
    private boolean isClicked;


    public ButtonProps() {
        context = new Context();
        // A named color that is resolved to a real color only when processContext runs.
        context.setColor("primary");

    }


    /**
     * The label doubles as the action value. It is returned only after setClicked(true), and null
     * otherwise, so callers can tell a pressed button from an idle one.
     */
    public String getAction() {
        return isClicked ? text : null;
    }

    public String getActionType() {
        return actionType;
    }

    public String getAlignment() {
        return alignment;
    }

    @Override
    public String getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    public boolean isClicked() {
        return isClicked;
    }

    /**
     * Must run after setContext, because it reads the color set there and replaces it. The text
     * color is saved first because every branch overwrites it. Colors are written as "#" plus
     * Integer.toHexString of the ARGB int; for example, opaque white 0xFFFFFFFF gives "#ffffffff".
     */
    public void processContext(android.content.Context applicationContext) {
        String textColor = context.getTextColor();
        String color = context.getColor();
        switch (color) {
            case "primary":
                // Filled named styles use the same resource color for both the fill and the
                // outline text.
                context.setColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonPrimary)));
                context.setTextColorOutline("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonPrimary)));
                context.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, android.R.color.white)));
                break;
            case "secondary":
                context.setColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonSecondary)));
                context.setTextColorOutline("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonSecondary)));
                context.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, android.R.color.white)));
                break;
            case "info":
                context.setColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonInfo)));
                context.setTextColorOutline("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonInfo)));
                context.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, android.R.color.white)));
                break;
            case "success":
                context.setColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonSuccess)));
                context.setTextColorOutline("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonSuccess)));
                context.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, android.R.color.white)));
                break;
            case "danger":
                context.setColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonDanger)));
                context.setTextColorOutline("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonDanger)));
                context.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, android.R.color.white)));
                break;
            // Warning and light are the only filled styles that get black text; the others get
            // white.
            case "warning":
                context.setColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonWarning)));
                context.setTextColorOutline("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonWarning)));
                context.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, android.R.color.black)));
                break;
            case "light":
                context.setColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonLight)));
                context.setTextColorOutline("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonLight)));
                context.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, android.R.color.black)));
                break;
            case "dark":
                context.setColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonDark)));
                context.setTextColorOutline("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonDark)));
                context.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, android.R.color.white)));
                break;
            case "link":
                // The link style has a fully transparent fill (alpha 00), black outline text, and
                // the link resource color as its text color.
                context.setColor("#00ffffff");
                context.setTextColorOutline("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, android.R.color.black)));
                context.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, AppResources.color.guideButtonLink)));
                break;
            default:
                // Not a named style: the value is used as a literal color
                context.setColor(color);
                // The outline text takes the same literal, and the text falls back to white.
                context.setTextColorOutline(color);
                context.setTextColor("#" + Integer.toHexString(ContextCompat.getColor(applicationContext, android.R.color.white)));
                break;
        }
        // A textColor read by setContext wins over the branch's choice. For example,
        // {"color":"danger","textColor":"#ff000000"} ends with the danger fill and black text.
        if (textColor != null) {
            context.setTextColor(textColor);
        }
    }

    @Override
    public void reset() {
        // Only the click flag is cleared. Text, style and colors stay, and getAction returns null
        // again.
        isClicked = false;
    }

    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public void setClicked(boolean clicked) {
        this.isClicked = clicked;
    }

    @Override
    public void setContext(JsonReader contextJsonReader) {
        String name;
        try {
            if (contextJsonReader.peek().name().equals(JsonToken.BEGIN_OBJECT.name())) {
                contextJsonReader.beginObject();
                while (contextJsonReader.hasNext()) {
                    name = contextJsonReader.nextName();
                    switch (name) {
                        case Context.COLOR:
                            context.setColor(contextJsonReader.nextString());
                            context.setProperty(name, context.getColor());
                            break;
                        case Context.TEXT_COLOR:
                            context.setTextColor(contextJsonReader.nextString());
                            context.setProperty(name, context.getTextColor());
                            break;
                        default:
                            context.setProperty(name, contextJsonReader);
                            break;
                    }
                }
                contextJsonReader.endObject();
            } else {
                // A non-object token is read as a plain string. For example, "success" sets the
                // same color as {"color":"success"}, but without the setProperty copy.
                context.setColor(contextJsonReader.nextString());
            }
        }
        catch (IOException ioe){
            Log.e("@@@", ioe.getMessage());
        }
    }

    @Override
    public void setStyle(String style) {
        this.style = style;
    }

    public void setText(String text) {
        this.text = text;
    }


    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getOutputText() {
        return null;
    }

    /**
     * An icon name with its placement; position defaults to "left" and alignment to null. toJson
     * always puts the name, but org.json leaves the key out when it is null. Position and
     * alignment are added only when non-null, so an icon "x" with defaults gives
     * {"name":"x","position":"left"}.
     */
    public static class ButtonIcon {

        public static final String ALIGN = "align";
        public static final String NAME = "name";
        public static final String POSITION = "position";

        private String position = "left", alignment;
        private String icon;

        public String getAlignment() {
            return alignment;
        }

        public String getIcon() {
            return icon;
        }

        public String getPosition() {
            return position;
        }

        public void setAlignment(String alignment) {
            this.alignment = alignment;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public JSONObject toJson() {

            JSONObject json = new JSONObject();
            try {
                json.put(ButtonIcon.NAME, this.icon);
                if (this.position != null) {
                    json.put(ButtonIcon.POSITION, this.position);
                }
                if (this.alignment != null) {
                    json.put(ButtonIcon.ALIGN, this.alignment);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;

        }

        /**
         * Returns the JSON text, so logging or concatenating an icon yields that form.
         */
        @Override
        public String toString() {
            return toJson().toString();
        }


    }

    /**
     * A non-static inner class, so each instance is bound to its ButtonProps. It keeps the raw or
     * resolved color strings alongside the properties stored through BaseContext.setProperty.
     */
    public class Context extends BaseContext {
        public static final String COLOR = "color";
        public static final String TEXT_COLOR = "textColor";
        public static final String BORDER_WIDTH = "borderWidth";
        public static final String BORDER_RADIUS = "borderRadius";
        public static final String BORDER = "border";

        /**
         * Holds a style name such as "primary" until processContext replaces it with a hex string
         * or a literal.
         */
        private String color;
        private String textColor;
        /**
         * Set only by processContext, so it stays null until that runs.
         */
        private String textColorOutline;

        public String getColor() {
            return color;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getTextColorOutline() {
            return textColorOutline;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public void setTextColorOutline(String textColorOutline) {
            this.textColorOutline = textColorOutline;
        }
    }
}
