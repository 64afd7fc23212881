/*
 * Stand-in server (see StubServer): the clinical services behind the nursing shell — the user's patient lists,
 * the device's organisation, the patient banner, the provider-patient relationship check and declaration, the
 * user context of a chosen encounter, and the small web pages the shell shows (specimen collection, web view,
 * the camera's banner).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

final class PatientRoutes {
    private PatientRoutes() {
    }

    static void register(StubServer server) {
        // GET /patient_list -> the first list; GET /patient_list/list_id/{id} -> that list (404 when unknown)
        server.route("GET", "/patient_list", call -> {
            Map.Entry<String, JsonElement> first = call.table("patientLists").entrySet().iterator().next();
            return StubServer.Reply.json(200, patientList(call, first.getKey()));
        });
        server.route("GET", "/patient_list/list_id/([^/]+)", call -> {
            if (!call.table("patientLists").has(call.group(1))) {
                return StubServer.Reply.json(404, StubServer.error(404, "No patient list " + call.group(1)));
            }
            return StubServer.Reply.json(200, patientList(call, call.group(1)));
        });

        // GET /organization/organization_for_device -> [{org_id, org_display}]
        server.route("GET", "/organization/organization_for_device", call -> {
            JsonArray orgs = new JsonArray();
            for (Map.Entry<String, JsonElement> org : call.table("organizations").entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("org_id", org.getKey());
                item.add("org_display", org.getValue().getAsJsonObject().get("org_display"));
                orgs.add(item);
            }
            return StubServer.Reply.json(200, orgs);
        });
        // POST /organization/store_device_org_reltn {org_id, org_name} -> the stored relation, kept per device
        server.route("POST", "/organization/store_device_org_reltn", call -> {
            JsonObject relation = call.json().getAsJsonObject();
            String orgId = string(relation, "org_id");
            if (orgId == null || !call.table("organizations").has(orgId)) {
                return StubServer.Reply.json(400, StubServer.error(400, "No organization " + orgId));
            }
            call.table("deviceOrgs").add(call.headers.getOrDefault("ixravio-device-id", "device"), relation);
            return StubServer.Reply.json(200, relation);
        });

        // GET /patients/{p}/banner?encounter_id={e} -> the banner; the encounter section when the encounter is the patient's
        server.route("GET", "/patients/([^/]+)/banner", call -> {
            JsonObject patient = patient(call, call.group(1));
            if (patient == null) {
                return StubServer.Reply.json(404, StubServer.error(404, "No patient " + call.group(1)));
            }
            JsonObject banner = new JsonObject();
            banner.add("name_full_formatted", patient.get("nameFullFormatted"));
            banner.add("age_display", patient.get("ageDisplay"));
            banner.add("birth_date", patient.get("dateOfBirth"));
            banner.add("gender_display", patient.get("genderDisplay"));
            banner.add("sex_display", patient.get("sexDisplay"));
            banner.add("deceased_ind", patient.get("deceased"));
            banner.add("insufficient_identifiers", patient.get("insufficientIdentifiers"));
            banner.add("venue", patient.get("venue"));
            JsonObject identifier = new JsonObject();
            identifier.add("value", patient.get("mrn"));
            identifier.addProperty("display", "MRN");
            banner.add("patient_identifier", identifier);
            if (string(patient, "encounterId").equals(call.query.get("encounter_id"))) {
                JsonObject encounter = new JsonObject();
                encounter.add("visit_dt_tm", patient.get("visitDtTm"));
                encounter.add("location", patient.get("location"));
                encounter.add("encounter_type_class", patient.get("encounterType"));
                banner.add("encounter", encounter);
            } else {
                banner.add("encounter", JsonNull.INSTANCE);
            }
            return StubServer.Reply.json(200, banner);
        });
        // GET /patients/{p}/banner.html?encounter_id={e} -> the banner page the camera shows; the location when the encounter is the patient's
        server.route("GET", "/patients/([^/]+)/banner\\.html", call -> {
            JsonObject patient = patient(call, call.group(1));
            if (patient == null) {
                return new StubServer.Reply(404, page("Patient", "No patient " + call.group(1) + "."), "text/html");
            }
            String location = string(patient, "encounterId").equals(call.query.get("encounter_id")) ? ", " + string(patient, "location") : "";
            return new StubServer.Reply(200, page(string(patient, "nameFullFormatted"), string(patient, "ageDisplay") + ", "
                    + string(patient, "sexDisplay") + ", MRN " + string(patient, "mrn") + location + "."), "text/html");
        });

        // GET /patients/{p}/encounters/{e}/relationships_overrides[?auto_declare_relationship=yes]
        //   -> {declarableRelationships: null when declared, denialOfAccess, confidentiality};
        //   421 {subStatus} when the user may not see the chart; 403 Relationship-Expired when the relationship lapsed
        server.route("GET", "/patients/([^/]+)/encounters/([^/]+)/relationships_overrides", call -> {
            JsonObject patient = encounterPatient(call);
            if (patient == null) {
                return StubServer.Reply.json(404, StubServer.error(404, "No encounter " + call.group(2)));
            }
            String access = string(patient, "access");
            if ("INSUFFICIENT_PRIVILEGES".equals(access) || "DENIED".equals(access)) {
                JsonObject error = new JsonObject();
                error.addProperty("subStatus", access);
                return StubServer.Reply.json(421, error);
            }
            JsonObject relationship = relationship(call);
            if (relationship != null && relationship.has("expired") && relationship.get("expired").getAsBoolean()) {
                return StubServer.Reply.json(403, StubServer.error(403, "Relationship expired"))
                        .header("Ixravio-Status-Code", "Relationship-Expired");
            }
            JsonObject reply = new JsonObject();
            if (relationship == null) {
                JsonObject declarable = new JsonObject();
                declarable.add("relationships", call.data.get("relationshipTypes"));
                declarable.add("overrideReasons", call.data.get("overrideReasons"));
                reply.add("declarableRelationships", declarable);
            } else {
                reply.add("declarableRelationships", JsonNull.INSTANCE);
            }
            JsonElement stored = call.table("relationships").get(call.group(2));
            boolean overridden = stored != null && stored.getAsJsonObject().has("denialOverrideReasonId");
            if ("DENIED_WITH_OVERRIDE".equals(access) && !overridden) {
                JsonObject denial = new JsonObject();
                denial.add("overrideReasons", call.data.get("overrideReasons"));
                reply.add("denialOfAccess", denial);
            } else {
                reply.add("denialOfAccess", JsonNull.INSTANCE);
            }
            reply.addProperty("confidentiality", patient.get("confidential").getAsBoolean());
            return StubServer.Reply.json(200, reply);
        });
        // POST the same path {confidentialityAcknowledged, relationship:{relationshipTypeId, overrideReasonId,
        //   justification}, denialOfAccess:{overrideReasonId, justification}} -> 204, the relationship stored;
        //   400 {error: NOT_DECLARABLE_RELATIONSHIP_TYPE} for a type the server doesn't offer
        server.route("POST", "/patients/([^/]+)/encounters/([^/]+)/relationships_overrides", call -> {
            JsonObject patient = encounterPatient(call);
            if (patient == null) {
                return StubServer.Reply.json(404, StubServer.error(404, "No encounter " + call.group(2)));
            }
            JsonObject body = call.json().getAsJsonObject();
            JsonObject stored = call.table("relationships").has(call.group(2))
                    ? call.table("relationships").getAsJsonObject(call.group(2)) : null;
            if (stored == null) {
                stored = new JsonObject();
                stored.addProperty("personId", call.group(1));
            }
            if (body.has("relationship") && body.get("relationship").isJsonObject()) {
                JsonObject declared = body.getAsJsonObject("relationship");
                JsonObject type = relationshipType(call, declared.get("relationshipTypeId").getAsLong());
                if (type == null) {
                    JsonObject error = new JsonObject();
                    error.addProperty("error", "NOT_DECLARABLE_RELATIONSHIP_TYPE");
                    return StubServer.Reply.json(400, error);
                }
                stored.add("relationshipTypeId", type.get("id"));
                stored.add("display", type.get("display"));
                stored.add("overrideReasonId", declared.get("overrideReasonId"));
                stored.add("justification", declared.get("justification"));
                stored.addProperty("expired", false);
            }
            if (body.has("denialOfAccess") && body.get("denialOfAccess").isJsonObject()) {
                JsonObject override = body.getAsJsonObject("denialOfAccess");
                stored.add("denialOverrideReasonId", override.get("overrideReasonId"));
                stored.add("denialJustification", override.get("justification"));
            }
            if (!stored.has("relationshipTypeId") && !stored.has("denialOverrideReasonId")) {
                return StubServer.Reply.json(400, StubServer.error(400, "Nothing to store"));
            }
            stored.add("confidentialityAcknowledged", body.get("confidentialityAcknowledged"));
            call.table("relationships").add(call.group(2), stored);
            return StubServer.Reply.status(204);
        });

        // POST /user-contexts {encounterId} -> {contextId}, the context stored for the encounter's patient
        server.route("POST", "/user-contexts", call -> {
            String encounterId = string(call.json().getAsJsonObject(), "encounterId");
            JsonObject patient = null;
            for (Map.Entry<String, JsonElement> entry : call.table("patients").entrySet()) {
                if (entry.getValue().getAsJsonObject().get("encounterId").getAsString().equals(encounterId)) {
                    patient = entry.getValue().getAsJsonObject();
                }
            }
            if (patient == null) {
                return StubServer.Reply.json(404, StubServer.error(404, "No encounter " + encounterId));
            }
            String contextId = string(patient, "contextId");
            JsonObject context = new JsonObject();
            context.addProperty("encounterId", encounterId);
            context.add("personId", patient.get("personId"));
            call.table("userContexts").add(contextId, context);
            JsonObject reply = new JsonObject();
            reply.addProperty("contextId", contextId);
            return StubServer.Reply.json(200, reply);
        });

        // GET /contexts/{contextId}/collection-activities -> the specimen collection page of the context's patient
        server.route("GET", "/contexts/([^/]+)/collection-activities", call -> {
            JsonElement context = call.table("userContexts").get(call.group(1));
            if (context == null) {
                return new StubServer.Reply(404, page("Specimen collection", "No such context."), "text/html");
            }
            JsonObject patient = patient(call, string(context.getAsJsonObject(), "personId"));
            return new StubServer.Reply(200, page("Specimen collection",
                    "Collections for " + string(patient, "nameFullFormatted") + ", encounter "
                            + string(context.getAsJsonObject(), "encounterId") + "."), "text/html");
        });
        // GET /show_react -> the nursing web page
        server.route("GET", "/show_react", call -> new StubServer.Reply(200,
                page("Nursing", call.table("patients").size() + " patients on your lists."), "text/html"));
    }

    /** The PatientList shape of list {@code listId}: its patients, with relationshipInd from the stored relationships. */
    private static JsonObject patientList(StubServer.Call call, String listId) {
        JsonObject lists = call.table("patientLists");
        JsonObject reply = new JsonObject();
        reply.addProperty("list_id", listId);
        reply.add("list_name", lists.getAsJsonObject(listId).get("list_name"));
        JsonArray available = new JsonArray();
        for (Map.Entry<String, JsonElement> list : lists.entrySet()) {
            JsonObject info = new JsonObject();
            info.addProperty("list_id", list.getKey());
            info.add("list_name", list.getValue().getAsJsonObject().get("list_name"));
            available.add(info);
        }
        reply.add("available_lists", available);
        JsonArray patients = new JsonArray();
        for (JsonElement personId : lists.getAsJsonObject(listId).getAsJsonArray("patients")) {
            JsonObject patient = patient(call, personId.getAsString());
            JsonObject item = new JsonObject();
            for (String field : new String[] {"personId", "encounterId", "nameFullFormatted", "roomLocationDisplay",
                    "bedLocationDisplay", "ageDisplay", "dateOfBirth", "sexAbbr", "pprCd", "nameAlertInd", "reviewIndicator"}) {
                item.add(field, patient.get(field));
            }
            JsonElement relationship = call.table("relationships").get(string(patient, "encounterId"));
            item.addProperty("relationshipInd", relationship != null && relationship.getAsJsonObject().has("relationshipTypeId")
                    && !relationship.getAsJsonObject().get("expired").getAsBoolean());
            patients.add(item);
        }
        reply.add("patients", patients);
        return reply;
    }

    private static JsonObject patient(StubServer.Call call, String personId) {
        JsonElement patient = call.table("patients").get(personId);
        return patient == null ? null : patient.getAsJsonObject();
    }

    /** The patient of path groups 1 and 2 when the encounter is that patient's, else null. */
    private static JsonObject encounterPatient(StubServer.Call call) {
        JsonObject patient = patient(call, call.group(1));
        return patient != null && call.group(2).equals(string(patient, "encounterId")) ? patient : null;
    }

    /** The declared relationship stored for the encounter of path group 2, or null. */
    private static JsonObject relationship(StubServer.Call call) {
        JsonElement stored = call.table("relationships").get(call.group(2));
        return stored == null || !stored.getAsJsonObject().has("relationshipTypeId") ? null : stored.getAsJsonObject();
    }

    private static JsonObject relationshipType(StubServer.Call call, long id) {
        for (JsonElement type : call.data.getAsJsonArray("relationshipTypes")) {
            if (type.getAsJsonObject().get("id").getAsLong() == id) {
                return type.getAsJsonObject();
            }
        }
        return null;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                + text + "</p></body></html>";
    }
}
