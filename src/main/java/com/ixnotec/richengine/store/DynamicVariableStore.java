/*
 * Keeps runtime variables in a key-value map where a repeated key replaces the old value, a lookup
 * of a missing key returns null, and clearValues empties the map. Only the store package can
 * construct it.
 */
package com.ixnotec.richengine.store;

import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.store.Interface.Store;

import java.util.HashMap;

public class DynamicVariableStore implements Store {

    private HashMap<String, Object> variables = new HashMap<>();

    DynamicVariableStore() {
    }

    @Override
    public void addToStore(String key, Object value, RenderingEngine engine) {
        variables.put(key, value);
    }

    @Override
    public void clearValues() {
        variables.clear();
    }

    @Override
    public Object getFromStore(String key) {
        return variables.get(key);
    }
}
