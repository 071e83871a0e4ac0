/*
 * Drives a kit's flash controller over the shared serial link: it detects the attached module,
 * dumps, writes, deletes and resets its NVFS entries, and flashes firmware, and it reports each
 * outcome as an event on the shared notification hub. The public calls start the work.
 * openFlashInterface registers one listener and starts detection, and flashFirmware, writeNVFS,
 * deleteNVFS and resetNVFS each set a STATE and usually begin with a controller reset. Every
 * incoming event passes through mServerListenerFlash, which refreshes hardwareAttached and boot
 * info and then offers the event to the per-state handlers; each acts only while state matches.
 * The restart and error handlers see every event. One tagged timer guards the pending step, and
 * after a reset its tag also picks which flash-open command is sent.
 */
package com.norbelor.falcon.FlashGroup.Flash;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmServer.dm_product.DmProduct;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.FlashGroup.BootInfo.DmKitInfo;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.events.kEVENT.eEVENTS;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashCommandError;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashDumpProgress;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashError;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashHardwareAttached;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashMoreData;
import com.norbelor.falcon.packet.ackflash.AckPacketFlashNvfsWriteError;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.server.TimeoutWithTag;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.sio.XTSioPacketCmdFactory;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Flash {
	private static final String TAG = "Flash";
 /* ROOT FLASH SECTION -->>
 */
	private static final boolean traceEnabled	= true;
	private static final boolean debugEnabled	= true;

	/**
	 * The current operation. The listener uses it to decide which handler reacts to an event.
	 * STATE_DETECTION doubles as the idle state that the NVFS operations return to and need before
	 * they send commands directly. STATE_ERROR stops _errorEventhandler from reporting further
	 * errors.
	 */
	private enum STATE {
		STATE_DETECTION,
		STATE_FIRMWARE_UPGRADE,
		STATE_WRITE_NVFS,
		STATE_DELETE_NVFS,
		STATE_READ_NVFS,
		STATE_ERROR,
		STATE_RESET
	}

	private Context		mContext;


	private static final String REFERENCE_FLASH = "flashing/401.vw02.3_35.enc";
    private String      firmwareName;
	private String		firmwareVersion;
	/**
	 * Position of the next line of flashImage to send to the controller. It is set to 0 when
	 * flashing starts and again on each retry, so a retry resends the whole image.
	 */
	private int			flashImageIndex;
	/**
	 * flashFirmware sets this to 5, and each retryable flash error decrements it before testing
	 * for zero. So 5 allows four restarts: attempts one to four each leave a nonzero count, and
	 * the fifth error brings it to 0 and gives up.
	 */
	private int			flashRetryCount;
	private STATE		state;
	/**
	 * Each map is expected to hold one entry, a name mapped to its bytes. Only the first key of
	 * each map is read. The write and delete calls replace this reference with the caller's list,
	 * and _resetBuildList clears and refills that same list object in place.
	 */
	private List<Map<String, byte[]>> nvfsList = new ArrayList<Map<String, byte[]>>(1);
	/**
	 * Index into nvfsList of the entry being written or deleted. The send helpers advance it past
	 * unusable entries, and the event handlers advance it past an entry once its completion or
	 * error event arrives.
	 */
	private int nvfsListIndex;
	/**
	 * The firmware file read line by line and then reordered by patchFlashImageXL202.
	 * EVT_FLASH_REQUEST_MORE_DATA sends its lines one packet per line.
	 */
	private List<String> flashImage = new ArrayList<String>();
	/**
	 * Set to null on detach, on flash completion and on open, so read it through bootInfo(), which
	 * creates a fresh instance when needed. _dumpNVFS still touches the field directly in two
	 * places.
	 */
	private DmKitInfo   bootInfo = new DmKitInfo();
	/**
	 * Only the root listener writes this. HARDWARE_ATTACHED sets it, and DETTACHED or an SIO
	 * disconnect clears it. The NVFS operations read it to decide whether they can send commands
	 * without a controller reset first.
	 */
	private boolean     hardwareAttached;
	private boolean     flashInterfaceOpen;
	private ServerNotification	mServerNotification	= ServerNotification.getInstance();
	
	/**
	 * True from sending an lpcReset until EVT_RESET_LPC_DONE arrives. While it is set,
	 * _errorEventhandler reports nothing, so link errors caused by the reset itself stay quiet.
	 */
	private boolean     lpcResetPending;
	/**
	 * Platform names accepted by checkIfGoodKitIsDetected. A null list accepts any platform.
	 */
	private String[] platformList;

	/**
	 * Timer length for every command step except the wait after supplying firmware data, which
	 * uses the larger value below.
	 */
	private final int	COMMAND_TIMEOUT = 10000;
	private final int	COMMAND_TIMEOUT_MORE_DATA = 30000;
 /*// ROOT FLASH SECTION <<--
 */

	private final TimeoutWithTag	timeoutCommand = new TimeoutWithTag() {
		@Override
		public void	 timeoutExpired() {
			// The tag names the step that started the timer. Expiry turns that tag into a flash
			// error and STATE_ERROR, and a tag with no match here does nothing. Both restart
			// methods start the timer with a start tag, so a reset that never completes reports as
			// a controller start failure.
			final String commandID = this.getTag();

			if (commandID.equals("_commandStartFlashControllerForDetection")) {
				Flash.this.state = STATE.STATE_ERROR;
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "Failed to start flash controller(timeout)");

			}
			if (commandID.equals("_commandStartFlashControllerForFlashing")) {
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "Failed to start flash controller(timeout)");
				Flash.this.state = STATE.STATE_ERROR;
			}

			// The tag suffixes mark three waits. 1 waits for the controller to acknowledge the
			// command. 2 is set by EVT_FLASH_NVFS_WR_AKN or DEL_AKN and waits for the entry to
			// finish. 3 is set after a flash-open ack in an NVFS state and waits for the hardware
			// to report itself.
			if (commandID.equals("_commandNVFSWrite1")) {
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "Failed to execute writeNVFS command\n(command ack timeout)");
				Flash.this.state = STATE.STATE_ERROR;
			}
			if (commandID.equals("_commandNVFSDelete1")) {
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "Failed to execute deleteNVFS command1\n(command ack timeout)");
				Flash.this.state = STATE.STATE_ERROR;
			}

			if (commandID.equals("_commandNVFSWrite2")) {
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "Failed to execute writeNVFS command\n(NVFS Entry timeout)");
				Flash.this.state = STATE.STATE_ERROR;
			}
			if (commandID.equals("_commandNVFSDelete2")) {
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "Failed to execute deleteNVFS command2\n(NVFS Entry timeout)");
				Flash.this.state = STATE.STATE_ERROR;
			}

			if (commandID.equals("_commandNVFSWrite3")) {
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "Failed to execute writeNVFS command\n(hardware not detected)");
				Flash.this.state = STATE.STATE_ERROR;
			}
			if (commandID.equals("_commandNVFSDelete3")) {
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "Failed to execute deleteNVFS command\n(hardware not detected)");
				Flash.this.state = STATE.STATE_ERROR;
			}

			// Set when a flash-open ack arrives during STATE_FIRMWARE_UPGRADE, which happens after
			// EVT_FLASH_COMPLETE has reset the controller to redetect the freshly flashed module.
			if (commandID.equals("_commandRedetecting")) {
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "Failed to redetect the module");
				Flash.this.state = STATE.STATE_ERROR;
			}


			// Started after a batch of firmware lines has been supplied. It expires if the
			// controller neither asks for more data nor reports completion or an error in time.
			if (commandID.equals("_commandSupplyMoreDataDone")) {
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "Missing data request(timeout)");
				Flash.this.state = STATE.STATE_ERROR;

			}
			if (commandID.equals("_commandFlashExecute")) {
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "Failed to execute flash command(timeout)");
				Flash.this.state = STATE.STATE_ERROR;

			}
		}
	};

	private Timeout		hardResetTimer 			 = new Timeout() {
		@Override
		public void    timeoutExpired() {
			// Shows a retry dialog on the current activity. The hub does not get an event for
			// this.
			AlertDialogManager.showAlert(DirectechsMobile.getInstance().getCurrentActivity(), "Error", "Failed to start flash controller(timeout)", "Try Again", "Cancel",

					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Try Again tears down the open interface without the controller reset
							// that closeFlashInterface sends. It then reopens with a null platform
							// list, so detection accepts any platform.
							if (Flash.this.flashInterfaceOpen) {
								Flash.this.timeoutCommand.stop();
								Flash.this.unregisterAllEvents();
								Flash.this.flashInterfaceOpen = false;
							}

							Flash.this.openFlashInterface(null);
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	};


	/**
	 * Returns the tag of the last timer start, or an empty string. The tag stays set after stop(),
	 * as _commandRestartEventHandler depends on.
	 */
	public String	getTimerTag() {
		String  tag = "";
		if (this.timeoutCommand != null)
			 tag = this.timeoutCommand.getTag();
		return tag;
	}

	/**
	 * Creates an empty DmKitInfo whenever the field has been nulled, so callers never get null.
	 * The data from the previous module is gone at that point.
	 */
	public DmKitInfo  bootInfo() {
		if (this.bootInfo == null)
			this.bootInfo = new DmKitInfo();
		return this.bootInfo;
	}


 /* ROOT FLASH SECTION -->>
 */
	public	Flash(Context context) {
		mContext = context;
		}

	/**
	 * The timer starts before the connection check, so a dead link still ends in a timeout error
	 * instead of leaving the caller waiting with no event.
	 */
	private void    _commandStartFlashControllerForDetection() {
		this.timeoutCommand.start(COMMAND_TIMEOUT, "_commandStartFlashControllerForDetection");

		if (SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.flashOpen(1000, false, false));
		}
	}


	/**
	 * Checks getMainSio() for null rather than isConected(). The nvfsSupported flag from the last
	 * hardware report tells the controller whether the image carries NVFS.
	 */
	private void    _commandStartFlashControllerForFlashing() {
		this.timeoutCommand.start(COMMAND_TIMEOUT, "_commandStartFlashControllerForFlashing");
		if (SioFactory.getSharedInstance().getMainSio() == null) {
			if (traceEnabled)
				Log.e(TAG, "in _commandStartFlashControllerForFlashing() -> SioFactory.getSharedInstance().getMainSio() == null");
		}
		else {
			SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.flashOpen(1000, true, bootInfo().nvfsSupported));
			if (traceEnabled)
				Log.d(TAG, "sendDataPacket(XTSioPacketCmdFactory.flashOpen(1000, true, Flash.this.bootInfo.nvfsSupported))" + Flash.this.bootInfo().nvfsSupported);
		}
	}

	/**
	 * Resets the controller first. The timer carries the flashing start tag, so when
	 * EVT_RESET_LPC_DONE arrives, _commandRestartEventHandler reads that tag and sends
	 * _commandStartFlashControllerForFlashing.
	 */
	private void    _commandRestartControllerForFlashing() {

		this.timeoutCommand.start(COMMAND_TIMEOUT, "_commandStartFlashControllerForFlashing");
		this.lpcResetPending = true;
		if (traceEnabled)
			Log.d(TAG, "in _commandRestartControllerForFlashing ->>>sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));");
		if (SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
		}
	}


	/**
	 * Same sequence as the flashing restart, but the detection tag makes the reset-done handler
	 * send the detection flash-open instead. Every detection, NVFS operation and post-flash
	 * redetect enters through here.
	 */
	private void    _commandRestartControllerForDetection() {

		this.timeoutCommand.start(COMMAND_TIMEOUT, "_commandStartFlashControllerForDetection");
		this.lpcResetPending = true;
		if (SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
		}
	}


	/**
	 * Scans from nvfsListIndex for the first entry with a non-empty name and non-empty data, sends
	 * a delete for it and returns true, leaving the index on it. Empty entries are stepped over.
	 * For example, [{A:[]},{B:[1]}] at index 0 moves to 1, deletes B and returns true. It returns
	 * false when the list is exhausted, and an empty list returns false at once.
	 */
	private boolean _commandDeleteCurrentNVFSEntryFromNVFSList() {
		if (true == traceEnabled)
			Log.i(TAG, "in _commandDeleteCurrentNVFSEntryFromNVFSList()");

		while (this.nvfsListIndex != this.nvfsList.size()) {
			String name = this._getNameForCurrentNvfsEntryFromNVFSList();
			byte[] data = this._getDataForCurrentNvfsEntryFromNVFSList();
			if (true == traceEnabled)
				Log.d(TAG, "in _commandDeleteCurrentNVFSEntryFromNVFSList(), name = " +name + ", data= " + DataConversion.toHex(data));

			if ((name != null) && (data != null) && (data.length > 0 )) {
				this._commandNVFSDelete(name);
				return true;
			}
			else { // entry has no data - nothing to do
				this.nvfsListIndex++;
			}
		}
		return false;
	}

	/**
	 * Same scan as the delete helper, but it sends a write of the name and bytes. The handler
	 * advances the index only after the entry's completion or error event, so the entry currently
	 * being written stays at nvfsListIndex.
	 */
	private boolean _commandWriteCurrentNVFSEntryFromNVFSList() {

		while (this.nvfsListIndex != this.nvfsList.size()) {
			String name = this._getNameForCurrentNvfsEntryFromNVFSList();
			byte[] data = this._getDataForCurrentNvfsEntryFromNVFSList();

			if ((data != null) && (name != null) && (data.length > 0 )) {
				this._commandNVFSWrite(name, data);
				return true;
			}
			else { // entry has no data - nothing to do
				this.nvfsListIndex++;
			}
		}
		return false;
	}

	/**
	 * Tells the controller the requested lines are sent and waits with the longer timeout for its
	 * next request or for the end of flashing.
	 */
	private void  _commandSupplyMoreDataDone() {

		this.timeoutCommand.start(COMMAND_TIMEOUT_MORE_DATA, "_commandSupplyMoreDataDone");
		if (SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.flashSupplyDataDone());
		}
	}

	private void	_commandNVFSWrite(String entryName, byte[] entryData) {
		if (true == traceEnabled)
			Log.w(TAG, "in _commandNVFSWrite(), entryName= " + entryName + ", entryData.length= " + ((entryData != null) ? entryData.length : -1) + " , entryData[]= " + DataConversion.toHex(entryData));

		this.timeoutCommand.start(COMMAND_TIMEOUT, "_commandNVFSWrite1");
		if (SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.flashNVFSWrite(entryName, entryData));
		}
	}

	private void	_commandNVFSDelete(String entryName) {
		if (true == traceEnabled)
			Log.w(TAG, "in _commandNVFSDelete(), entryName= " + entryName);
		this.timeoutCommand.start(COMMAND_TIMEOUT, "_commandNVFSDelete1");
		if (SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.flashNVFSDelete(entryName));
		}
	}

	/**
	 * Runs for every event whatever the state. It drives the reset, open and execute chain and
	 * moves the timer from one wait to the next.
	 */
	private void    _commandRestartEventHandler(Event evt) {
		if (true == traceEnabled)
			Log.i(TAG, "in _commandRestartEventHandler(), eventOccured(" + evt.event + "), userInfo = " + timeoutCommand.getTag());

		switch (evt.event){
			case EVT_RESET_LPC_DONE:
				Log.e(TAG, "EVT_RESET_LPC_DONE");
				this.lpcResetPending = false;
				// The tag set by the restart method picks the next command. A tag that matches
				// neither start tag sends nothing.
				final String userInfo = this.timeoutCommand.getTag();

				if (userInfo.equals("_commandStartFlashControllerForDetection")) {
					Log.e(TAG, "userInfo.equals(_commandStartFlashControllerForDetection");
					this._commandStartFlashControllerForDetection();
				}
				if (userInfo.equals("_commandStartFlashControllerForFlashing")) {
					Log.e(TAG, "userInfo.equals(_commandStartFlashControllerForFlashing");
					this._commandStartFlashControllerForFlashing();
				}
				break;
			case EVT_FLASH_OPEN_ACK:
				final String userInfo1 = this.timeoutCommand.getTag();
				Log.e(TAG, "EVT_FLASH_OPEN_ACK:userInfo= " + userInfo1 +", Flash.this.state = " + this.state);

				// In the flashing chain an open ack leads straight to executing the flash. The
				// image lines then go out on EVT_FLASH_REQUEST_MORE_DATA.
				if (userInfo1.equals("_commandStartFlashControllerForFlashing")) {
					this._commandFlashExecute();
					break;
				}
				// In the other chains the ack only re-arms the timer under a tag naming the
				// awaited hardware report. In plain detection the timer is stopped, so detection
				// has no limit on waiting for hardware.
				switch (this.state) {
					case STATE_WRITE_NVFS:
						this.timeoutCommand.start(COMMAND_TIMEOUT, "_commandNVFSWrite3");
						break;
					case STATE_DELETE_NVFS:
						this.timeoutCommand.start(COMMAND_TIMEOUT, "_commandNVFSDelete3");
						break;
					case STATE_FIRMWARE_UPGRADE:
						this.timeoutCommand.start(COMMAND_TIMEOUT, "_commandRedetecting");
						break;
					default:
						this.timeoutCommand.stop();
				}
				break;

			// The command was accepted, so the timer now waits for the entry to finish under the
			// matching 2 tag.
			case EVT_FLASH_NVFS_WR_AKN:
				this.timeoutCommand.start(COMMAND_TIMEOUT, "_commandNVFSWrite2");
				break;
			case EVT_FLASH_NVFS_DEL_AKN:
				this.timeoutCommand.start(COMMAND_TIMEOUT, "_commandNVFSDelete2");
				break;
			default:
				break;
		}
	}


	/**
	 * Reads the first key of the current map and returns null for an empty map or an empty name.
	 * nvfsListIndex must be below nvfsList.size(), or List.get throws IndexOutOfBoundsException.
	 */
	private String  _getNameForCurrentNvfsEntryFromNVFSList() {
		final Map<String, byte[]>	nvfsDataMap = this.nvfsList.get(this.nvfsListIndex);
		final Set<String>			entrySet    = nvfsDataMap.keySet();
		final String[]				entryNameArray = entrySet.toArray(new String[0]);

		if (entryNameArray.length > 0) {
			String  s = entryNameArray[0];
			if (true == (null != s && s.length() > 0)) {
				return s;
			}
		}
		return null;
	}


	/**
	 * Returns the bytes stored under the first key, or null when the map is empty or the bytes are
	 * null or empty.
	 */
	private byte[]  _getDataForCurrentNvfsEntryFromNVFSList() {
		final Map<String, byte[]>	nvfsDataMap = this.nvfsList.get(this.nvfsListIndex);
		final Set<String>			entrySet    = nvfsDataMap.keySet();
		final String[]				entryNameArray = entrySet.toArray(new String[0]);

		if (entryNameArray.length > 0) {
			final byte[]	entryData = nvfsDataMap.get(entryNameArray[0]);
			if (null != entryData && entryData.length > 0) {
				return entryData;
			}
		}
		return null;
	}


	/**
	 * Starts the flash itself. The controller is expected to answer with data requests, which
	 * _firmwareFlashEventHandler serves.
	 */
	private void _commandFlashExecute() {
		this.timeoutCommand.start(COMMAND_TIMEOUT, "_commandFlashExecute");
		if (traceEnabled)
			Log.d(TAG, "sendDataPacket(XTSioPacketCmdFactory.flashExecute());");
		if (SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.flashExecute());
		}
	}



