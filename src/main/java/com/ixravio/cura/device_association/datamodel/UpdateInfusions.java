/*
 * Describes a request that sends a list of infusion updates to one user context, using the same
 * one-slot path as the listing request but a different method code.
 */
package com.ixravio.cura.device_association.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.device_association.datamodel.common.UpdateInfusionsData;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

/**
 * Update infusions command: PATCH
 */
public class UpdateInfusions extends RequestScannerDisabler implements IRemoteDataModel
{
	/**
	 * Set directly by whoever builds the request; nothing here fills or checks it.
	 */
	public ArrayList<UpdateInfusionsData> skipConfirmationInfusions;

	@Override
	public int getRequestMethod()
	{
		return 7;
	}

	@Override
	public String getRequestURL()
	{
		return "/user-contexts/%s/infusions";
	}

	@Override
	public CacheBucket getCacheBucket()
	{
		return CacheBucket.PATIENT;
	}

	@Override
	public ImmutableList<SerializablePair<String, String>> getCustomHeaders()
	{
		return null;
	}
}
