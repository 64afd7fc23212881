/*
 * Keeps process-wide objects for the signed-in user in one lazily created instance behind static
 * methods, with the same id-keyed storage as the patient context. Resetting it also clears all
 * request caches and queues and then resets the patient context, so patient state never outlives
 * the user state above it.
 */
package com.ixravio.cura.base;

import android.text.TextUtils;

import com.ixravio.cura.utils.RequestorUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * UserContext handles keeping information on the user and within the user hierarchical system.
 */
public final class UserContext
{
	private final HashMap<String, Object> mContextStorage = new HashMap<String, Object>();
	private final UUID mInstanceId = UUID.randomUUID();

	private static UserContext smInstance;

	private UserContext()
	{

	}

	/**
	 * Order matters: the new instance is assigned first, so when PatientContext.clearContext asks
	 * for the user instance id it finds this instance instead of starting another reset.
	 */
	public static synchronized void clearContext()
	{
		smInstance = new UserContext();
		RequestorUtils.clearCache();
		RequestorUtils.terminateRequestQueues();
		PatientContext.clearContext();
	}

	public static <T> T getContextStorageObject(String objectId, Class<T> classType)
	{
		final UserContext userContext = getInstance();
		T result;
		synchronized (userContext.mContextStorage)
		{
			result = (T) userContext.mContextStorage.get(objectId);
		}

		return result;
	}

	/**
	 * This method and clearContext both synchronize on the class, so two threads calling it on
	 * first use cannot each create a separate instance.
	 */
	private static synchronized UserContext getInstance()
	{
		if (smInstance == null)
		{
			clearContext();
		}
		return smInstance;
	}

	public static UUID getInstanceId()
	{
		return getInstance().mInstanceId;
	}

	public static <T> boolean isContextStorageObjectSet(String objectId, Class<T> classType)
	{
		boolean result = false;
		try
		{
			if (classType.isPrimitive())
			{
				result = getContextStorageObject(objectId, classType) != null;
			}
			else
			{
				// Same test as in the patient context: a missing id throws on getClass, and the
				// catch below reports it as false.
				result = classType.isAssignableFrom(getContextStorageObject(objectId, classType).getClass());
			}

		}
		catch (Exception e)
		{
			return false;
		}
		return result;
	}

	public static void putContextStorageObject(String objectId, Object object)
	{
		if (TextUtils.isEmpty(objectId))
		{
			throw new IllegalArgumentException("Id for the context storage object to store was null or empty.");
		}
		if (object == null)
		{
			throw new IllegalArgumentException("Object to store in the context storage was null.");
		}

		final UserContext userContext = getInstance();
		synchronized (userContext.mContextStorage)
		{
			userContext.mContextStorage.put(objectId, object);
		}
	}

	public static void removeContextStorageObject(String objectId)
	{
		final UserContext userContext = getInstance();
		synchronized (userContext.mContextStorage)
		{
			userContext.mContextStorage.remove(objectId);
		}
	}
}
