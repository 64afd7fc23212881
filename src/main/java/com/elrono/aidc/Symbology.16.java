package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Groups per-symbology settings. Each nested class is a non-static inner class, so creating one
 * needs an enclosing Symbology instance, as in symbology.new Code11(id). Each getter and setter is
 * one DcsProxy call addressed by a symbology id byte and a field id byte.
 */
public class Symbology {

	private String deviceId = null;

	/**
	 * The Code 11 symbology, addressed with symbology id 74.
	 */
	public class Code11 {
		/**
		 * Field ids within symbology 74. CodablockA reuses these same numbers under symbology 77,
		 * so a setting is identified only by the pair of symbology id and field id, never by the
		 * field id alone.
		 */
		public class Fid {
			public final static byte ACTIVATION = 0x40;
			public final static byte CODE_MARK = 0x48;
			public final static byte CHECK_DIGIT_VERIFICATION  = 0x4C;
			public final static byte LENGTH_1  = 0x50;
			public final static byte LENGTH_2  = 0x51;
			public final static byte LENGTH_3  = 0x52;
			public final static byte LENGTH_MODE  = 0x53;
			public final static byte CEHCK_DIGIT_TRANSMISSION  = 0x54;
			/**
			 * 0xC0 is 192, outside the byte range of -128 to 127, so the cast is required. The
			 * stored byte value is -64.
			 */
			public final static byte UDSI = (byte) 0xC0;

			private Fid() {}
		}
		
		public class LengthMode {
			/**
			 * These are the only values setLengthMode accepts, because it range-checks against 0
			 * to 2.
			 */
			public final static int LENGTH_1_MINIMUM = 0; 
			public final static int LENGTH_1_2_3_FIXED = 1;
			public final static int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
		}
		
		public class VerifyCheckDigit {
			/**
			 * These match the 1 to 2 range check in setVerifyCheckDigit. Zero is not a valid
			 * value.
			 */
			public final static int ONE_DIGIT= 1; 
			public final static int TOW_DIGITS = 2;
		}

		/**
		 * This field shadows the outer Symbology.deviceId, so every Code11 call uses the id given
		 * to this constructor, not the enclosing object's.
		 */
		private  String deviceId = null;

		public Code11(String deviceId) {
			this.deviceId = deviceId;
		}
		
		/**
		 * Gets the Code 11 code mark.
		 * @return the code mark
		 */
		public String getCodeMark() {
			// A failure never returns this null, because both catch blocks throw. The initial
			// value only satisfies definite assignment. The same holds for the defaults in every
			// getter.
			String codeMark = null;
			try {
				// The literal 74 selects Code 11. It is repeated in every Code11 method, so all of
				// them must change together.
				codeMark  = DcsProxy.getOneCharacter(deviceId, (byte) 74,Fid.CODE_MARK);
			} catch (RemoteException e) {
				// Every method maps a failed remote call to code -10 and a JSON failure to -11. No
				// method declares throws, so SymbologyException must be unchecked. Any other
				// exception type passes through unchanged. The message carries e.toString(), which
				// holds the exception class name and its detail.
				throw new SymbologyException(-10, "Failed on Code11.getCodeMark: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getCodeMark: " + e.toString());
			}
			return codeMark;
		}

		/**
		 * Sets code mark. It is a single character that bar code handheld android scanner application
		 * prepends before a bar code symbology type.
		 * A bar code of that symbology type can be associated with various bar code applications.
		 * @param mark the mark
		 */
		public void setCodeMark(String mark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 74, Fid.CODE_MARK, mark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on setCodeMark: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on setCodeMark: " + e.toString());
			}
		}

