package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Groups the per-symbology settings. The nested types are inner classes, so they are created from
 * an instance, for example symbology.new QrCode(id). No method declares a checked exception, so
 * SymbologyException must be unchecked and callers are not made to catch it.
 */
public class Symbology {
	private String deviceId = null;

	public class QrCode {
		private String deviceId = null;
		
		/**
		 * The id is stored as given, with no null or empty check here. Every later call passes it
		 * unchanged to DcsProxy.
		 */
		public QrCode(String id) {
			deviceId = id;
		}

		public String getCodeMark() {
			try {
				// Each call names a setting by two bytes: the symbology ('U' throughout QrCode)
				// and the Fid code. CODE_MARK, ACTIVATION and UDSI use the same codes in Plessey,
				// so only the symbology byte keeps the two apart. It must not be copied between
				// classes.
				return DcsProxy.getOneCharacter(deviceId, (byte) 'U', QrCode.Fid.CODE_MARK);
			} catch (RemoteException e) {
				// Every method in both classes maps RemoteException to -10 and JSONException to
				// -11. Callers can branch on these codes, so keep the pairing.
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.getCodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.getCodeMark: ")));
			}
		}
		public void setCodeMark(String codeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 'U', QrCode.Fid.CODE_MARK, codeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.setCodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.setCodeMark: ")));
			}
		}

