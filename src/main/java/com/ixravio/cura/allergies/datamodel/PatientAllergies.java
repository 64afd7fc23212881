/*
 * Describes the allergy summary fetched for one patient encounter: the response fields the list
 * screen reads, and the URL template, request method, cache bucket and headers the request layer
 * asks for. Allergy is Serializable so that one entry can be passed whole to the details screen in
 * a Bundle.
 */
package com.ixravio.cura.allergies.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.ArrayList;

public class PatientAllergies implements IRemoteDataModel {
    public boolean allAllergiesNotLoaded;
    public ArrayList<Allergy> allergy_list;

    public static class Allergy implements Serializable {
        public String display;
        public ArrayList<String> reactions_list;
        public String severity_display;
        public String severity_meaning;
        public String status;
    }

    @Override
    public String getRequestURL() {
        return "/allergies/legacy/patients/%s/encounters/%s/summary";
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }
}
