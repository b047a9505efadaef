/*
 * Shows a select control's items in a spinner, optionally with a bold header row at position 0,
 * and writes the user's choice back into the SelectProps as an index that does not count the
 * header. The constructor builds the adapter, then either applies force-disable or registers with
 * the engine's enable-state handler, restores the stored selection, and only after that attaches
 * itself as selection listener. Selections after the first callback update the props and fire the
 * props' event on GlobalBus, and hiding the view resets a non-default selection. The inner adapter
 * keeps one closed-state view so that showErrorIcon can toggle an error icon and border color on
 * the view actually shown.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.SelectProps;
import com.ixnotec.richengine.store.nodestore.controls.utils.Enabled;

import java.util.ArrayList;
import java.util.List;

public class GuideSpinnerView extends AppCompatSpinner implements AdapterView.OnItemSelectedListener, EnableStateHandler.OnEnabledStateListener {
    private final GuideSpinnerAdapter dataAdapter;
    private SelectProps properties;
    /**
     * Counts onItemSelected calls; only calls after the first store a value and fire the event,
     * because the spinner reports its starting position once after the listener is attached, and
     * that report is not a user choice.
     */
    private int check = 0;
    /**
     * True when the props carry a non-empty header; while set, every conversion between adapter
     * position and stored index shifts by one.
     */
    boolean header;

    /**
     * Border color read from the props context at construction and written back by the adapter
     * when the error state is cleared; stays null when the context had no "borderColor".
     */
    private String defaultBorderColor;

    private OnItemClick itemClick;
    public GuideSpinnerView(Context context, PropsBase props) {
        super(context);

        properties = (SelectProps) props;
        List<String> items = properties.getItems();

        // Items are wrapped as spannables so the header row can carry a bold span while the item
        // rows stay plain text in the same list.
        List<SpannableStringBuilder> items2 = new ArrayList<>();
        for (String item: items) {
            items2.add(new SpannableStringBuilder(item));
        }

        header = !TextUtils.isEmpty(properties.getHeader());
        if (header) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(properties.getHeader());
            // The bold span covers the whole header, from 0 to its length; the exclusive-exclusive
            // flag keeps it from spreading to text inserted at either edge.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, properties.getHeader().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Inserting at index 0 moves every item down one: the item stored at index 2 appears
            // at adapter position 3.
            items2.add(0,spannable);
        }

        // Creating adapter for spinner
        dataAdapter = new GuideSpinnerAdapter(context, items2);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.setAdapter(dataAdapter);
        Enabled enabled = properties.getEnabled();
        // A force-disabled spinner is not registered with the enable handler, gets no default
        // selection and no selection listener, so it never writes to the props.
        if (properties.isForceDisable()) {
            setEnabledState(false);
        } else {
            // With an enabled rule, the guard sets the initial state and the trigger registers
            // this view for onEnabledState; without one, the view registers through
            // setOnSubmitEvent instead.
            if (enabled != null) {
                setEnabledState(checkEnabledCondition(enabled.getGuard()));
                props.getEngine().getEnableStateHandler().setOnEnabledStateListener(enabled.getTrigger(), this);
            } else {
                props.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
            }
            // The stored selection is applied before the listener is attached; the callback it
            // causes is still absorbed by the check counter.
            setDefault();
            this.setOnItemSelectedListener(this);
        }
        setBackground(WidgetUtil.getBasicOutlineBackgroundDrawable(context.getResources()));
        // The border color is saved here because setErrorBackground overwrites the same context
        // property and setDefaultBackground needs the earlier value.
        if (properties.getContext().hasProperty("borderColor")) {
            defaultBorderColor = (String) properties.getContext().getProperty("borderColor");
        }
    }

    /**
     * Evaluates a logical expression against this control's engine through the shared
     * EngineManager instance.
     */
    private boolean checkEnabledCondition(String expression) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(expression, properties.getEngine());
    }

    private void setEnabledState(boolean state) {
        this.setEnabled(state);
    }

    @Override
    public void onEnabledState() {
        // Runs when the registered trigger fires; getEnabled() is non-null here because
        // registration only happens in the branch where it is.
        setEnabledState(checkEnabledCondition(properties.getEnabled().getGuard()));
    }

    @Override
    public void onForceDisable() {
        // The flag is stored in the props, so a spinner rebuilt from the same props takes the
        // constructor's disabled branch.
        setEnabledState(false);
        properties.setForceDisable(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The click callback runs on every selection, including the first one that the counter
        // below skips.
        if(itemClick != null) {
            itemClick.onItemClick(view);
        }
        check++;
        if (check > 1) {
            // Adapter position to item index: with a header, position 3 becomes index 2 and the
            // header row at position 0 becomes -1.
            properties.setSelectedIndex(header ? position - 1 : position);
            if (properties.getEvent() != null) {
                GlobalBus.fireEvent(properties.getEvent(), properties.getEngine());
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE resets; INVISIBLE keeps the selection. The reset runs only when the stored
        // index differs from the props' default, then the spinner follows and the event is sent
        // through fireInVisible.
        if (visibility == View.GONE) {
            if (properties.getSelectedIndex() != properties.getDefaultSelected()) {
                properties.reset();
                reset();
                if (properties.getEvent() != null) {
                    GlobalBus.fireInVisible(properties.getEvent(), properties.getEngine());
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void reset() {
        setDefault();
    }

    /**
     * Stored index to adapter position: index 2 with a header selects position 3; a negative index
     * selects position 0, which is the header when there is one, else the first item.
     */
    public void setDefault() {
        if (properties.getSelectedIndex() >= 0) {
            int position = properties.getSelectedIndex();
            position = header ? position + 1 : position;
            setSelection(position);
        } else {
            setSelection(0);
        }
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Has effect only after getView has created the closed-state view.
     */
    public void showErrorIcon(boolean show) {
        dataAdapter.showErrorIcon(show);
    }

    /**
     * Adapter over the spannable rows whose closed-state view is inflated once and cached in view,
     * so the error icon and border methods act on the view the spinner displays.
     */
    private class GuideSpinnerAdapter extends ArrayAdapter {

        private View view;
        private Context context;
        private final List<SpannableStringBuilder> items;

        public GuideSpinnerAdapter(Context context, List<SpannableStringBuilder> objects) {
            super(context, AppResources.layout.guide_spinner_dropdown, objects);
            this.context = context;
            items = objects;
        }

        /**
         * Puts the saved border color back into the props context before re-applying border
         * properties, undoing the value setErrorBackground wrote.
         */
        private void setDefaultBackground() {
            if (defaultBorderColor != null) {
                properties.getContext().setProperty("borderColor", defaultBorderColor);
            }
            WidgetUtil.setBorderProperties(context, view, properties);
            view.invalidate();
        }

        private void setErrorBackground() {
            // Writes a fixed error color into the shared props context and re-applies the border
            // to the cached view.
            properties.getContext().setProperty("borderColor", "#8a0303");
            WidgetUtil.setBorderProperties(context, view, properties);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Dropdown rows recycle convertView and use the platform simple_spinner_dropdown_item
            // layout, whose root is a TextView, so the cast holds.
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            TextView tv = (TextView) convertView;
            tv.setText(items.get(position));
            return (View) tv;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored: one inflated view serves every position and only its label
            // text is replaced.
            if(view == null) {
                view = View.inflate(context, AppResources.layout.guide_spinner_dropdown, null);
            }
            TextView tv = view.findViewById(AppResources.ViewIds.lbl_guide_spinner);
            tv.setText(items.get(position));
            return view;
        }

        public void showErrorIcon(boolean show) {
            // Does nothing before the first getView call, since no view exists yet.
            if (view != null) {
                if (show) {
                    view.findViewById(AppResources.ViewIds.img_guide_spinner_error).setVisibility(View.VISIBLE);
                    setErrorBackground();
                } else {
                    view.findViewById(AppResources.ViewIds.img_guide_spinner_error).setVisibility(View.GONE);
                    setDefaultBackground();
                }
            }
        }
    }

    /**
     * Host callback that receives the row view on every onItemSelected call.
     */
    public interface OnItemClick {
        void onItemClick(View view);
    }
}
