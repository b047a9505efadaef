/*
 * Models one control element of a guide script: its id, its label, and either a single property
 * set or a list of them. getTheme maps those properties to one of the Theme codes. Along the way
 * it rewrites each listed property's control type to match the chosen layout, so calling it
 * changes state that later readers of the properties see. reset and getQuestion read whichever of
 * the single property or the list is set.
 */
package com.ixnotec.richengine.store.nodestore;

import android.text.TextUtils;

import com.ixnotec.richengine.store.nodestore.controls.CalendarProps;
import com.ixnotec.richengine.store.nodestore.controls.ImageProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

import java.io.Serializable;
import java.util.ArrayList;

public class Control implements Serializable {

    private String elementName;
    private String id;
    private String label;
    private PropsBase property;
    private ArrayList<PropsBase> properties;

    /**
     * This method will translate a control element in Guide script to its corresponding UI Theme.
     *
     * @return The logical number of a valid UI Theme or -1 for no match.
     */
    public int getTheme() {
        PropsBase property = this.property;
        // A list takes precedence over the single property, and its first entry decides the kind;
        // the list must not be empty, because get(0) is called on it.
        if (properties != null) {
            property = properties.get(0);
            if (isButton(property)) {
                // Three outline or unstyled ButtonProps become ArrayButton and return
                // BUTTON_ARRAY, while three with another style are relabelled Button and reach
                // BUTTON below. Two outline ones become TwoButton and return TWO_BUTTON; two with
                // another style stay TwoButton but return BUTTON.
                if (properties.size() > 2) {
                    for (PropsBase propsBase : properties) {
                        propsBase.setControlType("ArrayButton");
                    }

                    if (TextUtils.isEmpty(property.getStyle()) || property.getStyle().equals("outline"))
                        return Theme.BUTTON_ARRAY;

                    for (PropsBase propsBase : properties) {
                        propsBase.setControlType("Button");
                    }
                } else if (properties.size() == 2 || properties.size() == 1) {
                    for (PropsBase propsBase : properties) {
                        propsBase.setControlType("TwoButton");
                    }
                }

                if (TextUtils.isEmpty(property.getStyle()) || property.getStyle().equals("outline"))
                    return Theme.TWO_BUTTON;
            } else if (isImageButton(property)) {
                if (properties.size() > 2) {
                    for (PropsBase propsBase : properties) {
                        propsBase.setControlType("ArrayImageButton");
                    }

                    if (TextUtils.isEmpty(property.getStyle()) || property.getStyle().equals("outline"))
                        return Theme.IMAGE_BUTTON_ARRAY;

                    for (PropsBase propsBase : properties) {
                        propsBase.setControlType("ImageButton");
                    }
                } else if (properties.size() == 2 || properties.size() == 1) {
                    for (PropsBase propsBase : properties) {
                        propsBase.setControlType("TwoImageButton");
                    }
                }

                if (TextUtils.isEmpty(property.getStyle()) || property.getStyle().equals("outline"))
                    return Theme.TWO_IMAGE_BUTTON;
            }
            // Only the first entry's style is checked, so any button list whose first style is
            // neither empty nor outline ends here.
            if (isButton(property) || isImageButton(property)) {
                return Theme.BUTTON;
            }
        }

        // When the first list entry is not a button kind, it is classified by these ordered
        // checks, so a ButtonProps wins over every later test.
        if (isButton(property)) {
            property.setControlType("OneButton");
            return Theme.BUTTON;
        } else if (isImage(property)) {
            return Theme.IMAGE;
        } else if (isCalendar(property)) {
            return Theme.CALENDAR;
        } else if (isShortInput(property)) {
            return Theme.SHORT_INPUT;
        } else if (isCard(property)) {
            return Theme.CARD;
        } else {
            return -1;
        }
    }

    /**
     * This method will check whether an element's class is ButtonProps.
     */
    boolean isButton(PropsBase property) {
        // This matches the exact class name, so subclasses of ButtonProps are not treated as
        // buttons, unlike the instanceof tests used for calendars and images.
        return property.getClass().getName().equals("com.ixnotec.richengine.store.nodestore.controls.ButtonProps");
    }

    private boolean isCalendar(PropsBase property) {
        return property instanceof CalendarProps;
    }

    /**
     * This method will check whether an element's control type is Card.
     */
    boolean isCard(PropsBase property) {
        // The control type is compared without case, so Card and card both match.
        return property.getControlType().equalsIgnoreCase("Card");
    }

    private boolean isImage(PropsBase property) {
        return property instanceof ImageProps;
    }

    private boolean isImageButton(PropsBase property) {
        return property.getClass().getName().equals("com.ixnotec.richengine.store.nodestore.controls.ImageButtonProps");
    }

    /**
     * This method will check whether an element's control type is ShortInput.
     */
    boolean isShortInput(PropsBase property) {
        return property.getControlType().equalsIgnoreCase("ShortInput");
    }

    /**
     * This method will reset the control's properties.
     */
    public void reset() {
        // The single property takes precedence; the list is reset only when no single property is
        // set.
        if (property != null)
            property.reset();
        else if (properties != null && properties.size() > 0) {
            for (PropsBase propsBase : properties) {
                propsBase.reset();
            }
        }
    }

    /**
     * This method will return the element name in a control with the first letter capitalized.
     */
    public String getElementName() {
        // The element name must be non-empty; for example, calendar becomes Calendar.
        return elementName.substring(0, 1).toUpperCase() + elementName.substring(1);
    }

    public void setElementName(final String elementName) {
        this.elementName = elementName;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public ArrayList<PropsBase> getProperties() {
        return properties;
    }

    public void setProperties(final ArrayList<PropsBase> properties) {
        this.properties = properties;
    }

    public PropsBase getProperty() {
        return property;
    }

    public void setProperty(final PropsBase property) {
        this.property = property;
    }

    /**
     * This method will return the label for the control element, falling back to its property's label.
     */
    public String getQuestion() {
        // The control's own label wins over the property's label, and a list of properties is
        // never consulted.
        if (label != null)
            return label;
        else if (property != null && property.getLabel() != null)
            return property.getLabel();

        return null;
    }

    /**
     * Distinct integer codes returned by getTheme, which uses -1 for no match.
     */
    public static final class Theme {
        public static final int BUTTON = 400015;
        public static final int IMAGE = 400016;
        public static final int CALENDAR = 400017;
        public static final int SHORT_INPUT = 400018;
        public static final int TWO_BUTTON = 400019;
        public static final int BUTTON_ARRAY = 400020;
        public static final int TWO_IMAGE_BUTTON = 400021;
        public static final int IMAGE_BUTTON_ARRAY = 400022;
        public static final int CARD = 400023;
    }
}
