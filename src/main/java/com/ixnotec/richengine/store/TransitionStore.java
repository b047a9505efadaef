package com.ixnotec.richengine.store;

import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.store.Interface.Store;

import java.util.HashMap;

/**
 * Transitions keyed by the name of the event that triggers them; the engine argument is ignored.
 */
public class TransitionStore implements Store {

    private HashMap<String, Object> transitions = new HashMap<>();

    /**
     * Package-private, so instances come from StoreFactory.
     */
    TransitionStore() {
    }

    @Override
    public void addToStore(String trigger, Object transition, RenderingEngine engine) {
        // One transition per trigger; adding the same trigger again replaces the earlier one.
        transitions.put(trigger, transition);
    }

    @Override
    public void clearValues() {
        transitions.clear();
    }

    @Override
    public Object getFromStore(String trigger) {
        // Returns null for a trigger with nothing stored.
        return transitions.get(trigger);
    }
}
