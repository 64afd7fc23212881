/*
 * Keeps process-wide state for the selected patient in one lazily created instance that is reached
 * only through static methods. A BitSet records which values have been set, and each getter throws
 * IllegalStateException until its bit is on. setPatientAndEncounter replaces the whole instance
 * when the patient or encounter changes, which drops every stored value, flag, listener and work
 * marker. Granting access through setHasAccess starts an asynchronous Context ID request, and its
 * result is reported through the single ContextIdGeneratedListener. A generic map stores objects
 * by string id, and every access to it locks on the map.
 */
package com.ixravio.cura.base;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.android.volley.VolleyError;
import com.ixravio.cura.datamodel.ContextRequest;
import com.ixravio.cura.datamodel.ContextResponse;
import com.ixravio.cura.requestor.CuraResponseListener;
import com.ixravio.cura.requestor.IDataRetriever;
import com.ixravio.cura.requestor.JsonRequestor;
import com.ixravio.cura.utils.CapabilitiesAndFeatures;
import com.ixravio.cura.utils.RequestorUtils;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.ixravio.ion.security.IonActivity;
import com.ixravio.ion.security.IonApplication;

import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * This class defines any information that is applicable when a patient is selected.
 */
public final class PatientContext
{
    private static final String TAG = "PatientContext";

	/**
	 * Bit positions in mSetIndicator, one for each value that must be set before its getter can be
	 * used; a new instance starts with every bit off.
	 */
	private static final int BITSET_PATIENT_ID_INDEX = 1;
	private static final int BITSET_ENCOUNTER_ID_INDEX = 2;
	private static final int BITSET_RELATIONSHIP_INDEX = 3;
	private static final int BITSET_MODULE_INDEX = 4;
	private static final int BITSET_HAS_ACCESS_INDEX = 5;
	private static final int BITSET_HAS_CONTEXT_ID = 6;

	/**
	 * Created on first use by getInstance and replaced as a whole by clearContext.
	 */
	private static PatientContext smInstance;
	private final BitSet mSetIndicator = new BitSet();
	/**
	 * Objects for this patient, keyed by id; every read and write locks on this map.
	 */
	private final HashMap<String, Object> mContextStorage = new HashMap<>();
	/**
	 * Ids of tasks still running for this patient. Because it is a set, an id added twice needs
	 * only one removal.
	 */
	private final Set<String> mWorkInProgress = new HashSet<>();
    /**
     * Only one listener is held: setting a new one replaces the old one, and a reset drops it.
     */
    private ContextIdGeneratedListener mContextIdGeneratedListener;
	private boolean mHasRelationship;
	private String mPatientId;
	private String mEncounterId;
	private Pair<Class<? extends Activity>, Integer> mLatestModule;
	private boolean mHasAccess;
	private boolean mConfidentialityAcknowledged;
	private String mVenue = "Inpatient";
	/**
	 * A fresh random id for each instance, so the value from getInstanceId changes after every
	 * reset.
	 */
	private final UUID mInstanceId = UUID.randomUUID();
    private String mContextId;

	private PatientContext()
	{

	}

	/**
	 * Acknowledges that the app has received the information related to confidentiality
	 */

	public static void acknowledgeConfidentiality()
	{
		final PatientContext patientContext = getInstance();
		// This flag is kept outside the BitSet; it reads false until it is acknowledged and goes
		// back to false after every reset.
		patientContext.mConfidentialityAcknowledged = true;
	}

	/**
	 * Replacing the instance drops the patient, encounter, access, relationship, context id,
	 * stored objects, listener and work markers in one step. Then the patient cache is emptied and
	 * the patient request queue is stopped.
	 */
	public static void clearContext()
	{
		// Makes sure the user context exists before the patient context is replaced
		UserContext.getInstanceId();
		// If the user context did not exist yet, the call above has already reset this context
		// once, through UserContext.clearContext; this line creates the instance that is kept.
		smInstance = new PatientContext();
		RequestorUtils.clearPatientCache();
		RequestorUtils.terminatePatientRequestQueue();
	}

