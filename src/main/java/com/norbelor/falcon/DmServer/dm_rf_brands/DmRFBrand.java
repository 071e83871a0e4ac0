/*
 * Fetches the product-line brands for a platform, and optionally a vehicle, from the web API,
 * keeps those the product supports, and downloads each brand's logo when asked.
 * createBrandsFromWeb posts a JSON body through the shared Volley queue. Its success listener
 * passes the "d" array to builBrandsFromArray, which builds one DmRFBrand per inner array and
 * keeps only the names that brandName accepts. The handler receives an array of brands, an
 * Exception, a VolleyError or null, so callers must check the type of the object. downloadImage
 * fills brandImageObject and sets isImageDownloaded when a bitmap arrives, and makes no request
 * once that flag is set.
 */
package com.norbelor.falcon.DmServer.dm_rf_brands;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmServer.dm_product.DmProduct;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DmRFBrand implements Comparable<DmRFBrand> {

    private static final String TAG = "DmRFBrand";
    /**
     * Gates the debug logging; it is true here, so each request URL and response body is logged.
     */
    private static final boolean D = true;

    public String brandName;
    public String brandImage;
    /**
     * Holds the decoded logo after a successful downloadImage; it stays null until then.
     */
    public Bitmap brandImageObject;
    /**
     * Only the success callback of downloadImage sets this; once it is true, later downloadImage
     * calls do nothing and never call their handler.
     */
    public boolean isImageDownloaded;
    public String brandID;

    /**
     * Compares lower-cased names, so "Audi" and "audi" are equal and sorting ignores case; a null
     * brandName on either side throws.
     */
    @Override
    public int compareTo(DmRFBrand dmProduct) {
        return brandName.toLowerCase().compareTo(dmProduct.brandName.toLowerCase());
    }

    /**
     * Returns as soon as the request is queued; the result reaches the handler later through the
     * Volley listeners below.
     */
    public static void createBrandsFromWeb(final DmProduct product, String vehicleID, final DmRFBrandCompletationHandler handler) {
        final DmUserSettings userAccount = DmUserSettings.sharedInstance();

        // Tag used to cancel the request
        final String tag_json_obj = "createBrandsFromWeb()";

        // Any non-null vehicleID, even an empty one, selects the per-vehicle, per-user endpoint;
        // null selects the platform-only one.
        String url = null;
        if (vehicleID != null) {
            url = DmStrings.WEB_API_MAKE("GetProductLinesByPlatformVehicleUser");
        } else {
            url = DmStrings.WEB_API_MAKE("GetProductLinesByRFsPlatform");
        }

        if(D) Log.d(TAG, tag_json_obj + "(), url:" + url);

        // The platform ID sent is the product's productID, with null or "202" replaced by "402";
        // with no product it is "402". For example, a productID of "202" sends "402" and "310"
        // sends "310".
        String productID = null;
        if (product == null) {
            if (productID == null || productID.equals("202")) {
                productID = "402"; //Default platform
            }
        } else {
            productID = product.productID;
            if (productID == null || productID.equals("202")) {
                productID = "402"; //Default platform
            }
        }

        // A null vehicle is sent as an empty string rather than being left out of the body.
        vehicleID = (vehicleID == null) ? "" : vehicleID;

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("platformID", productID);
            jsonBody.put("vehicleID", vehicleID);
            jsonBody.put("userID", userAccount.userID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, jsonBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if(D) Log.d(TAG, "Volley Responce in createBrandsFromWeb():, " + tag_json_obj + response.toString());

                        // The server wraps its rows under the "d" key; when that key is missing
                        // the handler is called with null instead of an error.
                        JSONArray array =  (JSONArray) response.opt("d");

                        if (array != null) {
                            Object result = null;

                            try {
                                // builBrandsFromArray returns failures rather than throwing them,
                                // so the result handed on may itself be an Exception; this catch
                                // only covers exceptions thrown here, including any from the
                                // handler.
                                result = builBrandsFromArray(array, product);

                                if (handler != null) {
                                    handler.onTaskCompleted(result);
                                }

                            } catch (Exception e) {
                                if(D) Log.d(TAG, " catch Exc, in createBrandsFromWeb() " + e);
                                e.printStackTrace();
                                if (handler != null) {
                                    handler.onTaskCompleted(e);
                                }
                            }
                        }
                        else {
                            if (handler != null) {
                                handler.onTaskCompleted(null);
                            }
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(D) Log.d(TAG, "VolleyError Error: " + tag_json_obj + " " + error.getMessage());

                if (handler != null) {
                    // Network and HTTP failures reach the handler as the VolleyError object
                    // itself.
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
     * Each element of array must itself be an array of [brand ID, image file name, brand name].
     * The method returns a DmRFBrand array, or an Exception when no brand passes the filter or a
     * row cannot be read.
     */
    private static Object builBrandsFromArray(JSONArray array, final DmProduct product) {
        int arrayCount = array.length();
        Object resultObject = null;
        ArrayList<DmRFBrand> results = new ArrayList<>();

        try {
            for (int i = 0; i < arrayCount; i++) {
                JSONArray tempJaray = (JSONArray) array.opt(i);

                String brandID = tempJaray.optString(0);//0
                String brandImage = tempJaray.optString(1);//1
                String brandName =  tempJaray.optString(2);//2

                DmRFBrand brand = new DmRFBrand();
                brand.brandName = brandName;
                brand.brandImage = brandImage;
                brand.brandID = brandID;

                // Rows whose name is not in the product's supported list are dropped; for example,
                // with supportedBrands {"Viper"} a row named "VIPER" is kept and one named
                // "Clifford" is not.
                if (DmRFBrand.brandName(brandName, product)) {
                    results.add(brand);
                }
            }


            // An empty result becomes an exception object, so the handler never receives an empty
            // array from this path.
            if (results.size() == 0) {
                throw new Exception("DmRFBrand exception: No brands found!");
            }

            DmRFBrand[] arrayResults = results.toArray(new DmRFBrand[results.size()]);
            resultObject =  arrayResults;

        } catch (Exception e) {
            // Any failure, including an element that is not an array, is returned as the result
            // object rather than rethrown.
            resultObject =  e;
        }


        return resultObject;
    }

    /**
     * Returns true whenever there is no product or no supported-brand list. Otherwise it needs an
     * exact match ignoring case, and a null brandName or list entry throws.
     */
    public static boolean brandName(String brandName, DmProduct product) {

        if (product != null && product.supportedBrands != null) {
            String brandAlias = brandName.toLowerCase();

            for (String allowedName : product.supportedBrands) {
                String allowNmeLowe = allowedName.toLowerCase();
                if (allowNmeLowe.equals(brandAlias)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    /**
     * The logo URL ends with brandImage. A max width and height of 0 makes Volley decode at full
     * size. On failure the handler gets null and the flag stays false, so a later call can try
     * again.
     */
    public void downloadImage(final DmRFBrandImageDownloadHandler handler) {
        if (isImageDownloaded == false) {

            String fileURL = String.format("http://www.repository-host.example/repository/productlines/s/%s", brandImage);

            ImageRequest imgRequest = new ImageRequest(fileURL,
                    new Response.Listener<Bitmap>() {

                        @Override
                        public void onResponse(Bitmap response) {

                            brandImageObject = response;
                            isImageDownloaded = true;

                            if (handler != null) {
                                handler.onTaskCompleted(brandImageObject);
                            }
                        }
                    }, 0, 0, Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            if (handler != null) {
                                handler.onTaskCompleted(null);
                            }
                        }
                    });

            //Add request to volay singleton Volley network
            DmVolley.sharedInstance().addToRequestQueue(imgRequest);
        }
    }

    /**
     * Returns the text before the first ".gif" in brandImage, or the whole name when it has none;
     * for example, "viper.gif" gives "viper".
     */
    private String brandImage() {

        String result = "no name";
        String[] subStrings = brandImage.split(".gif");

        // split returns an empty array when nothing comes before the match, as with ".gif" alone,
        // and only then is the upper-case form tried.
        if (subStrings == null || subStrings.length == 0) {
            subStrings = brandImage.split(".GIF");
        }

        // If both splits leave nothing, the result stays "no name".
        if (subStrings != null && subStrings.length != 0) {
            result = subStrings[0];
        }

        return result;
    }

}
