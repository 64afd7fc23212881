/* Stand-in server (see StubServer): the device storage that keeps each device's tenants and certificate serials per region. */
package stubserver;

import com.google.gson.JsonObject;

final class DeviceStorageRoutes {
    private DeviceStorageRoutes() {
    }

    static void register(StubServer server) {
        // GET /devices/{id}/items/DEVICE_STORAGE -> {"value":"<the stored map as a JSON string>"}; 404 when none
        server.route("GET", "/devices/([^/]+)/items/DEVICE_STORAGE", call -> {
            JsonObject storage = call.table("deviceStorage");
            String device = call.group(1);
            if (!storage.has(device)) {
                return StubServer.Reply.json(404, StubServer.error(404, "No device storage for " + device));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("value", storage.get(device).getAsString());
            return StubServer.Reply.json(200, reply);
        });
        // PUT /devices/{id}/items/DEVICE_STORAGE with the map's JSON as body -> 204
        server.route("PUT", "/devices/([^/]+)/items/DEVICE_STORAGE", call -> {
            call.table("deviceStorage").addProperty(call.group(1), call.json().toString());
            return StubServer.Reply.status(204);
        });
    }
}
