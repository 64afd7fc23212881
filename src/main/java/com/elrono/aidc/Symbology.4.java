package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * This class allows get and set symbology attributes through the DCS service.
 *
 * The following symbologies attributes can be get and set:
 *  - Enabled;
 *  - Code Mark;
 *  - User Defined Symbology ID;
 */
public class Symbology {

	/**
	 * Each inner class declares its own deviceId, which shadows this field inside the inner class
	 * bodies. The symbology methods read only the inner copy.
	 */
	private String deviceId = null;

	/**
	 * This is a non-static inner class, so an instance needs an enclosing Symbology and is created
	 * as symbology.new Aztec(id). Each method makes one DcsProxy call addressed by symbology 83
	 * and a Fid field.
	 */
	public class Aztec {

		// Aztec symbology ID in the DCS service: 83
		private String deviceId = null;

		/**
		 * Start a new Aztec object used to set Aztec symbology attributes
		 * and get symbology options for Aztec symbologies.
		 *
		 * @param deviceId The device ID that selects the DCS service
		 * used to configure the symbology.
		 */
		public Aztec(String deviceId) {
			// The ID is stored as given, with no null check here, and is passed unchanged to every
			// DcsProxy call of this object.
			this.deviceId = deviceId;
		}

		/**
		 * This method retrieves a code mark field.
		 *
		 * @return A code mark character value.
		 * @exception SymbologyException Any error.
		 */
		public String getCodeMark ()
		{
			// Only RemoteException and JSONException are translated, and any other exception from
			// DcsProxy passes through unchanged. SymbologyException is thrown without a throws
			// clause, so it must be unchecked, and callers are not forced to catch it.
			try {
				return DcsProxy.getOneCharacter
					(deviceId, (byte) 83, Fid.CODE_MARK);
			}
			catch (RemoteException e) {
				// Code -10 marks a failed remote call and the -11 branch below marks a JSON error,
				// so callers can tell the two apart by code. Every method in this file uses the
				// same pair.
				throw new SymbologyException
					(-10, "Failed on Aztec.getCodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.getCodeMark: " + e.getMessage());
			}
		}

		/**
		 * This method retrieves a user defined symbology ID field.
		 *
		 * @return User defined symbology ID string.
		 * @exception SymbologyException Any error.
		 */
		public String getUserDefinedSymbologyId ()
		{
			try {
				return DcsProxy.getStringValue
					(deviceId, (byte) 83, Fid.UDSI);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.getUserDefinedSymbologyId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.getUserDefinedSymbologyId: " + e.getMessage());
			}
		}

		/**
		 * This method gets the status of the activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 83, Fid.ACTIVATION);
			}
		    catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.isEnabled:" + e.getMessage());        
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * This method gets the status of the GS1-128 emulation activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isGS1_128EmulationEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 83, Fid.GS1_128_EMULATION);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.isGS1_128Emulation:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.isGS1_128Emulation: " + e.getMessage());
			}
		}

		/**
		 * This method gets the status of the runes field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isRunesEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 83, Fid.RUNES);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.isRunesEnabled:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.isRunesEnabled: " + e.getMessage());
			}
		}

		/**
		 * This method gets the status of structured append header transmission field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isStructuredAppendHeaderTransmissionEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 83, Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.isStructuredAppendHeaderTransmission:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.isStructuredAppendHeaderTransmission: " + e.getMessage());
			}
		}

		/**
		 * This method gets the status of the structured append mode field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isStructuredAppendModeEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 83, Fid.STRUCTURED_APPEND);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.isStructuredAppendModeEnabled:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.isStructuredAppendModeEnabled: " + e.getMessage());
			}
		}

		/**
		 * This method sets the code mark field.
		 *
		 * @param codeMark A code mark character.
		 * @exception SymbologyException Any error.
		 */
		public void setCodeMark (String codeMark)
		{
			try {
				// Unlike setUserDefinedSymbologyId, this setter makes no length check. The string
				// goes to setOneCharacter as given.
				DcsProxy.setOneCharacter
					(deviceId, (byte) 83, Fid.CODE_MARK, codeMark);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setCodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setCodeMark: " + e.getMessage());
			}
		}

