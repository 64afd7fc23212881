/*
 * Holds a short patient summary as a remote data model. It carries an identifier, birth date, age,
 * gender and sex text, the formatted name and venue, plus deceased and insufficient-identifier
 * flags. A nested encounter section holds the visit time, the location and a type class with
 * display, identifier and meaning strings.
 */
package com.ixravio.cura.demographics.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.datamodel.common.FuzzyDateTime;
import com.ixravio.cura.demographics.datamodel.common.Identifier;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;

public class PatientDemogBanner implements IRemoteDataModel {
    public Identifier patient_identifier;
    public FuzzyDateTime birth_date;
    public String age_display;
    public boolean deceased_ind;
    public boolean insufficient_identifiers;
    public String gender_display;
    public String sex_display;
    public String name_full_formatted;
    public String venue;
    public Encounter_Section encounter;

    public static class Encounter_Section implements Serializable {
        /**
         * Kept as the raw string, not a parsed date.
         */
        public String visit_dt_tm;
        public Encounter_Type_Class encounter_type_class;
        public String location;
    }

    public static class Encounter_Type_Class implements Serializable {
        public String display;
        public String identifier;
        public String meaning;
    }


    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        // No extra headers; null rather than an empty list.
        return null;
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }

    @Override
    public String getRequestURL() {
        // The first %s is the patient path segment, the second the encounter_id query value.
        return "/patients/%s/banner?encounter_id=%s";
    }


}
