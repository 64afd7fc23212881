package com.ixravio.cura.requestor;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.ixravio.cura.base.CuraAppBuildConfig;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.request.CernRequest;
import com.ixravio.ion.request.CernResponse;
import com.google.common.io.PatternFilenameFilter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class MockDataManager {
    public static final String TAG = MockDataManager.class.getSimpleName();

    public static final String CLIENT_IXRAVIO_DIR_SUFFIX = File.separator + "ixravio" + File.separator;
    public static final String CLIENT_MOCK_DIR_SUFFIX = "mock" + File.separator; // Dir where mock data is saved to and read from

    private static MockState smState = MockState.NOTHING;
    private static int smResponseTime = 500; // used to simulate server response time

    public enum MockState {
        NOTHING,
        READ,
        WRITE;
    }

    /** Returns with extension, used by read and write JSON (and writeImage when data is not JSON) */
    public static String buildTypedFileName(final String fileName, Map<String, String> requestHeaders) {
        // Without headers no extension is added.
        if(requestHeaders == null) {
            return fileName;
        }
        String mediaType = CuraRequest.parseBaseMediaType(requestHeaders);
        String suffixFileName;
        if("image".equals(mediaType)) {
            String parsedMediaType[] = CuraRequest.parseMediaType(requestHeaders);
            // Uses the media subtype as the extension, defaulting to "jpeg" when none is given.
            suffixFileName = fileName + '.' + ((parsedMediaType.length > 1) ? parsedMediaType[1] : "jpeg");
        } else {
            suffixFileName = fileName + ".json";
        }
        return suffixFileName;
    }

    public static String getIxravioDir(Context context) {
        // This lives under the app cache dir, which Android may clear.
        return context.getCacheDir() + CLIENT_IXRAVIO_DIR_SUFFIX;
    }

    private static String getMockDir(Context context) {
        return getRootMockDir(context) +  "default" + File.separator;
    }

    public static boolean getReadMockDataFlag() {
        return (smState == MockState.READ || isMockDataForced());
    }

    public static String getRootMockDir(Context context) {
        return getIxravioDir(context) + CLIENT_MOCK_DIR_SUFFIX;
    }

    public static boolean getWriteMockDataFlag() {
        return (smState == MockState.WRITE);
    }

    public static boolean isMockDataAllowed() {
        boolean isAllowed = isMockDataForced(); // if data is being forced, mock data is allowed

        if(!isAllowed) {
            // allowed build flag is optional, and defaults to false (not allowed)
            Object buildFlag = CuraAppBuildConfig.getValue("ALLOW_MOCK_DATA");
            isAllowed = (buildFlag != null && ((Boolean) buildFlag));
        }

        return isAllowed;
    }

    public static boolean isMockDataForced() {
        // forced build flag is optional, and defaults to false (not forced)
        Object buildFlag = CuraAppBuildConfig.getValue("FORCE_MOCK_DATA");
        boolean isForced = (buildFlag != null && ((Boolean) buildFlag));

         // if forced, change the state to READ, else leave it alone
        if(isForced) {
            smState = MockState.READ;
        }

        return isForced;
    }

    /**
     * Reads a mock JSON response, returns an ionResponse if it is a success, or a NO_CONTENT response if there is no
     * data in the file (or data could not be parsed). Returns null if mock data reading is off or requestKey is empty.
     * Mock data should be a file named requestKey.extension and in the appropriate directories.
     * Image.jpg example: <cache>/ixravio/mock/default/<subfolder>/<requestKey>.jpg.
     */
    public static <T> CernResponse<T> readMockData(CernRequest<T> request, String requestSubfolder, String requestKey) {
        if(!getReadMockDataFlag() || requestKey == null || requestKey.isEmpty()) { // mock data reading is turned off
            return null;
        }

        CernResponse<T> ionResponse = new CernResponse<T>();
        ionResponse.response = null;
        ionResponse.data = null;
        ionResponse.headers = null;
        ionResponse.statusCode = 204; // NO_CONTENT means the ionResponse is null
        ionResponse.request = request;

        FileInputStream fis = null;
        File mockFile = null;
        try {
            File baseFolder = new File(getMockDir(request.getContext()) + (requestSubfolder == null ? "" : requestSubfolder));
            // requestKey is used as a regex, so its dots match any character. Files must have an
            // extension, and exactly one match is required.
            File filteredFiles[] = baseFolder.listFiles(new PatternFilenameFilter(requestKey + "\\..*"));
            boolean notFound = true;

            if(filteredFiles == null || filteredFiles.length != 1) {
                // for long keys, retry with the trailing 33 characters cut off
                if(requestKey.length() > 64) {
                    // Keys over 64 characters get one retry with the last 33 characters dropped. A
                    // 70 character key is retried with its first 37 characters, still followed by
                    // an extension.
                    String shortKey = requestKey.substring(0, (requestKey.length() - 33));
                    filteredFiles = baseFolder.listFiles(new PatternFilenameFilter(shortKey + "\\..*"));
                    if(filteredFiles != null && filteredFiles.length == 1) {
                        Logger.info(TAG, "Full file with the name " + requestKey + " was not found in folder " + requestSubfolder);
                        notFound = false;
                    }
                }

                if(notFound) {
                    String error = (filteredFiles == null || filteredFiles.length == 0)
                            ? "No file with the name " + requestKey + " could be found"
                            : "Multiple files with the name " + requestKey + " found with different file types";
                    Logger.info(TAG, error + " in folder " + requestSubfolder);
                    // When the fallback also fails, the message reflects the second listing.
                    return ionResponse; // NO_CONTENT status code
                }
            }
            mockFile = filteredFiles[0];

            fis = new FileInputStream(mockFile);
            int size = (int) mockFile.length();
            byte[] buffer = new byte[size];
            // A single read that returns fewer bytes than the file length is treated as
            // unreadable.
            if(fis.read(buffer) != mockFile.length()) {
                Logger.info(TAG, "Entire file could not be read");
                return ionResponse; // NO_CONTENT status code
            }

            String filename = mockFile.getName();
            // Any name containing "json" is parsed as text; every other name is parsed as a JPEG.
            String contentType = filename.contains("json") ? "text/html; charset=utf-8" : "image/jpeg; charset=utf-8";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Content-Type", contentType);

            NetworkResponse response = new NetworkResponse(buffer, map);

            @SuppressWarnings("unchecked")
            Response<CernResponse<T>> parsedResponse = (Response<CernResponse<T>>) request.parseNetworkResponse(response);

            if(parsedResponse.isSuccess()) {
                ionResponse = parsedResponse.result;
            } else {
                Logger.info(TAG, "Data from file could not be parsed");
            }
        } catch(Exception ioe) {

            Logger.log(Log.INFO, TAG, "Exception reading file: ", ioe);

        } finally {
            try {
                if(fis != null) {
                    fis.close();
                }
            } catch(IOException ioex) {
                // nothing to do here
            }
        }

        return ionResponse; // NO_CONTENT unless the file was parsed
    }

    /** Sends a mock response to the listener with a slight delay (to simulate server time) */
    public static <T> void sendMockResponse(final MultiResponseListener<T> listener, final CernRequest<T> request) {
        if(!getReadMockDataFlag()) { // mock data reading is turned off
            return;
        }

        // simulate a slight delay before firing the response
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The response may be null when the listener has no request key.
                listener.onResponse(readMockData(request, listener.getMockSubFolder(), listener.getRequestKey()));

                listener.onRequestFinished();
            }
        }, smResponseTime);
    }

    public static void setMockDataStatus(MockState mockFlag) {
        // Requests are ignored while data is forced or the build flag does not allow mock data.
        if(!isMockDataForced() && isMockDataAllowed()) {
            smState = mockFlag;
        }
    }

    /** Writes data to a mock data file named requestKey in the given subfolder */
    public static boolean writeMockData(Context context, final byte[] data, final String requestSubfolder, final String requestKey) {
        if(!getWriteMockDataFlag() || requestKey == null || requestKey.isEmpty() || data == null) { // mock data writing is turned off
            return false;
        }

        if(context == null) {
            Logger.error(TAG, "writeMockJson failed: Media is not available or ready");
            return false;
        }

        BufferedOutputStream jsonWriter = null;
        try {
            String subfolder = (requestSubfolder == null || requestSubfolder.isEmpty()) ? "" : requestSubfolder + File.separator;

            File baseOut = new File(getMockDir(context) + subfolder);

            // The file is named exactly requestKey. Reading matches requestKey plus an extension,
            // so callers must pass a typed name such as one from buildTypedFileName.
            File mockOut = new File(baseOut, requestKey);
            if(mockOut.exists()) {
                mockOut.delete();
            }

            baseOut.mkdirs();

            jsonWriter = new BufferedOutputStream(new FileOutputStream(mockOut));
            jsonWriter.write(data);
            jsonWriter.flush();
        } catch(Exception e) {

            Logger.log(Log.ERROR, TAG, "writeMockJson (" + requestKey + ")", e);

            return false;
        } finally {
            try {
                if(jsonWriter != null) {
                    jsonWriter.close();
                }
            } catch(IOException ioex) {
                // nothing to do here
            }
        }

        return true;
    }
}