/*------------------------------------------------------------
** >> NVFS Write functionality secton
**-----------------------------------------------------------
*/
	private void _writeNVFS(List<Map<String, byte[]>> nvfsList) {
		// Keeps a reference to the caller's list rather than a copy and restarts at its first
		// entry.
		this.nvfsList     = nvfsList;
		this.nvfsListIndex = 0;

		if (SioFactory.getSharedInstance().isConected()) {
			// Outside detection, a null state included, the controller is reset first. The write
			// then begins from EVT_FLASH_HARDWARE_ATTACHED in _writeNVFSEventHandler, after the
			// reset and open steps.
			if (null == this.state || this.state != STATE.STATE_DETECTION) {
				this.state = STATE.STATE_WRITE_NVFS;
				this._commandRestartControllerForDetection();
			}
			else {
				// Already in detection, so the controller is open. If hardware is present the
				// first entry is sent right away; otherwise the operation fails and the state
				// stays in detection.
				if (!hardwareAttached)
				{
					this.state = STATE.STATE_DETECTION;
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS write error - hardware detached");
				}
				else {
					// An empty list, or one where every entry lacks a name or data, completes at
					// once with the write-done event.
					if (false == this._commandWriteCurrentNVFSEntryFromNVFSList()) {
						this.state = STATE.STATE_DETECTION;
						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE, this, "NVFS write complete(list empty)");
					} else {
						this.state = STATE.STATE_WRITE_NVFS;
					}
				}
			}
		}
		else {
			mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS write error - no bluetooth connection");
			this.state = STATE.STATE_DETECTION;

		}
	}



	private void _writeNVFSEventHandler(Event evt) {
		if (this.state == STATE.STATE_WRITE_NVFS) {
			if (true == traceEnabled)
				Log.i(TAG, "in _writeNVFSEventHandler(), eventOccured(" + evt.event + ")");
			switch (evt.event) {
				case EVT_FLASH_HARDWARE_DETTACHED:
					this.timeoutCommand.stop();
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS write error \n Probably hardware is detached");
					this.state = STATE.STATE_DETECTION;
					break;
				case EVT_SIO_DISCONNECTED:
					this.timeoutCommand.stop();
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS write error \nLost bluetooth connection");
					this.state = STATE.STATE_DETECTION;
					break;
				case EVT_FLASH_HARDWARE_ATTACHED:
					this.timeoutCommand.stop();
					// The hardware report arrives after the reset and open steps. Boot info is
					// refreshed from it before the first entry is sent.
					final AckPacketFlashHardwareAttached p = (AckPacketFlashHardwareAttached) evt.data;
					this.updateBootInfo(p);

					if (this._commandWriteCurrentNVFSEntryFromNVFSList() == false) {
						this.state = STATE.STATE_DETECTION;
						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE, this, "NVFS Write complete");
					}
					break;
				// The entry just confirmed is copied into boot info's NVFS view, so the in-memory
				// image follows the device without another dump.
				case EVT_FLASH_ENTRY_NVFS_WR_COMPLETE:
					this.timeoutCommand.stop();
					final String    name = this._getNameForCurrentNvfsEntryFromNVFSList();
					final byte[]    data = this._getDataForCurrentNvfsEntryFromNVFSList();
					bootInfo().addNVFSEntryName(name, data);
					this.nvfsListIndex++;

					if (this._commandWriteCurrentNVFSEntryFromNVFSList() == false) {
						this.state = STATE.STATE_DETECTION;
						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE, this, "NVFS Write complete");
					}
					break;
				// Dump records can arrive while writing. Each one is merged into boot info, and
				// DUMP_COMPLETE rebuilds the initial image from them.
				case EVT_FLASH_DUMP_PROGRESS:
					final AckPacketFlashDumpProgress p1 = (AckPacketFlashDumpProgress) evt.data;
					bootInfo().addNVFSEntryName(p1.nvfsName, p1.nvfsData);
					break;

				case EVT_FLASH_DUMP_COMPLETE:
					bootInfo().buildInitialNVFSImage();
					break;
				case EVT_FLASH_ENTRY_NVFS_WR_ERROR:
					final AckPacketFlashNvfsWriteError err2 = (AckPacketFlashNvfsWriteError) evt.data;

					if (true == traceEnabled)
						Log.i(TAG, "in _writeNVFSEventHandler(), EVT_FLASH_ENTRY_NVFS_WR_ERROR,(err.erorr.getValue()=  " + err2.erorr.getValue() + ")");
					// Error value 0x07 ends the whole write with STATE_ERROR. Any other value
					// skips the failed entry and goes on with the next one.
					if (err2.erorr.getValue() == 0x07) {
						if (true == traceEnabled)
							Log.e(TAG, "in _writeNVFSEventHandler(), EVT_FLASH_ENTRY_NVFS_WR_ERROR,(err.erorr.getValue()=  " + err2.erorr.getValue() + ")");
						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS write error\nProbably hardware is detached" );
						this.state = STATE.STATE_ERROR;
						break;	// exit from case
					}
					else  // continue writing
						this.nvfsListIndex++;
					if (this._commandWriteCurrentNVFSEntryFromNVFSList() == false) {
						this.state = STATE.STATE_DETECTION;
						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE, this, "NVFS Write complete");
					}
					break;
				default:
					break;
			}
		}
	}
