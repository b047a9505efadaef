/*
 * Adds single-row highlighting to the list group. A click removes the highlight from the previous
 * row and highlights the tapped one, which is tracked in previousSelectedView. An initial selected
 * index is applied 100 ms after construction. Force-disabling, either at construction or through
 * onForceDisable, removes click handling and dims the selected row; a list that is not disabled
 * registers for submit events instead. When the view goes GONE, a selection that differs from the
 * default is reset and the props event is fired.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.store.nodestore.controls.ListSelectableGroupProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideListSelectableGroupView extends GuideListGroupView implements EnableStateHandler
        .OnEnabledStateListener, GuideListView.GuideListItemClick, VisibilityHandler.OnVisibilityChangeListener {

    private final ListSelectableGroupProps listSelectableGroupProps;
    /**
     * The currently highlighted row, or null when none is highlighted.
     */
    private View previousSelectedView;

    public GuideListSelectableGroupView(Context context, PropsBase props) {
        super(context, props);

        guideListView.setGuideListItemClick(this);
        listSelectableGroupProps = (ListSelectableGroupProps) props;

        boolean fDisable = listSelectableGroupProps.isForceDisable();
        if (listSelectableGroupProps.getSelectedIndex() >= 0) {
            // Posts to the Handler of the constructing thread's looper. Rows are only children of
            // the list once it has been laid out, so the lookup is delayed. With a header, props
            // index 2 becomes list position 3; if the row is still missing, nothing is
            // highlighted.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int selectedIndex = listSelectableGroupProps.getSelectedIndex();
                    if (listSelectableGroupProps.getHeader() != null) {
                        selectedIndex++;
                    }
                    guideListView.setSelection(selectedIndex);
                    // the list is measured at full height, so every row is a child of the list
                    View ecr = guideListView.getChildAt(selectedIndex);
                    if (ecr != null) {
                        selectRow(ecr);
                        if (fDisable) {
                            // selectRow just set previousSelectedView, so the row that was
                            // restored is the one dimmed.
                            previousSelectedView.setAlpha(0.5f);
                        }
                    }
                }
            }, 100L);
        }

        // A force-disabled list drops its click handling, so rows cannot be reselected, and it
        // does not subscribe to submit events.
        if (fDisable) {
            guideListView.setGuideListItemClick(null);
            guideListView.setOnItemClickListener(null);
        } else {
            props.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
        }

        if (listSelectableGroupProps.getVisible() != null) {
            listSelectableGroupProps.getEngine().getVisibilityHandler().setOnVisibilityChangeListener
                    (listSelectableGroupProps.getVisible().getTrigger(), this);
        }

    }

    @Override
    public void click(AdapterView<?> parent, View view, int pos, long id) {
        // Only one row is highlighted at a time. selectRow and unSelectRow cast each row to
        // TextView, so the row layout's root must be a TextView.
        if (previousSelectedView != null) {
            unSelectRow();
        }

        selectRow(view);
    }

    @Override
    public void onEnabledState() {
    }

    @Override
    public void onForceDisable() {
        // Removing the item click listener also stops GuideListView.onItemClick, so after this the
        // props' selected index no longer changes and the list fires no events.
        listSelectableGroupProps.setForceDisable(true);
        if (previousSelectedView != null) {
            previousSelectedView.setAlpha(0.5f);
        }

        guideListView.setGuideListItemClick(null);
        guideListView.setOnItemClickListener(null);
    }

    @Override
    public void onVisibilityChange() {
        // Removes only the highlight; this view's visibility and the props are left unchanged.
        unSelectRow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE) {
            // Resets only when the selection differs from the default. The event is fired after
            // reset, so listeners on the bus see the restored selection.
            if (listSelectableGroupProps.getSelectedIndex() != listSelectableGroupProps.getDefaultSelected()) {
                listSelectableGroupProps.reset();
                if (listSelectableGroupProps.getEvent() != null) {
                    GlobalBus.fireEvent(listSelectableGroupProps.getEvent(),
                            listSelectableGroupProps.getEngine());
                }
            }
        }
    }

    void selectRow(View view) {
        view.setBackgroundResource(AppResources.color.guidelistitemSelectedBackground);
        ((TextView) view).setTextColor(getResources().getColor(AppResources.color
                .guidelistitemSelectedTextColor));
        previousSelectedView = view;
    }

    void unSelectRow() {
        if (previousSelectedView != null) {
            previousSelectedView.setBackgroundResource(AppResources.color.guidelistitemBackground);
            ((TextView) previousSelectedView).setTextColor(getResources()
                    .getColor(AppResources.color.guidelistitemTextColor));
            previousSelectedView = null;
        }
    }

}