		/**
		 * This method sets the status of the activity field.
		 *
		 * @param value True to turn on, false to turn off.
		 * @exception SymbologyException Any error.
		 */
		public void setEnable (boolean value)
		{
			try {
				DcsProxy.setBooleanValue
					(deviceId, (byte) 83, Fid.ACTIVATION, value);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setEnable:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setEnable: " + e.getMessage());
			}
		}

		/**
		 * This method sets the status of the GS1-128 emulation activity field.
		 *
		 * @param value True to turn on, false to turn off.
		 * @exception SymbologyException Any error.
		 */
		public void setGS1_128EmulationEnable (boolean value)
		{
			try {
				DcsProxy.setBooleanValue
					(deviceId, (byte) 83, Fid.GS1_128_EMULATION, value);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setGS1_128Emulation:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setGS1_128Emulation: " + e.getMessage());
			}
		}

		/**
		 * This method sets the status of the runes field.
		 *
		 * @param value True to turn on, false to turn off.
		 * @exception SymbologyException Any error.
		 */
		public void setRunesEnable (boolean value)
		{
			try {
				DcsProxy.setBooleanValue
					(deviceId, (byte) 83, Fid.RUNES, value);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setRunesEnabled:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setRunesEnabled: " + e.getMessage());
			}
		}

		/**
		 * This method sets the status of the structured append header transmission field.
		 *
		 * @param value True to turn on, false to turn off.
		 * @exception SymbologyException Any error.
		 */
		public void setStructuredAppendHeaderTransmissionEnable (boolean value)
		{
			try {
				DcsProxy.setBooleanValue
					(deviceId, (byte) 83, Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION, value);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setStructuredAppendHeaderTransmission:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setStructuredAppendHeaderTransmission: " + e.getMessage());
			}
		}

		/**
		 * This method sets the status of the structured append mode field.
		 *
		 * @param value True to turn on, false to turn off.
		 * @exception SymbologyException Any error.
		 */
		public void setStructuredAppendModeEnable (boolean value)
		{
			try {
				DcsProxy.setBooleanValue
					(deviceId, (byte) 83, Fid.STRUCTURED_APPEND, value);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setStructuredAppendModeEnabled:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setStructuredAppendModeEnabled: " + e.getMessage());
			}
		}

		/**
		 * This method sets the user defined symbology ID field.
		 * 
		 * @param userDefinedSymbologyId User defined symbology ID string. 0..4
		 * characters. 0 means to set it in the device to empty string.
		 * @exception SymbologyException Any error.
		 */
		public void setUserDefinedSymbologyId (String userDefinedSymbologyId)
		{
			try {
				// This check runs before setStringValue, so a string outside 0 to 4 characters is
				// checked before anything is sent to the service. The last argument is the label
				// for that check.
				DcsProxy.validateStringLength
					(userDefinedSymbologyId, 0, 4, "Aztec.UserDefinedSymbologyId");
				DcsProxy.setStringValue
					(deviceId, (byte) 83, Fid.UDSI, userDefinedSymbologyId);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setUserDefinedSymbologyId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setUserDefinedSymbologyId: " + e.getMessage());
			}
		}

