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

/**
 * Holds one inner class per postal symbology. Each inner class is non-static, so it can only be
 * created through an enclosing instance, as in symbology.new Postnet(id).
 */

    /**
     * Every inner class declares its own deviceId, which shadows this field inside it, so their
     * calls always pass the inner value.
     */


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
/**
 * Each nested class pairs one fixed symbology byte with field ids from its own Fid class. Every
 * RemoteException becomes SymbologyException code -10 and every JSONException becomes code -11. No
 * method declares throws, so SymbologyException must be unchecked, and callers only see failures
 * they choose to catch.
 */


    /**
     * Each nested class declares its own deviceId, which shadows this field. Their calls use only
     * the value passed to their own constructor.
     */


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
/**
 * This class allows get and set symbology attributes through the DCS service.
 *
 * The following symbologies attributes can be get and set:
 *  - Enabled;
 *  - Code Mark;
 *  - User Defined Symbology ID;
 */


	/**
	 * Each inner class declares its own deviceId, which shadows this field inside the inner class
	 * bodies. The symbology methods read only the inner copy.
	 */


	/**
	 * This is a non-static inner class, so an instance needs an enclosing Symbology and is created
	 * as symbology.new Aztec(id). Each method makes one DcsProxy call addressed by symbology 83
	 * and a Fid field.
	 */
	public class Aztec {

		// Aztec symbology ID in the DCS service: 83
		private String deviceId = null;

		/**
		 * Start a new Aztec object used to set Aztec symbology attributes
		 * and get symbology options for Aztec symbologies.
		 *
		 * @param deviceId The device ID that selects the DCS service
		 * used to configure the symbology.
		 */
		public Aztec(String deviceId) {
			// The ID is stored as given, with no null check here, and is passed unchanged to every
			// DcsProxy call of this object.
			this.deviceId = deviceId;
		}

		/**
		 * This method retrieves a code mark field.
		 *
		 * @return A code mark character value.
		 * @exception SymbologyException Any error.
		 */
		public String getCodeMark ()
		{
			// Only RemoteException and JSONException are translated, and any other exception from
			// DcsProxy passes through unchanged. SymbologyException is thrown without a throws
			// clause, so it must be unchecked, and callers are not forced to catch it.
			try {
				return DcsProxy.getOneCharacter
					(deviceId, (byte) 83, Fid.CODE_MARK);
			}
			catch (RemoteException e) {
				// Code -10 marks a failed remote call and the -11 branch below marks a JSON error,
				// so callers can tell the two apart by code. Every method in this file uses the
				// same pair.
				throw new SymbologyException
					(-10, "Failed on Aztec.getCodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.getCodeMark: " + e.getMessage());
			}
		}

		/**
		 * This method retrieves a user defined symbology ID field.
		 *
		 * @return User defined symbology ID string.
		 * @exception SymbologyException Any error.
		 */
		public String getUserDefinedSymbologyId ()
		{
			try {
				return DcsProxy.getStringValue
					(deviceId, (byte) 83, Fid.UDSI);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.getUserDefinedSymbologyId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.getUserDefinedSymbologyId: " + e.getMessage());
			}
		}

		/**
		 * This method gets the status of the activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 83, Fid.ACTIVATION);
			}
		    catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.isEnabled:" + e.getMessage());        
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * This method gets the status of the GS1-128 emulation activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isGS1_128EmulationEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 83, Fid.GS1_128_EMULATION);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.isGS1_128Emulation:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.isGS1_128Emulation: " + e.getMessage());
			}
		}

		/**
		 * This method gets the status of the runes field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isRunesEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 83, Fid.RUNES);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.isRunesEnabled:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.isRunesEnabled: " + e.getMessage());
			}
		}

		/**
		 * This method gets the status of structured append header transmission field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isStructuredAppendHeaderTransmissionEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 83, Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.isStructuredAppendHeaderTransmission:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.isStructuredAppendHeaderTransmission: " + e.getMessage());
			}
		}

		/**
		 * This method gets the status of the structured append mode field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isStructuredAppendModeEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 83, Fid.STRUCTURED_APPEND);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.isStructuredAppendModeEnabled:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.isStructuredAppendModeEnabled: " + e.getMessage());
			}
		}

		/**
		 * This method sets the code mark field.
		 *
		 * @param codeMark A code mark character.
		 * @exception SymbologyException Any error.
		 */
		public void setCodeMark (String codeMark)
		{
			try {
				// Unlike setUserDefinedSymbologyId, this setter makes no length check. The string
				// goes to setOneCharacter as given.
				DcsProxy.setOneCharacter
					(deviceId, (byte) 83, Fid.CODE_MARK, codeMark);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setCodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setCodeMark: " + e.getMessage());
			}
		}

		/**
		 * This method sets the status of the activity field.
		 *
		 * @param value True to turn on, false to turn off.
		 * @exception SymbologyException Any error.
		 */
		public void setEnable (boolean value)
		{
			try {
				DcsProxy.setBooleanValue
					(deviceId, (byte) 83, Fid.ACTIVATION, value);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setEnable:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setEnable: " + e.getMessage());
			}
		}

		/**
		 * This method sets the status of the GS1-128 emulation activity field.
		 *
		 * @param value True to turn on, false to turn off.
		 * @exception SymbologyException Any error.
		 */
		public void setGS1_128EmulationEnable (boolean value)
		{
			try {
				DcsProxy.setBooleanValue
					(deviceId, (byte) 83, Fid.GS1_128_EMULATION, value);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setGS1_128Emulation:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setGS1_128Emulation: " + e.getMessage());
			}
		}

		/**
		 * This method sets the status of the runes field.
		 *
		 * @param value True to turn on, false to turn off.
		 * @exception SymbologyException Any error.
		 */
		public void setRunesEnable (boolean value)
		{
			try {
				DcsProxy.setBooleanValue
					(deviceId, (byte) 83, Fid.RUNES, value);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setRunesEnabled:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setRunesEnabled: " + e.getMessage());
			}
		}

		/**
		 * This method sets the status of the structured append header transmission field.
		 *
		 * @param value True to turn on, false to turn off.
		 * @exception SymbologyException Any error.
		 */
		public void setStructuredAppendHeaderTransmissionEnable (boolean value)
		{
			try {
				DcsProxy.setBooleanValue
					(deviceId, (byte) 83, Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION, value);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setStructuredAppendHeaderTransmission:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setStructuredAppendHeaderTransmission: " + e.getMessage());
			}
		}

		/**
		 * This method sets the status of the structured append mode field.
		 *
		 * @param value True to turn on, false to turn off.
		 * @exception SymbologyException Any error.
		 */
		public void setStructuredAppendModeEnable (boolean value)
		{
			try {
				DcsProxy.setBooleanValue
					(deviceId, (byte) 83, Fid.STRUCTURED_APPEND, value);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setStructuredAppendModeEnabled:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setStructuredAppendModeEnabled: " + e.getMessage());
			}
		}

		/**
		 * This method sets the user defined symbology ID field.
		 * 
		 * @param userDefinedSymbologyId User defined symbology ID string. 0..4
		 * characters. 0 means to set it in the device to empty string.
		 * @exception SymbologyException Any error.
		 */
		public void setUserDefinedSymbologyId (String userDefinedSymbologyId)
		{
			try {
				// This check runs before setStringValue, so a string outside 0 to 4 characters is
				// checked before anything is sent to the service. The last argument is the label
				// for that check.
				DcsProxy.validateStringLength
					(userDefinedSymbologyId, 0, 4, "Aztec.UserDefinedSymbologyId");
				DcsProxy.setStringValue
					(deviceId, (byte) 83, Fid.UDSI, userDefinedSymbologyId);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on Aztec.setUserDefinedSymbologyId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on Aztec.setUserDefinedSymbologyId: " + e.getMessage());
			}
		}

		// fields ID
    	public class Fid
    	{
    		/**
    		 * These are field IDs within symbology 83. CODE_MARK 0x48 and ACTIVATION 0x40 have the
    		 * same values in AustralianPost.Fid. EanUpc passes the same 0x48 (72) as its UPC-A
    		 * code mark field.
    		 */
    		public static final byte CODE_MARK						 						= (byte) 0x48;
    		/**
    		 * 0xC0 is above Byte.MAX_VALUE, so the cast is required and stores -64. EanUpc passes
    		 * the same byte as (byte) -64 for its UPC-A user defined symbology ID.
    		 */
    		public static final byte UDSI			                                        = (byte) 0xC0;
    		public static final byte ACTIVATION						 						= (byte) 0x40;
    		public static final byte GS1_128_EMULATION						 				= (byte) 0x43;
    		public static final byte RUNES					 								= (byte) 0x42;
    		public static final byte STRUCTURED_APPEND_HEADER_TRANSMISSION		 			= (byte) 0x46;
    		public static final byte STRUCTURED_APPEND							            = (byte) 0x41;

    		/**
    		 * Fid only holds constants, and the private constructor keeps it from being
    		 * instantiated.
    		 */
    		private Fid() {}
    	}
	}
	/**
	 * This class follows the same pattern as Aztec but for symbology 52. It has only three fields:
	 * code mark, user defined symbology ID and activation.
	 */
	public class AustralianPost {

		// Australian Post symbology ID in the DCS service: 52
		private String deviceId = null;

		/**
		 * Start a new AustralianPost object used to set AustralianPost symbology attributes
		 * and get symbology options for AustralianPost symbologies.
		 *
		 * @param deviceId The device ID that selects the DCS service
		 * used to configure the symbology.
		 */
		public AustralianPost(String deviceId) {
			this.deviceId = deviceId;
		}

		/**
		 * This method retrieves a code mark field.
		 *
		 * @return A code mark character value.
		 * @exception SymbologyException Any error.
		 */
		public String getCodeMark ()
		{
			try {
				return DcsProxy.getOneCharacter
					(deviceId, (byte) 52, Fid.CODE_MARK);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on AustralianPost.getCodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on AustralianPost.getCodeMark: " + e.getMessage());
			}
		}

		/**
		 * This method retrieves a user defined symbology ID field.
		 *
		 * @return User defined symbology ID string.
		 * @exception SymbologyException Any error.
		 */
		public String getUserDefinedSymbologyId ()
		{
			try {
				return DcsProxy.getStringValue
					(deviceId, (byte) 52, Fid.UDSI);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on AustralianPost.getUserDefinedSymbologyId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on AustralianPost.getUserDefinedSymbologyId: " + e.getMessage());
			}
		}

		/**
		 * This method gets the status of the activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 52, Fid.ACTIVATION);
			}
		    catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on AustralianPost.isEnabled:" + e.getMessage());        
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on AustralianPost.isEnabled: " + e.getMessage());
			}
		}

		/**
		 * This method sets the code mark field.
		 *
		 * @param codeMark A code mark character.
		 * @exception SymbologyException Any error.
		 */
		public void setCodeMark (String codeMark)
		{
			try {
				DcsProxy.setOneCharacter
					(deviceId, (byte) 52, Fid.CODE_MARK, codeMark);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on AustralianPost.setCodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on AustralianPost.setCodeMark: " + e.getMessage());
			}
		}

		/**
		 * This method sets the status of the activity field.
		 *
		 * @param value True to turn on, false to turn off.
		 * @exception SymbologyException Any error.
		 */
		public void setEnable (boolean value)
		{
			try {
				DcsProxy.setBooleanValue
					(deviceId, (byte) 52, Fid.ACTIVATION, value);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on AustralianPost.setEnable:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on AustralianPost.setEnable: " + e.getMessage());
			}
		}

		/**
		 * This method sets the user defined symbology ID field.
		 * 
		 * @param userDefinedSymbologyId User defined symbology ID string. 0..4
		 * characters. 0 means to set it in the device to empty string.
		 * @exception SymbologyException Any error.
		 */
		public void setUserDefinedSymbologyId (String userDefinedSymbologyId)
		{
			try {
				// This check runs before setStringValue, with the same 0 to 4 character bounds as
				// in Aztec.
				DcsProxy.validateStringLength
					(userDefinedSymbologyId, 0, 4, "AustralianPost.setUserDefinedSymbologyId");
				DcsProxy.setStringValue
					(deviceId, (byte) 52, Fid.UDSI, userDefinedSymbologyId);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on AustralianPost.setUserDefinedSymbologyId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on AustralianPost.setUserDefinedSymbologyId: " + e.getMessage());
			}
		}

		// fields ID
    	public class Fid
    	{
    		public static final byte CODE_MARK						 		= (byte) 0x48;
    		/**
    		 * This is the same byte, 0xC0 or -64 when signed, as Aztec.Fid.UDSI.
    		 */
    		public static final byte UDSI			                        = (byte) 0xC0;
    		public static final byte ACTIVATION						 		= (byte) 0x40;

    		private Fid() {}
    	}
	}

	/**
	 * Unlike Aztec and AustralianPost, this class writes its field IDs as decimal byte literals in
	 * each call instead of using Fid constants. Changing a field ID therefore means editing the
	 * call itself. In every call the first byte, 75, is the symbology and the second is the field.
	 */
	public class EanUpc {
		
		// EAN/UPC symbology ID in the DCS service: 75; field IDs are given inline
		private String deviceId = null;

		/**
		 * Start a new EanUpc object used to set EanUpc symbology attributes
		 * and get symbology options for EanUpc symbologies.
		 *
		 * @param deviceId The device ID that selects the DCS service
		 * used to configure the symbology.
		 */
		public EanUpc(String deviceId) {
			this.deviceId = deviceId;
		}
		
		/**
		 * This method retrieves the add on digits field.
		 *
		 * @return The add on digits value.
		 * @exception SymbologyException Any error.
		 */
		public int getAddOnDigits ()
		{
			try {
				// Field 93 is 0x5D. Both add-on getters read an integer through getIntergeValue
				// rather than a boolean.
				return DcsProxy.getIntergeValue
					(deviceId, (byte) 75, (byte) 93);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getAddOnDigits:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getAddOnDigits: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a add on security field.
		 *
		 * @return The add on security value.
		 * @exception SymbologyException Any error.
		 */
		public int getAddOnSecurity ()
		{
			try {
				// Field 71 is 0x47. It sits right after the add-on activity fields 69 and 70.
				return DcsProxy.getIntergeValue
					(deviceId, (byte) 75, (byte) 71);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getAddOnSecurity:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getAddOnSecurity: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a EAN 13 code mark field.
		 *
		 * @return A code mark character value.
		 * @exception SymbologyException Any error.
		 */
		public String getEan13CodeMark ()
		{
			try {
				// The number 75 appears twice in this call. The first is the EanUpc symbology and
				// the second is the EAN 13 code mark field (0x4B). The code mark fields run 72
				// UPC-A, 73 UPC-E, 74 EAN 8 and 75 EAN 13, that is 0x48 to 0x4B.
				return DcsProxy.getOneCharacter
					(deviceId, (byte) 75, (byte) 75);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getEan13CodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getEan13CodeMark: " + e.getMessage());
			}
		}

		/**
		 * This method retrieves a EAN 13 user defined symbology ID field.
		 *
		 * @return User defined symbology ID string.
		 * @exception SymbologyException Any error.
		 */
		public String getEan13UserDefinedSymId ()
		{
			try {
				// -61 is 0xC3 read as an unsigned byte. The user defined symbology ID fields run
				// 0xC0 UPC-A (-64), 0xC1 UPC-E (-63), 0xC2 EAN 8 (-62) and 0xC3 EAN 13 (-61). This
				// is the same order as the code mark fields.
				return DcsProxy.getStringValue
					(deviceId, (byte) 75, (byte) -61);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getEan13UserDefinedSymId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getEan13UserDefinedSymId: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a EAN 8 code mark field.
		 *
		 * @return A code mark character value.
		 * @exception SymbologyException Any error.
		 */
		public String getEan8CodeMark ()
		{
			try {
				return DcsProxy.getOneCharacter
					(deviceId, (byte) 75, (byte) 74);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getEan8CodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getEan8CodeMark: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a EAN 8 user defined symbology ID field.
		 *
		 * @return User defined symbology ID string.
		 * @exception SymbologyException Any error.
		 */
		public String getEan8UserDefinedSymId ()
		{
			try {
				return DcsProxy.getStringValue
					(deviceId, (byte) 75, (byte) -62);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getEan8UserDefinedSymId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getEan8UserDefinedSymId: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a UPC-A code mark field.
		 *
		 * @return A code mark character value.
		 * @exception SymbologyException Any error.
		 */
		public String getUPCACodeMark ()
		{
			try {
				return DcsProxy.getOneCharacter
					(deviceId, (byte) 75, (byte) 72);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getUPCACodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getUPCACodeMark: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a UPC-A user defined symbology ID field.
		 *
		 * @return User defined symbology ID string.
		 * @exception SymbologyException Any error.
		 */
		public String getUPCAUserDefinedSymId ()
		{
			try {
				// -64 here is the same byte as Fid.UDSI = (byte) 0xC0 in the other classes.
				return DcsProxy.getStringValue
					(deviceId, (byte) 75, (byte) -64);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getUPCAUserDefinedSymId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getUPCAUserDefinedSymId: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a UPC-E code mark field.
		 *
		 * @return A code mark character value.
		 * @exception SymbologyException Any error.
		 */
		public String getUPCECodeMark ()
		{
			try {
				return DcsProxy.getOneCharacter
					(deviceId, (byte) 75, (byte) 73);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getUPCECodeMark:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getUPCECodeMark: " + e.getMessage());
			}
		}
		
		/**
		 * This method retrieves a UPC-E user defined symbology ID field.
		 *
		 * @return User defined symbology ID string.
		 * @exception SymbologyException Any error.
		 */
		public String getUPCEUserDefinedSymId ()
		{
			try {
				return DcsProxy.getStringValue
					(deviceId, (byte) 75, (byte) -63);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.getUPCEUserDefinedSymId:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.getUPCEUserDefinedSymId: " + e.getMessage());
			}
		}
		
		/**
		 * This method gets the add on 2 digits activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isAddOn2DigitsEnabled ()
		{
			try {
				// The add-on activity fields are 69 (0x45) for 2 digits and 70 (0x46) for 5
				// digits.
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 75, (byte) 69);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.isAddOn2DigitsActive:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.isAddOn2DigitsActive: " + e.getMessage());
			}
		}
		
		/**
		 * This method gets the add ons 5 digits activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isAddOn5DigitsEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 75, (byte) 70);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.isAddOn5DigitsActive:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.isAddOn5DigitsActive: " + e.getMessage());
			}
		}
		
		/**
		 * This method gets the EAN 13 check digit activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isEan13CheckDigitEnabled ()
		{
			try {
				// The check digit fields are 86 (0x56) for EAN 8 and 87 (0x57) for EAN 13.
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 75, (byte) 87);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.isEan13CheckDigit:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.isEan13CheckDigit: " + e.getMessage());
			}
		}
		
		/**
		 * This method gets the EAN 13 activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isEan13Enabled ()
		{
			try {
				// The activity fields are 66 (0x42) for EAN 8 and 67 (0x43) for EAN 13. 67 is also
				// the value of Aztec.Fid.GS1_128_EMULATION (0x43).
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 75, (byte) 67);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.isEnableEan13:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.isEnableEan13: " + e.getMessage());
			}
		}
		
		/**
		 * This method gets the EAN 8 check digit activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isEan8CheckDigitEnabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 75, (byte) 86);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.isEan8CheckDigit:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.isEan8CheckDigit: " + e.getMessage());
			}
		}
		
		/**
		 * This method gets the EAN 8 activity field.
		 *
		 * @return True if on, false if off.
		 * @exception SymbologyException Any error.
		 */
		public boolean isEan8Enabled ()
		{
			try {
				return DcsProxy.getBooleanValue
					(deviceId, (byte) 75, (byte) 66);
			}
			catch (RemoteException e) {
				throw new SymbologyException
					(-10, "Failed on EanUpc.isEnableEan8:" + e.getMessage());
			}
			catch (JSONException e) {
				throw new SymbologyException
					(-11, "Failed on EanUpc.isEnableEan8: " + e.getMessage());
			}
		}
	
    /**
     * public class EanUpc, Public class to control EAN and UPC symbology settings
     */   


		/**
		 * EanUpc declares its own deviceId, which hides the outer one, so every call in this class
		 * passes this field, not Symbology's. It starts as null, and whatever DcsProxy does with a
		 * null device id applies to every EanUpc call until this field is assigned.
		 */
		
		/**
		 * Method to Enable Add-on security. 
		 * Valid range: 0..100
		 * @param securityLevel, The level of security to be applied for decoding 
		 */
		public void setAddOnSecurity(int securityLevel) {
			// The range check and the write share one try block, so a RemoteException or
			// JSONException from either becomes a SymbologyException. Every method here uses -10
			// for RemoteException and -11 for JSONException, which is how callers tell a
			// remote-call failure from a JSON failure. No method declares SymbologyException, so
			// it must be unchecked, and callers are not forced to catch it.
			try {
				// The check comes before the write so the 0..100 bound applies to the value that
				// is sent. Keep this order if more steps are added.
				DcsProxy.validateRangeValues(securityLevel, 0, 100, "EanUpc.AddOnSecurity");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 75, 
						(byte) 71, 
						securityLevel);
			} catch (RemoteException e) {
				// The method name in the prefix is the only part of the message that tells which
				// setting failed, since every method in this class shares the same two codes.
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOnSecurity:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOnSecurity: ")));
			}
		}

		/**
		 * Method to Set if Addon 2-digits active. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the add-on two digits active setting
		 */
		public void setAddOn2DigitsEnable(boolean enableFlag) {
			// Boolean setters skip range validation because the parameter type already limits
			// input to two values.
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 69, 
						enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOn2DigitsActive:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOn2DigitsActive: ")));
			}
		}

		/**
		 * Method to Set if Addon 5-digits active. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the add-on five digits active setting
		 */
		public void setAddOn5DigitsEnable(boolean enableFlag) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 70, 
						enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOn5DigitsActive:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOn5DigitsActive: ")));
			}
		}
		
		/**
		 * Method to Set if Add-On required of EAN. 
		 * Valid values: 0, 1
		 * @param addOnDigits, Flag for Add-On required for EAN
		 */
		public void setAddOnDigits(int addOnDigits) {
			try {
				// Only the bounds 0 and 1 are allowed. Although the doc calls it a flag, the value
				// is sent as an integer through setIntergeValue rather than setBooleanValue.
				// Switching to a boolean call would change which DcsProxy path writes this key.
				DcsProxy.validateRangeValues(addOnDigits, 0, 1, "EanUpc.AddOnDigits");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 75, 
						(byte) 93, 
						addOnDigits);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOnDigits:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setAddOnDigits: ")));
			}
		}
		
		/**
		 * Method to Set the code mark for EAN8 barcodes. 
		 * @param codeMark, The code mark string to set
		 */
		public void setEan8CodeMark(String codeMark) {
			try {
				// Unlike the symbol-ID setters, the code mark gets no length or null check in this
				// method. Any such check on codeMark is left to setOneCharacter.
				DcsProxy.setOneCharacter(deviceId, 
						(byte) 75, 
						(byte) 74, 
						codeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8CodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8CodeMark: ")));
			}
		}

		/**
		 * Method to Set the code mark for EAN13 barcodes. 
		 * @param codeMark, The code mark string to set
		 */
		public void setEan13CodeMark(String codeMark) {
			try {
				// Both keys are 75 for the EAN-13 code mark. The pair as a whole identifies the
				// setting.
				DcsProxy.setOneCharacter(deviceId, 
						(byte) 75, 
						(byte) 75, 
						codeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan13CodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan13CodeMark: ")));
			}
		}
		
		/**
		 * Method to Set the code mark for UPC-A barcodes.
		 * @param codeMark, The code mark string to set
		 */
		public void setUPCACodeMark(String codeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, 
						(byte) 75, 
						(byte) 72, 
						codeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCACodeMark:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCACodeMark: ")));
			}
		}

		/**
		 * Method to Set EAN-8 check digit generation when transmitting bar code. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the EAN8 check digit setting
		 */
		public void setEan8CheckDigitEnable(boolean enableFlag) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 86, 
						enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8CheckDigit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8CheckDigit: ")));
			}
		}

		/**
		 * Method To Set if EAN13 check digit is generated when transmitting bar code. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the EAN13 check digit setting
		 */
		public void setEan13CheckDigitEnable(boolean enableFlag) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 87, 
						enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan13CheckDigit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan13CheckDigit: ")));
			}
		}

		/**
		 * Method to Set if UPC-A check digit is generated when transmitting bar code. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the UPCA check digit generated setting
		 */
		public void setUPCACheckDigitEnable(boolean enableFlag) {
			try {
				// Key 84 is also read by isUPCACheckDigitEnabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 84, 
						enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCACheckDigit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCACheckDigit: ")));
			}
		}

		/**
		 * Method to Set the "User Defined Symbol ID" for EAN-8. 
		 * Valid range: up to 4 characters
		 * @param idString, The user defined symbol identifier string to set
		 */
		public void setEan8UserDefinedSymId(String idString) {
			try {
				// The bounds 0 and 4 match the documented limit of four characters. The EAN-13 and
				// UPC-A symbol-ID setters pass the same bounds and must be kept in step with this
				// one.
				DcsProxy.validateStringLength(idString, 0, 4, "EanUpc.Ean8UserDefinedSymId");
				// The symbol-ID keys are written as negative byte literals, and the cast leaves
				// them unchanged. Any code that reads these settings back has to pass the same
				// negative values, here -62, -61 and -64.
				DcsProxy.setStringValue(deviceId, 
						(byte) 75, 
						(byte) -62, 
						idString);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8UserDefinedSymId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8UserDefinedSymId: ")));
			}
		}

		/**
		 * Method to Set the "User Defined Symbol ID" for EAN-13. 
		 * Valid range: up to 4 characters
		 * @param idString, The user defined symbol identifier string to set
		 */
		public void setEan13UserDefinedSymId(String idString) {
			try {
				DcsProxy.validateStringLength(idString, 0, 4, "EanUpc.Ean13UserDefinedSymId");
				DcsProxy.setStringValue(deviceId, 
						(byte) 75, 
						(byte) -61, 
						idString);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan13UserDefinedSymId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan13UserDefinedSymId: ")));
			}
		}

		/**
		 * Method to Set the "User Defined Symbol ID" for UPC-A. 
		 * Valid range: up to 4 characters
		 * @param idString, the user defined symbol identifier string to set
		 */
		public void setUPCAUserDefinedSymId(String idString) {
			try {
				DcsProxy.validateStringLength(idString, 0, 4, "EanUpc.UPCAUserDefinedSymId");
				DcsProxy.setStringValue(deviceId, 
						(byte) 75, 
						(byte) -64, 
						idString);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCAUserDefinedSymId:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCAUserDefinedSymId: ")));
			}
		}

		/**
		 * Method to Set the active status of UPC-A transmission 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the UPCA transmission setting
		 */
		public void setUPCAEnable(boolean enableFlag) {
			try {
				// Key 64 is also read by isUPCAEnabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 64, 
						enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEnableUPCA:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEnableUPCA: ")));
			}
		}

		/**
		 * Method to Sets if UPC-A number system digit is to be transmitted.
		 * Valid values: true, false
		 * @param numSystemTransmission, The true/false value to set the UPCA number system transmission
		 */
		public void setUPCANumberSystemTransmissionEnable(boolean numSystemTransmission) {
			try {
				// Key 88 is also read by isUPCANumberSystemTransmissionEnabled. Change both
				// together.
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 75, 
						(byte) 88, 
						numSystemTransmission);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCANumberSystemTransmission:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setUPCANumberSystemTransmission: ")));
			}
		}

		/**
		 * Method to Sets the active status of EAN8 transmission.
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the EAN8 transmission active setting
		 */
		public void setEan8Enable(boolean enableFlag) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 66, 
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEnableEan8:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEnableEan8: ")));
			}
		}

		/**
		 * Method to Sets if EAN8 is transmitted as EAN13.
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the EAN8 transmission as EAN13 setting
		 */
		public void setEan8XmitAsEan13Enable(boolean enableFlag) {
			try {
				// Key 92 is also read by isEan8XmitAsEan13Enabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 92, 
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8XmitAsEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEan8XmitAsEan13: ")));
			}
		}

		/**
		 * Method to Sets the active status of EAN13(JAN13) transmission.
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the EAN13 transmission active setting
		 */
		public void setEan13Enable(boolean enableFlag) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 67, 
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEnableEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setEnableEan13: ")));
			}
		}

		/**
		 * Method to Sets the GTIN compliance control for UPC and EAN 13 codes.
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the GTIN compliance setting
		 */
		public void setGtinCompliantEnable(boolean enableFlag) {
			try {
				// Key 96 is also read by isGtinCompliantEnabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 96, 
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setGtinCompliant:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setGtinCompliant: ")));
			}
		}
		
		/**
		 * Method to Sets the setting for conversion of ISBN 13 for EAN13. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the conversion of ISBN 13 setting
		 */
		public void setIsbnConversionForEan13Enable(boolean enableFlag) {
			try {
				// Key 68 is also read by isIsbnConversionForEan13Enabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 68,
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e,android.support.v4.media.a_2.a("Failed on EanUpc.setIsbnConversionForEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setIsbnConversionForEan13: ")));
			}
		}
		
		/**
		 * @return Returns the status of ISBN 13 conversion for EAN13.
		 * Valid values: true, false
		 */
		public boolean isIsbnConversionForEan13Enabled() {
			try {
				// Reads through the same pair (75, 68) that setIsbnConversionForEan13Enable
				// writes. A failed read throws with -10 or -11 instead of returning a default, so
				// false always means the device reported false.
				return DcsProxy.getBooleanValue(deviceId, 
											(byte) 75, 
											(byte) 68);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e,android.support.v4.media.a_2.a("Failed on EanUpc.isIsbnConversionForEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isIsbnConversionForEan13: ")));
			}
		}
		
		/**
		 * Method to Sets the setting for conversion of ISSN for EAN13. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the conversion of ISSN EAN 13 setting
		 */
		public void setIssnConversionForEan13Enable(boolean enableFlag) {
			try {
				// Key 98 is also read by isIssnConversionForEan13Enabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 98,
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e,android.support.v4.media.a_2.a("Failed on EanUpc.setIssnConversionForEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setIssnConversionForEan13: ")));
			}
		}
		
		/**
		 * @return Returns the status of conversion of ISSN for EAN13.
		 * Valid values: true, false
		 */
		public boolean isIssnConversionForEan13Enabled() {
			try {
			// Reads the key that setIssnConversionForEan13Enable writes, with the same failure
			// codes as the setter.
			return DcsProxy.getBooleanValue(deviceId,
										(byte) 75,
										(byte) 98);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e,android.support.v4.media.a_2.a("Failed on EanUpc.isIssnConversionForEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isIssnConversionForEan13: ")));
			}
		}
		
		/**
		 * Method to Sets the setting for conversion of ISMN for EAN13. 
		 * Valid values: true, false
		 * @param enableFlag, The true/false value to set the conversion of ISMN EAN 13 setting
		 */
		public void setIsmnConversionForEan13Enable(boolean enableFlag) {
			try {
				// Key 97 is also read by isIsmnConversionForEan13Enabled. Change both together.
				DcsProxy.setBooleanValue(deviceId, 
										(byte) 75, 
										(byte) 97,
										enableFlag);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e,android.support.v4.media.a_2.a("Failed on EanUpc.setIsmnConversionForEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.setIsmnConversionForEan13: ")));
			}
		}
		
		/**
		 * @return Returns the status of conversion of ISMN for EAN13.
		 * Valid values: true, false
		 */
		public boolean isIsmnConversionForEan13Enabled() {
			try {
				// Reads the key that setIsmnConversionForEan13Enable writes, with the same failure
				// codes as the setter.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 97);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isIsmnConversionForEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isIsmnConversionForEan13: ")));
			}
		}
		
		/**
		 * @return Returns the status of Conversion of EAN8 to EAN13
		 * Valid values: true, false
		 */
		public boolean isEan8XmitAsEan13Enabled() {
			try {
				// Reads key 92, the same one setEan8XmitAsEan13Enable writes.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 92);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEan8XmitAsEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEan8XmitAsEan13: ")));
			}
		}
		
		/**
		 * @return Returns the status of Transmission of UPCE1
		 * Valid values: true, false
		 */
		public boolean isUPCE1Enabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 76);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEnableUPCE1:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEnableUPCE1: ")));
			}
		}
		
		/**
		 * @return Returns the status of Transmission of UPCE As UPCA
		 * Valid values: true, false
		 */
		public boolean isUPCEXmitAsUPCAEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 91);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCEXmitAsUPCA:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCEXmitAsUPCA: ")));
			}
		}
		
		/**
		 * @return Returns the status Transmission of the number system digit for UPC-E
		 * Valid values: true, false
		 */
		public boolean isUPCENumberSystemTransmissionEnabled() {
			try {
				// Key 89 is the UPC-E number-system setting, next to 88 for UPC-A. The adjacent
				// values are easy to swap when editing.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 89);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCENumberSystemTransmission:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCENumberSystemTransmission: ")));
			}
		}
		
		/**
		 * @return Returns the status Transmission of the number system digit for UPC-A
		 * Valid values: true, false
		 */
		public boolean isUPCANumberSystemTransmissionEnabled() {
			try {
				// Reads key 88, the same one setUPCANumberSystemTransmissionEnable writes.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 88);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCANumberSystemTansmission:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCANumberSystemTansmission: ")));
			}
		}
		
		/**
		 * @return Returns the status of Transmission of UPCA As EAN13
		 * Valid values: true, false
		 */
		public boolean isUPCAXmitAsEan13Enabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 90);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCAXmitAsEan13:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCAXmitAsEan13: ")));
			}
		}
		
		/**
		 * @return Returns the status of Transmission of UPCA
		 * Valid values: true, false
		 */
		public boolean isUPCAEnabled() {
			try {
				// Reads key 64, the same one setUPCAEnable writes.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 64);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEnableUPCA:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEnableUPCA: ")));
			}
		}
		
		/**
		 * @return Returns the status of Transmission of UPCE
		 * Valid values: true, false
		 */
		public boolean isUPCEEnabled() {
			try {
				// Key 65 is UPC-E enable, one above 64 for UPC-A enable. Keep the two distinct.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 65);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEnableUPCE:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isEnableUPCE: ")));
			}
		}

		/**
		 * @return Returns the status GTIN compliance control for UPC and EAN 13 codes
		 * Valid values: true, false
		 */
		public boolean isGtinCompliantEnabled() {
			try {
				// Reads key 96, the same one setGtinCompliantEnable writes.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 96);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isGtinCompliant:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isGtinCompliant: ")));
			}
		}

		/**
		 * @return Returns the status of UPC-A check digit transmission
		 * Valid values: true, false
		 */
		public boolean isUPCACheckDigitEnabled() {
			try {
				// Reads key 84, the same one setUPCACheckDigitEnable writes.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 84);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCACheckDigit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCACheckDigit: ")));
			}
		}

		/**
		 * @return Returns the status of UPC-E check digit transmission.
		 * Valid values: true, false
		 */
		public boolean isUPCECheckDigitEnabled() {
			try {
				// Key 85 is the UPC-E check digit, while 84 is the UPC-A check digit.
				return DcsProxy.getBooleanValue(deviceId,
											(byte) 75,
											(byte) 85);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, RemoteExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCECheckDigit:")));
			} catch (JSONException e) {
				throw new SymbologyException(-11, JsonExceptionHelper.appendMessage(e, android.support.v4.media.a_2.a("Failed on EanUpc.isUPCECheckDigit: ")));
			}
		}
	
	/**
	 * Every call in this class passes 75 as the byte before the Fid. Several Fid numbers here also
	 * appear in Gs1Composite.Fid with other meanings: 64, 65, 72, 73, 0xc0 and 0xc1. A Fid from
	 * this class must therefore stay paired with 75, never with 86.
	 */

		
		/**
		 * Fids
		 *
		 */
		public class Fid {
			/**
			 * Private so that Fid serves only as a holder for constants.
			 */
			private Fid(){}

			/**
			 * Within this class each value selects a different setting under 75. Two equal values
			 * would address the same setting.
			 */
			public static final byte UPC_A_ACTIVATION   = 64;
			public static final byte UPC_E_ACTIVATION   = 65;
			public static final byte UPC_E1_ACTIVATION  = 76;
			public static final byte EAN_13_ACTIVATION  = 67;
			public static final byte EAN_8_ACTIVATION   = 66;
			
			public static final byte UPC_EAN_ADD_ON_2   			  = 69;
			public static final byte UPC_EAN_ADD_ON_5   			  = 70;
			public static final byte UPC_EAN_ADD_ON_DIGIT_SECURITY    = 71;
			public static final byte UPC_EAN_GTIN_PROCESSING 		  = 96;
			public static final byte UPC_EAN_ADD_ON_DIGITS			  = 93;
			
			
			public static final byte UPC_A_CHECK_DIGIT_TRANSMISSION = 84;
			public static final byte UPC_E_CHECK_DIGIT_TRANSMISSION = 85;
			/**
			 * Here EAN-13 is 87 and EAN-8 is 86, the reverse of the declaration order. The same
			 * swap occurs for the code marks (75 and 74) and the UDSI values (0xc3 and 0xc2), so
			 * copy values by name, not by position.
			 */
			public static final byte EAN_13_CHECK_DIGIT_TRANSMISSION= 87;
			public static final byte EAN_8_CHECK_DIGIT_TRANSMISSION = 86;
			
			public static final byte UPC_A_NUMBER_SYSTEM_TRANSMISSION = 88;
			public static final byte UPC_E_NUMBER_SYSTEM_TRANSMISSION = 89;
			
			public static final byte UPC_E_TRANSMITTED_AS_UPCA  = 91;
			public static final byte UPC_A_TRANSMITTED_AS_EAN13 = 90;
			public static final byte EAN_8_TRANSMITTED_AS_EAN13 = 92;
			
			public static final byte UPC_A_CODE_MARK   = 72;
			public static final byte UPC_E_CODE_MARK   = 73;
			public static final byte EAN_13_CODE_MARK  = 75;
			public static final byte EAN_8_CODE_MARK   = 74;
			
			public static final byte ISBN_CONVERSION_FOR_EAN13 = 68;
			public static final byte ISMN_CONVERSION_FOR_EAN13 = 97;
			public static final byte ISSN_CONVERSION_FOR_EAN13 = 98;
			
			/**
			 * byte is signed, so these casts wrap: 0xc0 becomes -64, 0xc1 becomes -63, 0xc2
			 * becomes -62 and 0xc3 becomes -61. Compare them as bytes, or mask with 0xff to get
			 * 192 to 195 when printing.
			 */
			public static final byte UPC_A_UDSI  = ( byte )0xc0;
			public static final byte UPC_E_UDSI  = ( byte )0xc1;
			public static final byte EAN_13_UDSI = ( byte )0xc3;
			public static final byte EAN_8_UDSI  = ( byte )0xc2;
		};
		
	
		/**
		 * Add on Digit 
		 *  
		 */
		public class AddOnDigits {
			public static final int TRANSMIT_IF_FOUND          		  = 0;
	        public static final int CONTROLLED_BY_ADD_ON_DIGITS 	  = 1;
		};
		
		
		/**
		 * Enable UPC-A as EAN-13.
		 * 
		 * @param enable If true, UPC-A is converted to EAN-13.
		 * @throws SymbologyException 
		 */
		public void setUPCAXmitAsEan13Enable( boolean enable ) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )75, EanUpc.Fid.UPC_A_TRANSMITTED_AS_EAN13, enable );
			}catch ( RemoteException e ) {
				// No method declares a throws clause, so SymbologyException is unchecked and
				// callers are not forced to catch it. Code -10 marks a RemoteException and -11
				// marks a JSONException, in every method of this file.
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCAXmitAsEan13:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCAXmitAsEan13: " ) ));
			}
		}
		
		/**
		 * Enable UPC-E1 decoding.
		 * 
		 * @param enable True to enable UPC-E1 decoding.
		 * @throws SymbologyException 
		 */
		public void setUPCE1Enable( boolean enable) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )75, EanUpc.Fid.UPC_E1_ACTIVATION, enable );
			} catch ( RemoteException e ) {
				// The message text says setEnableUPCE1, not the method name, so search logs for
				// that label.
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setEnableUPCE1:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setEnableUPCE1: " ) ));
			}
		}
		
		/**
		 * Enable UPC-E check digit transmission.
		 * 
		 * @param enable True to enable UPC-E check digit transmission.
		 * @throws SymbologyException 
		 */
		public void setUPCECheckDigitEnable( boolean enable ) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )75, EanUpc.Fid.UPC_E_CHECK_DIGIT_TRANSMISSION, enable );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCECheckDigit:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCECheckDigit: " ) ) );
			}
		}
		
		/**
		 * Set the UPC-E code mark.
		 * 
		 * @param upcECodeMark - The symbology character to be sent along with a UPC-E on the decoder host prefix.
		 * @throws SymbologyException
		 */
		public void setUPCECodeMark( String upcECodeMark ) {
			try {
				// The code mark goes through setOneCharacter rather than setStringValue, unlike
				// the user defined symbology ID.
				DcsProxy.setOneCharacter( deviceId, ( byte )75, EanUpc.Fid.UPC_E_CODE_MARK, upcECodeMark );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCECodeMark:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCECodeMark: " ) ) );
			}
		}
		
		/**
		 * Enable UPC-E decoding.
		 * 
		 * @param enable True to enable UPC-E decoding.
		 * @throws SymbologyException 
		 */
		public void setUPCEEnable( boolean enable) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )75, EanUpc.Fid.UPC_E_ACTIVATION, enable );
			} catch ( RemoteException e ) {
				// The message text says setEnableUPCE, not the method name.
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setEnableUPCE:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setEnableUPCE: " ) ));
			}
		}
		
		/**
		 * Enable UPC-E number system transmission.
		 * 
		 * @param enable True to enable UPC-E number system transmission.
		 * @throws SymbologyException 
		 */
		public void setUPCENumberSystemTransmissionEnable( boolean enable ) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )75, EanUpc.Fid.UPC_E_NUMBER_SYSTEM_TRANSMISSION, enable );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCENumberSystemTransmission:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCENumberSystemTransmission: " ) ) );
			}
		}
		
		/**
		 * Set UPC-E User defined Symbology ID
		 * 
		 * @param sUserDefinedSymbolId - The Symbology ID.
		 * @throws SymbologyException
		 */
		public void setUPCEUserDefinedSymId( String sUserDefinedSymbolId ) {
			try {
				// The length check runs before setStringValue, with bounds 0 and 4. All three UDSI
				// setters in this file use the same bounds, so change them together.
				DcsProxy.validateStringLength( sUserDefinedSymbolId, 0, 4, "EanUpc.UPCEUserDefinedSymId" );
				DcsProxy.setStringValue( deviceId, ( byte )75, EanUpc.Fid.UPC_E_UDSI, sUserDefinedSymbolId );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCEUserDefinedSymId:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCEUserDefinedSymId: " ) ) );
			}
		}

		
		/**
		 * Enable UPC-E transmit as UPCA.
		 * 
		 * @param enable True to enable UPC-E to UPC-A transmission.
		 * @throws SymbologyException 
		 */
		public void setUPCEXmitAsUPCAEnable( boolean enable ) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )75, EanUpc.Fid.UPC_E_TRANSMITTED_AS_UPCA, enable );
			}catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCEXmitAsUPCA:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e , android.support.v4.media.a_2.a( "Failed on EanUpc.setUPCEXmitAsUPCA: " ) ));
			}
		} 
	}
