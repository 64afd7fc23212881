package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Holds per-symbology setting groups. Datamatrix and Code93 are non-static inner classes, so code
 * outside Symbology creates them through an instance, as in symbology.new Code93(id).
 */
public class Symbology 
{
    private String deviceId = null;

    // Datamatrix settings are addressed by group 'T' (84) and a field id from Fid.
    public class Datamatrix
    {
        /**
         * This field shadows Symbology.deviceId. Every proxy call in Datamatrix uses the value
         * given to this constructor, not the outer one.
         */
        private String deviceId = null;

        /**
         * No check is made here. A null deviceId is stored as given and passed on to every
         * DcsProxy call.
         */
        public Datamatrix(String deviceId)
        {
            this.deviceId = deviceId;
        }

        /**
         * Each getter asks DcsProxy on every call, and nothing is cached in this object. A
         * RemoteException becomes SymbologyException code -10 and a JSONException becomes code
         * -11. Callers tell transport failures from parse failures by that code.
         */
        public String getCodeMark()
        {
            try
            {
                return DcsProxy.getOneCharacter(deviceId, (byte) 84, Fid.CODE_MARK);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Datamatrix.getCodeMark:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                // No method here declares a throws clause, so SymbologyException must be
                // unchecked. The original exception is not passed in; only the text the helper
                // adds to the message reaches the caller.
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Datamatrix.getCodeMark: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                // Code -11 is kept apart from -10 so a malformed reply is not mistaken for a lost
                // connection.
                throw new SymbologyException(-11, message);
            }
        }

