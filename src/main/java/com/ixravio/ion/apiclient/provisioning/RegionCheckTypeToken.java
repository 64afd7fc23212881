package com.ixravio.ion.apiclient.provisioning;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * A class for parsing the JSON response
 */
class RegionCheckTypeToken extends TypeToken<ArrayList<RegionCheckAccessCodeResponse>> {
}
