/*
 * An Android screen that lets the user edit one NVFS entry of a flash device's boot info as hex
 * text, then write it to the device or delete it. onCreate takes the Flash object from the shared
 * DataHolder and fills the name field, the hex field and a read-only ASCII preview from the
 * selected entry. Save and Delete each show a progress view, set a pending flag and hand the Flash
 * a list holding one single-entry map. The outcome arrives later as a server event, which the
 * listener turns into a dialog; that listener is registered only while the screen is resumed.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norbelor.falcon.FlashGroup.Flash.Flash;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.R;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DmKitConfigureNVFSEditorViewController extends BaseActivity {

	private static final String TAG = DmKitConfigureNVFSEditorViewController.class.getSimpleName();
	private final static boolean debugEnabled = false;

	private Flash flash = null;

	private EditText textFieldEntryName = null;
	private EditText hexString = null;
	private EditText textFieldAscii = null;

	private Button buttonSave = null;
	private Button buttonDelete = null;

	/**
	 * Each flag is set just before the matching Flash call and cleared by its done or error event;
	 * the error event has no operation type, so these flags decide which retry dialog appears.
	 */
	private boolean deletePending = false;
	private boolean writePending = false;
	/**
	 * Local codes that showDialog switches on to pick the title, buttons and follow-up action;
	 * they never leave this class.
	 */
	private final int OPERATION_WRITE_OK = 1;
	private final int OPERATION_WRITE_ERROR = 2;
	private final int OPERATION_CREATE_ERROR = 3;
	private final int OPERATION_DELETE_OK = 4;
	private final int OPERATION_DELETE_ERROR = 5;

	private DmProgressView progressView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_kit_configure_nvfseditor_view_controller);

		// The cast is unchecked, so the screen that starts this activity must have put a Flash
		// into DataHolder's first slot.
		flash = (Flash)DataHolder.getInstance().getData1();
		progressView = new DmProgressView(this);

		FontLoader.getTypeFace(this, "CopperPlateBold");

		// set up the ui
		textFieldEntryName = (EditText)findViewById(R.id.label_nvfs_entry_name);
		
		// A selected entry means an existing entry is being edited, so its name is locked; no
		// selection means a new entry whose name the user types.
		if (flash.bootInfo().selectedNVFSEntry() != null){
			textFieldEntryName.setText(flash.bootInfo().selectedNVFSEntry());
			textFieldEntryName.setEnabled(false);
			textFieldEntryName.setFocusable(false);
			textFieldEntryName.setClickable(false);
		}else{
			// The placeholder is a single space; Save trims the name, so an untouched field counts
			// as blank and is rejected with the create-error dialog.
			textFieldEntryName.setText(" ");
			textFieldEntryName.setEnabled(true);
			textFieldEntryName.setFocusable(true);
			textFieldEntryName.setClickable(true);
		}
		
		// For a new entry the selected name is null, and the title code below allows for the
		// lookup returning null in that case.
		byte[] nvfsEntryData = flash.bootInfo().getNVFSEntryDataForName(flash.bootInfo().selectedNVFSEntry());

		hexString = (EditText)findViewById(R.id.label_nvfs_data);
		textFieldAscii = (EditText) findViewById(R.id.label_nvfs_data_ascii);

		hexString.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// The ASCII preview shows the printable bytes that come out of the hex text, and
				// is cleared when there are none. Either way it stays read-only.
				byte[] preHexData = HardwareUtils.dataFromHexString(s.toString());
				byte[] data = HardwareUtils.printableASCII(preHexData);
				if (data != null && data.length > 0) {
					 textFieldAscii.setText(HardwareUtils.convert(data));
					 textFieldAscii.setEnabled(false);
					 textFieldAscii.setFocusable(false);
					 textFieldAscii.setClickable(false);
					 textFieldAscii.setTextColor(DmColor.OFF_COLOR());
					 textFieldAscii.setHintTextColor(DmColor.OFF_COLOR());
					 textFieldAscii.setBackground(getResources().getDrawable(R.drawable.rounded_view_disabled));
				} else {
					textFieldAscii.setText("");
					textFieldAscii.setEnabled(false);
					textFieldAscii.setFocusable(false);
					textFieldAscii.setClickable(false);
					textFieldAscii.setTextColor(DmColor.OFF_COLOR());
					textFieldAscii.setHintTextColor(DmColor.OFF_COLOR());
					textFieldAscii.setBackground(getResources().getDrawable(R.drawable.rounded_view_disabled));
				}
			}
		});
		// The text is set only after the watcher is attached, so the setText below also refreshes
		// the ASCII preview from these bytes. A leading space, if present, is removed so the field
		// starts with the first hex byte.
		String hexString0 = DataConversion.hexToStringWOxWithSpace(nvfsEntryData);
		if (hexString0.startsWith(" ")) {
			hexString0 = hexString0.substring(1);
		}

		hexString.setText(hexString0);

		textFieldAscii.addTextChangedListener(new TextWatcher() {
			  @Override
			  public void onTextChanged(CharSequence s, int start, int before, int count) {

			  }
			  @Override
			  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			  }
			  @Override
			  public void afterTextChanged(Editable s) {
			  }
		});
		// The preview is also set directly from the stored bytes; unlike the watcher's else
		// branch, this one does not clear the text when no printable bytes are found.
		byte[] data = HardwareUtils.printableASCII(nvfsEntryData);
		if (data != null && data.length > 0) {
			textFieldAscii.setText(HardwareUtils.convert(data));
			textFieldAscii.setEnabled(false);
			textFieldAscii.setFocusable(false);
			textFieldAscii.setClickable(false);
			textFieldAscii.setTextColor(DmColor.OFF_COLOR());
			textFieldAscii.setHintTextColor(DmColor.OFF_COLOR());
			textFieldAscii.setBackground(getResources().getDrawable(R.drawable.rounded_view_disabled));
		} else {
			textFieldAscii.setEnabled(false);
			textFieldAscii.setFocusable(false);
			textFieldAscii.setClickable(false);
			textFieldAscii.setTextColor(DmColor.OFF_COLOR());
			textFieldAscii.setHintTextColor(DmColor.OFF_COLOR());
			textFieldAscii.setBackground(getResources().getDrawable(R.drawable.rounded_view_disabled));
		}

		buttonSave = (Button) findViewById(R.id.btn_save);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An existing entry is written at once. A new entry needs a non-blank name, which
				// is stored untrimmed as the selected entry before the write, because
				// writeSelectedNVFSEntry uses the selection as the map key.
				if (flash.bootInfo().selectedNVFSEntry() != null) {
					writeSelectedNVFSEntry();
				} else if (textFieldEntryName.getText().toString().trim().length() == 0) {
					showDialog("Invalid NVFS entry name",OPERATION_CREATE_ERROR);
				} else {
					flash.bootInfo().setSelectedNVFSEntry(textFieldEntryName.getText().toString());
					writeSelectedNVFSEntry();
				}

			}
		});


		buttonDelete = (Button) findViewById(R.id.btn_delete);
		buttonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelectedNVFSEntry();
			}
		});

		// The title combines the name and the byte count; for a 12-byte entry named boot it reads
		// "boot - 12 bytes". Only the new-entry branch guards against null data, which it counts
		// as 0.
		if (flash.bootInfo().selectedNVFSEntry() != null) {
			String titleTxt = String.format("%s - %d bytes",
					flash.bootInfo().selectedNVFSEntry(),
					nvfsEntryData.length);

			if (title_bar != null) {
				title_bar.setText(titleTxt);
			}

		} else {
			String titleTxt = String.format("%s - %d bytes",
					"New NVFS entry",
					(nvfsEntryData == null ? 0 : nvfsEntryData.length));

			if (title_bar != null) {
				title_bar.setText(titleTxt);
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Listening only between onResume and onPause means that only the screen in front reacts to
	 * flash events.
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();

		eventRegister();

	}

	@Override
	public synchronized void onPause() {
		super.onPause();

		eventUnregister();

		// A write or delete still in flight when the screen pauses loses its spinner here, and its
		// done event is not handled because the listener has already been removed.
		hideProgressView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any network requests that are still queued are cancelled once the screen is gone.
		DmVolley.sharedInstance().cancelAllRequest();
	}
	
	/**
	 * Unregistering before finishing stops events from reaching a closing screen; this path is
	 * also taken from the not-detected event and from the dialogs' Cancel and Delete-complete
	 * buttons.
	 */
	@Override
	public void onBackPressed() {
		 eventUnregister();
		 super.onBackPressed();
	}


	private void showProgressView(final String message0) {
		progressView.showProgressViewWoTitle(message0);
	}

	private void hideProgressView() {
		progressView.dismissProgressView();
	}

	/**
	 * An Exception becomes its message, or "unknown error" when the message is null. A String is
	 * shown as it is, and any other argument gets a generic warning.
	 */
	private void showAlertError(final Object onj) {
		hideProgressView();
		String message = "";
		
		if (onj instanceof Exception) {
			Exception error = (Exception) onj;
			String description = error.getMessage();
	        if (description == null)
	            description = "unknown error";
	        message = String.format("An error occured\n\n%s", description);
		} else if (onj instanceof String) {
			message = (String) onj;
		} else { 
			message = "Warning !!\n" + "Invalid argument";
		}
		
		AlertDialogManager.showAlert(DmKitConfigureNVFSEditorViewController.this, "Error", message,"Ok");
	}


	private void eventRegister() {
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_DELETE_DONE,mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE,mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR,mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED,mServerListener);
	}

	private void eventUnregister() {
		// Removal takes only the listener and no event type, while registration above adds it once
		// for each of four events.
		ServerNotification.getInstance().removeListener(mServerListener);
	}


	private ServerListener mServerListener = new ServerListener() {
		@Override
		public void eventOccured(Event evt) {

			switch(evt.event) {
			// When the flash device is reported missing, the screen leaves the way a back press
			// would.
			case EVT_KIT_FLASH_NOT_DETECTED:
				onBackPressed();
				break;
			case EVT_KIT_FLASH_NVFS_WRITE_DONE: {
				hideProgressView();
				writePending = false;
				showDialog("Write complete",OPERATION_WRITE_OK);
				break;
			}
			case EVT_KIT_FLASH_NVFS_DELETE_DONE: {
				hideProgressView();
				deletePending = false;
				showDialog("Delete complete",OPERATION_DELETE_OK);
				break;
			}
			// If the delete flag is set, the delete retry dialog is shown, and if the write flag
			// is set, the write retry dialog is shown. Both flags are then cleared, so a later
			// error with nothing pending only hides the progress view.
			case EVT_KIT_FLASH_ERROR: {
				hideProgressView();
				
				if (deletePending) {
					showDialog(evt.description,OPERATION_DELETE_ERROR);
				}

				if (writePending) {
					showDialog(evt.description,OPERATION_WRITE_ERROR);
				}
				deletePending = false;
				writePending = false;
				break;
			}
			default:
				break;
			}
		}
	};


	/**
	 * A write or delete error offers Try again, which re-runs the same operation with the current
	 * field contents, and Cancel, which leaves the screen. A create error just dismisses so the
	 * user can fix the name. A finished delete leaves the screen, and a finished write stays for
	 * further edits.
	 */
	private void showDialog(String msg,int operation){
		
		switch (operation) {
			case OPERATION_WRITE_OK :
				AlertDialogManager.showAlert(this,
						"Operation Complete",
						msg,
						"Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								dialog.dismiss();
							}
						}
				);
				break;
			case OPERATION_WRITE_ERROR : 
				String txtError = String.format(
						"An error occured\n %s \nWould you like to try again ?", msg);
				AlertDialogManager.showAlert(this,
					"Ooops",
					txtError,
					"Try again",
					"Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								writeSelectedNVFSEntry();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								onBackPressed();
							}
						}
				);
				break;
			case OPERATION_CREATE_ERROR :
				txtError = String.format(
						"An error occured\n %s \nWould you like to try again ?", msg);
				AlertDialogManager.showAlert(this, 
						"Ooops",
						txtError,
						"Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								dialog.dismiss();
							}
						}
				);
				break;
			case OPERATION_DELETE_OK:
				AlertDialogManager.showAlert(this, 
						"Operation Complete",
						msg,
						"Ok",
						 new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog, final int which) {
								  dialog.dismiss();
								  onBackPressed();
							  }
						}
				);
				break;
			case OPERATION_DELETE_ERROR : 
				txtError = String.format(
						"An error occured\n %s \nWould you like to try again ?", msg);
				AlertDialogManager.showAlert(this,
					"Ooops",
					txtError,
					"Try again",
					"Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								deleteSelectedNVFSEntry();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								onBackPressed();
							}
						}
				);
				break;
		}
	}

	/**
	 * The map pairs the selected name with its current bytes from nvfsImage, so the device
	 * receives the same shape as a write. The flag is set before deleteNVFS, so an event raised
	 * during that call still finds it.
	 */
	private void deleteSelectedNVFSEntry() {
		final String txt = String.format("Delete %s", flash.bootInfo().selectedNVFSEntry());
		showProgressView(txt);
		byte [] datas = flash.bootInfo().nvfsImage().get(flash.bootInfo().selectedNVFSEntry());
		LinkedHashMap<String, byte[]> map = new LinkedHashMap<String, byte []>();
		map.put(flash.bootInfo().selectedNVFSEntry(), datas);
		ArrayList<Map> array = new ArrayList<Map>();
		array.add(map);
		deletePending = true;
		flash.deleteNVFS(array);
	}

	/**
	 * The hex field is parsed when this runs, not when the screen opened, so a retry after an
	 * error sends whatever the field holds at that moment.
	 */
	private void writeSelectedNVFSEntry() {
		final String txt = String.format("write %s", flash.bootInfo().selectedNVFSEntry());
		showProgressView(txt);
		LinkedHashMap<String, byte[]> map = new LinkedHashMap<String, byte []>();
		byte [] data = HardwareUtils.dataFromHexString(hexString.getText().toString());
		map.put(flash.bootInfo().selectedNVFSEntry(), data);
		ArrayList<Map> array = new ArrayList<Map>();
		array.add(map);
		writePending = true;
		flash.writeNVFS(array);
	}

	private byte [] merge(String hex,String ascii){
		for (int i = 0;i < ascii.length();i++){
			for (int j = 0;j < hex.length();j++){
				
			}
		}
		return null;
	}
}