/**
 * Settings are addressed by a pair of byte keys handed to DcsProxy. In EanUpc the first key is
 * always 75 and the second selects the setting, so a setter and the getter for the same setting
 * must pass the same pair.
 */


    /**
     * Inside EanUpc's methods this field is hidden by EanUpc's own deviceId, so assigning it alone
     * does not change which device those calls address.
     */

/**
 * Holds the settings objects for each symbology. Every setter and getter passes a deviceId, a
 * fixed leading byte for its nested class and a Fid to DcsProxy. Failures are rethrown as
 * SymbologyException: a RemoteException becomes code -10 and a JSONException becomes code -11.
 */

	
	/**
	 * Each nested class declares its own deviceId, which shadows this field. All the calls shown
	 * read the nested field, not this one.
	 */

	
	/**
	 * Every call in this class passes 86 as the byte before the Fid. setEnable, isEnabled,
	 * setCodeMark, getCodeMark, setUserDefinedSymbologyId and getUserDefinedSymbologyId all act on
	 * CC-AB. The CC-C counterparts carry C_ or CompositeC in their names.
	 */
	public class Gs1Composite {
		private String deviceId = null;
		
		/**
		 * These are the only values setEAN_UPCCompMsgDecode accepts, because its range check is 0
		 * to 2. Adding a mode here means widening that check as well.
		 */
		public class EAN_UPCCompMsgDecodeType {
			public final static int NEVER_LINKED	  	   	  = 0; 
			public final static int ALWAYS_LINKED	   		  = 1; 
			public final static int AUTO_DISCRIMINATE		  = 2; 
			
		}
		
		public class Fid {
			private Fid(){}
			/**
			 * CONPOSITE is spelled as declared. This is the CC-AB switch that setEnable writes and
			 * isEnabled reads.
			 */
			public static final byte CONPOSITE_AB_ACTIVATION = 64;
			public static final byte COMPOSITE_C_ACTIVATION  = 65;
			
			public static final byte UNCONVENTIONAL               = 69;
			public static final byte LINEAR_ONLY_TRANSMISSION_MODE = 68;
			public static final byte UPC_AND_COMPOSITE_MESSAGE_DECODING = 94;
			
			public static final byte CODE_MARK_CC_C  = 73;
			public static final byte CODE_MARK_CC_AB = 72;
			
			/**
			 * byte is signed: 0xc1 is -63 and 0xc0 is -64.
			 */
			public static final byte CC_C_UDSI  = ( byte )0xc1;
			public static final byte CC_AB_UDSI = ( byte )0xc0;
		}
		
		/**
		 * deviceID is stored as given, without any check, and is sent with every call in this
		 * class.
		 */
		public Gs1Composite( String deviceID ) {
			this.deviceId = deviceID;
		}
		
		/**
		 * Set the CC-C Code Mark.
		 * 
		 * @param ccCCodeMark - The CC-C symbology character to be sent along with a GS1 DataBar CC-C on the decoder host prefix.
		 * @throws SymbologyException
		 */
		public void setC_CodeMark( String ccCCodeMark ) {
			try {
				DcsProxy.setOneCharacter( deviceId, ( byte )86, Gs1Composite.Fid.CODE_MARK_CC_C, ccCCodeMark );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setC_CodeMark:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setC_CodeMark: " ) ) );
			}
		}
		
		/**
		 * Get the CC-C Code Mark.
		 * 
		 * @return A string representation of CC-C symbology character
		 * @throws SymbologyException
		 */
		public String getC_CodeMark() {
			try {
				return DcsProxy.getOneCharacter( deviceId, ( byte )86, Gs1Composite.Fid.CODE_MARK_CC_C ); 
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getC_CodeMark:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getC_CodeMark: " ) ) );
			}
		}
		
		/**
		 * Set CC-C User defined Symbology ID
		 * 
		 * @param sUserDefinedSymbolId - The Symbology ID.
		 * @throws SymbologyException
		 */
		public void setC_UserDefinedSymbologyId( String sUserDefinedSymbolId ) {
			try {
				// The length check runs before setStringValue and uses the same 0 to 4 bounds as
				// the CC-AB setter.
				DcsProxy.validateStringLength( sUserDefinedSymbolId, 0, 4, "Gs1Composite.setC_UserDefinedSymbologyId" );
				DcsProxy.setStringValue( deviceId, ( byte )86, Gs1Composite.Fid.CC_C_UDSI, sUserDefinedSymbolId );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setC_UserDefinedSymbologyId:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setC_UserDefinedSymbologyId: " ) ) );
			}
		}
		
		/**
		 * Get CC-C User defined Symbology ID
		 * 
		 * @return A string representation of User defined Symbology ID
		 * @throws SymbologyException
		 */
		public String getC_UserDefinedSymbologyId() {
			try {
				// The value read back gets no length check, so it may not match what the setter
				// would accept.
				return DcsProxy.getStringValue( deviceId, ( byte )86, Gs1Composite.Fid.CC_C_UDSI );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getC_UserDefinedSymbologyId:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getC_UserDefinedSymbologyId: " ) ) );
			}
		}
		
		/**
		 * Set the UPC/EAN and composite message decoding mode.
		 * 
		 * @param nEanUpcCompMsgDecodeType - 0 : Never Linked. 1 : Always Linked. 2 : Auto Discriminate.
		 * @throws SymbologyException 
		 */
		public void setEAN_UPCCompMsgDecode( int nEanUpcCompMsgDecodeType ) {
			try {
				// The value is checked against 0 to 2 (NEVER_LINKED to AUTO_DISCRIMINATE) before
				// setIntergeValue sends it.
				DcsProxy.validateRangeValues( nEanUpcCompMsgDecodeType, 0, 2, "Gs1Composite.UPC_EANCompMsgDecode" );
				DcsProxy.setIntergeValue( deviceId, ( byte )86, Gs1Composite.Fid.UPC_AND_COMPOSITE_MESSAGE_DECODING, nEanUpcCompMsgDecodeType );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setEAN_UPCCompMsgDecode:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setEAN_UPCCompMsgDecode: " ) ) );
			}
		}
		
		/**
		 * Get the UPC/EAN and composite message decoding mode.
		 * 
		 * @return An integer indicating the current decoding mode value.
		 * @throws SymbologyException
		 */
		public int getEAN_UPCCompMsgDecode() {
			try {
				// The returned int is not checked against 0 to 2, so callers comparing it with
				// EAN_UPCCompMsgDecodeType should also handle other values.
				return DcsProxy.getIntergeValue(  deviceId, ( byte )86, Gs1Composite.Fid.UPC_AND_COMPOSITE_MESSAGE_DECODING );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getEAN_UPCCompMsgDecode:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getEAN_UPCCompMsgDecode: " ) ) );
			}
		}
		
		/**
		 * Get the CC-AB Code Mark.
		 * 
		 * @return A string representation of CC-AB symbology character
		 * @throws SymbologyException
		 */
		public String getCodeMark() {
			try {
				// This reads CC-AB. The CC-C code mark is read by getC_CodeMark.
				return DcsProxy.getOneCharacter( deviceId, ( byte )86, Gs1Composite.Fid.CODE_MARK_CC_AB );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getCodeMark:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getCodeMark: " ) ) );
			}
		}
		
		/**
		 * Set the CC-AB Code Mark.
		 * 
		 * @param ccABCodeMark - The CC-AB symbology character to be sent along with a GS1 DataBar CC-AB on the decoder host prefix.
		 * @throws SymbologyException
		 */
		public void setCodeMark( String ccABCodeMark ) {
			try {
				// This writes CC-AB. The CC-C code mark is written by setC_CodeMark.
				DcsProxy.setOneCharacter( deviceId, ( byte )86, Gs1Composite.Fid.CODE_MARK_CC_AB, ccABCodeMark );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setCodeMark:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setCodeMark: " ) ) );
			}
		}
		
		/**
		 * Enable/Disable CC-C symbologies
		 * 
		 * @param bEnableGs1CompositeC - Pass true to enable CC-C symbologies; otherwise pass false.
		 * @throws SymbologyException
		 */
		public void setGS1CompositeCEnable( boolean bEnableGs1CompositeC ) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.COMPOSITE_C_ACTIVATION, bEnableGs1CompositeC );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setEnableGS1CompositeC:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setEnableGS1CompositeC: " ) ) );
			}
		}
		
		/**
		 * Enable/Disable CC-AB symbologies
		 * 
		 * @param bEnableGs1Composite - Pass true to enable CC-AB symbologies; otherwise pass false.
		 * @throws SymbologyException
		 */
		public void setEnable( boolean bEnableGs1Composite ) {
			try {
				// This writes the CC-AB switch. CC-C has its own Fid, set by
				// setGS1CompositeCEnable.
				DcsProxy.setBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.CONPOSITE_AB_ACTIVATION, bEnableGs1Composite );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setEnable:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setEnable: " ) ) );
			}
		}
		
		/**
		 * Check if CC-C symbologies are enabled.
		 * 
		 * @return true if CC-C symbologies are enabled; otherwise false.
		 * @throws SymbologyException
		 */
		public boolean isGS1CompositeCEnabled() {
			try {
				return DcsProxy.getBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.COMPOSITE_C_ACTIVATION );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isEnableGS1CompositeC:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isEnableGS1CompositeC: " ) ) );
			}
		}
		
		/**
		 * Check if GS1 DataBar Composite symbologies are enabled or not.
		 * 
		 * @return true if Composite is enabled; otherwise false.
		 * @throws SymbologyException
		 */
		public boolean isEnabled() {
			try {
				return DcsProxy.getBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.CONPOSITE_AB_ACTIVATION );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isEnabled:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isEnabled: " ) ) );
			}
		}
		
		/**
		 * Check if only the top linear is transmitted when CC-C symbologies are decoded.
		 * 
		 * @return true to disable UCC_EAN, composite, and 2D component negotiation.
		 * @throws SymbologyException
		 */
		public boolean isLinearOnlyXmitModeEnabled() {
			try {
				// This reads the same Fid that setLinearOnlyXmitModeEnable writes, so true here
				// matches passing true there.
				return DcsProxy.getBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.LINEAR_ONLY_TRANSMISSION_MODE );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isLinearOnlyXmitMode:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isLinearOnlyXmitMode: " ) ) );
			}
		}
		
		/**
		 * Enable/Disable CC-C Modes.
		 * 
		 * @param bEnableLinearOnly - Pass false to enable UCC_EAN, composite, and 2D component negotiation; Pass true to disable.
		 * @throws SymbologyException
		 */
		public void setLinearOnlyXmitModeEnable( boolean bEnableLinearOnly ) {
			try {
				// The meaning is inverted compared with the other switches: true turns negotiation
				// off and false turns it on.
				DcsProxy.setBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.LINEAR_ONLY_TRANSMISSION_MODE, bEnableLinearOnly );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setLinearOnlyXmitMode:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setLinearOnlyXmitMode: " ) ) );
			}
		}
		
		/**
		 * Enable/Disable UNCONVENTIONAL CC-C Modes.
		 * 
		 * @param bEnableUnconventionalCC - Pass false to disable; Pass true to enable UNCONVENTIONAL CC-C Modes.
		 * @throws SymbologyException
		 */
		public void setUnconventionalGS1CompositeEnable( boolean bEnableUnconventionalCC ) {
			try {
				DcsProxy.setBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.UNCONVENTIONAL, bEnableUnconventionalCC );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setUnconventionalGS1Composite:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setUnconventionalGS1Composite: " ) ) );
			}
		}
		
		/**
		 * Check if UNCONVENTIONAL CC-C Modes are enabled.
		 * 
		 * @return true if UNCONVENTIONAL CC-C Modes are enabled; otherwise false.
		 * @throws SymbologyException
		 */
		public boolean isUnconventionalGS1CompositeEnabled() {
			try {
				return DcsProxy.getBooleanValue( deviceId, ( byte )86, Gs1Composite.Fid.UNCONVENTIONAL );
			} catch ( RemoteException e )  {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isUnconventionalGS1Composite:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.isUnconventionalGS1Composite: " ) ));
			}
		}
		
		/**
		 * Set CC-AB User defined Symbology ID.
		 * 
		 * @param sUserDefinedSymbolId - The Symbology ID.
		 * @throws SymbologyException
		 */
		public void setUserDefinedSymbologyId( String sUserDefinedSymbolId ) {
			try {
				// The length check runs before setStringValue and uses the same 0 to 4 bounds as
				// the CC-C setter.
				DcsProxy.validateStringLength( sUserDefinedSymbolId, 0, 4, "Gs1Composite.setUserDefinedSymbologyId" );
				DcsProxy.setStringValue( deviceId, ( byte )86, Gs1Composite.Fid.CC_AB_UDSI, sUserDefinedSymbolId );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setUserDefinedSymbologyId:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.setUserDefinedSymbologyId: " ) ) );
			}
		}
		
		/**
		 * Get CC-AB User defined Symbology ID
		 * 
		 * @return A string representation of User defined Symbology ID
		 * @throws SymbologyException
		 */
		public String getUserDefinedSymbologyId() {
			try {
				// This reads CC-AB. The CC-C value is read by getC_UserDefinedSymbologyId.
				return DcsProxy.getStringValue( deviceId, ( byte )86, Gs1Composite.Fid.CC_AB_UDSI );
			} catch ( RemoteException e ) {
				throw new SymbologyException( -10, RemoteExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getUserDefinedSymbologyId:" ) ));
			} catch ( JSONException e ) {
				throw new SymbologyException( -11, JsonExceptionHelper.appendMessage( e, android.support.v4.media.a_2.a( "Failed on Gs1Composite.getUserDefinedSymbologyId: " ) ) );
			}
		}
		
	}
