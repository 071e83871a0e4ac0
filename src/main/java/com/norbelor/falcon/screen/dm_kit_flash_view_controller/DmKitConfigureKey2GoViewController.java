/*
 * Runs a two-stage save from one button: a Key2GO job request, then an NVFS write of the returned
 * key through the Flash object held in DataHolder's first slot. Each stage reports back only
 * through ServerNotification events, which mServerListener turns into progress text, error alerts
 * or closing the screen. The listener is added in onResume and removed in onPause and
 * onBackPressed, so events are handled only while this screen is in front. The progress view stays
 * up from the click until a write-done, not-detected, warning or error event.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbelor.falcon.DmModels.DmKey2GO.DmKey2GoDescriptor;
import com.norbelor.falcon.DmModels.DmKey2GO.DmKey2GoInterface;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Key2GO row of the kit screen: gets the Key2GO key of the attached kit from the Key2GO server
 * and saves it in the kit's NVFS, as the flash screen does after a flash with Key2GO.
 */
public class DmKitConfigureKey2GoViewController extends BaseActivity {

    private Flash flash;
    private DmProgressView progressView;
    private TextView labelKey2GoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_kit_configure_key2go_view_controller);

        // Must be a Flash placed in DataHolder before this screen starts; it is used only when the
        // key arrives, to write it to the kit.
        flash = (Flash) DataHolder.getInstance().getData1();
        progressView = new DmProgressView(this);
        labelKey2GoInfo = (TextView) findViewById(R.id.label_opt_fw_text_child_key2go_1);
        Button buttonSave = (Button) findViewById(R.id.btn_save);

        // The font is optional: when FontLoader returns null, both views keep their default
        // typeface.
        Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
        if (typeFace != null) {
            buttonSave.setTypeface(typeFace);
            labelKey2GoInfo.setTypeface(typeFace);
        }
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressView("Requesting Key2GO key...");
                // The job is for the attached kit and the firmware the kit screen configured.
                DmKey2GoInterface.getInstance().saveKey2GoUserRequestForFirmware(DmKitFlashViewController.firmware);
                // The request is stored first and then the job is asked for; results come back
                // only as events to mServerListener, not as return values.
                DmKey2GoInterface.getInstance().requestJob();
            }
        });
    }

    @Override
    public synchronized void onResume() {
        // Listening starts again on each resume, pairing with the removal in onPause.
        super.onResume();
        eventRegister();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        // Removing the listener here means a paused screen does not go on reacting to Key2GO or
        // flash events.
        eventUnregister();
    }

    @Override
    public void onBackPressed() {
        // The listener closes the screen through this method too, so it is removed before the
        // default handling finishes the activity; onPause may then remove it a second time.
        eventUnregister();
        super.onBackPressed();
    }

    private void showProgressView(String message) {
        progressView.showProgressViewWoTitle(message);
    }

    private void hideProgressView() {
        progressView.dismissProgressView();
    }

    /**
     * Each error path comes here, so the progress view is closed before the alert appears; the
     * alert's single Ok button only closes it.
     */
    private void showAlertError(String message) {
        hideProgressView();
        AlertDialogManager.showAlert(this, "Error", message, "Ok");
    }

    private ServerListener mServerListener = new ServerListener() {
        @Override public void eventOccured(Event evt) {
            // Switches on the event's enum constant; any event not listed below is ignored.
            switch (evt.event) {
                case EVT_KEY2GO_PROGRESS:
                    // Progress events carry a String status that replaces the label's previous
                    // text.
                    labelKey2GoInfo.setText((String) evt.data);
                    break;
                case EVT_KEY2GO_WARNING:
                case EVT_KEY2GO_ERROR:
                    // Warnings are handled like errors, and both must carry an exception whose
                    // localized message becomes the alert text.
                    showAlertError(evt.exception.getLocalizedMessage());
                    break;
                // The key arrives as one NVFS entry, written like the flash screen writes it.
                case EVT_KEY2GO_COMPLETE:
                    DmKey2GoDescriptor descriptor = (DmKey2GoDescriptor) evt.data;
                    // A one-entry LinkedHashMap keyed by the key's NVFS name, wrapped in a
                    // one-element list, is the batch form that writeNVFS takes.
                    Map<String, byte[]> entryMap = new LinkedHashMap<String, byte[]>();
                    entryMap.put(descriptor.nvfsNameIsk, descriptor.nvfsDataIsk());
                    List<Map<String, byte[]>> entries = new ArrayList<Map<String, byte[]>>();
                    entries.add(entryMap);
                    // The progress message moves to the save stage; the view stays up until the
                    // write-done or an error event.
                    showProgressView("Saving Key2GO key...");
                    flash.writeNVFS(entries);
                    break;
                // A finished write closes the screen through onBackPressed, which also removes the
                // listener.
                case EVT_KIT_FLASH_NVFS_WRITE_DONE:
                    hideProgressView();
                    DmKitConfigureKey2GoViewController.this.onBackPressed();
                    break;
                case EVT_KIT_FLASH_ERROR:
                    showAlertError(evt.description);
                    break;
                // When no kit is attached, the screen closes without an alert, just as after a
                // successful write.
                case EVT_KIT_FLASH_NOT_DETECTED:
                    hideProgressView();
                    DmKitConfigureKey2GoViewController.this.onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * These seven events all go to the same listener; keep this list and the switch in
     * mServerListener in step.
     */
    private void eventRegister() {
        ServerNotification notification = ServerNotification.getInstance();
        notification.addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_PROGRESS, mServerListener);
        notification.addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_WARNING, mServerListener);
        notification.addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_ERROR, mServerListener);
        notification.addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_COMPLETE, mServerListener);
        notification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE, mServerListener);
        notification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR, mServerListener);
        notification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED, mServerListener);
    }

    private void eventUnregister() {
        ServerNotification.getInstance().removeListener(mServerListener);
    }
}