/*------------------------------------------------------------
** << NVFS Write functionality secton
**-----------------------------------------------------------
*/



/*------------------------------------------------------------
** >> NVFS Delete functionality secton
**-----------------------------------------------------------
*/
	private void _deleteNVFS(List<Map<String, byte[]>> nvfsList) {
		// Same entry logic as _writeNVFS, but it sends deletes and ends with the delete-done
		// event.
		this.nvfsList     = nvfsList;
		this.nvfsListIndex = 0;

		if (SioFactory.getSharedInstance().isConected()) {
			// This check has no null test, so a null state also counts as not in detection and
			// goes through the controller reset.
			if (this.state != STATE.STATE_DETECTION) {
				this.state = STATE.STATE_DELETE_NVFS;
				this._commandRestartControllerForDetection();
			}
			else {
				if (!hardwareAttached)
				{
					this.state = STATE.STATE_DETECTION;
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS delete error - hardware detached");
				}
				else {
					if (false == this._commandDeleteCurrentNVFSEntryFromNVFSList()) {

						this.state = STATE.STATE_DETECTION;
						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NVFS_DELETE_DONE, "NVFS Delete complete(list empty)");
					}
					else {
						this.state = STATE.STATE_DELETE_NVFS;
					}
				}
			}
		}
		else {
			mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS delete error - no bluetooth connection");
			this.state = STATE.STATE_DETECTION;

		}
	}
	private void _deleteNVFSEventHandler(Event evt) {
		if (this.state == STATE.STATE_DELETE_NVFS) {
			if (true == traceEnabled)
				Log.i(TAG, "in _deleteNVFSEventHandler(), eventOccured(" + evt.event + ")");
			switch (evt.event) {
				case EVT_FLASH_HARDWARE_DETTACHED:
					this.timeoutCommand.stop();
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS delete error \n Probably hardware is detached");
					this.state = STATE.STATE_DETECTION;
					break;
				case EVT_SIO_DISCONNECTED:
					this.timeoutCommand.stop();
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS delete error \n Lost bluetooth connection");
					this.state = STATE.STATE_DETECTION;
					break;
				case EVT_FLASH_HARDWARE_ATTACHED:
					this.timeoutCommand.stop();

					final AckPacketFlashHardwareAttached p = (AckPacketFlashHardwareAttached) evt.data;
					this.updateBootInfo(p);

					if (this._commandDeleteCurrentNVFSEntryFromNVFSList() == false) {
						this.state = STATE.STATE_DETECTION;
						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NVFS_DELETE_DONE, "NVFS Write complete");

					}
					break;
				case EVT_FLASH_DUMP_PROGRESS:
					final AckPacketFlashDumpProgress p2 = (AckPacketFlashDumpProgress) evt.data;
					bootInfo().addNVFSEntryName(p2.nvfsName, p2.nvfsData);
					break;

				case EVT_FLASH_DUMP_COMPLETE:
					bootInfo().buildInitialNVFSImage();
					break;
				// Removes the confirmed name from boot info's NVFS view, then advances to the next
				// deletable entry.
				case EVT_FLASH_ENTRY_NVFS_DEL_COMPLETE:
					this.timeoutCommand.stop();
					final String name = this._getNameForCurrentNvfsEntryFromNVFSList();
					bootInfo().delNVFSEntryName(name);
					this.nvfsListIndex++;

					this.timeoutCommand.stop();
					if (this._commandDeleteCurrentNVFSEntryFromNVFSList() == false)
					{
						this.state = STATE.STATE_DETECTION;
						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NVFS_DELETE_DONE, "NVFS Write complete");
					}
					break;
				// A per-entry error is passed on with the event's description, and the entry is
				// skipped. When the list runs out on this path the state returns to detection and
				// no delete-done event fires.
				case EVT_FLASH_ENTRY_NVFS_DEL_ERROR:
					this.timeoutCommand.stop();
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, evt.description);
					this.timeoutCommand.stop();

					this.nvfsListIndex++;
					if (this._commandDeleteCurrentNVFSEntryFromNVFSList() == false)
						this.state = STATE.STATE_DETECTION;

					break;
				default:
					break;
			}
		}
	}
