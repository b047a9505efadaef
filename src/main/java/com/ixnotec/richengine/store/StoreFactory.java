package com.ixnotec.richengine.store;

import com.ixnotec.richengine.store.Interface.Store;

/**
 * Hands out the guide stores. Node, constant and transition stores belong to one guide, so each
 * call makes a new one; the dynamic variable store is shared, as GuideManager.addRuntimeVariable
 * writes the values that every engine reads.
 */
public class StoreFactory {

    public enum Type {NS, DVS, CS, TS}

    /**
     * Created on the first DVS request and returned for every later one, for the life of the
     * process.
     */
    private static DynamicVariableStore dynamicVariableStore;

    /**
     * Synchronized so that two threads cannot each create their own shared store.
     */
    public static synchronized Store getStoreInstanceFromFactory(Type type) {
        switch (type) {
            case NS:
                return new NodeStore();
            case CS:
                return new ConstantStore();
            case TS:
                return new TransitionStore();
            // Only DVS reaches here.
            default:
                if (dynamicVariableStore == null) {
                    dynamicVariableStore = new DynamicVariableStore();
                }
                return dynamicVariableStore;
        }
    }
}
