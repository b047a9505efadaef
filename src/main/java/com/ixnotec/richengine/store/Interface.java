package com.ixnotec.richengine.store;

import com.ixnotec.richengine.RenderingEngine;

/**
 * The store types that StoreFactory hands out.
 */
public class Interface {

    /**
     * A name-keyed store of guide data.
     */
    public interface Store {
        /**
         * The engine is passed to every store; TransitionStore ignores it.
         */
        void addToStore(String key, Object value, RenderingEngine engine);

        void clearValues();

        Object getFromStore(String key);
    }
}
