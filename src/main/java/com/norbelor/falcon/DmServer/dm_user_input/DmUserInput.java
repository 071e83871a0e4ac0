/*
 * Keeps the main screen's cascading selection (product, year, make, model, brand, remote) and
 * loads each step's choices from web API endpoints through the shared Volley queue. Callers set
 * the public selection fields, then call the matching initialize method. Each request reads the
 * earlier choices, and its response caches a list in a private field. productObject, vehicleID and
 * brandObject later search those cached lists by name. Every result goes to a
 * DmUserInputCompletationHandler as either a data array or an Exception.
 */
package com.norbelor.falcon.DmServer.dm_user_input;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmServer.dm_product.DmProduct;
import com.norbelor.falcon.DmServer.dm_rf_brands.DmRFBrand;
import com.norbelor.falcon.DmServer.dm_rf_brands.DmRFBrandCompletationHandler;
import com.norbelor.falcon.DmServer.dm_rf_transmitter.DmRFRemote;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.utils.NetworkUtil;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Input class for the main screen.
public class DmUserInput {
    private static final String TAG = "DmUserInput";
    private static final boolean D = false;
    private String[] years;
    private String[] makes;
    /**
     * Maps model name to vehicle ID in the order the server sent them. initializeYear sets it to
     * null, and vehicleID() dereferences it whenever no explicit vehicle ID is set.
     */
    private Map<String, String> models =  new LinkedHashMap<>();
    public DmRFRemote remoteObject;
    private DmRFBrand[] brands;
    private DmRFRemote[] remotes;
    private DmProduct[] products;
    /**
     * An explicit override set through setVehicleID. When it is null, vehicleID() derives the ID
     * from models and model.
     */
    private String vehicleID;

    /**
     * A cache written by productID(). The make, model and year requests read it in getParams.
     */
    private String productID;
    private String brandID;
    public String year,make, model, remote, brand, productName;
    /**
     * Runs with no network call and calls the handler synchronously. It must run before
     * productObject(), productID() or initializeRemotes can find a product, because those search
     * this products array.
     */
    public void  initializeProducts(DmUserInputCompletationHandler completationHandler){
       products = DmProduct.createProducts();
       ArrayList<String> productNames = new ArrayList<>();
        for (DmProduct p : products){
            productNames.add(p.name);
        }
        if (completationHandler != null) completationHandler.onTaskCompleted(productNames.toArray(new String[productNames.size()]));
    }

