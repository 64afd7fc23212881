package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Settings are addressed by a pair of byte keys handed to DcsProxy. In EanUpc the first key is
 * always 75 and the second selects the setting, so a setter and the getter for the same setting
 * must pass the same pair.
 */
public class Symbology {

    /**
     * Inside EanUpc's methods this field is hidden by EanUpc's own deviceId, so assigning it alone
     * does not change which device those calls address.
     */
    private String deviceId = null;

    /**
     * public class EanUpc, Public class to control EAN and UPC symbology settings
     */   
	public class EanUpc {

		/**
		 * EanUpc declares its own deviceId, which hides the outer one, so every call in this class
		 * passes this field, not Symbology's. It starts as null, and whatever DcsProxy does with a
		 * null device id applies to every EanUpc call until this field is assigned.
		 */
		private String deviceId = null;
		
		/**
		 * Method to Enable Add-on security. 
		 * Valid range: 0..100
		 * @param securityLevel, The level of security to be applied for decoding 
		 */
		public void setAddOnSecurity(int securityLevel) {
			// The range check and the write share one try block, so a RemoteException or
			// JSONException from either becomes a SymbologyException. Every method here uses -10
			// for RemoteException and -11 for JSONException, which is how callers tell a
			// remote-call failure from a JSON failure. No method declares SymbologyException, so
			// it must be unchecked, and callers are not forced to catch it.
			try {
				// The check comes before the write so the 0..100 bound applies to the value that
				// is sent. Keep this order if more steps are added.
				DcsProxy.validateRangeValues(securityLevel, 0, 100, "EanUpc.AddOnSecurity");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 75, 
						(byte) 71, 
						securityLevel);
			} catch (RemoteException e) {
				// The method name in the prefix is the only part of the message that tells which
				// setting failed, since every method in this class shares the same two codes.
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOnSecurity:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOnSecurity: ")));
			}
		}

