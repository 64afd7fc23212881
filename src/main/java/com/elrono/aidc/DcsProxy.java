/*
 * Builds JSON-RPC 2.0 requests for a data collection service and turns its replies into Java
 * values or exceptions. The get and set methods pack a frame byte, a GID and a FID, plus any value
 * bytes, into a byte array; getJSONArray turns that array into unsigned ints and formatIscpCommand
 * wraps it in a scanner.iscp call. sendReadCommand and sendWriteCommand pass the text to
 * AidcManager.dataCollectionService.execute. A read reply becomes a byte array through
 * getReplyByteArray, and each getter takes its value from fixed offsets in it; a write reply goes
 * through checkIscpResultStatus, which checks the request id and the result frame. Enabling,
 * listing and triggering devices use their own JSON-RPC methods, and failures found in replies or
 * arguments are thrown as JSONException.
 */
package com.elrono.aidc;

import android.os.RemoteException;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.nio.ByteBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class DcsProxy {

	/**
	 * Byte values written as the first byte of some outgoing frames; RESULT is the value
	 * checkIscpResultStatus expects as the first element of a write reply.
	 */
	public class FrameType 
	{
		public static final byte SETUP_READ 			= (byte) 0x40; //'@'
		public static final byte SETUP_WRITE 			= (byte) 0x41;
		public static final byte SETUP_REPLAY 			= (byte) 0x50; //'P'
		public static final byte CONTROL_WRITE 			= (byte) 0x42; //'B'
		public static final byte STATUS_READ 			= (byte) 0x43; //'C'
		public static final byte STATUS_REPLAY 			= (byte) 0x53;
		public static final byte RESULT 				= (byte) 0x51;		
	}

	/**
	 * Used as the first byte of every read command built by the get methods, ahead of the caller's
	 * GID and FID.
	 */
	public static final byte CONTROL_CONFIGURATION_GID = 0x40;
	public static final byte SETUP_TRIGGER_GID = (byte)0x70;
	public static final byte TRIGGER_ACTIVATION_FID = 0x41;
	public static final byte RESET_FACTORY_DEFAULTS_EX = 6;
	
	
    public static final int JSON_EXCEPTION	= -11;
    public static final int REMOTE_EXCEPTION = -10;
	    
	/**
	 * Member names of the JSON-RPC envelope, plus the reply members each reply parser looks for:
	 * result, error, code and message.
	 */
	private static final String JSONRPC = "jsonrpc";
    private static final String JSONRPC_VERSION = "2.0";

    private static final String METHOD = "method";
    private static final String PARAMS = "params";
    private static final String ID = "id";
    private static final String ISCP = "iscp";
    private static final String DEVICE = "device";
    private static final String STATE = "state";
    private static final String ERROR = "error";
    private static final String ERROR_CODE = "code";
    private static final String ERROR_MESSAGE = "message";
    private static final String RESULT = "result";
    
	private static final String SCANNER_ISCP = "scanner.iscp";
    private static final String DEVICE_LIST_DEVICES = "device.listDevices";
    private static final String DEVICE_SET_ENABLED = "device.setEnabled";
    
    /**
     * The id sent with a request; only write replies are checked against it, in
     * checkIscpResultStatus.
     */
    private static final int READ_REQUEST_ID = 0x01;
    private static final int WRITE_REQUEST_ID = 0x02;
    
	private static String tag = "DcsProxy";
	
    
    /**
     * Validates the reply to an ISCP write and returns normally only on success. It checks the id
     * first, then takes the result branch if result is present, otherwise the error branch; a
     * reply with neither member also throws.
     */
    private static void checkIscpResultStatus(int writeRequestId, String resultStr)
	throws JSONException {
    	
    	MyLog.d(tag, "Enter checkResultStatus");

    	// A reply that is not a JSON object, or that has no numeric id, throws from the parser or
    	// from getInt before any status is looked at.
    	JSONObject jrObject = new JSONObject(resultStr);
    	// the reply must carry the id of the write request
    	if (jrObject.getInt(ID) != writeRequestId) {
    		// getErrorMessage(-1) gives "Wrong request Id returned.", so a reply with a wrong id
    		// throws this message even when it also carries an error member.
    		throw new JSONException(getErrorMessage(-1));
    	}
    	
    	// check if the result property exists
    	if (jrObject.has(RESULT)) {
        	MyLog.d(tag, "got the result property");
        	JSONArray resultArray = jrObject.getJSONArray(RESULT);
        	MyLog.d(tag, "resultArray = " + JSONArrayInstrumentation.toString(resultArray));    		

        	// Element 0 must equal FrameType.RESULT and element 1 is the status; a result array of
        	// [RESULT, 0] passes, while [RESULT, 130] throws with code 130.
        	int retType = resultArray.getInt(0);
        	MyLog.d(tag, "retType = " + retType);
        	
        	if (retType != FrameType.RESULT) {
        		throw new JSONException(getErrorMessage(-2));
        	}

        	int errorCode = resultArray.getInt(1);
        	if (errorCode != 0) {
        		// there is error in sending the packet
        		throw new JSONException("Failed on setting. " + "Result error code: " + errorCode );   
        	}
    	} else if (jrObject.has(ERROR)) {
        	MyLog.d(tag, "get the error property");
        	// The error branch always ends in an exception whose text is the service's message
        	// followed by its code.
        	JSONObject errorObject = jrObject.getJSONObject(ERROR);
        	int errorCode = errorObject.getInt(ERROR_CODE);
        	String errorMsg = errorObject.getString(ERROR_MESSAGE);
        	throw new JSONException(errorMsg + ". Result error code: " + errorCode );
    	} else {
    		throw new JSONException("No result returned."); 
    	}
    	MyLog.d(tag, "Exit checkResultStatus");
	}
	
	/**
	 * Wraps the ISCP byte array in a scanner.iscp call, with the mapped device name and the bytes
	 * under params, and returns the serialized JSON text.
	 */
	private static String formatIscpCommand(String deviceName, int requestId, JSONArray jArray)
    throws JSONException {
    	MyLog.d(tag, "Enter formatIscpCommand");
    	MyLog.d(tag, "deviceName = " + deviceName);
    	
    	// getDcsDeviceName returns null for any name other than the two it knows, so the device
    	// member carries that null.
    	String dcsDeviceName = getDcsDeviceName(deviceName);
    	MyLog.d(tag, "dcsDeviceName = " + dcsDeviceName);
    	
    	JSONObject paramsObj = new JSONObject();
    	paramsObj.put(DEVICE, dcsDeviceName);
    	paramsObj.put(ISCP, jArray);
    	MyLog.d(tag, "paramsObj = " + JSONObjectInstrumentation.toString(paramsObj));
    	
        JSONObject jrObject = new JSONObject();
        jrObject.put(ID, requestId);
        jrObject.put(JSONRPC, JSONRPC_VERSION);
        jrObject.put(METHOD, SCANNER_ISCP);
        jrObject.put(PARAMS, paramsObj);
        String cmdString = JSONObjectInstrumentation.toString(jrObject);
        MyLog.d(tag, "cmdString = " + cmdString);

        MyLog.d(tag, "Exit formatIscpCommand");
    	
    	return cmdString;
    }
	
    /**
     * Reads a one-byte flag: it sends [CONTROL_CONFIGURATION_GID, GID, FID] and treats reply byte
     * 3 as the value.
     */
    public static boolean getBooleanValue(String deviceName, byte GID, byte FID) throws RemoteException, JSONException 
    {
    	MyLog.d(tag, "Enter getBooleanValue");

    	boolean state = false;
    	byte[] commandBytes = new byte[3];
    	commandBytes[0] = CONTROL_CONFIGURATION_GID;
    	commandBytes[1] = GID;
    	commandBytes[2] = FID;
    	
    	byte[] replyValue = sendReadCommand(deviceName, commandBytes);
    	MyLog.d(tag, "replyValue.length = " + replyValue.length);

    	// A reply shorter than 4 bytes carries no value, so byte 1 is taken as a status code; for
    	// example, [x, 129] throws "One or more GID's requested by the host are invalid. Result
    	// error code: 129".
    	if (replyValue.length < 4) {
    		MyLog.d(tag, "replyValue.length < 4, throw exception");
    		if (replyValue.length >= 2) {
    			throw new JSONException(getErrorMessage(replyValue[1] & 0xFF) + ". Result error code: " + (replyValue[1] & 0xFF));    						
			}
    		else {
    			throw new JSONException("Failed on sendReadCommand, replyValue.length < 4 ");
    		}
	  	} else {
	  		// get the state value
	  		MyLog.d(tag, "get state status");
	  		// Only the exact value 1 yields true; 0, 2 or any other byte yields false.
	  		if (replyValue[3] == 1) {
				MyLog.d(tag, "replyValue[3] == 1");
	  			state = true;
	  		}
	  	}
    	MyLog.d(tag, "Exit getBooleanValue");

		return state;
	}
    
    
	/**
	 * Maps the caller's device name to the service's name by exact, case-sensitive match; any
	 * other name returns null, and a null argument throws NullPointerException at equals.
	 */
	private static String getDcsDeviceName(String deviceName) 
	{
		MyLog.d(tag, "Enter getDcsDeviceName");
		String dcsDeviceName = null; 

    	if (deviceName.equals("Internal")) {
    		MyLog.d(tag, "is Internal");
			dcsDeviceName = "dcs.scanner.imager";
		}
        else if (deviceName.equals("wedge")) {
			MyLog.d(tag, "is wedge");			
			dcsDeviceName = "dcs.wedge";
		}
    	MyLog.d(tag, "Exit getDcsDeviceName");
		return dcsDeviceName;
	}

	/**
	 * Reads a one-byte unsigned value from reply byte 3, so the result is always 0 to 255; a reply
	 * byte of -1 becomes 255.
	 */
	public static int getIntergeValue(String deviceName, byte GID, byte FID) throws RemoteException, JSONException 
    {
    	MyLog.d(tag, "Enter getIntergeValue");

    	int retValue;
    	byte[] commandBytes = new byte[3];
    	commandBytes[0] = CONTROL_CONFIGURATION_GID;
    	commandBytes[1] = GID;
    	commandBytes[2] = FID;
    	
    	byte[] replyValue = sendReadCommand(deviceName, commandBytes);

    	if (replyValue.length < 4) {
    		if (replyValue.length >= 2) {
    			throw new JSONException(getErrorMessage(replyValue[1] & 0xFF) + ". Result error code: " + (replyValue[1] & 0xFF));    						
			}
    		else {
    			throw new JSONException("Failed on sendReadCommand, replyValue.length < 4 ");
    		}
    	} else {
    		// Get integer value
	  		retValue = replyValue[3] & 0xFF;
	  		MyLog.d(tag, "retValue = " + retValue);
    	}

    	MyLog.d(tag, "Exit getIntergeValue");
		return retValue;
	}

	// Convert byte[] string to JSONArray
	private static JSONArray getJSONArray(byte[] value) 
	{
		// Returns one JSON number per input byte, in the same order; an empty array gives an empty
		// JSONArray.
		MyLog.d(tag, "Enter getJSONArray");
		JSONArray jArray = new JSONArray();
  	
		for (int i=0; i < value.length; ++i) 
		{
			byte b = value[i];
			MyLog.d(tag, "value = " + b );	
			// Masking sends each byte unsigned: (byte)0xF0 is -16 in Java and goes out as 240, and
			// the byte cast in getReplyByteArray turns 240 back into -16.
			jArray.put(b & 0xFF);
  		}
		MyLog.d(tag, "Exit getJSONArray");
  		return jArray;
	}
    
   /**
    * Reads a single character from reply byte 3, with the same short-reply error handling as the
    * other getters.
    */
   public static String getOneCharacter(String deviceName, byte GID, byte FID) throws RemoteException, JSONException 
   {
    	byte[] commandBytes = new byte[3];
    	commandBytes[0] = CONTROL_CONFIGURATION_GID;
    	commandBytes[1] = GID;
    	commandBytes[2] = FID;
   	
    	byte[] replyValue = sendReadCommand(deviceName, commandBytes);

    	if (replyValue.length < 4) {
    		if (replyValue.length >= 2) {
    			throw new JSONException(getErrorMessage(replyValue[1] & 0xFF) + ". Result error code: " + (replyValue[1] & 0xFF));    						
			}
    		else {
    			throw new JSONException("Failed on sendReadCommand, replyValue.length < 4 ");
    		}
    	} 
    	// The byte is decoded with the platform default charset, so a byte that is not valid in
    	// that charset may not come back as the same character.
    	return new String(replyValue, 3, 1);
   }
   
   
   /**
    * Turns the result array of a read reply into bytes. Unlike the write path it checks neither
    * the id nor a frame type, and a reply whose result is not an array of numbers throws
    * JSONException.
    */
   private static byte[] getReplyByteArray(String resultStr)
    throws JSONException {
	  MyLog.d(tag, "Enter getReplyByteArray");

	  byte[] replyArray;
      JSONObject jrObject = new JSONObject(resultStr);      

      // check if the result property exists
      if (jrObject.has(RESULT)) {
    	  JSONArray resultArray = jrObject.getJSONArray(RESULT);
    	  MyLog.d(tag, "resultArray =  " + JSONArrayInstrumentation.toString(resultArray));

    	  replyArray = new byte[resultArray.length()];
    	  for(int i = 0; i < resultArray.length(); i++)
    	  {
    		  // The cast keeps the low 8 bits, so 200 is stored as -56; the log line masks it back
    		  // to 200.
    		  replyArray[i] = (byte) resultArray.getInt(i);
    		  MyLog.d(tag, "replyBytes[i]  =  " + (replyArray[i] & 0xFF) );	
    	  }
    	  
      }else if (jrObject.has(ERROR)) {
      	MyLog.d(tag, "no success result, got error data");
      	// The service's error is rethrown as a JSONException with its message and code, so callers
      	// never see the error object itself.
      	JSONObject errorObject = jrObject.getJSONObject(ERROR);
      	int errorCode = errorObject.getInt(ERROR_CODE);
      	String errorMsg = errorObject.getString(ERROR_MESSAGE);
      	throw new JSONException(errorMsg + ". Result error code: " + errorCode );
      } else {
      	throw new JSONException("No result returned.");
      }
      
      MyLog.d(tag, "Exit getReplyByteArray");
      return replyArray;
    }
   
	/**
	 * Reads a length-prefixed string: reply byte 4 holds the length and the text starts at byte 5,
	 * the same layout setStringValue writes.
	 */
	public static String getStringValue(String deviceName, byte GID, byte FID) throws RemoteException, JSONException 
    {
		MyLog.d(tag, "Enter getStringValue");

		String	retValue = "";
		int length = 0;
    	byte[] commandBytes = new byte[3];
    	commandBytes[0] = CONTROL_CONFIGURATION_GID;
    	commandBytes[1] = GID;
    	commandBytes[2] = FID;
    	
    	byte[] replyValue = sendReadCommand(deviceName, commandBytes);

    	// At least 5 bytes are needed to reach the length byte; shorter replies use byte 1 as a
    	// status code when it exists.
    	if (replyValue.length < 5) {
    		if (replyValue.length >= 2) {
    			throw new JSONException(getErrorMessage(replyValue[1] & 0xFF) + ". Result error code: " + (replyValue[1] & 0xFF));    						
			}
    		else {
    			throw new JSONException("Failed on sendReadCommand, replyValue.length < 5 ");
    		}
    	} else {
    		// Get string value
    		length = Math.min(replyValue[4] & 0xFF, replyValue.length - 5);
    		// The declared length is capped by the bytes actually present: in an 8-byte reply that
    		// declares 10, min(10, 8 - 5) gives 3. A length of 0 returns the empty string, and the
    		// bytes are decoded with the default charset.
    		if (length != 0) {
    			retValue = new String(replyValue, 5, length);
    		} else {
    			retValue = "";
    		}
    	}
    	MyLog.d(tag, "Exit getStringValue");
		
		return retValue;
	}

	/**
	 * Reads an unsigned 16-bit value from reply bytes 3 and 4, high byte first, so the result is
	 * always 0 to 65535.
	 */
	public static int getTwoBytesValue(String deviceName, byte GID, byte FID) throws RemoteException, JSONException 
    {
    	byte[] commandBytes = new byte[3];
    	commandBytes[0] = CONTROL_CONFIGURATION_GID;
    	commandBytes[1] = GID;
    	commandBytes[2] = FID;
    	
    	byte[] replyValue = sendReadCommand(deviceName, commandBytes);

    	if (replyValue.length < 5) {
    		if (replyValue.length >= 2) {
    			throw new JSONException(getErrorMessage(replyValue[1] & 0xFF) + ". Result error code: " + (replyValue[1] & 0xFF));    						
			}
    		else {
    			throw new JSONException("Failed on sendReadCommand, replyValue.length < 5 ");
    		}
    	} else {
    		// the two value bytes fill the low half of a big-endian int
    		byte[] bytes = new byte[4];
    		// For reply bytes 3 and 4 of 0x01 and 0x2C, the buffer becomes 00 00 01 2C, and
    		// getInt, which reads big-endian by default, returns 300.
    		System.arraycopy(replyValue, 3, bytes, 2, 2);
    	    ByteBuffer bb = ByteBuffer.wrap(bytes);
    	    
    	    int retValue = bb.getInt();
    	return retValue;
    	}
	}

    /**
     * Checks if a given scanner is enabled.
     * @param deviceName is name that represents desired scanner "Internal".
     * @exception JSONException thrown if error occurred in method syntax.
     * @exception RemoteException thrown if error occurred in communicating with remote service.
     * @return <code>true</code> if scanner is enabled, and <code>false</code> otherwise.
     */
    public static boolean isDeviceEnabled(String deviceName)
    throws JSONException, RemoteException {
    	
    	// Lists all devices and returns the state flag of the first entry whose device member
    	// equals the mapped name.
    	MyLog.d(tag, "Enter isDeviceEnabled");
    	
    	boolean enabled = false;
    	
    	String dcsDeviceName = getDcsDeviceName(deviceName);
    	MyLog.d(tag, "dcsDeviceName = " + dcsDeviceName);
    	
    	// device.listDevices takes no params, so only the id, version and method are sent.
    	JSONObject jrObject = new JSONObject();
    	jrObject.put(ID, READ_REQUEST_ID);
    	jrObject.put(JSONRPC, JSONRPC_VERSION);
    	jrObject.put(METHOD, DEVICE_LIST_DEVICES);
    	String cmdString = JSONObjectInstrumentation.toString(jrObject);
        MyLog.d(tag, "cmdString = " + cmdString);
    	
    	// Any RemoteException from the service call propagates to the caller unchanged.
    	String resultStr = AidcManager.dataCollectionService.execute(cmdString);
        MyLog.d(tag, "resultString = " + resultStr);
    	jrObject = new JSONObject(resultStr);

    	// check if the result property exists
    	if (jrObject.has(RESULT)) {
        	MyLog.d(tag, "got result object");
    		JSONArray resultArray = jrObject.getJSONArray(RESULT);
    		MyLog.d(tag, "resultArray = " + JSONArrayInstrumentation.toString(resultArray));
    		
    		int len = resultArray.length();
    		
    		MyLog.d(tag, "len = " + len);
    		// Each element is read as a string and parsed again as a JSON object; an entry without
    		// a device member, or a matched entry without a boolean state, throws JSONException.
    		for (int i=0; i<len; i++) {
    			MyLog.d(tag, "i = " + i);
    			String item = resultArray.getString(i);
    			MyLog.d(tag, "itemStr = " + item);

    	    	JSONObject itemObj = new JSONObject(item);
    	    	MyLog.d(tag, "itemObj = " + JSONObjectInstrumentation.toString(itemObj));
    	    	String name = itemObj.getString(DEVICE);
    	    	if (name.equals(dcsDeviceName)) {
    	        	MyLog.d(tag, "found requested device name");
    	    		enabled = itemObj.getBoolean(STATE);
    	    		MyLog.d(tag, "state = " + enabled);
    	    		return enabled;
    	    	}
    		}
    	} else {
 	    	// This branch also covers replies that carry an error member, so the service's own
 	    	// message and code are not passed on here.
 	    	MyLog.d(tag, "No result object was found.");
	    		throw new JSONException("Failed on isDeviceEnabled." + " No result value returned.");
    	}
    	MyLog.d(tag, "Exit isDeviceEnabled");
    
    	// Reached only when no listed device matched, including when the name could not be mapped,
    	// and then reports false.
    	return enabled;
    }
    	
    
    
   /**
    * Sends a read frame with READ_REQUEST_ID and returns the reply bytes unchecked; each caller
    * decides how long the reply must be and where its value sits.
    */
   public static byte[] sendReadCommand(String deviceName, byte[] value) throws RemoteException, JSONException 
   {
	   MyLog.d(tag, "Enter sendReadCommand");
	   byte[] replyArray;
	   
	   String commandString = formatIscpCommand(deviceName, READ_REQUEST_ID, getJSONArray(value));
	   MyLog.d(tag, "commandString = " + commandString);
	    	
	   String resultString = AidcManager.dataCollectionService.execute(commandString);
	   MyLog.d(tag, "resultString = " + resultString);
	   
	   replyArray = getReplyByteArray(resultString);
	   
	   MyLog.d(tag, "Exit sendReadCommand");
	   return replyArray;
   }
   
    /**
     * Sends a write frame with WRITE_REQUEST_ID and returns nothing; checkIscpResultStatus throws
     * unless the reply echoes that id and holds a RESULT frame with status 0.
     */
    public static void sendWriteCommand(String deviceName, byte[] value) throws RemoteException, JSONException 
    {
    	MyLog.d(tag, "Enter sendWriteCommand");
  	
    	String commandString = formatIscpCommand(deviceName, WRITE_REQUEST_ID, getJSONArray(value));
        MyLog.d(tag, "commandString = " + commandString);    	
        
       	String resultString = AidcManager.dataCollectionService.execute(commandString);
        MyLog.d(tag, "resultString = " + resultString);
    	checkIscpResultStatus(WRITE_REQUEST_ID, resultString);
		MyLog.d(tag, "Exit sendWriteCommand");
	}

 	/**
 	 * Writes a one-byte flag as [TRIGGER_ACTIVATION_FID, GID, FID, 1 or 0].
 	 */
 	public static void setBooleanValue(String deviceName, byte GID, byte FID, boolean state) throws RemoteException, JSONException 
    {
    	byte[] commandBytes = new byte[4];   	
    	commandBytes[0] = TRIGGER_ACTIVATION_FID;
    	commandBytes[1] = GID;
    	commandBytes[2] = FID;
    	commandBytes[3] = (byte) (state ? 1 : 0);
    	sendWriteCommand(deviceName, commandBytes);
	}
 	
 	/**
 	 * Writes a one-byte flag in a CONTROL_WRITE frame: [CONTROL_WRITE, GID, FID, 1 or 0].
 	 */
 	public static void setControlBooleanValue(String deviceName, byte GID, byte FID, boolean state) throws RemoteException, JSONException 
    {
    	MyLog.d(tag, "Enter setControlBooleanValue");
    	
    	byte[] commandBytes = new byte[4];
    	commandBytes[0] = FrameType.CONTROL_WRITE;
    	commandBytes[1] = GID;
    	commandBytes[2] = FID;
    	commandBytes[3] = (byte) (state ? 1 : 0);
    	sendWriteCommand(deviceName, commandBytes);
    	MyLog.d(tag, "Exit setControlBooleanValue");

	}

 	/**
 	 * Sends a CONTROL_WRITE frame with no value byte, just [CONTROL_WRITE, GID, FID].
 	 */
 	public static void setControlCommand(String deviceName, byte GID, byte FID) throws RemoteException, JSONException 
    {
    	MyLog.d(tag, "Enter setControlCommand");
    	
    	byte[] commandBytes = new byte[3];
    	commandBytes[0] = FrameType.CONTROL_WRITE;
    	commandBytes[1] = GID;
    	commandBytes[2] = FID;
    	sendWriteCommand(deviceName, commandBytes);
    	MyLog.d(tag, "Exit setControlCommand");

	}

 	
 	// Enables/disables a given scanner.
    public static void setDeviceEnable(String deviceName, boolean enable) throws JSONException, RemoteException {
    	
    	// Sends device.setEnabled with the mapped name and requested state, then requires the
    	// reply's result to be a boolean equal to that state.
    	MyLog.d(tag, "Enter setDeviceEnable");
    	
   		String dcsDeviceName = getDcsDeviceName(deviceName);
    	JSONObject paramsObj = new JSONObject();
    	paramsObj.put(DEVICE, dcsDeviceName);
    	paramsObj.put(STATE, enable);
    	
        JSONObject jrObject = new JSONObject();
        jrObject.put(ID, WRITE_REQUEST_ID);
        jrObject.put(JSONRPC, JSONRPC_VERSION);
        jrObject.put(METHOD, DEVICE_SET_ENABLED);
        jrObject.put(PARAMS, paramsObj);
        String cmdString = JSONObjectInstrumentation.toString(jrObject);
        
        MyLog.d(tag, "cmdString = " + cmdString);    	

    	String resultStr = AidcManager.dataCollectionService.execute(cmdString);
        MyLog.d(tag, "resultString = " + resultStr);
        jrObject = new JSONObject(resultStr);
        
        MyLog.d(tag, "resultObj = " + JSONObjectInstrumentation.toString(jrObject));
        
	    // check if the result property exists
        if (jrObject.has(RESULT)) {
        	MyLog.d(tag, "got result object");
        	// A result that is not a boolean makes getBoolean throw, and a result that differs
        	// from the request throws with both values in the message.
        	boolean state = jrObject.getBoolean(RESULT);
        	if (state != enable) {
            	MyLog.d(tag, "set state do not match result state");
                throw new JSONException(
                "Failed on setDeviceEnable. " +
                "Set state = " + enable + ", returned state = " + state + ".");
            } 
        	MyLog.d(tag, "Exit setDeviceEnable");
        }else if (jrObject.has(ERROR)) {
        	MyLog.d(tag, "get the error property");
        	JSONObject errorObject = jrObject.getJSONObject(ERROR);
        	int errorCode = errorObject.getInt(ERROR_CODE);
        	String errorMsg = errorObject.getString(ERROR_MESSAGE);
        	// Unlike the other error branches, this message has no period between the service
        	// message and the code.
        	throw new JSONException(errorMsg + " Result error code: " + errorCode );
        } else {
        	throw new JSONException("Failed on setDeviceEnable. No result returned.");
        }
      }    
    
	// Sets the trigger state.
    public static void setTrigger(String deviceName, boolean state)
    throws JSONException, RemoteException {
    	
    	// Sends scanner.setTrigger with the mapped device name and state; any reply that has a
    	// result member counts as success, whatever its value.
    	MyLog.d(tag, "Enter setTrigger");
    	
    	String dcsDeviceName = getDcsDeviceName(deviceName);
    	JSONObject paramsObj = new JSONObject();
    	paramsObj.put(DEVICE, dcsDeviceName);
    	paramsObj.put(STATE, state);
    	
        JSONObject jrObject = new JSONObject();
        jrObject.put(ID, WRITE_REQUEST_ID);
        jrObject.put(JSONRPC, JSONRPC_VERSION);
        jrObject.put(METHOD, "scanner.setTrigger");
        jrObject.put(PARAMS, paramsObj);

        String cmdString = JSONObjectInstrumentation.toString(jrObject);
        MyLog.d(tag, "cmdString = " + cmdString);

		String resultString = AidcManager.dataCollectionService.execute(cmdString);
        MyLog.d(tag, "resultString = " + resultString);
        // A null reply is checked here, before it reaches the JSONObject constructor.
        if (resultString == null) 
        {
           	throw new JSONException("No result returned");  
        }
        jrObject = new JSONObject(resultString);
        
        MyLog.d(tag, "resultObj = " + JSONObjectInstrumentation.toString(jrObject));
        
        // check if the result property exists
        if (jrObject.has(RESULT)) {
        	MyLog.d(tag, "Exit setTrigger");
        } else if (jrObject.has(ERROR)) {
        	MyLog.d(tag, "get the error property");
        	JSONObject errorObject = jrObject.getJSONObject(ERROR);
        	int errorCode = errorObject.getInt(ERROR_CODE);
        	String errorMsg = errorObject.getString(ERROR_MESSAGE);
        	throw new JSONException(errorMsg + " Result error code: " + errorCode );
        } else {
        	throw new JSONException("No result returned");
        }
    }
    
	/**
	 * Writes a one-byte value as [TRIGGER_ACTIVATION_FID, GID, FID, value].
	 */
	public static void setIntergeValue(String deviceName, byte GID, byte FID, int value) throws RemoteException, JSONException 
    {
    	MyLog.d(tag, "Enter setIntergeValue");
		
		byte[] commandBytes = new byte[4];
		commandBytes[0] = TRIGGER_ACTIVATION_FID;
		commandBytes[1] = GID;
		commandBytes[2] = FID;
		// Only the low 8 bits are sent, so 300 goes out as 44 and -1 as 255; callers can bound the
		// value first with validateRangeValues.
		commandBytes[3] = (byte) value;							
		sendWriteCommand(deviceName, commandBytes);
		MyLog.d(tag, "Exit setIntergeValue");
	}

   /**
    * Writes one byte taken from a character, or from a four-character escape such as \x2C, as
    * [TRIGGER_ACTIVATION_FID, GID, FID, byte].
    */
   public static void setOneCharacter(String deviceName, byte GID, byte FID, String string) throws RemoteException, JSONException
   {
	   MyLog.d(tag, "Enter setOneCharacter");
	   byte[] commandBytes = new byte[4];
	   byte[] byteArray;

	   // This starts as a single zero byte, so an empty string, which matches no branch below,
	   // sends 0.
	   byteArray = new byte[1];
	   
	   if (string == null) 
	   {
		   MyLog.d(tag, "string == null");
		   throw new JSONException("Invalid values.");
	   }
	   else if (string.length() > 1) 
	   {						
		   MyLog.d(tag, "string.length() > 1");
		   
		   // Only the four-character \x or \X form is accepted for longer input; any other string
		   // longer than one character throws.
		   if ((4 == string.length()) && (string.startsWith("\\x") || string.startsWith("\\X"))) 
		   {						
			   MyLog.d(tag, "found \\x in string");
			   // The two hex digits are parsed in base 16: "\x2C" gives 44 and "\xFF" gives 255,
			   // stored as (byte)-1. A non-hex digit throws NumberFormatException, not
			   // JSONException.
			   byteArray[0] = (byte)Integer.parseInt(string.substring(2), 16);
		   } 
		   else 
		   {
			   MyLog.d(tag, "string.length > 1");
			   throw new JSONException("Invalid values. " + "Only allows one-character.");
		   }
	   }
	   else if (string.length() == 1) 
	   {
		   MyLog.d(tag, "string.length() == 1");
		   // getBytes uses the default charset, and only the first resulting byte is sent, so a
		   // character that encodes to several bytes is cut to its first one.
		   byteArray = string.getBytes();
	   }
	   
	   commandBytes[0] = TRIGGER_ACTIVATION_FID;
	   commandBytes[1] = GID;
	   commandBytes[2] = FID;
	   commandBytes[3] = byteArray[0];
		
	   sendWriteCommand(deviceName, commandBytes);
		
	   MyLog.d(tag, "Exit setOneCharacter");
   }

   /**
    * Writes a length-prefixed string, the layout getStringValue reads: three header bytes, a zero
    * at index 3, the byte count at index 4, then the data.
    */
   public static void setStringValue(String deviceName, byte GID, byte FID, String dataStr) throws RemoteException, JSONException 
   {
	   MyLog.d(tag, "Enter setStringValue");
				
	   byte[] byte3 = new byte[3];
	   byte[] byteArray;
	   byte[] commandBytes;
	   
	   // Setup command bytes
   	   commandBytes = new byte[3];
   	   commandBytes[0] = FrameType.SETUP_WRITE;
   	   commandBytes[1] = GID;
   	   commandBytes[2] = FID;
   	   // byte3 keeps the three header bytes while commandBytes is reassigned to the full-size
   	   // frame.
   	   byte3 = commandBytes;
   	   
   	   byteArray = dataStr.getBytes();
   	   // The data length is counted in encoded bytes, not characters; "AB" gives a 7-byte frame
   	   // [SETUP_WRITE, GID, FID, 0, 2, 'A', 'B'].
   	   commandBytes = new byte[byteArray.length + byte3.length + 2];
   	   System.arraycopy(byte3, 0, commandBytes, 0, byte3.length);
   	   // The count is cast to one byte, so data of 256 bytes or more stores only the low 8 bits of
   	   // its length, while all of the data is still copied.
   	   commandBytes[byte3.length + 1] = (byte) byteArray.length;
   	   System.arraycopy(byteArray, 0, commandBytes, byte3.length + 2, byteArray.length);      
			
   	   sendWriteCommand(deviceName, commandBytes);

   	   MyLog.d(tag, "Exit setStringValue");
   }
	
	/**
	 * Writes a 16-bit value high byte first as [TRIGGER_ACTIVATION_FID, GID, FID, high, low].
	 */
	public static void setTwoBytesValue(String deviceName, byte GID, byte FID, int value) throws RemoteException, JSONException 
    {
    	byte[] commandBytes = new byte[5];
    	ByteBuffer b = ByteBuffer.allocate(4);
    	b.putInt(value);
    	byte[] bytes = b.array();

		commandBytes[0] = TRIGGER_ACTIVATION_FID;
		commandBytes[1] = GID;
		commandBytes[2] = FID;
		// putInt writes big-endian, so bytes 2 and 3 are the low 16 bits: 300 gives 01 2C, and the
		// two high bytes, such as the 01 in 65536, are dropped.
		commandBytes[3] = bytes[2];
		commandBytes[4] = bytes[3];

    	sendWriteCommand(deviceName, commandBytes);
	}

	/**
	 * Throws a JSONException naming the attribute, the range and the value when value lies outside
	 * min to max; both bounds are inclusive.
	 */
	public static void validateRangeValues(int value, int min, int max, String attrName)
    throws JSONException {

       // Make sure the value is within the range
       if (value < min || value > max) {
           StringBuffer msg = new StringBuffer(128);
           msg.append("Invalid value for attribute: ");
           msg.append(attrName);
           msg.append(", valid range: ");
           msg.append(min);
           msg.append(" - ");
           msg.append(max);
           msg.append(", passed value: ");
           msg.append(value);
           throw new JSONException(msg.toString());
       }
	}
	
	/**
	 * Checks a string length against inclusive bounds; null throws rather than counting as length
	 * 0.
	 */
	public static void validateStringLength(String value, int min, int max, String attrName)
    throws JSONException {

       if (value == null) {
           throw new JSONException("Null string specified for attribute: " + attrName);
       }
       // Length counts UTF-16 chars, not the encoded bytes setStringValue sends, so the two can
       // differ for non-ASCII text.
       int len = value.length();
       
       // Make sure the length is within the range
       if ((len < min) || (len > max)) {
           StringBuffer msg = new StringBuffer(128);
           msg.append("Invalid length for attribute: ");
           msg.append(attrName);
           msg.append(", valid length: ");
           msg.append(min);
           msg.append(" - ");
           msg.append(max);
           msg.append(", current length: ");
           msg.append(len);
           throw new JSONException(msg.toString());
       }
	}
	
    /**
     * Maps a numeric code to a message: the -32xxx codes, host codes -1 to -5, and device status
     * codes 1, 2 and 129 to 131. Any other code, 0 included, yields "Failed on set/get request."
     */
    static public String getErrorMessage(int error) {
    	
		String errorMessage;
		
		switch (error) {
			case -32700:
				errorMessage = "Parse error.";
				break;
			case -32600:
				errorMessage = "Invalid Request.";
				break;
			case -32601:
				errorMessage = "Method not found.";
				break;
			case -32602:
				errorMessage = "Invalid params.";
				break;
			case -32603:
				errorMessage = "Internal error.";
				break;

			// host error
			case -1:
				errorMessage = "Wrong request Id returned.";
				break;
			case -2:
				errorMessage = "Wrong frame type returned.";
				break;
			case -3:
				errorMessage = "Invalid scanner name.";
				break;
			case -4:
				errorMessage = "Multiple simultaneous instances of this class are not supported.";
				break;
			case -5:
				errorMessage = "Invalid parameter value.";
				break;
			// The read getters pass reply byte 1 masked to 0 to 255, so only these positive cases
			// and the default are reachable from them.
			case 1:
				errorMessage = "The type of frame received is unknown to the scanner.";
				break;
			case 2:
				errorMessage = "The type of frame received is invalid.";
				break;
			case 128 + 1:
				errorMessage = "One or more GID's requested by the host are invalid.";
				break;
			case 128 + 2:
				errorMessage = "One or more FID's requested by the host are invalid.";
				break;
			case 128 + 3:
				errorMessage = "One or more parameters requested by the host are invalid.";
				break;
				
			default:
				errorMessage = "Failed on set/get request.";
				break;
		}
		return errorMessage;
	}
}
