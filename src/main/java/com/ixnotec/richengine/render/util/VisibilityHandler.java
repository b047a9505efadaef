package com.ixnotec.richengine.render.util;

import com.ixnotec.richengine.event.GuideEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class handles the visibility of controls registered against a channel (trigger) name.
 */
public class VisibilityHandler implements Serializable {

    HashMap<String, ArrayList<OnVisibilityChangeListener>> listenerHashMap = new HashMap<>();

    public VisibilityHandler() {
    }

    /**
     * This method clears all registered listeners.
     */
    public void clear() {
        listenerHashMap.clear();
    }

    /**
     * This method notifies the listeners registered under the name of the event.
     *
     * @param event the received guide event
     */
    public void onEvent(GuideEvent event) {
        // An event whose name has no registered listeners is ignored.
        ArrayList<OnVisibilityChangeListener> listeners = listenerHashMap.get(event.getName());
        if (listeners != null) {
            // Loops over a copy, so a listener may register further listeners on this channel
            // during the callback without a ConcurrentModificationException.
            for (OnVisibilityChangeListener listener : new ArrayList<>(listeners)) {
                listener.onVisibilityChange();
            }
        }
    }

    /**
     * This method is used to set the listener against a channel
     *
     * @param name the channel name
     * @param listener the listener to register
     */
    public void setOnVisibilityChangeListener(String name, OnVisibilityChangeListener listener) {
        // The first listener on a channel creates its list. Listeners run in registration order,
        // and a duplicate runs twice.
        if (listenerHashMap.get(name) == null) {
            listenerHashMap.put(name, new ArrayList<>());
        }
        listenerHashMap.get(name).add(listener);
    }

    /**
     * This listener fires when the visibility guard of a control has to be checked again.
     */
    public interface OnVisibilityChangeListener {
        void onVisibilityChange();
    }
}
