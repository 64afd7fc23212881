package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Each nested class pairs one fixed symbology byte with field ids from its own Fid class. Every
 * RemoteException becomes SymbologyException code -10 and every JSONException becomes code -11. No
 * method declares throws, so SymbologyException must be unchecked, and callers only see failures
 * they choose to catch.
 */
public class Symbology {

    /**
     * Each nested class declares its own deviceId, which shadows this field. Their calls use only
     * the value passed to their own constructor.
     */
    private String deviceId = null;

    /**
     * Every Bpo call uses symbology byte 50. Bpo is a non-static inner class, so it can only be
     * created through an enclosing instance, as in symbology.new Bpo(id). The other nested classes
     * work the same way.
     */
    public class Bpo {
        private String deviceId = null;

        public Bpo(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Reads the CODE_MARK field of symbology 50. Any failure surfaces as a SymbologyException,
         * never as a null or default value.
         */
        public String getCodeMark() {
            try {
                return DcsProxy.getOneCharacter(deviceId, (byte) 50,
                        Bpo.Fid.CODE_MARK);
            } catch (RemoteException e) {
                // Code -10 marks a failed remote call. The original exception is handed to the
                // helper together with text naming this method. Keep the code the same across all
                // methods so callers can tell remote failures from JSON failures.
                throw new SymbologyException(-10,
                        RemoteExceptionHelper
                                .appendMessage(e, android.support.v4.media.a_2.a("Failed on Bpo.getCodeMark:")));
            } catch (JSONException e) {
                // Code -11 marks a JSON failure, as distinct from -10 for a remote failure.
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.getCodeMark: ")));
            }
        }

        /**
         * User Defined Symbology Id - up to four characters.
         */
        public String getUserDefinedSymbologyId() {
            try {
                // Returns whatever the proxy yields for UDSI. The length rule is applied only in
                // the setter.
                return DcsProxy.getStringValue(deviceId, (byte) 50,
                        Bpo.Fid.UDSI);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.getUserDefinedSymbologyId:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.getUserDefinedSymbologyId: ")));
            }
        }

        /**
         * Indicates the symbology is enabled/disabled.
         */
        public boolean isEnabled() {
            try {
                // Reads ACTIVATION, the same field that setEnable writes.
                return DcsProxy.getBooleanValue(deviceId, (byte) 50,
                        Bpo.Fid.ACTIVATION);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.isEnabled:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.isEnabled: ")));
            }
        }

        /**
         * Indicates the transmission of the check digit is enabled/disabled.
         */
        public boolean isTransmitCheckDigitEnabled() {
            try {
                return DcsProxy.getBooleanValue(deviceId, (byte) 50,
                        Bpo.Fid.CHECK_DIGIT_TRANSMISSION);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.isTransmitCheckDigit:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.isTransmitCheckDigit: ")));
            }
        }

        /**
         * Writes CODE_MARK for symbology 50. The value is passed on without any local check here.
         */
        public void setCodeMark(String codeMark) {
            try {
                DcsProxy.setOneCharacter(deviceId, (byte) 50,
                        Bpo.Fid.CODE_MARK, codeMark);
            } catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.setCodeMark:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.setCodeMark: ")));
            }
        }

        /**
         * Controls the symbology as enabled/disabled.
         */
        public void setEnable(boolean enable) {
            try {
                // Writes ACTIVATION with the same symbology byte and field id that isEnabled
                // reads, so the two must change together.
                DcsProxy.setBooleanValue(deviceId, (byte) 50,
                        Bpo.Fid.ACTIVATION, enable);
            } catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.setEnable:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.setEnable: ")));
            }
        }

        /**
         * Controls the transmission of the check digit as enabled/disabled.
         */
        public void setTransmitCheckDigitEnable(boolean enable) {
            try {
                // Writes CHECK_DIGIT_TRANSMISSION, the field isTransmitCheckDigitEnabled reads. No
                // other symbology in this file exposes this field.
                DcsProxy.setBooleanValue(deviceId, (byte) 50,
                        Bpo.Fid.CHECK_DIGIT_TRANSMISSION, enable);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.setTransmitCheckDigit:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.setTransmitCheckDigit: ")));
            }
        }

        public void setUserDefinedSymbologyId(String userDefinedId) {

            try {
                // The check runs before setStringValue, so if it throws, no write is attempted.
                // The bounds 0 and 4 match the four-character limit in the getter's comment, and
                // the lower bound of 0 admits an empty id.
                DcsProxy.validateStringLength(userDefinedId, 0, 4,
                        "Bpo.UserDefinedSymbologyId");

                // Reached only after the length check has returned.
                DcsProxy.setStringValue(deviceId, (byte) 50,
                        Bpo.Fid.UDSI, userDefinedId);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.setUserDefinedSymbologyId:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Bpo.setUserDefinedSymbologyId: ")));
            }

        }

        /**
         * CODE_MARK, ACTIVATION and UDSI have the same values in every symbology here. Only the
         * symbology byte passed with them tells the symbologies apart. CHECK_DIGIT_TRANSMISSION
         * exists only in this Fid.
         */
        public class Fid {

