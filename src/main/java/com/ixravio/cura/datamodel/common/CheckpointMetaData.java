package com.ixravio.cura.datamodel.common;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Special class for saving metadata about a checkpoint.
 * This holds timing information, encounter/patient information, etc.
 * All fields are public.
 * This has a special {@link #toString()} method that prints it
 * in the form of: {PropA="ValueA",PropB=ValueB,...}
 */
@SuppressWarnings("unused")
public class CheckpointMetaData<T extends Serializable> implements Serializable {
    private static final String META_PROPERTY_FORMAT = "%s=%s";
    /**
     * Every entry after the first is prefixed with a comma, so only the opening entry may use the
     * plain format.
     */
    private static final String ADDITIONAL_META_PROPERTY_FORMAT = "," + META_PROPERTY_FORMAT;

    /**
     * String values are wrapped in double quotes; numbers and the JSON payload are not. Quotes
     * inside a value are not escaped.
     */
    private static final String META_STRING_PROPERTY_FORMAT = "%s=\"%s\"";
    private static final String ADDITIONAL_META_STRING_PROPERTY_FORMAT = "," + META_STRING_PROPERTY_FORMAT;

    private static final String TIMEZONE_META = "Timezone";
    private static final String TOTAL_TRANSACTION_TIME_META = "TotalTransactionTime";
    private static final String SERVER_RESPONSE_TIME_META = "ServerResponseTime";
    private static final String DEVICE_PROCESSING_TIME_META = "DeviceProcessingTime";
    private static final String STATUS_CODE_META = "StatusCode";
    private static final String RESPONSE_SIZE_META = "ResponseSize";
    private static final String TRANSACTION_TAG_META = "TransactionTag";
    private static final String REQUEST_URL_META = "RequestURL";
    private static final String CORRELATION_ID_META = "CorrelationId";
    private static final String PATIENT_ID_META = "PatientId";
    private static final String ENCOUNTER_ID_META = "EncounterId";
    private static final String REQUEST_ID_META = "RequestId";
    private static final String ADDITIONAL_DATA_META = "AdditionalMetaData";

    /**
     * Captured once, when the instance is built, as the default zone's display name; later zone
     * changes don't alter it, and being final it can't be set from outside.
     */
    private final String timezone = Calendar.getInstance().getTimeZone().getDisplayName();

    public Long totalTransactionTime;
    public Long serverResponseTime;
    public Long deviceProcessingTime;
    public Integer statusCode;
    public Integer responseSize;

    public String transactionTag;
    public String requestURL;
    public String correlationId;
    public String patientId;
    public String encounterId;
    public String requestId;

    //Holds additional data that users may want to check
    public T additionalMetaData;

    /**
     * Writes the meta data fields in the format:
     * {PropA="ValueA",PropB=ValueB,...}
     * where null strings or numbers are omitted and the timezone
     * is always listed first.
     *
     * @return String The meta data formatted as a string
     * @see CheckpointMetaData javadoc for more information.
     */
    @Override
    public String toString() {
        // Timezone is always written first and never null-checked, so the output never begins with
        // a stray comma. Example: with totalTransactionTime=120 and statusCode=200 the result is
        // {Timezone="<zone name>",TotalTransactionTime=120,StatusCode=200}.
        String metaReadable = "{" + String.format(META_STRING_PROPERTY_FORMAT, TIMEZONE_META, timezone);

        // Each null field is skipped entirely, not written as null. The output order follows these
        // checks, not the field declarations.
        if (totalTransactionTime != null) {
            metaReadable += String.format(ADDITIONAL_META_PROPERTY_FORMAT, TOTAL_TRANSACTION_TIME_META, totalTransactionTime);
        }

        if (serverResponseTime != null) {
            metaReadable += String.format(ADDITIONAL_META_PROPERTY_FORMAT, SERVER_RESPONSE_TIME_META, serverResponseTime);
        }

        if (deviceProcessingTime != null) {
            metaReadable += String.format(ADDITIONAL_META_PROPERTY_FORMAT, DEVICE_PROCESSING_TIME_META, deviceProcessingTime);
        }

        if (statusCode != null) {
            metaReadable += String.format(ADDITIONAL_META_PROPERTY_FORMAT, STATUS_CODE_META, statusCode);
        }

        if (responseSize != null) {
            metaReadable += String.format(ADDITIONAL_META_PROPERTY_FORMAT, RESPONSE_SIZE_META, responseSize);
        }

        if (transactionTag != null) {
            metaReadable += String.format(ADDITIONAL_META_STRING_PROPERTY_FORMAT, TRANSACTION_TAG_META, transactionTag);
        }

        if (requestURL != null) {
            metaReadable += String.format(ADDITIONAL_META_STRING_PROPERTY_FORMAT, REQUEST_URL_META, requestURL);
        }

        if (correlationId != null) {
            metaReadable += String.format(ADDITIONAL_META_STRING_PROPERTY_FORMAT, CORRELATION_ID_META, correlationId);
        }

        // requestId is written before patientId and encounterId even though it is declared after
        // them.
        if (requestId != null) {
            metaReadable += String.format(ADDITIONAL_META_STRING_PROPERTY_FORMAT, REQUEST_ID_META, requestId);
        }

        if (patientId != null) {
            metaReadable += String.format(ADDITIONAL_META_STRING_PROPERTY_FORMAT, PATIENT_ID_META, patientId);
        }

        if (encounterId != null) {
            metaReadable += String.format(ADDITIONAL_META_STRING_PROPERTY_FORMAT, ENCOUNTER_ID_META, encounterId);
        }

        //Append the additional data object as JSON when it is set
        if (additionalMetaData != null) {
            // Gson turns the generic payload into JSON, so T needs no toString of its own. A new
            // Gson is built on every call that has a payload.
            Gson gson = new Gson();
            String additionalDataMap = gson.toJson(additionalMetaData);

            // Uses the unquoted format so the JSON object or array is embedded as-is, for example
            // AdditionalMetaData={"k":1}.
            metaReadable += String.format(ADDITIONAL_META_PROPERTY_FORMAT, ADDITIONAL_DATA_META, additionalDataMap);
        }

        metaReadable += "}";
        return metaReadable;
    }
}