/*------------------------------------------------------------
** << NVFS Delete functionality secton
**-----------------------------------------------------------
*/



/*------------------------------------------------------------
** >> NVFS Reset functionality secton
**-----------------------------------------------------------
*/

	private void _resetNVFS() {

		// Deletes every entry of the dumped initial image except the names that _resetException
		// keeps. The list is built from boot info at the moment the deletes begin.
		if (SioFactory.getSharedInstance().isConected()) {
			if (this.state != STATE.STATE_DETECTION) {
				this.state = STATE.STATE_RESET;
				this._commandRestartControllerForDetection();
			}
			else {
				if (!hardwareAttached)
				{
					this.state = STATE.STATE_DETECTION;
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS reset error - hardware detached");
				}
				else {
					// Built only once the hardware is known to be attached, so it uses the image
					// from the latest dump.
					this._resetBuildList();

					if (false == this._commandDeleteCurrentNVFSEntryFromNVFSList()) {
						this.state = STATE.STATE_DETECTION;
						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NVFS_RESET_DONE, "NVFS Reset complete(list empty)");
					}
					else {
						this.state = STATE.STATE_RESET;
					}
				}
			}
		}
		else {
			mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS reset error - no bluetooth connection");
			this.state = STATE.STATE_DETECTION;
		}
	}

	private void _resetNVFSEventHandler(Event evt) {
		if (this.state == STATE.STATE_RESET) {
			if (true == traceEnabled)
				Log.i(TAG, "in _resetNVFSEventHandler(), eventOccured(" + evt.event + ")");

			switch (evt.event) {
				case EVT_FLASH_HARDWARE_DETTACHED:
					this.timeoutCommand.stop();
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS reset error \n Probably hardware is detached");
					this.state = STATE.STATE_DETECTION;
					break;
				case EVT_SIO_DISCONNECTED:
					this.timeoutCommand.stop();
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NVFS reset error \n Lost bluetooth connection");
					this.state = STATE.STATE_DETECTION;
					break;
				case EVT_FLASH_HARDWARE_ATTACHED:
					this.timeoutCommand.stop();

					final AckPacketFlashHardwareAttached p1 = (AckPacketFlashHardwareAttached) evt.data;
					this.updateBootInfo(p1);

					// The list is rebuilt here from the image dumped during the reset's own
					// detection pass. The first delete is then sent.
					this._resetBuildList();
					if (this._commandDeleteCurrentNVFSEntryFromNVFSList() == false) {
						this.state = STATE.STATE_DETECTION;
						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NVFS_RESET_DONE, "NVFS Reset complete");
					}
					break;
				case EVT_FLASH_DUMP_PROGRESS:
					final AckPacketFlashDumpProgress p2 = (AckPacketFlashDumpProgress) evt.data;
					bootInfo().addNVFSEntryName(p2.nvfsName, p2.nvfsData);
					break;

				case EVT_FLASH_DUMP_COMPLETE:
					bootInfo().buildInitialNVFSImage();
					break;
				// Unlike the delete handler, a completed delete in a reset does not remove the
				// name from boot info.
				case EVT_FLASH_ENTRY_NVFS_DEL_COMPLETE:
					if (true == traceEnabled)
						Log.d(TAG, "in _resetNVFSEventHandler(), EVT_FLASH_ENTRY_NVFS_DEL_COMPLETE");

					this.timeoutCommand.stop();
					this.nvfsListIndex++;
					if (this._commandDeleteCurrentNVFSEntryFromNVFSList() == false) {
						this.state = STATE.STATE_DETECTION;
						if (true == traceEnabled)
							Log.i(TAG, "in _resetNVFSEventHandler(), EVT_FLASH_ENTRY_NVFS_DEL_COMPLETE,  _commandDeleteCurrentNVFSEntryFromNVFSList() == false");

						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NVFS_RESET_DONE, "NVFS Reset complete");
					}
					break;
				// Errors are skipped the same way as completions, so a reset always runs to the
				// end of the list and ends with the reset-done event.
				case EVT_FLASH_ENTRY_NVFS_DEL_ERROR:
					Log.e(TAG, "in _resetNVFSEventHandler(), EVT_FLASH_ENTRY_NVFS_DEL_ERROR");

					this.timeoutCommand.stop();
					this.nvfsListIndex++;
					if (this._commandDeleteCurrentNVFSEntryFromNVFSList() == false) {
						this.state = STATE.STATE_DETECTION;
						if (true == traceEnabled)
							Log.i(TAG, "in _resetNVFSEventHandler(), EVT_FLASH_ENTRY_NVFS_DEL_ERROR,  _commandDeleteCurrentNVFSEntryFromNVFSList() == false");

						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NVFS_RESET_DONE, "NVFS Reset complete");

					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Turns each entry of the initial image into a one-entry LinkedHashMap, in the image's key
	 * order, and leaves out the names _resetException protects. For example, {ID:[1], FOO:[2]}
	 * becomes [{FOO:[2]}]. The current nvfsList is cleared and refilled in place, and the index
	 * returns to 0.
	 */
	private void _resetBuildList() {

		List<Map<String, byte[]>> initialList = new ArrayList<Map<String, byte[]>>();
		final Map<String, byte[]> nvfs = bootInfo().getinitialImage();
		final Set<String>         entrySet    = nvfs.keySet();
		final String[]            entryNameArray = entrySet.toArray(new String[0]);

		for (String entry : entryNameArray) {
			byte[] data = nvfs.get(entry);
			Map<String, byte[]>     d = new LinkedHashMap<String, byte[]>();
			d.put(entry, data);

			if (false == this._resetException(entry)) {
				initialList.add(d);
			}
		}
		this.nvfsList.clear();
		for (Map<String, byte[]> entryMap : initialList)
			this.nvfsList.add(entryMap);

		this.nvfsListIndex = 0;
	}
	/**
	 * Returns true when the entry name contains any protected string. This is a substring test, so
	 * a name such as "SERNUM_2" is protected too. A null entry returns false.
	 */
	private boolean _resetException(String entry) {
		final String[]  exceptions = {"BOOT_VER", "ID", "SERNUM", "PLATFORM", "HW_VER", "REM_DEI"};
		// The longer list also protects the log entries.
		final String[]  exceptions1 = {"BOOT_VER", "ID", "SERNUM", "PLATFORM", "HW_VER", "REM_DEI",
		                               "HT2_LOG", "DST_LOG", "HOBP_T5_LOG", "CH_BP_CAN2_LOG", "SUBBP_LOG"};

		boolean an = true;// alphaDowgs
		boolean ua = false; // user account
		// The longer list applies only when the alpha flag is set and the friendly name equals one
		// specific value. All other users get the short list.
		if (an == DmUserSettings.sharedInstance().userAlphaDowgs() && DmUserSettings.sharedInstance().userFriendlyName().equals("Jordan Example"))
			ua = true;

		for (String s : (ua ? exceptions1 : exceptions))
			if (null != entry && entry.contains(s))
				return true;

		return false;
	}
/*------------------------------------------------------------
** << NVFS Reset functionality secton
**-----------------------------------------------------------
*/




/*------------------------------------------------------------
** >> NVFS Dump functionality secton
**-----------------------------------------------------------
*/

	private void _runDetection(String[] platformList) {
		// Sets the accepted platforms and STATE_DETECTION. When connected it resets the
		// controller. From there the chain runs reset done, detection flash-open, hardware
		// attached, NVFS dump upload, product lookup, and finally a good, bad or unsupported
		// event.
		this.platformList = platformList;
		this.state = STATE.STATE_DETECTION;
		if (SioFactory.getSharedInstance().isConected())
			this._commandRestartControllerForDetection();
		else {
			mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NOT_DETECTED, "NorbeLor3 disconnected");
		}

	}
	private void _runDetectionEventHandler(Event evt) {
		if (this.state == STATE.STATE_DETECTION) {
			if (true == traceEnabled)
				Log.i(TAG, "in _runDetectionEventHandler(), eventOccured(" + evt.event + ")");

			switch (evt.event) {
				case EVT_FLASH_HARDWARE_DETTACHED:
					this.timeoutCommand.stop();
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NOT_DETECTED, "\n\nHardware detached");

					// Drops the old module's data, so the next access through bootInfo() starts
					// from an empty record.
					this.bootInfo = null;
					break;

				case EVT_SIO_DISCONNECTED:
					this.timeoutCommand.stop();
					break;
				// Boot info was already refreshed by the root listener for this event. _dumpNVFS
				// then uploads it and goes on to the product lookup.
				case EVT_FLASH_HARDWARE_ATTACHED:
					this.timeoutCommand.stop();
					this._dumpNVFS();

					break;
				case EVT_FLASH_DUMP_BEGIN:
					this.timeoutCommand.stop();
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_PROGRESS, "\n\nDumping");
					break;
				case EVT_FLASH_DUMP_PROGRESS:
					this.timeoutCommand.stop();
					final AckPacketFlashDumpProgress p3 = (AckPacketFlashDumpProgress) evt.data;
					bootInfo().addNVFSEntryName(p3.nvfsName, p3.nvfsData);
					break;

				// The dump records collected so far become the initial image. _resetBuildList
				// later reads that image.
				case EVT_FLASH_DUMP_COMPLETE:
					this.timeoutCommand.stop();
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NVFS_READ_DONE, "\n\nDump complete");
					bootInfo().buildInitialNVFSImage();
					break;

				// A new serial connection restarts detection from the controller reset.
				case EVT_SIO_CONNECTED:
					this._commandRestartControllerForDetection();
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Copies the hardware report into boot info. Every later check reads from here: the firmware
	 * match, the platform name and nvfsSupported.
	 */
	private void updateBootInfo(AckPacketFlashHardwareAttached bootInfoAkPk) {
		bootInfo().setfirmwareAbout(bootInfoAkPk.firmwareAbout);
		bootInfo().setfirmwareName(bootInfoAkPk.firmwareName);
		bootInfo().setfirmwareVersion(bootInfoAkPk.firmwareVersion);
		bootInfo().setplatformNumber(bootInfoAkPk.platformNumber);

		bootInfo().nvfsSupported = bootInfoAkPk.nvfsSupported;
	}

	/**
	 * A null platformList accepts any kit, and an empty array accepts none. Given ["A","B"] and a
	 * detected name "B", the loop returns true at the second element.
	 */
	private boolean checkIfGoodKitIsDetected() {
		if (this.platformList != null) {
			for (String platform : this.platformList) {
				String platformDetected = bootInfo().getPlatformName();
				if (platform.equals(platformDetected))
					return true;
			}
			return false;
		}
		else
			return true;
	}

