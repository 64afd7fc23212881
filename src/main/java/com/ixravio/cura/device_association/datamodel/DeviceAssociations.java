/*
 * Describes a request that lists an encounter's device associations; a flag fixed at construction
 * decides whether the inherited preExecute and postExecute steps run around the request.
 */
package com.ixravio.cura.device_association.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Get the device associations command: GET
 */
public class DeviceAssociations extends RequestScannerDisabler implements IRemoteDataModel
{
	/**
	 * When true, both inherited hooks are skipped as a pair, never just one, since both check this
	 * same final flag.
	 */
	private final boolean mBackground;

	public DeviceAssociations(final boolean background)
	{
		mBackground = background;
	}

	@Override
	public int getRequestMethod()
	{
		return 0;
	}

	@Override
	public String getRequestURL()
	{
		// The first %s is in the path and the second is the contextId query value.
		return "/encounters/%s/device-associations?contextId=%s";
	}

	@Override
	public CacheBucket getCacheBucket()
	{
		return CacheBucket.PATIENT;
	}

	@Override
	public void preExecute()
	{
		if (mBackground)
		{
			return;
		}
		super.preExecute();
	}

	@Override
	public void postExecute()
	{
		if (mBackground)
		{
			return;
		}
		super.postExecute();
	}

	@Override
	public ImmutableList<SerializablePair<String, String>> getCustomHeaders()
	{
		return null;
	}
}
