package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Inner classes here are not static, so each settings object is created from an enclosing
 * Symbology instance, for example symbology.new Standard2Of5(id).
 */
public class Symbology {

	private String deviceId = null;

	/*******************************************************************************
	 * Standard 2 of 5 interface object
	 ******************************************************************************/
	public class Standard2Of5 {

		private String deviceId = null;

		/**
		 * The device id is kept exactly as given and is forwarded unchanged on every DcsProxy
		 * call.
		 */
		public Standard2Of5(String devicdId) {
			deviceId = devicdId;
		}

		public void setUserDefinedSymbologyId(String value) {
			try {
				// Validation runs before the write, so the remote call is made only after the
				// check returns; the bounds passed are 0 and 4.
				DcsProxy.validateStringLength(value, 0, 4, "Standard2Of5.UserDefinedSymbologyId");
				// Each setter and its getter pass the same selector, (byte) 72, and the same field
				// id; change them together or the getter reads a different field.
				DcsProxy.setStringValue(deviceId, (byte) 72, Fid.UDSI, value);
			} catch (RemoteException e) {
				// Every method in both classes maps RemoteException to code -10 and JSONException
				// to code -11, so a caller can tell a failed remote call from a JSON failure by
				// the code alone.
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setUserDefinedSymbologyId: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setUserDefinedSymbologyId: ")));
			}
		}

		public String getUserDefinedSymbologyId() {
			try {
				// The result is returned as DcsProxy gives it; no length check is applied on the
				// read path.
				return DcsProxy.getStringValue(deviceId, (byte) 72, Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getUserDefinedSymbologyId: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getUserDefinedSymbologyId: ")));
			}
		}

		public void setEnable (boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 72, Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setEnable: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setEnable: ")));
			}
		}

		public boolean isEnabled () {
			try {
				return DcsProxy.getBooleanValue(deviceId, (byte) 72, Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.isEnabled: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.isEnabled: ")));
			}
		}

		public void setCodeMark (String value) {
			try {
				// The code mark goes through the one-character setter, unlike the user defined id,
				// which is a string checked for length.
				DcsProxy.setOneCharacter(deviceId, (byte) 72, Fid.CODE_MARK, value);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setCodeMark: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setCodeMark: ")));
			}
		}

		public String getCodeMark () {
			try {
				return DcsProxy.getOneCharacter(deviceId, (byte) 72, Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.isTransmitCheckDigit: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.isTransmitCheckDigit: ")));
			}
		}

		/**
		 * These are the field ids for this symbology. Char literals fit a byte as their character
		 * code; for example, 'X' stores 88. The private constructor leaves the class as a holder
		 * of constants.
		 */
		public class Fid {
			public static final byte ACTIVATION = 0x40;
			public static final byte FORMAT = 'X';
			public static final byte LENGTH_1 = 'P';
			public static final byte LENGTH_2 = 'Q';
			public static final byte LENGTH_3 = 'R';
			public static final byte LENGTH_MODE = 'S';
			public static final byte CHECK_DIGIT_VERIFICATION = 'L';
			public static final byte CHECK_DIGIT_TRANSMISSION = 'T';
			/**
			 * The cast is required because 0xC0 is 192, above the byte maximum of 127; the stored
			 * constant is -64.
			 */
			public static final byte UDSI = (byte)0xC0;
			public static final byte CODE_MARK = 'H';

			private Fid () {}
		}

		public void setFormat(int value) {
			try {
				// The bounds 0 to 1 match the two Format constants.
				DcsProxy.validateRangeValues(value, 0, 1, "Standard2Of5.Format");
				DcsProxy.setIntergeValue(deviceId, (byte) 72, Fid.FORMAT, value);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setFormat: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setFormat: ")));
			}
		}

		public int getFormat() {
			try {
				// The value is returned without a range check, so it is not limited to the Format
				// constants here.
				return DcsProxy.getIntergeValue(deviceId, (byte) 72, Fid.FORMAT);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getFormat: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getFormat: ")));
			}
		}

		public void setVerifyCheckDigit(int value) {
			try {
				// The bounds 0 to 1 match VerifyCheckDigit.DISABLE and MODULO_10.
				DcsProxy.validateRangeValues(value, 0, 1, "Standard2Of5.VerifyCheckDigit");
				DcsProxy.setIntergeValue(deviceId, (byte) 72, Fid.CHECK_DIGIT_VERIFICATION, value);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setVerifyCheckDigit: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setVerifyCheckDigit: ")));
			}
		}

		public int getVerifyCheckDigit () {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 72, Fid.CHECK_DIGIT_VERIFICATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getVerifyCheckDigit: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getVerifyCheckDigit: ")));
			}
		}

		/**
		 * Check digit transmission is a boolean, while verification is an int mode, so the two use
		 * different DcsProxy calls.
		 */
		public void setTransmitCheckDigitEnable (boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 72, Fid.CHECK_DIGIT_TRANSMISSION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setTransmitCheckDigit: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setTransmitCheckDigit: ")));
			}
		}