		public boolean isEnabled() {
			try {
				// Each call reads the device again, because this class caches no setting.
				return DcsProxy.getBooleanValue(deviceId, (byte) 'U', QrCode.Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.isEnabled:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.isEnabled: ")));
			}
		}
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 'U', QrCode.Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.setEnable:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.setEnable: ")));
			}
		}

		public int getReverseVideo() {
			try {
				// The value read back is not range-checked here. It is returned as the device
				// reports it.
				return DcsProxy.getIntergeValue(deviceId, (byte) 'U', QrCode.Fid.INVERSE_VIDEO);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.getReverseVideo:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.getReverseVideo: ")));
			}
		}
		public void setReverseVideo(int value) {
			try {
				// The range 0..2 covers exactly NORMAL, INVERSE and AUTOMATIC in ReverseVideoType.
				// The check comes before the write so the bounds apply before anything is sent to
				// the device.
				DcsProxy.validateRangeValues(value, 0, 2, "QrCode.ReverseVideo");
				DcsProxy.setIntergeValue(deviceId, (byte) 'U', QrCode.Fid.INVERSE_VIDEO, value);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.setReverseVideo:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.setReverseVideo: ")));
			}
		}

		public String getUserDefinedSymbologyId() {
			try {
				return DcsProxy.getStringValue(deviceId, (byte) 'U', QrCode.Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.getUserDefinedSymbologyId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.getUserDefinedSymbologyId: ")));
			}
		}
		public void setUserDefinedSymbologyId(String value) {
			try {
				// The lower bound is 0, so the bounds themselves admit an empty ID. The upper
				// bound is 4 characters.
				DcsProxy.validateStringLength(value, 0, 4, "QrCode.UserDefinedSymbologyId");
				DcsProxy.setStringValue(deviceId, (byte) 'U', QrCode.Fid.UDSI, value);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.setUserDefinedSymbologyId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.setUserDefinedSymbologyId: ")));
			}
		}

		public boolean isStructuredAppendEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId, (byte) 'U', QrCode.Fid.STRUCTURED_APPEND);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.isStructuredAppend:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.isStructuredAppend: ")));
			}
		}
		public void setStructuredAppendEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 'U', QrCode.Fid.STRUCTURED_APPEND, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.setStructuredAppend:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.setStructuredAppend: ")));
			}
		}

		public boolean isStructuredAppendHeaderTransmissionEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId, (byte) 'U', QrCode.Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.isStructuredAppendHeaderTransmission:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.isStructuredAppendHeaderTransmission: ")));
			}
		}
		public void setStructuredAppendHeaderTransmissionEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 'U', QrCode.Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.setStructuredAppendHeaderTransmission:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on QrCode.setStructuredAppendHeaderTransmission: ")));
			}
		}

		/**
		 * Setting codes for QR Code. They are character codes stored as bytes. As compile-time
		 * constants they may be static inside an inner class.
		 */
		public class Fid {
			public static final byte CODE_MARK = 'H';
			public static final byte INVERSE_VIDEO = 'B';
			/**
			 * -'@' is the constant -64, which fits in a byte. It differs from ACTIVATION ('@', 64)
			 * only by sign, so dropping the minus would point user-defined ID calls at the enable
			 * flag.
			 */
			public static final byte UDSI = -'@';

			public static final byte ACTIVATION = '@';
			public static final byte STRUCTURED_APPEND = 'E';
			public static final byte STRUCTURED_APPEND_HEADER_TRANSMISSION = 'F';

			// Prevent accidental class instantiation.
			private Fid() {}
		}

		/**
		 * These are the values setReverseVideo accepts. They must stay within 0..2, the range it
		 * checks.
		 */
		public class ReverseVideoType {
			public static final int NORMAL = 0;
			public static final int INVERSE = 1;
			public static final int AUTOMATIC = 2;
		}
	}
	/**
	 * This class is responsible for configuring the Plessey symbology feature.
	 */
	public class Plessey {
		private String deviceId = null;
		
		public Plessey(String id) {
			deviceId = id;
		}

		public String getCodeMark() {
			try {
				return DcsProxy.getOneCharacter(deviceId, (byte) 'G', Plessey.Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.getCodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.getCodeMark: ")));
			}
		}
		public void setCodeMark(String codeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 'G', Plessey.Fid.CODE_MARK, codeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setCodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setCodeMark: ")));
			}
		}

		public boolean isEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId, (byte) 'G', Plessey.Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.isEnabled:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.isEnabled: ")));
			}
		}
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 'G', Plessey.Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setEnable:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setEnable: ")));
			}
		}

		public int getLength1() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 'G', Plessey.Fid.LENGTH_1);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.getLength1:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.getLength1: ")));
			}
		}
		/**
		 * Each length is written on its own. Nothing here checks Length1 against Length2 or
		 * Length3, or against the current length mode.
		 */
		public void setLength1(int value) {
			try {
				// 0..255 is the range of one unsigned byte. Length2 and Length3 use the same
				// bounds.
				DcsProxy.validateRangeValues(value, 0, 255, "Plessey.Length1");
				DcsProxy.setIntergeValue(deviceId, (byte) 'G', Plessey.Fid.LENGTH_1, value);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setLength1:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setLength1: ")));
			}
		}

		public int getLength2() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 'G', Plessey.Fid.LENGTH_2);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.getLength2:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.getLength2: ")));
			}
		}
		public void setLength2(int value) {
			try {
				DcsProxy.validateRangeValues(value, 0, 255, "Plessey.Length2");
				DcsProxy.setIntergeValue(deviceId, (byte) 'G', Plessey.Fid.LENGTH_2, value);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setLength2:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setLength2: ")));
			}
		}

		public int getLength3() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 'G', Plessey.Fid.LENGTH_3);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.getLength3:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.getLength3: ")));
			}
		}
		public void setLength3(int value) {
			try {
				DcsProxy.validateRangeValues(value, 0, 255, "Plessey.Length3");
				DcsProxy.setIntergeValue(deviceId, (byte) 'G', Plessey.Fid.LENGTH_3, value);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setLength3:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setLength3: ")));
			}
		}

		public int getLengthMode() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 'G', Plessey.Fid.LENGTH_MODE);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.getLengthMode:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.getLengthMode: ")));
			}
		}
		public void setLengthMode(int value) {
			try {
				// 0..2 covers the three LengthMode constants.
				DcsProxy.validateRangeValues(value, 0, 2, "Plessey.LengthMode");
				DcsProxy.setIntergeValue(deviceId, (byte) 'G', Plessey.Fid.LENGTH_MODE, value);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setLengthMode:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setLengthMode: ")));
			}
		}

		public String getUserDefinedSymbologyId() {
			try {
				return DcsProxy.getStringValue(deviceId, (byte) 'G', Plessey.Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.getUserDefinedSymbologyId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.getUserDefinedSymbologyId: ")));
			}
		}
		public void setUserDefinedSymbologyId(String value) {
			try {
				// Same 0..4 character bounds as QrCode.setUserDefinedSymbologyId.
				DcsProxy.validateStringLength(value, 0, 4, "Plessey.setUserDefinedSymbologyId");
				DcsProxy.setStringValue(deviceId, (byte) 'G', Plessey.Fid.UDSI, value);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setUserDefinedSymbologyId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setUserDefinedSymbologyId: ")));
			}
		}

		public boolean isTransmitCheckDigitEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId, (byte) 'G', Plessey.Fid.CHECK_DIGIT_TRANSMISSION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.isTransmitCheckDigit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.isTransmitCheckDigit: ")));
			}
		}
		public void setTransmitCheckDigitEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 'G', Plessey.Fid.CHECK_DIGIT_TRANSMISSION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setTransmitCheckDigit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setTransmitCheckDigit: ")));
			}
		}

		public boolean isUnconventionalStopEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId, (byte) 'G', Plessey.Fid.UNCONVENTIONAL_STOP);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.isUnconventionalStop:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.isUnconventionalStop: ")));
			}
		}
		public void setUnconventionalStopEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 'G', Plessey.Fid.UNCONVENTIONAL_STOP, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setUnconventionalStop:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Plessey.setUnconventionalStop: ")));
			}
		}

		/**
		 * Setting codes for Plessey. CODE_MARK, UDSI and ACTIVATION share their values with
		 * QrCode.Fid.
		 */
		public class Fid {
			public static final byte CODE_MARK = 'H';
			/**
			 * This is the same -64 as QrCode.Fid.UDSI. The two do not clash because every call
			 * also sends the symbology byte, 'G' here and 'U' in QrCode.
			 */
			public static final byte UDSI = -'@';

			public static final byte CHECK_DIGIT_TRANSMISSION = 'T';
			public static final byte LENGTH_1 = 'P';
			public static final byte LENGTH_2 = 'Q';
			public static final byte LENGTH_3 = 'R';
			public static final byte LENGTH_MODE = 'S';

			public static final byte ACTIVATION = '@';
			public static final byte UNCONVENTIONAL_STOP = 'C';

			// Prevent accidental class instantiation.
			private Fid() {}
		}

		/**
		 * These are the values setLengthMode accepts. The names tie each mode to Length1..3, but
		 * this class passes the lengths through without checking them against the mode.
		 */
		public class LengthMode {
			public static final int LENGTH_1_MINIMUM = 0;
			public static final int LENGTH_1_2_3_FIXED = 1;
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
		}
	}

}
