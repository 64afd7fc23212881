package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

public class Symbology  {
	
	/**
	 * The Code39 methods never read this field. They use the deviceId held by each Code39
	 * instance.
	 */
	private String deviceId = null;
	
	/**     
	 * This class defines the settings of the Code 39 symbology. 
	 */
	public class Code39 {  		
		
		/**
		 * This field shadows Symbology.deviceId. Every DcsProxy call in Code39 reads this field,
		 * not the outer one.
		 */
		private String deviceId=null;
		
		/** 
		 * Initialize the device ID for Code 39 symbology.
		 * @param deviceId this is the attribute to get the parameter values. 
		 */
		public Code39(String deviceId) {
			// Code39 is a non-static inner class, so it can only be created through an enclosing
			// Symbology, e.g. symbology.new Code39(id). The id is stored as given, with no null
			// check, and is passed unchanged to every DcsProxy call.
			this.deviceId = deviceId;
		}
				
		/**
		 * Field IDs of the Code 39 settings.   
		 */	
		public class Fid {
			/**
			 * Each Fid value selects one Code 39 setting, and each getter/setter pair uses exactly
			 * one of them. Two fields sharing a value would make their settings read and write the
			 * same entry. The character casts fit in a byte because each is a single ASCII letter
			 * or '@'.
			 */
			public static final byte ACTIVATION 					= (byte)'@';
			public static final byte LENGTH_1 							= (byte)'P';
			public static final byte LENGTH_2 							= (byte)'Q';
			public static final byte LENGTH_3 							= (byte)'R';
			public static final byte LENGTH_MODE 						= (byte)'S';
			public static final byte CHECK_DIGIT_VERIFICATION 			= (byte)'L';
			public static final byte READING_RANGE 						= (byte)'G';
			public static final byte TRIOPTIC_READING_TOLERANCE 		= (byte)'O';
			public static final byte TRIOPTIC_START_STOP_TRANSMISSION 	= (byte)'X';		
			public static final byte UNCONVENTIONAL 					= (byte)'C';
			public static final byte FULL_ASCII_CONVERSION 				= (byte)'Z';  
			public static final byte CHECK_DIGIT_TRANSMISSION 			= (byte)'T';
			/**
			 * 0xC0 is 192, which is outside the byte range, so the cast is required. Stored as a
			 * byte, this field ID holds -64. It is the only Fid value that is not a printable
			 * character.
			 */
			public static final byte UDSI 								= (byte)0xC0;
			public static final byte ACCEPTED_START_CHARACTER 			= (byte)'Y';
			public static final byte CODE_MARK 							= (byte)'H';  

			/**
			 * The private constructor keeps this class a holder of constants only.
			 */
			private Fid() {}
		}
		
		/**
		 * These are the LENGTH_MODE values for Code 39 symbology. 
		 */
		public class LengthMode {
			/**
			 * These values are the full range accepted by setLengthMode (0 to 2). Adding a mode
			 * here also means widening that bound.
			 */
			public static final int LENGTH_1_MINIMUM = 0;
			public static final int LENGTH_1_2_3_FIXED = 1;
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
		}
		
		/**
		 * These are the VERIFY_CHECK_DIGIT values for Code 39 symbology.   
		 */
		public class VerifyCheckDigit {
			/**
			 * setVerifyCheckDigit accepts 0 to 3, matching these four values. Keep the two in
			 * step.
			 */
			public static final int DISABLE = 0;
			public static final int MODULO_43 = 1;
			public static final int FRENCH_CIP = 2;
			public static final int ITALIAN_CPI = 3;
		}
		
		/**
		 * These are the READER_TOLERANCE values for Code 39 symbology. 
		 */
		public class ReaderTolerance {
			/**
			 * setReaderTolerance accepts 0 to 2, matching these three values.
			 */
			public static final int HIGH = 0;
			public static final int MEDIUM = 1;
			public static final int LOW = 2;
		}
		
