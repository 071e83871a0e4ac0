/*
 * Represents one firmware build that can be configured for a kit. Rows from web service responses
 * fill its public fields, and a chain of Volley POST requests adds install types, feature and
 * option tables, lock-start data and NVFS versions; the result is exposed as Feature sections and
 * items. Static builders create a firmware list from a search, or a single firmware from an
 * attached kit's boot info, and report through a completion handler that receives the result, null
 * or an exception. Selections are read from and written to NVFS images, which are maps from entry
 * name to bytes. installSelected must be set before the feature list loads, and nvfsVersions
 * before a full image is built.
 */
package com.norbelor.falcon.DmServer.DmKitFirmware;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.common.primitives.Bytes;
import com.norbelor.falcon.DmServer.DmInstallType.DmInstallType;
import com.norbelor.falcon.DmServer.dm_d2d.DmD2DOptionCompletationHandler;
import com.norbelor.falcon.DmServer.dm_d2d.DmD2DOptions;
import com.norbelor.falcon.DmServer.dm_lock_start_option.DmLockStartOption;
import com.norbelor.falcon.DmServer.dm_product.DmProduct;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmDownloadHandler;
import com.norbelor.falcon.DmServer.dm_user_input.DmUserInput;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.Feature.Feature;
import com.norbelor.falcon.Feature.FeatureItem;
import com.norbelor.falcon.Feature.FeatureSliderOption;
import com.norbelor.falcon.FlashGroup.BootInfo.DmKitInfo;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.screen.dm_kit_firmware_view_controller.ItemF;
import com.norbelor.falcon.utils.DmFileDownload;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Section and item storage (addFeatureGroup, addFeatureItem, getAllFeaturesForGroup and the
 * visible-section accessors) is inherited. Every group key this class passes to it is a string
 * produced by getSectionOrderForCategory, for example "03" for category 7.
 */
public class DmKitFirmware extends Feature implements ItemF{
	
		private static final String TAG = "DmKitFirmware";
		private final static boolean D = true;
	
		private static final int USE_INFO1 = 2;
		
		/**
		 * Chooses which remote-start image goes with the FEAT_FW entry for RS and COMBO installs:
		 * F800_VPX reads and writes FEAT_DEI, and F800_AS reads and writes FEAT_AUTO. It is set
		 * from the version suffix when a list is built, and from the stored brand byte when a
		 * firmware is built from a kit.
		 */
		public static enum F800_TYPE{
			F800_VPX,
			F800_AS
		};
		/**
		 * Stays F800_VPX unless a version suffix or a brand byte selects F800_AS, so firmwares
		 * that match neither test are handled with the DEI layout.
		 */
		private F800_TYPE firmware800Type = F800_TYPE.F800_VPX;
		
		/**
		 * Holds the list from the most recent search response. Each response replaces it before
		 * the error checks run, so it is replaced even when the handler then receives an error.
		 */
		static private DmKitFirmware[] sortedFirmwareList = null;
		/**
		 * Next position for updateLockStartInfoForFirmware, read inside the completion callback
		 * after the request finishes. Because it is static, it holds the value from whichever walk
		 * advanced it last.
		 */
		static private int newIndex;
		/**
		 * Carries the function-support result from before the three-lock access request into that
		 * request's response callback. The callback reads whatever the latest call stored.
		 */
		static private boolean lockStartCompatible;
		public String Name;
		/** Reference to a file download object which encapsulates all relevant download info**/
		private DmFileDownload download;
		/**
		 * Created on first use, so starting a download and cancelling it act on the same object.
		 */
		public DmFileDownload download(){
			if (download == null) {
				download = new DmFileDownload();
			}
			
			return download;
		}
		
		/** Name of the firmware **/
		public String firmwareName;
		public F800_TYPE firmware800Type(){return 	firmware800Type;}
		public void setfirmware800Type(F800_TYPE t){this.firmware800Type = t;}
		/**
		 * Takes the text before the first space of webInfoFirmwareNV, e.g.
		 * "DBALL3.Universal_DBall3 v1.23" gives "DBALL3.Universal_DBall3". A null
		 * webInfoFirmwareNV is caught and null is returned without caching, so a later call tries
		 * again. A value set directly on the field skips the parse.
		 */
		public String firmwareName(){
			if (firmwareName == null) {
				try {
					firmwareName = webInfoFirmwareNV.split(" ")[0];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return firmwareName;
		}
		public String firmwareNameWithoutPlatform;
		/** Version of the firmware **/
		public String firmwareVersion;
		/**
		 * Takes the second space-separated token and keeps what follows the first "v", so "NAME
		 * v1.56" gives "1.56"; a token without a "v" is used whole. When there is no second token,
		 * or webInfoFirmwareNV is null, "?.??" is cached and returned from then on.
		 */
		public String firmwareVersion(){
			if (firmwareVersion == null) {
				try {
					String version = webInfoFirmwareNV.split(" ")[1];
					String [] versionParts = version.split("v");
					if (versionParts.length > 1) {
						firmwareVersion = versionParts[1];
					} else {
						firmwareVersion = version;
					}
					
				} catch (Exception e) {
					firmwareVersion = "?.??";
				}
				
			}
			
			return firmwareVersion;
		}
		
		/** Return the name of the firmware by stripping the platform name in front; e.g DBALL3.Universal_DBall3 will return Universal_DBall3**/
		public String firmwareNameWithoutPlatform(){
			// Needs a non-null firmwareName(), because the split runs outside the try. Only the
			// second dot-separated piece is kept: a name without a dot fails the index and falls
			// back to the whole name, and "A.B.C" gives "B".
			String [] components = firmwareName().split("\\.");
			String brandName = null;
			try {
				brandName = components[1];
			} catch (Exception e1) {
				 brandName = firmwareName();
			}
			
			return brandName;
		}
		/** Path of the firmware after being downloaded from web **/
		public String firmwareFilePath;
		public String firmwareCategoryDescription;
		/**
		 * Maps solution category codes "1" to "11" to labels and caches the label. Any other code
		 * returns "Unknown Category" without caching, so it is looked up again next time.
		 * webInfoSolutionCategory must be non-null, since equals is called on it.
		 */
		public String firmwareCategoryDescription(){
			if (firmwareCategoryDescription != null) {
				return firmwareCategoryDescription;
			}
			
			if (webInfoSolutionCategory.equals("1") ) this.firmwareCategoryDescription = "Digital Remote Starter";
			if (webInfoSolutionCategory.equals("2") ) this.firmwareCategoryDescription = "Remote Start Ready Multi and Combo Module";
			if (webInfoSolutionCategory.equals("3") ) this.firmwareCategoryDescription = "Combo Solution";
			if (webInfoSolutionCategory.equals("4") ) this.firmwareCategoryDescription = "Convenience Solution";
			if (webInfoSolutionCategory.equals("5") ) this.firmwareCategoryDescription = "Immobilizer Override";
			if (webInfoSolutionCategory.equals("6") ) this.firmwareCategoryDescription = "Analog Remote Starter/Sec";
			if (webInfoSolutionCategory.equals("7") ) this.firmwareCategoryDescription = "Ignition interface solution";
			if (webInfoSolutionCategory.equals("8") ) this.firmwareCategoryDescription = "Stand Alone Security Solution";
			if (webInfoSolutionCategory.equals("9") ) this.firmwareCategoryDescription = "Data Cruise Solution";
			if (webInfoSolutionCategory.equals("10") ) this.firmwareCategoryDescription = "XpressKit Accessory";
			if (webInfoSolutionCategory.equals("11") ) this.firmwareCategoryDescription = "Analog Solutions";
			
			if (this.firmwareCategoryDescription == null) {
				return "Unknown Category";
			}
			
			return firmwareCategoryDescription;
		}
		private String firmwareStateDescription;
		/**
		 * Same scheme for states "0" to "5". An unmatched state returns "Unknown State" without
		 * caching it, and webInfoFirmwareState must be non-null.
		 */
		public String firmwareStateDescription(){
			if (firmwareStateDescription != null) {
				return firmwareStateDescription;
			}
			
			if (webInfoFirmwareState.equals("0") ) this.firmwareStateDescription = "Archived";
			if (webInfoFirmwareState.equals("1") ) this.firmwareStateDescription = "Published";
			if (webInfoFirmwareState.equals("2") ) this.firmwareStateDescription = "Internal";
			if (webInfoFirmwareState.equals("3") ) this.firmwareStateDescription = "Beta";
			if (webInfoFirmwareState.equals("4") ) this.firmwareStateDescription = "Alpha";
			if (webInfoFirmwareState.equals("5") ) this.firmwareStateDescription = "Retired";
			
			
			if (this.firmwareStateDescription == null) {
				return "Unknown State";
			}
			
			return firmwareStateDescription;
		}
		/** Install types available for this firmware **/
		public DmInstallType[] installList;
		/** Installtype that was detected inside NVFS**/
		public DmInstallType installDetectedFromNVFS;
		/** Installtype that is selected  **/
		public DmInstallType installSelected;
		public String installSelectedName;
		/**
		 * Looks up the install type by name in installList, which must be non-null. The first
		 * match becomes installSelected; with no match the previous selection is kept.
		 */
		public void setInstallSelectedName(String installSelectedName) {
			for (DmInstallType d : installList) {
				if (d.name.equals(installSelectedName)) {
					installSelected = d;
					break;
				}
			}
		}
		public String firmwareURLForDownload;
		/**
		 * Inserts webInfoFirmwareFileName into a fixed download path each time it is called;
		 * downnloadFirmwareFromWeb passes this value to the download object.
		 */
		public String firmwareURLForDownload(){
		return String.format("https://firmware-files.example/firmwares/%s", webInfoFirmwareFileName);
		}
		
		/** The product built from the web info **/
		public DmProduct productObject;
		
		/** Syntetic D2D option **/
		public DmD2DOptions optionD2D;

		/** Syntetic lock start option**/
		public DmLockStartOption optionLockStart;

		/** Syntetic EIPS options **/
		public String optionEIPSEnabled;
		public String optionEIPSTimeoutAlertMinutes;
		public String optionEIPSTimeoutAlertSeconds;
		public String optionEIPSTimeoutShutdown;
		public String optionFiatCode;
		
		
		public String optionSmartStartEnabled;
		public String optionKey2GoEnabled;
		/**
		 * Each option getter below stores its default on the first call, so later direct reads of
		 * the field also see the default. Smart start and Key2Go default to "false".
		 */
		public String optionSmartStartEnabled(){
			if (optionSmartStartEnabled == null) {
				optionSmartStartEnabled = "false";
			}
			
			return optionSmartStartEnabled;
		}
		public String optionKey2GoEnabled(){
			if (optionKey2GoEnabled == null) {
				optionKey2GoEnabled = "false";
			}
			
			return optionKey2GoEnabled;
		}
		/**
		 * Five "x" characters are the value used when no code has been read from a kit. If written
		 * as is, getNVFSEntryForSelectedFiatCode turns each character into 'x' - '0' = 72.
		 */
		public String optionFiatCode(){
			if (optionFiatCode == null) {
				optionFiatCode = "xxxxx";
			}
			
			return optionFiatCode;
		}
		
		/**
		 * EIPS defaults: disabled, alert after 1 minute 0 seconds, shutdown after 3 minutes.
		 * loadEIPSOptionsFromNVFS falls back to the same numbers, except that it writes "0" for
		 * the enabled flag.
		 */
		public String optionEIPSEnabled(){
			if (optionEIPSEnabled == null) {
				optionEIPSEnabled = "false";
			}
			
			return optionEIPSEnabled;
		}
		public String optionEIPSTimeoutAlertMinutes(){
			if (optionEIPSTimeoutAlertMinutes == null) {
				optionEIPSTimeoutAlertMinutes = "1";
			}
			
			return optionEIPSTimeoutAlertMinutes;
		}
		public String optionEIPSTimeoutAlertSeconds(){
			if (optionEIPSTimeoutAlertSeconds == null) {
				optionEIPSTimeoutAlertSeconds = "0";
			}
			
			return optionEIPSTimeoutAlertSeconds;
		}
		public String optionEIPSTimeoutShutdown(){
			if (optionEIPSTimeoutShutdown == null) {
				optionEIPSTimeoutShutdown = "3";
			}
			
			return optionEIPSTimeoutShutdown;
		}
		public String webInfoCompatibiliyID;
		public String webInfoProductID;
		public String webInfoFirmwareID;
		public String nvfsFeatureName;
		/**
		 * Name of the NVFS entry that holds this firmware's feature triplets, e.g.
		 * "FEAT_FW_Universal_DBall3" for firmware "DBALL3.Universal_DBall3". It is cached after
		 * the first call, so it keeps the name in effect at that time.
		 */
		public String nvfsFeatureName(){
			if (nvfsFeatureName == null) {
				nvfsFeatureName = String.format("FEAT_FW_%s", firmwareNameWithoutPlatform());
			}
			
			return nvfsFeatureName;
		}
		public String webInfoVehicleID;
		public String webInfoPlatformName;
		public String webInfoFirmwareNV;
		public String webInfoVehicleName;
		public String webInfoKeysToProgram;
		public String webInfoKeysAfterProgram;
		public String webInfoSolutionCategory;
		public String webInfoFirmwareState;
		
		public String webInfoRSRCompatible;
		public String webInfoRXTCompatible;
		public String webInfoSmartStartCompatible;
		public String webInfoLockStartCompatible;
		public String webInfoLockStopCompatible;
		public String webInfoKey2GoCompatible;
		public String webInfoCodeEntryCompatible;
		/**
		 * The compatibility getters default to "false" when the field was never filled, as happens
		 * for a firmware built from a kit before the matching server check answers.
		 */
		public String webInfoCodeEntryCompatible(){
			if (webInfoCodeEntryCompatible == null) {
				webInfoCodeEntryCompatible = "false";
			}
			
			return webInfoCodeEntryCompatible;
		}
		public String webInfoLockStartCompatible(){
			if (webInfoLockStartCompatible == null) {
				webInfoLockStartCompatible = "false";
			}
			
			return webInfoLockStartCompatible;
		}
		public String webInfoEipsCompatible;
		public String webInfoEipsCompatible(){
			if (webInfoEipsCompatible == null) {
				webInfoEipsCompatible = "false";
			}
			
			return webInfoEipsCompatible;
		}
		public String webInfoFirmwareFileName;
		public String webInfoDisplayOrder;
		public String webInfoPopupText;
		public String webInfoPlatformID;
		public String webInfoIsAnalogicalCore;
		public String webInfoFirmwareRevisionHistory;
		
		public String webInfoFirmwareDescription; //in FirmwareInfo
		
		private String featureIndex;
		private String startIndex;
		private String numberOfOptions;
		private String configDescription;
		 /**options read from server or unified with NVFS options available after loading the configuration**/
		private Map <String, String[][]> webOptions = new LinkedHashMap <String, String[][]> ();
		/**
		 * Holds the raw "feature_list" and "option_list" tables from the server in insertion
		 * order. loadFeatureList clears it before each reload, and this getter recreates the map
		 * if the field was set to null.
		 */
		public Map webOptions(){
			if (webOptions == null) {
				webOptions = new LinkedHashMap <String, String[][]> ();
			}
			return webOptions;
		}
		/**Product attached found in hardware**/
		public DmKitInfo productAttachedInfo;
		
		private KitFirmwareArrayOption  FeatureArrayOption;
		
		/**User input from APP**/
		public DmUserInput userInput;
		
		/**
		 * Public entry for building the list from a search. The handler receives either the
		 * DmKitFirmware[] after every entry's lock-start info has been refreshed, or an Exception
		 * or VolleyError.
		 */
		static public void createFirmwareList(DmUserInput userInput, DmKitInfo attachedProduct,  DmKitFirmwareCompletationHandler handler){
			_createFirmwareList(userInput,  attachedProduct,  handler);
		}
		
		
		/**
		 * Posts the search by platform, brand and vehicle, and turns each response row into one or
		 * more DmKitFirmware objects. Platform-800 rows are filtered or duplicated according to
		 * the chosen product.
		 */
		private static void _createFirmwareList(final DmUserInput userInput, final DmKitInfo attachedProduct, final DmKitFirmwareCompletationHandler handler){
			String tag_json_obj = "_createFirmwareList";
			 
			 DmUserSettings userAccount 	= DmUserSettings.sharedInstance();
			 final String language 		= userAccount.userLanguage();
			 final String country 		= userAccount.userCountry();
			 final String userID 		= userAccount.userID();
			 final String platformID 	= userInput.productID();
			 String brandID 	= userInput.brandID();
			 	// A missing brand is sent as "-1", the same value that is sent for productState.
			 	if(brandID == null) {
			 		brandID = "-1";
			 	}
			 final String vehicleID 	= userInput.vehicleID();
			 final String productState  = "-1"; // hardcoded product state
			 
			 Log.d("DmKitFirmware","DmUserSettings.sharedInstance().userID()= " + DmUserSettings.sharedInstance().userID()  );
			 Log.d("DmKitFirmware","DmUserSettings.sharedInstance().p_userID()= " + DmUserSettings.sharedInstance().p_userID()  );

			 Log.d("_createFirmwareList", "language     = userAccount.userLanguage() = " +  userAccount.userLanguage());
			 Log.d("_createFirmwareList", "country      = userAccount.userCountry() = " +  userAccount.userCountry());
			 Log.d("_createFirmwareList", "userID       = userAccount.userID() = " +  userAccount.userID());
			 Log.d("_createFirmwareList", "platformID   = userInput.productID() = " + userInput.productID());
			 Log.d("_createFirmwareList", "brandID      = userInput.brandID() = " + userInput.brandID());
			 Log.d("_createFirmwareList", "vehicleID    = userInput.vehicleID() = " + userInput.vehicleID());
			
			 
			 // The response's "d" member is an array of rows, and _buildFirmware reads each row by
			 // column.
			 String url = DmStrings.WEB_API_MAKE("GetSearchResultsByPlatformVehicle");
		 
			 
			 JSONObject body = new JSONObject();
			 // A JSONException from put is only logged, and the request is still sent with the
			 // fields added so far; the same holds for every request body in this class.
			 try {
				body.put("languageID", language);
				body.put("countryID", country);
				body.put("userID", userID);
				body.put("platformID", platformID);
				body.put("productLineID", brandID);
				body.put("vehicleID", vehicleID);
				body.put("productState", productState);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			// Volley calls the listener or the error listener when the request finishes, so the
			// handler is always called later from these listeners and never during this method.
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                                                                 
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Volley Responce from _createFirmwareList()" + response.toString());     
			    Exception err = null;
			    sortedFirmwareList = null;//invalidate previous firmware list
			    JSONArray firmwares = response.optJSONArray("d");
			    ArrayList<DmKitFirmware> firmwareList = new ArrayList<DmKitFirmware>();
			    // Rows are processed in server order. The first row that _buildFirmware returns as
			    // an Exception stops the loop, and that exception goes to the handler even though
			    // the rows kept so far are still stored in sortedFirmwareList.
			    for (int i=0;i<=firmwares.length()-1;i++) {
			    	Object x = _buildFirmware(firmwares.optJSONArray(i));
					if( x  instanceof Exception){err = (Exception)x; break;}
					DmKitFirmware firmware = (DmKitFirmware)x;
					Log.d("_createFirmwareList()", "firmware.webInfoPlatformID= " + firmware.webInfoPlatformID );
					//build a product
					DmProduct p;
					// When the user already chose a product, every row shares that one DmProduct
					// object. Otherwise each row gets a product made from its platform ID, and a
					// row whose ID yields no product is dropped.
					if (userInput.productObject() == null) {
						p = DmProduct.createFromID(firmware.webInfoPlatformID);
					} else {
						p = userInput.productObject();
					}
					if (p == null) {
						continue;
					}
					
					//set the product
					firmware.productObject = p;
					firmware.userInput = userInput;
					firmware.webInfoVehicleID = userInput.vehicleID();
					firmware.productAttachedInfo = attachedProduct;

					//specify firmware
					if (_firrmwareIsForAutostart(firmware)) {
						// The autostart test runs first, so a version whose last piece contains
						// both 'a' and 'd' is typed F800_AS. One that contains neither keeps the
						// default F800_VPX.
						firmware.setfirmware800Type(F800_TYPE.F800_AS);

						
					} else  if (_firrmwareIsForDEI(firmware)) {
						firmware.setfirmware800Type(F800_TYPE.F800_VPX);
					}
					
					// With a chosen product, platform-800 rows are filtered by the product's
					// lowercased name. The three DEI product names keep only rows that pass
					// _firrmwareIsForDEI, the two autostart names keep only rows that pass
					// _firrmwareIsForAutostart, and any other product or platform keeps every row.
					if (userInput.productObject() != null) {
						//validate what firmware we keep
						if (firmware.webInfoPlatformID.equals("800")) {
							String productNameLowerCase = userInput.productObject().name.toLowerCase();
							if (productNameLowerCase.equals("4x10") || 
								productNameLowerCase.equals("5x10") || 
								productNameLowerCase.equals("afd600") ) {
								//the compatible firmwares that we keep should have deis
									if (_firrmwareIsForDEI(firmware)) {
									    firmwareList.add(firmware);
									}
							} else if(productNameLowerCase.equals("asd200") || 
									  productNameLowerCase.equals("asd600")) {
								//the firmwares that  we keep should have as features
									if (_firrmwareIsForAutostart(firmware)){
										firmwareList.add(firmware);
									}
							} else {
								firmwareList.add(firmware);
							} 
						} else {
							firmwareList.add(firmware);
						}
					} else {
					    // Without a chosen product the row is kept as is, and a platform-800 row
					    // is also copied once per matching product: two copies when it passes the
					    // autostart test and three when it passes the DEI test. Each copy is
					    // rebuilt from the same JSON row, so no state is shared. E.g. a version
					    // ending in "ad" passes both tests and appears 1 + 2 + 3 = 6 times.
					    firmwareList.add(firmware);
					    if (firmware.webInfoPlatformID.equals("800")) {
					    	if (_firrmwareIsForAutostart(firmware)) {
					    		//add ASD200
					    		DmKitFirmware firmware1 = (DmKitFirmware) _buildFirmware(firmwares.optJSONArray(i));
								// The copy's type is set directly to match the product it is made
								// for, instead of coming from the tests above.
								p= DmProduct.createFromName("ASD200");
								firmware1.productObject = p;
								firmware1.userInput = userInput;
								firmware1.webInfoVehicleID = userInput.vehicleID();
								firmware1.setfirmware800Type(F800_TYPE.F800_AS);
								firmwareList.add(firmware1);
								//add ASD600
								firmware = (DmKitFirmware) _buildFirmware(firmwares.optJSONArray(i));
								p= DmProduct.createFromName("ASD600");
								firmware.productObject = p;
								firmware.userInput = userInput;
								firmware.webInfoVehicleID = userInput.vehicleID();
								firmware.setfirmware800Type(F800_TYPE.F800_AS);;
								firmwareList.add(firmware);
							}
					    	if (_firrmwareIsForDEI(firmware)) {
					    		//add 4x10
					    		DmKitFirmware firmware1 = (DmKitFirmware) _buildFirmware(firmwares.optJSONArray(i));
								p= DmProduct.createFromName("4X10");
								firmware1.productObject = p;
								firmware1.userInput = userInput;
								firmware1.webInfoVehicleID = userInput.vehicleID();
								firmware1.setfirmware800Type(F800_TYPE.F800_VPX);
								firmwareList.add(firmware1);
								//add 5x10
								DmKitFirmware firmware2 = (DmKitFirmware) _buildFirmware(firmwares.optJSONArray(i));
								p= DmProduct.createFromName("5X10");
								firmware2.productObject = p;
								firmware2.userInput = userInput;
								firmware2.webInfoVehicleID = userInput.vehicleID();
								firmware2.setfirmware800Type(F800_TYPE.F800_VPX);
								firmwareList.add(firmware2);
								//add AFD600
								DmKitFirmware firmware3 = (DmKitFirmware) _buildFirmware(firmwares.optJSONArray(i));
								p= DmProduct.createFromName("AFD600");
								firmware3.productObject = p;
								firmware3.userInput = userInput;
								firmware3.webInfoVehicleID = userInput.vehicleID();
								firmware3.setfirmware800Type(F800_TYPE.F800_VPX);
								firmwareList.add(firmware3);
							}
					    }
					}
			    }//end for
			    
			    sortedFirmwareList = firmwareList.toArray(new DmKitFirmware[firmwareList.size()]);
			    // An empty result is reported as an error rather than as an empty array. This
			    // includes a response where every row was dropped for lack of a product.
			    if (firmwareList.size() == 0) {
					err = new Exception("No firmware found");
				}
			    
			    // On success the walk runs one lock-start check per entry, in order, and only the
			    // end of the walk delivers the array to the handler.
			    if(err == null){
			    	updateLockStartInfoForFirmware(sortedFirmwareList, 0,handler);
			    }
			    else {
			    	if (handler != null) {
						((DmKitFirmwareCompletationHandler) handler).onTaskCompleted(err);
					}
			    }
			       
			}                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "VolleyError Error: " + error.getMessage());     
	            if(handler != null){
	            	handler.onTaskCompleted(error);
	            }
	        
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                                         
			        @Override                                                                         
			        public Map<String, String> getHeaders() throws AuthFailureError {              
			            // Every request in this class sends these same two headers: a UTF-8 JSON
			            // body, and acceptance of any response type.
			            HashMap<String, String> headers = new HashMap<String, String>();
			            headers.put("Content-Type", "application/json; charset=utf-8");
			           	headers.put("Accept", "*/*");                                                          
			                                                                             
			            return headers;                                                                         
			        }                                                                     
			};                                                              
			// One retry is allowed. Volley grows the timeout by itself times the multiplier, so
			// the first attempt waits 10 s and the retry waits 20 s.
			int socketTimeout = 10000;//10 seconds
			DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
			jsonObjReq.setRetryPolicy(policy);
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
		
		}
		
