/*
 * Fetches a guide automaton as JSON from the tag server and loads it into a RenderingEngine.
 * Widget settings go into the engine's GuideInfo, constants into a constant store, and nodes and
 * transitions into the engine's node and transition stores. The network overload builds a GET URL,
 * sends it through the shared Volley queue, and parses the body on an AsyncTask before calling the
 * success or error listener. The other overload parses a JSON string already in hand, on the
 * calling thread. Every step shares one forward-only JsonReader, so each helper is handed the
 * reader at a value and must read through it before the enclosing loop calls nextName again.
 */
package com.ixnotec.guide;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.interfaces.GetRequest;
import com.ixnotec.richengine.GuideInfo;
import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.event.CustomActionEvent;
import com.ixnotec.richengine.event.EngageChatEvent;
import com.ixnotec.richengine.event.EngageEvent;
import com.ixnotec.richengine.store.ConstantStore;
import com.ixnotec.richengine.store.StoreFactory;
import com.ixnotec.richengine.store.nodestore.Node;
import com.ixnotec.richengine.store.transitionstore.Guard;
import com.ixnotec.richengine.store.transitionstore.To;
import com.ixnotec.richengine.store.transitionstore.Transition;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

public class GuideRestService extends GetRequest {
    private static final String TAG = "GuideRestService";
    /**
     * Appended to the tag server base URL, with the automaton ID added as a query parameter,
     * giving for example <base>/tagserver/v1/getNativeAutomaton?automatonID=abc.
     */
    static final String GUIDEPATH = "/tagserver/v1/getNativeAutomaton";
    
    /**
     * Set true at the start of GuideParserTask.doInBackground and false at its end. While it is
     * true, the network getGuideConfigs returns without sending a request and without calling
     * either listener.
     */
    private boolean inProgress = false;   
    
    public GuideRestService() {
        super();
    }
    