/*------------------------------------------------------------
** >> Firmware flash functionality secton
**-----------------------------------------------------------
*/
	private void	_firmwareFlash(String firmwarePath, String name, String version) {

		// Kept so the firmware reported after flashing can be compared against what was requested.
		this.firmwareName = name;
		this.firmwareVersion = version;

		BufferedReader  bufferedreader = null;

		try {

			final File file = new File(firmwarePath);
			// The existence test only logs. A missing file makes the FileInputStream constructor
			// throw FileNotFoundException, an IOException, which is caught below and reported as a
			// failure to open.
			if (file.exists()) {
				Log.d(TAG, "_firmwareFlash(): file= " + file);

			}

			final FileInputStream fIn = new FileInputStream(file);
			bufferedreader = new BufferedReader(new InputStreamReader(fIn, "UTF-8"));

			String mLine;
			int index = 0;
			this.flashImage.clear();
			try {
				while((mLine = bufferedreader.readLine()) != null) {
					Log.d(TAG, "" + index + ": mLine= " + mLine);
					index++;
					this.flashImage.add(mLine);
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "flashImage.add(mLine)ExceptionX: ", e);
			}
		}
		catch (IOException exc) {
			exc.printStackTrace();
			Log.e(TAG, "loadFlashImage: inputstream = mContext.getAssets().open(fileName)ExceptionX: " + exc);
			this.state = STATE.STATE_ERROR;
			mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "Failed to open firmware file");
			return;
		}
		finally {
			if (bufferedreader != null) {
				try {
					bufferedreader.close();
				}
				catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "bufferedreader.close() ExceptionX: ", e);
				}
			}
		}

		// The index is reset before patching, and the state is set before the connection check. A
		// disconnected link therefore leaves STATE_FIRMWARE_UPGRADE set along with the error
		// event.
		this.flashImageIndex = 0;
		this.patchFlashImageXL202();
		this.state           = STATE.STATE_FIRMWARE_UPGRADE;

		if (SioFactory.getSharedInstance().isConected() == false) {
			mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NorbeLor3 disconnected");
		}
		else {
			mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_UPGRADE_BEGIN, "\n\nFlashing begin");
			this._commandRestartControllerForFlashing();
		}
	}


	/* patch the flash image for XL202 platform:
	 * the records following the base address lines :020000040030CA and :020000040020DA
	 * are moved to the end of the image, and the end-of-file record and everything after it is dropped
	 */

	private void patchFlashImageXL202() {
		// Example: [L1, ":020000040030CA", X, L2, ":00000001FF", T] becomes [L1, L2,
		// ":020000040030CA", X]. The line after each marker is consumed with ++i. A marker on the
		// last line makes that get throw IndexOutOfBoundsException. Only the last pair found for
		// each marker survives.
		ArrayList<String>   r = new ArrayList<String>();
		String   cfgA0 = null;
		String   cfgA1 = null;

		String   cfgB0 = null;
		String   cfgB1 = null;

		String mLine;
		for (int i = 0; i < this.flashImage.size(); i++) {
			mLine = this.flashImage.get(i);
			if (mLine.contains(":020000040030CA")) {
				cfgA0 = mLine;
				cfgA1 = this.flashImage.get(++i);
				continue;
			}
			if (mLine.contains(":020000040020DA")) {
				cfgB0 = mLine;
				cfgB1 = this.flashImage.get(++i);
				continue;
			}
			if (mLine.contains(":00000001FF")) { // END of FILE
				break;
			}
			r.add(mLine);
		}
		if (cfgA0 != null) {
			r.add(cfgA0);
		}
		if (cfgA1 != null) {
			r.add(cfgA1);
		}
		if (cfgB0 != null) {
			r.add(cfgB0);
		}
		if (cfgB1 != null) {
			r.add(cfgB1);
		}
		this.flashImage = r;
	}

	private void	_firmwareFlashEventHandler(Event evt) {
		if (this.state == STATE.STATE_FIRMWARE_UPGRADE) {
			if (true == traceEnabled)
				Log.i(TAG, "in _firmwareFlashEventHandler(), eventOccured(" + evt.event + ")");

			switch (evt.event) {
				case EVT_FLASH_HARDWARE_DETTACHED:
					this.timeoutCommand.stop();
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "\n\nHardware detached");
					this.state = STATE.STATE_ERROR;
					break;

				case EVT_SIO_DISCONNECTED:
					this.timeoutCommand.stop();
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NorbeLor3 disconnected");
					this.state = STATE.STATE_DETECTION;
					break;

				// After a flash the module reports itself again. Its name and version are checked
				// against the requested ones, and either way the state falls back to detection.
				case EVT_FLASH_HARDWARE_ATTACHED:
					this.timeoutCommand.stop();

					final AckPacketFlashHardwareAttached p1 = (AckPacketFlashHardwareAttached) evt.data;
					this.updateBootInfo(p1);

					if (this.checkIfGoodFirmwareAttached()) {
						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_UPGRADE_DONE, this.bootInfo());
					}
					else {
						final String    error = String.format("Firmware name or/and version not match.\nExpected %s %s \nDetected %s %s",
								this.firmwareName, this.firmwareVersion, this.bootInfo().getfirmwareName(),
								this.bootInfo().getfirmwareVersion());
						mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, error);
					}
					this.state = STATE.STATE_DETECTION;
					break;
				case EVT_FLASH_DUMP_PROGRESS:
					this.timeoutCommand.stop();

					final AckPacketFlashDumpProgress p2 = (AckPacketFlashDumpProgress) evt.data;
					if (true == traceEnabled)
						Log.i(TAG, "EVT_FLASH_DUMP_PROGRESS, bootInfo= " + this.bootInfo() + ",  AckPacketFlashDumpProgress p = " + p2.toString()) ;
					bootInfo().addNVFSEntryName(p2.nvfsName, p2.nvfsData);
					break;
				case EVT_FLASH_DUMP_COMPLETE:
					bootInfo().buildInitialNVFSImage();
					break;
				// Boot info is discarded and the controller is reset for detection. The following
				// open ack, still in STATE_FIRMWARE_UPGRADE, starts the redetect wait, and the
				// next hardware report gets the firmware check above.
				case EVT_FLASH_COMPLETE:
					this.timeoutCommand.stop();
					this.bootInfo = null;

					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_PROGRESS, "\n\nRedetecting module");
					this._commandRestartControllerForDetection();

					this.flashImage.clear();
					break;
				case EVT_FLASH_ERROR:
					this.timeoutCommand.stop();
					final AckPacketFlashError p = (AckPacketFlashError) evt.data;
					switch (p.erorr.getValue()) {
						case 226:
							this.flashRetryCount--;
							if (0 != this.flashRetryCount) {
								this.flashImageIndex = 0;
								mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_RETRY);
								mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_PROGRESS, "\n\nFlashing Firmware");
								this._commandRestartControllerForFlashing();
							}
							else {
								mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, p.toString());
								this.state = STATE.STATE_ERROR;
							}

							break;

						case 241:
						case 255:
							// program failed - reschedule
							this.flashRetryCount--;
							if (0 != this.flashRetryCount) {
								this.flashImageIndex = 0;
								mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_RETRY);
								mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_PROGRESS, "\n\nFlashing Firmware");
								this._commandRestartControllerForFlashing();
							}
							else {
								// When retries run out on this branch, the error text reads as a
								// disconnect rather than the packet text.
								mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "NorbeLor3 disconnected");
								this.state = STATE.STATE_ERROR;
							}
						break;

						default:
							mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, p.toString());
							this.state = STATE.STATE_ERROR;
							break;
				  }
					break;
				case EVT_FLASH_FAILED_TO_ENTER_BOOT_MODE:
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, "failed to enter in boot mode\nProbably hardware is detached");
				this.state = STATE.STATE_ERROR;
				break;

				case EVT_FLASH_REQUEST_MORE_DATA:
					this.timeoutCommand.stop();

					int i = 0;
					final AckPacketFlashMoreData   p3 = (AckPacketFlashMoreData) evt.data;
					// The request is clamped to the lines left. With 100 lines, index 90 and 20
					// requested, 10 are sent and the index ends at 100. If none remain, no done
					// command is sent and the timer stays stopped.
					int n = p3.dataSize;
					if (this.flashImageIndex + n > this.flashImage.size())
						n = this.flashImage.size() - this.flashImageIndex;

					for (i = 0; i < n; i++) {
						if (SioFactory.getSharedInstance().isConected()) {
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.flashSupplyData(this.flashImage.get(this.flashImageIndex++)));
						}
					}
					if (n != 0)
						this._commandSupplyMoreDataDone();

					// Progress is the share of lines sent, truncated. 45 of 120 gives 37.5, shown
					// as 37. At 100 the text changes to an almost-done message. An empty image
					// gives NaN, which the cast turns into 0.
					double  f  = (this.flashImageIndex * 100.0) / this.flashImage.size();
					Log.e(TAG, "progress_double = " + f + ", flashImageIndex= " + this.flashImageIndex + ", numberOfPacketsRequested= " + n+ " ,flashImage.size()=" + this.flashImage.size());
					int     i1 = (int)f;
					Log.i(TAG, "progress_int    = " + i1);

					String s;

					if (i1 == 100)
						s = "\n\nFlashing almost done\nPlease wait";
					else
						s = String.format("\n\nFlashing Firmware\n%d(%%)", i1);

				 	mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_PROGRESS, s);
					mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_PROGRESS1, String.valueOf(i1));

					break;
				default:
					break;
			}
		}
	}

	/**
	 * Uses the same matching as checkIfGoodFirmwareAttached, except that the normalized versions
	 * are computed before the name test.
	 */
	private boolean checkIfGoodFirmwareAttached1() {
		boolean result = false;
		final String fName = this.firmwareName.toLowerCase();
		final String fVer  = this.firmwareVersion.toLowerCase();

		if (fName.equals("xxx") && fVer.equals("xxx"))  // developer
			return true;

		final String detectedFName = this.bootInfo().getfirmwareName().toLowerCase();
		final String detectedFVer  = this.bootInfo().getfirmwareVersion().toLowerCase();
		final String fName0        = fVer.replaceAll("\\.00", "\\.");
		final String fName1        = fVer.replaceAll("\\.0", "\\.");
		final String detectedFVer0 = detectedFVer.replaceAll("\\.00", "\\.");
		final String detectedFVer1 = detectedFVer.replaceAll("\\.0", "\\.");

		if (fName.contains(detectedFName) || detectedFName.contains(fName) || fName.equals(detectedFName))
			if (fName1.equals(detectedFVer1) || fName1.equals(detectedFVer0) || fName0.equals(detectedFVer0) || detectedFVer1.equals(fName0))
				result = true;
		return result;
	}


	/**
	 * The name pair "xxx" and "xxx" skips the check. Otherwise the names match case-insensitively
	 * if either contains the other. Versions match after dropping a zero after a dot: "3.005"
	 * becomes "3.5" with ".00" and "3.05" with ".0", and "3.05" becomes "3.5" with ".0". So
	 * expected "3.05" and detected "3.5" match.
	 */
	private boolean checkIfGoodFirmwareAttached() {
		boolean result = false;

		final String fName = this.firmwareName.toLowerCase();
		final String fVer  = this.firmwareVersion.toLowerCase();

		if (fName.equals("xxx") && fVer.equals("xxx"))  // developer
			return true;

		final String detectedFName = this.bootInfo().getfirmwareName().toLowerCase();
		final String detectedFVer  = this.bootInfo().getfirmwareVersion().toLowerCase();

		if (fName.contains(detectedFName) || detectedFName.contains(fName) || fName.equals(detectedFName)) {
			final String fName1        = fVer.replaceAll("\\.0", "\\.");
			final String detectedFVer1 = detectedFVer.replaceAll("\\.0", "\\.");
			final String fName0        = fVer.replaceAll("\\.00", "\\.");
			final String detectedFVer0 = detectedFVer.replaceAll("\\.00", "\\.");

			if (fName1.equals(detectedFVer1) || fName1.equals(detectedFVer0) || fName0.equals(detectedFVer0) || detectedFVer1.equals(fName0))
				result = true;
		}
		return result;
	}


