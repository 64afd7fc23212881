/*
 * Stand-in server (see StubServer): the medication administration services of the legacy flow. The patient's
 * tasks (medsTasks, built from their compact "seed" order on first use) are listed per administration session
 * (medsSessions, opened by the first list call); tasks are activated in the session's scratchpad, charted
 * (save-charting keeps the app's MedAdministration), given reasons for warnings, witnessed and signed, which
 * records the administration (medsAdministrations), updates the order's last administration and completes
 * scheduled tasks (PRN and continuous ones stay). A task whose order the encounter's items for review (itemsForReview)
 * list awaits a nurse review. Enums go out as ordinals, codes as LegacyCode built from medsCodes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;

/**
 * Registers each handler on the given StubServer; the handlers keep their state in JSON tables
 * reached through call.table, so one call's changes are seen by the next. Every route except the
 * encounter list and write/not-done looks its session up through session(), which throws for an
 * unknown id, so the encounter list call has to open the session first. Task views are rebuilt on
 * each call by tasks(), which builds a task's JSON the first time it is read and refreshes its
 * nurse-review flag every time. A session keeps the activated task ids, per-task scratchpad
 * charting, and warning answers keyed "taskId:kind". write/session records nothing and returns
 * status 0 unless at least one task is activated and every activated task passes validate().
 */
final class LegacyMedsRoutes {
    private static final String[] TASK_CLASSES = {"CONTINUOUS", "UNSCHEDULED", "PRN", "SCHEDULED"};
    private static final int NOT_GIVEN = 3;

    private LegacyMedsRoutes() {
    }

