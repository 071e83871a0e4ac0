/*
 * Fetches the firmware entries available for the user's remote, builds DmRFFirmware objects from
 * the server rows, and downloads and stores a chosen firmware file. createFirmwareList posts the
 * remote ID and user ID. It runs each row of the "d" array through buildFirmware, sorts the list
 * by state code and gives the handler an array or an Exception. downnloadFirmwareFile starts a
 * DmFileDownload from fileURL and forwards progress and error events. On completion it writes the
 * downloaded bytes into the app cache directory and records the path in filePath. The download
 * object is created lazily and shared by the download and cancel calls.
 */
package com.norbelor.falcon.DmServer.dm_rf_firmware;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmServer.dm_user_input.DmUserInput;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.utils.DmFileDownload;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DmRFFirmware {

    private static final String TAG = "DmRFFirmware";
    /**
     * Debug logging switch; it is false here, and this class has no log calls.
     */
    private static final boolean D = false;

    public String firmwareID;
    public String firmwareName;
    public String firmwareVersion;
    public String firmwareNameAndVersion;
    public String firmwareState;
    public String firmwareStateDescription;
    public String filePath;

    /**
     * Set from the third column of a server row; fileURL uses it as the last path segment.
     */
    private String fileName;
    private DmFileDownload download;

    /**
     * Maps the server state codes "0" to "5" to labels, and any other code to "Unknown State"; a
     * null firmwareState throws.
     */
    public String firmwareStateDescription() {
        return firmwareState.equals("0") ? "Archived" :
                firmwareState.equals("1") ? "Published" :
                        firmwareState.equals("2") ? "Internal" :
                                firmwareState.equals("3") ? "Beta" :
                                        firmwareState.equals("4") ? "Alpha" :
                                                firmwareState.equals("5") ? "Retired" : "Unknown State";
    }

    public String fileURL() {
        String result = String.format("https://www.repository-host.example/repository/firmwares/%s", fileName);
        return result;
    }

    /**
     * Takes the text before the first space and returns its second dot-separated piece;
     * "Firmware.Natrium 07.15.02.2172GN.H0.bin" gives "Natrium". If that piece does not exist, the
     * catch returns the whole string.
     */
    public String firmwareName() {
        String result;
        try {
            //"Firmware.Natrium 07.15.02.2172GN.H0.bin"
            result = firmwareNameAndVersion.split(" ")[0].split("\\.")[1];
        } catch (Exception e) {
            result = firmwareNameAndVersion;
        }

        return result;
    }

    /**
     * Returns the text between the first and second spaces; for the same example that is
     * "07.15.02.2172GN.H0.bin". Without a space, the catch returns the whole string.
     */
    public String firmwareVersion() {
        String result;
        try {
            result = firmwareNameAndVersion.split(" ")[1];
        } catch (Exception e) {
            result = firmwareNameAndVersion;
        }

        return result;
    }

    /**
     * userInput.remoteObject() must return a remote, because its remoteID is sent as RFID. The
     * handler is called later from the Volley listeners, not before this method returns.
     */
    public static void createFirmwareList(final DmUserInput userInput, final DmRFFirmwareCompletationHandler handler) {

        final DmUserSettings userAccount = DmUserSettings.sharedInstance();

        // Tag used to cancel the request
        String tag_json_obj = "createFirmwareList";

        String url = DmStrings.WEB_API_MAKE("GetFirmwareByKitRFUser");

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("RFID", userInput.remoteObject().remoteID);
            jsonBody.put("userID", userAccount.userID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, jsonBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray array =  (JSONArray) response.opt("d");

                        if (array != null) {

                            ArrayList<DmRFFirmware> firmwareList = new ArrayList<>();
                            Exception error = null;

                            try {

                                for (int i = 0; i < array.length(); i++) {

                                    // getJSONArray throws when an element is not an array; the
                                    // catch below passes that exception to the handler.
                                    JSONArray tempJaray = array.getJSONArray(i);
                                    Object x = buildFirmware(tempJaray);

                                    // A failed row stops the loop, and the handler then gets that
                                    // exception even if earlier rows were parsed.
                                    if (x instanceof  Exception) {
                                        error = (Exception) x;
                                        break;
                                    }

                                    DmRFFirmware firmware = (DmRFFirmware) x;
                                    firmwareList.add(firmware);
                                }

                                // Orders entries by state code compared as lower-cased text, so
                                // archived ("0") entries come before published ("1") ones and so
                                // on.
                                Collections.sort(firmwareList, new Comparator<DmRFFirmware>() {
                                            public int compare(DmRFFirmware c1, DmRFFirmware c2) {
                                                return c1.firmwareState.toLowerCase().compareTo(c2.firmwareState.toLowerCase());
                                            }
                                        });

                                // An empty list becomes an exception, so the handler never
                                // receives an empty array.
                                if (firmwareList.size() == 0) {
                                    error = new Exception("DmRFFirmware Exception: No firmware found !");
                                }

                                if (handler != null) {
                                    handler.onTaskCompleted(error == null ? firmwareList.toArray(new DmRFFirmware[firmwareList.size()]) : error);
                                }

                            } catch (Exception e) {
                                if (handler != null) {
                                    handler.onTaskCompleted(e);
                                }
                            }
                        }
                        else {
                            if (handler != null) {
                                // A missing "d" array is reported as a server error Exception; the
                                // brand request passes null in this case.
                                handler.onTaskCompleted(new Exception(" Server error"));
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (handler != null) {
                    handler.onTaskCompleted(error);
                }
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "*/*");
                return headers;
            }

        };

        //Add request to volay singleton Volley network
        DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }


    /**
     * Reads columns 0 to 3 as ID, name-and-version, file name and state code. optString gives an
     * empty string for a missing column, so a short row yields empty fields rather than an error.
     */
    public static Object buildFirmware(JSONArray tempJaray) {

        Object result = new DmRFFirmware();

        try {
            DmRFFirmware firmware = new DmRFFirmware();
            firmware.firmwareID = tempJaray.optString(0);//0
            firmware.firmwareNameAndVersion = tempJaray.optString(1);//1
            firmware.fileName = tempJaray.optString(2);//2
            firmware.firmwareState = tempJaray.optString(3);//3

            result = firmware;


        } catch (Exception e) {
            result = e;
        }

        return result;
    }


    /**
     * Creates the downloader once and then reuses it, so downnLoadFirmwareCancel reaches the
     * download that downnloadFirmwareFile started.
     */
    public DmFileDownload download() {
        if (download != null) {

        } else {
            download = new DmFileDownload();
        }

        return download;
    }

    /**
     * Forwards only COMPLETE, ERROR and PROGRESS events, with the downloader's own payload. On
     * COMPLETE it first saves the file and sets filePath.
     */
    public void downnloadFirmwareFile(final DmDownloadHandler handler) {
        DmFileDownload fileDownload = download();
        fileDownload.startDownload(fileURL(), new DmDownloadHandler() {
            @Override
            public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT event, Object object) {

                switch (event) {

                    case COMPLETE:
                    {
                        // The bytes are saved under the downloader's suggested file name; if
                        // saving fails, COMPLETE is reported as an ERROR event carrying an
                        // Exception.
                        filePath = saveData(download().dataDwonloaded(), download().suggestedFileName());

                        if (handler != null) {
                            if (filePath == null) {
                                handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.ERROR, new Exception("DmRFFirmware Exception: Unable to save firmware file !"));
                            } else {
                                handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.COMPLETE, object);
                            }
                        }
                    }
                    break;
                    case ERROR:
                    {
                        if (handler != null) {
                            handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.ERROR, object);
                        }
                    }
                    break;
                    case PROGRESS: {

                        if (handler != null) {
                            handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.PROGRESS, object);
                        }
                    }
                    break;

                }
            }
        });
    }

    /**
     * Does nothing if no download was ever started on this object.
     */
    public void downnLoadFirmwareCancel() {
        if (download != null) {
            download.cancelDownload();
        }
    }

    /**
     * Returns the saved file's path, or null on any failure. The finally block closes the stream
     * even when writing fails, and closing it again after success is harmless.
     */
    private String saveData(byte[] data, String fileName) {
        File file = null;
        String result = null;
        FileOutputStream os = null;

        try {

            // The directory is created under the app files directory, while the file itself is
            // written to the cache directory.
            checkAndCreateDirectory(DmFileDownload.FIRMWARE_DOWNLOADS_DIR);
            file = new File(DirectechsMobile.getInstance().getApplicationContext().getCacheDir(), fileName);
            os = new FileOutputStream(file);
            os.write(data);
            os.flush();
            os.close();

            result = file.getPath();


        } catch (Exception e) {
            e.printStackTrace();

            result = null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * dirName is joined to the files-directory path with no separator, so it must start with one
     * to name a subdirectory.
     */
    private void checkAndCreateDirectory(String dirName){
        File new_dir = new File( DirectechsMobile.getInstance().getApplicationContext().getFilesDir() + dirName );
        if( !new_dir.exists() ){
            new_dir.mkdirs();
        }
    }


}
