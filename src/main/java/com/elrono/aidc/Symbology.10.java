package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Groups the settings classes for several symbologies. Each nested class is an inner (non-static)
 * class, so an instance is created through an enclosing Symbology, for example symbology.new
 * Maxicode(deviceId). Every getter and setter rethrows a RemoteException as SymbologyException
 * code -10 and a JSONException as code -11. No method declares throws, so SymbologyException is
 * unchecked and callers are not forced to catch it.
 */
public class Symbology {	

	/**
	 * Reads and writes MicroPDF417 settings for one device. Every call passes leading byte 76 with
	 * a field id from Fid, so a getter and its setter stay paired only while both use the same
	 * byte and id.
	 */
	public class MicroPdf417 {
		
		/**
		 * Holds field ids only; the private constructor prevents instances.
		 */
		public class Fid {
			
			/*
			 * Field id of the MicroPDF417 code mark character.
			 */
			public static final byte MICRO_PDF417_CODE_MARK = (byte)73;
			
			/*
			 * Field id of the MicroPDF417 Code 128 emulation setting.
			 */
			public static final byte CODE128_EMULATION = (byte)69;
			
			/*
			 * Field id that activates decoding of bar codes of this symbology type.
			 */
			public static final byte MICRO_PDF417_ACTIVATION = (byte)66;
			
			/**
			 * The cast keeps this id negative; code that compares it with an unsigned byte must
			 * mask it first (-63 & 0xFF = 193).
			 */
			public static final byte MICRO_PDF417_UDSI = (byte)-63;
			
			private Fid() {}
		}
				
		/**
		 * Passed unchanged to every DcsProxy call. The constructor stores it without a null check.
		 */
		private String deviceId = null;
		
		public MicroPdf417(String deviceId) {
			this.deviceId = deviceId;
		}
						
		public String getCodeMark() {
			try {
				// Reads through getOneCharacter, which is the same path setCodeMark writes through
				// with setOneCharacter.
				return DcsProxy.getOneCharacter(deviceId, (byte) 76, Fid.MICRO_PDF417_CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.getCodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.getCodeMark: ")));
			}
		}
		
		public String getUserDefinedSymbologyId() {
			try {
				return DcsProxy.getStringValue(deviceId, (byte) 76, Fid.MICRO_PDF417_UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.getUserDefinedSymbologyId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.getUserDefinedSymbologyId: ")));
			}		
		}
		
		public boolean isEnabled() {
			 try {
				 return DcsProxy.getBooleanValue(deviceId, (byte) 76, Fid.MICRO_PDF417_ACTIVATION);
			 } catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.isEnabled:")));
			 } catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.isEnabled: ")));
			 }
		}
		
