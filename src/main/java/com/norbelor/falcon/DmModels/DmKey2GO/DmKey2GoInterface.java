package com.norbelor.falcon.DmModels.DmKey2GO;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.FlashGroup.BootInfo.DmKitInfo;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.events.kEVENT.eEVENTS;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.volley_network.DmVolley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Key2GO manager. It keeps the kit the flash interface detected and the firmware the user flashed
 * with Key2GO. A job reads the kit's Key2GO log from its NVFS dump, checks that Key2GO was bought
 * for this kit (the cart), has the server compute the secret key from the log, follows the job
 * status and fetches the key. Everything is reported with the EVT_KEY2GO_* events; the complete
 * event carries the DmKey2GoDescriptor whose nvfsNameIsk / nvfsDataIsk() the caller writes.
 */
public class DmKey2GoInterface {

	private static final String TAG = "DmKey2GoInterface";
	/** Time between two job status requests, in ms. */
	private static final long STATUS_INTERVAL = 2000;

	private static DmKey2GoInterface instance;

	private final ServerNotification mServerNotification = ServerNotification.getInstance();
	private Handler handler;
	private ServerListener mServerListener;

	private DmKitInfo attachedKit;
	private DmKitFirmware requestedFirmware;
	/** Each requestJob starts a new job; replies of an older one are dropped. */
	private int job;

	public static synchronized DmKey2GoInterface getInstance() {
		if (instance == null) {
			instance = new DmKey2GoInterface();
		}
		return instance;
	}

	/**
	 * Follows the kit detection: the kit info of the last detected kit (with its NVFS dump) until
	 * it is detached.
	 */
	public void startManager() {
		if (mServerListener != null) return;
		handler = new Handler(Looper.getMainLooper());
		mServerListener = new ServerListener() {
			@Override
			public void eventOccured(Event evt) {
				switch (evt.event) {
				case EVT_KIT_FLASH_GOOD_DETECTED:
				case EVT_KIT_FLASH_BAD_DETECTED:
					attachedKit = (DmKitInfo) evt.data;
					break;
				case EVT_KIT_FLASH_NOT_DETECTED:
					attachedKit = null;
					break;
				default:
					break;
				}
			}
		};
		mServerNotification.addEventListener(eEVENTS.EVT_KIT_FLASH_GOOD_DETECTED, mServerListener);
		mServerNotification.addEventListener(eEVENTS.EVT_KIT_FLASH_BAD_DETECTED, mServerListener);
		mServerNotification.addEventListener(eEVENTS.EVT_KIT_FLASH_NOT_DETECTED, mServerListener);
	}

	/**
	 * The firmware flashed with Key2GO: its platform and name are those of the cart entry.
	 */
	public void saveKey2GoUserRequestForFirmware(DmKitFirmware firmware) {
		this.requestedFirmware = firmware;
	}

