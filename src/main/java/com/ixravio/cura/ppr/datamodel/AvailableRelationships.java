/*
 * Holds the relationship-override choices for a patient encounter: relationships and override
 * reasons that can be declared, override reasons for denial of access, and a confidentiality flag.
 * It also supplies the request path, method code, cache bucket and headers that IRemoteDataModel
 * asks for.
 */
package com.ixravio.cura.ppr.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class AvailableRelationships implements IRemoteDataModel {
    public DeclareableRelationship declarableRelationships;
    public DenialOfAccess denialOfAccess;
    public boolean confidentiality;

    @Override
    public String getRequestURL() {
        // The two %s placeholders take the identifiers after patients and encounters, in that
        // order; StoredProviderRelation uses the same path.
        return "/patients/%s/encounters/%s/relationships_overrides";
    }

    @Override
    public int getRequestMethod() {
        return 0;
    }

    @Override
    public CacheBucket getCacheBucket() {
        return CacheBucket.NONE;
    }

    @Override
    public ImmutableList<SerializablePair<String, String>> getCustomHeaders() {
        return null;
    }

    public static class DeclareableRelationship {
        public List<Relationship> relationships;
        public List<OverrideReason> overrideReasons;
    }

    public static class DenialOfAccess {
        public List<OverrideReason> overrideReasons;
    }

    public static class Relationship {
        public String display;
        public long id;
        public String overrideType;
    }

    public static class OverrideReason {
        public String display;
        public long id;
        /**
         * Pairs with the justification field of StoredProviderRelation.StoreOverrideReason.
         */
        public boolean requiresJustification;
    }

}
