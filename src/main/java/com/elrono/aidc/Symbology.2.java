package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Holds one inner class per postal symbology. Each inner class is non-static, so it can only be
 * created through an enclosing instance, as in symbology.new Postnet(id).
 */
public class Symbology {
    /**
     * Every inner class declares its own deviceId, which shadows this field inside it, so their
     * calls always pass the inner value.
     */
    private String deviceId = null;

    /**
     * Postnet settings for one device. Every call here passes symbology byte 48. Keep it the same
     * in all methods, or a getter and its setter would address different settings.
     */
    public class Postnet {
        private String deviceId = null;

        /**
         * Stores deviceId as given, with no null or empty check. Every later call passes it to
         * DcsProxy unchanged.
         */
        public Postnet(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Reads the ACTIVATION flag. Every accessor in this file maps failures the same way:
         * RemoteException becomes code -10 and JSONException becomes code -11, with the cause
         * appended to a prefix naming the method. No method declares a throws clause, so
         * SymbologyException must be unchecked, and callers are not forced to catch it.
         */
        public boolean isEnabled() {
            try {
                return DcsProxy.getBooleanValue(deviceId,
                                                (byte) 48,
                                                Fid.ACTIVATION);
            }
            catch (RemoteException e) {
                // -10 marks a RemoteException in every accessor of every class here. Changing it
                // in one place would split callers that branch on the code.
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Postnet.isEnabled:")));
            }
            catch (JSONException e) {
                // -11 marks a JSONException throughout this file. Keep it distinct from -10 so
                // callers can tell the two failure kinds apart.
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Postnet.isEnabled: ")));
            }
        }

        /**
         * Reads CHECK_DIGIT_TRANSMISSION as a boolean, using the same byte and error mapping as
         * isEnabled.
         */
        public boolean isTransmitCheckDigitEnabled() {
            try {
                return DcsProxy.getBooleanValue(deviceId,
                                                (byte) 48,
                                                Fid.CHECK_DIGIT_TRANSMISSION);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Postnet.isTransmitCheckDigit:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Postnet.isTransmitCheckDigit: ")));
            }
        }

        /**
         * The code mark goes through getOneCharacter to match the one-character type of
         * Fid.CODE_MARK. The getter and setCodeMark must keep using the one-character pair.
         */
        public String getCodeMark() {
            try {
                return DcsProxy.getOneCharacter(deviceId,
                                                (byte) 48,
                                                Fid.CODE_MARK);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Postnet.getCodeMark:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Postnet.getCodeMark: ")));
            }
        }

        /**
         * Reads UDSI as a string. Only setUserDefinedSymbologyId constrains what is written, to 0
         * to 4 characters.
         */
        public String getUserDefinedSymbologyId() {
            try {
                return DcsProxy.getStringValue(deviceId,
                                               (byte) 48,
                                               Fid.UDSI);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Postnet.getUserDefinedSymbologyId:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Postnet.getUserDefinedSymbologyId: ")));
            }
        }

        /**
         * Writes the same byte 48 and Fid.ACTIVATION that isEnabled reads, so a successful write
         * is what isEnabled returns next.
         */
        public void setEnable(boolean enable) {
            try {
                DcsProxy.setBooleanValue(deviceId,
                                         (byte) 48,
                                         Fid.ACTIVATION,
                                         enable);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Postnet.setEnable:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Postnet.setEnable: ")));
            }
        }

        public void setTransmitCheckDigitEnable(boolean enable) {
            try {
                DcsProxy.setBooleanValue(deviceId,
                                         (byte) 48,
                                         Fid.CHECK_DIGIT_TRANSMISSION,
                                         enable);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Postnet.setTransmitCheckDigit:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Postnet.setTransmitCheckDigit: ")));
            }
        }

        /**
         * codeMark is passed to setOneCharacter unchanged, with no null or length check at this
         * level.
         */
        public void setCodeMark(String codeMark) {
            try {
                DcsProxy.setOneCharacter(deviceId,
                                         (byte) 48,
                                         Fid.CODE_MARK,
                                         codeMark);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Postnet.setCodeMark:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Postnet.setCodeMark: ")));
            }
        }

        /**
         * The length check comes before setStringValue, so the write is reached only after the
         * check returns. Moving it after the write would let an over-long value be sent first.
         */
        public void setUserDefinedSymbologyId(String udsi) {
            try {
                // Validate length: 0 to 4 characters
                DcsProxy.validateStringLength(udsi, 0, 4, "Postnet.UserDefinedSymbologyId");
                DcsProxy.setStringValue(deviceId,
                                        (byte) 48,
                                        Fid.UDSI,
                                        udsi);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Postnet.setUserDefinedSymbologyId:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Postnet.setUserDefinedSymbologyId: ")));
            }
        }

        /**
         * Field identifiers for Postnet. Planet and JapanPost use the same four values, so the
         * symbology byte in each call tells the settings apart, not the Fid. These are
         * compile-time constants, which is why a non-static inner class may declare them static.
         */
        public class Fid {
            public static final byte CODE_MARK = 0x48; // One character
            public static final byte ACTIVATION = 0x40; // Boolean
            public static final byte CHECK_DIGIT_TRANSMISSION = 0x54; // Boolean
            /**
             * 0xc0 is 192, which is above the byte maximum of 127, so the cast is required and the
             * stored value is -64. Compare it only as a byte: the int comparison (byte)0xc0 ==
             * 0xc0 is false, because the left side widens to -64.
             */
            public static final byte UDSI = (byte)0xc0; // String

            /**
             * Private constructor: Fid only holds constants and is not meant to be instantiated.
             */
            private Fid() {
            }
        }

    }

