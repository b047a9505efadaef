/*
 * Parses the business-rules JSON on a background thread into a list of rule objects and a table of
 * named constants, then reports success or failure to listeners on the main thread. doInBackground
 * walks the top-level business object. It hands the constants section to parseConstants and each
 * business-rule entry to parseRules, which uses parseEvent, getEvent, parseAbstractCondition and
 * getDatum for the nested parts. Parsed rules and constants build up in instance fields that
 * callers read through getRules and getConstants, even while parsing is still running. The datum
 * values produced here are the placeholder strings that BREngine resolves before it delivers a
 * recommendation.
 */
package com.ixnotec.chat.BR;

import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.BR.BRPojo.AbstractCondition;
import com.ixnotec.chat.BR.BRPojo.AbstractEventType;
import com.ixnotec.chat.BR.BRPojo.Action;
import com.ixnotec.chat.BR.BRPojo.BusinessRuleType;
import com.ixnotec.chat.BR.BRPojo.ConditionType;
import com.ixnotec.chat.BR.BRPojo.Constants;
import com.ixnotec.chat.BR.BRPojo.CustomEvent;
import com.ixnotec.chat.BR.BRPojo.Event;
import com.ixnotec.chat.BR.BRPojo.Events;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.logger.NLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BRParser extends AsyncTask<InputStream, Void, Boolean> {
    /**
     * Filled in document order as each rule object ends; rules added before a parse error stay in
     * the list.
     */
    List<BusinessRuleType> rules = new ArrayList<>();
    Constants constants = new Constants();
    /**
     * Listeners are held weakly, so a pending parse does not keep them alive; if one has been
     * collected, its result is silently dropped.
     */
    WeakReference<OnErrorListener> errorRef;
    WeakReference<OnSuccessListener<Response>> successRef;
    public BRParser(OnSuccessListener<Response> success, OnErrorListener errorListener){
        errorRef = new WeakReference<OnErrorListener>(errorListener);
        successRef = new WeakReference<OnSuccessListener<Response>>(success);
    }
    /**
     * key is the group name under constants and decides the content type: a group name containing
     * "boolean" reads content as a Boolean, one containing "number" reads it as an Integer, and
     * any other reads it as a string. An array recurses per element, so each element object
     * becomes one constant; e.g. under "number-values", {"name":"max","content":5} stores max as
     * 5.
     */
    private void getConstant(String key,  JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.BEGIN_ARRAY){
            reader.beginArray();
            while (reader.hasNext()) {
                getConstant(key, reader);
            }
            reader.endArray();
        }
        else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            // A constant missing its name or content is stored with an empty string in that place;
            // other members are skipped.
            String name="";
            Object content="";
            reader.beginObject();
            while (reader.hasNext()) {
                String keyname = reader.nextName();
                if (keyname.equals("name")){
                    name = reader.nextString();
                }
                else if (keyname.equals("content")) {
                    if (key.contains("boolean")) content = Boolean.valueOf(reader.nextBoolean());
                    else if (key.contains("number")) content = Integer.valueOf(reader.nextInt());
                    else content = reader.nextString();
                }
                else reader.skipValue();
            }
            constants.setConstants(name, content);
            reader.endObject();
        }

    }

    /**
     * Turns one datum value into the placeholder string that BREngine.processDatum understands. A
     * "name" key yields the plain string, and "visitor-profile-field" yields e.g.
     * "visitor-profile-field:city". A nested object such as {"constant":{"name":"greeting"}}
     * yields "Constant:greeting". Any other key returns its string value or, when that is empty,
     * the key itself, so {"last-visit":""} becomes "last-visit".
     */
    private String getData(JsonReader reader, String keyname) throws IOException{
        StringBuilder builder = new StringBuilder();
        if (keyname.equals("name")) return reader.nextString();
        else if(keyname.equals("visitor-profile-field")) return keyname+":"+reader.nextString();
        else if (reader.peek() == JsonToken.BEGIN_OBJECT){
            reader.beginObject();
            builder.append("Constant");
            builder.append(":");
            // The inner key is normally "name", so the recursion returns the constant's bare name,
            // whatever the outer key was called.
            builder.append(getData(reader, reader.nextName()));
            reader.endObject();
        }
        else {
            builder.append(reader.nextString());
            if (builder.toString().isEmpty())
                builder.append(keyname);
        }

        return builder.toString();
    }

    /**
     * Expects the reader to be just inside the data object and reads only its first member. A
     * "datum" member gives a map from entry name to placeholder string; any other member is
     * skipped and an empty map is returned.
     */
    private HashMap<String, String> getDatum(JsonReader reader) throws IOException {
        HashMap<String, String> datum = new HashMap<>();
        String parentName = reader.nextName();
        if (parentName.equals("datum")) {
            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    reader.beginObject();
                    // An entry whose tokens are not in the expected order throws
                    // IllegalStateException, which is swallowed, so that entry is left out of the
                    // map.
                    try {
                        // Entries may list the name first or last: {"name":"seen","last-visit":""}
                        // and {"last-visit":"","name":"seen"} both map seen to "last-visit".
                        String name = reader.nextName();
                        if (name.equals("name")) {
                            datum.put(reader.nextString(), getData(reader,reader.nextName()));
                        }
                        else {
                            String value = getData(reader,name);
                            datum.put(getData(reader, reader.nextName()), value);
                        }
                    }catch (IllegalStateException e){
                    }
                    reader.endObject();

                }
                reader.endArray();
            } else {
                reader.beginObject();
                try {
                    String name = reader.nextName();
                    // The single-object form accepts any first key containing "name", whereas the
                    // array form needs exactly "name".
                    if (name.contains("name")) {
                        datum.put(reader.nextString(), getData(reader,reader.nextName()));
                    }
                    else {
                        String value = getData(reader,name);
                        datum.put(getData(reader,reader.nextName()), value);
                    }
                }
                catch (IllegalStateException e) {

                }
                reader.endObject();

            }
        }
        else reader.skipValue();
        return datum;
    }
    /**
     * Each member of the constants object is a group whose name is passed on to choose the content
     * type of its constants.
     */
    private void parseConstants(JsonReader reader) throws IOException{
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            getConstant(name, reader);
        }
        reader.endObject();
    }

    public Constants getConstants() {
        return  this.constants;
    }

    /**
     * "event-type" becomes a predefined Event through Events.fromValue; any other key becomes a
     * CustomEvent named by that key's string value. If the object has several members, the last
     * one decides the result.
     */
    public AbstractEventType getEvent(JsonReader reader) throws IOException{
        AbstractEventType type = null;
        reader.beginObject();
        while (reader.hasNext()){
            String value = reader.nextName();
            if (value.equals("event-type")) {
                type = new Event();
                ((Event) type).setEventType(Events.fromValue(reader.nextString()));
            }
            else {
                type = new CustomEvent();
                ((CustomEvent) type).setEvent(reader.nextString());
            }
        }
        reader.endObject();
        return type;
    }

    public List<BusinessRuleType> getRules(){
        return this.rules;
    }

    /**
     * Recursively converts a condition value. An object gives a list of AbstractCondition nodes,
     * one per key, each with a leaf value or child conditions. An array gives a list whose
     * elements are strings or nested lists. A string returns null without being consumed, so the
     * caller reads it. E.g. {"visitcount":"3"} yields one node of type visitcount with value "3".
     */
    public List<Object> parseAbstractCondition(JsonReader reader) throws IOException{
        List<Object> conditions = null;
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            conditions = new ArrayList<>();
            while(reader.hasNext()) {
                AbstractCondition condition = new AbstractCondition();
                condition.setType(reader.nextName());
                List<Object> items = parseAbstractCondition(reader);
                if (items == null){
                    String o = null;
                    // Booleans are stored as "true" or "false"; a number also gets null from the
                    // recursive call and is read by nextString as its text, so every leaf value is
                    // a string.
                    if (reader.peek() == JsonToken.BOOLEAN)
                        o = String.valueOf(reader.nextBoolean());
                    else o = reader.nextString();
                    condition.setValue(o);
                }
                else condition.setConditions(items);
                conditions.add(condition);
            }
            reader.endObject();
        }
        else if (reader.peek() == JsonToken.STRING) {
            return null;
        }
        else if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            // Array elements keep their order, so positional operands stay in document order.
            conditions = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()){
                List<Object> newconditions = parseAbstractCondition(reader);
                // A string element is added as it is; any other element is added as a nested list.
                if (newconditions == null) conditions.add(reader.nextString());
                else conditions.add(newconditions);
            }
            reader.endArray();
        }
        return conditions;
    }
    /**
     * Builds the rule's trigger. An "event" member sets one event. An "or" member is an object
     * whose values are each one event object or an array of them, all collected into one or list,
     * and the member names inside "or" are ignored.
     */
    public ConditionType.When parseEvent(JsonReader reader) throws IOException{
        ConditionType.When when = new ConditionType.When();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("or")) {
                reader.beginObject();
                ConditionType.When.Or or =  new ConditionType.When.Or();
                while(reader.hasNext()) {
                    reader.nextName();
                    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                        reader.beginArray();
                        while (reader.hasNext())
                            or.getAbstractEvent().add(getEvent(reader));
                        reader.endArray();
                    }
                    else
                        or.getAbstractEvent().add(getEvent(reader));
                }
                when.setOr(or);
                reader.endObject();
            }
            else if (name.equals("event")) {
                when.setAbstractEvent(getEvent(reader));
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return when;
    }

    public void parseRules(JsonReader reader) throws IOException{
        reader.beginObject();
        // One rule object per call; the rule is appended to rules only after its closing brace has
        // been read.
        BusinessRuleType doc = new BusinessRuleType();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // id, priority and q-threshold are read with nextString and then parsed, so they may
            // appear as JSON numbers or as numeric strings.
            if (name.equals("id"))
                doc.setId(Integer.parseInt(reader.nextString()));
            else if (name.equals("active"))
                doc.setActive(reader.nextBoolean());
            else if (name.equals("priority"))
                doc.setPriority(Integer.parseInt(reader.nextString()));
            else if (name.equals("q-threshold"))
                doc.setQThreshold(Double.parseDouble(reader.nextString()));
            else if (name.equals("condition")) {
                reader.beginObject();
                ConditionType conditioning = new ConditionType();
                while (reader.hasNext()) {
                    String name1 = reader.nextName();
                    if (name1.equals("when")) {
                         conditioning.setWhen(parseEvent(reader));
                    }
                    else if (name1.equals("always"))
                        reader.skipValue();
                    else {
                        // Any other key becomes the condition's type with its parsed children; if
                        // several such keys appear, the last one replaces the earlier ones.
                        AbstractCondition condition = new AbstractCondition();
                        condition.setType(name1);
                        List<Object> conds = parseAbstractCondition(reader);
                        condition.setConditions(conds);
                        conditioning.setAbstractCondition(condition);
                    }
                }
                doc.setCondition(conditioning);
                reader.endObject();
            }
            else if (name.equals("actions")) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name1 = reader.nextName();
                    // Only provide-recommendation actions are kept; if the object has several, the
                    // last becomes the rule's action.
                    if (name1.equals("provide-recommendation")){
                        reader.beginObject();
                        Action action  = new Action();
                        while (reader.hasNext()) {
                            String name2 = reader.nextName();
                            if (name2.equals("recommendedActionName")) {
                                action.setName(reader.nextString());
                            }
                            else if (name2.equals("data")) {
                                reader.beginObject();
                                // getDatum reads only the first member of data, so the endObject
                                // after it expects that member to be the only one.
                                action.setDatum(getDatum(reader));
                                reader.endObject();
                            }
                            else reader.skipValue();
                        }
                        reader.endObject();
                        doc.setAction(action);
                    }
                    else reader.skipValue();
                }
                reader.endObject();
            }
            else
                reader.skipValue();
        }
        reader.endObject();
        rules.add(doc);
    }

    @Override
    protected Boolean doInBackground(InputStream... inputStreams) {
        // Only the first stream passed to execute is parsed.
        InputStream in = inputStreams[0];
        JsonReader reader=null;
        try {
            reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // Top-level members other than business, and business members other than constants
                // and rules, are skipped.
                if (name.equals("business")) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String bName = reader.nextName();
                        if (bName.equals("constants")) {
                            parseConstants(reader);
                        }
                        else if (bName.equals("rules")) {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                String ruleName = reader.nextName();
                                if (ruleName.equals("business-rule")) {
                                    // business-rule may be a single rule object or an array of
                                    // them.
                                    if (reader.peek() == JsonToken.BEGIN_ARRAY){
                                        reader.beginArray();
                                        while(reader.hasNext()) parseRules(reader);
                                        reader.endArray();
                                    }
                                    else parseRules(reader);

                                }
                                else {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                        }
                        else reader.skipValue();
                    }
                    reader.endObject();
                }
                else reader.skipValue();
            }
            reader.endObject();
            return true;
        }
        catch (IOException e) {
            // Malformed JSON ends parsing with false; rules and constants already parsed stay
            // available.
            NLog.e(e.getMessage());
            return false;
        }
        catch (IllegalStateException e){
            NLog.e(e.getMessage());
            return false;
        }
        finally {
            if (reader != null){
                try {
                    // The reader is closed on success and on failure, which also closes the
                    // wrapped stream.
                    reader.close();
                }catch (IOException e) {NLog.e(e.getMessage());}
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the main thread after parsing; a Response with status 200 signals success and
        // 500 signals failure, and each goes only to its own listener if that listener is still
        // reachable.
        if (result) {
            // send success
            com.ixnotec.chat.Responses.Response response = new com.ixnotec.chat.Responses.Response();
            response.setStatusCode(200);
            if (successRef.get() != null) successRef.get().onResponse(response);
        }
        else {
            com.ixnotec.chat.Responses.Response response = new com.ixnotec.chat.Responses.Response();
            response.setStatusCode(500);
            OnErrorListener errorListener = errorRef.get();
            if (errorListener != null) errorListener.onErrorResponse(response);
        }
    }
}
