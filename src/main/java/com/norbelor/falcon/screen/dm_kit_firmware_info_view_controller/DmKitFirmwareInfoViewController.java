/*
 * Shows a firmware's description and revision history, and offers two actions: opening a
 * compatibility chart in the PDF viewer, and loading the install-guide documents. The firmware
 * comes from DataHolder slot 1. The install-guide path checks connectivity and shows a progress
 * view, then asks DmKitDocumentManager to build the document list. A null result hands the
 * category list to DmKitDocumentsViewController through slot 2; any other result becomes an error
 * alert. The chart path overwrites slot 1 with a PDF descriptor, and onResume puts the firmware
 * back when this screen returns.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_info_view_controller;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.DmKitDocumentManager.DmKitDocumentCompletationHandler;
import com.norbelor.falcon.DmServer.DmKitDocumentManager.DmKitDocumentManager;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_PDF_view_controller.DmPDFViewController;
import com.norbelor.falcon.screen.dm_PDF_view_controller.Parse_Object_DmPDFViewController;
import com.norbelor.falcon.screen.dm_kit_documents_view_vontroller.DmKitDocumentsViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

public class DmKitFirmwareInfoViewController extends BaseActivity {
	
	private static final String TAG = "DmKitFirmwareInfoViewController";
	private static final boolean D = false;
	
	private TextView labelTextFirmwareDescriptor = null;
	private TextView textViewDescription = null;
	private TextView labelTextRevisionHistory = null;
	private TextView textViewRevisionHistory = null;
	private Button buttonVAG;
	private Button buttonInstallGuide;
	
	
	private DmKitFirmware kitFirmware = null;
	private DmKitDocumentManager docManager;
	private DmProgressView progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_kit_firmware_info_view_controller);
		// Slot 1 must hold a DmKitFirmware before this screen starts, because the views below read
		// its fields directly.
		kitFirmware = (DmKitFirmware) DataHolder.getInstance().getData1();
		progress = new DmProgressView(this);
		docManager = new DmKitDocumentManager();
		// title_bar is inherited from BaseActivity; the title shows the firmware's NV name.
		if((kitFirmware != null) && (title_bar != null))
		{
			title_bar.setText(kitFirmware.webInfoFirmwareNV);
		}
		
		Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
		
		labelTextFirmwareDescriptor = (TextView)findViewById(R.id.firmware_description_label);
		textViewDescription = (TextView)findViewById(R.id.text_fw_description);
		labelTextRevisionHistory = (TextView)findViewById(R.id.revision_history_label);
		textViewRevisionHistory = (TextView)findViewById(R.id.text_revised_history);
		// The custom font is optional; when the loader returns null, the views keep their default
		// typeface.
		if(typeFace != null){
		textViewDescription.setTypeface(typeFace);
		textViewRevisionHistory.setTypeface(typeFace);
		}
		textViewDescription.setText(kitFirmware.webInfoFirmwareDescription);
		// A null revision history hides both the label and the text, so no empty section is left
		// on screen.
		if(kitFirmware.webInfoFirmwareRevisionHistory != null) {
			textViewRevisionHistory.setText(kitFirmware.webInfoFirmwareRevisionHistory);
		} else {
			labelTextRevisionHistory.setVisibility(View.GONE);
			textViewRevisionHistory.setVisibility(View.GONE);
		}
		buttonVAG = (Button) findViewById(R.id.btn_VAG);
		if(typeFace != null){
			buttonVAG.setTypeface(typeFace);
		}
		buttonVAG.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				gotoFirmwareVag();
			}
		});
		buttonInstallGuide = (Button) findViewById(R.id.btn_install_guide);
		if(typeFace != null){
			buttonInstallGuide.setTypeface(typeFace);
		}
		buttonInstallGuide.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Disabling the button stops a second tap from starting another document load. It
				// is re-enabled when there is no connection, when the load fails, or in onResume.
				buttonInstallGuide.setEnabled(false);
				gotoDocumentsView();
			}
		});
		// parseBoolean is true only for "true" in any letter case. A null or any other value gives
		// false, which shows the VAG button.
		if(Boolean.parseBoolean(kitFirmware.webInfoIsAnalogicalCore)){
			buttonVAG.setVisibility(View.GONE);
		}
		else{
			buttonVAG.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void onStart() {
		super.onStart();
	}
	
	public synchronized void onResume() {
		super.onResume();
		// Re-enables the install-guide button after returning from the documents screen, which is
		// reached only after it was disabled.
		buttonInstallGuide.setEnabled(true);
		// Slot 1 is restored because gotoDmPDFViewController replaces it with the PDF descriptor
		// before leaving this screen.
		DataHolder.getInstance().setData1(kitFirmware);
	}
	
	public synchronized void onPause() { 
		super.onPause();
	}
	
	public void onStop() { 
		super.onStop();
	}
	
	public void onDestroy() {
		super.onDestroy();
        // Pending Volley requests are cancelled so no response arrives after the activity is gone.
        DmVolley.sharedInstance().cancelAllRequest();
	}
	
    private final void setStatus(CharSequence subTitle) {
    	final ActionBar actionBar = this.getActionBar();
        actionBar.setSubtitle(subTitle);
    }
    
    private void gotoDocumentsView() {
		if(Reachability.checkInternetConnection() == false) {
			Reachability.NoInternetConectionAlert(this);
			buttonInstallGuide.setEnabled(true);
		} else {
			showProgress("Loading documents");
			// The handler runs when the manager finishes. The progress view is dismissed first,
			// whatever the outcome.
			docManager.createDocumentListForUnconfiguratedFirmware(kitFirmware, new DmKitDocumentCompletationHandler() {
				
				@Override
				public void onTaskCompleted(Object result) {
					dismissProgress();
					// A null result means the list was built. A non-null result is an Exception or
					// message passed to showAlertError.
					if(result == null) {
						gotoDmKitDocumentsViewController();
					} else {
						buttonInstallGuide.setEnabled(true);
						showAlertError(result);
					}
				}
			});
		}
		
	}
    private void gotoFirmwareVag() {
		
		if (Reachability.checkInternetConnection() == false) {
			Reachability.NoInternetConectionAlert(this);
		} else {
			gotoDmPDFViewController();
		}
	}
    
    private void gotoDmKitDocumentsViewController() {
    	// The category list must be in slot 2 before the documents screen starts, since that is
    	// how it receives the data.
    	DataHolder.getInstance().setData2(docManager.getCategoryList());
		Intent mIntent;
		try {
			mIntent = new Intent(this, DmKitDocumentsViewController.class);
			startActivity(mIntent);
		} catch (Exception e) {
			Log.d("in launch DmKitDocumentsViewController", e.toString());
		}
	}
	
	private void gotoDmPDFViewController() {
		Parse_Object_DmPDFViewController pdfObject = new Parse_Object_DmPDFViewController();
		// The description joins platform ID and firmware NV with a dot; for example, platform "P"
		// and NV "N" give "P.N".
		pdfObject.documentDescription = String.format("%s.%s", kitFirmware.webInfoPlatformID, kitFirmware.webInfoFirmwareNV);
		pdfObject.isLocalFile = false;
        pdfObject.pdfFilePath = String.format("http://firmware-portal.example/CompatibilityChart.aspx?productid=461&c=38");
        // fPrefix uses the firmware name without its platform part, giving "platform.name" for the
        // chart query.
        String fPrefix = String.format("%s.%s", kitFirmware.webInfoPlatformID, kitFirmware.firmwareNameWithoutPlatform());
        // The query carries product ID, firmware ID, the user's country from DmUserSettings,
        // fPrefix and the firmware version.
        pdfObject.pdfFilePath = String.format("http://firmware-portal.example/CompatibilityChart.aspx?productid=%s&clientid=-1&customSKU=&b=-1&firmwareid=%s&c=%s&firmwarename=%s&firmwareversion=%s", kitFirmware.webInfoProductID, kitFirmware.webInfoFirmwareID,DmUserSettings.sharedInstance().userCountry(), fPrefix, kitFirmware.firmwareVersion());
		DataHolder.getInstance().setData1(pdfObject);
		Intent mIntent;
		try {
			mIntent = new Intent(this, DmPDFViewController.class);
			startActivity(mIntent);
		} catch (Exception e) {
			Log.d("in launch DmPDFViewController", e.toString());
		}
	}
	
	
	private void showProgress(String message) {
		progress.showProgressViewWoTitle(message);
	}
	
	private void dismissProgress() {
		progress.dismissProgressView();
	}
	
	private void showAlertError(Object errorOrString) {
    	String message = null;
    	// An Exception with a null message is shown as "unknown error". A String is shown as it
    	// is. Anything else, including null, gives the invalid-argument warning.
    	if(errorOrString instanceof Exception) {
    		Exception error = (Exception)errorOrString;
    		String errorDescription = error.getMessage();
    		if( errorDescription == null ) errorDescription = "unknown error";
        	message = String.format("An error occured\n\n%s", errorDescription);
    	} else if(errorOrString instanceof String) {
    		message = (String)errorOrString;
    	} else {
    		message = "Warning !!\nInvalid argument";
    	}
    	
   		AlertDialogManager.showAlert(this, "Error", message, "Ok");
	}
}
