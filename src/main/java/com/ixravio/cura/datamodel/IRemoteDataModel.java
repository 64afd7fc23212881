package com.ixravio.cura.datamodel;

import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;

/**
 * An irregular interface to define one remote data's request creation. Request and response should be paired as a serializable pair, like follows.
 * <p /> T_REQUEST implements IRemoteDataModel, T_RESPONSE implements Serializable.
 * <p /> Pair<T_REQUEST, T_RESPONSE>.
 * <p /> <c>R</c>
 * public class profileDataRequest implements IRemoteDataModel {
 *
 * // define other required methods;
 *
 * public CacheBucket getCacheBucket() {
 * return CacheBucket.PATIENT; //or other customized bucket enum.
 * }
 *
 * }
 * </p>
 *
 */
public interface IRemoteDataModel extends Serializable {

    /**
     * Get the request method for current request, it should be one of the fields of <code>Request.Method</code>
     * 
     * @return the request method defined in {@link com.android.volley.Request.Method}
     */
    int getRequestMethod();

    /**
     * Returns the URL for this request endpoint.
     * @return The URL
     */
    String getRequestURL();

    /**
     * Get custom headers for the remote fetch request
     * 
     * @return the list of custom headers
     * <p/> Note: accept, Content-Type and Authorization will be added by fetch service by default, you may override
     * these values here.
     */
    ImmutableList<SerializablePair<String, String>> getCustomHeaders();

    /**
     * Get the cache bucket for current request
     * 
     * @return the cache bucket
     */
    CacheBucket getCacheBucket();

    /**
     * Represents a bucket to be used for caching of the response data.
     */
    public enum CacheBucket {
        /** Indicates that caching is not allowed */
        NONE, /** Indicates that response content is available per user authenticated */
        /**
         * In this package, OrgForDevice uses USER, CareTeamPhotoRequest uses PATIENT, and the POST
         * requests ContextRequest and StoredOrgRelation use NONE.
         */
        USER, /** Indicates that response content is available per patient authenticated */
        /**
         * Enum constants serialize by name, so renaming one breaks stored values that hold the old
         * name.
         */
        PATIENT
    }
}
