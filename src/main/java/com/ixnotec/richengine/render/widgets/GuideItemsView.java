package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnotec.richengine.render.DynamicView;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.ItemsProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

/**
 * A vertical list of the widgets in an "Items" control, each made by DynamicView.
 */
public class GuideItemsView extends LinearLayout {

    public GuideItemsView(Context context, PropsBase props) {
        super(context);
        setOrientation(VERTICAL);
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);
        // The props must be ItemsProps; any other type throws ClassCastException.
        ItemsProps itemsProps = (ItemsProps) props;
        // A missing control or property list leaves the view empty.
        if (itemsProps.getControl() != null && itemsProps.getControl().getProperties() != null) {
            for (PropsBase item : itemsProps.getControl().getProperties()) {
                View view = DynamicView.getChildView(context, item);
                // Items that DynamicView makes no view for are skipped; the others keep their
                // order.
                if (view != null) {
                    addView(view);
                }
            }
        }
    }
}
