package com.ixravio.cura.datamodel;

import com.android.volley.Request;
import com.ixravio.cura.datamodel.common.PatientListPatient;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in user's patient list: the list shown (its id and name), the patients on it and the other lists the
 * user may switch to. {@link PatientListById} fetches one of those lists by id.
 */
public class PatientList implements IRemoteDataModel {

    public String list_id;
    public String list_name;
    public ArrayList<PatientListPatient> patients;
    public ArrayList<ListInfo> available_lists;

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestURL() {
        return "/patient_list";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    @Override
    public CacheBucket getCacheBucket() {
        // Lists belong to the signed-in user, not to a patient.
        return CacheBucket.USER;
    }

    /**
     * A list the user may choose.
     */
    public static class ListInfo implements Serializable {
        public String list_id;
        public String list_name;
    }
}