		/**
		 * Runs the same search request, fixed to platform "900" with brand and vehicle set to
		 * "-1". Network failures reach the handler as a VolleyError, as in the list builder.
		 */
		static public void createFirmwareListUpgrade(final DmKitFirmwareCompletationHandler handler){
			String tag_json_obj = "createFirmwareListUpgrade";
			 
			 DmUserSettings userAccount 	= DmUserSettings.sharedInstance();
			 final String language 		= userAccount.userLanguage();
			 final String country 		= userAccount.userCountry();
			 final String userID 		= userAccount.userID();
			 final String platformID 	= "900";
			 String brandID = "-1";	
			 	if(brandID == null) {
			 		brandID = "-1";
			 	}
			 final String vehicleID = "-1";
			 final String productState  = "-1"; // hardcoded product state
			 
			 Log.d("DmKitFirmware","DmUserSettings.sharedInstance().userID()= " + DmUserSettings.sharedInstance().userID()  );
			 Log.d("DmKitFirmware","DmUserSettings.sharedInstance().p_userID()= " + DmUserSettings.sharedInstance().p_userID()  );

			 Log.d("_createFirmwareList", "language     = userAccount.userLanguage() = " +  userAccount.userLanguage());
			 Log.d("_createFirmwareList", "country      = userAccount.userCountry() = " +  userAccount.userCountry());
			 Log.d("_createFirmwareList", "userID       = userAccount.userID() = " +  userAccount.userID());
			 Log.d("_createFirmwareList", "platformID   = userInput.productID() = " + platformID);
			 Log.d("_createFirmwareList", "brandID      = userInput.brandID() = " + brandID);
			 Log.d("_createFirmwareList", "vehicleID    = userInput.vehicleID() = " + vehicleID);
			 
			 String url = DmStrings.WEB_API_MAKE("GetSearchResultsByPlatformVehicle");
		 
			 
			 JSONObject body = new JSONObject();
			 try {
				body.put("languageID", language);
				body.put("countryID", country);
				body.put("userID", userID);
				body.put("platformID", platformID);
				body.put("productLineID", brandID);
				body.put("vehicleID", vehicleID);
				body.put("productState", productState);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                                                                 
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Volley Responce from createFirmwareListUpgrade()" + response.toString());     
			    Exception err = null;
			     sortedFirmwareList = null;//invalidate previous firmware list
			    response.optJSONArray("d");

			    ArrayList<DmKitFirmware> firmwareList = new ArrayList<DmKitFirmware>();
					
				    sortedFirmwareList = firmwareList.toArray(new DmKitFirmware[firmwareList.size()]);
				    if (firmwareList.size() == 0) {
						err = new Exception("No firmware found");
					}
			    
			    if(err == null){
			    	updateLockStartInfoForFirmware(sortedFirmwareList, 0,handler);
			    }
			    else {
			    	if (handler != null) {
						((DmKitFirmwareCompletationHandler) handler).onTaskCompleted(err);
					}
			    }
			       
			}                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "VolleyError Error: " + error.getMessage());     
	            if(handler != null){
	            	handler.onTaskCompleted(error);
	            }
	        
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                                         
			        @Override                                                                         
			        public Map<String, String> getHeaders() throws AuthFailureError {              
			            HashMap<String, String> headers = new HashMap<String, String>();
			            headers.put("Content-Type", "application/json; charset=utf-8");
			           	headers.put("Accept", "*/*");                                                          
			                                                                             
			            return headers;                                                                         
			        }                                                                     
			};                                                              
						
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
		
		}
		
		
		/**
		 * Walks the array one entry at a time: each lock-start check's callback starts the next
		 * index. The check's own result, success or error, is ignored, so one failing request does
		 * not stop the walk. E.g. with two entries, index 0 sets newIndex to 1, its callback calls
		 * index 1, which sets newIndex to 2, and the call for index 2 ends the walk.
		 */
		public static void updateLockStartInfoForFirmware(final DmKitFirmware[] firmwareList, int index,final DmKitFirmwareCompletationHandler handler){
			try {
				
				newIndex = index+1;
				final DmKitFirmware firmware	= firmwareList[index];
					checkIfLockStartIsSupportedByFirmware(firmware, new DmKitFirmwareCompletationHandler() {
						@Override
						public void onTaskCompleted(Object logEvent) {
							// past the last firmware the array access fails and the handler receives the list
					    	updateLockStartInfoForFirmware(firmwareList, newIndex,handler);
					    	}
					});
		    
			}catch (Exception e) {
				if (handler != null){ handler.onTaskCompleted(firmwareList);}
				
			}
		}
		
		/**
		 * Decides from firmwareVersion() only: it splits the version on dots and checks the last
		 * piece, lowercased, for 'a'. E.g. "3.10A" gives true and "3.10" gives false. The count
		 * check matters for a version made only of dots, which splits into zero pieces.
		 * firmwareNameWithoutPlatform() is still called first, so a null firmware name throws.
		 */
		static public boolean _firrmwareIsForAutostart(DmKitFirmware firmware){
			String brandName = firmware.firmwareNameWithoutPlatform().toLowerCase();
			brandName = new String(firmware.firmwareVersion());
			String [] brandNameComponents = brandName.split("\\.");
			int count = brandNameComponents.length;
			if (count > 0 && brandNameComponents[count-1].toLowerCase().contains("a")) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Same test with 'd', e.g. "2.05d" counts as DEI. A last piece such as "ad" satisfies both
		 * this test and the autostart test.
		 */
		static public boolean _firrmwareIsForDEI(DmKitFirmware firmware){
			String brandName = firmware.firmwareNameWithoutPlatform().toLowerCase();
			brandName = firmware.firmwareVersion();
			String [] brandNameComponents = brandName.split("\\.");
			int count = brandNameComponents.length;
			if (count > 0 && brandNameComponents[count-1].toLowerCase().contains("d")) {
				return true;
			} else {
				return false;
			}
		}
		
		
		/**
		 * Maps columns 0 to 23 of one search row onto the webInfo fields. optString gives "" for a
		 * missing column, so a short row produces empty strings rather than a failure. The
		 * compatibility columns 11 to 18 are lowercased so later comparisons with "true" match.
		 * Failures are returned, not thrown, so the caller can stop at that row; a null row comes
		 * back as its NullPointerException.
		 */
		static private Object _buildFirmware(JSONArray nodeJ) {
			DmKitFirmware firmware = new DmKitFirmware();
			 try {
				firmware.webInfoCompatibiliyID 					= nodeJ.optString(0);
					 firmware.webInfoProductID 					= nodeJ.optString(1);
				firmware.webInfoFirmwareID 						= nodeJ.optString(2);
					 firmware.webInfoVehicleID 					= nodeJ.optString(3);
					 firmware.webInfoPlatformName 				= nodeJ.optString(4);
				firmware.webInfoFirmwareNV 						= nodeJ.optString(5);
					 firmware.webInfoVehicleName 				= nodeJ.optString(6);
				firmware.webInfoKeysToProgram 					= nodeJ.optString(7);
					 firmware.webInfoKeysAfterProgram 			= nodeJ.optString(8);
				firmware.webInfoSolutionCategory 				= nodeJ.optString(9);
					 firmware.webInfoFirmwareState 				= nodeJ.optString(10);
				firmware.webInfoRSRCompatible		 			= nodeJ.optString(11).toLowerCase();
				   firmware.webInfoRXTCompatible	 			= nodeJ.optString(12).toLowerCase();
				firmware.webInfoSmartStartCompatible 			= nodeJ.optString(13).toLowerCase();
					 firmware.webInfoLockStartCompatible		= nodeJ.optString(14).toLowerCase();
				firmware.webInfoLockStopCompatible 				= nodeJ.optString(15).toLowerCase();
					 firmware.webInfoKey2GoCompatible 			= nodeJ.optString(16).toLowerCase();
				firmware.webInfoCodeEntryCompatible 			= nodeJ.optString(17).toLowerCase();
					 firmware.webInfoEipsCompatible 			= nodeJ.optString(18).toLowerCase();
				firmware.webInfoFirmwareFileName 				= nodeJ.optString(19);
					 firmware.webInfoDisplayOrder 				= nodeJ.optString(20);
				firmware.webInfoPopupText 						= nodeJ.optString(21);
					 firmware.webInfoPlatformID 				= nodeJ.optString(22);
				firmware.webInfoIsAnalogicalCore 				= nodeJ.optString(23);
				
				// analog core firmware on platform 800 is always marked smart start compatible
				if (firmware.webInfoPlatformID != null) {
					if (firmware.webInfoPlatformID.equals("800")) {
						if (HardwareUtils.stringToBoolean(firmware.webInfoIsAnalogicalCore)) {
							firmware.webInfoSmartStartCompatible = "true";
						}
					}
				}
				
				} catch (Exception e) {
					return e;
				}
				
			return firmware;
		}
		
		/**
		 * Builds a firmware for the kit already attached, from its boot info, then looks up the
		 * server ID. For kits with NVFS support it also loads every option, so the kit's stored
		 * settings can be merged. The handler gets the firmware object, even when the ID lookup
		 * fails, or a VolleyError when the request itself fails.
		 */
		@SuppressWarnings("serial")
		static private void createKitFirmware_Private(final DmKitInfo kitInfo, final DmKitFirmwareCompletationHandler handler){
			String tag_json_obj = "createKitFirmware_Private";
			
			final DmKitFirmware f = new DmKitFirmware();
				String name = kitInfo.getfirmwareName();
				String version = kitInfo.getfirmwareVersion();
				String platform = kitInfo.getPlatformNumber();
				
			// Normalizes the name to "platform.name": with name "P.Name" and platform "P" the name
			// is kept, while "Name" becomes "P.Name". firmwareNameWithoutPlatform() later strips
			// the platform back off.
			String [] tmp = name.split("\\.");
			if (tmp.length == 2) {
				String p = tmp[0];
				if (p.equals(platform)) {
					f.firmwareName = name;
				} else {
					f.firmwareName = String.format("%s.%s", platform, name);
				}
			} else {
				f.firmwareName = String.format("%s.%s", platform, name);
			}
			f.firmwareVersion = version;
			// Rebuilding webInfoFirmwareNV in the "name vversion" form lets code that parses this
			// field see the same name and version. A null kit version makes firmwareVersion() fall
			// back to "?.??" at this point.
			f.webInfoFirmwareNV = String.format("%s v%s", f.firmwareName, f.firmwareVersion());
			
			f.productAttachedInfo = kitInfo;
			final  DmProduct p  = DmProduct.createFromName(kitInfo.getPlatformName());
			 // Without a product for the kit's platform name, the handler receives the bare
			 // firmware, without a server ID, and no request is made.
			 if (p == null && handler != null) {
				handler.onTaskCompleted(f);
				return; 
			} 
			f.productObject = p;
			// Called for its side effect: a recognised brand byte sets firmware800Type. The
			// returned label is not used.
			f.loadBrandNameFromNVFS();
			// E.g. "Universal_DBall3 1.56". It is sent as fw_prefix_version, together with the
			// platform, to look up the firmware ID.
			final String firmwarePrefix		= String.format("%s %s", f.firmwareNameWithoutPlatform(),f.firmwareVersion());
			
			String url = DmStrings.WEB_API_MAKE("GetFirmwareIDFromFirmwareName");
			
			// The body is filled in an instance initializer of an anonymous JSONObject subclass.
			// put can be called there because the initializer runs after the superclass
			// constructor.
			JSONObject body = new JSONObject(){
				{
					try {
						put("platform", platform);
						put("fw_prefix_version", firmwarePrefix);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                         
				
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Responce" + response.toString());                 
			    
			    Exception error = null;
			   String firmwareID = response.optString("d");
			    // The ID must be an integer string. "-1" means no ID was found, and the firmware
			    // is then returned without options.
			    if(firmwareID != null && Integer.parseInt(firmwareID) != -1){
			    	f.webInfoFirmwareID = firmwareID;
					 
			    	// Kits without NVFS support get only the ID, since nothing could be merged
			    	// from them.
			    	if(!f.productAttachedInfo.nvfsSupported){
			    		if(handler != null){handler.onTaskCompleted(f);}
			    		return;
			    	}
			    	//. Load the lock start info
					 checkIfLockStartIsSupportedByFirmware(f, new DmKitFirmwareCompletationHandler() {
					// Each step below starts only from the previous step's callback and ignores
					// that step's result, so a failed check keeps its default and the chain goes
					// on. Install types must load before the options, because loadFeatureList
					// reads installSelected. The options step ends with the NVFS versions.
					@Override
					public void onTaskCompleted(Object logEvent) {
					   //. Load the eips info
					 checkIfEIPSIsSupportedByFirmware(f,new DmKitFirmwareCompletationHandler() {
				    	@Override
						public void onTaskCompleted(Object logEvent) {
						  //. Load the key2go info
						 checkIfKey2GoIsSupportedByFirmware(f, new DmKitFirmwareCompletationHandler() {
							@Override
							public void onTaskCompleted(Object logEvent) {
							  //. Load the key2go enabled
							 checkIfKey2GoIsEnabledForFirmware(f, new DmKitFirmwareCompletationHandler() {
								@Override
								public void onTaskCompleted(Object logEvent) {
								 //. Load the code entry info
								checkIfCodeEntryIsSupportedByFirmware(f, new DmKitFirmwareCompletationHandler() {	
									@Override
									public void onTaskCompleted(Object logEvent) {
								//. load the install types
								f.downloadInstallTypes(new DmKitFirmwareCompletationHandler() {
									@Override
									public void onTaskCompleted(Object logEvent) {
   								//. download the option
								f.downloadFirmwareOptions(new DmKitFirmwareCompletationHandler() {
									@Override
									public void onTaskCompleted(Object logEvent) {
									if(handler != null){handler.onTaskCompleted(f);}
								  }
								});
								}});
	    						}});
							}});
							}});
					 }});								    	
			    }
			    });
			    }else {error = new Exception("Firmware is not configurable(missing firmwareID)");}
			    
			    // Reached only when there is no ID. The handler still gets the firmware object,
			    // and the Exception serves only to choose this branch.
			    if( error != null){
			    	if(handler != null){handler.onTaskCompleted(f);}
			    }
			}                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "Error: " + error.getMessage());     
	            if(handler != null){handler.onTaskCompleted(error);}
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                             
		   @Override                                                                         
	       public Map<String, String> getHeaders() throws AuthFailureError {              
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json; charset=utf-8");
	           	headers.put("Accept", "*/*");                                                          
	                                                                             
	            return headers;                                                                         
	        }                                                                     
			};                                                              
			
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
		
		}
		
		/**
		 * Builds a firmware with a fixed name, version and platform "900", then runs the same
		 * option chain. Unlike the kit path, the prefix is the name itself and no kit or product
		 * is attached, which is why productAttachedInfo is checked for null before it is used.
		 */
		static public void createKitFirmware_PrivateForUpgrade(final DmKitInfo kitInfo, final DmKitFirmwareCompletationHandler handler){
			String tag_json_obj = "createKitFirmware_Private";
			
			final DmKitFirmware f = new DmKitFirmware();
				String name = "NORBELOR3";
				String version = "1.56.0.01";
				String platform = "900";
				
			name.split("\\.");
			
			f.firmwareName = name;
			f.firmwareVersion = version;
			f.webInfoFirmwareNV = String.format("%s v%s", f.firmwareName, f.firmwareVersion());
			
			final String url = DmStrings.WEB_API_MAKE("GetFirmwareIDFromFirmwareName");
			final String firmwarePrefix = String.format("%s %s", name,version);
			
			JSONObject body = new JSONObject(){
				{
					try {
						put("platform", platform);
						put("fw_prefix_version", firmwarePrefix);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                         
				
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Responce" + response.toString());                 
			    
			    Exception error = null;
			   String firmwareID = response.optString("d");
			    if(firmwareID != null && Integer.parseInt(firmwareID) != -1){
			    	f.webInfoFirmwareID = firmwareID;
					 
			    	if ((f.productAttachedInfo != null) && (!f.productAttachedInfo.nvfsSupported)) {
			    		if(handler != null){handler.onTaskCompleted(f);}
			    		return;
			    	}
			    	//. Load the lock start info
					 checkIfLockStartIsSupportedByFirmware(f, new DmKitFirmwareCompletationHandler() {
					@Override
					public void onTaskCompleted(Object logEvent) {
					   //. Load the eips info
					 checkIfEIPSIsSupportedByFirmware(f,new DmKitFirmwareCompletationHandler() {
				    	@Override
						public void onTaskCompleted(Object logEvent) {
						  //. Load the key2go info
						 checkIfKey2GoIsSupportedByFirmware(f, new DmKitFirmwareCompletationHandler() {
							@Override
							public void onTaskCompleted(Object logEvent) {
							  //. Load the key2go enabled
							 checkIfKey2GoIsEnabledForFirmware(f, new DmKitFirmwareCompletationHandler() {
								@Override
								public void onTaskCompleted(Object logEvent) {
								 //. Load the code entry info
								checkIfCodeEntryIsSupportedByFirmware(f, new DmKitFirmwareCompletationHandler() {	
									@Override
									public void onTaskCompleted(Object logEvent) {
								//. load the install types
								f.downloadInstallTypes(new DmKitFirmwareCompletationHandler() {
									@Override
									public void onTaskCompleted(Object logEvent) {
   								//. download the option
								f.downloadFirmwareOptions(new DmKitFirmwareCompletationHandler() {
									@Override
									public void onTaskCompleted(Object logEvent) {
									if(handler != null){handler.onTaskCompleted(f);}
								  }
								});
								}});
	    						}});
							}});
							}});
					 }});								    	
			    }
			    });
			    }else {error = new Exception("Firmware is not configurable(missing firmwareID)");}
			    
			    if( error != null){
			    	if(handler != null){handler.onTaskCompleted(f);}
			    }
			}                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "Error: " + error.getMessage());     
	            if(handler != null){handler.onTaskCompleted(error);}
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                             
		   @Override                                                                         
	       public Map<String, String> getHeaders() throws AuthFailureError {              
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json; charset=utf-8");
	           	headers.put("Accept", "*/*");                                                          
	                                                                             
	            return headers;                                                                         
	        }                                                                     
			};                                                              
			
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
		
		}
		
		/**
		 * Asks whether this firmware contains the named lock-start function; any nonzero "d" sets
		 * the flag to "true". The user's three-lock access then narrows the result and may clear
		 * it, and only that second step calls the handler. A non-numeric answer skips the access
		 * check and passes the parse exception to the handler.
		 */
		static private void checkIfLockStartIsSupportedByFirmware(final DmKitFirmware firmware,final DmKitFirmwareCompletationHandler  handler) {
			//GetFirmwareByFunctionName
			String tag_json_obj = "checkIfLockStartIsSupportedByFirmware";
				 
			String url = DmStrings.WEB_API_MAKE("GetFirmwareByFunctionName");
		 
			 
			 JSONObject body = new JSONObject();
			 try {
				body.put("FirmwareID", firmware.webInfoFirmwareID);
				body.put("FunctionName", "RS-3x LOCK START (Start control using OEM Remote)");// we ask it via hardcoded function name
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                                                                 
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Responce" + response.toString()); 
			    Exception err = null;
			    String supported = response.optString("d");
			    try {
			    	firmware.webInfoLockStartCompatible = ( Long.parseLong(supported) != 0)?"true":"false";
			    	Log.d("checkIfLockStartIsSupportedByFirmware()", "firmware.webInfoLockStartCompatible= " + firmware.webInfoLockStartCompatible );
				} catch (Exception e) {
					e.printStackTrace();
					err = e;
				}
			    
			    if(err == null){
			    	checkIfUserHasAccessToThreeLockStart(firmware, handler);
			    } else {
			    	if(handler != null){handler.onTaskCompleted(err);}
			    }
			}                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "Error: " + error.getMessage());     
	            if(handler != null){handler.onTaskCompleted(error);}
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                             
		   @Override                                                                         
	       public Map<String, String> getHeaders() throws AuthFailureError {              
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json; charset=utf-8");
	           	headers.put("Accept", "*/*");                                                          
	                                                                             
	            return headers;                                                                         
	        }                                                                     
			};                                                              
			
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
			
		}
		
		
		/**
		 * Narrows the lock-start flag to what the user may use. Only products 401, 402 and 403 are
		 * queried. For any other product, or without a firmware or product, the handler gets null
		 * at once and the flag keeps its function-support value. productID must be numeric.
		 */
		public static void checkIfUserHasAccessToThreeLockStart(final DmKitFirmware firmware,final DmKitFirmwareCompletationHandler handler){
			
			if (firmware == null) {
				if (handler != null) handler.onTaskCompleted(null);
				return;
			}
			//.if no platform selected, we cannot have 3x
			if (firmware.productObject == null) {
				if (handler != null) handler.onTaskCompleted(null);
				return;
			}
			if (firmware.productObject.productID == null) {
				if (handler != null) handler.onTaskCompleted(null);
				return;
			}
			if (  ( Integer.parseInt(firmware.productObject.productID) != 401)  &&
				  ( Integer.parseInt(firmware.productObject.productID) != 402)  &&
				  ( Integer.parseInt(firmware.productObject.productID) != 403)  
				 ) {
				if (handler != null) handler.onTaskCompleted(null);
				return;
			}
			
			String tag_json_obj = "checkIfUserHasAccessToThreeLockStart";
			
			// The function-support value is saved before the flag is reset, because the response
			// callback needs it after the reset.
			lockStartCompatible = HardwareUtils.stringToBoolean(firmware.webInfoLockStartCompatible);
			String moduleID  = null;
			Log.d("DmKitFirmware","checkIfUserHasAccessToThreeLockStart(), firmware.productAttachedInfo= " + firmware.productAttachedInfo);
			if (firmware.productAttachedInfo != null) {
				 moduleID = firmware.productAttachedInfo.hardwareID();
			}
			// Without an attached kit or a hardware ID, the module is sent as "-1".
			if (moduleID == null) {
				moduleID = "-1";
			}
			
			// Reset first, so a failed request leaves the flag false.
			firmware.webInfoLockStartCompatible = "false"; //RESET
			
			DmUserSettings us = DmUserSettings.sharedInstance();
			 
			String url = DmStrings.WEB_API_MAKE("GetThreeLockAccess");
			
			JSONObject body = new JSONObject();
			try {
				body.put("userID", us.userID());
				body.put("moduleID", moduleID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                                                                 
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d("DmKitFirmware", "checkIfUserHasAccessToThreeLockStart(), Responce" + response.toString()); 
			    Exception err = null;
			    String info =null;
				try {
					info = response.optString("d");
				} catch (Exception e) {
					err = e;
				}
			    // Allowed access keeps the saved support value, and denial forces "False". The
			    // capitalised values still read as true or false through Boolean.parseBoolean,
			    // which ignores case, and through the lowercase comparisons used elsewhere.
			    if (HardwareUtils.stringToBoolean(info)) {
					firmware.webInfoLockStartCompatible = lockStartCompatible? "True" : "False";
				} else {
					firmware.webInfoLockStartCompatible = "False";
				}
			    if(handler != null){handler.onTaskCompleted(err);}
			}                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d("DmKitFirmware", "Error: " + error.getMessage());     
	            if(handler != null){handler.onTaskCompleted(error);}
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                             
		   @Override                                                                         
	       public Map<String, String> getHeaders() throws AuthFailureError {              
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json; charset=utf-8");
	           	headers.put("Accept", "*/*");                                                          
	                                                                             
	            return headers;                                                                         
	        }                                                                     
			};                                                              
			
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
		

		}
		
		
		/**
		 * Sets the EIPS flag from the firmware's function list; a nonzero "d" means supported. The
		 * flag is reset to "false" first, so an error response or an unparsable answer leaves it
		 * false.
		 */
		static private void checkIfEIPSIsSupportedByFirmware(final DmKitFirmware firmware,final DmKitFirmwareCompletationHandler  handler) {
			// FirmwareID, FunctionName
			firmware.webInfoEipsCompatible = "false";
			String tag_json_obj = "checkIfEIPSIsSupportedByFirmware";
				 
			String url = DmStrings.WEB_API_MAKE("GetFirmwareByFunctionName");
		 
			 
			 JSONObject body = new JSONObject();
			 try {
				body.put("FirmwareID", firmware.webInfoFirmwareID);
				body.put("FunctionName", "EIPS");// we ask it via hardcoded function name
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                                                                 
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Responce" + response.toString()); 
			    Exception err = null;
			    String supported = response.optString("d");
			    try {
			    	firmware.webInfoEipsCompatible = ( Long.parseLong(supported) != 0)?"true":"false";
				} catch (Exception e) {
					e.printStackTrace();
					err = e;
				}
			    if(handler != null){handler.onTaskCompleted(err);}
			}                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "Error: " + error.getMessage());     
	            if(handler != null){handler.onTaskCompleted(error);}
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                             
		   @Override                                                                         
	       public Map<String, String> getHeaders() throws AuthFailureError {              
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json; charset=utf-8");
	           	headers.put("Accept", "*/*");                                                          
	                                                                             
	            return headers;                                                                         
	        }                                                                     
			};                                                              
			
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
			
		}
		
		/**
		 * Sets Key2Go support for this platform and firmware, resetting the flag to "false" first.
		 * The request reads productObject.productID, so a product must be set.
		 * Boolean.parseBoolean never throws, so the handler gets null on any answer, and only
		 * "true", in any letter case, enables it.
		 */
		static private void checkIfKey2GoIsSupportedByFirmware(final DmKitFirmware firmware,final DmKitFirmwareCompletationHandler  handler) {
			
			firmware.webInfoKey2GoCompatible = "false";
			String tag_json_obj = "checkIfKey2GoIsSupportedByFirmware";
			
			
			String url = DmStrings.WEB_API_MAKE("GetKeyCrackByPlatformIDFirmwareIDVehicleID");
		 
			
			String vehicleID = null;// hardcoded vehicle ID
					if (vehicleID == null) {
						vehicleID = "5498";
					}
			 JSONObject body = new JSONObject();
			 try {
				body.put("platformID", firmware.productObject.productID);
				body.put("firmwareID", firmware.webInfoFirmwareID);
				body.put("vehicleID", vehicleID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                                                                 
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Responce" + response.toString()); 
			    Exception err = null;
			    String supported = response.optString("d");
			    try {
			    	firmware.webInfoKey2GoCompatible = Boolean.parseBoolean(supported) ? "true":"false";
			    	
				} catch (Exception e) {
					e.printStackTrace();
					err = e;
				}
			    if(handler != null){handler.onTaskCompleted(err);}
			}                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "Error: " + error.getMessage());     
	            if(handler != null){handler.onTaskCompleted(error);}
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                             
		   @Override                                                                         
	       public Map<String, String> getHeaders() throws AuthFailureError {              
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json; charset=utf-8");
	           	headers.put("Accept", "*/*");                                                          
	                                                                             
	            return headers;                                                                         
	        }                                                                     
			};                                                              
			
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
			
		
		}
		
		/**
		 * Marks Key2Go as enabled when the server's "d" answer, split on ':', has this kit's
		 * hardware ID as its third field, e.g. "x:y:1234" for hardware ID "1234". A shorter answer
		 * throws inside the try and leaves "false", and the handler still gets null. Needs
		 * productAttachedInfo and productObject, which are read when the body is built.
		 */
		static private void checkIfKey2GoIsEnabledForFirmware(final DmKitFirmware firmware,final DmKitFirmwareCompletationHandler  handler) {
			
			firmware.optionKey2GoEnabled = "false";
			 DmUserSettings us = DmUserSettings.sharedInstance();
			 
			String tag_json_obj = "checkIfKey2GoIsEnabledForFirmware";
			
			
			String url = DmStrings.WEB_API_MAKE("GetKey2GoCartByKitIDPlatformIDFirmwarePrefix");
		 
			
			 JSONObject body = new JSONObject();
			 try {
				body.put("userID", us.userID());
				body.put("kitID", firmware.productAttachedInfo.hardwareID());
				body.put("platformID", firmware.productObject.productID);
				body.put("firmwarePrefix", firmware.firmwareNameWithoutPlatform());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                                                                 
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Responce" + response.toString()); 
			    Exception err = null;
			    String supported = response.optString("d");
			    try {
			    	String [] ss = supported.split(":");
			    	String hardwareID = ss[2];
			    	if (hardwareID.equals(firmware.productAttachedInfo.hardwareID())) {
			    		firmware.optionKey2GoEnabled = "true";
			    	}
			    	
				} catch (Exception e) {
					e.printStackTrace();
				}
			    if(handler != null){handler.onTaskCompleted(err);}
			}                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "Error: " + error.getMessage());     
	            if(handler != null){handler.onTaskCompleted(error);}
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                             
		   @Override                                                                         
	       public Map<String, String> getHeaders() throws AuthFailureError {              
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json; charset=utf-8");
	           	headers.put("Accept", "*/*");                                                          
	                                                                             
	            return headers;                                                                         
	        }                                                                     
			};                                                              
			
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
			
		
		}
		/**
		 * Decided locally from the firmware name without a request, so the handler is called
		 * before this method returns.
		 */
		static private void checkIfCodeEntryIsSupportedByFirmware(final DmKitFirmware firmware,final DmKitFirmwareCompletationHandler  handler) {
			
			
			firmware.webInfoCodeEntryCompatible = isCodeEntrySupportedByFirmware(firmware.firmwareNameWithoutPlatform()) ? "true" : "false";
			
			if(handler != null){handler.onTaskCompleted(null);}
		}
		
		/**
		 * Case-insensitive match in either direction against the listed names. E.g. "Fiat_500X"
		 * contains "fiat", and "fia" is contained in "fiat"; both give true.
		 */
		static private boolean isCodeEntrySupportedByFirmware(String selectedFirmwareName){
		// firmwares supporting code entry
		String [] supportedFirmwareArray = new String[] {
				"fiat",
				};
		boolean rez = false;
		String f = selectedFirmwareName.toLowerCase();
		 for(String firmware: supportedFirmwareArray){
        	if(f.contains(firmware) || firmware.contains(f)){
        		rez = true;
        		break;
        	}
        }
		
		 return rez;
		}
		
		
		
		/**
		 * Returns the cached D2D description or fetches it; see requestD2DDescription.
		 */
		static public void downloadD2DDescription(DmKitFirmwareCompletationHandler handler){
			requestD2DDescription(handler);
		}
		
		/**
		 * Builds a firmware from the attached kit's boot info; see createKitFirmware_Private.
		 */
		static public void createKitFirmware (DmKitInfo kitInfo, DmKitFirmwareCompletationHandler handler){
			createKitFirmware_Private(kitInfo, handler);
		}

		

		public void downnloadFirmwareFile(DmDownloadHandler handler){
			Log.i(TAG, " in kit downnloadFirmwareFile() ");
			downnloadFirmwareFromWeb(  handler);
		}
		
		/**
		 * Loads the D2D options, then the feature list, option list, lock-start options and NVFS
		 * versions, in that order. A result that is not a DmD2DOptions leaves optionD2D as it was,
		 * possibly null, and the chain continues. A null optionD2D later yields an empty D2D entry
		 * and counts as a failed D2D merge.
		 */
		public void downloadFirmwareOptions(final DmKitFirmwareCompletationHandler handler){
			DmD2DOptions.downloadD2DOptionsForFirmwareID(this.webInfoFirmwareID, new DmD2DOptionCompletationHandler() {
				@Override
				public void onTaskCompleted(Object object) {
					if(object instanceof DmD2DOptions){
						optionD2D = (DmD2DOptions)object;
					}
					loadFeatureList(handler);
					
				
				}
			});
			
		}
		
		public void downloadInstallTypes(DmKitFirmwareCompletationHandler handler){
			_loadAvailableInstallTypes(handler);
		}
		
		
		
		
		
		public void downloadFirmwareInfo(DmKitFirmwareCompletationHandler handler){
			downloadFirmwareInfo_Private(handler);
		}
	
		/**
		 * Cancels through the shared download object, so it acts on the transfer started by
		 * downnloadFirmwareFile.
		 */
		public void downloadFirmwareCancel(){
			
		download().cancelDownload();	
		
		}
		
		/**
		 * Each auxN getter returns the names of the items whose selected option mentions that
		 * output, or a hint message when none does.
		 */
		public String retriveAux1Output(){
			String aux = retriveAuxOutput("aux1");
			if (aux == null) {
				aux = "No output mapped\n\nYou can select an output from Programmable Outputs section";
			}
			return aux;
		}
		
		public String retriveAux2Output(){
			String aux = retriveAuxOutput("aux2");
			if (aux == null) {
				aux = "No output mapped\n\nYou can select an output from Programmable Outputs section";
			}
			return aux;
		}
		
		public String retriveAux3Output(){
			String aux = retriveAuxOutput("aux3");
			if (aux == null) {
				aux = "No output mapped\n\nYou can select an output from Programmable Outputs section";
			}
			return aux;
		}
		
		public String retriveAux4Output(){
			String aux = retriveAuxOutput("aux4");
			if (aux == null) {
				aux = "No output mapped\n\nYou can select an output from Programmable Outputs section";
			}
			return aux;
		}
		
		
		/**
		 * Scans every row of every visible section. An item matches when its selected option,
		 * lowercased with spaces removed, contains the output name, so "AUX 1" matches "aux1".
		 * Names are joined with "\n\r": e.g. items "Horn" and "Lights" give "Horn\n\rLights\n\r".
		 * With no match, null is returned.
		 */
		private String retriveAuxOutput(String aux){
			String auxDescription = null;
			//lookup the firmware outputs
			int section = 0;
			int sections = getNumberOfVisibleSections();
			while(section < sections){
				int items = getNumberOfFeaturesFromVisibleSection(section);
				int row = 0;
				String headerName = getSectionDescriptionForVisibleSection(section);
				headerName = headerName.toLowerCase().replace(" ", "");
				while(row < items){
					FeatureItem item = getFeatureItemForVisibleSection(section, row);
					String option;
					// A missing item counts as an empty option, so item.name below is read only
					// for real items.
					if (item == null) option = "";
					else option = item.selectedOption();
					if(option == null) option = "";
					option = option.toLowerCase().replace(" ", "");
					if(option.contains(aux.toLowerCase())){
						if (auxDescription == null) {
							auxDescription = item.name;
						} else {
							auxDescription = String.format("%s\n\r%s\n\r", auxDescription, item.name);
						}
					}
					row++;
				}//end items
			section++;
			}//end sections
	
			
			return auxDescription;
		}
		
		/**
		 * Requires userInput and productObject; copies the product name into the user input.
		 */
		public void firmwareIsSelectedForUse(){
			userInput.productName = productObject.name;
		}
		
		public void uploadStatistics(boolean flashOK){
			
			updateStatisticsForKitPrivate(flashOK);
		}
		
		/**
		 * Returns an Exception describing the mismatch, or null when the product matches the
		 * attached kit.
		 */
		public Exception hardwarePlatformCheck(){
			return hardwareCheckPlatform_Private();
		}
		
		/**
		 * Returns an Exception that lists the sections which fell back to defaults, or null.
		 */
		public Exception mergeOptions(){
			return mergeFirmwareOptionsWithNVFSContent();
		}
		
		/**
		 * The lock-start check runs first and its result is ignored; the system type check follows
		 * in its callback.
		 */
		public void hardwareSystemTypeCheck(final DmKitFirmwareCompletationHandler handler){
			//refresh the lock start info before checking the system type
			checkIfLockStartIsSupportedByFirmware(this, new DmKitFirmwareCompletationHandler() {
				@Override
				public void onTaskCompleted(Object logEvent) {
					hardwareCheckSystemType_Private(handler);
				}
			});

		}
		
		/**
		 * Returns one map per NVFS entry; doMerge is passed on to the D2D entry builder.
		 */
		public LinkedHashMap<String, byte[]>[] createNVFSEntriesForAllFirmwareOptions(boolean doMerge){
			return createNVFSImageForAllFirmwareOptions(doMerge);
		}
		
		public LinkedHashMap[] createNVFSEntryForLockStart(){
			return createNVFSImageForLockStart();
		}
		
		public LinkedHashMap[] createNVFSEntryForEIPS(){
			return createNVFSImageForEIPS();
		}
		
		public LinkedHashMap[] createNVFSEntryForD2D(){
			return createNVFSImageForD2D();
		}
		
		public LinkedHashMap[] createNVFSEntryForFirmwareOptions(){
			return createNVFSImageForFirmwareOptions();
		}
		
		public LinkedHashMap[] createNVFSEntryForFiatCode(){
			return createNVFSImageForFiatCode();
		}
		
		/**
		 * Filled by loadNVFSVersions with one single-byte map per version entry, and full images
		 * append these maps. They must be loaded before a full image is built, because building it
		 * iterates this array.
		 */
		public LinkedHashMap<String, byte[]> nvfsVersions[] = null;
		/**
		 * Starts the feature-list step: it clears the current sections and web tables, then asks
		 * for the features of this firmware, platform, brand and system type. Requires
		 * installSelected and productObject.
		 */
		private void loadFeatureList(final DmKitFirmwareCompletationHandler handler){
			resetFeatures();
			webOptions().clear();
			
			String tag_json_obj = "loadFeatureList";
			
			String url = DmStrings.WEB_API_MAKE("GetKitFeaturesByBrandFirmwarePlatformSystemType");
		 
			// Brand "3" is sent when there is no user input, no brand object or a null brand ID.
			// loadOptionsList and getNVFSEntryForSelectedBrand use the same fallback.
			String brand =  "3";
			 if (userInput == null) {
		
			} else if(userInput.brandObject() == null){

			} else if(userInput.brandObject().brandID != null){
				 brand = userInput.brandObject().brandID;
			} 
			 // System type bits sent with the request: STANDARD 0, RS 1, COMBO 3, RXT 32, RSR 64.
			 // So COMBO is sent as "3" and RSR as "64".
			 int system_type_byte = 0;
			 switch (this.installSelected.install) {
			case STANDARD:{}break;
			case RS:{system_type_byte |= 1;}break;
			case COMBO:{system_type_byte |= 3;}break;
			case RSR:{system_type_byte |= 64;}break;
			case RXT:{system_type_byte |= 32;}break;
			default:break;
			}
			String systemType = String.valueOf(system_type_byte);
			JSONObject body = new JSONObject();
			 try {
				body.put("brandValID", brand);
				body.put("firmwareID", webInfoFirmwareID);
				body.put("platformID", productObject.productID);
				body.put("systemType", systemType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                         
				
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Responce" + response.toString());                 
			    
			    Exception error = null;
			    JSONArray featureList = response.optJSONArray("d");
			    // A missing "d" array ends the chain with "Invalid feature list". Otherwise the
			    // table is stored and the option list is requested next.
			    if(featureList != null){
			    	String [][] arrayFeauture = DataConversion.jsonArrayToStringArrofArr(featureList);
			    	 webOptions().put("feature_list", arrayFeauture);
			    	 loadOptionsList(handler);
			    }else {
			    	 error = new Exception("Invalid feature list");
			    	if(handler != null){handler.onTaskCompleted(error);}
			    }
			    }                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "Error: " + error.getMessage());     
	            if(handler != null){handler.onTaskCompleted(error);}
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                             
		   @Override                                                                         
	       public Map<String, String> getHeaders() throws AuthFailureError {              
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json; charset=utf-8");
	           	headers.put("Accept", "*/*");                                                          
	                                                                             
	            return headers;                                                                         
	        }                                                                     
			};                                                              
			
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
		
		}
		
		
