/*
 * Stand-in server (see StubServer): the patient chart services the chart modules read — demographics, encounter
 * details, insurance, vital signs with their history, allergies (each refused with 403 Relationship-Expired once the
 * user's relationship with the encounter has lapsed) — and the small web pages of the Assessments,
 * care team and charting navigator modules.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ChartRoutes {
    private ChartRoutes() {
    }

    static void register(StubServer server) {
        // GET /patients/{p}/demographics?encounter_id={e} -> PatientDemogDetail
        server.route("GET", "/patients/([^/]+)/demographics", call -> lapsed(call, call.query.get("encounter_id")) != null
                ? lapsed(call, call.query.get("encounter_id"))
                : found(call, call.table("chartDemographics").get(call.group(1)), "patient " + call.group(1)));
        // GET /patients/{p}/encounters/{e}/details -> PatientEncounter (404 when the encounter isn't the patient's)
        server.route("GET", "/patients/([^/]+)/encounters/([^/]+)/details", call -> lapsed(call, call.group(2)) != null
                ? lapsed(call, call.group(2)) : found(call, encounter(call, call.group(1), call.group(2)), "encounter " + call.group(2)));
        // GET /patients/{p}/insurance?encounter_id={e} -> Insurance
        server.route("GET", "/patients/([^/]+)/insurance", call -> {
            String encounterId = call.query.get("encounter_id");
            if (lapsed(call, encounterId) != null) {
                return lapsed(call, encounterId);
            }
            return found(call, encounter(call, call.group(1), encounterId) == null ? null
                    : call.table("chartInsurance").get(encounterId), "insurance of encounter " + encounterId);
        });

        // GET /vitalsigns/encounter/{e}/allvitals -> {allowVitalsCharting, vitalSignsResultGroups: [group with its most recent result]}
        server.route("GET", "/vitalsigns/encounter/([^/]+)/allvitals", call -> {
            if (lapsed(call, call.group(1)) != null) {
                return lapsed(call, call.group(1));
            }
            JsonObject vitals = vitals(call);
            if (vitals == null) {
                return StubServer.Reply.json(404, StubServer.error(404, "No encounter " + call.group(1)));
            }
            JsonArray groups = new JsonArray();
            for (JsonElement item : vitals.getAsJsonArray("concepts")) {
                JsonObject concept = item.getAsJsonObject();
                JsonObject group = new JsonObject();
                group.add("resultName", concept.get("resultName"));
                group.add("resultConcept", concept.get("resultConcept"));
                group.add("type", concept.get("type"));
                group.add("mostRecentResult", latest(concept.getAsJsonArray("results")));
                groups.add(group);
            }
            JsonObject reply = new JsonObject();
            reply.add("allowVitalsCharting", vitals.get("allowVitalsCharting"));
            reply.add("vitalSignsResultGroups", groups);
            return StubServer.Reply.json(200, reply);
        });
        // GET /vitalsigns/encounter/{e}/concept/{c} -> VitalsHistory {results newest first, resultConcept, resultName}
        server.route("GET", "/vitalsigns/encounter/([^/]+)/concept/([^/]+)", call -> {
            if (lapsed(call, call.group(1)) != null) {
                return lapsed(call, call.group(1));
            }
            JsonObject vitals = vitals(call);
            if (vitals != null) {
                for (JsonElement item : vitals.getAsJsonArray("concepts")) {
                    JsonObject concept = item.getAsJsonObject();
                    if (call.group(2).equals(concept.get("resultConcept").getAsString())) {
                        JsonObject reply = new JsonObject();
                        reply.add("results", newestFirst(concept.getAsJsonArray("results")));
                        reply.addProperty("hasMultipleDisplays", false);
                        reply.add("resultConcept", concept.get("resultConcept"));
                        reply.add("resultName", concept.get("resultName"));
                        return StubServer.Reply.json(200, reply);
                    }
                }
            }
            return StubServer.Reply.json(404, StubServer.error(404, "No " + call.group(2) + " for encounter " + call.group(1)));
        });

        // GET /allergies/legacy/patients/{p}/encounters/{e}/summary -> PatientAllergies
        server.route("GET", "/allergies/legacy/patients/([^/]+)/encounters/([^/]+)/summary", call -> lapsed(call, call.group(2)) != null
                ? lapsed(call, call.group(2)) : found(call, encounter(call, call.group(1), call.group(2)) == null ? null
                        : call.table("chartAllergies").get(call.group(2)), "allergies of encounter " + call.group(2)));

        // GET /encounters/{e}/charting-views/{view} -> the Assessments page of the encounter
        server.route("GET", "/encounters/([^/]+)/charting-views/([^/]+)", call -> {
            JsonObject vitals = vitals(call);
            return page(vitals != null, "Assessments", "Charting view " + call.group(2).replace("%3A", ":")
                    + " for encounter " + call.group(1) + ".");
        });
        // GET /orion_care_team/encounters/{e}/show -> the care team page: the encounter's providers
        server.route("GET", "/orion_care_team/encounters/([^/]+)/show", call -> {
            JsonElement encounter = call.table("chartEncounters").get(call.group(1));
            StringBuilder team = new StringBuilder();
            if (encounter != null) {
                for (JsonElement provider : encounter.getAsJsonObject().getAsJsonArray("providers")) {
                    team.append(provider.getAsJsonObject().get("name").getAsString()).append(", ")
                            .append(provider.getAsJsonObject().get("personnel_type").getAsString()).append(". ");
                }
            }
            return page(encounter != null, "Care team", team.toString().trim());
        });
        // GET /patients/{p}/encounters/{e}/charting-navigator -> the charting navigator page of the encounter
        server.route("GET", "/patients/([^/]+)/encounters/([^/]+)/charting-navigator", call -> {
            JsonObject encounter = encounter(call, call.group(1), call.group(2));
            return page(encounter != null, "Charting navigator", encounter == null ? "No such encounter."
                    : "Charting for encounter " + call.group(2) + ": " + encounter.get("reason_for_visit").getAsString() + ".");
        });
    }

    private static StubServer.Reply found(StubServer.Call call, JsonElement value, String what) {
        return value == null ? StubServer.Reply.json(404, StubServer.error(404, "No " + what)) : StubServer.Reply.json(200, value);
    }

    /** The encounter's details when it is patient {@code personId}'s; null otherwise. */
    private static JsonObject encounter(StubServer.Call call, String personId, String encounterId) {
        JsonElement encounter = encounterId == null ? null : call.table("chartEncounters").get(encounterId);
        if (encounter == null || !personId.equals(encounter.getAsJsonObject().get("personId").getAsString())) {
            return null;
        }
        return encounter.getAsJsonObject();
    }

    /** The 403 Relationship-Expired reply when the user's relationship with the encounter has lapsed; null otherwise. */
    private static StubServer.Reply lapsed(StubServer.Call call, String encounterId) {
        JsonElement relationship = encounterId == null ? null : call.table("relationships").get(encounterId);
        if (relationship != null && relationship.getAsJsonObject().has("expired") && relationship.getAsJsonObject().get("expired").getAsBoolean()) {
            return StubServer.Reply.json(403, StubServer.error(403, "Relationship expired")).header("Ixravio-Status-Code", "Relationship-Expired");
        }
        return null;
    }

    private static JsonObject vitals(StubServer.Call call) {
        JsonElement vitals = call.table("chartVitals").get(call.group(1));
        return vitals == null ? null : vitals.getAsJsonObject();
    }

    /** The results sorted by resultDateTime (ISO text, same zone), newest first. */
    private static JsonArray newestFirst(JsonArray results) {
        java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
        results.forEach(sorted::add);
        sorted.sort((a, b) -> time(b).compareTo(time(a)));
        JsonArray reply = new JsonArray();
        sorted.forEach(reply::add);
        return reply;
    }

    private static JsonElement latest(JsonArray results) {
        JsonArray sorted = newestFirst(results);
        return sorted.size() == 0 ? null : sorted.get(0);
    }

    private static String time(JsonElement result) {
        JsonElement time = result.getAsJsonObject().get("resultDateTime");
        return time == null || time.isJsonNull() ? "" : time.getAsString();
    }

    private static StubServer.Reply page(boolean found, String title, String text) {
        return new StubServer.Reply(found ? 200 : 404, "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + (found ? text : "Not found.") + "</p></body></html>", "text/html");
    }
}