        public String getUserDefinedSymbologyId()
        {
            try
            {
                // UDSI is the only Datamatrix field id above 0x7F. See the cast in Fid.
                return DcsProxy.getStringValue(deviceId, (byte) 84, Fid.UDSI);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Datamatrix.getUserDefinedSymbologyId:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Datamatrix.getUserDefinedSymbologyId: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public boolean isEnabled()
        {
            try
            {
                return DcsProxy.getBooleanValue(deviceId, (byte) 84, Fid.ACTIVATION);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Datamatrix.isEnabled:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Datamatrix.isEnabled: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public boolean isMirroredLabelsEnabled()
        {
            try
            {
                return DcsProxy.getBooleanValue(deviceId, (byte) 84, Fid.MIRRORED_LABELS);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Datamatrix.isMirroredLabelsEnabled:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Datamatrix.isMirroredLabelsEnabled: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public boolean isStructuredAppendEnabled()
        {
            try
            {
                return DcsProxy.getBooleanValue(deviceId, (byte) 84, Fid.STRUCTURED_APPEND);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Datamatrix.isStructuredAppend:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Datamatrix.isStructuredAppend: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public boolean isStructuredAppendHeaderTransmissionEnabled()
        {
            try
            {
                return DcsProxy.getBooleanValue(deviceId, (byte) 84, Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Datamatrix.isStructuredAppendHeaderTransmission:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Datamatrix.isStructuredAppendHeaderTransmission: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public void setCodeMark(String codeMark)
        {
            try
            {
                // The code mark goes through setOneCharacter, not setStringValue, so it is handled
                // as a single-character field.
                DcsProxy.setOneCharacter(deviceId, (byte) 84, Fid.CODE_MARK, codeMark);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Datamatrix.setCodeMark:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Datamatrix.setCodeMark: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public void setEnable(boolean enable)
        {
            try
            {
                // Setters write straight to the device through the proxy. On failure nothing in
                // this object has changed, since it holds no setting state.
                DcsProxy.setBooleanValue(deviceId, (byte) 84, Fid.ACTIVATION, enable);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Datamatrix.setEnable:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Datamatrix.setEnable: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public void setMirroredLabelsEnable(boolean enable)
        {
            try
            {
                DcsProxy.setBooleanValue(deviceId, (byte) 84, Fid.MIRRORED_LABELS, enable);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Datamatrix.setMirroredLabelsEnabled:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Datamatrix.setMirroredLabelsEnabled: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public void setStructuredAppendEnable(boolean enable)
        {
            try
            {
                DcsProxy.setBooleanValue(deviceId, (byte) 84, Fid.STRUCTURED_APPEND, enable);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Datamatrix.setStructuredAppend:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Datamatrix.setStructuredAppend: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public void setStructuredAppendHeaderTransmissionEnable(boolean enable)
        {
            try
            {
                DcsProxy.setBooleanValue(deviceId, (byte) 84, Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION, enable);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Datamatrix.setStructuredAppendHeaderTransmission:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Datamatrix.setStructuredAppendHeaderTransmission: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public void setUserDefinedSymbologyId(String newUdsi)
        {
            try
            {
                // The bounds here are 0 and 4, so this call site lets an empty id through. The
                // check runs before setStringValue, so the write is never reached if the check
                // throws.
                DcsProxy.validateStringLength(newUdsi, 0, 4, "Datamatrix.UserDefinedSymbologyId");
                DcsProxy.setStringValue(deviceId, (byte) 84, Fid.UDSI, newUdsi);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Datamatrix.setUserDefinedSymbologyId:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Datamatrix.setUserDefinedSymbologyId: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }

        }

        /**
         * Field ids sent with group byte 84. The trailing character comments show each id as
         * ASCII, as the group comment does for 'T'.
         */
        public class Fid
        {
            public static final byte ACTIVATION                      = 0x40; // '@'
            /**
             * 0xC0 is 192, which is above Byte.MAX_VALUE of 127. The cast is needed to compile and
             * stores -64, whose bit pattern is still 0xC0.
             */
            public static final byte UDSI                            = (byte)0xC0;
            public static final byte CODE_MARK                       = 0x48; // 'H' 
            public static final byte MIRRORED_LABELS                 = 0x43; // 'C'
            public static final byte STRUCTURED_APPEND               = 0x45; // 'E'
            public static final byte STRUCTURED_APPEND_HEADER_TRANSMISSION = 0x45; // 'E'

            /**
             * The private constructor keeps the constant holder from being instantiated outside
             * Fid. Instantiating it would also need an enclosing Datamatrix, because Fid is
             * non-static.
             */
            private Fid()
            {
            }

        }

    }

    // Code 93 settings are addressed by group 'A' (65) and a field id from Fid.
    public class Code93
    {
        /**
         * This field shadows Symbology.deviceId. Every Code93 proxy call uses the value passed to
         * this constructor.
         */
        private String deviceId = null;

        /**
         * A null deviceId is stored unchanged and passed to every proxy call.
         */
        public Code93(String deviceId)
        {
            this.deviceId = deviceId;
        }

        /**
         * Same error mapping as Datamatrix: remote failure gives -10, JSON failure gives -11.
         */
        public String getCodeMark()
        {
            try
            {
                return DcsProxy.getOneCharacter(deviceId, (byte) 65, Fid.CODE_MARK);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.getCodeMark:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.getCodeMark: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        /**
         * Reads the raw int for Length1. setLength1 accepts only 0 to 255, but this getter returns
         * whatever the proxy reports.
         */
        public int getLength1()
        {
            try
            {
                return DcsProxy.getIntergeValue(deviceId, (byte) 65, Fid.LENGTH_1);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.getLength1:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.getLength1: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public int getLength2()
        {
            try
            {
                return DcsProxy.getIntergeValue(deviceId, (byte) 65, Fid.LENGTH_2);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.getLength2:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.getLength2: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public int getLength3()
        {
            try
            {
                return DcsProxy.getIntergeValue(deviceId, (byte) 65, Fid.LENGTH_3);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.getLength3:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.getLength3: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        /**
         * The value read here is meant to match a LengthMode constant. This getter applies no
         * range check.
         */
        public int getLengthMode()
        {
            try
            {
                return DcsProxy.getIntergeValue(deviceId, (byte) 65, Fid.LENGTH_MODE);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.getLengthMode:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.getLengthMode: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public String getUserDefinedSymbologyId()
        {
            try
            {
                return DcsProxy.getStringValue(deviceId, (byte) 65, Fid.UDSI);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.getUserDefinedSymbologyId:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.getUserDefinedSymbologyId: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
            
        }

        public boolean isEnabled()
        {
            try
            {
                return DcsProxy.getBooleanValue(deviceId, (byte) 65, Fid.ACTIVATION);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.isEnabled:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.isEnabled: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
            
        }

        public void setCodeMark(String codeMark)
        {
            try
            {
                // Single-character field, written through setOneCharacter like the Datamatrix code
                // mark.
                DcsProxy.setOneCharacter(deviceId, (byte) 65, Fid.CODE_MARK, codeMark);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.setCodeMark:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.setCodeMark: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public void setEnable(boolean enable)
        {
            try
            {
                DcsProxy.setBooleanValue(deviceId, (byte) 65, Fid.ACTIVATION, enable);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.setEnable:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.setEnable: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public void setLength1(int newLength)
        {
            try
            {
                // 0 to 255 is the range of one unsigned byte, with 255 = 0xFF. A value such as 256
                // or -1 is checked before setIntergeValue is called.
                DcsProxy.validateRangeValues(newLength, 0, 255, "Code93.Length1");
                DcsProxy.setIntergeValue(deviceId, (byte) 65, Fid.LENGTH_1, newLength);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.setLength1:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.setLength1: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public void setLength2(int newLength)
        {
            try
            {
                // Same 0 to 255 bound as Length1. Each length is checked on its own, with no
                // ordering between Length1, Length2 and Length3 here.
                DcsProxy.validateRangeValues(newLength, 0, 255, "Code93.Length2");
                DcsProxy.setIntergeValue(deviceId, (byte) 65, Fid.LENGTH_2, newLength);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.setLength2:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.setLength2: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public void setLength3(int newLength)
        {
            try
            {
                // Same 0 to 255 bound. Setting one length does not touch the other two or the
                // mode.
                DcsProxy.validateRangeValues(newLength, 0, 255, "Code93.Length3");
                DcsProxy.setIntergeValue(deviceId, (byte) 65, Fid.LENGTH_3, newLength);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.setLength3:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.setLength3: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public void setLengthMode(int mode)
        {
            try
            {
                // The 0 to 2 bound matches the three LengthMode constants. Adding a mode means
                // widening this range as well.
                DcsProxy.validateRangeValues(mode, 0, 2, "Code93.LengthMode");
                DcsProxy.setIntergeValue(deviceId, (byte) 65, Fid.LENGTH_MODE, mode);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.setLengthMode:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.setLengthMode: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
        }

        public void setUserDefinedSymbologyId(String newUdsi)
        {
            try
            {
                // Same 0 to 4 length bound as Datamatrix. The check happens before setStringValue
                // is reached.
                DcsProxy.validateStringLength(newUdsi, 0, 4, "Code93.UserDefinedSymbologyId");
                DcsProxy.setStringValue(deviceId, (byte) 65, Fid.UDSI, newUdsi);
            }
            catch(RemoteException e)
            {
                String message = "Failed on Code93.setUserDefinedSymbologyId:";
                message = RemoteExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-10, message);
            }
            catch(JSONException e)
            {
                String message = "Failed on Code93.setUserDefinedSymbologyId: ";
                message = JsonExceptionHelper.appendMessage(e, message);
                throw new SymbologyException(-11, message);
            }
            
        }

        /**
         * These are the only values setLengthMode's range check allows: 0, 1 and 2. The class has
         * no private constructor, unlike Fid.
         */
        public class LengthMode         
        {
            public static final int LENGTH_1_MINIMUM = 0;
            public static final int LENGTH_1_2_3_FIXED = 1;
            public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
        }

        /**
         * Field ids for group byte 65. ACTIVATION, UDSI and CODE_MARK use the same byte values as
         * in Datamatrix, and the group byte tells them apart.
         */
        public class Fid
        {
            public static final byte ACTIVATION                      = 0x40; // '@'
            /**
             * Lowercase hex, same value as the Datamatrix UDSI: 0xc0 cast to byte is -64.
             */
            public static final byte UDSI                            = (byte)0xc0;
            public static final byte CODE_MARK                       = 0x48; // 'H'
            /**
             * LENGTH_1 through LENGTH_MODE are consecutive ids 0x50 to 0x53.
             */
            public static final byte LENGTH_1                        = 0x50; // 'P'
            public static final byte LENGTH_2                        = 0x51; // 'Q'
            public static final byte LENGTH_3                        = 0x52; // 'R'
            public static final byte LENGTH_MODE                     = 0x53; // 'S'

            /**
             * Constant holder only. The private constructor blocks instances from outside Fid.
             */
            private Fid()
            {
            }
        }

    }

}