    static void register(StubServer server) {
        // POST /medication/retrieval/encounter {sessionId, personId, encounterId, lookForwardHours} -> MedAdminListResponse
        server.route("POST", "/medication/retrieval/encounter", call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject sessions = call.table("medsSessions");
            String sessionId = body.has("sessionId") ? body.get("sessionId").getAsString() : "0";
            if (!sessions.has(sessionId)) {
                sessionId = String.valueOf(5001 + sessions.size());
                JsonObject session = new JsonObject();
                session.add("personId", body.get("personId"));
                session.add("encounterId", body.get("encounterId"));
                session.add("activated", new JsonArray());
                session.add("charting", new JsonObject());
                session.add("reasons", new JsonObject());
                sessions.add(sessionId, session);
            }
            JsonObject session = sessions.getAsJsonObject(sessionId);
            long hours = body.has("lookForwardHours") ? body.get("lookForwardHours").getAsLong() : 0;
            JsonObject reply = new JsonObject();
            reply.addProperty("sessionId", Long.parseLong(sessionId));
            String[] lists = {"continuousTasks", "unscheduledTasks", "prnTasks", "scheduledTasks"};
            for (String list : lists) {
                reply.add(list, new JsonArray());
            }
            for (Map.Entry<String, JsonElement> e : tasks(call, session).entrySet()) {
                JsonObject task = e.getValue().getAsJsonObject();
                JsonObject admin = task.getAsJsonObject("medAdminTask");
                if (hours != 0 && admin.has("taskDtTm") && !admin.get("taskDtTm").isJsonNull()
                        && Instant.parse(admin.get("taskDtTm").getAsString()).isAfter(Instant.now().plus(hours, ChronoUnit.HOURS))) {
                    continue;
                }
                reply.getAsJsonArray(lists[admin.get("taskClassType").getAsInt()]).add(data(session, e.getKey(), task));
            }
            reply.addProperty("lastAdminLookUpSuccess", true);
            return StubServer.Reply.json(200, reply);
        });
        // GET /medication/retrieval/session/{s}/detail -> MedAdminDetailResponse of the activated tasks
        server.route("GET", "/medication/retrieval/session/([^/]+)/detail", call -> {
            JsonObject session = session(call, call.group(1));
            JsonArray admins = new JsonArray();
            JsonObject tasks = tasks(call, session);
            for (JsonElement id : session.getAsJsonArray("activated")) {
                if (tasks.has(id.getAsString())) {
                    admins.add(data(session, id.getAsString(), tasks.getAsJsonObject(id.getAsString())));
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("sessionId", Long.parseLong(call.group(1)));
            reply.add("medAdmins", admins);
            JsonObject user = new JsonObject();
            user.addProperty("canModifyPerformedBy", true);
            reply.add("userAdministrationIndicators", user);
            return StubServer.Reply.json(200, reply);
        });
        // GET nurse-review -> ItemsForReviewList: the orders of the session's tasks that await a nurse review
        server.route("GET", "/medication/retrieval/session/([^/]+)/nurse-review", call -> {
            JsonArray orders = new JsonArray();
            for (Map.Entry<String, JsonElement> e : tasks(call, session(call, call.group(1))).entrySet()) {
                JsonObject task = e.getValue().getAsJsonObject();
                JsonObject order = MedsRoutes.orderForReview(call, task.get("encounterId").getAsString(), task.get("orderId").getAsString());
                if (order != null && !orders.contains(order)) {
                    orders.add(order);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("ordersForReview", orders);
            reply.add("resultsForReview", new JsonArray());
            return StubServer.Reply.json(200, reply);
        });
        server.route("GET", "/medication/reference/charting", call -> StubServer.Reply.json(200, reference(call)));
        // activation / start-admin {sessionId, activationStates:[{scanKey, taskId, activateTask, keepPreppedData}]}
        server.route("POST", "/service/scratchpad/task-state/activation", call -> {
            activate(call);
            return success(true);
        });
        server.route("POST", "/service/scratchpad/task-state/start-admin", call -> {
            JsonObject session = activate(call);
            return StubServer.Reply.json(200, warnings(call, session, null));
        });
        // save-charting / verify {sessionId, medAdministrationCalcs:[{medAdministration,..}]} -> UpdateResponse
        server.route("POST", "/service/scratchpad/task-state/(save-charting|verify)", call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject session = session(call, body.get("sessionId").getAsString());
            boolean save = "save-charting".equals(call.group(1));
            JsonArray updates = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("medAdministrationCalcs")) {
                JsonObject calc = e.getAsJsonObject();
                JsonObject charting = calc.getAsJsonObject("medAdministration");
                String taskId = charting.get("taskId").getAsString();
                JsonObject task = tasks(call, session).getAsJsonObject(taskId);
                validate(task, charting);
                if (save) {
                    session.getAsJsonObject("charting").add(taskId, charting);
                }
                JsonObject data = data(session, taskId, task);
                data.add("medAdministrationCharting", charting);
                JsonObject update = new JsonObject();
                update.addProperty("taskId", Long.parseLong(taskId));
                update.addProperty("version", String.valueOf(System.nanoTime()));
                update.addProperty("witnessInvalidated", false);
                update.addProperty("witnessInvalidReason", 0);
                update.add("medAdminData", data);
                updates.add(update);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 1);
            reply.add("taskUpdateList", updates);
            reply.addProperty("savedToScratchpad", save);
            return StubServer.Reply.json(200, reply);
        });
        // save-not-given {sessionId, notGivenStateList:[{taskId, notGivenInfo, performedByPrsnl, resultComment}]}
        server.route("POST", "/service/scratchpad/task-state/save-not-given", call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject session = session(call, body.get("sessionId").getAsString());
            for (JsonElement e : body.getAsJsonArray("notGivenStateList")) {
                JsonObject state = e.getAsJsonObject();
                String taskId = state.get("taskId").getAsString();
                JsonObject charting = charting(session, taskId, tasks(call, session).getAsJsonObject(taskId));
                charting.addProperty("medAdministrationType", NOT_GIVEN);
                charting.getAsJsonObject("medEventAdmin").add("notGivenInfo", state.get("notGivenInfo"));
                charting.add("resultComment", state.get("resultComment"));
                if (state.has("performedByPrsnl") && !state.get("performedByPrsnl").isJsonNull()) {
                    charting.add("performedByPrsnl", state.get("performedByPrsnl"));
                }
                session.getAsJsonObject("charting").add(taskId, charting);
            }
            return success(true);
        });
        // save-warning {sessionId, taskWarningStateList, patientWarningStateList, inactiveTaskIds}: reasons answer the warnings
        server.route("POST", "/service/scratchpad/task-state/save-warning", call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject session = session(call, body.get("sessionId").getAsString());
            for (String list : new String[] {"taskWarningStateList", "patientWarningStateList"}) {
                if (body.has(list) && body.get(list).isJsonArray()) {
                    for (JsonElement e : body.getAsJsonArray(list)) {
                        JsonObject state = e.getAsJsonObject();
                        session.getAsJsonObject("reasons").add(state.get("taskId").getAsString() + ":" + state.get("chartingWarningType").getAsString(),
                                state.get("chartingWarningDetails"));
                    }
                }
            }
            if (body.has("inactiveTaskIds") && body.get("inactiveTaskIds").isJsonArray()) {
                for (JsonElement id : body.getAsJsonArray("inactiveTaskIds")) {
                    session.getAsJsonArray("activated").remove(new JsonPrimitive(id.getAsString()));
                }
            }
            // The app goes on (to the cart) when the write comes back with no content.
            return StubServer.Reply.status(204);
        });
        // scratchpadWarningsBySession {sessionId, warningProcessFlags} -> MedWarningResponse
        server.route("POST", "/service/medication/warnings/scratchpadWarningsBySession", call -> {
            JsonObject body = call.json().getAsJsonObject();
            return StubServer.Reply.json(200, warnings(call, session(call, body.get("sessionId").getAsString()), body.getAsJsonObject("warningProcessFlags")));
        });
        // write/session {sessionId} -> WritebackResponse: charts every activated task
        server.route("POST", "/medication/write/session", call -> {
            JsonObject session = session(call, call.json().getAsJsonObject().get("sessionId").getAsString());
            JsonObject tasks = tasks(call, session);
            boolean valid = session.getAsJsonArray("activated").size() > 0;
            for (JsonElement id : session.getAsJsonArray("activated")) {
                JsonObject charting = charting(session, id.getAsString(), tasks.getAsJsonObject(id.getAsString()));
                valid &= validate(tasks.getAsJsonObject(id.getAsString()), charting);
            }
            if (valid) {
                for (JsonElement id : session.getAsJsonArray("activated")) {
                    JsonObject task = tasks.getAsJsonObject(id.getAsString());
                    JsonObject charting = charting(session, id.getAsString(), task);
                    boolean given = charting.get("medAdministrationType").getAsInt() != NOT_GIVEN;
                    JsonObject admin = record(call, task, given ? "GIVEN" : "NOT_GIVEN");
                    admin.add("charting", charting);
                    // The answers to the task's warnings (and the patient's, task 0) go with it: scan overrides, reasons.
                    JsonObject answers = new JsonObject();
                    session.getAsJsonObject("reasons").entrySet().stream().filter(r -> r.getKey().startsWith(id.getAsString() + ":") || r.getKey().startsWith("0:"))
                            .forEach(r -> answers.add(r.getKey(), r.getValue()));
                    admin.add("reasons", answers);
                    if (given) {
                        JsonObject last = lastAdministration(task, charting, admin);
                        for (Map.Entry<String, JsonElement> other : tasks.entrySet()) {
                            JsonObject otherTask = other.getValue().getAsJsonObject().getAsJsonObject("medAdminTask");
                            if (otherTask.get("orderId").equals(task.get("orderId"))) {
                                last.add("taskId", otherTask.get("taskId"));
                                otherTask.add("lastMedicationAdministration", last.deepCopy());
                            }
                        }
                    }
                    finish(session, id.getAsString(), task);
                }
                session.add("activated", new JsonArray());
                session.add("reasons", new JsonObject());
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", valid ? 1 : 0);
            reply.addProperty("infusionBillingSuccess", valid);
            reply.addProperty("clinEventSuccess", valid);
            reply.addProperty("taskCompletionSuccess", valid);
            reply.addProperty("chargeOnAdministrationSuccess", valid);
            return StubServer.Reply.json(200, reply);
        });
        // write/not-done {personId, encntrId, notDoneList:[{reasonCd, freeTextReason, comment, taskId}]}
        server.route("POST", "/medication/write/not-done", call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject session = new JsonObject();
            session.add("personId", body.get("personId"));
            JsonObject tasks = tasks(call, session);
            for (JsonElement e : body.getAsJsonArray("notDoneList")) {
                JsonObject notDone = e.getAsJsonObject();
                JsonObject task = tasks.getAsJsonObject(notDone.get("taskId").getAsString());
                if (task != null) {
                    JsonObject admin = record(call, task, "NOT_DONE");
                    admin.add("reason", notDone.get("reasonCd"));
                    admin.add("freeTextReason", notDone.get("freeTextReason"));
                    admin.add("comment", notDone.get("comment"));
                    finish(null, notDone.get("taskId").getAsString(), task);
                }
            }
            return success(true);
        });
        // write/batch-witness {batchWitnessCriteria:{sessionId, taskIds, provider}, witnessAuthenticationCriteria:{personnelId, password}}
        server.route("POST", "/medication/write/batch-witness", call -> {
            JsonObject body = call.json().getAsJsonObject();
            JsonObject criteria = body.getAsJsonObject("batchWitnessCriteria");
            JsonObject auth = body.getAsJsonObject("witnessAuthenticationCriteria");
            if (!MedsRoutes.authorized(call, MedsRoutes.str(auth, "personnelId"), MedsRoutes.str(auth, "password"))) {
                return success(false);
            }
            JsonObject session = session(call, criteria.get("sessionId").getAsString());
            for (JsonElement id : criteria.getAsJsonArray("taskIds")) {
                JsonObject charting = charting(session, id.getAsString(), tasks(call, session).getAsJsonObject(id.getAsString()));
                charting.add("witnessedByPrsnl", provider(call, auth.get("personnelId").getAsString()));
                session.getAsJsonObject("charting").add(id.getAsString(), charting);
            }
            return success(true);
        });
    }

    private static StubServer.Reply success(boolean ok) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", ok ? 1 : 0);
        return StubServer.Reply.json(200, reply);
    }

    private static JsonObject session(StubServer.Call call, String id) {
        JsonObject session = call.table("medsSessions").getAsJsonObject(id);
        if (session == null) {
            throw new IllegalArgumentException("No medication session " + id);
        }
        return session;
    }

    private static JsonObject legacyCode(JsonObject code) {
        JsonObject c = new JsonObject();
        c.addProperty("value", code.get("id").getAsLong());
        c.add("display", code.get("display"));
        c.addProperty("meaning", code.get("display").getAsString().toUpperCase().replace(' ', '_'));
        c.addProperty("codeSet", 0);
        return c;
    }

    private static JsonArray legacyCodes(StubServer.Call call, String list) {
        JsonArray codes = new JsonArray();
        MedsRoutes.codes(call, list).forEach(e -> codes.add(legacyCode(e.getAsJsonObject())));
        return codes;
    }

    private static JsonElement legacyCode(StubServer.Call call, String list, String display) {
        for (JsonElement e : MedsRoutes.codes(call, list)) {
            if (e.getAsJsonObject().get("display").getAsString().equals(display)) {
                return legacyCode(e.getAsJsonObject());
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("value", 0);
        c.addProperty("display", display);
        return c;
    }

    private static JsonObject provider(StubServer.Call call, String personnelId) {
        JsonObject person = personnelId == null ? null : call.table("medsPersonnel").getAsJsonObject(personnelId);
        if (person == null) {
            return null;
        }
        JsonObject p = new JsonObject();
        p.addProperty("providerId", Long.parseLong(personnelId));
        p.addProperty("providerNameFullFormatted", MedsRoutes.fullName(person));
        JsonObject position = new JsonObject();
        position.addProperty("value", 0);
        position.add("display", person.get("position"));
        p.add("positionCode", position);
        p.add("firstName", person.get("firstName"));
        p.add("lastName", person.get("lastName"));
        return p;
    }

    /** The session patient's open tasks (built from their seed on first use), by task id. */
    private static JsonObject tasks(StubServer.Call call, JsonObject session) {
        JsonObject open = new JsonObject();
        for (Map.Entry<String, JsonElement> e : call.table("medsTasks").entrySet()) {
            JsonObject task = e.getValue().getAsJsonObject();
            if (task.get("personId").getAsString().equals(session.get("personId").getAsString()) && !task.has("completed")) {
                if (!task.has("medAdminTask")) {
                    build(call, e.getKey(), task);
                }
                // the task's order awaits a nurse review while the encounter's items for review list it
                task.getAsJsonObject("taskIndicators").addProperty("inNeedOfNurseReview",
                        MedsRoutes.orderForReview(call, task.get("encounterId").getAsString(), task.get("orderId").getAsString()) != null);
                open.add(e.getKey(), task);
            }
        }
        return open;
    }

    /** The task as MedAdminData, with the session's scratchpad charting when it has one. */
    private static JsonObject data(JsonObject session, String taskId, JsonObject task) {
        JsonObject data = new JsonObject();
        for (String key : new String[] {"medAdminTask", "medAdministrationCharting", "taskProcessIndicators", "taskIndicators"}) {
            data.add(key, task.get(key).deepCopy());
        }
        // The app reads the task (id, time, order) from the reference information; medAdminTask is its optional twin.
        data.add("medReferenceInfo", task.get("medAdminTask").deepCopy());
        if (session.getAsJsonObject("charting").has(taskId)) {
            data.add("medAdministrationCharting", session.getAsJsonObject("charting").get(taskId).deepCopy());
        }
        data.getAsJsonObject("taskProcessIndicators").addProperty("fullyScanned", session.getAsJsonObject("reasons").has(taskId + ":scan"));
        return data;
    }

    private static JsonObject charting(JsonObject session, String taskId, JsonObject task) {
        JsonObject charting = session.getAsJsonObject("charting");
        return charting.has(taskId) ? charting.getAsJsonObject(taskId) : task.getAsJsonObject("medAdministrationCharting").deepCopy();
    }

    private static void build(StubServer.Call call, String taskId, JsonObject task) {
        JsonObject s = task.getAsJsonObject("seed");
        String type = s.get("scheduleType").getAsString();
        int taskClass = java.util.Arrays.asList(TASK_CLASSES).indexOf(type);
        long due = s.has("dueInMinutes") ? s.get("dueInMinutes").getAsLong() : 0;
        boolean scheduled = "SCHEDULED".equals(type);
        boolean continuous = "CONTINUOUS".equals(type);
        JsonElement route = legacyCode(call, "route", s.get("route").getAsString());
        JsonObject admin = new JsonObject();
        admin.addProperty("taskId", Long.parseLong(taskId));
        admin.add("orderId", task.get("orderId"));
        admin.addProperty("encntrId", task.get("encounterId").getAsLong());
        admin.addProperty("personId", task.get("personId").getAsLong());
        admin.addProperty("taskClassType", taskClass);
        JsonObject status = new JsonObject();
        status.addProperty("value", scheduled && due < -60 ? 2 : 1);
        status.addProperty("display", scheduled && due < -60 ? "Overdue" : "Pending");
        admin.add("taskStatusCode", status);
        admin.add("clinicalDisplayLine", s.get("details"));
        admin.addProperty("medAdminDisplayLine", s.get("name").getAsString() + " " + s.get("details").getAsString());
        JsonObject comments = new JsonObject();
        comments.add("orderComment", s.get("comment"));
        admin.add("comments", comments);
        admin.add("taskDtTm", scheduled ? new JsonPrimitive(MedsRoutes.now(due)) : JsonNull.INSTANCE);
        JsonArray ingredients = new JsonArray();
        JsonArray given = new JsonArray();
        int seq = 0;
        for (JsonElement e : s.getAsJsonArray("ingredients")) {
            JsonObject in = e.getAsJsonObject();
            JsonElement unit = legacyCode(call, "doseUnit", in.get("unit").getAsString());
            String display = in.get("dose").getAsString() + " " + in.get("unit").getAsString();
            JsonObject ingredient = new JsonObject();
            ingredient.add("ingredientMnemonic", in.get("name"));
            ingredient.addProperty("ingredientSequence", ++seq);
            ingredient.addProperty("ingredientDetailDisplay", display);
            ingredient.addProperty("ingredientType", 1);
            ingredient.addProperty("clinicallySignificant", true);
            ingredient.addProperty("fullIngredientDisplay", in.get("name").getAsString() + " " + display);
            ingredient.addProperty("includeInTotalVolumeType", 0);
            JsonObject dose = new JsonObject();
            dose.add("strength", in.get("dose"));
            dose.add("strengthUnitCode", unit);
            ingredient.add("doseData", dose);
            ingredients.add(ingredient);
            JsonObject charted = new JsonObject();
            charted.addProperty("ingredientSequence", seq);
            charted.add("ingredientMnemonic", in.get("name"));
            charted.addProperty("ingredientDetailDisplay", display);
            charted.addProperty("ingredientType", 1);
            charted.addProperty("clinicallySignificant", true);
            charted.addProperty("fullIngredientDisplay", in.get("name").getAsString() + " " + display);
            JsonObject chartedDose = new JsonObject();
            chartedDose.add("dose", in.get("dose"));
            chartedDose.add("doseUnitCode", unit);
            chartedDose.addProperty("doseUnitType", 0);
            charted.add("ingredientDose", chartedDose);
            charted.addProperty("maintainConcentrationState", 0);
            given.add(charted);
        }
        admin.add("ingredients", ingredients);
        JsonObject order = new JsonObject();
        order.add("routeCode", route);
        JsonObject frequency = new JsonObject();
        frequency.addProperty("value", 0);
        frequency.add("display", s.get("frequency"));
        order.add("orderFrequencyCode", frequency);
        order.add("prnReason", s.has("prnReason") ? legacyCode(call, "prnReason", s.get("prnReason").getAsString()) : JsonNull.INSTANCE);
        order.addProperty("startDtTm", MedsRoutes.now(-24 * 60));
        admin.add("orderDetails", order);
        if (continuous) {
            admin.add("totalVolumeInMl", s.get("volume"));
            JsonObject rate = new JsonObject();
            rate.add("rate", s.get("rate"));
            rate.add("rateUnitCode", legacyCode(call, "rateUnit", "mL/hr"));
            admin.add("volumetricRate", rate);
        }
        JsonObject last = new JsonObject();
        last.addProperty("taskId", Long.parseLong(taskId));
        last.addProperty("matchType", 0);
        last.add("chartedEvents", new JsonArray());
        admin.add("lastMedicationAdministration", last);
        task.add("medAdminTask", admin);

        JsonObject charting = new JsonObject();
        charting.addProperty("taskId", Long.parseLong(taskId));
        charting.addProperty("medAdministrationType", continuous ? 2 : 1);
        JsonObject event = new JsonObject();
        JsonObject givenInfo = new JsonObject();
        givenInfo.add("medIngredientList", given);
        givenInfo.add("routeCode", route);
        if (continuous) {
            givenInfo.add("totalVolumeInMl", s.get("volume"));
            givenInfo.add("rateInMlPerHour", s.get("rate"));
        }
        if (s.has("vis")) {
            JsonObject immunization = new JsonObject();
            JsonArray statements = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("vis")) {
                JsonObject statement = new JsonObject();
                statement.addProperty("vaccineInformationStatementCd", Long.parseLong(e.getAsJsonObject().get("id").getAsString().replaceAll("\\D", "")));
                statement.add("display", e.getAsJsonObject().get("display"));
                statement.addProperty("given", false);
                statement.add("publishedDate", e.getAsJsonObject().get("published"));
                statements.add(statement);
            }
            immunization.add("visInfoList", statements);
            JsonArray manufacturers = new JsonArray();
            MedsRoutes.codes(call, "manufacturer").forEach(m -> manufacturers.add(m.getAsJsonObject().get("id")));
            immunization.add("compatibleManufacturerCds", manufacturers);
            givenInfo.add("immunizationInfo", immunization);
        }
        event.add("givenInfo", givenInfo);
        event.add("discreteInfoList", new JsonArray());
        charting.add("medEventAdmin", event);
        if (continuous) {
            JsonObject bag = new JsonObject();
            bag.addProperty("bagNumber", 1);
            bag.add("totalVolumeInMl", s.get("volume"));
            bag.add("rateInMlPerHour", s.get("rate"));
            bag.add("ingredientList", given.deepCopy());
            bag.add("routeCode", route);
            charting.add("beginBagAdmin", bag);
        }
        String personnelId = null;
        for (Map.Entry<String, JsonElement> c : call.table("medsContexts").entrySet()) {
            if (c.getValue().getAsJsonObject().get("personId").getAsString().equals(task.get("personId").getAsString())) {
                personnelId = MedsRoutes.str(c.getValue().getAsJsonObject(), "personnelId");
            }
        }
        charting.add("performedByPrsnl", provider(call, personnelId));
        JsonArray routes = new JsonArray();
        MedsRoutes.codes(call, "route").forEach(r -> routes.add(r.getAsJsonObject().get("id")));
        charting.add("compatibleRouteCds", routes);
        task.add("medAdministrationCharting", charting);

        JsonObject process = new JsonObject();
        process.addProperty("taskId", Long.parseLong(taskId));
        process.addProperty("doseAddressed", true);
        process.addProperty("routeAddressed", true);
        process.addProperty("siteAddressed", !s.has("vis"));
        process.addProperty("prnReasonAddressed", !"PRN".equals(type));
        process.addProperty("witnessingAddressed", true);
        for (String addressed : new String[] {"alternatingIngredientAddressed", "notGivenReasonAddressed", "requiredDiscreteAddressed", "underdoseReasonAddressed"}) {
            process.addProperty(addressed, true);
        }
        task.add("taskProcessIndicators", process);

        JsonObject indicators = new JsonObject();
        indicators.addProperty("prn", "PRN".equals(type));
        indicators.addProperty("iv", continuous);
        indicators.addProperty("unscheduled", "UNSCHEDULED".equals(type));
        indicators.addProperty("overdue", scheduled && due < -60);
        indicators.addProperty("orderComment", s.has("comment"));
        indicators.addProperty("chartable", true);
        indicators.addProperty("isImmunization", s.has("vis"));
        indicators.addProperty("vaccineForChildren", s.has("vis") ? 1 : 0);
        task.add("taskIndicators", indicators);
        validate(task, charting);
    }

    /** Fills the charting's administrationValidation; true when nothing is missing. */
    private static boolean validate(JsonObject task, JsonObject charting) {
        JsonObject event = charting.has("medEventAdmin") && charting.get("medEventAdmin").isJsonObject() ? charting.getAsJsonObject("medEventAdmin") : new JsonObject();
        JsonObject validation = new JsonObject();
        validation.add("taskId", charting.get("taskId"));
        JsonObject reasons = new JsonObject();
        boolean ok;
        if (charting.get("medAdministrationType").getAsInt() == NOT_GIVEN) {
            JsonObject notGiven = event.has("notGivenInfo") && event.get("notGivenInfo").isJsonObject() ? event.getAsJsonObject("notGivenInfo") : null;
            ok = notGiven != null && (notGiven.has("reasonCode") && !notGiven.get("reasonCode").isJsonNull()
                    || MedsRoutes.str(notGiven, "freeTextReason") != null);
            reasons.addProperty("missingNotGivenReason", !ok);
        } else {
            JsonObject givenInfo = event.has("givenInfo") && event.get("givenInfo").isJsonObject() ? event.getAsJsonObject("givenInfo") : new JsonObject();
            JsonArray invalid = new JsonArray();
            if (givenInfo.has("medIngredientList") && givenInfo.get("medIngredientList").isJsonArray()) {
                for (JsonElement e : givenInfo.getAsJsonArray("medIngredientList")) {
                    JsonObject dose = e.getAsJsonObject().has("ingredientDose") ? e.getAsJsonObject().getAsJsonObject("ingredientDose") : new JsonObject();
                    if (!dose.has("dose") || dose.get("dose").isJsonNull()) {
                        JsonObject missing = new JsonObject();
                        missing.add("ingredientSequence", e.getAsJsonObject().get("ingredientSequence"));
                        missing.addProperty("missingDose", true);
                        invalid.add(missing);
                    }
                }
            }
            boolean missingRoute = !givenInfo.has("routeCode") || givenInfo.get("routeCode").isJsonNull();
            boolean prn = task.getAsJsonObject("taskIndicators").get("prn").getAsBoolean();
            boolean missingPrnReason = prn && (!givenInfo.has("prnReason") || givenInfo.get("prnReason").isJsonNull());
            // The app counts a list or reason validation that is there as something missing: they go only when so.
            if (invalid.size() > 0) {
                validation.add("invalidIngredientsList", invalid);
            }
            validation.addProperty("missingRoute", missingRoute);
            reasons.addProperty("missingPRNReason", missingPrnReason);
            ok = invalid.size() == 0 && !missingRoute && !missingPrnReason;
            JsonObject process = task.getAsJsonObject("taskProcessIndicators");
            process.addProperty("doseAddressed", invalid.size() == 0);
            process.addProperty("routeAddressed", !missingRoute);
            process.addProperty("prnReasonAddressed", !missingPrnReason);
            givenInfo.add("administrationValidation", validation);
        }
        if (reasons.entrySet().stream().anyMatch(r -> r.getValue().getAsBoolean())) {
            validation.add("reasonValidation", reasons);
        }
        return ok;
    }

    private static JsonObject activate(StubServer.Call call) {
        JsonObject body = call.json().getAsJsonObject();
        JsonObject session = session(call, body.get("sessionId").getAsString());
        JsonArray activated = session.getAsJsonArray("activated");
        for (JsonElement e : body.getAsJsonArray("activationStates")) {
            JsonObject state = e.getAsJsonObject();
            JsonPrimitive taskId = new JsonPrimitive(state.get("taskId").getAsString());
            activated.remove(taskId);
            if (state.get("activateTask").getAsBoolean()) {
                activated.add(taskId);
                String scanKey = MedsRoutes.str(state, "scanKey");
                JsonObject product = scanKey == null ? null : call.table("medsScans").getAsJsonObject(scanKey);
                if (product != null) {
                    session.getAsJsonObject("reasons").add(taskId.getAsString() + ":scan", new JsonPrimitive(scanKey));
                }
            } else if (!state.has("keepPreppedData") || !state.get("keepPreppedData").getAsBoolean()) {
                session.getAsJsonObject("charting").remove(taskId.getAsString());
            }
        }
        return session;
    }

    /** MedWarningResponse for the session's activated tasks; {@code flags} null asks for all kinds. */
    private static JsonObject warnings(StubServer.Call call, JsonObject session, JsonObject flags) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        for (String list : new String[] {"medVerifyWarningList", "earlyWarningList", "lateWarningList", "nurseReviewWarningList",
                "medIntervalWarningList", "jwWasteWarningList", "staleWarningList"}) {
            reply.add(list, new JsonArray());
        }
        JsonObject open = tasks(call, session);
        JsonObject reasons = session.getAsJsonObject("reasons");
        for (JsonElement id : session.getAsJsonArray("activated")) {
            JsonObject warning = new JsonObject();
            JsonObject summary = new JsonObject();
            summary.addProperty("taskId", id.getAsLong());
            warning.add("taskSummary", summary);
            JsonObject task = open.getAsJsonObject(id.getAsString());
            if (task == null) {
                if (flags == null || flags.get("staleCheck").getAsBoolean()) {
                    reply.getAsJsonArray("staleWarningList").add(warning);
                }
                continue;
            }
            JsonObject admin = task.getAsJsonObject("medAdminTask");
            boolean answered = reasons.has(id.getAsString() + ":0");
            if (!answered && !admin.get("taskDtTm").isJsonNull() && (flags == null || flags.get("late").getAsBoolean())) {
                Instant due = Instant.parse(admin.get("taskDtTm").getAsString());
                if (due.isBefore(Instant.now().minus(60, ChronoUnit.MINUTES))) {
                    reply.getAsJsonArray("lateWarningList").add(warning);
                } else if (due.isAfter(Instant.now().plus(60, ChronoUnit.MINUTES))) {
                    reply.getAsJsonArray("earlyWarningList").add(warning);
                }
            }
            if (task.getAsJsonObject("taskIndicators").get("inNeedOfNurseReview").getAsBoolean() && (flags == null || flags.get("nurseReview").getAsBoolean())) {
                reply.getAsJsonArray("nurseReviewWarningList").add(warning);
            }
            JsonObject seed = task.getAsJsonObject("seed");
            JsonArray events = admin.getAsJsonObject("lastMedicationAdministration").getAsJsonArray("chartedEvents");
            if (seed.has("minIntervalHours") && events.size() > 0 && !reasons.has(id.getAsString() + ":1")
                    && (flags == null || flags.get("medInterval").getAsBoolean())) {
                Instant next = Instant.parse(events.get(0).getAsJsonObject().get("eventEndDateTime").getAsString())
                        .plus(seed.get("minIntervalHours").getAsLong(), ChronoUnit.HOURS);
                if (next.isAfter(Instant.now())) {
                    warning.addProperty("nextAvailableDateTime", next.toString());
                    warning.add("orderFrequencyCode", admin.getAsJsonObject("orderDetails").get("orderFrequencyCode"));
                    warning.addProperty("encounterMismatchInd", false);
                    reply.getAsJsonArray("medIntervalWarningList").add(warning);
                }
            }
        }
        return reply;
    }

    private static JsonObject record(StubServer.Call call, JsonObject task, String kind) {
        JsonObject admins = call.table("medsAdministrations");
        JsonObject admin = new JsonObject();
        admin.addProperty("id", "admin-" + (admins.size() + 1));
        admin.addProperty("kind", kind);
        admin.addProperty("flow", "legacy");
        admin.add("taskId", task.getAsJsonObject("medAdminTask").get("taskId"));
        admin.add("orderId", task.get("orderId"));
        admin.add("personId", task.get("personId"));
        admin.addProperty("dateTime", MedsRoutes.now(0));
        admin.add("name", task.getAsJsonObject("seed").get("name"));
        admins.add(admin.get("id").getAsString(), admin);
        return admin;
    }

    /** The LastMedicationAdministration of the dose just charted. */
    private static JsonObject lastAdministration(JsonObject task, JsonObject charting, JsonObject admin) {
        JsonObject givenInfo = charting.getAsJsonObject("medEventAdmin").getAsJsonObject("givenInfo");
        JsonObject event = new JsonObject();
        event.addProperty("eventId", Long.parseLong(admin.get("id").getAsString().substring("admin-".length())));
        event.add("orderId", task.get("orderId"));
        event.add("encounterId", task.getAsJsonObject("medAdminTask").get("encntrId"));
        event.add("ivIndicator", task.getAsJsonObject("taskIndicators").get("iv"));
        JsonArray ingredients = new JsonArray();
        for (JsonElement e : givenInfo.getAsJsonArray("medIngredientList")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject dose = in.getAsJsonObject("ingredientDose");
            JsonObject ie = new JsonObject();
            ie.add("ingredientSequence", in.get("ingredientSequence"));
            ie.add("ingredientMnemonic", in.get("ingredientMnemonic"));
            ie.add("strength", dose.get("dose"));
            ie.add("strengthUnitCode", dose.get("doseUnitCode"));
            ie.addProperty("detailDisplay", dose.get("dose").getAsString() + " " + MedsRoutes.str(dose.getAsJsonObject("doseUnitCode"), "display"));
            ie.addProperty("additionalDiluent", false);
            ingredients.add(ie);
        }
        event.add("ingredients", ingredients);
        event.add("siteCode", givenInfo.get("siteCode"));
        event.add("routeCode", givenInfo.get("routeCode"));
        event.add("totalVolume", givenInfo.get("totalVolumeInMl"));
        event.add("ivRate", givenInfo.get("rateInMlPerHour"));
        event.add("eventEndDateTime", admin.get("dateTime"));
        JsonElement prn = givenInfo.get("prnReason");
        event.add("prnReason", prn == null || prn.isJsonNull() ? JsonNull.INSTANCE : prn.getAsJsonObject().get("display"));
        JsonObject performer = charting.has("performedByPrsnl") && charting.get("performedByPrsnl").isJsonObject() ? charting.getAsJsonObject("performedByPrsnl") : null;
        event.addProperty("performedByName", MedsRoutes.str(performer, "providerNameFullFormatted"));
        event.addProperty("performedByPersonnel", performer == null ? 0 : performer.get("providerId").getAsLong());
        event.add("resultComment", charting.get("resultComment"));
        JsonArray events = new JsonArray();
        events.add(event);
        JsonObject last = new JsonObject();
        last.addProperty("matchType", 1);
        last.add("chartedEvents", events);
        last.addProperty("futureInd", false);
        last.addProperty("encounterMismatchInd", false);
        admin.add("dose", ingredients.get(0).getAsJsonObject().get("detailDisplay"));
        return last;
    }

    /** Scheduled/unscheduled tasks are done; PRN and continuous ones stay, their scratchpad charting cleared. */
    private static void finish(JsonObject session, String taskId, JsonObject task) {
        int taskClass = task.getAsJsonObject("medAdminTask").get("taskClassType").getAsInt();
        if (taskClass == 1 || taskClass == 3) {
            task.addProperty("completed", true);
        }
        if (session != null && session.has("charting")) {
            session.getAsJsonObject("charting").remove(taskId);
        }
    }

    /** MedChartingReference: the pick lists as LegacyCode. */
    private static JsonObject reference(StubServer.Call call) {
        JsonObject r = new JsonObject();
        r.add("freetextCodes", new JsonArray());
        r.addProperty("strengthSignificantFigures", 4);
        r.addProperty("volumeSignificantFigures", 4);
        JsonArray diluents = new JsonArray();
        for (JsonElement code : MedsRoutes.codes(call, "diluent")) {
            JsonObject diluent = new JsonObject();
            diluent.add("display", code.getAsJsonObject().get("display"));
            diluent.addProperty("synonymId", code.getAsJsonObject().get("id").getAsLong());
            diluents.add(diluent);
        }
        r.add("medicationDiluentList", diluents);
        JsonArray ml = new JsonArray();
        ml.add(legacyCode(call, "doseUnit", "mL"));
        r.add("volumeUnitCodeList", ml);
        r.add("compatibleMlCodeList", ml.deepCopy());
        r.add("doseRateUnitCodeList", legacyCodes(call, "rateUnit"));
        r.add("strengthUnitCodeList", legacyCodes(call, "doseUnit"));
        JsonArray routes = new JsonArray();
        for (JsonElement code : legacyCodes(call, "route")) {
            JsonObject route = new JsonObject();
            route.add("routeCode", code);
            route.addProperty("siteRequired", 1);
            route.add("compatibleSiteCodeList", legacyCodes(call, "site"));
            routes.add(route);
        }
        r.add("medAdminRouteList", routes);
        JsonArray special = new JsonArray();
        special.add(legacyCode(call, "doseUnit", "mL"));
        special.add(legacyCode(call, "rateUnit", "mL/hr"));
        r.add("specialUnitCodeList", special);
        r.add("titrateUnitCodeList", new JsonArray());
        String[][] lists = {{"prnReasonCodeList", "prnReason"}, {"siteCodeList", "site"}, {"manufacturersCodeList", "manufacturer"},
                {"fundingSourceCodeList", "fundingSource"}, {"earlyLateCodeList", "earlyLate"}, {"notGivenCodeList", "notGiven"},
                {"notDoneCodeList", "notDone"}, {"vaccinesForChildrenCodeList", "vaccineForChildren"},
                {"medNotScannedReasonCodeList", "medNotScanned"}, {"patientNotScannedReasonCodeList", "patientNotScanned"}};
        for (String[] list : lists) {
            r.add(list[0], legacyCodes(call, list[1]));
        }
        return r;
    }
}
