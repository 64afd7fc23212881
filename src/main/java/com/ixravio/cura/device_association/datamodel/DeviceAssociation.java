/*
 * Describes a bodyless request that reads one device association of an encounter, returning a
 * fixed method code, a two-slot URL template, the patient cache bucket and no custom headers.
 */
package com.ixravio.cura.device_association.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Get a device association command: GET
 */
public class DeviceAssociation extends RequestScannerDisabler implements IRemoteDataModel
{
	@Override
	public int getRequestMethod()
	{
		return 0;
	}

	@Override
	public String getRequestURL()
	{
		// The slots follow /encounters/ and /device-associations/, in that order.
		return "/encounters/%s/device-associations/%s";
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
