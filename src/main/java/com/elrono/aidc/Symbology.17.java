package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Holds the per-symbology settings classes and the group ids they address.
 */
public class Symbology {
	private String deviceId = null;
	
	/**
	 * Codabar is an inner, non-static class, so it is created through a Symbology instance. Its
	 * own deviceId shadows the outer field, and every call below uses the value given to this
	 * constructor.
	 */
	public class Codabar {
		private String deviceId = null;

		/**
		 * Field ids go in the third argument of DcsProxy calls, after a group id from SymbGid. The
		 * two sets overlap in value: ACTIVATION and SymbGid.CODABAR are both 64, and CODE_MARK and
		 * SymbGid.STANDARD_2OF5 are both 72. Swapping the two arguments therefore still compiles.
		 * The private constructor keeps this a holder of constants only.
		 */
		public class Fid {
			public static final byte ACTIVATION = 64;
			public static final byte CLSI_LIBRARY_SYSTEM = 89;
			public static final byte CODE_MARK = 72;
			/**
			 * CANCATENATION (90) is the field used by get/setConcatenation. CONCATENATION_MODE
			 * (91) is a separate field used by get/setConcatenationMode.
			 */
			public static final byte CANCATENATION = 90;
			public static final byte CONCATENATION_MODE = 91;
			public static final byte LENGTH_1 = 80;
			public static final byte LENGTH_2 = 81;
			public static final byte LENGTH_3 = 82;
			public static final byte LENGTH_MODE = 83;
			public static final byte START_STOP_TRANSMISSION = 88;
			public static final byte CHECK_DIGIT_TRANSMISSION = 84;
			public static final byte CHECK_DIGIT_VERIFICATION = 76;
			/**
			 * 192 does not fit in a signed byte, so the cast stores 192 - 256 = -64. Compare
			 * against Fid.UDSI rather than the literal 192, because a byte holding -64 never
			 * equals the int 192.
			 */
			public static final byte UDSI = (byte) 192;

			private Fid() {}
		}

		/**
		 * These are the values of START_STOP_TRANSMISSION. setStartStopTransmit uses DISABLE and
		 * DC1_DC2_DC3_DC4 as its bounds, so the order matters.
		 */
		public class StartStopTransmit {
			public static final int DISABLE = 0;
			public static final int a_b_c_d = 1;
			public static final int A_B_C_D = 2;
			public static final int a_b_c_d_t_n_ASTERISK_e = 3;
			public static final int DC1_DC2_DC3_DC4 = 4;
		}

		/**
		 * These are the values of LENGTH_MODE. setLengthMode's bounds are the first and last of
		 * these.
		 */
		public class LengthMode {
			public static final int LENGTH_1_MINIMUM = 0;
			public static final int LENGTH_1_2_3_FIXED = 1;
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
		}

		/**
		 * These are the values of CONCATENATION_MODE. setConcatenationMode's bounds are
		 * NO_RESTRICTION and ABC.
		 */
		public class ConcatenationMode {
			public static final int NO_RESTRICTION = 0;
			public static final int SECOND_CODE_EQUALS_FIRST_CODE_START = 1;
			public static final int ABC = 2;
		}

		/**
		 * These are the values of CANCATENATION. setConcatenation's bounds are DISABLE and
		 * TRANSMITE_CONCATE_OR_SINGLE.
		 */
		public class Concatenation {
			public static final int DISABLE = 0;
			public static final int TRANSMITE_CONCAT_ONLY = 1;
			public static final int TRANSMITE_CONCATE_OR_SINGLE = 2;
		}

		public Codabar(String deviceId) {
			this.deviceId = deviceId;
		}

		/**
		 * Every accessor below maps RemoteException to code -10 and JSONException to -11, with the
		 * method name in the message. None of these methods declares throws, so SymbologyException
		 * must be unchecked. The initial value of the result local exists only for definite
		 * assignment and is never returned after a failure.
		 */
		public boolean isEnabled() {
			SymbologyException symbExcep = null;
			boolean enable = false;

			try {
				enable = DcsProxy.getBooleanValue(deviceId, SymbGid.CODABAR,
						Fid.ACTIVATION);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.isEnabled: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.isEnabled: ")));
			}

			// The exception is built in a catch block but thrown only here, after the try
			// statement. Every accessor in this class has this shape, so a getter reaches its
			// return only when the DcsProxy call completed.
			if (symbExcep != null) {
				throw symbExcep;
			}

			return enable;
		}