		// fields ID
    	public class Fid
    	{
    		/**
    		 * These are field IDs within symbology 83. CODE_MARK 0x48 and ACTIVATION 0x40 have the
    		 * same values in AustralianPost.Fid. EanUpc passes the same 0x48 (72) as its UPC-A
    		 * code mark field.
    		 */
    		public static final byte CODE_MARK						 						= (byte) 0x48;
    		/**
    		 * 0xC0 is above Byte.MAX_VALUE, so the cast is required and stores -64. EanUpc passes
    		 * the same byte as (byte) -64 for its UPC-A user defined symbology ID.
    		 */
    		public static final byte UDSI			                                        = (byte) 0xC0;
    		public static final byte ACTIVATION						 						= (byte) 0x40;
    		public static final byte GS1_128_EMULATION						 				= (byte) 0x43;
    		public static final byte RUNES					 								= (byte) 0x42;
    		public static final byte STRUCTURED_APPEND_HEADER_TRANSMISSION		 			= (byte) 0x46;
    		public static final byte STRUCTURED_APPEND							            = (byte) 0x41;

    		/**
    		 * Fid only holds constants, and the private constructor keeps it from being
    		 * instantiated.
    		 */
    		private Fid() {}
    	}
	}
	/**
	 * This class follows the same pattern as Aztec but for symbology 52. It has only three fields:
	 * code mark, user defined symbology ID and activation.
	 */
	public class AustralianPost {

		// Australian Post symbology ID in the DCS service: 52
		private String deviceId = null;

		/**
		 * Start a new AustralianPost object used to set AustralianPost symbology attributes
		 * and get symbology options for AustralianPost symbologies.
		 *
		 * @param deviceId The device ID that selects the DCS service
		 * used to configure the symbology.
		 */
		public AustralianPost(String deviceId) {
			this.deviceId = deviceId;
		}

		/**
		 * This method retrieves a code mark field.
		 *
		 * @return A code mark character value.
		 * @exception SymbologyException Any error.
		 */
		public String getCodeMark ()
		{
			try {
				return DcsProxy.getOneCharacter
					(deviceId, (byte) 52, Fid.CODE_MARK);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on AustralianPost.getCodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on AustralianPost.getCodeMark: " + e.getMessage());
			}
		}

		/**
		 * This method retrieves a user defined symbology ID field.
		 *
		 * @return User defined symbology ID string.
		 * @exception SymbologyException Any error.
		 */
		public String getUserDefinedSymbologyId ()
		{
			try {
				return DcsProxy.getStringValue
					(deviceId, (byte) 52, Fid.UDSI);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on AustralianPost.getUserDefinedSymbologyId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on AustralianPost.getUserDefinedSymbologyId: " + e.getMessage());
			}
		}

		/**
		 * This method gets the status of the activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 52, Fid.ACTIVATION);
			}
		    catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on AustralianPost.isEnabled:" + e.getMessage());        
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on AustralianPost.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * This method sets the code mark field.
		 *
		 * @param codeMark A code mark character.
		 * @exception SymbologyException Any error.
		 */
		public void setCodeMark (String codeMark)
		{
			try {
				DcsProxy.setOneCharacter
					(deviceId, (byte) 52, Fid.CODE_MARK, codeMark);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on AustralianPost.setCodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on AustralianPost.setCodeMark: " + e.getMessage());
			}
		}

		/**
		 * This method sets the status of the activity field.
		 *
		 * @param value True to turn on, false to turn off.
		 * @exception SymbologyException Any error.
		 */
		public void setEnable (boolean value)
		{
			try {
				DcsProxy.setBooleanValue
					(deviceId, (byte) 52, Fid.ACTIVATION, value);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on AustralianPost.setEnable:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on AustralianPost.setEnable: " + e.getMessage());
			}
		}

		/**
		 * This method sets the user defined symbology ID field.
		 * 
		 * @param userDefinedSymbologyId User defined symbology ID string. 0..4
		 * characters. 0 means to set it in the device to empty string.
		 * @exception SymbologyException Any error.
		 */
		public void setUserDefinedSymbologyId (String userDefinedSymbologyId)
		{
			try {
				// This check runs before setStringValue, with the same 0 to 4 character bounds as
				// in Aztec.
				DcsProxy.validateStringLength
					(userDefinedSymbologyId, 0, 4, "AustralianPost.setUserDefinedSymbologyId");
				DcsProxy.setStringValue
					(deviceId, (byte) 52, Fid.UDSI, userDefinedSymbologyId);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on AustralianPost.setUserDefinedSymbologyId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on AustralianPost.setUserDefinedSymbologyId: " + e.getMessage());
			}
		}