	public void requestJob() {
		final int current = ++job;
		final DmKitInfo kit = attachedKit;
		final DmKitFirmware firmware = requestedFirmware;
		if (kit == null) {
			fail(eEVENTS.EVT_KEY2GO_ERROR, new DmKey2GoError(DmStrings.TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_HARDWARE_DETACHED));
			return;
		}
		final DmKey2GoDescriptor descriptor = descriptorForKit(kit);
		if (firmware == null || descriptor == null) {
			fail(eEVENTS.EVT_KEY2GO_WARNING, new DmKey2GoError(DmStrings.TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_INVALID_DATA));
			return;
		}
		final DmUserSettings us = DmUserSettings.sharedInstance();
		if (!Boolean.parseBoolean(us.userHasLoggedToXpressKit())) {
			fail(eEVENTS.EVT_KEY2GO_ERROR, new DmKey2GoError(DmStrings.TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_USER_NOT_AUTHENTICATED));
			return;
		}
		mServerNotification.fireEvent(eEVENTS.EVT_KEY2GO_BEGIN);

		final JSONObject body = new JSONObject();
		try {
			body.put("userID", us.userID());
			body.put("kitID", kit.hardwareID());
			body.put("platformID", firmware.productObject.productID);
			body.put("firmwarePrefix", firmware.firmwareNameWithoutPlatform());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Key2GO must be in the user's cart for this very kit, as DmKitFirmware checks it.
		post(current, DmStrings.WEB_API_MAKE(DmStrings.HTTP_GET_KEY2GO_CART), body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String[] cart = response.optString("d").split(":");
				if (cart.length < 3 || !cart[2].equals(kit.hardwareID())) {
					fail(eEVENTS.EVT_KEY2GO_ERROR, new DmKey2GoError(DmStrings.TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_USER_NOT_AUTHENTICATED));
					return;
				}
				insertJob(current, body, descriptor);
			}
		});
	}

	/** The first key type whose log entry the kit holds, with that log. */
	private DmKey2GoDescriptor descriptorForKit(DmKitInfo kit) {
		DmKey2GoDescriptor[] types = { DmKey2GoDescriptor.buildForHT2(), DmKey2GoDescriptor.buildForDST(),
				DmKey2GoDescriptor.buildForHOBP(), DmKey2GoDescriptor.buildForSUBBP(), DmKey2GoDescriptor.buildForCHBP() };
		for (DmKey2GoDescriptor type : types) {
			byte[] log = kit.getNVFSEntryDataForName(type.nvfsNameLog);
			if (log != null && log.length > 0) {
				type.setNvfsDataLog(log);
				return type;
			}
		}
		return null;
	}

	private void insertJob(final int current, JSONObject body, final DmKey2GoDescriptor descriptor) {
		try {
			body.put("keyTypeID", descriptor.keyTypeID);
			body.put("log", descriptor.getLogDataString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(current, DmStrings.K2G_API_MAKE(DmStrings.INSERT_JOB_URL), body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				String jobID = response.optString("d");
				if (jobID.isEmpty()) {
					fail(eEVENTS.EVT_KEY2GO_ERROR, new DmKey2GoError(DmStrings.TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_FAILED_TO_COMPUTE_SECRET_KEY));
					return;
				}
				descriptor.setKey2GoJobID(jobID);
				jobStatus(current, descriptor, System.currentTimeMillis() + descriptor.timeout * 1000);
			}
		});
	}

	/**
	 * The status reply is [status, value]: "0" failed, "1" key ready, "2" pending (value: place in
	 * the queue), "3" running (value: percent done). The job has descriptor.timeout seconds.
	 */
	private void jobStatus(final int current, final DmKey2GoDescriptor descriptor, final long deadline) {
		JSONObject body = new JSONObject();
		try {
			body.put("jobID", descriptor.key2GoJobID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(current, DmStrings.K2G_API_MAKE(DmStrings.STATUS_JOB_URL), body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray d = response.optJSONArray("d");
				String status = d == null ? "0" : d.optString(0);
				if (status.equals("1")) {
					getKey(current, descriptor);
					return;
				}
				if (status.equals("2") || status.equals("3")) {
					String format = status.equals("2") ? DmStrings.TEXT_FIRMWARE_FLASH_KEY2GO_JOB_PENDING : DmStrings.TEXT_FIRMWARE_FLASH_KEY2GO_JOB_RUNNING;
					mServerNotification.fireEvent(eEVENTS.EVT_KEY2GO_PROGRESS, String.format(format, d.optInt(1)));
					if (System.currentTimeMillis() < deadline) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (current == job) jobStatus(current, descriptor, deadline);
							}
						}, STATUS_INTERVAL);
					} else {
						fail(eEVENTS.EVT_KEY2GO_ERROR, new DmKey2GoError(DmStrings.TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_TIMEOUT));
					}
					return;
				}
				fail(eEVENTS.EVT_KEY2GO_ERROR, new DmKey2GoError(DmStrings.TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_FAILED_TO_COMPUTE_SECRET_KEY));
			}
		});
	}

	/** The key reply is the key type, as DmKey2GoDescriptor reads it, then the key in hex. */
	private void getKey(final int current, final DmKey2GoDescriptor request) {
		JSONObject body = new JSONObject();
		try {
			body.put("jobID", request.key2GoJobID());
			body.put("kitID", attachedKit == null ? "" : attachedKit.hardwareID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(current, DmStrings.K2G_API_MAKE(DmStrings.KEY_GET_URL), body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray d = response.optJSONArray("d");
				DmKey2GoDescriptor descriptor = d == null ? null : new DmKey2GoDescriptor(d);
				byte[] key = d == null ? null : HardwareUtils.dataFromHexString(d.optString(5));
				if (descriptor == null || !descriptor.isValidInit() || key.length == 0) {
					fail(eEVENTS.EVT_KEY2GO_ERROR, new DmKey2GoError(DmStrings.TEXT_FIRMWARE_FLASH_KEY2GO_ERROR_FAILED_TO_COMPUTE_SECRET_KEY));
					return;
				}
				descriptor.setNvfsDataIsk(key);
				descriptor.setKey2GoJobID(request.key2GoJobID());
				mServerNotification.fireEvent(eEVENTS.EVT_KEY2GO_COMPLETE, descriptor);
			}
		});
	}

	private void fail(eEVENTS event, Exception error) {
		Log.d(TAG, event + ": " + error.getMessage());
		mServerNotification.fireEvent(event, error);
	}

	/** Posts one web method; a failed request ends the job with the method and the error. */
	private void post(final int current, final String url, JSONObject body, final Response.Listener<JSONObject> listener) {
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST, url, body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, url + " " + response);
				if (current == job) listener.onResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (current == job) fail(eEVENTS.EVT_KEY2GO_ERROR, DmKey2GoError.buildKey2GoErrorWithInfo(url, String.valueOf(error.getMessage())));
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				headers.put("Accept", "*/*");
				return headers;
			}
		};
		DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, TAG);
	}
}
