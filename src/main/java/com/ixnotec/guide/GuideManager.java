/*
 * Process-wide singleton for guide rendering. It creates RenderingEngine instances with a
 * NuanceTransitionHandler and passes them to GuideRestService to fetch configuration for an app,
 * along with the success and error listeners. It also stores engage parameters, and setting them
 * initializes GuideEventsService with them plus the customer ID, tag server URL and request queue
 * from NuanMessaging. Condition checks and runtime variables are delegated to EngineManager and
 * the dynamic variable store.
 */
package com.ixnotec.guide;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.GuideEventsService;
import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.store.StoreFactory;

import java.io.Serializable;
import java.util.HashMap;

public class GuideManager implements Serializable {


    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile GuideManager nInstance;

    private HashMap<String, String> engageParams;

    private GuideRestService guideRestService;

    private GuideManager() {
        guideRestService = new GuideRestService();
    }


    public static GuideManager getInstance() {
        if (nInstance == null) {
            synchronized (GuideManager.class) {
                if (nInstance == null)
                    nInstance = new GuideManager();
            }
        }
        return nInstance;
    }

    /**
     * Adds a dynamic variable to the dynamic variable store; null values are ignored.
     *
     * @param key name of the dyvariable
     * @param value corresponding value
     */
    public void addRuntimeVariable(String key, Object value) {
        if((value != null)) {
            StoreFactory.getStoreInstanceFromFactory(StoreFactory.Type.DVS).addToStore(key, value, null);
        }
    }

    /**
     * Evaluates a logical expression with the given rendering engine.
     *
     * @param condition logical expression which needs to be evaluated
     */
    public boolean checkCondition(String condition, RenderingEngine renderingEngine)
    {
        return EngineManager.getEngineManager().evaluateLogicalExpression(condition,renderingEngine);
    }

    /**
     * * This returns the current visible node
     * @param renderingEngine
     * @return the active and visible node
     */
    public String currentVisibileNode(RenderingEngine renderingEngine)
    {
        return renderingEngine.currentNode();
    }


    public HashMap<String, String> getEngageParams() {
        return engageParams;
    }

    /**
     * The new engine is returned after being passed to GuideRestService, so the caller holds the
     * same object the service configures.
     */
    public RenderingEngine getGuideConfigs(String app, OnSuccessListener<Response> onSuccess, OnErrorListener onError)
    {
        RenderingEngine _renderingEngine = new RenderingEngine(new NuanceTransitionHandler());
        guideRestService.getGuideConfigs(_renderingEngine,app,onSuccess,onError);
        return _renderingEngine;
    }

    public String getSiteID() {

        // Requires setEngageParams to have run first, since engageParams stays null until then.
        String siteID = engageParams.get("siteID");
        return siteID;
    }

    /**
     * Deserialization returns the existing singleton instead of the new copy, so the process keeps
     * one instance.
     */
    protected GuideManager readResolve() {
        return GuideManager.getInstance();
    }

    /**
     * Stores the engage parameters and initializes the guide events service.
     *
     * @param engageParams hashmap
     */
    public void setEngageParams(HashMap<String, String> engageParams) {
        this.engageParams = engageParams;

        // A null customer ID is passed as an empty string. The tag server URL is converted with
        // toString.
        GuideEventsService.init(engageParams, (NuanMessaging.getInstance().getCustomerID()!=null)?NuanMessaging.getInstance().getCustomerID():"",
                NuanMessaging.getInstance().getTagServerURL().toString(),NuanMessaging.getInstance().getRequestQueue());


    }

    public void onViewDetached(RenderingEngine _renderingEngine)
    {
        _renderingEngine.onPageNavigation();
    }

    public void onViewRemoved(RenderingEngine _renderingEngine)
    {
        // Removal is handled the same as detachment: the engine is told that a page navigation
        // happened.
        onViewDetached(_renderingEngine);
    }

    public RenderingEngine getGuideConfigs(String app, OnSuccessListener<Response> onSuccess, OnErrorListener onError, Boolean isEndingPage, Boolean isRestart){
        RenderingEngine _renderingEngine = new RenderingEngine(new NuanceTransitionHandler());
        guideRestService.getGuideConfigs(_renderingEngine,app,onSuccess,onError,isEndingPage, isRestart);
        return _renderingEngine;
    }

    /**
     * Unlike the other overloads, this one configures an engine the caller already holds and
     * returns that same object.
     */
    public RenderingEngine getGuideConfigs(RenderingEngine _renderingEngine, String app, OnSuccessListener<Response> onSuccess, OnErrorListener onError, Boolean isEndingPage, Boolean isRestart) {
        guideRestService.getGuideConfigs(_renderingEngine,app,onSuccess,onError,isEndingPage,isRestart);
        return _renderingEngine;
    }
}
