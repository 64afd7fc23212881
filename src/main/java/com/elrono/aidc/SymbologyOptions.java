/*
 * Reads and writes three message-format settings of one scanning device through static DcsProxy
 * calls: the preamble, the postamble and the symbology identifier mode. Every call passes the
 * deviceId given to the constructor, the group SymbOptGid.MESSAGE_FORMAT and one field id from
 * Fid. The setters call a DcsProxy bounds check before the write. Every accessor turns a
 * RemoteException into a SymbologyOptionsException with code -10 and a JSONException into one with
 * code -11. The exception message is "Failed on SymbologyOptions.<method>: " followed by the
 * cause's message. No method here uses the SymbologyId codes.
 */
package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

public class SymbologyOptions {
	/**
	 * Public and not final, so any code can change the tag that later MyLog entries use.
	 */
	public static String tag = "SymbologyOptions";
	/**
	 * Set only by the constructor and passed unchanged to every DcsProxy call, so a null given to
	 * the constructor is sent on as null.
	 */
	private String deviceId = null;
	
	/**
	 * The codes skip values and are not declared in numeric order; for example, 0x0E and 0x12 are
	 * unused. Use the constants by name, never by their position. These are compile-time
	 * constants, so they can be read as SymbologyOptions.SymbologyId.NAME without an instance.
	 */
	public class SymbologyId {
		public static final int ALL				                    = 0x00 ;	//All Symbologies.
		public static final int EAN13			                    = 0x01 ;	//EAN/UPC.
		public static final int EAN13_ADD_ON_2                      = 0x05 ;	//EAN/UPC.
		public static final int EAN13_ADD_ON_5                      = 0x09 ;	//EAN/UPC.
		public static final int EAN8   			                    = 0x02 ;	//EAN/UPC.
		public static final int EAN_8_ADD_ON_2                      = 0x06 ;	//EAN/UPC.
		public static final int EAN_8_ADD_ON_5                      = 0x0A ;	//EAN/UPC.
		public static final int UPCA			                    = 0x03 ;	//EAN/UPC.
		public static final int UPCA_ADD_ON_2                       = 0x07 ;	//EAN/UPC.
		public static final int UPCA_ADD_ON_5                       = 0x0B ;	//EAN/UPC.
		public static final int UPCE			                    = 0x04 ;	//EAN/UPC.
		public static final int UPCE_ADD_ON_2                       = 0x08 ;	//EAN/UPC.
		public static final int UPCE_ADD_ON_5                       = 0x0C ;	//EAN/UPC.
		public static final int CODE39 					            = 0x0D ;	//Code39.
		public static final int CODABAR 					        = 0x13 ;	//Codabar.
		public static final int MSI                                 = 0x15 ;	//MSI.
		public static final int PLESSEY                             = 0x16 ;	//Plessey.
		public static final int CODE128 				            = 0x17 ;	//Code128.
		public static final int GS1_FOR_128                         = 0x22 ;	//GS1 Code 128.
		public static final int ISBT_128                            = 0x23 ;	//ISBT 128.
		public static final int CODE93                              = 0x19 ;	//Code93.
		public static final int CODE11                              = 0x1A ;	//Code11.
		public static final int TELEPEN                             = 0x1B ;	//Telepen.
		public static final int INTERLEAVED_2_OF_5 				= 0x0F ;	//2 of 5.
		public static final int STANDARD_2_OF_5                     = 0x10 ;	//2 of 5.
		public static final int MATRIX_2_OF_5   					= 0x11 ;	//2 of 5.
		public static final int JAPAN_POST  						= 0x42 ;	//Postal.
		public static final int BPO   						        = 0x3F ;	//Postal.
		public static final int CANADA_POST  						= 0x40 ;	//Postal.
		public static final int AUSTRALIAN_POST  					= 0x41 ;	//Postal.
		public static final int PLANET                              = 0x3E ;	//Postal.
		public static final int POSTNET  						    = 0x3D ;	//Postal.
		public static final int DUTCH_POST                          = 0x43 ;	//Postal.
		public static final int CHINA_POST                          = 0x44 ;	//Postal.
		public static final int KOREAN_POST					        = 0x45 ;	//Postal.
		public static final int TLC39           			        = 0x46 ;	//TLC 39.
		public static final int TRIOPTIC					        = 0x47 ;	//Trioptic Code 39.
		public static final int ISMN 						        = 0x48 ;
		public static final int ISSN 						        = 0x49 ;
		public static final int AZTEC						        = 0x4A ;	//Aztec.
		public static final int SWEDEN_POST                         = 0x4B ;	//Postal.
		public static final int INFOMAIL                            = 0x4C ;	//Postal.
		public static final int HAN_XIN                             = 0x50 ;	//Han Xin.
		public static final int MAXICODE                            = 0x2A ;	//Maxicode.
		public static final int PDF417                              = 0x21 ;	//PDF417.
		public static final int GS1_DATABAR_OMNI_DIRECTIONAL        = 0x25 ; //GS1 Databar Omni-Directional & Truncated.
		public static final int GS1_DATABAR_LIMITED                 = 0x26 ; //GS1 Databar Limited.
		public static final int GS1_DATABAR_EXPANDED                = 0x27 ; //GS1 Databar Expanded.
		public static final int DATA_MATRIX                         = 0x28 ;	//Data Matrix.
		public static final int MICRO_PDF                           = 0x24 ;	//MicroPDF.
		public static final int QR_CODE                             = 0x29 ;	//QR Code.
		public static final int CODABLOCK_A                         = 0x1E ;	//Codablock A.
		public static final int CODABLOCK_F                         = 0x1F ;	//Codablock F.
		/**
		 * The composite codes form one unbroken run: the CA variants take 0x2B to 0x32, the CB
		 * variants take 0x33 to 0x3A, and GS1_FOR_COMPOSITE_C_CC ends the run at 0x3B.
		 */
		public static final int GS1_DATABAR_OMNI_DIRECTIONAL_COMPOSITE_C_CA       = 0x2B ;	
		public static final int GS1_DATABAR_LIMITED_COMPOSITE_C_CA                = 0x2C ;	
		public static final int GS1_DATABAR_EXPANDED_COMPOSITE_C_CA               = 0x2D ;	
		public static final int GS1_COMPOSITE_128_COMPOSITE_C_CA                  = 0x2E ;	
		public static final int EAN13_COMPOSITE_C_CA                  = 0x2F ;	
		public static final int EAN8_COMPOSITE_C_CA                  = 0x30 ;	
	    public static final int UPCA_COMPOSITE_C_CA                  = 0x31 ;	
        public static final int UPCE_COMPOSITE_C_CA                  = 0x32 ;	
        public static final int GS1_DATABAR_OMNI_DIRECTIONAL_COMPOSITE_C_CB       = 0x33 ;	
		public static final int GS1_DATABAR_LIMITED_COMPOSITE_C_CB                = 0x34 ;	
		public static final int GS1_DATABAR_EXPANDED_COMPOSITE_C_CB               = 0x35 ;	
		public static final int GS1_FOR_128_COMPOSITE_C_CB = 0x36 ;	
		public static final int EAN13_COMPOSITE_C_CB                  = 0x37 ;	
		public static final int EAN8_COMPOSITE_C_CB                  = 0x38 ;	
		public static final int UPCA_COMPOSITE_C_CB                  = 0x39 ;	
	    public static final int UPCE_COMPOSITE_C_CB                  = 0x3A ;	
	    public static final int GS1_FOR_COMPOSITE_C_CC                   = 0x3B ;
	    public static final int ISBN = 0x3C;
	}

