package com.ixnotec.richengine.render;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixnotec.richengine.render.containers.CardContainer;
import com.ixnotec.richengine.render.containers.FlexContainerView;
import com.ixnotec.richengine.render.containers.LinearContainerView;
import com.ixnotec.richengine.render.containers.ShortInputContainer;
import com.ixnotec.richengine.render.containers.TwoButtonContainerView;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.render.widgets.NodeView;
import com.ixnotec.richengine.store.nodestore.Control;
import com.ixnotec.richengine.store.nodestore.Node;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Makes the views of a guide node: each control goes into the item container its theme calls for
 * (two buttons side by side, a wrapping button array, short inputs in a row, a card, or a plain
 * container), and each widget is the class WidgetUtil names for its type.
 */
public class DynamicView {
    private static final String TAG = "DynamicView";

    /**
     * Replaces the content of the container with the node's view.
     *
     * @return the node's question: the labels of its controls
     */
    public static String createView(Context context, Node node, ViewGroup container) {
        StringBuilder question = new StringBuilder();
        // A null container yields null, not an empty question, and nothing is built.
        if (container == null) {
            return null;
        }
        // Old views are removed before the node view is added, so the container ends up holding
        // only this node.
        container.removeAllViews();
        NodeView nodeView = new NodeView(context, node);
        HashMap<String, View> views = new HashMap<>();
        for (Control control : node.getControls()) {
            createInlineBlockView(context, nodeView, views, question, control);
        }
        container.addView(nodeView);
        return question.toString();
    }

    /**
     * Adds the views of one control, in their item container, to the container; each view made
     * is also put in views under its props id (or the control id).
     */
    public static void createInlineBlockView(Context context, ViewGroup container, HashMap<String, View> views,
                                             StringBuilder question, Control control) {
        // properties takes precedence over property. With neither, singletonList(null) makes the
        // check below return early.
        List<PropsBase> propsList = control.getProperties() != null ? control.getProperties()
                : Collections.singletonList(control.getProperty());
        // Only the first entry is checked. Later null entries reach getChildView, which returns
        // null, and they are skipped.
        if (propsList.isEmpty() || propsList.get(0) == null) {
            return;
        }
        String text = control.getQuestion();
        if (text != null) {
            // Labels are joined with single spaces, so "Name?" and "Age?" give "Name? Age?".
            if (question.length() > 0) question.append(' ');
            question.append(text);
        }
        PropsBase first = propsList.get(0);
        ViewGroup block;
        ViewGroup parent;
        switch (control.getTheme()) {
            case Control.Theme.TWO_BUTTON:
            case Control.Theme.TWO_IMAGE_BUTTON:
                block = parent = new TwoButtonContainerView(context, first);
                break;
            case Control.Theme.BUTTON_ARRAY:
            case Control.Theme.IMAGE_BUTTON_ARRAY:
                block = parent = new FlexContainerView(context, first);
                break;
            case Control.Theme.SHORT_INPUT:
                block = parent = new ShortInputContainer(context);
                break;
            case Control.Theme.CARD:
                LinearContainerView card = new CardContainer(context, first);
                block = card;
                // For card and linear themes, the widgets go into an inner parent container, while
                // block, the outer view, is what gets added below.
                parent = card.getParentContainer();
                break;
            default:
                LinearContainerView linear = new LinearContainerView(context, first);
                block = linear;
                parent = linear.getParentContainer();
        }
        for (PropsBase props : propsList) {
            View view = getChildView(context, props);
            if (view == null) {
                continue;
            }
            // buttons in a two-button container are placed relative to each other by id
            view.setId(View.generateViewId());
            parent.addView(view);
            // A later view with the same key replaces the earlier one in views.
            views.put(props.getId() != null ? props.getId() : control.getId(), view);
        }
        // Only the outer block is added. The widgets reach the container through it.
        container.addView(block);
    }

    /**
     * The widget for one props: the class that WidgetUtil names for its type, made with its
     * (Context, PropsBase) constructor; null when there is none.
     */
    public static View getChildView(Context context, PropsBase props) {
        if (props == null || props.getControlType() == null) {
            return null;
        }
        Class widgetClass = WidgetUtil.getWidgetClass(props.getControlType());
        if (widgetClass == null) {
            return null;
        }
        try {
            // Each widget class needs a public (Context, PropsBase) constructor; getConstructor
            // finds public constructors only.
            return (View) widgetClass.getConstructor(Context.class, PropsBase.class).newInstance(context, props);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Cannot make " + widgetClass.getName() + ": " + e);
            return null;
        }
    }
}