		public boolean isTransmitCheckDigitEnabled () {
			try {
				return DcsProxy.getBooleanValue(deviceId, (byte) 72, Fid.CHECK_DIGIT_TRANSMISSION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.isTransmitCheckDigit: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.isTransmitCheckDigit: ")));
			}
		}

		public void setLengthMode(int mode) {
			try {
				// The bounds 0 to 2 cover exactly the three LengthMode constants; a new mode value
				// needs this upper bound raised.
				DcsProxy.validateRangeValues(mode, 0, 2, "Standard2Of5.LengthMode");
				DcsProxy.setIntergeValue(deviceId, (byte) 72, Fid.LENGTH_MODE, mode);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setLengthMode: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setLengthMode: ")));
			}
		}

		public int getLengthMode() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 72, Fid.LENGTH_MODE);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getLengthMode: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getLengthMode: ")));
			}
		}

		public void setLength1(int length) {
			try {
				// The range is inclusive, as setFormat's 0 to 1 check admits both Format
				// constants; 0 and 255 pass, while -1 or 256 are checked before the write.
				DcsProxy.validateRangeValues(length, 0, 255, "Standard2Of5.Length1");
				DcsProxy.setIntergeValue(deviceId, (byte) 72, Fid.LENGTH_1, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setLength1: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setLength1: ")));
			}
		}

		public int getLength1() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 72, Fid.LENGTH_1);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getLength1: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getLength1: ")));
			}
		}

		public void setLength2(int length) {
			try {
				DcsProxy.validateRangeValues(length, 0, 255, "Standard2Of5.Length2");
				DcsProxy.setIntergeValue(deviceId, (byte) 72, Fid.LENGTH_2, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setLength2: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setLength2: ")));
			}
		}

		public int getLength2() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 72, Fid.LENGTH_2);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getLength2: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getLength2: ")));
			}
		}

		public void setLength3(int length) {
			try {
				DcsProxy.validateRangeValues(length, 0, 255, "Standard2Of5.Length3");
				DcsProxy.setIntergeValue(deviceId, (byte) 72, Fid.LENGTH_3, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setLength3: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.setLength3: ")));
			}
		}

		public int getLength3() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 72, Fid.LENGTH_3);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getLength3: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Standard2Of5.getLength3: ")));
			}
		}

		/**
		 * setFormat accepts only these two values.
		 */
		public class Format {
			public static final int IDENTICON_6Ss_BARs = 0;
			public static final int COMPUTER_IDENTICS_4Ss_BARs = 1;
		}

		/**
		 * setLengthMode checks against 0 to 2, so these values must stay contiguous from 0.
		 */
		public class LengthMode {
			public static final int LENGTH_1_MINIMUM = 0;
			public static final int LENGTH_1_2_3_FIXED = 1;
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
		}

		/**
		 * setVerifyCheckDigit accepts only these two values.
		 */
		public class VerifyCheckDigit {
			public static final int DISABLE = 0;
			public static final int MODULO_10 = 1;
		}
	}

	/*******************************************************************************
	 * Code 128 interface object
	 ******************************************************************************/
	public class Code128 {

		public String deviceId = null;

		/**
		 * The device id is kept exactly as given and is forwarded unchanged on every DcsProxy
		 * call.
		 */
		public Code128(String devicdId) {
			deviceId = devicdId;
		}

		public String getCode128CodeMark() {
			try {
				// This class passes raw field bytes instead of named constants. 72, 80 to 83, 76
				// and 64 equal the Standard2Of5.Fid values for CODE_MARK, LENGTH_1 to LENGTH_3,
				// LENGTH_MODE, CHECK_DIGIT_VERIFICATION and ACTIVATION; for example 'P' is 80.
				return DcsProxy.getOneCharacter(deviceId, (byte) 67, (byte) 72);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getCode128CodeMark: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getCode128CodeMark: ")));
			}
		}

		public String getCode128UserDefinedSymbologyId() {
			try {
				// The field id is a signed byte: (byte) -64 is the bit pattern 0xC0, the same
				// value as Standard2Of5.Fid.UDSI, because Java bytes run from -128 to 127.
				return DcsProxy.getStringValue(deviceId, (byte) 67, (byte) -64);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getCode128UserDefinedSymbologyId: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getCode128UserDefinedSymbologyId: ")));
			}
		}

		public String getFnc1Conversion() {
			try {
				return DcsProxy.getOneCharacter (deviceId, (byte) 67, (byte) 89);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getFnc1Conversion: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getFnc1Conversion: ")));
			}
		}

		public String getGS1_128CodeMark() {
			try {
				return DcsProxy.getOneCharacter(deviceId, (byte) 67, (byte) 73);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getGS1_128CodeMark: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getGS1_128CodeMark: ")));
			}
		}

		public String getGS1_128UserDefinedSymbologyId() {
			try {
				// -63 is the bit pattern 0xC1, one above the id read by
				// getCode128UserDefinedSymbologyId.
				return DcsProxy.getStringValue(deviceId, (byte) 67, (byte) -63);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getGS1_128UserDefinedSymbologyId: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getGS1_128UserDefinedSymbologyId: ")));
			}
		}

		public int getISBTConcatTrans() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 90);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getISBTConcatTrans: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getISBTConcatTrans: ")));
			}
		}

		public int getLength1() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 80);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getLength1: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getLength1: ")));
			}
		}

		public int getLength2() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 81);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getLength2: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getLength2: ")));
			}
		}

		public int getLength3() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 82);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getLength3: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getLength3: ")));
			}
		}

		public int getLengthMode() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 83);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getLengthMode: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getLengthMode: ")));
			}
		}

		public int getReaderTolerance() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 79);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on getReaderTolerance: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on getReaderTolerance: ")));
			}
		}

		public int getReadingRange() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 71);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getReadingRange: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getReadingRange: ")));
			}
		}

		public int getUnconventionalGS1With128() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 67);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getUnconventionalGS1With128: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getUnconventionalGS1With128: ")));
			}
		}

		public int getVerifyCheckDigit() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 76);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getCheckDigitVerify: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.getCheckDigitVerify: ")));
			}
		}

		public boolean isConcatenateISBTCodesEnabled() {
			try {
				// The concatenation switch is read as a boolean on id 91, while getISBTConcatTrans
				// reads an int from id 90.
				return DcsProxy.getBooleanValue(deviceId, (byte) 67, (byte) 91);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.isConcatenateISBTCodes: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.isConcatenateISBTCodes: ")));
			}
		}

		public boolean isEnabled() {
			try {
				// 64 equals 0x40, the value of Standard2Of5.Fid.ACTIVATION.
				return DcsProxy.getBooleanValue(deviceId, (byte) 67, (byte) 64);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.isEnabled: ")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Code128.isEnabled: ")));
			}
		}

	}
}
