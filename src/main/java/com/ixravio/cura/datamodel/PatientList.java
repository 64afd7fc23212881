package com.ixravio.cura.datamodel;

import com.android.volley.Request;
import com.ixravio.cura.datamodel.common.PatientListPatient;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

/**
 * The patients of a patient list, read from the server.
 */
public abstract class PatientList implements IRemoteDataModel {
    public ArrayList<PatientListPatient> patients;

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    @Override
    public CacheBucket getCacheBucket() {
        // A list is the signed-in user's, not one patient's.
        return CacheBucket.USER;
    }
}
