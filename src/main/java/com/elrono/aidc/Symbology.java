package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Groups one settings object per symbology for a single device. Every getter goes to the device
 * through DcsProxy each time and nothing is cached, so values read after a reset or another
 * writer's change are current.
 */
public class Symbology
{

    private String deviceId;
    public final Codabar codabar;
    public final CodablockA codablockA;
    public final CodablockF codablockF;
    public final Code11 code11;
    public final Code128 code128;
    public final Standard2Of5 standard2Of5;
    public final Code39 code39;
    public final Code93 code93;
    public final Datamatrix datamatrix;
    public final Interleaved2Of5 interleaved2Of5;
    public final Matrix2Of5 matrix2Of5;
    public final Maxicode maxicode;
    public final MicroPdf417 microPdf417;
    public final Msi msi;
    public final Pdf417 pdf417;
    public final Plessey plessey;
    public final QrCode qrCode;
    public final Gs1DataBarOmniDirectional gs1DataBarOmniDirectional;
    public final Gs1DataBarExpanded gs1DataBarExpanded;
    public final Gs1DataBarLimited gs1DataBarLimited;
    public final Telepen telepen;
    public final Gs1Composite gs1Composite;
    public final EanUpc eanUpc;
    public final AustralianPost australianPost;
    public final Aztec aztec;
    public final Bpo bpo;
    public final CanadaPost canadaPost;
    public final DutchPost dutchPost;
    public final Infomail infomail;
    public final IntelligentMail intelligentMail;
    public final JapanPost japanPost;
    public final Planet planet;
    public final Postnet postnet;
    public final SwedenPost swedenPost;
    public final Tlc39 tlc39;
    public final HanXin hanXin;

    /**
     * The id is handed unchecked to every nested object, so a null or wrong id only shows up when
     * the first proxy call fails.
     */
    public Symbology(String s)
    {
        deviceId = null;
        deviceId = s;
        // The nested classes are inner (non-static), so outside code can only build them through a
        // Symbology instance. Each keeps its own id, which may differ from the outer one if built
        // separately.
        codabar = new Codabar(deviceId);
        codablockA = new CodablockA(deviceId);
        codablockF = new CodablockF(deviceId);
        code11 = new Code11(deviceId);
        code128 = new Code128(deviceId);
        standard2Of5 = new Standard2Of5(deviceId);
        code39 = new Code39(deviceId);
        code93 = new Code93(deviceId);
        datamatrix = new Datamatrix(deviceId);
        interleaved2Of5 = new Interleaved2Of5(deviceId);
        matrix2Of5 = new Matrix2Of5(deviceId);
        maxicode = new Maxicode(deviceId);
        microPdf417 = new MicroPdf417(deviceId);
        msi = new Msi(deviceId);
        pdf417 = new Pdf417(deviceId);
        plessey = new Plessey(deviceId);
        qrCode = new QrCode(deviceId);
        gs1DataBarOmniDirectional = new Gs1DataBarOmniDirectional(deviceId);
        gs1DataBarExpanded = new Gs1DataBarExpanded(deviceId);
        gs1DataBarLimited = new Gs1DataBarLimited(deviceId);
        telepen = new Telepen(deviceId);
        gs1Composite = new Gs1Composite(deviceId);
        eanUpc = new EanUpc(deviceId);
        australianPost = new AustralianPost(deviceId);
        aztec = new Aztec(deviceId);
        bpo = new Bpo(deviceId);
        canadaPost = new CanadaPost(deviceId);
        dutchPost = new DutchPost(deviceId);
        infomail = new Infomail(deviceId);
        intelligentMail = new IntelligentMail(deviceId);
        japanPost = new JapanPost(deviceId);
        planet = new Planet(deviceId);
        postnet = new Postnet(deviceId);
        swedenPost = new SwedenPost(deviceId);
        tlc39 = new Tlc39(deviceId);
        hanXin = new HanXin(deviceId);
    }