    /**
     * Network path: builds the URL, queues a Volley GET and returns at once. A non-empty body
     * starts a GuideParserTask, which reports to a listener when parsing ends; a Volley error goes
     * straight to the error listener.
     */
    public void getGuideConfigs(final RenderingEngine engine, String automatonID, final OnSuccessListener<Response> onSuccessListener, final OnErrorListener onErrorListener) {
        Log.d(TAG, "Coming into getGuideConfigs");
        String tagURL = getNuanInst().getTagServerURL().toString();
        // A call made while a previous response is still being parsed is dropped here, after the
        // URL has been read but before any request is queued.
        if(inProgress) {
            return;
        }

        if (tagURL != null) {
            Log.d(TAG, "tagURL = " + tagURL);
            // Uri.Builder encodes the ID, so spaces or ampersands in automatonID do not break the
            // query string.
            Uri.Builder buildUrlGuide = Uri.parse(tagURL + GUIDEPATH).buildUpon();
            buildUrlGuide.appendQueryParameter("automatonID", automatonID);
            Log.d(TAG, "url: " + buildUrlGuide.toString());
            StringRequest request = new StringRequest(Request.Method.GET, buildUrlGuide.toString(), new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "Coming into onResponse");
                    // A null or empty body starts no task, so neither listener is called for it.
                    if (response != null && !response.isEmpty()) {
                        // The body is turned back into bytes so the stream-based parser can read
                        // it on the task's worker thread, not on the thread that delivered the
                        // response.
                        new GuideParserTask(onSuccessListener, onErrorListener, engine).execute(new ByteArrayInputStream(response.getBytes(Charset.defaultCharset())));
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "Coming into errorListener");
                    // Every Volley failure, whatever its cause or HTTP code, reaches the caller as
                    // a Response with status 500; the VolleyError itself is not passed on.
                    Response response = new Response();
                    response.setStatusCode(500);
                    if (onErrorListener != null)
                        onErrorListener.onErrorResponse(response);
                }
            });
            getNuanInst().getRequestQueue().add(request);
        }
    }

    @Override
    protected void appendQueryParam(Uri.Builder builder) {

    }

    /**
     * Local path: parses an already-fetched JSON string synchronously, with the caller choosing
     * the recreation and restore flags. On success the success listener gets null rather than a
     * Response; on failure the error listener gets null. Only IOException and
     * IllegalStateException, which JsonReader throws on malformed JSON or an unexpected token,
     * become the error callback.
     */
    public void getGuideConfigs(final RenderingEngine engine, String response, final OnSuccessListener<Response> onSuccessListener, final OnErrorListener onErrorListener, Boolean isRecreation, Boolean isRestore) {
        try {
            parseGuideJson(engine, isRecreation, isRestore, new ByteArrayInputStream(response.getBytes(Charset.defaultCharset())));
            if (onSuccessListener != null)
                onSuccessListener.onResponse(null);
            // Returning here keeps a successful parse from falling through to the error callback
            // below.
            return;
        } catch (IOException e) {
            Log.e("Nuance Guide", e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("Nuance Guide", e.getMessage());
        }
        if (onErrorListener != null)
            onErrorListener.onErrorResponse(null);
    }

    /**
     * Reads one top-level object per stream and copies its fields into the engine's GuideInfo,
     * passing the array fields to the helpers below. Unknown keys are skipped. The checks for
     * nodes and transitions read GuideInfo as filled so far, so they depend on displayInRestore
     * and lockView appearing earlier in the object; otherwise whatever GuideInfo held before this
     * parse decides.
     */
    private void parseGuideJson(RenderingEngine engine, boolean isRecreation, boolean isRestore, InputStream... responseAsStream) throws IOException {
        for (InputStream json : responseAsStream) {
            JsonReader reader = new JsonReader(new InputStreamReader(json, "UTF-8"));
            reader.beginObject();

            GuideInfo info = engine.getInfo();
            // Reloading starts out equal to the recreation flag and is cleared below when lockView
            // turns out false.
            info.setReloading(isRecreation);
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("widgetName")) {
                    info.setName(reader.nextString());
                } else if (name.equals("widgetID")) {
                    info.setId(reader.nextString());
                } else if (name.equals("widgetType")) {
                    String type = reader.nextString();
                    info.setType(type);
                    info.setWidgetType(type);
                } else if (name.equals("displayInRestore")) {
                    info.setDisplayRestore(reader.nextBoolean());
                } else if (name.equals("showMessageText")) {
                    info.setShowMsgText(reader.nextBoolean());
                } else if (name.equals("showMessageTextInRestore")) {
                    info.setShowMsgTextInRestore(reader.nextBoolean());
                } else if (name.equals("lockView")) {
                    info.setLockView(reader.nextBoolean());
                    // Example: isRecreation true with "lockView": false leaves reloading false,
                    // while "lockView": true keeps it true.
                    if(!info.getLockView()) {
                        info.setReloading(false);
                    }
                } else if (name.equals("constants")) {
                    parseConstants(engine, reader);
                } else if (name.equals("widgetAction")) {
                    info.setWidgetAction(reader.nextString());
                } else if (name.equals("widgetView")) {
                    info.setWidgetView(reader.nextString());
                } else if (name.equals("nodes") && (isRestore || (isRecreation && info.getDisplayRestore()))) {
                    parseNodes(engine, reader);
                } else if (name.equals("initialState")) {
                    info.setInitialState(reader.nextString());
                } else if (name.equals("transitions") && (isRestore || (isRecreation && info.getDisplayRestore() && !info.getLockView()))) {
                    parseTransitions(engine, reader);
                } else if (name.equals("historicHidden")) {
                    info.setHistoricHidden(reader.nextBoolean());
                } else if (name.equals("historicLockView")) {
                    info.setHistoricLockView(reader.nextBoolean());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * The engine is held weakly so that a pending task does not keep it alive. The listeners are
     * held for the task's own short life, as their callers keep no other reference to them.
     */
    class GuideParserTask extends AsyncTask<InputStream, Void, Boolean> {
        OnSuccessListener<Response> successListener;
        OnErrorListener errorListener;
        /**
         * get() is read once, at the start of doInBackground, and the result is passed to
         * parseGuideJson.
         */
        WeakReference<RenderingEngine> engineRef;

        GuideParserTask(OnSuccessListener<Response> onSuccessListener, OnErrorListener onErrorListener, RenderingEngine engine) {
            successListener = onSuccessListener;
            errorListener = onErrorListener;
            engineRef = new WeakReference<RenderingEngine>(engine);
        }

        /**
         * Runs on the AsyncTask worker thread with isRecreation false and isRestore true, so nodes
         * and transitions are both loaded. It returns false when parsing throws IOException or
         * IllegalStateException, and clears inProgress on those paths as well.
         */
        protected Boolean doInBackground(InputStream... responseAsStream) {
           Log.d(TAG, "Coming into GuideParserTask.doInBackground");
            inProgress = true;
            boolean parsed = true;
            try {
                parseGuideJson(engineRef.get(), false, true, responseAsStream);
            } catch (IOException e) {
                Log.e("Nuance Guide", e.getMessage());
                parsed = false;
            } catch (IllegalStateException e) {
                Log.e("Nuance Guide", e.getMessage());
                parsed = false;
            }
            inProgress = false;
            return parsed;
        }

        @Override
        protected void onPostExecute(Boolean result) {
           Log.d(TAG, "Coming into GuideParserTask.onPostExecute");
            super.onPostExecute(result);
            Response response = new Response();
            if (result) {
                OnSuccessListener<Response> onSuccessListener = successListener;
                Log.d(TAG, "Coming into GuideParserTask.onPostExecute.OnSuccessListener");
                if (onSuccessListener != null) {
                    response.setStatusCode(200);
                    onSuccessListener.onResponse(response);
                }

            } else {
                response.setStatusCode(500);
                OnErrorListener mOnErrorListener = errorListener;
                if (mOnErrorListener != null)
                    mOnErrorListener.onErrorResponse(response);
            }

        }

        ;
    }

    /**
     * Reads the constants array, where each entry gives a name, a type and a value. Each constant
     * is added to the store from StoreFactory, and the store is then handed to the engine. Types
     * "boolean", "integer" and "double" give Boolean, Integer and Double; any other type gives a
     * String. Example: {"name":"max","type":"integer","value":3} calls addToStore("max", 3,
     * engine).
     */
    private void parseConstants(RenderingEngine engine, JsonReader reader) throws IOException {
        Log.d(TAG, "Coming into GuideParserTask.parseConstants");
        ConstantStore store = (ConstantStore) StoreFactory.getStoreInstanceFromFactory(StoreFactory.Type.CS);
        reader.beginArray();
        // These are declared outside the entry loop, so within an entry "type" must come before
        // "value". Otherwise the value is read with the previous entry's type, or as a string for
        // the first entry. An entry lacking a key keeps the previous entry's value for it.
        String name = "";
        Object obj = null;
        String type = "";
        while (reader.hasNext()) {
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                if (key.equals("name")) {
                    name = reader.nextString();
                } else if (key.equals("type")) {
                    type = reader.nextString();
                } else if (key.equals("value")) {
                    // A value that does not match its declared type makes the reader throw, which
                    // ends the whole parse.
                    obj = type.equals("boolean") ? reader.nextBoolean() : type.equals("integer") ?
                            reader.nextInt() : type.equals("double") ? reader.nextDouble() : reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            // Called once the entry's keys are all read, so the position of "name" within the
            // entry does not matter.
            store.addToStore(name, obj, engine);
            reader.endObject();
        }
        reader.endArray();
        engine.setConstantStore(store);
    }

    // Stores each node by its name, handing the reader to the node store for the rest of the node
    private void parseNodeNames(RenderingEngine engine, JsonReader reader) throws IOException {

        Log.d(TAG, "Coming into GuideParserTask.parseNodes");
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            String name = "";
            while (reader.hasNext()) {
                String key = reader.nextName();
                if (key.equals("node.name") || key.equals("id")) {
                    name = reader.nextString();
                    engine.getNodeStore().addToStore(name, reader, engine);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
        reader.endArray();
    }

    /**
     * Builds one Node per array element. The ID comes from "node.name" or "id", the context from
     * "context", and the controls, from "controls" or "form-controls", are parsed by the node
     * store. The node is added under its ID only after its closing brace.
     */
    private void parseNodes(RenderingEngine engine, JsonReader reader) throws IOException {

        Log.d(TAG, "Coming into GuideParserTask.parseNodes");
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            Node node = new Node();

            while (reader.hasNext()) {
                String key = reader.nextName();
                switch (key) {
                    case "node.name":
                    case "id":
                        node.setId(reader.nextString());
                        break;
                    case "context":
                        // setContext and parseNodeJson receive the reader at the value and must
                        // read through it, since the loop continues with nextName.
                        node.setContext(reader);
                        break;
                    case "controls":
                    case "form-controls":
                        engine.getNodeStore().parseNodeJson(reader, node, engine);
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
            engine.getNodeStore().addToStore(node.getId(), node, engine);
        }
        reader.endArray();
    }

    /**
     * Builds one Transition per array element from "name", "from", "trigger" and "to". It is added
     * to the transition store only when a "trigger" key is read, under the trigger string, so an
     * element without one is parsed and not stored. That call happens at the trigger key, before
     * later keys of the same element are applied.
     */
    private void parseTransitions(RenderingEngine engine, JsonReader reader) throws IOException {
        Log.d(TAG, "Coming into GuideParserTask.parseTransitions");
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            Transition transition = new Transition();
            while (reader.hasNext()) {
                String key = reader.nextName();
                if (key.equals("name")) {
                    transition.setName(reader.nextString());
                } else if (key.equals("from")) {
                    transition.setFrom(reader.nextString());
                } else if (key.equals("trigger")) {
                    engine.getTransitionHandler().getTransitionStore().addToStore(reader.nextString(), transition, engine);
                } else if (key.equals("to")) {
                    // "to" takes three shapes: a single object read by parseTo, an array mixing
                    // objects and plain target strings stored with setTos, or a lone string that
                    // becomes a To holding only its target. Example: ["nodeB", {"guard": ...}]
                    // gives a list of two To entries.
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        transition.setTo(parseTo(reader));
                    } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();
                        ArrayList<To> toList = new ArrayList<>();
                        while (reader.hasNext()) {
                            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                toList.add(parseTo(reader));
                            } else {
                                To to = new To();
                                to.setTo(reader.nextString());
                                toList.add(to);
                            }
                        }
                        transition.setTos(toList);
                        reader.endArray();
                    } else {
                        To to = new To();
                        to.setTo(reader.nextString());
                        transition.setTo(to);
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
        reader.endArray();
    }

    /**
     * Reads one "to" object. "guard" holds one guard object or an array of them, and "engage"
     * holds an engage event. Any other key becomes a custom action named by that key. A fresh
     * guard list is created each time a "guard" key is seen.
     */
    private To parseTo(JsonReader reader) throws IOException {
        To to = new To();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("guard")) {
                to.setGuard(new ArrayList<Guard>());
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        to.getGuard().add(parseGuard(reader));
                    }
                    reader.endArray();
                } else {
                    to.getGuard().add(parseGuard(reader));
                }
            } else if (key.equals("engage")) {
                to.setEvent(parseEngage(reader));
            } else {
                to.setCustom(parseCustomAction(reader, key));
            }
        }
        reader.endObject();
        return to;
    }

    /**
     * Reads one guard object: a "condition" string; an "onTrue" given as an object, an array of
     * objects or strings, or a single string; and an "onFalse" given as an object or a plain
     * string. Other keys are skipped.
     */
    private Guard parseGuard(JsonReader reader) throws IOException {
        Log.d(TAG, "Coming into GuideParserTask.parseGuard");
        Guard guard = new Guard();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("condition")) {
                guard.setCondition(reader.nextString());
            } else if (name.equals("onTrue")) {
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    // OnTrue and OnFalse are inner classes, so each instance is created through
                    // the guard that owns it.
                    Guard.OnTrue mOnTrue = guard.new OnTrue();
                    parseOnTrue(reader, mOnTrue);
                    guard.setOnTrue(mOnTrue);
                } else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.beginArray();
                    ArrayList<Guard.OnTrue> onTrueList = new ArrayList<>();
                    while (reader.hasNext()) {
                        Guard.OnTrue mOnTrue = guard.new OnTrue();
                        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                            parseOnTrue(reader, mOnTrue);
                        } else {
                            // A string element names the onTrue target directly, the same as the
                            // single-string form below.
                            mOnTrue.setOnTrue(reader.nextString());
                        }
                        onTrueList.add(mOnTrue);
                    }
                    guard.setOnTrues(onTrueList);
                    reader.endArray();
                } else {
                    Guard.OnTrue mOnTrue = guard.new OnTrue();
                    mOnTrue.setOnTrue(reader.nextString());
                    guard.setOnTrue(mOnTrue);
                }
            } else if (name.equals("onFalse")) {
                Guard.OnFalse mOnFalse = guard.new OnFalse();
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        // Within an onFalse object only the "error" text is kept; every other key
                        // is skipped.
                        if (key.equals("error"))
                            mOnFalse.setErrorText(reader.nextString());
                        else
                            reader.skipValue();
                    }
                    reader.endObject();
                } else {
                    mOnFalse.setOnFalse(reader.nextString());
                }
                guard.setOnFalse(mOnFalse);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return guard;
    }

    /**
     * The reader sits at the value of the key and is given to setCustomValues to read; the key
     * becomes the custom object name.
     */
    private CustomActionEvent parseCustomAction(JsonReader reader, String name) throws IOException {
        CustomActionEvent mCustomEvent = new CustomActionEvent();
        mCustomEvent.setCustomObjectName(name);
        mCustomEvent.setCustomValues(reader);
        return mCustomEvent;
    }

    /**
     * Reads an engage object. Only type "chat" produces an event, an EngageChatEvent. Any other or
     * missing type still consumes the object but returns null and drops what was read. "data" and
     * "datapass" become string maps. A "checkAgent" object sets checkAgent true by its presence
     * alone.
     */
    private EngageEvent parseEngage(JsonReader reader) throws IOException {
        reader.beginObject();
        EngageEvent mEngageEvent = null;
        Boolean checkAgent = false;
        // Absent keys leave empty strings, null maps and checkAgent false. Example:
        // {"type":"chat","checkAgent":{"offline":"x"}} gives checkAgent true, offline "x", and
        // buzy and isNotHop "".
        String buzy = "";
        String offline = "";
        String isNotHop = "";
        HashMap<String, String> eventData = null;
        HashMap<String, String> datapass = null;
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("type")) {
                String type = reader.nextString();
                if (type.equals("chat")) {
                    mEngageEvent = new EngageChatEvent();
                }
            } else if (key.equals("data")) {
                eventData = new HashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    // nextString accepts strings and numbers; a nested object, boolean or null
                    // here throws IllegalStateException.
                    eventData.put(reader.nextName(), reader.nextString());
                }
                reader.endObject();
            } else if (key.equals("datapass")) {
                datapass = new HashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    datapass.put(reader.nextName(), reader.nextString());
                }
                reader.endObject();
            } else if (key.equals("checkAgent")) {
                checkAgent = true;
                reader.beginObject();
                while (reader.hasNext()) {
                    key = reader.nextName();
                    if (key.equals("buzy")) {
                        buzy = reader.nextString();
                    } else if (key.equals("offline")) {
                        offline = reader.nextString();
                    } else if (key.equals("isNotHop")) {
                        isNotHop = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
        // The fields are set after the loop, so "type" may appear anywhere in the object.
        if (mEngageEvent != null) {
            mEngageEvent.setEventData(eventData);
            mEngageEvent.setDatapass(datapass);
            mEngageEvent.setCheckAgent(checkAgent);
            mEngageEvent.setBuzy(buzy);
            mEngageEvent.setOffline(offline);
            mEngageEvent.setIsNotHop(isNotHop);
        }
        reader.endObject();
        return mEngageEvent;
    }

    /**
     * Fills an OnTrue from an object: "engage" sets its event, and any other key sets a custom
     * action named by that key, as parseTo does for its non-guard keys.
     */
    private void parseOnTrue(JsonReader reader, Guard.OnTrue mOnTrue) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("engage")) {
                mOnTrue.setEvent(parseEngage(reader));
            } else {
                mOnTrue.setCustom(parseCustomAction(reader, key));
            }
        }
        reader.endObject();
    }
}
