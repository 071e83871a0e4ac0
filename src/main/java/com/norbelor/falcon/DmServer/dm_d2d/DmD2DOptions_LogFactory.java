/*
 * Supplies the D2D group and function description used for logs: a copy cached in the app's
 * private files is used when one exists, and otherwise a POST request goes through the shared
 * Volley queue. Four entry points share this flow and report back in different ways: Observable
 * notification, a completion handler, an Android Handler message, or Volley listeners supplied by
 * the caller. Parsing is done by DmD2DOptions_WebFactory.createD2DOptionsFromArray. The cache is
 * written only by the observer and callback paths, and only when parsing did not return an
 * Exception, so later calls skip the network.
 */
package com.norbelor.falcon.DmServer.dm_d2d;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Observable so that callers of the instance method downloadD2DOptionsForLog_Private can
 * register observers; the static entry points report through their own arguments instead.
 */
public class DmD2DOptions_LogFactory extends Observable{

    private static final String TAG = "DmD2DOptions_LogFactory_CLASS";
    private static final boolean D = false;

    /**
     * setChanged must come first, because Observable.notifyObservers does nothing unless the
     * changed flag is set, and it clears the flag after notifying.
     */
    private void triggerObservers(Object data) {
        this.setChanged();
        this.notifyObservers(data);
    }

    /**+++ Observer method using Volley to get D2D Functions for the Creation of the Logs ++**/

    protected void downloadD2DOptionsForLog_Private() {
        /*
        * Loads the D2D options from the stored file, or downloads them from the web and notifies the observers
        *
        */

        //If the log is generated from the stored json then use that, if not then get the json in the code below
        JSONArray jsonDataArray = loadD2DOptionsFromFile();
        // When a cached array exists, observers receive the raw JSONArray synchronously on the
        // calling thread, whereas the network path passes them the parse result; observers
        // therefore have to handle both types.
        if (jsonDataArray != null) {
            DmD2DOptions_WebFactory.createD2DOptionsFromArray(jsonDataArray);
            triggerObservers(jsonDataArray);
        } else {

            String tag_json_obj = "downloadD2DOptionsForLog_Private";
            String urlForD2DGroupsFunctionsByFirmware = DmStrings.WEB_API_MAKE("GetKitD2DGroupsFunctionsByFirmware");
            Log.d(TAG, "url:"+urlForD2DGroupsFunctionsByFirmware);

            // JsonObjectRequest sends this object as the POST body. The firmware ID is fixed here
            // and is not taken from any caller.
            JSONObject tempJSONObjForPostWithoutVolley = new JSONObject();
            try {
                tempJSONObjForPostWithoutVolley.put("firmwareID","6789");
            }catch (JSONException e){e.printStackTrace();}

            // The thread id is logged here and in the error callback so the calling thread can be
            // compared with the thread that runs the callback.
            long LogFactoryThreadId = Thread.currentThread().getId();
            Log.d(TAG,"LogFactoryThreadId_1 = "+LogFactoryThreadId);



            // An anonymous subclass is used so the headers can be overridden; the success listener
            // parses the reply and the error listener forwards the failure.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    urlForD2DGroupsFunctionsByFirmware,tempJSONObjForPostWithoutVolley,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            Log.d(TAG, "Responce" + response.toString());
                            // The payload is read from key "d": opt returns null when the key is
                            // absent, and the cast throws ClassCastException when "d" holds
                            // something other than an array.
                            JSONArray jsonDataArray = (JSONArray) response.opt("d");

                            // createD2DOptionsFromArray can return an Exception instead of
                            // throwing one, so the result is checked by type rather than caught.
                            Object functions_groups = DmD2DOptions_WebFactory.createD2DOptionsFromArray(jsonDataArray);

                            if (functions_groups instanceof Exception) {
                                //If exception - pass the exception on instead of the web responce.
                                triggerObservers(functions_groups);
                            } else {
                                // Only a reply that parsed is written to the cache, so a bad reply
                                // is never persisted. Saving happens before the notification, so
                                // an observer that requests again is served from the file.
                                saveD2DOptionsToFile(jsonDataArray.toString());

                                triggerObservers(functions_groups);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    long LogFactoryThreadId = Thread.currentThread().getId();
                    Log.d(TAG, "onErrorResponseThread = "+LogFactoryThreadId);

                    Log.d(TAG, "Error: " + error.getMessage());
                    // Observers receive the VolleyError object itself and must tell it apart from
                    // a successful result by its type.
                    triggerObservers(error);
                    if(error.getMessage() == null){}
                }
            }) {



                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put( "firmwareID", "6789");
                    return params;
                }

                // Every attempt of this request is sent with an explicit JSON content type and a
                // permissive Accept header.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Accept", "*/*");