	/**
	 * DISABLE to USER_DEFINED cover 0 to 3, the same bounds setSymbologyIdentifier passes to its
	 * range check. A new mode must change both places.
	 */
	public class SymbologyIdentifier {
		public static final int DISABLE = 0;
		public static final int CODE_MARK = 1;
		public static final int AIM_ISO_IEC_STANDARD = 2;
		public static final int USER_DEFINED = 3;
	}
	
	/**
	 * The only group id used in this class; each Fid value names one field inside this group.
	 */
	public class SymbOptGid { 
		public static final byte MESSAGE_FORMAT = 0x60; 
	}
	
	/**
	 * The private constructor stops instances being made, so only the constants are used.
	 */
	public class Fid { 
	    public static final byte SYMBOLOGY_IDENTIFIER = 0x40;
	    /**
	     * 0xc1 is 193, which is above the byte maximum of 127, so the cast is required and stores
	     * -63. PREAMBLE stores -64 in the same way.
	     */
	    public static final byte POSTAMBLE = (byte)0xc1;
	    public static final byte PREAMBLE  = (byte)0xc0;

	    private Fid() {}
	}
	
	/**
	 * The id is only stored here; problems with it can surface only from later calls.
	 */
	public SymbologyOptions(String deviceId) {
		this.deviceId = deviceId;
	}
	
	/**
	 * The length is checked against the bounds 0 and 20 before the PREAMBLE field is written. Both
	 * catch blocks throw, so the exit log is written only on success.
	 */
	public void setPreamble(String preamble) {
		MyLog.d(tag, "Enter setPreamble");
		try {
			DcsProxy.validateStringLength(preamble, 0, 20, "SymbologyOptions.setPreamble");
			DcsProxy.setStringValue(deviceId, SymbOptGid.MESSAGE_FORMAT, Fid.PREAMBLE, preamble);
		} catch (RemoteException e) {
			// A RemoteException whose message is "dead" gives code -10 and the message "Failed on
			// SymbologyOptions.setPreamble: dead". A null cause message adds the text null,
			// because StringBuilder.append does that for a null String.
			throw new SymbologyOptionsException(-10, 
		      RemoteExceptionHelper.appendMessage(e, new StringBuilder("Failed on SymbologyOptions.setPreamble: ")));
		} catch (JSONException _JSONException) {
			    // JSON failures use -11 rather than -10, so callers can tell the two kinds of
			    // failure apart by the code.
			    throw new SymbologyOptionsException(-11, 
				      JsonExceptionHelper.appendMessage(_JSONException, new StringBuilder("Failed on SymbologyOptions.setPreamble: ")));
		}
		
		MyLog.d(tag, "Exit setPreamble");
	}
	
