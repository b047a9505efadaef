/*
 * Routes guide, custom action, error and chat events either straight to the rendering engine's
 * handlers or onto a shared EventBus. Guide events go to the visibility, enable state and
 * transition handlers in that fixed order, while custom action and chat events are posted on the
 * bus for its subscribers. The bus is fetched once from EventBus.getDefault and cached in a static
 * field.
 */
package com.ixnotec.richengine.event;

import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

import org.greenrobot.eventbus.EventBus;

public class GlobalBus {


    private static EventBus sBus;

    /**
     * Each constant's string is the trigger name compared with an event's when value; for example
     * ON_CLICK matches only an event whose when is exactly "onClick".
     */
    public enum TYPE {
        ON_ITEM_CHECKED("onItemChecked"),
        ON_KEY_ENTER("onEnterKeyPressed"),
        ON_OPTION_CHANGED("onOptionChanged"),
        ON_ITEM_SELECTED("onItemSelected"),
        ON_TEXT_FOCUS_OUT("onFocusOut"),
        ON_CLICK("onClick"),
        ON_TEXT_CHANGED("onTextChange"),
        ON_ITEM_CLICKED("onItemClicked");

        String type;

        private TYPE(String combo) {
            type = combo;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    public static EventBus getBus() {
        if (sBus == null) {
            sBus = EventBus.getDefault();
        }
        return sBus;
    }

    /**
     * The props argument is not read; a new end event goes to the transition handler only.
     */
    public static void fireEndEvent(PropsBase props, RenderingEngine renderingEngine) {
        GuideEndEvent endEvent = new GuideEndEvent();
        renderingEngine.getTransitionHandler().onEvent(endEvent);
    }

    public static void fireResetEvent(RenderingEngine renderingEngine) {
        GuideResetEvent resetEvent = new GuideResetEvent();
        resetEvent.setName("resetForm");
        renderingEngine.getTransitionHandler().onEvent(resetEvent);
    }

    public static void fireCancelEvent(PropsBase props, RenderingEngine renderingEngine) {
        // Does nothing when the props carry no event; otherwise the cancel event copies that
        // event's name and when.
        if (props.getEvent() != null) {
            GuideCancelEvent cancelEvent = new GuideCancelEvent();
            cancelEvent.setName(props.getEvent().getName());
            cancelEvent.setWhen(props.getEvent().getWhen());
            renderingEngine.getTransitionHandler().onEvent(cancelEvent);
        }
    }

    public static void fireEvent(GuideEvent event, RenderingEngine renderingEngine) {
        renderingEngine.getVisibilityHandler().onEvent(event);
        renderingEngine.getEnableStateHandler().onEvent(event);
        renderingEngine.getTransitionHandler().onEvent(event);
    }

    public static void fireEventWhenPresent(PropsBase props, TYPE whenValue, RenderingEngine renderingEngine) {
        // Fires only when the props' event has a when value equal to the trigger's text, compared
        // case-sensitively.
        if (props.getEvent() != null && props.getEvent().getWhen() != null && props.getEvent().getWhen().equals(whenValue.toString()))
            fireEvent(props.getEvent(), renderingEngine);
    }

    public static void fireInVisible(GuideEvent event, RenderingEngine renderingEngine) {
        // Unlike fireEvent, the transition handler is left out here.
        renderingEngine.getVisibilityHandler().onEvent(event);
        renderingEngine.getEnableStateHandler().onEvent(event);
    }

    public static void fireCustomActionEvent(CustomActionEvent event, RenderingEngine engine) {
        // The enable state handler sees the event only when the engine and its info exist and the
        // view is locked. The bus post happens in every case, even with a null engine.
        if (engine != null && engine.getInfo() != null && engine.getInfo().getLockView()) {
            engine.getEnableStateHandler().onEvent(event);
        }
        GlobalBus.getBus().post(event);
    }

    public static void fireErrorEvent(ErrorEvent event, RenderingEngine engine) {
        engine.getErrorStateHandler().onEvent(event);
    }

    public static void fireEngageChatEvent(EngageChatEvent event) {
        GlobalBus.getBus().post(event);
    }
}
