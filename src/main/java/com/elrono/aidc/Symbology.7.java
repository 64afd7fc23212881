package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Each symbology class is a non-static inner class, so it is created from an instance, as in
 * symbology.new Telepen(id). Every accessor turns RemoteException into SymbologyException with
 * code -10, and JSONException into code -11. No method declares SymbologyException, so it must be
 * unchecked. Callers who need to tell the failures apart have to test the code.
 */
public class Symbology {

	/**
	 * Each nested class declares its own deviceId, which hides this field. Their DcsProxy calls
	 * use the value passed to their own constructor.
	 */
	private String deviceId = null;

	/**
	 * Telepen settings all go through DcsProxy with 73 as the second argument plus a Fid byte.
	 * These Fid values are the same as Gs1DataBarOmniDirectional's, which passes 79 instead. So a
	 * setting is identified by the pair, never by the Fid alone.
	 */
	public class Telepen {

		private String deviceId = null;

		/**
		 * These are the values setLengthMode accepts. They span 0 to 2, exactly the range it
		 * checks, so adding a mode means widening that check as well.
		 */
		public class LengthMode {
			public static final int LENGTH_1_MINIMUM = 0;
			public static final int LENGTH_1_2_3_FIXED = 1;
			public static final int LENGTH_1_MUNIMUM_LENGTH_2_MAXIMUM = 2;
		}

		/**
		 * These are the values setFormat accepts, matching its 0 to 1 range check.
		 */
		public class Format {
			public static final int ASCII = 0;
			public static final int NUMERIC = 1;
		}

		/**
		 * Values above 0x7F need the cast because byte is signed: (byte) 0xC0 is -64. The private
		 * constructor keeps this holder from being instantiated.
		 */
		public class Fid {
			public static final byte ACTIVATION = 0x40;
			public static final byte CODE_MARK = (byte) 0x48;
			public static final byte FORMAT = (byte) 0x58;
			public static final byte LENGTH_1 = (byte) 0x50;
			public static final byte LENGTH_2 = (byte) 0x51;
			public static final byte LENGTH_3 = (byte) 0x52;
			public static final byte LENGTH_MODE = (byte) 0x53;
			public static final byte UDSI = (byte) 0xC0;

			private Fid() {}
		}

		/**
		 * inDeviceId is stored as given and is used by every later DcsProxy call of this instance.
		 * No null check happens here.
		 */
		public Telepen(String inDeviceId) {
			deviceId = inDeviceId;
		}

		/**
		 * IsEnabled 0x40
		 * 
		 * Activates/deactivates Telepen symbology.
		 * 
		 * true - Activates Telepen symbology processing. Labels with this code
		 * type are not read sent unless this type of code is activated.
		 * false - Deactivates Telepen symbology processing. Labels with this code
		 * type are not read even if this symbology is activated in the default
		 * configuration. false : Inactive. true : Active.
		 * 
		 * @return true if Telepen is enabled. false if Telepen is disabled.
		 */
		public boolean isEnabled() {
			// This is left unassigned so the compiler proves every path either sets it or throws.
			// If a catch stopped rethrowing, the return would no longer compile.
			boolean enabled;

			try {
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 73,
						Fid.ACTIVATION);
			} catch (RemoteException e) {
				// This branch appends the exception itself, so the text includes its class name.
				// The JSONException branch appends only getMessage().
				throw new SymbologyException(-10,
						"Failed on Telepen.isEnabled:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.isEnabled: " + e.getMessage());
			}
			return enabled;
		}

