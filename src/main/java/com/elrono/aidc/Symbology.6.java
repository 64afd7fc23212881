package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Holds the settings objects for each symbology. Every setter and getter passes a deviceId, a
 * fixed leading byte for its nested class and a Fid to DcsProxy. Failures are rethrown as
 * SymbologyException: a RemoteException becomes code -10 and a JSONException becomes code -11.
 */
public class Symbology {
	
	/**
	 * Each nested class declares its own deviceId, which shadows this field. All the calls shown
	 * read the nested field, not this one.
	 */
	private String deviceId = null;
	
	/**
	 * Every call in this class passes 75 as the byte before the Fid. Several Fid numbers here also
	 * appear in Gs1Composite.Fid with other meanings: 64, 65, 72, 73, 0xc0 and 0xc1. A Fid from
	 * this class must therefore stay paired with 75, never with 86.
	 */
	public class EanUpc {
		private String deviceId = null;
		
		/**
		 * Fids
		 *
		 */
		public class Fid {
			/**
			 * Private so that Fid serves only as a holder for constants.
			 */
			private Fid(){}

			/**
			 * Within this class each value selects a different setting under 75. Two equal values
			 * would address the same setting.
			 */
			public static final byte UPC_A_ACTIVATION   = 64;
			public static final byte UPC_E_ACTIVATION   = 65;
			public static final byte UPC_E1_ACTIVATION  = 76;
			public static final byte EAN_13_ACTIVATION  = 67;
			public static final byte EAN_8_ACTIVATION   = 66;
			
			public static final byte UPC_EAN_ADD_ON_2   			  = 69;
			public static final byte UPC_EAN_ADD_ON_5   			  = 70;
			public static final byte UPC_EAN_ADD_ON_DIGIT_SECURITY    = 71;
			public static final byte UPC_EAN_GTIN_PROCESSING 		  = 96;
			public static final byte UPC_EAN_ADD_ON_DIGITS			  = 93;
			
			
			public static final byte UPC_A_CHECK_DIGIT_TRANSMISSION = 84;
			public static final byte UPC_E_CHECK_DIGIT_TRANSMISSION = 85;
			/**
			 * Here EAN-13 is 87 and EAN-8 is 86, the reverse of the declaration order. The same
			 * swap occurs for the code marks (75 and 74) and the UDSI values (0xc3 and 0xc2), so
			 * copy values by name, not by position.
			 */
			public static final byte EAN_13_CHECK_DIGIT_TRANSMISSION= 87;
			public static final byte EAN_8_CHECK_DIGIT_TRANSMISSION = 86;
			
			public static final byte UPC_A_NUMBER_SYSTEM_TRANSMISSION = 88;
			public static final byte UPC_E_NUMBER_SYSTEM_TRANSMISSION = 89;
			
			public static final byte UPC_E_TRANSMITTED_AS_UPCA  = 91;
			public static final byte UPC_A_TRANSMITTED_AS_EAN13 = 90;
			public static final byte EAN_8_TRANSMITTED_AS_EAN13 = 92;
			
			public static final byte UPC_A_CODE_MARK   = 72;
			public static final byte UPC_E_CODE_MARK   = 73;
			public static final byte EAN_13_CODE_MARK  = 75;
			public static final byte EAN_8_CODE_MARK   = 74;
			
			public static final byte ISBN_CONVERSION_FOR_EAN13 = 68;
			public static final byte ISMN_CONVERSION_FOR_EAN13 = 97;
			public static final byte ISSN_CONVERSION_FOR_EAN13 = 98;
			