	public static String getContextId()
	{
		if (!isContextIdSet())
		{
			throw new IllegalStateException("Context ID is not set.");
		}

		final PatientContext patientContext = getInstance();
		return patientContext.mContextId;
	}

	/**
	 * Looks the value up by id only. classType just fixes T for the unchecked cast, so a value of
	 * another type fails with ClassCastException where the caller uses it. A missing id returns
	 * null.
	 */
	public static <T> T getContextStorageObject(String objectId, Class<T> classType)
	{
		final PatientContext patientContext = getInstance();
		T result;
		synchronized (patientContext.mContextStorage)
		{
			result = (T) patientContext.mContextStorage.get(objectId);
		}

		return result;
	}

	public static String getEncounterId()
	{
		if (!isEncounterIdSet())
		{
			throw new IllegalStateException("Encounter ID is not set.");
		}
		return getInstance().mEncounterId;
	}

	/**
	 * On first use this runs the full clearContext, so the first call from anywhere also clears
	 * the patient cache and the patient request queue.
	 */
	private static PatientContext getInstance()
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
	
	public static Class<? extends Activity> getLatestModuleClass()
	{
		if (!isLatestModuleSet())
		{
			throw new IllegalStateException("Previous Module is not set.");
		}

		final PatientContext patientContext = getInstance();
		// Can be null, because setLatestModule accepts a null class and still marks the module as
		// set.
		return patientContext.mLatestModule.first;
	}
	
	public static Integer getLatestModuleRequestcode()
	{
		if (!isLatestModuleSet())
		{
			throw new IllegalStateException("Previous Module is not set.");
		}

		final PatientContext patientContext = getInstance();
		// The request code as it was boxed into the pair by setLatestModule.
		return patientContext.mLatestModule.second;
	}
	public static String getPatientId()
	{
		if (!isPatientIdSet())
		{
			throw new IllegalStateException("Patient ID is not set.");
		}

		final PatientContext patientContext = getInstance();
		return patientContext.mPatientId;
	}

	public static boolean hasAccess()
	{
		if (!isAccessSet())
		{
			throw new IllegalStateException("Access status is not set.");
		}
		
		return getInstance().mHasAccess;
	}

	public static boolean hasContextId()
	{
		return isContextIdSet();
	}

	public static boolean hasRelationship()
	{
		if (!isRelationshipSet())
		{
			throw new IllegalStateException("Relationship status is not set.");
		}

		return getInstance().mHasRelationship;
	}

	public static boolean isAccessSet()
	{
		return getInstance().mSetIndicator.get(BITSET_HAS_ACCESS_INDEX);
	}


	public static boolean isConfidentialityAcknowledged()
	{
		final PatientContext patientContext = getInstance();
		return patientContext.mConfidentialityAcknowledged;
	}

	public static boolean isContextIdSet()
	{
		return getInstance().mSetIndicator.get(BITSET_HAS_CONTEXT_ID);
	}

	public static <T> boolean isContextStorageObjectSet(String objectId, Class<T> classType)
	{
		boolean result = false;
		try
		{
			// For a primitive class such as int.class, a stored boxed value counts as set whenever
			// it is non-null, because a boxed value's class is never the primitive class itself.
			if (classType.isPrimitive())
			{
				result = getContextStorageObject(objectId, classType) != null;
			}
			else
			{
				// Checks the stored value's runtime class against classType: a stored Integer
				// passes for Number.class and fails for String.class. A missing id makes getClass
				// throw NullPointerException, which the catch below turns into false.
				result = classType.isAssignableFrom(getContextStorageObject(objectId, classType).getClass());
			}

		}
		catch (Exception e)
		{
			return false;
		}
		return result;
	}

	public static boolean isEncounterIdSet()
	{
		return getInstance().mSetIndicator.get(BITSET_ENCOUNTER_ID_INDEX);
	}

	public static boolean isLatestModuleSet()
	{
		return getInstance().mSetIndicator.get(BITSET_MODULE_INDEX);
	}