		/**
		 * No check runs before the write, since a boolean has no out-of-range value.
		 */
		public void setEnable(boolean enable) {
			SymbologyException symbExcep = null;

			try {
				DcsProxy
						.setBooleanValue(deviceId, SymbGid.CODABAR,
								Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on setEnable: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on setEnable: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}
		}

		/**
		 * The value is returned as read, with no check against the StartStopTransmit range.
		 */
		public int getStartStopTransmit() {
			SymbologyException symbExcep = null;
			int startStopTransmit = 0;

			try {
				startStopTransmit = DcsProxy.getIntergeValue(deviceId,
						SymbGid.CODABAR, Fid.START_STOP_TRANSMISSION);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getStartStopTransmit: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getStartStopTransmit: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

			return startStopTransmit;
		}

		public void setStartStopTransmit(int startStopMode) {
			SymbologyException symbExcep = null;

			try {
				// The bounds are the first and last StartStopTransmit constants, 0 and 4. A new
				// constant above DC1_DC2_DC3_DC4 also needs this upper bound changed. The check
				// runs before the write, so the write is reached only if the check returns
				// normally.
				DcsProxy.validateRangeValues(startStopMode,
						StartStopTransmit.DISABLE,
						StartStopTransmit.DC1_DC2_DC3_DC4,
						"Codabar.StartStopTransmit");

				DcsProxy.setIntergeValue(deviceId, SymbGid.CODABAR,
						Fid.START_STOP_TRANSMISSION, startStopMode);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setStartStopTransmit: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setStartStopTransmit: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

		}

		public int getLength1() {
			SymbologyException symbExcep = null;
			int length1 = 0;

			try {
				length1 = DcsProxy.getIntergeValue(deviceId, SymbGid.CODABAR,
						Fid.LENGTH_1);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getLength1: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getLength1: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

			return length1;
		}

		public void setLength1(int length1) {
			SymbologyException symbExcep = null;

			try {
				// Each length is checked alone against 0..255. Nothing here relates Length1 to
				// Length2 or to the current LengthMode, so a minimum above a maximum is passed on.
				DcsProxy.validateRangeValues(length1, 0, 255,
						"Codabar.Length1");

				DcsProxy.setIntergeValue(deviceId, SymbGid.CODABAR,
						Fid.LENGTH_1, length1);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setLength1: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setLength1: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}
		}

		public int getLength2() {
			SymbologyException symbExcep = null;
			int length2 = 0;

			try {
				length2 = DcsProxy.getIntergeValue(deviceId, SymbGid.CODABAR,
						Fid.LENGTH_2);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getLength2: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getLength2: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

			return length2;
		}

		public void setLength2(int length2) {
			SymbologyException symbExcep = null;

			try {
				DcsProxy.validateRangeValues(length2, 0, 255,
						"Codabar.Length2");

				DcsProxy.setIntergeValue(deviceId, SymbGid.CODABAR,
						Fid.LENGTH_2, length2);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setLength2: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setLength2: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}
		}

		public int getLength3() {
			SymbologyException symbExcep = null;
			int length3 = 0;

			try {
				length3 = DcsProxy.getIntergeValue(deviceId, SymbGid.CODABAR,
						Fid.LENGTH_3);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getLength3: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getLength3: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

			return length3;
		}

		public void setLength3(int length3) {
			SymbologyException symbExcep = null;

			try {
				DcsProxy.validateRangeValues(length3, 0, 255,
						"Codabar.Length3");

				DcsProxy.setIntergeValue(deviceId, SymbGid.CODABAR,
						Fid.LENGTH_3, length3);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setLength3: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setLength3: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}
		}

		public int getLengthMode() {
			SymbologyException symbExcep = null;
			int lengthMode = 0;

			try {
				lengthMode = DcsProxy.getIntergeValue(deviceId,
						SymbGid.CODABAR, Fid.LENGTH_MODE);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getLengthMode: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getLengthMode: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

			return lengthMode;
		}

		public void setLengthMode(int lengthMode) {
			SymbologyException symbExcep = null;

			try {
				// Accepts 0..2, the LengthMode constants from LENGTH_1_MINIMUM to
				// LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM. A new mode needs this upper bound changed.
				DcsProxy.validateRangeValues(lengthMode,
						LengthMode.LENGTH_1_MINIMUM,
						LengthMode.LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM,
						"Codabar.LengthMode");

				DcsProxy.setIntergeValue(deviceId, SymbGid.CODABAR,
						Fid.LENGTH_MODE, lengthMode);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setLengthMode: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setLengthMode: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}
		}

		public boolean isTransmitCheckDigitEnabled() {
			SymbologyException symbExcep = null;
			boolean transmitCheckDigit = false;

			try {
				transmitCheckDigit = DcsProxy.getBooleanValue(deviceId,
						SymbGid.CODABAR, Fid.CHECK_DIGIT_TRANSMISSION);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.isTransmitCheckDigit: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.isTransmitCheckDigit: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

			return transmitCheckDigit;
		}

		public void setTransmitCheckDigitEnable(boolean enable) {
			SymbologyException symbExcep = null;

			try {
				DcsProxy.setBooleanValue(deviceId, SymbGid.CODABAR,
						Fid.CHECK_DIGIT_TRANSMISSION, enable);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on setTransmitCheckDigit: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on setTransmitCheckDigit: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}
		}

		public boolean isVerifyCheckDigitEnabled() {
			SymbologyException symbExcep = null;
			boolean verifyCheckDigit = false;

			try {
				verifyCheckDigit = DcsProxy.getBooleanValue(deviceId,
						SymbGid.CODABAR, Fid.CHECK_DIGIT_VERIFICATION);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.isVerifyCheckDigit: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.isVerifyCheckDigit: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

			return verifyCheckDigit;
		}

		public void setVerifyCheckDigitEnable(boolean enable) {
			SymbologyException symbExcep = null;

			try {
				DcsProxy.setBooleanValue(deviceId, SymbGid.CODABAR,
						Fid.CHECK_DIGIT_VERIFICATION, enable);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on setVerifyCheckDigit: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on setVerifyCheckDigit: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}
		}

		public int getConcatenation() {
			SymbologyException symbExcep = null;
			int concatenation = 0;

			try {
				concatenation = DcsProxy.getIntergeValue(deviceId,
						SymbGid.CODABAR, Fid.CANCATENATION);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getConcatenation: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getConcatenation: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

			return concatenation;
		}

		public void setConcatenation(int concatenation) {
			SymbologyException symbExcep = null;

			try {
				// Accepts 0..2, from Concatenation.DISABLE to TRANSMITE_CONCATE_OR_SINGLE.
				DcsProxy.validateRangeValues(concatenation,
						Concatenation.DISABLE,
						Concatenation.TRANSMITE_CONCATE_OR_SINGLE,
						"Codabar.Concatenation");

				DcsProxy.setIntergeValue(deviceId, SymbGid.CODABAR,
						Fid.CANCATENATION, concatenation);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setConcatenation: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setConcatenation: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}
		}

		public int getConcatenationMode() {
			SymbologyException symbExcep = null;
			int concatemode = 0;

			try {
				concatemode = DcsProxy.getIntergeValue(deviceId,
						SymbGid.CODABAR, Fid.CONCATENATION_MODE);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getConcatenationMode: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getConcatenationMode: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

			return concatemode;
		}

		public void setConcatenationMode(int cMode) {
			SymbologyException symbExcep = null;

			try {
				// Accepts 0..2, from NO_RESTRICTION to ABC. This value is written to
				// CONCATENATION_MODE, not CANCATENATION.
				DcsProxy
						.validateRangeValues(
								cMode,
								ConcatenationMode.NO_RESTRICTION,
								ConcatenationMode.ABC,
								"Codabar.ConcatenationMode");

				DcsProxy.setIntergeValue(deviceId, SymbGid.CODABAR,
						Fid.CONCATENATION_MODE, cMode);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setConcatenationMode: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setConcatenationMode: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}
		}

		public boolean isCLSILibrarySystemEnabled() {
			SymbologyException symbExcep = null;
			boolean CLSILib = false;

			try {
				CLSILib = DcsProxy.getBooleanValue(deviceId, SymbGid.CODABAR,
						Fid.CLSI_LIBRARY_SYSTEM);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.isCLSILibrarySystem: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.isCLSILibrarySystem: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

			return CLSILib;
		}

		public void setCLSILibrarySystemEnable(boolean enable) {
			SymbologyException symbExcep = null;

			try {
				DcsProxy.setBooleanValue(deviceId, SymbGid.CODABAR,
						Fid.CLSI_LIBRARY_SYSTEM, enable);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on setCLSILibrarySystem: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on setCLSILibrarySystem: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}
		}

		/**
		 * Read through getOneCharacter and returned as a String, unchecked.
		 */
		public String getCodeMark() {
			SymbologyException symbExcep = null;
			String codeMark = null;

			try {
				codeMark = DcsProxy.getOneCharacter(deviceId, SymbGid.CODABAR,
						Fid.CODE_MARK);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getCodeMark: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getCodeMark: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

			return codeMark;
		}

		/**
		 * Unlike the integer and string setters, no check runs here. The value goes straight to
		 * DcsProxy.setOneCharacter.
		 */
		public void setCodeMark(String codeMark) {
			SymbologyException symbExcep = null;

			try {
				DcsProxy.setOneCharacter(deviceId, SymbGid.CODABAR,
						Fid.CODE_MARK, codeMark);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setCodeMark: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setCodeMark: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}
		}

		public String getUserDefinedSymbologyId() {
			SymbologyException symbExcep = null;
			String udsi = null;

			try {
				udsi = DcsProxy.getStringValue(deviceId, SymbGid.CODABAR,
						Fid.UDSI);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getUserDefinedSymbologyId: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.getUserDefinedSymbologyId: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}

			return udsi;
		}

		public void setUserDefinedSymbologyId(String udsi) {
			SymbologyException symbExcep = null;

			try {
				// The bounds 0..4 let an empty identifier through. The check runs before the
				// write, as in the integer setters.
				DcsProxy.validateStringLength(udsi, 0, 4,
						"Codabar.UserDefinedSymbologyId");

				DcsProxy.setStringValue(deviceId, SymbGid.CODABAR, Fid.UDSI,
						udsi);
			} catch (RemoteException e) {
				symbExcep = new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setUserDefinedSymbologyId: ")));
			} catch (JSONException e) {
				symbExcep = new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Codabar.setUserDefinedSymbologyId: ")));
			}

			if (symbExcep != null) {
				throw symbExcep;
			}
		}
	}

	/**
	 * These group ids go in the second argument of DcsProxy calls. The values are not in order and
	 * leave gaps (80, 81 and 87 to 89 are not used here), so check a new entry against every value
	 * above for a clash.
	 */
	public class SymbGid {
		public static final byte CODE93 = 65;
		public static final byte CODABAR = 64;
		public static final byte CODE39 = 66;
		public static final byte CODE128 = 67;
		public static final byte INTERLEAVED_2OF5 = 68;
		public static final byte MATRIX_2OF5 = 69;
		public static final byte MSI_CODE = 70;
		public static final byte PLESSEY_CODE = 71;
		public static final byte STANDARD_2OF5 = 72;
		public static final byte TELEPEN = 73;
		public static final byte CODE11 = 74;
		public static final byte EAN_UPC = 75;
		public static final byte PDF417 = 76;
		public static final byte CODABLOCK = 77;

		public static final byte TLC39 = 78;
		public static final byte GS1_DATA_BAR = 79;
		public static final byte MAXICODE = 82;
		public static final byte AZTEC = 83;
		public static final byte DATAMATRIX = 84;
		public static final byte QR_CODE = 85;

		public static final byte PLANET = 49;
		public static final byte POSTNET = 48;

		public static final byte AUSTRALIAN_POST = 52;
		public static final byte BPO = 50;
		public static final byte CANADA_POST = 51;
		public static final byte DUTCH_POST = 54;
		public static final byte GS1_COMPOSITE = 86;
		public static final byte HAN_XIN = 90;
		public static final byte INTELLIGEN_MAIL = 58;
		public static final byte INFOMAIL = 57;
		public static final byte JAPAN_POST = 53;
		public static final byte KOREAN_POST = 56;
		public static final byte SWEDEN_POST = 55;
	}
}