			/**
			 * byte is signed, so these casts wrap: 0xc0 becomes -64, 0xc1 becomes -63, 0xc2
			 * becomes -62 and 0xc3 becomes -61. Compare them as bytes, or mask with 0xff to get
			 * 192 to 195 when printing.
			 */
			public static final byte UPC_A_UDSI  = ( byte )0xc0;
			public static final byte UPC_E_UDSI  = ( byte )0xc1;
			public static final byte EAN_13_UDSI = ( byte )0xc3;
			public static final byte EAN_8_UDSI  = ( byte )0xc2;
		};
		
	
		/**
		 * Add on Digit 
		 *  
		 */
		public class AddOnDigits {
			public static final int TRANSMIT_IF_FOUND          		  = 0;
	        public static final int CONTROLLED_BY_ADD_ON_DIGITS 	  = 1;
		};
		
		
		/**
		 * Enable UPC-A as EAN-13.
		 * 
		 * @param enable If true, UPC-A is converted to EAN-13.
		 * @throws SymbologyException 
		 */
		public void setUPCAXmitAsEan13Enable( boolean enable ) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )75, EanUpc.Fid.UPC_A_TRANSMITTED_AS_EAN13, enable );
			}catch ( RemoteException e ) {
				// No method declares a throws clause, so SymbologyException is unchecked and
				// callers are not forced to catch it. Code -10 marks a RemoteException and -11
				// marks a JSONException, in every method of this file.
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCAXmitAsEan13:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCAXmitAsEan13: " ) ));
			}
		}
		
		/**
		 * Enable UPC-E1 decoding.
		 * 
		 * @param enable True to enable UPC-E1 decoding.
		 * @throws SymbologyException 
		 */
		public void setUPCE1Enable( boolean enable) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )75, EanUpc.Fid.UPC_E1_ACTIVATION, enable );
			} catch ( RemoteException e ) {
				// The message text says setEnableUPCE1, not the method name, so search logs for
				// that label.
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setEnableUPCE1:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setEnableUPCE1: " ) ));
			}
		}
		
		/**
		 * Enable UPC-E check digit transmission.
		 * 
		 * @param enable True to enable UPC-E check digit transmission.
		 * @throws SymbologyException 
		 */
		public void setUPCECheckDigitEnable( boolean enable ) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )75, EanUpc.Fid.UPC_E_CHECK_DIGIT_TRANSMISSION, enable );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCECheckDigit:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCECheckDigit: " ) ) );
			}
		}
		
		/**
		 * Set the UPC-E code mark.
		 * 
		 * @param upcECodeMark - The symbology character to be sent along with a UPC-E on the decoder host prefix.
		 * @throws SymbologyException
		 */
		public void setUPCECodeMark( String upcECodeMark ) {
			try {
				// The code mark goes through setOneCharacter rather than setStringValue, unlike
				// the user defined symbology ID.
				DcsProxy.setOneCharacter( deviceId, ( byte )75, EanUpc.Fid.UPC_E_CODE_MARK, upcECodeMark );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCECodeMark:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCECodeMark: " ) ) );
			}
		}
		
		/**
		 * Enable UPC-E decoding.
		 * 
		 * @param enable True to enable UPC-E decoding.
		 * @throws SymbologyException 
		 */
		public void setUPCEEnable( boolean enable) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )75, EanUpc.Fid.UPC_E_ACTIVATION, enable );
			} catch ( RemoteException e ) {
				// The message text says setEnableUPCE, not the method name.
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setEnableUPCE:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setEnableUPCE: " ) ));
			}
		}
		
		/**
		 * Enable UPC-E number system transmission.
		 * 
		 * @param enable True to enable UPC-E number system transmission.
		 * @throws SymbologyException 
		 */
		public void setUPCENumberSystemTransmissionEnable( boolean enable ) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )75, EanUpc.Fid.UPC_E_NUMBER_SYSTEM_TRANSMISSION, enable );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCENumberSystemTransmission:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCENumberSystemTransmission: " ) ) );
			}
		}
		
		/**
		 * Set UPC-E User defined Symbology ID
		 * 
		 * @param sUserDefinedSymbolId - The Symbology ID.
		 * @throws SymbologyException
		 */
		public void setUPCEUserDefinedSymId( String sUserDefinedSymbolId ) {
			try {
				// The length check runs before setStringValue, with bounds 0 and 4. All three UDSI
				// setters in this file use the same bounds, so change them together.
				DcsProxy.validateStringLength( sUserDefinedSymbolId, 0, 4, "EanUpc.UPCEUserDefinedSymId" );
				DcsProxy.setStringValue( deviceId, ( byte )75, EanUpc.Fid.UPC_E_UDSI, sUserDefinedSymbolId );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCEUserDefinedSymId:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCEUserDefinedSymId: " ) ) );
			}
		}

		
		/**
		 * Enable UPC-E transmit as UPCA.
		 * 
		 * @param enable True to enable UPC-E to UPC-A transmission.
		 * @throws SymbologyException 
		 */
		public void setUPCEXmitAsUPCAEnable( boolean enable ) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )75, EanUpc.Fid.UPC_E_TRANSMITTED_AS_UPCA, enable );
			}catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCEXmitAsUPCA:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCEXmitAsUPCA: " ) ));
			}
		} 
	}
	
	/**
	 * Every call in this class passes 86 as the byte before the Fid. setEnable, isEnabled,
	 * setCodeMark, getCodeMark, setUserDefinedSymbologyId and getUserDefinedSymbologyId all act on
	 * CC-AB. The CC-C counterparts carry C_ or CompositeC in their names.
	 */
	public class Gs1Composite {
		private String deviceId = null;
		
		/**
		 * These are the only values setEAN_UPCCompMsgDecode accepts, because its range check is 0
		 * to 2. Adding a mode here means widening that check as well.
		 */
		public class EAN_UPCCompMsgDecodeType {
			public final static int NEVER_LINKED	  	   	  = 0; 
			public final static int ALWAYS_LINKED	   		  = 1; 
			public final static int AUTO_DISCRIMINATE		  = 2; 
			
		}
		
		public class Fid {
			private Fid(){}
			/**
			 * CONPOSITE is spelled as declared. This is the CC-AB switch that setEnable writes and
			 * isEnabled reads.
			 */
			public static final byte CONPOSITE_AB_ACTIVATION = 64;
			public static final byte COMPOSITE_C_ACTIVATION  = 65;
			
			public static final byte UNCONVENTIONAL               = 69;
			public static final byte LINEAR_ONLY_TRANSMISSION_MODE = 68;
			public static final byte UPC_AND_COMPOSITE_MESSAGE_DECODING = 94;
			
			public static final byte CODE_MARK_CC_C  = 73;
			public static final byte CODE_MARK_CC_AB = 72;
			
			/**
			 * byte is signed: 0xc1 is -63 and 0xc0 is -64.
			 */
			public static final byte CC_C_UDSI  = ( byte )0xc1;
			public static final byte CC_AB_UDSI = ( byte )0xc0;
		}
		
		/**
		 * deviceID is stored as given, without any check, and is sent with every call in this
		 * class.
		 */
		public Gs1Composite( String deviceID ) {
			this.deviceId = deviceID;
		}
		
		/**
		 * Set the CC-C Code Mark.
		 * 
		 * @param ccCCodeMark - The CC-C symbology character to be sent along with a GS1 DataBar CC-C on the decoder host prefix.
		 * @throws SymbologyException
		 */
		public void setC_CodeMark( String ccCCodeMark ) {
			try {
				DcsProxy.setOneCharacter( deviceId, ( byte )86, Gs1Composite.Fid.CODE_MARK_CC_C, ccCCodeMark );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setC_CodeMark:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setC_CodeMark: " ) ) );
			}
		}
		
		/**
		 * Get the CC-C Code Mark.
		 * 
		 * @return A string representation of CC-C symbology character
		 * @throws SymbologyException
		 */
		public String getC_CodeMark() {
			try {
				return DcsProxy.getOneCharacter( deviceId, ( byte )86, Gs1Composite.Fid.CODE_MARK_CC_C ); 
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getC_CodeMark:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getC_CodeMark: " ) ) );
			}
		}
		
		/**
		 * Set CC-C User defined Symbology ID
		 * 
		 * @param sUserDefinedSymbolId - The Symbology ID.
		 * @throws SymbologyException
		 */
		public void setC_UserDefinedSymbologyId( String sUserDefinedSymbolId ) {
			try {
				// The length check runs before setStringValue and uses the same 0 to 4 bounds as
				// the CC-AB setter.
				DcsProxy.validateStringLength( sUserDefinedSymbolId, 0, 4, "Gs1Composite.setC_UserDefinedSymbologyId" );
				DcsProxy.setStringValue( deviceId, ( byte )86, Gs1Composite.Fid.CC_C_UDSI, sUserDefinedSymbolId );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setC_UserDefinedSymbologyId:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setC_UserDefinedSymbologyId: " ) ) );
			}
		}
		
		/**
		 * Get CC-C User defined Symbology ID
		 * 
		 * @return A string representation of User defined Symbology ID
		 * @throws SymbologyException
		 */
		public String getC_UserDefinedSymbologyId() {
			try {
				// The value read back gets no length check, so it may not match what the setter
				// would accept.
				return DcsProxy.getStringValue( deviceId, ( byte )86, Gs1Composite.Fid.CC_C_UDSI );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getC_UserDefinedSymbologyId:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getC_UserDefinedSymbologyId: " ) ) );
			}
		}
		
		/**
		 * Set the UPC/EAN and composite message decoding mode.
		 * 
		 * @param nEanUpcCompMsgDecodeType - 0 : Never Linked. 1 : Always Linked. 2 : Auto Discriminate.
		 * @throws SymbologyException 
		 */
		public void setEAN_UPCCompMsgDecode( int nEanUpcCompMsgDecodeType ) {
			try {
				// The value is checked against 0 to 2 (NEVER_LINKED to AUTO_DISCRIMINATE) before
				// setIntergeValue sends it.
				DcsProxy.validateRangeValues( nEanUpcCompMsgDecodeType, 0, 2, "Gs1Composite.UPC_EANCompMsgDecode" );
				DcsProxy.setIntergeValue( deviceId, ( byte )86, Gs1Composite.Fid.UPC_AND_COMPOSITE_MESSAGE_DECODING, nEanUpcCompMsgDecodeType );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setEAN_UPCCompMsgDecode:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setEAN_UPCCompMsgDecode: " ) ) );
			}
		}
		
		/**
		 * Get the UPC/EAN and composite message decoding mode.
		 * 
		 * @return An integer indicating the current decoding mode value.
		 * @throws SymbologyException
		 */
		public int getEAN_UPCCompMsgDecode() {
			try {
				// The returned int is not checked against 0 to 2, so callers comparing it with
				// EAN_UPCCompMsgDecodeType should also handle other values.
				return DcsProxy.getIntergeValue(  deviceId, ( byte )86, Gs1Composite.Fid.UPC_AND_COMPOSITE_MESSAGE_DECODING );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getEAN_UPCCompMsgDecode:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getEAN_UPCCompMsgDecode: " ) ) );
			}
		}
		
		/**
		 * Get the CC-AB Code Mark.
		 * 
		 * @return A string representation of CC-AB symbology character
		 * @throws SymbologyException
		 */
		public String getCodeMark() {
			try {
				// This reads CC-AB. The CC-C code mark is read by getC_CodeMark.
				return DcsProxy.getOneCharacter( deviceId, ( byte )86, Gs1Composite.Fid.CODE_MARK_CC_AB );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getCodeMark:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getCodeMark: " ) ) );
			}
		}
		
		/**
		 * Set the CC-AB Code Mark.
		 * 
		 * @param ccABCodeMark - The CC-AB symbology character to be sent along with a GS1 DataBar CC-AB on the decoder host prefix.
		 * @throws SymbologyException
		 */
		public void setCodeMark( String ccABCodeMark ) {
			try {
				// This writes CC-AB. The CC-C code mark is written by setC_CodeMark.
				DcsProxy.setOneCharacter( deviceId, ( byte )86, Gs1Composite.Fid.CODE_MARK_CC_AB, ccABCodeMark );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setCodeMark:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setCodeMark: " ) ) );
			}
		}
		
		/**
		 * Enable/Disable CC-C symbologies
		 * 
		 * @param bEnableGs1CompositeC - Pass true to enable CC-C symbologies; otherwise pass false.
		 * @throws SymbologyException
		 */
		public void setGS1CompositeCEnable( boolean bEnableGs1CompositeC ) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.COMPOSITE_C_ACTIVATION, bEnableGs1CompositeC );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setEnableGS1CompositeC:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setEnableGS1CompositeC: " ) ) );
			}
		}
		
		/**
		 * Enable/Disable CC-AB symbologies
		 * 
		 * @param bEnableGs1Composite - Pass true to enable CC-AB symbologies; otherwise pass false.
		 * @throws SymbologyException
		 */
		public void setEnable( boolean bEnableGs1Composite ) {
			try {
				// This writes the CC-AB switch. CC-C has its own Fid, set by
				// setGS1CompositeCEnable.
				DcsProxy.setBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.CONPOSITE_AB_ACTIVATION, bEnableGs1Composite );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setEnable:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setEnable: " ) ) );
			}
		}
		
		/**
		 * Check if CC-C symbologies are enabled.
		 * 
		 * @return true if CC-C symbologies are enabled; otherwise false.
		 * @throws SymbologyException
		 */
		public boolean isGS1CompositeCEnabled() {
			try {
				return DcsProxy.getBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.COMPOSITE_C_ACTIVATION );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isEnableGS1CompositeC:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isEnableGS1CompositeC: " ) ) );
			}
		}
		
		/**
		 * Check if GS1 DataBar Composite symbologies are enabled or not.
		 * 
		 * @return true if Composite is enabled; otherwise false.
		 * @throws SymbologyException
		 */
		public boolean isEnabled() {
			try {
				return DcsProxy.getBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.CONPOSITE_AB_ACTIVATION );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isEnabled:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isEnabled: " ) ) );
			}
		}
		
		/**
		 * Check if only the top linear is transmitted when CC-C symbologies are decoded.
		 * 
		 * @return true to disable UCC_EAN, composite, and 2D component negotiation.
		 * @throws SymbologyException
		 */
		public boolean isLinearOnlyXmitModeEnabled() {
			try {
				// This reads the same Fid that setLinearOnlyXmitModeEnable writes, so true here
				// matches passing true there.
				return DcsProxy.getBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.LINEAR_ONLY_TRANSMISSION_MODE );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isLinearOnlyXmitMode:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isLinearOnlyXmitMode: " ) ) );
			}
		}
		
		/**
		 * Enable/Disable CC-C Modes.
		 * 
		 * @param bEnableLinearOnly - Pass false to enable UCC_EAN, composite, and 2D component negotiation; Pass true to disable.
		 * @throws SymbologyException
		 */
		public void setLinearOnlyXmitModeEnable( boolean bEnableLinearOnly ) {
			try {
				// The meaning is inverted compared with the other switches: true turns negotiation
				// off and false turns it on.
				DcsProxy.setBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.LINEAR_ONLY_TRANSMISSION_MODE, bEnableLinearOnly );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setLinearOnlyXmitMode:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setLinearOnlyXmitMode: " ) ) );
			}
		}
		
		/**
		 * Enable/Disable UNCONVENTIONAL CC-C Modes.
		 * 
		 * @param bEnableUnconventionalCC - Pass false to disable; Pass true to enable UNCONVENTIONAL CC-C Modes.
		 * @throws SymbologyException
		 */
		public void setUnconventionalGS1CompositeEnable( boolean bEnableUnconventionalCC ) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.UNCONVENTIONAL, bEnableUnconventionalCC );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setUnconventionalGS1Composite:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setUnconventionalGS1Composite: " ) ) );
			}
		}
		
		/**
		 * Check if UNCONVENTIONAL CC-C Modes are enabled.
		 * 
		 * @return true if UNCONVENTIONAL CC-C Modes are enabled; otherwise false.
		 * @throws SymbologyException
		 */
		public boolean isUnconventionalGS1CompositeEnabled() {
			try {
				return DcsProxy.getBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.UNCONVENTIONAL );
			} catch ( RemoteException e )  {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isUnconventionalGS1Composite:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isUnconventionalGS1Composite: " ) ));
			}
		}
		
		/**
		 * Set CC-AB User defined Symbology ID.
		 * 
		 * @param sUserDefinedSymbolId - The Symbology ID.
		 * @throws SymbologyException
		 */
		public void setUserDefinedSymbologyId( String sUserDefinedSymbolId ) {
			try {
				// The length check runs before setStringValue and uses the same 0 to 4 bounds as
				// the CC-C setter.
				DcsProxy.validateStringLength( sUserDefinedSymbolId, 0, 4, "Gs1Composite.setUserDefinedSymbologyId" );
				DcsProxy.setStringValue( deviceId, ( byte )86, Gs1Composite.Fid.CC_AB_UDSI, sUserDefinedSymbolId );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setUserDefinedSymbologyId:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setUserDefinedSymbologyId: " ) ) );
			}
		}
		
		/**
		 * Get CC-AB User defined Symbology ID
		 * 
		 * @return A string representation of User defined Symbology ID
		 * @throws SymbologyException
		 */
		public String getUserDefinedSymbologyId() {
			try {
				// This reads CC-AB. The CC-C value is read by getC_UserDefinedSymbologyId.
				return DcsProxy.getStringValue( deviceId, ( byte )86, Gs1Composite.Fid.CC_AB_UDSI );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getUserDefinedSymbologyId:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getUserDefinedSymbologyId: " ) ) );
			}
		}
		
	}
	
}
