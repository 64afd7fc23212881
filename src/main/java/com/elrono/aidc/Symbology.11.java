package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Symbology groups per-symbology settings classes. Each nested class pairs one symbology code with
 * its own Fid field IDs when calling DcsProxy.
 */
public class Symbology {

	/**
	 * Interleaved2Of5 holds its own deviceId and does not read this field.
	 */
	private String deviceId = null;

	/**
	 * Represents a Interleaved 2 of 5 symbology. Every setting of this class
	 * is addressed by the symbology code {@code (byte) 68} together with one
	 * of the {@link Fid} field IDs.
	 */
	public class Interleaved2Of5 {
		
		/**
		 * Contains symbology-specific Field IDs for {@link Interleaved2Of5}
		 * class. This Field IDs are used in {@link DcsProxy#getIntergeValue(String, byte, byte)},
		 * {@link DcsProxy#setIntergeValue(String, byte, byte, int)} and similar methods.
		 */
		public class Fid {
			/**
			 * These are compile-time byte constants, so they can be used as switch labels. Each
			 * trailing comment gives the ASCII character with the same code, for example 0x40 is
			 * '@'.
			 */
			public static final byte ACTIVATION = 0x40; // '@'
			public static final byte CODE_MARK = 0x48; // 'H'
			public static final byte CHECK_DIGIT_VERIFICATION = 0x4C; // 'L'
			public static final byte READING_RANGE = 0x47; // 'G'
			public static final byte READING_TOLERANCE = 0x4F; // 'O'
			/**
			 * LENGTH_1 to LENGTH_3 take consecutive codes 0x50, 0x51 and 0x52, with LENGTH_MODE
			 * next at 0x53. The mode chosen in setLengthMode decides how the three lengths are
			 * applied.
			 */
			public static final byte LENGTH_1 = 0x50; // 'P'
			public static final byte LENGTH_2 = 0x51; // 'Q'
			public static final byte LENGTH_3 = 0x52; // 'R'
			public static final byte LENGTH_MODE = 0x53; // 'S'
			public static final byte CHECK_DIGIT_TRANSMISSION = 0x54; // 'T'
			/**
			 * The cast is required because 0xC0 is 192, above the byte maximum of 127. Stored as a
			 * byte it is -64, so comparing it with the int 0xC0 without first masking with 0xFF
			 * will not match.
			 */
			public static final byte UDSI = (byte) 0xC0;

			/**
			 * The private constructor keeps Fid a holder of constants only.
			 */
			private Fid() {
			}
		}
		
		/**
		 * This field shadows the outer Symbology.deviceId. Every DcsProxy call in this class reads
		 * this field, not the outer one, and only the constructor assigns it.
		 */
		private String deviceId = null;
		
		/**
		 * Interleaved2Of5 is an inner, non-static class, so an instance can only be created
		 * through an enclosing Symbology object, as in symbology.new Interleaved2Of5(id). The id
		 * is stored as given and is not checked for null here.
		 */
		public Interleaved2Of5(String deviceId) {
			this.deviceId = deviceId;
		}
		

		// Methods
		
        /**
         * Sets the code mark. This is the first byte of the Symbology ID (SID)
         * for this symbology.
         * 
         * @param codeMark
         *            The character corresponding to ASCII code of the code
         *            mark. A single-element string.
         * @exception SymbologyException
         *                if the value cannot be set. See
         *                {@link SymbologyException#getErrorCode()} for types of
         *                errors.
         */
		public void setCodeMark(String codeMark) {
			try {
				// The symbology code 68 and a Fid byte together address one setting. This method
				// does no length check of its own on codeMark, so the single-element rule in the
				// doc comment is not enforced at this level.
				DcsProxy.setOneCharacter(
						deviceId, (byte) 68, Fid.CODE_MARK, codeMark);
			} catch (RemoteException e) {
				// SymbologyException is thrown from a method with no throws clause, so it must be
				// unchecked, and callers are not forced to catch it. Throughout this class, code
				// -10 always marks a RemoteException and -11 a JSONException. Callers tell the two
				// apart with getErrorCode(), so a new setting should reuse the same pair.
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setCodeMark:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setCodeMark: ")));
			}
		}

