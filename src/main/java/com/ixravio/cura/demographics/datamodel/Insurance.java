/*
 * Holds one patient's insurance data as a remote data model: a primary and a supplementary health
 * plan, each with phone numbers and a subscriber, plus a list of guarantors. The nested types are
 * Serializable so they can be serialized along with the model. The overrides give the request
 * layer a URL template, a request method code, a cache bucket and headers.
 */
package com.ixravio.cura.demographics.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.datamodel.common.FuzzyDateTime;
import com.ixravio.cura.demographics.datamodel.common.PhoneNumbers;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

public class Insurance implements IRemoteDataModel {
    public HealthPlan primary_plan;
    public HealthPlan supplementary_plan;
    /**
     * May hold several guarantors, each with a name and relationship.
     */
    public List<Guarantor> guarantors;

    public static class HealthPlan implements Serializable {
        public String name;
        public String group_name;
        public PhoneNumbers phone_numbers;
        public String group_id;
        public String member_id;
        public String plan_number;
        public String payer;
        public String status;
        public Subscriber subscriber;
    }

    public static class Guarantor implements Serializable {
        public String name;
        public String relationship;
    }

    public static class Subscriber implements Serializable{
        public FuzzyDateTime birth_date;
        public String name;
        public String relationship;
    }

    @Override
    public String getRequestURL() {
        // Template with two %s slots: the first is the patient path segment and the second is the
        // encounter_id query value.
        return "/patients/%s/insurance?encounter_id=%s";
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }
    /*
    We know the bucket for the retriever to store data
    */
    @Override
    public IRemoteDataModel.CacheBucket getCacheBucket() {
        return IRemoteDataModel.CacheBucket.PATIENT;
    }
    /*
    @return custom http headers if required
    */
    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        // No extra headers are supplied; the result is null rather than an empty list.
        return null;
    }
}
