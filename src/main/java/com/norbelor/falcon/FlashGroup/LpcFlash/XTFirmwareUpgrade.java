/*
 * Decides whether the connected device's firmware should be upgraded and where the upgrade image
 * comes from, by comparing the current firmware (set by callers and persisted to preferences) with
 * an upgrade candidate. The candidate is filled from the GetLatestFirmwareVersionXK3 web service
 * or the app's properties assets, and may then be replaced by the firmware bundled in the app
 * resources. Version strings are compared as integers after stripping the dots, so "1.6.2" becomes
 * 162. String fields use "---" (and "***" for a current value set to null) as markers for unknown,
 * and the getters turn null into these markers. loadUpgradeInfoFromWebSite should run before the
 * upgrade checks, because it fills the upgrade fields and calls checkIfUpgradeIsEmbedded.
 */
package com.norbelor.falcon.FlashGroup.LpcFlash;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmResources.DmResources_XK3Firmware;
import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmDownloadHandler;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.preferences.DmPreferencesManager;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.utils.DmFileDownload;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class XTFirmwareUpgrade {

	/**
	 * When true, the debug log lines in upgradeIsRequired, the web response and error handlers and
	 * checkIfUpgradeIsEmbedded are written.
	 */
	private static final  boolean D=true;
	private static final String TAG="XTFirmwareUpgrade";


	private boolean updateInProgress;



	private String upgradeFirmwareVersion;
	private String upgradeFirmwareName;
	private String upgradePatformAndFwName;
	private String upgradeFirmware_URL;

	private String testFirmwareVersion;
	private String testFirmwareName;

	private String currentFirmwareVersion;
	private String currentFirmwareName;

	// this string is used as tags to last saved inforations 
	public static final String CURENT_FW_VERSION_KEY ="curent_fw_vers_key";
	public static final String CURENT_FW_NAME_KEY ="curent_fw_name_key";


	// this variable is set by the checkIfUpgradeIsEmbedded() method
	// it is used to determine if the upgrade firmware is embedded in the Application 
	public boolean upgradeIsEmbedded=false;

	/**
	 * Taken from the SioFactory shared instance when the object is built, so that factory must
	 * already hold a context; it is used only to reach the assets.
	 */
	private Context mContext=SioFactory.getSharedInstance().getContext();


	/**
	 * Only the upgrade name gets a default here; the upgrade version stays null, so
	 * getupgradeFirmwareVersion returns "---" and both upgrade checks return false until a version
	 * is set.
	 */
	public XTFirmwareUpgrade() {
		this.upgradeFirmwareName="NorbeLor3";
	}


	public boolean upgradeIsRequired(){
	boolean returnValue=false;
		if(Reachability.checkInternetConnection()){
			String upgradeFwName=getupgradeFirmwareName();
			// Called for its side effect: it replaces a null current name with "***" before the
			// name comparison below.
			getcurrentFirmwareName();
			String upgradeFirmwareVersion=getupgradeFirmwareVersion();
			String CurrentFirmwareVersion= getCurrentFirmwareVersion();
			
			Log.e(TAG,"upgradeIsRequired()=,  upgradeFirmwareVersion= "+upgradeFirmwareVersion);
			Log.e(TAG,"upgradeIsRequired()=,  CurrentFirmwareVersion= "+CurrentFirmwareVersion);
			
			// An unknown upgrade name or version leaves the result false without any comparison.
			if(!upgradeFwName.equals("---") && !upgradeFirmwareVersion.equals("---")) {
				
				String cFV=getCurrentFirmwareVersion().replace(".", "");
				String uFV=getupgradeFirmwareVersion().replace(".", "");
				
				try {
					// Example: current "1.5.0" gives 150 and upgrade "1.6.0" gives 160, so the
					// method returns true. A non-numeric string such as "---" throws, is caught,
					// and control falls through to the name comparison.
					int current_fwv=Integer.parseInt(cFV);
					int upgrade_fwv=Integer.parseInt(uFV);
					if(current_fwv < upgrade_fwv) {
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Reached when the versions could not be parsed or the current version is not
				// lower; an upgrade is then required when the names differ according to
				// HardwareUtils.compareByteByByte.
				returnValue = !HardwareUtils.compareByteByByte(getupgradeFirmwareName(),getcurrentFirmwareName());
				
				if(D) Log.e(TAG,"upgradeIsRequired()="+returnValue);
			}

		}
		return returnValue;
	}
	/**
	 * Returns false for null, empty, "---" and "***".
	 */
	private boolean isValidVersion(String version) {
		if(version == null || version.isEmpty() || version.equals("---") || version.equals("***")) {
			return false;
		}
		
		boolean returnvalue=false;
		boolean shorter_lenth_then_x=version.length() < 9 ? true : false;
		boolean ligter_lenth_then_x=version.length() > 9 ? true : false;
		returnvalue = !(shorter_lenth_then_x & ligter_lenth_then_x);
		return returnvalue;
	}

	/**
	 * Same decision as upgradeIsRequired, but with an explicit early return for unknown upgrade
	 * values and with both names lowercased before they are compared.
	 */
	public boolean checkIfUpgradeIsRequired(){
		boolean returnValue=false;
		// first we test if we have an internet link to the server
		if(Reachability.checkInternetConnection()){
			String upgradeFwName=getupgradeFirmwareName();
			String upgradeFirmwareVersion=getupgradeFirmwareVersion();

			if(upgradeFwName.equals("---") || upgradeFirmwareVersion.equals("---")){
				return false;
			}
			
			
			
			String cFV=getCurrentFirmwareVersion().replace(".", "");
			String uFV=getupgradeFirmwareVersion().replace(".", "");
			
			try {
				int current_fwv=Integer.parseInt(cFV);
				int upgrade_fwv=Integer.parseInt(uFV);
				if(current_fwv < upgrade_fwv) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			returnValue = !HardwareUtils.compareByteByByte(getupgradeFirmwareName().toLowerCase(),getcurrentFirmwareName().toLowerCase());
		}
		return returnValue;
	}
	
	
	
	/**
	 * Defaults to true, so a current version that cannot be parsed (for example "---") counts as
	 * supported. Example: "1.61.9" becomes 1619, which is below 162001, so it returns false.
	 */
	public boolean checkIfFirmwareSupportsPRG100() {
		boolean returnValue=true;
		try {
			String cFV=getCurrentFirmwareVersion().replace(".", "");
			int current_fwv=Integer.parseInt(cFV);
			Log.w(TAG,"cFV="+current_fwv);
			if(current_fwv < 162001) {
				returnValue = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnValue;
	}

	public String getupgradeFirmwareVersion () {

		if(upgradeFirmwareVersion == null)
			upgradeFirmwareVersion = "---";

		return upgradeFirmwareVersion;
	}
	public void setUpgradeFirmwareVersion(String upgradeFirmwareVersion) {
		this.upgradeFirmwareVersion = upgradeFirmwareVersion;
	}
	public String getupgradeFirmwareName () {

		if(upgradeFirmwareName == null)
			upgradeFirmwareName = "---";

		return upgradeFirmwareName;
	}
	public void setUpgradeFirmwareName(String upgradeFirmwareName) {
		this.upgradeFirmwareName = upgradeFirmwareName;
	}

	public void setUpgradeFirmware_URL(String upgradeFirmware_URL) {
		this.upgradeFirmware_URL = upgradeFirmware_URL;
	}
	public String getUpgradeFirmware_URL () {

		if(upgradeFirmware_URL == null)
			upgradeFirmware_URL = "---";

		return upgradeFirmware_URL;
	}

	public String gettestFirmwareVersion () {

		if(testFirmwareVersion == null)
			testFirmwareVersion = "---";

		return testFirmwareVersion;
	}
	public void setTestFirmwareVersion(String testFirmwareVersion) {
		this.testFirmwareVersion = testFirmwareVersion;
	}
	public String gettestFirmwareName () {

		if(testFirmwareName == null)
			testFirmwareName = "---";

		return testFirmwareName;
	}
	public void setTestFirmwareName(String testFirmwareName) {
		this.testFirmwareName = testFirmwareName;
	}
	public String getcurrentFirmwareName () {

		if(currentFirmwareName == null) {
			currentFirmwareName = "***";
		}
		return currentFirmwareName;
	}
	/**
	 * A non-null name is also stored in preferences under CURENT_FW_NAME_KEY; null stores "***" in
	 * memory only and leaves the saved value unchanged.
	 */
	public void setCurrentFirmwareName(String currentFirmwareName) {
		if(currentFirmwareName != null) {
			this.currentFirmwareName = currentFirmwareName;
			//save it to preferences object
			DmPreferencesManager.setValue(CURENT_FW_NAME_KEY, currentFirmwareName);
		} else {
			this.currentFirmwareName = "***";
		}
	}

	public String getCurrentFirmwareVersion () {
		if(currentFirmwareVersion == null)
			currentFirmwareVersion = "---";

		return currentFirmwareVersion;
	}

	/**
	 * A non-null version is also stored in preferences under CURENT_FW_VERSION_KEY; null stores
	 * "***" in memory only, which later fails integer parsing in the version checks.
	 */
	public void setCurrentFirmwareVersion(String currentFirmwareVersion) {
		if(currentFirmwareVersion != null) {
			this.currentFirmwareVersion = currentFirmwareVersion;
			//save it to preferences object
			DmPreferencesManager.setValue(CURENT_FW_VERSION_KEY, currentFirmwareVersion);
		} else {
			this.currentFirmwareVersion = "***";
		}
	}



	/**
	 * Loads the upgrade candidate from the asset firmware/fw_info.properties using the
	 * FirmwareVersion and FirmwareName keys; a missing key or a failure to open the file sets that
	 * value to "---".
	 */
	private void readUpgradeFields(){

		mContext.getResources();
		AssetManager assetManager = mContext.getAssets();
		String tmp_upgradeFirmwareVersion = null;
		String tmp_upgradeFirmwareName = null;
		Properties properties=null;

		try{
			InputStream inputStream = assetManager.open("firmware/" + "fw_info.properties");
			properties = new Properties();
			properties.load(inputStream);
			tmp_upgradeFirmwareVersion = properties.getProperty("FirmwareVersion");
			tmp_upgradeFirmwareName = properties.getProperty("FirmwareName");
			
			if (tmp_upgradeFirmwareVersion != null) {
				this.upgradeFirmwareVersion = tmp_upgradeFirmwareVersion;
			} else {
				upgradeFirmwareVersion="---";
			}
			if (tmp_upgradeFirmwareName != null) {
				this.upgradeFirmwareName = tmp_upgradeFirmwareName;
			} else {
				upgradeFirmwareName="---";
			}
			
		} catch (IOException e) {
			Log.e(TAG,"Failed to open fw_info property file");
			upgradeFirmwareVersion="---";
			upgradeFirmwareName = "---";
		}
	}

	/**
	 * Refreshes the upgrade info from the web. A non-null handler result means a failure, and it
	 * is passed on as an ERROR event. On success the callback receives null and no event is sent.
	 */
	private void downloadFirmwareUpgrade(final DmDownloadHandler handler) {
		
		loadUpgradeInfoFromWebSite(new CompletationHandler() {
			
			@Override
			public void onTaskCompleted(Object responseObject) {
				if (responseObject != null) {
					if (handler != null) {
						handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.ERROR, responseObject);
					}
				}
			}
		});
	}
	
	/**
	 * Sends a COMPLETE event with the path of the bundled firmware only when upgradeIsEmbedded is
	 * set; otherwise the handler is never called.
	 */
	private void downloadFirmwareUpgradePrivate(final DmDownloadHandler handler) {

		if (upgradeIsEmbedded) {
			String firmwareFilePath = DmResources_XK3Firmware.createXK3FirmwareResources().firmwarePath();
			if (handler != null) {
				handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.COMPLETE, firmwareFilePath);
			}
		}
	}

	/**
	 * -method load the upgrade info from the web service GetLatestFirmwareVersionXK3
	 * @param handler block
	 * call from this thread is done asynchronously
	 */
	public void loadUpgradeInfoFromWebSite(final CompletationHandler handler) {
		
		// When offline, the handler is called at once on the caller's thread with an Exception and
		// no request is queued.
		if (Reachability.checkInternetConnection() == false) {
			if (handler != null) 
				handler.onTaskCompleted(new Exception("\nThe Internet connection appears to be offline."));
			return;
		}
		
		String tag_json_obj = "loadUpgradeInfoFromWebSite";
		String url = DmStrings.WEB_API_MAKE("GetLatestFirmwareVersionXK3");
		JsonObjectRequest jsonObjReq =  new JsonObjectRequest(Request.Method.POST, 
				url, null, new Response.Listener<JSONObject>() {

			/**
			 * Response "d" holds: version, platform and firmware name, download url
			 */
			@Override
			public void onResponse(JSONObject response) {
				
				if (D) {
					Log.d(TAG, "Responce"+response.toString());
				}
				
				Map<String, String> customer = new HashMap<String, String>();
				// The "d" array is read by position: index 0 is the version, 1 the platform and
				// firmware name, 2 the download URL. The name goes into upgradePatformAndFwName,
				// not upgradeFirmwareName.
				JSONArray upgradeFields = (JSONArray) response.opt("d");
				if (upgradeFields != null) {
					
					try {
						upgradeFirmwareVersion = upgradeFields.optString(0);
						upgradePatformAndFwName = upgradeFields.optString(1);
						upgradeFirmware_URL = upgradeFields.optString(2);

						customer.put("upgrade_lpc_fw_version", upgradeFirmwareVersion);
						customer.put("upgrade_lpc_fw_url", upgradeFirmware_URL);

						//check now if the firmware we have is to be used
						checkIfUpgradeIsEmbedded();
						if (handler != null) 
							handler.onTaskCompleted(null);

					} catch (Exception e) {
						if (handler != null) handler.onTaskCompleted(e);
					}
				} else {
					// A response without a "d" entry is reported to the handler as a server error.
					if (handler != null) handler.onTaskCompleted(new Exception(" Server error"));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (D) Log.d(TAG, "Error: " + error.getMessage());
				// Volley transport and HTTP failures reach the handler as the VolleyError itself.
				if (handler != null) handler.onTaskCompleted(error);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// Declares a JSON request body to the web service.
				headers.put("Content-Type", "application/json; charset=utf-8");
				headers.put("Accept", "*/*");
				return headers;
			}
		};
		//add to the requestQee
		DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

	}

	
	
	/**
	 * method checks if the firmware embedded in the app should be used as the upgrade
	 * if true the embedded name and version become the upgrade name and version
	 */
	public void checkIfUpgradeIsEmbedded() {

		// Reset first so that each run starts from "not embedded", whatever earlier runs decided.
		upgradeIsEmbedded = false;

		DmResources_XK3Firmware mFirmware = DmResources_XK3Firmware.createXK3FirmwareResources();
			String version = mFirmware.firmwareVersion();
			String name = mFirmware.firmwareName();

			String eFV = version.replace(".", "");
			// Captured before the first branch may overwrite the upgrade version, so the second
			// comparison always uses the version that was stored before this call.
			String wFV = getupgradeFirmwareVersion().replace(".", "");
			String cFV = getCurrentFirmwareVersion().replace(".", "");

			// When the bundled firmware has a different name (ignoring case) from the upgrade
			// candidate, it is adopted only if it is newer than the current firmware. If it is not
			// newer, the method returns without the second comparison.
			if (!getupgradeFirmwareName().toLowerCase().equals(name.toLowerCase())) {
				try {
					int firmwareEmbeddedVersion = Integer.parseInt(eFV);
					int current_firmwareVersion = Integer.parseInt(cFV);
					
					
					if (firmwareEmbeddedVersion > current_firmwareVersion) {
						//use the embedded firmware
						upgradeIsEmbedded = true;
						setUpgradeFirmwareName(name);
						setUpgradeFirmwareVersion(version);
					} else {
						return;
					}
				} catch (Exception e) {
					upgradeIsEmbedded = false;
				}
			} 
			
			
			// Example: bundled 170, current 150, web 180 with different names gives true in the
			// first branch, while 170 >= 180 fails here, so the flag stays true. A web version of
			// "---" makes parsing throw, and the flag is cleared even if the first branch set it.
			try {
				int firmwareEmbeddedVersion = Integer.parseInt(eFV);
				int firmwareUpgradeVersion = Integer.parseInt(wFV);
				
				if (firmwareEmbeddedVersion >= firmwareUpgradeVersion) {
					upgradeIsEmbedded = true;
					setUpgradeFirmwareName(name);
					setUpgradeFirmwareVersion(version);
				} 
			} catch (Exception e) {
				upgradeIsEmbedded = false;
			}
			

			if(D) Log.d(TAG, " in checkIfUpgradeIsEmbedded() upgradeIsEmbedded =  " + upgradeIsEmbedded);

	}

	
	/**
	 * helper method that reads the test firmware info from the asset folder of our app
	 */
	private void readTestUpgradeFields(){

		AssetManager assetManager = mContext.getAssets();
		String tmp_testFirmwareVersion = null;
		String tmp_testFirmwareName = null;
		try{
			InputStream inputStream = assetManager.open("firmware/" + "fw_test_info.properties");
			Properties properties = new Properties();
			properties.load(inputStream);
			tmp_testFirmwareVersion = properties.getProperty("FirmwareVersion");
			tmp_testFirmwareName = properties.getProperty("FirmwareName");
			
			if (tmp_testFirmwareVersion != null) {
				this.testFirmwareVersion = tmp_testFirmwareVersion ;
			} else {
				testFirmwareVersion="---";
			}
			if (tmp_testFirmwareName != null) {
				this.testFirmwareName = tmp_testFirmwareName;
			} else {
				testFirmwareName="---";
			}
			
		} catch (IOException e) {
			Log.e(TAG,"Failed to open fw_info property file");
			testFirmwareVersion="---";
			testFirmwareName="---";
		}
		
	}
}