/**
 * Fetches the option rows for this firmware and brand, then builds the sections from both tables.
 * A build error ends the chain; otherwise the lock-start options come next. This request names the
 * brand field "brand", while the feature request uses "brandValID".
 */
private void loadOptionsList(final DmKitFirmwareCompletationHandler handler){
			
			String tag_json_obj = "loadOptionsList";
			
			String url = DmStrings.WEB_API_MAKE("GetKitFeatureOptionsByBrandFirmware");
		 
			String brand =  "3";
			 if (userInput == null) {
		
			} else if(userInput.brandObject() == null){

			} else if(userInput.brandObject().brandID != null){
				 brand = userInput.brandObject().brandID;
			} 
			 JSONObject body = new JSONObject();
			 try {
				body.put("brand", brand );
				body.put("firmwareID", webInfoFirmwareID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                         
				
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Responce" + response.toString());                 
			    
			    Exception error = null;
			    JSONArray optionList = response.optJSONArray("d");
			    if(optionList != null){
			    	String [][] arrayOption = DataConversion.jsonArrayToStringArrofArr(optionList);
			    	 webOptions().put("option_list", arrayOption);
			    	 //build the feature list based on web options avaialble
			    	 error = updateWithFirmwareOptionsFromWeb();
			    	 if( error != null){
					    	if(handler != null){handler.onTaskCompleted(error);}
					    } else {
					    	loadLockStartFeatureOptions(handler);
					    }
			    }else {
			    	 error = new Exception("Invalid option list");
			    	
			    	if(handler != null){handler.onTaskCompleted(error);}
			    }
			    }                                                                 

			}, 
			new Response.ErrorListener() {                         
	                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "Error: " + error.getMessage());     
	            if(handler != null){handler.onTaskCompleted(error);}
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                           
		    @Override                                                                         
	       public Map<String, String> getHeaders() throws AuthFailureError {              
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json; charset=utf-8");
	           	headers.put("Accept", "*/*");                                                          
	                                                                             
	            return headers;                                                                         
	        }                                                                     
			};                                                              
			
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
		
		}

		//. called from the loadLockStartFeatureOptions completion
		private void loadNVFSVersions(final DmKitFirmwareCompletationHandler handler){
			
			// Last step of the option chain: the handler gets null on success, or the exception.
			String tag_json_obj = "loadNVFSVersions";
			
			String url = DmStrings.WEB_API_MAKE("GetFeatureVersionByFirmware");
		 
			 JSONObject body = new JSONObject();
			 try {
				body.put("firmwareID", webInfoFirmwareID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                         
				
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Responce" + response.toString());                 
			    
			    Exception err = null;
			    JSONArray nvfsVersionsJ = response.optJSONArray("d");
			    
			    // A missing "d" array makes the parse fail inside its try. The handler then gets
			    // "Invalid NVFS version data", and nvfsVersions keeps its previous value.
			    Object nvfsData = createNVFSVersionFromWebInfo(nvfsVersionsJ);
				if(nvfsData instanceof Exception){
					err = (Exception)nvfsData;
				} else {
					nvfsVersions = (LinkedHashMap<String, byte[]>[]) nvfsData;					
				}
			    
			    if(handler != null){handler.onTaskCompleted(err);}
			   
			    }                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "Error: " + error.getMessage());     
	            if(handler != null){handler.onTaskCompleted(error);}
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                             
		   @Override                                                                         
	       public Map<String, String> getHeaders() throws AuthFailureError {              
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json; charset=utf-8");
	           	headers.put("Accept", "*/*");                                                          
	                                                                             
	            return headers;                                                                         
	        }                                                                     
			};                                                              
			
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
		
		}

		
