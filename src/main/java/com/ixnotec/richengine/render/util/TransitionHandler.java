package com.ixnotec.richengine.render.util;

import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.event.GuideCancelEvent;
import com.ixnotec.richengine.event.GuideEndEvent;
import com.ixnotec.richengine.event.GuideEvent;
import com.ixnotec.richengine.event.GuideResetEvent;
import com.ixnotec.richengine.store.Interface.Store;

/**
 * Subclasses own the transition store and the event handling. The engine reference is null until
 * setEngine is called.
 */
public abstract class TransitionHandler {
    /**
     * This object holds a reference to the Rendering Engine.
     */
    private RenderingEngine renderingEngine;

    public RenderingEngine getRenderingEngine() {
        return renderingEngine;
    }

    public void setEngine(RenderingEngine renderingEngine) {
        this.renderingEngine = renderingEngine;
    }

    /**
     * This method returns the associated transition store.
     */
    public abstract Store getTransitionStore();

    /**
     * This listener fires when the view changes on the UI.
     */
    public interface OnViewChangeListener {
        /**
         * Fired when a view transition occurs.
         */
        void onViewChange(String oldViewId, String newViewId);

        /**
         * Fired when a view change fails.
         */
        void onViewChangeError(String viewId);

        /**
         * Fired when the conversation is ended
         */
        void onEnd();
    }


    /**
     * Fired when a guide event occurs.
     */
    public abstract void onEvent(GuideEvent guideEvent);

    /**
     * Fired when a guide end event occurs.
     */
    public abstract void onEvent(GuideEndEvent guideEndEvent);

    /**
     * Fired when a guide reset event occurs.
     */
    public abstract void onEvent(GuideResetEvent guideResetEvent);

    /**
     * Fired when a guide cancel event occurs.
     */
    public abstract void onEvent(GuideCancelEvent guideCancelEvent);

    /**
     * This method resets the handler.
     */
    public abstract void clear();

    /**
     * Add view change listener.
     */
    public abstract void setOnViewChangeListener(OnViewChangeListener onViewChangeListener);
}