	public static boolean isPatientIdSet()
	{
		return getInstance().mSetIndicator.get(BITSET_PATIENT_ID_INDEX);
	}

	public static boolean isPatientSelected()
	{
		// A patient counts as selected only when the patient, encounter and relationship are all
		// set; access and the context id are not required.
		return isPatientIdSet() && isEncounterIdSet() && isRelationshipSet();
	}

	public static boolean isRelationshipSet()
	{
		return getInstance().mSetIndicator.get(BITSET_RELATIONSHIP_INDEX);
	}

    public static boolean isWorkInProgress()
    {
        // True while at least one id is marked as in progress.
        return !getInstance().mWorkInProgress.isEmpty();
    }

	public static void putContextStorageObject(String objectId, Object object)
	{
		// Both checks run before the instance is touched, so an empty id or a null object throws
		// instead of being stored; to remove an entry by passing null, use
		// setContextStorageObject.
		if (TextUtils.isEmpty(objectId))
		{
			throw new IllegalArgumentException("Id for the context storage object to store was null or empty.");
		}
		if (object == null)
		{
			throw new IllegalArgumentException("Object to store in the context storage was null.");
		}

		final PatientContext patientContext = getInstance();
		synchronized (patientContext.mContextStorage)
		{
			patientContext.mContextStorage.put(objectId, object);
		}
	}

	/**
	 * Stores the object under the id; a null object removes what is stored under it.
	 */
	public static void setContextStorageObject(String objectId, Object object)
	{
		if (object == null)
		{
			removeContextStorageObject(objectId);
		}
		else
		{
			putContextStorageObject(objectId, object);
		}
	}

	public static <T> void setContextStorageObject(String objectId, Class<T> classType, T object)
	{
		// classType only constrains the type of object at compile time; the call behaves exactly
		// like the two-argument form.
		setContextStorageObject(objectId, object);
	}

	/**
	 * @return whether the user may add the chosen codes to the patient's problem list
	 */
	public static boolean shouldAllowAddingCodesToProblemList()
	{
		// Reads a feature flag only; no patient context state affects the answer.
		return CapabilitiesAndFeatures.isFeatureEnabled("nursing/add_codes_to_problem_list");
	}