/*------------------------------------------------------------
** << Firmware flash functionality secton
**-----------------------------------------------------------
*/
	private void	_errorEventhandler(Event evt) {
		// Turns command, serial and Bluetooth errors into text. It stays silent during a
		// controller reset and once STATE_ERROR is set, so one failure produces one report.
		if (true == traceEnabled)
			Log.i(TAG, "in _errorEventhandler(), eventOccured(" + evt.event + ")");

		String error = null;
		switch (evt.event) {
			case EVT_FLASH_COMMAND_ERROR:
				final AckPacketFlashCommandError err = (AckPacketFlashCommandError) evt.data;
				error = err.toString();
				break;

			case EVT_SIO_ERROR:
				error = eEVENTS.EVT_SIO_ERROR.toString();
				break;

			case EVT_BT_COM_ERROR:
				error = evt.data.toString();
				Log.e(TAG, " case EVT_BT_COM_ERROR = " + error);
				break;

			default:
				break;
		}

		if (null != error && this.lpcResetPending == false && this.state != STATE.STATE_ERROR) {
			Log.e(TAG, " in _errorEventhandler, EVT_KIT_FLASH_ERROR  error =" + error);
			// Only a firmware upgrade moves to STATE_ERROR here. In other states the error is
			// reported and the state is left as it was.
			if (this.state == STATE.STATE_FIRMWARE_UPGRADE) {
				final String errorDescription = String.format("Flashing error - %s", error);
				mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, errorDescription);
				this.state = STATE.STATE_ERROR;

			}
			else mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_ERROR, error);
		}
   }


	/**
	 * Last detection step. It posts the kit identifiers and classifies the kit from the returned
	 * product name. Both the success and failure paths end in exactly one good, bad or unsupported
	 * event.
	 */
	private void _webProductName() {
		 String tag_json_obj = "_webProductName()";
		 String url = DmStrings.WEB_API_MAKE("GetProductNameByPlatformKitBrandSystemType");

		if (traceEnabled)
			Log.d(TAG, "url:" + url);

		final JSONObject body = new JSONObject();

		try {
			body.put("platformId", this.bootInfo().getPlatformNumber());
			body.put("kitId",      this.bootInfo().hardwareID());
			body.put("brand",      this.bootInfo().brandID());
			body.put("systemType", this.bootInfo().systemType());
		}
		catch (JSONException exc) {
			exc.printStackTrace();
		}

		if (traceEnabled)
			Log.d(TAG, "_webProductName() , body= " + body);
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, body,

				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (traceEnabled)
							Log.d(TAG, " _webProductName(), Volley Responce: " + response.toString());


						// The name comes from the "d" field of the response. For modules without
						// NVFS it is replaced by the platform name already in boot info.
						String webPlatformName = response.optString("d");

						if (!bootInfo().nvfsSupported)
							webPlatformName = bootInfo().getPlatformName();

					   // A name that DmProduct cannot turn into a product means an unsupported
					   // kit. The platform filter is checked only for known products.
					   final DmProduct   p = DmProduct.createFromName(webPlatformName);

						bootInfo().setPlatformName(webPlatformName);

						if (p == null)
							mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NOT_SUPPORTED, bootInfo());

						else if (checkIfGoodKitIsDetected() == true)   mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_GOOD_DETECTED, bootInfo());
						else        mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_BAD_DETECTED, bootInfo());
					}

				}, new  Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (traceEnabled)
					Log.d(TAG, "_webProductName(), VolleyError Error: " + error.getMessage());

				// With no server answer, the platform name already in boot info decides the
				// outcome.
				String webPlatformName = bootInfo().getPlatformName();

				final DmProduct   p = DmProduct.createFromName(webPlatformName);
				bootInfo().setPlatformName(webPlatformName);

				if (p == null)      mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_NOT_SUPPORTED, bootInfo());
				else if (checkIfGoodKitIsDetected() == true)    mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_GOOD_DETECTED, bootInfo());
				else          mServerNotification.fireEvent(eEVENTS.EVT_KIT_FLASH_BAD_DETECTED, bootInfo());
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

		DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
	}


	private void _dumpNVFS()    {

		// Modules without NVFS have nothing to upload, so detection goes straight to the product
		// lookup.
		if (bootInfo().nvfsSupported != true) {
			_webProductName();
			return; // skip the dump
		}

		 DmUserSettings userAccount = DmUserSettings.sharedInstance();
		 String tag_json_obj = "_dumpNVFS";

		 String url = DmStrings.WEB_API_MAKE("UpdateKitDump");

		if (traceEnabled)
			Log.d(TAG, "url:" + url);

		String.format("firmware_details====%s %s", bootInfo().getfirmwareName(), bootInfo.getfirmwareVersion());
		String   cmd    = String.format("%s %s", bootInfo().getfirmwareName(), bootInfo.getfirmwareVersion());
		String   firmwareParameter = cmd;

		final JSONObject body = new JSONObject();

		try {
			body.put("kitID", bootInfo().hardwareID());
			// The body carries the full dump text from createDumpString, which ends with the
			// firmware details.
			body.put("dump", createDumpString(bootInfo()));
			body.put("firmware", firmwareParameter);
			body.put("customerID",  userAccount.userID());
		}
		catch (JSONException exc) {
			exc.printStackTrace();
		}

		if (traceEnabled)
			Log.d(TAG, "_dumpNVFS() , body= " + body);
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, body,

				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (traceEnabled)
							Log.d(TAG, "_dumpNVFS(),  Responce" + response.toString());

						// The lookup runs whether the upload succeeds or fails, so a failed upload
						// never blocks detection.
						_webProductName(); // do the next step
					}
				}, new  Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (traceEnabled)
					Log.d(TAG, "VolleyError Error: " + error.getMessage());
				_webProductName(); // do the next step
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

		DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
		}

	/**
	 * Builds the same text as createDumpString, from this instance's boot info.
	 */
	private String createDump() {
		String dump    = "";
		final Map<String, byte[]>   nvfs = bootInfo().nvfsImage();
		final Set<String> entrySet    = nvfs.keySet();
		final String[]    entryNameArray = entrySet.toArray(new String[0]);

		for (String entry  : entryNameArray) {
			dump = String.format("%s%s", dump, Flash._createDumpForEntry(entry, nvfs.get(entry)));
		}
		String firmwareName = String.format("firmware_details====%s %s", bootInfo().getfirmwareName(), bootInfo().getfirmwareVersion());

		return String.format("%s%s", dump, firmwareName);
	}

	/**
	 * Each byte is written as an unsigned decimal. For entry "ID" with bytes {1, -1} the result is
	 * "ID==== 1 255++++", because & 0xFF turns -1 into 255.
	 */
	private static String _createDumpForEntry(String entry, byte[] data)
	{
		String dump = String.format("%s====", entry);
		for (int i = 0; i < data.length; i++)
			dump = String.format("%s %d", dump, data[i] & 0xFF);
		return String.format("%s++++", dump);
	}

   /*
    Public interface
    */
	public		void			openFlashInterface(String platformList[]) {
		// A second call while the interface is open does nothing, and its platform list is
		// ignored. A fresh open clears boot info before detection.
		if (this.flashInterfaceOpen == false)  {
			this.bootInfo = null;
			// register events
			this.registerHandlers();
			this.flashInterfaceOpen = true;
			this._runDetection(platformList);
		}
	}

	public		void			closeFlashInterface() {

		Log.d(TAG, "in closeFlashInterface(),  this.flashInterfaceOpen= " + this.flashInterfaceOpen);
		// The timer stops first, so no timeout fires after close. If the link is still up, the
		// controller gets a reset.
		if (this.flashInterfaceOpen == true)  {
			this.timeoutCommand.stop();
			this.unregisterAllEvents();
			this.flashInterfaceOpen = false;
			if ((SioFactory.getSharedInstance().getMainSio() != null) && (SioFactory.getSharedInstance().isConected())) {
				// reset the controller if it is still connected
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
			}
		}
		}

	/**
	 * Reads the path, version and name from the keys "firmware_file", "firmware_version" and
	 * "firmware_name", and allows five attempts.
	 */
	public		void			flashFirmware(Map<String, String> firmwareInfo) {
		final String firmwarePath = firmwareInfo.get("firmware_file");
		final String firmwareVersion = firmwareInfo.get("firmware_version");
		final String firmwareName = firmwareInfo.get("firmware_name");

		this.flashRetryCount = 5;
		this._firmwareFlash(firmwarePath, firmwareName, firmwareVersion);
	}

	/**
	 * A raw List is accepted and passed through unchecked. Its elements must be Map<String,
	 * byte[]>, or the casts fail later when entries are read.
	 */
	public		void			deleteNVFS(List entries)  {
		this._deleteNVFS(entries);
	}
	public		void			writeNVFS(List entries) {
		this._writeNVFS(entries);
	}
	public		void			resetNVFS()	{
		this._resetNVFS();
	}
	public		boolean			hardwareIsConnected() {
		return this.hardwareAttached;
	}

	/**
	 * Concatenates each NVFS entry, then the firmware details. An image {A:[1,2]} with firmware
	 * "F" "1.0" gives "A==== 1 2++++firmware_details====F 1.0".
	 */
	public static String createDumpString(DmKitInfo kitInfo) {
		String dump    = "";
		final Map<String, byte[]>   nvfs = kitInfo.nvfsImage();
		final Set<String> entrySet    = nvfs.keySet();
		final String[]    entryNameArray = entrySet.toArray(new String[0]);

		for (String entry  : entryNameArray) {
			dump = String.format("%s%s", dump, Flash._createDumpForEntry(entry, nvfs.get(entry)));
		}

		String   firmwareName = String.format("firmware_details====%s %s", kitInfo.getfirmwareName(), kitInfo.getfirmwareVersion());
		return String.format("%s%s", dump, firmwareName);
	}

	private void	registerHandlers() {
		// The same listener receives every event. Calling this twice without unregistering adds it
		// twice, which openFlashInterface prevents through flashInterfaceOpen.
		mServerNotification.addEventListener(eEVENTS.EVT_SIO_CONNECTED,           this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_SIO_DISCONNECTED,        this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_RESET_LPC_DONE,          this.mServerListenerFlash);

		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_OPEN_ACK,                 this.mServerListenerFlash);

		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_HARDWARE_ATTACHED,        this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_HARDWARE_DETTACHED,       this.mServerListenerFlash);

		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_DUMP_BEGIN,                this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_DUMP_PROGRESS,            this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_DUMP_COMPLETE,            this.mServerListenerFlash);

		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_NVFS_WR_AKN,                this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_ENTRY_NVFS_WR_COMPLETE,     this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_ENTRY_NVFS_WR_ERROR,        this.mServerListenerFlash);

		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_NVFS_DEL_AKN,                this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_ENTRY_NVFS_DEL_COMPLETE,     this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_ENTRY_NVFS_DEL_ERROR,        this.mServerListenerFlash);

		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_COMMAND_ERROR,             this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_FAILED_TO_ENTER_BOOT_MODE, this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_COMPLETE,                  this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_ERROR,                     this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_FLASH_REQUEST_MORE_DATA,         this.mServerListenerFlash);
		mServerNotification.addEventListener(eEVENTS.EVT_BT_COM_ERROR,                    this.mServerListenerFlash);
	}
	private void    unregisterAllEvents(){

		// Removes the listener from every event it was registered for in one call.
		mServerNotification.removeListener(mServerListenerFlash);
	}

	/**
	 * Hardware tracking and boot info are updated before the state handlers run, so each handler
	 * sees the report it is handling. Detection is offered the event first, so a handler that
	 * falls back to STATE_DETECTION does not get the same event reprocessed as a detection event.
	 * The restart and error handlers run last, after any state change.
	 */
	private ServerListener mServerListenerFlash = new ServerListener() {
		@Override
		public void eventOccured(Event evt) {

			if (true == traceEnabled)
				Log.d(TAG, " in ROOT FLASH handler, eventOccured(" + evt.event + ": " + evt + ")");

			switch (evt.event) {
				case EVT_SIO_DISCONNECTED:
					Flash.this.hardwareAttached = false;
					break;
				case EVT_FLASH_HARDWARE_ATTACHED:
					Flash.this.hardwareAttached = true;

					if (true == traceEnabled) {
						Log.d(TAG, "T_EVT_FLASH_HARDWARE_ATTACHED(" + evt.event + ")");
						Log.d(TAG, "T_EVT_FLASH_HARDWARE_DETTACHED,  equals= (" + eEVENTS.EVT_FLASH_HARDWARE_DETTACHED.equals(evt.event) + ")");
						Log.d(TAG, "T_EVT_FLASH_HARDWARE_ATTACHED,  equals= (" + eEVENTS.EVT_FLASH_HARDWARE_ATTACHED.equals(evt.event) + ")");
					}
					// Boot info is refreshed here for every hardware report, whatever the state.
					// The state handlers then refresh it again from the same packet.
					final AckPacketFlashHardwareAttached p1 = (AckPacketFlashHardwareAttached) evt.data;
					if (true == traceEnabled)
						Log.d(TAG, "T2_EVT_FLASH_HARDWARE_ATTACHED(" + evt.event + ")");

					Flash.this.updateBootInfo(p1);
					break;

				case EVT_FLASH_HARDWARE_DETTACHED:
					if (true == traceEnabled) {
						Log.d(TAG, "T_EVT_FLASH_HARDWARE_DETTACHED(" + evt.event + ")");
						Log.d(TAG, "T_EVT_FLASH_HARDWARE_DETTACHED,  equals= (" + eEVENTS.EVT_FLASH_HARDWARE_DETTACHED.equals(evt.event) + ")");
						Log.d(TAG, "T_EVT_FLASH_HARDWARE_ATTACHED,  equals= (" + eEVENTS.EVT_FLASH_HARDWARE_ATTACHED.equals(evt.event) + ")");
					}
					Flash.this.hardwareAttached = false;
					break;
				default:
					break;
			}
			Flash.this._runDetectionEventHandler(evt);

			Flash.this._firmwareFlashEventHandler(evt);

			Flash.this._deleteNVFSEventHandler(evt);

			Flash.this._writeNVFSEventHandler(evt);
			Flash.this._resetNVFSEventHandler(evt);

			Flash.this._commandRestartEventHandler(evt);
			Flash.this._errorEventhandler(evt);
		}
	};
 /*// ROOT FLASH SECTION <<--
 */

}
