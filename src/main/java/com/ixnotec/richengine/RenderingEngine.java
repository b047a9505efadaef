/*
 * Drives a guide on screen: it looks up nodes in the node store, renders each through DynamicView
 * into the given container, and reports progress through GuideEventsService. state moves from
 * ENDED to STARTING in initRendering and to STARTED on the first render, which sends the started
 * event. It returns to ENDED in setGuideStateEnded or clear. Later renders with a clicked option
 * send customerResponded, using presentedQuestion and the previous node as the answered pair.
 */
package com.ixnotec.richengine;

import android.content.Context;
import android.view.ViewGroup;

import com.ixnotec.richengine.render.DynamicView;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.ErrorStateHandler;
import com.ixnotec.richengine.render.util.TransitionHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.store.ConstantStore;
import com.ixnotec.richengine.store.NodeStore;
import com.ixnotec.richengine.store.StoreFactory;
import com.ixnotec.richengine.store.nodestore.Node;

public class RenderingEngine {

	enum GUIDESTATE {STARTING, STARTED, ENDED};
	/**
	 * ENDED until initRendering starts a guide, so isGuideEnded is true for a fresh engine.
	 */
	private GUIDESTATE state = GUIDESTATE.ENDED;
	private String currentVisibleNode;
	private String presentedQuestion;
	private ViewGroup container;
	private Context context;
	private TransitionHandler transitionHandler;
	private NodeStore nodeStore;
	private ConstantStore constantStore;
	private GuideInfo info;
	private ErrorStateHandler errorStateHandler;
	private VisibilityHandler visibilityHandler;
	private EnableStateHandler enableStateHandler;

	public RenderingEngine(TransitionHandler transitionHandler) {
		super();
		// The handler gets a back-reference to this engine before it is stored.
		transitionHandler.setEngine(this);
		this.transitionHandler = transitionHandler;
		this.nodeStore = (NodeStore) StoreFactory.getStoreInstanceFromFactory(StoreFactory.Type.NS);
		this.info = new GuideInfo();
		this.errorStateHandler = new ErrorStateHandler();
		this.visibilityHandler = new VisibilityHandler();
		this.enableStateHandler = new EnableStateHandler();
	}

	private String getInitalGuideState() {
		Object jsonValue = StoreFactory.getStoreInstanceFromFactory(StoreFactory.Type.DVS).getFromStore("initialState");
		// A stored value of any type is turned into text, so 3 becomes "3"; without one, the guide
		// info's initial state is used.
		return (jsonValue != null) ? String.valueOf(jsonValue) : info.getInitialState();
	}

	public void clear() {
		this.currentVisibleNode = null;
		this.context = null;
		this.container = null;
		if(this.nodeStore != null) {
			this.nodeStore.clearValues();
		}
		if(this.transitionHandler != null) {
			this.transitionHandler.clear();
		}
		this.state = GUIDESTATE.ENDED;
		if (constantStore != null) {
			this.constantStore.clearValues();
		}
		this.presentedQuestion = null;
		// Info is reset after clear, so a new guide starts from fresh guide info.
		this.info = new GuideInfo();
		// Also resets the enable, visibility and error handlers.
		onPageNavigation();
	}

	public String currentNode() {
		return this.currentVisibleNode;
	}

	public ConstantStore getConstantStore()
	{
		return this.constantStore;
	}

	public EnableStateHandler getEnableStateHandler() {
		return enableStateHandler;
	}

	public ErrorStateHandler getErrorStateHandler() {
		return errorStateHandler;
	}

	public GuideInfo getInfo()
	{
		return info;
	}
	public int getNodeIndex() {
		if (this.nodeStore == null) {
			return 0;
		}
		return nodeStore.getNodeIndex(currentVisibleNode);
	}

	public NodeStore getNodeStore() {
		return nodeStore;
	}
	public String getPresentedQuestion() {
		return presentedQuestion;
	}

	public TransitionHandler getTransitionHandler() {
		return transitionHandler;
	}
	public VisibilityHandler getVisibilityHandler() {
		return visibilityHandler;
	}
	public void initRendering(Context context, ViewGroup container) {
		this.context = context;
		this.container = container;
		// Only the first call picks the initial node and marks the start; a later call, for
		// example with a new container, re-renders the node already shown.
		if (currentVisibleNode == null) {
			currentVisibleNode = getInitalGuideState();
			state = GUIDESTATE.STARTING;
		}
		renderViewByName(this.currentVisibleNode, null);
	}

	public boolean isGuideEnded() {
		return (this.state == GUIDESTATE.ENDED);
	}
	public void onPageNavigation() {
		enableStateHandler.clear();
		visibilityHandler.clear();
		errorStateHandler.clear();
	}
	public void onSubmit() {
		onPageNavigation();
		container = null;
	}

	public void renderViewByName(String nodeID, String clickedOption) {
		String question = null;
		// Captured before the render overwrites it, so customerResponded can report which node was
		// answered.
		String answeredNode = currentVisibleNode;
		Node node = (Node)nodeStore.getFromStore(nodeID);
		// An unknown nodeID leaves the current node unchanged and question null, yet the events
		// below still fire with that nodeID.
		if(node != null) {
			currentVisibleNode = node.getId();
			question = DynamicView.createView(context, node, container);
		}
		// The start branch takes precedence, so a clicked option on the first render is not
		// reported.
		if (state == GUIDESTATE.STARTING) {

			state = GUIDESTATE.STARTED;
			GuideEventsService.automatonStartedEvent(nodeID, question, info);
		} else if(clickedOption != null) {
			GuideEventsService.customerResponded(presentedQuestion, question, clickedOption, nodeID, answeredNode, info);
		}
		// Kept as the question that the next answer or end event refers to.
		presentedQuestion = question;
	}
	public void setConstantStore(ConstantStore cs)
	{
		this.constantStore = cs;
	}

	public void setGuideStateEnded(String clickedOption, boolean messagingNavigated, boolean completed) {
		state = GUIDESTATE.ENDED;
		GuideEventsService.automatonEnded(currentVisibleNode, getPresentedQuestion(), clickedOption, messagingNavigated,completed, info);
	}
}
