package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

public class Symbology{

	private String deviceId = null;

	/********************************************************************
	 * Code 128 settings of the scanner.
	 ********************************************************************/
	public class Code128 {

		/**
		 * Device identifier of the scanner these settings are sent to.
		 */
		public String deviceId = null;

		/**
		 * Code 128 parameter values.
		 */
		public class Fid {

			// Code 128 FIDs
			/**
			 * Parameter number for the Code 128 enable.
			 */
			public static final byte CODE128_ACTIVATION              = (byte) 0x40;

			/**
			 * Parameter number for the GS1 128 enable.
			 */
			public static final byte GS1_128_ACTTIVATION             = (byte) 0x42;

			/**
			 * Parameter number for the ISBT 128 enable.
			 */
			public static final byte ISBT_128_ACTIVATION             = (byte) 0x41;

			/**
			 * Parameter number for the Code 128 code mark.
			 */
			public static final byte CODE128_CODE_MARK               = (byte) 0x48;

			/**
			 * Parameter number for the Code 128 user defined symbology ID.
			 */
			public static final byte CODE128_UDSI                    = (byte) 0xC0;

			/**
			 * Parameter number for the GS1 128 code mark.
			 */
			public static final byte GS1_128_CODE_MARK               = (byte) 0x49;

			/**
			 * Parameter number for the GS1 128 identifier.
			 */
			public static final byte GS1_128_IDENTIFIER              = (byte) 0x58;

			/**
			 * Parameter number for the GS1 128 user defined symbology ID.
			 */
			public static final byte GS1_128UDSI                     = (byte) 0xC1;

			/**
			 * Parameter number for the unconventional interpretation of GS1 with
			 * Code 128.
			 */
			public static final byte UNCONVENTIONAL_GS1_128          = (byte) 0x43;

			/**
			 * Parameter number for the Code 128 length 1.
			 */
			public static final byte LENGTH_1                        = (byte) 0x50;

			/**
			 * Parameter number for the Code 128 length 2.
			 */
			public static final byte LENGTH_2                        = (byte) 0x51;

			/**
			 * Parameter number for the Code 128 length 3.
			 */
			public static final byte LENGTH_3                        = (byte) 0x52;

			/**
			 * Parameter number for the Code 128 length mode.
			 */
			public static final byte LENGTH_MODE                     = (byte) 0x53;

			/**
			 * Parameter number for the Code 128 reading range.
			 */
			public static final byte READING_RANGE                   = (byte) 0x47;

			/**
			 * Parameter number for the ISBT concatenation.
			 */
			public static final byte ISBT_128_CONCATENATION          = (byte) 0x5B;

			/**
			 * Parameter number for the ISBT concatenation transmission.
			 */
			public static final byte ISBT_128_CONCATENATION_TRANSMISSION = (byte) 0x5A;

			/**
			 * Parameter number for the reader tolerance.
			 */
			public static final byte READING_TOLERANCE               = (byte) 0x4F;

			/**
			 * Parameter number for the check digit verification.
			 */
			public static final byte CHECK_DIGIT_VERIFICATION        = (byte) 0x4C;

			/**
			 * Parameter number for the FNC separator character.
			 */
			public static final byte FNC1_SEPARATOR_CHARACTER        = (byte) 0x59;

			/**
			 * Parameter number for the "GTIN processing for GS1-128".
			 */
			public static final byte GTIN_PROCESSION_FOR_GS1_128     = (byte) 0x60;

			/**
			 * The private constructor keeps Fid a holder of constants only. The values are signed
			 * bytes, so any value above 0x7F turns negative after the cast. For example,
			 * CODE128_UDSI, (byte) 0xC0, is -64 and GS1_128UDSI is -63; compare against the hex
			 * form rather than a positive int.
			 */
			private Fid() {
			}
		}

		/**
		 * Lengths for Code 128 length mode <code>setLengthMode()</code>.
		 */
		public class LengthMode {

