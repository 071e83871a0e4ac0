/*
 * Lets the user edit a code string kept on the firmware object and write it to the flash as a
 * single NVFS entry. The flash and firmware objects are taken from the shared DataHolder when the
 * screen is created. Each start refills the text box from the firmware. A listener is registered
 * on resume and removed on pause. Save shows a progress view and stores the typed text on the
 * firmware. It then asks the flash to write, and the listener later hides the progress and either
 * leaves the screen or shows an error alert.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.FlashGroup.Flash.Flash;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.Arrays;

public class DmKitConfigureFiatCodeViewControllerv extends BaseActivity {
    private static final String TAG = DmKitConfigureFiatCodeViewControllerv.class
            .getSimpleName();
    private static final boolean D = false;

    /**
     * Read from DataHolder's first slot in onCreate, so whoever opens this screen must have stored
     * a Flash there first, or the cast throws.
     */
    private Flash flash;
    /**
     * Read from DataHolder's second slot; the same object is both where the typed code is stored
     * and what builds the NVFS entry.
     */
    private DmKitFirmware firmware;
    private EditText  fiatCode;
    private DmProgressView progressView;
    // controls
    private Button buttonSave;
    private TextView labelTextcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_kit_configure_fiat_code_view_controllerv);

        // init private data

        flash = (Flash) DataHolder.getInstance().getData1();
        firmware = (DmKitFirmware) DataHolder.getInstance().getData2();
        progressView = new DmProgressView(this);
        fiatCode=(EditText)findViewById(R.id.editTextDigits);
        labelTextcode=(TextView)findViewById(R.id.label_opt_fw_text_child_fiat_electronic_coce);
        // The font may fail to load; when it is null both views keep their layout font.
        Typeface typeFace = FontLoader.getTypeFace(DmKitConfigureFiatCodeViewControllerv.this, "CopperPlateBold");
        buttonSave=(Button) findViewById(R.id.btn_text_fiat_button_save);

        if(typeFace != null) {
            if(buttonSave != null)
                buttonSave.setTypeface(typeFace);
            if(labelTextcode != null)
                labelTextcode.setTypeface(typeFace);
        }
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress view stays up until one of the listener's three events arrives,
                // since writeNVFS returns no result here.
                showProgressView("Saving bypass code...");
                // Save data
                firmware.optionFiatCode=fiatCode.getText().toString();
                // writeNVFS takes a list, so the single entry is wrapped in a one-element
                // ArrayList.
                flash.writeNVFS(
                        new ArrayList<>(
                                Arrays.asList(
                                        firmware.createNVFSEntryForFiatCode()
                                )
                        )
                );
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen replaces any unsaved text with the
        // firmware's current value.
        viewInit();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // The listener is live only between onResume and onPause, so flash events that arrive
        // while the screen is paused are not handled here.
        eventRegister();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        eventUnregister();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request on the shared Volley instance, not only those started by
        // this screen.
        DmVolley.sharedInstance().cancelAllRequest();
    }

    @Override
    public void onBackPressed() {
        // Removing the listener before leaving stops a late event from acting on a finishing
        // screen; removeListener may therefore run here and again in onPause.
        eventUnregister();
        super.onBackPressed();
    }

    private void viewInit() {
        fiatCode.setText(firmware.optionFiatCode());
    }


    /* UTILS START */
    private void showProgressView(String message){
        progressView.showProgressViewWoTitle(message);
    }

    private void hideProgressView() {
        progressView.dismissProgressView();
    }

    /**
     * Builds the alert text from an Exception, a String, or anything else; for example an
     * exception with a null message gives "An error occured" followed by "unknown error".
     */
    private void showAlertError(Object errorOrString) {
        String message;
        hideProgressView();
        if(errorOrString instanceof Exception) {
            Exception error = (Exception)errorOrString;
            String errorDescription = error.getMessage();
            if(errorDescription == null)
                errorDescription = "unknown error";
            message = String.format("An error occured\n\n%s", errorDescription);
        }
        else if(errorOrString instanceof String)
            message = (String)errorOrString;
        else
            message = "Warning !!\nInvalid argument";

        AlertDialogManager.showAlert(this, "Error", message, "Ok");
    }

    /* Event Handler */
    private ServerListener mServerListener = new ServerListener() {
        @Override public void eventOccured(Event evt) {
            switch(evt.event) {
                // A finished write closes the progress view and leaves the screen, returning to
                // the one that opened it.
                case EVT_KIT_FLASH_NVFS_WRITE_DONE:
                    hideProgressView();
                    DmKitConfigureFiatCodeViewControllerv.this.onBackPressed();
                    break;
                case EVT_KIT_FLASH_ERROR:
                    hideProgressView();
                    showAlertError(evt.description);
                    break;
                // When no flash is detected the screen is left without an alert.
                case EVT_KIT_FLASH_NOT_DETECTED:
                    hideProgressView();
                    DmKitConfigureFiatCodeViewControllerv.this.onBackPressed();
                    break;

                default:
                    break;
            }
        }
    };

    private void eventRegister() {
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED, mServerListener);
    }

    private void eventUnregister() {
        ServerNotification.getInstance().removeListener(mServerListener);
    }
    /* UTILS END */



}