	/**
	 * Works like setPreamble, with the same bounds of 0 and 20, but writes the POSTAMBLE field and
	 * does no enter or exit logging.
	 */
	public void setPostamble(String postamble) {
		try {
			DcsProxy.validateStringLength(postamble, 0, 20, "SymbologyOptions.setPostamble");
			DcsProxy.setStringValue(deviceId, SymbOptGid.MESSAGE_FORMAT, Fid.POSTAMBLE, postamble);
		} catch (RemoteException e) {
			throw new SymbologyOptionsException(-10, 
		      RemoteExceptionHelper.appendMessage(e, new StringBuilder("Failed on SymbologyOptions.setPostamble: ")));
		} catch (JSONException _JSONException) {
			    throw new SymbologyOptionsException(-11, 
				      JsonExceptionHelper.appendMessage(_JSONException, new StringBuilder("Failed on SymbologyOptions.setPostamble: ")));
		}
	}

	/**
	 * The range check uses 0 to 3, the span of the SymbologyIdentifier modes. The value is then
	 * sent through the integer setter, not the string setter.
	 */
	public void setSymbologyIdentifier(int symbologyIdentifier) {
		MyLog.d(tag, "Enter setSymbologyIdentifier");
		try {
			DcsProxy.validateRangeValues(symbologyIdentifier, 0, 3, "SymbologyOptions.setSymbologyIdentifier");
			DcsProxy.setIntergeValue(deviceId, SymbOptGid.MESSAGE_FORMAT, Fid.SYMBOLOGY_IDENTIFIER, symbologyIdentifier);
		} catch (RemoteException e) {
			throw new SymbologyOptionsException(-10, 
				      RemoteExceptionHelper.appendMessage(e, new StringBuilder("Failed on SymbologyOptions.setSymbologyIdentifier: ")));
		} catch (JSONException _JSONException) {
			// The cause is logged first with the prefix "from Identifier: ". A second string is
			// then built for the exception, because each appendMessage call fills its own new
			// StringBuilder.
			MyLog.d(tag, JsonExceptionHelper.appendMessage(_JSONException, new StringBuilder("from Identifier: ")));
			throw new SymbologyOptionsException(-11, 
				      JsonExceptionHelper.appendMessage(_JSONException, new StringBuilder("Failed on SymbologyOptions.setSymbologyIdentifier: ")));
	    }
		MyLog.d(tag, "Exit setSymbologyIdentifier");
	}

	/**
	 * Returns whatever DcsProxy yields for PREAMBLE; no length check is made on reads.
	 */
	public String getPreamble() {
		try {
			return DcsProxy.getStringValue(deviceId, SymbOptGid.MESSAGE_FORMAT, Fid.PREAMBLE);
		} catch (RemoteException e) {
			throw new SymbologyOptionsException(-10, 
		      RemoteExceptionHelper.appendMessage(e, new StringBuilder("Failed on SymbologyOptions.getPreamble: ")));
		} catch (JSONException _JSONException) {
			    throw new SymbologyOptionsException(-11, 
				      JsonExceptionHelper.appendMessage(_JSONException, new StringBuilder("Failed on SymbologyOptions.getPreamble: ")));
		}
	}

	public String getPostamble() {
		try {
			return DcsProxy.getStringValue(deviceId, SymbOptGid.MESSAGE_FORMAT, Fid.POSTAMBLE);
		} catch (RemoteException e) {
			throw new SymbologyOptionsException(-10, 
		      RemoteExceptionHelper.appendMessage(e, new StringBuilder("Failed on SymbologyOptions.getPostamble: ")));
		} catch (JSONException _JSONException) {
			    throw new SymbologyOptionsException(-11, 
				      JsonExceptionHelper.appendMessage(_JSONException, new StringBuilder("Failed on SymbologyOptions.getPostamble: ")));
		}
	}

	/**
	 * The mode is returned as received, with no check that it lies between 0 and 3.
	 */
	public int getSymbologyIdentifier() {
		MyLog.d(tag, "Enter getSymbologyIdentifier");
		// The compiler accepts the return below only because both catch blocks throw. Reaching the
		// return therefore means the read succeeded.
		int retValue;
		try {
			retValue = DcsProxy.getIntergeValue(deviceId, SymbOptGid.MESSAGE_FORMAT, Fid.SYMBOLOGY_IDENTIFIER);
			MyLog.d(tag, "retValue = "+String.valueOf(retValue));
		} catch (RemoteException e) {
			throw new SymbologyOptionsException(-10, 
			      RemoteExceptionHelper.appendMessage(e, new StringBuilder("Failed on SymbologyOptions.getSymbologyIdentifier: ")));
		} catch (JSONException _JSONException) {
			  throw new SymbologyOptionsException(-11, 
			   	      JsonExceptionHelper.appendMessage(_JSONException, new StringBuilder("Failed on SymbologyOptions.getSymbologyIdentifier: ")));
		}
		MyLog.d(tag, "Exit getSymbologyIdentifier");
		return retValue;
	}
}
