/*
 * A ListView that shows the props' items through an ArrayAdapter, using guide_list_item rows
 * unless a layout is given. It handles its own item clicks: it turns the position into an item
 * index, subtracting one when there is a header, stores it on the props, forwards the click to an
 * optional GuideListItemClick and then fires the props event. onMeasure measures all rows and
 * fixes the layout height to match, so the list shows every row instead of scrolling.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.store.nodestore.controls.ListProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideListView extends ListView implements AdapterView.OnItemClickListener {
    public static final String TAG = GuideListView.class.getSimpleName();
    private String[] items;
    private ListProps props;
    private GuideListItemClick guideListItemClick;

    public GuideListView(Context context, PropsBase props) {
        this(context, props, -1);
    }

    public GuideListView(Context context, PropsBase props, int layoutId) {
        super(context);
        this.props = (ListProps) props;

        // -1 marks the default row layout.
        if (layoutId == -1) {
            layoutId = AppResources.layout.guide_list_item;
        }
        // toArray copies the items into a new array, so later changes to the props' list are not
        // shown.
        ListAdapter listAdapter = new ArrayAdapter<>(context, layoutId, this.props.getItems().toArray(new String[0]));
        setAdapter(listAdapter);
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // With a header, position 3 is stored as index 2; without one, positions and indices
        // match.
        if (props.getHeader() != null) {
            props.setSelectedIndex(position - 1);
        } else {
            props.setSelectedIndex(position);
        }

        // The index is stored before the listener and the event run, so both read the new
        // selection.
        if (guideListItemClick != null) {
            guideListItemClick.click(parent, view, position, id);
        }

        if (props.getEvent() != null) {
            GlobalBus.fireEvent(props.getEvent(), props.getEngine());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Use large dummy height for onMeasure
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

        // Set the actual layout height to the measured value
        getLayoutParams().height = getMeasuredHeight();
    }

    public void setGuideListItemClick(GuideListItemClick guideListItemClick) {
        this.guideListItemClick = guideListItemClick;
    }

    public interface GuideListItemClick {
        void click(AdapterView<?> parent, View view, int position, long id);
    }
}
