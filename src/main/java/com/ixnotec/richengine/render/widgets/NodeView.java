/*
 * Builds the vertical container that wraps a node's widgets and styles it from the key-value
 * context stored on its Node. The constructor applies background color, border color, corner
 * radius and padding in that order. If the view has no background yet, the first of the three
 * background setters to find its key creates an outline drawable, and the later setters reuse and
 * modify it. Margins and centered gravity wait until onAttachedToWindow, when the view has layout
 * params from its parent.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.Node;

public class NodeView extends LinearLayout {

    private Node node;

    public NodeView(Context context, Node node) {
        // The ContextThemeWrapper makes the guide item container style the theme of this view's
        // context.
        super(new ContextThemeWrapper(context, AppResources.style.GuideItemContainerDefault_GuideItemContainer));

        this.node = node;
        this.setOrientation(LinearLayout.VERTICAL);
        setNodeBackground();
        setBorderColor();
        setBorderRadius();
        setNodePadding();
    }

    private void setBorderColor() {
        if (node.hasContext(Node.NODE_BORDER_COLOR)) {
            // Each setter casts the background to GradientDrawable, so a background supplied by
            // the theme must be one. The stroke is 2 pixels wide, and Color.parseColor throws
            // IllegalArgumentException for a color string it cannot parse.
            if (getBackground() == null)
                setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(getContext().getResources()));

            ((GradientDrawable) getBackground()).setStroke(2, Color.parseColor((String) node.getContext(Node.NODE_BORDER_COLOR)));
        }
    }

    private void setBorderRadius() {
        if (node.hasContext(Node.NODE_BORDER_RADIUS)) {
            if (getBackground() == null)
                setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(getContext().getResources()));

            // Node.setContext stores non-color values as Integer, so this cast unboxes the value
            // before conversion.
            int radius = WidgetUtil.convertPixelToDp(getContext(), (int) node.getContext(Node.NODE_BORDER_RADIUS));
            ((GradientDrawable) getBackground()).setCornerRadius(radius);
        }
    }

    private void setNodeBackground() {
        if (node.hasContext(Node.NODE_BACKGROUND)) {
            if (getBackground() == null)
                setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(getContext().getResources()));

            ((GradientDrawable) getBackground()).setColor(Color.parseColor((String) node.getContext(Node.NODE_BACKGROUND)));
        }
    }

    private void setNodeMargin() {
        // The slots follow setMargins order (left, top, right, bottom); only left and right come
        // from the node, and top and bottom stay 0.
        int[] margin = new int[]{0, 0, 0, 0};
        if (node.hasContext(Node.NODE_MARGIN_LEFT)) {
            int leftMargin = (int) node.getContext(Node.NODE_MARGIN_LEFT);
            margin[0] = WidgetUtil.convertPixelToDp(getContext(), leftMargin);
        }

        if (node.hasContext(Node.NODE_MARGIN_RIGHT)) {
            int rightMargin = (int) node.getContext(Node.NODE_MARGIN_RIGHT);
            margin[2] = WidgetUtil.convertPixelToDp(getContext(), rightMargin);
        }

        // This runs from onAttachedToWindow because the layout params are only present once the
        // view has been added to a parent.
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.setMargins(margin[0], margin[1], margin[2], margin[3]);
    }

    private void setNodePadding() {
        int padding = 0, topPadding = 0, bottomPadding = 0, leftPadding = 0, rightPadding = 0;
        if (node.hasContext(Node.NODE_PADDING)) {
            padding = (int) node.getContext(Node.NODE_PADDING);
            padding = WidgetUtil.convertPixelToDp(getContext(), padding);
        }


        // Each side starts from the shared padding and is replaced by its own key when present.
        // For example, padding 8 and left 4 give the left side the converted 4 and the other three
        // sides the converted 8.
        leftPadding = padding;
        if (node.hasContext(Node.NODE_LEFT_PADDING)) {
            leftPadding = (int) node.getContext(Node.NODE_LEFT_PADDING);
            leftPadding = WidgetUtil.convertPixelToDp(getContext(), leftPadding);
        }

        rightPadding = padding;
        if (node.hasContext(Node.NODE_RIGHT_PADDING)) {
            rightPadding = (int) node.getContext(Node.NODE_RIGHT_PADDING);
            rightPadding = WidgetUtil.convertPixelToDp(getContext(), rightPadding);
        }


        topPadding = padding;
        if (node.hasContext(Node.NODE_TOP_PADDING)) {
            topPadding = (int) node.getContext(Node.NODE_TOP_PADDING);
            topPadding = WidgetUtil.convertPixelToDp(getContext(), topPadding);
        }


        bottomPadding = padding;
        if (node.hasContext(Node.NODE_BOTTOM_PADDING)) {
            bottomPadding = (int) node.getContext(Node.NODE_BOTTOM_PADDING);
            bottomPadding = WidgetUtil.convertPixelToDp(getContext(), bottomPadding);
        }

        this.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LayoutParams params = (LayoutParams) getLayoutParams();
        // The LinearLayout.LayoutParams cast requires the parent to be a LinearLayout.
        params.gravity = Gravity.CENTER;

        setNodeMargin();
    }
}