    /**
     * Planet settings, using symbology byte 49 in every call. The method set and error mapping
     * mirror Postnet.
     */
    public class Planet {
        private String deviceId = null;

        public Planet(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Inside Planet, Fid resolves to Planet.Fid, the nearest nested class, not to Postnet.Fid.
         */
        public boolean isEnabled() {
            try {
                return DcsProxy.getBooleanValue(deviceId,
                                                (byte) 49,
                                                Fid.ACTIVATION);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Planet.isEnabled:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Planet.isEnabled: ")));
            }
        }

        public boolean isTransmitCheckDigitEnabled() {
            try {
                return DcsProxy.getBooleanValue(deviceId,
                                                (byte) 49,
                                                Fid.CHECK_DIGIT_TRANSMISSION);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Planet.isTransmitCheckDigit:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Planet.isTransmitCheckDigit: ")));
            }
        }

        public String getCodeMark() {
            try {
                return DcsProxy.getOneCharacter(deviceId,
                                                (byte) 49,
                                                Fid.CODE_MARK);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Planet.getCodeMark:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Planet.getCodeMark: ")));
            }
        }

        public String getUserDefinedSymbologyId() {
            try {
                return DcsProxy.getStringValue(deviceId,
                                               (byte) 49,
                                               Fid.UDSI);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Planet.getUserDefinedSymbologyId:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Planet.getUserDefinedSymbologyId: ")));
            }
        }

        public void setEnable(boolean enable) {
            try {
                DcsProxy.setBooleanValue(deviceId,
                                         (byte) 49,
                                         Fid.ACTIVATION,
                                         enable);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Planet.setEnable:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Planet.setEnable: ")));
            }
        }

        public void setTransmitCheckDigitEnable(boolean enable) {
            try {
                DcsProxy.setBooleanValue(deviceId,
                                         (byte) 49,
                                         Fid.CHECK_DIGIT_TRANSMISSION,
                                         enable);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Planet.setTransmitCheckDigit:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Planet.setTransmitCheckDigit: ")));
            }
        }

        public void setCodeMark(String codeMark) {
            try {
                DcsProxy.setOneCharacter(deviceId,
                                         (byte) 49,
                                         Fid.CODE_MARK,
                                         codeMark);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Planet.setCodeMark:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Planet.setCodeMark: ")));
            }
        }

        /**
         * Same order as Postnet: the 0 to 4 length check comes before the write, and the label
         * names Planet.
         */
        public void setUserDefinedSymbologyId(String udsi) {
            try {
                // Validate length: 0 to 4 characters
                DcsProxy.validateStringLength(udsi, 0, 4, "Planet.UserDefinedSymbologyId");
                DcsProxy.setStringValue(deviceId,
                                        (byte) 49,
                                        Fid.UDSI,
                                        udsi);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on Planet.setUserDefinedSymbologyId:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on Planet.setUserDefinedSymbologyId: ")));
            }
        }

        /**
         * A separate copy of the Postnet identifiers. Editing one class leaves the others
         * unchanged, so a changed identifier must be updated in every Fid.
         */
        public class Fid {
            public static final byte CODE_MARK = 0x48; // One character
            public static final byte ACTIVATION = 0x40; // Boolean
            public static final byte CHECK_DIGIT_TRANSMISSION = 0x54; // Boolean
            public static final byte UDSI = (byte)0xc0; // String

            private Fid() {
            }
        }

    }

