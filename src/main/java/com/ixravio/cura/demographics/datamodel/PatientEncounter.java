/*
 * Holds one encounter's details as a remote data model: status, type, financial number, visit
 * time, reason, location, discharge time and the providers with their phone numbers.
 */
package com.ixravio.cura.demographics.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.demographics.datamodel.common.PhoneNumbers;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class PatientEncounter implements IRemoteDataModel {
    public String status_display;
    public String type_display;
    public String fin;
    public String visit_dt_tm;
    public String reason_for_visit;
    public String location;
    /**
     * A parsed DateTime, whereas visit_dt_tm stays a string.
     */
    public DateTime discharge_dt_tm;
    public ArrayList<Physician> providers;

    public static class Physician implements Serializable {
        public String name;
        public String personnel_type;
        public PhoneNumbers phone_numbers;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    @Override
    public String getRequestURL() {
        // Both slots are path segments; the fragment fills them with the patient id and then the
        // encounter id.
        return "/patients/%s/encounters/%s/details";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }
}
