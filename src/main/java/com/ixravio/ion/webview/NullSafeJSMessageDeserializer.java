package com.ixravio.ion.webview;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Ensures that null data objects from web views don't prevent the webview from cascading
 * the error back into JavaScript via sendResponse()
 * by providing an empty JSON data object when one is valid expected
 *
 */
class NullSafeJSMessageDeserializer implements JsonDeserializer<JSMessage> {

    public NullSafeJSMessageDeserializer() {}

    /**
     * Gson invokes this call-back method during deserialization when it encounters a field of the
     * specified type.
     * @param json The Json data being deserialized.
     * @param typeOfT The type of the Object to deserialize to.
     * @param context Supports deserializing objects as a context.
     * @return a deserialized object of the specified type.
     * @throws JsonParseException if json is not in the expected format of typeOfT
     */
    @Override
    public JSMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JSMessage jsMessage;
        // A JSON null becomes an empty JSMessage instead of null, so sendMessage can still read
        // its message type.
        if (json instanceof JsonNull) {
            jsMessage = new JSMessage();
        } else {
            // Gson's getAsJsonObject throws IllegalStateException for an array or a primitive, so
            // only objects and null are accepted.
            JsonObject jsonObject = json.getAsJsonObject();
            jsMessage = new JSMessage(jsonObject);
        }
        return jsMessage;
    }
}
