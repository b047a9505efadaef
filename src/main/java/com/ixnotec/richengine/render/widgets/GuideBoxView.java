/*
 * Lays out one child view described by BoxProps inside a horizontal box, then styles the box from
 * the props. The constructor builds the child through DynamicView and wraps it in a
 * LinearContainerView. Each time the box is attached to a window, it applies size and alignment to
 * its layout params. When the props carry a context, it also sets border colour, corner radius and
 * background colour on one shared GradientDrawable.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.DynamicView;
import com.ixnotec.richengine.render.containers.LinearContainerView;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.BoxProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideBoxView extends LinearLayout {
    private final BoxProps propBase;
    private LinearContainerView itemContainerView;

    public GuideBoxView(Context context, PropsBase props) {
        super(context);
        propBase = (BoxProps) props;
        propBase.getBoxSize();

        setOrientation(LinearLayout.HORIZONTAL);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setItem();

        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    /**
     * Box gravity defaults to centred; only the values "left" and "right" change it, and any other
     * value keeps it centred.
     */
    private void setBoxAlignment() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;;

        if (!TextUtils.isEmpty(propBase.getAlignment())) {
            switch (propBase.getAlignment()) {
                case "left":
                    layoutParams.gravity = Gravity.LEFT;
                    break;
                case "right":
                    layoutParams.gravity = Gravity.RIGHT;
                    break;
            }
        }
    }

    private void setBoxSize() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Integer.MAX_VALUE in the box size means match the parent; any other value goes through
        // convertPixelToDp. For example, a width of MAX_VALUE becomes MATCH_PARENT.
        layoutParams.width = propBase.getBoxSize().getWidth() == Integer.MAX_VALUE ?
                LinearLayout.LayoutParams.MATCH_PARENT : WidgetUtil.convertPixelToDp(getContext(), propBase.getBoxSize().getWidth());
        layoutParams.height = propBase.getBoxSize().getHeight() == Integer.MAX_VALUE ?  LinearLayout.LayoutParams.MATCH_PARENT : WidgetUtil.convertPixelToDp(getContext(), propBase.getBoxSize().getHeight());
    }

    /**
     * Installs the outline drawable only when there is no background, so the three style setters
     * all modify the same drawable, and each of them casts it to GradientDrawable.
     */
    private void setContainerBackground() {
        if(getBackground() == null) {
            setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(getContext().getResources()));
        }
    }

    /**
     * The child is centred unless the item alignment is "top" or "end", which set TOP or BOTTOM
     * alone and so drop horizontal centring.
     */
    private void setItemAlignment() {
       if( itemContainerView != null) {

           LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemContainerView.getLayoutParams();
               layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
           if (!TextUtils.isEmpty(propBase.getItemAlignment())) {
               switch (propBase.getItemAlignment()) {
                       case "top":
                       layoutParams.gravity = Gravity.TOP;
                     break;
                   case "end":
                       layoutParams.gravity = Gravity.BOTTOM;
                     break;
               }
           }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setBoxSize();
        setBoxAlignment();
        setItemAlignment();
        //Check if context object is present
        if (propBase.getContext() != null) {
            setBorderColor();
            setBorderRadius();
            setBackgroundColor();

        }
    }

    public void setBackgroundColor() {
        // The property must be a String that Color.parseColor accepts. This no-argument method
        // does not override View.setBackgroundColor(int).
        if (propBase.getContext().hasProperty("backgroundColor")) {
            setContainerBackground();
            GradientDrawable gradDrawable = (GradientDrawable) getBackground();
            gradDrawable.setColor(Color.parseColor((String)propBase.getContext().getProperty("backgroundColor")));
        }
    }

    public void setBorderColor() {
        if (propBase.getContext().hasProperty("borderColor")) {
            setContainerBackground();
            GradientDrawable gradDrawable = (GradientDrawable) getBackground();
            // The stroke width is 2 pixels and is not converted.
            gradDrawable.setStroke(2, Color.parseColor((String)propBase.getContext().getProperty("borderColor")));
        }
    }

    public void setBorderRadius() {
        if (propBase.getContext().hasProperty("borderRadius")) {
            setContainerBackground();
            GradientDrawable gradDrawable = (GradientDrawable) getBackground();
            // borderRadius must be an Integer; it is converted with convertPixelToDp before it is
            // used as the corner radius.
            gradDrawable.setCornerRadius(WidgetUtil.convertPixelToDp(getContext(),((Integer)propBase.getContext().getProperty("borderRadius")).intValue()));
        }
    }

    public void setContainerPadding() {
        if (propBase.getContext().hasProperty("boxPadding")) {
            // A single boxPadding Integer, converted, is applied to all four sides.
            int padding = WidgetUtil.convertPixelToDp(getContext(), ((Integer)propBase.getContext().getProperty("boxPadding")).intValue());
            setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * If DynamicView.getChildView throws, the exception is printed, no child is added and
     * itemContainerView stays null, so setItemAlignment does nothing.
     */
    public void setItem() {
        if (propBase.getItem() != null) {
            try {
                View view  = DynamicView.getChildView(getContext(), propBase.getItem());
                itemContainerView = new LinearContainerView(this.getContext(), propBase.getItem());
                itemContainerView.getParentContainer().addView(view);
                addView(itemContainerView);
            } catch (Exception unknownActionException) {
                unknownActionException.printStackTrace();
            }
        }
    }
}
