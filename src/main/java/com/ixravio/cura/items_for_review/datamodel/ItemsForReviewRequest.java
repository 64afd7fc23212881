/*
 * Request model that lists the encounters whose items for review are to be fetched. Its methods
 * describe the remote call: it is cached under the PATIENT bucket, uses method code 1 and the
 * retrieve path, and returns null rather than an empty list for custom headers.
 */
package com.ixravio.cura.items_for_review.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.items_for_review.datamodel.common.EncounterData;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

public class ItemsForReviewRequest implements IRemoteDataModel {

    public ArrayList<EncounterData> encounters;

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.PATIENT;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public String getRequestURL() {
        return "/items_for_review/retrieve/encounter";
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        // Callers of getCustomHeaders must accept null here.
        return null;
    }
}
