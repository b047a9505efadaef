/*
 * Lays out a column set as a stack of rows inside one inner container. Consecutive columns whose
 * width is not 12 are grouped into a horizontal row with a weight sum of 12, and each run of
 * width-12 columns goes into a vertical full-width container. The constructor walks the columns in
 * order and creates a new row only when the kind of column changes, wrapping each ColumnProps in a
 * GuideColumnView. Padding from the set's spaceAround is applied later, when the view is attached
 * to a window.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.ColumnProps;
import com.ixnotec.richengine.store.nodestore.controls.ColumnSetProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

/**
 * This class is responsible for holding all columns inside it.
 */
public class GuideColumnSetView extends LinearLayout {

    /**
     * Tag values that mark each row container's kind; the constructor compares the current row's
     * tag against them to decide whether the next column can share that row.
     */
    private static final String WEIGHTED_CONTAINER = "WEIGHTED_CONTAINER";
    private static final String FILL_CONTAINER = "FILL_CONTAINER";
    private final ColumnSetProps props;
    private final LinearLayout columnContainer;

    public GuideColumnSetView(Context context, PropsBase props) {
        super(context);
        this.props = (ColumnSetProps) props;
        WidgetUtil.setLinearLayoutVerticalLayoutParams(this);
        columnContainer = new LinearLayout(context);
        WidgetUtil.setLinearLayoutVerticalLayoutParams(columnContainer);
        addView(columnContainer);
        LinearLayout parentContainer = null;
        // Example: widths 6, 6, 12, 4, 8 give three rows in order: a weighted row holding 6 and 6,
        // a full-width container holding 12, and a weighted row holding 4 and 8. Two width-12
        // columns in a row share one vertical container.
        for (ColumnProps colProps : this.props.getColumns()) {
            LinearLayout.LayoutParams params;
            if (colProps.getWidth() != 12) {
                //Start a new weighted container if the current one is a full width container
                //or if there is no container yet
                if (parentContainer != null && parentContainer.getTag().equals(FILL_CONTAINER)) {
                    parentContainer = getWeightedContainer();
                }
                if (parentContainer == null) {
                    parentContainer = getWeightedContainer();
                }
                //The column takes its share of the 12 units of the weighted container.
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The base width is 0, so the whole row width is split by weight against the row's
                // sum of 12; a width of 4 therefore gets a third of the row.
                params.weight = colProps.getWidth();
            } else {
                //Start a new full width container if the current one is a weighted container
                //or if there is no container yet
                if (parentContainer != null && parentContainer.getTag().equals(WEIGHTED_CONTAINER)) {
                    parentContainer = getFullWidthContainer();
                }
                if (parentContainer == null) {
                    parentContainer = getFullWidthContainer();
                }


                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            GuideColumnView view = new GuideColumnView(context, colProps);
            view.setLayoutParams(params);
            parentContainer.addView(view);
        }
        setTag(AppResources.ViewIds.STYLE_LOADED, true);
    }

    /**
     * Both container factories add the new row to columnContainer at once, so rows appear in the
     * same order the columns are read.
     */
    private LinearLayout getFullWidthContainer() {
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setOrientation(VERTICAL);
        linearLayout.setTag(FILL_CONTAINER);
        linearLayout.setLayoutParams(params);
        columnContainer.addView(linearLayout);
        return linearLayout;
    }

    private LinearLayout getWeightedContainer() {
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setWeightSum(12f);
        linearLayout.setTag(WEIGHTED_CONTAINER);
        linearLayout.setLayoutParams(params);
        columnContainer.addView(linearLayout);
        return linearLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        int[] spaceAround = props.getSpaceAround();
        // spaceAround is read as top, right, bottom, left (indices 0 to 3) and reordered for
        // setPadding's left, top, right, bottom; an array of any other length leaves the padding
        // unchanged.
        if (spaceAround.length == 4) {
            setPadding(
                    WidgetUtil.convertPixelToDp(getContext(), spaceAround[3]),
                    WidgetUtil.convertPixelToDp(getContext(), spaceAround[0]),
                    WidgetUtil.convertPixelToDp(getContext(), spaceAround[1]),
                    WidgetUtil.convertPixelToDp(getContext(), spaceAround[2])
            );
        }
    }
}