		/**
		 * Sets Telepen to active or inactive.
		 * 
		 * @param enable
		 *            : True - Enables Telepen symbology <br>
		 *            false - Disables Telepen symbology
		 */
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 73,
						Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setEnable:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setEnable: " + e.getMessage());
			}
		}

		/**
		 * CodeMark 0x48
		 * 
		 * Configures a parameter used to identify the code type.
		 * 
		 * @return String value of getCodeMark.
		 */
		public String getCodeMark() {
			String value;
			try {
				// The code mark is read here and written in setCodeMark through the one-character
				// calls, under the same Fid.
				value = DcsProxy.getOneCharacter(deviceId, (byte) 73,
						Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getCodeMark: " + e.getMessage());
			}
			return value;
		}

		/**
		 * Configures a parameter used to identify the code type.
		 */
		public void setCodeMark(String CodeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 73,
						Fid.CODE_MARK, CodeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setCodeMark: " + e.getMessage());
			}
		}

		/**
		 * UDSI 0xc0
		 * 
		 * Specifies your own symbology ID to identify a programmed confstring
		 * that will be sent before the label's data.
		 * 
		 * @param UserDefinedSymbologyId
		 *            : 0 to 4
		 */
		public void setUserDefinedSymbologyId(String UserDefinedSymbologyId) {
			try {
				// The length check comes before setStringValue; moving it after would send the id
				// before it is checked. With bounds 0 to 4, an empty string passes the check.
				DcsProxy.validateStringLength(UserDefinedSymbologyId, 0, 4,
						"Telepen.UserDefinedSymbologyId");

				DcsProxy.setStringValue(deviceId, (byte) 73,
						Fid.UDSI, UserDefinedSymbologyId);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setUserDefinedSymbologyId:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setUserDefinedSymbologyId: "
								+ e.getMessage());
			}
		}

		/**
		 * Specifies your own symbology ID to identify a programmed ConfString
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @return String value of getUserDefinedSymbologyId.
		 */
		public String getUserDefinedSymbologyId() {
			String value;
			try {
				// The read returns whatever DcsProxy gives back, with no length check like the one
				// setUserDefinedSymbologyId applies.
				value = DcsProxy.getStringValue(deviceId, (byte) 73,
						Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getUserDefinedSymbologyId:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getUserDefinedSymbologyId: "
								+ e.getMessage());
			}
			return value;
		}

		/**
		 * Length 1, 0x50
		 * 
		 * Specifies the number of characters that will be enabled for reading
		 * the Telepen label. Length: 0 to 255.
		 * 
		 * @param a_Length
		 *            : 0 to 255.
		 */
		public void setLength1(int a_Length) {
			try {
				// The range check precedes the write, and its bounds 0 and 255 match the
				// documented range. Lengths 2 and 3 use the same bounds.
				DcsProxy.validateRangeValues(a_Length, 0, 255,
						"Telepen.Length1");

				DcsProxy.setIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_1, a_Length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setLength1:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setLength1: " + e.getMessage());
			}
		}

		/**
		 * Specifies the number of characters that will be enabled for reading
		 * the Telepen label. Length: 0 to 255.
		 * 
		 * @return int value of getLength1.
		 */
		public int getLength1() {
			int value;
			try {
				value = DcsProxy.getIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_1);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getLength1:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getLength1: " + e.getMessage());
			}
			return value;
		}

		/**
		 * Length 2, 0x51
		 * 
		 * Specifies the number of characters that will be enabled for reading
		 * the Telepen label. Length: 0 to 255.
		 * 
		 * @param a_Length
		 *            : 0 to 255.
		 */
		public void setLength2(int a_Length) {
			try {
				DcsProxy.validateRangeValues(a_Length, 0, 255,
						"Telepen.Length2");

				DcsProxy.setIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_2, a_Length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setLength2:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setLength2: " + e.getMessage());
			}
		}

		/**
		 * Specifies the number of characters that will be enabled for reading
		 * the Telepen label. Length: 0 to 255.
		 * 
		 * @return int value of getLength2.
		 */
		public int getLength2() {
			int value;
			try {
				value = DcsProxy.getIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_2);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getLength2:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getLength2: " + e.getMessage());
			}
			return value;
		}

		/**
		 * Length 3, 0x52
		 * 
		 * Specifies the number of characters that will be enabled for reading
		 * the Telepen label. Length: 0 to 255.
		 * 
		 * @param a_Length
		 *            : 0 to 255.
		 */
		public void setLength3(int a_Length) {
			try {
				DcsProxy.validateRangeValues(a_Length, 0, 255,
						"Telepen.Length3");

				DcsProxy.setIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_3, a_Length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setLength3:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setLength3: " + e.getMessage());
			}
		}

		/**
		 * Specifies the number of characters that will be enabled for reading
		 * the Telepen label. Length: 0 to 255.
		 * 
		 * @return int value of getLength3.
		 */
		public int getLength3() {
			int value;
			try {
				value = DcsProxy.getIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_3);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getLength3:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getLength3: " + e.getMessage());
			}
			return value;
		}

		/**
		 * Length mode 0x53
		 * 
		 * Specifies which length mode will be applied for reading bar codes.
		 */
		public void setLengthMode(int a_mode) {
			try {
				// Only 0 (LENGTH_1_MINIMUM) through 2 (LENGTH_1_MUNIMUM_LENGTH_2_MAXIMUM) are
				// accepted. The check runs before setIntergeValue, so the write happens only after
				// it.
				DcsProxy.validateRangeValues(a_mode, 0, 2,
						"Telepen.LengthMode");

				DcsProxy.setIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_MODE, a_mode);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setLengthMode:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setLengthMode: " + e.getMessage());
			}
		}

		/**
		 * Specifies which length mode will be applied for reading bar codes.
		 * 
		 * @return int value of getLengthMode.
		 */
		public int getLengthMode() {
			int value;
			try {
				value = DcsProxy.getIntergeValue(deviceId,
						(byte) 73, Fid.LENGTH_MODE);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getLengthMode:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getLengthMode: " + e.getMessage());
			}
			return value;
		}

		/**
		 * Format 0x58
		 * 
		 * Specifies the expected format of the Telepen label.
		 * 
		 * @param a_Format
		 *            : 0=ASCII, 1=Numeric.
		 */
		public void setFormat(int a_Format) {
			try {
				// 0 is Format.ASCII and 1 is Format.NUMERIC. Any other value goes through this
				// check before the write is attempted.
				DcsProxy.validateRangeValues(a_Format, 0, 1,
						"Telepen.Format");

				DcsProxy.setIntergeValue(deviceId, (byte) 73,
						Fid.FORMAT, a_Format);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setFormat:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setFormat: " + e.getMessage());
			}
		}

		/**
		 * Specifies the expected format of the Telepen label.
		 * 
		 * @return int value of getFormat.
		 */
		public int getFormat() {
			int value;
			try {
				value = DcsProxy.getIntergeValue(deviceId, (byte) 73,
						Fid.FORMAT);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getFormat:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getFormat: " + e.getMessage());
			}
			return value;
		}
	}

	/**
	 * This class passes 79, like the other two DataBar classes. Its Fids 0x41, 0x49 and 0xC1 sit
	 * one above Omni's 0x40, 0x48 and 0xC0, and one below Expanded's 0x42, 0x4a and 0xC2. Any new
	 * or changed Fid must not collide inside that shared group.
	 */
	public class Gs1DataBarLimited {

		private String deviceId = null;

		public class Fid {
			/**
			 * 0x41 and 0x49 fit in a signed byte without a cast, while 0xc1 needs one and is
			 * stored as -63.
			 */
			public static final byte ACTIVATION = 0x41;
			public static final byte CODE_MARK = 0x49;
			public static final byte UDSI = (byte) 0xc1;

			private Fid() {}
		}

		public Gs1DataBarLimited(String inDeviceId) {
			deviceId = inDeviceId;
		}

		/**
		 * IsEnabled 0x41
		 * 
		 * Activates/deactivates GS1 DataBar Limited processing.
		 * 
		 * true - Activates GS1 DataBar Limited symbology processing.Labels with
		 * this code type are not read sent unless this type of code is
		 * activated. false - Deactivates GS1 DataBar Limited
		 * processing.Labels with this code type are not readeven if this
		 * symbology is activated in the default configuration. false : Inactive.
		 * true  : Active
		 * 
		 * @return true if Gs1DataBarLimited is enabled. false if
		 *         Gs1DataBarLimited is disabled.
		 */
		public boolean isEnabled() {
			boolean enabled;
			try {
				// 79 is shared with Gs1DataBarOmniDirectional and Gs1DataBarExpanded, so only
				// Fid.ACTIVATION tells these three apart.
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 79,
						Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarLimited.isEnabled:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarLimited.isEnabled: "
								+ e.getMessage());
			}
			return enabled;
		}

		/**
		 * Sets GS1DataBarLimited to the appropriate state.
		 */
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 79,
						Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarLimited.setEnable:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarLimited.setEnable: "
								+ e.getMessage());
			}
		}

		/**
		 * CodeMark 0x49
		 * 
		 * Configures a parameter used to identify the code type.
		 * 
		 * @return String value of getCodeMark.
		 */
		public String getCodeMark() {
			String value;
			try {
				value = DcsProxy.getOneCharacter(deviceId, (byte) 79,
						Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarLimited.getCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarLimited.getCodeMark: "
								+ e.getMessage());
			}
			return value;
		}

		/**
		 * Configures a parameter used to identify the code type.
		 */
		public void setCodeMark(String CodeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 79,
						Fid.CODE_MARK, CodeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarLimited.setCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarLimited.setCodeMark: "
								+ e.getMessage());
			}
		}

		/**
		 * UDSI 0xC1
		 * 
		 * Specifies your own symbology ID to identify a programmed confstring
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @param UserDefinedSymbologyId
		 *            : 0 to 4
		 */
		public void setUserDefinedSymbologyId(String UserDefinedSymbologyId) {
			try {
				DcsProxy.validateStringLength(UserDefinedSymbologyId, 0, 4,
						"Gs1DataBarLimited.UserDefinedSymbologyId");

				DcsProxy.setStringValue(deviceId, (byte) 79,
						Fid.UDSI, UserDefinedSymbologyId);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarLimited.setUserDefinedSymbologyId:"
								+ e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarLimited.setUserDefinedSymbologyId: "
								+ e.getMessage());
			}
		}

		/**
		 * Specifies your own symbology ID to identify a programmed ConfString
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @return String value of getUserDefinedSymbologyId.
		 */
		public String getUserDefinedSymbologyId() {
			String value;
			try {
				value = DcsProxy.getStringValue(deviceId, (byte) 79,
						Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarLimited.getUserDefinedSymbologyId:"
								+ e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarLimited.getUserDefinedSymbologyId: "
								+ e.getMessage());
			}
			return value;
		}
	}
	
	/**
	 * These Fids repeat Telepen's 0x40, 0x48 and 0xC0. Only the 79 passed here, against Telepen's
	 * 73, keeps the settings separate.
	 */
	public class Gs1DataBarOmniDirectional {

		private String deviceId = null;

		public class Fid {
			public static final byte ACTIVATION = 0x40;
			public static final byte CODE_MARK = 0x48;
			public static final byte UDSI = (byte) 0xC0;

			private Fid() {}
		}

		public Gs1DataBarOmniDirectional(String inDeviceId) {
			deviceId = inDeviceId;
		}

		/**
		 * IsEnabled 0x40
		 * 
		 * Activates/deactivates GS1 DataBar Omni-Directional processing.
		 * 
		 * true - Activates GS1 DataBar Omni-Directional symbology
		 * processing.Labels with this code type are not read sent unless this
		 * type of code is activated. false - Deactivates GS1 DataBar
		 * Omni-Directional processing.Labels with this code type are not
		 * readeven if this symbology is activated in the default configuration.
		 * false : Inactive. true  : Active
		 * 
		 * @return true if Gs1DataBarOmniDirectional is enabled. false if
		 *         Gs1DataBarOmniDirectional is disabled.
		 */
		public boolean isEnabled() {
			boolean enabled;
			try {
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 79,
						Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarOmniDirectional.isEnabled:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarOmniDirectional.isEnabled: "
								+ e.getMessage());
			}
			return enabled;
		}

		/**
		 * Sets Gs1DataBarOmniDirectional to the appropriate state.
		 */
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 79,
						Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarOmniDirectional.setEnable:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarOmniDirectional.setEnable: "
								+ e.getMessage());
			}
		}

		/**
		 * CodeMark 0x48
		 * 
		 * Configures a parameter used to identify the code type.
		 * 
		 * @return String value of getCodeMark.
		 */
		public String getCodeMark() {
			String value;
			try {
				value = DcsProxy.getOneCharacter(deviceId, (byte) 79,
						Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarOmniDirectional.getCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarOmniDirectional.getCodeMark: "
								+ e.getMessage());
			}
			return value;
		}

		/**
		 * Configures a parameter used to identify the code type.
		 */
		public void setCodeMark(String CodeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 79,
						Fid.CODE_MARK, CodeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarOmniDirectional.setCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarOmniDirectional.setCodeMark: "
								+ e.getMessage());
			}
		}

		/**
		 * UDSI 0xC0
		 * 
		 * Specifies your own symbology ID to identify a programmed confstring
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @param UserDefinedSymbologyId
		 *            : 0 to 4
		 */
		public void setUserDefinedSymbologyId(String UserDefinedSymbologyId) {
			try {
				DcsProxy.validateStringLength(UserDefinedSymbologyId, 0, 4,
						"Gs1DataBarOmniDirectional.setUserDefinedSymbologyId");

				DcsProxy.setStringValue(deviceId, (byte) 79,
						Fid.UDSI, UserDefinedSymbologyId);
			} catch (RemoteException e) {
				throw new SymbologyException(
						-10,
						"Failed on Gs1DataBarOmniDirectional.setUserDefinedSymbologyId:"
								+ e);
			} catch (JSONException e) {
				throw new SymbologyException(
						-11,
						"Failed on Gs1DataBarOmniDirectional.setUserDefinedSymbologyId: "
								+ e.getMessage());
			}
		}

		/**
		 * UDSI 0xC0
		 * 
		 * Specifies your own symbology ID to identify a programmed confstring
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @return String value of getUserDefinedSymbologyId.
		 */
		public String getUserDefinedSymbologyId() {
			String value;
			try {
				value = DcsProxy.getStringValue(deviceId, (byte) 79,
						Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(
						-10,
						"Failed on Gs1DataBarOmniDirectional.getUserDefinedSymbologyId:"
								+ e);
			} catch (JSONException e) {
				throw new SymbologyException(
						-11,
						"Failed on Gs1DataBarOmniDirectional.getUserDefinedSymbologyId: "
								+ e.getMessage());
			}
			return value;
		}
	}
	
	/**
	 * The Fids 0x42, 0x4a and 0xC2 are used together with 79, the group shared with the other two
	 * DataBar classes.
	 */
	public class Gs1DataBarExpanded {

		private String deviceId = null;

		public class Fid {
			public static final byte ACTIVATION = 0x42;
			public static final byte CODE_MARK = 0x4a;
			public static final byte UDSI = (byte) 0xc2;

			private Fid() {}
		}

		public Gs1DataBarExpanded(String inDeviceId) {
			deviceId = inDeviceId;
		}

		/**
		 * IsEnabled 0x42
		 * 
		 * Activates/deactivates GS1 DataBar Expanded processing.
		 * 
		 * true - Activates GS1 DataBar Expanded symbology processing.Labels
		 * with this code type are not read sent unless this type of code is
		 * activated. false - Deactivates GS1 DataBarExpanded
		 * processing.Labels with this code type are not readeven if this
		 * symbology is activated in the default configuration. false : Inactive.
		 * true  : Active
		 * 
		 */
		public boolean isEnabled() {
			boolean enabled;
			try {
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 79,
						Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarExpanded.isEnabled:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarExpanded.isEnabled: "
								+ e.getMessage());
			}
			return enabled;
		}

		/**
		 * Sets Gs1DataBarExpanded to the appropriate state.
		 */
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 79,
						Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarExpanded.setEnable:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarExpanded.setEnable: "
								+ e.getMessage());
			}
		}

		/**
		 * CodeMark 0x4a
		 * 
		 * Configures a parameter used to identify the code type.
		 * 
		 * @return String value of getCodeMark.
		 */
		public String getCodeMark() {
			String value;
			try {
				value = DcsProxy.getOneCharacter(deviceId, (byte) 79,
						Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarExpanded.getCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarExpanded.getCodeMark: "
								+ e.getMessage());
			}
			return value;
		}

		/**
		 * Configures a parameter used to identify the code type.
		 */
		public void setCodeMark(String CodeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 79,
						Fid.CODE_MARK, CodeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarExpanded.setCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarExpanded.setCodeMark: "
								+ e.getMessage());
			}
		}

		/**
		 * UDSI 0xC2
		 * 
		 * Specifies your own symbology ID to identify a programmed confstring
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @param UserDefinedSymbologyId
		 *            : 0 to 4
		 */
		public void setUserDefinedSymbologyId(String UserDefinedSymbologyId) {
			try {
				DcsProxy.validateStringLength(UserDefinedSymbologyId, 0, 4,
						"Gs1DataBarExpanded.UserDefinedSymbologyId");

				DcsProxy.setStringValue(deviceId, (byte) 79,
						Fid.UDSI, UserDefinedSymbologyId);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarExpanded.setUserDefinedSymbologyId:"
								+ e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarExpanded.setUserDefinedSymbologyId: "
								+ e.getMessage());
			}
		}

		/**
		 * UDSI 0xC2
		 * 
		 * Specifies your own symbology ID to identify a programmed confstring
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @return String value of getUserDefinedSymbologyId.
		 */
		public String getUserDefinedSymbologyId() {
			String value;
			try {
				value = DcsProxy.getStringValue(deviceId, (byte) 79,
						Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(
						-10,
						"Failed on Gs1DataBarExpanded.getUserDefinedSymbologyId:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(
						-11,
						"Failed on Gs1DataBarExpanded.getUserDefinedSymbologyId: "
								+ e.getMessage());
			}
			return value;
		}
	}
}