/**
 * Each symbology class is a non-static inner class, so it is created from an instance, as in
 * symbology.new Telepen(id). Every accessor turns RemoteException into SymbologyException with
 * code -10, and JSONException into code -11. No method declares SymbologyException, so it must be
 * unchecked. Callers who need to tell the failures apart have to test the code.
 */


	/**
	 * Each nested class declares its own deviceId, which hides this field. Their DcsProxy calls
	 * use the value passed to their own constructor.
	 */


	/**
	 * Telepen settings all go through DcsProxy with 73 as the second argument plus a Fid byte.
	 * These Fid values are the same as Gs1DataBarOmniDirectional's, which passes 79 instead. So a
	 * setting is identified by the pair, never by the Fid alone.
	 */
	public class Telepen {

		private String deviceId = null;

		/**
		 * These are the values setLengthMode accepts. They span 0 to 2, exactly the range it
		 * checks, so adding a mode means widening that check as well.
		 */
		public class LengthMode {
			public static final int LENGTH_1_MINIMUM = 0;
			public static final int LENGTH_1_2_3_FIXED = 1;
			public static final int LENGTH_1_MUNIMUM_LENGTH_2_MAXIMUM = 2;
		}

		/**
		 * These are the values setFormat accepts, matching its 0 to 1 range check.
		 */
		public class Format {
			public static final int ASCII = 0;
			public static final int NUMERIC = 1;
		}

		/**
		 * Values above 0x7F need the cast because byte is signed: (byte) 0xC0 is -64. The private
		 * constructor keeps this holder from being instantiated.
		 */
		public class Fid {
			public static final byte ACTIVATION = 0x40;
			public static final byte CODE_MARK = (byte) 0x48;
			public static final byte FORMAT = (byte) 0x58;
			public static final byte LENGTH_1 = (byte) 0x50;
			public static final byte LENGTH_2 = (byte) 0x51;
			public static final byte LENGTH_3 = (byte) 0x52;
			public static final byte LENGTH_MODE = (byte) 0x53;
			public static final byte UDSI = (byte) 0xC0;

			private Fid() {}
		}

		/**
		 * inDeviceId is stored as given and is used by every later DcsProxy call of this instance.
		 * No null check happens here.
		 */
		public Telepen(String inDeviceId) {
			deviceId = inDeviceId;
		}

		/**
		 * IsEnabled 0x40
		 * 
		 * Activates/deactivates Telepen symbology.
		 * 
		 * true - Activates Telepen symbology processing. Labels with this code
		 * type are not read sent unless this type of code is activated.
		 * false - Deactivates Telepen symbology processing. Labels with this code
		 * type are not read even if this symbology is activated in the default
		 * configuration. false : Inactive. true : Active.
		 * 
		 * @return true if Telepen is enabled. false if Telepen is disabled.
		 */
		public boolean isEnabled() {
			// This is left unassigned so the compiler proves every path either sets it or throws.
			// If a catch stopped rethrowing, the return would no longer compile.
			boolean enabled;

			try {
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 73,
						Fid.ACTIVATION);
			} catch (RemoteException e) {
				// This branch appends the exception itself, so the text includes its class name.
				// The JSONException branch appends only getMessage().
				throw new SymbologyException(-10,
						"Failed on Telepen.isEnabled:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.isEnabled: " + e.getMessage());
			}
			return enabled;
		}

		/**
		 * Sets Telepen to active or inactive.
		 * 
		 * @param enable
		 *            : True - Enables Telepen symbology <br>
		 *            false - Disables Telepen symbology
		 */
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 73,
						Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setEnable:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setEnable: " + e.getMessage());
			}
		}

		/**
		 * CodeMark 0x48
		 * 
		 * Configures a parameter used to identify the code type.
		 * 
		 * @return String value of getCodeMark.
		 */
		public String getCodeMark() {
			String value;
			try {
				// The code mark is read here and written in setCodeMark through the one-character
				// calls, under the same Fid.
				value = DcsProxy.getOneCharacter(deviceId, (byte) 73,
						Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getCodeMark: " + e.getMessage());
			}
			return value;
		}

		/**
		 * Configures a parameter used to identify the code type.
		 */
		public void setCodeMark(String CodeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 73,
						Fid.CODE_MARK, CodeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setCodeMark: " + e.getMessage());
			}
		}

		/**
		 * UDSI 0xc0
		 * 
		 * Specifies your own symbology ID to identify a programmed confstring
		 * that will be sent before the label's data.
		 * 
		 * @param UserDefinedSymbologyId
		 *            : 0 to 4
		 */
		public void setUserDefinedSymbologyId(String UserDefinedSymbologyId) {
			try {
				// The length check comes before setStringValue; moving it after would send the id
				// before it is checked. With bounds 0 to 4, an empty string passes the check.
				DcsProxy.validateStringLength(UserDefinedSymbologyId, 0, 4,
						"Telepen.UserDefinedSymbologyId");

				DcsProxy.setStringValue(deviceId, (byte) 73,
						Fid.UDSI, UserDefinedSymbologyId);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setUserDefinedSymbologyId:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setUserDefinedSymbologyId: "
								+ e.getMessage());
			}
		}

		/**
		 * Specifies your own symbology ID to identify a programmed ConfString
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @return String value of getUserDefinedSymbologyId.
		 */
		public String getUserDefinedSymbologyId() {
			String value;
			try {
				// The read returns whatever DcsProxy gives back, with no length check like the one
				// setUserDefinedSymbologyId applies.
				value = DcsProxy.getStringValue(deviceId, (byte) 73,
						Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getUserDefinedSymbologyId:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getUserDefinedSymbologyId: "
								+ e.getMessage());
			}
			return value;
		}

		/**
		 * Length 1, 0x50
		 * 
		 * Specifies the number of characters that will be enabled for reading
		 * the Telepen label. Length: 0 to 255.
		 * 
		 * @param a_Length
		 *            : 0 to 255.
		 */
		public void setLength1(int a_Length) {
			try {
				// The range check precedes the write, and its bounds 0 and 255 match the
				// documented range. Lengths 2 and 3 use the same bounds.
				DcsProxy.validateRangeValues(a_Length, 0, 255,
						"Telepen.Length1");

				DcsProxy.setIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_1, a_Length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setLength1:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setLength1: " + e.getMessage());
			}
		}

		/**
		 * Specifies the number of characters that will be enabled for reading
		 * the Telepen label. Length: 0 to 255.
		 * 
		 * @return int value of getLength1.
		 */
		public int getLength1() {
			int value;
			try {
				value = DcsProxy.getIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_1);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getLength1:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getLength1: " + e.getMessage());
			}
			return value;
		}

		/**
		 * Length 2, 0x51
		 * 
		 * Specifies the number of characters that will be enabled for reading
		 * the Telepen label. Length: 0 to 255.
		 * 
		 * @param a_Length
		 *            : 0 to 255.
		 */
		public void setLength2(int a_Length) {
			try {
				DcsProxy.validateRangeValues(a_Length, 0, 255,
						"Telepen.Length2");

				DcsProxy.setIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_2, a_Length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setLength2:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setLength2: " + e.getMessage());
			}
		}

		/**
		 * Specifies the number of characters that will be enabled for reading
		 * the Telepen label. Length: 0 to 255.
		 * 
		 * @return int value of getLength2.
		 */
		public int getLength2() {
			int value;
			try {
				value = DcsProxy.getIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_2);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getLength2:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getLength2: " + e.getMessage());
			}
			return value;
		}

		/**
		 * Length 3, 0x52
		 * 
		 * Specifies the number of characters that will be enabled for reading
		 * the Telepen label. Length: 0 to 255.
		 * 
		 * @param a_Length
		 *            : 0 to 255.
		 */
		public void setLength3(int a_Length) {
			try {
				DcsProxy.validateRangeValues(a_Length, 0, 255,
						"Telepen.Length3");

				DcsProxy.setIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_3, a_Length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setLength3:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setLength3: " + e.getMessage());
			}
		}

		/**
		 * Specifies the number of characters that will be enabled for reading
		 * the Telepen label. Length: 0 to 255.
		 * 
		 * @return int value of getLength3.
		 */
		public int getLength3() {
			int value;
			try {
				value = DcsProxy.getIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_3);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getLength3:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getLength3: " + e.getMessage());
			}
			return value;
		}

		/**
		 * Length mode 0x53
		 * 
		 * Specifies which length mode will be applied for reading bar codes.
		 */
		public void setLengthMode(int a_mode) {
			try {
				// Only 0 (LENGTH_1_MINIMUM) through 2 (LENGTH_1_MUNIMUM_LENGTH_2_MAXIMUM) are
				// accepted. The check runs before setIntergeValue, so the write happens only after
				// it.
				DcsProxy.validateRangeValues(a_mode, 0, 2,
						"Telepen.LengthMode");

				DcsProxy.setIntergeValue(deviceId, (byte) 73,
						Fid.LENGTH_MODE, a_mode);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setLengthMode:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setLengthMode: " + e.getMessage());
			}
		}

		/**
		 * Specifies which length mode will be applied for reading bar codes.
		 * 
		 * @return int value of getLengthMode.
		 */
		public int getLengthMode() {
			int value;
			try {
				value = DcsProxy.getIntergeValue(deviceId,
						(byte) 73, Fid.LENGTH_MODE);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getLengthMode:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getLengthMode: " + e.getMessage());
			}
			return value;
		}

		/**
		 * Format 0x58
		 * 
		 * Specifies the expected format of the Telepen label.
		 * 
		 * @param a_Format
		 *            : 0=ASCII, 1=Numeric.
		 */
		public void setFormat(int a_Format) {
			try {
				// 0 is Format.ASCII and 1 is Format.NUMERIC. Any other value goes through this
				// check before the write is attempted.
				DcsProxy.validateRangeValues(a_Format, 0, 1,
						"Telepen.Format");

				DcsProxy.setIntergeValue(deviceId, (byte) 73,
						Fid.FORMAT, a_Format);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.setFormat:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.setFormat: " + e.getMessage());
			}
		}

		/**
		 * Specifies the expected format of the Telepen label.
		 * 
		 * @return int value of getFormat.
		 */
		public int getFormat() {
			int value;
			try {
				value = DcsProxy.getIntergeValue(deviceId, (byte) 73,
						Fid.FORMAT);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Telepen.getFormat:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Telepen.getFormat: " + e.getMessage());
			}
			return value;
		}
	}

	/**
	 * This class passes 79, like the other two DataBar classes. Its Fids 0x41, 0x49 and 0xC1 sit
	 * one above Omni's 0x40, 0x48 and 0xC0, and one below Expanded's 0x42, 0x4a and 0xC2. Any new
	 * or changed Fid must not collide inside that shared group.
	 */
	public class Gs1DataBarLimited {

		private String deviceId = null;

		public class Fid {
			/**
			 * 0x41 and 0x49 fit in a signed byte without a cast, while 0xc1 needs one and is
			 * stored as -63.
			 */
			public static final byte ACTIVATION = 0x41;
			public static final byte CODE_MARK = 0x49;
			public static final byte UDSI = (byte) 0xc1;

			private Fid() {}
		}

		public Gs1DataBarLimited(String inDeviceId) {
			deviceId = inDeviceId;
		}

		/**
		 * IsEnabled 0x41
		 * 
		 * Activates/deactivates GS1 DataBar Limited processing.
		 * 
		 * true - Activates GS1 DataBar Limited symbology processing.Labels with
		 * this code type are not read sent unless this type of code is
		 * activated. false - Deactivates GS1 DataBar Limited
		 * processing.Labels with this code type are not readeven if this
		 * symbology is activated in the default configuration. false : Inactive.
		 * true  : Active
		 * 
		 * @return true if Gs1DataBarLimited is enabled. false if
		 *         Gs1DataBarLimited is disabled.
		 */
		public boolean isEnabled() {
			boolean enabled;
			try {
				// 79 is shared with Gs1DataBarOmniDirectional and Gs1DataBarExpanded, so only
				// Fid.ACTIVATION tells these three apart.
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 79,
						Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarLimited.isEnabled:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarLimited.isEnabled: "
								+ e.getMessage());
			}
			return enabled;
		}

		/**
		 * Sets GS1DataBarLimited to the appropriate state.
		 */
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 79,
						Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarLimited.setEnable:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarLimited.setEnable: "
								+ e.getMessage());
			}
		}

		/**
		 * CodeMark 0x49
		 * 
		 * Configures a parameter used to identify the code type.
		 * 
		 * @return String value of getCodeMark.
		 */
		public String getCodeMark() {
			String value;
			try {
				value = DcsProxy.getOneCharacter(deviceId, (byte) 79,
						Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarLimited.getCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarLimited.getCodeMark: "
								+ e.getMessage());
			}
			return value;
		}

		/**
		 * Configures a parameter used to identify the code type.
		 */
		public void setCodeMark(String CodeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 79,
						Fid.CODE_MARK, CodeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarLimited.setCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarLimited.setCodeMark: "
								+ e.getMessage());
			}
		}

		/**
		 * UDSI 0xC1
		 * 
		 * Specifies your own symbology ID to identify a programmed confstring
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @param UserDefinedSymbologyId
		 *            : 0 to 4
		 */
		public void setUserDefinedSymbologyId(String UserDefinedSymbologyId) {
			try {
				DcsProxy.validateStringLength(UserDefinedSymbologyId, 0, 4,
						"Gs1DataBarLimited.UserDefinedSymbologyId");

				DcsProxy.setStringValue(deviceId, (byte) 79,
						Fid.UDSI, UserDefinedSymbologyId);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarLimited.setUserDefinedSymbologyId:"
								+ e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarLimited.setUserDefinedSymbologyId: "
								+ e.getMessage());
			}
		}

		/**
		 * Specifies your own symbology ID to identify a programmed ConfString
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @return String value of getUserDefinedSymbologyId.
		 */
		public String getUserDefinedSymbologyId() {
			String value;
			try {
				value = DcsProxy.getStringValue(deviceId, (byte) 79,
						Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarLimited.getUserDefinedSymbologyId:"
								+ e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarLimited.getUserDefinedSymbologyId: "
								+ e.getMessage());
			}
			return value;
		}
	}
	
	/**
	 * These Fids repeat Telepen's 0x40, 0x48 and 0xC0. Only the 79 passed here, against Telepen's
	 * 73, keeps the settings separate.
	 */
	public class Gs1DataBarOmniDirectional {

		private String deviceId = null;

		public class Fid {
			public static final byte ACTIVATION = 0x40;
			public static final byte CODE_MARK = 0x48;
			public static final byte UDSI = (byte) 0xC0;

			private Fid() {}
		}

		public Gs1DataBarOmniDirectional(String inDeviceId) {
			deviceId = inDeviceId;
		}

		/**
		 * IsEnabled 0x40
		 * 
		 * Activates/deactivates GS1 DataBar Omni-Directional processing.
		 * 
		 * true - Activates GS1 DataBar Omni-Directional symbology
		 * processing.Labels with this code type are not read sent unless this
		 * type of code is activated. false - Deactivates GS1 DataBar
		 * Omni-Directional processing.Labels with this code type are not
		 * readeven if this symbology is activated in the default configuration.
		 * false : Inactive. true  : Active
		 * 
		 * @return true if Gs1DataBarOmniDirectional is enabled. false if
		 *         Gs1DataBarOmniDirectional is disabled.
		 */
		public boolean isEnabled() {
			boolean enabled;
			try {
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 79,
						Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarOmniDirectional.isEnabled:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarOmniDirectional.isEnabled: "
								+ e.getMessage());
			}
			return enabled;
		}

		/**
		 * Sets Gs1DataBarOmniDirectional to the appropriate state.
		 */
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 79,
						Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarOmniDirectional.setEnable:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarOmniDirectional.setEnable: "
								+ e.getMessage());
			}
		}

		/**
		 * CodeMark 0x48
		 * 
		 * Configures a parameter used to identify the code type.
		 * 
		 * @return String value of getCodeMark.
		 */
		public String getCodeMark() {
			String value;
			try {
				value = DcsProxy.getOneCharacter(deviceId, (byte) 79,
						Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarOmniDirectional.getCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarOmniDirectional.getCodeMark: "
								+ e.getMessage());
			}
			return value;
		}

		/**
		 * Configures a parameter used to identify the code type.
		 */
		public void setCodeMark(String CodeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 79,
						Fid.CODE_MARK, CodeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarOmniDirectional.setCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarOmniDirectional.setCodeMark: "
								+ e.getMessage());
			}
		}

		/**
		 * UDSI 0xC0
		 * 
		 * Specifies your own symbology ID to identify a programmed confstring
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @param UserDefinedSymbologyId
		 *            : 0 to 4
		 */
		public void setUserDefinedSymbologyId(String UserDefinedSymbologyId) {
			try {
				DcsProxy.validateStringLength(UserDefinedSymbologyId, 0, 4,
						"Gs1DataBarOmniDirectional.setUserDefinedSymbologyId");

				DcsProxy.setStringValue(deviceId, (byte) 79,
						Fid.UDSI, UserDefinedSymbologyId);
			} catch (RemoteException e) {
				throw new SymbologyException(
						-10,
						"Failed on Gs1DataBarOmniDirectional.setUserDefinedSymbologyId:"
								+ e);
			} catch (JSONException e) {
				throw new SymbologyException(
						-11,
						"Failed on Gs1DataBarOmniDirectional.setUserDefinedSymbologyId: "
								+ e.getMessage());
			}
		}

		/**
		 * UDSI 0xC0
		 * 
		 * Specifies your own symbology ID to identify a programmed confstring
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @return String value of getUserDefinedSymbologyId.
		 */
		public String getUserDefinedSymbologyId() {
			String value;
			try {
				value = DcsProxy.getStringValue(deviceId, (byte) 79,
						Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(
						-10,
						"Failed on Gs1DataBarOmniDirectional.getUserDefinedSymbologyId:"
								+ e);
			} catch (JSONException e) {
				throw new SymbologyException(
						-11,
						"Failed on Gs1DataBarOmniDirectional.getUserDefinedSymbologyId: "
								+ e.getMessage());
			}
			return value;
		}
	}
	
	/**
	 * The Fids 0x42, 0x4a and 0xC2 are used together with 79, the group shared with the other two
	 * DataBar classes.
	 */
	public class Gs1DataBarExpanded {

		private String deviceId = null;

		public class Fid {
			public static final byte ACTIVATION = 0x42;
			public static final byte CODE_MARK = 0x4a;
			public static final byte UDSI = (byte) 0xc2;

			private Fid() {}
		}

		public Gs1DataBarExpanded(String inDeviceId) {
			deviceId = inDeviceId;
		}

		/**
		 * IsEnabled 0x42
		 * 
		 * Activates/deactivates GS1 DataBar Expanded processing.
		 * 
		 * true - Activates GS1 DataBar Expanded symbology processing.Labels
		 * with this code type are not read sent unless this type of code is
		 * activated. false - Deactivates GS1 DataBarExpanded
		 * processing.Labels with this code type are not readeven if this
		 * symbology is activated in the default configuration. false : Inactive.
		 * true  : Active
		 * 
		 */
		public boolean isEnabled() {
			boolean enabled;
			try {
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 79,
						Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarExpanded.isEnabled:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarExpanded.isEnabled: "
								+ e.getMessage());
			}
			return enabled;
		}

		/**
		 * Sets Gs1DataBarExpanded to the appropriate state.
		 */
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 79,
						Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarExpanded.setEnable:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarExpanded.setEnable: "
								+ e.getMessage());
			}
		}

		/**
		 * CodeMark 0x4a
		 * 
		 * Configures a parameter used to identify the code type.
		 * 
		 * @return String value of getCodeMark.
		 */
		public String getCodeMark() {
			String value;
			try {
				value = DcsProxy.getOneCharacter(deviceId, (byte) 79,
						Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarExpanded.getCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarExpanded.getCodeMark: "
								+ e.getMessage());
			}
			return value;
		}

		/**
		 * Configures a parameter used to identify the code type.
		 */
		public void setCodeMark(String CodeMark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 79,
						Fid.CODE_MARK, CodeMark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarExpanded.setCodeMark:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarExpanded.setCodeMark: "
								+ e.getMessage());
			}
		}

		/**
		 * UDSI 0xC2
		 * 
		 * Specifies your own symbology ID to identify a programmed confstring
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @param UserDefinedSymbologyId
		 *            : 0 to 4
		 */
		public void setUserDefinedSymbologyId(String UserDefinedSymbologyId) {
			try {
				DcsProxy.validateStringLength(UserDefinedSymbologyId, 0, 4,
						"Gs1DataBarExpanded.UserDefinedSymbologyId");

				DcsProxy.setStringValue(deviceId, (byte) 79,
						Fid.UDSI, UserDefinedSymbologyId);
			} catch (RemoteException e) {
				throw new SymbologyException(-10,
						"Failed on Gs1DataBarExpanded.setUserDefinedSymbologyId:"
								+ e);
			} catch (JSONException e) {
				throw new SymbologyException(-11,
						"Failed on Gs1DataBarExpanded.setUserDefinedSymbologyId: "
								+ e.getMessage());
			}
		}

		/**
		 * UDSI 0xC2
		 * 
		 * Specifies your own symbology ID to identify a programmed confstring
		 * that will be sent before the label's data. UserDefinedSymbologyId: 0
		 * to 4
		 * 
		 * @return String value of getUserDefinedSymbologyId.
		 */
		public String getUserDefinedSymbologyId() {
			String value;
			try {
				value = DcsProxy.getStringValue(deviceId, (byte) 79,
						Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(
						-10,
						"Failed on Gs1DataBarExpanded.getUserDefinedSymbologyId:" + e);
			} catch (JSONException e) {
				throw new SymbologyException(
						-11,
						"Failed on Gs1DataBarExpanded.getUserDefinedSymbologyId: "
								+ e.getMessage());
			}
			return value;
		}
	}
