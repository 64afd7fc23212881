package com.ixravio.ion.webview;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A message between a web page and the app, sent as JSON through the JavaScript bridge:
 * its id (a reply carries the id of the request), type, action, source ("client" for the app),
 * success flag and meta data.
 */
public class JSMessage {

    private String messageId;
    private String messageType;
    private String action;
    private String source;
    private Boolean success;
    private JsonObject metaData;

    public JSMessage() {
    }

    /**
     * Reads a message from its JSON form; a message without meta data gets an empty object.
     */
    public JSMessage(JsonObject json) {
        this.messageId = string(json, "messageId");
        this.messageType = string(json, "messageType");
        this.action = string(json, "action");
        this.source = string(json, "source");
        JsonElement successJson = json.get("success");
        this.success = successJson != null && successJson.isJsonPrimitive() ? successJson.getAsBoolean() : null;
        JsonElement metaDataJson = json.get("metaData");
        this.metaData = metaDataJson != null && metaDataJson.isJsonObject() ? metaDataJson.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public JsonObject getMetaData() {
        return metaData;
    }

    public void setMetaData(JsonObject metaData) {
        this.metaData = metaData;
    }
}
