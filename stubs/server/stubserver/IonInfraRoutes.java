/* Stand-in server (see StubServer): the operations logs (error reports and checkpoints) and the clinical image store. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class IonInfraRoutes {
    private IonInfraRoutes() {
    }

    static void register(StubServer server) {
        // POST /aeon-operations/logs with a JSON array of report entries or checkpoints -> 204; kept in operationsLogs.entries
        server.route("POST", "/aeon-operations/logs", call -> {
            JsonElement batch = call.json();
            if (!batch.isJsonArray()) {
                return StubServer.Reply.json(400, StubServer.error(400, "A log batch is a JSON array"));
            }
            JsonObject logs = call.table("operationsLogs");
            if (!logs.has("entries")) {
                logs.add("entries", new JsonArray());
            }
            logs.getAsJsonArray("entries").addAll(batch.getAsJsonArray());
            return StubServer.Reply.status(204);
        });
        // GET /media/content_types -> {"contentType":[{"id","display"}]}
        server.route("GET", "/media/content_types", call -> {
            JsonObject reply = new JsonObject();
            reply.add("contentType", contentTypes(call));
            return StubServer.Reply.json(200, reply);
        });
        // POST /{contentTypeKey}/store, multipart: media_content (the JPEG) and media_attributes
        // ({contentTypeKey, name, personId, encounterId?}) -> {"id"}; kept in media.stored
        server.route("POST", "/([^/]+)/store", call -> {
            String key = call.group(1);
            boolean known = false;
            for (JsonElement type : contentTypes(call)) {
                known |= key.equals(type.getAsJsonObject().get("id").getAsString());
            }
            if (!known) {
                return StubServer.Reply.json(404, StubServer.error(404, "No content type " + key));
            }
            JsonObject attributes = part(call.body, call.headers.get("content-type"), "media_attributes");
            if (attributes == null || !attributes.has("personId") || !call.body.contains("name=\"media_content\"")) {
                return StubServer.Reply.json(400, StubServer.error(400, "The upload needs media_content and media_attributes with a personId"));
            }
            JsonObject media = call.table("media");
            if (!media.has("stored")) {
                media.add("stored", new JsonArray());
            }
            JsonArray stored = media.getAsJsonArray("stored");
            JsonObject entry = attributes.deepCopy();
            entry.addProperty("id", "media-" + (stored.size() + 1));
            entry.addProperty("contentTypeKey", key);
            stored.add(entry);
            JsonObject reply = new JsonObject();
            reply.addProperty("id", entry.get("id").getAsString());
            return StubServer.Reply.json(200, reply);
        });
    }

    private static JsonArray contentTypes(StubServer.Call call) {
        JsonObject media = call.table("media");
        return media.has("contentTypes") ? media.getAsJsonArray("contentTypes") : new JsonArray();
    }

    /** The JSON body of the multipart part {@code name}, or null. */
    private static JsonObject part(String body, String contentType, String name) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(b + "boundary=".length()).trim();
        for (String section : body.split(java.util.regex.Pattern.quote(boundary))) {
            int start = section.indexOf("\r\n\r\n");
            if (start >= 0 && section.substring(0, start).contains("name=\"" + name + "\"")) {
                return JsonParser.parseString(section.substring(start + 4).trim()).getAsJsonObject();
            }
        }
        return null;
    }
}
