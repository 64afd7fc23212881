/*
 * Stand-in server (see StubServer): the user's PIN (create, validate/unlock, remove; on the users and
 * sessions of login.json, policy in pinPolicy), the operations logs (error reports and checkpoints)
 * and the clinical image store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

final class IonInfraRoutes {
    private IonInfraRoutes() {
    }

    private static final String COOKIE = "_ion_server_session";

    static void register(StubServer server) {
        // POST /authn/pin_create {"pin"} -> 204; 422 {"error":"PIN_BLACKLISTED"} for an obvious PIN
        server.route("POST", "/authn/pin_create", call -> {
            JsonObject user = sessionUser(call);
            if (user == null) {
                return StubServer.Reply.json(401, StubServer.error(401, "No session"));
            }
            String pin = pin(call);
            if (pin == null || !pin.matches("[0-9]{4}")) {
                return StubServer.Reply.json(400, StubServer.error(400, "A PIN is four digits"));
            }
            if (obvious(pin)) {
                JsonObject reply = new JsonObject();
                reply.addProperty("error", "PIN_BLACKLISTED");
                return StubServer.Reply.json(422, reply);
            }
            user.addProperty("pin", pin);
            user.addProperty("pinCreatedAt", System.currentTimeMillis());
            user.addProperty("pinFailures", 0);
            return StubServer.Reply.status(204);
        });
        // POST /authn/pin_validation {"pin"} -> 204; 207 "PIN_DURATION_EXCEEDED" (the app reads the body
        // as a string) when the PIN is older than pinPolicy.maxAgeSec;
        // 404 (no body) for a wrong PIN, 404 {"error":"PIN_ATTEMPTS_EXCEEDED"} after pinPolicy.maxAttempts
        server.route("POST", "/authn/pin_validation", call -> {
            JsonObject user = sessionUser(call);
            if (user == null) {
                return StubServer.Reply.json(401, StubServer.error(401, "No session"));
            }
            JsonObject policy = call.table("pinPolicy");
            int failures = user.has("pinFailures") ? user.get("pinFailures").getAsInt() : 0;
            boolean exceeded = failures >= policy.get("maxAttempts").getAsInt();
            if (!exceeded && user.has("pin") && !user.get("pin").isJsonNull() && user.get("pin").getAsString().equals(pin(call))) {
                user.addProperty("pinFailures", 0);
                long age = System.currentTimeMillis() - user.get("pinCreatedAt").getAsLong();
                return age > policy.get("maxAgeSec").getAsLong() * 1000
                        ? StubServer.Reply.json(207, new JsonPrimitive("PIN_DURATION_EXCEEDED")) : StubServer.Reply.status(204);
            }
            user.addProperty("pinFailures", ++failures);
            if (failures >= policy.get("maxAttempts").getAsInt()) {
                JsonObject reply = new JsonObject();
                reply.addProperty("error", "PIN_ATTEMPTS_EXCEEDED");
                return StubServer.Reply.json(404, reply);
            }
            return StubServer.Reply.status(404);
        });
        // DELETE /authn/pin -> 204; the user has no PIN any more
        server.route("DELETE", "/authn/pin", call -> {
            JsonObject user = sessionUser(call);
            if (user == null) {
                return StubServer.Reply.json(401, StubServer.error(401, "No session"));
            }
            user.add("pin", com.google.gson.JsonNull.INSTANCE);
            user.remove("pinCreatedAt");
            return StubServer.Reply.status(204);
        });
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

    /** The user of the active session named by the request's session cookie (login.json's tables), or null. */
    private static JsonObject sessionUser(StubServer.Call call) {
        String cookies = call.headers.get("cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            JsonObject session = pair.length == 2 && pair[0].equals(COOKIE) ? call.table("sessions").getAsJsonObject(pair[1]) : null;
            if (session != null && session.get("active").getAsBoolean()) {
                return call.table("users").getAsJsonObject(session.get("username").getAsString());
            }
        }
        return null;
    }

    private static String pin(StubServer.Call call) {
        JsonObject body = call.json().getAsJsonObject();
        return body.has("pin") ? body.get("pin").getAsString() : null;
    }

    /** A PIN of one repeated digit or of ascending or descending digits (1234, 9876). */
    private static boolean obvious(String pin) {
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < pin.length(); i++) {
            int step = pin.charAt(i) - pin.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return same || up || down;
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
