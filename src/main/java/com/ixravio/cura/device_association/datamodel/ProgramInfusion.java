package com.ixravio.cura.device_association.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.device_association.datamodel.common.Infuser;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Associate devices to a context command: POST
 */
public class ProgramInfusion extends RequestScannerDisabler implements IRemoteDataModel
{
	public boolean replaceExistingAssociation; // the criteria specified in the device object will replace any existing association the device(s) has
	public String activityId;
	public Infuser infuser;

	@Override
	public int getRequestMethod()
	{
		return 1;
	}

	/**
	 * Posts to the infusions collection shared with GetInfusions and UpdateInfusions. One
	 * placeholder, the user context.
	 */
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
