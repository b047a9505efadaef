/*
 * Moves a guide from node to node in response to guide events. It looks up the event's transition
 * in the transition store and acts only when the transition starts at the rendering engine's
 * current node. It then validates that node's visible controls and collects their output text into
 * one answer string. Next it resolves the transition's guards into a target, which may be a node
 * name, a chat-engagement event or a custom action, and dispatches it. The answer is kept in a
 * field between validation and dispatch, and dispatch hands it to the view-change listener. An
 * engagement can first ask for agent availability asynchronously and then route to busy, offline
 * or out-of-hours nodes.
 */
package com.ixnotec.guide;

import android.util.Log;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.AgentStatusAPI;
import com.ixnotec.chat.Responses.AgentStatusResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.richengine.event.CustomActionEvent;
import com.ixnotec.richengine.event.EngageChatEvent;
import com.ixnotec.richengine.event.ErrorEvent;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.event.GuideCancelEvent;
import com.ixnotec.richengine.event.GuideEndEvent;
import com.ixnotec.richengine.event.GuideEvent;
import com.ixnotec.richengine.event.GuideResetEvent;
import com.ixnotec.richengine.jexpp.ValueMapper;
import com.ixnotec.richengine.render.util.TransitionHandler;
import com.ixnotec.richengine.store.StoreFactory;
import com.ixnotec.richengine.store.TransitionStore;
import com.ixnotec.richengine.store.nodestore.Control;
import com.ixnotec.richengine.store.nodestore.Node;
import com.ixnotec.richengine.store.nodestore.controls.BoxProps;
import com.ixnotec.richengine.store.nodestore.controls.CalendarProps;
import com.ixnotec.richengine.store.nodestore.controls.ColumnProps;
import com.ixnotec.richengine.store.nodestore.controls.ColumnSetProps;
import com.ixnotec.richengine.store.nodestore.controls.ItemsProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.RowProps;
import com.ixnotec.richengine.store.nodestore.controls.RowSetProps;
import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;
import com.ixnotec.richengine.store.transitionstore.Guard;
import com.ixnotec.richengine.store.transitionstore.To;
import com.ixnotec.richengine.store.transitionstore.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NuanceTransitionHandler extends TransitionHandler {
    private TransitionStore transitionStore;
    private OnViewChangeListener onViewChangeListener;
    /**
     * Answer text built by validateForm, with a comma after each entry: visible controls whose
     * output texts are "Yes" and "Blue" give "Yes,Blue,". It is passed along with the next view
     * change or engagement and reset to null after dispatch.
     */
    private String validatedAns;

    public NuanceTransitionHandler() {
        super();
        // One transition store, taken from the factory's TS type, serves as the source for every
        // lookup in onEvent and is emptied by clear.
        transitionStore = (TransitionStore) StoreFactory.getStoreInstanceFromFactory(StoreFactory.Type.TS);
    }

    /**
     * Guard conditions are evaluated by the GuideManager singleton against this handler's
     * rendering engine.
     */
    private boolean checkCondition(String condition) {
        return GuideManager.getInstance().checkCondition(condition, getRenderingEngine());
    }

    private void fireEndedEvent(String ansJson, boolean isEndedState, boolean isValidate) {
        getRenderingEngine().setGuideStateEnded(ansJson, isEndedState, isValidate);
    }

    /**
     * The target is stringified so that a node-name target can be compared with the node it came
     * from. A null target skips every branch and only resets the answer.
     */
    private void processEvent(Object to, String from) {
        String type = String.valueOf(to);
        if (to instanceof EngageChatEvent) {
            startEngagement((EngageChatEvent) to, validatedAns, from);
        } else if (to instanceof CustomActionEvent) {
            HashMap<String, String> parsedValues = new HashMap<>();
            CustomActionEvent customActionEvent = (CustomActionEvent) to;
            // parse values
            for (Map.Entry<String, String> entry :
                    customActionEvent.getCustomValues().entrySet()) {
                // The "constants" entry holds a JSON array of objects, and each object's "value"
                // is replaced in place by its mapped value. If parsing fails, the key is left out
                // of the parsed values.
                if (entry.getKey().equals("constants")) {
                    String value = entry.getValue();
                    try {
                        JSONArray items = new JSONArray(value);
                        for (int x =0; x<items.length(); x++){
                            JSONObject jsonObject = (JSONObject) items.get(x);
                            Log.i("@@@ name",jsonObject.getString("name") );
                            Log.i("@@@ value",jsonObject.getString("value") );
                            jsonObject.put("value", ValueMapper.getValue(jsonObject.getString("value"), getRenderingEngine()));
                            Log.i("@@@ new value",jsonObject.getString("value") );
                        }
                        parsedValues.put(entry.getKey(),items.toString());
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    String value = ValueMapper.getValue(entry.getValue(), getRenderingEngine());
                    parsedValues.put(entry.getKey(), value);
                    if (entry.getKey().equals("displayText")) {
                        customActionEvent.setDisplayMessage(value);
                    }
                }
            }
            // Parsed values are attached before the event is fired, so listeners on the bus see
            // the mapped strings. The engine's submit follows the firing.
            customActionEvent.setParsedValues(parsedValues);
            GlobalBus.fireCustomActionEvent(customActionEvent, getRenderingEngine());
            getRenderingEngine().onSubmit();
        } else if (to != null) {
            // staying on the same node keeps the validated answer
            if (type.equals(from)) {
                return;
            }
            // The listener receives the target node name together with the answer collected by the
            // last successful validation.
            if (onViewChangeListener != null) {
                onViewChangeListener.onViewChange(type, validatedAns);
            }
        }
        // Reached after an engagement, a custom action, a null target or a move to another node,
        // so a later transition never reuses this answer.
        validatedAns = null;
    }

    /**
     * A guard result prefers its event, then its custom action, then its plain target.
     */
    private Object processOnTrue(Guard.OnTrue onTrue) {
        return onTrue.getEvent() != null ? onTrue.getEvent() :
                onTrue.getCustom() != null ? onTrue.getCustom() :
                        onTrue.getOnTrue();
    }

    /**
     * Guards are checked in list order. The first true guard that has a single onTrue returns its
     * result. A true guard that has a list of onTrues dispatches each one immediately, and the
     * loop then moves on to the next guard. A false guard that has an onFalse ends the loop, and a
     * false guard without one is skipped. The method returns null when no guard decides, and also
     * when error text is shown.
     */
    private Object processTo(To to, String from) {
        if (to.getGuard() != null) {
            for (Guard guard : to.getGuard()) {
                if (checkCondition(guard.getCondition())) {
                    Guard.OnTrue onTrue = guard.getOnTrue();
                    if (onTrue != null) {
                        return processOnTrue(onTrue);
                    } else if (guard.getOnTrues() != null) {
                        for (Guard.OnTrue multipleOnTrue : guard.getOnTrues()) {
                            processEvent(processOnTrue(multipleOnTrue), from);
                        }
                    }
                } else {
                    if (guard.getOnFalse() != null) {
                        Guard.OnFalse onFalse = guard.getOnFalse();
                        // Error text is shown only when a listener is set. Without a listener the
                        // onFalse target is returned instead.
                        if (onFalse.getErrorText() != null && onViewChangeListener != null) {
                            onViewChangeListener.onViewChangeError(onFalse.getErrorText());
                            return null;
                        }
                        return onFalse.getOnFalse();
                    }
                }
            }
        } else if (to.getCustom() != null) {
            return to.getCustom();
        } else {
            return to.getTo();
        }
        return null;
    }

    /**
     * Datapass values are replaced in place by their mapped values before the event is fired or
     * queued for the availability callback.
     */
    private void startEngagement(final EngageChatEvent event, final String ansJson, final String to) {
        if (event.getDatapass() != null) {
            Map<String, String> datapass = event.getDatapass();
            for (Map.Entry<String, String> dpEntry : datapass.entrySet()) {
                dpEntry.setValue(ValueMapper.getValue(dpEntry.getValue(), getRenderingEngine()));
            }
        }

        HashMap<String, String> eventData = event.getEventData();
        if (eventData != null && eventData.get("agentAttributes") != null) {
            HashMap<String, String> attributes = new HashMap<>();
            // Attributes are written as "key,value" pairs separated by semicolons:
            // "skill,billing;lang,en" gives {skill=billing, lang=en}. Any piece that does not
            // split into exactly two parts is dropped.
            String[] at = eventData.get("agentAttributes").split(";");

            for (int i = 0; i < at.length; i++) {
                String[] attribute = at[i].split(",");
                if (attribute.length == 2) {
                    attributes.put(attribute[0], attribute[1]);
                }
            }
            if (attributes.size() > 0) {
                event.setAgentAttributes(attributes);
            }
        }
        // An availability check runs only when the event asks for one and both the agent group id
        // ("agID") and the business unit id ("buID") are non-empty. Otherwise the engagement is
        // fired and the guide is ended at once.
        if (event.getCheckAgent()) {
            String agentGroupId = eventData.get("agID");
            String businessUnitId = eventData.get("buID");
            if (agentGroupId != null && !agentGroupId.isEmpty() && businessUnitId != null && !businessUnitId.isEmpty()) {
                AgentStatusAPI.AgentAvailabilityBuilder agentAvailabilityBuilder = AgentStatusAPI.builder()
                        .siteID(GuideManager.getInstance().getSiteID())
                        .businessUnitID(businessUnitId)
                        .agentGroupID(agentGroupId);
                if (eventData.get("qt") != null) {
                    // The optional "qt" value is parsed as a double, so "2.5" becomes a threshold
                    // of 2.5.
                    agentAvailabilityBuilder.queueThreshold(Double.valueOf(eventData.get("qt")));
                }
                if (event.getAgentAttributes() != null) {
                    agentAvailabilityBuilder.agentAttributes(event.getAgentAttributes());
                }

                // The outside-hours check runs before the status check. An "online" status fires
                // the engagement and ends the guide. "busy" and "offline" move to the nodes the
                // event names for them. Any other status does nothing.
                agentAvailabilityBuilder.setSuccessListener(new OnSuccessListener<AgentStatusResponse>() {
                    @Override
                    public void onResponse(AgentStatusResponse agentStatusResponse) {
                        // The listener is read when the response arrives, so a clear() between the
                        // request and the response suppresses navigation.
                        OnViewChangeListener changeListener = onViewChangeListener;
                        String status = agentStatusResponse.getStatus();
                        if (!agentStatusResponse.isInHOP()) {
                            if (changeListener != null)
                                changeListener.onViewChange(event.getIsNotHop(), ansJson);
                        } else if (status.equals("online")) {
                            GlobalBus.fireEngageChatEvent(event);
                            fireEndedEvent(ansJson, true, true);
                        } else if (status.equals("busy")) {
                            if (changeListener != null)
                                changeListener.onViewChange(event.getBuzy(), ansJson);
                        } else if (status.equals("offline")) {
                            if (changeListener != null)
                                changeListener.onViewChange(event.getOffline(), ansJson);
                        }
                    }
                });

                // Any error from the availability request is routed to the event's offline node.
                agentAvailabilityBuilder.setErrorListener(new OnErrorListener() {
                    @Override
                    public void onErrorResponse(Response response) {
                        OnViewChangeListener changeListener = onViewChangeListener;
                        if (changeListener != null)
                            changeListener.onViewChange(event.getOffline(), ansJson);
                    }
                });

                // If building or sending the request throws, the exception is only logged and no
                // navigation or engagement follows.
                try {
                    AgentStatusAPI agentStatusAPI = agentAvailabilityBuilder.build();
                    agentStatusAPI.getAgentAvailabilityStatus();
                } catch (Exception e) {
                    Log.d("Nuan Messaging Guide", "Guide Agent availbility: " + e.getMessage());
                }

            } else {
                GlobalBus.fireEngageChatEvent(event);
                fireEndedEvent(ansJson, true, true);
            }
        } else {
            GlobalBus.fireEngageChatEvent(event);
            fireEndedEvent(ansJson, true, true);
        }
    }

    /**
     * A single To is dispatched even when it resolves to null, which still resets the answer. In a
     * list of Tos, null results are skipped and each non-null one is dispatched in order.
     */
    private void transitionView(Transition transition, String to) {
        To mTo = transition.getTo();
        if (mTo != null) {
            Object toNode = processTo(mTo, to);
            processEvent(toNode, to);
        } else if (transition.getTos() != null) {
            for (To multipleTo : transition.getTos()) {
                Object toNode = processTo(multipleTo, to);
                if (toNode != null) {
                    processEvent(toNode, to);
                }
            }
        }
    }

    /**
     * A cancel event passes without validation. Otherwise each control's property is validated,
     * and any explicit failure blocks the transition. The field is overwritten only when every
     * control passes, so a failed attempt leaves the earlier answer in place.
     */
    private boolean validateForm(GuideEvent event, String currentNode) {
        if (event instanceof GuideCancelEvent)
            return true;
        Node node = (Node) getRenderingEngine().getNodeStore().getFromStore(currentNode);
        boolean isValidateValues = true;
        // This local builder shadows the field of the same name. It is copied to the field only
        // after all controls pass.
        StringBuilder validatedAns = new StringBuilder();
        List<Boolean> booleanList = new ArrayList<>();

        for (Control control : node.getControls()) {
            Boolean hasError = validatePropBase(validatedAns, control.getProperty());
            if (hasError != null && hasError == false) {
                booleanList.add(false);
            }
        }

        if (booleanList.size() > 0) {
            isValidateValues = false;
        } else {
            this.validatedAns = validatedAns.toString();
        }
        return isValidateValues;
    }

    /**
     * Returns false at the first failing leaf and returns null otherwise; it never returns true.
     * Calendars, item lists, column sets and row sets recurse into their child properties, and a
     * calendar without a control counts as passing. A box validates its single item as a leaf.
     */
    private Boolean validatePropBase(StringBuilder validatedAns, PropsBase propsBase) {
        if (propsBase instanceof CalendarProps) {
            CalendarProps calendarProps = (CalendarProps) propsBase;
            Control calControl = calendarProps.getControl();
            if (calControl != null) {
                for (PropsBase calProps : calControl.getProperties()) {
                    Boolean calValidation = validatePropBase(validatedAns, calProps);
                    if (calValidation != null && calValidation == false)
                        return calValidation;
                }
            }
        } else if (propsBase instanceof ItemsProps) {
            ItemsProps itemsProps = (ItemsProps) propsBase;
            for (PropsBase iProps : itemsProps.getControl().getProperties()) {
                Boolean iValidation = validatePropBase(validatedAns, iProps);
                if (iValidation != null && iValidation == false)
                    return iValidation;
            }
        } else if (propsBase instanceof ColumnSetProps) {
            ColumnSetProps colSetProps = (ColumnSetProps) propsBase;
            for (ColumnProps column : colSetProps.getColumns()) {
                for (PropsBase columnProps : column.getControl().getProperties()) {
                    Boolean columnSetValidation = validatePropBase(validatedAns, columnProps);
                    if (columnSetValidation != null && columnSetValidation == false)
                        return columnSetValidation;
                }
            }
        } else if (propsBase instanceof RowSetProps) {
            RowSetProps rowSetProps = (RowSetProps) propsBase;
            for (RowProps row : rowSetProps.getRows()) {
                for (PropsBase rowProps : row.getControl().getProperties()) {
                    Boolean rowSetValidation = validatePropBase(validatedAns, rowProps);
                    if (rowSetValidation != null && rowSetValidation == false)
                        return rowSetValidation;
                }
            }
        } else if (propsBase instanceof BoxProps) {
            BoxProps boxProps = (BoxProps) propsBase;
            PropsBase item = boxProps.getItem();
            // A hidden item is neither validated nor added to the answer. A missing visibility
            // setting counts as visible.
            if (item.getVisible() == null || item.getVisible().isVisible()) {
                if (!executeValidate(item))
                    return false;
                // Output text is added only after the item has passed, so a failing control
                // contributes no text.
                if (item.getOutputText() != null) {
                    validatedAns.append(item.getOutputText());
                    validatedAns.append(",");
                }
            }
        } else if (propsBase != null) {
            if (propsBase.getVisible() == null || propsBase.getVisible().isVisible()) {
                if (!executeValidate(propsBase))
                    return false;
                if (propsBase.getOutputText() != null) {
                    validatedAns.append(propsBase.getOutputText());
                    validatedAns.append(",");
                }
            }
        }
        return null;
    }

    @Override
    public void clear() {
        validatedAns = null;
        onViewChangeListener = null;
        transitionStore.clearValues();
    }

    /**
     * A control fails only when its validation result is explicitly false. A null result, or a
     * null Boolean inside it, counts as a pass. On failure an ErrorEvent carrying the control id
     * and error text is fired on the bus.
     */
    public boolean executeValidate(PropsBase propsBase) {
        ValidationResult validate = propsBase.executeValidation();
        if (validate != null && validate.getResult() != null && !validate.getResult()) {
            ErrorEvent event = new ErrorEvent();
            event.setControlID(propsBase.getId());
            event.setErrorText(validate.getErrorText());
            GlobalBus.fireErrorEvent(event, getRenderingEngine());
            return false;
        }
        return true;
    }

    public boolean hasKey(String name) {
        // Only "displayText" and "selectedDate" are recognised.
        if (name.equals("displayText") || name.equals("selectedDate"))
            return true;
        return false;
    }

    @Override
    public void onEvent(GuideEvent guideEvent) {
        Transition transition = (Transition) transitionStore.getFromStore(guideEvent.getName());
        if (transition != null) {
            String from = getRenderingEngine().currentNode();
            if (transition.getFrom().equals(from)) {
                if (validateForm(guideEvent, from)) {
                    transitionView(transition, from);
                }
            }
        }
    }

    @Override
    public void setOnViewChangeListener(OnViewChangeListener viewChangeListener) {
        this.onViewChangeListener = viewChangeListener;
    }

    @Override
    public TransitionStore getTransitionStore() {
        return transitionStore;
    }

    @Override
    public void onEvent(GuideResetEvent event) {
        // Clears the stored values of the current node and redisplays that same node with no
        // answer. Nothing happens when no listener is set.
        if (onViewChangeListener != null) {
            String node = getRenderingEngine().currentNode();
            getRenderingEngine().getNodeStore().clearNode(node);
            onViewChangeListener.onViewChange(node, null);
        }
    }

    @Override
    public void onEvent(GuideCancelEvent event) {
        getRenderingEngine().getNodeStore().clearNode(getRenderingEngine().currentNode());
        this.onEvent((GuideEvent) event);
    }

    @Override
    public void onEvent(GuideEndEvent event) {
        fireEndedEvent(validatedAns, false, true);
        onViewChangeListener.onEnd();
    }
}
