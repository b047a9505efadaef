/*
 * Stacks one GuideRowView for each RowProps in a vertical layout. Once the view is attached, it
 * applies the props' space-around values as padding.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.RowProps;
import com.ixnotec.richengine.store.nodestore.controls.RowSetProps;

public class GuideRowSetView extends LinearLayout {
    private final RowSetProps props;

    public GuideRowSetView(Context context, PropsBase properties){
        super(context);
        setOrientation(VERTICAL);
        this.props = (RowSetProps) properties;

        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);
        for(RowProps rp: props.getRows())
            addView(new GuideRowView(context, rp));

        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int[] padding = props.getSpaceAround();

        // The array must have exactly four entries, in the order top, right, bottom, left. For
        // example, {4, 8, 12, 16} gives left 16, top 4, right 8 and bottom 12 before conversion.
        // Any other length adds no padding.
        if(padding != null && padding.length == 4)
            setPadding(WidgetUtil.convertPixelToDp(getContext(), padding[3]), WidgetUtil.convertPixelToDp(getContext(), padding[0]),
                    WidgetUtil.convertPixelToDp(getContext(), padding[1]), WidgetUtil.convertPixelToDp(getContext(), padding[2]));
    }
}