		/**
		 * Gets the code mark. This is the first byte of the Symbology ID (SID)
		 * for this symbology.
		 * 
		 * @return The character corresponding to ASCII code of the code mark.
		 * @exception SymbologyException
		 *                if the value cannot be read. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 * @see #setCodeMark(String)
		 */
		public String getCodeMark() {
			try {
				// Nothing is cached in this object, so every getter call goes to DcsProxy again
				// and can fail with -10 or -11 each time.
				return DcsProxy.getOneCharacter(
						deviceId, (byte) 68, Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getCodeMark:")));
			} catch (JSONException je) {
				// A getter's JSONException is mapped to -11 just as a setter's is, so the code
				// alone does not show whether a read or a write failed. The message prefix names
				// the method.
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getCodeMark: ")));
			}
		}

		/**
         * Sets the activation status of Interleaved 2 of 5 symbology.
         * 
         * @param activation
         *            <code>true</code> enables the symbology,
         *            <code>false</code> disables it.
         * @exception SymbologyException
         *                if the value cannot be set. See
         *                {@link SymbologyException#getErrorCode()} for types of
         *                errors.
         */
		public void setEnable(boolean activation) {
			try {
				// The boolean is passed straight through. Disabling the symbology leaves the other
				// settings for code 68 untouched in this class.
				DcsProxy.setBooleanValue(
						deviceId, (byte) 68, Fid.ACTIVATION, activation);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setEnable:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setEnable: ")));
			}
		}

		/**
		 * Gets the activation status of Interleaved 2 of 5 symbology.
		 * 
		 * @return <code>true</code> if the symbology is enabled,
		 *         <code>false</code> if disabled.
		 * @exception SymbologyException
		 *                if the value cannot be read. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 * @see #setEnable(boolean)
		 */
		public boolean isEnabled() {
			try {
				return DcsProxy.getBooleanValue(
						deviceId, (byte) 68, Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.isEnabled:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.isEnabled: ")));
			}
		}

		/**
		 * Represents types of Verify (Modulo) Check Digits methods which
		 * may be used for calculation of Verify Check Digit for this symbology.
		 * @see #setVerifyCheckDigit(int)
		 */
		public class VerifyCheckDigit {
			/**
			 * These ints are what setVerifyCheckDigit writes. getVerifyCheckDigit returns whatever
			 * int DcsProxy gives back and never checks it against these constants.
			 */
			public static final int DISABLE = 0;
			public static final int MODULO_10 = 1;
			public static final int FRENCH_CIP = 2;
		}

		/**
		 * Sets the way how the Verify Check Digit is calculated.
		 * 
		 * @param verification
		 *            Indicates if (and how) to use the Verify Check Digit and
		 *            which method to use. Effectively one of:
		 *            <ul>
		 *            <li>{@link VerifyCheckDigit#DISABLE}</li>
		 *            <li>{@link VerifyCheckDigit#MODULO_10}</li>
		 *            <li>{@link VerifyCheckDigit#FRENCH_CIP}</li>
		 *            </ul>
		 * @exception SymbologyException
		 *                if the value cannot be set. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 */
		public void setVerifyCheckDigit(int verification) {
			try {
				// The bounds 0 to 2 match VerifyCheckDigit.DISABLE through FRENCH_CIP. A new
				// method constant needs this upper bound raised with it. The check sits before the
				// write inside the same try block.
				DcsProxy.validateRangeValues(verification, 0, 2,
						"Interleaved2Of5.VerifyCheckDigit");
				// The value is written only after the range check returns normally. A
				// RemoteException or JSONException raised here is rethrown as SymbologyException
				// with -10 or -11.
				DcsProxy.setIntergeValue(deviceId, (byte) 68, Fid.CHECK_DIGIT_VERIFICATION,
						verification);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setVerifyCheckDigit:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setVerifyCheckDigit: ")));
			}
		}

		/**
		 * Gets the way how the Verify Check Digit is calculated.
		 * 
		 * @return Indicates if (and how) to use the Verify Check Digit and
		 *         which method to use. Effectively one of:
		 *            <ul>
		 *            <li>{@link VerifyCheckDigit#DISABLE}</li>
		 *            <li>{@link VerifyCheckDigit#MODULO_10}</li>
		 *            <li>{@link VerifyCheckDigit#FRENCH_CIP}</li>
		 *            </ul>   
		 * @exception SymbologyException
		 *                if the value cannot be read. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 * @see #setVerifyCheckDigit(int) 
		 */
		public int getVerifyCheckDigit() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 68,
						Fid.CHECK_DIGIT_VERIFICATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getVerifyCheckDigit:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getVerifyCheckDigit: ")));
			}
		}