            // Disallow instantiation of this class.
            private Fid() {
            }

            public static final byte CODE_MARK = 0x48;

            public static final byte ACTIVATION = 0x40;
            public static final byte CHECK_DIGIT_TRANSMISSION = 0x54;
            /**
             * The cast is needed because 0xC0 is 192, above the byte maximum of 127, so the stored
             * value is -64. Any field id from 0x80 upward needs the same cast.
             */
            public static final byte UDSI = (byte) 0xC0;

        }
    }

    /**
     * Every CanadaPost call uses symbology byte 51. Unlike Bpo, it has no check-digit transmission
     * setting.
     */
    public class CanadaPost {
        private String deviceId = null;

        public CanadaPost(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getCodeMark() {
            try {
                // Uses byte 51. Copying a method from another nested class means changing this
                // byte too, or the call reaches the wrong symbology.
                return DcsProxy.getOneCharacter(deviceId, (byte) 51,
                        CanadaPost.Fid.CODE_MARK);
            } catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper
                                .appendMessage(e, android.support.v4.media.a_2.a("Failed on CanadaPost.getCodeMark:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on CanadaPost.getCodeMark: ")));
            }
        }

        /**
         * User Defined Symbology Id - up to four characters.
         */
        public String getUserDefinedSymbologyId() {
            try {
                return DcsProxy.getStringValue(deviceId, (byte) 51,
                        CanadaPost.Fid.UDSI);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper
                                .appendMessage(
                                        e,
                                        android.support.v4.media.a_2.a("Failed on CanadaPost.getUserDefinedSymbologyId:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on CanadaPost.getUserDefinedSymbologyId: ")));
            }
        }

        /**
         * Indicates the symbology is enabled/disabled.
         */
        public boolean isEnabled() {
            try {
                return DcsProxy.getBooleanValue(deviceId, (byte) 51,
                        CanadaPost.Fid.ACTIVATION);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on CanadaPost.isEnabled:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on CanadaPost.isEnabled: ")));
            }
        }

        public void setCodeMark(String codeMark) {
            try {
                DcsProxy.setOneCharacter(deviceId, (byte) 51,
                        CanadaPost.Fid.CODE_MARK, codeMark);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on CanadaPost.setCodeMark:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on CanadaPost.setCodeMark: ")));
            }
        }

        /**
         * Controls the symbology as enabled/disabled.
         */
        public void setEnable(boolean enable) {
            try {
                DcsProxy.setBooleanValue(deviceId, (byte) 51,
                        CanadaPost.Fid.ACTIVATION, enable);
            } catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on CanadaPost.setEnable:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on CanadaPost.setEnable: ")));
            }
        }

        public void setUserDefinedSymbologyId(String userDefinedId) {

            try {
                // Same rule as in Bpo: 0 to 4 characters, checked before the write is attempted.
                DcsProxy.validateStringLength(userDefinedId, 0, 4,
                        "CanadaPost.UserDefinedSymbologyId");

                DcsProxy.setStringValue(deviceId, (byte) 51,
                        CanadaPost.Fid.UDSI, userDefinedId);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper
                                .appendMessage(e,
                                        android.support.v4.media.a_2.a("Failed on CanadaPost.setUserDefinedSymbologyId:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on CanadaPost.setUserDefinedSymbologyId: ")));
            }
        }

        /**
         * The field ids repeat Bpo's values. Only symbology byte 51 sets them apart.
         */
        public class Fid {

            // Disallow instantiation of this class.
            private Fid() {
            }

            public static final byte CODE_MARK = 0x48;

            public static final byte ACTIVATION = 0x40;
            /**
             * Cast required: 0xC0 is 192, which overflows a byte and is stored as -64.
             */
            public static final byte UDSI = (byte) 0xC0;

        }
    }

    /**
     * Every DutchPost call uses symbology byte 54, and it has no check-digit transmission setting.
     */
    public class DutchPost {
        private String deviceId = null;

        public DutchPost(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getCodeMark() {
            try {
                // Uses byte 54. It must match every other call in DutchPost.
                return DcsProxy.getOneCharacter(deviceId, (byte) 54,
                        DutchPost.Fid.CODE_MARK);
            } catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper
                                .appendMessage(e, android.support.v4.media.a_2.a("Failed on DutchPost.getCodeMark:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on DutchPost.getCodeMark: ")));
            }
        }

        /**
         * User Defined Symbology Id - up to four characters.
         */
        public String getUserDefinedSymbologyId() {
            try {
                return DcsProxy.getStringValue(deviceId, (byte) 54,
                        DutchPost.Fid.UDSI);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper
                                .appendMessage(
                                        e,
                                        android.support.v4.media.a_2.a("Failed on DutchPost.getUserDefinedSymbologyId:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on DutchPost.getUserDefinedSymbologyId: ")));
            }
        }

        /**
         * Indicates the symbology is enabled/disabled.
         */
        public boolean isEnabled() {
            try {
                return DcsProxy.getBooleanValue(deviceId, (byte) 54,
                        DutchPost.Fid.ACTIVATION);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper
                                .appendMessage(e,
                                        android.support.v4.media.a_2.a("Failed on DutchPost.isEnabled:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on DutchPost.isEnabled: ")));
            }
        }

        public void setCodeMark(String codeMark) {
            try {
                DcsProxy.setOneCharacter(deviceId, (byte) 54,
                        DutchPost.Fid.CODE_MARK, codeMark);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on DutchPost.setCodeMark:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on DutchPost.setCodeMark: ")));
            }
        }

        /**
         * Controls the symbology as enabled/disabled.
         */
        public void setEnable(boolean enable) {
            try {
                DcsProxy.setBooleanValue(deviceId, (byte) 54,
                        DutchPost.Fid.ACTIVATION, enable);
            } catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on DutchPost.setEnable:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on DutchPost.setEnable: ")));
            }
        }

        public void setUserDefinedSymbologyId(String userDefinedId) {

            try {
                // Same rule as in Bpo: 0 to 4 characters, checked before the write is attempted.
                DcsProxy.validateStringLength(userDefinedId, 0, 4,
                        "DutchPost.UserDefinedSymbologyId");

                DcsProxy.setStringValue(deviceId, (byte) 54,
                        DutchPost.Fid.UDSI, userDefinedId);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper
                                .appendMessage(e,
                                        android.support.v4.media.a_2.a("Failed on DutchPost.setUserDefinedSymbologyId:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on DutchPost.setUserDefinedSymbologyId: ")));
            }
        }

        /**
         * The field ids repeat Bpo's values. Only symbology byte 54 sets them apart.
         */
        public class Fid {

            // Disallow instantiation of this class.
            private Fid() {
            }

            public static final byte CODE_MARK = 0x48;

            public static final byte ACTIVATION = 0x40;
            /**
             * Cast required: 0xC0 is 192, which overflows a byte and is stored as -64.
             */
            public static final byte UDSI = (byte) 0xC0;

        }
    }

    /**
     * Every Infomail call uses symbology byte 57, and it has no check-digit transmission setting.
     */
    public class Infomail {

        private String deviceId = null;

        public Infomail(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getCodeMark() {
            try {
                // Uses byte 57. It must match every other call in Infomail.
                return DcsProxy.getOneCharacter(deviceId, (byte) 57,
                        Infomail.Fid.CODE_MARK);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Infomail.getCodeMark:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Infomail.getCodeMark: ")));
            }
        }

        /**
         * User Defined Symbology Id - up to four characters.
         */
        public String getUserDefinedSymbologyId() {
            try {
                return DcsProxy.getStringValue(deviceId, (byte) 57,
                        Infomail.Fid.UDSI);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Infomail.getUserDefinedSymbologyId:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Infomail.getUserDefinedSymbologyId: ")));
            }
        }

        /**
         * Indicates the symbology is enabled/disabled.
         */
        public boolean isEnabled() {
            try {
                return DcsProxy.getBooleanValue(deviceId, (byte) 57,
                        Infomail.Fid.ACTIVATION);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Infomail.isEnabled:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Infomail.isEnabled: ")));
            }
        }

        public void setCodeMark(String codeMark) {
            try {
                DcsProxy.setOneCharacter(deviceId, (byte) 57,
                        Infomail.Fid.CODE_MARK, codeMark);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Infomail.setCodeMark:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Infomail.setCodeMark: ")));
            }
        }

        /**
         * Controls the symbology as enabled/disabled.
         */
        public void setEnable(boolean enable) {
            try {
                DcsProxy.setBooleanValue(deviceId, (byte) 57,
                        Infomail.Fid.ACTIVATION, enable);
            } catch (RemoteException e) {
                throw new SymbologyException(-10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Infomail.setEnable:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Infomail.setEnable: ")));
            }
        }

        public void setUserDefinedSymbologyId(String userDefinedId) {

            try {
                // Same rule as in Bpo: 0 to 4 characters, checked before the write is attempted.
                DcsProxy.validateStringLength(userDefinedId, 0, 4,
                        "Infomail.UserDefinedSymbologyId");

                DcsProxy.setStringValue(deviceId, (byte) 57,
                        Infomail.Fid.UDSI, userDefinedId);
            } catch (RemoteException e) {
                throw new SymbologyException(
                        -10,
                        RemoteExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Infomail.setUserDefinedSymbologyId:")));
            } catch (JSONException e) {
                throw new SymbologyException(-11,
                        JsonExceptionHelper.appendMessage(e,
                                android.support.v4.media.a_2.a("Failed on Infomail.setUserDefinedSymbologyId: ")));
            }
        }

        /**
         * The field ids repeat Bpo's values. Only symbology byte 57 sets them apart.
         */
        public class Fid {

            // Disallow instantiation of this class.
            private Fid() {
            }

            public static final byte CODE_MARK = 0x48;

            public static final byte ACTIVATION = 0x40;
            /**
             * Cast required: 0xC0 is 192, which overflows a byte and is stored as -64.
             */
            public static final byte UDSI = (byte) 0xC0;

        }
    }
}