	public static void removeContextStorageObject(String objectId)
	{
		final PatientContext patientContext = getInstance();
		synchronized (patientContext.mContextStorage)
		{
			patientContext.mContextStorage.remove(objectId);
		}
	}
    /**
     * Requests a Context ID for the current encounter and stores it in this context.
     */
    private static void requestContextId()
    {
        // Built and run at once. Its callbacks look up the current instance again, so a reply that
        // arrives after a reset stores its id in the new context and notifies that context's
        // listener, not the ones that made the request.
        IDataRetriever contextRetriever = new IDataRetriever()
        {

            /**
             * @see com.ixravio.cura.requestor.IDataRetriever#getData(com.ixravio.cura.requestor.IDataRetriever.DataArgs)
             */
            @Override
            public void getData(DataArgs extraData)
            {
                Logger.debug(TAG, "Requesting new Context ID for patient");

                // The progress dialog is tied to whichever activity is current when the request
                // starts.
                final CuraResponseListener listener = new CuraResponseListener<ContextResponse>(
                        RequestorUtils.showProgressDialog(IonActivity.getCurrentIONBaseActivity(), this), TAG, "CURA_PATIENT_CONTEXT_ID_REQUEST",
                        ContextResponse.class, this, IonApplication.getInstance(), false);
                final ContextRequest request = new ContextRequest();
                // getEncounterId throws IllegalStateException when no encounter is set, so an
                // encounter must be chosen before access is granted to a context that has no id
                // yet.
                request.encounterId = getEncounterId();
                JsonRequestor.sendNewRequest(listener, null, 0L, false, null, request);
            }

            /**
             * @see com.ixravio.cura.requestor.IDataRetriever#cancelRequest(com.ixravio.ion.request.CernRequest)
             */
            @Override
            public boolean cancelRequest(CernRequest<?> clientRequest)
            {
                return false;
            }

            /**
             * @see com.ixravio.cura.requestor.IDataRetriever#onFailedResponse(java.lang.Class, boolean)
             */
            @Override
            public void onFailedResponse(Class<?> expectedClass, boolean requestCanceled)
            {
            	// Failure, no content and error each report false to the listener if one is set;
            	// only a successful reply with data reports true.
            	final PatientContext patientContext = getInstance();
            	if(patientContext.mContextIdGeneratedListener != null)
            	{
            	    patientContext.mContextIdGeneratedListener.onContextIdGenerated(false);
            	}
            	Logger.debug(TAG, "Generating a context ID for selected patient failed");
            }

            /**
             * @see com.ixravio.cura.requestor.IDataRetriever#onNoContentResponse(com.ixravio.ion.request.CernResponse, java.lang.Class)
             */
            @Override
            public void onNoContentResponse(CernResponse response, Class<?> expectedClass)
            {
            	final PatientContext patientContext = getInstance();
            	if(patientContext.mContextIdGeneratedListener != null)
            	{
            	    patientContext.mContextIdGeneratedListener.onContextIdGenerated(false);
            	}
            	Logger.debug(TAG, "No Context ID returned when generating a context");
            }

            /**
             * @see com.ixravio.cura.requestor.IDataRetriever#onErrorResponse(com.android.volley.VolleyError, java.lang.Class)
             */
            @Override
            public void onErrorResponse(VolleyError volleyError, Class<?> expectedClass)
            {
            	final PatientContext patientContext = getInstance();
            	if(patientContext.mContextIdGeneratedListener != null)
            	{
            	    patientContext.mContextIdGeneratedListener.onContextIdGenerated(false);
            	}
            	Logger.debug(TAG, "Error generating a context ID for selected patient");
            }

            /**
             * @see com.ixravio.cura.requestor.IDataRetriever#onResponse(com.ixravio.ion.request.CernResponse)
             */
            @Override
            public void onResponse(CernResponse<?> response)
            {
              	final ContextResponse resp = (ContextResponse) response.data;
            	// A reply without data returns quietly: no id is stored and the listener is not
            	// called.
            	if (resp == null)
            	{
            		return;
            	}
            	// The id is stored before the listener is told, so the listener can already read
            	// it through getContextId.
            	setContextId(resp.contextId);
            	final PatientContext patientContext = getInstance();
            	if(patientContext.mContextIdGeneratedListener != null)
            	{
            	    patientContext.mContextIdGeneratedListener.onContextIdGenerated(true);
            	}
            }

            /**
             * @see com.ixravio.cura.requestor.IDataRetriever#backgroundAfterCancel(com.ixravio.ion.request.CernRequest)
             */
            @Override
            public boolean backgroundAfterCancel(CernRequest<?> clientRequest)
            {
                return false;
            }

            /**
             * @see com.ixravio.cura.requestor.IDataRetriever#setRequestMethod(int, java.lang.String)
             */
            @Override
            public void setRequestMethod(int method, String url)
            {
            }

            /**
             * @see com.ixravio.cura.requestor.IDataRetriever#setActionBarWaitCursor(boolean)
             */
            @Override
            public void setActionBarWaitCursor(boolean waitCursor)
            {
            }
        };
        contextRetriever.getData(IDataRetriever.DataArgs.NONE);
    }

	/**
	 * Sets the context ID.
	 *
	 * @param contextId - The context ID.
	 */
	public static void setContextId(String contextId)
	{
		final PatientContext patientContext = getInstance();
		patientContext.mContextId = contextId;
		// Any string, null included, is accepted and marks the context id as set; getContextId
		// then returns it unchanged.
		patientContext.mSetIndicator.set(BITSET_HAS_CONTEXT_ID);
	}
	/**
	 * Set the {@link ContextIdGeneratedListener}
	 */
    public static void setContextIdGeneratedListener(ContextIdGeneratedListener listener) 
    {
        final PatientContext patientContext = getInstance();
        patientContext.mContextIdGeneratedListener = listener;
    }
	private static void setEncounterId(String encounterId)
	{
		final PatientContext patientContext = getInstance();
		// Reached only through setPatientAndEncounter, which can pass null and still marks the
		// encounter as set.
		patientContext.mEncounterId = encounterId;
		patientContext.mSetIndicator.set(BITSET_ENCOUNTER_ID_INDEX);
	}