		/**
		 * Represents settings for the code length mode.
		 * @see #setLengthMode(int)   
		 */
		public class LengthMode {
			/**
			 * These are the values setLengthMode writes. getLengthMode returns the stored int
			 * without checking it against this list.
			 */
			public static final int LENGTH_1_MINIMUM = 0;
			public static final int LENGTH_1_2_3_FIXED = 1;
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
		}

		/**
		 * Sets how the length of Interleaved 2 of 5 is indicated.
		 * 
		 * @param mode
		 *            one of:
		 *            <ul>
		 *            <li>{@link LengthMode#LENGTH_1_MINIMUM}</li>
		 *            <li>{@link LengthMode#LENGTH_1_2_3_FIXED}</li>
		 *            <li>{@link LengthMode#LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM}</li>
		 *            </ul>
		 * @exception SymbologyException
		 *                if the value cannot be set. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 */
		public void setLengthMode(int mode) {
			try {
				// The bounds 0 to 2 cover the three LengthMode constants. Keep them in step if a
				// mode is added.
				DcsProxy.validateRangeValues(mode, 0, 2,
						"Interleaved2Of5.LengthMode");
				DcsProxy.setIntergeValue(deviceId, (byte) 68,
						Fid.LENGTH_MODE, mode);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setLengthMode:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setLengthMode: ")));
			}
		}