			/**
			 * Length mode parameter value with length 1 set to minimum.
			 */
			public static final int LENGTH_1_MINIMUM                         = 0x00;

			/**
			 * Length mode parameter value with lengths 1, 2, and 3 fixed.
			 */
			public static final int LENGTH_1_2_3_FIXED                       = 0x01;

			/**
			 * Length mode parameter value with length 1 set to minimum and length
			 * 2 set to maximum.
			 */
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM        = 0x02;
		}

		/**
		 * Reading ranges for Code 128 reading range
		 * <code>setReadingRange()</code>.
		 */
		public class ReadingRange {

			/**
			 * Reading range parameter value for normal range.
			 */
			public static final int NORMAL                                   = 0x00;

			/**
			 * Reading range parameter value for extended range.
			 */
			public static final int EXTENDED                                 = 0x01;
		}

		/**
		 * Values for the reader tolerance <code>setReaderTolerance()</code>.
		 */
		public class ReaderTolerance {

			/**
			 * Tolerance parameter value for high tolerance.
			 */
			public static final int HIGH                                     = 0x00;

			/**
			 * Tolerance parameter value for medium tolerance.
			 */
			public static final int MEDIUM                                   = 0x01;

			/**
			 * Tolerance parameter value for low tolerance.
			 */
			public static final int LOW                                      = 0x02;
		}

		/**
		 * Values to enable or disable unconventional GS1 with Code 128.
		 */
		public class UnconventionalGS1With128 {

			/**
			 * The value to enable unconventional GS1 128.
			 */
			public static final int ENABLE                                   = 0x01;

			/**
			 * The value to disable unconventional GS1 128.
			 */
			public static final int DISABLE                                  = 0x00;
		}

		/**
		 * Values for the verification of check digit.
		 * 
		 */
		public class VerifyCheckDigit {

			/**
			 * The value to disable check digit verification.
			 */
			public static final int DISABLE                                  = 0x00;

			/**
			 * The value to enable French CIP check digit computation.
			 */
			public static final int FRENCH_CIP                               = 0x01;
		}

		/**
		 * Values for the concatenation of ISBT 128 codes.
		 * 
		 */
		public class ISBTConcatTrans {

			/**
			 * The value for one or more codes to have concatenation disabled.
			 */
			public static final int DISABLE                                  = 0x00;

			/**
			 * The value for two consecutive ISBT 128 code to be concatenated.
			 */
			public static final int CONCATENATED_CODES                       = 0x01;

