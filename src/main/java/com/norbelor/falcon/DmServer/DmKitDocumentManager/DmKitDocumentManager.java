/*
 * Fetches document lists for a selected firmware from a web API and turns them into download
 * links. Each POST goes through requestDocListWithBody, whose response rows are parsed into
 * DmKitDocument objects and appended, without duplicates, to the shared mutableDocList. A
 * configured firmware sends one request whose system type comes from the selected install. An
 * unconfigured one chains two or three requests, chosen by the product's platform flag, and starts
 * each inside the previous callback. After the last response, every listed document gets its link
 * and the caller's handler is told, so callers should read the list or categories only after that
 * handler fires.
 */
package com.norbelor.falcon.DmServer.DmKitDocumentManager;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmServer.DmKitDocument.DmKitDocument;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DmKitDocumentManager {
    private static final String TAG = "DmKitDocumentManager_CLASS";
    private static final boolean D = false;

    //document categories
    private Map<String, String> categoryList = new LinkedHashMap<String, String>(1);
    /**
     * Shared result store: every successful response appends its new rows here and nothing in this
     * class removes them. Documents from earlier requests therefore stay, and later requests
     * rebuild their paths with the new firmware's IDs.
     */
    private List<DmKitDocument> mutableDocList = new ArrayList<DmKitDocument>();

    //utils
    private DmKitDocumentManager_Utils mUitils = new DmKitDocumentManager_Utils();
    /**
     * The helper classes are inner (non-static), so the fetchers and mUitils all read and write
     * this instance's mutableDocList.
     */
    private DmKitDocumentManager_UnconfigureatedFirmware mUnconfigureatedFirmware = new DmKitDocumentManager_UnconfigureatedFirmware();
    private DmKitDocumentManager_ConfigureatedFirmware mConfigureatedFirmware = new DmKitDocumentManager_ConfigureatedFirmware();

    /**
     * Returns the live list rather than a copy, so changes made by the caller affect later
     * duplicate checks and path updates.
     */
    public List getMutableDocList(){
        return mutableDocList;
    }
    /**
     * Groups documents by docType in two passes. The first creates an empty list for each type in
     * the order it is first seen; the second appends each document to its type's list. For types
     * A, B, A the result is {A: [doc1, doc3], B: [doc2]}. A new map is built on each call, but its
     * lists hold the same objects as mutableDocList.
     */
    public Map getCategoryList(){
        Map<String, List<DmKitDocument>> categories = new LinkedHashMap<String, List<DmKitDocument>>(1);

        for (DmKitDocument doc : mutableDocList) {
            List<DmKitDocument> docsForType = categories.get(doc.docType);
            if(docsForType == null){
                List<DmKitDocument> newList = new ArrayList<DmKitDocument>(1);
                categories.put(doc.docType, newList);
            }
        }
        for (DmKitDocument doc : mutableDocList) {
            // Never null here, because the first pass created a list for every docType present.
            List<DmKitDocument> docsForType = categories.get(doc.docType);
            docsForType.add(doc);
        }
        return categories;
    }

    /**
     * Both entry points return at once; the result arrives later through handler, after the
     * requests finish and paths are set.
     */
    public void createDocumentListForUnconfiguratedFirmware(DmKitFirmware mSelectedFirmwere, DmKitDocumentCompletationHandler handler){
        mUnconfigureatedFirmware.requestAllDocumentsForUnconfigureatedFirmware_Private(mSelectedFirmwere, handler);
    }
    public void createDocumentListForConfiguratedFirmware(DmKitFirmware mSelectedFirmwere, DmKitDocumentCompletationHandler handler){
        mConfigureatedFirmware.requestAllDocumentsForConfigureatedFirmware_Private(mSelectedFirmwere, handler);
    }

    ////////////////////////////////////////////////////////////////////////////
    /** PRIVATE */
    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    /** DmKitDocumentManager_ConfigureatedFirmware */
    ////////////////////////////////////////////////////////////////////////////
    /** PRIVATE class*/
    private class DmKitDocumentManager_ConfigureatedFirmware {
        /**
         * A single request whose systemType comes from the selected install. The handler gets
         * null, the request's error, or an Exception when the list is empty.
         */
        public void requestAllDocumentsForConfigureatedFirmware_Private(final DmKitFirmware firmware, final DmKitDocumentCompletationHandler handler) {
            // User language, country and ID are read from the shared settings each time a request
            // body is built, so they reflect the current account.
            DmUserSettings userAccount = DmUserSettings.sharedInstance();
            String language = userAccount.userLanguage();
            String country = userAccount.userCountry();
            String userID = userAccount.userID();
            String productID = firmware.webInfoProductID;
            String vehicleID = firmware.webInfoVehicleID;
            String firmwareID = firmware.webInfoFirmwareID;

            // The install type maps to a system type code: RS 1, COMBO 3, RSR 64, RXT 32. No
            // selected install, or any other type, leaves 0, the same value createBodyForSTD
            // sends.
            int system_type_byte = 0;
            if(firmware.installSelected != null){
                switch (firmware.installSelected.install){
                    case RS:
                        system_type_byte |= 0x01;
                        break;
                    case COMBO:
                        system_type_byte |= 0x03;
                        break;
                    case RSR:
                        system_type_byte |= 0x40;
                        break;
                    case RXT:
                        system_type_byte |= 0x20;
                        break;
                    default:
                        break;
                }
            }

            // %d writes the code in decimal, so 0x40 is sent as "64" and 0x03 as "3".
            String systemType = String.format("%d", system_type_byte);

            // The LinkedHashMap's insertion order fixes the key order of the JSON body; the seven
            // keys match those built by the createBodyFor methods.
            Map<String, String> body = new LinkedHashMap<String, String>(1);
            body.put("productID", productID);
            body.put("firmwareID", firmwareID);
            body.put("vehicleID", vehicleID);
            body.put("systemType", systemType);
            body.put("languageID", language);
            body.put("countryID", country);
            body.put("userID", userID);

            // This callback runs after requestDocListWithBody has parsed the response into
            // mutableDocList, so the path loop below sees this request's rows.
            mUitils.requestDocListWithBody(body, new DmKitDocumentCompletationHandler() {
                @Override
                public void onTaskCompleted(Object object) {
                    //update docuemnt path
                    // A failed request passes its error on, even when earlier documents exist.
                    Exception err = object instanceof Exception ? (Exception) object : null;
                    if(err == null && mutableDocList.size() == 0)
                        err = new Exception("No documents found");

                    // Paths are rebuilt for every document in the list, including ones kept from
                    // earlier requests, using this firmware's IDs and vehicle name.
                    for (DmKitDocument doc : mutableDocList) {
                        // Directwire sheets get the wiring link keyed by vehicle ID and
                        // description plus a caption naming the vehicle. Every other type gets the
                        // download link keyed by document, product and firmware IDs.
                        if(doc.docType.equals(DmKitDocument.DM_KIT_DOCUMENT_DIRECTWIRE_SHEET)){
                            //update doc path
                            doc.directWireSheetInfo = String.format("Wire Sheet for %s", firmware.webInfoVehicleName);
                            doc.docPath = mUitils.buildDirectsheetURLPath(firmware.webInfoVehicleID, doc.docDescription);
                        }
                        else {
                            doc.docPath = mUitils.buildDocumentURLPath(doc.docID, firmware.webInfoProductID, firmware.webInfoFirmwareID);
                        }
                    }
                    // With a null handler the request still fills the list and sets paths; nothing
                    // is reported.
                    if(handler != null)
                        handler.onTaskCompleted(err);
                }
            });
        }
    }
    ////////////////////////////////////////////////////////////////////////////
    /** DmKitDocumentManager_UnconfigureatedFirmware */
    ////////////////////////////////////////////////////////////////////////////
    /** PRIVATE class*/
    private class DmKitDocumentManager_UnconfigureatedFirmware {

        public void requestAllDocumentsForUnconfigureatedFirmware_Private(final DmKitFirmware firmware, final DmKitDocumentCompletationHandler handler) {
            // Any casing of "true" selects the two-request CM800 sequence, and any other text
            // selects the three-request sequence. remoteStarterPlatform must be non-null, since
            // toLowerCase is called on it.
            boolean isCM800 = Boolean.parseBoolean(firmware.productObject.remoteStarterPlatform.toLowerCase());
            if (isCM800) {
                requestAllDocumentsForFirmwareCM800_Private(firmware, handler);
            }
            else {//DBALL
                requestAllDocumentsForFirmwareDBALL_Private(firmware, handler);
            }
        }
        /** PRIVATE */
        private void requestAllDocumentsForFirmwareDBALL_Private(final DmKitFirmware firmware, final DmKitDocumentCompletationHandler handler) {
            Log.d("requestAllDocumentsForFirmwareDBALL_Private()","EU");

            // These anonymous subclasses pass no dialog and override onTaskCompleted without
            // calling super, so the base dialog handling does not run.
            mUitils.requestDocListWithBody(mUitils.createBodyForSTD(firmware), new DmKitDocumentCompletationHandler_Implementation() {
                @Override
                public void onTaskCompleted(Object object) {
                    mUitils.requestDocListWithBody(mUitils.createBodyForRSR(firmware), new DmKitDocumentCompletationHandler_Implementation() {
                        @Override
                        public void onTaskCompleted(Object object) {
                            mUitils.requestDocListWithBody(mUitils.createBodyForRXT(firmware), new DmKitDocumentCompletationHandler_Implementation() {
                                @Override
                                public void onTaskCompleted(Object object) {
                                    //update docuemnt path
                                    Exception err = null;
                                    // Emptiness is checked on the whole shared list, so documents
                                    // left by an earlier call prevent "No documents found" here.
                                    if(mutableDocList.size() == 0)
                                        err = new Exception("No documents found");

                                    for (DmKitDocument doc : mutableDocList) {
                                        if(doc.docType.equals(DmKitDocument.DM_KIT_DOCUMENT_DIRECTWIRE_SHEET)){
                                            //update doc path
                                            doc.directWireSheetInfo = String.format("Wire Sheet for %s", firmware.webInfoVehicleName);
                                            doc.docPath = mUitils.buildDirectsheetURLPath(firmware.webInfoVehicleID, doc.docDescription);
                                        }
                                        else {
                                            doc.docPath = mUitils.buildDocumentURLPath(doc.docID, firmware.webInfoProductID, firmware.webInfoFirmwareID);
                                        }
                                    }
                                    if(handler != null)
                                        handler.onTaskCompleted(err);
                                }
                            });
                        }
                    });
                }
            });
        }
        /**
         * Same chaining as the DBALL sequence but with two requests: system type 1 (RS), then 3
         * (Combo).
         */
        private void requestAllDocumentsForFirmwareCM800_Private(final DmKitFirmware firmware, final DmKitDocumentCompletationHandler handler) {
            Log.d("requestAllDocumentsForFirmwareCM800_Private()","EU");

            // The Combo request is only built and queued once the RS response has been handled, so
            // rows from both land in list order RS first.
            mUitils.requestDocListWithBody(mUitils.createBodyForRS(firmware), new  DmKitDocumentCompletationHandler_Implementation() {
                @Override
                public void onTaskCompleted(Object object) {
                    mUitils.requestDocListWithBody(mUitils.createBodyForCombo(firmware), new DmKitDocumentCompletationHandler_Implementation(){
                        @Override
                        public void onTaskCompleted(Object object) {
                            //update docuemnt path
                            Exception err = null;
                            if(mutableDocList.size() == 0)
                                err = new Exception("No documents found");

                            for (DmKitDocument doc : mutableDocList) {
                                if(doc.docType.equals(DmKitDocument.DM_KIT_DOCUMENT_DIRECTWIRE_SHEET)){
                                    //update doc path
                                    doc.directWireSheetInfo = String.format("Wire Sheet for %s", firmware.webInfoVehicleName);
                                    doc.docPath = mUitils.buildDirectsheetURLPath(firmware.webInfoVehicleID, doc.docDescription);
                                }
                                else {
                                    doc.docPath = mUitils.buildDocumentURLPath(doc.docID, firmware.webInfoProductID, firmware.webInfoFirmwareID);
                                }
                            }
                            if(handler != null)
                                handler.onTaskCompleted(err);
                        }
                    });
                }
            });
        }
    }
    ////////////////////////////////////////////////////////////////////////////
    /** DmKitDocumentManager_Utils */
    ////////////////////////////////////////////////////////////////////////////
    /** PRIVATE class*/
    private class DmKitDocumentManager_Utils {

        /**
         * Each createBodyFor method builds the same seven-key body as the configured request and
         * differs only in the fixed systemType: RSR 64 here, RXT 32, STD 0, RS 1 and Combo 3.
         */
        public Map<String, String> createBodyForRSR(DmKitFirmware firmware) {
            DmUserSettings userAccount = DmUserSettings.sharedInstance();
            String language = userAccount.userLanguage();
            String country = userAccount.userCountry();
            String userID = userAccount.userID();
            String productID = firmware.webInfoProductID;
            String vehicleID = firmware.webInfoVehicleID;
            String firmwareID = firmware.webInfoFirmwareID;

            int system_type_byte = 0;
            // OR-ing into zero just sets the value: 0 | 0x40 is 64, sent as "64".
            system_type_byte |= 0x40;
            String systemType = String.format("%d", system_type_byte);

            Map<String, String> body = new LinkedHashMap<String, String>(1);
            body.put("productID", productID);
            body.put("firmwareID", firmwareID);
            body.put("vehicleID", vehicleID);
            body.put("systemType", systemType);
            body.put("languageID", language);
            body.put("countryID", country);
            body.put("userID", userID);
            return body;
        }
        public Map<String, String> createBodyForRXT(DmKitFirmware firmware) {
            DmUserSettings userAccount = DmUserSettings.sharedInstance();
            String language = userAccount.userLanguage();
            String country = userAccount.userCountry();
            String userID = userAccount.userID();
            String productID = firmware.webInfoProductID;
            String vehicleID = firmware.webInfoVehicleID;
            String firmwareID = firmware.webInfoFirmwareID;

            int system_type_byte = 0;
            // 0 | 0x20 is 32, so this body asks for systemType "32".
            system_type_byte |= 0x20;
            String systemType = String.format("%d", system_type_byte);
            Map<String, String> body = new LinkedHashMap<String, String>(1);
            body.put("productID", productID);
            body.put("firmwareID", firmwareID);
            body.put("vehicleID", vehicleID);
            body.put("systemType", systemType);
            body.put("languageID", language);
            body.put("countryID", country);
            body.put("userID", userID);
            return body;
        }
        public Map<String, String> createBodyForSTD(DmKitFirmware firmware) {
            DmUserSettings userAccount = DmUserSettings.sharedInstance();
            String language = userAccount.userLanguage();
            String country = userAccount.userCountry();
            String userID = userAccount.userID();
            String productID = firmware.webInfoProductID;
            String vehicleID = firmware.webInfoVehicleID;
            String firmwareID = firmware.webInfoFirmwareID;

            int system_type_byte = 0;
            // No bit is set, so systemType stays "0", the same value the configured path sends
            // when no install is selected.
            String systemType = String.format("%d", system_type_byte);
            Map<String, String> body = new LinkedHashMap<String, String>(1);
            body.put("productID", productID);
            body.put("firmwareID", firmwareID);
            body.put("vehicleID", vehicleID);
            body.put("systemType", systemType);
            body.put("languageID", language);
            body.put("countryID", country);
            body.put("userID", userID);
            return body;
        }
        public Map<String, String> createBodyForRS(DmKitFirmware firmware) {
            DmUserSettings userAccount = DmUserSettings.sharedInstance();
            String language = userAccount.userLanguage();
            String country = userAccount.userCountry();
            String userID = userAccount.userID();
            String productID = firmware.webInfoProductID;
            String vehicleID = firmware.webInfoVehicleID;
            String firmwareID = firmware.webInfoFirmwareID;

            int system_type_byte = 0;
            // 0 | 0x01 is 1, sent as "1".
            system_type_byte |= 0x01;
            String systemType = String.format("%d", system_type_byte);

            Map<String, String> body = new LinkedHashMap<String, String>(1);
            body.put("productID", productID);
            body.put("firmwareID", firmwareID);
            body.put("vehicleID", vehicleID);
            body.put("systemType", systemType);
            body.put("languageID", language);
            body.put("countryID", country);
            body.put("userID", userID);

            return body;
        }
        public Map<String, String> createBodyForCombo(DmKitFirmware firmware) {
            DmUserSettings userAccount = DmUserSettings.sharedInstance();
            String language = userAccount.userLanguage();
            String country = userAccount.userCountry();
            String userID = userAccount.userID();
            String productID = firmware.webInfoProductID;
            String vehicleID = firmware.webInfoVehicleID;
            String firmwareID = firmware.webInfoFirmwareID;

            int system_type_byte = 0;
            // 0x03 gives "3", the same code the configured path uses for COMBO.
            system_type_byte |= 0x03;
            String systemType = String.format("%d", system_type_byte);
            Map<String, String> body = new LinkedHashMap<String, String>(1);
            body.put("productID", productID);
            body.put("firmwareID", firmwareID);
            body.put("vehicleID", vehicleID);
            body.put("systemType", systemType);
            body.put("languageID", language);
            body.put("countryID", country);
            body.put("userID", userID);
            return body;
        }

        /**
         * Posts body as JSON to the documents endpoint and reports once per request: null or the
         * last row-parsing Exception on success, the VolleyError on failure. It returns
         * immediately, and the callback runs when the response arrives.
         */
        public void requestDocListWithBody(Map<String, String> body, final DmKitDocumentCompletationHandler handler) {
            String tag_json_obj = "requestDocListWithBody";
            String url = DmStrings.WEB_API_MAKE("GetDocumentsByPlatformFirmwareVehicleSystemType");

            // The map's keys and values become the JSON object sent as the POST body.
            JSONObject jsonObjectBody = new JSONObject(body);

            long LogFactoryThreadId = Thread.currentThread().getId();
            Log.d(TAG, "LogFactoryThreadId_1 = " + LogFactoryThreadId);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, jsonObjectBody,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(org.json.JSONObject response) {
                            Log.d(TAG, "Responce" +response.toString());
                            // The document rows are expected as an array under "d"; opt returns
                            // null when that key is absent.
                            JSONArray docArray = (JSONArray) response.opt("d");

                            Exception e = null;
                            // Rows that parse are kept even when another row fails; e holds only
                            // the last failure.
                            e = updateDocumentListFromArray(docArray);

                            if(handler != null)
                                handler.onTaskCompleted(e);
                        }


                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    long LogFactoryThreadId = Thread.currentThread().getId();
                    Log.d(TAG, "onErrorResponseThread = " + LogFactoryThreadId);
                    Log.d(TAG, "Error: " + error.getMessage());
                    // VolleyError extends Exception, so handlers that test instanceof Exception
                    // treat this as a failure.
                    if(handler != null)
                        handler.onTaskCompleted(error);

                    String errMessage =  error.getMessage();
                    if(errMessage == null){
                    }

                }

            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String>
                            params = new HashMap<String, String>();
                    params.put("FirmwareID", "6789");
                    return params;
                }


                @Override
                public Map<String, String>getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The headers declare a UTF-8 JSON body and accept any response type.
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("Accept", "*/*");
                    return headers;
                }

            };

            // Adding request to request queue
            DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
        }



        /* True if an equal document is already in the list */
        public boolean checkIfDocumentIsInList(DmKitDocument doc){
            // Linear scan using DmKitDocument.isEqual, so the link and caption fields play no
            // part, and adding n rows costs on the order of n squared comparisons.
            for (DmKitDocument d : mutableDocList) {
                if(d.isEqual(doc)){
                    return true;
                }
            }
            return false;
        }

        /**
         * Each element must be a JSONArray whose positions 0 to 3 hold version, description, type
         * and ID; ["2", "Guide", "Manual", "17"] gives docVersion "2", docType "Manual" and docID
         * "17". A non-array element throws ClassCastException, which is logged and remembered
         * while the loop goes on to the next element.
         */
        private Exception updateDocumentListFromArray(JSONArray aray) {
            Exception err = null;
            int size = aray.length();
            for(int i = 0; i < size; i++){
                DmKitDocument doc = new  DmKitDocument();
                try{
                    Object item = aray.opt(i);
                    JSONArray tempArray = (JSONArray)item;

                    doc.docVersion = tempArray.optString(0);
                    doc.docDescription = tempArray.optString(1);
                    doc.docType = tempArray.optString(2);
                    doc.docID = tempArray.optString(3);

                    // Duplicates under isEqual are dropped, so repeated or overlapping requests
                    // add each document only once and the first copy keeps its place.
                    if(!checkIfDocumentIsInList(doc)){
                        mutableDocList.add(doc);
                    }
                }catch(Exception e){
                    Log.d(TAG, e.toString());
                    err = e;
                }
            }

            return err;
        }

        /**
         * Fills the download template in order: document ID, then product ID, then firmware ID.
         */
        public String buildDocumentURLPath(String documentID, String productID, String firmwareID){
            String pathTemplate = "http://www.documents.example/DocumentDownload.aspx?d=%s&p=%s&f=%s&a=1";
            return String.format(pathTemplate, documentID, productID, firmwareID);

        }

        /**
         * The template's first slot takes docDescription and its second the vehicle ID, the
         * reverse of the parameter order.
         */
        public String buildDirectsheetURLPath(String vehicleID, String docDescription){
            String pathTemplate = "http://www.wiring.example/wirediagram.aspx?v=%s&xv=%s";
            return String.format(pathTemplate, docDescription, vehicleID);

        }


    }

}