                    return headers;
                }

            };

            // The first timeout is 2500 ms, with Volley's default retry count and backoff
            // multiplier; with the library defaults of 1 retry and multiplier 1, the retry waits
            // 2500 + 2500 × 1 = 5000 ms. The other entry points do not set a policy and keep the
            // request's default.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    2500,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

        }
    }

    /**+++ CallBack method using Volley to get D2D Functions for the Creation of the Logs directly ++**/

    protected static void downloadD2DOptionsForLog_Private_CallBack(final DmD2DOptionCompletationHandler listener) {
        /*
        * The function downloads the D2D options for a particular firmwareID. The data is formatted in the same manner as the d2dDescription currently used
        *
        */

        //If the log is generated from the stored json then use that, if not then get the json in the code below
        JSONArray jsonDataArray = loadD2DOptionsFromFile();
        // Cached data is parsed, and the result, either the options or an Exception, goes to the
        // listener synchronously before this method returns.
        if (jsonDataArray != null) {
            Object functions_groups = DmD2DOptions_WebFactory.createD2DOptionsFromArray(jsonDataArray);
            // A null listener is accepted only on this cached path; the network callbacks below
            // call it directly, so the network path requires a non-null listener.
            if(listener != null) {
                listener.onTaskCompleted(functions_groups);
            }
        } else {

            String tag_json_obj = "downloadD2DOptionsForLog_Private_CallBack";
            String urlForD2DGroupsFunctionsByFirmware = DmStrings.WEB_API_MAKE("GetKitD2DGroupsFunctionsByFirmware");
            Log.d(TAG, "url:"+urlForD2DGroupsFunctionsByFirmware);

            JSONObject tempJSONObjForPostWithoutVolley = new JSONObject();
            try {
                tempJSONObjForPostWithoutVolley.put("firmwareID","6789");
            }catch (JSONException e){e.printStackTrace();}

            long LogFactoryThreadId = Thread.currentThread().getId();
            Log.d(TAG,"LogFactoryThreadId_1 = "+LogFactoryThreadId);



            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    urlForD2DGroupsFunctionsByFirmware,tempJSONObjForPostWithoutVolley,
                    new Response.Listener<JSONObject>() {

                        // Success is handled as in the observer variant: parse the "d" array,
                        // cache it unless parsing returned an Exception, then report the result to
                        // the listener.
                        @Override
                        public void onResponse(JSONObject response) {
                            long LogFactoryThreadId = Thread.currentThread().getId();
                            Log.d(TAG,"onResponseThread = "+LogFactoryThreadId);
                            Log.d(TAG, "Responce" + response.toString());
                            JSONArray jsonDataArray = (JSONArray) response.opt("d");

                            Object functions_groups = DmD2DOptions_WebFactory.createD2DOptionsFromArray(jsonDataArray);

                            if (functions_groups instanceof Exception) {
                                //If exception - pass the exception on instead of the web responce.
                                listener.onTaskCompleted(functions_groups);
                            } else {
                                saveD2DOptionsToFile(jsonDataArray.toString());

                                listener.onTaskCompleted(functions_groups);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    long LogFactoryThreadId = Thread.currentThread().getId();
                    Log.d(TAG, "onErrorResponseThread = "+LogFactoryThreadId);

                    Log.d(TAG, "Error: " + error.getMessage());
                    // The listener receives the VolleyError directly, so onTaskCompleted must
                    // check the type of its argument.
                    listener.onTaskCompleted(error);
                    if(error.getMessage() == null){}
                }
            }) {



                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put( "firmwareID", "6789");
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Accept", "*/*");

                    return headers;
                }

            };

            // Adding request to request queue
            DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

        }
    }

    /**+++ ++ ++ ++ ++ ++ ++ ++D2D Functions using the Handler method ++ ++ ++ ++ ++ ++ ++ ++**/

    protected static void downloadD2DOptionsForLog_Private_Handler(final Handler handler) {
        /*
         * The function downloads the D2D options for a particular firmwareID. The data is formatted in the same manner as the d2dDescription currently used
         *
         */

        //If the log is generated from the stored json then use that, if not then get the json in the code below
        JSONArray jsonDataArray = loadD2DOptionsFromFile();
        // Both paths send message code 1, but the object differs: the raw cached JSONArray here,
        // and the whole JSONObject response or the VolleyError on the network path. The handler
        // must check the type of msg.obj.
        if (jsonDataArray != null) {
            DmD2DOptions_WebFactory.createD2DOptionsFromArray(jsonDataArray);
            if(handler != null) {
                // sendToTarget queues the message on the handler's Looper, so the handler runs
                // later on that thread and not inside this call.
                handler.obtainMessage(1, jsonDataArray).sendToTarget();
            }
        } else {

            String tag_json_obj = "downloadD2DOptionsForLog_Private_Handler";
            String urlForD2DGroupsFunctionsByFirmware = DmStrings.WEB_API_MAKE("GetKitD2DGroupsFunctionsByFirmware");
            Log.d(TAG, "url:"+urlForD2DGroupsFunctionsByFirmware);

            JSONObject tempJSONObjForPostWithoutVolley = new JSONObject();
            try {
                tempJSONObjForPostWithoutVolley.put("firmwareID","6789");
            }catch (JSONException e){e.printStackTrace();}

            long LogFactoryThreadId = Thread.currentThread().getId();
            Log.d(TAG,"LogFactoryThreadId_1 = "+LogFactoryThreadId);



            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    urlForD2DGroupsFunctionsByFirmware,tempJSONObjForPostWithoutVolley,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            long LogFactoryThreadId = Thread.currentThread().getId();
                            Log.d(TAG,"onResponseThread = "+LogFactoryThreadId);
                            Log.d(TAG, "Responce" + response.toString());
                            // The response is forwarded unparsed and is not cached; the handler
                            // receives the outer object, not the "d" array.
                            handler.obtainMessage(1, response).sendToTarget();
                            if(response.toString() == null){}

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    long LogFactoryThreadId = Thread.currentThread().getId();
                    Log.d(TAG, "onErrorResponseThread = "+LogFactoryThreadId);

                    Log.d(TAG, "Error: " + error.getMessage());
                    // Errors use the same message code as successes and can be told apart only by
                    // the type of the object.
                    handler.obtainMessage(1, error).sendToTarget();
                    if(error.getMessage() == null){}
                }
            }) {



                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put( "firmwareID", "6789");
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Accept", "*/*");

                    return headers;
                }

            };

            // Adding request to request queue
            DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

        }
    }

    /**+++ ++ ++ ++ ++ ++ ++STATIC METHODS FOR CALLING THE D2D FUNCTIONS ++ ++ ++ ++ ++ ++ ++ ++**/

    protected static void downloadD2DOptionsForLog_Private_Static(final Response.Listener listener,
                                                                  final Response.ErrorListener errorListener){

        /*
        * The function downloads the D2D options for a particular firmwareID. The data is formatted in the same manner as the d2dDescription currently used
        *
        */

        //If the log is generated from the stored json then use that, if not then get the json in the code below
        JSONArray jsonDataArray = loadD2DOptionsFromFile();
        // The listener is a raw-typed Response.Listener: it receives a JSONArray on this cached
        // path but a JSONObject from the network, so it must accept both. The error listener is
        // never called on this path.
        if (jsonDataArray != null){
            DmD2DOptions_WebFactory.createD2DOptionsFromArray(jsonDataArray);
            if (listener != null){
                listener.onResponse(jsonDataArray);
            }
        }else{
            String tag_json_obj = "downloadD2DOptionsForLog_Private_Static";
            String urlForD2DGroupsFunctionsByFirmware = DmStrings.WEB_API_MAKE("GetKitD2DGroupsFunctionsByFirmware");
            Log.d(TAG, "url:"+urlForD2DGroupsFunctionsByFirmware);

            JSONObject tempJSONObjForPostWithoutVolley = new JSONObject();
            try {
                tempJSONObjForPostWithoutVolley.put("firmwareID","6789");
            }catch (JSONException e){e.printStackTrace();}

            long LogFactoryThreadId = Thread.currentThread().getId();
            Log.d(TAG,"LogFactoryThreadId_1 = "+LogFactoryThreadId);

            // The caller's listeners go straight into the request, so network replies here are
            // neither parsed by createD2DOptionsFromArray nor written to the cache.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    urlForD2DGroupsFunctionsByFirmware,tempJSONObjForPostWithoutVolley,
                    listener,
                    errorListener){



                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put( "firmwareID", "6789");
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Accept", "*/*");

                    return headers;
                }

            };


            // Adding request to request queue
            DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
        }

    }

    //Local
    private static void saveD2DOptionsToFile(String JasonArrayString) {
        // Declared outside the try block so the finally block can close it.
        BufferedWriter fw = null;

        Context context = DirectechsMobile.getInstance().getApplicationContext();

        try {
            File file = new File(context.getFilesDir(), "d2dDescription.txt");
            // openFileOutput writes into getFilesDir(), the same directory loadD2DOptionsFromFile
            // reads, and MODE_PRIVATE truncates any existing file, so each save replaces the whole
            // cache.
            fw = new BufferedWriter(new OutputStreamWriter(context.openFileOutput("d2dDescription.txt", Context.MODE_PRIVATE)));

            fw.write(JasonArrayString);

        } catch (Exception e) {
            // A failed write is only printed and not reported; callers still notify their
            // listeners, and a later load falls back to the network if the file is missing or
            // cannot be parsed.
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter flushes its buffer; without the close, the buffered text
            // would not reach the file.
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //Local
    protected static JSONArray loadD2DOptionsFromFile() {
        // null is the "no cache" signal that every caller tests before it goes to the network.
        JSONArray jsonDataArray = null;
        Context context = DirectechsMobile.getInstance().getApplicationContext();

        try {
            File f = new File(context.getFilesDir(), "d2dDescription.txt");
            // A missing file leaves the result null, so the first call after install always makes
            // a request.
            if (f.exists()) {
                FileInputStream fin = new FileInputStream(f);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
                StringBuilder sb = new StringBuilder();
                String line;

                // The saved text is a single JSONArray.toString() string, so joining the lines
                // without separators reproduces it.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                fin.close();

                String jsonData = sb.toString();
                // Contents that are not a valid JSON array throw JSONException, which is caught
                // below and leaves the result null, so the caller downloads again.
                jsonDataArray = new JSONArray(jsonData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonDataArray;
    }



}