/**
 * Builds optionLockStart from the server rows for platform "800", and uses a default object when
 * the rows cannot be parsed. Either way the chain moves on to the NVFS versions, so a lock-start
 * problem does not stop loading.
 */
private void loadLockStartFeatureOptions(final DmKitFirmwareCompletationHandler handler){
			
			String tag_json_obj = "loadLockStartFeatureOptions";
			
			String url = DmStrings.WEB_API_MAKE("Get3XLockStartFeatureOptions");
			 
			 JSONObject body = new JSONObject();
			 try {
				body.put("platformID", "800");
				body.put("firmwareID", webInfoFirmwareID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                         
				
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Responce" + response.toString());                 
			    
			    JSONArray lockStartInfo = response.optJSONArray("d");
			    Object lockStartObject = DmLockStartOption.createLockStartObjectFromWeb(DataConversion.jsonArrayToStringArrofArr(lockStartInfo));
			    if(lockStartObject instanceof Exception){
			    	//.if we did not get proper info for the lock start from web we create a default  (in case lock start is not compatible)
			    	 lockStartObject = DmLockStartOption.createDefaultLockStartObject();
			    }
			   
				// Only when even the default cannot be built is the firmware marked lock-start
				// incompatible. Otherwise the lock-stop availability flag is copied onto the
				// option.
				if (lockStartObject instanceof Exception) {
					webInfoLockStartCompatible = "false";
					loadNVFSVersions(handler);
				} else {
					optionLockStart=(DmLockStartOption) lockStartObject;
					optionLockStart.setLockStopAvailable(webInfoLockStopCompatible);
					loadNVFSVersions(handler);
				}
			    
			    
			    }                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "Error: " + error.getMessage());     
	            if(handler != null){handler.onTaskCompleted(error);}
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                             
		   @Override                                                                         
	       public Map<String, String> getHeaders() throws AuthFailureError {              
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json; charset=utf-8");
	           	headers.put("Accept", "*/*");                                                          
	                                                                             
	            return headers;                                                                         
	        }                                                                     
			};                                                              
			
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
		
		}
		
		/**
		 * Comes from the NVFS version rows and stays 0 when the row is absent. A value below 18,
		 * including 0, makes the DEI image carry three extra bytes.
		 */
		private int deiFeatureVersion;
		private int asFeatureVersion;
		/**
		 * Turns rows [name, value] into one map per row holding a single signed byte. E.g.
		 * ["FEAT_DEI_VER", "18"] gives {FEAT_DEI_VER: [18]} and sets deiFeatureVersion to 18. Rows
		 * with an empty name or value, or that are not arrays, are skipped. A value outside
		 * -128..127 fails Byte.parseByte, and any failure replaces the whole result with an
		 * Exception.
		 */
		private Object  createNVFSVersionFromWebInfo(JSONArray webInfo){
			
			ArrayList<LinkedHashMap<String, byte[]>> versions = new ArrayList<LinkedHashMap<String,byte[]>>();
			
		try {
			for (int i=0; i< webInfo.length(); i++) {
				JSONArray temp = webInfo.optJSONArray(i);
				if(temp != null){
					String name = temp.optString(0);
					String value = temp.optString(1);
					if(name != null && name.length() > 0 && value != null && value.length() > 0){
						ArrayList<Byte> data = new ArrayList<Byte>();
						final byte bt = Byte.parseByte(value);
						data.add( Byte.valueOf(bt) );
						LinkedHashMap<String, byte[]> version = new LinkedHashMap<String, byte[]>();
						version.put(name, Bytes.toArray(data));
						versions.add(version);
						
						if(name.equals("FEAT_DEI_VER")){
							deiFeatureVersion = Integer.parseInt(value);
						}
						
						if(name.equals("FEAT_AUTO_VER")){
							asFeatureVersion = Integer.parseInt(value);
						}
					}
				}
			}
			
		} catch (Exception e) {
			return new Exception("Invalid NVFS version data");
		}	
		
			return  versions.toArray(new LinkedHashMap[versions.size()]);
		}
		
		/**
		 * Builds the sections and items from the two web tables. Feature rows need 13 columns and
		 * option rows need 5; the first short row aborts with an error and leaves the items added
		 * so far in place. Rows whose category is not allowed for installSelected are skipped. The
		 * visibility rules run in order, so later rules win. Items whose min and max are equal
		 * become option lists, and the others become sliders.
		 */
		private Exception updateWithFirmwareOptionsFromWeb(){
			String [][] featureList = (String[][]) webOptions().get("feature_list");
			String [][] optionList = (String[][]) webOptions().get("option_list");
			
			for (String[] f : featureList) {
				if(f.length < 13) return (new Exception("Invalid feature list"));
				
				final String featureIndex = f[0];
				final String configDescription = f[1];
				final String shortDescription = f[2];
				final String featureIsVisibleForUser = f[3];
				final String minValue = f[4];
				final String maxValue = f[5];
				final String incValue = f[6];
				final String defValue = f[7];
				final String startIndex = f[8];
				final String numberOfOptions = f[9];
				final String longDescription = f[12];
				final String groupDescription = f[10];//this is as well section index
				final String categoryID = f[11];
				
				//add the record only if the category is available for the selected install
				if ( !checkIfCategoryIsAvailableForInstall(categoryID)) continue;
				
				//.add the record
				final FeatureItem item = new FeatureItem();
				 item.featureIndex = featureIndex;
				 item.name = shortDescription;
				 item.itemDescription = longDescription;
				
				//if <BR> is included, replace it with carriage return
				 if (item.itemDescription != null) {
					 // Each spelling of an HTML line break in the description becomes "\n\r" for
					 // display.
					 if( item.itemDescription.contains("<BR>")) {
						 item.itemDescription = item.itemDescription.replace("<BR>", "\n\r");
					 }
					 if (item.itemDescription.contains("<br>")) {
						 item.itemDescription = item.itemDescription.replace("<br>", "\n\r");
					 }
					 if( item.itemDescription.contains("<br/>")) {
						 item.itemDescription = item.itemDescription.replace("<br/>", "\n\r");
					 }
					 if( item.itemDescription.contains("<br />")) {
						 item.itemDescription = item.itemDescription.replace("<br />", "\n\r");
					 }
				 }
				 
				 item.configDescription = configDescription;
				 // Visibility starts from the server flag. The rules below only hide items, except
				 // the aux grouping, which forces aux items visible, and the final name check,
				 // which hides them again.
				 item.visible = Boolean.parseBoolean(featureIsVisibleForUser);
				 item.startIndex = startIndex;
				 item.numberOfOptions = numberOfOptions;
				 item.groupName = groupDescription;
				 item.defaultIndex = defValue;
				 item.editable = true;
				 
				// category 5 items without a description are hidden
				 if( categoryID.equals("5"))
				 {
					 if ((item.itemDescription == null) || (item.itemDescription.equals("")) || (item.itemDescription.equals(" "))) {
						 item.visible = false;
					 }
				 }
				 
				 // analog core firmware hides category 7
				 if (Boolean.parseBoolean(webInfoIsAnalogicalCore)) 
				 {
					 if (categoryID.equals("7")) {
						 item.visible = false;
					 }
				 }
				
				// security items are hidden for RS installs
				 if (installSelected.install == DmInstallType.INSTALL_TYPE.RS) {
					 if (categoryID.equals(DmStrings.SECURITY_CATEGORY)) {
						 item.visible = false;
					 }
				 }
				 
				 // aux items get their own groups
				 if (categoryID.equals("2") 
					|| ((categoryID.equals("0"))&&(firmware800Type() == F800_TYPE.F800_AS)) ) 
				 {
					 // Category 2 items, and category 0 items on F800_AS firmware, are grouped by
					 // their name with spaces removed. E.g. "AUX 2 Output" becomes "aux2output"
					 // and goes to "Aux 2 Options", key "101", section "12". The group is
					 // registered here, before the item is added; the block after the option build
					 // must pick the same section for the item.
					 final String itemName = item.name.toLowerCase();		
					 final String processed = itemName.replace(" ", "");
					 
					if (processed.contains("aux1")) {
						 item.groupName = "Aux 1 Options";
						 item.visible = true;
						 addFeatureGroup ("Aux 1 Options", getSectionOrderForCategory("100"));				 
					 } else if (processed.contains("aux2")) {
						 item.groupName = "Aux 2 Options";
						 item.visible = true;
						 addFeatureGroup ("Aux 2 Options",  getSectionOrderForCategory("101"));
						 
					 } else if (processed.contains("aux3")) {
						 item.groupName = "Aux 3 Options";
						 item.visible = true;
						 addFeatureGroup ("Aux 3 Options",  getSectionOrderForCategory("102"));
						 
					 } else if (processed.contains("aux4")) {
						 item.groupName = "Aux 4 Options";
						 item.visible = true;
						 addFeatureGroup ("Aux 4 Options", getSectionOrderForCategory("103"));
					 } else {
						 addFeatureGroup (groupDescription, getSectionOrderForCategory(categoryID));
					 }
				 } else {
					 addFeatureGroup (groupDescription, getSectionOrderForCategory(categoryID));
				 }
				 
				 // Items whose name contains "rf output" or "3x lock" end up hidden, whatever the
				 // rules above decided.
				 if(shouldOverrideHideOption(item)) {
					 item.visible = false;
				 }
				 
				 // Non-numeric bounds count as 0 here, so a row with both bounds unreadable
				 // becomes an option list. The slider path parses the bounds again without a
				 // fallback, so slider rows need numeric min, max and inc.
				 int int_minValue;
				try {
					int_minValue = Integer.parseInt(minValue);
				} catch (Exception e) {
					e.printStackTrace();
					int_minValue = 0;
				}
				 
				 int int_maxValue;
				try {
					int_maxValue = Integer.parseInt(maxValue);
				} catch (Exception e) {
					e.printStackTrace();
					int_maxValue = 0;
				}
				
				// Equal bounds, e.g. 0 and 0, mean a fixed list of choices. Otherwise, e.g. 0 to
				// 30 in steps of 1, the item becomes a slider.
				if (int_minValue == int_maxValue) {//build array
					for (String [] o : optionList) {
						if(o.length < 5) return (new Exception("Invalid option list"));
						final String optionFeatureIndex = o[0];
						final String optionIndex = o[1];
						final String optionDescription = o[2];
						final String optionIsVisibleForUser = o[3];
						final String optionCategoryID = o[4];
						
						// An option belongs to the item when its category and feature index match
						// and it is visible. Options keep the order of the option table.
						if (    categoryID.equals(optionCategoryID) &&
								optionFeatureIndex.equals(featureIndex) &&
							   Boolean.parseBoolean(optionIsVisibleForUser)) {
							//add the option
							KitFirmwareArrayOption option;
							if (item.optionObject==null) {
								option = new KitFirmwareArrayOption();
							} else {
								option = (KitFirmwareArrayOption)item.optionObject;
							}
							item.optionObject = option;
							option.parent = item;
							
							
							if (option.names == null) {
								// Each item has a fixed capacity of 100 options. Entries are
								// appended at the first null slot, and a 101st option would index
								// -1.
								option.names = new String[100]; //add with capacity
							}
							
							if (option.values == null) {
								option.values = new String[100]; //add with capacity
							}
							
							int index = Integer.parseInt(optionIndex);
							
							int value = index == 0 ? 0 : index-1;
							// values holds the option index as text, which is what the NVFS images
							// store; names holds the matching label.
							option.values[getNextIndex(option.values)] = optionIndex;
							option.names[getNextIndex(option.names)] = optionDescription;
						}
						
					}//end for
				} else {//build slider
					
					FeatureSliderOption so = new FeatureSliderOption();
					item.optionObject = so;
					so.parent = item;
					
					so.min = Integer.parseInt(minValue);
					so.max = Integer.parseInt(maxValue);
					so.inc = Integer.parseInt(incValue);
					
					
				//. not initialized DEI
					if (item.configDescription.equals("FEAT_DEI_RS17") && Integer.parseInt(item.defaultIndex) == 148) {
						item.editable = false;
						item.textWhenItemIsNotEditable = "not initialized";
					}
				}
				
				 // Places the item in the same section that was chosen when its group was
				 // registered above.
				 if (categoryID.equals("2") 
						|| ((categoryID.equals("0"))&&(firmware800Type() == F800_TYPE.F800_AS)) ) 
				 {
					 final String itemName = item.name.toLowerCase();		
					 final String processed = itemName.replace(" ", "");
					 
					 if (processed.contains("aux1")) {
						 addFeatureItem (item ,getSectionOrderForCategory("100"));
					 } else if (processed.contains("aux2")) {
						 addFeatureItem (item ,getSectionOrderForCategory("101"));
					 } else if (processed.contains("aux3")) {
						 addFeatureItem (item ,getSectionOrderForCategory("102"));
					 } else if (processed.contains("aux4")) {
						 addFeatureItem (item ,getSectionOrderForCategory("103"));
					 } else {
						 addFeatureItem (item, getSectionOrderForCategory(categoryID));
					 }
				 } else {
					 addFeatureItem (item, getSectionOrderForCategory(categoryID));
				 }

			}//end for
			
			// The aux trunk adjustment runs after updateDefaultValues, so it shifts whatever
			// selection that call set.
			updateDefaultValues();
			handleExceptions();
			return null;
			
			
		}
		
		/**
		 * Returns the first null slot, or -1 when every slot is used.
		 */
		private int getNextIndex(String [] array){
			
			int i = 0;
			int j = array.length;
			while(i<j){
				if (array[i] == null) {
					return i;
				}
				i++;
			}
			return -1;
		}
		
		private void handleExceptions(){
			handleAuxTrunkExceptionsForOptionsFeat();
		}
		
		/**
		 * Adjusts category 7 option lists for feature indices 4 to 8: the first label becomes
		 * "Disable", every value slot is renumbered 1 to 100, and the selection, option count and
		 * default are shifted. E.g. numberOfOptions "3" and defaultIndex "0" become "4" and "2".
		 * It runs once per build, at the end of updateWithFirmwareOptionsFromWeb; running it again
		 * would shift the numbers a second time.
		 */
		private void handleAuxTrunkExceptionsForOptionsFeat(){
			FeatureItem [] items = getVisibleFeaturesForGroup(getSectionOrderForCategory("7"));
			if(items != null){
				for (FeatureItem item : items) {
					 Log.w(TAG, "item.optionObject_type =" + item.optionObject);
					if(itemIsAnAuxTrunkException(item) && item.optionObject != null){
						KitFirmwareArrayOption options = (KitFirmwareArrayOption)item.optionObject;
						options.names[0] = "Disable";
						// All 100 slots get a value, including slots that have no label.
						for(int i=0; i<options.values.length;i++){
							options.values[i] = String.format("%d", i+1);
						}
						options.setSelectedIndex(options.getSelectedIndex() + 1);
						item.numberOfOptions = String.format("%d", Integer.parseInt(item.numberOfOptions) + 1);
						item.defaultIndex = String.format("%d", Integer.parseInt(item.defaultIndex) + 2);
					}
				}
			}
			
		}
		
		//. this method handles items that should override rules for hiding features based on  their category and groups 
		private boolean shouldOverrideHideOption(FeatureItem item){
			// A true result makes the caller hide the item; the match is on the lowercased name.
			String name = item.name.toLowerCase();
			if (name.contains("rf output") || name.contains("3x lock")) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * Each install type has its allowed category list: STANDARD and RXT use
		 * STANDARD_CATEGORIES, RSR uses RSR_CATEGORIES, and RS and COMBO use COMBO_CATEGORIES. Any
		 * other install type allows no category, so every row is skipped.
		 */
		private boolean checkIfCategoryIsAvailableForInstall(String categoryID){
			
			if (installSelected.install == DmInstallType.INSTALL_TYPE.STANDARD) {
				for (String supportedCategory: DmStrings.STANDARD_CATEGORIES) {
					if (categoryID.equals(supportedCategory)) {
						return true;
					}
				}
			} 
			
			if (installSelected.install == DmInstallType.INSTALL_TYPE.RSR) {
				for (String supportedCategory : DmStrings.RSR_CATEGORIES) {
					if (categoryID.equals(supportedCategory)) {
						return true;
					}
				}
			}
			
			if (installSelected.install == DmInstallType.INSTALL_TYPE.RXT) {
				for (String supportedCategory : DmStrings.STANDARD_CATEGORIES) {
					if (categoryID.equals(supportedCategory)) {
						return true;
					}
				}
			}
				
			if (installSelected.install == DmInstallType.INSTALL_TYPE.COMBO) {
				for (String supportedCategory : DmStrings.COMBO_CATEGORIES) {
					if (categoryID.equals(supportedCategory)) {
						return true;
					}
				}
			}
			
			if (installSelected.install == DmInstallType.INSTALL_TYPE.RS) {
				for (String supportedCategory : DmStrings.COMBO_CATEGORIES) {
					if (categoryID.equals(supportedCategory)) {
						return true;
					}
				}
			}
			
			return false;
		
		}
		

		/**
		 * Maps a category to the two-digit key of its section; keys 100 to 103 are the aux groups.
		 * E.g. category "7" gives "03", the group whose items make up the FEAT_FW triplets. An
		 * unknown category gives null. The table is rebuilt on every call.
		 */
		private String getSectionOrderForCategory(String categoryID){
			LinkedHashMap<String, String> dic = new LinkedHashMap<String, String>();
			
			dic.put("14", "00");
			dic.put("3",  "01");
			dic.put("4",  "02");
			dic.put("7",  "03");
			dic.put("8",  "04");
			dic.put("0",  "05");
			dic.put("1",  "06");
			dic.put("2",  "07");
			dic.put("10", "08");
			dic.put("9",  "09");
			dic.put("12", "10");
			dic.put("100","11"); //Aux1 options
			dic.put("101","12"); //Aux2 options
			dic.put("102","13"); //Aux3 options
			dic.put("103","14"); //Aux4 options
			dic.put("5",  "15");
			dic.put("13", "16");
			dic.put("6",  "17");
			
			return dic.get(categoryID);
		}
		
		/**
		 * Fetches the description and revision history for this firmware, product and vehicle, and
		 * needs userInput. The handler gets null, a parse error, "Firmware info missing" when "d"
		 * is absent, or a VolleyError.
		 */
		private void downloadFirmwareInfo_Private(final DmKitFirmwareCompletationHandler handler){
			DmUserSettings userAccount = DmUserSettings.sharedInstance();
			String tag_json_obj = "downloadFirmwareInfo_Private";
			
			String url = DmStrings.WEB_API_MAKE("GetSolutionSummaryByProductFirmwareVehicle");
			
			 JSONObject body = new JSONObject();
			 try {
				body.put("languageID", userAccount.userLanguage());
				body.put("productID", userInput.productID());
				body.put("firmwareID", webInfoFirmwareID);
				body.put("vehicleID", webInfoVehicleID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
					url, body, new Response.Listener<JSONObject>() {                         
				
			@Override                                                                         
			public void onResponse(JSONObject response) {                                                                             
			    Log.d(TAG, "Responce" + response.toString());                 
			    
			    JSONArray info = (JSONArray) response.opt("d");
			    Exception err;
			    if(info != null){
			    	err = buildFirmwareInfo(info);
			    } else {
			    	err = new Exception("Firmware info missing");
			    }
			    if(handler != null){handler.onTaskCompleted(err);}
			    }                                                                 

			}, 
			new Response.ErrorListener() {                                                                 
	        @Override                                                                     
	        public void onErrorResponse(VolleyError error) {                                                                             
	            Log.d(TAG, "Error: " + error.getMessage());     
	            if(handler != null){handler.onTaskCompleted(error);}
	        }                                                             
			}                                                             
			) {                                                                             
			        /**                                                                          
			         * Passing some request headers                                         
			         */                                                             
		   @Override                                                                         
	       public Map<String, String> getHeaders() throws AuthFailureError {              
	            HashMap<String, String> headers = new HashMap<String, String>();
	            headers.put("Content-Type", "application/json; charset=utf-8");
	           	headers.put("Accept", "*/*");                                                          
	                                                                             
	            return headers;                                                                         
	        }                                                                     
			};                                                              
			
			DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
		
		}
		
		/**
		 * Rows are [type, version, text]: "D" sets the description and "H" adds a revision. A row
		 * that cannot be read sets the error, but the loop continues, so later rows still apply.
		 */
		private Exception buildFirmwareInfo(JSONArray arrayJ){
			webInfoFirmwareRevisionHistory = null;
			webInfoFirmwareDescription = null;
			Exception err = null;
			int size = arrayJ.length();
			for (int i=0; i<size; i++) {
				JSONArray tempJ = arrayJ.optJSONArray(i);
				try {
					String type = tempJ.optString(0);
					//. description
					if (type.equals("D")) {
						webInfoFirmwareDescription = tempJ.optString(2);
						// An empty description becomes the fixed analog-core text for analog
						// firmware, and null otherwise.
						if (webInfoFirmwareDescription.equals("")) {
							if (Boolean.parseBoolean(webInfoIsAnalogicalCore)) {
								webInfoFirmwareDescription = "\n\nThis firmware replicates the brand behavior of Directed\u2019s premium systems including door lock timing, siren chirps, led and parking light command confirmation and feature\u2019s.\n\nNOTE that all connections are analog and this firmware will not support any digital functionality.  A relay pack (M501) may be required for your installation.\n\nPlease check install guide to determine if relay pack or other ACC like shock sensor or siren is required for the installation.";
							} else {
								webInfoFirmwareDescription = null;
							}
						}
					}
					//. revision history, newest first
					if (type.equals("H")) {
						if (webInfoFirmwareRevisionHistory == null) {
							webInfoFirmwareRevisionHistory = "";
						}
						String version = tempJ.optString(1);
						String changes = tempJ.optString(2);
						if (checkIfVersionIsRelevant(version)) {
							// Each accepted revision goes in front of the text built so far, so
							// rows appear in reverse of server order. E.g. rows "1.01" then "1.02"
							// give "1.02\n…\n\n1.01\n…\n\n".
							webInfoFirmwareRevisionHistory = String.format("%s\n%s\n\n%s", version, changes, webInfoFirmwareRevisionHistory);
						}
					}
				} catch (Exception e) {
					err = new Exception("Firmware info missing");
				}
			}
			return err;
		}
		
		//. a revision is relevant when it is not newer than the firmware version
		private boolean checkIfVersionIsRelevant(String versionFromRevisonHistory){
			// Keeps a revision when its number is not above the firmware's. E.g. firmware "1.56"
			// keeps "1.55" and "1.56" but not "1.57". A firmware version of "?.??" scores 0, so in
			// that case only revisions that also score 0 are kept.
			if (versionFromRevisonHistory == null) {
				return false;
			}
			int numberFromRevisionHistory = versionNumber(versionFromRevisonHistory);
			if (firmwareVersion() == null) {
				return false;
			}
			int numberFromFirmware = versionNumber(firmwareVersion());
			return numberFromFirmware >= numberFromRevisionHistory;
		}
		
		//. major.medium[.minor] as a single comparable number
		private int versionNumber(String version){
			String [] components = version.split("\\.");
			String major = null;
			String medium = null;
			String minor = null;
			switch (components.length) {
			case 2:
				major = components[0];
				medium = components[1];
				minor = "000";
				break;
			case 3:
				major = components[0];
				medium = components[1];
				minor = components[2];
				break;
			default:
				break;
			}
			int major_i;
			try {
				major_i = Integer.parseInt(major) * 1000 * 1000;
			} catch (Exception e) {
				e.printStackTrace();
				major_i = 0;
			}
			int medium_i;
			try {
				medium_i = Integer.parseInt(medium) * 1000;
			} catch (Exception e) {
				e.printStackTrace();
				medium_i = 0;
			}
			int minor_i;
			try {
				minor_i = Integer.parseInt(minor);
			} catch (Exception e) {
				e.printStackTrace();
				minor_i = 0;
			}
			return major_i + medium_i + minor_i;
		}
		
		/**
		 * Fills installList and installSelected, then passes installList to the handler.
		 * Remote-start platforms take their list from the product, and others take it from the RSR
		 * and RXT flags. In both cases the selection is the one detected in NVFS, except that a
		 * remote-start list with one entry selects that entry.
		 */
		private void _loadAvailableInstallTypes(final DmKitFirmwareCompletationHandler handler){
			if (productObject.remoteStarterPlatform.toLowerCase().equals("true")) {
				_getInstallTypeForRSPlatformwithCompletationHandler(new DmKitFirmwareCompletationHandler() {
					@Override
					public void onTaskCompleted(Object logEvent) {
						installList = (DmInstallType[]) logEvent;
						installDetectedFromNVFS = _createInstallTypeFromNVFS();
						installSelected = installDetectedFromNVFS;
						if (installList.length == 1) {
							installSelected = installList[0];
						}
						if(handler != null){handler.onTaskCompleted(installList);}
					}
				});
				return;
			}
			
			// Both flags are null for a firmware built from a kit, whose builder leaves them
			// unset; _buildFirmware always sets them to strings.
			if (webInfoRSRCompatible == null && webInfoRXTCompatible == null) {
				installDetectedFromNVFS = _createInstallTypeFromNVFS();
				installSelected = installDetectedFromNVFS;
				installList = DmInstallType.createRSRInstallType();
			} else {
				// Both flags true gives the RSR and RXT list, one true flag gives its own list,
				// and neither gives the standard list.
				boolean rsr = webInfoRSRCompatible.toLowerCase().equals("true");
				boolean rxt = webInfoRXTCompatible.toLowerCase().equals("true");
				if (rsr && rxt) {
					installList = DmInstallType.createRSRandRXTInstallType();
				} else if (rxt) {
					installList = DmInstallType.createRXTInstallType();
				} else if (rsr) {
					installList = DmInstallType.createRSRInstallType();
				} else {
					installList = DmInstallType.createStandardInstallType();
				}
				installDetectedFromNVFS = _createInstallTypeFromNVFS();
				installSelected = installDetectedFromNVFS;
			}
			if(handler != null){handler.onTaskCompleted(installList);}
		}
		
		private DmInstallType _createInstallTypeFromNVFS(){
			if (productObject.remoteStarterPlatform.toLowerCase().equals("true")) {
				return _createInstallTypeFromNVFS_CM800();
			}
			return _createInstallTypeFromNVFS_DBALL();
		}
		
		/**
		 * A first SYS_TYPE byte of 1 means RS. Any other byte selects the combo entry, and a
		 * missing entry defaults to RS. The writer stores 1 for RS and 3 for COMBO.
		 */
		private DmInstallType _createInstallTypeFromNVFS_CM800(){
			byte [] nvfsData = null;
			if (productAttachedInfo != null) {
				try {
					nvfsData = productAttachedInfo.nvfsImage().get("SYS_TYPE");
				} catch (Exception e) {
					e.printStackTrace();
					nvfsData = null;
				}
			}
			if (nvfsData == null || nvfsData.length == 0) {
				return DmInstallType.createRSInstallType()[0];
			}
			switch (nvfsData[0]) {
			case 1:
				return DmInstallType.createRSInstallType()[0];
			default:
				return DmInstallType.createComboInstallType()[1];
			}
		}
		
		/**
		 * Reads the feature-9 triplet from the FEAT_FW entry, stepping three bytes at a time.
		 * Option 1 gives standard. Options 2 and 3 give the second RSR or RXT entry, RSR winning
		 * when both flags are true; with both flags null, the presence of a FEAT_RS entry picks
		 * RSR. Other options, or flags that are present but both false, fall through to standard.
		 * E.g. [9, 3, 2] with RSR "true" gives the second RSR entry.
		 */
		private DmInstallType _createInstallTypeFromNVFS_DBALL(){
			byte [] nvfsData = null;
			if (productAttachedInfo != null) {
				try {
					nvfsData = productAttachedInfo.nvfsImage().get(nvfsFeatureName());
				} catch (Exception e) {
					e.printStackTrace();
					nvfsData = null;
				}
			}
			if (nvfsData == null || nvfsData.length == 0) {
				return DmInstallType.createStandardInstallType()[0];
			}
			//. entries are triplets: feature index, number of options, option
			for (int i = 0; i < nvfsData.length; i += 3) {
				if (nvfsData[i] == 9) {
					int option = nvfsData[i + 2];
					switch (option) {
					case 1:
						return DmInstallType.createStandardInstallType()[0];
					case 2:
					case 3:{
						boolean rsr = false;
						if (webInfoRSRCompatible != null) {
							rsr = webInfoRSRCompatible.toLowerCase().equals("true");
						}
						boolean rxt = false;
						if (webInfoRXTCompatible != null) {
							rxt = webInfoRXTCompatible.toLowerCase().equals("true");
						}
						if (rsr && rxt) {
							return DmInstallType.createRSRInstallType()[1];
						}
						if (rsr) {
							return DmInstallType.createRSRInstallType()[1];
						}
						if (rxt) {
							return DmInstallType.createRXTInstallType()[1];
						}
						if (webInfoRSRCompatible == null && webInfoRXTCompatible == null) {
							byte [] data = productAttachedInfo.nvfsImage().get("FEAT_RS");
							return data != null ? DmInstallType.createRSRInstallType()[1] : DmInstallType.createRXTInstallType()[1];
						}
					}break;
					default:
						break;
					}
				}
			}
			return DmInstallType.createStandardInstallType()[0];
		}
		
		/**
		 * Only remote-start platforms store SYS_TYPE. Others get an empty map, which still takes a
		 * slot in the full image list.
		 */
		private LinkedHashMap<String, byte[]> getNVFSEntryForSelectedInstallType(){
			if (productObject.remoteStarterPlatform.toLowerCase().equals("true")) {
				return getNVFSEntryForSelectedInstallType_CM800();
			}
			return new LinkedHashMap<String, byte[]>();
		}
		
		/**
		 * RS writes 1 and COMBO writes 3; any other install keeps 1.
		 */
		private LinkedHashMap<String, byte[]> getNVFSEntryForSelectedInstallType_CM800(){
			LinkedHashMap<String, byte[]> d = new LinkedHashMap<String, byte[]>();
			byte [] bytes = {1};
			switch (installSelected.install) {
			case RS:{bytes[0] = 1;}break;
			case COMBO:{bytes[0] = 3;}break;
			default:break;
			}
			d.put("SYS_TYPE", bytes);
			return d;
		}
		
		private DmInstallType.INSTALL_TYPE getInitialSystemType(String webInfo){
			for (int system_type = 0; system_type < 255; system_type++) {
				String system_type_string = String.format("SYS_TYPE==== %d", Long.valueOf(system_type));
				try {
					String [] components = webInfo.split(system_type_string);
					if (components.length != 2) continue;
					switch (system_type & 3) {
					case 1:
						return DmInstallType.INSTALL_TYPE.RS;
					case 3:
						return DmInstallType.INSTALL_TYPE.COMBO;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return DmInstallType.INSTALL_TYPE.COMBO;
		}
		
		/**
		 * Uses the product's first supported install: "Combo" gives the combo list, and anything
		 * else, including "RS", gives the RS list. The handler is called synchronously, and
		 * supportedInstalls must have at least one entry.
		 */
		private void _getInstallTypeForRSPlatformwithCompletationHandler(DmKitFirmwareCompletationHandler handler){
			DmInstallType [] installList;
			if (productObject.supportedInstalls[0].equals("RS")) {
				installList = DmInstallType.createRSInstallType();
			} else if (productObject.supportedInstalls[0].equals("Combo")) {
				installList = DmInstallType.createComboInstallType();
			} else {
				installList = DmInstallType.createRSInstallType();
			}
			if(handler != null){handler.onTaskCompleted(installList);}
		}
		
		private LinkedHashMap<String, byte[]> getNVFSEntryForEIPSSelection(){
			LinkedHashMap<String, byte[]> d = new LinkedHashMap<String, byte[]>();
			d.put("EIPS", buildNVFSImageForEIPS());
			return d;
		}
		
		//. EIPS image: enabled flag, shutdown seconds (16 bit), alert seconds (16 bit), padding
		private byte[] buildNVFSImageForEIPS(){
			// Reads through the defaulting getters, so unset fields take their defaults; the
			// three times must hold decimal integers. The enabled byte is 1 when the flag is
			// "1" or "true".
			String eipsStatus = optionEIPSEnabled();
			String alertMinutes = optionEIPSTimeoutAlertMinutes();
			String alertSeconds = optionEIPSTimeoutAlertSeconds();
			String shutdownMinutes = optionEIPSTimeoutShutdown();
			byte [] bytes = new byte[6];
			bytes[0] = (eipsStatus.trim().equals("1") || Boolean.parseBoolean(eipsStatus.trim())) ? (byte) 1 : (byte) 0;
			// E.g. shutdown "3" gives 180 s, bytes 0x00 0xB4, and an alert of 1 minute 30 seconds
			// gives 90 s, bytes 0x00 0x5A. The char cast keeps the low 16 bits, so totals above
			// 65535 s wrap.
			char shutdown_sec = (char) (Integer.parseInt(shutdownMinutes) * 60);
			bytes[1] = (byte) ((shutdown_sec >> 8) & 0xff);
			bytes[2] = (byte) (shutdown_sec & 0xff);
			char alert_sec = (char) (Integer.parseInt(alertMinutes) * 60 + Integer.parseInt(alertSeconds));
			bytes[3] = (byte) ((alert_sec >> 8) & 0xff);
			bytes[4] = (byte) (alert_sec & 0xff);
			bytes[5] = 0;
			return bytes;
		}
		
		/**
		 * Reads the EIPS entry through nvfsData(). When the kit runs another firmware, the
		 * defaults are used and the load counts as a success. Otherwise five bytes decode as the
		 * builder wrote them, e.g. [1, 0, 180, 0, 90] gives enabled "1", shutdown "3" and an alert
		 * of 1 minute 30 seconds. Shutdown seconds are floored, so 200 s reads as 3 minutes. A
		 * short or missing entry sets the defaults and returns false.
		 */
		private boolean loadEIPSOptionsFromNVFS(){
			byte [] data = (byte[]) productAttachedInfo.nvfsData().get("EIPS");
			if (!firmwareNameWithoutPlatform().equals(productAttachedInfo.getfirmwareName())) {
				optionEIPSEnabled = "0";
				optionEIPSTimeoutAlertMinutes = "1";
				optionEIPSTimeoutAlertSeconds = "0";
				optionEIPSTimeoutShutdown = "3";
				return true;
			}
			if (data != null && data.length >= 5) {
				boolean eipsEnabled = (data[0] & 0xff) != 0;
				int shutdown_sec = (((data[1] & 0xff) << 8) & 0xff00) | (data[2] & 0xff);
				int alert_sec = (((data[3] & 0xff) << 8) & 0xff00) | (data[4] & 0xff);
				optionEIPSEnabled = eipsEnabled ? "1" : "0";
				optionEIPSTimeoutShutdown = String.format("%d", shutdown_sec / 60);
				optionEIPSTimeoutAlertMinutes = String.format("%d", alert_sec / 60);
				optionEIPSTimeoutAlertSeconds = String.format("%d", alert_sec - alert_sec / 60 * 60);
				return true;
			}
			optionEIPSEnabled = "0";
			optionEIPSTimeoutAlertMinutes = "1";
			optionEIPSTimeoutAlertSeconds = "0";
			optionEIPSTimeoutShutdown = "3";
			return false;
		}
		
		//. the code is stored as 5 digits
		private boolean loadFiatCodeFromNVFS(){
			// Each of the five bytes is one digit, e.g. [1, 2, 3, 4, 5] gives "12345". A missing
			// or short entry returns false and keeps the current code. Another firmware on the kit
			// resets the code to "xxxxx" and counts as a success.
			byte [] data = productAttachedInfo.nvfsImage().get("FIAT_BYPASS_CODE");
			if (!firmwareNameWithoutPlatform().equals(productAttachedInfo.getfirmwareName())) {
				optionFiatCode = "xxxxx";
				return true;
			}
			if (data != null && data.length >= 5) {
				char [] code = {(char) (data[0] + '0'), (char) (data[1] + '0'), (char) (data[2] + '0'), (char) (data[3] + '0'), (char) (data[4] + '0')};
				optionFiatCode = new String(code);
				return true;
			}
			return false;
		}
		
		/**
		 * Inverse of loadFiatCodeFromNVFS: each character minus '0', so "12345" gives [1, 2, 3, 4,
		 * 5]. A code shorter than five characters is written as five zero bytes. optionFiatCode is
		 * read directly, so it must be set.
		 */
		private LinkedHashMap<String, byte[]> getNVFSEntryForSelectedFiatCode(){
			String codeString = optionFiatCode;
			byte [] bytes = new byte[5];
			if (codeString.length() >= 5) {
				for (int i = 0; i < 5; i++) {
					bytes[i] = (byte) (codeString.charAt(i) - '0');
				}
			}
			LinkedHashMap<String, byte[]> d = new LinkedHashMap<String, byte[]>();
			d.put("FIAT_BYPASS_CODE", bytes);
			return d;
		}
		
		/**
		 * Another firmware on the kit leaves lock start off and counts as a success; otherwise the
		 * entry read depends on the platform kind. optionLockStart must exist.
		 */
		private boolean loadLockStartFromNVFS(){
			if (!firmwareNameWithoutPlatform().equals(productAttachedInfo.getfirmwareName())) {
				optionLockStart.selectedStatus = "false";
				return true;
			}
			if (productObject.remoteStarterPlatform.toLowerCase().equals("true")) {
				return loadLockStartFromNVFS_CM800();
			}
			return loadLockStartFromNVFS_DBALL();
		}
		
		/**
		 * FOB_CTRL needs at least 7 bytes: byte 0 is the enable flag and byte 1 the selected
		 * value, matching the 8-byte layout written below.
		 */
		private boolean loadLockStartFromNVFS_CM800(){
			byte [] data = productAttachedInfo.nvfsImage().get("FOB_CTRL");
			if (data != null && data.length >= 7) {
				boolean enabled = (data[0] & 0xff) != 0;
				if (enabled) {
					optionLockStart.setSelectedValue(data[1]);
				} else {
					optionLockStart.selectedStatus = "false";
				}
				return true;
			}
			optionLockStart.selectedStatus = "false";
			return false;
		}
		
		/**
		 * FEAT_RS holds enable and value pairs, so byte 7 is the value of the fourth pair; the
		 * entry must be longer than 7 bytes.
		 */
		private boolean loadLockStartFromNVFS_DBALL(){
			byte [] data = productAttachedInfo.nvfsImage().get("FEAT_RS");
			if (data != null && data.length > 7) {
				optionLockStart.setSelectedValue(data[7]);
				return true;
			}
			optionLockStart.selectedStatus = "false";
			return false;
		}
		
		/**
		 * Non-remote-start platforms store lock start inside FEAT_RS instead, so this entry is an
		 * empty map for them.
		 */
		private LinkedHashMap<String, byte[]> getNVFSEntryForLockStartSelection(){
			if (productObject.remoteStarterPlatform.toLowerCase().equals("true")) {
				return createNVFSEntryForLockStartSelection_CM800();
			}
			return new LinkedHashMap<String, byte[]>();
		}
		
		private LinkedHashMap<String, byte[]> createNVFSEntryForLockStartSelection_CM800(){
			byte [] bytes = new byte[8];
			// Enabled only when the user selected lock start and the firmware is compatible. Bytes
			// 2 to 7 are fixed: a 3 followed by zeros.
			bytes[0] = (Boolean.parseBoolean(optionLockStart.selectedStatus) && HardwareUtils.stringToBoolean(webInfoLockStartCompatible())) ? (byte) 1 : (byte) 0;
			bytes[1] = (byte) optionLockStart.selectedValue();
			bytes[2] = 3;
			bytes[3] = 0;
			bytes[4] = 0;
			bytes[5] = 0;
			bytes[6] = 0;
			bytes[7] = 0;
			LinkedHashMap<String, byte[]> d = new LinkedHashMap<String, byte[]>();
			d.put("FOB_CTRL", bytes);
			return d;
		}
		
		/**
		 * Restores category 7 selections from the FEAT_FW triplets. A missing entry or group
		 * counts as a success. The entry must hold exactly one triplet per visible item plus the
		 * system type triplet, e.g. 4 items need 15 bytes; otherwise nothing is restored and false
		 * is returned. Items absent from the entry keep their values.
		 */
		private boolean loadFeatOptionsFromNVFS(){
			FeatureItem [] options = getVisibleFeaturesForGroup(getSectionOrderForCategory("7"));
			byte [] nvfsData = productAttachedInfo.nvfsImage().get(nvfsFeatureName());
			if (nvfsData == null || options == null) {
				return true;
			}
			//. one triplet per option plus the system type triplet
			if (nvfsData.length != (options.length + 1) * 3) {
				return false;
			}
			for (FeatureItem item : options) {
				int featIndex = Integer.parseInt(item.featureIndex);
				int option_value = getFirmwareFeatureOptionValueForFeatureIndex(featIndex);
				int number_of_options = getFirmwareFeatureMaxOptionsValueForFeatureIndex(featIndex);
				if (option_value == -1 || number_of_options == -1) continue;
				switch (item.type()) {
				case ARRAY:{
					KitFirmwareArrayOption o = (KitFirmwareArrayOption) item.optionObject;
					// A value is restored only when the stored option count equals the one written
					// for the item, so a changed option list keeps its defaults.
					if (Integer.parseInt(item.numberOfOptions) + (itemIsAnAuxTrunkException(item) ? 1 : 0) == number_of_options) {
						for (int index = 0; index < o.values.length && o.values[index] != null; index++) {
							int value = Integer.parseInt(o.values[index]);
							if (value == option_value) {
								o.setSelectedIndex(index);
								break;
							}
						}
					}
				}break;
				case SLIDER:{
					FeatureSliderOption s = (FeatureSliderOption) item.optionObject;
					// Slider counts are compared without the aux adjustment.
					if (Integer.parseInt(item.numberOfOptions) == number_of_options) {
						s.setValue(option_value);
					}
				}break;
				default:break;
				}
			}
			return true;
		}
		
		/**
		 * Scans the triplets for the feature index and returns the stored option byte, or -1 when
		 * the index is absent. Bytes are signed, so a stored 200 reads as -56.
		 */
		private int getFirmwareFeatureOptionValueForFeatureIndex(int featIndex){
			byte [] data = productAttachedInfo.nvfsImage().get(nvfsFeatureName());
			if (data != null) {
				for (int i = 0; i < data.length; i += 3) {
					if (featIndex == data[i]) {
						return data[i + 2];
					}
				}
			}
			return -1;
		}
		
		/**
		 * Same scan, returning the stored option count instead.
		 */
		private int getFirmwareFeatureMaxOptionsValueForFeatureIndex(int featIndex){
			byte [] data = productAttachedInfo.nvfsImage().get(nvfsFeatureName());
			if (data != null) {
				for (int i = 0; i < data.length; i += 3) {
					if (featIndex == data[i]) {
						return data[i + 1];
					}
				}
			}
			return -1;
		}
		
		private LinkedHashMap<String, byte[]> getNVFSEntryForSelectedFeatOptions(){
			LinkedHashMap<String, byte[]> d = new LinkedHashMap<String, byte[]>();
			d.put(nvfsFeatureName(), createNVFSImageForFirmwareFeature());
			return d;
		}
		
		/**
		 * The system type triplet comes first, then one triplet per visible category 7 item; aux
		 * trunk items, feature indices 4 to 8, take the adjusted branch. Without that group, the
		 * entry's value is null.
		 */
		private byte[] createNVFSImageForFirmwareFeature(){
			ArrayList<Byte> nvfsData = new ArrayList<Byte>();
			FeatureItem [] options = getVisibleFeaturesForGroup(getSectionOrderForCategory("7"));
			if (options == null) {
				return null;
			}
			handleRFOptionExceptionAndUpdateNvfsData(nvfsData);
			for (FeatureItem item : options) {
				if (itemIsAnAuxTrunkException(item)) {
					handleTrunkAuxException(item, nvfsData);
				} else if (!itemIsAnRFException(item)) {
					handleRegularItem(item, nvfsData);
				}
			}
			return DataConversion.toPrimitives(nvfsData.toArray(new Byte[nvfsData.size()]));
		}
		
		private boolean itemIsAnAuxTrunkException(FeatureItem item){
			return item.featureIndex.equals("4") || item.featureIndex.equals("5") || item.featureIndex.equals("6")
					|| item.featureIndex.equals("7") || item.featureIndex.equals("8");
		}
		
		private boolean itemIsAnRFException(FeatureItem item){
			return item.featureIndex.equals("4");
		}
		
		//. feature 9 carries the system type derived from the install type and smart start
		private void handleRFOptionExceptionAndUpdateNvfsData(ArrayList<Byte> nvfsData){
			// RS and COMBO write option 1, RSR and RXT write 2, STANDARD writes 1, and smart start
			// raises RS, COMBO, RSR and RXT to 3. Readers depend on these codes:
			// loadSmartOptionsFromNVFS treats 3 as smart start, and the install-type reader maps 1
			// to standard and 2 or 3 to RSR or RXT.
			byte [] bytes = null;
			switch (installSelected.install) {
			case RS:
			case COMBO:
				if (HardwareUtils.stringToBoolean(optionSmartStartEnabled())) {
					bytes = new byte[] {9, 3, 3};
				} else {
					bytes = new byte[] {9, 3, 1};
				}
				break;
			case RSR:
			case RXT:
				if (HardwareUtils.stringToBoolean(optionSmartStartEnabled())) {
					bytes = new byte[] {9, 3, 3};
				} else {
					bytes = new byte[] {9, 3, 2};
				}
				break;
			case STANDARD:
				bytes = new byte[] {9, 3, 1};
				break;
			default:
				break;
			}
			if (bytes != null) {
				for (byte b : bytes) {
					nvfsData.add(Byte.valueOf(b));
				}
			}
		}
		
		/**
		 * Writes [index, count + 1, selected value]. The count is one above numberOfOptions, which
		 * matches the check in loadFeatOptionsFromNVFS, and the value is the renumbered one. Items
		 * that are not option lists are written as [index, 0, 0].
		 */
		private void handleTrunkAuxException(FeatureItem item, ArrayList<Byte> nvfsData){
			byte [] bytes = new byte[3];
			bytes[0] = (byte) Integer.parseInt(item.featureIndex);
			switch (item.type()) {
			case ARRAY:{
				KitFirmwareArrayOption o = (KitFirmwareArrayOption) item.optionObject;
				bytes[1] = (byte) (Integer.parseInt(item.numberOfOptions) + 1);
				int index = o.getSelectedIndex();
				bytes[2] = (byte) Integer.parseInt(o.values[index]);
			}break;
			default:break;
			}
			for (byte b : bytes) {
				nvfsData.add(Byte.valueOf(b));
			}
		}
		
		/**
		 * Writes [index, count, value]. Option lists store their option index text and sliders
		 * store their value, both cut to one byte.
		 */
		private void handleRegularItem(FeatureItem item, ArrayList<Byte> nvfsData){
			byte [] bytes = new byte[3];
			bytes[0] = (byte) Integer.parseInt(item.featureIndex);
			switch (item.type()) {
			case ARRAY:{
				KitFirmwareArrayOption o = (KitFirmwareArrayOption) item.optionObject;
				bytes[1] = (byte) Integer.parseInt(item.numberOfOptions);
				int index = o.getSelectedIndex();
				String value = o.values[index];
				bytes[2] = (byte) Integer.parseInt(value);
			}break;
			case SLIDER:{
				FeatureSliderOption s = (FeatureSliderOption) item.optionObject;
				bytes[1] = (byte) Integer.parseInt(item.numberOfOptions);
				bytes[2] = (byte) s.getValue();
			}break;
			default:break;
			}
			for (byte b : bytes) {
				nvfsData.add(Byte.valueOf(b));
			}
		}
		
		/**
		 * Restores remote-start DEI selections by feature index, one byte per item across the
		 * listed groups. The entry must hold exactly as many bytes as those groups have items,
		 * plus three when deiFeatureVersion is below 18; e.g. 40 items at version 17 need 43
		 * bytes. A missing entry only resets the editable flags and counts as a success.
		 */
		private boolean loadDEIOptionsFromNVFS(){
			String [] groups = {"0", "1", "2", "3", "4", "5", "6", "13", "14", "100", "101", "102", "103"};
			byte [] data = productAttachedInfo.nvfsImage().get("FEAT_DEI");
			if (!firmwareNameWithoutPlatform().equals(productAttachedInfo.getfirmwareName())) {
				return true;
			}
			//. older DEI versions carry 3 extra bytes at the end
			if (deiFeatureVersion < 18) {
				if (data != null && data.length != evaluateDEIFeatureSize() + 3) {
					return false;
				}
			} else if (data != null && data.length != evaluateDEIFeatureSize()) {
				return false;
			}
			for (String g : groups) {
				FeatureItem [] options = getAllFeaturesForGroup(getSectionOrderForCategory(g));
				if (options == null) continue;
				for (FeatureItem item : options) {
					int featIndex = Integer.parseInt(item.featureIndex);
					// Editable is reset on every item, so the not-initialized rule is applied
					// again from the item's default.
					item.editable = true;
					//. not initialized DEI
					if (item.configDescription.equals("FEAT_DEI_RS17") && Integer.parseInt(item.defaultIndex) == 148) {
						item.editable = false;
						item.textWhenItemIsNotEditable = "not initialized";
					}
					if (data != null && featIndex < data.length) {
						byte option_value = data[featIndex];
						switch (item.type()) {
						case ARRAY:{
							KitFirmwareArrayOption o = (KitFirmwareArrayOption) item.optionObject;
							for (int index = 0; index < o.values.length && o.values[index] != null; index++) {
								int value = Integer.parseInt(o.values[index]);
								if (value == option_value) {
									o.setSelectedIndex(index);
									break;
								}
							}
						}break;
						case SLIDER:{
							FeatureSliderOption s = (FeatureSliderOption) item.optionObject;
							s.setValue(option_value);
						}break;
						default:break;
						}
					}
				}
			}
			return true;
		}
		
		private LinkedHashMap<String, byte[]> getNVFSEntryForSelectedDEIOptions(){
			LinkedHashMap<String, byte[]> d = new LinkedHashMap<String, byte[]>();
			d.put("FEAT_DEI", createNVFSImageForDEIFeatures());
			return d;
		}
		
		/**
		 * Writes each item's byte at its feature index in an array sized by the item count.
		 * Indices at or beyond that size are dropped, unused positions stay 0, and a repeated
		 * index keeps the last item's value.
		 */
		private byte[] createNVFSImageForDEIFeatures(){
			String [] groups = {"0", "1", "2", "3", "4", "5", "6", "13", "14", "100", "101", "102", "103"};
			int nvfsDataSize = evaluateDEIFeatureSize();
			byte [] nvfsData = new byte[nvfsDataSize];
			for (String g : groups) {
				FeatureItem [] options = getAllFeaturesForGroup(getSectionOrderForCategory(g));
				if (options == null) continue;
				for (FeatureItem item : options) {
					byte bait = 0;
					switch (item.type()) {
					case ARRAY:{
						KitFirmwareArrayOption o = (KitFirmwareArrayOption) item.optionObject;
						int index = o.getSelectedIndex();
						String value = o.values[index];
						bait = (byte) Integer.parseInt(value);
					}break;
					case SLIDER:{
						FeatureSliderOption s = (FeatureSliderOption) item.optionObject;
						bait = (byte) s.getValue();
					}break;
					default:break;
					}
					if (Integer.parseInt(item.featureIndex) < nvfsDataSize) {
						nvfsData[Integer.parseInt(item.featureIndex)] = bait;
					}
				}
			}
			//. older DEI versions expect 3 extra bytes at the end
			if (deiFeatureVersion < 18) {
				byte [] dummy_bytes = {32, 3, 3};
				ArrayList<Byte> temp = new ArrayList<Byte>();
				for (byte b : nvfsData) {
					temp.add(Byte.valueOf(b));
				}
				for (byte b : dummy_bytes) {
					temp.add(Byte.valueOf(b));
				}
				nvfsData = DataConversion.toPrimitives(temp.toArray(new Byte[temp.size()]));
			}
			return nvfsData;
		}
		
		/**
		 * Counts every item in the groups, hidden ones included; this count is the image size used
		 * for both reading and writing.
		 */
		private int evaluateDEIFeatureSize(){
			String [] groups = {"0", "1", "2", "3", "4", "5", "6", "13", "14", "100", "101", "102", "103"};
			int size = 0;
			for (String g : groups) {
				FeatureItem [] options = getAllFeaturesForGroup(getSectionOrderForCategory(g));
				if (options != null) {
					size += options.length;
				}
			}
			return size;
		}
		
		//. RS image: pairs of enable flag and value
		private boolean loadRSOptionsFromNVFS(){
			// Restores RSR features from FEAT_RS pairs, where the value of feature n sits at byte
			// 2n + 1. Another firmware on the kit counts as a success, while a missing entry or
			// group, or a length other than twice the item count, returns false. Only features
			// below the pair count are read.
			FeatureItem [] options = getAllFeaturesForGroup(getSectionOrderForCategory("8"));
			byte [] data = productAttachedInfo.nvfsImage().get("FEAT_RS");
			if (!firmwareNameWithoutPlatform().equals(productAttachedInfo.getfirmwareName())) {
				return true;
			}
			if (data == null || options == null) {
				return false;
			}
			if (data.length != options.length * 2) {
				return false;
			}
			for (FeatureItem item : options) {
				int featIndex = Integer.parseInt(item.featureIndex);
				if (featIndex < data.length / 2) {
					byte option_value = data[featIndex * 2 + 1];
					switch (item.type()) {
					case ARRAY:{
						KitFirmwareArrayOption o = (KitFirmwareArrayOption) item.optionObject;
						for (int index = 0; index < o.values.length && o.values[index] != null; index++) {
							int value = Integer.parseInt(o.values[index]);
							if (value == option_value) {
								o.setSelectedIndex(index);
								break;
							}
						}
					}break;
					case SLIDER:{
						FeatureSliderOption s = (FeatureSliderOption) item.optionObject;
						s.setValue(option_value);
					}break;
					default:break;
					}
				}
			}
			return true;
		}
		
		private LinkedHashMap<String, byte[]> getNVFSEntryForSelectedRSOptions(){
			LinkedHashMap<String, byte[]> d = new LinkedHashMap<String, byte[]>();
			d.put("FEAT_RS", createNVFSImageForRSFeatures());
			return d;
		}
		
		/**
		 * Writes one pair per item in the order the group returns them, while the reader addresses
		 * pairs by feature index, so the two agree when the items are ordered by index from 0. The
		 * lock-start item gets its own pair.
		 */
		private byte[] createNVFSImageForRSFeatures(){
			ArrayList<Byte> nvfsData = new ArrayList<Byte>();
			FeatureItem [] options = getAllFeaturesForGroup(getSectionOrderForCategory("8"));
			if (options != null) {
				for (FeatureItem item : options) {
					if (item.configDescription.equals("RS_FEAT_3X_LOCK_START_DEF")) {
						handleLockStartExceptionForRSFeatures(item, nvfsData);
					} else {
						handleRegularItemForRSFeatures(item, nvfsData);
					}
				}
			}
			return DataConversion.toPrimitives(nvfsData.toArray(new Byte[nvfsData.size()]));
		}
		
		private void handleLockStartExceptionForRSFeatures(FeatureItem item, ArrayList<Byte> nvfsData){
			// The enable byte is always 1. The value is the lock-start selection when the firmware
			// is compatible and 0 otherwise, so optionLockStart must exist when the firmware is
			// compatible.
			byte b = HardwareUtils.stringToBoolean(webInfoLockStartCompatible()) ? (byte) optionLockStart.selectedValue() : (byte) 0;
			byte enable = 1;
			nvfsData.add(Byte.valueOf(enable));
			nvfsData.add(Byte.valueOf(b));
		}
		
		private void handleRegularItemForRSFeatures(FeatureItem item, ArrayList<Byte> nvfsData){
			byte bait = 0;
			byte enable = 1;
			switch (item.type()) {
			case ARRAY:{
				KitFirmwareArrayOption o = (KitFirmwareArrayOption) item.optionObject;
				int index = o.getSelectedIndex();
				String value = o.values[index];
				bait = (byte) Integer.parseInt(value);
			}break;
			case SLIDER:{
				FeatureSliderOption s = (FeatureSliderOption) item.optionObject;
				bait = (byte) s.getValue();
			}break;
			default:break;
			}
			nvfsData.add(Byte.valueOf(enable));
			nvfsData.add(Byte.valueOf(bait));
		}
		
		//. smart start is stored as option 3 of feature 9
		private boolean loadSmartOptionsFromNVFS(){
			// Checks every byte position, not only triplet starts, for the first 9, then reads the
			// byte two places later; 3 means smart start, e.g. [9, 3, 3] gives "true". No entry,
			// or no 9, sets "false" and returns false.
			byte [] nvfsData = productAttachedInfo.nvfsImage().get(nvfsFeatureName());
			if (nvfsData != null && nvfsData.length != 0) {
				for (int i = 0; i < nvfsData.length; i++) {
					if (nvfsData[i] == 9) {
						switch (i + 2 < nvfsData.length ? nvfsData[i + 2] : 0) {
						case 3:
							optionSmartStartEnabled = "true";
							break;
						default:
							optionSmartStartEnabled = "false";
							break;
						}
						return true;
					}
				}
			}
			optionSmartStartEnabled = "false";
			return false;
		}
		
		/**
		 * RS and COMBO installs use the 800-style layout; every other install uses the other
		 * layout.
		 */
		private LinkedHashMap<String, byte[]>[] createNVFSImageForAllFirmwareOptions(boolean doMerge){
			switch (installSelected.install) {
			case RS:
			case COMBO:
				return createNVFSImageForAllFirmwareOptions_CM800();
			default:
				return createNVFSImageForAllFirmwareOptions_DBALL(doMerge);
			}
		}
		
		/**
		 * Entry order: Fiat code and EIPS when supported, D2D for standard installs only, lock
		 * start, FEAT_FW, install type, XPRESSKIT_ID, FEAT_RS, then the version maps. Lock start
		 * and install type are empty maps on non-remote-start platforms but still take a slot. The
		 * two compatibility fields are read directly, so they must be set.
		 */
		private LinkedHashMap<String, byte[]>[] createNVFSImageForAllFirmwareOptions_DBALL(boolean doMerge){
			boolean fiatCode = webInfoCodeEntryCompatible.toLowerCase().equals("true");
			boolean eips = webInfoEipsCompatible.toLowerCase().equals("true");
			boolean saveDD = installSelected.install == DmInstallType.INSTALL_TYPE.STANDARD;
			ArrayList<LinkedHashMap<String, byte[]>> a = new ArrayList<LinkedHashMap<String, byte[]>>();
			if (fiatCode) {
				a.add(getNVFSEntryForSelectedFiatCode());
			}
			if (eips) {
				a.add(getNVFSEntryForEIPSSelection());
			}
			if (saveDD) {
				a.add(getNVFSEntryForSelectedD2DOptions(doMerge));
			}
			a.add(getNVFSEntryForLockStartSelection());
			a.add(getNVFSEntryForSelectedFeatOptions());
			a.add(getNVFSEntryForSelectedInstallType());
			a.add(getNVFSEntryForXpressKitID());
			a.add(getNVFSEntryForSelectedRSOptions());
			for (LinkedHashMap<String, byte[]> d : nvfsVersions) {
				a.add(d);
			}
			LinkedHashMap<String, byte[]>[] mp = a.toArray(new LinkedHashMap[a.size()]);
			return mp;
		}
		
		/**
		 * Lock start is added only when compatible; Boolean.parseBoolean ignores case, so "True"
		 * from the access check counts. Then come FEAT_FW, FEAT_DEI or FEAT_AUTO according to
		 * firmware800Type, install type, brand, XPRESSKIT_ID and the version maps.
		 */
		private LinkedHashMap<String, byte[]>[] createNVFSImageForAllFirmwareOptions_CM800(){
			boolean fiatCode = webInfoCodeEntryCompatible.toLowerCase().equals("true");
			boolean eips = webInfoEipsCompatible.toLowerCase().equals("true");
			boolean lockStart = Boolean.parseBoolean(webInfoLockStartCompatible);
			ArrayList<LinkedHashMap<String, byte[]>> a = new ArrayList<LinkedHashMap<String, byte[]>>();
			if (fiatCode) {
				a.add(getNVFSEntryForSelectedFiatCode());
			}
			if (eips) {
				a.add(getNVFSEntryForEIPSSelection());
			}
			if (lockStart) {
				a.add(getNVFSEntryForLockStartSelection());
			}
			a.add(getNVFSEntryForSelectedFeatOptions());
			switch (firmware800Type()) {
			case F800_VPX:{a.add(getNVFSEntryForSelectedDEIOptions());}break;
			case F800_AS:{a.add(getNVFSEntryForSelectedASOptions());}break;
			default:break;
			}
			a.add(getNVFSEntryForSelectedInstallType());
			a.add(getNVFSEntryForSelectedBrand());
			a.add(getNVFSEntryForXpressKitID());
			for (LinkedHashMap<String, byte[]> d : nvfsVersions) {
				a.add(d);
			}
			LinkedHashMap<String, byte[]>[] mp = a.toArray(new LinkedHashMap[a.size()]);
			return mp;
		}
		
		/**
		 * The partial images below return only the entries for one section, and choose the layout
		 * by install type in the same way as the full image.
		 */
		private LinkedHashMap[] createNVFSImageForLockStart(){
			switch (installSelected.install) {
			case RS:
			case COMBO:
				return createNVFSImageForLockStart_CM800();
			default:
				return createNVFSImageForLockStart_DBALL();
			}
		}
		
		private LinkedHashMap[] createNVFSImageForLockStart_DBALL(){
			ArrayList<LinkedHashMap> a = new ArrayList<LinkedHashMap>();
			a.add(getNVFSEntryForSelectedRSOptions());
			return a.toArray(new LinkedHashMap[a.size()]);
		}
		
		private LinkedHashMap[] createNVFSImageForLockStart_CM800(){
			ArrayList<LinkedHashMap> a = new ArrayList<LinkedHashMap>();
			a.add(getNVFSEntryForLockStartSelection());
			return a.toArray(new LinkedHashMap[a.size()]);
		}
		
		private LinkedHashMap[] createNVFSImageForEIPS(){
			ArrayList<LinkedHashMap> a = new ArrayList<LinkedHashMap>();
			a.add(getNVFSEntryForEIPSSelection());
			return a.toArray(new LinkedHashMap[a.size()]);
		}
		
		private LinkedHashMap[] createNVFSImageForD2D(){
			ArrayList<LinkedHashMap> a = new ArrayList<LinkedHashMap>();
			// The D2D-only image always merges.
			a.add(getNVFSEntryForSelectedD2DOptions(true));
			return a.toArray(new LinkedHashMap[a.size()]);
		}
		
		private LinkedHashMap[] createNVFSImageForFirmwareOptions(){
			switch (installSelected.install) {
			case RS:
			case COMBO:
				return createNVFSImageForFirmwareOptions_CM800();
			default:
				return createNVFSImageForFirmwareOptions_DBALL();
			}
		}
		
		private LinkedHashMap[] createNVFSImageForFirmwareOptions_DBALL(){
			ArrayList<LinkedHashMap> a = new ArrayList<LinkedHashMap>();
			a.add(getNVFSEntryForSelectedFeatOptions());
			a.add(getNVFSEntryForSelectedRSOptions());
			return a.toArray(new LinkedHashMap[a.size()]);
		}
		
		private LinkedHashMap[] createNVFSImageForFirmwareOptions_CM800(){
			ArrayList<LinkedHashMap> a = new ArrayList<LinkedHashMap>();
			a.add(getNVFSEntryForSelectedFeatOptions());
			Log.d(TAG, "in createNVFSImageForFirmwareOptions_CM800(), firmware800Type()= " + firmware800Type());
			switch (firmware800Type()) {
			case F800_VPX:{a.add(getNVFSEntryForSelectedDEIOptions());}break;
			case F800_AS:{a.add(getNVFSEntryForSelectedASOptions());}break;
			default:break;
			}
			return a.toArray(new LinkedHashMap[a.size()]);
		}
		
		private LinkedHashMap[] createNVFSImageForFiatCode(){
			ArrayList<LinkedHashMap> a = new ArrayList<LinkedHashMap>();
			a.add(getNVFSEntryForSelectedFiatCode());
			return a.toArray(new LinkedHashMap[a.size()]);
		}
		
		/**
		 * Returns an empty map when optionD2D is null or cannot produce an entry.
		 */
		private LinkedHashMap<String, byte[]> getNVFSEntryForSelectedD2DOptions(boolean doMerge){
			byte [] data = null;
			try {
				data = optionD2D.createNVFSEntry(doMerge);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LinkedHashMap<String, byte[]> d = new LinkedHashMap<String, byte[]>();
			if (data != null) {
				d.put("D2D", data);
			}
			return d;
		}
		
		//. firmware id and vehicle id, 16 bit each, big endian
		private LinkedHashMap<String, byte[]> getNVFSEntryForXpressKitID(){
			// E.g. firmware 1234 and vehicle 5498 give [0x04, 0xD2, 0x15, 0x7A]. Both IDs must be
			// numeric, and only their low 16 bits are kept.
			int firmware_id = Integer.parseInt(webInfoFirmwareID);
			int vehicle_id = Integer.parseInt(webInfoVehicleID);
			byte [] bytes = {
					(byte) ((firmware_id >> 8) & 0xff), (byte) (firmware_id & 0xff),
					(byte) ((vehicle_id >> 8) & 0xff), (byte) (vehicle_id & 0xff)};
			LinkedHashMap<String, byte[]> d = new LinkedHashMap<String, byte[]>();
			d.put("XPRESSKIT_ID", bytes);
			return d;
		}
		
		private String createNVFSEntryDescription(String entry){
			LinkedHashMap<String, String> dic = new LinkedHashMap<String, String>();
			dic.put("D2D", "D2D options");
			dic.put("FIAT_BYPASS_CODE", "Code");
			dic.put("FEAT_DEI", "DEI options");
			dic.put("EIPS", "EIPS options");
			dic.put("FEAT_RS", "RSR options");
			dic.put("FOB_CTRL", "Lock start options");
			dic.put("SYS_TYPE", "System type");
			dic.put("BRAND", "RF options");
			dic.put("FEAT_DEI_VER", "DEI version");
			dic.put("FEAT_RS_VER", "RSR version");
			String description = dic.get(entry);
			if (description == null) {
				description = "";
			}
			return description;
		}
		
		//. also selects the 800 firmware type from the stored brand
		private String loadBrandNameFromNVFS(){
			// Maps the first BRAND byte to a display label. Each recognised code also sets
			// F800_VPX or F800_AS, or leaves the type unchanged. A missing kit or entry, whose
			// exception is caught, gives "Unknown brand", and an unrecognised code gives "Error".
			byte [] nvfsData = null;
			try {
				nvfsData = productAttachedInfo.nvfsImage().get("BRAND");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (nvfsData == null || nvfsData.length == 0) {
				return "Unknown brand";
			}
			switch (DmKitInfo.BRAND.forValue(nvfsData[0])) {
			case NO_BRAND:
				return "Error";
			case BRAND_XPRESS_START:
				return "XpressStart";
			case BRAND_VP_1BTN:
				setfirmware800Type(F800_TYPE.F800_VPX);
				return "Viper(1 button)";
			case BRAND_VP_SC:
				setfirmware800Type(F800_TYPE.F800_VPX);
				return "Viper(Supercode)";
			case BRAND_CLIFFORD_1BTN:
				setfirmware800Type(F800_TYPE.F800_VPX);
				return "Clifford(1 button)";
			case BRAND_CLIFFORD_SC:
				setfirmware800Type(F800_TYPE.F800_VPX);
				return "Clifford(Supercode)";
			case BRAND_AVITAL:
				setfirmware800Type(F800_TYPE.F800_VPX);
				return "Avital";
			case BRAND_AUTOMATE:
				setfirmware800Type(F800_TYPE.F800_VPX);
				return "Automate";
			case BRAND_UNGO:
				setfirmware800Type(F800_TYPE.F800_VPX);
				return "Ungo";
			case BRAND_AUTOSTART_LED:
				setfirmware800Type(F800_TYPE.F800_AS);
				return "Autostart(LED)";
			case BRAND_AUTOSTART_LCD1:
				setfirmware800Type(F800_TYPE.F800_AS);
				return "Autostart(LCD1)";
			case BRAND_AUTOSTART_LCD2:
				setfirmware800Type(F800_TYPE.F800_AS);
				return "Autostart(LCD2)";
			case BRAND_AUTOSTART_LED_HDR:
				setfirmware800Type(F800_TYPE.F800_AS);
				return "Autostart(LED  HDR)";
			case BRAND_AUTOSTART_LCD1_HDR:
				setfirmware800Type(F800_TYPE.F800_AS);
				return "Autostart(LCD1 HDR)";
			case BRAND_AUTOSTART_LCD2_HDR:
				setfirmware800Type(F800_TYPE.F800_AS);
				return "Autostart(LCD2 HDR)";
			case BRAND_ASTROSTART_LED1:
				return "Astrostart(LED1)";
			case BRAND_ASTROSTART_LED2:
				return "Astrostart(LED2)";
			case BRAND_ASTROSTART_LCD1:
				return "Astrostart(LCD1)";
			case BRAND_ASTROSTART_LCD2:
				return "Astrostart(LCD2)";
			case BRAND_AUTOSTART_RFK_2800:
				setfirmware800Type(F800_TYPE.F800_AS);
				return "Autostart(RFK 2800)";
			default:
				return "Error";
			}
		}
		
		/**
		 * Uses the selected remote's brand byte and falls back to "3" when there is no remote or
		 * no brand. The string must parse as a signed byte.
		 */
		private LinkedHashMap<String, byte[]> getNVFSEntryForSelectedBrand(){
			String brandString = null;
			try {
				brandString = userInput.remoteObject().nvfsBrand;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (brandString == null) {
				brandString = "3";
			}
			byte [] bytes = {Byte.parseByte(brandString)};
			LinkedHashMap<String, byte[]> d = new LinkedHashMap<String, byte[]>();
			d.put("BRAND", bytes);
			return d;
		}
		
		/**
		 * On remote-start platforms, the selected install must appear in the product's install
		 * list, or the handler gets "Invalid system type". Other platforms always pass with null.
		 */
		private void hardwareCheckSystemType_Private(final DmKitFirmwareCompletationHandler handler){
			if (productObject.remoteStarterPlatform.equals("true")) {
				_getInstallTypeForRSPlatformwithCompletationHandler(new DmKitFirmwareCompletationHandler() {
					@Override
					public void onTaskCompleted(Object logEvent) {
						if (logEvent instanceof DmInstallType[]) {
							for (DmInstallType i : (DmInstallType[]) logEvent) {
								if (i.install == installSelected.install) {
									if(handler != null){handler.onTaskCompleted(null);}
									return;
								}
							}
							Exception error = new Exception("Invalid system type");
							if(handler != null){handler.onTaskCompleted(error);}
						}
					}
				});
			} else {
				if(handler != null){handler.onTaskCompleted(null);}
			}
		}
		
		/**
		 * Compares the product ID with the kit's platform number as strings. A mismatch returns an
		 * Exception naming the expected product and the detected platform.
		 */
		private Exception hardwareCheckPlatform_Private(){
			boolean platformOk = productObject.productID.equals(productAttachedInfo.getPlatformNumber());
			if (!platformOk) {
				String errorMessage = String.format("Invalid platform detected\nExpected %s\nDetected %s", productObject.name, productAttachedInfo.getPlatformName());
				return new Exception(errorMessage);
			}
			return null;
		}
		
		/**
		 * Loads the kit's stored settings into the options, but only when the kit supports NVFS
		 * and runs this same firmware; otherwise null is returned and the web defaults stay.
		 * Sections load in order: Fiat code, lock start and EIPS when supported, FEAT_FW, smart
		 * start, remote-start features by install type, then D2D. Each failure adds a line, and
		 * one Exception lists them all, e.g. "-- EIPS" and "-- D2D Options".
		 */
		private Exception mergeFirmwareOptionsWithNVFSContent(){
			if (productAttachedInfo == null || !productAttachedInfo.nvfsSupported
					|| !firmwareNameWithoutPlatform().equals(productAttachedInfo.getfirmwareName())
					|| productAttachedInfo.getfirmwareName().equals("N/A")) {
				return null;
			}
			String errorMessage = "";
			boolean mergeError = false;
			if (webInfoCodeEntryCompatible().toLowerCase().equals("true")) {
				if (!loadFiatCodeFromNVFS()) {
					errorMessage = String.format("%s\n-- Fiat Code\n", errorMessage);
					mergeError = true;
				}
			}
			if (webInfoLockStartCompatible().toLowerCase().equals("true")) {
				if (!loadLockStartFromNVFS()) {
					errorMessage = String.format("%s\n-- 3xLock Start\n", errorMessage);
					mergeError = true;
				}
			}
			if (webInfoEipsCompatible().toLowerCase().equals("true")) {
				if (!loadEIPSOptionsFromNVFS()) {
					errorMessage = String.format("%s\n-- EIPS\n", errorMessage);
					mergeError = true;
				}
			}
			boolean merge = loadFeatOptionsFromNVFS();
			if (!merge) {
				errorMessage = String.format("%s\n-- Digital Features\n", errorMessage);
				mergeError = true;
			}
			// The smart start result is not part of the report.
			loadSmartOptionsFromNVFS();
			if (installSelected != null) {
				switch (installSelected.install) {
				case RS:
				case COMBO:{
					boolean merge2 = false;
					switch (firmware800Type()) {
					case F800_VPX:
						merge2 = loadDEIOptionsFromNVFS();
						break;
					case F800_AS:
						merge2 = loadASOptionsFromNVFS();
						break;
					default:
						break;
					}
					if (!merge2) {
						errorMessage = String.format("%s\n-- Remote Start Features\n", errorMessage);
						mergeError = true;
					}
				}break;
				case RSR:
				case RXT:{
					boolean merge1 = loadRSOptionsFromNVFS();
					if (!merge1) {
						errorMessage = String.format("%s\n-- RSR Features\n", errorMessage);
						mergeError = true;
					}
				}break;
				default:break;
				}
			}
			try {
				merge = optionD2D.updateFromNVFS(productAttachedInfo.nvfsImage().get("D2D"));
			} catch (Exception e) {
				e.printStackTrace();
				merge = false;
			}
			if (!merge) {
				errorMessage = String.format("%s\n-- D2D Options\n", errorMessage);
				mergeError = true;
			}
			if (mergeError) {
				String message = String.format("Failed to load from module the following options\n%s\n\nWill use defaults", errorMessage);
				return new Exception(message);
			}
			return null;
		}
		
		/**
		 * Works like the DEI loader, for the FEAT_AUTO entry and its own group list, but with no
		 * version trailer. Bytes are signed when they are compared with option values.
		 */
		public boolean loadASOptionsFromNVFS(){
			String [] groups = {"0", "4", "5", "9", "10", "12", "13", "14", "100", "101", "102", "103"};
			byte [] data = productAttachedInfo.nvfsImage().get("FEAT_AUTO");
			if (!firmwareNameWithoutPlatform().equals(productAttachedInfo.getfirmwareName())) {
				return true;
			}
			if (data != null && data.length != evaluateASFeatureSize()) {
				return false;
			}
			for (String g : groups) {
				FeatureItem [] options = getAllFeaturesForGroup(getSectionOrderForCategory(g));
				if (options == null) continue;
				for (FeatureItem item : options) {
					int featIndex = Integer.parseInt(item.featureIndex);
					item.editable = true;
					if (data != null && featIndex < data.length) {
						int option_value = data[featIndex];
						switch (item.type()) {
						case ARRAY:{
							KitFirmwareArrayOption o = (KitFirmwareArrayOption) item.optionObject;
							for (int index = 0; index < o.values.length && o.values[index] != null; index++) {
								int value = Integer.parseInt(o.values[index]);
								if (value == option_value) {
									o.setSelectedIndex(index);
									break;
								}
							}
						}break;
						case SLIDER:{
							FeatureSliderOption s = (FeatureSliderOption) item.optionObject;
							s.setValue(option_value);
						}break;
						default:break;
						}
					}
				}
			}
			return true;
		}
		
		public LinkedHashMap<String, byte[]> getNVFSEntryForSelectedASOptions(){
			LinkedHashMap<String, byte[]> d = new LinkedHashMap<String, byte[]>();
			d.put("FEAT_AUTO", createNVFSImageForASFeatures());
			return d;
		}
		
		/**
		 * Same layout as the DEI image, without the version trailer.
		 */
		public byte[] createNVFSImageForASFeatures(){
			String [] groups = {"0", "4", "5", "9", "10", "12", "13", "14", "100", "101", "102", "103"};
			int nvfsDataSize = evaluateASFeatureSize();
			byte [] nvfsData = new byte[nvfsDataSize];
			for (String g : groups) {
				FeatureItem [] options = getAllFeaturesForGroup(getSectionOrderForCategory(g));
				if (options == null) continue;
				for (FeatureItem item : options) {
					int bite = 0;
					switch (item.type()) {
					case ARRAY:{
						KitFirmwareArrayOption o = (KitFirmwareArrayOption) item.optionObject;
						int index = o.getSelectedIndex();
						String value = o.values[index];
						bite = Integer.parseInt(value);
					}break;
					case SLIDER:{
						FeatureSliderOption s = (FeatureSliderOption) item.optionObject;
						bite = s.getValue();
					}break;
					default:break;
					}
					if (Integer.parseInt(item.featureIndex) < nvfsDataSize) {
						nvfsData[Integer.parseInt(item.featureIndex)] = (byte) bite;
					}
				}
			}
			return nvfsData;
		}
		
		private int evaluateASFeatureSize(){
			String [] groups = {"0", "4", "5", "9", "10", "12", "13", "14", "100", "101", "102", "103"};
			int size = 0;
			for (String g : groups) {
				FeatureItem [] options = getAllFeaturesForGroup(getSectionOrderForCategory(g));
				if (options != null) {
					size += options.length;
				}
			}
			return size;
		}
		
		
		/**
		 * Errors and progress are forwarded as they arrive. On completion the data is saved first,
		 * and a save failure reaches the handler as an ERROR event. Other events are not
		 * forwarded.
		 */
		private void downnloadFirmwareFromWeb(final DmDownloadHandler handler){
			
			Log.i("DmKitFirmware", "in DmKitFirmware , downnloadFirmwareFromWeb()");
			download().startDownload(firmwareURLForDownload(), new DmDownloadHandler() {
				@Override
				public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT dw_event, Object object) {
					switch (dw_event) {
					case ERROR:
						if (handler != null) {
							handler.onTaskCompleted(dw_event, object);
						}
						break;
					case PROGRESS:
						if (handler != null) {
							handler.onTaskCompleted(dw_event, object);
						}
						break;
					case COMPLETE:
						firmwareFilePath  = saveData(download().dataDwonloaded(), download().suggestedFileName());
						if (handler != null) {
							if (firmwareFilePath == null)
								handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.ERROR, new Exception("DmKitFirmware Exception: Unable to save firmware file !"));
							else
								handler.onTaskCompleted(dw_event, object);
						}
						break;
					default:
						break;
					}
				}
			});
		}
		
	
	
		
		/**
		 * Writes the bytes to the app's cache directory under the given name and returns the path,
		 * or null on any failure. The directory check runs first, on a folder under the files
		 * directory. The stream is also closed in finally, which covers a failed write.
		 */
		private String saveData(byte[] data, String fileName){
			OutputStream output = null;
			String filePath=null;
			try {
				//Save the data
				checkAndCreateDirectory(DmFileDownload.FIRMWARE_DOWNLOADS_DIR);
				File file = new File(DirectechsMobile.getInstance()
						.getApplicationContext().getCacheDir(), fileName);
				output = new FileOutputStream(file);
				output.write(data);
				output.flush();
				output.close();
				filePath= file.getPath();
				Log.i(TAG, "Data are saved in path: " + filePath);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (output != null)
						output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			 return filePath;
		}
		
		/**
		 * The directory name is appended to the files path as text, so it must start with a
		 * separator; e.g. "/fw" gives ".../files/fw". An existing directory is left alone.
		 */
		public void checkAndCreateDirectory(String dirName){
			File new_dir = new File( DirectechsMobile.getInstance().getApplicationContext().getFilesDir()  + dirName );
			if( !new_dir.exists()  )
			{
			  new_dir.mkdirs();
			}

		}

		
		/**
 		 * Reports the flashing result of the kit to the server
		 */
		private void updateStatisticsForKitPrivate(final boolean flaashOK){
			
				// Fire and forget: the response and any error are only logged, and no handler is
				// involved.
				String tag_json_obj = "updateStatisticsForKitPrivate";
				
				String url = DmStrings.WEB_API_MAKE("InsertStatisticsUserKitFlashing");
			 
				final JSONObject body = createBodyForKit(flaashOK);
				 Log.d("DmKitFirmware", "updateStatisticsForKitPrivate () , body" + body);
				JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
						url, body, new Response.Listener<JSONObject>() {                                                                 
				@Override                                                                         
				public void onResponse(JSONObject response) {                                                                             
				    
				    Log.d(TAG, "updateStatisticsForKitPrivate () , Responce" + response.toString());     
				}                                                                 

				}, 
				new Response.ErrorListener() {                                                                 
		        @Override                                                                     
		        public void onErrorResponse(VolleyError error) {                                                                             
		            Log.d(TAG, "updateStatisticsForKitPrivate() , Error: " + error.getMessage());     
		        }                                                             
				}                                                             
				) {                                                                             
				        /**                                                                          
				         * Passing some request headers                                         
				         */                                                                         
				        @Override                                                                         
				        public Map<String, String> getHeaders() throws AuthFailureError {              
				            HashMap<String, String> headers = new HashMap<String, String>();
				            headers.put("Content-Type", "application/json; charset=utf-8");
				           	headers.put("Accept", "*/*");                                                          
				                                                                             
				            return headers;                                                                         
				        }                                                                     
				};                                                              
				
				DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
			
			
		}
		
	
		/**
		 * Needs productAttachedInfo, productObject and userInput. flashed is "1" for success and
		 * "2" for failure, and RFID is the remote's ID or "-1". usedRSR and usedRXT follow
		 * installSelected, and used3XLockStart is "true" only when the firmware is compatible and
		 * lock start is selected.
		 */
		private JSONObject createBodyForKit(boolean flashOk){
			
			//. get user settings
			DmUserSettings userAccount = DmUserSettings.sharedInstance();
			final String kitID 			= productAttachedInfo.hardwareID();
			final String vehicleID 		= webInfoVehicleID;
			final String firmwareID 	= webInfoFirmwareID;
			final String platformID 	= productObject.productID;
			final String vip 			= appVersion();
			String flashed = flashOk? "1" : "2";
			final String tool 			= "5" ;
			final String featuresReportDHTML = "";
			final String countryID 		= userAccount.userCountry();
			final String customerID 	= userAccount.userID();
			String RFID;
			if (userInput.remoteObject() == null) {
				RFID = "-1";
			} else {
				if (userInput.remoteObject().remoteID != null) {
					RFID= userInput.remoteObject().remoteID;
				} else {
					RFID = "-1";
				}
			}
			
			
			String usedRSR = "false";
			String usedRXT = "false";
			if (installSelected != null) {
				if (installSelected.install == DmInstallType.INSTALL_TYPE.RSR) {
					usedRSR = "true";
				} else {
					usedRSR = "false";
				}
				
				if (installSelected.install == DmInstallType.INSTALL_TYPE.RXT) {
					usedRXT = "true";
				} else {
					usedRXT = "false";
				}
			} 
			
			String usedSmartStart;
			if (HardwareUtils.stringToBoolean(optionSmartStartEnabled())) {
				usedSmartStart = "true";
			} else {
				usedSmartStart = "false";
			}
			
			
			String usedLockStart = "false";
			if( HardwareUtils.stringToBoolean(webInfoLockStartCompatible) && optionLockStart != null){
				
				if(  Boolean.parseBoolean(optionLockStart.selectedStatus) ) {
					usedLockStart = "true";
				}else {
					usedLockStart = "false";
				}
			}
			
			Log.w(TAG, "usedLockStart = " + usedLockStart);
						
			
			JSONObject body 			= new JSONObject();
			 				try {
				body.put("kitID", kitID);
				body.put("vehicleID", vehicleID);
				body.put("fwID", firmwareID);
				body.put("platformID", platformID);
				body.put("vip", vip);
				body.put("flashed", flashed);
				body.put("tool", tool);
				body.put("featuresReportDHTML", featuresReportDHTML);
				body.put("countryID", countryID);
				body.put("customerID", customerID);
				body.put("usedSmartStart", usedSmartStart);
				body.put("RFID", RFID);
				body.put("usedRSR", usedRSR);
				body.put("usedRXT", usedRXT);
				body.put("used3XLockStart", usedLockStart);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return body;
			
		}
		
		
		private  String appVersion(){
			return DmUserSettings.sharedInstance().appVersion();
		}
		
		
		/**
		 * Answers from the cached file when it can be read, before any request is made. Otherwise
		 * it fetches the description for the fixed firmware ID "6789", parses it, saves it for
		 * later calls and passes the map to the handler. A VolleyError or other failure goes to
		 * the handler instead.
		 */
		static private void requestD2DDescription( final DmKitFirmwareCompletationHandler handler){
			
			
			Map<String, Object> dic = loadFromFile();
			if (dic != null) {
				if(handler != null){handler.onTaskCompleted(dic);}
			} else {
				
				String tag_json_obj = "requestD2DDescription";
				
				String url = DmStrings.WEB_API_MAKE("GetKitD2DGroupsFunctionsByFirmware");
				
				JSONObject body   		= new JSONObject(){
					{
						try {
							put("firmwareID", "6789");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};  
				 
				JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST,                                                                 
						url, body, new Response.Listener<JSONObject>() {                                                                 
				@Override                                                                         
				public void onResponse(JSONObject response) {                                                                             
				    Log.d(TAG, "Responce" + response.toString());     
				    
				    Map<String, Object> dic  = null;
				    
				    JSONArray optionsList = (JSONArray) response.opt("d");
				    
				    if(optionsList != null){
				    	try {
				    		dic = updateD2DOptionsFromArray(optionsList);
				    		saveToFile(dic);
				    		if(handler != null){handler.onTaskCompleted(dic);}
				    	} catch (Exception e) {
				    		if(handler != null){handler.onTaskCompleted(e);}	
				    	}
				    } else {
				    	if(handler != null){handler.onTaskCompleted(new Exception(" Server Error, failed to parse D2D option from Server"));}	
				    }
				    
				    
				    }                                                                 

				}, 
				new Response.ErrorListener() {                                                                 
		        @Override                                                                     
		        public void onErrorResponse(VolleyError error) {                                                                             
		            Log.d(TAG, "Error: " + error.getMessage());     
		            if(handler != null){handler.onTaskCompleted(error);}
		           
		        }                                                             
				}                                                             
				) {                                                                             
				        /**                                                                          
				         * Passing some request headers                                         
				         */                                                                         
				        @Override                                                                         
				        public Map<String, String> getHeaders() throws AuthFailureError {              
				            HashMap<String, String> headers = new HashMap<String, String>();
				            headers.put("Content-Type", "application/json; charset=utf-8");
				           	headers.put("Accept", "*/*");                                                          
				                                                                             
				            return headers;                                                                         
				        }                                                                     
				};                                                              
				
				DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);                 
			
				
			}
			
		}
		
		
		/**
		 * Row 0 holds the command count N, and rows 1 to N are [index, command, description,
		 * enabled, visible], keyed by command. The next row holds the user count M, and the M rows
		 * after it are [index, description, details, enabled, visible]; only visible ones are
		 * kept, with their command looked up by index. E.g. N = 2 puts the user count in row 3.
		 * Any failure returns null, and a repeated command replaces the earlier entry.
		 */
		static private Map<String, Object> updateD2DOptionsFromArray(JSONArray arrayJ){
			 LinkedHashMap<String, Object> d2d_options = new LinkedHashMap<String, Object>();
			 int index = 0;
			 int index1 = index;
			 try {
				index1 = index;
				JSONArray tmpArray = arrayJ.optJSONArray(index1);
				String d2d_table_size = tmpArray.optString(0);
				d2d_options.put("d2d_table_size", d2d_table_size);
				//d2d table, keys are:	index, command, description, enabled, visible
				LinkedHashMap<String, LinkedHashMap<String, String>> d2d_table = new LinkedHashMap<String, LinkedHashMap<String, String>>();
				for (int i=0; i< Integer.parseInt(d2d_table_size); i++) {
					index1++;
					JSONArray d2d_command = arrayJ.optJSONArray(index1);
					LinkedHashMap<String, String> d = new LinkedHashMap<String, String>();
						d.put("index", d2d_command.optString(0));
						d.put("command", d2d_command.optString(1));
						d.put("description", d2d_command.optString(2));
						d.put("enabled", d2d_command.optString(3));
						d.put("visible", d2d_command.optString(4));	
						d2d_table.put(d2d_command.optString(1), d);
				}
				
				d2d_options.put("d2d_table", d2d_table);
				//d2d_user_table, keys are:	index, command, description, details, enabled, visible
				index1++;
				tmpArray = arrayJ.optJSONArray(index1);
				String d2d_user_table_size = tmpArray.optString(0);
				d2d_options.put("d2d_user_table_size", d2d_user_table_size);

				LinkedHashMap<String, Map<String, String>> d2d_user_table = new LinkedHashMap<String, Map<String, String>>();
				for (int i=0; i< Integer.parseInt(d2d_user_table_size); i++) {
					index1++;
					JSONArray d2d_command = arrayJ.optJSONArray(index1);
					LinkedHashMap<String, String> d = new LinkedHashMap<String, String>();
					String visible = d2d_command.optString(4).toLowerCase();
					if (visible.toLowerCase().equals("true")) {
						String indexS = d2d_command.optString(0);
						String command = getD2DCommand(d2d_table, indexS);
						
						d.put("index", indexS);
						d.put("command", command);
						d.put("description", d2d_command.optString(1));
						d.put("details", d2d_command.optString(2));
						d.put("enabled", d2d_command.optString(3));
						d.put("visible", d2d_command.optString(4));	
						d2d_user_table.put(command, d);
					}
				}
				
				d2d_options.put("d2d_user_table", d2d_user_table);
			} catch (Exception e) {
				d2d_options = null;
			}
			
			
			return d2d_options;
		}
		
		
		/**
		 * Searches linearly by the "index" value and returns null when no entry has it.
		 */
		public static String getD2DCommand(LinkedHashMap<String, LinkedHashMap<String, String>> d2d_table, String index){
		
			Set<String> allKeys = d2d_table.keySet();
			for (String k : allKeys) {
				Map <String, String> d = d2d_table.get(k);
				String s = d.get("command");
				String ic = d.get("index");
				if (ic.equals(index)) {
					return s;
				}
			}
			
			return null;
		}
		
		/**
		 * Writes the map with Java serialization to the private app file "d2dDescription",
		 * replacing any previous content. A value that cannot be serialized raises an IOException,
		 * which is only logged.
		 */
		public static void saveToFile(Map dictionary){
			 try{
				 	FileOutputStream fos= DirectechsMobile.getDirectechsMobileContext().openFileOutput("d2dDescription", Context.MODE_PRIVATE);
				 	ObjectOutputStream os = new ObjectOutputStream(fos); 
			    	os.writeObject(dictionary);  
			        os.close();  
			        fos.close(); 
			    }
			    catch(IOException ioe){  
			        ioe.printStackTrace();  
			    } 
		 }
		 
		 /**
		  * Returns null when the file is missing, cannot be opened, or its content cannot be
		  * read back.
		  */
		 public static Map<String, Object> loadFromFile() {
			 		 
			    // On first use there is no file, so the open fails and null is returned, which
			    // makes requestD2DDescription fetch from the server.
			    FileInputStream fis;
			    	fis = null;
			    ObjectInputStream is = null;
			    LinkedHashMap<String, Object>  storedList = new LinkedHashMap<String, Object>();
			    
			    try {
			        fis = DirectechsMobile.getDirectechsMobileContext().openFileInput("d2dDescription");
			        is = new ObjectInputStream(fis);
			        try {
			        	storedList = (LinkedHashMap<String, Object>) is.readObject();
					} catch (Exception e) {
						e.printStackTrace();
						storedList = null;
					}
			      
			        is.close();
			        fis.close();
			    } catch (IOException e) {
			        e.printStackTrace();
			        storedList = null;
			    } 
			   
			    return storedList;
			}

		

		@Override
		public int isCategory() {	
			return 2;
		}
		
	}
