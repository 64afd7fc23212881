package com.ixravio.cura.device_association.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.device_association.datamodel.common.DeviceCriteria;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

/**
 * Associate devices to a encounter command: POST
 */
public class AssociateDevices extends RequestScannerDisabler implements IRemoteDataModel
{
	public ArrayList<DeviceCriteria> devices; // the payload of criteria to look
												// for devices
	public boolean replaceExistingAssociation; // the criteria specified in the
												// devices object will replace
												// any existing association the
												// device(s) has

	@Override
	public int getRequestMethod()
	{
		return 1;
	}

	/**
	 * One %s placeholder, in the encounter segment of the path.
	 */
	@Override
	public String getRequestURL()
	{
		return "/encounters/%s/device-associations";
	}

	/**
	 * Every request in this package uses the PATIENT cache bucket.
	 */
	@Override
	public CacheBucket getCacheBucket()
	{
		return CacheBucket.PATIENT;
	}

	/**
	 * No custom headers; this returns null rather than an empty list.
	 */
	@Override
	public ImmutableList<SerializablePair<String, String>> getCustomHeaders()
	{
		return null;
	}
}
