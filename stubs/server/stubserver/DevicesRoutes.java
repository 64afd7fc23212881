/*
 * Stand-in server (see StubServer): device association (current /encounters/{enc}/device-associations and
 * legacy /ibus/patient/{person}/devices), the infusions of a user context, and items for review.
 * Data (stubs/server/data/devices.json): "devices" by id (pumps carry modules with channels),
 * "deviceAssociations" by association id (active ones only; each keeps its order correlations),
 * "infusions" by infusion id, and "itemsForReview" by encounter id. Patients, encounters and user contexts
 * are PatientRoutes' ("patients", "userContexts").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class DevicesRoutes {
    private static final String ASSOCIATIONS = "/encounters/([^/]+)/device-associations";
    private static final String INFUSIONS = "/user-contexts/([^/]+)/infusions";

    private DevicesRoutes() {
    }

    static void register(StubServer server) {
        // GET /encounters/{enc}/device-associations?contextId= -> {"patientDeviceAssociations":[PatientDeviceAssociation]}
        server.route("GET", ASSOCIATIONS, call -> {
            JsonArray list = new JsonArray();
            for (JsonObject assoc : associationsOf(call, call.group(1))) {
                list.add(view(call, assoc));
            }
            JsonObject reply = new JsonObject();
            reply.add("patientDeviceAssociations", list);
            return StubServer.Reply.json(200, reply);
        });
        // POST /encounters/{enc}/device-associations {devices:[{id,startDateTime}], replaceExistingAssociation}
        // -> AssociateDevicesResponse; 409 with the same shape when a device is on another encounter
        // (CONFLICT, unless replacing) or may not be associated by this user (PERMISSION).
        server.route("POST", ASSOCIATIONS, call -> {
            String encounter = call.group(1);
            JsonObject body = call.json().getAsJsonObject();
            boolean replace = body.has("replaceExistingAssociation") && body.get("replaceExistingAssociation").getAsBoolean();
            JsonObject notAssociated = new JsonObject();
            JsonArray associated = new JsonArray();
            List<JsonObject> criteria = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray("devices")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject device = call.table("devices").getAsJsonObject(str(c, "id"));
                if (device == null) {
                    return StubServer.Reply.json(404, StubServer.error(404, "No such device: " + str(c, "id")));
                }
                JsonObject current = activeAssociation(call, device);
                if (bool(device, "readOnly")) {
                    notAssociated.addProperty(str(c, "id"), "PERMISSION");
                } else if (current != null && !encounter.equals(str(current, "encounterId")) && !replace) {
                    notAssociated.addProperty(str(c, "id"), "CONFLICT");
                } else {
                    criteria.add(c);
                }
            }
            if (notAssociated.size() == 0) {
                for (JsonObject c : criteria) {
                    associated.add(view(call, associate(call, encounter, c)));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("deviceIdsNotAssociated", notAssociated);
            reply.add("patientDeviceAssociations", associated);
            return StubServer.Reply.json(notAssociated.size() == 0 ? 200 : 409, reply);
        });
        // DELETE /encounters/{enc}/device-associations?associationId=..&associationId=.. -> 204
        server.route("DELETE", ASSOCIATIONS, call -> {
            JsonObject table = call.table("deviceAssociations");
            for (String id : queryAll(call, "associationId")) {
                JsonObject assoc = table.getAsJsonObject(id);
                if (assoc != null && call.group(1).equals(str(assoc, "encounterId"))) {
                    end(call, assoc);
                }
            }
            return StubServer.Reply.status(204);
        });
        // GET /encounters/{enc}/device-associations/{assoc} -> PatientDeviceAssociation
        server.route("GET", ASSOCIATIONS + "/([^/]+)", call -> {
            JsonObject assoc = association(call);
            return assoc == null ? notFound(call) : StubServer.Reply.json(200, view(call, assoc));
        });
        // POST .../{assoc}/order-correlations {correlations:[CreateOrderCorrelation]} -> {"detailedOrderCorrelations":[..]}
        // A correlation for an order already on that channel is moved to the new time.
        server.route("POST", ASSOCIATIONS + "/([^/]+)/order-correlations", call -> {
            JsonObject assoc = association(call);
            if (assoc == null) {
                return notFound(call);
            }
            JsonArray created = new JsonArray();
            for (JsonElement e : call.json().getAsJsonObject().getAsJsonArray("correlations")) {
                created.add(correlate(assoc, e.getAsJsonObject()));
            }
            JsonObject reply = new JsonObject();
            reply.add("detailedOrderCorrelations", created);
            return StubServer.Reply.json(200, reply);
        });
        // DELETE .../{assoc}/order-correlations -> 204 (all orders off the device)
        server.route("DELETE", ASSOCIATIONS + "/([^/]+)/order-correlations", call -> {
            JsonObject assoc = association(call);
            if (assoc == null) {
                return notFound(call);
            }
            assoc.add("correlations", new JsonArray());
            return StubServer.Reply.status(204);
        });
        // DELETE .../{assoc}/order-correlations/{corr} -> 204
        server.route("DELETE", ASSOCIATIONS + "/([^/]+)/order-correlations/([^/]+)", call -> {
            JsonObject assoc = association(call);
            if (assoc == null || !removeCorrelation(assoc, call.group(3))) {
                return notFound(call);
            }
            return StubServer.Reply.status(204);
        });

        registerInfusions(server);
        registerLegacy(server);
        registerItemsForReview(server);
    }

    private static void registerInfusions(StubServer server) {
        // GET /user-contexts/{ctx}/infusions -> {"infusions":[Infusion]}
        server.route("GET", INFUSIONS, call -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : call.table("infusions").entrySet()) {
                JsonObject infusion = e.getValue().getAsJsonObject();
                if (call.group(1).equals(str(infusion, "contextId"))) {
                    list.add(infusionView(infusion));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("infusions", list);
            return StubServer.Reply.json(200, reply);
        });
        // GET /user-contexts/{ctx}/infusions/{id}[?activityId=] -> {"infusion":Infusion}. Reading a programmed
        // infusion is the pump's confirmation: it starts infusing and its order correlates to the channel.
        server.route("GET", INFUSIONS + "/([^/]+)", call -> {
            JsonObject infusion = call.table("infusions").getAsJsonObject(call.group(2));
            if (infusion == null || !call.group(1).equals(str(infusion, "contextId"))) {
                return notFound(call);
            }
            String activity = call.query.get("activityId");
            if (activity != null && !activity.equals(str(infusion, "activityId"))) {
                return notFound(call);
            }
            if ("PROGRAMMING_INFUSER".equals(str(infusion, "workflowStep"))) {
                confirm(call, infusion);
            }
            JsonObject reply = new JsonObject();
            reply.add("infusion", infusionView(infusion));
            return StubServer.Reply.json(200, reply);
        });
        // POST /user-contexts/{ctx}/infusions {activityId, infuser{deviceId,deviceDisplayName,moduleId,channelId},
        // replaceExistingAssociation} -> {"infusion":Infusion}; associates the pump to the context's encounter.
        server.route("POST", INFUSIONS, call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject infuser = body.getAsJsonObject("infuser");
            JsonObject device = infuser == null ? null : call.table("devices").getAsJsonObject(str(infuser, "deviceId"));
            String encounter = encounterOfContext(call, call.group(1));
            if (device == null || encounter == null) {
                return StubServer.Reply.json(404, StubServer.error(404, device == null ? "No such infuser" : "No such user context"));
            }
            JsonObject current = activeAssociation(call, device);
            boolean replace = bool(body, "replaceExistingAssociation");
            if (bool(device, "readOnly") || (current != null && !encounter.equals(str(current, "encounterId")) && !replace)) {
                return StubServer.Reply.json(409, StubServer.error(409, "Infuser is associated to another patient"));
            }
            JsonObject criteria = new JsonObject();
            criteria.addProperty("id", str(device, "id"));
            JsonObject assoc = current != null && encounter.equals(str(current, "encounterId")) ? current : associate(call, encounter, criteria);
            // One active infusion per activity and per channel: an earlier one there ends.
            for (Map.Entry<String, JsonElement> e : call.table("infusions").entrySet()) {
                JsonObject old = e.getValue().getAsJsonObject();
                JsonObject oldInfuser = old.getAsJsonObject("infuser");
                if (String.valueOf(str(body, "activityId")).equals(str(old, "activityId")) || (str(infuser, "deviceId").equals(str(oldInfuser, "deviceId"))
                        && String.valueOf(str(infuser, "channelId")).equals(str(oldInfuser, "channelId")))) {
                    old.addProperty("active", false);
                    old.addProperty("workflowStep", "INACTIVE");
                    JsonObject oldAssoc = call.table("deviceAssociations").getAsJsonObject(String.valueOf(str(old, "associationId")));
                    if (oldAssoc != null && str(old, "correlationId") != null) {
                        removeCorrelation(oldAssoc, str(old, "correlationId"));
                    }
                }
            }
            JsonObject infusion = new JsonObject();
            infusion.addProperty("infusionId", nextId(call.table("infusions"), "INF-"));
            infusion.addProperty("contextId", call.group(1));
            infusion.addProperty("associationId", str(assoc, "id"));
            infusion.addProperty("active", true);
            infusion.addProperty("activityId", str(body, "activityId"));
            infusion.add("infuser", infuser);
            infusion.addProperty("workflowStep", "PROGRAMMING_INFUSER");
            infusion.addProperty("associationStatus", "ASSOCIATED");
            JsonObject deviceData = new JsonObject();
            deviceData.addProperty("infusionDeviceStatus", "STOPPED");
            deviceData.addProperty("infusionProgramStatus", "PROGRAMMING");
            deviceData.addProperty("infusionError", "NONE");
            infusion.add("infusionDeviceData", deviceData);
            call.table("infusions").add(str(infusion, "infusionId"), infusion);
            JsonObject reply = new JsonObject();
            reply.add("infusion", infusionView(infusion));
            return StubServer.Reply.json(200, reply);
        });
        // PATCH /user-contexts/{ctx}/infusions {skipConfirmationInfusions:[{infusionId,activityId,orderType}]}
        // -> {"infusions":[Infusion]} (the ones updated)
        server.route("PATCH", INFUSIONS, call -> {
            JsonArray updated = new JsonArray();
            JsonElement skips = call.json().getAsJsonObject().get("skipConfirmationInfusions");
            for (JsonElement e : skips == null || skips.isJsonNull() ? new JsonArray() : skips.getAsJsonArray()) {
                JsonObject skip = e.getAsJsonObject();
                JsonObject infusion = call.table("infusions").getAsJsonObject(str(skip, "infusionId"));
                if (infusion == null || !call.group(1).equals(str(infusion, "contextId"))) {
                    continue;
                }
                infusion.addProperty("activityId", str(skip, "activityId"));
                infusion.addProperty("associationStatus", "SKIP_INFUSER_CONFIRMATION");
                infusion.getAsJsonObject("infusionDeviceData").addProperty("infusionOrderType", str(skip, "orderType"));
                updated.add(infusionView(infusion));
            }
            JsonObject reply = new JsonObject();
            reply.add("infusions", updated);
            return StubServer.Reply.json(200, reply);
        });
    }

    private static void registerLegacy(StubServer server) {
        // GET /ibus/patient/{person}/devices/associations -> {"association_list":[Associations]}
        server.route("GET", "/ibus/patient/([^/]+)/devices/associations", call -> {
            JsonArray list = new JsonArray();
            String encounter = patientEncounter(call, "personId", call.group(1));
            if (encounter != null) {
                for (JsonObject assoc : associationsOf(call, encounter)) {
                    list.add(legacyView(call, assoc));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("association_list", list);
            return StubServer.Reply.json(200, reply);
        });
        // POST /ibus/patient/{person}/devices/associate_devices {devices:[id], start_dt_tm, force}
        // -> {successful, hcis_success, successes:[Associations], failures:[{device_id, error_code}]}
        // error codes: 3004 on another patient (force to move), 3006 unknown device
        server.route("POST", "/ibus/patient/([^/]+)/devices/associate_devices", call -> {
            String encounter = patientEncounter(call, "personId", call.group(1));
            if (encounter == null) {
                return notFound(call);
            }
            JsonObject body = call.json().getAsJsonObject();
            JsonArray successes = new JsonArray();
            JsonArray failures = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("devices")) {
                JsonObject device = call.table("devices").getAsJsonObject(e.getAsString());
                JsonObject current = device == null ? null : activeAssociation(call, device);
                int error = device == null ? 3006
                        : current != null && !encounter.equals(str(current, "encounterId")) && !bool(body, "force") ? 3004 : 0;
                if (error != 0) {
                    JsonObject failure = new JsonObject();
                    failure.addProperty("device_id", e.getAsString());
                    failure.addProperty("error_code", error);
                    failures.add(failure);
                    continue;
                }
                JsonObject criteria = new JsonObject();
                criteria.addProperty("id", e.getAsString());
                criteria.add("startDateTime", body.get("start_dt_tm"));
                successes.add(legacyView(call, associate(call, encounter, criteria)));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("successful", failures.size() == 0);
            reply.addProperty("hcis_success", true);
            reply.add("successes", successes);
            reply.add("failures", failures);
            return StubServer.Reply.json(200, reply);
        });
        // POST /ibus/patient/{person}/devices/disassociate {assoc_ids:[..]} -> {hcis_success}
        server.route("POST", "/ibus/patient/([^/]+)/devices/disassociate", call -> {
            String encounter = patientEncounter(call, "personId", call.group(1));
            JsonObject table = call.table("deviceAssociations");
            for (JsonElement e : call.json().getAsJsonObject().getAsJsonArray("assoc_ids")) {
                JsonObject assoc = table.getAsJsonObject(e.getAsString());
                if (assoc != null && str(assoc, "encounterId").equals(encounter)) {
                    end(call, assoc);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("hcis_success", true);
            return StubServer.Reply.json(200, reply);
        });
    }

    private static void registerItemsForReview(StubServer server) {
        // POST /items_for_review/retrieve/encounter {encounters:[{encounterId, personId}]}
        // -> {"resultsForReview":[ReviewResult], "ordersForReview":[OrderResult]}
        server.route("POST", "/items_for_review/retrieve/encounter", call -> {
            JsonArray results = new JsonArray();
            JsonArray orders = new JsonArray();
            for (JsonElement e : call.json().getAsJsonObject().getAsJsonArray("encounters")) {
                JsonObject items = call.table("itemsForReview").getAsJsonObject(str(e.getAsJsonObject(), "encounterId"));
                if (items != null) {
                    results.addAll(items.getAsJsonArray("resultsForReview"));
                    orders.addAll(items.getAsJsonArray("ordersForReview"));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("resultsForReview", results);
            reply.add("ordersForReview", orders);
            return StubServer.Reply.json(200, reply);
        });
        // POST /items_for_review/write {orders:[{orderId, actionSequence, nurseReview}], results:[{eventId, updtCnt}],
        // encounterId, personId} -> 204; the reviewed items drop out of the encounter's list. A result changed
        // since it was read (other updtCnt) or an order with a newer action stays, and the call answers 409.
        server.route("POST", "/items_for_review/write", call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject items = call.table("itemsForReview").getAsJsonObject(str(body, "encounterId"));
            if (items == null) {
                return notFound(call);
            }
            boolean stale = false;
            for (JsonElement e : array(body, "results")) {
                JsonObject reviewed = e.getAsJsonObject();
                stale |= !removeWhere(items.getAsJsonArray("resultsForReview"), item ->
                        item.get("eventId").getAsLong() == reviewed.get("eventId").getAsLong()
                                && item.get("updtCnt").getAsLong() == reviewed.get("updtCnt").getAsLong());
            }
            // The app sends each action of a reviewed order (the latest and its history): the order drops out when its
            // latest action is among them; an order still listed after that had a newer action.
            for (JsonElement e : array(body, "orders")) {
                JsonObject reviewed = e.getAsJsonObject();
                removeWhere(items.getAsJsonArray("ordersForReview"), item -> {
                    JsonObject latest = item.getAsJsonObject("latestAction");
                    return latest.get("orderId").getAsLong() == reviewed.get("orderId").getAsLong()
                            && latest.get("actionSequence").getAsLong() == reviewed.get("actionSequence").getAsLong();
                });
            }
            for (JsonElement e : array(body, "orders")) {
                long orderId = e.getAsJsonObject().get("orderId").getAsLong();
                for (JsonElement item : items.getAsJsonArray("ordersForReview")) {
                    stale |= item.getAsJsonObject().getAsJsonObject("latestAction").get("orderId").getAsLong() == orderId;
                }
            }
            return stale ? StubServer.Reply.json(409, StubServer.error(409, "Some items changed since they were read"))
                    : StubServer.Reply.status(204);
        });
    }

    /** Creates or moves the device's association to the encounter; a start time given moves the start. */
    private static JsonObject associate(StubServer.Call call, String encounter, JsonObject criteria) {
        JsonObject table = call.table("deviceAssociations");
        JsonObject device = call.table("devices").getAsJsonObject(str(criteria, "id"));
        JsonObject current = activeAssociation(call, device);
        String start = str(criteria, "startDateTime");
        if (current != null && encounter.equals(str(current, "encounterId"))) {
            if (start != null) {
                current.addProperty("startDateTime", start);
            }
            return current;
        }
        if (current != null) {
            end(call, current);
        }
        JsonObject assoc = new JsonObject();
        assoc.addProperty("id", nextId(table, "DA-"));
        assoc.addProperty("deviceId", str(device, "id"));
        assoc.addProperty("encounterId", encounter);
        assoc.addProperty("startDateTime", start != null ? start : Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        assoc.addProperty("startPersonnelId", "");
        assoc.add("correlations", new JsonArray());
        table.add(str(assoc, "id"), assoc);
        return assoc;
    }

    /** Ends an association: it leaves the table, and the infusions running on it lose their association. */
    private static void end(StubServer.Call call, JsonObject assoc) {
        call.table("deviceAssociations").remove(str(assoc, "id"));
        for (Map.Entry<String, JsonElement> e : call.table("infusions").entrySet()) {
            JsonObject infusion = e.getValue().getAsJsonObject();
            if (str(assoc, "id").equals(str(infusion, "associationId"))) {
                infusion.add("associationId", null);
                infusion.addProperty("associationStatus", "NO_ASSOCIATION");
                if (bool(infusion, "active") && "CONFIRMED_INFUSING_ASSOCIATED".equals(str(infusion, "workflowStep"))) {
                    infusion.addProperty("workflowStep", "CONFIRMED_INFUSING_NO_ASSOCIATION");
                }
            }
        }
    }

    private static JsonObject correlate(JsonObject assoc, JsonObject create) {
        JsonArray correlations = assoc.getAsJsonArray("correlations");
        JsonObject corr = null;
        for (JsonElement e : correlations) {
            JsonObject c = e.getAsJsonObject();
            if (String.valueOf(str(create, "orderId")).equals(str(c, "orderId"))
                    && String.valueOf(str(create, "channelId")).equals(str(c, "channelId"))) {
                corr = c;
            }
        }
        if (corr == null) {
            corr = new JsonObject();
            int max = 0;
            for (JsonElement e : correlations) {
                String id = str(e.getAsJsonObject(), "correlationId");
                max = Math.max(max, Integer.parseInt(id.substring(id.lastIndexOf('-') + 1)));
            }
            corr.addProperty("correlationId", str(assoc, "id") + "-C-" + (max + 1));
            correlations.add(corr);
        }
        for (Map.Entry<String, JsonElement> e : create.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                corr.add(e.getKey(), e.getValue());
            }
        }
        if (!corr.has("startDateTime")) {
            corr.addProperty("startDateTime", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        }
        return corr;
    }

    private static boolean removeCorrelation(JsonObject assoc, String correlationId) {
        return removeWhere(assoc.getAsJsonArray("correlations"), c -> correlationId.equals(str(c, "correlationId")));
    }

    /** The pump confirms a programmed infusion: it infuses, and the order correlates to the channel. */
    private static void confirm(StubServer.Call call, JsonObject infusion) {
        JsonObject assoc = call.table("deviceAssociations").getAsJsonObject(str(infusion, "associationId"));
        if (assoc != null) {
            JsonObject infuser = infusion.getAsJsonObject("infuser");
            JsonObject create = new JsonObject();
            create.addProperty("moduleId", str(infuser, "moduleId"));
            create.addProperty("channelId", str(infuser, "channelId"));
            // The order behind the activity, where the medications data has it ("medsActivities", MedsRoutes' data).
            JsonElement activity = call.table("medsActivities").get(String.valueOf(str(infusion, "activityId")));
            if (activity != null && activity.isJsonObject()) {
                JsonObject seed = activity.getAsJsonObject().getAsJsonObject("seed");
                create.addProperty("orderId", str(activity.getAsJsonObject(), "orderId"));
                create.addProperty("orderDisplay", str(seed, "name") + ", " + str(seed, "details"));
                create.addProperty("orderType", "CONTINUOUS".equals(str(seed, "scheduleType")) ? "CONTINUOUS" : "INTERMITTENT");
                JsonArray ingredients = new JsonArray();
                for (JsonElement i : array(seed, "ingredients")) {
                    ingredients.add(str(i.getAsJsonObject(), "name") + " " + str(i.getAsJsonObject(), "dose") + " " + str(i.getAsJsonObject(), "unit"));
                }
                create.add("ingredientDisplays", ingredients);
            }
            JsonObject match = new JsonObject();
            match.addProperty("activityId", str(infusion, "activityId"));
            match.addProperty("perfectMatch", true);
            JsonArray matches = new JsonArray();
            matches.add(match);
            create.add("activityMatches", matches);
            infusion.addProperty("correlationId", str(correlate(assoc, create), "correlationId"));
        }
        infusion.addProperty("workflowStep", "CONFIRMED_INFUSING_ASSOCIATED");
        infusion.addProperty("associationStatus", "CORRELATED");
        JsonObject deviceData = infusion.getAsJsonObject("infusionDeviceData");
        deviceData.addProperty("infusionDeviceStatus", "INFUSING");
        deviceData.addProperty("infusionProgramStatus", "CONFIRMED");
    }

    /** PatientDeviceAssociation as the app reads it. */
    private static JsonObject view(StubServer.Call call, JsonObject assoc) {
        JsonObject device = call.table("devices").getAsJsonObject(str(assoc, "deviceId"));
        JsonObject v = new JsonObject();
        v.addProperty("id", str(assoc, "id"));
        v.addProperty("encounterId", str(assoc, "encounterId"));
        v.addProperty("deviceId", str(device, "id"));
        v.addProperty("deviceName", str(device, "name"));
        v.addProperty("deviceModel", str(device, "model"));
        v.addProperty("deviceVendor", str(device, "vendor"));
        v.addProperty("readOnly", bool(device, "readOnly"));
        v.addProperty("startDateTime", str(assoc, "startDateTime"));
        v.add("endDateTime", null);
        v.add("subCategories", device.get("subCategories"));
        v.add("categories", device.get("categories"));
        if (device.has("modules")) {
            JsonArray modules = new JsonArray();
            for (JsonElement m : device.getAsJsonArray("modules")) {
                JsonObject module = new JsonObject();
                module.addProperty("id", str(m.getAsJsonObject(), "id"));
                module.addProperty("name", str(m.getAsJsonObject(), "name"));
                JsonArray channels = new JsonArray();
                for (JsonElement ch : m.getAsJsonObject().getAsJsonArray("channels")) {
                    JsonObject channel = new JsonObject();
                    channel.addProperty("id", str(ch.getAsJsonObject(), "id"));
                    channel.addProperty("name", str(ch.getAsJsonObject(), "name"));
                    JsonArray orders = new JsonArray();
                    for (JsonElement c : assoc.getAsJsonArray("correlations")) {
                        if (str(channel, "id").equals(str(c.getAsJsonObject(), "channelId"))) {
                            JsonObject order = c.getAsJsonObject().deepCopy();
                            order.remove("moduleId");
                            order.remove("channelId");
                            orders.add(order);
                        }
                    }
                    channel.addProperty("infusionDeviceStatus", channelStatus(call, assoc, str(channel, "id")));
                    channel.add("detailedOrderCorrelations", orders);
                    channels.add(channel);
                }
                module.add("channelCorrelationDetails", channels);
                modules.add(module);
            }
            JsonObject details = new JsonObject();
            details.add("moduleCorrelations", modules);
            v.add("infusionDeviceDetails", details);
        }
        return v;
    }

    private static String channelStatus(StubServer.Call call, JsonObject assoc, String channelId) {
        for (Map.Entry<String, JsonElement> e : call.table("infusions").entrySet()) {
            JsonObject infusion = e.getValue().getAsJsonObject();
            if (bool(infusion, "active") && str(assoc, "id").equals(str(infusion, "associationId"))
                    && channelId.equals(str(infusion.getAsJsonObject("infuser"), "channelId"))) {
                return str(infusion.getAsJsonObject("infusionDeviceData"), "infusionDeviceStatus");
            }
        }
        return "OFF";
    }

    /** Associations (legacy) as the old endpoints give them. */
    private static JsonObject legacyView(StubServer.Call call, JsonObject assoc) {
        JsonObject device = call.table("devices").getAsJsonObject(str(assoc, "deviceId"));
        JsonObject d = new JsonObject();
        d.addProperty("device_id", str(device, "id"));
        d.addProperty("display_name", str(device, "name"));
        d.add("subcategories", device.get("subCategories"));
        d.add("categories", device.get("categories"));
        JsonObject model = new JsonObject();
        model.addProperty("device_vendor", str(device, "vendor"));
        model.addProperty("device_model", str(device, "model"));
        d.add("model", model);
        JsonObject v = new JsonObject();
        v.addProperty("assoc_id", str(assoc, "id"));
        v.addProperty("device_id", str(device, "id"));
        v.add("device", d);
        v.addProperty("start_dt_tm", str(assoc, "startDateTime"));
        v.addProperty("create_dt_tm", str(assoc, "startDateTime"));
        v.addProperty("update_dt_tm", str(assoc, "startDateTime"));
        JsonObject personnel = new JsonObject();
        personnel.addProperty("start_prsnl_id", str(assoc, "startPersonnelId"));
        v.add("start_prsnl", personnel);
        return v;
    }

    private static JsonObject infusionView(JsonObject infusion) {
        JsonObject v = infusion.deepCopy();
        v.remove("contextId");
        return v;
    }

    private static List<JsonObject> associationsOf(StubServer.Call call, String encounter) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : call.table("deviceAssociations").entrySet()) {
            if (encounter.equals(str(e.getValue().getAsJsonObject(), "encounterId"))) {
                list.add(e.getValue().getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject activeAssociation(StubServer.Call call, JsonObject device) {
        for (Map.Entry<String, JsonElement> e : call.table("deviceAssociations").entrySet()) {
            if (str(device, "id").equals(str(e.getValue().getAsJsonObject(), "deviceId"))) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /** The association named by groups 1 (encounter) and 2 (association), or null. */
    private static JsonObject association(StubServer.Call call) {
        JsonObject assoc = call.table("deviceAssociations").getAsJsonObject(call.group(2));
        return assoc != null && call.group(1).equals(str(assoc, "encounterId")) ? assoc : null;
    }

    /** The encounter of a user context: one a POST /user-contexts made ("userContexts"), or a patient's own ("patients"). */
    private static String encounterOfContext(StubServer.Call call, String contextId) {
        JsonElement context = call.table("userContexts").get(contextId);
        if (context != null && context.isJsonObject()) {
            return str(context.getAsJsonObject(), "encounterId");
        }
        return patientEncounter(call, "contextId", contextId);
    }

    /** The encounter of the patient ("patients", PatientRoutes' data) whose {@code key} is {@code value}. */
    private static String patientEncounter(StubServer.Call call, String key, String value) {
        for (Map.Entry<String, JsonElement> e : call.table("patients").entrySet()) {
            if (value.equals(str(e.getValue().getAsJsonObject(), key))) {
                return str(e.getValue().getAsJsonObject(), "encounterId");
            }
        }
        return null;
    }

    /** Every value of a query parameter that may repeat (call.query keeps the last only). */
    private static List<String> queryAll(StubServer.Call call, String name) {
        List<String> values = new ArrayList<>();
        if (call.rawQuery != null) {
            for (String pair : call.rawQuery.split("&")) {
                if (pair.startsWith(name + "=")) {
                    values.add(StubServer.decode(pair.substring(name.length() + 1)));
                }
            }
        }
        return values;
    }

    private static String nextId(JsonObject table, String prefix) {
        int max = 0;
        for (String id : table.keySet()) {
            if (id.startsWith(prefix)) {
                max = Math.max(max, Integer.parseInt(id.substring(prefix.length())));
            }
        }
        return prefix + (max + 1);
    }

    private static boolean removeWhere(JsonArray array, java.util.function.Predicate<JsonObject> test) {
        boolean removed = false;
        for (Iterator<JsonElement> it = array.iterator(); it.hasNext(); ) {
            if (test.test(it.next().getAsJsonObject())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? new JsonArray() : e.getAsJsonArray();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static StubServer.Reply notFound(StubServer.Call call) {
        return StubServer.Reply.json(404, StubServer.error(404, "No such resource: " + call.path));
    }
}
