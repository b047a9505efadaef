/*
 * Parses a JSON object into a map of string values for a custom action, keeping nested arrays and
 * objects as compact JSON text instead of parsing them further. setCustomValues drives the parse:
 * it opens the object and hands the reader to getValue for each member. getValue returns plain
 * values directly; for an array or object it seeds a stack and a builder, then lets
 * getJsonArrayAsString walk the tokens until the stack is empty. The name, display message and
 * second map are plain settable fields, and the class is Serializable so the event can be passed
 * whole.
 */
package com.ixnotec.richengine.event;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Stack;

public class CustomActionEvent implements Serializable {

    public static final String CONSTANTS = "constants";
    public static final String RECEIPT = "receipt";

    String customObjectName;
    /**
     * Filled by setCustomValues(JsonReader) with one entry per member of the parsed object; a
     * repeated member name keeps only its last value.
     */
    HashMap<String, String> customValues;
    HashMap<String, String> parsedValues;
    /**
     * Starts empty, so getDisplayMessage returns an empty string until a message is set.
     */
    String displayMessage = "";

    /**
     * Writes the tokens of the currently open JSON arrays and objects back into the builder
     * as JSON text, until every opened array or object on the stack has been closed.
     */
    private void getJsonArrayAsString(JsonReader reader, Stack jsonTokenStack,
                                      StringBuilder builder) throws IOException {
        // The stack depth mirrors how many arrays and objects are still open, and the loop ends
        // when the outermost one closes. Example: for [1,"a"] the caller leaves "[", then "1," and
        // "\"a\"," are appended, END_ARRAY trims the last comma and appends "]", and because the
        // stack is now empty no comma follows, giving [1,"a"].
        while (!jsonTokenStack.isEmpty()) {
            JsonToken jsonToken = reader.peek();
            switch (jsonToken) {
                case BEGIN_ARRAY:
                    if (builder.charAt(builder.length() - 1) == '"') {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    jsonTokenStack.push(JsonToken.BEGIN_ARRAY);
                    builder.append("[");
                    reader.beginArray();
                    break;
                case END_ARRAY:
                    // Every value is written with a trailing comma, so the last one is removed
                    // before closing. An empty array stays [] because its last character is the
                    // opening bracket. The caller always appends an opening bracket first, so the
                    // builder is never empty when its last character is read.
                    if (builder.charAt(builder.length() - 1) == ',') {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    builder.append("]");
                    jsonTokenStack.pop();
                    reader.endArray();
                    // A closed nested container is itself a value of its parent, so it gets a
                    // separator; the outermost close gets none.
                    if (!jsonTokenStack.isEmpty()) {
                        builder.append(",");
                    }
                    break;
                case BEGIN_OBJECT:
                    if (builder.charAt(builder.length() - 1) == '"') {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    jsonTokenStack.push(JsonToken.BEGIN_OBJECT);
                    builder.append("{");
                    reader.beginObject();
                    break;
                case END_OBJECT:
                    if (builder.charAt(builder.length() - 1) == ',') {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    builder.append("}");
                    jsonTokenStack.pop();
                    reader.endObject();
                    if (!jsonTokenStack.isEmpty()) {
                        builder.append(",");
                    }
                    break;
                case BOOLEAN:
                    builder.append(reader.nextBoolean()).append(",");
                    break;
                case NAME:
                    // Writes the member name with its colon, and the value that follows supplies
                    // its own trailing comma.
                    setName(reader, builder);
                    break;
                case NUMBER:
                    // Numbers keep their text as written, fractional or not.
                    builder.append(reader.nextString()).append(",");
                    break;
                case NULL:
                    reader.nextNull();
                    builder.append("null,");
                    break;
                case STRING:
                    // A quote or backslash in the string is escaped again, so the text stays JSON.
                    builder.append("\"").append(reader.nextString().replace("\\", "\\\\")
                            .replace("\"", "\\\"")).append("\",");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns plain strings and numbers as written, booleans as "true" or "false", null as an empty
     * string, and serialises arrays or objects to JSON text.
     */
    private String getValue(JsonReader reader) throws IOException {
        if (reader.peek().equals(JsonToken.STRING) || reader.peek().equals(JsonToken.NUMBER)) {
            return reader.nextString();
        } else if (reader.peek().equals(JsonToken.BOOLEAN)) {
            return String.valueOf(reader.nextBoolean());
        } else if (reader.peek().equals(JsonToken.NULL)) {
            // JSON null becomes an empty string, so null and an empty text end up as the same
            // stored value.
            reader.nextNull();
            return "";
        } else {
            // Anything else is read as a container: a leading name, if present, is written quoted
            // first, then the array or object is opened here and its remaining tokens are
            // serialised by getJsonArrayAsString.
            Stack<JsonToken> jsonTokenStack = new Stack<>();
            StringBuilder builder = new StringBuilder();

            if (reader.peek().equals(JsonToken.NAME)) {
                builder.append("\"").append(reader.nextName()).append("\"");
            }
            if (reader.peek().equals(JsonToken.BEGIN_ARRAY)) {
                jsonTokenStack.push(JsonToken.BEGIN_ARRAY);
                builder.append("[");
                reader.beginArray();
                getJsonArrayAsString(reader, jsonTokenStack, builder);
                // The serialised text is also written to the info log under the tag "@@@".
                Log.i("@@@", builder.toString());
            }
            if (reader.peek().equals(JsonToken.BEGIN_OBJECT)) {
                jsonTokenStack.push(JsonToken.BEGIN_OBJECT);
                builder.append("{");
                reader.beginObject();
                getJsonArrayAsString(reader, jsonTokenStack, builder);
                Log.i("@@@", builder.toString());
            }
            return builder.toString();
        }
    }

    private void setName(JsonReader reader, StringBuilder builder) throws IOException {
        builder.append("\"").append(reader.nextName()).append("\"").append(":");
    }

    public String getCustomObjectName() {
        return customObjectName;
    }

    public HashMap<String, String> getCustomValues() {
        return customValues;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public HashMap<String, String> getParsedValues() {
        return parsedValues;
    }

    public void setCustomObjectName(String customObjectName) {
        this.customObjectName = customObjectName;
    }

    public void setCustomValues(HashMap<String, String> customValues) {
        this.customValues = customValues;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setParsedValues(HashMap<String, String> parsedValues) {
        this.parsedValues = parsedValues;
    }

    /**
     * Expects the reader to sit at the start of an object and consumes it through its closing
     * brace. It replaces any earlier map rather than merging into it. Example:
     * {"a":1,"b":[true,null]} yields a -> "1" and b -> "[true,null]".
     */
    public void setCustomValues(JsonReader reader) throws IOException {
        reader.beginObject();
        customValues = new HashMap<>();
        while (reader.hasNext()) {
            customValues.put(reader.nextName(), getValue(reader));
        }
        reader.endObject();
    }
}