		// fields ID
    	public class Fid
    	{
    		public static final byte CODE_MARK						 		= (byte) 0x48;
    		/**
    		 * This is the same byte, 0xC0 or -64 when signed, as Aztec.Fid.UDSI.
    		 */
    		public static final byte UDSI			                        = (byte) 0xC0;
    		public static final byte ACTIVATION						 		= (byte) 0x40;

    		private Fid() {}
    	}
	}

	/**
	 * Unlike Aztec and AustralianPost, this class writes its field IDs as decimal byte literals in
	 * each call instead of using Fid constants. Changing a field ID therefore means editing the
	 * call itself. In every call the first byte, 75, is the symbology and the second is the field.
	 */
	public class EanUpc {
		
		// EAN/UPC symbology ID in the DCS service: 75; field IDs are given inline
		private String deviceId = null;

		/**
		 * Start a new EanUpc object used to set EanUpc symbology attributes
		 * and get symbology options for EanUpc symbologies.
		 *
		 * @param deviceId The device ID that selects the DCS service
		 * used to configure the symbology.
		 */
		public EanUpc(String deviceId) {
			this.deviceId = deviceId;
		}
		
		/**
		 * This method retrieves the add on digits field.
		 *
		 * @return The add on digits value.
		 * @exception SymbologyException Any error.
		 */
		public int getAddOnDigits ()
		{
			try {
				// Field 93 is 0x5D. Both add-on getters read an integer through getIntergeValue
				// rather than a boolean.
				return DcsProxy.getIntergeValue
					(deviceId, (byte) 75, (byte) 93);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getAddOnDigits:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getAddOnDigits: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a add on security field.
		 *
		 * @return The add on security value.
		 * @exception SymbologyException Any error.
		 */
		public int getAddOnSecurity ()
		{
			try {
				// Field 71 is 0x47. It sits right after the add-on activity fields 69 and 70.
				return DcsProxy.getIntergeValue
					(deviceId, (byte) 75, (byte) 71);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getAddOnSecurity:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getAddOnSecurity: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a EAN 13 code mark field.
		 *
		 * @return A code mark character value.
		 * @exception SymbologyException Any error.
		 */
		public String getEan13CodeMark ()
		{
			try {
				// The number 75 appears twice in this call. The first is the EanUpc symbology and
				// the second is the EAN 13 code mark field (0x4B). The code mark fields run 72
				// UPC-A, 73 UPC-E, 74 EAN 8 and 75 EAN 13, that is 0x48 to 0x4B.
				return DcsProxy.getOneCharacter
					(deviceId, (byte) 75, (byte) 75);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getEan13CodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getEan13CodeMark: " + e.getMessage());
			}
		}

		/**
		 * This method retrieves a EAN 13 user defined symbology ID field.
		 *
		 * @return User defined symbology ID string.
		 * @exception SymbologyException Any error.
		 */
		public String getEan13UserDefinedSymId ()
		{
			try {
				// -61 is 0xC3 read as an unsigned byte. The user defined symbology ID fields run
				// 0xC0 UPC-A (-64), 0xC1 UPC-E (-63), 0xC2 EAN 8 (-62) and 0xC3 EAN 13 (-61). This
				// is the same order as the code mark fields.
				return DcsProxy.getStringValue
					(deviceId, (byte) 75, (byte) -61);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getEan13UserDefinedSymId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getEan13UserDefinedSymId: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a EAN 8 code mark field.
		 *
		 * @return A code mark character value.
		 * @exception SymbologyException Any error.
		 */
		public String getEan8CodeMark ()
		{
			try {
				return DcsProxy.getOneCharacter
					(deviceId, (byte) 75, (byte) 74);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getEan8CodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getEan8CodeMark: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a EAN 8 user defined symbology ID field.
		 *
		 * @return User defined symbology ID string.
		 * @exception SymbologyException Any error.
		 */
		public String getEan8UserDefinedSymId ()
		{
			try {
				return DcsProxy.getStringValue
					(deviceId, (byte) 75, (byte) -62);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getEan8UserDefinedSymId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getEan8UserDefinedSymId: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a UPC-A code mark field.
		 *
		 * @return A code mark character value.
		 * @exception SymbologyException Any error.
		 */
		public String getUPCACodeMark ()
		{
			try {
				return DcsProxy.getOneCharacter
					(deviceId, (byte) 75, (byte) 72);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getUPCACodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getUPCACodeMark: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a UPC-A user defined symbology ID field.
		 *
		 * @return User defined symbology ID string.
		 * @exception SymbologyException Any error.
		 */
		public String getUPCAUserDefinedSymId ()
		{
			try {
				// -64 here is the same byte as Fid.UDSI = (byte) 0xC0 in the other classes.
				return DcsProxy.getStringValue
					(deviceId, (byte) 75, (byte) -64);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getUPCAUserDefinedSymId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getUPCAUserDefinedSymId: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a UPC-E code mark field.
		 *
		 * @return A code mark character value.
		 * @exception SymbologyException Any error.
		 */
		public String getUPCECodeMark ()
		{
			try {
				return DcsProxy.getOneCharacter
					(deviceId, (byte) 75, (byte) 73);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getUPCECodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getUPCECodeMark: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a UPC-E user defined symbology ID field.
		 *
		 * @return User defined symbology ID string.
		 * @exception SymbologyException Any error.
		 */
		public String getUPCEUserDefinedSymId ()
		{
			try {
				return DcsProxy.getStringValue
					(deviceId, (byte) 75, (byte) -63);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getUPCEUserDefinedSymId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getUPCEUserDefinedSymId: " + e.getMessage());
			}
		}
		
		/**
		 * This method gets the add on 2 digits activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isAddOn2DigitsEnabled ()
		{
			try {
				// The add-on activity fields are 69 (0x45) for 2 digits and 70 (0x46) for 5
				// digits.
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 75, (byte) 69);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.isAddOn2DigitsActive:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.isAddOn2DigitsActive: " + e.getMessage());
			}
		}
		
		/**
		 * This method gets the add ons 5 digits activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isAddOn5DigitsEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 75, (byte) 70);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.isAddOn5DigitsActive:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.isAddOn5DigitsActive: " + e.getMessage());
			}
		}
		
		/**
		 * This method gets the EAN 13 check digit activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isEan13CheckDigitEnabled ()
		{
			try {
				// The check digit fields are 86 (0x56) for EAN 8 and 87 (0x57) for EAN 13.
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 75, (byte) 87);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.isEan13CheckDigit:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.isEan13CheckDigit: " + e.getMessage());
			}
		}
		
		/**
		 * This method gets the EAN 13 activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isEan13Enabled ()
		{
			try {
				// The activity fields are 66 (0x42) for EAN 8 and 67 (0x43) for EAN 13. 67 is also
				// the value of Aztec.Fid.GS1_128_EMULATION (0x43).
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 75, (byte) 67);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.isEnableEan13:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.isEnableEan13: " + e.getMessage());
			}
		}
		
		/**
		 * This method gets the EAN 8 check digit activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isEan8CheckDigitEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 75, (byte) 86);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.isEan8CheckDigit:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.isEan8CheckDigit: " + e.getMessage());
			}
		}
		
		/**
		 * This method gets the EAN 8 activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isEan8Enabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 75, (byte) 66);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.isEnableEan8:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.isEnableEan8: " + e.getMessage());
			}
		}
	}
}