		/**
		 * Is Code 11 Enabled
		 * @return true if current Code 11 enabled
		 */
		public boolean isEnabled() {
			boolean enabled = false;
			try {
				enabled  = DcsProxy.getBooleanValue(deviceId, (byte) 74,Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.isEnabled: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.isEnabled: " + e.toString());
			}
			return enabled;
		}

		/**
		 * Sent to enable/disable a type bar code, which is actually a symbology.
		 * @param enable set true to enable current bar code symbology type
		 */
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 74, Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setEnable: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setEnable: " + e.toString());
			}

		}
		
		/**
		 * Gets the Code 11 length 1
		 * @return the stored Code 11 Length 1
		 */
		public  int getLength1() {
			int length = 0;
			try {
				// Getters do not range-check. Whatever the proxy returns is passed back as it is.
				length  = DcsProxy.getIntergeValue(deviceId, (byte) 74,Fid.LENGTH_1);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.getLength1: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getLength1: " + e.toString());
			}
			return length;
		}
		
		/**
		 * Sets Code 11 length 1
		 * The code 11 length consists of three values. These values specify the number of
		 * characters of decoded bar codes. The three length values are L1, L2,
		 * and L3; how they are applied depends on the length mode.
		 * 
		 * @param length from 0 to 255
		 * 
		 */
		
		public void setLength1(int length) {
			try {
				// The check runs before the write in the same try block, so the value reaches
				// setIntergeValue only if validateRangeValues returns normally. Accepted lengths
				// run from 0 to 255, the range of an unsigned byte.
				DcsProxy.validateRangeValues(length, 0, 255, "Code11.Length1");
				DcsProxy.setIntergeValue(deviceId, (byte) 74, Fid.LENGTH_1, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setLength1: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setLength1: " + e.toString());
			}
		}
		
		/**
		 * Gets the Code 11 length 2
		 * @return the stored Code 11 length 2
		 */
		public  int getLength2() {
			int length = 0;
			try {
				length  = DcsProxy.getIntergeValue(deviceId, (byte) 74,Fid.LENGTH_2);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.getLength2: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getLength2: " + e.toString());
			}
			return length;
		}
		
		/**
		 * Sets Code 11 length 2
		 * 
		 * @param length from 0 to 255
		 */
		
		public void setLength2(int length) {
			try {
				DcsProxy.validateRangeValues(length, 0, 255, "Code11.Length2");
				DcsProxy.setIntergeValue(deviceId, (byte) 74, Fid.LENGTH_2, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setLength2: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setLength2: " + e.toString());
			}
		}
		
		/**
		 * Gets the Code 11 length 3
		 * @return the Code 11 stored length 3
		 */
		public  int getLength3() {
			int length = 0;
			try {
				length = DcsProxy.getIntergeValue(deviceId, (byte) 74,Fid.LENGTH_3);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.getLength3: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getLength3: " + e.toString());
			}
			return length;
		}
		
		/**
		 * Sets the Code 11 length 3
		 * @param length from 0 to 255
		 */
		public void setLength3(int length) {
			try {
				DcsProxy.validateRangeValues(length, 0, 255, "Code11.Length3");
				DcsProxy.setIntergeValue(deviceId, (byte) 74, Fid.LENGTH_3, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setLength3: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setLength3: " + e.toString());
			}
		}
		
		
		/**
		 * Gets the Code 11 length mode
		 * @return the Code length mode
		 */
		public int getLengthMode() {
			int lengthMode = 0;
			try {
				lengthMode = DcsProxy.getIntergeValue(deviceId, (byte) 74,Fid.LENGTH_MODE);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.getLengthMode: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getLengthMode: " + e.toString());
			}
			return lengthMode;
		}

		/**
		 * Sets Code 11 Length Mode
		 * 
		 * The length mode selects how the length values L1, L2 and L3
		 * are applied to decoded bar codes.
		 * 
		 * @param mode 0: length 1 minimum, 1: lengths 1, 2 and 3 fixed, or 2: length 1 minimum and length 2 maximum
		 * 
		 */
		public void setLengthMode(int mode) {
			try {
				// The bounds 0 to 2 match the three LengthMode constants. Adding a mode needs this
				// upper bound raised too.
				DcsProxy.validateRangeValues(mode, 0,2, "Code11.LengthMode");
				DcsProxy.setIntergeValue(deviceId, (byte) 74, Fid.LENGTH_MODE, mode);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setLengthMode: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setLengthMode: " + e.toString());
			}
		}
		
		/**
		 * Check if the Code 11 Transmit Check Digit Enabled
		 * @return true if Code 11 Transmit Check Digit Enabled 
		 */
		public boolean isTransmitCheckDigitEnabled() {
			boolean enabled = false;
			try {
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 74,Fid.CEHCK_DIGIT_TRANSMISSION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.isTransmitCheckDigit: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.isTransmitCheckDigit: " + e.toString());
			}
			return enabled;
		}

		/**
		 * Sets Code 11 Transmit Check Digit
		 * Enable or disable this option to send the check digit as part of the decoded message.
		 * @param enable true when enable
		 */
		public void setTransmitCheckDigitEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId,(byte) 74, Fid.CEHCK_DIGIT_TRANSMISSION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setTransmitCheckDigit: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setTransmitCheckDigit: " + e.toString());
			}
		}

		/**
		 * Gets the Code 11 Verify Check Digit
		 * @return the Code 11 Verify Check Digit
		 */
		public int getVerifyCheckDigit() {
			int  verifyCheckDigit= 0;
			try {
				// This is read as an integer and is expected to be 1 or 2 when written through
				// setVerifyCheckDigit. It is not re-checked here.
				verifyCheckDigit = DcsProxy.getIntergeValue(deviceId, (byte) 74,Fid.CHECK_DIGIT_VERIFICATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.getVerifyCheckDigit: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getVerifyCheckDigit: " + e.toString());
			}
			return verifyCheckDigit;
		}
		
		
		/**
		 * Sets Code 11 Verify Check Digit to 1 or 2
		 * Selecting one or two check digits determines how many check digits the decoder
		 * expects.
		 * @param mode 1 one check digit; 2 two check digits
		 * 
		 */


		public void setVerifyCheckDigit(int mode) {
			try {

				// The lower bound is 1, not 0, unlike the length and mode setters.
				DcsProxy.validateRangeValues(mode, 1,2, "Code11.VerifyCheckDigit");

				DcsProxy.setIntergeValue(deviceId, (byte) 74, Fid.CHECK_DIGIT_VERIFICATION, mode);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setVerifyCheckDigit: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setVerifyCheckDigit: " + e.toString());
			}
		}

		/**
		 * Gets user defined symbology ID for Code 11.
		 * @return the user defined symbology Id
		 */
		public String getUserDefinedSymbologyId() {
			String userDefinedSymbologyId = null; 
			try {
				userDefinedSymbologyId  = DcsProxy.getStringValue(deviceId, (byte) 74,Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.getUserDefinedSymbologyId: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getUserDefinedSymbologyId: " + e.toString());
			}
			return userDefinedSymbologyId;
		}

		/**
		 * Sets the User defined symbology ID of up to four characters.
		 * @param id the new id to be set
		 */
		public void setUserDefinedSymbologyId(String id) {
			try {	
				// The bounds are 0 to 4 characters, so an empty id passes this check.
				DcsProxy.validateStringLength(id, 0,4, "Code11.UserDefinedSymbologyId");				
				DcsProxy.setStringValue(deviceId, (byte) 74, Fid.UDSI, id);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setUserDefinedSymbologyId: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setUserDefinedSymbologyId: " + e.toString());
			} 
		}

	}


	
	
	/**
	 * The Codablock F symbology, addressed with symbology id 77.
	 */
	public class CodablockF {

		private  String deviceId = null;
		/**
		 * Both Codablock classes use symbology id 77. Only these field ids (0x41, 0x49, 0xC1,
		 * against CodablockA's 0x40, 0x48, 0xC0) keep their settings apart. Changing one set to
		 * equal the other would make the two classes read and write the same settings.
		 */
		public class Fid {
			public final static byte ACTIVATION = 0x41;
			public final static byte CODE_MARK = 0x49;
			/**
			 * 0xC1 is 193, so the cast is required. The stored byte value is -63.
			 */
			public final static byte UDSI = (byte)0xC1;

			private Fid() {}
		}
		
		public CodablockF(String deviceId) {
			this.deviceId = deviceId;
		}
		
		/**
		 * Is Codablock F  enabled.
		 * @return true if enabled
		 */
		public boolean isEnabled() {
			boolean enabled = false;
			try {
				// The literal 77 is shared with CodablockA. The ACTIVATION field id 0x41 is what
				// targets Codablock F.
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 77, Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.isEnabled: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.isEnabled: " + e.toString());
			}
			return enabled;
		}

		/**
		 * Sets Codablock F is enabled.
		 * @param enable set true to enable Codablock F
		 */
		public void setEnable(boolean enable) {

			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 77, Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.setEnable: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.setEnable: " + e.toString());
			}

		}

		/**
		 * Gets the Code mark. This is a single character that the Codablock F applications prepend.
		 * before a Codablock F bar code symbology type. A Codablock F bar code of this.
		 * symbology type may be associated with various Codablock F applications. 
		 * @return 	the stored Code mark for Codablock F 
		 */
		public String getCodeMark() {
			String codeMark = null;
			try {
				codeMark  = DcsProxy.getOneCharacter(deviceId, (byte) 77,Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.getCodeMark: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.getCodeMark: " + e.toString());
			}
			return codeMark;
		}

		/**
		 * Sets code mark. It is a single character that bar code hand held android scanner application
		 * prepends before a bar code symbology type.
		 * A bar code of that symbology type can be associated with various bar code applications.
		 * @param mark the mark
		 */

		public void setCodeMark(String mark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 77, Fid.CODE_MARK, mark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.setCodeMark: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.setCodeMark: " + e.toString());
			}
		}

		/**
		 * Gets user defined symbology ID for Codablock F.
		 * @return the user defined symbology Id
		 */
		public String getUserDefinedSymbologyId() {
			String userDefinedSymbologyId = null; 
			try {
				userDefinedSymbologyId  = DcsProxy.getStringValue(deviceId, (byte) 77,Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.getUserDefinedSymbologyId: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.getUserDefinedSymbologyId: " + e.toString());
			}
			return userDefinedSymbologyId;
		}

		/**
		 * Sets the User defined symbology ID of up to four characters.
		 * 
		 * @param newId the new id to be set
		 */
		public void setUserDefinedSymbologyId(String newId) {
			try {
				// The same 0 to 4 length rule as the other user defined symbology ids. An empty id
				// passes.
				DcsProxy.validateStringLength(newId, 0,4, "CodablockF.UserDefinedSymbologyId");				
				DcsProxy.setStringValue(deviceId, (byte) 77, Fid.UDSI, newId);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.setUserDefinedSymbologyId: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.setUserDefinedSymbologyId: " + e.toString());
			} 
		}

	}

	/**
	 * The Codablock A symbology, addressed with symbology id 77.
	 */
	public class CodablockA {
		private  String deviceId = null;

		/**
		 * These numbers equal Code11.Fid but are sent under symbology 77, so they do not collide
		 * with Code 11's settings under 74. They must stay distinct from CodablockF.Fid.
		 */
		public class Fid {
			public final static byte ACTIVATION = 0x40;
			public final static byte CODE_MARK = 0x48;
			/**
			 * 0xC0 is 192, which needs the cast. The stored byte value is -64.
			 */
			public final static byte UDSI = (byte) 0xC0;

			private Fid() {}
		}

		public CodablockA(String deviceId) {
			this.deviceId = deviceId;
		}
		
		/**
		 * Is Codablock A  enabled.
		 * @return true if enabled
		 */
		public boolean isEnabled() {
			boolean enabled = false;
			try {
				// This uses the same symbology id 77 as CodablockF. The ACTIVATION field id 0x40
				// here, against 0x41 there, selects Codablock A.
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 77, Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.isEnabled: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.isEnabled: " + e.toString());
			}
			return enabled;
		}

		/**
		 * Sets Codablock A is enabled.
		 * @param enable set true to enable Codablock A
		 */
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 77, Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.setEnable: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.setEnable: " + e.toString());
			}


		}

		/**
		 * Gets the Code mark. This is a single character that the Codablock A applications prepend.
		 * before a Codablock A bar code symbology type. A Codablock A bar code of this.
		 * symbology type may be associated with various Codablock A applications. 
		 * @return 	the stored Code mark for Codablock A
		 */
		public String getCodeMark() {
			String codeMark = null;
			try {
				codeMark  = DcsProxy.getOneCharacter(deviceId, (byte) 77, Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.getCodeMark: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.getCodeMark: " + e.toString());
			}
			return codeMark;
		}

		/**
		 * Sets code mark. It is a single character that bar code hand held android scanner application
		 * prepends before a bar code symbology type.
		 * A bar code of that symbology type can be associated with various bar code applications.
		 * @param mark the mark
		 */

		public void setCodeMark(String mark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 77, Fid.CODE_MARK, mark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.setCodeMark: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.setCodeMark: " + e.toString());
			}
		}

		/**
		 * Gets user defined symbology ID for Codablock A.
		 * @return the user defined symbology Id
		 */
		public String getUserDefinedSymbologyId() {
			String userDefinedSymbologyId = null; 
			try {
				userDefinedSymbologyId  = DcsProxy.getStringValue(deviceId, (byte) 77,Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.getUserDefinedSymbologyId: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.getUserDefinedSymbologyId: " + e.toString());
			}
			return userDefinedSymbologyId;
		}

		/**
		 * Sets the User defined symbology ID of up to four characters.
		 * 
		 * @param newId the new id to be set
		 */
		public void setUserDefinedSymbologyId(String newId) {
			try {
				// The check runs before the write, so an id longer than four characters reaches
				// setStringValue only if validateStringLength returns normally.
				DcsProxy.validateStringLength(newId, 0,4, "CodablockA.UserDefinedSymbologyId");				
				DcsProxy.setStringValue(deviceId, (byte) 77, Fid.UDSI, newId);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.setUserDefinedSymbologyId: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.setUserDefinedSymbologyId: " + e.toString());
			} 
		}
	}
}