		/**
		 * Method to Set if Addon 2-digits active. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the add-on two digits active setting
		 */
		public void setAddOn2DigitsEnable(boolean enableFlag) {
			// Boolean setters skip range validation because the parameter type already limits
			// input to two values.
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 69, 
						enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOn2DigitsActive:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOn2DigitsActive: ")));
			}
		}

		/**
		 * Method to Set if Addon 5-digits active. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the add-on five digits active setting
		 */
		public void setAddOn5DigitsEnable(boolean enableFlag) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 70, 
						enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOn5DigitsActive:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOn5DigitsActive: ")));
			}
		}
		
		/**
		 * Method to Set if Add-On required of EAN. 
		 * Valid values: 0, 1
		 * @param addOnDigits, Flag for Add-On required for EAN
		 */
		public void setAddOnDigits(int addOnDigits) {
			try {
				// Only the bounds 0 and 1 are allowed. Although the doc calls it a flag, the value
				// is sent as an integer through setIntergeValue rather than setBooleanValue.
				// Switching to a boolean call would change which DcsProxy path writes this key.
				DcsProxy.validateRangeValues(addOnDigits, 0, 1, "EanUpc.AddOnDigits");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 75, 
						(byte) 93, 
						addOnDigits);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOnDigits:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOnDigits: ")));
			}
		}
		
		/**
		 * Method to Set the code mark for EAN8 barcodes. 
		 * @param codeMark, The code mark string to set
		 */
		public void setEan8CodeMark(String codeMark) {
			try {
				// Unlike the symbol-ID setters, the code mark gets no length or null check in this
				// method. Any such check on codeMark is left to setOneCharacter.
				DcsProxy.setOneCharacter(deviceId, 
						(byte) 75, 
						(byte) 74, 
						codeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8CodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8CodeMark: ")));
			}
		}

		/**
		 * Method to Set the code mark for EAN13 barcodes. 
		 * @param codeMark, The code mark string to set
		 */
		public void setEan13CodeMark(String codeMark) {
			try {
				// Both keys are 75 for the EAN-13 code mark. The pair as a whole identifies the
				// setting.
				DcsProxy.setOneCharacter(deviceId, 
						(byte) 75, 
						(byte) 75, 
						codeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan13CodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan13CodeMark: ")));
			}
		}
		
		/**
		 * Method to Set the code mark for UPC-A barcodes.
		 * @param codeMark, The code mark string to set
		 */
		public void setUPCACodeMark(String codeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, 
						(byte) 75, 
						(byte) 72, 
						codeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCACodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCACodeMark: ")));
			}
		}

		/**
		 * Method to Set EAN-8 check digit generation when transmitting bar code. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the EAN8 check digit setting
		 */
		public void setEan8CheckDigitEnable(boolean enableFlag) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 86, 
						enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8CheckDigit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8CheckDigit: ")));
			}
		}

		/**
		 * Method To Set if EAN13 check digit is generated when transmitting bar code. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the EAN13 check digit setting
		 */
		public void setEan13CheckDigitEnable(boolean enableFlag) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 87, 
						enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan13CheckDigit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan13CheckDigit: ")));
			}
		}

		/**
		 * Method to Set if UPC-A check digit is generated when transmitting bar code. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the UPCA check digit generated setting
		 */
		public void setUPCACheckDigitEnable(boolean enableFlag) {
			try {
				// Key 84 is also read by isUPCACheckDigitEnabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 84, 
						enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCACheckDigit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCACheckDigit: ")));
			}
		}

		/**
		 * Method to Set the "User Defined Symbol ID" for EAN-8. 
		 * Valid range: up to 4 characters
		 * @param idString, The user defined symbol identifier string to set
		 */
		public void setEan8UserDefinedSymId(String idString) {
			try {
				// The bounds 0 and 4 match the documented limit of four characters. The EAN-13 and
				// UPC-A symbol-ID setters pass the same bounds and must be kept in step with this
				// one.
				DcsProxy.validateStringLength(idString, 0, 4, "EanUpc.Ean8UserDefinedSymId");
				// The symbol-ID keys are written as negative byte literals, and the cast leaves
				// them unchanged. Any code that reads these settings back has to pass the same
				// negative values, here -62, -61 and -64.
				DcsProxy.setStringValue(deviceId, 
						(byte) 75, 
						(byte) -62, 
						idString);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8UserDefinedSymId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8UserDefinedSymId: ")));
			}
		}

		/**
		 * Method to Set the "User Defined Symbol ID" for EAN-13. 
		 * Valid range: up to 4 characters
		 * @param idString, The user defined symbol identifier string to set
		 */
		public void setEan13UserDefinedSymId(String idString) {
			try {
				DcsProxy.validateStringLength(idString, 0, 4, "EanUpc.Ean13UserDefinedSymId");
				DcsProxy.setStringValue(deviceId, 
						(byte) 75, 
						(byte) -61, 
						idString);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan13UserDefinedSymId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan13UserDefinedSymId: ")));
			}
		}

		/**
		 * Method to Set the "User Defined Symbol ID" for UPC-A. 
		 * Valid range: up to 4 characters
		 * @param idString, the user defined symbol identifier string to set
		 */
		public void setUPCAUserDefinedSymId(String idString) {
			try {
				DcsProxy.validateStringLength(idString, 0, 4, "EanUpc.UPCAUserDefinedSymId");
				DcsProxy.setStringValue(deviceId, 
						(byte) 75, 
						(byte) -64, 
						idString);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCAUserDefinedSymId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCAUserDefinedSymId: ")));
			}
		}

		/**
		 * Method to Set the active status of UPC-A transmission 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the UPCA transmission setting
		 */
		public void setUPCAEnable(boolean enableFlag) {
			try {
				// Key 64 is also read by isUPCAEnabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 64, 
						enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEnableUPCA:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEnableUPCA: ")));
			}
		}

		/**
		 * Method to Sets if UPC-A number system digit is to be transmitted.
		 * Valid values: true, false
		 * @param numSystemTransmission, The true/false value to set the UPCA number system transmission
		 */
		public void setUPCANumberSystemTransmissionEnable(boolean numSystemTransmission) {
			try {
				// Key 88 is also read by isUPCANumberSystemTransmissionEnabled. Change both
				// together.
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 88, 
						numSystemTransmission);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCANumberSystemTransmission:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCANumberSystemTransmission: ")));
			}
		}

		/**
		 * Method to Sets the active status of EAN8 transmission.
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the EAN8 transmission active setting
		 */
		public void setEan8Enable(boolean enableFlag) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 66, 
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEnableEan8:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEnableEan8: ")));
			}
		}

		/**
		 * Method to Sets if EAN8 is transmitted as EAN13.
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the EAN8 transmission as EAN13 setting
		 */
		public void setEan8XmitAsEan13Enable(boolean enableFlag) {
			try {
				// Key 92 is also read by isEan8XmitAsEan13Enabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 92, 
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8XmitAsEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8XmitAsEan13: ")));
			}
		}

		/**
		 * Method to Sets the active status of EAN13(JAN13) transmission.
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the EAN13 transmission active setting
		 */
		public void setEan13Enable(boolean enableFlag) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 67, 
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEnableEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEnableEan13: ")));
			}
		}

		/**
		 * Method to Sets the GTIN compliance control for UPC and EAN 13 codes.
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the GTIN compliance setting
		 */
		public void setGtinCompliantEnable(boolean enableFlag) {
			try {
				// Key 96 is also read by isGtinCompliantEnabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 96, 
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setGtinCompliant:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setGtinCompliant: ")));
			}
		}
		
		/**
		 * Method to Sets the setting for conversion of ISBN 13 for EAN13. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the conversion of ISBN 13 setting
		 */
		public void setIsbnConversionForEan13Enable(boolean enableFlag) {
			try {
				// Key 68 is also read by isIsbnConversionForEan13Enabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 68,
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e,android.support.v4.media.a_2.a("Failed on EanUpc.setIsbnConversionForEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setIsbnConversionForEan13: ")));
			}
		}
		
		/**
		 * @return Returns the status of ISBN 13 conversion for EAN13.
		 * Valid values: true, false
		 */
		public boolean isIsbnConversionForEan13Enabled() {
			try {
				// Reads through the same pair (75, 68) that setIsbnConversionForEan13Enable
				// writes. A failed read throws with -10 or -11 instead of returning a default, so
				// false always means the device reported false.
				return DcsProxy.getBooleanValue(deviceId, 
											(byte) 75, 
											(byte) 68);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e,android.support.v4.media.a_2.a("Failed on EanUpc.isIsbnConversionForEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isIsbnConversionForEan13: ")));
			}
		}
		
		/**
		 * Method to Sets the setting for conversion of ISSN for EAN13. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the conversion of ISSN EAN 13 setting
		 */
		public void setIssnConversionForEan13Enable(boolean enableFlag) {
			try {
				// Key 98 is also read by isIssnConversionForEan13Enabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 98,
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e,android.support.v4.media.a_2.a("Failed on EanUpc.setIssnConversionForEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setIssnConversionForEan13: ")));
			}
		}
		
		/**
		 * @return Returns the status of conversion of ISSN for EAN13.
		 * Valid values: true, false
		 */
		public boolean isIssnConversionForEan13Enabled() {
			try {
			// Reads the key that setIssnConversionForEan13Enable writes, with the same failure
			// codes as the setter.
			return DcsProxy.getBooleanValue(deviceId,
										(byte) 75,
										(byte) 98);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e,android.support.v4.media.a_2.a("Failed on EanUpc.isIssnConversionForEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isIssnConversionForEan13: ")));
			}
		}
		
		/**
		 * Method to Sets the setting for conversion of ISMN for EAN13. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the conversion of ISMN EAN 13 setting
		 */
		public void setIsmnConversionForEan13Enable(boolean enableFlag) {
			try {
				// Key 97 is also read by isIsmnConversionForEan13Enabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 97,
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e,android.support.v4.media.a_2.a("Failed on EanUpc.setIsmnConversionForEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setIsmnConversionForEan13: ")));
			}
		}
		
		/**
		 * @return Returns the status of conversion of ISMN for EAN13.
		 * Valid values: true, false
		 */
		public boolean isIsmnConversionForEan13Enabled() {
			try {
				// Reads the key that setIsmnConversionForEan13Enable writes, with the same failure
				// codes as the setter.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 97);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isIsmnConversionForEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isIsmnConversionForEan13: ")));
			}
		}
		
		/**
		 * @return Returns the status of Conversion of EAN8 to EAN13
		 * Valid values: true, false
		 */
		public boolean isEan8XmitAsEan13Enabled() {
			try {
				// Reads key 92, the same one setEan8XmitAsEan13Enable writes.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 92);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEan8XmitAsEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEan8XmitAsEan13: ")));
			}
		}
		
		/**
		 * @return Returns the status of Transmission of UPCE1
		 * Valid values: true, false
		 */
		public boolean isUPCE1Enabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 76);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEnableUPCE1:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEnableUPCE1: ")));
			}
		}
		
		/**
		 * @return Returns the status of Transmission of UPCE As UPCA
		 * Valid values: true, false
		 */
		public boolean isUPCEXmitAsUPCAEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 91);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCEXmitAsUPCA:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCEXmitAsUPCA: ")));
			}
		}
		
		/**
		 * @return Returns the status Transmission of the number system digit for UPC-E
		 * Valid values: true, false
		 */
		public boolean isUPCENumberSystemTransmissionEnabled() {
			try {
				// Key 89 is the UPC-E number-system setting, next to 88 for UPC-A. The adjacent
				// values are easy to swap when editing.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 89);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCENumberSystemTransmission:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCENumberSystemTransmission: ")));
			}
		}
		
		/**
		 * @return Returns the status Transmission of the number system digit for UPC-A
		 * Valid values: true, false
		 */
		public boolean isUPCANumberSystemTransmissionEnabled() {
			try {
				// Reads key 88, the same one setUPCANumberSystemTransmissionEnable writes.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 88);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCANumberSystemTansmission:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCANumberSystemTansmission: ")));
			}
		}
		
		/**
		 * @return Returns the status of Transmission of UPCA As EAN13
		 * Valid values: true, false
		 */
		public boolean isUPCAXmitAsEan13Enabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 90);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCAXmitAsEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCAXmitAsEan13: ")));
			}
		}
		
		/**
		 * @return Returns the status of Transmission of UPCA
		 * Valid values: true, false
		 */
		public boolean isUPCAEnabled() {
			try {
				// Reads key 64, the same one setUPCAEnable writes.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 64);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEnableUPCA:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEnableUPCA: ")));
			}
		}
		
		/**
		 * @return Returns the status of Transmission of UPCE
		 * Valid values: true, false
		 */
		public boolean isUPCEEnabled() {
			try {
				// Key 65 is UPC-E enable, one above 64 for UPC-A enable. Keep the two distinct.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 65);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEnableUPCE:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEnableUPCE: ")));
			}
		}

		/**
		 * @return Returns the status GTIN compliance control for UPC and EAN 13 codes
		 * Valid values: true, false
		 */
		public boolean isGtinCompliantEnabled() {
			try {
				// Reads key 96, the same one setGtinCompliantEnable writes.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 96);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isGtinCompliant:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isGtinCompliant: ")));
			}
		}

		/**
		 * @return Returns the status of UPC-A check digit transmission
		 * Valid values: true, false
		 */
		public boolean isUPCACheckDigitEnabled() {
			try {
				// Reads key 84, the same one setUPCACheckDigitEnable writes.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 84);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCACheckDigit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCACheckDigit: ")));
			}
		}

		/**
		 * @return Returns the status of UPC-E check digit transmission.
		 * Valid values: true, false
		 */
		public boolean isUPCECheckDigitEnabled() {
			try {
				// Key 85 is the UPC-E check digit, while 84 is the UPC-A check digit.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 85);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCECheckDigit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCECheckDigit: ")));
			}
		}
	}
}
