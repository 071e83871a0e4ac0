package com.norbelor.falcon.DmServer.dm_d2d;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class handles the HTTP request to the web system to obtain a list of D2D functions and groups for a firmware
 *
 */
public class DmD2DOptions_WebFactory extends Observable{
	
	private static final String TAG = "DmD2DOptions_WebFactory_CLASS";
	
    private static final boolean D = false;
    
    String tag_json_obj = "json_obj_req";
	private RequestQueue requestQueue; //The request queue for our network request object

	
	
	

	/**
	 * Make one web call to ask the server for the D2D options of the given firmware version 
	 * 
	 * @param firmwareID
	 */
	protected void downloadD2DOptionsForFirmwareID_Private(String firmwareID)
	{
		/** DECLARE INITIAL VARIABLES **/
		String url;
		JSONObject values;

		// This local name shadows the field and is the tag the request is queued under.
		final String tag_json_obj = "downloadD2DOptionsForFirmwareID_Private";
		
		/** ++++INITIAL VARIABLES DECLARED++++ **/
		
		/** DM SERVER REQUEST PARAMETERS DECLARE **/
		
 		String methodName = "GetKitD2DGroupsFunctionsByFirmware";
		// Both download variants call this same web method.
		url = DmStrings.WEB_API_MAKE(methodName);
 		Log.d(TAG, "url:" + url); 
		
		/** ++++DM SERVER REQUEST PARAMETERS DECLARED++++ **/
        
        
        /**++++CREATE VALUES JSON OBJECT TO BE POSTED TO THE WEB SERVICE++++ **/
        values = new JSONObject();
        try
        {
 			// Android's JSONObject drops the key when the value is null, and a put failure is only
 			// logged, so the POST is still sent.
 			values.put("firmwareID", firmwareID);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
        
        
        long LogFactoryThreadId =  Thread.currentThread ().getId ();
        Log.d(TAG, "LogFactoryThreadId_1 = " + LogFactoryThreadId);    
        
        /**++++VALUES JSON OBJECT TO BE POSTED TO THE WEB SERVICE BUILT++++ **/
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, values,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    	
            	    	
        				// A missing "d" yields null, which the parser turns into a returned
        				// exception. A "d" that is not a JSONArray throws here, inside the
        				// callback, outside the parser's try.
        				JSONArray optionsList = (JSONArray)response.opt("d");
	        	    	    	    	    
	        	    	Object group = createD2DOptionsFromArray(optionsList);
	        	    	// Observers get a DmD2DOptions or an Exception from this path and a
	        	    	// VolleyError from the error path, so they must test the type of the data.
	        	    	triggerObservers(group);
	                    
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        long LogFactoryThreadId =  Thread.currentThread ().getId ();
                        Log.d(TAG, "onErrorResponseThread = " + LogFactoryThreadId);   
                        Log.d(TAG, "Error: " + error.getMessage());
                        triggerObservers(error);
                        
                        if (error.getMessage() == null)
                        {

                        }
                        else
                        {

                        }
                        
                    }
                }){
        	
            @Override
			protected Map<String, String> getParams() throws AuthFailureError {
            	Map<String,String> params = new HashMap<String, String>();	
 				params.put("firmwareID", "6789");
            	return params;
            }
 
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The body is the values object serialised as JSON, so the header declares UTF-8
                // JSON.
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "*/*");
                return headers;
            }
      
        };
        
        /**++++JSON OBJECT REQUEST FOR THE WEB SERVICE CREATED++++ **/
                
        //Add the request object to the request queue 
        DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);	
		
	}
	
	
	/**
	 * Make one web call to ask the server for the D2D options of the given firmware version 
	 * This version accept a handler (similar to closure in swift) to be call when the info is ready. 
	 * 
	 * @param firmwareID
	 */
	protected static void downloadD2DOptionsForFirmwareID_Private_CallBack(String firmwareID, final DmD2DOptionCompletationHandler listener)
	{
		/** DECLARE INITIAL VARIABLES **/
		String url;
		JSONObject values;

		final String tag_json_obj = "downloadD2DOptionsForFirmwareID_Private_CallBack";
		
		/** ++++INITIAL VARIABLES DECLARED++++ **/
		
		/** DM SERVER REQUEST PARAMETERS DECLARE **/
		
 		String methodName = "GetKitD2DGroupsFunctionsByFirmware";
		url = DmStrings.WEB_API_MAKE(methodName);
 		Log.d(TAG, "url:" + url); 
		
		/** ++++DM SERVER REQUEST PARAMETERS DECLARED++++ **/
        
        
        /**++++CREATE VALUES JSON OBJECT TO BE POSTED TO THE WEB SERVICE++++ **/
        values = new JSONObject();
        try
        {
 			// A null firmwareID leaves the key out of the body, and the request is queued either
 			// way.
 			values.put("firmwareID", firmwareID);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
        
        
        long LogFactoryThreadId =  Thread.currentThread ().getId ();
        Log.d(TAG, "LogFactoryThreadId_1 = " + LogFactoryThreadId);    
        
        /**++++VALUES JSON OBJECT TO BE POSTED TO THE WEB SERVICE BUILT++++ **/
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, values,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                    	long LogFactoryThreadId =  Thread.currentThread ().getId ();

        				JSONArray optionsList = (JSONArray)response.opt("d");

        				Object group = createD2DOptionsFromArray(optionsList);

        				// The listener gets the same three kinds of object that observers do:
        				// DmD2DOptions, a parse Exception, or a VolleyError. It is called without
        				// a null check, so it must not be null.
        				listener.onTaskCompleted(group);
	                    
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        long LogFactoryThreadId =  Thread.currentThread ().getId ();
                        Log.d(TAG, "onErrorResponseThread = " + LogFactoryThreadId);   
                        Log.d(TAG, "Error: " + error.getMessage());
                        listener.onTaskCompleted(error);
                        
                        if (error.getMessage() == null)
                        {

                        }
                        else
                        {

                        }
                        
                    }
                }){
        	
            @Override
			protected Map<String, String> getParams() throws AuthFailureError {
            	Map<String,String> params = new HashMap<String, String>();	
 				params.put("firmwareID", "6789");
            	return params;
            }
 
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
        
        /**++++JSON OBJECT REQUEST FOR THE WEB SERVICE CREATED++++ **/
                
        //Add the request object to the request queue 
        DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);	
		
	}
	
	
	/**
	 * Transform the data returned from the web service to the structure used by the sync process.
	 * Returns the DmD2DOptions on success or the Exception thrown while parsing.
	 */
    protected static Object createD2DOptionsFromArray(final JSONArray array){
            // Expected layout: row 0 holds the function count as a string in its first slot, then
            // that many function rows, then a row with the group count, then that many group rows.
            // Example: [["2"], f1, f2, ["1"], g1] gives two functions and one group, read from
            // indexes 0 to 4. Returns a DmD2DOptions or the caught Exception. A null array, a
            // missing row, a non-string cell or a non-numeric count all come back as that
            // exception, never as a partial result.
            try{
            	    	        	int i = 0;
            	    	        	
            	    	    	    	
            	    	    	    	DmD2DOptions options = new DmD2DOptions();
            	    			
            	    			

            	    			
            	    			
            	    			//D2D functions parsing
            	    			int records = Integer.parseInt((String)((JSONArray)array.opt(i++)).opt(0));
            	    			
            	    			// The count is used as given. If it exceeds the rows present, opt
            	    			// returns null and the whole parse fails.
            	    			for (int j = 0 ; j < records ; j++)
            	    			{
            	    				JSONArray a = (JSONArray)array.opt(i++);
            	    			
            	    				
            	    				
            	    				DmD2DFunction function =new DmD2DFunction();
            	    				
            	    				
            	    				// Each function row is [groupID, command, commandName,
            	    				// enabled, supported], all strings.
            	    				function.setGroupID((String)a.opt(0));
            	    				function.setCommand((String)a.opt(1));
            	    				function.setCommandName((String)a.opt(2));
            	    				function.setEnabled((String)a.opt(3));
            	    				function.setSupported((String)a.opt(4));
            	    				
            					    options.get_functions().add(function);
            	    				
            	    			}
            	    			
            	    			

            	    			
            	    			//D2D groups parsing
            	    			records = Integer.parseInt((String)((JSONArray)array.opt(i++)).opt(0));
            	    			
            	    			// After the function rows, i points at the group count row. Group
            	    			// rows are [groupID, groupName, groupDescription, enabled,
            	    			// supported].
            	    			for (int j = 0 ; j < records ; j++)
            	    			{
            	    				JSONArray a = (JSONArray)array.opt(i++);
            	    			
            	    				
            	    				
            	    				DmD2DGroup group =new DmD2DGroup();
            	    				
            	    				
            	    				group.setGroupID((String)a.opt(0));
            	    				group.setGroupName((String)a.opt(1));
            	    				group.setGroupDescription((String)a.opt(2));
            	    				group.setEnabled((String)a.opt(3));
            	    				group.setSupported((String)a.opt(4));
            	    				
            					    options.get_groups().add(group);
            	    				
            	    			}
            	        		
            	    				return options;

            	    	}
            	        	    								    
            	    		catch (Exception e)
            	    		{
            	    			return e;

            	    		}
    }	    


	    
    /************ CALL BACKS  ****************/

    private void triggerObservers(Object data)
    {
    	// It's a feature of the 'Observable' class to be able to 
    	// set an internal changed flag (here: "setChanged();"). When 
    	// some listener asks this observer, if an update has happened
    	// one can test this flag. If it's "false", it was not changed and
    	// the listener won't call you.
    	// So, it so be safe:
    	setChanged();
		
		{
	    	// notify all listeners (observers) that you have something
	    	// for them
	    	notifyObservers(data);			
		}


    }
    
    
}