			/**
			 * The value for two consecutive ISBT 128 codes to be concatenated if
			 * they are in table A format or transmitted alone if they are in table
			 * B format.
			 */
			public static final int CONCAT_OR_SINGLE_CODES                   = 0x02;
		}
	  /**
	   * <pre>
	   * Check if GS1 128 is enabled.
	   * </pre>
	   * <p>
	   * This method returns true if GS1 128 is enabled, false otherwise.
	   * </p>
	   * 
	   * @return <code>true</code> if GS1 128 enabled
	   *         <code>false</code> if GS1 128 disabled
	   * 
	   */
	  public boolean isGS1_128Enabled()
	  {
	    try
	    {
	      // deviceId here is Code128's own public field, which shadows the private one in
	      // Symbology. It starts null and is passed on unchanged, so it must be set on the Code128
	      // instance before any call.
	      return DcsProxy.getBooleanValue(deviceId, (byte) 67, Fid.GS1_128_ACTTIVATION);
	    }
	    catch(RemoteException re)
	    {
	      // Every method in Code128 maps RemoteException to code -10 and JSONException to -11, so
	      // a caller can tell a failed service call from a JSON failure by the code alone. No
	      // method declares SymbologyException in a throws clause, so it is unchecked and callers
	      // are not forced to catch it.
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.isGS1_128: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.isGS1_128: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Check if GS1 128 identifier is enabled.
	   * </pre>
	   * <p>
	   * This method returns true if GS1 128 identifier is enabled, false otherwise.
	   * </p>
	   * 
	   * @return <code>true</code> if GS1 128 identifier is enabled
	   *         <code>false</code> if GS1 128 idenitifier is disabled
	   * 
	   */
	  public boolean isGS1_128IdentifierEnabled()
	  {
	    try
	    {
	      // This reads Fid.GS1_128_IDENTIFIER, the same Fid that setGS1_128IdentifierEnable
	      // writes, so the getter reflects that setter.
	      return DcsProxy.getBooleanValue(deviceId, (byte) 67, Fid.GS1_128_IDENTIFIER);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.isGS1_128Identifier: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.isGS1_128Identifier: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Check if GTIN compliant is enabled.
	   * </pre>
	   * <p>
	   * This method returns true if GTIN compliant is enabled, false otherwise.
	   * </p>
	   * 
	   * @return <code>true</code> if GTIN compliant is enabled
	   *         <code>false</code> if GTIN compliant is disabled
	   * 
	   */
	  public boolean isGTINcompliantEnabled()
	  {
	    try
	    {
	      // This reads Fid.GTIN_PROCESSION_FOR_GS1_128, the same Fid that setGTINcompliantEnable
	      // writes.
	      return DcsProxy.getBooleanValue(deviceId, (byte) 67, Fid.GTIN_PROCESSION_FOR_GS1_128);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.isGTINcompliant: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.isGTINcompliant: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Check if ISBT 128 is enabled.
	   * </pre>
	   * <p>
	   * This method returns true if ISBT 128 is enabled, false otherwise.
	   * </p>
	   * 
	   * @return <code>true</code> if ISBT 128 is enabled
	   *         <code>false</code> if ISBT 128 is disabled
	   * 
	   */
	  public boolean isISBT128Enabled()
	  {
	    try
	    {
	      // This reads Fid.ISBT_128_ACTIVATION, the same Fid that setISBT128Enable writes.
	      return DcsProxy.getBooleanValue(deviceId, (byte) 67, Fid.ISBT_128_ACTIVATION);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.isISBT128: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.isISBT128: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set the code mark to be transmitted for Code 128.
	   * </pre>
	   * <p>
	   * This method sets the code mark to be transmitted for Code 128.
	   * </p>
	   * 
	   * @param mark
	   *           the code mark to be transmitted for Code 128.
	   * 
	   */
	  public void setCode128CodeMark(String mark)
	  {
	    try
	    {
	      // Unlike the symbology id setters, no validate call comes before this write. Any
	      // single-character rule is left to setOneCharacter.
	      DcsProxy.setOneCharacter(deviceId, (byte) 67, Fid.CODE128_CODE_MARK, mark);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setCode128CodeMark: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setCode128CodeMark: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set the user defined symbology ID for Code 128.
	   * </pre>
	   * <p>
	   * This method sets the user defined symbology ID for Code 128. This is at most 4 characters in length.
	   * </p>
	   * 
	   * @param id
	   *           the user defined symbology ID for Code 128.
	   * 
	   * @exception SymbologyException if the string length is greater than 4 characters
	   * 
	   */
	  public void setCode128UserDefinedSymbologyId(String id)
	  {
	    try
	    {
	      // The length check runs before the write. If it throws, setStringValue is never reached
	      // and nothing is sent for this id. With bounds 0 and 4, the documented contract accepts
	      // lengths 0 through 4, so an empty string is allowed.
	      DcsProxy.validateStringLength(id, 0, 4, "Code128.Code128UserDefSymId");
	      DcsProxy.setStringValue(deviceId, (byte) 67, Fid.CODE128_UDSI, id);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setCode128UserDefinedSymbologyId: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setCode128UserDefinedSymbologyId: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Enable concatenation of ISBT 128 codes.
	   * </pre>
	   * <p>
	   * This method allows enabling/disabling the concatenation of ISBT 128 codes.
	   * </p>
	   * 
	   * @param enable
	   *           <code>true</code> to enable concatenation of ISBT 128 codes
	   *           <code>false</code> to disable concatenation of ISBT 128 codes
	   * 
	   */
	  public void setConcatenateISBTCodesEnable(boolean enable)
	  {
	    try
	    {
	      // Concatenation on or off is a boolean here. How concatenated codes are sent is the
	      // separate int parameter set through setISBTConcatTrans.
	      DcsProxy.setBooleanValue(deviceId, (byte) 67, Fid.ISBT_128_CONCATENATION, enable);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setConcatenateISBTCodes: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setConcatenateISBTCodes: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Enable Code 128 scanning.
	   * </pre>
	   * <p>
	   * This method allows enabling/disabling the scanning of Code 128.
	   * </p>
	   * 
	   * @param enable
	   *           <code>true</code> to enable Code 128 scanning
	   *           <code>false</code> to disable Code 128 scanning
	   * 
	   */
	  public void setEnable(boolean enable)
	  {
	    try
	    {
	      // This writes only CODE128_ACTIVATION. GS1 128 and ISBT 128 have their own Fids and
	      // setters, so each enable is written separately.
	      DcsProxy.setBooleanValue(deviceId, (byte) 67, Fid.CODE128_ACTIVATION, enable);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setEnable: ")));
	    }
	    catch(JSONException je)
	    {
	        throw new SymbologyException(-11,
	            JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setEnable: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set FNC1 separator character conversion.
	   * </pre>
	   * <p>
	   * This method allows setting/unsetting of FNC1 separator character conversion.
	   * </p>
	   * 
	   * @param convertChar
	   *           the FNC1 separator character.
	   * 
	   */
	  public void setFnc1Conversion(String convertChar)
	  {
	    try
	    {
	      // The FNC1 separator goes through setOneCharacter, the same way as the code marks, with
	      // no check in this method.
	      DcsProxy.setOneCharacter(deviceId, (byte) 67, Fid.FNC1_SEPARATOR_CHARACTER, convertChar);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setFnc1Conversion: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setFnc1Conversion: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set the GS1 128 code mark transmitted with the data.
	   * </pre>
	   * <p>
	   * This method sets the GS1 128 code mark transmitted with the data.
	   * </p>
	   * 
	   * @param mark
	   *           the GS1 128 code mark to set. This must be 1 character.
	   * 
	   */
	  public void setGS1_128CodeMark(String mark)
	  {
	    try
	    {
	      // The Javadoc requires exactly one character, but this method runs no length check
	      // before the call. The one-character rule rests entirely on setOneCharacter.
	      DcsProxy.setOneCharacter(deviceId, (byte) 67, Fid.GS1_128_CODE_MARK, mark);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128CodeMark: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128CodeMark: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Enable/disable GS1 128 scanning.
	   * </pre>
	   * <p>
	   * This method allows enabling/disabling the decoding of GS1 128 bar codes.
	   * </p>
	   * 
	   * @param enable
	   *           <code>true</code> to enable GS1 128 scanning
	   *           <code>false</code> to disable GS1 128 scanning
	   * 
	   */
	  public void setGS1_128Enable(boolean enable)
	  {
	    try
	    {
	      // This writes the Fid that isGS1_128Enabled reads back. Keep the two on the same
	      // constant, GS1_128_ACTTIVATION as it is spelled.
	      DcsProxy.setBooleanValue(deviceId, (byte) 67, Fid.GS1_128_ACTTIVATION, enable);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Enable/disable GS1 128 identifier.
	   * </pre>
	   * <p>
	   * This method allows enabling/disabling the decoding of GS1 128 identifier.
	   * </p>
	   * 
	   * @param enable
	   *           <code>true</code> to enable GS1 128 identifier
	   *           <code>false</code> to disable GS1 128 identifier
	   * 
	   */
	  public void setGS1_128IdentifierEnable(boolean enable)
	  {
	    try
	    {
	      // This is the write side of isGS1_128IdentifierEnabled and uses the same Fid.
	      DcsProxy.setBooleanValue(deviceId, (byte) 67, Fid.GS1_128_IDENTIFIER, enable);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128Identifier: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128Identifier: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set the GS1 128 user defined symbology ID.
	   * </pre>
	   * <p>
	   * This method allows setting the GS1 128 user defined symbology ID. The length is at most 4 characters.
	   * </p>
	   * 
	   * @param id
	   *           the User Defined Symbology ID. Length is at most 4 characters.
	   * 
	   * @exception SymbologyException if the string length is greater than 4
	   * 
	   */
	  public void setGS1_128UserDefinedSymbologyId(String id)
	  {
	    try
	    {
	      // As with the Code 128 id, the check comes first and uses bounds 0 and 4, so an empty id
	      // is accepted. Only the Fid (GS1_128UDSI) and the tag passed to the check differ.
	      DcsProxy.validateStringLength(id, 0, 4, "Code128.GS1_128UserDefinedSymbologyId");
	      DcsProxy.setStringValue(deviceId, (byte) 67, Fid.GS1_128UDSI, id);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128UserDefinedSymbologyId: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128UserDefinedSymbologyId: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Enable/disable GTIN compliant.
	   * </pre>
	   * <p>
	   * This method allows enabling/disabling GTIN compliant.
	   * </p>
	   * 
	   * @param enable
	   *           <code>true</code> to enable GTIN compliant
	   *           <code>false</code> to disable GTIN compliant
	   * 
	   */
	  public void setGTINcompliantEnable(boolean enable)
	  {
	    try
	    {
	      // This is the write side of isGTINcompliantEnabled and uses the same Fid.
	      DcsProxy.setBooleanValue(deviceId, (byte) 67, Fid.GTIN_PROCESSION_FOR_GS1_128, enable);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setGTINcompliant: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setGTINcompliant: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set enable/disable ISBT 128 scanning.
	   * </pre>
	   * <p>
	   * This method allows enabling/disabling the decoding of ISBT 128 bar codes.
	   * </p>
	   * 
	   * @param enable
	   *           <code>true</code> to enable ISBT 128 scanning
	   *           <code>false</code> to disable ISBT 128 scanning
	   * 
	   */
	  public void setISBT128Enable(boolean enable)
	  {
	    try
	    {
	      // This is the write side of isISBT128Enabled and uses the same Fid.
	      DcsProxy.setBooleanValue(deviceId, (byte) 67, Fid.ISBT_128_ACTIVATION, enable);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setISBT128: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setISBT128: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set ISBT concatenation transmission option.
	   * </pre>
	   * <p>
	   * This method sets the ISBT concatenation transmission option.
	   * </p>
	   * 
	   * @param value
	   *           <code>ISBTConcatTrans.DISABLE</code> for concatenation disabled
	   *           <code>ISBTConcatTrans.CONCATENATED_CODES</code> for two consecutive ISBT 128 codes to be concatenated
	   *           <code>ISBTConcatTrans.CONCAT_OR_SINGLE_CODES</code> for two consecutive ISBT 128 codes to be concatenated if they are in table A format or transmitted
	   * alone if they are in table B format
	   * 
	   * @exception SymbologyException if the value is not
	   *            in the range DISABLE, CONCATENATED_CODES, or CONCAT_OR_SINGLE_CODES
	   * 
	   */
	  public void setISBTConcatTrans(int value)
	  {
	    try
	    {
	      // The bounds come from the constants, DISABLE (0) through CONCAT_OR_SINGLE_CODES (2), so
	      // 0, 1 and 2 are accepted. A new option must stay contiguous with these, and the upper
	      // bound must move to it.
	      DcsProxy.validateRangeValues(value, ISBTConcatTrans.DISABLE, ISBTConcatTrans.CONCAT_OR_SINGLE_CODES, "Code128.IsbtConcat_Trans_");
	      // This writes ISBT_128_CONCATENATION_TRANSMISSION (0x5A) as an int. It is a separate
	      // parameter from the boolean ISBT_128_CONCATENATION (0x5B) written by
	      // setConcatenateISBTCodesEnable.
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.ISBT_128_CONCATENATION_TRANSMISSION, value);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setISBTConcatTrans: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setISBTConcatTrans: ")));
	    }

	  }
	  /**
	   * <pre>
	   * Set Code 128 length 1.
	   * </pre>
	   * <p>
	   * This method sets the length 1 of Code 128.
	   * </p>
	   * 
	   * @param len
	   *           the length to set. Acceptable value is 0 to 255.
	   * 
	   * @exception SymbologyException if the value is not in the range 0 to 255
	   * 
	   */
	  public void setLength1(int len)
	  {
	    try
	    {
	      // The range 0 to 255 covers the 256 values of one unsigned byte. Per the Javadoc
	      // contract, -1 or 256 is rejected before setIntergeValue runs.
	      DcsProxy.validateRangeValues(len, 0, 255, "Code128.Length1");
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.LENGTH_1, len);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setLength1: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setLength1: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set Code 128 length 2.
	   * </pre>
	   * <p>
	   * This method sets the length 2 of Code 128.
	   * </p>
	   * 
	   * @param len
	   *           the length to set. Acceptable value is 0 to 255.
	   * 
	   * @exception SymbologyException if the value is not in the range 0 to 255
	   * 
	   */
	  public void setLength2(int len)
	  {
	    try
	    {
	      DcsProxy.validateRangeValues(len, 0, 255, "Code128.Length2");
	      // This uses the same 0 to 255 bound as setLength1. Whether this length is treated as a
	      // maximum or as one fixed length depends on the mode set by setLengthMode.
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.LENGTH_2, len);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setLength2: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setLength2: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set Code 128 length 3.
	   * </pre>
	   * <p>
	   * This method sets the length 3 of Code 128.
	   * </p>
	   * 
	   * @param len
	   *           the length to set. Acceptable value is 0 to 255.
	   * 
	   * @exception SymbologyException if the value is not in the range 0 to 255
	   * 
	   */
	  public void setLength3(int len)
	  {
	    try
	    {
	      DcsProxy.validateRangeValues(len, 0, 255, "Code128.Length3");
	      // Length 3 comes into play only in LENGTH_1_2_3_FIXED mode, according to the LengthMode
	      // docs. The bound is still 0 to 255.
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.LENGTH_3, len);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setLength3: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setLength3: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set length mode of Code 128.
	   * </pre>
	   * <p>
	   * This method sets the length mode of Code 128.
	   * </p>
	   * 
	   * @param mode
	   *           <code>LENGTH_1_MINIMUM</code> for length 1 as minimum
	   *           <code>LENGTH_1_2_3_FIXED</code> for fixed lengths 1, 2, and 3
	   *           <code>LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM</code> for length 1 as minimum and length 2 as maximum
	   * 
	   * @exception SymbologyException if the value is not in the range LENGTH_1_MINIMUM, LENGTH_1_2_3_FIXED, or
	   * LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM
	   * 
	   */
	  public void setLengthMode(int mode)
	  {
	    try
	    {
	      // The range runs from LENGTH_1_MINIMUM (0) to LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM (2).
	      // LENGTH_1_2_3_FIXED (1) lies inside it, so it is accepted without being named here.
	      DcsProxy.validateRangeValues(mode, LengthMode.LENGTH_1_MINIMUM, LengthMode.LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM, "Code128.LengthMode");
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.LENGTH_MODE, mode);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setLengthMode: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setLengthMode: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set reader tolerance for Code 128.
	   * </pre>
	   * <p>
	   * This method sets the reader tolerance for Code 128.
	   * </p>
	   * 
	   * @param value
	   *           <code>ReaderTolerance.HIGH</code> for high tolerance
	   *           <code>ReaderTolerance.MEDIUM</code> for medium tolerance
	   *           <code>ReaderTolerance.LOW</code> for low tolerance
	   * 
	   * @exception SymbologyException if the value is not in the range HIGH, MEDIUM, or LOW
	   * 
	   */
	  public void setReaderTolerance(int value)
	  {
	    try
	    {
	      // HIGH is 0 and LOW is 2, so the tolerance names run against their numbers. The minimum
	      // is HIGH and the maximum is LOW, and MEDIUM (1) passes only because the three values
	      // are contiguous.
	      DcsProxy.validateRangeValues(value, ReaderTolerance.HIGH, ReaderTolerance.LOW, "Code128.ReaderTolerance");
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.READING_TOLERANCE, value);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setReaderTolerance: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setReaderTolerance: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set reading range for scanning and decoding Code 128.
	   * </pre>
	   * <p>
	   * This method sets the reading range for scanning and decoding Code 128.
	   * </p>
	   * 
	   * @param range
	   *           <code>ReadingRange.NORMAL</code> for normal range
	   *           <code>ReadingRange.EXTENDED</code> for extended range
	   * 
	   * @exception SymbologyException if the value is not in the range NORMAL or EXTENDED
	   * 
	   */
	  public void setReadingRange(int range)
	  {
	    try
	    {
	      // NORMAL is 0 and EXTENDED is 1, so only these two values get past the check.
	      DcsProxy.validateRangeValues(range, ReadingRange.NORMAL, ReadingRange.EXTENDED, "Code128.ReadingRange");
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.READING_RANGE, range);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setReadingRange: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setReadingRange: ")));
	    }
	  }

	  /**
	   * <pre>
	   * Enable or disable unconventional interpretation of GS1 with Code 128.
	   * </pre>
	   * <p>
	   * This method enables or disables unconventional interpretation of GS1 with Code 128.
	   * </p>
	   * 
	   * @param value
	   *           <code>UnconventionalGS1With128.ENABLE</code> to enable unconventional GS1 128
	   *           <code>UnconventionalGS1With128.DISABLE</code> to disable unconventional GS1 128
	   * 
	   * @exception SymbologyException if the value is not in the range ENABLE or DISABLE
	   * 
	   */
	  public void setUnconventionalGS1With128(int value)
	  {
	    try
	    {
	      // The lower bound is DISABLE (0) even though ENABLE (1) is declared first. The bounds
	      // follow the numeric values, not the order of declaration, so swapping the two arguments
	      // would pass a minimum above the maximum.
	      DcsProxy.validateRangeValues(value, UnconventionalGS1With128.DISABLE, UnconventionalGS1With128.ENABLE, "Code128.UnconventionalGS1With128");
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.UNCONVENTIONAL_GS1_128, value);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setUnconventionalGS1With128: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setUnconventionalGS1With128: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set check digit verification for Code 128.
	   * </pre>
	   * <p>
	   * This method sets the check digit verification mode for Code 128.
	   * </p>
	   * 
	   * @param verify
	   *           <code>VerifyCheckDigit.DISABLE</code> to disable check digit verification
	   *           <code>VerifyCheckDigit.FRENCH_CIP</code> to enable French CIP check digit verification
	   * 
	   * @exception SymbologyException if the value is not in the range DISABLE or FRENCH_CIP
	   * 
	   */
	  public void setVerifyCheckDigit(int verify)
	  {
	    try
	    {
	      DcsProxy.validateRangeValues(verify, VerifyCheckDigit.DISABLE, VerifyCheckDigit.FRENCH_CIP, "Code128.VerifyCheckDigit");
	      // DISABLE (0) and FRENCH_CIP (1) are the only accepted values. Adding another check
	      // digit mode would need its constant to be 2 and the upper bound moved to it.
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.CHECK_DIGIT_VERIFICATION, verify);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setVerifyCheckDigit: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setVerifyCheckDigit: ")));
	    }
	  }
	}
}
