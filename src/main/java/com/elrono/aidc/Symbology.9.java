package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

public class Symbology
{
	private String deviceId = null;
	
	/**
	 * Msi is an inner (non-static) class, so it can only be created through a Symbology instance,
	 * as in symbology.new Msi(id).
	 */
	public class Msi
	{
		/**
		 * This id is passed unchanged to every DcsProxy call and is never checked or reassigned
		 * after construction.
		 */
		private String deviceId = null;
		
		public class Fid
		{
			public final static byte ACTIVATION                  = 0x40;
			public final static byte CODE_MARK                   = 0x48;
			/**
			 * 0xC0 is 192, which is above the byte maximum of 127, so the cast stores it as -64.
			 * The other ids fit in a byte unchanged.
			 */
			public final static byte UDSI                        = (byte) 0xC0;
			public final static byte CHECK_DIGIT_VERIFICATION    = 0x4C;
			public final static byte CHECK_DIGIT_TRANSMISSION    = 0x54; 
			public final static byte LENGTH_1                    = 0x50;
			public final static byte LENGTH_2                    = 0x51;
			public final static byte LENGTH_3                    = 0x52;
			public final static byte LENGTH_MODE                 = 0x53;
			
			/**
			 * This class holds constants only. The private constructor keeps code outside
			 * Symbology from creating instances.
			 */
			private Fid()
			{
			}
		}
		
		/**
		 * These are the values setLengthMode accepts. getLengthMode returns the stored value as a
		 * plain int.
		 */
		public class LengthMode
		{
			public final static int LENGTH_1_MINIMUM = 0;
			/**
			 * Under this mode all three lengths are used, so setLength1, setLength2 and setLength3
			 * each matter.
			 */
			public final static int LENGTH_1_2_3_FIXED = 1;
			public final static int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
		}
		
		/**
		 * These are the values setVerifyCheckDigit accepts. getVerifyCheckDigit returns the stored
		 * value as a plain int.
		 */
		public class VerifyCheckDigit
		{
			public final static int MODULO_10 = 1;
			public final static int DOUBLE_MODULO_10 = 2;
		}

		// All Msi settings are addressed on the device under symbology code 70.
		public Msi(String id)
		{
			this.deviceId = id;
		}
				
		/**
		 * Every getter reads through DcsProxy on each call, and this object caches nothing.
		 */
		public String getCodeMark()
		{
			try
			{
				return DcsProxy.getOneCharacter(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.CODE_MARK);
			}
			catch (RemoteException e)
			{
				// None of these methods declares a throws clause, so SymbologyException must be
				// unchecked. In both classes a RemoteException maps to code -10 and a
				// JSONException to -11.
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getCodeMark:")));
			}
			catch (JSONException e)
			{
				// The JSON message prefix ends with a space and the remote one does not. Every
				// method in both classes follows this pattern.
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getCodeMark: ")));
			}
		}
		
		public int getLength1()
		{
			try
			{
				return DcsProxy.getIntergeValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.LENGTH_1);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getLength1:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getLength1: ")));
			}
		}
		
