package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.store.nodestore.controls.InputProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.utils.Enabled;

/**
 * Text input component, subclass of AppCompatEditText. This also a part of engine UI rendering.
 * Note: Any component for UI rendering should hold reference of {@link PropsBase}.
 */

public class GuideEditText extends AppCompatEditText implements View.OnFocusChangeListener, EnableStateHandler.OnEnabledStateListener {

    private boolean isDateActionType;
    InputProps inputProps;
    Enabled enabled;
    private String id;
    //Input Type for Date. Declared to avoid duplicate date formation
    private volatile char[] date;
    private int inputType;
    private boolean needTextChangeEvent;
    private OnEditTextChange onEditTextChange;
    private int firstDateValueCheck = 31;   //To hold the value to check the day input
    // (Default value may be checked for dd/mm/yyyy
    private int secondDateValueCheck = 12;  //To hold the value to check the month input
    // (Default value may be checked for dd/mm/yyyy


    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //no-op
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            Log.i("@@@ %i", s + " " + start + " " + before + " " + count);

            if (isDateActionType) {
                processDate(s, start, count);
            }
        }

        public void processDate(CharSequence s, int start, int count) {
            // Only single-character inserts are checked, and only characters at positions 0 to 9;
            // pasted text and anything past the tenth character are not tracked in the array.
            if (start < 10) {                                //Date action types accepts max 10 chars
                if (count == 1) {
                    char c = s.charAt(start);
                    if (!Character.isDigit(c) && c != '/') {
                        return;
                    }
                    date[start] = c;

                    if (date[0] == '/') {                    //If day starts with slash set null
                        date[start] = '\0';
                    }
                    if (date[1] == '/') {                    //If day ends with slash
                        // A lone day digit before a slash gets a leading zero: "5/" becomes "05/",
                        // and "0/" becomes "01/" so the day is never zero.
                        date[1] = date[0] == '0' ? '1' : date[0];//Check for leading zero (dd/)
                        date[0] = '0';
                        date[2] = '/';
                    }
                    if (Character.isDigit(date[0]) && Character.isDigit(date[1])) {//Check day when existence
                        int i = Integer.valueOf("" + date[0] + date[1]);
                        //If input is zero or greater than the first field limit, reset it to 01
                        if (i == 0 || i > firstDateValueCheck) {
                            date[0] = '0';
                            date[1] = '1';
                        }
                        date[2] = '/';
                    }

                    if (date[3] == '/') { //If month starts with slash
                        date[start] = '\0';
                    }
                    if (date[4] == '/') { //If month ends with slash
                        // Same padding for the second field: "3/" at position 4 becomes "03/".
                        date[4] = date[3] == '0' ? '1' : date[3];//Check for leading zero (dd/ , m/)
                        date[3] = '0';
                        date[5] = '/';
                    }
                    if (Character.isDigit(date[3]) && Character.isDigit(date[4])) {//Check month when existence
                        int i = Integer.valueOf("" + date[3] + date[4]);
                        //If input is zero or greater than the second field limit, reset it to 01
                        if (i == 0 || i > secondDateValueCheck) {
                            date[3] = '0';
                            date[4] = '1';
                        }
                        date[5] = '/';
                    }


                    // After the second separator only digits are kept; a slash in the year part
                    // clears its slot.
                    if (start >= 6 && s.charAt(start) == '/') {  //If seventh input is a slash set null
                        date[start] = '\0';
                    }
                }
                if (count == 0) {
                    //If current index hasn't a slash then set null (Backspace action)
                    if (date[start] != '/') {
                        date[start] = '\0';
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


            if (onEditTextChange != null) {
                onEditTextChange.onChange();
            }

            if (isDateActionType) {
                // The watcher is removed while the text is rewritten from the array, so the
                // replace does not call it again and loop.
                removeTextChangedListener(this);
                s.replace(0, s.length(), dateArrayToString());
                addTextChangedListener(this);
            }

            // The text is stored after any date rewrite, so the props hold the formatted value.
            inputProps.setText(s.toString());

            // fire the event on every text change when configured
            if (needTextChangeEvent)
                GlobalBus.fireEvent(inputProps.getEvent(), inputProps.getEngine());
        }
    };

    public GuideEditText(Context context, PropsBase props) {
        this(context, null, props);
    }

    public GuideEditText(Context context, AttributeSet attributeSet, PropsBase props) {
        this(context, attributeSet, 0, props);

    }

    public GuideEditText(Context context, AttributeSet attributeSet, int defStyleAttr,
            PropsBase props) {
        // The defStyleAttr argument is ignored; the style attribute GuideEditStyle is always used.
        super(context, attributeSet, AppResources.attr.GuideEditStyle);
        this.inputProps = (InputProps) props;
        this.id = props.getId();

        setFocusableInTouchMode(true);
        setFocusable(true);
        //Set Type
        setType(inputProps.getActionType());

        setOnFocusChangeListener(this);
        if (inputProps.getText() != null) {
            setText(inputProps.getText());
        }
        setHint(inputProps.getPlaceHolder());
        if (inputProps.isForceDisable()) {
            setEnabledState(false);
        } else {
            enabled = inputProps.getEnabled();
            if (enabled != null) {
                setEnabledState(checkEnabledCondition(enabled.getGuard()));
                // The guard is checked again each time its trigger fires. Without an Enabled rule
                // the view is registered only for the submit event.
                props.getEngine().getEnableStateHandler().setOnEnabledStateListener(enabled.getTrigger
                        (), this);
            } else {
                props.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
            }
        }

        // Must run before the watcher is added and after the initial setText, so the initial text
        // is not passed through the date logic while the array is still null.
        setIndexForDateFormatOnDataActionType(inputProps.getActionType(),inputProps.getDateFormat());
        addTextChangedListener(textWatcher);

        // An event with no "when" counts as a text-changed event. If getEvent() is not null,
        // getWhen() is checked for null before equals is called.
        needTextChangeEvent = ((inputProps.getEvent() != null) && (inputProps.getEvent().getWhen()
                == null)) ||
                (inputProps.getEvent() != null && inputProps.getEvent().getWhen().equals(GlobalBus.TYPE.ON_TEXT_CHANGED));

        // This replaces the listener set above, so it passes each change on to onFocusChange in
        // this class, which fires focus-out and hides the keyboard.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                GuideEditText.this.onFocusChange(v, hasFocus);
                //Waiting for 10 milliseconds for Focus change
                if (hasFocus) {
                    // The focus request is retried after 10 ms in case focus moved away right
                    // after it was gained.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //And if it's still not focussed, do it!
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                        }
                    }, 10);
                }
            }
        });
    }

    private void setType(String type) {
        switch (type != null ? type : "") {
            case "number":
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case "email":
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case "phone":
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case "date":
                inputType = InputType.TYPE_CLASS_DATETIME;
                break;
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
        }
        setInputType(inputType);
    }

    private boolean checkEnabledCondition(String guard) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(guard, inputProps.getEngine());
    }

    private void setEnabledState(boolean state) {
        setEnabled(state);
    }

    /**
     * Converts a date-format character array to a string representation
     *
     * @return the representative String
     */
    private String dateArrayToString() {
        String dateString = String.copyValueOf(date).replace("\0", "");
        // A trailing "//" is cut to one slash. Empty '\0' slots are dropped from the string.
        if (dateString.endsWith("//")){
            return  dateString.subSequence(0, dateString.length()-1).toString();
        }
        return dateString;
    }

    /**
     * Clears formatted date array. For TextWatcher date formatting
     */
    private void clearDateArray() {
        for (int i = 0; i < date.length; i++) {
            date[i] = '\0';
        }
    }

    /**
     * Sets index for date format for TextWatcher date formatting
     *
     * @param actionType type of action
     * @param dateFormat Format of date (to the extent we support it- ie. mm-dd-yyyy, dd/mm/yyyy)
     */
    private void setIndexForDateFormatOnDataActionType(String actionType, String dateFormat) {
        if (actionType != null && actionType.equals("date")) {
            date = new char[10];                        //Supported size of date format like dd/mm/yyyy
            isDateActionType = true;                    //Tells the text watcher this is a date input
            //Month-first formats (mm-dd-yyyy) swap the day and month checks
            if(dateFormat != null && dateFormat.startsWith("m")){
                firstDateValueCheck = 12;
                secondDateValueCheck = 31;
            }
        }
    }

    @Override
    public void onEnabledState() {
        setEnabledState(checkEnabledCondition(enabled.getGuard()));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            GlobalBus.fireEventWhenPresent(inputProps, GlobalBus.TYPE.ON_KEY_ENTER,
                    inputProps.getEngine());
            // Returning false after firing the enter event still lets the key reach other
            // handlers.
            return false;

        } else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onFocusChange(View view, boolean focus) {

        if (!focus) {

            GlobalBus.fireEventWhenPresent(inputProps, GlobalBus.TYPE.ON_TEXT_FOCUS_OUT,
                    inputProps.getEngine());

            // hide keyboard when focus is changed
            if (view != null)
                view.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE) {
            String text = inputProps.getText();
            // Hidden inputs are cleared so their value is not submitted; the event fires only if
            // there was text and text-change events are enabled.
            if (text != null && !text.isEmpty()) {
                inputProps.reset();
                setText("");
                if (needTextChangeEvent)
                    GlobalBus.fireInVisible(inputProps.getEvent(), inputProps.getEngine());
            }
        }
    }

    @Override
    public void onForceDisable() {
        setEnabledState(false);
        // The flag is saved in the props, so a view rebuilt from them starts disabled.
        inputProps.setForceDisable(true);
    }

    public void setInlineError(String validationMsg) {
        setError(validationMsg);
    }

    public void removeInlineError() {
        setError(null);
    }

    public void setOnEditTextChange(OnEditTextChange onEditTextChange) {
        this.onEditTextChange = onEditTextChange;
    }

    /**
     * To determine if it is to process as a Date Input type view or not. (This will be true when
     * {@link #setIndexForDateFormatOnDataActionType} sets it.)
     */
    public void shouldFormatDate(boolean shouldFormatDate) {
        this.isDateActionType = shouldFormatDate;
    }

    public interface OnEditTextChange {
        void onChange();
    }

}