    /**
     * Needs productName and year to be set already. The response is sorted alphabetically and
     * cached in makes.
     */
    public void  initializeMake(final DmUserInputCompletationHandler handler) {
        final DmUserSettings  userAccount = DmUserSettings.sharedInstance();
        String  tag_json_obj = "initializeMake";
        String url =  DmStrings.WEB_API_MAKE("InitializeMake");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", productID());
            jsonObject.put("state", "-1");
            jsonObject.put("country", userAccount.userCountry());
            jsonObject.put("language", userAccount.userLanguage());
            jsonObject.put("year", year);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
			public void onResponse(JSONObject rspJson) {
                // The list is read from the "d" key; when that key is absent, the else branch
                // reports an error.
                JSONArray  unsortedMakes = (JSONArray)rspJson.opt("d");
                if (unsortedMakes != null) {
                    try {
                        makes = NetworkUtil.getStringArray(unsortedMakes);
                        // A sort failure is only logged, so the makes are still delivered in
                        // server order.
                        try {
                            Arrays.sort(makes);
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }
                        if (handler != null) handler.onTaskCompleted(makes);
                    } catch (Exception error) {
                        if (handler != null) handler.onTaskCompleted(error);
                    }
                }else {
                   if (handler != null) handler.onTaskCompleted(new Exception("DmUserInput exception:  JSONArray unsortedMakes = (JSONArray) response.opt(\"d\");."));
                }
            }
        }, new Response.ErrorListener() {
            @Override
			public void onErrorResponse(VolleyError error) {
                if (handler != null) handler.onTaskCompleted(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("platform", productID);
                params.put("state", "-1");
                params.put("country", userAccount.userCountry());
                params.put("language", userAccount.userLanguage());
                params.put("year", year);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Accept", "*/*");
                return params;
            }
        };
        DmVolley.sharedInstance().addToRequestQueue(jsonObjReq,tag_json_obj);
    }

    /**
     * Clearing vehicleID makes vehicleID() fall back to the models map, so the next brand lookup
     * follows the newly chosen model.
     */
    public void initializeModel(final DmUserInputCompletationHandler  handler){
        vehicleID = null;
        final DmUserSettings  userAccount = DmUserSettings.sharedInstance();
        String  tag_json_obj = "initializeModel";
        String url =  DmStrings.WEB_API_MAKE("InitializeModel2");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", productID());
            jsonObject.put("state", "-1");
            jsonObject.put("country", userAccount.userCountry());
            jsonObject.put("language", userAccount.userLanguage());
            jsonObject.put("year", year);
            jsonObject.put("make", make);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
			public void onResponse(JSONObject rspJson) {
                // This local name hides the models field, which is why the field is reached below
                // through DmUserInput.this.
                JSONArray  models = (JSONArray)rspJson.opt("d");
                if (models != null) {
                    try {
                        String[] sortedModels = null;
                        // Returns null on success and an Exception otherwise. Example:
                        // [["Civic","12"],["Accord","34"]] fills the map, and the handler receives
                        // ["Accord","Civic"].
                        Object data = buildModelsDictionaryFromArray(models);
                        if (data == null) {
                            // Sort models
                            Set<String> unsortedModelsSet= DmUserInput.this.models.keySet();
                            String unsortedModels[] = unsortedModelsSet.toArray(new String[unsortedModelsSet.size()]);
                            try {
                                Arrays.sort(unsortedModels);
                            }catch (Exception exception){
                                exception.printStackTrace();
                            }
                            sortedModels = unsortedModels; // assign sorted models.
                        }
                        // A non-null data value is the Exception from building the map, and it is
                        // passed on instead of names.
                        if (handler != null) handler.onTaskCompleted(((data == null) ?  sortedModels : data));
                    } catch (Exception error) {
                        if (handler != null) handler.onTaskCompleted(error);
                    }
                }else {
                    if (handler != null) handler.onTaskCompleted(new Exception("DmUserInput exception:  JSONArray models = Server Error"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
			public void onErrorResponse(VolleyError error) {
                if (handler != null) handler.onTaskCompleted(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("platform", productID);
                params.put("state",  "-1");
                params.put("country", userAccount.userCountry());
                params.put("language", userAccount.userLanguage());
                params.put("year", year);
                params.put("make", make);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Accept", "*/*");
                return params;
            }

        };
        DmVolley.sharedInstance().addToRequestQueue(jsonObjReq,tag_json_obj);
    }

    /**
     * Each element must be a two-item array [name, id]. A non-array element makes the cast throw,
     * which leaves the field untouched and returns the error. A duplicate name keeps its first
     * position but takes the later id. An empty array still replaces the field with an empty map,
     * yet reports "No models found".
     */
    private Exception buildModelsDictionaryFromArray(JSONArray modelsArray){
        Exception errorFound = null;
        Map<String, String> modelsMap = new LinkedHashMap<>();
        try {
            for (int i = 0; i < modelsArray.length(); i++) {
                JSONArray modelAndId = (JSONArray) modelsArray.opt(i);
                String modelName = modelAndId.optString(0);
                String id = modelAndId.optString(1);
                modelsMap.put(modelName, id);
            }
           if (modelsMap.size() == 0) errorFound = new Exception("DmUserInput exception: No models found");
          models = modelsMap;
        } catch (Exception e) {
            errorFound = e;
            e.printStackTrace();
        }
        return errorFound;
    }
    /**
     * Starts the chain over from the year. Downstream lists and choices are cleared, while
     * products, productName, vehicleID and remote are kept.
     */
    public void  initializeYear(final DmUserInputCompletationHandler handler){
        years = null;
        makes = null;
        models = null;
        brands = null;
        remotes = null;
        year = null;
        model = null;
        make = null;
        brand = null;
        brandID = null;

        final DmUserSettings  userAccount = DmUserSettings.sharedInstance();
        String tag_json_obj = "initializeYear";
        String url = DmStrings.WEB_API_MAKE("InitializeYear");
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike the make and model calls, this body uses the platformID and languageID keys
            // and a fixed platform value rather than productID().
            jsonObject.put("platformID", "800");
            jsonObject.put("state", "-1");
            jsonObject.put("country", userAccount.userCountry());
            jsonObject.put("languageID", userAccount.userLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
			public void onResponse(JSONObject rspJson) {
                JSONArray  unsortedYears = (JSONArray)rspJson.opt("d");
                if (unsortedYears != null) {
                    try {
                        // Years are not sorted; they keep the server's order.
                        years = NetworkUtil.getStringArray(unsortedYears);
                        if (handler != null) handler.onTaskCompleted(years);
                    } catch (Exception error) {
                        if (handler != null) handler.onTaskCompleted(error);
                    }
                }else {
                    if (handler != null) handler.onTaskCompleted(new Exception("DmUserInput exception:  Years , Server error"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
			public void onErrorResponse(VolleyError error) {
                if (handler != null) handler.onTaskCompleted(error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("platform", productID);
                params.put("state", "-1");
                params.put("country", userAccount.userCountry());
                params.put("language", userAccount.userLanguage());
                params.put("year", year);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Accept", "*/*");
                return params;
            }

        };
        DmVolley.sharedInstance().addToRequestQueue(jsonObjReq,tag_json_obj);
    }

    /**
     * Fetches brands for the chosen product and vehicle, and caches them in brands in the order
     * received. The handler gets a sorted copy, so the cached order stays unchanged.
     */
    public void initializeBrand(final  DmUserInputCompletationHandler completationHandler) {
        final DmProduct myProductObject = productObject();
        DmRFBrand.createBrandsFromWeb(myProductObject, vehicleID(), new DmRFBrandCompletationHandler() {
            @Override
            public void onTaskCompleted(Object result) {
                // A null result is passed to the handler as-is, like an Exception.
                if ((result instanceof Exception) || result == null) {
                    if (completationHandler != null) completationHandler.onTaskCompleted(result);
                } else {
                    brands = (DmRFBrand[])result;
                    ArrayList<DmRFBrand> brandNames= new ArrayList<>();
                    for (DmRFBrand b : brands){
                        brandNames.add(b);
                    }
                    DmRFBrand[]  unsortedBrands = brandNames.toArray(new DmRFBrand[brandNames.size()]);
                    try {
                        // If DmRFBrand is not Comparable, the sort throws ClassCastException. That
                        // is only logged, and the copy is delivered unsorted.
                        Arrays.sort(unsortedBrands);
                    }catch (Exception exception){
                        exception.printStackTrace();
                    }
                    if (completationHandler != null) completationHandler.onTaskCompleted(unsortedBrands);
                }
             }
        });
    }

    /**
     * Needs brand to match a brand already loaded by initializeBrand or initializeBrandObjects,
     * because brandObject().brandID is read for the body.
     */
    public void initializeRemotes(final DmUserInputCompletationHandler handler) {
        final DmUserSettings userAccount = DmUserSettings.sharedInstance();
        String tag_json_obj = "initializeModel";
        // This local value hides the productID field and is not written back to it.
        String productID =  null;
        if ( productObject() != null ) productID = productObject().productID;
        String  url =  DmStrings.WEB_API_MAKE("GetRemotesByProductLinePlatform");
        // Product ID "800" selects the user-specific endpoint; any other product uses the general
        // one.
        if (productID != null && productID.equals("800")){
            url =  DmStrings.WEB_API_MAKE("GetRemotesByProductLinePlatformUser_AL");
        }
        // The fallback runs after the endpoint is chosen, so with no product the general endpoint
        // is used with platform "401".
        if (productID == null) productID = "401";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productlineID", brandObject().brandID);
            jsonObject.put("platformID", productID);
            jsonObject.put("userID", userAccount.userID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
			public void onResponse(JSONObject rspJson) {
                JSONArray  remotesArray = (JSONArray)rspJson.opt("d");
                if (remotesArray != null) {
                    try {
                        Exception finalError = null;
                        Object data = buildRemotesListFromArray(remotesArray);
                        if (data instanceof Exception){
                            finalError = (Exception)data;
                        }else {
                            remotes = (DmRFRemote[])data;
                            // An empty list is reported as an error even though the remotes field
                            // has already been replaced.
                            if (remotes.length == 0)  finalError = new Exception("Cannot find remotes");
                        }
                        if (handler != null) handler.onTaskCompleted((finalError == null) ? remotes : finalError);
                    } catch (Exception error) {
                        if (handler != null) handler.onTaskCompleted(error);
                    }
                }else {
                    if (handler != null) handler.onTaskCompleted(new Exception("DmUserInput exception:  JSONArray webRemoteJ = Server Error"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
			public void onErrorResponse(VolleyError error) {
                if (handler != null) handler.onTaskCompleted(error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("Accept", "*/*");
                return params;
            }
        };
        DmVolley.sharedInstance().addToRequestQueue(jsonObjReq,tag_json_obj);
    }


    /**
     * Each element is read as [id, name, image name, brand]; missing items become empty strings
     * through optString. Example: [["12","Remote A","a.gif","X"]] yields one DmRFRemote with
     * remoteID "12". A non-array element makes optJSONArray return null, and the resulting
     * NullPointerException is returned as the result.
     */
    private Object buildRemotesListFromArray(JSONArray webRemoteJArray){
        Object result;
        try {
            ArrayList<DmRFRemote> remoteList = new ArrayList<>();
            int remoteCount = webRemoteJArray.length();
            for (int i = 0; i < remoteCount; i++) {
                DmRFRemote  remoteObj = new DmRFRemote();
                JSONArray tempArray  = webRemoteJArray.optJSONArray(i);
                String remoteID  = tempArray.optString(0);
                String remoteName  = tempArray.optString(1);
                String remoteImageName  = tempArray.optString(2);
                String nvfsBrand  = tempArray.optString(3);
                remoteObj.remoteName = remoteName;
                remoteObj.remoteImageName = remoteImageName;
                remoteObj.remoteID = remoteID;
                remoteObj.nvfsBrand = nvfsBrand;
                remoteList.add(remoteObj);
            }
            DmRFRemote[] nativeRemotOBject = remoteList.toArray(new DmRFRemote[remoteList.size()]);
            result = nativeRemotOBject;
        } catch (Exception error) {
            result = error;
        }
     return result;
    }

    /**
     * Same fetch as initializeBrand, but the handler receives the cached brands array itself, in
     * server order.
     */
    public void initializeBrandObjects(final  DmUserInputCompletationHandler completationHandler) {
        final DmProduct myProductObject = productObject();
        DmRFBrand.createBrandsFromWeb(myProductObject, vehicleID(), new DmRFBrandCompletationHandler() {
            @Override
            public void onTaskCompleted(Object result) {
                if (result != null) {
                    result.toString();
                }
                if ((result instanceof Exception) || result == null) {
                    if (completationHandler != null) completationHandler.onTaskCompleted(result);
                } else {
                    brands = (DmRFBrand[])result;
                    if (completationHandler != null) completationHandler.onTaskCompleted(brands);
                }
            }
        });
    }

    /**
     * Returns null when products is not loaded or no name matches productName. There is no break,
     * so with duplicate names the last match wins.
     */
    public DmProduct productObject() {
        DmProduct result = null;
        DmProduct[] productsList = products;
        if (products != null){
          DmProduct productObj = null;
            for (DmProduct p : products){
                if (p.name.equals(productName)){
                    productObj = p;
                }
            }
            result = productObj;
        }
         return  result;
    }

    /**
     * Returns the first brand whose name equals brand, or null when none match or nothing is
     * loaded.
     */
    public DmRFBrand brandObject() {
        DmRFBrand result = null;
        if (brands != null){
            for (DmRFBrand b: brands){
                if (b.brandName.equals(brand)) return b;
            }
        }
        return result;
    }
    /**
     * Returns the first loaded remote whose name equals remote, or null.
     */
    public DmRFRemote remoteObject() {
        DmRFRemote result = null;
        if (remotes != null){
            for (DmRFRemote r: remotes){
                if (r.remoteName.equals(remote)) return r;
            }
        }
        return result;
    }
    /**
     * The explicit override wins. Otherwise the selected model is looked up in models, which gives
     * null for an unknown model.
     */
    public String vehicleID(){
        String vID = vehicleID;
        if (vehicleID == null ) vID = models.get(model);
        return vID;
    }
   public void setVehicleID(String vId){
        this.vehicleID = vId;
   }
    /**
     * Returns "-1" when no product is selected. Otherwise it refreshes the cached field that the
     * request getParams methods read.
     */
    public   String productID() {
        if (productObject() == null) return  "-1";
        productID = productObject().productID;
        return productID;
    }

    /**
     * Returns "-1" when no loaded brand matches the brand selection.
     */
    public   String brandID() {
        if (brandObject() == null) return  "-1";
        return brandObject().brandID;
    }

}
