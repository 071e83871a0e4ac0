/*
 * Holds the app's user settings in one shared instance: each setting has a cached field, a getter
 * that loads it lazily from DmPreferencesManager and fills in a default, and a setter that updates
 * the field and persists non-null values. Login runs as a chain of callbacks.
 * checkIfUpdateRequired posts the app version and stores the upgrade status, then the external IP
 * is looked up (one service, then a second, then the local address), and
 * postLoginToXpressKitFromIP posts the credentials with the numeric IP and stores the returned
 * profile fields. The description helpers and the upgrade dialog are derived from those stored
 * strings. reset removes the listed preference keys and clears the cached profile fields so the
 * getters reload them.
 */
package com.norbelor.falcon.DmServer.dm_user_settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.common.net.InetAddresses;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.ion_util.time_util.DateUtil;
import com.norbelor.falcon.preferences.DmPreferencesManager;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.utils.Util;
import com.norbelor.falcon.volley_network.DmVolley;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DmUserSettings {
                            
	//******************************************************************************************************************************************************
	private static final String TAG = "DmUserSettings" ;
	private static final boolean D = false;

	public static final boolean DEVELOPMENT_KEY = true ;

	/**
	 * upgradeStatus() maps the stored status string onto these constants: "1" is required, "2" is
	 * recommended, "3" is not required, and any other string, including the "4" default, is
	 * unknown.
	 */
	public enum UPGRADE_STATUS {
		UPGRADE_REQUIRED,
		UPGRRDE_RECOMMENDED,
		UPGRADE_NOT_REQUIRED,
		UNKNOWN_VERSION;
	}

	/**
	 * Each constant's int is both the value stored under key_app_language and its index into
	 * app_language, so ENGLISH maps to "en" and FRENCH maps to "fr".
	 */
	public enum APP_LANGUAGE{
		ENGLISH(0),
		FRENCH,
		APP_LANGUAGE_UNCKNOWN(-1);

		private int value;
		private static int nextValue = 0;

		/**
		 * The no-argument constructor takes the value after the previous constant. ENGLISH(0)
		 * leaves the counter at 1, so FRENCH gets 1 and moves the counter to 2, and
		 * APP_LANGUAGE_UNCKNOWN then sets its own -1.
		 */
		private APP_LANGUAGE(){
			this(Counter.nextValue);
		}
		private APP_LANGUAGE(int value){
			this.value = value;
			Counter.nextValue = value + 1; 
		}

		public int getValue(){
			return value;
		}

		/**
		 * Filled once after all constants exist, keyed by their int value, so forValue is a map
		 * lookup rather than a scan.
		 */
		private static final Map<Integer, APP_LANGUAGE> appLanguageByValue = new HashMap<Integer, APP_LANGUAGE>();
		static {
			for (APP_LANGUAGE type : APP_LANGUAGE.values()){
				appLanguageByValue.put(type.value, type);
			}
		}

		/**
		 * A value with no constant, such as 7, falls back to ENGLISH, so this method does not
		 * return null.
		 */
		public static APP_LANGUAGE forValue(int value){ 
			APP_LANGUAGE type = appLanguageByValue.get(value); 
			if(type == null)
				type = APP_LANGUAGE.ENGLISH;
			return type; 
		}

		/**
		 * Shows the name with its value, for example "FRENCH(1)".
		 */
		public String toString(){	
			return this.name() + "(" + this.value + ")";	
		}

		// enum constructors cannot use the enum's own static fields, so the running value lives here
		private static class Counter {
			private static int nextValue = 0;
		}
	}

	/**
	 * Sent as the appkey field in the body of every login request built by
	 * postLoginToXpressKitFromIP.
	 */
	private String LOGIN_KEY = "YOUR_APP_KEY" ;

	/**
	 * Indexed by APP_LANGUAGE values and by the stored key_app_language int; only indexes 0 and 1
	 * have entries.
	 */
	public static final String[] app_language = {"en","fr"};    //0->english  /  1->french

	private  UPGRADE_STATUS upgradeStatus ;


	/**
	 * Created eagerly, and the constructor is private, so every caller of sharedInstance() shares
	 * the same cached fields.
	 */
	private static final DmUserSettings INSTANCE = new DmUserSettings();
	public static DmUserSettings sharedInstance(){
		return INSTANCE;
	}
	private DmUserSettings(){	}


	/**
	 * The completion handler passed to checkIfUpdateRequired ignores its result, so login goes
	 * ahead whether or not the upgrade check succeeded. Only after that check completes does the
	 * IP lookup start, and the caller's handler is reached only through
	 * postLoginToXpressKitFromIP.
	 */
	public void loginToXpressKit(final Activity activty,  final  DmLoginCompletationHandler completationHandler){
		
		checkIfUpdateRequired(activty,new DmLoginCompletationHandler() {
			
			@Override
			public void onTaskCompleted(Object result) {
				// Tries the first external-IP service. On an Exception result it tries the second
				// service, and if that also fails it uses the local address, so a login request is
				// sent in every branch.
				Reachability.currentExternalIP(new ExternalIPHandler() {       //get Users External  IP
		
					@Override
					public void onTaskCompleted(Object result) {
						if(result instanceof Exception){
							// We need to try for another service 
							Reachability.currentExternalIP1(new ExternalIPHandler() {   //            get users external IP
		
								@Override
								public void onTaskCompleted(Object result) {
									// Both services failed; getLocalIPAddress(true) supplies the
									// address instead, and the login is still posted.
									if(result instanceof Exception){
										// We have failed again, so we will use the local IP 
										postLoginToXpressKitFromIP(Reachability.getLocalIPAddress(true), completationHandler);   
									} else
										postLoginToXpressKitFromIP(result.toString(),completationHandler);
		
									if(result instanceof Exception) {
										
									}
		
								}
							});
						}else
							postLoginToXpressKitFromIP(result.toString(),completationHandler);
						if(result instanceof Exception) {
		
						}
		
					}});
			}
		});
	}

	/**
	 * Only written by logoutFromXpressKit; the login-state getters read p_userHasLoggedToXpressKit
	 * instead.
	 */
	private String userHasLoggedToXpressKit;

	/**
	 * Persists the logged-out flag, a user ID of "-1" and an empty password, while keeping the
	 * stored user name. After this, p_userID() and userFriendlyName() return "-1" and "Guest"
	 * because the flag is "false".
	 */
	public void logoutFromXpressKit(){
		userHasLoggedToXpressKit = "false" ;
		p_userHasLoggedToXpressKit = "false" ;
		setP_userHasLoggedToXpressKit(p_userHasLoggedToXpressKit);
		setP_userID("-1");
		setUserXpressKitPassword("");
	}


	/**
	 * Sends user name, password, device ID, the IP as a decimal string and the app key. The
	 * handler receives null on success, or an Exception whose message is "Invalid user name or
	 * password" or "Server error".
	 */
	public void postLoginToXpressKitFromIP(final String newIP, 
			final DmLoginCompletationHandler completationHandler){
		//***************************************************************************************
		String tag_json_obj = "postLoginToXpressKitFromIP";		
		String url = DmStrings.K2G_API_MAKE("GetUserSessionByUserPassIP");

		String ip = convertIPAddressToNumber(newIP);

		JSONObject bodyJason = new JSONObject();
		try{
			bodyJason.put("user_name", userXpressKitName());
			bodyJason.put("user_password", userXpressKitPassword());
			bodyJason.put("dev_ser_num", userDeviceID());
			bodyJason.put("ip", ip);
			bodyJason.put("appkey", LOGIN_KEY);
		}
		catch(JSONException e){
			e.printStackTrace();
		}

		JsonObjectRequest	jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, bodyJason, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, "Responce >> postLoginToXpressKitFromIP()");

				// The profile is expected as the first inner array of "d". If getJSONArray(0)
				// throws, the exception is caught and jsonArr keeps the outer array, which is then
				// checked for length like an inner one.
				JSONArray jsonArr = (JSONArray)response.opt("d");	
				try{
					jsonArr = jsonArr.getJSONArray(0);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				// Indexes 0 to 6 are read below, so an array with 6 or fewer elements counts as a
				// failed login.
				if(jsonArr == null || jsonArr.length() <= 6){
					// Passing null to these setters clears only the cached field. The stored
					// preference keeps its old value and the next getter reloads it, but the user
					// ID is overwritten with "" and the flag with "false".
					setP_userFriendlyName(null);
					setP_userID("");
					setP_userAuthStatus(null);
					setP_userAccountType(null);
					setP_userKey2Go(null);
					setP_userHasLoggedToXpressKit("false");
					if(completationHandler != null)
						completationHandler.onTaskCompleted(new Exception("Invalid user name or password"));
				}
				else	
					try{
						// Element order is friendly name, user ID, auth status, account type,
						// Key2Go flag, IP, session ID. optString returns "" for a missing or null
						// element rather than throwing.
						setP_userFriendlyName(jsonArr.optString(0));
						setP_userID(jsonArr.optString(1));
						setP_userAuthStatus(jsonArr.optString(2));
						setP_userAccountType(jsonArr.optString(3));
						setP_userKey2Go(jsonArr.optString(4));

						// The IP and session ID go straight into the fields without a setter, so
						// they are kept only in memory and are lost when the process ends.
						p_userIP = jsonArr.optString(5);
						p_sessionID = jsonArr.optString(6);

						setP_userHasLoggedToXpressKit("true"); 

						{
							// Seeds the Directed credentials from the XpressKit ones only when
							// either of them is still empty; existing Directed credentials are
							// left alone.
							if(userDirectedName().length() == 0 || userDirectedPassowrd().length() == 0){
								setUserDirectedName(userXpressKitName());
								setUserDirectedPassowrd(userXpressKitPassword());
							}
						}

						if(completationHandler != null){
							completationHandler.onTaskCompleted(null);
						}

					}catch(Exception e){
						Log.e(TAG, "in postLoginToXpressKitFromIP() > catch() " + e.toString());
						Log.e(TAG, "p_userID   1       = null; ");
						setP_userFriendlyName(null);
						setP_userID("");
						setP_userAuthStatus(null);
						setP_userAccountType(null);
						setP_userKey2Go(null);
						setP_userHasLoggedToXpressKit("false"); 
						if(completationHandler != null)
							completationHandler.onTaskCompleted(new Exception("Invalid user name or password"));
					}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, "in postLoginToXpressKitFromIP() >Volley Error: " + error.getMessage());
				Log.e(TAG, "p_userID     2     = null; ");
				setP_userFriendlyName(null);
				setP_userID("");
				setP_userAuthStatus(null);
				setP_userAccountType(null);
				setP_userKey2Go(null);
				setP_userHasLoggedToXpressKit("false"); 
				if(completationHandler!= null)
					completationHandler.onTaskCompleted(new Exception("Server error"));
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				headers.put("Accept", "*/*");
				return headers;
			}
		};
		// 5000 ms timeout with one retry, so a dead server is reported after about two attempts
		// instead of Volley's default timing.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(5000 ,1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
	}

	/**
	 * Remove all user preferences keys and clear the cached values
	 */
	public void reset() {
		// Reads every key in the "standardUserDefaults" file and removes, through
		// DmPreferencesManager, only those named in getAllUserKeys.
		SharedPreferences settings = DirectechsMobile.getDirectechsMobileContext().
				getSharedPreferences("standardUserDefaults", Context.MODE_PRIVATE);


		Map<String, ?> dicUserDefaults  = settings.getAll();

		for (String userKey : dicUserDefaults.keySet()) {
			if(isValidKey(userKey)){
				DmPreferencesManager.remove(userKey);
			}
		}
		/*
		 * some adjust for local parameters
		 */
		userXpressKitName = null;
		userLanguage = null;
		userXpressKitPassword = null;
		userCountry = null;
		userDeviceID = null;

	    // Setting these fields to null makes the next getter call reload from DmPreferencesManager
	    // and apply its default when nothing is stored. The Directed, forum, Smart Start, legal,
	    // upgrade and language fields keep their in-memory values.
	    p_userAccountType = null;
	    p_userAuthStatus = null;
	    p_userFriendlyName = null;
	    p_userID = null;
	    p_userKey2Go = null;
		p_userHasLoggedToXpressKit = null;
	}
	/**
	 * Get all the keys used in user preferences manager
	 */
	
	private  String[] getAllUserKeys() {
		// Keys outside this list survive reset. These include key_accept_legal, the upgrade status
		// keys, key_app_language and the prg1000 warning keys.
		String[] allKeys = {"key_user_country","key_user_device_id",
				"key_user_language" ,
				"key_user_account_type",
				"key_user_id",
				"key_user_auth_status",
				"key_key2go",
				"key_user_friendly_name",
				//Xpresskit
				"key_user_name",
				"key_user_password",
				"key_user_has_logged",
				//Directed
				"key_user_directed_name",
				"key_user_directed_pass",
				"key_user_directed_logged",
				//forum
				"key_user_forum_name",
				"key_user_forum_pass",
				"key_user_forum_logged",
				//smart start
				"key_user_smart_name",
				"key_user_smart_pass",
				"key_user_smart_logged"};
		return allKeys;
	}

	/**
	 * Test if the given key is a valid user key from user preferences manager
	 */
	private   boolean isValidKey( String keyToCompare) {
		// Linear scan of the twenty keys, run once for each stored key during reset.
		String[] keyArray = getAllUserKeys();
		boolean keyIsFound = false;
		for (String key : keyArray) {
			if(key.equals(keyToCompare)){
				keyIsFound = true;
				break;
			}
		}
		return keyIsFound;
	}

	/**
	 * user preferences stored or read values
	 */

	//******************************************************************************************************************************************************     
	//country
	private String userCountry;
	/**
	 * Like every setter in this class, a null argument updates only the field and leaves the
	 * stored preference unchanged.
	 */
	public void setUserCountry(String userCountry) {
		this.userCountry = userCountry;
		if (userCountry != null)
			DmPreferencesManager.setValue("key_user_country", userCountry);
	}
	/**
	 * Unlike most getters, this one treats "" the same as null, both when checking the cache and
	 * after loading. The "223" default is persisted through the setter.
	 */
	public String userCountry(){
		if(userCountry == null || userCountry.equals(""))
			userCountry = DmPreferencesManager.getValueString("key_user_country");
		if(userCountry == null || userCountry.equals(""))
			setUserCountry("223");
		return userCountry;
	}	

	//unique id for client device
	private String userDeviceID;
	public void setUserDeviceID(String userDeviceID) {
		this.userDeviceID = userDeviceID;
		if (userDeviceID != null)
			DmPreferencesManager.setValue("key_user_device_id", userDeviceID);
	}
	/**
	 * Only null triggers a reload, so an empty stored ID is returned as is. The "1234" default is
	 * written to preferences.
	 */
	public String userDeviceID(){
		if(userDeviceID == null ){
			userDeviceID = DmPreferencesManager.getValueString("key_user_device_id");
			if(userDeviceID == null)
				setUserDeviceID("1234");
		}
		return userDeviceID;
	}
	//language
	private String userLanguage;
	public void setUserLanguage(String userLanguage) {
		this.userLanguage = userLanguage;
		if (userLanguage != null)
			DmPreferencesManager.setValue("key_user_language", userLanguage);
	}

	/**
	 * This string setting is separate from applicationLanguage, which uses key_app_language. Its
	 * "1" default is persisted.
	 */
	public String userLanguage(){
		if(userLanguage == null ){
			userLanguage = DmPreferencesManager.getValueString("key_user_language");			
		}
		if(userLanguage == null)
			setUserLanguage("1");
		return userLanguage;
	}

	//******************************************************************************************************************************************************
	private String userAcceptLegal;
	public void setUserAcceptLegal(String userAcceptLegal) {
		this.userAcceptLegal = userAcceptLegal;
		if (userAcceptLegal != null)
			DmPreferencesManager.setValue("key_accept_legal", userAcceptLegal);
	}
	/**
	 * Defaults to "false" and persists that default on first read.
	 */
	public String userAcceptLegal(){
		if(userAcceptLegal == null ){
			userAcceptLegal = DmPreferencesManager.getValueString("key_accept_legal");
		}
		if(userAcceptLegal == null)
			setUserAcceptLegal("false");
		return userAcceptLegal;
	}
	//******************************************************************************************************************************************************
	//XpressKit user name
	private String userXpressKitName;
	public void setUserXpressKitName(String userName) {
		this.userXpressKitName = userName;
		if (userName != null)
			DmPreferencesManager.setValue("key_user_name", userName);
	}

	/**
	 * A missing name becomes "" and is persisted, so postLoginToXpressKitFromIP sends an empty
	 * string rather than null.
	 */
	public String userXpressKitName(){
		if(userXpressKitName == null ){
			userXpressKitName = DmPreferencesManager.getValueString("key_user_name");
			if(userXpressKitName == null)
				setUserXpressKitName("");
		}
		return userXpressKitName;
	}
	//XpressKit user password
	private String userXpressKitPassword;
	public void setUserXpressKitPassword(String userPassword) {
		this.userXpressKitPassword = userPassword;
		if (userPassword != null)
			DmPreferencesManager.setValue("key_user_password", userPassword);
	}

	public String userXpressKitPassword(){
		if(userXpressKitPassword == null ){
			userXpressKitPassword = DmPreferencesManager.getValueString("key_user_password");
			if(userXpressKitPassword == null)
				setUserXpressKitPassword("");
		}
		return userXpressKitPassword;
	}
	/**
	 * Reads the field directly, not its lazy getter, so before anything has loaded the flag,
	 * Boolean.parseBoolean(null) gives false. Otherwise it is true only for account type "1" or
	 * "3".
	 */
	public boolean userAlphaDowgs(){
		return (Boolean.parseBoolean( p_userHasLoggedToXpressKit ) &&
				(userAccountType().equals("1") || userAccountType().equals("3")));
	}

	public String userHasLoggedToXpressKit(){
		return p_userHasLoggedToXpressKit() ;
	}
	private String p_userHasLoggedToXpressKit;
	/**
	 * The login flag is stored as the string "true" or "false", and callers parse it with
	 * Boolean.parseBoolean. A missing value becomes "false" and is persisted.
	 */
	public String p_userHasLoggedToXpressKit(){
		if(p_userHasLoggedToXpressKit == null){
			p_userHasLoggedToXpressKit = DmPreferencesManager.getValueString("key_user_has_logged");
			//Setup default value if not prezented
			if(p_userHasLoggedToXpressKit == null)
				setP_userHasLoggedToXpressKit("false");
		}

		return  p_userHasLoggedToXpressKit;
	}
	public void setP_userHasLoggedToXpressKit(String p_userHasLoggedToXpressKit) {
		this.p_userHasLoggedToXpressKit = p_userHasLoggedToXpressKit;
		if (this.p_userHasLoggedToXpressKit != null)
			DmPreferencesManager.setValue("key_user_has_logged", p_userHasLoggedToXpressKit);
	}
	private String p_sessionID;

	/**
	 * Returns the placeholder until a successful login in this process has stored a session ID.
	 */
	public String sessionID(){
		return p_sessionID == null ? "SESSION_COOKIE_PLACEHOLDER" : p_sessionID;
	}

	private String p_userIP;

	/**
	 * Returns "false" until a successful login in this process has stored the IP from the
	 * response.
	 */
	public String userIP(){
		return p_userIP == null ? "false" : p_userIP;
	}

	//******************************************************************************************************************************************************
	//user account type
	private String  p_userAccountType;
	public void setP_userAccountType(String p_userAccountType) {
		this.p_userAccountType = p_userAccountType;
		if (this.p_userAccountType != null)
			DmPreferencesManager.setValue("key_user_account_type", p_userAccountType);
	}
	/**
	 * A missing value defaults to "0", which userAccountTypeDescription shows as "Unknown".
	 */
	public String p_userAccountType(){
		if(p_userAccountType == null ){
			p_userAccountType = DmPreferencesManager.getValueString("key_user_account_type");	
			if(p_userAccountType == null)
				setP_userAccountType("0");
		}
		return p_userAccountType;
	}
	//user authorization status
	private String  p_userAuthStatus;
	public void setP_userAuthStatus(String p_userAuthStatus) {
		this.p_userAuthStatus = p_userAuthStatus;
		if (p_userAuthStatus != null)
			DmPreferencesManager.setValue("key_user_auth_status", p_userAuthStatus);
	}
	/**
	 * A missing value defaults to "0", which userAuthStatusDescription shows as "Unknown" once the
	 * user is logged in.
	 */
	public String p_userAuthStatus(){
		if(p_userAuthStatus == null){
			p_userAuthStatus = DmPreferencesManager.getValueString("key_user_auth_status");
			if(p_userAuthStatus == null)
				setP_userAuthStatus("0");
		}
		return p_userAuthStatus;
	}
	//x-kit auth ID
	private String  p_userID;
	public void setP_userID(String p_userID) {
		this.p_userID = p_userID;
		if (p_userID != null)
			DmPreferencesManager.setValue("key_user_id", p_userID);
	}
	/**
	 * Loads the ID, treating "" as missing and persisting "-1" in that case. It still returns "-1"
	 * whenever the login flag does not parse as true, so a stored ID from an earlier session is
	 * hidden after logout or a failed login.
	 */
	public String p_userID(){
		if(p_userID == null || p_userID.equals("")){
			p_userID = DmPreferencesManager.getValueString("key_user_id");	
			if(p_userID == null || p_userID.equals(""))
				setP_userID("-1");
		}
		return Boolean.parseBoolean(userHasLoggedToXpressKit())
				? p_userID : "-1";
	}
	//User has access to Key2Go
	private String  p_userKey2Go;
	public void setP_userKey2Go(String p_userKey2Go) {
		this.p_userKey2Go = p_userKey2Go;
		if (this.p_userKey2Go != null)
			DmPreferencesManager.setValue("key_key2go", p_userKey2Go);
	}
	/**
	 * A missing value defaults to "false" and is persisted; userAccountTypeDescription parses it
	 * with Boolean.parseBoolean.
	 */
	public String p_userKey2Go(){
		if(p_userKey2Go == null){
			p_userKey2Go = DmPreferencesManager.getValueString("key_key2go");
			if(p_userKey2Go == null)
				setP_userKey2Go("false");
		}
		return p_userKey2Go;
	}
	//user friendly name
	private String  p_userFriendlyName;
	public void setP_userFriendlyName(String p_userFriendlyName) {
		this.p_userFriendlyName = p_userFriendlyName;
		if (p_userFriendlyName != null)
			DmPreferencesManager.setValue("key_user_friendly_name", p_userFriendlyName);
	}
	/**
	 * A missing value defaults to "Guest", but userFriendlyName returns "Guest" on its own
	 * whenever the user is logged out.
	 */
	public String p_userFriendlyName(){
		if(p_userFriendlyName == null){
			p_userFriendlyName = DmPreferencesManager.getValueString("key_user_friendly_name");
			if(p_userFriendlyName == null)
				setP_userFriendlyName("Guest");
		}
		return p_userFriendlyName;
	}

				/**
				 * Calls p_userID() only for its loading side effect and then returns the raw
				 * field. Unlike p_userID(), it returns the stored ID even while the login flag is
				 * "false".
				 */
				public String userID(){
					p_userID();
					return  p_userID;
				}
				public String userAccountType(){
					return p_userAccountType();
				}
				public String userAuthStatus(){
					return p_userAuthStatus();
				}
				/**
				 * Shows "Guest" whenever the login flag is not "true", whatever name is stored.
				 */
				public String userFriendlyName(){
					return !Boolean.parseBoolean(userHasLoggedToXpressKit()) ? "Guest"
							: p_userFriendlyName();
				}
				public String userHasAccessToKey2Go(){
					return p_userKey2Go();
				}
				//******************************************************************************************************************************************************

				public String userAuthStatusDescription(){
					// Logged-out users get the published-only text. When logged in, codes "3" to
					// "6" select the listed access sets, "0" gives "Unknown", and any other code
					// falls back to published-only.
					return  !Boolean.parseBoolean(p_userHasLoggedToXpressKit()) ? "Access only to published firmwares"
							: userAuthStatus().equals("3") ? "Access to Published and Beta firmwares" 
							: userAuthStatus().equals("4") ? "Access to Published,Beta and Alpha firmwares" 
							: userAuthStatus().equals("6") ? "Access to Published,Beta and Internal firmwares" 
							: userAuthStatus().equals("5") ? "Access to Published,Alpha,Beta and Internal firmwares" 
							: userAuthStatus().equals("0") ? "Unknown"
							: "Access only to published firmwares";
				}

				/**
				 * Builds a ",Key2GO" suffix first and then puts it into the account-type text. For
				 * example, a logged-in user with type "1" and Key2Go "true" gets "Alpha Tester
				 * ,Key2GO".
				 */
				public String userAccountTypeDescription(){
					String accessStr = "";


					if(!Boolean.parseBoolean( p_userHasLoggedToXpressKit() ))
						accessStr =  "Normal user";
					else{
						if(Boolean.parseBoolean(userHasAccessToKey2Go()) ){
							accessStr = ",Key2GO";
						}

						// Type "0" returns "Unknown" without the suffix. Unlisted types, such as
						// "7", give "Normal user " followed by the suffix.
						accessStr = userAccountType().equals("1") ? String.format("Alpha Tester %s", accessStr)
								: userAccountType().equals("2") ? String.format("Internal %s", accessStr)
								: userAccountType().equals("3") ? String.format("Alpha Tester and Internal %s", accessStr)
								: userAccountType().equals("0") ? "Unknown"
								: String.format("Normal user %s", accessStr);		
					}
					return accessStr;
				}

				//******************************************************************************************************************************************************
				private String userDirectedName;
				public void setUserDirectedName(String userName) {
					this.userDirectedName = userName;
					if (userName != null)
						DmPreferencesManager.setValue("key_user_directed_name", userName);
				}
				/**
				 * Unlike the XpressKit getters, the "" default for the Directed, forum and Smart
				 * Start fields is kept only in memory and not written to preferences.
				 */
				public String userDirectedName(){
					if(userDirectedName == null)
						userDirectedName = DmPreferencesManager.getValueString("key_user_directed_name");
					if(userDirectedName == null)
						userDirectedName = "";
					return userDirectedName;
				}
				private String userDirectedPassowrd;
				public void setUserDirectedPassowrd(String userPassword) {
					this.userDirectedPassowrd = userPassword;
					if (userPassword != null)
						DmPreferencesManager.setValue("key_user_directed_pass", userPassword);
				}
				public String userDirectedPassowrd(){
					if(userDirectedPassowrd == null){
						userDirectedPassowrd = DmPreferencesManager.getValueString("key_user_directed_pass");
						if(userDirectedPassowrd == null)
							userDirectedPassowrd = "";
					}
					return userDirectedPassowrd;
				}
				/**
				 * Reads the cached fields directly, so it reports "false" until the getters or
				 * setters have loaded a non-empty name and password in this process.
				 */
				public  String userHasLoggedToDirected(){
					boolean loged = (userDirectedName != null &&
							userDirectedPassowrd != null  &&
							!userDirectedName.equals("") &&
							!userDirectedPassowrd.equals("") ) ;
					return loged ? "true" : "false" ;
				}
				private String  p_userHasLoggedToDirected;
				public void setP_userHasLoggedToDirected(String p_userHasLoggedToDirected) {
					this.p_userHasLoggedToDirected = p_userHasLoggedToDirected;
					if (this.p_userHasLoggedToDirected != null)
						DmPreferencesManager.setValue("key_user_directed_logged", p_userHasLoggedToDirected);
				}
				/**
				 * A missing value becomes "false" in memory only; setP_userHasLoggedToDirected is
				 * the only place that persists it.
				 */
				public String p_userHasLoggedToDirected(){
					if(p_userHasLoggedToDirected == null ){
						p_userHasLoggedToDirected = DmPreferencesManager.getValueString("key_user_directed_logged");
						if(p_userHasLoggedToDirected == null)
							p_userHasLoggedToDirected = "false";
					}
					return p_userHasLoggedToDirected;	
				}
				//******************************************************************************************************************************************************
				private String userForumName;
				public void setUserForumName(String userForumName) {
					this.userForumName = userForumName;
					if (userForumName != null)
						DmPreferencesManager.setValue("key_user_forum_name", userForumName);
				}
				public String userForumName(){
					if(userForumName == null){
						userForumName = DmPreferencesManager.getValueString("key_user_forum_name");
						if(userForumName == null)
							userForumName = "";
					}	
					return userForumName;
				}
				private String userForumPassword;
				public void setUserForumPassword(String userForumPassword) {
					this.userForumPassword = userForumPassword;
					if (userForumPassword != null)
						DmPreferencesManager.setValue("key_user_forum_pass", userForumPassword);
				}
				public String userForumPassword(){
					if(userForumPassword == null ){
						userForumPassword = DmPreferencesManager.getValueString("key_user_forum_pass");
						if(userForumPassword == null)
							userForumPassword = "";
					}	
					return userForumPassword;		
				}
				/**
				 * Same rule as userHasLoggedToDirected: both cached fields must be non-null and
				 * non-empty, and stored values are not consulted.
				 */
				public String userHasLoggedToForum(){
					boolean loged = (userForumName != null &&
							userForumPassword != null  &&
							!userForumName.equals("") &&
							!userForumPassword.equals("") )	;	
					return loged ? "true" : "false" ;
				}
				private String p_userHasLoggedToForum;
				public void setP_userHasLoggedToForum( String p_userHasLoggedToForum) {
					this.p_userHasLoggedToForum = p_userHasLoggedToForum;
					if (this.p_userHasLoggedToForum != null)
						DmPreferencesManager.setValue("key_user_forum_logged", p_userHasLoggedToForum);
				}
				/**
				 * A missing value becomes "false" in memory only; only the setter persists it.
				 */
				public String p_userHasLoggedToForum(){
					if(p_userHasLoggedToForum == null ){
						p_userHasLoggedToForum = DmPreferencesManager.getValueString("key_user_forum_logged");
						if(p_userHasLoggedToForum == null)
							p_userHasLoggedToForum = "false";
					}
					return p_userHasLoggedToForum;
				}
				//******************************************************************************************************************************************************

				private String userSmartStartName;	
				public void setUserSmartStartName(String userName) {
					this.userSmartStartName = userName;
					if (userName != null)
						DmPreferencesManager.setValue("key_user_smart_name", userName);
				}
				public String userSmartStartName(){
					if(userSmartStartName == null){
						userSmartStartName = DmPreferencesManager.getValueString("key_user_smart_name");
						if(userSmartStartName == null)
							userSmartStartName = "";
					}
					return userSmartStartName ; 
				}

				private String userSmartStartPassword;
				public void setUserSmartStartPassword(String userPassword) {
					this.userSmartStartPassword = userPassword;
					if (userPassword != null)
						DmPreferencesManager.setValue("key_user_smart_pass", userPassword);
				}
				public String userSmartStartPassword(){
					if(userSmartStartPassword == null ){
						userSmartStartPassword = DmPreferencesManager.getValueString("key_user_smart_pass");
						if(userSmartStartPassword == null)
							userSmartStartPassword = "";
					}
					return userSmartStartPassword;
				}
				/**
				 * Same rule as the other credential checks: the cached name and password must both
				 * be non-empty, and stored values are not consulted.
				 */
				public String userHasLoggedToSmartStart(){
					boolean loged = (userSmartStartName != null &&
							userSmartStartPassword != null  &&
							!userSmartStartName.equals("") &&
							!userSmartStartPassword.equals("") )	;  
					return loged ? "true" : "false" ;

				}
				private String  p_userHasLoggedToSmartStart;
				/**
				 * A missing value becomes "false" in memory only; only the setter persists it.
				 */
				public String p_userHasLoggedToSmartStart(){
					if(p_userHasLoggedToSmartStart == null ){
						p_userHasLoggedToSmartStart = DmPreferencesManager.getValueString("key_user_smart_logged");
						if(p_userHasLoggedToSmartStart == null)
							p_userHasLoggedToSmartStart = "false";
					}
					return p_userHasLoggedToSmartStart;	
				}
				public void setP_userHasLoggedToSmartStart(String p_userHasLoggedToSmartStart) {
					this.p_userHasLoggedToSmartStart = p_userHasLoggedToSmartStart;
					if (this.p_userHasLoggedToSmartStart != null)
						DmPreferencesManager.setValue("key_user_smart_logged", p_userHasLoggedToSmartStart);
				}

				//******************************************************************************************************************************************************
				//update app
				private String p_UpgradeStatus ;
				/**
				 * Receives the status code from checkIfUpdateRequired and writes it to
				 * key_user_upgrade_status when it is not null.
				 */
				public void setP_UpgradeStatus(String p_updateStatus) {

					p_UpgradeStatus = p_updateStatus;
					if (p_UpgradeStatus != null )
						DmPreferencesManager.setValue("key_user_upgrade_status", 
								p_UpgradeStatus);
				}
				/**
				 * Does not read key_user_upgrade_status back, so after a restart the status is "4"
				 * (unknown) until checkIfUpdateRequired sets it again.
				 */
				public String p_UpgradeStatus(){
					if(p_UpgradeStatus == null)
						p_UpgradeStatus = "4";
					return p_UpgradeStatus;
				}
				//******************************************************************************************************************************************************
				//time the upgrade message was last shown
				private Date p_UpgradeStatusDate;
                       
				/**
				 * Persisted as epoch milliseconds, but showMessageUpdateRequired reads only the
				 * field, so a restart shows the recommendation again immediately.
				 */
				public void setP_UpgradeStatusDate(Date p_updateStatusDate) {

					p_UpgradeStatusDate = p_updateStatusDate;
					if (p_UpgradeStatusDate != null )  
						DmPreferencesManager.setValue("key_user_upgrade_status_date", 
								p_UpgradeStatusDate.getTime() ) ;	
				}

				//******************************************************************************************************************************************************        update app
				//Message for users
				private String p_UpgradeStatusMessage ;
				public void setP_UpgradeStatusMessage(String p_UpgradeStatusMessage) {
					this.p_UpgradeStatusMessage = p_UpgradeStatusMessage;
					if (this.p_UpgradeStatusMessage != null )
						DmPreferencesManager.setValue("key_user_upgrade_status_message",
								this.p_UpgradeStatusMessage);
				}

				/**
				 * "no message" appears in the dialog text only if the status was set without a
				 * message.
				 */
				public String p_UpgradeStatusMessage(){
					if(p_UpgradeStatusMessage == null)
						p_UpgradeStatusMessage = "no message";
					return p_UpgradeStatusMessage;
				}
				//******************************************************************************************************************************************************
				//current client version APP  status 
				public UPGRADE_STATUS upgradeStatus(){

					// Re-reads the cached string for each comparison. A status such as "" from an
					// empty response array falls through to UNKNOWN_VERSION.
					return p_UpgradeStatus().equals("1") ? UPGRADE_STATUS.UPGRADE_REQUIRED  
							: p_UpgradeStatus().equals("2") ? UPGRADE_STATUS.UPGRRDE_RECOMMENDED
							: p_UpgradeStatus().equals("3") ? UPGRADE_STATUS.UPGRADE_NOT_REQUIRED 
							: p_UpgradeStatus().equals("4") ? UPGRADE_STATUS.UNKNOWN_VERSION : UPGRADE_STATUS.UNKNOWN_VERSION;
				}
				//******************************************************************************************************************************************************
				public  void showMessageUpdateRequired(Activity activity){

					// A required upgrade shows its dialog every time this runs. A recommended one
					// is throttled, and the other statuses show nothing.
					switch(upgradeStatus()){
					
					case UPGRADE_REQUIRED:
		
						AlertDialogManager.showAlert(activity,"Upgrade required","Application upgrade required:\n\r"+ p_UpgradeStatusMessage(), 
								"Go to GooglePlay", "Maybe later",
					
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
										goToGooglePlayAppLink();
									}
								},

								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});

						break;

					case UPGRRDE_RECOMMENDED:

						boolean showMessage = false ;  
						// The first recommendation in this process is shown at once. Later calls
						// show it only when DateUtil.hoursDiff reports 1 or more hours since the
						// last display, and each display resets the timestamp to now.
						if(p_UpgradeStatusDate == null){
							setP_UpgradeStatusDate(new Date());
							showMessage = true ;          
						}else{
							SimpleDateFormat  formatter = new SimpleDateFormat("dd/MM/yyyy");
							Date newDate = new Date();

							int hours ;
							hours = DateUtil.hoursDiff(p_UpgradeStatusDate,newDate ) ;
							Log.i(TAG, "DateUtil.hoursDiff(p_UpgradeStatusDate,now ) = " + hours);

							if(hours>=1){
								setP_UpgradeStatusDate(newDate);
								showMessage = true ;
							}
						}

						if(showMessage){

							AlertDialogManager.showAlert(activity,"Upgrade recommended","Application upgrade recommended:\n\r"+ p_UpgradeStatusMessage(), 
									"Go to GooglePlay", "Maybe later",
							
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
											goToGooglePlayAppLink();
										}
									},

									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});			
						}

						break;

					case UPGRADE_NOT_REQUIRED:
						break;

					case UNKNOWN_VERSION:
						break;				 
					}
				}


				/**
				 * Opens the store app's page for this package. If no activity can handle the
				 * market URI, it opens the web page instead, and a failure there is only printed.
				 */
				private void goToGooglePlayAppLink() {
					final String appPackageName = DirectechsMobile.getInstance().getPackageName();  
					try {
						Uri uri = Uri.parse("market://details?id=" + appPackageName);
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						// The activity is started from DirectechsMobile.getInstance() rather than
						// from an Activity, and NEW_TASK lets the start succeed from a context
						// that is not an Activity.
						goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						DirectechsMobile.getInstance().startActivity(goToMarket);
					} catch (android.content.ActivityNotFoundException anfe) {
						try {
							// Fallback for devices without an app that handles market: links; the
							// browser page is kept out of history and cleared when the task is
							// reset.
							Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
									| Intent.FLAG_ACTIVITY_NO_HISTORY);
							goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							DirectechsMobile.getInstance().startActivity(goToMarket);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				//******************************************************************************************************************************************************
				public  String convertIPAddressToNumber(String ipAddress) {        //making number from ip address
					
					// Records the raw address string on the shared application object before
					// conversion, whether or not the conversion then succeeds.
					DirectechsMobile.getInstance().ipAdress = ipAddress;
					
					InetAddresses.isInetAddress(ipAddress);
					// Returned unchanged when parsing fails. This happens for an address without
					// four dot-separated numeric parts, such as an IPv6 string or null.
					String ipInNumber = "100000";

					try{
	                              	
						String[] nums = ipAddress.split("\\.");
						long byte1 = Long.parseLong(nums[0]);
						long byte2 = Long.parseLong(nums[1]);
						long byte3 = Long.parseLong(nums[2]);
						long byte4 = Long.parseLong(nums[3]);

						// Computes byte1·2^24 + byte2·2^16 + byte3·2^8 + byte4. For the example,
						// 11010048 + 256 + 10 = 11010314, plus 192·256·65536 = 3221225472, gives
						// 3232235786.
						BigInteger bignum1 = BigInteger.valueOf(256L * byte3 + byte4 + 256L * byte2 * 256L);
						BigInteger bignum2 = BigInteger.valueOf(byte1 * 256L);
						BigInteger bignum3 = BigInteger.valueOf(65536L);
						BigInteger bignum4 = bignum1.add(bignum2.multiply(bignum3));

						ipInNumber = String.valueOf(bignum4);
					}catch(Exception e){
                        e.printStackTrace();
					}
					return ipInNumber;
				}

				//******************************************************************************************************************************************************

				public void checkIfUpdateRequired(final Activity  activity,final DmLoginCompletationHandler competationHandler){
					//***************************************************************************************
					String tag_json_obj = "checkIfUpdateRequired";		
					// Posts the app id "5" with the dot-free version. It stores the returned
					// status and message, shows the upgrade dialog on success, and then calls the
					// handler with null, an Exception or the VolleyError.
					String url = DmStrings.WEB_API_MAKE("GetAppUpgradeByApp");

					String appversion = appVersion();

					JSONObject bodyJason = new JSONObject();
					try{
						bodyJason.put("app", "5");
						bodyJason.put("version",appversion );
					}
					catch(JSONException e){
						e.printStackTrace();
					}
					Log.i(TAG, "body >>  checkIfUpdateRequired regarding APP()" + bodyJason);

					JsonObjectRequest	jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, bodyJason, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							Log.i(TAG, "Responce >> checkIfUpdateRequired regarding APP()"+ response.toString());
							Exception err = null;
							// "d" holds the status code at index 0 and the user message at index
							// 1. A missing "d" counts as an error, and the dialog is then skipped.
							JSONArray jsonArr = (JSONArray)response.opt("d");
							if(jsonArr != null ){
								try{
									setP_UpgradeStatus(jsonArr.optString(0));
									setP_UpgradeStatusMessage(jsonArr.optString(1));		
								}catch(Exception e){
									err = new Exception("Upgrade check error");
								}
							}else{
								err = new Exception("Upgrade check error");
							}

							// A failure while showing the dialog is only printed, so the handler
							// below still runs and the login chain continues.
							if(err == null){
								try{
									showMessageUpdateRequired(activity);
								}catch(Exception e){
									e.printStackTrace();
								}	
							}

							if(competationHandler != null){
								competationHandler.onTaskCompleted(err);
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i(TAG, "onErrorResponse >> checkIfUpdateRequired regarding APP()" + error);


							if(competationHandler != null){
								competationHandler.onTaskCompleted(error);
							}
						}
					}){
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							HashMap<String, String> headers = new HashMap<String, String>();
							headers.put("Content-Type", "application/json; charset=utf-8");
							headers.put("Accept", "*/*");
							return headers;
						}
					};
					// No retry policy is set here, so this request uses Volley's default timeout
					// and retries.
					DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

				}
				//******************************************************************************************************************************************************         
				public String appVersion(){
					String versionName =  "N/A";
					try {
						// Removes the dots from the version name, so "2.1.3" becomes "213". It
						// stays "N/A" if the lookup throws.
						versionName = Util.getApplicationVersionName(DirectechsMobile.getInstance()).replace(".","");
					}catch (Exception e){
						e.printStackTrace();
					}

					return versionName;
				}
				//******************************************************************************************************************************************************

				private String applicationLanguage;
				public void setApplicationLanguage(APP_LANGUAGE type) {
					// Caches the language code and stores the enum's int. For example, FRENCH
					// caches "fr" and stores 1.
					applicationLanguage = app_language[type.getValue()];	
				    if(type != null )
					DmPreferencesManager.setValue("key_app_language", type.getValue());

				}
				public String applicationLanguage() {

					if(applicationLanguage == null){
						// On first use, the stored int, defaulting to ENGLISH's 0, is used
						// directly as the index into app_language.
						applicationLanguage = app_language[DmPreferencesManager.getValueInt(
								"key_app_language", APP_LANGUAGE.ENGLISH.getValue())];
					}
					return applicationLanguage;

				}			

				public int applicationLanguageInt(){

					// Reads the stored int on every call. It fills the cached code only if it is
					// still empty and returns the int rather than the code.
					int appLanguage =  DmPreferencesManager.getValueInt(
              "key_app_language", APP_LANGUAGE.ENGLISH.getValue());

				    if(applicationLanguage == null){
					applicationLanguage = app_language[appLanguage];
				     
				 }
					return  appLanguage;

				}
			
			
			private String  prg1000WarningCable;
				
				public void setPrg1000WarningCable(String prg1000WarningHardware){
					this.prg1000WarningCable = prg1000WarningHardware;
					if(this.prg1000WarningCable != null )
						DmPreferencesManager.setValue("key_prg1000_cable",  prg1000WarningHardware);
				}

				/**
				 * A missing value defaults to "True" with a capital T and is persisted on first
				 * read.
				 */
				public String prg1000WarningCable(){
					if(prg1000WarningCable == null ){
					    prg1000WarningCable = DmPreferencesManager.getValueString("key_prg1000_cable");
					    if(prg1000WarningCable == null)
					        setPrg1000WarningCable("True");
					  
					}
					return prg1000WarningCable;	
				}

				private String prg1000WarningUpdate;
				
				public void setPrg1000WarningUpdate(String prg1000WarningHardware){
					this.prg1000WarningUpdate = prg1000WarningHardware;
					if(this.prg1000WarningUpdate != null )
						DmPreferencesManager.setValue("key_prg1000_update",  prg1000WarningHardware);
				}
				/**
				 * Same pattern as prg1000WarningCable, with its own key_prg1000_update preference
				 * and the same persisted "True" default.
				 */
				public String prg1000WarningUpdate(){
					if(prg1000WarningUpdate == null ){
						prg1000WarningUpdate = DmPreferencesManager.getValueString("key_prg1000_update");
						if(prg1000WarningUpdate == null)
							setPrg1000WarningUpdate("True");
					}
					return prg1000WarningUpdate;	
				}


			
	}