/**
 * Groups the per-symbology settings. The nested types are inner classes, so they are created from
 * an instance, for example symbology.new QrCode(id). No method declares a checked exception, so
 * SymbologyException must be unchecked and callers are not made to catch it.
 */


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
/**
 * Groups the settings classes for several symbologies. Each nested class is an inner (non-static)
 * class, so an instance is created through an enclosing Symbology, for example symbology.new
 * Maxicode(deviceId). Every getter and setter rethrows a RemoteException as SymbologyException
 * code -10 and a JSONException as code -11. No method declares throws, so SymbologyException is
 * unchecked and callers are not forced to catch it.
 */
	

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
/**
 * Symbology groups per-symbology settings classes. Each nested class pairs one symbology code with
 * its own Fid field IDs when calling DcsProxy.
 */


	/**
	 * Interleaved2Of5 holds its own deviceId and does not read this field.
	 */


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
/**
 * Holds per-symbology setting groups. Datamatrix and Code93 are non-static inner classes, so code
 * outside Symbology creates them through an instance, as in symbology.new Code93(id).
 */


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
	
	/**
	 * The Code39 methods never read this field. They use the deviceId held by each Code39
	 * instance.
	 */

	
	/**     
	 * This class defines the settings of the Code 39 symbology. 
	 */
	public class Code39 {  		
		
		/**
		 * This field shadows Symbology.deviceId. Every DcsProxy call in Code39 reads this field,
		 * not the outer one.
		 */
		private String deviceId=null;
		
		/** 
		 * Initialize the device ID for Code 39 symbology.
		 * @param deviceId this is the attribute to get the parameter values. 
		 */
		public Code39(String deviceId) {
			// Code39 is a non-static inner class, so it can only be created through an enclosing
			// Symbology, e.g. symbology.new Code39(id). The id is stored as given, with no null
			// check, and is passed unchanged to every DcsProxy call.
			this.deviceId = deviceId;
		}
				
		/**
		 * Field IDs of the Code 39 settings.   
		 */	
		public class Fid {
			/**
			 * Each Fid value selects one Code 39 setting, and each getter/setter pair uses exactly
			 * one of them. Two fields sharing a value would make their settings read and write the
			 * same entry. The character casts fit in a byte because each is a single ASCII letter
			 * or '@'.
			 */
			public static final byte ACTIVATION 					= (byte)'@';
			public static final byte LENGTH_1 							= (byte)'P';
			public static final byte LENGTH_2 							= (byte)'Q';
			public static final byte LENGTH_3 							= (byte)'R';
			public static final byte LENGTH_MODE 						= (byte)'S';
			public static final byte CHECK_DIGIT_VERIFICATION 			= (byte)'L';
			public static final byte READING_RANGE 						= (byte)'G';
			public static final byte TRIOPTIC_READING_TOLERANCE 		= (byte)'O';
			public static final byte TRIOPTIC_START_STOP_TRANSMISSION 	= (byte)'X';		
			public static final byte UNCONVENTIONAL 					= (byte)'C';
			public static final byte FULL_ASCII_CONVERSION 				= (byte)'Z';  
			public static final byte CHECK_DIGIT_TRANSMISSION 			= (byte)'T';
			/**
			 * 0xC0 is 192, which is outside the byte range, so the cast is required. Stored as a
			 * byte, this field ID holds -64. It is the only Fid value that is not a printable
			 * character.
			 */
			public static final byte UDSI 								= (byte)0xC0;
			public static final byte ACCEPTED_START_CHARACTER 			= (byte)'Y';
			public static final byte CODE_MARK 							= (byte)'H';  

			/**
			 * The private constructor keeps this class a holder of constants only.
			 */
			private Fid() {}
		}
		
		/**
		 * These are the LENGTH_MODE values for Code 39 symbology. 
		 */
		public class LengthMode {
			/**
			 * These values are the full range accepted by setLengthMode (0 to 2). Adding a mode
			 * here also means widening that bound.
			 */
			public static final int LENGTH_1_MINIMUM = 0;
			public static final int LENGTH_1_2_3_FIXED = 1;
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
		}
		
		/**
		 * These are the VERIFY_CHECK_DIGIT values for Code 39 symbology.   
		 */
		public class VerifyCheckDigit {
			/**
			 * setVerifyCheckDigit accepts 0 to 3, matching these four values. Keep the two in
			 * step.
			 */
			public static final int DISABLE = 0;
			public static final int MODULO_43 = 1;
			public static final int FRENCH_CIP = 2;
			public static final int ITALIAN_CPI = 3;
		}
		
		/**
		 * These are the READER_TOLERANCE values for Code 39 symbology. 
		 */
		public class ReaderTolerance {
			/**
			 * setReaderTolerance accepts 0 to 2, matching these three values.
			 */
			public static final int HIGH = 0;
			public static final int MEDIUM = 1;
			public static final int LOW = 2;
		}
		
		/**
		 * These are the READING_RANGE values for Code 39 symbology.   
		 */
		public class ReadingRange	{
			/**
			 * setReadingRange accepts 0 to 1, matching these two values.
			 */
			public static final int NORMAL = 0;
			public static final int EXTENDED = 1; 
		}	
		
		/**
		 * These are the START_CHARACTER values for Code 39 symbology.  
		 */
		public class StartCharacter {
			/**
			 * There is no value 0 here. setStartCharacter checks 1 to 3, so a zero is refused even
			 * though the other settings start at 0.
			 */
			public static final int DOLLAR_ONLY = 1;
			public static final int ASTERISK_ONLY = 2;
			public static final int DOLLAR_AND_ASTERISK	= 3;			
		}
		
		/**
		 * These are the FULL_ASCII_CONVERSION values for Code 39 symbology.   
		 */
		public class FullAsciiConversion {
			/**
			 * setFullAsciiConversion accepts 0 to 1, matching these two values.
			 */
			public static final int DISABLE = 0;
			public static final int ENABLE = 1;
		}
		
		/* Methods */	
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 activation state  .
		 * @return boolean value for 'return isEnabled' -> is for the activation state for Code 39 symbology.
		 */  
		public boolean isEnabled() {
			try {
				// Every DcsProxy call in Code39 passes the same (byte) 66 together with a Fid
				// value. Keep this byte identical in a getter and its setter so both address the
				// same setting.
				return DcsProxy.getBooleanValue(deviceId, 
						(byte) 66, Fid.ACTIVATION);			
			} catch (RemoteException e) {            
				// Every method in Code39 maps failures the same way: -10 for a RemoteException and
				// -11 for a JSONException. The message names the method and appends the cause's
				// message. SymbologyException is thrown without a throws clause, so it must be
				// unchecked, and callers are not forced to catch it.
				throw new SymbologyException(-10, 
						"Failed on Code39.isEnabled: " + e.getMessage());  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.isEnabled: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving if start/stop
		 * transmission for Code 39 symbology is enabled.
		 * @return boolean value for 'return isStartStopTransmissionEnabled' -> 
		 * is for the start/stop transmission state for Code 39 symbology.
		 */  
		public boolean isStartStopTransmissionEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId, 
						(byte) 66, Fid.TRIOPTIC_START_STOP_TRANSMISSION);			
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.isStartStopTransmission: " + e.getMessage());  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.isStartStopTransmission: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving if transmission
		 * of the check digit characters is enabled for Code 39 symbology.
		 * @return boolean value for 'return isTransmitCheckDigitEnabled' -> is for the check digit
		 * characters transmission state for Code 39 symbology.
		 */  
		public boolean isTransmitCheckDigitEnabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId,
						(byte) 66, Fid.CHECK_DIGIT_TRANSMISSION);			
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.isTransmitCheckDigit: " + e.getMessage());  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.isTransmitCheckDigit: " + e.getMessage());           
			}
		}	
		
		/**
		 * This method does the remote call to dcs helper class for retrieving if unconventional
		 * Code 39 decoding is enabled.
		 * @return boolean value for 'return isUnconventionalCode39Enabled' -> is for the activation
		 * state of unconventional Code 39 decoding.
		 */  
		public boolean isUnconventionalCode39Enabled() {
			try {
				return DcsProxy.getBooleanValue(deviceId, 
						(byte) 66, Fid.UNCONVENTIONAL);			
			} catch (RemoteException e) { 
				throw new SymbologyException(-10, 
						"Failed on Code39.isUnconventionalCode39: " + e.getMessage());   
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.isUnconventionalCode39: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 length 1 setting.
		 * @return int value for 'return getLength1' -> is for the Code 39 length 1 value that can be set.
		 */  
		public int getLength1() {
			try {
				// The length settings and the mode-style settings are all read as plain ints. No
				// check is made here that the returned value falls within the bounds the matching
				// setter enforces.
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_1);			
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.getLength1: " + e.getMessage());           
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getLength1: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 length 2 setting.
		 * @return int value for 'return getLength2' -> is for the Code 39 length 2 value that can be set.
		 */  
		public int getLength2() {
			try {
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_2);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.getLength2: " + e.getMessage());  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getLength2: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 length 3 setting.
		 * @return int value for 'return getLength3' -> is for the Code 39 length 3 value that can be set.
		 */  
		public int getLength3() {
			try {
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_3);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.getLength3: " + e.getMessage());  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getLength3: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 length mode.
		 * @return int value for 'return getLengthMode' -> is for the Code 39 length mode that
		 * can be set.
		 */  
		public int getLengthMode() {
			try {
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_MODE);			
			} catch (RemoteException e) { 
				throw new SymbologyException(-10, 
						"Failed on Code39.getLengthMode: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getLengthMode: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 check digit 
		 * verification setting.
		 * @return int value for 'return getVerifyCheckDigit' -> is for the Code 39 check digit
		 * verification value that can be set.
		 */  
		public int getVerifyCheckDigit() {
			try {
				return DcsProxy.getIntergeValue(deviceId,
						(byte) 66, Fid.CHECK_DIGIT_VERIFICATION);			
			} catch (RemoteException e) {   
				throw new SymbologyException(-10, 
						"Failed on Code39.getVerifyCheckDigit: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getVerifyCheckDigit: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 reader tolerance
		 * setting. 
		 * @return int value for 'return getReaderTolerance' -> is for the Code 39 reader tolerance
		 * value that can be set.
		 */  
		public int getReaderTolerance() {
			try {
				// This reads the same field that setReaderTolerance writes. The result is one of
				// the ReaderTolerance values if it was set through this class.
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.TRIOPTIC_READING_TOLERANCE);			
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.getReadingTolerance: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getReadingTolerance: " + e.getMessage());           
			}
		}	
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 reading range
		 * setting.
		 * @return int value for 'return getReadingRange' -> is for the reading range value that can
		 * be set.
		 */  
		public int getReadingRange() {
			try {
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.READING_RANGE);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.getReadingRange: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getReadingRange: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 full ASCII 
		 * conversion setting. 
		 * @return int value for 'return getFullAsciiConversion' -> is for full ASCII conversion
		 *  value that can be set.
		 */  
		public int getFullAsciiConversion() {
			try {
				return DcsProxy.getIntergeValue(deviceId, 
						(byte) 66, Fid.FULL_ASCII_CONVERSION);			
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.getFullAsciiConversion: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getFullAsciiConversion: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 start character
		 * setting.
		 * @return int value for 'return getStartCharacter' -> is for the start character value that
		 * can be set.
		 */  
		public int getStartCharacter() {
			try {
				return DcsProxy.getIntergeValue(deviceId,
						(byte) 66, Fid.ACCEPTED_START_CHARACTER);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.getStartCharacter: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getStartCharacter: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 user defined
		 * symbology ID.
		 * @return String value for 'return getUserDefinedSymbologyId' -> is for the user defined symbology
		 * ID value that can be set.
		 */  
		public String getUserDefinedSymbologyId() {
			try {
				// This is read as a string, the counterpart of setStringValue in
				// setUserDefinedSymbologyId.
				return DcsProxy.getStringValue(deviceId, 
						(byte) 66, Fid.UDSI);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.getUserDefinedSymbologyId: " + e.getMessage()); 
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getUserDefinedSymbologyId: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for retrieving Code 39 code mark setting.
		 * @return String value for 'return getCodeMark' -> is for the code mark value that
		 * can be set
		 */  
		public String getCodeMark() {
			try {
				// This is read through getOneCharacter, the counterpart of setOneCharacter in
				// setCodeMark, and it is returned as a String, not a char.
				return DcsProxy.getOneCharacter(deviceId, 
						(byte) 66, Fid.CODE_MARK);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.getCodeMark: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.getCodeMark: " + e.getMessage());           
			}
		}
  
		/**
		 * This method does the remote call to dcs helper class for setting the activation state 
		 * for Code 39 symbology.
		 * @param bEnable true to enable Code 39 symbology, false to disable it.   
		 */
		public void setEnable(boolean bEnable) {
			try {
				// The same Fid.ACTIVATION is read by isEnabled. The boolean setters and getters in
				// this class always pair up on one field ID each.
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 66, Fid.ACTIVATION, bEnable);				
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setEnable: " + e.getMessage());     
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setEnable: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for setting start/stop transmission
		 * for Code 39 symbology.
		 * @param bEnable true to enable start/stop transmission, false to disable it.   
		 */
		public void setStartStopTransmissionEnable(boolean bEnable) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 66, Fid.TRIOPTIC_START_STOP_TRANSMISSION, bEnable);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setStartStopTransmission:" + e.getMessage());                
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setStartStopTransmission: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for enabling/disabling the check digit
		 * characters transmission for Code 39 symbology.
		 * @param bEnable true to enable check digit transmission, false to disable it.   
		 */
		public void setTransmitCheckDigitEnable(boolean bEnable) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 66, Fid.CHECK_DIGIT_TRANSMISSION, bEnable);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10,
						"Failed on Code39.setTransmitCheckDigit:" + e.getMessage());           
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setTransmitCheckDigit: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class to set unconventional Code 39 decoding.
		 * @param bEnable true to enable unconventional Code 39 decoding, false to disable it.   
		 */
		public void setUnconventionalCode39Enable(boolean bEnable) {
			try {
				DcsProxy.setBooleanValue(deviceId, 
						(byte) 66, Fid.UNCONVENTIONAL, bEnable);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setUnconventionalCode39:" + e.getMessage());     
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setUnconventionalCode39: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class to set Code 39 length 1 setting.
		 * @param iLength the length 1 value, from 0 to 255.   
		 */
		public void setLength1(int iLength) {
			try {
				// The range check runs inside the try, before the write. Its bounds of 0 and 255
				// match the range documented for the parameter. setLength2 and setLength3 use the
				// same bounds.
				DcsProxy.validateRangeValues(iLength, 0, 255, "Code39.Length1");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_1, iLength);				
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setLength1:" + e.getMessage());     
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setLength1: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class to set Code 39 length 2 setting.
		 * @param iLength the length 2 value, from 0 to 255.   
		 */
		public void setLength2(int iLength) {
			try {
				DcsProxy.validateRangeValues(iLength, 0, 255, "Code39.Length2");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_2, iLength);				
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setLength2:" + e.getMessage());    
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setLength2: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class to set Code 39 length 3 setting.
		 * @param iLength the length 3 value, from 0 to 255.   
		 */
		public void setLength3(int iLength) {
			try {
				DcsProxy.validateRangeValues(iLength, 0, 255, "Code39.Length3");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_3, iLength);				
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setLength3:" + e.getMessage());                  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setLength3: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class to set changes to the Code 39
		 * length mode states.
		 * @param iLength one of the {@link LengthMode} values.   
		 */
		public void setLengthMode(int iLength) {
			try {
				// The bounds 0 and 2 cover exactly the LengthMode constants. The argument is a
				// mode value, not a length, despite its name.
				DcsProxy.validateRangeValues(iLength, 0, 2, "Code39.LengthMode");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.LENGTH_MODE, iLength);				
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setLengthMode:" + e.getMessage());           
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setLengthMode: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class to set Code 39 check digit 
		 * verification setting.
		 * @param iCheckDigit one of the {@link VerifyCheckDigit} values.                    
		 */
		public void setVerifyCheckDigit(int iCheckDigit) {
			try {
				// The bounds 0 and 3 cover DISABLE, MODULO_43, FRENCH_CIP and ITALIAN_CPI.
				DcsProxy.validateRangeValues(iCheckDigit, 0, 3, 
						"Code39.VerifyCheckDigit");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.CHECK_DIGIT_VERIFICATION, iCheckDigit);				
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.setVerifyCheckDigit:" + e.getMessage());                  
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setVerifyCheckDigit: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for setting the reader tolerance
		 * values for Code 39 symbology.
		 * @param iTolerance one of the {@link ReaderTolerance} values.                         
		 */
		public void setReaderTolerance(int iTolerance) {
			try {
				// The bounds 0 and 2 cover HIGH, MEDIUM and LOW.
				DcsProxy.validateRangeValues(iTolerance, 0, 2, "Code39.ReaderTolerance");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.TRIOPTIC_READING_TOLERANCE, iTolerance);		
			} catch (RemoteException e) {         
				throw new SymbologyException(-10,
						"Failed on Code39.setReaderTolerance:" + e.getMessage()); 
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setReaderTolerance: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for setting the reading range values
		 * for Code 39 symbology.
		 * @param iRange one of the {@link ReadingRange} values.    
		 */
		public void setReadingRange(int iRange) {
			try {
				// The bounds 0 and 1 cover NORMAL and EXTENDED.
				DcsProxy.validateRangeValues(iRange, 0, 1, "Code39.ReadingRange");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.READING_RANGE, iRange);			
			} catch (RemoteException e) {
				throw new SymbologyException(-10, 
						"Failed on Code39.setReadingRange:" + e.getMessage());            
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setReadingRange: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for setting the full ASCII 
		 * conversion value for Code 39 symbology.
		 * @param iConversion one of the {@link FullAsciiConversion} values.    
		 */
		public void setFullAsciiConversion(int iConversion) {
			try {
				// The bounds 0 and 1 cover DISABLE and ENABLE.
				DcsProxy.validateRangeValues(iConversion, 0, 1, "Code39.FullAsciiConversion");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.FULL_ASCII_CONVERSION, iConversion);			
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setFullAsciiConversion:" + e.getMessage());          
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setFullAsciiConversion: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for setting the start character
		 * values for Code 39 symbology.
		 * @param iStartChar one of the {@link StartCharacter} values.    
		 */
		public void setStartCharacter(int iStartChar) {
			try {
				// The lower bound is 1 because StartCharacter has no 0 value. 1 to 3 covers
				// DOLLAR_ONLY, ASTERISK_ONLY and DOLLAR_AND_ASTERISK.
				DcsProxy.validateRangeValues(iStartChar, 1, 3, "Code39.StartCharacter");
				DcsProxy.setIntergeValue(deviceId, 
						(byte) 66, Fid.ACCEPTED_START_CHARACTER, iStartChar);			
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setStartCharacter:" + e.getMessage());        
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setStartCharacter: " + e.getMessage());           
			}
		}
		
		/**
		 * This method does the remote call to dcs helper class for setting the user defined symbology
		 * value for Code 39 symbology.
		 * @param strSymbolId the user defined symbology ID, up to 4 characters.    
		 */
		public void setUserDefinedSymbologyId(String strSymbolId) {
			try {
				// The length bounds 0 and 4 match the "up to 4 characters" in the parameter
				// description. The same UDSI field is read back by getUserDefinedSymbologyId
				// through getStringValue.
				DcsProxy.validateStringLength(strSymbolId, 0, 4, "Code39.UserDefinedSymbologyId");
				DcsProxy.setStringValue(deviceId,
						(byte) 66, Fid.UDSI, strSymbolId);			
			} catch (RemoteException e) {          
				throw new SymbologyException(-10,
						"Failed on Code39.setUserDefinedSymbologyId:" + e.getMessage());         
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setUserDefinedSymbologyId: " + e.getMessage());           
			}
		}	

		/**
		 * This method does the remote call to dcs helper class for setting the code mark value for
		 * Code 39 symbology.
		 * @param strCode the code mark character.    
		 */
		public void setCodeMark(String strCode) {
			try {
				// No length check is made in this class. The string goes to setOneCharacter as
				// given, and getCodeMark reads it back through getOneCharacter.
				DcsProxy.setOneCharacter(deviceId, (byte) 66,
						Fid.CODE_MARK, strCode);
			} catch (RemoteException e) {           
				throw new SymbologyException(-10, 
						"Failed on Code39.setCodeMark: " + e.getMessage());    
			} catch (JSONException e) {
				throw new SymbologyException(-11, 
						"Failed on Code39.setCodeMark: " + e.getMessage());           
			}
		}
	}
/**
 * Inner classes here are not static, so each settings object is created from an enclosing
 * Symbology instance, for example symbology.new Standard2Of5(id).
 */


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

	
	/********************************************************************
	 * Code 128 settings of the scanner.
	 ********************************************************************/


		/**
		 * Device identifier of the scanner these settings are sent to.
		 */

		/**
		 * Code 128 parameter values.
		 */
		public class Fid {

			// Code 128 FIDs
			/**
			 * Parameter number for the Code 128 enable.
			 */
			public static final byte CODE128_ACTIVATION              = (byte) 0x40;

			/**
			 * Parameter number for the GS1 128 enable.
			 */
			public static final byte GS1_128_ACTTIVATION             = (byte) 0x42;

			/**
			 * Parameter number for the ISBT 128 enable.
			 */
			public static final byte ISBT_128_ACTIVATION             = (byte) 0x41;

			/**
			 * Parameter number for the Code 128 code mark.
			 */
			public static final byte CODE128_CODE_MARK               = (byte) 0x48;

			/**
			 * Parameter number for the Code 128 user defined symbology ID.
			 */
			public static final byte CODE128_UDSI                    = (byte) 0xC0;

			/**
			 * Parameter number for the GS1 128 code mark.
			 */
			public static final byte GS1_128_CODE_MARK               = (byte) 0x49;

			/**
			 * Parameter number for the GS1 128 identifier.
			 */
			public static final byte GS1_128_IDENTIFIER              = (byte) 0x58;

			/**
			 * Parameter number for the GS1 128 user defined symbology ID.
			 */
			public static final byte GS1_128UDSI                     = (byte) 0xC1;

			/**
			 * Parameter number for the unconventional interpretation of GS1 with
			 * Code 128.
			 */
			public static final byte UNCONVENTIONAL_GS1_128          = (byte) 0x43;

			/**
			 * Parameter number for the Code 128 length 1.
			 */
			public static final byte LENGTH_1                        = (byte) 0x50;

			/**
			 * Parameter number for the Code 128 length 2.
			 */
			public static final byte LENGTH_2                        = (byte) 0x51;

			/**
			 * Parameter number for the Code 128 length 3.
			 */
			public static final byte LENGTH_3                        = (byte) 0x52;

			/**
			 * Parameter number for the Code 128 length mode.
			 */
			public static final byte LENGTH_MODE                     = (byte) 0x53;

			/**
			 * Parameter number for the Code 128 reading range.
			 */
			public static final byte READING_RANGE                   = (byte) 0x47;

			/**
			 * Parameter number for the ISBT concatenation.
			 */
			public static final byte ISBT_128_CONCATENATION          = (byte) 0x5B;

			/**
			 * Parameter number for the ISBT concatenation transmission.
			 */
			public static final byte ISBT_128_CONCATENATION_TRANSMISSION = (byte) 0x5A;

			/**
			 * Parameter number for the reader tolerance.
			 */
			public static final byte READING_TOLERANCE               = (byte) 0x4F;

			/**
			 * Parameter number for the check digit verification.
			 */
			public static final byte CHECK_DIGIT_VERIFICATION        = (byte) 0x4C;

			/**
			 * Parameter number for the FNC separator character.
			 */
			public static final byte FNC1_SEPARATOR_CHARACTER        = (byte) 0x59;

			/**
			 * Parameter number for the "GTIN processing for GS1-128".
			 */
			public static final byte GTIN_PROCESSION_FOR_GS1_128     = (byte) 0x60;

			/**
			 * The private constructor keeps Fid a holder of constants only. The values are signed
			 * bytes, so any value above 0x7F turns negative after the cast. For example,
			 * CODE128_UDSI, (byte) 0xC0, is -64 and GS1_128UDSI is -63; compare against the hex
			 * form rather than a positive int.
			 */
			private Fid() {
			}
		}

		/**
		 * Lengths for Code 128 length mode <code>setLengthMode()</code>.
		 */
		public class LengthMode {

			/**
			 * Length mode parameter value with length 1 set to minimum.
			 */
			public static final int LENGTH_1_MINIMUM                         = 0x00;

			/**
			 * Length mode parameter value with lengths 1, 2, and 3 fixed.
			 */
			public static final int LENGTH_1_2_3_FIXED                       = 0x01;

			/**
			 * Length mode parameter value with length 1 set to minimum and length
			 * 2 set to maximum.
			 */
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM        = 0x02;
		}

		/**
		 * Reading ranges for Code 128 reading range
		 * <code>setReadingRange()</code>.
		 */
		public class ReadingRange {

			/**
			 * Reading range parameter value for normal range.
			 */
			public static final int NORMAL                                   = 0x00;

			/**
			 * Reading range parameter value for extended range.
			 */
			public static final int EXTENDED                                 = 0x01;
		}

		/**
		 * Values for the reader tolerance <code>setReaderTolerance()</code>.
		 */
		public class ReaderTolerance {

			/**
			 * Tolerance parameter value for high tolerance.
			 */
			public static final int HIGH                                     = 0x00;

			/**
			 * Tolerance parameter value for medium tolerance.
			 */
			public static final int MEDIUM                                   = 0x01;

			/**
			 * Tolerance parameter value for low tolerance.
			 */
			public static final int LOW                                      = 0x02;
		}

		/**
		 * Values to enable or disable unconventional GS1 with Code 128.
		 */
		public class UnconventionalGS1With128 {

			/**
			 * The value to enable unconventional GS1 128.
			 */
			public static final int ENABLE                                   = 0x01;

			/**
			 * The value to disable unconventional GS1 128.
			 */
			public static final int DISABLE                                  = 0x00;
		}

		/**
		 * Values for the verification of check digit.
		 * 
		 */
		public class VerifyCheckDigit {

			/**
			 * The value to disable check digit verification.
			 */
			public static final int DISABLE                                  = 0x00;

			/**
			 * The value to enable French CIP check digit computation.
			 */
			public static final int FRENCH_CIP                               = 0x01;
		}

		/**
		 * Values for the concatenation of ISBT 128 codes.
		 * 
		 */
		public class ISBTConcatTrans {

			/**
			 * The value for one or more codes to have concatenation disabled.
			 */
			public static final int DISABLE                                  = 0x00;

			/**
			 * The value for two consecutive ISBT 128 code to be concatenated.
			 */
			public static final int CONCATENATED_CODES                       = 0x01;

			/**
			 * The value for two consecutive ISBT 128 codes to be concatenated if
			 * they are in table A format or transmitted alone if they are in table
			 * B format.
			 */
			public static final int CONCAT_OR_SINGLE_CODES                   = 0x02;
		}
	  /**
	   * <pre>
	   * Check if GS1 128 is enabled.
	   * </pre>
	   * <p>
	   * This method returns true if GS1 128 is enabled, false otherwise.
	   * </p>
	   * 
	   * @return <code>true</code> if GS1 128 enabled
	   *         <code>false</code> if GS1 128 disabled
	   * 
	   */
	  public boolean isGS1_128Enabled()
	  {
	    try
	    {
	      // deviceId here is Code128's own public field, which shadows the private one in
	      // Symbology. It starts null and is passed on unchanged, so it must be set on the Code128
	      // instance before any call.
	      return DcsProxy.getBooleanValue(deviceId, (byte) 67, Fid.GS1_128_ACTTIVATION);
	    }
	    catch(RemoteException re)
	    {
	      // Every method in Code128 maps RemoteException to code -10 and JSONException to -11, so
	      // a caller can tell a failed service call from a JSON failure by the code alone. No
	      // method declares SymbologyException in a throws clause, so it is unchecked and callers
	      // are not forced to catch it.
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.isGS1_128: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.isGS1_128: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Check if GS1 128 identifier is enabled.
	   * </pre>
	   * <p>
	   * This method returns true if GS1 128 identifier is enabled, false otherwise.
	   * </p>
	   * 
	   * @return <code>true</code> if GS1 128 identifier is enabled
	   *         <code>false</code> if GS1 128 idenitifier is disabled
	   * 
	   */
	  public boolean isGS1_128IdentifierEnabled()
	  {
	    try
	    {
	      // This reads Fid.GS1_128_IDENTIFIER, the same Fid that setGS1_128IdentifierEnable
	      // writes, so the getter reflects that setter.
	      return DcsProxy.getBooleanValue(deviceId, (byte) 67, Fid.GS1_128_IDENTIFIER);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.isGS1_128Identifier: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.isGS1_128Identifier: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Check if GTIN compliant is enabled.
	   * </pre>
	   * <p>
	   * This method returns true if GTIN compliant is enabled, false otherwise.
	   * </p>
	   * 
	   * @return <code>true</code> if GTIN compliant is enabled
	   *         <code>false</code> if GTIN compliant is disabled
	   * 
	   */
	  public boolean isGTINcompliantEnabled()
	  {
	    try
	    {
	      // This reads Fid.GTIN_PROCESSION_FOR_GS1_128, the same Fid that setGTINcompliantEnable
	      // writes.
	      return DcsProxy.getBooleanValue(deviceId, (byte) 67, Fid.GTIN_PROCESSION_FOR_GS1_128);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.isGTINcompliant: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.isGTINcompliant: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Check if ISBT 128 is enabled.
	   * </pre>
	   * <p>
	   * This method returns true if ISBT 128 is enabled, false otherwise.
	   * </p>
	   * 
	   * @return <code>true</code> if ISBT 128 is enabled
	   *         <code>false</code> if ISBT 128 is disabled
	   * 
	   */
	  public boolean isISBT128Enabled()
	  {
	    try
	    {
	      // This reads Fid.ISBT_128_ACTIVATION, the same Fid that setISBT128Enable writes.
	      return DcsProxy.getBooleanValue(deviceId, (byte) 67, Fid.ISBT_128_ACTIVATION);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.isISBT128: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.isISBT128: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set the code mark to be transmitted for Code 128.
	   * </pre>
	   * <p>
	   * This method sets the code mark to be transmitted for Code 128.
	   * </p>
	   * 
	   * @param mark
	   *           the code mark to be transmitted for Code 128.
	   * 
	   */
	  public void setCode128CodeMark(String mark)
	  {
	    try
	    {
	      // Unlike the symbology id setters, no validate call comes before this write. Any
	      // single-character rule is left to setOneCharacter.
	      DcsProxy.setOneCharacter(deviceId, (byte) 67, Fid.CODE128_CODE_MARK, mark);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setCode128CodeMark: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setCode128CodeMark: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set the user defined symbology ID for Code 128.
	   * </pre>
	   * <p>
	   * This method sets the user defined symbology ID for Code 128. This is at most 4 characters in length.
	   * </p>
	   * 
	   * @param id
	   *           the user defined symbology ID for Code 128.
	   * 
	   * @exception SymbologyException if the string length is greater than 4 characters
	   * 
	   */
	  public void setCode128UserDefinedSymbologyId(String id)
	  {
	    try
	    {
	      // The length check runs before the write. If it throws, setStringValue is never reached
	      // and nothing is sent for this id. With bounds 0 and 4, the documented contract accepts
	      // lengths 0 through 4, so an empty string is allowed.
	      DcsProxy.validateStringLength(id, 0, 4, "Code128.Code128UserDefSymId");
	      DcsProxy.setStringValue(deviceId, (byte) 67, Fid.CODE128_UDSI, id);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setCode128UserDefinedSymbologyId: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setCode128UserDefinedSymbologyId: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Enable concatenation of ISBT 128 codes.
	   * </pre>
	   * <p>
	   * This method allows enabling/disabling the concatenation of ISBT 128 codes.
	   * </p>
	   * 
	   * @param enable
	   *           <code>true</code> to enable concatenation of ISBT 128 codes
	   *           <code>false</code> to disable concatenation of ISBT 128 codes
	   * 
	   */
	  public void setConcatenateISBTCodesEnable(boolean enable)
	  {
	    try
	    {
	      // Concatenation on or off is a boolean here. How concatenated codes are sent is the
	      // separate int parameter set through setISBTConcatTrans.
	      DcsProxy.setBooleanValue(deviceId, (byte) 67, Fid.ISBT_128_CONCATENATION, enable);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setConcatenateISBTCodes: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setConcatenateISBTCodes: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Enable Code 128 scanning.
	   * </pre>
	   * <p>
	   * This method allows enabling/disabling the scanning of Code 128.
	   * </p>
	   * 
	   * @param enable
	   *           <code>true</code> to enable Code 128 scanning
	   *           <code>false</code> to disable Code 128 scanning
	   * 
	   */
	  public void setEnable(boolean enable)
	  {
	    try
	    {
	      // This writes only CODE128_ACTIVATION. GS1 128 and ISBT 128 have their own Fids and
	      // setters, so each enable is written separately.
	      DcsProxy.setBooleanValue(deviceId, (byte) 67, Fid.CODE128_ACTIVATION, enable);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setEnable: ")));
	    }
	    catch(JSONException je)
	    {
	        throw new SymbologyException(-11,
	            JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setEnable: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set FNC1 separator character conversion.
	   * </pre>
	   * <p>
	   * This method allows setting/unsetting of FNC1 separator character conversion.
	   * </p>
	   * 
	   * @param convertChar
	   *           the FNC1 separator character.
	   * 
	   */
	  public void setFnc1Conversion(String convertChar)
	  {
	    try
	    {
	      // The FNC1 separator goes through setOneCharacter, the same way as the code marks, with
	      // no check in this method.
	      DcsProxy.setOneCharacter(deviceId, (byte) 67, Fid.FNC1_SEPARATOR_CHARACTER, convertChar);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setFnc1Conversion: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setFnc1Conversion: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set the GS1 128 code mark transmitted with the data.
	   * </pre>
	   * <p>
	   * This method sets the GS1 128 code mark transmitted with the data.
	   * </p>
	   * 
	   * @param mark
	   *           the GS1 128 code mark to set. This must be 1 character.
	   * 
	   */
	  public void setGS1_128CodeMark(String mark)
	  {
	    try
	    {
	      // The Javadoc requires exactly one character, but this method runs no length check
	      // before the call. The one-character rule rests entirely on setOneCharacter.
	      DcsProxy.setOneCharacter(deviceId, (byte) 67, Fid.GS1_128_CODE_MARK, mark);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128CodeMark: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128CodeMark: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Enable/disable GS1 128 scanning.
	   * </pre>
	   * <p>
	   * This method allows enabling/disabling the decoding of GS1 128 bar codes.
	   * </p>
	   * 
	   * @param enable
	   *           <code>true</code> to enable GS1 128 scanning
	   *           <code>false</code> to disable GS1 128 scanning
	   * 
	   */
	  public void setGS1_128Enable(boolean enable)
	  {
	    try
	    {
	      // This writes the Fid that isGS1_128Enabled reads back. Keep the two on the same
	      // constant, GS1_128_ACTTIVATION as it is spelled.
	      DcsProxy.setBooleanValue(deviceId, (byte) 67, Fid.GS1_128_ACTTIVATION, enable);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Enable/disable GS1 128 identifier.
	   * </pre>
	   * <p>
	   * This method allows enabling/disabling the decoding of GS1 128 identifier.
	   * </p>
	   * 
	   * @param enable
	   *           <code>true</code> to enable GS1 128 identifier
	   *           <code>false</code> to disable GS1 128 identifier
	   * 
	   */
	  public void setGS1_128IdentifierEnable(boolean enable)
	  {
	    try
	    {
	      // This is the write side of isGS1_128IdentifierEnabled and uses the same Fid.
	      DcsProxy.setBooleanValue(deviceId, (byte) 67, Fid.GS1_128_IDENTIFIER, enable);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128Identifier: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128Identifier: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set the GS1 128 user defined symbology ID.
	   * </pre>
	   * <p>
	   * This method allows setting the GS1 128 user defined symbology ID. The length is at most 4 characters.
	   * </p>
	   * 
	   * @param id
	   *           the User Defined Symbology ID. Length is at most 4 characters.
	   * 
	   * @exception SymbologyException if the string length is greater than 4
	   * 
	   */
	  public void setGS1_128UserDefinedSymbologyId(String id)
	  {
	    try
	    {
	      // As with the Code 128 id, the check comes first and uses bounds 0 and 4, so an empty id
	      // is accepted. Only the Fid (GS1_128UDSI) and the tag passed to the check differ.
	      DcsProxy.validateStringLength(id, 0, 4, "Code128.GS1_128UserDefinedSymbologyId");
	      DcsProxy.setStringValue(deviceId, (byte) 67, Fid.GS1_128UDSI, id);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128UserDefinedSymbologyId: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setGS1_128UserDefinedSymbologyId: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Enable/disable GTIN compliant.
	   * </pre>
	   * <p>
	   * This method allows enabling/disabling GTIN compliant.
	   * </p>
	   * 
	   * @param enable
	   *           <code>true</code> to enable GTIN compliant
	   *           <code>false</code> to disable GTIN compliant
	   * 
	   */
	  public void setGTINcompliantEnable(boolean enable)
	  {
	    try
	    {
	      // This is the write side of isGTINcompliantEnabled and uses the same Fid.
	      DcsProxy.setBooleanValue(deviceId, (byte) 67, Fid.GTIN_PROCESSION_FOR_GS1_128, enable);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setGTINcompliant: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setGTINcompliant: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set enable/disable ISBT 128 scanning.
	   * </pre>
	   * <p>
	   * This method allows enabling/disabling the decoding of ISBT 128 bar codes.
	   * </p>
	   * 
	   * @param enable
	   *           <code>true</code> to enable ISBT 128 scanning
	   *           <code>false</code> to disable ISBT 128 scanning
	   * 
	   */
	  public void setISBT128Enable(boolean enable)
	  {
	    try
	    {
	      // This is the write side of isISBT128Enabled and uses the same Fid.
	      DcsProxy.setBooleanValue(deviceId, (byte) 67, Fid.ISBT_128_ACTIVATION, enable);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setISBT128: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setISBT128: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set ISBT concatenation transmission option.
	   * </pre>
	   * <p>
	   * This method sets the ISBT concatenation transmission option.
	   * </p>
	   * 
	   * @param value
	   *           <code>ISBTConcatTrans.DISABLE</code> for concatenation disabled
	   *           <code>ISBTConcatTrans.CONCATENATED_CODES</code> for two consecutive ISBT 128 codes to be concatenated
	   *           <code>ISBTConcatTrans.CONCAT_OR_SINGLE_CODES</code> for two consecutive ISBT 128 codes to be concatenated if they are in table A format or transmitted
	   * alone if they are in table B format
	   * 
	   * @exception SymbologyException if the value is not
	   *            in the range DISABLE, CONCATENATED_CODES, or CONCAT_OR_SINGLE_CODES
	   * 
	   */
	  public void setISBTConcatTrans(int value)
	  {
	    try
	    {
	      // The bounds come from the constants, DISABLE (0) through CONCAT_OR_SINGLE_CODES (2), so
	      // 0, 1 and 2 are accepted. A new option must stay contiguous with these, and the upper
	      // bound must move to it.
	      DcsProxy.validateRangeValues(value, ISBTConcatTrans.DISABLE, ISBTConcatTrans.CONCAT_OR_SINGLE_CODES, "Code128.IsbtConcat_Trans_");
	      // This writes ISBT_128_CONCATENATION_TRANSMISSION (0x5A) as an int. It is a separate
	      // parameter from the boolean ISBT_128_CONCATENATION (0x5B) written by
	      // setConcatenateISBTCodesEnable.
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.ISBT_128_CONCATENATION_TRANSMISSION, value);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setISBTConcatTrans: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setISBTConcatTrans: ")));
	    }

	  }
	  /**
	   * <pre>
	   * Set Code 128 length 1.
	   * </pre>
	   * <p>
	   * This method sets the length 1 of Code 128.
	   * </p>
	   * 
	   * @param len
	   *           the length to set. Acceptable value is 0 to 255.
	   * 
	   * @exception SymbologyException if the value is not in the range 0 to 255
	   * 
	   */
	  public void setLength1(int len)
	  {
	    try
	    {
	      // The range 0 to 255 covers the 256 values of one unsigned byte. Per the Javadoc
	      // contract, -1 or 256 is rejected before setIntergeValue runs.
	      DcsProxy.validateRangeValues(len, 0, 255, "Code128.Length1");
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.LENGTH_1, len);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setLength1: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setLength1: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set Code 128 length 2.
	   * </pre>
	   * <p>
	   * This method sets the length 2 of Code 128.
	   * </p>
	   * 
	   * @param len
	   *           the length to set. Acceptable value is 0 to 255.
	   * 
	   * @exception SymbologyException if the value is not in the range 0 to 255
	   * 
	   */
	  public void setLength2(int len)
	  {
	    try
	    {
	      DcsProxy.validateRangeValues(len, 0, 255, "Code128.Length2");
	      // This uses the same 0 to 255 bound as setLength1. Whether this length is treated as a
	      // maximum or as one fixed length depends on the mode set by setLengthMode.
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.LENGTH_2, len);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setLength2: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setLength2: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set Code 128 length 3.
	   * </pre>
	   * <p>
	   * This method sets the length 3 of Code 128.
	   * </p>
	   * 
	   * @param len
	   *           the length to set. Acceptable value is 0 to 255.
	   * 
	   * @exception SymbologyException if the value is not in the range 0 to 255
	   * 
	   */
	  public void setLength3(int len)
	  {
	    try
	    {
	      DcsProxy.validateRangeValues(len, 0, 255, "Code128.Length3");
	      // Length 3 comes into play only in LENGTH_1_2_3_FIXED mode, according to the LengthMode
	      // docs. The bound is still 0 to 255.
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.LENGTH_3, len);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setLength3: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setLength3: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set length mode of Code 128.
	   * </pre>
	   * <p>
	   * This method sets the length mode of Code 128.
	   * </p>
	   * 
	   * @param mode
	   *           <code>LENGTH_1_MINIMUM</code> for length 1 as minimum
	   *           <code>LENGTH_1_2_3_FIXED</code> for fixed lengths 1, 2, and 3
	   *           <code>LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM</code> for length 1 as minimum and length 2 as maximum
	   * 
	   * @exception SymbologyException if the value is not in the range LENGTH_1_MINIMUM, LENGTH_1_2_3_FIXED, or
	   * LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM
	   * 
	   */
	  public void setLengthMode(int mode)
	  {
	    try
	    {
	      // The range runs from LENGTH_1_MINIMUM (0) to LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM (2).
	      // LENGTH_1_2_3_FIXED (1) lies inside it, so it is accepted without being named here.
	      DcsProxy.validateRangeValues(mode, LengthMode.LENGTH_1_MINIMUM, LengthMode.LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM, "Code128.LengthMode");
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.LENGTH_MODE, mode);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setLengthMode: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setLengthMode: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set reader tolerance for Code 128.
	   * </pre>
	   * <p>
	   * This method sets the reader tolerance for Code 128.
	   * </p>
	   * 
	   * @param value
	   *           <code>ReaderTolerance.HIGH</code> for high tolerance
	   *           <code>ReaderTolerance.MEDIUM</code> for medium tolerance
	   *           <code>ReaderTolerance.LOW</code> for low tolerance
	   * 
	   * @exception SymbologyException if the value is not in the range HIGH, MEDIUM, or LOW
	   * 
	   */
	  public void setReaderTolerance(int value)
	  {
	    try
	    {
	      // HIGH is 0 and LOW is 2, so the tolerance names run against their numbers. The minimum
	      // is HIGH and the maximum is LOW, and MEDIUM (1) passes only because the three values
	      // are contiguous.
	      DcsProxy.validateRangeValues(value, ReaderTolerance.HIGH, ReaderTolerance.LOW, "Code128.ReaderTolerance");
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.READING_TOLERANCE, value);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setReaderTolerance: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setReaderTolerance: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set reading range for scanning and decoding Code 128.
	   * </pre>
	   * <p>
	   * This method sets the reading range for scanning and decoding Code 128.
	   * </p>
	   * 
	   * @param range
	   *           <code>ReadingRange.NORMAL</code> for normal range
	   *           <code>ReadingRange.EXTENDED</code> for extended range
	   * 
	   * @exception SymbologyException if the value is not in the range NORMAL or EXTENDED
	   * 
	   */
	  public void setReadingRange(int range)
	  {
	    try
	    {
	      // NORMAL is 0 and EXTENDED is 1, so only these two values get past the check.
	      DcsProxy.validateRangeValues(range, ReadingRange.NORMAL, ReadingRange.EXTENDED, "Code128.ReadingRange");
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.READING_RANGE, range);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setReadingRange: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setReadingRange: ")));
	    }
	  }

	  /**
	   * <pre>
	   * Enable or disable unconventional interpretation of GS1 with Code 128.
	   * </pre>
	   * <p>
	   * This method enables or disables unconventional interpretation of GS1 with Code 128.
	   * </p>
	   * 
	   * @param value
	   *           <code>UnconventionalGS1With128.ENABLE</code> to enable unconventional GS1 128
	   *           <code>UnconventionalGS1With128.DISABLE</code> to disable unconventional GS1 128
	   * 
	   * @exception SymbologyException if the value is not in the range ENABLE or DISABLE
	   * 
	   */
	  public void setUnconventionalGS1With128(int value)
	  {
	    try
	    {
	      // The lower bound is DISABLE (0) even though ENABLE (1) is declared first. The bounds
	      // follow the numeric values, not the order of declaration, so swapping the two arguments
	      // would pass a minimum above the maximum.
	      DcsProxy.validateRangeValues(value, UnconventionalGS1With128.DISABLE, UnconventionalGS1With128.ENABLE, "Code128.UnconventionalGS1With128");
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.UNCONVENTIONAL_GS1_128, value);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setUnconventionalGS1With128: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setUnconventionalGS1With128: ")));
	    }
	  }
	  /**
	   * <pre>
	   * Set check digit verification for Code 128.
	   * </pre>
	   * <p>
	   * This method sets the check digit verification mode for Code 128.
	   * </p>
	   * 
	   * @param verify
	   *           <code>VerifyCheckDigit.DISABLE</code> to disable check digit verification
	   *           <code>VerifyCheckDigit.FRENCH_CIP</code> to enable French CIP check digit verification
	   * 
	   * @exception SymbologyException if the value is not in the range DISABLE or FRENCH_CIP
	   * 
	   */
	  public void setVerifyCheckDigit(int verify)
	  {
	    try
	    {
	      DcsProxy.validateRangeValues(verify, VerifyCheckDigit.DISABLE, VerifyCheckDigit.FRENCH_CIP, "Code128.VerifyCheckDigit");
	      // DISABLE (0) and FRENCH_CIP (1) are the only accepted values. Adding another check
	      // digit mode would need its constant to be 2 and the upper bound moved to it.
	      DcsProxy.setIntergeValue(deviceId, (byte) 67, Fid.CHECK_DIGIT_VERIFICATION, verify);
	    }
	    catch(RemoteException re)
	    {
	      throw new SymbologyException(-10,
	          RemoteExceptionHelper.appendMessage(re, android.support.v4.media.a_2.a("Failed on Code128.setVerifyCheckDigit: ")));
	    }
	    catch(JSONException je)
	    {
	      throw new SymbologyException(-11,
	          JsonExceptionHelper.appendMessage(je, android.support.v4.media.a_2.a("Failed on Code128.setVerifyCheckDigit: ")));
	    }
	  }
	}
/**
 * Groups per-symbology settings. Each nested class is a non-static inner class, so creating one
 * needs an enclosing Symbology instance, as in symbology.new Code11(id). Each getter and setter is
 * one DcsProxy call addressed by a symbology id byte and a field id byte.
 */


	/**
	 * The Code 11 symbology, addressed with symbology id 74.
	 */
	public class Code11 {
		/**
		 * Field ids within symbology 74. CodablockA reuses these same numbers under symbology 77,
		 * so a setting is identified only by the pair of symbology id and field id, never by the
		 * field id alone.
		 */
		public class Fid {
			public final static byte ACTIVATION = 0x40;
			public final static byte CODE_MARK = 0x48;
			public final static byte CHECK_DIGIT_VERIFICATION  = 0x4C;
			public final static byte LENGTH_1  = 0x50;
			public final static byte LENGTH_2  = 0x51;
			public final static byte LENGTH_3  = 0x52;
			public final static byte LENGTH_MODE  = 0x53;
			public final static byte CEHCK_DIGIT_TRANSMISSION  = 0x54;
			/**
			 * 0xC0 is 192, outside the byte range of -128 to 127, so the cast is required. The
			 * stored byte value is -64.
			 */
			public final static byte UDSI = (byte) 0xC0;

			private Fid() {}
		}
		
		public class LengthMode {
			/**
			 * These are the only values setLengthMode accepts, because it range-checks against 0
			 * to 2.
			 */
			public final static int LENGTH_1_MINIMUM = 0; 
			public final static int LENGTH_1_2_3_FIXED = 1;
			public final static int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
		}
		
		public class VerifyCheckDigit {
			/**
			 * These match the 1 to 2 range check in setVerifyCheckDigit. Zero is not a valid
			 * value.
			 */
			public final static int ONE_DIGIT= 1; 
			public final static int TOW_DIGITS = 2;
		}

		/**
		 * This field shadows the outer Symbology.deviceId, so every Code11 call uses the id given
		 * to this constructor, not the enclosing object's.
		 */
		private  String deviceId = null;

		public Code11(String deviceId) {
			this.deviceId = deviceId;
		}
		
		/**
		 * Gets the Code 11 code mark.
		 * @return the code mark
		 */
		public String getCodeMark() {
			// A failure never returns this null, because both catch blocks throw. The initial
			// value only satisfies definite assignment. The same holds for the defaults in every
			// getter.
			String codeMark = null;
			try {
				// The literal 74 selects Code 11. It is repeated in every Code11 method, so all of
				// them must change together.
				codeMark  = DcsProxy.getOneCharacter(deviceId, (byte) 74,Fid.CODE_MARK);
			} catch (RemoteException e) {
				// Every method maps a failed remote call to code -10 and a JSON failure to -11. No
				// method declares throws, so SymbologyException must be unchecked. Any other
				// exception type passes through unchanged. The message carries e.toString(), which
				// holds the exception class name and its detail.
				throw new SymbologyException(-10, "Failed on Code11.getCodeMark: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getCodeMark: " + e.toString());
			}
			return codeMark;
		}

		/**
		 * Sets code mark. It is a single character that bar code handheld android scanner application
		 * prepends before a bar code symbology type.
		 * A bar code of that symbology type can be associated with various bar code applications.
		 * @param mark the mark
		 */
		public void setCodeMark(String mark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 74, Fid.CODE_MARK, mark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on setCodeMark: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on setCodeMark: " + e.toString());
			}
		}

		/**
		 * Is Code 11 Enabled
		 * @return true if current Code 11 enabled
		 */
		public boolean isEnabled() {
			boolean enabled = false;
			try {
				enabled  = DcsProxy.getBooleanValue(deviceId, (byte) 74,Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.isEnabled: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.isEnabled: " + e.toString());
			}
			return enabled;
		}

		/**
		 * Sent to enable/disable a type bar code, which is actually a symbology.
		 * @param enable set true to enable current bar code symbology type
		 */
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 74, Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setEnable: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setEnable: " + e.toString());
			}

		}
		
		/**
		 * Gets the Code 11 length 1
		 * @return the stored Code 11 Length 1
		 */
		public  int getLength1() {
			int length = 0;
			try {
				// Getters do not range-check. Whatever the proxy returns is passed back as it is.
				length  = DcsProxy.getIntergeValue(deviceId, (byte) 74,Fid.LENGTH_1);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.getLength1: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getLength1: " + e.toString());
			}
			return length;
		}
		
		/**
		 * Sets Code 11 length 1
		 * The code 11 length consists of three values. These values specify the number of
		 * characters of decoded bar codes. The three length values are L1, L2,
		 * and L3; how they are applied depends on the length mode.
		 * 
		 * @param length from 0 to 255
		 * 
		 */
		
		public void setLength1(int length) {
			try {
				// The check runs before the write in the same try block, so the value reaches
				// setIntergeValue only if validateRangeValues returns normally. Accepted lengths
				// run from 0 to 255, the range of an unsigned byte.
				DcsProxy.validateRangeValues(length, 0, 255, "Code11.Length1");
				DcsProxy.setIntergeValue(deviceId, (byte) 74, Fid.LENGTH_1, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setLength1: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setLength1: " + e.toString());
			}
		}
		
		/**
		 * Gets the Code 11 length 2
		 * @return the stored Code 11 length 2
		 */
		public  int getLength2() {
			int length = 0;
			try {
				length  = DcsProxy.getIntergeValue(deviceId, (byte) 74,Fid.LENGTH_2);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.getLength2: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getLength2: " + e.toString());
			}
			return length;
		}
		
		/**
		 * Sets Code 11 length 2
		 * 
		 * @param length from 0 to 255
		 */
		
		public void setLength2(int length) {
			try {
				DcsProxy.validateRangeValues(length, 0, 255, "Code11.Length2");
				DcsProxy.setIntergeValue(deviceId, (byte) 74, Fid.LENGTH_2, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setLength2: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setLength2: " + e.toString());
			}
		}
		
		/**
		 * Gets the Code 11 length 3
		 * @return the Code 11 stored length 3
		 */
		public  int getLength3() {
			int length = 0;
			try {
				length = DcsProxy.getIntergeValue(deviceId, (byte) 74,Fid.LENGTH_3);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.getLength3: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getLength3: " + e.toString());
			}
			return length;
		}
		
		/**
		 * Sets the Code 11 length 3
		 * @param length from 0 to 255
		 */
		public void setLength3(int length) {
			try {
				DcsProxy.validateRangeValues(length, 0, 255, "Code11.Length3");
				DcsProxy.setIntergeValue(deviceId, (byte) 74, Fid.LENGTH_3, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setLength3: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setLength3: " + e.toString());
			}
		}
		
		
		/**
		 * Gets the Code 11 length mode
		 * @return the Code length mode
		 */
		public int getLengthMode() {
			int lengthMode = 0;
			try {
				lengthMode = DcsProxy.getIntergeValue(deviceId, (byte) 74,Fid.LENGTH_MODE);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.getLengthMode: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getLengthMode: " + e.toString());
			}
			return lengthMode;
		}

		/**
		 * Sets Code 11 Length Mode
		 * 
		 * The length mode selects how the length values L1, L2 and L3
		 * are applied to decoded bar codes.
		 * 
		 * @param mode 0: length 1 minimum, 1: lengths 1, 2 and 3 fixed, or 2: length 1 minimum and length 2 maximum
		 * 
		 */
		public void setLengthMode(int mode) {
			try {
				// The bounds 0 to 2 match the three LengthMode constants. Adding a mode needs this
				// upper bound raised too.
				DcsProxy.validateRangeValues(mode, 0,2, "Code11.LengthMode");
				DcsProxy.setIntergeValue(deviceId, (byte) 74, Fid.LENGTH_MODE, mode);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setLengthMode: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setLengthMode: " + e.toString());
			}
		}
		
		/**
		 * Check if the Code 11 Transmit Check Digit Enabled
		 * @return true if Code 11 Transmit Check Digit Enabled 
		 */
		public boolean isTransmitCheckDigitEnabled() {
			boolean enabled = false;
			try {
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 74,Fid.CEHCK_DIGIT_TRANSMISSION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.isTransmitCheckDigit: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.isTransmitCheckDigit: " + e.toString());
			}
			return enabled;
		}

		/**
		 * Sets Code 11 Transmit Check Digit
		 * Enable or disable this option to send the check digit as part of the decoded message.
		 * @param enable true when enable
		 */
		public void setTransmitCheckDigitEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId,(byte) 74, Fid.CEHCK_DIGIT_TRANSMISSION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setTransmitCheckDigit: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setTransmitCheckDigit: " + e.toString());
			}
		}

		/**
		 * Gets the Code 11 Verify Check Digit
		 * @return the Code 11 Verify Check Digit
		 */
		public int getVerifyCheckDigit() {
			int  verifyCheckDigit= 0;
			try {
				// This is read as an integer and is expected to be 1 or 2 when written through
				// setVerifyCheckDigit. It is not re-checked here.
				verifyCheckDigit = DcsProxy.getIntergeValue(deviceId, (byte) 74,Fid.CHECK_DIGIT_VERIFICATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.getVerifyCheckDigit: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getVerifyCheckDigit: " + e.toString());
			}
			return verifyCheckDigit;
		}
		
		
		/**
		 * Sets Code 11 Verify Check Digit to 1 or 2
		 * Selecting one or two check digits determines how many check digits the decoder
		 * expects.
		 * @param mode 1 one check digit; 2 two check digits
		 * 
		 */


		public void setVerifyCheckDigit(int mode) {
			try {

				// The lower bound is 1, not 0, unlike the length and mode setters.
				DcsProxy.validateRangeValues(mode, 1,2, "Code11.VerifyCheckDigit");

				DcsProxy.setIntergeValue(deviceId, (byte) 74, Fid.CHECK_DIGIT_VERIFICATION, mode);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setVerifyCheckDigit: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setVerifyCheckDigit: " + e.toString());
			}
		}

		/**
		 * Gets user defined symbology ID for Code 11.
		 * @return the user defined symbology Id
		 */
		public String getUserDefinedSymbologyId() {
			String userDefinedSymbologyId = null; 
			try {
				userDefinedSymbologyId  = DcsProxy.getStringValue(deviceId, (byte) 74,Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.getUserDefinedSymbologyId: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.getUserDefinedSymbologyId: " + e.toString());
			}
			return userDefinedSymbologyId;
		}

		/**
		 * Sets the User defined symbology ID of up to four characters.
		 * @param id the new id to be set
		 */
		public void setUserDefinedSymbologyId(String id) {
			try {	
				// The bounds are 0 to 4 characters, so an empty id passes this check.
				DcsProxy.validateStringLength(id, 0,4, "Code11.UserDefinedSymbologyId");				
				DcsProxy.setStringValue(deviceId, (byte) 74, Fid.UDSI, id);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Code11.setUserDefinedSymbologyId: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Code11.setUserDefinedSymbologyId: " + e.toString());
			} 
		}

	}


	
	
	/**
	 * The Codablock F symbology, addressed with symbology id 77.
	 */
	public class CodablockF {

		private  String deviceId = null;
		/**
		 * Both Codablock classes use symbology id 77. Only these field ids (0x41, 0x49, 0xC1,
		 * against CodablockA's 0x40, 0x48, 0xC0) keep their settings apart. Changing one set to
		 * equal the other would make the two classes read and write the same settings.
		 */
		public class Fid {
			public final static byte ACTIVATION = 0x41;
			public final static byte CODE_MARK = 0x49;
			/**
			 * 0xC1 is 193, so the cast is required. The stored byte value is -63.
			 */
			public final static byte UDSI = (byte)0xC1;

			private Fid() {}
		}
		
		public CodablockF(String deviceId) {
			this.deviceId = deviceId;
		}
		
		/**
		 * Is Codablock F  enabled.
		 * @return true if enabled
		 */
		public boolean isEnabled() {
			boolean enabled = false;
			try {
				// The literal 77 is shared with CodablockA. The ACTIVATION field id 0x41 is what
				// targets Codablock F.
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 77, Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.isEnabled: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.isEnabled: " + e.toString());
			}
			return enabled;
		}

		/**
		 * Sets Codablock F is enabled.
		 * @param enable set true to enable Codablock F
		 */
		public void setEnable(boolean enable) {

			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 77, Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.setEnable: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.setEnable: " + e.toString());
			}

		}

		/**
		 * Gets the Code mark. This is a single character that the Codablock F applications prepend.
		 * before a Codablock F bar code symbology type. A Codablock F bar code of this.
		 * symbology type may be associated with various Codablock F applications. 
		 * @return 	the stored Code mark for Codablock F 
		 */
		public String getCodeMark() {
			String codeMark = null;
			try {
				codeMark  = DcsProxy.getOneCharacter(deviceId, (byte) 77,Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.getCodeMark: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.getCodeMark: " + e.toString());
			}
			return codeMark;
		}

		/**
		 * Sets code mark. It is a single character that bar code hand held android scanner application
		 * prepends before a bar code symbology type.
		 * A bar code of that symbology type can be associated with various bar code applications.
		 * @param mark the mark
		 */

		public void setCodeMark(String mark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 77, Fid.CODE_MARK, mark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.setCodeMark: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.setCodeMark: " + e.toString());
			}
		}

		/**
		 * Gets user defined symbology ID for Codablock F.
		 * @return the user defined symbology Id
		 */
		public String getUserDefinedSymbologyId() {
			String userDefinedSymbologyId = null; 
			try {
				userDefinedSymbologyId  = DcsProxy.getStringValue(deviceId, (byte) 77,Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.getUserDefinedSymbologyId: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.getUserDefinedSymbologyId: " + e.toString());
			}
			return userDefinedSymbologyId;
		}

		/**
		 * Sets the User defined symbology ID of up to four characters.
		 * 
		 * @param newId the new id to be set
		 */
		public void setUserDefinedSymbologyId(String newId) {
			try {
				// The same 0 to 4 length rule as the other user defined symbology ids. An empty id
				// passes.
				DcsProxy.validateStringLength(newId, 0,4, "CodablockF.UserDefinedSymbologyId");				
				DcsProxy.setStringValue(deviceId, (byte) 77, Fid.UDSI, newId);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.setUserDefinedSymbologyId: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.setUserDefinedSymbologyId: " + e.toString());
			} 
		}

	}

	/**
	 * The Codablock A symbology, addressed with symbology id 77.
	 */
	public class CodablockA {
		private  String deviceId = null;

		/**
		 * These numbers equal Code11.Fid but are sent under symbology 77, so they do not collide
		 * with Code 11's settings under 74. They must stay distinct from CodablockF.Fid.
		 */
		public class Fid {
			public final static byte ACTIVATION = 0x40;
			public final static byte CODE_MARK = 0x48;
			/**
			 * 0xC0 is 192, which needs the cast. The stored byte value is -64.
			 */
			public final static byte UDSI = (byte) 0xC0;

			private Fid() {}
		}

		public CodablockA(String deviceId) {
			this.deviceId = deviceId;
		}
		
		/**
		 * Is Codablock A  enabled.
		 * @return true if enabled
		 */
		public boolean isEnabled() {
			boolean enabled = false;
			try {
				// This uses the same symbology id 77 as CodablockF. The ACTIVATION field id 0x40
				// here, against 0x41 there, selects Codablock A.
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 77, Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.isEnabled: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.isEnabled: " + e.toString());
			}
			return enabled;
		}

		/**
		 * Sets Codablock A is enabled.
		 * @param enable set true to enable Codablock A
		 */
		public void setEnable(boolean enable) {
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 77, Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.setEnable: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.setEnable: " + e.toString());
			}


		}

		/**
		 * Gets the Code mark. This is a single character that the Codablock A applications prepend.
		 * before a Codablock A bar code symbology type. A Codablock A bar code of this.
		 * symbology type may be associated with various Codablock A applications. 
		 * @return 	the stored Code mark for Codablock A
		 */
		public String getCodeMark() {
			String codeMark = null;
			try {
				codeMark  = DcsProxy.getOneCharacter(deviceId, (byte) 77, Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.getCodeMark: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.getCodeMark: " + e.toString());
			}
			return codeMark;
		}

		/**
		 * Sets code mark. It is a single character that bar code hand held android scanner application
		 * prepends before a bar code symbology type.
		 * A bar code of that symbology type can be associated with various bar code applications.
		 * @param mark the mark
		 */

		public void setCodeMark(String mark) {
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 77, Fid.CODE_MARK, mark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.setCodeMark: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.setCodeMark: " + e.toString());
			}
		}

		/**
		 * Gets user defined symbology ID for Codablock A.
		 * @return the user defined symbology Id
		 */
		public String getUserDefinedSymbologyId() {
			String userDefinedSymbologyId = null; 
			try {
				userDefinedSymbologyId  = DcsProxy.getStringValue(deviceId, (byte) 77,Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.getUserDefinedSymbologyId: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.getUserDefinedSymbologyId: " + e.toString());
			}
			return userDefinedSymbologyId;
		}

		/**
		 * Sets the User defined symbology ID of up to four characters.
		 * 
		 * @param newId the new id to be set
		 */
		public void setUserDefinedSymbologyId(String newId) {
			try {
				// The check runs before the write, so an id longer than four characters reaches
				// setStringValue only if validateStringLength returns normally.
				DcsProxy.validateStringLength(newId, 0,4, "CodablockA.UserDefinedSymbologyId");				
				DcsProxy.setStringValue(deviceId, (byte) 77, Fid.UDSI, newId);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.setUserDefinedSymbologyId: " + e.toString());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.setUserDefinedSymbologyId: " + e.toString());
			} 
		}
	}
/**
 * Holds the per-symbology settings classes and the group ids they address.
 */

	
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