		public int getLength2()
		{
			try
			{
				return DcsProxy.getIntergeValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.LENGTH_2);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getLength2:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getLength2: ")));
			}
		}
		
		public int getLength3()
		{
			try
			{
				return DcsProxy.getIntergeValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.LENGTH_3);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getLength3:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getLength3: ")));
			}
		}
		
		public int getLengthMode()
		{
			try
			{
				return DcsProxy.getIntergeValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.LENGTH_MODE);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getLengthMode:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getLengthMode: ")));
			}
		}
		
		public String getUserDefinedSymbologyId()
		{
			try
			{
				return DcsProxy.getStringValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.UDSI);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getUserDefinedSymbologyId:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getUserDefinedSymbologyId: ")));
			}
		}
		
		public int getVerifyCheckDigit()
		{
			try
			{
				return DcsProxy.getIntergeValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.CHECK_DIGIT_VERIFICATION);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getVerifyCheckDigit:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.getVerifyCheckDigit: ")));
			}
		}
		
		public boolean isEnabled()
		{
			try
			{
				// ACTIVATION is the id for both isEnabled and setEnable.
				return DcsProxy.getBooleanValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.ACTIVATION);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.isEnabled:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.isEnabled: ")));
			}
		}
		
		public boolean isTransmitCheckDigitEnabled()
		{
			try
			{
				return DcsProxy.getBooleanValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.CHECK_DIGIT_TRANSMISSION);
			}
			catch (RemoteException e)
			{
				// The message label here and in the setter reads isTransmitCheckDigit, so a search
				// for the full method name will not find it.
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.isTransmitCheckDigit:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.isTransmitCheckDigit: ")));
			}
		}
		
		public void setCodeMark(String codeMark)
		{
			try
			{
				// This class runs no length check on codeMark before the call.
				DcsProxy.setOneCharacter(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.CODE_MARK, codeMark);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setCodeMark:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setCodeMark: ")));
			}
		}
		
		public void setEnable(boolean enable)
		{
			try
			{
				DcsProxy.setBooleanValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.ACTIVATION, enable);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setEnable:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setEnable: ")));
			}
		}
		
		public void setLength1(int length)
		{
			try
			{
				// The check runs before the write, so the write is reached only when the check
				// returns normally. 0 to 255 is the range of one unsigned byte.
				DcsProxy.validateRangeValues(length,0,255,"Msi.Length1");
				DcsProxy.setIntergeValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.LENGTH_1, length);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setLength1:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setLength1: ")));
			}
		}
		
		public void setLength2(int length)
		{
			try
			{
				// Same order and limits as setLength1: the check comes first, then the write.
				DcsProxy.validateRangeValues(length,0,255,"Msi.Length2");
				DcsProxy.setIntergeValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.LENGTH_2, length);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setLength2:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setLength2: ")));
			}
		}
		
		public void setLength3(int length)
		{
			try
			{
				// Same order and limits as setLength1: the check comes first, then the write.
				DcsProxy.validateRangeValues(length,0,255,"Msi.Length3");
				DcsProxy.setIntergeValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.LENGTH_3, length);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setLength3:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setLength3: ")));
			}
		}
		
		public void setLengthMode(int mode)
		{
			try
			{
				// The range 0 to 2 covers exactly the three LengthMode constants.
				DcsProxy.validateRangeValues(mode,0,2,"Msi.LengthMode");
				DcsProxy.setIntergeValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.LENGTH_MODE, mode);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setLengthMode:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setLengthMode: ")));
			}
		}
		
		public void setTransmitCheckDigitEnable(boolean enable)
		{
			try
			{
				DcsProxy.setBooleanValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.CHECK_DIGIT_TRANSMISSION, enable);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setTransmitCheckDigit:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setTransmitCheckDigit: ")));
			}
		}
		
		public void setUserDefinedSymbologyId(String id)
		{
			try
			{
				// id.length() runs before the range check, so a null id throws
				// NullPointerException here, and neither catch block handles it.
				DcsProxy.validateRangeValues(id.length(),0,4,"Msi.setUserDefinedSymbologyId");
				DcsProxy.setStringValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.UDSI, id);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setUserDefinedSymbologyId:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setUserDefinedSymbologyId: ")));
			}
		}
		
		public void setVerifyCheckDigit(int digit)
		{
			try
			{
				// The range 1 to 2 covers exactly MODULO_10 and DOUBLE_MODULO_10, so 0 is outside
				// it.
				DcsProxy.validateRangeValues(digit,1,2,"Msi.VerifyCheckDigit");
				DcsProxy.setIntergeValue(this.deviceId, (byte)70, (byte)Symbology.Msi.Fid.CHECK_DIGIT_VERIFICATION, digit);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setVerifyCheckDigit:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Msi.setVerifyCheckDigit: ")));
			}
		}
	}
		
	/**
	 * Pdf417 is an inner (non-static) class, so it is created through a Symbology instance, as in
	 * symbology.new Pdf417(id).
	 */
	public class Pdf417
	{
		private String deviceId = null;
		
		public class Fid
		{
			/**
			 * These ids repeat values used by Msi.Fid (0x40, 0x48, 0xC0). An id identifies a
			 * setting only together with the symbology code passed beside it.
			 */
			public final static byte PDF417_ACTIVATION             = 0x40;
			public final static byte PDF_STRUCTURE_APPEND         = 0x41;
			public final static byte PDF417_IRREGULAR_PDF         = 0x43;
			public final static byte PDF417_CODE_MARK             = 0x48;
			public final static byte PDF417_UDSI                  = (byte) 0xC0;
			public final static byte STRUCTURED_APPEND_HEADER_TRANSMISSION                 = 0x58;
						
			private Fid()
			{
			}
		}
		
		// All Pdf417 settings are addressed on the device under symbology code 76.
		public Pdf417(String id)
		{
			this.deviceId = id;
		}
						
		public String getCodeMark()
		{
			try
			{
				return DcsProxy.getOneCharacter(this.deviceId, (byte)76, (byte)Symbology.Pdf417.Fid.PDF417_CODE_MARK);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.getCodeMark:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.getCodeMark: ")));
			}
		}
				
		public String getUserDefinedSymbologyId()
		{
			try
			{
				return DcsProxy.getStringValue(this.deviceId, (byte)76, (byte)Symbology.Pdf417.Fid.PDF417_UDSI);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.getUserDefinedSymbologyId:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.getUserDefinedSymbologyId: ")));
			}
		}
				
		/**
		 * This reads the same id that setControlHeaderTransmissionEnable writes, so the getter and
		 * setter must keep using one Fid.
		 */
		public boolean isControlHeaderTransmissionEnabled()
		{
			try
			{
				return DcsProxy.getBooleanValue(this.deviceId, (byte)76, (byte)Symbology.Pdf417.Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.isControlHeaderTransmission:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.isControlHeaderTransmission: ")));
			}
		}
		
		public boolean isEnabled()
		{
			try
			{
				return DcsProxy.getBooleanValue(this.deviceId, (byte)76, (byte)Symbology.Pdf417.Fid.PDF417_ACTIVATION);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.isEnabled:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.isEnabled: ")));
			}
		}
		
		/**
		 * This reads PDF_STRUCTURE_APPEND, the same id that setMacroPDFBufferedEnable writes.
		 */
		public boolean isMacroPDFBufferedEnabled()
		{
			try
			{
				return DcsProxy.getBooleanValue(this.deviceId, (byte)76, (byte)Symbology.Pdf417.Fid.PDF_STRUCTURE_APPEND);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.isMacroPDFBuffered:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.isMacroPDFBuffered: ")));
			}
		}
		
		/**
		 * This reads PDF417_IRREGULAR_PDF, the same id that setPDFWithDataLengthID0Enable writes.
		 */
		public boolean isPDFWithDataLengthID0Enabled()
		{
			try
			{
				return DcsProxy.getBooleanValue(this.deviceId, (byte)76, (byte)Symbology.Pdf417.Fid.PDF417_IRREGULAR_PDF);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.isPDFWithDataLengthID0:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.isPDFWithDataLengthID0: ")));
			}
		}
						
		public void setCodeMark(String codeMark)
		{
			try
			{
				// This class runs no length check on codeMark before the call.
				DcsProxy.setOneCharacter(this.deviceId, (byte)76, (byte)Symbology.Pdf417.Fid.PDF417_CODE_MARK, codeMark);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.setCodeMark:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.setCodeMark: ")));
			}
		}
		
		public void setControlHeaderTransmissionEnable(boolean enable)
		{
			try
			{
				DcsProxy.setBooleanValue(this.deviceId, (byte)76, (byte)Symbology.Pdf417.Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION, enable);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.setControlHeaderTransmission:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.setControlHeaderTransmission: ")));
			}
		}
		
		public void setEnable(boolean enable)
		{
			try
			{
				DcsProxy.setBooleanValue(this.deviceId, (byte)76, (byte)Symbology.Pdf417.Fid.PDF417_ACTIVATION, enable);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.setEnable:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.setEnable: ")));
			}
		}
		
		public void setMacroPDFBufferedEnable(boolean enable)
		{
			try
			{
				DcsProxy.setBooleanValue(this.deviceId, (byte)76, (byte)Symbology.Pdf417.Fid.PDF_STRUCTURE_APPEND, enable);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.setMacroPDFBuffered:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.setMacroPDFBuffered: ")));
			}
		}
		
		public void setPDFWithDataLengthID0Enable(boolean enable)
		{
			try
			{
				DcsProxy.setBooleanValue(this.deviceId, (byte)76, (byte)Symbology.Pdf417.Fid.PDF417_IRREGULAR_PDF, enable);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.setPDFWithDataLengthID0:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.setPDFWithDataLengthID0: ")));
			}
		}
		
		public void setUserDefinedSymbologyId(String id)
		{
			try
			{
				// Unlike Msi, this check takes the string itself through validateStringLength,
				// with limits 0 to 4.
				DcsProxy.validateStringLength(id,0,4,"Pdf417.UserDefinedSymbologyId");
				DcsProxy.setStringValue(this.deviceId, (byte)76, (byte)Symbology.Pdf417.Fid.PDF417_UDSI, id);
			}
			catch (RemoteException e)
			{
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.setUserDefinedSymbologyId:")));
			}
			catch (JSONException e)
			{
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on Pdf417.setUserDefinedSymbologyId: ")));
			}
		}
	}
}
