/*
 * Wraps a GuideListView in a vertical container. The list gets an outlined background and 5px
 * padding. When the props have a header, a header row styled with the list-header theme is added
 * that cannot be selected. The list field is protected so that subclasses can attach selection
 * behaviour.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.store.nodestore.controls.ListGroupProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideListGroupView extends LinearLayout {

    private ListGroupProps listGroupProps;
    protected final GuideListView guideListView;

    public GuideListGroupView(Context context, PropsBase props) {
        // -1 makes GuideListView use its default row layout.
        this(context, props, -1);
    }

    public GuideListGroupView(Context context, PropsBase props, int layout_list_item) {
        super(context);
        setContainerLayoutParams();
        listGroupProps = (ListGroupProps) props;

        guideListView = new GuideListView(context, props, layout_list_item);
        guideListView.setBackground(getResources().getDrawable(AppResources.drawable
                .guide_outline_list_background));
        guideListView.setPadding(5, 5, 5, 5);

        if (listGroupProps.getHeader() != null) {
            TextView textView = new TextView(new ContextThemeWrapper(context,
                    AppResources.style.GuideListHeaderDefault_GuideListHeader));
            textView.setText(listGroupProps.getHeader());
            // Passing false makes the header non-selectable. It occupies position 0, so item
            // positions shift by one; GuideListView and the selectable subclass subtract or add
            // that offset.
            guideListView.addHeaderView(textView, null, false);
        }
        addView(guideListView);
        setTag(AppResources.ViewIds.STYLE_LOADED, Boolean.TRUE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void setContainerLayoutParams() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        setLayoutParams(params);
    }
}
