/*
 * Turns an incoming chat message that carries a JSON "messageData" property into a rich widget,
 * writing the results back onto the RichMediaMessageBuilder as a state string and a rich media
 * message. process drops payloads that are absent, unparsable, or JSON objects holding a
 * "webRTCEvent" or "command" key. For the rest, it asks GuideManager to load the guide
 * configuration asynchronously into a fresh RenderingEngine. On success, the message is either
 * built as a widget, reduced to its plain text, or given no display. Building sets the lock view
 * and fires interaction callbacks, then hands a WidgetData to the handler for the engine's widget
 * view: bubble, inline or popup. Inline picks its bubble type from a map keyed by widget type,
 * with an avatar-speech variant.
 */
package com.ixnotec.chat.components;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.components.messages.RichMediaMessageBuilder;
import com.ixnotec.chat.components.messages.RichMediaMessageListener;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chatui.bubble.BubbleType;
import com.ixnotec.guide.GuideManager;
import com.ixnotec.guide.NuanceTransitionHandler;
import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.store.WidgetData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class RichMediaMessageProcessor {
    /**
     * Widget type key for receipts in the inline map; the only key that is public.
     */
    public static final String RECEIPT = "receipt";
    private static final String QUICK_REPLY = "quickreply";
    private static final String CARD = "card";
    private static final String FORM = "form";
    private static final String BUBBLE = "bubble";
    private static final String INLINE = "inline";
    private static final String POPUP = "popup";
    private final Context context;

    /**
     * Keys are lowercase widget types; each function maps the showAvatar flag to a bubble type.
     */
    private Map<String, Function<Boolean, BubbleType>> inlineWidgetStore = new HashMap<>();
    /**
     * Keys are lowercase widget views, matched against getWidgetView.
     */
    private Map<String, TriConsumer<RichMediaMessageBuilder, RenderingEngine, WidgetData>> widgetDataStore = new HashMap<>();

    public RichMediaMessageProcessor(Context context) {
        this.context = context;
        initInlineWidgetStore();
        initWidgetDataStore();
    }

    /**
     * The state is set to DISPLAY_RICH_MEDIA first so the view handlers can overwrite it: inline
     * may raise it to DISPLAY_MESSAGE_TEXT_AND_RICH_MEDIA, and popup drops it to DISPLAY_NONE. The
     * additional-text flag is set before processWidgetData, whose inline path reads
     * gotAdditionalRichText.
     */
    private void buildRichMediaMessage(RichMediaMessageBuilder message, RichMediaMessageListener listener, RenderingEngine rEngine) {
        updateStateOfRichMediaMessage("DISPLAY_RICH_MEDIA", message);
        updateHistoricLockViewProperty(message, rEngine);
        shouldInteract(message, listener, rEngine);
        updateMessageForAdditionalRichText(message, rEngine);
        WidgetData widgetData = getWidgetData(message, rEngine);
        processWidgetData(widgetData, message, rEngine);
    }

    /**
     * Copies the auto flag, text, timestamp and name from the incoming message into a new Message
     * of the chosen bubble type.
     */
    private Message getMessage(BubbleType bubbleType, RichMediaMessageBuilder message, WidgetData widgetData) {
        Message bubbleMessage = new Message(bubbleType,
                message.getMessage().getAuto(),
                message.getMessage().getMessageText());
        bubbleMessage.setTimeStamp(message.getMessage().getTimeStamp());
        bubbleMessage.setName(message.getMessage().getName());
        bubbleMessage.setWidgetData(widgetData);
        return bubbleMessage;
    }

    private String getMessageDataProperty(RichMediaMessageBuilder message) {
        // The property is cast to String, so "messageData" is expected to hold the raw JSON text.
        return (String) message.getGetMessageResponse().getProperty("messageData");
    }

    private String getRichMediaData(RichMediaMessageBuilder message) {
        // Returns null when the payload is missing or is a WebRTC event or command.
        return isRichMediaMessage(message) ? getMessageDataProperty(message) : null;
    }

    private WidgetData getWidgetData(RichMediaMessageBuilder message, RenderingEngine rEngine) {
        WidgetData widgetData = new WidgetData();
        widgetData.setInfo(rEngine.getInfo());
        widgetData.setRawData(getRichMediaData(message));
        widgetData.setEngine(rEngine);
        return widgetData;
    }

    private String getWidgetType(RenderingEngine rEngine) {
        // Lowercased, so "QuickReply" matches the "quickreply" key.
        return rEngine.getInfo().getWidgetType().toLowerCase();
    }

    private String getWidgetView(RenderingEngine rEngine) {
        return rEngine.getInfo().getWidgetView().toLowerCase();
    }

    private Boolean hasShowMessageTextAttribute(RichMediaMessageBuilder message, RenderingEngine rEngine) {
        // Applies only to live messages; restored ones use the InRestore variant below.
        return !message.isChatRestore() && rEngine.getInfo().getShowMsgText();
    }

    private boolean hasShowMessageTextAttributeInRestore(RichMediaMessageBuilder message, RenderingEngine rEngine) {
        return message.isChatRestore() && rEngine.getInfo().getShowMsgTextInRestore();
    }

    private void initInlineWidgetStore() {
        // For example, "quickreply" with showAvatar true gives QUICK_WIDGET_INLINE_MESSAGE_SPEECH,
        // and false gives QUICK_WIDGET_INLINE_MESSAGE.
        inlineWidgetStore.put(QUICK_REPLY, showAvatar -> (showAvatar ? BubbleType.QUICK_WIDGET_INLINE_MESSAGE_SPEECH : BubbleType.QUICK_WIDGET_INLINE_MESSAGE));
        inlineWidgetStore.put(CARD, showAvatar -> (showAvatar ? BubbleType.CARD_WIDGET_INLINE_MESSAGE_SPEECH : BubbleType.CARD_WIDGET_INLINE_MESSAGE));
        inlineWidgetStore.put(FORM, showAvatar -> (showAvatar ? BubbleType.FORM_WIDGET_INLINE_MESSAGE_SPEECH : BubbleType.FORM_WIDGET_INLINE_MESSAGE));
        inlineWidgetStore.put(RECEIPT, showAvatar -> (showAvatar ? BubbleType.RECEIPT_WIDGET_INLINE_MESSAGE_SPEECH : BubbleType.RECEIPT_WIDGET_INLINE_MESSAGE));
    }

    private void initWidgetDataStore() {
        widgetDataStore.put(BUBBLE, (message, rEngine, widgetData) -> onBubbleWidgetView(message, rEngine, widgetData));
        widgetDataStore.put(INLINE, (message, rEngine, widgetData) -> onInlineWidgetView(message, rEngine, widgetData));
        widgetDataStore.put(POPUP, (message, rEngine, widgetData) -> onPopupWidgetView(message, rEngine, widgetData));
    }

    /**
     * Function that indicates if the chat is active, i.e. the message is neither restored nor a customer action.
     */
    private boolean isActiveChat(RichMediaMessageBuilder message) {
        return !message.isChatRestore() && !message.isCustomerAction();
    }

    /**
     * Function that indicates if message bubble is agent or virtual agent
     */
    private boolean isAgentOrVirtualAgentMessage(RichMediaMessageBuilder message) {
        return message.getMessage().getType() == BubbleType.AGENT_MESSAGE || message.getMessage().getType() == BubbleType.VIRTUAL_AGENT_MESSAGE;
    }

    /**
     * Function that indicates if the message containts commands data
     */
    private boolean isCommand(String richMediacontent) {
        boolean isCommand = false;
        try {
            JSONObject messageJson = new JSONObject(richMediacontent);
            // org.json's get throws JSONException for a missing key rather than returning null, so
            // a missing key and invalid JSON both land in the catch and yield false.
            if (messageJson.get("command") != null) {
                isCommand = true;
            }
        } catch (JSONException e) {
            isCommand = false;
        }
        return isCommand;
    }

    /**
     * Function that indicates if Rich message content was from History and it needs to be hidden.
     */
    private boolean isHistoricHidden(RichMediaMessageBuilder message, RenderingEngine rEngine) {
        return message.isChatRestore() && message.isAsync() && rEngine.getInfo().isHistoricHidden();
    }

    private boolean isInteractionIsRequired(RenderingEngine rEngine) {
        // The comparison is exact and case-sensitive: only "optional" skips interaction, so
        // "Optional" counts as required.
        return !rEngine.getInfo().getWidgetAction().equals("optional");
    }

    /**
     * Function that indicates if the message is the last restored message before being inserted in the chat.
     */
    private boolean isLastMessage(RichMediaMessageBuilder message) {
        // True only when a response exists and "lastItem" is present and is Boolean true.
        return message.getGetMessageResponse() != null && message.getGetMessageResponse().getProperty("lastItem") != null && (boolean) message.getGetMessageResponse().getProperty("lastItem");
    }

    /**
     * Function that indicates if the message is a restored message that is not the last restored one.
     */
    private boolean isReloading(RichMediaMessageBuilder message) {
        return !isLastMessage(message) && message.isChatRestore();
    }

    private boolean isRichMediaMessage(RichMediaMessageBuilder message) {
        String richMediaContent = getMessageDataProperty(message);
        // The null check comes first, so the JSON checks never parse a null payload.
        return richMediaContent != null && !isWebRtcEvent(richMediaContent) && !isCommand(richMediaContent);
    }

    /**
     * Function that indicates if the message contains a web RTC Event data.
     */
    private boolean isWebRtcEvent(String richMediaContent) {
        boolean isRtcEvent = false;
        try {
            JSONObject messageJson = new JSONObject(richMediaContent);
            // A missing "webRTCEvent" key throws and is caught below, so this is true only when
            // the key exists.
            if (messageJson.get("webRTCEvent") != null) {
                isRtcEvent = true;
            }
        } catch (JSONException e) {
            isRtcEvent = false;
        }
        return isRtcEvent;
    }

    private void onBubbleWidgetView(RichMediaMessageBuilder message, RenderingEngine rEngine, WidgetData widgetData) {
        // The bubble view reuses the original message object instead of creating a new Message.
        rEngine.getInfo().setCustomerAction(message.isCustomerAction());
        message.getMessage().setWidgetData(widgetData);
        updateWidgetRemoveProperty(message, rEngine);
        message.setRichMediaMessage(message.getMessage());
    }

    private void onGuideConfigError(Response error, RichMediaMessageBuilder message, RichMediaMessageListener listener) {
        // On a configuration failure the message falls back to showing its plain text.
        message.setState("DISPLAY_MESSAGE_TEXT");
        listener.onError(error);
    }

    private RichMediaMessageBuilder onGuideConfigSuccess(RichMediaMessageBuilder message, RichMediaMessageListener listener, RenderingEngine rEngine) {
        // The state defaults to DISPLAY_NONE, so it stays DISPLAY_NONE when null is returned
        // because neither display case applies.
        updateStateOfRichMediaMessage("DISPLAY_NONE", message);
        if (shouldDisplay(message, rEngine)) {
            buildRichMediaMessage(message, listener, rEngine);
        } else if (shouldDisplayMessageTextOnChatRestore(message, rEngine)) {
            updateStateOfRichMediaMessage("DISPLAY_MESSAGE_TEXT", message);
        } else {
            return null;
        }
        return message;
    }

    private void onInlineWidgetView(RichMediaMessageBuilder message, RenderingEngine rEngine, WidgetData widgetData) {
        // Widget types without an entry fall back to the OTHER_ types, e.g. showAvatar false gives
        // OTHER_WIDGET_INLINE_MESSAGE.
        Function<Boolean, BubbleType> bubbleTypeFunction = inlineWidgetStore.getOrDefault(getWidgetType(rEngine),
                (showAvatar) -> (showAvatar ? BubbleType.OTHER_WIDGET_INLINE_MESSAGE_SPEECH
                        : BubbleType.OTHER_WIDGET_INLINE_MESSAGE));
        message.setRichMediaMessage(getMessage(bubbleTypeFunction.apply(showAvatarForInline(message)), message, widgetData));
        updateWidgetRemoveProperty(message, rEngine);
        // Runs after the new bubble is set; it may raise the state and hides the timestamp on the
        // original message, whose text then appears beside the widget.
        updateDisplayDefaultMessageProperty(message, rEngine);
    }

    /**
     * Shows a popup fragment built from the payload and action in the popup container; the
     * transcript gets no bubble for it.
     */
    private void onPopupWidgetView(RichMediaMessageBuilder message, RenderingEngine rEngine, WidgetData widgetData) {
        Bundle arguments = new Bundle();
        arguments.putString("com.ixnotec.chat.components.RichViewFragment.GUIDE_VIEW_PAYLOAD", widgetData.getRawData());
        arguments.putString("com.ixnotec.chat.components.RichViewFragment.WIDGET_ACTION", widgetData.getInfo().getWidgetAction());
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(AppResources.id.guide_popup_container,
                RichViewFragment.newInstance(arguments), "com.ixnotec.chat.components.RichViewFragment").commit();
        // DISPLAY_NONE keeps the message text out of the transcript while the popup is shown.
        updateStateOfRichMediaMessage("DISPLAY_NONE", message);
    }

    private void processWidgetData(WidgetData widgetData, RichMediaMessageBuilder message, RenderingEngine rEngine) {
        // Dispatches on the lowercase widget view to the bubble, inline or popup handler.
        widgetDataStore.get(getWidgetView(rEngine)).process(message, rEngine, widgetData);
    }

    private boolean shouldDisplay(RichMediaMessageBuilder message, RenderingEngine rEngine) {
        // Displayed when the two-argument check passes or the engine allows display on restore,
        // but a historic-hidden widget is never displayed.
        return (shouldDisplay(message) || rEngine.getInfo().getDisplayRestore()) && !isHistoricHidden(message, rEngine);
    }

    private boolean shouldDisplayDefaultMessage(RichMediaMessageBuilder message, RenderingEngine rEngine) {
        // The message text is shown beside the widget only for agent or virtual-agent messages,
        // with the live or restore flag chosen by isChatRestore.
        return (hasShowMessageTextAttribute(message, rEngine)
                || hasShowMessageTextAttributeInRestore(message, rEngine))
                && isAgentOrVirtualAgentMessage(message);
    }

    private boolean shouldDisplayMessageTextOnChatRestore(RichMediaMessageBuilder message, RenderingEngine rEngine) {
        // Fallback for restored messages whose widget is not shown: either text flag is enough to
        // show the plain text.
        return message.isChatRestore() &&
                (rEngine.getInfo().getShowMsgText() || rEngine.getInfo().getShowMsgTextInRestore());
    }

    /**
     * Restored messages and customer actions fire neither callback.
     */
    private boolean shouldInteract(RichMediaMessageBuilder message, RichMediaMessageListener listener, RenderingEngine rEngine) {
        if (isActiveChat(message)) {
            if (isInteractionIsRequired(rEngine)) {
                listener.interactionRequired();
                return true;
            } else {
                listener.interactionNotRequired();
            }
        }
        return false;
    }

    /**
     * Function that indicates whether the rich message should be removed or not.
     */
    private boolean shouldRemoveWidget(RichMediaMessageBuilder message, RenderingEngine rEngine) {
        // Case-insensitive suffix match, so an action such as "Remove" or "auto_REMOVE" qualifies,
        // but only for customer actions.
        return message.isCustomerAction() && rEngine.getInfo().getWidgetAction().toLowerCase().endsWith("remove");
    }

    private boolean showAvatarForInline(RichMediaMessageBuilder message) {
        // Needs both resource flags and no additional rich text; any one failing gives the
        // non-speech bubble type.
        return context.getResources().getBoolean(AppResources.bool.useSpeechChatLine)
                && context.getResources().getBoolean(AppResources.bool.showAvatarForRichWidget)
                && !message.getMessage().gotAdditionalRichText();
    }

    private void updateDisplayDefaultMessageProperty(RichMediaMessageBuilder message, RenderingEngine rEngine) {
        if (shouldDisplayDefaultMessage(message, rEngine)) {
            updateStateOfRichMediaMessage("DISPLAY_MESSAGE_TEXT_AND_RICH_MEDIA", message);
            message.getMessage().showTimeStamp(false);
        }
    }

    private void updateHistoricLockViewProperty(RichMediaMessageBuilder message, RenderingEngine rEngine) {
        if (message.isChatRestore() && message.isAsync() && !message.isCustomerAction()) {
            // Only restored asynchronous messages that are not customer actions take the engine's
            // historic lock-view setting.
            rEngine.getInfo().setLockView(rEngine.getInfo().isHistoricLockView());
        }
    }

    private void updateMessageForAdditionalRichText(RichMediaMessageBuilder message, RenderingEngine rEngine) {
        if (hasShowMessageTextAttribute(message, rEngine)
                || hasShowMessageTextAttributeInRestore(message, rEngine)) {
            message.getMessage().hasAdditionalRichText(true);
        }
    }

    private void updateStateOfRichMediaMessage(String state, RichMediaMessageBuilder message) {
        message.setState(state);
    }

    /**
     * Function that sets message remove
     */
    private void updateWidgetRemoveProperty(RichMediaMessageBuilder message, RenderingEngine rEngine) {
        if (shouldRemoveWidget(message, rEngine)) {
            message.getMessage().setWidgetRemove(true);
        }
    }

    /**
     * Non-rich messages are ignored without any listener callback. Each rich message gets its own
     * RenderingEngine, which the callbacks capture, and isReloading and shouldDisplay are computed
     * now and passed to GuideManager.
     */
    public void process(RichMediaMessageBuilder message, RichMediaMessageListener listener) {
        if (isRichMediaMessage(message)) {
            String richMediaContent = getRichMediaData(message);
            RenderingEngine rEngine = new RenderingEngine(new NuanceTransitionHandler());
            GuideManager.getInstance().getGuideConfigs(rEngine,
                    richMediaContent,
                    response -> onGuideConfigSuccess(message, listener, rEngine),
                    error -> onGuideConfigError(error, message, listener),
                    isReloading(message), shouldDisplay(message));
        }
    }

    /**
     * Function that indicates if the message should be processed or not.
     */
    private boolean shouldDisplay(RichMediaMessageBuilder message) {
        // True for live messages, for the last restored message and for customer actions, so
        // restored messages before the last one are not displayed.
        return !message.isChatRestore() || isLastMessage(message) || message.isCustomerAction();
    }

    @FunctionalInterface
    interface TriConsumer<A, B, C> {
        void process(A a, B b, C c);
    }
}
