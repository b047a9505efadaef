package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of quick-reply buttons: one per text, with optional titles, icons and values by index.
 * The picked button's value (or text) is the answer.
 */
public class QuickReplyButtonProps extends ImageButtonProps {
    private final List<String> buttonTexts = new ArrayList<>();
    private List<ButtonIcon> icons;
    private ArrayList<String> titles;
    private ArrayList<String> values;
    private String value;
    private int selectedIndex = -1;

    public List<String> getButtonTexts() {
        return buttonTexts;
    }

    /**
     * Appends rather than replaces: each call adds one more button, so the same text sent twice
     * gives two buttons.
     */
    public void setButtonText(String text) {
        buttonTexts.add(text);
    }

    public List<ButtonIcon> getIcons() {
        return icons;
    }

    /**
     * An array of icon objects (name, position, align), one per button.
     */
    public void setIcons(JsonReader reader) {
        // Any earlier icons are replaced. On an IOException the icons read so far are kept and the
        // error is only logged, so a broken array gives fewer icons, not a failure.
        icons = new ArrayList<>();
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                ButtonIcon icon = new ButtonIcon();
                reader.beginObject();
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case ButtonIcon.NAME:
                            icon.setIcon(reader.nextString());
                            break;
                        case ButtonIcon.POSITION:
                            icon.setPosition(reader.nextString());
                            break;
                        case ButtonIcon.ALIGN:
                            icon.setAlignment(reader.nextString());
                            break;
                        default:
                            // Unknown keys are skipped so that the reader lands on the next name.
                            reader.skipValue();
                    }
                }
                reader.endObject();
                icons.add(icon);
            }
            reader.endArray();
        } catch (IOException e) {
            Log.e("QuickReplyButtonProps", String.valueOf(e.getMessage()));
        }
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean hasSelectedIndex() {
        return selectedIndex >= 0;
    }

    @Override
    public String getOutputText() {
        // A value set directly wins over any pick, even when nothing is picked. After it comes
        // values[index], then the button's text. For example, index 1 with values ["a"] falls back
        // to buttonTexts[1].
        if (value != null) {
            return value;
        }
        if (selectedIndex < 0) {
            return null;
        }
        if (values != null && selectedIndex < values.size()) {
            return values.get(selectedIndex);
        }
        return selectedIndex < buttonTexts.size() ? buttonTexts.get(selectedIndex) : null;
    }

    @Override
    public void reset() {
        // Only the pick is cleared. A value set through setValue stays, so getOutputText still
        // returns it after a reset.
        super.reset();
        selectedIndex = -1;
    }

    /**
     * A reply that a "#name" text points at: the guide constant of that name holds its text, value
     * and icon as JSON; without such a constant the name itself is the text.
     */
    public static class QuickReplyButtonSnapshot {
        private String text;
        private String value;
        private Icon buttonIcon;

        public static QuickReplyButtonSnapshot getQuickReplyButtonSnapshot(String reference, QuickReplyButtonProps props) {
            QuickReplyButtonSnapshot snapshot = new QuickReplyButtonSnapshot();
            // The first character is dropped, so "#yes" looks up "yes".
            String name = reference.substring(1);
            snapshot.text = name;
            // Without an engine or a constant store, the name is both the text and the value.
            Object stored = props.getEngine() != null && props.getEngine().getConstantStore() != null
                    ? props.getEngine().getConstantStore().getFromStore(name) : null;
            if (stored != null) {
                try {
                    // The stored object is read through its string form. A constant that is not
                    // JSON becomes the text itself, and the value then follows it.
                    JSONObject json = new JSONObject(String.valueOf(stored));
                    snapshot.text = json.optString("text", name);
                    // The value defaults to the text just read, not to the name.
                    snapshot.value = json.optString("value", snapshot.text);
                    JSONObject icon = json.optJSONObject("icon");
                    if (icon != null) {
                        snapshot.buttonIcon = new Icon();
                        snapshot.buttonIcon.setName(icon.optString(ButtonIcon.NAME));
                        // The position defaults to "left"; the alignment stays null when absent.
                        snapshot.buttonIcon.setPosition(icon.optString(ButtonIcon.POSITION, "left"));
                        snapshot.buttonIcon.setAlignment(icon.optString(ButtonIcon.ALIGN, null));
                    }
                } catch (JSONException e) {
                    snapshot.text = String.valueOf(stored);
                }
            }
            // The value can only still be null here when nothing was stored or the JSON could not
            // be read.
            if (snapshot.value == null) {
                snapshot.value = snapshot.text;
            }
            return snapshot;
        }

        public String getText() {
            return text;
        }

        public String getValue() {
            return value;
        }

        public Icon getButtonIcon() {
            return buttonIcon;
        }
    }
}
