package com.lorbevia.rktn.bss.mobileclient.push;

import java.util.Map;

import org.json.JSONObject;

/**
 * Writes a push message's data map as one JSON object, the form in which it travels to
 * MainActivity as "notification_payload".
 */
final class PushPayloadSerializer {

  private PushPayloadSerializer() { }

  static String serialize(Map<String, String> data) {
    // Every value is a string, so the object has only string members.
    return new JSONObject(data).toString();
  }
}
