/*
 * Describes a request that lists the infusions of one user context; a background flag set at
 * construction decides whether the inherited preExecute and postExecute hooks run.
 */
package com.ixravio.cura.device_association.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Get the infusions command: GET
 */
public class GetInfusions extends RequestScannerDisabler implements IRemoteDataModel
{
	private final boolean mBackground;

	public GetInfusions(final boolean background)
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
		// One %s slot, after /user-contexts/; the infusion programming and update models use the
		// same path.
		return "/user-contexts/%s/infusions";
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