	public static void setHasAccess(boolean hasAccess)
	{
		final PatientContext patientContext = getInstance();
			
		patientContext.mHasAccess = hasAccess;
		patientContext.mSetIndicator.set(BITSET_HAS_ACCESS_INDEX);
		
		// Only granting access involves the context id. If none exists yet, a request is sent and
		// the listener hears back later; if one exists, the listener is told true at once.
		// Revoking access calls nothing.
		if(hasAccess)
		{
		    if(!isContextIdSet())
		    {
		        requestContextId();
		    }
		    else
		    {
		        final PatientContext patientContxt = getInstance();
                if(patientContxt.mContextIdGeneratedListener != null)
                {
                    patientContxt.mContextIdGeneratedListener.onContextIdGenerated(true);
                }
		    }
		}
	}
		
	public static void setHasRelationship(boolean hasRelationship)
	{
		final PatientContext patientContext = getInstance();
		patientContext.mHasRelationship = hasRelationship;
		patientContext.mSetIndicator.set(BITSET_RELATIONSHIP_INDEX);
	}

	public static void setLatestModule(Class<? extends Activity> module, int requestCode)
	{
		if (module == null)
		{
			Logger.debug(TAG, "Setting latest module to null.");
		}

		final PatientContext patientContext = getInstance();
			
		// requestCode is boxed into the pair. A null module is stored too and the bit is still
		// set; only the debug log above records that case.
		patientContext.mLatestModule = new Pair<>(module, requestCode);
		patientContext.mSetIndicator.set(BITSET_MODULE_INDEX);
	}

	public static void setPatientAndEncounter(String patientId, String encounterId)
	{
		if (TextUtils.isEmpty(patientId))
		{
			throw new IllegalArgumentException("patientId is not allowed to be null or empty");
		}
		// Resets only on a change. Example: with P1/E1 stored, a call with P1/E2 or P2/E1 clears
		// everything and stores the new pair, while P1/E1 again keeps the stored objects, access
		// and context id. A null encounter counts as a change only if an encounter was stored, and
		// the first call always resets because no patient is stored yet.
		if ((encounterId == null && getInstance().mEncounterId != null) || (encounterId != null && !encounterId.equals(getInstance().mEncounterId))
				|| !patientId.equals(getInstance().mPatientId))
		{
			clearContext();
			// Both ids are set after the reset, since clearContext would erase them.
			setPatientId(patientId);
			setEncounterId(encounterId);
		}
	}
	
	private static void setPatientId(String patientId)
	{
		final PatientContext patientContext = getInstance();
		patientContext.mPatientId = patientId;
		patientContext.mSetIndicator.set(BITSET_PATIENT_ID_INDEX);
	}

	/**
	 * Sets a work-in-progress indicator. If isWorkInProgress is false, the
	 * id is removed instead of being explicitly set to false.
	 *
	 * @param id
	 *            - An identifier of the work-in-progress task. It is up to the
	 *            calling class to remove this ID eventually.
	 * @param isWorkInProgress
	 *            - Whether or not work is still in progress for the id.
	 */
    public static void setWorkInProgress(String id, boolean isWorkInProgress)
    {
        if (isWorkInProgress)
        {
            // Ids are held in a set, so marking the same id twice needs only one call with false
            // to clear it.
            getInstance().mWorkInProgress.add(id);
        }
        else
        {
            getInstance().mWorkInProgress.remove(id);
        }
    }

    /**
     * Returns whether or not there are things still in progress for the identifier
     *
     * @param id
     *            - the String to check for work in progress
     * @return boolean
     */
    public static boolean isWorkInProgress(String id)
    {
        return getInstance().mWorkInProgress.contains(id);
    }
}
