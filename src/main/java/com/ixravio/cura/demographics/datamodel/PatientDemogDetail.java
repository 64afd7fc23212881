/*
 * Holds a patient's full demographic record as a remote data model. It covers identity (MRN, SSN,
 * state health ids), personal details, contact preferences, phone numbers and employments. It
 * shares the PATIENT cache bucket and the request method code 0 with the other demographic models,
 * and its URL template takes a patient and an encounter id.
 */
package com.ixravio.cura.demographics.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.datamodel.common.FuzzyDateTime;
import com.ixravio.cura.demographics.datamodel.common.Identifier;
import com.ixravio.cura.demographics.datamodel.common.PhoneNumbers;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class PatientDemogDetail implements IRemoteDataModel {
    public int patient_id;
    public String age_display;
    public FuzzyDateTime birth_date;
    /**
     * Unlike birth_date, which is a FuzzyDateTime, this is a full Joda DateTime.
     */
    public DateTime deceased_date;
    public boolean deceased_ind;
    public String ethnicity;
    public String gender_display;
    public String gestational_age_display;
    public String marital_status;
    public String name_full_formatted;
    public String nationality;
    public String secure_email;
    public String preferred_contact_method;
    public String preferred_language;
    public String race;
    public String religion;
    public ArrayList<Employer> employments;
    public PhoneNumbers phone_numbers;
    public Identifier mrn;
    public Identifier ssn;
    /**
     * Each entry is an Identifier, so it carries both a value and display text.
     */
    public ArrayList<Identifier> state_health_ids;

    public static class Employer implements Serializable {
        public String name;
        public String status;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }

    @Override
    public String getRequestURL() {
        // Two %s slots: the patient path segment, then the encounter_id query value.
        return "/patients/%s/demographics?encounter_id=%s";
    }


}
