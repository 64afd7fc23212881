/*
 * Stand-in server (see StubServer): barcode translation. POST /barcode-scans and /user-contexts/{ctx}/barcode-scans
 * take {barcodeData, scanId, priorityCategories, allowContextSwitch} and answer a ScanViewResponse, read from the
 * barcode table (scanBarcodes: barcode -> type and the id it names) against the other parts' data: patients and
 * their contexts (patients), devices (devices), medication products (medsScans, whose key is the scan id that
 * medication-scan-matches and the legacy activation look up), personnel (medsPersonnel). Each scan is recorded
 * (scanRecords, by scan id); a patient scan opens the patient's user context (userContexts) and marks the patient
 * scanned for that context's medication administration (medsContexts).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Map;

final class ScanRoutes {
    private static final String[] RESPONSES = {"patientResponse", "accessionResponse", "deviceResponse", "medicationResponse",
        "printerResponse", "personnelResponse"};

    private ScanRoutes() {
    }

    static void register(StubServer server) {
        server.route("POST", "/user-contexts/([^/]+)/barcode-scans", call -> scan(call, call.group(1)));
        server.route("POST", "/barcode-scans", call -> scan(call, null));
    }

    private static StubServer.Reply scan(StubServer.Call call, String ctx) {
        JsonObject body = call.json().getAsJsonObject();
        String barcode = MedsRoutes.str(body, "barcodeData");
        JsonElement entry = barcode == null ? null : call.table("scanBarcodes").get(barcode);
        JsonObject r = new JsonObject();
        r.addProperty("scanId", "scan-" + (call.table("scanRecords").size() + 1));
        r.addProperty("scanType", entry == null ? "UNKNOWN" : entry.getAsJsonObject().get("type").getAsString());
        r.addProperty("scanError", entry == null ? "INVALID_FORMAT" : "NONE");
        r.addProperty("contextId", ctx);
        for (String response : RESPONSES) {
            r.add(response, JsonNull.INSTANCE);
        }
        if (entry != null) {
            JsonObject e = entry.getAsJsonObject();
            switch (r.get("scanType").getAsString()) {
                case "PATIENT_WRISTBAND":
                case "PATIENT_LABEL":
                    patient(call, ctx, body, e, r);
                    break;
                case "DEVICE":
                    device(call, e, r);
                    break;
                case "MEDICATION":
                    medication(call, ctx, barcode, e, r);
                    break;
                case "PERSONNEL":
                    JsonObject person = object(call.table("medsPersonnel"), MedsRoutes.str(e, "personnelId"));
                    if (person == null) {
                        r.addProperty("scanError", "NO_PERSONNEL_QUALIFIED");
                        break;
                    }
                    JsonObject personnel = new JsonObject();
                    personnel.add("id", e.get("personnelId"));
                    personnel.addProperty("fullName", MedsRoutes.fullName(person));
                    personnel.add("firstName", person.get("firstName"));
                    personnel.add("lastName", person.get("lastName"));
                    personnel.add("positionDisplay", person.get("position"));
                    r.add("personnelResponse", personnel);
                    break;
                case "ACCESSION":
                case "SPECIMEN_CONTAINER":
                    if (patientByEncounter(call, MedsRoutes.str(e, "encounterId")) == null) {
                        r.addProperty("scanError", e.has("containerId") ? "INVALID_CONTAINER" : "INVALID_ACCESSION");
                        break;
                    }
                    JsonObject accession = new JsonObject();
                    accession.add("id", e.get("accessionId"));
                    accession.add("encounterId", e.get("encounterId"));
                    accession.add("containerId", e.has("containerId") ? e.get("containerId") : JsonNull.INSTANCE);
                    r.add("accessionResponse", accession);
                    break;
                case "PRINTER":
                    JsonObject printer = new JsonObject();
                    printer.add("id", e.get("printerId"));
                    r.add("printerResponse", printer);
                    break;
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("barcodeData", barcode);
        record.addProperty("contextId", ctx);
        record.add("priorScanId", body.has("scanId") ? body.get("scanId") : JsonNull.INSTANCE);
        record.addProperty("scannedAt", MedsRoutes.now(0));
        record.add("response", r.deepCopy());
        call.table("scanRecords").add(r.get("scanId").getAsString(), record);
        return StubServer.Reply.json(200, r);
    }

    /**
     * A wristband names the person (their current encounter), a label the encounter. Scanning another patient than the
     * context's is refused unless the app allows the switch; otherwise the reply carries the patient's context, which
     * is opened and counts the patient as scanned.
     */
    private static void patient(StubServer.Call call, String ctx, JsonObject body, JsonObject e, JsonObject r) {
        JsonObject patient = e.has("personId") ? object(call.table("patients"), e.get("personId").getAsString())
                : patientByEncounter(call, e.get("encounterId").getAsString());
        if (patient == null) {
            r.addProperty("scanError", e.has("personId") ? "NO_PATIENT_QUALIFIED" : "NO_ENCOUNTER_QUALIFIED");
            return;
        }
        JsonObject response = new JsonObject();
        response.add("id", patient.get("personId"));
        response.add("encounterId", patient.get("encounterId"));
        r.add("patientResponse", response);
        JsonObject current = patientByContext(call, ctx);
        boolean allowSwitch = body.has("allowContextSwitch") && body.get("allowContextSwitch").getAsBoolean();
        if (current != null && current != patient && !allowSwitch) {
            r.addProperty("scanError", "INVALID_PATIENT_SWITCH");
            return;
        }
        String contextId = patient.get("contextId").getAsString();
        r.addProperty("contextId", contextId);
        JsonObject context = new JsonObject();
        context.add("encounterId", patient.get("encounterId"));
        context.add("personId", patient.get("personId"));
        call.table("userContexts").add(contextId, context);
        JsonObject meds = object(call.table("medsContexts"), contextId);
        if (meds != null && patient.get("personId").equals(meds.get("personId"))) {
            meds.addProperty("patientScan", "SCANNED");
        }
    }

    /** A device, or one channel of a pump (its module found in the device's modules). */
    private static void device(StubServer.Call call, JsonObject e, JsonObject r) {
        JsonObject device = object(call.table("devices"), e.get("deviceId").getAsString());
        if (device == null) {
            r.addProperty("scanError", "INVALID_FORMAT");
            return;
        }
        String channelId = MedsRoutes.str(e, "channelId");
        JsonElement moduleId = JsonNull.INSTANCE;
        if (channelId != null && device.has("modules")) {
            for (JsonElement module : device.getAsJsonArray("modules")) {
                for (JsonElement channel : module.getAsJsonObject().getAsJsonArray("channels")) {
                    if (channelId.equals(channel.getAsJsonObject().get("id").getAsString())) {
                        moduleId = module.getAsJsonObject().get("id");
                    }
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("id", device.get("id"));
        response.addProperty("channelId", channelId);
        response.add("moduleId", moduleId);
        r.add("deviceResponse", response);
    }

    /**
     * A product of medsScans: its key is the scan id. The barcode may carry its own lot and expiry (an expired one is
     * refused). taskMatchData lists the context patient's open legacy tasks of the product's orders, dose compared.
     */
    private static void medication(StubServer.Call call, String ctx, String barcode, JsonObject e, JsonObject r) {
        String scanId = e.get("scanId").getAsString();
        JsonObject product = object(call.table("medsScans"), scanId);
        if (product == null) {
            r.addProperty("scanError", "NO_MEDICATION_DEFINITION");
            return;
        }
        r.addProperty("scanId", scanId);
        String unit = e.get("doseUnit").getAsString();
        JsonObject doseUnit = new JsonObject();
        doseUnit.addProperty("id", MedsRoutes.codeId(call, "doseUnit", unit));
        doseUnit.addProperty("display", unit);
        JsonObject p = new JsonObject();
        p.addProperty("id", scanId);
        p.add("productDisplay", product.get("display"));
        p.addProperty("productDoseDisplay", product.get("dose").getAsBigDecimal().toPlainString() + " " + unit);
        p.addProperty("drugIdentifier", barcode);
        p.add("lotNumber", e.has("lotNumber") ? e.get("lotNumber") : product.has("lotNumber") ? product.get("lotNumber") : JsonNull.INSTANCE);
        JsonElement expiration = e.has("expirationDate") ? e.get("expirationDate")
                : product.has("expirationDate") ? product.get("expirationDate") : JsonNull.INSTANCE;
        p.add("expirationDate", expiration);
        p.add("volume", "mL".equals(unit) ? product.get("dose") : JsonNull.INSTANCE);
        p.add("volumeUnit", "mL".equals(unit) ? doseUnit : JsonNull.INSTANCE);
        p.add("dose", product.get("dose"));
        p.add("doseUnit", doseUnit);
        JsonArray products = new JsonArray();
        products.add(p);
        JsonObject latest = new JsonObject();
        latest.add("form", e.get("form"));
        latest.add("display", product.get("display"));
        latest.add("detailDisplay", product.get("display"));
        JsonArray matches = new JsonArray();
        JsonObject patient = patientByContext(call, ctx);
        for (Map.Entry<String, JsonElement> t : call.table("medsTasks").entrySet()) {
            JsonObject task = t.getValue().getAsJsonObject();
            if (patient == null || !patient.get("personId").equals(task.get("personId")) || task.has("completed")
                    || !e.getAsJsonArray("taskOrderIds").contains(task.get("orderId"))) {
                continue;
            }
            int compare = product.get("dose").getAsBigDecimal().compareTo(task.getAsJsonObject("seed").getAsJsonArray("ingredients")
                    .get(0).getAsJsonObject().get("dose").getAsBigDecimal());
            JsonObject match = new JsonObject();
            match.addProperty("taskId", Long.parseLong(t.getKey()));
            match.addProperty("mismatchType", compare == 0 ? "UNSET" : compare < 0 ? "UNDERDOSE" : "OVERDOSE");
            match.add("prepMatchData", JsonNull.INSTANCE);
            match.addProperty("perfectMatch", compare == 0);
            match.add("unitOfMeasureScanErrorList", new JsonArray());
            match.addProperty("allIngredientsScanned", true);
            matches.add(match);
        }
        JsonObject medication = new JsonObject();
        medication.add("productList", products);
        medication.add("latestMedicationScanInfo", latest);
        medication.add("taskMatchData", matches);
        r.add("medicationResponse", medication);
        if (!expiration.isJsonNull() && LocalDate.parse(expiration.getAsString()).isBefore(LocalDate.now(ZoneOffset.UTC))) {
            r.addProperty("scanError", "EXPIRED_PRODUCT");
        }
    }

    private static JsonObject object(JsonObject table, String key) {
        JsonElement value = key == null ? null : table.get(key);
        return value == null || !value.isJsonObject() ? null : value.getAsJsonObject();
    }

    private static JsonObject patientByEncounter(StubServer.Call call, String encounterId) {
        return patientWith(call, "encounterId", encounterId);
    }

    /** The patient whose user context is {@code ctx} (null for no or an unknown context). */
    private static JsonObject patientByContext(StubServer.Call call, String ctx) {
        return patientWith(call, "contextId", ctx);
    }

    private static JsonObject patientWith(StubServer.Call call, String field, String value) {
        for (Map.Entry<String, JsonElement> p : call.table("patients").entrySet()) {
            if (value != null && new JsonPrimitive(value).equals(p.getValue().getAsJsonObject().get(field))) {
                return p.getValue().getAsJsonObject();
            }
        }
        return null;
    }
}
