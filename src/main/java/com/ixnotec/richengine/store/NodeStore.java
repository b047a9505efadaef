/*
 * Parses a JSON description of UI nodes into Node objects made of Controls, each holding widget
 * property objects, and keeps the parsed nodes in an insertion-ordered map keyed by node name.
 * parseNodeJson is the entry point: each key of the node object becomes a Control id,
 * parseControlProps turns its value into props, and parseProperties and parseWidgetProperties pick
 * the widget class from a leading "type" key and fill it key by key. Nested widget lists recurse
 * through getSubControl. Widget classes are created by reflection in instantiate, and an
 * unsupported type yields null so that its JSON is skipped. The store methods add, look up, reset
 * and replace nodes, and insertion order decides which node counts as first and what index a node
 * has.
 */
package com.ixnotec.richengine.store;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.event.GuideEvent;
import com.ixnotec.richengine.store.Interface.Store;
import com.ixnotec.richengine.store.nodestore.Control;
import com.ixnotec.richengine.store.nodestore.Node;
import com.ixnotec.richengine.store.nodestore.controls.AlertProps;
import com.ixnotec.richengine.store.nodestore.controls.BoxProps;
import com.ixnotec.richengine.store.nodestore.controls.ButtonGroupProps;
import com.ixnotec.richengine.store.nodestore.controls.ButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.CalendarProps;
import com.ixnotec.richengine.store.nodestore.controls.CardDeckProps;
import com.ixnotec.richengine.store.nodestore.controls.CardProps;
import com.ixnotec.richengine.store.nodestore.controls.CheckBoxProps;
import com.ixnotec.richengine.store.nodestore.controls.ColorPickerProps;
import com.ixnotec.richengine.store.nodestore.controls.ColumnProps;
import com.ixnotec.richengine.store.nodestore.controls.ColumnSetProps;
import com.ixnotec.richengine.store.nodestore.controls.CoverImageProps;
import com.ixnotec.richengine.store.nodestore.controls.FormattedLinkTextProps;
import com.ixnotec.richengine.store.nodestore.controls.GMapProps;
import com.ixnotec.richengine.store.nodestore.controls.HeadingProps;
import com.ixnotec.richengine.store.nodestore.controls.ImageButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.ImageProps;
import com.ixnotec.richengine.store.nodestore.controls.InputGroupProps;
import com.ixnotec.richengine.store.nodestore.controls.InputProps;
import com.ixnotec.richengine.store.nodestore.controls.ItemsProps;
import com.ixnotec.richengine.store.nodestore.controls.LinkPreviewProps;
import com.ixnotec.richengine.store.nodestore.controls.ListGroupProps;
import com.ixnotec.richengine.store.nodestore.controls.ListProps;
import com.ixnotec.richengine.store.nodestore.controls.ListSelectableGroupProps;
import com.ixnotec.richengine.store.nodestore.controls.ParagraphProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.QuickReplyButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.RadioButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.RatingProps;
import com.ixnotec.richengine.store.nodestore.controls.RowProps;
import com.ixnotec.richengine.store.nodestore.controls.RowSetProps;
import com.ixnotec.richengine.store.nodestore.controls.SelectProps;
import com.ixnotec.richengine.store.nodestore.controls.Size;
import com.ixnotec.richengine.store.nodestore.controls.SliderProps;
import com.ixnotec.richengine.store.nodestore.controls.SubTitleProps;
import com.ixnotec.richengine.store.nodestore.controls.SwitchProps;
import com.ixnotec.richengine.store.nodestore.controls.TextAreaProps;
import com.ixnotec.richengine.store.nodestore.controls.TimePickerProps;
import com.ixnotec.richengine.store.nodestore.controls.ToggleButtonProps;
import com.ixnotec.richengine.store.nodestore.controls.utils.Enabled;
import com.ixnotec.richengine.store.nodestore.controls.utils.MaxLength;
import com.ixnotec.richengine.store.nodestore.controls.utils.MinLength;
import com.ixnotec.richengine.store.nodestore.controls.utils.Pattern;
import com.ixnotec.richengine.store.nodestore.controls.utils.Required;
import com.ixnotec.richengine.store.nodestore.controls.utils.Validator;
import com.ixnotec.richengine.store.nodestore.controls.utils.Visible;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NodeStore implements Store {
    private static String TAG = "NodeStore";
    /**
     * Widget type names that instantiate accepts; each entry needs a class named after it with a
     * Props suffix in the controls package. Lookup is by contains, so order has no effect. Items
     * is listed because parseControlProps and parseProperties build Items props for arrays and for
     * objects that lack a leading type key.
     */
    private static List<String> supportedWidgetProperties = new ArrayList<>();

    /**
     * Parsed nodes by name. The LinkedHashMap keeps insertion order, which getFromStore(null) and
     * getNodeIndex rely on; putting an existing name again replaces its Node but keeps its
     * original position.
     */
    private LinkedHashMap<String, Node> nodes = new LinkedHashMap<>();

    static {
        // Filled once when the class loads; the list is static, so every NodeStore shares it.
        supportedWidgetProperties.add("Alert");
        supportedWidgetProperties.add("Box");
        supportedWidgetProperties.add("ButtonGroup");
        supportedWidgetProperties.add("Button");
        supportedWidgetProperties.add("Calendar");
        supportedWidgetProperties.add("CardDeck");
        supportedWidgetProperties.add("Card");
        supportedWidgetProperties.add("CheckBox");
        supportedWidgetProperties.add("ColorPicker");
        supportedWidgetProperties.add("Column");
        supportedWidgetProperties.add("ColumnSet");
        supportedWidgetProperties.add("CoverImage");
        supportedWidgetProperties.add("FormattedLinkText");
        supportedWidgetProperties.add("GMap");
        supportedWidgetProperties.add("Heading");
        supportedWidgetProperties.add("ImageButton");
        supportedWidgetProperties.add("Image");
        supportedWidgetProperties.add("InputGroup");
        supportedWidgetProperties.add("Input");
        supportedWidgetProperties.add("Items");
        supportedWidgetProperties.add("LinkPreview");
        supportedWidgetProperties.add("ListGroup");
        supportedWidgetProperties.add("List");
        supportedWidgetProperties.add("ListSelectableGroup");
        supportedWidgetProperties.add("Paragraph");
        supportedWidgetProperties.add("QuickReplyButton");
        supportedWidgetProperties.add("RadioButton");
        supportedWidgetProperties.add("Rating");
        supportedWidgetProperties.add("Row");
        supportedWidgetProperties.add("RowSet");
        supportedWidgetProperties.add("Select");
        // Reached only through reflection as ShortInputProps; the actionType, material and
        // helpText cases cast its props to InputProps, so that class must be an InputProps.
        supportedWidgetProperties.add("ShortInput");
        supportedWidgetProperties.add("Slider");
        supportedWidgetProperties.add("SubTitle");
        supportedWidgetProperties.add("Switch");
        supportedWidgetProperties.add("TextArea");
        supportedWidgetProperties.add("TimePicker");
        supportedWidgetProperties.add("ToggleButton");
    }

    /**
     * Reads a JSON array of widget objects into a new Control with one props per element, in array
     * order. Elements with an unsupported type parse to null and are dropped, so the list can be
     * shorter than the array; an empty array gives a Control with an empty list. Used for the
     * nested widget lists of Items, Column, Row, tabButtons and dateInputs.
     */
    private Control getSubControl(JsonReader reader, RenderingEngine engine) throws IOException {
        reader.beginArray();

        ArrayList<PropsBase> propsSet = new ArrayList<>();
        while (reader.hasNext()) {
            PropsBase props = parseProperties(reader, null, engine);
            if (props == null)
                continue;
            // A containerSpace of -1 on a kept child is turned into 0, so children inside a
            // sub-control never carry -1; entries of a top-level array handled by
            // parseControlProps get no such adjustment.
            if (props.getContainerSpace() == -1)
                props.setContainerSpace(0);
            propsSet.add(props);
        }

        reader.endArray();

        Control control = new Control();
        control.setProperties(propsSet);
        return control;
    }

    /**
     * Builds the props class by reflection: "Card" becomes
     * com.ixnotec.richengine.store.nodestore.controls.CardProps. Only names in
     * supportedWidgetProperties are tried. Any other name returns null without a class lookup.
     */
    private PropsBase instantiate(String widgetType) {

        if (supportedWidgetProperties.contains(widgetType)) {

            try {

                // The class needs an accessible no-argument constructor; for "Button" the name
                // built here ends in ButtonProps. A class that is not a PropsBase makes the cast
                // throw ClassCastException, which none of these catch blocks handle.
                PropsBase retObj = (PropsBase) Class.forName("com.ixnotec.richengine.store.nodestore.controls." + widgetType + "Props").newInstance();
                // Records the type name on the props; parseWidgetProperties reads it back to drive
                // its per-type switches.
                retObj.setControlType(widgetType);
                return retObj;

            } catch (ClassNotFoundException e) {
                // A listed name with no matching class is logged and falls through to return null,
                // so the caller skips that widget's JSON exactly like an unsupported type.
                Log.e("Nuance Guide", e.getMessage());
            } catch (IllegalAccessException e) {
                // Access and instantiation failures are printed and also end in null.
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    /**
     * Turns the value of one top-level key into the Control's props. An array becomes a single
     * ItemsProps whose sub-control holds one props per element; an object becomes one props
     * directly. Example: [{"type":"Button"},{"type":"Nope"}] gives an ItemsProps wrapping a
     * one-entry list, since the unsupported element parses to null and is dropped.
     */
    private void parseControlProps(JsonReader reader, Control control, RenderingEngine engine) throws IOException {
        PropsBase ctlProps;
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            Log.d(TAG, "array of name= " + reader.toString());
            reader.beginArray(); //[...]
            ArrayList<PropsBase> propsList = new ArrayList<>();
            while (reader.hasNext()) {
                PropsBase itemProps = parseProperties(reader, control, engine);
                if (itemProps != null)
                    propsList.add(itemProps);
            }
            reader.endArray();
            // This ItemsProps is created after the array is read and never passes through
            // parseWidgetProperties, so it gets no engine and no forceDisable default; only its
            // control type is set.
            ctlProps = instantiate("Items");
            Control subCtl = new Control();
            subCtl.setProperties(propsList);
            ((ItemsProps) ctlProps).setControl(subCtl);
            control.setProperty(ctlProps);
        } else {
            // Null when the object's type is unsupported; that null is still handed to
            // setProperty.
            ctlProps = parseProperties(reader, control, engine);
            control.setProperty(ctlProps);
        }
    }

    /**
     * Reads an object of trigger and guard strings into an Enabled; other keys are skipped and a
     * missing key leaves its field unset. Both values go through nextString, so they must be
     * strings or numbers, which JsonReader returns as text.
     */
    private Enabled parseEnabled(JsonReader reader) throws IOException {
        Enabled enabled = new Enabled();
        reader.beginObject();

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "trigger":
                    enabled.setTrigger(reader.nextString());
                    break;
                case "guard":
                    enabled.setGuard(reader.nextString());
                    break;
                default:
                    reader.skipValue();
            }
        }

        reader.endObject();
        return enabled;
    }

    /**
     * Reads a flat array of strings in order; an empty array gives an empty list, never null. An
     * element that is an object, array, boolean or null makes nextString throw
     * IllegalStateException.
     */
    private ArrayList<String> parseItems(JsonReader reader) throws IOException {

        ArrayList<String> items = new ArrayList<>();

        reader.beginArray();
        while (reader.hasNext()) {
            items.add(reader.nextString());
        }
        reader.endArray();

        return items;
    }

    /**
     * Builds one CheckBoxProps.Item per string, in array order, and replaces the props' item list
     * with them. Item is an inner class, so each one is created through the props instance it
     * belongs to. The "checked" key later sets isChecked on these items by index.
     */
    private void parseOptions(JsonReader reader, CheckBoxProps props) throws IOException {

        ArrayList<CheckBoxProps.Item> items = new ArrayList<>();

        reader.beginArray();
        while (reader.hasNext()) {
            items.add(props.new Item(reader.nextString()));
        }
        reader.endArray();
        props.setItems(items);

    }

    /**
     * Parses one widget object and returns its props. The widget type comes from a "type" key only
     * when it is the first key; otherwise the object is treated as an Items widget and its first
     * name is passed on as the first property. Example: {"type":"Button","text":"OK"} gives
     * ButtonProps; {"items":[...]} gives ItemsProps with the items as a sub-control;
     * {"id":"a","type":"Button"} also gives ItemsProps, with "type" skipped as an unknown key.
     * Returns null for an unsupported type after consuming the whole object.
     */
    private PropsBase parseProperties(JsonReader reader, Control control, RenderingEngine engine) throws IOException {

        reader.beginObject();

        PropsBase props;
        String nextName = reader.nextName();
        if (nextName.equals("type")) {
            // The type value is still unread at this point; passing null makes
            // parseWidgetProperties read it as the next string.
            props = parseWidgetProperties(reader, null, engine);
        } else {
            props = parseWidgetProperties(reader, "Items", nextName, engine);

            // skip any properties left in the object
            while (reader.hasNext()) {
                reader.nextName();
                reader.skipValue();
            }
        }

        // parseWidgetProperties reads pairs until hasNext is false on each path that returns
        // normally, so the reader sits at the closing brace here.
        reader.endObject();
        return props;
    }

    /**
     * Reads an object whose keys are rule names and whose values are rule objects. Each known rule
     * gets a fresh instance before its keys are read, so a repeated rule name replaces the earlier
     * one, and a rule with no known keys is still set with default fields. Example:
     * {"required":{"value":true,"error":"Needed"},"maxlength":{"length":10}} sets Required to true
     * with its text and MaxLength to 10, leaving Pattern and MinLength unset.
     */
    private Validator parseValidation(JsonReader reader) throws IOException {
        reader.beginObject();
        Validator validator = new Validator();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Every rule value must be an object; the single endObject after the switch closes it
            // for all cases, unknown rules included.
            reader.beginObject();

            switch (name) {
                case "pattern":
                    validator.setPattern(new Pattern());
                    while (reader.hasNext()) {
                        switch (reader.nextName()) {
                            case "value":
                                validator.getPattern().setPattern(reader.nextString());
                                break;
                            case "error":
                                validator.getPattern().setErrorText(reader.nextString());
                                break;
                            default:
                                reader.skipValue();
                        }
                    }
                    break;
                case "required":
                    validator.setRequired(new Required());
                    while (reader.hasNext()) {
                        switch (reader.nextName()) {
                            case "value":
                                validator.getRequired().setRequired(reader.nextBoolean());
                                break;
                            case "error":
                                validator.getRequired().setErrorText(reader.nextString());
                                break;
                            default:
                                reader.skipValue();
                        }
                    }
                    break;
                case "maxlength":
                    validator.setMaxLength(new MaxLength());
                    while (reader.hasNext()) {
                        switch (reader.nextName()) {
                            case "length":
                                // length must be a JSON number that fits in an int; nextInt throws
                                // NumberFormatException for a fraction or an out-of-range value.
                                validator.getMaxLength().setCount(reader.nextInt());
                                break;
                            case "error":
                                validator.getMaxLength().setErrorText(reader.nextString());
                                break;
                            default:
                                reader.skipValue();
                        }
                    }
                    break;
                case "minlength":
                    validator.setMinLength(new MinLength());
                    while (reader.hasNext()) {
                        switch (reader.nextName()) {
                            case "length":
                                validator.getMinLength().setCount(reader.nextInt());
                                break;
                            case "error":
                                validator.getMinLength().setErrorText(reader.nextString());
                                break;
                            default:
                                reader.skipValue();
                        }
                    }
                    break;
                default:
                    // An unknown rule's pairs still have to be consumed, name and value, before
                    // the shared endObject.
                    while (reader.hasNext()) {
                        reader.nextName();
                        reader.skipValue();
                    }
            }

            reader.endObject();
        }
        reader.endObject();

        return validator;
    }

    /**
     * Same shape as parseEnabled, filling a Visible: trigger and guard strings are kept and any
     * other key is skipped.
     */
    private Visible parseVisible(JsonReader reader) throws IOException {
        Visible visible = new Visible();
        reader.beginObject();

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "trigger":
                    visible.setTrigger(reader.nextString());
                    break;
                case "guard":
                    visible.setGuard(reader.nextString());
                    break;
                default:
                    reader.skipValue();
            }
        }

        reader.endObject();
        return visible;
    }

    /**
     * For callers that have read no property name yet; a null widget makes the type be read from
     * the stream first.
     */
    private PropsBase parseWidgetProperties(JsonReader reader, String widget, RenderingEngine engine) throws IOException {
        return parseWidgetProperties(reader, widget, null, engine);
    }

    /**
     * Casts the object to Node, so any other type throws ClassCastException. A name already
     * present is overwritten in place and keeps its position in the order.
     */
    @Override
    public void addToStore(String nodeName, Object nodeObject, RenderingEngine engine) {
        nodes.put(nodeName, (Node) nodeObject);
    }

    /**
     * Resets every Control of the named node while keeping the node and its controls in the store,
     * unlike clearValues, which removes all nodes. The name must be present, since a missing one
     * leaves node null.
     */
    public void clearNode(String nodeName) {
        Node node = nodes.get(nodeName);
        List<Control> controls = node.getControls();
        for (Control ctl : controls) {
            ctl.reset();
        }
    }

    @Override
    public void clearValues() {
        // Drops every node but keeps the same map instance, so a map obtained earlier from
        // getNodes is emptied as well.
        nodes.clear();
    }

    @Override
    public Object getFromStore(String nodeName) {
        // A null name asks for the first node in insertion order, or null when the store is empty.
        if (nodeName == null) {
            Object[] nodesList = nodes.values().toArray();
            return (nodesList.length > 0) ? nodesList[0] : null;
        } else {
            return nodes.get(nodeName);
        }
    }

    /**
     * Returns the zero-based insertion position of pageId. When the id is absent the loop runs to
     * the end and the result equals the number of nodes. Example: with nodes A, B and C, "B" gives
     * 1 and "Z" gives 3. pageId must not be null, because equals is called on it.
     */
    public int getNodeIndex(String pageId) {
        int i = 0;
        for (Map.Entry<String, Node> x : nodes.entrySet()) {
            if (pageId.equals(x.getKey())) {
                break;
            }
            i++;
        }
        return i;
    }

    /**
     * Returns the live map rather than a copy; changes made through it change the store.
     */
    public LinkedHashMap<String, Node> getNodes() {
        return this.nodes;
    }

    /**
     * Reads a flat object of string values into a map. A repeated key keeps its last value, and a
     * nested object, array, boolean or null value makes nextString throw IllegalStateException.
     */
    public HashMap<String, String> parseContext(JsonReader reader) throws IOException {
        HashMap<String, String> context = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            context.put(reader.nextName(), reader.nextString());
        }
        reader.endObject();
        return context;
    }

    /**
     * Fills the given node from an object whose keys are control ids and whose values are widget
     * objects or arrays of them, adding one Control per key in JSON order, and returns that same
     * node. Example: {"Name_1":{"type":"Input"},"Btns":[{"type":"Button"}]} adds Control Name_1
     * with InputProps and Control Btns with an ItemsProps wrapping one ButtonProps.
     */
    public Node parseNodeJson(JsonReader reader, Node node, RenderingEngine engine) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String controlName = reader.nextName(); // InputGroup_1...
                Control control = new Control();
                control.setId(controlName);

                parseControlProps(reader, control, engine);

                node.addControl(control);
            }
            reader.endObject();

        } catch (IOException e) {
            // Malformed JSON raises IOException, which is logged; the node keeps the controls
            // added before the failure. Token-type mismatches from JsonReader raise
            // IllegalStateException and wrong casts raise ClassCastException; neither is caught
            // here.
            Log.e("@@@", e.getMessage());
        }
        return node;
    }

    /**
     * Copies the given entries into the existing map instead of adopting the argument, so the
     * store keeps its own map instance and later changes to the argument do not reach it. The new
     * order follows the argument's iteration order.
     */
    public void setNodes(LinkedHashMap<String, Node> nodes) {
        this.nodes.clear();
        for (Map.Entry<String, Node> entry : nodes.entrySet()) {
            this.nodes.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Creates the props for widgetType and fills them from the remaining name/value pairs of the
     * current object until it ends; the caller has already consumed the opening brace and closes
     * the object afterwards. Each key dispatches on the widget type, and nested widgets recurse
     * through parseProperties or getSubControl. For an unsupported type every remaining pair is
     * skipped and null is returned.
     */
    private PropsBase parseWidgetProperties(JsonReader reader, String widgetType, String firstPropertyName, RenderingEngine engine) throws IOException {
        String propName = null;

        if (widgetType == null) {
            // Called right after the "type" name was read, so the next token is its value.
            widgetType = reader.nextString();
        }

        PropsBase properties = instantiate(widgetType);
        // Skipping pair by pair leaves the reader at the end of the object, so the caller's
        // endObject still matches.
        if (properties == null) {
            while (reader.hasNext()) {
                reader.nextName();
                reader.skipValue();
            }
            return null;
        }

        // Nested props parsed below receive the same engine through the recursive calls.
        properties.setEngine(engine);
        // Read back from the props so the switches below use the name recorded by instantiate.
        widgetType = properties.getControlType();
        String finalWidgetType = widgetType;

        // The default comes from the engine's reloading flag and is set before the loop, so an
        // explicit forceDisable key overrides it wherever it appears in the object. engine must
        // not be null here.
        properties.setForceDisable(engine.getInfo().getReloading());
        while (reader.hasNext()) {

            // A name already read by parseProperties is used on the first pass only; each later
            // pass reads its own name.
            if (firstPropertyName != null) {

                propName = firstPropertyName;
                firstPropertyName = null;

            } else {

                propName = reader.nextName();

            }

            switch (propName) {
                case "id":
                    properties.setId(reader.nextString());
                    break;

                // controlContext and context reach the same setter, which reads the value from the
                // reader itself, so its JSON shape is decided by the props class.
                case "controlContext":
                    properties.setContext(reader);
                    break;
                case "visible":
                    properties.setVisible(parseVisible(reader));
                    break;
                case "enabled":
                    properties.setEnabled(parseEnabled(reader));
                    break;
                case "label":
                    properties.setLabel(reader.nextString());
                    break;
                case "validation":
                    properties.setValidator(parseValidation(reader));
                    break;
                case "context":
                    properties.setContext(reader);
                    break;
                // Builds a GuideEvent from the name and when strings, skipping any other key, then
                // closes the event object.
                case "event":
                    reader.beginObject();
                    GuideEvent guideEvent = new GuideEvent();
                    while (reader.hasNext()) {
                        switch (reader.nextName()) {
                            case "name":
                                guideEvent.setName(reader.nextString());
                                break;
                            case "when":
                                guideEvent.setWhen(reader.nextString());
                                break;
                            default:
                                reader.skipValue();
                        }
                    }
                    properties.setEvent(guideEvent);
                    reader.endObject();
                    break;
                case "containerSize":
                    properties.setContainerSize(reader.nextInt());
                    break;
                case "containerSpace":
                    properties.setContainerSpace(reader.nextInt());
                    break;
                case "containerSeparator":
                    properties.setContainerSeparator(reader.nextString());
                    break;
                case "containerAlign":
                    properties.setContainerAlign(reader.nextString());
                    break;
                case "containerSeparatorSpace":
                    properties.setContainerSeparatorSpace(reader.nextInt());
                    break;
                // Creates a Validator only if none exists yet. A validation key that comes later
                // replaces the validator with a new one from parseValidation and this text is
                // lost, so default-error must follow validation to keep both. Example:
                // {"validation":{...},"default-error":"Bad"} keeps the rules and the text.
                case "default-error":
                    if (properties.getValidator() == null) properties.setValidator(new Validator());
                    properties.getValidator().setDefaultErrorText(reader.nextString());
                    break;
                case "forceDisable":
                    properties.setForceDisable(reader.nextBoolean());
                    break;
                // Input, CheckBox, Select and RadioButton use the setter on PropsBase; the other
                // listed types call their own subclass setter through a cast. Any other type skips
                // the value in the default branch.
                case "style":
                    switch (finalWidgetType) {
                        case "Card":
                            ((CardProps) properties).setStyle(reader.nextString());
                            break;
                        case "Heading":
                            ((HeadingProps) properties).setStyle(reader.nextString());
                            break;
                        case "Input":
                        case "CheckBox":
                        case "Select":
                        case "RadioButton":
                            properties.setStyle(reader.nextString());
                            break;
                        case "Paragraph":
                            ((ParagraphProps) properties).setStyle(reader.nextString());
                            break;
                        case "ToggleButton":
                            ((ToggleButtonProps) properties).setStyle(reader.nextString());
                            break;
                        case "Button":
                            ((ButtonProps) properties).setStyle(reader.nextString());
                            break;
                        case "ImageButton":
                            ((ImageButtonProps) properties).setStyle(reader.nextString());
                            break;
                        case "QuickReplyButton":
                            ((QuickReplyButtonProps) properties).setStyle(reader.nextString());
                            break;
                        default:
                            reader.skipValue();
                    }
                    break;

                // No default branch: for other types the string stays unread and the check after
                // the outer switch skips it. Input and ShortInput both go through the InputProps
                // cast.
                case "actionType":
                    switch (finalWidgetType) {
                        case "Input":
                        case "ShortInput":
                            ((InputProps) properties).setActionType(reader.nextString());
                            break;

                        case "Alert":
                            ((AlertProps) properties).setActionType(reader.nextString());
                            break;
                        case "Button":
                            ((ButtonProps) properties).setActionType(reader.nextString());
                            break;
                        case "ImageButton":
                            ((ImageButtonProps) properties).setActionType(reader.nextString());
                            break;
                        case "ToggleButton":
                            ((ToggleButtonProps) properties).setActionType(reader.nextString());
                            break;
                        case "TextArea":
                            ((TextAreaProps) properties).setActionType(reader.nextString());
                            break;
                        case "InputGroup":
                            ((InputGroupProps) properties).setActionType(reader.nextString());
                            break;
                    }
                    break;

                // The cast requires TextArea, InputGroup and ShortInput props to be InputProps as
                // well as Input itself.
                case "material":
                    switch (finalWidgetType) {
                        case "Input":
                        case "ShortInput":
                        case "TextArea":
                        case "InputGroup":
                            ((InputProps) properties).setMaterial(reader.nextBoolean());
                            break;
                    }
                    break;

                // Each props class reads the value from the reader itself, so its JSON shape is up
                // to that class.
                case "spaceAround":
                    switch (finalWidgetType) {
                        case "RowSet":
                            ((RowSetProps) properties).setSpaceAround(reader);
                            break;

                        case "ColumnSet":
                            ((ColumnSetProps) properties).setSpaceAround(reader);
                            break;

                        case "Row":
                            ((RowProps) properties).setSpaceAround(reader);
                            break;

                        case "Column":
                            ((ColumnProps) properties).setSpaceAround(reader);
                            break;
                    }
                    break;

                // boxAlign, itemAlign and item cast to BoxProps without checking the type, so
                // these keys may appear only on widgets whose props are BoxProps; other props
                // throw ClassCastException.
                case "boxAlign":
                    ((BoxProps) properties).setAlignment(reader.nextString());
                    break;
                case "height":
                    switch (finalWidgetType) {
                        case "Box":
                            ((BoxProps) properties).setHeight(reader.nextInt());
                            break;
                        case "CoverImage":
                            ((CoverImageProps) properties).setHeight(reader.nextInt());
                            break;
                    }
                    break;
                case "itemAlign":
                    ((BoxProps) properties).setItemAlignment(reader.nextString());
                    break;
                // The value is a full widget object parsed with its own leading type key; an
                // unsupported type stores null as the item.
                case "item":
                    PropsBase itemProps = parseProperties(reader, null, engine);
                    ((BoxProps) properties).setItem(itemProps);
                    break;
                case "cardTitle":
                    switch (finalWidgetType) {
                        case "Card":
                            ((CardProps) properties).setCardTitle(reader.nextString());
                            break;
                    }
                    break;
                case "cardSubTitle":
                    switch (finalWidgetType) {
                        case "Card":
                            ((CardProps) properties).setCardSubTitle(reader.nextString());
                            break;
                    }
                    break;
                case "cardText":
                    switch (finalWidgetType) {
                        case "Card":
                            ((CardProps) properties).setCardText(reader.nextString());
                            break;
                    }
                    break;
                // Each array element is a widget object whose result is cast to ButtonProps, so
                // elements must yield ButtonProps; an unsupported type gives null, which the cast
                // lets through to setButtonProperty.
                case "cardButtons":
                    switch (finalWidgetType) {
                        case "Card":
                            reader.beginArray();
                            while (reader.hasNext()) {
                                PropsBase btnProps = parseProperties(reader, null, engine);
                                ((CardProps) properties).setButtonProperty((ButtonProps) btnProps);
                            }
                            reader.endArray();
                            break;
                    }
                    break;
                // src, position and spaceAround go to typed setters; every other key is read with
                // nextString and kept by name, so those values must be strings or numbers.
                case "cardImage":
                    switch (finalWidgetType) {
                        case "Card":
                            reader.beginObject();

                            CardProps cardProps = (CardProps) properties;
                            CardProps.CardImage imgProps = cardProps.new CardImage();

                            while (reader.hasNext()) {
                                String cardImgPropName = reader.nextName();
                                switch (cardImgPropName) {

                                    case "src":
                                        imgProps.setSource(reader.nextString());
                                        break;
                                    case "position":
                                        imgProps.setPosition(reader.nextString());
                                        break;
                                    case "spaceAround":
                                        imgProps.setSpaceAround(reader.nextBoolean());
                                        break;
                                    default:
                                        imgProps.setCardProperty(cardImgPropName, reader.nextString());
                                }
                            }

                            reader.endObject();

                            cardProps.setCardImage(imgProps);
                            break;
                    }
                    break;
                // The value is a ColumnSet object with no type key; the call fixes its type, and a
                // type key inside would only be skipped as unknown. The explicit beginObject and
                // endObject are needed because parseWidgetProperties reads only the pairs inside.
                case "columnSet":
                    switch (finalWidgetType) {
                        case "Card":
                            reader.beginObject(); // read object "columnSet"
                            ((CardProps) properties).setColumnSetProperty((ColumnSetProps) parseWidgetProperties(reader, "ColumnSet", engine));
                            reader.endObject(); // end object "columnSet"
                            break;
                    }
                    break;
                // Same pattern as columnSet, for a ListGroup object with no type key.
                case "listGroup":
                    switch (finalWidgetType) {
                        case "Card":
                            reader.beginObject(); //  read object "listGroup"
                            ((CardProps) properties).setListGroupProperty((ListGroupProps) parseWidgetProperties(reader, "ListGroup", engine));
                            reader.endObject(); // end object "listGroup"
                            break;
                    }
                    break;
                case "selectedDate":
                    switch (finalWidgetType) {
                        case "Calendar":
                            ((CalendarProps) properties).setDefaultDate(reader.nextString());
                            break;
                    }
                    break;
                // For RowSet the value is an array of widget objects cast to RowProps and the
                // props are marked as a parent; for TextArea it is a line count. Other types leave
                // the value to the trailing skip.
                case "rows":
                    switch (finalWidgetType) {
                        case "RowSet":
                            RowSetProps rowProps = (RowSetProps) properties;
                            rowProps.setParent(true);
                            reader.beginArray();
                            while (reader.hasNext()) {
                                RowProps prop = (RowProps) parseProperties(reader, null, engine);
                                rowProps.setRow(prop);
                            }
                            reader.endArray();
                            break;
                        case "TextArea":
                            ((TextAreaProps) properties).setRows(reader.nextInt());
                            break;
                    }
                    break;
                // For ColumnSet the value is an array of widget objects cast to ColumnProps, and
                // the props are marked as a parent before the columns are added.
                case "columns":
                    switch (finalWidgetType) {
                        case "ColumnSet":
                            ColumnSetProps colProps = (ColumnSetProps) properties;
                            colProps.setParent(true);
                            reader.beginArray();
                            while (reader.hasNext()) {
                                ColumnProps prop = (ColumnProps) parseProperties(reader, null, engine);
                                colProps.setColumn(prop);
                            }
                            reader.endArray();
                            break;
                    }
                    break;
                case "header":
                    switch (finalWidgetType) {
                        case "Card":
                            ((CardProps) properties).setHeader(reader.nextString());
                            break;
                        case "Select":
                            ((SelectProps) properties).setHeader(reader.nextString());
                            break;
                        case "ListGroup":
                            ((ListGroupProps) properties).setHeader(reader.nextString());
                            break;
                        case "ListSelectableGroup":
                            ((ListSelectableGroupProps) properties).setHeader(reader.nextString());
                            break;
                    }
                    break;
                // navigationStyle and cards cast to CardDeckProps without a type check, so they
                // are valid only on a CardDeck.
                case "navigationStyle":
                    ((CardDeckProps) properties).setNavigationStyle(reader.nextString());
                    break;
                // Each element must parse to CardProps and is added to the deck through
                // setCardProperty in array order.
                case "cards":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        CardProps card = (CardProps) parseProperties(reader, null, engine);
                        ((CardDeckProps) properties).setCardProperty(card);
                    }
                    reader.endArray();
                    break;

                case "format":
                    switch (finalWidgetType) {
                        case "TimePicker":
                            ((TimePickerProps) properties).setFormat(reader.nextString());
                            break;
                    }
                    break;

                // For a Card, align is stored on the card image under the key name, so cardImage
                // must come earlier in the same object for getCardImage to return the image built
                // there.
                case "align":
                    switch (finalWidgetType) {
                        case "Card":
                            CardProps cdProps = (CardProps) properties;
                            cdProps.getCardImage().setCardProperty(propName, reader.nextString());
                            break;
                        case "Column":
                            ((ColumnProps) properties).setAlignment(reader.nextString());
                            break;
                        case "Button":
                            ((ButtonProps) properties).setAlignment(reader.nextString());
                            break;
                        case "ImageButton":
                            ((ImageButtonProps) properties).setAlignment(reader.nextString());
                            break;
                        case "QuickReplyButton":
                            ((QuickReplyButtonProps) properties).setAlignment(reader.nextString());
                            break;
                        case "TimePicker":
                            ((TimePickerProps) properties).setAlignment(reader.nextString());
                            break;
                        case "ColorPicker":
                            ((ColorPickerProps) properties).setAlignment(reader.nextString());
                            break;
                    }
                    break;

                case "active":
                    switch (finalWidgetType) {
                        case "Switch":
                            ((SwitchProps) properties).setDefault(reader.nextBoolean());
                            break;
                    }
                    break;

                case "step":
                    switch (finalWidgetType) {
                        case "TimePicker":
                            ((TimePickerProps) properties).setStep(reader.nextInt());
                            break;
                        case "Slider":
                            ((SliderProps) properties).setStep(reader.nextInt());
                            break;
                    }
                    break;

                // minValue, maxValue and showSliderValue assume a Slider and cast without checking
                // the type.
                case "minValue":
                    ((SliderProps) properties).setMinValue(reader.nextInt());
                    break;

                case "maxValue":
                    ((SliderProps) properties).setMaxValue(reader.nextInt());
                    break;

                case "showSliderValue":
                    ((SliderProps) properties).setSliderValueVisibility(reader.nextBoolean());
                    break;

                case "startHour":
                    switch (finalWidgetType) {
                        case "TimePicker":
                            ((TimePickerProps) properties).setStartHour(reader.nextInt());
                            break;
                    }
                    break;

                case "startMinute":
                    switch (finalWidgetType) {
                        case "TimePicker":
                            ((TimePickerProps) properties).setStartMinute(reader.nextInt());
                            break;
                    }
                    break;

                case "endHour":
                    switch (finalWidgetType) {
                        case "TimePicker":
                            ((TimePickerProps) properties).setEndHour(reader.nextInt());
                            break;
                    }
                    break;

                case "endMinute":
                    switch (finalWidgetType) {
                        case "TimePicker":
                            ((TimePickerProps) properties).setEndMinute(reader.nextInt());
                            break;
                    }
                    break;

                // One key feeds different setters: a plain index for TimePicker, ColorPicker and
                // QuickReplyButton, and a default selection for List, ListSelectableGroup,
                // RadioButton and Select.
                case "selectedIndex":
                    switch (finalWidgetType) {
                        case "TimePicker":
                            ((TimePickerProps) properties).setSelectedIndex(reader.nextInt());
                            break;
                        case "ColorPicker":
                            ((ColorPickerProps) properties).setSelectedIndex(reader.nextInt());
                            break;
                        case "List":
                            ((ListProps) properties).setDefaultSelected(reader.nextInt());
                            break;
                        case "ListSelectableGroup":
                            ((ListSelectableGroupProps) properties).setDefaultSelected(reader.nextInt());
                            break;
                        case "QuickReplyButton":
                            ((QuickReplyButtonProps) properties).setSelectedIndex(reader.nextInt());
                            break;
                        case "RadioButton":
                            ((RadioButtonProps) properties).setDefaultSelected(reader.nextInt());
                            break;
                        case "Select":
                            ((SelectProps) properties).setDefaultSelected(reader.nextInt());
                            break;
                    }
                    break;

                case "startDate":
                    switch (finalWidgetType) {
                        case "Calendar":
                            ((CalendarProps) properties).setStartDate(reader.nextString());
                            break;
                    }
                    break;

                case "endDate":
                    switch (finalWidgetType) {
                        case "Calendar":
                            ((CalendarProps) properties).setEndDate(reader.nextString());
                            break;
                    }
                    break;

                // dateFormat and placeholder cast to InputProps without a type check, so they are
                // valid only on widgets whose props are InputProps.
                case "dateFormat":
                    ((InputProps) properties).setDateFormat(reader.nextString());
                    break;

                case "placeholder":
                    ((InputProps) properties).setPlaceHolder(reader.nextString());
                    break;

                // tickValues and colors hand the reader to the props, which read the value
                // themselves; both casts assume the widget type.
                case "tickValues":
                    ((SliderProps) properties).setTickValues(reader);
                    break;

                case "colors":
                    ((ColorPickerProps) properties).setColors(reader);
                    break;

                // The array is read before the type switch, so for a type not listed it is
                // consumed and discarded rather than left for the trailing skip; it must hold only
                // strings either way.
                case "values":
                    ArrayList<String> values = parseItems(reader);
                    switch (finalWidgetType) {
                        case "Rating":
                            ((RatingProps) properties).setValues(values);
                            break;
                        case "Select":
                            ((SelectProps) properties).setValues(values);
                            break;
                        case "QuickReplyButton":
                            ((QuickReplyButtonProps) properties).setValues(values);
                            break;
                        case "RadioButton":
                            ((RadioButtonProps) properties).setValues(values);
                            break;
                        case "CheckBox":
                            ((CheckBoxProps) properties).setValues(values);
                            break;
                    }
                    break;

                case "selectedRating":
                    switch (finalWidgetType) {
                        case "Rating":
                            ((RatingProps) properties).setDefaultRating(reader);
                            break;
                    }
                    break;

                case "ratingScale":
                    switch (finalWidgetType) {
                        case "Rating":
                            ((RatingProps) properties).setRatingScale(reader);
                            break;
                    }
                    break;

                case "text":
                    switch (finalWidgetType) {
                        case "Paragraph":
                            ((ParagraphProps) properties).setText(reader.nextString());
                            break;
                        case "Button":
                            ((ButtonProps) properties).setText(reader.nextString());
                            break;
                        case "SubTitle":
                            ((SubTitleProps) properties).setText(reader.nextString());
                            break;
                        case "Heading":
                            ((HeadingProps) properties).setText(reader.nextString());
                            break;
                        case "Alert":
                            ((AlertProps) properties).setText(reader.nextString());
                            break;
                        case "FormattedLinkText":
                            ((FormattedLinkTextProps) properties).setText(reader.nextString());
                            break;
                        case "ImageButton":
                            ((ImageButtonProps) properties).setText(reader.nextString());
                            break;
                        // QuickReplyButton accepts either one string or an array of strings, and
                        // setButtonText is called once per string in order. Example:
                        // "text":["Yes","No"] makes two calls, first with Yes, then with No.
                        case "QuickReplyButton":
                            JsonToken jsToken = reader.peek();
                            if (jsToken.equals(JsonToken.STRING)) {
                                ((QuickReplyButtonProps) properties).setButtonText(reader.nextString());
                            } else {
                                reader.beginArray();
                                while (reader.hasNext())
                                    ((QuickReplyButtonProps) properties).setButtonText(reader.nextString());
                                reader.endArray();
                            }
                            break;
                        // Rating takes an array of strings here rather than a single string.
                        case "Rating":
                            ArrayList<String> texts = parseItems(reader);
                            ((RatingProps) properties).setTexts(texts);
                            break;
                        case "ToggleButton":
                            ((ToggleButtonProps) properties).setText(reader.nextString());
                            break;
                        default:
                            reader.skipValue();

                    }
                    break;

                // The JSON type of "size" depends on the widget. Button-like and list widgets take
                // a string. Card and Paragraph take an int width, which a Paragraph has no field
                // to keep. Image takes an object of name-to-int pairs.
                case "size":
                    switch (finalWidgetType) {
                        case "ImageButton":
                        case "ToggleButton":
                        case "QuickReplyButton":
                        case "Button":
                        case "ColorPicker":
                        case "LinkPreview":
                        case "ListSelectableGroup":
                        case "ListGroup":
                            properties.setSize(reader.nextString());
                            break;
                        case "Card":
                        case "Paragraph":
                            Size size = new Size();
                            size.setWidth(reader.nextInt());
                            // The instanceof check lets Paragraph share this branch; its number is
                            // still read, so the stream stays aligned. Example: "size":320 on a
                            // Card stores a Size of width 320.
                            if (properties instanceof CardProps) {
                                ((CardProps) properties).setCardSize(size);
                            }
                            break;
                        // Each name becomes a size key with an int value; for example
                        // {"width":100,"height":50} makes two setSize calls.
                        case "Image":
                            reader.beginObject();
                            while (reader.hasNext()) {
                                ((ImageProps) properties).setSize(reader.nextName(), reader.nextInt());
                            }
                            reader.endObject();
                            break;
                        default:
                            reader.skipValue();
                    }
                    break;
                // Image takes an array of sources, with one setSource call per string in order.
                case "src":
                    switch (finalWidgetType) {
                        case "Image":
                            reader.beginArray();
                            while (reader.hasNext()) {
                                ((ImageProps) properties).setSource(reader.nextString());
                            }
                            reader.endArray();
                            break;
                    }
                    break;
                case "url":
                    switch (finalWidgetType) {
                        case "CoverImage":
                            ((CoverImageProps) properties).setUrl(reader.nextString());
                            break;
                    }
                    break;
                // Box reads the width value from the reader itself, while CoverImage and Column
                // take a plain int.
                case "width":
                    switch (finalWidgetType) {
                        case "Box":
                            ((BoxProps) properties).setWidth(reader);
                            break;
                        case "CoverImage":
                            ((CoverImageProps) properties).setWidth(reader.nextInt());
                            break;
                        case "Column":
                            ((ColumnProps) properties).setWidth(reader.nextInt());
                            break;
                    }
                    break;
                case "level":
                    switch (finalWidgetType) {
                        case "Heading":
                            ((HeadingProps) properties).setLevel(reader.nextInt());
                            break;
                    }
                    break;

                // Both key names share one path. CheckBox builds Item objects; Items, Column and
                // Row take nested widget objects as a sub-control; the remaining types take a
                // string list. For a type in none of these the string list is still read and
                // dropped.
                case "items":
                case "options":
                    if (finalWidgetType.equals("CheckBox")) {
                        parseOptions(reader, (CheckBoxProps) properties);
                    } else if (finalWidgetType.equals("Items")) {
                        Control c = getSubControl(reader, engine);
                        ((ItemsProps) properties).setControl(c);
                    } else if (finalWidgetType.equals("Column")) {
                        Control c = getSubControl(reader, engine);
                        ((ColumnProps) properties).setControl(c);
                    } else if (finalWidgetType.equals("Row")) {
                        Control c = getSubControl(reader, engine);
                        ((RowProps) properties).setControl(c);
                    } else {
                        ArrayList<String> opts = parseItems(reader);
                        switch (finalWidgetType) {
                            case "Select":
                                ((SelectProps) properties).setItems(opts);
                                break;
                            case "List":
                                ((ListProps) properties).setItems(opts);
                                break;
                            case "ListGroup":
                                ((ListGroupProps) properties).setItems(opts);
                                break;
                            case "RadioButton":
                                ((RadioButtonProps) properties).setOptions(opts);
                                break;
                            case "ListSelectableGroup":
                                ((ListSelectableGroupProps) properties).setItems(opts);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case "inputGroupText":
                    switch (finalWidgetType) {
                        case "InputGroup":
                            ((InputGroupProps) properties).setInputGroupText(reader.nextString());
                            break;
                    }
                    break;
                case "icons":
                    switch (finalWidgetType) {
                        case "QuickReplyButton":
                            ((QuickReplyButtonProps) properties).setIcons(reader);
                            break;
                    }
                    break;
                case "icon":
                    switch (finalWidgetType) {
                        case "ImageButton":
                            ((ImageButtonProps) properties).setIcon(reader);
                            break;
                    }
                    break;
                // Read as a string list and cast to QuickReplyButtonProps without a type check.
                case "titles":
                    ArrayList<String> titles = parseItems(reader);
                    ((QuickReplyButtonProps) properties).setTitles(titles);
                    break;
                case "title":
                    switch (finalWidgetType) {
                        case "ImageButton":
                            ((ImageButtonProps) properties).setLabel(reader.nextString());
                            break;
                    }
                    break;
                case "layout":
                    switch (finalWidgetType) {
                        case "ButtonGroup":
                            ((ButtonGroupProps) properties).setLayout(reader.nextString());
                            break;
                        case "Image":
                            ((ImageProps) properties).setLayout(reader.nextString());
                            break;
                        case "RadioButton":
                            ((RadioButtonProps) properties).setLayout(reader.nextString());
                            break;
                    }
                    break;
                // The three separator flags and tabButtons cast to ButtonGroupProps without
                // checking the type.
                case "topSeparator":
                    ((ButtonGroupProps) properties).setTopSeparator(reader.nextBoolean());
                    break;
                case "verticalSeparator":
                    ((ButtonGroupProps) properties).setVerticalSeparator(reader.nextBoolean());
                    break;

                case "horizontalSeparator":
                    ((ButtonGroupProps) properties).setHorizontalSeparator(reader.nextBoolean());
                    break;
                // The buttons are a nested widget array handled by getSubControl, so each element
                // needs its own leading type key.
                case "tabButtons":
                    Control c = getSubControl(reader, engine);
                    ((ButtonGroupProps) properties).setControl(c);
                    break;
                case "metaTitle":
                    switch (finalWidgetType) {
                        case "LinkPreview":
                            ((LinkPreviewProps) properties).setMetaTitle(reader.nextString());
                            break;
                    }
                    break;
                case "metaDescription":
                    switch (finalWidgetType) {
                        case "LinkPreview":
                            ((LinkPreviewProps) properties).setMetaDescription(reader.nextString());
                            break;
                    }
                    break;
                case "metaUrl":
                    switch (finalWidgetType) {
                        case "LinkPreview":
                            ((LinkPreviewProps) properties).setMetaUrl(reader.nextString());
                            break;
                    }
                    break;
                case "metaImgSrc":
                    switch (finalWidgetType) {
                        case "LinkPreview":
                            ((LinkPreviewProps) properties).setMetaImageSource(reader.nextString());
                            break;
                    }
                    break;
                case "launchMode":
                    switch (finalWidgetType) {
                        case "LinkPreview":
                            ((LinkPreviewProps) properties).setLaunchMode(reader.nextString());
                            break;
                    }
                    break;
                // Only the "items" key of the dateInputs object is used; it holds child widget
                // objects.
                case "dateInputs":
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String keyName = reader.nextName();
                        if (keyName.equals("items")) {
                            // Each date input is a full widget object with its own type key,
                            // parsed through getSubControl.
                            Control dateCtl = getSubControl(reader, engine);
                            ((CalendarProps) properties).setControl(dateCtl);
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    break;

                // rangeSelect, allowedWeekends, rangeStartDate and rangeEndDate cast to
                // CalendarProps without a type check.
                case "rangeSelect":
                    ((CalendarProps) properties).shouldRangeSelect(reader.nextBoolean());
                    break;

                case "allowedWeekends":
                    ((CalendarProps) properties).allowWeekends(reader.nextBoolean());
                    break;

                case "rangeStartDate":
                    ((CalendarProps) properties).setRangeStartDate(reader.nextString());
                    break;

                case "rangeEndDate":
                    ((CalendarProps) properties).setRangeEndDate(reader.nextString());
                    break;

                case "helpText":
                    switch (finalWidgetType) {
                        case "CheckBox":
                            ((CheckBoxProps) properties).setHelpText(reader.nextString());
                            break;
                        case "RadioButton":
                            ((RadioButtonProps) properties).setHelpText(reader.nextString());
                            break;
                        case "Select":
                            ((SelectProps) properties).setHelpText(reader.nextString());
                            break;
                        // InputGroup, Input, TextArea and ShortInput share the InputProps setter.
                        case "InputGroup":
                        case "Input":
                        case "TextArea":
                        case "ShortInput":
                            ((InputProps) properties).setHelpText(reader.nextString());
                            break;
                    }
                    break;

                // Pairs each boolean with the CheckBox item at the same index, so options or items
                // must come earlier in the object; without them the booleans are skipped. The
                // array must not be longer than the item list, or get throws
                // IndexOutOfBoundsException; a shorter one leaves later items as they were.
                // Example: options ["A","B","C"] then checked [true,false] checks A, unchecks B
                // and leaves C.
                case "checked":
                    ArrayList<CheckBoxProps.Item> checkboxItems = ((CheckBoxProps) properties).getItems();
                    reader.beginArray();
                    if (checkboxItems != null) {
                        int index = 0;

                        while (reader.hasNext()) {
                            checkboxItems.get(index).isChecked = reader.nextBoolean();
                            index++;
                        }
                    } else {
                        while (reader.hasNext()) {
                            reader.skipValue();
                        }
                    }
                    reader.endArray();
                    break;

                // buttonLayout casts to RadioButtonProps, and locations and addresses cast to
                // GMapProps, each without a type check; the GMap props read their values from the
                // reader themselves.
                case "buttonLayout":
                    ((RadioButtonProps) properties).setButtonLayout(reader.nextString());
                    break;

                case "locations":
                    ((GMapProps) properties).setLocations(reader);
                    break;

                case "addresses":
                    ((GMapProps) properties).setAddresses(reader);
                    break;

                // Unknown keys, including a type key that is not first, have their value skipped.
                default:
                    reader.skipValue();
                    break;
            }
            // A known name whose value this widget type does not read is skipped the same way.
            if (reader.peek() != JsonToken.NAME && reader.peek() != JsonToken.END_OBJECT) {
                // Each case must consume its whole value or leave it untouched; a value read only
                // partway would not be caught by this check.
                reader.skipValue();
            }
        }
        // Reached once the object's last pair is read; the caller's endObject consumes the closing
        // brace.
        return properties;
    }
}
