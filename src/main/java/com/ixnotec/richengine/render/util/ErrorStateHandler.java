package com.ixnotec.richengine.render.util;

import com.ixnotec.richengine.event.ErrorEvent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class hands validation errors to the registered controls; the control whose id matches
 * shows the error.
 */
public class ErrorStateHandler implements Serializable {

    /**
     * Kept in registration order, so earlier listeners get the first offer.
     */
    ArrayList<OnErrorStateListener> listeners = new ArrayList<>();

    public ErrorStateHandler() {
    }

    /**
     * This method clears all registered listeners.
     */
    public void clear() {
        listeners.clear();
    }

    /**
     * This method offers the error to each listener until one takes it.
     *
     * @param event the received error event
     */
    public void onEvent(ErrorEvent event) {
        for (OnErrorStateListener listener : listeners) {
            // Stops at the first listener that takes the error. An error whose id no listener
            // claims is dropped without notice.
            if (listener.onErrorState(event.getControlID(), event.getErrorText())) {
                break;
            }
        }
    }

    /**
     * Adds rather than replaces; the same listener registered twice is offered the error twice.
     */
    public void setOnErrorStateListener(OnErrorStateListener listener) {
        listeners.add(listener);
    }

    /**
     * This listener fires when a control's error state changes.
     */
    public interface OnErrorStateListener {
        /**
         * @return true if the control with this id took the error
         */
        boolean onErrorState(String controlId, String errorMsg);
    }
}
