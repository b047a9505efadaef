/*
 * Variant spinner for select props whose rows are HTML strings rendered with Html.fromHtml, the
 * header being wrapped in bold tags and placed first. Construction follows the same order as the
 * spannable spinner: adapter, then force-disable or enable-handler registration, then restoring a
 * non-negative stored index, then the selection listener. Selections after the first callback
 * store the header-adjusted index and fire the props' event on GlobalBus; becoming GONE with a
 * non-default selection resets the props and the visible selection and sends fireInVisible.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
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
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.SelectProps;
import com.ixnotec.richengine.store.nodestore.controls.utils.Enabled;

import java.util.ArrayList;

public class GuideSpinnerView2 extends AppCompatSpinner implements AdapterView.OnItemSelectedListener, EnableStateHandler.OnEnabledStateListener {
    private SelectProps properties;
    /**
     * Number of onItemSelected calls since construction or since the last reset; a call only
     * counts as a user choice once this passes 1.
     */
    private int check = 0;
    /**
     * True when a non-empty header row sits at position 0, shifting every stored index by one.
     */
    boolean header;

    public GuideSpinnerView2(Context context, PropsBase props) {
        super(context);

        properties = (SelectProps) props;
        ArrayList<String> items = new ArrayList<>(properties.getItems());
        header = !TextUtils.isEmpty(properties.getHeader());
        if (header) {
            // Inserts into a copy of getItems(), so the props keep their items and each
            // construction shows one header row.
            items.add(0,"<b>" + properties.getHeader() +"</b>");
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,AppResources.layout.guide_spinner_dropdown,items){
            // Dropdown rows recycle convertView from the platform layout, a TextView, and render
            // the row as HTML so the header's bold tags take effect.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater =
                            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                }
                TextView tv = (TextView) convertView;
                tv.setText(Html.fromHtml(items.get(position)));
                return (View) tv;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new closed-state view is inflated on every call and convertView is not used.
                View view = View.inflate(context, AppResources.layout.guide_spinner_dropdown, null);
                ((TextView) view.findViewById(AppResources.ViewIds.lbl_guide_spinner)).setText(Html.fromHtml(items.get(position)));
                return view;
            }

        };
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.setAdapter(dataAdapter);
        Enabled enabled = properties.getEnabled();
        if (properties.isForceDisable()) {
            setEnabledState(false);
        } else {
            if (enabled != null) {
                setEnabledState(checkEnabledCondition(enabled.getGuard()));
                props.getEngine().getEnableStateHandler().setOnEnabledStateListener(enabled.getTrigger(), this);
            } else {
                props.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
            }
            // A negative stored index skips this block, leaving the spinner at its starting
            // position 0, the header when present.
            if (properties.getSelectedIndex() >= 0) {
                int position = properties.getSelectedIndex();
                position = header ? position + 1 : position;
                setSelection(position);
            }
            this.setOnItemSelectedListener(this);
        }
    }

    private boolean checkEnabledCondition(String expression) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(expression, properties.getEngine());
    }

    private void setEnabledState(boolean state) {
        this.setEnabled(state);
    }

    @Override
    public void onEnabledState() {
        setEnabledState(checkEnabledCondition(properties.getEnabled().getGuard()));
    }

    @Override
    public void onForceDisable() {
        setEnabledState(false);
        properties.setForceDisable(true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        check++;
        if (check > 1) {
            // With a header, position 3 becomes index 2 and position 0, the header itself, becomes
            // -1.
            properties.setSelectedIndex(header ? position - 1 : position);
            if (properties.getEvent() != null) {
                GlobalBus.fireEvent(properties.getEvent(), properties.getEngine());
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE) {
            if (properties.getSelectedIndex() != properties.getDefaultSelected()) {
                // The props and the visible selection go back to the default, so the item shown
                // before can be picked again; the spinner reports the new position once on its own,
                // and that call is skipped like the first. The same event then goes to the
                // visibility and enable handlers so they can react to the cleared value.
                properties.reset();
                int position = properties.getSelectedIndex();
                // Negative index selects position 0; otherwise index 1 maps to position 2 with a
                // header and to 1 without.
                position = position < 0 ? 0 : header ? position + 1 : position;
                // When the spinner already shows the target position no callback follows, so the
                // counter is left alone and the next real user choice is still stored.
                if (position != getSelectedItemPosition()) {
                    check = 0;
                    setSelection(position);
                }
                if (properties.getEvent() != null) {
                    GlobalBus.fireInVisible(properties.getEvent(), properties.getEngine());
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