		/**
		 * These are the READING_RANGE values for Code 39 symbology.   
		 */
		public class ReadingRange	{
			/**
			 * setReadingRange accepts 0 to 1, matching these two values.
			 */
			public static final int NORMAL = 0;
			public static final int EXTENDED = 1; 
		}	
		
		/**
		 * These are the START_CHARACTER values for Code 39 symbology.  
		 */
		public class StartCharacter {
			/**
			 * There is no value 0 here. setStartCharacter checks 1 to 3, so a zero is refused even
			 * though the other settings start at 0.
			 */
			public static final int DOLLAR_ONLY = 1;
			public static final int ASTERISK_ONLY = 2;
			public static final int DOLLAR_AND_ASTERISK	= 3;			
		}
		
		/**
		 * These are the FULL_ASCII_CONVERSION values for Code 39 symbology.   
		 */
		public class FullAsciiConversion {
			/**
			 * setFullAsciiConversion accepts 0 to 1, matching these two values.
			 */
			public static final int DISABLE = 0;
			public static final int ENABLE = 1;
		}
		
		/* Methods */	
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 activation state  .
		 * @return boolean value for 'return isEnabled' -> is for the activation state for Code 39 symbology.
		 */  
		public boolean isEnabled() {
			try {
				// Every DcsProxy call in Code39 passes the same (byte) 66 together with a Fid
				// value. Keep this byte identical in a getter and its setter so both address the
				// same setting.
				return DcsProxy.getBooleanValue(deviceId, 
						(byte) 66, Fid.ACTIVATION);			
			} catch (RemoteException e) {            
				// Every method in Code39 maps failures the same way: -10 for a RemoteException and
				// -11 for a JSONException. The message names the method and appends the cause's
				// message. SymbologyException is thrown without a throws clause, so it must be
				// unchecked, and callers are not forced to catch it.
				throw new SymbologyException(-10, 
						"Failed on Code39.isEnabled: " + e.getMessage());  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.isEnabled: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving if start/stop
		 * transmission for Code 39 symbology is enabled.
		 * @return boolean value for 'return isStartStopTransmissionEnabled' -> 
		 * is for the start/stop transmission state for Code 39 symbology.
		 */  
		public boolean isStartStopTransmissionEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId, 
						(byte) 66, Fid.TRIOPTIC_START_STOP_TRANSMISSION);			
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.isStartStopTransmission: " + e.getMessage());  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.isStartStopTransmission: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving if transmission
		 * of the check digit characters is enabled for Code 39 symbology.
		 * @return boolean value for 'return isTransmitCheckDigitEnabled' -> is for the check digit
		 * characters transmission state for Code 39 symbology.
		 */  
		public boolean isTransmitCheckDigitEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId,
						(byte) 66, Fid.CHECK_DIGIT_TRANSMISSION);			
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.isTransmitCheckDigit: " + e.getMessage());  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.isTransmitCheckDigit: " + e.getMessage());           
			}
		}	
		
		/**
		 * This method does the remote call to dcs helper class for retrieving if unconventional
		 * Code 39 decoding is enabled.
		 * @return boolean value for 'return isUnconventionalCode39Enabled' -> is for the activation
		 * state of unconventional Code 39 decoding.
		 */  
		public boolean isUnconventionalCode39Enabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId, 
						(byte) 66, Fid.UNCONVENTIONAL);			
			} catch (RemoteException e) { 
				throw new SymbologyException(-10, 
						"Failed on Code39.isUnconventionalCode39: " + e.getMessage());   
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.isUnconventionalCode39: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 length 1 setting.
		 * @return int value for 'return getLength1' -> is for the Code 39 length 1 value that can be set.
		 */  
		public int getLength1() {
			try {
				// The length settings and the mode-style settings are all read as plain ints. No
				// check is made here that the returned value falls within the bounds the matching
				// setter enforces.
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_1);			
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.getLength1: " + e.getMessage());           
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getLength1: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 length 2 setting.
		 * @return int value for 'return getLength2' -> is for the Code 39 length 2 value that can be set.
		 */  
		public int getLength2() {
			try {
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_2);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.getLength2: " + e.getMessage());  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getLength2: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 length 3 setting.
		 * @return int value for 'return getLength3' -> is for the Code 39 length 3 value that can be set.
		 */  
		public int getLength3() {
			try {
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_3);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.getLength3: " + e.getMessage());  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getLength3: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 length mode.
		 * @return int value for 'return getLengthMode' -> is for the Code 39 length mode that
		 * can be set.
		 */  
		public int getLengthMode() {
			try {
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_MODE);			
			} catch (RemoteException e) { 
				throw new SymbologyException(-10, 
						"Failed on Code39.getLengthMode: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getLengthMode: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 check digit 
		 * verification setting.
		 * @return int value for 'return getVerifyCheckDigit' -> is for the Code 39 check digit
		 * verification value that can be set.
		 */  
		public int getVerifyCheckDigit() {
			try {
				return DcsProxy.getIntergeValue(deviceId,
						(byte) 66, Fid.CHECK_DIGIT_VERIFICATION);			
			} catch (RemoteException e) {   
				throw new SymbologyException(-10, 
						"Failed on Code39.getVerifyCheckDigit: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getVerifyCheckDigit: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 reader tolerance
		 * setting. 
		 * @return int value for 'return getReaderTolerance' -> is for the Code 39 reader tolerance
		 * value that can be set.
		 */  
		public int getReaderTolerance() {
			try {
				// This reads the same field that setReaderTolerance writes. The result is one of
				// the ReaderTolerance values if it was set through this class.
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.TRIOPTIC_READING_TOLERANCE);			
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.getReadingTolerance: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getReadingTolerance: " + e.getMessage());           
			}
		}	
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 reading range
		 * setting.
		 * @return int value for 'return getReadingRange' -> is for the reading range value that can
		 * be set.
		 */  
		public int getReadingRange() {
			try {
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.READING_RANGE);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.getReadingRange: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getReadingRange: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 full ASCII 
		 * conversion setting. 
		 * @return int value for 'return getFullAsciiConversion' -> is for full ASCII conversion
		 *  value that can be set.
		 */  
		public int getFullAsciiConversion() {
			try {
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.FULL_ASCII_CONVERSION);			
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.getFullAsciiConversion: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getFullAsciiConversion: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 start character
		 * setting.
		 * @return int value for 'return getStartCharacter' -> is for the start character value that
		 * can be set.
		 */  
		public int getStartCharacter() {
			try {
				return DcsProxy.getIntergeValue(deviceId,
						(byte) 66, Fid.ACCEPTED_START_CHARACTER);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.getStartCharacter: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getStartCharacter: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 user defined
		 * symbology ID.
		 * @return String value for 'return getUserDefinedSymbologyId' -> is for the user defined symbology
		 * ID value that can be set.
		 */  
		public String getUserDefinedSymbologyId() {
			try {
				// This is read as a string, the counterpart of setStringValue in
				// setUserDefinedSymbologyId.
				return DcsProxy.getStringValue(deviceId, 
						(byte) 66, Fid.UDSI);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.getUserDefinedSymbologyId: " + e.getMessage()); 
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getUserDefinedSymbologyId: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 code mark setting.
		 * @return String value for 'return getCodeMark' -> is for the code mark value that
		 * can be set
		 */  
		public String getCodeMark() {
			try {
				// This is read through getOneCharacter, the counterpart of setOneCharacter in
				// setCodeMark, and it is returned as a String, not a char.
				return DcsProxy.getOneCharacter(deviceId, 
						(byte) 66, Fid.CODE_MARK);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.getCodeMark: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getCodeMark: " + e.getMessage());           
			}
		}
  
		/**
		 * This method does the remote call to dcs helper class for setting the activation state 
		 * for Code 39 symbology.
		 * @param bEnable true to enable Code 39 symbology, false to disable it.   
		 */
		public void setEnable(boolean bEnable) {
			try {
				// The same Fid.ACTIVATION is read by isEnabled. The boolean setters and getters in
				// this class always pair up on one field ID each.
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 66, Fid.ACTIVATION, bEnable);				
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setEnable: " + e.getMessage());     
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setEnable: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for setting start/stop transmission
		 * for Code 39 symbology.
		 * @param bEnable true to enable start/stop transmission, false to disable it.   
		 */
		public void setStartStopTransmissionEnable(boolean bEnable) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 66, Fid.TRIOPTIC_START_STOP_TRANSMISSION, bEnable);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setStartStopTransmission:" + e.getMessage());                
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setStartStopTransmission: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for enabling/disabling the check digit
		 * characters transmission for Code 39 symbology.
		 * @param bEnable true to enable check digit transmission, false to disable it.   
		 */
		public void setTransmitCheckDigitEnable(boolean bEnable) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 66, Fid.CHECK_DIGIT_TRANSMISSION, bEnable);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10,
						"Failed on Code39.setTransmitCheckDigit:" + e.getMessage());           
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setTransmitCheckDigit: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class to set unconventional Code 39 decoding.
		 * @param bEnable true to enable unconventional Code 39 decoding, false to disable it.   
		 */
		public void setUnconventionalCode39Enable(boolean bEnable) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 66, Fid.UNCONVENTIONAL, bEnable);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setUnconventionalCode39:" + e.getMessage());     
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setUnconventionalCode39: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class to set Code 39 length 1 setting.
		 * @param iLength the length 1 value, from 0 to 255.   
		 */
		public void setLength1(int iLength) {
			try {
				// The range check runs inside the try, before the write. Its bounds of 0 and 255
				// match the range documented for the parameter. setLength2 and setLength3 use the
				// same bounds.
				DcsProxy.validateRangeValues(iLength, 0, 255, "Code39.Length1");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_1, iLength);				
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setLength1:" + e.getMessage());     
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setLength1: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class to set Code 39 length 2 setting.
		 * @param iLength the length 2 value, from 0 to 255.   
		 */
		public void setLength2(int iLength) {
			try {
				DcsProxy.validateRangeValues(iLength, 0, 255, "Code39.Length2");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_2, iLength);				
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setLength2:" + e.getMessage());    
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setLength2: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class to set Code 39 length 3 setting.
		 * @param iLength the length 3 value, from 0 to 255.   
		 */
		public void setLength3(int iLength) {
			try {
				DcsProxy.validateRangeValues(iLength, 0, 255, "Code39.Length3");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_3, iLength);				
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setLength3:" + e.getMessage());                  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setLength3: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class to set changes to the Code 39
		 * length mode states.
		 * @param iLength one of the {@link LengthMode} values.   
		 */
		public void setLengthMode(int iLength) {
			try {
				// The bounds 0 and 2 cover exactly the LengthMode constants. The argument is a
				// mode value, not a length, despite its name.
				DcsProxy.validateRangeValues(iLength, 0, 2, "Code39.LengthMode");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_MODE, iLength);				
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setLengthMode:" + e.getMessage());           
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setLengthMode: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class to set Code 39 check digit 
		 * verification setting.
		 * @param iCheckDigit one of the {@link VerifyCheckDigit} values.                    
		 */
		public void setVerifyCheckDigit(int iCheckDigit) {
			try {
				// The bounds 0 and 3 cover DISABLE, MODULO_43, FRENCH_CIP and ITALIAN_CPI.
				DcsProxy.validateRangeValues(iCheckDigit, 0, 3, 
						"Code39.VerifyCheckDigit");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.CHECK_DIGIT_VERIFICATION, iCheckDigit);				
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.setVerifyCheckDigit:" + e.getMessage());                  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setVerifyCheckDigit: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for setting the reader tolerance
		 * values for Code 39 symbology.
		 * @param iTolerance one of the {@link ReaderTolerance} values.                         
		 */
		public void setReaderTolerance(int iTolerance) {
			try {
				// The bounds 0 and 2 cover HIGH, MEDIUM and LOW.
				DcsProxy.validateRangeValues(iTolerance, 0, 2, "Code39.ReaderTolerance");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.TRIOPTIC_READING_TOLERANCE, iTolerance);		
			} catch (RemoteException e) {         
				throw new SymbologyException(-10,
						"Failed on Code39.setReaderTolerance:" + e.getMessage()); 
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setReaderTolerance: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for setting the reading range values
		 * for Code 39 symbology.
		 * @param iRange one of the {@link ReadingRange} values.    
		 */
		public void setReadingRange(int iRange) {
			try {
				// The bounds 0 and 1 cover NORMAL and EXTENDED.
				DcsProxy.validateRangeValues(iRange, 0, 1, "Code39.ReadingRange");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.READING_RANGE, iRange);			
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.setReadingRange:" + e.getMessage());            
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setReadingRange: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for setting the full ASCII 
		 * conversion value for Code 39 symbology.
		 * @param iConversion one of the {@link FullAsciiConversion} values.    
		 */
		public void setFullAsciiConversion(int iConversion) {
			try {
				// The bounds 0 and 1 cover DISABLE and ENABLE.
				DcsProxy.validateRangeValues(iConversion, 0, 1, "Code39.FullAsciiConversion");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.FULL_ASCII_CONVERSION, iConversion);			
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setFullAsciiConversion:" + e.getMessage());          
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setFullAsciiConversion: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for setting the start character
		 * values for Code 39 symbology.
		 * @param iStartChar one of the {@link StartCharacter} values.    
		 */
		public void setStartCharacter(int iStartChar) {
			try {
				// The lower bound is 1 because StartCharacter has no 0 value. 1 to 3 covers
				// DOLLAR_ONLY, ASTERISK_ONLY and DOLLAR_AND_ASTERISK.
				DcsProxy.validateRangeValues(iStartChar, 1, 3, "Code39.StartCharacter");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.ACCEPTED_START_CHARACTER, iStartChar);			
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setStartCharacter:" + e.getMessage());        
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setStartCharacter: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for setting the user defined symbology
		 * value for Code 39 symbology.
		 * @param strSymbolId the user defined symbology ID, up to 4 characters.    
		 */
		public void setUserDefinedSymbologyId(String strSymbolId) {
			try {
				// The length bounds 0 and 4 match the "up to 4 characters" in the parameter
				// description. The same UDSI field is read back by getUserDefinedSymbologyId
				// through getStringValue.
				DcsProxy.validateStringLength(strSymbolId, 0, 4, "Code39.UserDefinedSymbologyId");
				DcsProxy.setStringValue(deviceId,
						(byte) 66, Fid.UDSI, strSymbolId);			
			} catch (RemoteException e) {          
				throw new SymbologyException(-10,
						"Failed on Code39.setUserDefinedSymbologyId:" + e.getMessage());         
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setUserDefinedSymbologyId: " + e.getMessage());           
			}
		}	

		/**
		 * This method does the remote call to dcs helper class for setting the code mark value for
		 * Code 39 symbology.
		 * @param strCode the code mark character.    
		 */
		public void setCodeMark(String strCode) {
			try {
				// No length check is made in this class. The string goes to setOneCharacter as
				// given, and getCodeMark reads it back through getOneCharacter.
				DcsProxy.setOneCharacter(deviceId, (byte) 66,
						Fid.CODE_MARK, strCode);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setCodeMark: " + e.getMessage());    
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setCodeMark: " + e.getMessage());           
			}
		}
	}

}
