/*
 * Holds named constants in a map where a later put on the same key overwrites the earlier value,
 * and lookups of absent keys return null. The package-private constructor limits creation to the
 * store package.
 */
package com.ixnotec.richengine.store;

import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.store.Interface.Store;

import java.util.HashMap;

public class ConstantStore implements Store {

    private HashMap<String, Object> constants = new HashMap<>();

    ConstantStore() {
    }

    @Override
    public void addToStore(String key, Object value, RenderingEngine engine) {
        constants.put(key, value);
    }

    @Override
    public void clearValues() {
        constants.clear();
    }

    @Override
    public Object getFromStore(String key) {
        return constants.get(key);
    }

    public boolean hasConstant(String key) {
        return constants != null && constants.containsKey(key);
    }
}
