package com.ixnotec.richengine.render.util;

import com.ixnotec.richengine.event.CustomActionEvent;
import com.ixnotec.richengine.event.GuideEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class handles the enable state of controls registered against a channel name.
 */
public class EnableStateHandler implements Serializable {

    private static volatile EnableStateHandler nInstance;

    HashMap<String, ArrayList<OnEnabledStateListener>> listenerHashMap = new HashMap<>();
    ArrayList<OnEnabledStateListener> controlList = new ArrayList<>();

    public EnableStateHandler() {
    }

    /**
     * This method clears all registered listeners.
     */
    public void clear() {
        listenerHashMap.clear();
        controlList.clear();
    }

    /**
     * This method notifies the listeners registered under the name of the event.
     *
     * @param event the received guide event
     */
    public void onEvent(GuideEvent event) {
        // Only the first key equal to the event name is notified; the break stops the scan after
        // that match. An event with no matching key notifies nobody.
        for (Map.Entry<String, ArrayList<OnEnabledStateListener>> entry : listenerHashMap.entrySet()) {
            if (entry.getKey().equals(event.getName())) {
                for (OnEnabledStateListener onEnabledStateListener : entry.getValue()) {
                    onEnabledStateListener.onEnabledState();
                }
                break;
            }
        }
    }

    /**
     * This method is used to set the listener against a channel
     *
     * @param name the channel name
     * @param onSubmitEvents the listener to register
     */
    public void setOnEnabledStateListener(String name, OnEnabledStateListener onSubmitEvents) {
        // The list for a channel is created on first registration, so later listeners on the same
        // name append to it.
        if (listenerHashMap.get(name) == null) {
            listenerHashMap.put(name, new ArrayList<>());
        }
        listenerHashMap.get(name).add(onSubmitEvents);
        // Every channel listener is also kept in controlList, so a custom action force-disables it
        // along with the submit-only listeners.
        controlList.add(onSubmitEvents);
    }

    /**
     * This method registers a listener that is only disabled on a custom action.
     *
     * @param onSubmitEvents the listener to register
     */
    public void setOnSubmitEvent(OnEnabledStateListener onSubmitEvents) {
        controlList.add(onSubmitEvents);
    }

    /**
     * This method is fired when a custom action occurs.
     * All the controls change state to disabled.
     *
     * @param customActionEvent the received custom action event
     */
    public void onEvent(CustomActionEvent customActionEvent) {
        // Every control is force-disabled before clear() drops all registrations, so the same
        // listeners never fire again after a custom action.
        for (EnableStateHandler.OnEnabledStateListener onSubmitEvent : controlList) {
            onSubmitEvent.onForceDisable();
        }
        clear();
    }

    /**
     * This listener fires when a change state event occurs.
     */
    public interface OnEnabledStateListener {
        void onEnabledState();

        void onForceDisable();
    }
}
