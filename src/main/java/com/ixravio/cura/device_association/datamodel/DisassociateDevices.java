/*
 * Describes a bodyless request removing an encounter's device associations, with one associationId
 * query slot for each id counted at construction.
 */
package com.ixravio.cura.device_association.datamodel;

import com.ixravio.cura.datamodel.IRemoteDataModel;
import com.ixravio.cura.scanning.RequestScannerDisabler;
import com.ixravio.cura.utils.SerializablePair;
import com.google.common.collect.ImmutableList;

/**
 * Delete the specified devices from an existing encounter command: DELETE
 */
public class DisassociateDevices extends RequestScannerDisabler implements IRemoteDataModel
{
	private final int mAssociationIdCount;

	public DisassociateDevices(final int associationIdCount)
	{
		mAssociationIdCount = associationIdCount;
	}

	@Override
	public int getRequestMethod()
	{
		return 3;
	}

	@Override
	public String getRequestURL()
	{
		final StringBuilder sb = new StringBuilder("/encounters/%s/device-associations");
		// A count of zero or less gives the bare path with only the encounter slot.
		if (mAssociationIdCount > 0)
		{
			// The first association id is appended here; the loop below adds the rest.
			sb.append("?associationId=%s");
		}
		else
		{
			return sb.toString();
		}

		// Runs count minus one times; for a count of 3, i takes 2 and 1, giving
		// ?associationId=%s&associationId=%s&associationId=%s and four %s slots in all.
		for (int i = mAssociationIdCount - 1; i > 0; --i)
		{
			sb.append("&associationId=%s");
		}

		return sb.toString();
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
