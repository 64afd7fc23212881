/*
 * SuccessResponse subtype that adds the list of SearchProvider results next to the inherited
 * status.
 */
package com.ixravio.cura.medications.datamodel.response;

import com.ixravio.cura.medications.datamodel.common.SearchProvider;

import java.util.ArrayList;

public class UserSearchResponse extends SuccessResponse
{
    public ArrayList<SearchProvider> providerList;
}
