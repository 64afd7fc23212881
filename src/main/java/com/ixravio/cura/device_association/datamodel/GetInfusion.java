/*
 * Describes a request that reads one infusion of a user context; constructor flags decide whether
 * an activityId query slot is added and whether the inherited preExecute and postExecute hooks
 * run.
 */
package com.ixravio.cura.device_association.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Get an infusion command: GET
 */
public class GetInfusion  extends RequestScannerDisabler implements IRemoteDataModel
{
	private final boolean mActivity;
	private final boolean mBackground;

	public GetInfusion(final boolean activity, final boolean background)
	{
		mActivity = activity;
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
		StringBuilder result = new StringBuilder("/user-contexts/%s/infusions/%s");
		// True gives /user-contexts/%s/infusions/%s?activityId=%s with three slots; false leaves
		// two.
		if (mActivity)
		{
			result.append("?activityId=%s");
		}

		return result.toString();
	}


	@Override
	public CacheBucket getCacheBucket()
	{
		return CacheBucket.PATIENT;
	}

	@Override
	public void preExecute()
	{
		// A background request skips this hook and postExecute alike, since both check the same
		// final flag.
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
