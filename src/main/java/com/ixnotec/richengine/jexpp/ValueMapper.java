package com.ixnotec.richengine.jexpp;

import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.store.ConstantStore;
import com.ixnotec.richengine.store.NodeStore;
import com.ixnotec.richengine.store.StoreFactory;
import com.ixnotec.richengine.store.nodestore.Control;
import com.ixnotec.richengine.store.nodestore.Node;
import com.ixnotec.richengine.store.nodestore.controls.ItemsProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

import java.util.List;
import java.util.regex.Matcher;

/**
 * Resolves names used in guide text and guards: "#name" is a constant of the guide, a control id
 * gives that control's output text, and any other name a runtime variable; what matches none is
 * kept as written.
 */
public class ValueMapper {

    /**
     * [^}]+? keeps a name from containing }. The lazy match with \s* drops the spaces around it,
     * so "{{ Input_1 }}" captures Input_1.
     */
    private static final java.util.regex.Pattern TEMPLATE = java.util.regex.Pattern.compile("\\{\\{\\s*([^}]+?)\\s*\\}\\}");

    /**
     * A "#name" constant as a string, or the value itself when it names no constant.
     */
    public static String getFromConstant(String value, RenderingEngine engine) {
        // A name that does not start with # comes back unchanged, and so does one naming no
        // constant, or any name when engine is null.
        if (value != null && value.startsWith("#") && engine != null) {
            ConstantStore constants = engine.getConstantStore();
            String name = value.substring(1);
            if (constants != null && constants.hasConstant(name)) {
                return String.valueOf(constants.getFromStore(name));
            }
        }
        return value;
    }

    /**
     * The value of one operand, never null.
     */
    public static String getValue(String name, RenderingEngine engine) {
        if (name == null) {
            return "";
        }
        String key = name.trim();
        // A # name never falls through to controls or variables, even when no constant matches.
        if (key.startsWith("#")) {
            return getFromConstant(key, engine);
        }
        if (engine != null && engine.getNodeStore() != null) {
            NodeStore nodeStore = engine.getNodeStore();
            // Controls of every node are searched, not only the current node's, and the first
            // control whose id matches wins.
            for (Node node : nodeStore.getNodes().values()) {
                PropsBase props = findProps(node.getControls(), key);
                if (props != null) {
                    String text = props.getOutputText();
                    // A matching control with no output text gives "" rather than falling through
                    // to the variables.
                    return text != null ? text : "";
                }
            }
        }
        Object variable = StoreFactory.getStoreInstanceFromFactory(StoreFactory.Type.DVS).getFromStore(key);
        // The fallback is name as passed, untrimmed, while the lookups above used the trimmed key.
        return variable != null ? String.valueOf(variable) : name;
    }

    /**
     * Replaces each {{name}} in the text by its value.
     */
    public static String parseValueMapperTemplate(String text, RenderingEngine engine) {
        if (text == null) {
            return null;
        }
        Matcher m = TEMPLATE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement makes $ and \ in a value literal. Without it, appendReplacement
            // reads them as group references and may throw.
            m.appendReplacement(sb, Matcher.quoteReplacement(getValue(m.group(1), engine)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static PropsBase findProps(List<Control> controls, String id) {
        if (controls == null) {
            return null;
        }
        for (Control control : controls) {
            // A control matches by its own id only when it has a single property. Otherwise the
            // search continues into its property and its properties list.
            if (id.equals(control.getId()) && control.getProperty() != null) {
                return control.getProperty();
            }
            if (control.getProperty() != null) {
                PropsBase found = findProps(control.getProperty(), id);
                if (found != null) return found;
            }
            if (control.getProperties() != null) {
                for (PropsBase props : control.getProperties()) {
                    PropsBase found = findProps(props, id);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    /**
     * A props matches by its own id. Otherwise only an ItemsProps goes deeper, into the control it
     * wraps, which may nest further.
     */
    private static PropsBase findProps(PropsBase props, String id) {
        if (props == null) {
            return null;
        }
        if (id.equals(props.getId())) {
            return props;
        }
        if (props instanceof ItemsProps && ((ItemsProps) props).getControl() != null) {
            return findProps(java.util.Collections.singletonList(((ItemsProps) props).getControl()), id);
        }
        return null;
    }
}
