/*
 * Lets the user switch the firmware's D2D user groups on or off and save them to the connected
 * kit. It reuses the flash and firmware objects held in DmKitFlashViewController's static fields,
 * lists the groups through D2d_configure_adapter, and on Save sends one NVFS entry built from the
 * edited groups. Completion arrives as server events. The listener is registered in onResume and
 * removed in onPause or on back, and it turns those events into a success dialog, a retry dialog,
 * or leaving the screen when the kit is no longer detected.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.FlashGroup.Flash.Flash;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.Arrays;

public class DmKitConfigureD2DViewController extends ActionBarActivity {

	private static final boolean D = false;
	private static final String TAG = "DmKitConfigureD2DViewController";

	private Flash flash;
	private DmKitFirmware firmware;
	private ListView d2dOptionListView;
	private D2d_configure_adapter adapterD2D;
	private EditText fiatCode;
	private DmProgressView progressView;
	private Button buttonSave;
    private TextView labelTextcode;
	/**
	 * Operation codes that showDialog switches on to pick the success or retry dialog.
	 */
	private final int OPERATION_WRITE_OK = 3;
	private final int OPERATION_WRITE_ERROR = 4;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_kit_configure_d2_dview_controller);

		// Both objects come from static fields of DmKitFlashViewController, so that screen must
		// have set them before this one starts; the adapter edits this same firmware.
		flash = DmKitFlashViewController.flash;
		firmware = DmKitFlashViewController.firmware;



		progressView = new DmProgressView(this);

        Typeface typeFace = FontLoader.getTypeFace(this,"CopperPlateBold");
		int length = firmware.optionD2D.userGroups().length;

		buttonSave = (Button)findViewById(R.id.btn_save);
            if (typeFace != null) {
				if (buttonSave != null) {
					buttonSave.setTypeface(typeFace);
				}
            }
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				writeD2DNvfs();
			}
		});


		d2dOptionListView = (ListView) findViewById(R.id.d2d_config_listview);
		adapterD2D = new D2d_configure_adapter(this, firmware, d2dOptionListView);
		d2dOptionListView.setAdapter(adapterD2D);
	}

	/**
	 * Shows the progress view, then hands flash a one-element list holding the NVFS entry built
	 * from the firmware's current D2D groups. The result is reported later through
	 * EVT_KIT_FLASH_NVFS_WRITE_DONE or EVT_KIT_FLASH_ERROR.
	 */
	private void writeD2DNvfs() {
		showProgressView("Saving D2D options...");
		flash.writeNVFS(new ArrayList<>(Arrays.asList(firmware.createNVFSEntryForD2D())));
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		// Registering here and removing in onPause means events are handled only while the screen
		// is in the foreground.
		this.eventRegister();

		// Counts the rows currently on screen. For example, first 0 and last 4 gives 5, and a list
		// of 8 groups then shows the scroll hint.
		int visibleChildCount = (d2dOptionListView.getLastVisiblePosition() - d2dOptionListView.getFirstVisiblePosition()) + 1;
		if(visibleChildCount != d2dOptionListView.getCount()){
			Toast.makeText(this,"Scroll down for more options",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		// The progress view is also dismissed, so a save still running when the screen pauses no
		// longer shows it.
		this.eventUnregister();
		this.hideProgressView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every pending request on the shared DmVolley instance, not only ones this screen
		// made.
		DmVolley.sharedInstance().cancelAllRequest();
	}

	@Override
	public void onBackPressed() {

		// Unregisters before leaving, because the listener also calls onBackPressed when the kit
		// is no longer detected.
		this.eventUnregister();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		switch (item.getItemId()) {
			case android.R.id.home:{
				// Sets the flag in DataHolder before starting the main menu with
				// "TAB_VEHICLE_LOOK_UP".
				DataHolder.getInstance().setPressAndButton(false,"TAB_VEHICLE_LOOK_UP");
				Intent i = new Intent(DmKitConfigureD2DViewController.this, DmMainMenuViewController.class);
				DmKitConfigureD2DViewController.this.startActivity(i);
				break;
			}
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	private void showProgressView(String message) {
		progressView.showProgressViewWoTitle(message);
	}

	private void hideProgressView() {
		progressView.dismissProgressView();
	}

	/**
	 * Builds the alert text from the argument. An Exception gives its message, or "unknown error"
	 * when that is null; a String is shown as is; anything else gives an invalid-argument warning.
	 */
	private void showAlertError(Object argument){
		this.hideProgressView();
		String message;
		if(argument instanceof Exception){
			Exception error = (Exception)argument;
			String errorDescription = error.getMessage();
			if(errorDescription == null){
				errorDescription = "unknown error";
			}
			message = String.format("An error occured\n\n%s", errorDescription);
		}else if(argument instanceof String){
			message = (String)argument;
		}else{
			message = "Warning !!\nInvalid argument";
		}
		AlertDialogManager.showAlert(this,"Error",message,"Ok");
	}


	/**
	 * Reacts only to the three events registered in eventRegister; the progress view is hidden
	 * before either result dialog appears.
	 */
	private ServerListener mServerListener = new ServerListener() {
		@Override
		public void eventOccured(Event evt) {
			switch (evt.event) {
				case EVT_KIT_FLASH_NOT_DETECTED: {
					onBackPressed();
				}
				break;
				case EVT_KIT_FLASH_NVFS_WRITE_DONE:{
					hideProgressView();
					showDialog("D2D save complete",OPERATION_WRITE_OK);
				}
				break;
				case EVT_KIT_FLASH_ERROR:{
					hideProgressView();
					showDialog("D2D save error",OPERATION_WRITE_ERROR);
				}
				break;
				default:{

				}
			}
		}
	};

	private void eventRegister() {
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE,mServerListener);

		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR,mServerListener);
		
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED,mServerListener);
	}

	private void eventUnregister() {
		// One call removes this listener from all three events it was added for.
		ServerNotification.getInstance().removeListener(mServerListener);
	}

	/**
	 * Success shows a single Ok button that dismisses the dialog and leaves the screen.
	 */
	private void showDialog(String msg, int operation){

		switch (operation) {
			case OPERATION_WRITE_OK:{
				AlertDialogManager.showAlert(
						this,
						"Operation Complete",
						msg,
						"Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
								onBackPressed();
							}
						}
				);
				break;
			}
			case OPERATION_WRITE_ERROR: {
				
				/*
				 * show dialog which ask user for option: retry or cancel
				 * if retry chosen then retry write operation
				 * if cancel chosen then refresh the option list
				 */
				String message = String.format("An error occured\n %s \nWould you like to try again ?", msg);
				AlertDialogManager.showAlert(
						this,
						"Error",
						message,
						"Try again","Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								/**
								 * Retry write operation.
								 */
								dialogInterface.dismiss();
								// Retrying reruns the whole save, so the progress view appears
								// again and the same listener reports the result.
								writeD2DNvfs();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
								// Cancel only redraws the rows from the group objects; the edited
								// switch states stay as they were.
								adapterD2D.notifyDataSetChanged();
							}
						}
				);
				break;
			}
			default:{
				
			}
		}
	}
}
