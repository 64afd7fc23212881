/*
 * Holds a relationship and override choice to store for a patient encounter, on the same path that
 * AvailableRelationships uses. It also carries a confidentiality acknowledgment flag and a
 * denial-of-access reason.
 */
package com.ixravio.cura.ppr.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;

public class StoredProviderRelation implements IRemoteDataModel {

    public boolean confidentialityAcknowledged;
    public StoreRelationship relationship;

    public StoreOverrideReason denialOfAccess;

    @Override
    public String getRequestURL() {
        return "/patients/%s/encounters/%s/relationships_overrides";
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.NONE;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    /**
     * Inherits overrideReasonId and justification, and adds the relationship type id.
     */
    public static class StoreRelationship extends StoreOverrideReason {
        public long relationshipTypeId;
    }

    public static class StoreOverrideReason implements Serializable {
        /**
         * A boxed Long, so it can be left null, unlike the primitive relationshipTypeId.
         */
        public Long overrideReasonId;
        public String justification;
    }
}