    /**
     * This is a device-wide command, not tied to any one symbology. It is the only method here
     * that converts every failure, not just remote and JSON errors, into a SymbologyException.
     */
    public void ResetFactoryDefault()
    {
        try
        {
            DcsProxy.setControlCommand(deviceId, (byte)64, (byte)6);
            return;
        }
        catch(SymbologyException s)
        {
            // A SymbologyException from the proxy is rewrapped with code -10 and a prefixed
            // message, so callers see one method name in the text.
            throw new SymbologyException(-10, (new StringBuilder()).append("Failed on ResetFactoryDefault: ").append(s.getMessage()).toString());
        }
        catch(Exception exception)
        {
            // Any other exception, including runtime ones, is reported with code -11.
            throw new SymbologyException(-11, (new StringBuilder()).append("Failed on ResetFactoryDefault: ").append(exception.getMessage()).toString());
        }
    }

    /**
     * Every call in this class uses 90 as the first id byte. A new accessor must use the same
     * value, or it reads another symbology's settings.
     */
    public class HanXin
    {

        private String deviceId;

        public HanXin(String s)
        {
            deviceId = null;
            deviceId = s;
        }

        /**
         * Failure codes follow one rule across all accessors: -10 for a RemoteException and -11
         * for a JSONException. The prefix is passed in and the helper appends the cause text.
         */
        public String getCodeMark()
        {
            String s;
            try
            {
                s = DcsProxy.getOneCharacter(deviceId, (byte)90, (byte)72);
            }
            catch(RemoteException s1)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s1, (new StringBuilder()).append("Failed on HanXin.getCodeMark:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on HanXin.getCodeMark: ")));
            }
            return s;
        }

        public String getUserDefinedSymbologyId()
        {
            String s;
            try
            {
                // (byte)192 wraps to -64 (192 - 256), which is the same field as Fid.UDSI and the
                // -64 used by the setter. Both spellings address one value.
                s = DcsProxy.getStringValue(deviceId, (byte)90, (byte)192);
            }
            catch(RemoteException s1)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s1, (new StringBuilder()).append("Failed on HanXin.getUserDefinedSymbologyId:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on HanXin.getUserDefinedSymbologyId: ")));
            }
            return s;
        }

        /**
         * Reads the activation field, Fid.ACTIVATION = 64, which is also the field setEnable
         * writes.
         */
        public boolean isEnabled()
        {
            boolean flag;
            try
            {
                flag = DcsProxy.getBooleanValue(deviceId, (byte)90, (byte)64);
            }
            catch(RemoteException s)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s, (new StringBuilder()).append("Failed on HanXin.isEnabled:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on HanXin.isEnabled: ")));
            }
            return flag;
        }

        /**
         * The code mark goes through the single-character calls on field 72, not the string calls
         * used for the symbology id.
         */
        public void setCodeMark(String s)
        {
            try
            {
                DcsProxy.setOneCharacter(deviceId, (byte)90, (byte)72, s);
                return;
            }
            catch(RemoteException s1)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s1, (new StringBuilder()).append("Failed on HanXin.setCodeMark:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on HanXin.setCodeMark: ")));
            }
        }

        public void setEnable(boolean flag)
        {
            try
            {
                DcsProxy.setBooleanValue(deviceId, (byte)90, (byte)64, flag);
                return;
            }
            catch(RemoteException s)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s, (new StringBuilder()).append("Failed on HanXin.setEnable:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on HanXin.setEnable: ")));
            }
        }

        /**
         * The id is limited to lengths between 0 and 4 by the check below. The getter does no such
         * check on what the device returns.
         */
        public void setUserDefinedSymbologyId(String s)
        {
            try
            {
                // Validation runs before the write, so a value it rejects is never sent. Anything
                // it throws other than RemoteException or JSONException passes out unwrapped.
                DcsProxy.validateStringLength(s, 0, 4, "HanXin.UserDefinedSymbologyId");
                // Written as -64, read back as (byte)192. Both are the UDSI field.
                DcsProxy.setStringValue(deviceId, (byte)90, (byte)-64, s);
                return;
            }
            catch(RemoteException s1)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s1, (new StringBuilder()).append("Failed on HanXin.setUserDefinedSymbologyId:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on HanXin.setUserDefinedSymbologyId: ")));
            }
        }

        /**
         * Field ids for this symbology, matching the literals used in the accessors above.
         * Changing a value here does not change those calls.
         */
        public class Fid
        {

            public static final byte ACTIVATION = 64;
            public static final byte CODE_MARK = 72;
            /**
             * Declared -64 because a Java byte cannot hold 192. It is the same bit pattern as
             * (byte)192.
             */
            public static final byte UDSI = -64;

            /**
             * The private constructor means the class only carries constants and cannot be
             * instantiated outside Symbology.
             */
            private Fid()
            {
            }
        }


    }

    /**
     * Every call in this class uses 78 as the first id byte. It adds ECI security and linear-only
     * transmission to the fields shared with the other symbologies.
     */
    public class Tlc39
    {

        private String deviceId;

        public Tlc39(String s)
        {
            deviceId = null;
            deviceId = s;
        }

        public String getCodeMark()
        {
            String s;
            try
            {
                s = DcsProxy.getOneCharacter(deviceId, (byte)78, (byte)72);
            }
            catch(RemoteException s1)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s1, (new StringBuilder()).append("Failed on Tlc39.getCodeMark:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on Tlc39.getCodeMark: ")));
            }
            return s;
        }

        /**
         * The value is read as an int with no range check, so a device value outside 0..100 is
         * returned as is.
         */
        public int getECISecurity()
        {
            int i;
            try
            {
                // Field 71 is the same field as Fid.ECI_SECURITY and the one setECISecurity
                // writes.
                i = DcsProxy.getIntergeValue(deviceId, (byte)78, (byte)71);
            }
            catch(RemoteException s)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s, (new StringBuilder()).append("Failed on Tlc39.getECISecurity:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on Tlc39.getECISecurity: ")));
            }
            return i;
        }

        public String getUserDefinedSymbologyId()
        {
            String s;
            try
            {
                s = DcsProxy.getStringValue(deviceId, (byte)78, (byte)192);
            }
            catch(RemoteException s1)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s1, (new StringBuilder()).append("Failed on Tlc39.getUserDefinedSymbologyId:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on Tlc39.getUserDefinedSymbologyId: ")));
            }
            return s;
        }

        public boolean isEnabled()
        {
            boolean flag;
            try
            {
                flag = DcsProxy.getBooleanValue(deviceId, (byte)78, (byte)64);
            }
            catch(RemoteException s)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s, (new StringBuilder()).append("Failed on Tlc39.isEnabled:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on Tlc39.isEnabled: ")));
            }
            return flag;
        }

        /**
         * The failure message names "isLinearOnlyXmitMode", not the method name, so searches on
         * the method name will not match the logs.
         */
        public boolean isLinearOnlyXmitModeEnabled()
        {
            boolean flag;
            try
            {
                flag = DcsProxy.getBooleanValue(deviceId, (byte)78, (byte)68);
            }
            catch(RemoteException s)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s, (new StringBuilder()).append("Failed on Tlc39.isLinearOnlyXmitMode:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on Tlc39.isLinearOnlyXmitMode: ")));
            }
            return flag;
        }

        public void setCodeMark(String s)
        {
            try
            {
                DcsProxy.setOneCharacter(deviceId, (byte)78, (byte)72, s);
                return;
            }
            catch(RemoteException s1)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s1, (new StringBuilder()).append("Failed on Tlc39.setCodeMark:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on Tlc39.setCodeMark: ")));
            }
        }

        /**
         * Accepted values are bounded by 0 and 100, and the bounds are checked before anything is
         * sent.
         */
        public void setECISecurity(int i)
        {
            try
            {
                // If this check throws, no write happens. Only RemoteException and JSONException
                // are rewrapped below.
                DcsProxy.validateRangeValues(i, 0, 100, "Tlc39.ECISecurity");
                DcsProxy.setIntergeValue(deviceId, (byte)78, (byte)71, i);
                return;
            }
            catch(RemoteException s)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s, (new StringBuilder()).append("Failed on Tlc39.setECISecurity:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on Tlc39.setECISecurity: ")));
            }
        }

        public void setEnable(boolean flag)
        {
            try
            {
                DcsProxy.setBooleanValue(deviceId, (byte)78, (byte)64, flag);
                return;
            }
            catch(RemoteException s)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s, (new StringBuilder()).append("Failed on Tlc39.setEnable:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on Tlc39.setEnable: ")));
            }
        }

        public void setLinearOnlyXmitModeEnable(boolean flag)
        {
            try
            {
                DcsProxy.setBooleanValue(deviceId, (byte)78, (byte)68, flag);
                return;
            }
            catch(RemoteException s)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s, (new StringBuilder()).append("Failed on Tlc39.setLinearOnlyXmitMode:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on Tlc39.setLinearOnlyXmitMode: ")));
            }
        }

        /**
         * Same 0-to-4 length rule and UDSI field (-64 / 192) as the other symbologies, under first
         * byte 78.
         */
        public void setUserDefinedSymbologyId(String s)
        {
            try
            {
                DcsProxy.validateStringLength(s, 0, 4, "Tlc39.UserDefinedSymbologyId");
                DcsProxy.setStringValue(deviceId, (byte)78, (byte)-64, s);
                return;
            }
            catch(RemoteException s1)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s1, (new StringBuilder()).append("Failed on Tlc39.setUserDefinedSymbologyId:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on Tlc39.setUserDefinedSymbologyId: ")));
            }
        }

        /**
         * Field ids for this symbology, matching the literals in its accessors.
         */
        public class Fid
        {

            public static final byte ACTIVATION = 64;
            public static final byte CODE_MARK = 72;
            public static final byte ECI_SECURITY = 71;
            /**
             * The constant name is spelled as it stands. It holds field 68, used by both
             * linear-only accessors.
             */
            public static final byte LINEAR_ONY_TRANSMISSION_MODE = 68;
            public static final byte UDSI = -64;

            private Fid()
            {
            }
        }


    }

    /**
     * Every call in this class uses 55 as the first id byte and exposes only activation, code mark
     * and symbology id.
     */
    public class SwedenPost
    {

        private String deviceId;

        public SwedenPost(String s)
        {
            deviceId = null;
            deviceId = s;
        }

        public String getCodeMark()
        {
            String s;
            try
            {
                // Field 72 is the same code-mark field id as in the other symbologies. Only the
                // first byte, 55, selects this one.
                s = DcsProxy.getOneCharacter(deviceId, (byte)55, (byte)72);
            }
            catch(RemoteException s1)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s1, (new StringBuilder()).append("Failed on SwedenPost.getCodeMark:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on SwedenPost.getCodeMark: ")));
            }
            return s;
        }

        public String getUserDefinedSymbologyId()
        {
            String s;
            try
            {
                s = DcsProxy.getStringValue(deviceId, (byte)55, (byte)192);
            }
            catch(RemoteException s1)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s1, (new StringBuilder()).append("Failed on SwedenPost.getUserDefinedSymbologyId:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on SwedenPost.getUserDefinedSymbologyId: ")));
            }
            return s;
        }

        public boolean isEnabled()
        {
            boolean flag;
            try
            {
                flag = DcsProxy.getBooleanValue(deviceId, (byte)55, (byte)64);
            }
            catch(RemoteException s)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s, (new StringBuilder()).append("Failed on SwedenPost.isEnabled:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on SwedenPost.isEnabled: ")));
            }
            return flag;
        }

        public void setCodeMark(String s)
        {
            try
            {
                DcsProxy.setOneCharacter(deviceId, (byte)55, (byte)72, s);
                return;
            }
            catch(RemoteException s1)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s1, (new StringBuilder()).append("Failed on SwedenPost.setCodeMark:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on SwedenPost.setCodeMark: ")));
            }
        }

        public void setEnable(boolean flag)
        {
            try
            {
                DcsProxy.setBooleanValue(deviceId, (byte)55, (byte)64, flag);
                return;
            }
            catch(RemoteException s)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s, (new StringBuilder()).append("Failed on SwedenPost.setEnable:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on SwedenPost.setEnable: ")));
            }
        }

        public void setUserDefinedSymbologyId(String s)
        {
            try
            {
                DcsProxy.validateStringLength(s, 0, 4, "SwedenPost.UserDefinedSymbologyId");
                DcsProxy.setStringValue(deviceId, (byte)55, (byte)-64, s);
                return;
            }
            catch(RemoteException s1)
            {
                throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(s1, (new StringBuilder()).append("Failed on SwedenPost.setUserDefinedSymbologyId:")));
            }
            catch(JSONException jsonexception)
            {
                throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(jsonexception, (new StringBuilder()).append("Failed on SwedenPost.setUserDefinedSymbologyId: ")));
            }
        }

        public class Fid
        {

            public static final byte ACTIVATION = 64;
            public static final byte CODE_MARK = 72;
            public static final byte UDSI = -64;

            private Fid()
            {
            }
        }


    }

}