		/**
		 * Gets how the length of Interleaved 2 of 5 is indicated.
		 * @return one of:
		 *         <ul>
		 *         <li>{@link LengthMode#LENGTH_1_MINIMUM}</li>
		 *         <li>{@link LengthMode#LENGTH_1_2_3_FIXED}</li>
		 *         <li>{@link LengthMode#LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM}</li>
		 *         </ul>
		 * @exception SymbologyException
		 *                if the value cannot be read. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 * @see #setLengthMode(int)   
		 */
		public int getLengthMode() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 68, Fid.LENGTH_MODE);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getLengthMode:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getLengthMode: ")));
			}
		}

		/**
		 * Sets length 1 for Interleaved 2 of 5.
		 * 
		 * @param length
		 *            1-255. Set 0 to disable.
		 * @exception SymbologyException
		 *                if the value cannot be set. See
         *                {@link SymbologyException#getErrorCode()} for types of
         *                errors.
		 * @see #setLengthMode(int)
		 */
		public void setLength1(int length) {
			try {
				// The inclusive range 0 to 255 allows 0, which disables the length, and at most
				// 255, which fits in one unsigned byte. setLength2 and setLength3 use the same
				// bounds, and all three should stay alike.
				DcsProxy.validateRangeValues(length, 0, 255,
						"Interleaved2Of5.Length1");
				DcsProxy.setIntergeValue(deviceId, (byte) 68, Fid.LENGTH_1, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setLength1:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setLength1: ")));
			}
		}

		/**
		 * Gets length 1 for Interleaved 2 of 5.
		 * 
		 * @return    0 - disabled, 1-255 - otherwise. 
		 * @exception SymbologyException
		 *                if the value cannot be read. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 * @see #setLength1(int)  
		 */
		public int getLength1() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 68, Fid.LENGTH_1);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getLength1:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getLength1: ")));
			}
		}

		/**
		 * Sets length 2 for Interleaved 2 of 5.
		 * 
		 * @param length
		 *            1-255. Set 0 to disable.
		 * @exception SymbologyException
		 *                if the value cannot be set. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 * @see #setLengthMode(int)
		 */
		public void setLength2(int length) {
			try {
				DcsProxy.validateRangeValues(length, 0, 255,
						"Interleaved2Of5.Length2");
				DcsProxy.setIntergeValue(deviceId, (byte) 68, Fid.LENGTH_2, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setLength2:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setLength2: ")));
			}
		}

		/**
		 * Gets length 2 for Interleaved 2 of 5.
		 * 
		 * @return    0 - disabled, 1-255 - otherwise. 
		 * @exception SymbologyException
		 *                if the value cannot be read. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 * @see #setLength2(int)  
		 */
		public int getLength2() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 68, Fid.LENGTH_2);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getLength2:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getLength2: ")));
			}
		}

		/**
		 * Sets length 3 for Interleaved 2 of 5.
		 * 
		 * @param length
		 *            1-255. Set 0 to disable.
		 * @exception SymbologyException
		 *                if the value cannot be set. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 * @see #setLengthMode(int)
		 */
		public void setLength3(int length) {
			try {
				// This range check matches setLength1 and setLength2. Zero passes and disables
				// length 3.
				DcsProxy.validateRangeValues(length, 0, 255,
						"Interleaved2Of5.Length3");
				DcsProxy.setIntergeValue(deviceId, (byte) 68, Fid.LENGTH_3, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setLength3:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setLength3: ")));
			}
		}

		/**
		 * Gets length 3 for Interleaved 2 of 5.
		 * 
		 * @return    0 - disabled, 1-255 - otherwise. 
		 * @exception SymbologyException
		 *                if the value cannot be read. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 * @see #setLength3(int)   
		 */
		public int getLength3() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 68, Fid.LENGTH_3);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getLength3:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getLength3: ")));
			}
		}

		
		/**
		 * Represents settings for reading range. 
		 * @see #setReadingRange(int)
		 */
		public class ReadingRange {
			/**
			 * These are the values setReadingRange writes. Adding one requires widening the bound
			 * of 1 in setReadingRange.
			 */
			public static final int NORMAL = 0;
			public static final int EXTENDED = 1;
		}

		
        /**
         * Sets the reading range.
         * 
         * @param readingRange
         *            one of:
         *            <ul>
         *            <li>{@link ReadingRange#NORMAL}</li>
         *            <li>{@link ReadingRange#EXTENDED}</li>
         *            </ul>
         * @exception SymbologyException
         *                if the value cannot be set. See
         *                {@link SymbologyException#getErrorCode()} for types of
         *                errors.
         */
		public void setReadingRange(int readingRange) {
			try {
				// Only 0 and 1 pass, matching ReadingRange.NORMAL and EXTENDED.
				DcsProxy.validateRangeValues(readingRange, 0, 1,
						"Interleaved2Of5.ReadingRange");
				DcsProxy.setIntergeValue(deviceId, (byte) 68, Fid.READING_RANGE,
						readingRange);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setReadingRange:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setReadingRange: ")));
			}
		}

		/**
		 * Gets the reading range. 
		 * 
		 * @return a valid reading range, one of:
		 *         <ul>
		 *         <li>{@link ReadingRange#NORMAL}</li>
		 *         <li>{@link ReadingRange#EXTENDED}</li>
		 *         </ul>
		 * @exception SymbologyException
		 *                if the value cannot be read. See
         *                {@link SymbologyException#getErrorCode()} for types of
         *                errors.
		 * @see #setReadingRange(int)
		 */
		public int getReadingRange() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 68,
						Fid.READING_RANGE);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getReadingRange:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getReadingRange: ")));
			}
		}
		
		/**
		 * Represents reading settings.
		 * @see #setReadingTolerance(int)
		 */
		public class ReadingTolerance {
			/**
			 * These are the values setReadingTolerance writes. They run from 0 to 2, in the order
			 * HIGH, MEDIUM, LOW.
			 */
			public static final int HIGH = 0;
			public static final int MEDIUM = 1;
			public static final int LOW = 2;
		}

        /**
         * Sets the reading tolerance level for the symbology.
         * 
         * @param tolerance
         *            one of:
         *            <ul>
         *            <li>{@link ReadingTolerance#HIGH}</li>
         *            <li>{@link ReadingTolerance#MEDIUM}</li>
         *            <li>{@link ReadingTolerance#LOW}</li>
         *            </ul>
         * @exception SymbologyException
         *                if the value cannot be set. See
         *                {@link SymbologyException#getErrorCode()} for types of
         *                errors.
         */
		public void setReadingTolerance(int tolerance) {
			try {
				// The bounds 0 to 2 cover HIGH, MEDIUM and LOW. HIGH is 0 and LOW is 2, so a
				// larger number means a lower tolerance.
				DcsProxy.validateRangeValues(tolerance, 0, 2,
						"Interleaved2Of5.ReadingTolerance");
				DcsProxy.setIntergeValue(deviceId, (byte) 68,
						Fid.READING_TOLERANCE, tolerance);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setReadingTolerance:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setReadingTolerance: ")));
			}
		}

		/**
		 * Gets the reading tolerance level for the symbology. 
		 * 
		 * @return one of:
		 *         <ul>
         *         <li>{@link ReadingTolerance#HIGH}</li>
         *         <li>{@link ReadingTolerance#MEDIUM}</li>
         *         <li>{@link ReadingTolerance#LOW}</li>
		 *         </ul>
		 * @exception SymbologyException
		 *                if the value cannot be read. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 * @see #setReadingTolerance(int)
		 */
		public int getReadingTolerance() {
			try {
				return DcsProxy.getIntergeValue(deviceId, (byte) 68,
						Fid.READING_TOLERANCE);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getReadingTolerance:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getReadingTolerance: ")));
			}
		}

        /**
         * Sets whether to transmit the Verify (Modulo) Check Digit as part of
         * the bar code.
         * 
         * @param enable
         *            <code>true</code> enables transmitting Check Digit,
         *            <code>false</code> disables it.
         * @exception SymbologyException
         *                if the value cannot be set. See
         *                {@link SymbologyException#getErrorCode()} for types of
         *                errors.
         */
		public void setTransmitCheckDigitEnable(boolean enable) {
			try {
				// CHECK_DIGIT_TRANSMISSION is a field separate from CHECK_DIGIT_VERIFICATION. This
				// method changes only transmission, and setVerifyCheckDigit changes only
				// verification.
				DcsProxy.setBooleanValue(deviceId, (byte) 68,
						Fid.CHECK_DIGIT_TRANSMISSION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setTransmitCheckDigit:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setTransmitCheckDigit: ")));
			}
		}

        /**
         * Gets whether to transmit the Verify (Modulo) Check Digit as part of
         * the bar code.
         * 
         * @return <code>true</code> enables transmitting Check Digit,
         *         <code>false</code> disables it.
         * @exception SymbologyException
         *                if the value cannot be read. See
         *                {@link SymbologyException#getErrorCode()} for types of
         *                errors.
         * @see #setTransmitCheckDigitEnable(boolean)
         */
		public boolean isTransmitCheckDigitEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId, (byte) 68,
						Fid.CHECK_DIGIT_TRANSMISSION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.isTransmitCheckDigit:")));
			} catch (JSONException je) {
				// The message text here uses the name isTransmitCheckDigit, which is shorter than
				// the method name. Anyone searching logs for this failure should match that text.
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.isTransmitCheckDigit: ")));
			}
		}

        /**
         * Sets the User-defined Symbology ID for the Interleaved 2 of 5
         * symbology.
         * 
         * @param udsi
         *            Alpha or decimal number up to 4 characters, or zero length
         *            string to indicate that the user-defined symbology ID are
         *            disabled.
         * @exception SymbologyException
         *                if the value cannot be set. See
         *                {@link SymbologyException#getErrorCode()} for types of
         *                errors.
         */
		public void setUserDefinedSymbologyId(String udsi) {
			try {
				// At most 4 characters are allowed. The lower bound must stay 0 because an empty
				// string is how the user-defined ID is disabled.
				DcsProxy.validateStringLength(udsi, 0, 4,
						"Interleaved2Of5.UserDefinedSymbologyId");
				// This write is reached only after validateStringLength returns normally. It uses
				// the same code 68 and the UDSI field as getUserDefinedSymbologyId.
				DcsProxy.setStringValue(deviceId, (byte) 68, Fid.UDSI, udsi);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setUserDefinedSymbologyId:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.setUserDefinedSymbologyId: ")));
			}
		}

		/**
		 * Gets the user-defined Symbology ID for Interleaved 2 of 5.
		 * 
		 * @return Alpha or decimal number up to 4 characters, or zero length string 
		 *         if no user-defined symbology ID is set
		 * @exception SymbologyException
		 *                if the value cannot be read. See
		 *                {@link SymbologyException#getErrorCode()} for types of
		 *                errors.
		 * @see #setUserDefinedSymbologyId(String)
		 */
		public String getUserDefinedSymbologyId() {
			try {
				return DcsProxy.getStringValue(deviceId, (byte) 68, Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						RemoteExceptionHelper.appendMessage(e,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getUserDefinedSymbologyId:")));
			} catch (JSONException je) {
				throw new SymbologyException(-11,
						JsonExceptionHelper.appendMessage(je,
								android.support.v4.media.a_2.a("Failed on Interleaved2Of5.getUserDefinedSymbologyId: ")));
			}
		}
	}
}