    /**
     * JapanPost settings, using symbology byte 53 in every call. It has the same eight accessors
     * as Postnet and Planet.
     */
    public class JapanPost {
        private String deviceId = null;

        public JapanPost(String deviceId) {
            this.deviceId = deviceId;
        }

        public boolean isEnabled() {
            try {
                return DcsProxy.getBooleanValue(deviceId,
                                                (byte) 53,
                                                Fid.ACTIVATION);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on JapanPost.isEnabled:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on JapanPost.isEnabled: ")));
            }
        }

        public boolean isTransmitCheckDigitEnabled() {
            try {
                return DcsProxy.getBooleanValue(deviceId,
                                                (byte) 53,
                                                Fid.CHECK_DIGIT_TRANSMISSION);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on JapanPost.isTransmitCheckDigit:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on JapanPost.isTransmitCheckDigit: ")));
            }
        }

        public String getCodeMark() {
            try {
                return DcsProxy.getOneCharacter(deviceId,
                                                (byte) 53,
                                                Fid.CODE_MARK);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on JapanPost.getCodeMark:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on JapanPost.getCodeMark: ")));
            }
        }

        public String getUserDefinedSymbologyId() {
            try {
                return DcsProxy.getStringValue(deviceId,
                                               (byte) 53,
                                               Fid.UDSI);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on JapanPost.getUserDefinedSymbologyId:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on JapanPost.getUserDefinedSymbologyId: ")));
            }
        }

        public void setEnable(boolean enable) {
            try {
                DcsProxy.setBooleanValue(deviceId,
                                         (byte) 53,
                                         Fid.ACTIVATION,
                                         enable);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on JapanPost.setEnable:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on JapanPost.setEnable: ")));
            }
        }

        public void setTransmitCheckDigitEnable(boolean enable) {
            try {
                DcsProxy.setBooleanValue(deviceId,
                                         (byte) 53,
                                         Fid.CHECK_DIGIT_TRANSMISSION,
                                         enable);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on JapanPost.setTransmitCheckDigit:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on JapanPost.setTransmitCheckDigit: ")));
            }
        }

        public void setCodeMark(String codeMark) {
            try {
                DcsProxy.setOneCharacter(deviceId,
                                         (byte) 53,
                                         Fid.CODE_MARK,
                                         codeMark);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on JapanPost.setCodeMark:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on JapanPost.setCodeMark: ")));
            }
        }

