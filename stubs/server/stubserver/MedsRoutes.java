/*
 * Stand-in server (see StubServer): the medication administration services of the current flow. Each user
 * context (table medsContexts) names a patient; that patient's medication activities (medsActivities) are
 * built from their compact "seed" order on first use, then activated, charted field by field, matched to
 * product scans (medsScans) and signed, which records the administration (medsAdministrations), updates the
 * order's last-given and completes scheduled activities (PRN and continuous ones come back for the next dose).
 * A context with medScanRequired asks a not-scanned reason for each medication until it is scanned.
 * Personnel (medsPersonnel) answer the user search and the witness password check; medsCodes holds the pick lists.
 * A seed order may be STAT, discontinued, pharmacy rejected (not chartable), await pharmacy verification, need a
 * witness, carry a diluent, a weight (medsMeasurements) or assessments; an order that the encounter's items for
 * review (itemsForReview) list awaits the nurse's review.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class MedsRoutes {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private MedsRoutes() {
    }

    static void register(StubServer server) {
        String ctx = "/user-contexts/([^/]+)";
        // GET medication-activities[?lookForwardHours=&noCache=] -> MedicationActivityResponse of the open activities
        server.route("GET", ctx + "/medication-activities", call -> {
            long hours = call.query.containsKey("lookForwardHours") ? Long.parseLong(call.query.get("lookForwardHours")) : 0;
            Instant until = Instant.now().plus(hours, ChronoUnit.HOURS);
            return StubServer.Reply.json(200, list(call, call.group(1), a -> hours == 0 || !a.has("dueDateTime") || a.get("dueDateTime").isJsonNull()
                    || !Instant.parse(a.get("dueDateTime").getAsString()).isAfter(until)));
        });
        server.route("GET", ctx + "/medication-activities/([^/]+)", call -> activity(call, call.group(1), call.group(2), false));
        // POST activated-medication-activities {medicationActivityIds} -> the activated list
        server.route("POST", ctx + "/activated-medication-activities", call -> {
            for (JsonElement id : call.json().getAsJsonObject().getAsJsonArray("medicationActivityIds")) {
                JsonObject a = find(call, call.group(1), id.getAsString());
                if (a != null && a.get("chartable").getAsBoolean()) {
                    update(call, a, a.getAsJsonObject("activated").get("chartingDetailId").getAsString(), new JsonPrimitive("true"));
                }
            }
            return StubServer.Reply.json(200, list(call, call.group(1), MedsRoutes::activated));
        });
        server.route("GET", ctx + "/activated-medication-activities", call -> StubServer.Reply.json(200, list(call, call.group(1), MedsRoutes::activated)));
        server.route("GET", ctx + "/activated-medication-activities/([^/]+)", call -> activity(call, call.group(1), call.group(2), true));
        // PUT activated-medication-activities/{id}/fields/{chartingDetailId} {value} -> the activity
        server.route("PUT", ctx + "/activated-medication-activities/([^/]+)/fields/([^/]+)", call -> {
            JsonObject a = find(call, call.group(1), call.group(2));
            if (a == null || !update(call, a, call.group(3), call.json().getAsJsonObject().get("value"))) {
                return StubServer.Reply.json(404, StubServer.error(404, "No field " + call.group(3) + " on " + call.group(2)));
            }
            return activity(call, call.group(1), call.group(2), true);
        });
        // PUT activated-medication-activities {medicationActivityFieldUpdateListCriteria:[{activityId,chartingDetailId,value}]}
        server.route("PUT", ctx + "/activated-medication-activities", call -> {
            for (JsonElement e : call.json().getAsJsonObject().getAsJsonArray("medicationActivityFieldUpdateListCriteria")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject a = find(call, call.group(1), c.get("activityId").getAsString());
                if (a != null) {
                    update(call, a, c.get("chartingDetailId").getAsString(), c.get("value"));
                }
            }
            return StubServer.Reply.json(200, list(call, call.group(1), MedsRoutes::activated));
        });
        // POST medication-scan-matches {scanId} -> MedicationMatchResponse
        server.route("POST", ctx + "/medication-scan-matches", call -> {
            String scanId = call.json().getAsJsonObject().get("scanId").getAsString();
            JsonObject product = call.table("medsScans").has(scanId) ? call.table("medsScans").getAsJsonObject(scanId) : null;
            JsonObject reply = new JsonObject();
            JsonArray matches = new JsonArray();
            boolean orderKnown = false;
            for (JsonObject a : activities(call, call.group(1), x -> true)) {
                if (product == null || !contains(product.getAsJsonArray("orderIds"), a.get("orderId").getAsString())) {
                    continue;
                }
                orderKnown = true;
                if ("COMPLETE".equals(a.get("status").getAsString())) {
                    continue;
                }
                int compare = productDose(product).compareTo(seedDose(a));
                // an order that can't be charted answers NO_PRIVILEGE, never a perfect match
                boolean chartable = a.get("chartable").getAsBoolean();
                JsonObject m = new JsonObject();
                m.addProperty("id", "scan:" + scanId + ":" + a.get("id").getAsString());
                m.addProperty("activityId", a.get("id").getAsString());
                m.addProperty("matchStatus", !chartable ? "NO_PRIVILEGE" : compare == 0 ? "UNSET" : compare < 0 ? "UNDERDOSE" : "OVERDOSE");
                m.add("unitOfMeasureErrors", new JsonArray());
                m.add("prepMatch", JsonNull.INSTANCE);
                m.addProperty("perfectMatch", chartable && compare == 0);
                m.addProperty("allIngredientsScanned", true);
                matches.add(m);
            }
            reply.add("matchedActivities", matches);
            reply.add("noMatchReason", matches.size() > 0 || !orderKnown ? JsonNull.INSTANCE : new JsonPrimitive("MEDICATION_NO_TASK_IN_TIME_RANGE"));
            return StubServer.Reply.json(200, reply);
        });
        // The decision-support page of the alert wizard: lists the activated medications; "Done" tells the app
        server.route("GET", ctx + "/medication-administration-discern-alert", call -> {
            StringBuilder names = new StringBuilder();
            for (JsonObject a : activities(call, call.group(1), MedsRoutes::activated)) {
                names.append("<li>").append(a.get("name").getAsString()).append("</li>");
            }
            return new StubServer.Reply(200, "<html><body><h3>No decision support alerts</h3><ul>" + names
                    + "</ul><button id=\"done\" onclick=\"Android.sendMessage(JSON.stringify({messageType:'curoNavigateDone',"
                    + "action:'ionClient.message.notify',metaData:{}}))\">Done</button></body></html>", "text/html");
        });
        // POST /medication-administrations {contextId, notDoneMedicationActivities} -> MedicationWriteResponse; 422 when nothing is signable
        server.route("POST", "/medication-administrations", call -> sign(call));
        // POST /medication/reference/user-search {userName} -> UserSearchResponse (status by ordinal)
        server.route("POST", "/medication/reference/user-search", call -> {
            String name = call.json().getAsJsonObject().get("userName").getAsString().toLowerCase();
            JsonArray providers = new JsonArray();
            for (Map.Entry<String, JsonElement> p : call.table("medsPersonnel").entrySet()) {
                JsonObject person = p.getValue().getAsJsonObject();
                if ((person.get("userName").getAsString() + " " + fullName(person)).toLowerCase().contains(name)) {
                    JsonObject provider = new JsonObject();
                    provider.addProperty("providerId", p.getKey());
                    provider.add("firstName", person.get("firstName"));
                    provider.add("lastName", person.get("lastName"));
                    provider.addProperty("providerNameFullFormatted", fullName(person));
                    JsonObject position = new JsonObject();
                    position.add("display", person.get("position"));
                    provider.add("positionCode", position);
                    providers.add(provider);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 1);
            reply.add("providerList", providers);
            return StubServer.Reply.json(200, reply);
        });
        // POST /medication/reference/validate_user {personnelId,password} -> {authorized}
        server.route("POST", "/medication/reference/validate_user", call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject reply = new JsonObject();
            reply.addProperty("authorized", authorized(call, str(body, "personnelId"), str(body, "password")));
            return StubServer.Reply.json(200, reply);
        });
    }

    static boolean authorized(StubServer.Call call, String personnelId, String password) {
        JsonObject personnel = call.table("medsPersonnel");
        return personnelId != null && personnel.has(personnelId)
                && personnel.getAsJsonObject(personnelId).get("password").getAsString().equals(password);
    }

    static String fullName(JsonObject person) {
        return person.get("lastName").getAsString() + ", " + person.get("firstName").getAsString();
    }

    static String now(long plusMinutes) {
        return ISO.format(Instant.now().plus(plusMinutes, ChronoUnit.MINUTES));
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static JsonArray codes(StubServer.Call call, String list) {
        JsonObject codes = call.table("medsCodes");
        return codes.has(list) ? codes.getAsJsonArray(list) : new JsonArray();
    }

    /** The id of the code in {@code list} shown as {@code display}. */
    static String codeId(StubServer.Call call, String list, String display) {
        for (JsonElement e : codes(call, list)) {
            if (e.getAsJsonObject().get("display").getAsString().equals(display)) {
                return e.getAsJsonObject().get("id").getAsString();
            }
        }
        return null;
    }

    /** The encounter's order awaiting a nurse review (itemsForReview, as the items-for-review screen lists it) for {@code orderId}, or null. */
    static JsonObject orderForReview(StubServer.Call call, String encounterId, String orderId) {
        JsonObject items = call.table("itemsForReview").getAsJsonObject(encounterId);
        for (JsonElement e : items == null ? new JsonArray() : items.getAsJsonArray("ordersForReview")) {
            JsonObject latest = e.getAsJsonObject().getAsJsonObject("latestAction");
            if (orderId.equals(latest.get("orderId").getAsString()) && latest.get("needsNurseReview").getAsBoolean()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray array, String value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }

    /** The user context's entry (personId, encounterId, personnelId, patientScan, optional medScanRequired/patientScanRequired); a context the seed doesn't name is built from its patient in patients. */
    static JsonObject context(StubServer.Call call, String id) {
        JsonObject contexts = call.table("medsContexts");
        if (!contexts.has(id)) {
            JsonObject entry = contexts.entrySet().iterator().next().getValue().getAsJsonObject().deepCopy();
            for (Map.Entry<String, JsonElement> p : call.table("patients").entrySet()) {
                JsonObject patient = p.getValue().getAsJsonObject();
                if (id.equals(str(patient, "contextId"))) {
                    entry.add("personId", patient.get("personId"));
                    entry.add("encounterId", patient.get("encounterId"));
                }
            }
            contexts.add(id, entry);
        }
        return contexts.getAsJsonObject(id);
    }

    private static boolean activated(JsonObject a) {
        JsonElement v = a.getAsJsonObject("activated").get("value");
        return !v.isJsonNull() && v.getAsBoolean() && !"COMPLETE".equals(a.get("status").getAsString());
    }

    /** The context patient's activities that pass {@code keep}, built from their seed on first use. */
    private static List<JsonObject> activities(StubServer.Call call, String c, Predicate<JsonObject> keep) {
        String person = context(call, c).get("personId").getAsString();
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : call.table("medsActivities").entrySet()) {
            JsonObject a = e.getValue().getAsJsonObject();
            if (person.equals(a.get("personId").getAsString())) {
                if (!a.has("chartingDetails")) {
                    build(call, c, e.getKey(), a);
                }
                nurseReview(call, c, a);
                if ("SCANNED".equals(str(context(call, c), "patientScan"))) {
                    // the patient's wristband was scanned (ScanRoutes): no not-scanned reason is needed
                    walk(a.getAsJsonObject("chartingDetails").getAsJsonObject("medicationWarningDetail"), d -> {
                        if (d.get("chartingDetailId").getAsString().contains(".patientNotScannedReason.")) {
                            d.addProperty("required", false);
                            d.addProperty("valid", true);
                        }
                    });
                    refresh(a);
                }
                if (keep.test(a)) {
                    found.add(a);
                }
            }
        }
        return found;
    }

    private static JsonObject find(StubServer.Call call, String c, String id) {
        for (JsonObject a : activities(call, c, x -> true)) {
            if (id.equals(a.get("id").getAsString())) {
                return a;
            }
        }
        return null;
    }

    private static StubServer.Reply activity(StubServer.Call call, String c, String id, boolean activatedOnly) {
        JsonObject a = find(call, c, id);
        if (a == null || (activatedOnly && !activated(a))) {
            return StubServer.Reply.json(404, StubServer.error(404, "No medication activity " + id));
        }
        JsonObject copy = a.deepCopy();
        copy.remove("seed");
        if (copy.get("lastGiven").isJsonNull()) {
            // the details always carry a last-given row; without a dose yet it has no time
            JsonObject none = new JsonObject();
            none.addProperty("title", "Last given");
            none.addProperty("detailTitle", "None");
            copy.add("lastGiven", none);
        }
        copy.add("patientScanStatus", context(call, c).get("patientScan"));
        hideAnsweredFreetext(copy);
        return StubServer.Reply.json(200, copy);
    }

    /** A reason answered with a listed code has no free-text detail in replies (the app shows free text only for an unlisted code). */
    private static void hideAnsweredFreetext(JsonElement node) {
        if (node.isJsonObject()) {
            JsonObject o = node.getAsJsonObject();
            for (String key : new ArrayList<>(o.keySet())) {
                JsonElement v = o.get(key);
                if (key.endsWith("CodifiedReason") && v.isJsonObject() && str(v.getAsJsonObject(), "display") != null) {
                    String stem = key.substring(0, key.length() - "CodifiedReason".length());
                    for (String text : new String[] {stem + "FreeTextReason", stem + "FreetextReason"}) {
                        if (o.has(text)) {
                            o.add(text, JsonNull.INSTANCE);
                        }
                    }
                }
                hideAnsweredFreetext(v);
            }
        } else if (node.isJsonArray()) {
            node.getAsJsonArray().forEach(MedsRoutes::hideAnsweredFreetext);
        }
    }

    /** MedicationActivityResponse: the open activities that pass {@code keep}, as summaries. */
    private static JsonObject list(StubServer.Call call, String c, Predicate<JsonObject> keep) {
        JsonArray summaries = new JsonArray();
        boolean signable = true;
        for (JsonObject a : activities(call, c, x -> !"COMPLETE".equals(x.get("status").getAsString()) && keep.test(x))) {
            JsonObject s = a.deepCopy();
            s.remove("seed");
            JsonObject details = (JsonObject) s.remove("chartingDetails");
            for (String only : new String[] {"lastGiven", "comments", "startDateTime", "orderFrequency", "orderedRoute", "orderedPrnReason",
                    "orderRateDisplay", "orderedTotalVolumeDisplay"}) {
                s.remove(only);
            }
            s.add("lastGivenSummary", a.get("lastGiven"));
            s.add("medicationGiven", details.get("medicationChartingGiven"));
            s.add("resultComment", details.get("resultComment"));
            s.add("witnessByPersonnel", details.get("witnessedByPersonnel"));
            s.add("medicationWarningDetail", details.get("medicationWarningDetail"));
            // an active pump infusion for the activity (DevicesRoutes' infusions) is named in the summary
            for (Map.Entry<String, JsonElement> e : call.table("infusions").entrySet()) {
                JsonObject infusion = e.getValue().getAsJsonObject();
                if (a.get("id").getAsString().equals(str(infusion, "activityId")) && infusion.get("active").getAsBoolean()) {
                    JsonObject infusionDetails = new JsonObject();
                    infusionDetails.addProperty("infusionId", e.getKey());
                    infusionDetails.addProperty("infusionActive", true);
                    s.add("infusionDetails", infusionDetails);
                    // the pump runs at another rate than the one charted: the nurse reviews it before signing
                    JsonObject rate = a.getAsJsonObject("chartingDetails").getAsJsonObject("rateInMlPerHour");
                    if (infusion.has("rate") && rate != null && !infusion.get("rate").getAsString().equals(str(rate, "value"))) {
                        a.add("volumetricRateReview", detail(a.get("id").getAsString() + ".rateReview", null, false));
                        s.add("volumetricRateReview", a.get("volumetricRateReview"));
                    }
                } else if (a.get("id").getAsString().equals(str(infusion, "activityId")) && !s.has("infusionDetails")
                        && !"INACTIVE".equals(str(infusion, "workflowStep")) && !"SKIP_INFUSER_CONFIRMATION".equals(str(infusion, "associationStatus"))) {
                    // a pump program that stopped without infusing (not replaced by a later one, confirmation not skipped)
                    // failed: the nurse applies the association at signing
                    JsonObject infusionDetails = new JsonObject();
                    infusionDetails.addProperty("infusionId", e.getKey());
                    infusionDetails.addProperty("infusionActive", false);
                    infusionDetails.addProperty("correlationStatus", str(infusion, "correlationId") == null ? "NONE" : "CORRELATED_OUT_OF_DATE");
                    infusionDetails.addProperty("associationTypeModifiable", false);
                    s.add("infusionDetails", infusionDetails);
                }
            }
            summaries.add(s);
            signable &= !activated(a) || complete(a);
        }
        JsonObject reply = new JsonObject();
        reply.add("notDoneFreetextReasons", new JsonArray());
        reply.add("notDoneReasons", codes(call, "notDone").deepCopy());
        reply.add("medicationActivitySummaries", summaries);
        reply.addProperty("signable", signable && activities(call, c, MedsRoutes::activated).size() > 0);
        reply.add("patientScanStatus", context(call, c).get("patientScan"));
        return reply;
    }

    // ---- building an activity from its seed order ----

    private static JsonObject detail(String id, Object value, boolean required) {
        JsonObject d = new JsonObject();
        d.addProperty("chartingDetailId", id);
        d.addProperty("required", required);
        d.add("value", value == null ? JsonNull.INSTANCE : value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(value.toString()));
        d.addProperty("valid", !required || value != null);
        return d;
    }

    /** A ChartingCode: its id detail picks from {@code list}, display follows the picked code. */
    private static JsonObject code(StubServer.Call call, String id, String list, String value, boolean required) {
        JsonObject d = detail(id, value, required);
        JsonObject rules = new JsonObject();
        rules.add("values", codes(call, list).deepCopy());
        d.add("entryRules", rules);
        JsonObject c = new JsonObject();
        c.add("id", d);
        c.add("display", JsonNull.INSTANCE);
        for (JsonElement e : codes(call, list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(value)) {
                c.add("display", e.getAsJsonObject().get("display"));
            }
        }
        return c;
    }

    private static JsonObject personnel(StubServer.Call call, String id, String personnelId, boolean required) {
        JsonObject p = new JsonObject();
        p.add("id", detail(id, personnelId, required));
        JsonObject person = personnelId == null ? null : call.table("medsPersonnel").getAsJsonObject(personnelId);
        p.addProperty("name", person == null ? null : fullName(person));
        p.addProperty("position", str(person, "position"));
        return p;
    }

    /** A reason asked for by a warning: a coded detail (the required one) and an optional free-text detail in one group. */
    private static void reason(StubServer.Call call, JsonObject owner, String id, String list, String codeKey, String textKey, boolean required) {
        owner.add(codeKey, code(call, id + "Reason.code", list, null, required));
        owner.add(textKey, detail(id + "Reason.text", null, false));
    }

    /** Builds the activity's fields from {@code a.seed} (kept for rebuilding the next PRN/continuous dose). */
    private static void build(StubServer.Call call, String c, String id, JsonObject a) {
        JsonObject s = a.getAsJsonObject("seed");
        String type = s.get("scheduleType").getAsString();
        boolean scheduled = "SCHEDULED".equals(type);
        boolean continuous = "CONTINUOUS".equals(type);
        boolean prn = "PRN".equals(type);
        long due = s.has("dueInMinutes") ? s.get("dueInMinutes").getAsLong() : 0;
        boolean rejected = s.has("pharmacyRejected") && s.get("pharmacyRejected").getAsBoolean();
        a.addProperty("id", id);
        a.addProperty("staticId", "static-" + id);
        a.add("name", s.get("name"));
        a.add("form", s.get("form"));
        a.add("details", s.get("details"));
        a.addProperty("medAdminDisplayLine", s.get("name").getAsString() + " " + s.get("details").getAsString());
        a.addProperty("scheduleType", type);
        a.addProperty("status", scheduled && due < -60 ? "OVERDUE" : "PENDING");
        a.addProperty("overdue", scheduled && due < -60);
        // an order the pharmacy rejected can't be charted, not even as not done
        a.addProperty("chartable", !rejected);
        a.addProperty("chartableAsNotDone", !prn && !rejected);
        a.addProperty("notChartableReason", rejected ? "PHARMACY_REJECTED" : "NONE");
        a.addProperty("orderDiscontinued", s.has("discontinued") && s.get("discontinued").getAsBoolean());
        a.addProperty("stat", s.has("stat") && s.get("stat").getAsBoolean());
        a.addProperty("commented", s.has("comment"));
        a.add("dueDateTime", scheduled ? new JsonPrimitive(now(due)) : JsonNull.INSTANCE);
        a.addProperty("startDateTime", now(-24 * 60));
        a.add("orderFrequency", s.get("frequency"));
        a.addProperty("orderedRoute", s.get("route").getAsString());
        a.add("orderedPrnReason", prn ? s.get("prnReason") : JsonNull.INSTANCE);
        JsonObject comments = new JsonObject();
        comments.add("orderComment", s.get("comment"));
        a.add("comments", comments);
        a.add("activated", detail(id + ".activated", false, false));
        a.add("scanMatchId", detail(id + ".scanMatchId", null, false));
        a.add("summaryIndicators", new JsonObject());
        a.getAsJsonObject("summaryIndicators").addProperty("pharmacyRejected", rejected);
        JsonObject indicators = new JsonObject();
        indicators.addProperty("given", true);
        indicators.addProperty("chartableAsNotGiven", true);
        indicators.addProperty("fullyScanned", false);
        boolean witnessRequired = s.has("witnessRequired") && s.get("witnessRequired").getAsBoolean();
        // a vaccine counts as scanned only once its product scan matches
        indicators.addProperty("immunizationScanInvalid", s.has("vis"));
        // the interval is determined: medIntervalWarning below waits out the minimum interval from the last dose, and a first dose has none to wait for
        indicators.addProperty("medIntervalPerformed", true);
        a.add("medicationActivityChartingIndicators", indicators);
        JsonObject details = new JsonObject();
        JsonObject given = new JsonObject();
        given.add("given", detail(id + ".given", true, true));
        reason(call, given, id + ".notGiven", "notGiven", "notGivenCodifiedReason", "notGivenFreetextReason", false);
        details.add("medicationChartingGiven", given);
        JsonArray summaries = new JsonArray();
        JsonArray ingredients = new JsonArray();
        int seq = 0;
        for (JsonElement e : s.getAsJsonArray("ingredients")) {
            JsonObject in = e.getAsJsonObject();
            String prefix = id + ".ingredient" + (++seq);
            JsonObject summary = new JsonObject();
            summary.add("ingredientTitle", in.get("name"));
            summary.addProperty("ingredientDetailDisplay", in.get("dose").getAsString() + " " + in.get("unit").getAsString());
            summary.addProperty("fullIngredientDisplay", in.get("name").getAsString() + " " + in.get("dose").getAsString() + " " + in.get("unit").getAsString());
            summaries.add(summary);
            JsonObject ingredient = summary.deepCopy();
            ingredient.addProperty("ingredientSequence", String.valueOf(seq));
            ingredient.add("dose", detail(prefix + ".dose", in.get("dose").getAsString(), !continuous));
            // the dose editor enters up to two decimals
            JsonObject doseRules = new JsonObject();
            doseRules.addProperty("numDecimal", 2);
            ingredient.getAsJsonObject("dose").add("entryRules", doseRules);
            ingredient.add("doseUnit", code(call, prefix + ".doseUnit", "doseUnit", codeId(call, "doseUnit", in.get("unit").getAsString()), !continuous));
            if (s.has("vis")) {
                ingredient.add("lotNumber", detail(prefix + ".lotNumber", null, true));
                JsonObject lotRules = new JsonObject();
                lotRules.addProperty("maxValue", 20);
                ingredient.getAsJsonObject("lotNumber").add("entryRules", lotRules);
                ingredient.add("manufacturer", code(call, prefix + ".manufacturer", "manufacturer", null, true));
                ingredient.add("expirationDate", detail(prefix + ".expirationDate", null, true));
            }
            ingredients.add(ingredient);
        }
        a.add("ingredientSummaries", summaries);
        details.add("ingredients", ingredients);
        details.add("performedByPersonnel", personnel(call, id + ".performedBy", str(context(call, c), "personnelId"), true));
        // an order that needs a witness is signed only once one is charted
        JsonObject witness = personnel(call, id + ".witnessedBy", null, witnessRequired);
        // the witness's entry rules name who may not witness: the nurse charting (the app leaves them out of the search)
        JsonArray witnesses = new JsonArray();
        for (Map.Entry<String, JsonElement> p : call.table("medsPersonnel").entrySet()) {
            if (p.getKey().equals(str(context(call, c), "personnelId"))) {
                JsonObject person = new JsonObject();
                person.addProperty("personnelId", p.getKey());
                person.addProperty("name", fullName(p.getValue().getAsJsonObject()));
                person.add("positionDisplay", p.getValue().getAsJsonObject().get("position"));
                witnesses.add(person);
            }
        }
        JsonObject rules = new JsonObject();
        rules.add("values", witnesses);
        witness.getAsJsonObject("id").add("entryRules", rules);
        details.add("witnessedByPersonnel", witness);
        details.add("route", code(call, id + ".route", "route", s.get("routeId").getAsString(), true));
        details.add("site", code(call, id + ".site", "site", null, s.has("vis")));
        if (prn) {
            details.add("prnReason", code(call, id + ".prnReason", "prnReason", null, true));
        }
        if (s.has("diluent")) {
            // an order that may be mixed: the nurse can add a diluent from the list, then its volume
            JsonObject diluent = new JsonObject();
            diluent.add("id", code(call, id + ".diluent", "diluent", null, false).get("id"));
            diluent.add("volume", detail(id + ".diluent.volume", null, false));
            JsonObject wholeMl = new JsonObject();
            wholeMl.addProperty("numDecimal", 0);
            diluent.getAsJsonObject("volume").add("entryRules", wholeMl);
            diluent.addProperty("volumeUnitDisplay", "mL");
            details.add("additionalDiluent", diluent);
        }
        if (s.has("weightDosed")) {
            // a weight-dosed order charts the patient's weight: the latest measured one until the nurse picks another
            JsonArray weights = call.table("medsMeasurements").has(a.get("personId").getAsString())
                    ? call.table("medsMeasurements").getAsJsonObject(a.get("personId").getAsString()).getAsJsonArray("weight") : new JsonArray();
            JsonObject latest = weights.asList().stream().map(JsonElement::getAsJsonObject)
                    .max(Comparator.comparing(w -> Instant.parse(w.get("dateTime").getAsString()))).orElse(new JsonObject());
            JsonObject weight = latest.deepCopy();
            weight.add("id", detail(id + ".weight", str(latest, "id"), true));
            JsonObject choices = new JsonObject();
            choices.add("values", weights.deepCopy());
            weight.getAsJsonObject("id").add("entryRules", choices);
            details.add("weight", weight);
            indicators.addProperty("missingWeight", weights.isEmpty());
        }
        if (s.has("assessments")) {
            // the order's assessments (numeric results) are charted with the dose
            JsonArray elements = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("assessments")) {
                JsonObject as = e.getAsJsonObject();
                JsonObject element = new JsonObject();
                element.add("display", as.get("display"));
                JsonObject unit = new JsonObject();
                unit.add("display", as.get("unit"));
                element.add("unit", unit);
                element.add("value", JsonNull.INSTANCE);
                JsonObject response = detail(id + ".assessment" + (elements.size() + 1), null, as.get("required").getAsBoolean());
                JsonObject range = new JsonObject();
                range.add("minValue", as.get("min"));
                range.add("maxValue", as.get("max"));
                range.addProperty("numDecimal", 0);
                response.add("entryRules", range);
                element.add("numericResponse", response);
                elements.add(element);
            }
            details.add("chartingElements", elements);
        }
        details.add("resultComment", detail(id + ".comment", null, false));
        details.add("save", detail(id + ".save", null, false));
        if (continuous) {
            details.addProperty("rateUnitDisplay", "mL/hr");
            details.add("rateInMlPerHour", detail(id + ".rate", s.get("rate").getAsString(), true));
            details.addProperty("totalVolumeUnitDisplay", "mL");
            details.add("totalVolumeInMl", detail(id + ".volume", s.get("volume").getAsString(), true));
            // the numeric editors enter whole millilitres
            JsonObject wholeNumbers = new JsonObject();
            wholeNumbers.addProperty("numDecimal", 0);
            details.getAsJsonObject("rateInMlPerHour").add("entryRules", wholeNumbers);
            details.getAsJsonObject("totalVolumeInMl").add("entryRules", wholeNumbers.deepCopy());
            a.add("orderRateDisplay", new JsonPrimitive(s.get("rate").getAsString() + " mL/hr"));
            a.add("orderedTotalVolumeDisplay", new JsonPrimitive(s.get("volume").getAsString() + " mL"));
        }
        if (s.has("vis")) {
            JsonObject immunization = new JsonObject();
            JsonObject statements = new JsonObject();
            JsonArray available = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("vis")) {
                JsonObject vis = e.getAsJsonObject();
                JsonObject statement = new JsonObject();
                statement.add("id", vis.get("id"));
                statement.add("display", vis.get("display"));
                statement.add("given", detail(id + ".vis." + vis.get("id").getAsString(), false, false));
                statement.add("publishedDate", detail(id + ".vis." + vis.get("id").getAsString() + ".published", vis.get("published").getAsString(), false));
                available.add(statement);
            }
            statements.add("availableVaccineInformationStatements", available);
            statements.add("givenVaccineInformationStatements", new JsonArray());
            statements.addProperty("valid", true);
            statements.add("statementGivenDate", detail(id + ".visGivenDate", null, true));
            immunization.add("vaccineStatements", statements);
            immunization.add("vaccineForChildren", code(call, id + ".vaccineForChildren", "vaccineForChildren", null, true));
            immunization.add("fundingSource", code(call, id + ".fundingSource", "fundingSource", null, false));
            details.add("immunization", immunization);
        }
        JsonObject warnings = new JsonObject();
        boolean late = scheduled && due < -60;
        boolean early = scheduled && due > 60;
        warnings.addProperty("earlyLateWarningType", late ? "LATE" : early ? "EARLY" : "NONE");
        if (late || early) {
            reason(call, warnings, id + ".earlyLate", "earlyLate", "earlyLateCodifiedReason", "earlyLateFreeTextReason", true);
        }
        // where the context asks for medication scans, an unscanned medication needs a not-scanned reason
        reason(call, warnings, id + ".medNotScanned", "medNotScanned", "medNotScannedCodifiedReason", "medNotScannedFreeTextReason",
                context(call, c).has("medScanRequired") && context(call, c).get("medScanRequired").getAsBoolean());
        // likewise, where the context asks for a patient scan, an unscanned patient needs a not-scanned reason
        reason(call, warnings, id + ".patientNotScanned", "patientNotScanned", "patientNotScannedCodifiedReason", "patientNotScannedFreeTextReason",
                context(call, c).has("patientScanRequired") && context(call, c).get("patientScanRequired").getAsBoolean());
        if (s.has("minIntervalHours") && a.has("lastGiven") && !a.get("lastGiven").isJsonNull()) {
            Instant next = Instant.parse(a.getAsJsonObject("lastGiven").get("dateTime").getAsString()).plus(s.get("minIntervalHours").getAsLong(), ChronoUnit.HOURS);
            if (next.isAfter(Instant.now())) {
                JsonObject interval = new JsonObject();
                interval.add("medIntervalEventList", new JsonArray());
                interval.add("orderFrequency", s.get("frequency"));
                interval.addProperty("nextAvailableDateTime", ISO.format(next));
                interval.addProperty("encounterMismatched", false);
                reason(call, interval, id + ".medInterval", "earlyLate", "medIntervalCodifiedReason", "medIntervalFreeTextReason", true);
                warnings.add("medIntervalWarning", interval);
            }
        }
        if (s.has("pharmacyVerified") && !s.get("pharmacyVerified").getAsBoolean()) {
            // the pharmacy has not verified the order yet: the nurse confirms it before giving
            warnings.add("pharmacyVerified", detail(id + ".pharmacyVerified", null, true));
        }
        details.add("medicationWarningDetail", warnings);
        a.add("chartingDetails", details);
        if (!a.has("lastGiven") && s.has("lastGivenMinutesAgo")) {
            a.add("lastGiven", lastGiven(call, c, a, "seed-" + id, -s.get("lastGivenMinutesAgo").getAsLong()));
            build(call, c, id, a);
        }
        a.add("lastGiven", a.has("lastGiven") ? a.get("lastGiven") : JsonNull.INSTANCE);
        refresh(a);
    }

    /** The nurse review, decided on each read (the order may have been reviewed in items for review since): awaited while they list the order. */
    private static void nurseReview(StubServer.Call call, String c, JsonObject a) {
        JsonObject warnings = a.getAsJsonObject("chartingDetails").getAsJsonObject("medicationWarningDetail");
        String id = a.get("id").getAsString();
        JsonObject review = orderForReview(call, context(call, c).get("encounterId").getAsString(), a.get("orderId").getAsString());
        if (review == null) {
            warnings.remove("nurseReviewWarning");
        } else if (!warnings.has("nurseReviewWarning")) {
            // an order action awaiting the nurse's review (the encounter's items for review): latest action first, then its history
            JsonObject latest = review.getAsJsonObject("latestAction");
            JsonObject nurseReview = new JsonObject();
            nurseReview.add("orderDisplay", latest.get("orderMnemonic"));
            JsonArray actions = new JsonArray();
            actions.add(latest.deepCopy());
            for (int i = review.getAsJsonArray("orderHistory").size() - 1; i >= 0; i--) {
                JsonObject action = review.getAsJsonArray("orderHistory").get(i).getAsJsonObject();
                if (!action.get("actionSequence").equals(latest.get("actionSequence"))) {
                    actions.add(action.deepCopy());
                }
            }
            for (JsonElement action : actions) {
                action.getAsJsonObject().add("orderActionDateTime", action.getAsJsonObject().remove("orderActionDtTm"));
            }
            nurseReview.add("orderActions", actions);
            nurseReview.add("nurseReviewed", detail(id + ".nurseReviewed", null, true));
            warnings.add("nurseReviewWarning", nurseReview);
        }
        refresh(a);
    }

    private static BigDecimal seedDose(JsonObject a) {
        return a.getAsJsonObject("seed").getAsJsonArray("ingredients").get(0).getAsJsonObject().get("dose").getAsBigDecimal();
    }

    private static BigDecimal productDose(JsonObject product) {
        return product.get("dose").getAsBigDecimal();
    }

    // ---- charting ----

    /** Finds the charting detail {@code id} in {@code node}: {detail, its owner}. */
    private static JsonObject[] findDetail(JsonElement node, JsonObject owner, String id) {
        if (node.isJsonObject()) {
            JsonObject o = node.getAsJsonObject();
            if (id.equals(str(o, "chartingDetailId"))) {
                return new JsonObject[] {o, owner};
            }
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonObject[] hit = "seed".equals(e.getKey()) ? null : findDetail(e.getValue(), o, id);
                if (hit != null) {
                    return hit;
                }
            }
        } else if (node.isJsonArray()) {
            for (JsonElement e : node.getAsJsonArray()) {
                JsonObject[] hit = findDetail(e, owner, id);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static void walk(JsonElement node, java.util.function.Consumer<JsonObject> each) {
        if (node.isJsonObject()) {
            JsonObject o = node.getAsJsonObject();
            if (o.has("chartingDetailId")) {
                each.accept(o);
            }
            o.entrySet().stream().filter(e -> !"seed".equals(e.getKey())).forEach(e -> walk(e.getValue(), each));
        } else if (node.isJsonArray()) {
            node.getAsJsonArray().forEach(e -> walk(e, each));
        }
    }

    /** Sets one charting detail (values kept as the text the app sends); false when the activity has no such detail. */
    static boolean update(StubServer.Call call, JsonObject a, String id, JsonElement raw) {
        JsonObject[] hit = findDetail(a, null, id);
        if (hit == null) {
            return false;
        }
        JsonObject detail = hit[0];
        JsonObject owner = hit[1];
        String text = raw == null || raw.isJsonNull() ? null : raw.getAsString();
        JsonElement value = text == null || text.isEmpty() ? JsonNull.INSTANCE
                : "true".equals(text) || "false".equals(text) ? new JsonPrimitive(Boolean.parseBoolean(text)) : new JsonPrimitive(text);
        detail.add("value", value);
        detail.addProperty("valid", !detail.get("required").getAsBoolean() || !value.isJsonNull());
        if (detail.has("entryRules") && detail.getAsJsonObject("entryRules").has("values") && owner != null && owner.has("display")) {
            owner.add("display", JsonNull.INSTANCE);
            for (JsonElement c : detail.getAsJsonObject("entryRules").getAsJsonArray("values")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(text)) {
                    owner.add("display", c.getAsJsonObject().get("display"));
                }
            }
        }
        if (owner != null && owner.has("numericResponse")) {
            // an assessment shows the value charted
            owner.add("value", value);
        }
        if (id.endsWith(".weight")) {
            // the weight shows the measurement picked
            for (JsonElement m : detail.getAsJsonObject("entryRules").getAsJsonArray("values")) {
                if (m.getAsJsonObject().get("id").getAsString().equals(text)) {
                    m.getAsJsonObject().entrySet().stream().filter(f -> !"id".equals(f.getKey())).forEach(f -> owner.add(f.getKey(), f.getValue()));
                }
            }
        }
        if (owner != null && owner.has("volumeUnitDisplay")) {
            // the diluent shows its name and volume; once one is picked its volume is required
            JsonObject volume = owner.getAsJsonObject("volume");
            String name = null;
            for (JsonElement d : owner.getAsJsonObject("id").getAsJsonObject("entryRules").getAsJsonArray("values")) {
                if (d.getAsJsonObject().get("id").getAsString().equals(str(owner.getAsJsonObject("id"), "value"))) {
                    name = d.getAsJsonObject().get("display").getAsString();
                }
            }
            owner.addProperty("ingredientMnemonic", name);
            owner.addProperty("ingredientDetailDisplay", volume.get("value").isJsonNull() ? null : volume.get("value").getAsString() + " mL");
            volume.addProperty("required", name != null);
            volume.addProperty("valid", name == null || !volume.get("value").isJsonNull());
        }
        JsonObject[] dose = id.endsWith(".dose") || id.endsWith(".doseUnit") ? findDetail(a, null, id.substring(0, id.lastIndexOf('.')) + ".dose") : null;
        if (dose != null && dose[1].has("ingredientDetailDisplay")) {
            // the ingredient shows the dose charted, in the unit charted
            JsonElement charted = dose[0].get("value");
            dose[1].addProperty("ingredientDetailDisplay", charted.isJsonNull() ? null : charted.getAsString() + " " + str(dose[1].getAsJsonObject("doseUnit"), "display"));
        }
        if (id.endsWith(".nurseReviewed") && "true".equals(text)) {
            // the review is the order's: it leaves the items for review, as the items-for-review write does
            for (Map.Entry<String, JsonElement> e : call.table("itemsForReview").entrySet()) {
                e.getValue().getAsJsonObject().getAsJsonArray("ordersForReview").asList().removeIf(o -> a.get("orderId").getAsString()
                        .equals(o.getAsJsonObject().getAsJsonObject("latestAction").get("orderId").getAsString()));
            }
        }
        if (id.endsWith("By") && owner != null) {
            JsonObject person = text == null ? null : call.table("medsPersonnel").getAsJsonObject(text);
            owner.addProperty("name", person == null ? null : fullName(person));
            owner.addProperty("position", str(person, "position"));
        }
        String group = id.substring(0, id.lastIndexOf('.'));
        if (group.endsWith("Reason")) {
            // one answer of a coded/free-text pair satisfies the reason
            boolean answered = !value.isJsonNull();
            walk(a, d -> {
                if (d.get("chartingDetailId").getAsString().startsWith(group + ".") && d.get("value").isJsonNull()) {
                    d.addProperty("valid", answered || !d.get("required").getAsBoolean());
                }
            });
        }
        if (id.endsWith(".given")) {
            boolean notGiven = Boolean.FALSE.equals(value.isJsonNull() ? null : value.getAsBoolean());
            walk(a.getAsJsonObject("chartingDetails").getAsJsonObject("medicationChartingGiven"), d -> {
                if (d.get("chartingDetailId").getAsString().contains(".notGivenReason.")) {
                    d.addProperty("required", notGiven);
                }
            });
            JsonObject reason = a.getAsJsonObject("chartingDetails").getAsJsonObject("medicationChartingGiven");
            boolean answered = !reason.getAsJsonObject("notGivenCodifiedReason").getAsJsonObject("id").get("value").isJsonNull()
                    || !reason.getAsJsonObject("notGivenFreetextReason").get("value").isJsonNull();
            walk(reason, d -> {
                if (d.get("chartingDetailId").getAsString().contains(".notGivenReason.")) {
                    d.addProperty("valid", !notGiven || answered);
                }
            });
        }
        if (id.contains(".vis.") && !id.endsWith(".published")) {
            // a statement charted as given moves to the given list (and back when unset)
            JsonObject statements = a.getAsJsonObject("chartingDetails").getAsJsonObject("immunization").getAsJsonObject("vaccineStatements");
            boolean isGiven = "true".equals(text);
            if (statements.getAsJsonArray(isGiven ? "availableVaccineInformationStatements" : "givenVaccineInformationStatements").remove(owner)) {
                statements.getAsJsonArray(isGiven ? "givenVaccineInformationStatements" : "availableVaccineInformationStatements").add(owner);
            }
        }
        if (id.endsWith(".rateReview") && "true".equals(text)) {
            // the review charts the rate the pump runs at
            for (Map.Entry<String, JsonElement> e : call.table("infusions").entrySet()) {
                if (a.get("id").getAsString().equals(str(e.getValue().getAsJsonObject(), "activityId")) && e.getValue().getAsJsonObject().has("rate")) {
                    update(call, a, a.get("id").getAsString() + ".rate", e.getValue().getAsJsonObject().get("rate"));
                }
            }
            a.remove("volumetricRateReview");
        }
        if (id.endsWith(".scanMatchId") && text != null && text.startsWith("scan:")) {
            JsonObject product = call.table("medsScans").getAsJsonObject(text.split(":")[1]);
            if (product != null) {
                String prefix = a.get("id").getAsString() + ".ingredient1";
                update(call, a, prefix + ".dose", product.get("dose"));
                for (String field : new String[] {"lotNumber", "manufacturer", "expirationDate"}) {
                    if (product.has(field)) {
                        update(call, a, prefix + "." + field, product.get(field));
                    }
                }
                a.getAsJsonObject("medicationActivityChartingIndicators").addProperty("fullyScanned", true);
                a.getAsJsonObject("medicationActivityChartingIndicators").addProperty("immunizationScanInvalid", false);
                walk(a.getAsJsonObject("chartingDetails").getAsJsonObject("medicationWarningDetail"), d -> {
                    if (d.get("chartingDetailId").getAsString().contains(".medNotScannedReason.")) {
                        d.addProperty("required", false);
                        d.addProperty("valid", true);
                    }
                });
            }
        }
        refresh(a);
        return true;
    }

    private static boolean given(JsonObject a) {
        JsonElement v = a.getAsJsonObject("chartingDetails").getAsJsonObject("medicationChartingGiven").getAsJsonObject("given").get("value");
        return v.isJsonNull() || v.getAsBoolean();
    }

    /** Whether every required detail is charted (when not given, only the given/not-given part counts). */
    private static boolean complete(JsonObject a) {
        boolean[] ok = {true};
        JsonObject details = a.getAsJsonObject("chartingDetails");
        walk(given(a) ? a : details.getAsJsonObject("medicationChartingGiven"), d -> ok[0] &= d.get("valid").getAsBoolean());
        return ok[0];
    }

    private static void refresh(JsonObject a) {
        JsonObject indicators = a.getAsJsonObject("medicationActivityChartingIndicators");
        indicators.addProperty("given", given(a));
        indicators.addProperty("requiredFields", !complete(a));
        // the dose charted (a product scan charts its own) in the ordered unit against the ordered dose; a unit that doesn't convert compares neither way
        JsonObject ingredient = a.getAsJsonObject("chartingDetails").getAsJsonArray("ingredients").get(0).getAsJsonObject();
        JsonElement dose = ingredient.getAsJsonObject("dose").get("value");
        BigDecimal charted = dose.isJsonNull() ? null : inOrderedUnit(a, dose.getAsBigDecimal(), str(ingredient.getAsJsonObject("doseUnit"), "display"));
        int compare = charted == null ? 0 : charted.compareTo(seedDose(a));
        indicators.addProperty("underdose", compare < 0);
        indicators.addProperty("overdose", compare > 0);
        // an order that needs a witness asks for one until it is charted
        JsonObject witness = a.getAsJsonObject("chartingDetails").getAsJsonObject("witnessedByPersonnel").getAsJsonObject("id");
        indicators.addProperty("witnessRequired", witness.get("required").getAsBoolean() && !witness.get("valid").getAsBoolean());
        JsonObject warnings = a.getAsJsonObject("chartingDetails").getAsJsonObject("medicationWarningDetail");
        a.addProperty("inNeedOfNurseReview", warnings.has("nurseReviewWarning")
                && !warnings.getAsJsonObject("nurseReviewWarning").getAsJsonObject("nurseReviewed").get("valid").getAsBoolean());
        a.getAsJsonObject("summaryIndicators").addProperty("inNeedOfPharmacyVerification",
                warnings.has("pharmacyVerified") && !warnings.getAsJsonObject("pharmacyVerified").get("valid").getAsBoolean());
        JsonArray elements = a.getAsJsonObject("chartingDetails").getAsJsonArray("chartingElements");
        if (elements != null) {
            boolean[] found = {false, false};
            walk(elements, d -> {
                found[0] |= d.get("required").getAsBoolean();
                found[1] |= !d.get("required").getAsBoolean() && d.get("value").isJsonNull();
            });
            JsonObject elementIndicators = new JsonObject();
            elementIndicators.addProperty("requiredChartingElements", found[0]);
            elementIndicators.addProperty("optionalChartingElementsUndocumented", found[1]);
            indicators.add("chartingElementIndicators", elementIndicators);
        }
    }

    /** {@code dose} in {@code unit} converted into the ordered unit (mg and g convert), or null when the unit does not convert. */
    private static BigDecimal inOrderedUnit(JsonObject a, BigDecimal dose, String unit) {
        String ordered = a.getAsJsonObject("seed").getAsJsonArray("ingredients").get(0).getAsJsonObject().get("unit").getAsString();
        Map<String, BigDecimal> inMg = Map.of("mg", BigDecimal.ONE, "g", BigDecimal.valueOf(1000));
        return ordered.equals(unit) ? dose : inMg.containsKey(ordered) && unit != null && inMg.containsKey(unit) ? dose.multiply(inMg.get(unit)).divide(inMg.get(ordered)) : null;
    }

    // ---- signing ----

    private static StubServer.Reply sign(StubServer.Call call) {
        JsonObject body = call.json().getAsJsonObject();
        String c = body.get("contextId").getAsString();
        JsonObject ids = new JsonObject();
        JsonArray notDone = body.has("notDoneMedicationActivities") && body.get("notDoneMedicationActivities").isJsonArray()
                ? body.getAsJsonArray("notDoneMedicationActivities") : new JsonArray();
        if (notDone.size() > 0) {
            for (JsonElement e : notDone) {
                JsonObject n = e.getAsJsonObject();
                JsonObject a = find(call, c, n.get("activityId").getAsString());
                if (a != null) {
                    JsonObject admin = record(call, a, "NOT_DONE");
                    admin.add("reason", n.get("reason"));
                    admin.add("freeTextReason", n.get("freeTextReason"));
                    admin.add("resultComment", n.get("resultComment"));
                    ids.add(a.get("id").getAsString(), admin.get("id"));
                    finish(call, c, a);
                }
            }
        } else {
            List<JsonObject> signing = activities(call, c, MedsRoutes::activated);
            if (signing.isEmpty() || !signing.stream().allMatch(MedsRoutes::complete)) {
                return StubServer.Reply.json(422, StubServer.error(422, "Complete the required fields before signing"));
            }
            for (JsonObject a : signing) {
                JsonObject admin = record(call, a, given(a) ? "GIVEN" : "NOT_GIVEN");
                ids.add(a.get("id").getAsString(), admin.get("id"));
                if (given(a)) {
                    JsonObject last = lastGiven(call, c, a, admin.get("id").getAsString(), 0);
                    for (JsonObject same : activities(call, c, x -> x.get("orderId").equals(a.get("orderId")))) {
                        same.add("lastGiven", last.deepCopy());
                    }
                }
                finish(call, c, a);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("chargingFailure", false);
        reply.addProperty("documentationFailure", false);
        reply.add("activityIdToMedAdminId", ids);
        return StubServer.Reply.json(200, reply);
    }

    /** Scheduled/unscheduled activities are done; PRN and continuous ones come back uncharted for the next dose. */
    private static void finish(StubServer.Call call, String c, JsonObject a) {
        String type = a.get("scheduleType").getAsString();
        if ("PRN".equals(type) || "CONTINUOUS".equals(type)) {
            build(call, c, a.get("id").getAsString(), a);
        } else {
            a.addProperty("status", "COMPLETE");
            a.getAsJsonObject("activated").addProperty("value", false);
        }
    }

    /** Adds a medsAdministrations entry with what was charted on {@code a}. */
    private static JsonObject record(StubServer.Call call, JsonObject a, String kind) {
        JsonObject admins = call.table("medsAdministrations");
        JsonObject details = a.getAsJsonObject("chartingDetails");
        JsonObject admin = new JsonObject();
        admin.addProperty("id", "admin-" + (admins.size() + 1));
        admin.addProperty("kind", kind);
        admin.add("activityId", a.get("id"));
        admin.add("orderId", a.get("orderId"));
        admin.add("personId", a.get("personId"));
        admin.addProperty("dateTime", now(0));
        admin.add("name", a.get("name"));
        admin.add("dose", details.getAsJsonArray("ingredients").get(0).getAsJsonObject().getAsJsonObject("dose").get("value"));
        admin.add("doseUnit", details.getAsJsonArray("ingredients").get(0).getAsJsonObject().getAsJsonObject("doseUnit").get("display"));
        admin.add("route", details.getAsJsonObject("route").get("display"));
        admin.add("site", details.getAsJsonObject("site").get("display"));
        admin.add("performedBy", details.getAsJsonObject("performedByPersonnel").get("name"));
        admin.add("witnessedBy", details.getAsJsonObject("witnessedByPersonnel").get("name"));
        admin.add("comment", details.getAsJsonObject("resultComment").get("value"));
        if (details.has("rateInMlPerHour")) {
            admin.add("rate", details.getAsJsonObject("rateInMlPerHour").get("value"));
        }
        JsonObject given = details.getAsJsonObject("medicationChartingGiven");
        admin.add("notGivenReason", given.getAsJsonObject("notGivenCodifiedReason").get("display"));
        admin.add("notGivenFreetextReason", given.getAsJsonObject("notGivenFreetextReason").get("value"));
        admins.add(admin.get("id").getAsString(), admin);
        return admin;
    }

    /** The LastGiven of the dose charted on {@code a} ({@code minutes} from now). */
    private static JsonObject lastGiven(StubServer.Call call, String c, JsonObject a, String adminId, long minutes) {
        JsonObject details = a.getAsJsonObject("chartingDetails");
        JsonObject ingredient = details.getAsJsonArray("ingredients").get(0).getAsJsonObject();
        String dose = ingredient.getAsJsonObject("dose").get("value").isJsonNull() ? "" : ingredient.getAsJsonObject("dose").get("value").getAsString();
        String unit = str(ingredient.getAsJsonObject("doseUnit"), "display");
        String route = str(details.getAsJsonObject("route"), "display");
        JsonObject last = new JsonObject();
        last.add("title", a.get("name"));
        last.addProperty("detailTitle", dose + " " + unit + ", " + route);
        last.addProperty("dateTime", now(minutes));
        last.addProperty("encounterMismatched", false);
        JsonObject event = new JsonObject();
        event.addProperty("lastGivenId", adminId);
        event.addProperty("route", route);
        event.addProperty("site", str(details.getAsJsonObject("site"), "display"));
        event.add("resultComment", details.getAsJsonObject("resultComment").get("value"));
        event.addProperty("continuousInfusion", "CONTINUOUS".equals(a.get("scheduleType").getAsString()));
        if (details.has("rateInMlPerHour")) {
            event.add("rateInMlPerHour", details.getAsJsonObject("rateInMlPerHour").get("value"));
            event.addProperty("rateUnitDisplay", "mL/hr");
            event.add("totalVolumeInMl", details.getAsJsonObject("totalVolumeInMl").get("value"));
            event.addProperty("totalVolumeUnitDisplay", "mL");
        }
        JsonObject li = new JsonObject();
        li.add("ingredientMnemonic", ingredient.get("ingredientTitle"));
        li.addProperty("strength", dose);
        li.addProperty("strengthUnit", unit);
        li.addProperty("detailDisplay", dose + " " + unit);
        li.addProperty("additionalDiluent", false);
        JsonArray lis = new JsonArray();
        lis.add(li);
        event.add("lastGivenIngredientList", lis);
        event.add("prnReason", details.has("prnReason") ? details.getAsJsonObject("prnReason").get("display") : JsonNull.INSTANCE);
        event.addProperty("eventEndDateTime", now(minutes));
        event.add("encounterId", context(call, c).get("encounterId"));
        event.add("performedByPersonnel", details.getAsJsonObject("performedByPersonnel").get("name"));
        JsonArray events = new JsonArray();
        events.add(event);
        last.add("lastGivenEvents", events);
        return last;
    }
}