		public boolean isMicroPDFCode128EmulationEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId, (byte) 76, Fid.CODE128_EMULATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.isMicroPDFCode128Emulation:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.isMicroPDFCode128Emulation: ")));
			}		
			
		}
		
		/**
		 * Unlike setUserDefinedSymbologyId, this method does no length check of its own and passes
		 * codeMark to setOneCharacter as given.
		 */
		public void setCodeMark(String codeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 76, Fid.MICRO_PDF417_CODE_MARK, codeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.setCodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.setCodeMark: ")));
			}
		}
		
		public void setEnable(boolean active) {
			 try {
				DcsProxy.setBooleanValue(deviceId, (byte) 76, Fid.MICRO_PDF417_ACTIVATION, active);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.setEnable:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.setEnable: ")));
			}
		}
		
		public void setMicroPDFCode128EmulationEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 76, Fid.CODE128_EMULATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.setMicroPDFCode128Emulation:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.setMicroPDFCode128Emulation: ")));
			}
		}
		
		public void setUserDefinedSymbologyId(String id) {
			try {
				// The check runs before the write and its result is ignored, so it can stop the
				// write only by throwing. Only RemoteException and JSONException are wrapped, so
				// anything else it throws reaches the caller unchanged. The bounds passed are 0
				// and 4.
				DcsProxy.validateStringLength(id, 0, 4, "MicroPDF417.UserDefinedSymbologyId");
				DcsProxy.setStringValue(deviceId, (byte) 76, Fid.MICRO_PDF417_UDSI, id);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.setUserDefinedSymbologyId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on MicroPdf417.setUserDefinedSymbologyId: ")));
			}		
		}
	}
	
	/**
	 * Reads and writes Matrix 2 of 5 settings for one device. Every call passes leading byte 69
	 * with a field id from Fid.
	 */
	public class Matrix2Of5 {
		
		/**
		 * Values accepted by setLengthMode, which passes bounds 0 and 2 to validateRangeValues.
		 * Adding a mode here also means raising that upper bound.
		 */
		public class LengthMode {
			public static final int LENGTH_1_MINIMUM = 0;
			public static final int LENGTH_1_2_3_FIXED = 1;
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
		}
		
		/**
		 * Values accepted by setStartStopTransmit, which passes bounds 0 and 1 to
		 * validateRangeValues.
		 */
		public class StartStopTransmit {
			public static final int REGULAR = 0;
			public static final int CHINA_POST = 1;
		}
		
		/**
		 * Field ids here are not unique across classes: ACTIVATION 64, CODE_MARK 72 and UDSI -64
		 * have the same values in Maxicode. This class always sends them with leading byte 69 and
		 * Maxicode sends 82, so the pair tells the settings apart, not the id alone.
		 */
		public class Fid {			
			public static final byte ACTIVATION = (byte)64;
			public static final byte CODE_MARK = (byte)72;
			public static final byte LENGTH_1 = (byte)80;
			public static final byte LENGTH_2 = (byte)81;
			public static final byte LENGTH_3 = (byte)82;
			public static final byte LENGTH_MODE = (byte)83;
			public static final byte START_STOP = (byte)67;
			/**
			 * The cast keeps this id negative; code that compares it with an unsigned byte must
			 * mask it first (-64 & 0xFF = 192).
			 */
			public static final byte UDSI = (byte)-64;	
			
			private Fid() {}
		}
		
		/**
		 * Passed unchanged to every DcsProxy call. The constructor stores it without a null check.
		 */
		private String deviceId = null;
		
		public Matrix2Of5(String deviceId) {
			this.deviceId = deviceId;
		}
		
		public String getCodeMark() {
			try {
				return DcsProxy.getOneCharacter(deviceId, (byte) 69, Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getCodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getCodeMark: ")));
			}		
		}
		
		public int getLength1() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 69, Fid.LENGTH_1);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getLength1:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getLength1: ")));
			}
		}
		
		public int getLength2() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 69, Fid.LENGTH_2);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getLength2:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getLength2: ")));
			}
		}
		
		public int getLength3() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 69, Fid.LENGTH_3);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getLength3:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getLength3: ")));
			}	
		}
		
		/**
		 * The result is meant to be read against the LengthMode constants, but this method does
		 * not check that it lies in 0 to 2.
		 */
		public int getLengthMode() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 69, Fid.LENGTH_MODE);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getLengthMode:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getLengthMode: ")));
			}
		}
		
		/**
		 * The result is meant to be read against the StartStopTransmit constants, but this method
		 * does not check that it is 0 or 1.
		 */
		public int getStartStopTransmit() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 69, Fid.START_STOP);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getStartStopTransmit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getStartStopTransmit: ")));
			}		
		}
		
		public String getUserDefinedSymbologyId() {
			try {
				return DcsProxy.getStringValue(deviceId, (byte) 69, Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getUserDefinedSymbologyId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.getUserDefinedSymbologyId: ")));
			}		
		}
		
		public boolean isEnabled() {
			 try {
				 return DcsProxy.getBooleanValue(deviceId, (byte) 69, Fid.ACTIVATION);
			 } catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.isEnabled:")));
			 } catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.isEnabled: ")));
			 }		
		}
		
		public void setCodeMark(String codeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 69, Fid.CODE_MARK, codeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setCodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setCodeMark: ")));
			}		
		}
		
		public void setEnable(boolean active) {
			 try {
				DcsProxy.setBooleanValue(deviceId, (byte) 69, Fid.ACTIVATION, active);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setEnable:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setEnable: ")));
			}
		}
		
		public void setLength1(int minLength) {
			try {
				// Each length is checked alone against bounds 0 and 255. No setter compares one
				// length with another or with the current length mode.
				DcsProxy.validateRangeValues(minLength, 0, 255, "Matrix2Of5.Length1");
				DcsProxy.setIntergeValue(deviceId, (byte) 69, Fid.LENGTH_1, minLength);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setLength1:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setLength1: ")));
			}
		}
		
		public void setLength2(int midLength) {
			try {
				DcsProxy.validateRangeValues(midLength, 0, 255, "Matrix2Of5.Length2");
				DcsProxy.setIntergeValue(deviceId, (byte) 69, Fid.LENGTH_2, midLength);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setLength2:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setLength2: ")));
			}		
		}
		
		public void setLength3(int maxLength) {
			try {
				DcsProxy.validateRangeValues(maxLength, 0, 255, "Matrix2Of5.Length3");
				DcsProxy.setIntergeValue(deviceId, (byte) 69, Fid.LENGTH_3, maxLength);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setLength3:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setLength3: ")));
			}
		}
		
		public void setLengthMode(int lengthMode) {
			try {
				// The bounds 0 and 2 match the three LengthMode constants.
				DcsProxy.validateRangeValues(lengthMode, 0, 2, "Matrix2Of5.LengthMode");
				DcsProxy.setIntergeValue(deviceId, (byte) 69, Fid.LENGTH_MODE, lengthMode);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setLengthMode:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setLengthMode: ")));
			}
		}
		
		public void setStartStopTransmit(int mode) {
			try {
				// The bounds 0 and 1 match REGULAR and CHINA_POST in StartStopTransmit.
				DcsProxy.validateRangeValues(mode, 0, 1, "Matrix2Of5.StartStop");
				DcsProxy.setIntergeValue(deviceId, (byte) 69, Fid.START_STOP, mode);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setStartStopTransmit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setStartStopTransmit: ")));
			}
		}
		
		public void setUserDefinedSymbologyId(String id) {
			try {
				// The check runs before the write, so it can stop the write only by throwing. The
				// bounds passed are 0 and 4.
				DcsProxy.validateStringLength(id, 0, 4, "Matrix2Of5.UserDefinedSymbologyId");
				DcsProxy.setStringValue(deviceId, (byte) 69, Fid.UDSI, id);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setUserDefinedSymbologyId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Matrix2Of5.setUserDefinedSymbologyId: ")));
			}
		}
	}
		
	/**
	 * Reads and writes MaxiCode settings for one device. Every call passes leading byte 82 with a
	 * field id from Fid.
	 */
	public class Maxicode {

		public class Fid {
			
			/*
			 * Field id of the MaxiCode code mark character.
			 */
			public static final byte CODE_MARK = (byte)72;
			
			/*
			 * Field id of the MaxiCode mode 0 setting.
			 */
			public static final byte MODE0 = (byte)65;
			
			/*
			 * Field id that activates decoding of bar codes of this symbology type.
			 */
			public static final byte ACTIVATION = (byte)64;
			
			public static final byte UDSI = (byte)-64;
			
			private Fid() {}
		}
		
		/**
		 * Passed unchanged to every DcsProxy call. The constructor stores it without a null check.
		 */
		private String deviceId = null;
		
		public Maxicode(String deviceId) {
			this.deviceId = deviceId;
		}
		
		public String getCodeMark() {
			try {
				return DcsProxy.getOneCharacter(deviceId, (byte) 82, Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on getCodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on getCodeMark: ")));
			}
		}	
		
		public String getUserDefinedSymbologyId() {
			try {
				return DcsProxy.getStringValue(deviceId, (byte) 82, Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.getUserDefinedSymbologyId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.getUserDefinedSymbologyId: ")));
			}		
		}
		
		public boolean isEnabled() {
			 try {
				 return DcsProxy.getBooleanValue(deviceId, (byte) 82, Fid.ACTIVATION);
			 } catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.isEnabled:")));
			 } catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.isEnabled: ")));
			 }
		}
		
		public boolean isMode0Enabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId, (byte) 82, Fid.MODE0);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.isMode0Enabled:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.isMode0Enabled: ")));
			}		
		}
		
		/**
		 * Unlike setUserDefinedSymbologyId, this method does no length check of its own.
		 */
		public void setCodeMark(String codeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 82, Fid.CODE_MARK, codeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.setCodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.setCodeMark: ")));
			}
		}
		
		public void setEnable(boolean enable) {
			 try {
				DcsProxy.setBooleanValue(deviceId, (byte) 82, Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.setEnable:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.setEnable: ")));
			}
		}
		
		
		/**
		 * Writes the same field that isMode0Enabled reads.
		 */
		public void setMode0Enable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 82, Fid.MODE0, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.setMode0Enabled:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.setMode0Enabled: ")));
			}			
		}
		
		public void setUserDefinedSymbologyId(String id) {
			try {
				// The check runs before the write, so it can stop the write only by throwing. The
				// bounds passed are 0 and 4.
				DcsProxy.validateStringLength(id, 0, 4, "Maxicode.UserDefinedSymbologyId");
				DcsProxy.setStringValue(deviceId, (byte) 82, Fid.UDSI, id);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.setUserDefinedSymbologyId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Maxicode.setUserDefinedSymbologyId: ")));
			}		
		}

	}
	
	private String deviceId = null;
}
