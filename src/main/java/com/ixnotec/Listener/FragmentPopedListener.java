package com.ixnotec.Listener;

/**
 * Told when its fragment is popped off the back stack.
 */
public interface FragmentPopedListener {
    /**
     * Takes no argument, so the listener already knows which fragment it watches.
     */
    void fragmentDetached();
}