        /**
         * The 0 to 4 length check runs before setStringValue, as in the other symbologies.
         */
        public void setUserDefinedSymbologyId(String udsi) {
            try {
                // Validate length: 0 to 4 characters
                DcsProxy.validateStringLength(udsi, 0, 4, "JapanPost.UserDefinedSymbologyId");
                DcsProxy.setStringValue(deviceId,
                                        (byte) 53,
                                        Fid.UDSI,
                                        udsi);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on JapanPost.setUserDefinedSymbologyId:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on JapanPost.setUserDefinedSymbologyId: ")));
            }
        }

        /**
         * A copy of the Postnet identifiers. The byte 53 in each call separates these settings
         * from the others.
         */
        public class Fid {
            public static final byte CODE_MARK = 0x48; // One character
            public static final byte ACTIVATION = 0x40; // Boolean
            public static final byte CHECK_DIGIT_TRANSMISSION = 0x54; // Boolean
            public static final byte UDSI = (byte)0xc0; // String

            private Fid() {
            }
        }

    }

    /**
     * IntelligentMail settings, using symbology byte 58. Unlike the other three classes, it has no
     * check-digit getter or setter, and its Fid has no CHECK_DIGIT_TRANSMISSION. Code that handles
     * all four classes alike must not expect those methods here.
     */
    public class IntelligentMail {
        private String deviceId = null;

        public IntelligentMail(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Uses byte 58 and Fid.ACTIVATION, the same pair that setEnable writes.
         */
        public boolean isEnabled() {
            try {
                return DcsProxy.getBooleanValue(deviceId,
                                                (byte) 58,
                                                Fid.ACTIVATION);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on IntelligentMail.isEnabled:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on IntelligentMail.isEnabled: ")));
            }
        }

        public String getCodeMark() {
            try {
                return DcsProxy.getOneCharacter(deviceId,
                                                (byte) 58,
                                                Fid.CODE_MARK);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on IntelligentMail.getCodeMark:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on IntelligentMail.getCodeMark: ")));
            }
        }

        public String getUserDefinedSymbologyId() {
            try {
                return DcsProxy.getStringValue(deviceId,
                                               (byte) 58,
                                               Fid.UDSI);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on IntelligentMail.getUserDefinedSymbologyId:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on IntelligentMail.getUserDefinedSymbologyId: ")));
            }
        }

        /**
         * Writes activation with the same byte and Fid that isEnabled reads back.
         */
        public void setEnable(boolean enable) {
            try {
                DcsProxy.setBooleanValue(deviceId,
                                         (byte) 58,
                                         Fid.ACTIVATION,
                                         enable);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on IntelligentMail.setEnable:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on IntelligentMail.setEnable: ")));
            }
        }

        public void setCodeMark(String codeMark) {
            try {
                DcsProxy.setOneCharacter(deviceId,
                                         (byte) 58,
                                         Fid.CODE_MARK,
                                         codeMark);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on IntelligentMail.setCodeMark:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on IntelligentMail.setCodeMark: ")));
            }
        }

        /**
         * The same 0 to 4 limit as the other symbologies, checked before the write is reached.
         */
        public void setUserDefinedSymbologyId(String udsi) {
            try {
                // Validate length: 0 to 4 characters
                DcsProxy.validateStringLength(udsi, 0, 4, "IntelligentMail.UserDefinedSymbologyId");
                DcsProxy.setStringValue(deviceId,
                                        (byte) 58,
                                        Fid.UDSI,
                                        udsi);
            }
            catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                                            android.support.v4.media.a_2.a("Failed on IntelligentMail.setUserDefinedSymbologyId:")));
            }
            catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                                          android.support.v4.media.a_2.a("Failed on IntelligentMail.setUserDefinedSymbologyId: ")));
            }
        }

        /**
         * Has only three identifiers. CHECK_DIGIT_TRANSMISSION is absent, so referring to it
         * inside IntelligentMail does not compile.
         */
        public class Fid {
            public static final byte CODE_MARK = 0x48; // One character
            public static final byte ACTIVATION = 0x40; // Boolean
            public static final byte UDSI = (byte)0xc0; // String

            private Fid() {
            }
        }

    }

}
