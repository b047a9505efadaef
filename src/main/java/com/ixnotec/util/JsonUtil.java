/*
 * Static JSON helpers that rewrite double quotes nested inside braces or brackets as single
 * quotes, flatten an object into a string map, and read webRTCEvent payloads for the call event
 * and the voice flag. The quote rewrite scans the characters once, using a stack of open brackets
 * and a list of quote positions. The private helpers only wrap those stack and list operations.
 */
package com.ixnotec.util;

import com.ixnotec.logger.NLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

  private static void clearLocations(List<Integer> locations) {
    locations.clear();
  }

  private static void clearTopOfStack(final Stack<Character> stack) {
    stack.pop();
  }

  private static boolean closeBracePair(final Stack<Character> stack, final char letter) {
    return isClosingBrace(letter) && !stackIsEmpty(stack) && isPairedBrace(stack, letter);
  }

  /**
   * Strips every backslash, then tracks bracket nesting: quotes seen while any '{' or '[' is open
   * are recorded and rewritten once the depth returns to zero. For x{"k":[1]} the quotes at
   * positions 2 and 4 are recorded, and after '}' the result is x{'k':[1]}. Quotes outside every
   * bracket stay double. Quotes inside a bracket that never closes are never rewritten.
   */
  public static String convertDoubleQuotesToSingle(String dirtyJson) {
    // remove escape characters
    final String json = dirtyJson.replaceAll("\\\\", "");
    final Stack<Character> itemStack = new Stack();
    final List<Integer> locations = new ArrayList<>();
    final char[] jsonAsCharArray = json.toCharArray();

    for (int i = 0; i < jsonAsCharArray.length; i++) {
      char letter = jsonAsCharArray[i];
      if (openingBrace(letter)) {
        pushToStack(itemStack, letter);
      } else if (closeBracePair(itemStack, letter)) {
        clearTopOfStack(itemStack);
      } else if (doubleQuoteInJson(itemStack, letter)) {
        storeLocation(locations, i);
      }

      // This runs after every character, so the rewrite happens as soon as a top-level group
      // closes.
      if (locationsHasDoubleQuotes(itemStack, locations)) {
        convertDoubleQuotesToSingle(locations, jsonAsCharArray);
        clearLocations(locations);
      }
    }
    return String.valueOf(jsonAsCharArray);
  }

  /**
   * Copies each top-level key with its value read through getString. Any JSONException, from
   * parsing or from a lookup, is logged and gives null instead of a partial map.
   */
  public static HashMap<String, String> convertJsonObjectToMap(String jsonObject) {
    JSONObject jObject;
    try {
      jObject = new JSONObject(jsonObject);
      Iterator<?> keys = jObject.keys();
      HashMap<String, String> jsonMap = new HashMap<>();

      while( keys.hasNext() ){
        String key = (String) keys.next();
        jsonMap.put(key, jObject.getString(key));
      }
      return jsonMap;
    } catch (JSONException e) {
      NLog.e(e.getMessage());
      return null;
    }
  }

  private static boolean doubleQuoteInJson(final Stack<Character> stack, final char letter) {
    return !stackIsEmpty(stack) && isDoubleQuote(letter);
  }

  /**
   * Returns the event name for callInvitation and callRequestDeclined. For createRoomSuccess it
   * returns the whole webRTCEvent JSON with agentName and isAudioCall (as "true" or "false")
   * added. Other names or a parse error give null.
   */
  public static String getDvvRoomDetails(String jsonMessage, String agentName, Boolean isAudioCall) {
    String eventName = null;
    try {
      JSONObject allMessageItem = new JSONObject(jsonMessage);
      JSONObject webRTCEvent = allMessageItem.getJSONObject("webRTCEvent");
      String eventType = webRTCEvent.getString("name");
      switch (eventType) {
        case "callInvitation":
          eventName = "callInvitation";
          break;
        case "callRequestDeclined":
          eventName = "callRequestDeclined";
          break;
        case "createRoomSuccess":
          webRTCEvent.put("agentName",agentName);
          webRTCEvent.put("isAudioCall",isAudioCall.toString());
          eventName = webRTCEvent.toString();
          break;
      }
    } catch(JSONException exception) {
      exception.printStackTrace();
    }
    return eventName;
  }

  /**
   * True only when webRTCEvent.data.enableVoice exists and its text form is "true", so both the
   * boolean true and the string "true" count. A missing key or any exception gives false.
   */
  public static Boolean isAudioCall(String jsonMessage) {
    try {
      JSONObject allMessageItem = new JSONObject(jsonMessage);
      JSONObject webRTCEvent = allMessageItem.getJSONObject("webRTCEvent");
      JSONObject webRTCData = webRTCEvent.getJSONObject("data");
      if(webRTCData.has("enableVoice")) {
        Object enableVoice = webRTCData.get("enableVoice");
        return enableVoice != null && enableVoice.toString().equals("true");
      }
    } catch(Exception exception) {
      return  false;
    }
    return false;
  }

  private static boolean isClosingBrace(final char letter) {
    return letter == '}' || letter == ']';
  }

  private static boolean isDoubleQuote(final char letter) {
    return letter == '\"';
  }

  /**
   * Any letter other than ']' or '}' counts as unpaired. Callers check that the stack is non-empty
   * first, because peek on an empty stack throws.
   */
  private static boolean isPairedBrace(Stack<Character> stack, char letter) {
    final Character top = stack.peek();
    switch (letter) {
      case ']':
        if (top != '[') {
          return false;
        }
        break;
      case '}':
        if (top != '{') {
          return false;
        }
        break;
      default:
        return false;
    }
    return true;
  }

  private static boolean locationsHasDoubleQuotes(Stack<Character> itemStack,
                                                  List<Integer> locations) {
    return stackIsEmpty(itemStack) && !locationsIsEmpty(locations);
  }

  private static boolean locationsIsEmpty(List<Integer> locations) {
    return locations.size() == 0;
  }

  private static boolean openingBrace(final char letter) {
    return letter == '{' || letter == '[';
  }

  private static void pushToStack(final Stack<Character> stack, final char letter) {
    stack.push(letter);
  }

  private static boolean stackIsEmpty(final Stack<Character> stack) {
    return stack.isEmpty();
  }

  private static void storeLocation(List<Integer> locations, int i) {
    locations.add(i);
  }

  private static void convertDoubleQuotesToSingle(List<Integer> locations, char[] jsonAsCharArray) {
    for (Integer i : locations) {
      char singleQuote = '\'';
      jsonAsCharArray[i] = singleQuote;
    }
  }
}
