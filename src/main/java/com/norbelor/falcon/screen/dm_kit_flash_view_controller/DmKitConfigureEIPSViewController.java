/*
 * Activity that edits the EIPS options of a kit firmware and writes them to flash. onCreate takes
 * the Flash and DmKitFirmware objects from DataHolder and parses the stored options in viewInit.
 * It then wires two switches and three segmented groups, whose listeners turn button indexes into
 * minutes and seconds and write them back as strings into firmware fields. The shutdown choice
 * limits the alert minutes and rebuilds that group, and EIPS settings are only editable while the
 * smart-key switch is on. Saving turns the firmware options into NVFS entries for flash.writeNVFS,
 * and server events, registered between onResume and onPause, either close the screen or show an
 * error.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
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
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class DmKitConfigureEIPSViewController extends BaseActivity {
    private static final String TAG = "DmKitConfigureEIPSViewController";
    private static final boolean D = false;
    private Context mContext;

    private Switch switchSmartKey;
    private Switch switchEnableEIPS;
    private Button saveButton;

    private SegmentedGroup segmentControlShutdown;
    private SegmentedGroup segmentControlAlertMinutes;
    private SegmentedGroup segmentControlAlertSeconds;

    private TextView labelShutdownAfter;
    private TextView labelAlertEvery;
    private TextView labelAlertMinutes;
    private TextView labelAlertSeconds;
    private TextView labelShutdownMinutes;

    /**
     * Alert minutes, also used as the index of the checked button in the alert-minutes group,
     * since that group's buttons are labelled 0 upward.
     */
    private int alertMinutes;
    /**
     * Alert seconds in steps of ten, so the checked index of the seconds group is alertSeconds /
     * 10 and a value of 30 maps to button 3.
     */
    private int alertSeconds;
    /**
     * Shutdown minutes, one more than the checked index of the shutdown group; a value of -1 makes
     * the init code pick the default button.
     */
    private int shutdown;
    /**
     * Mirrors the vehicle switch; viewInit seeds it from the parsed EIPS value before the switch
     * is set.
     */
    private boolean smartKey = false;
    private boolean eipsEnabled;
    /**
     * One-shot flag set just before code checks the smart-key switch, so its listener skips the
     * show, check and setSmartKey steps and only clears the flag.
     */
    private boolean fromSetSmartKey = false;

    private DmKitFirmware firmware;
    private Flash flash;
    private DmProgressView progressView;

    /**
     * The order matters: listeners are attached before the initial checks so those checks run
     * through them, and viewInit fills the fields before the init block reads them. DataHolder
     * must hold a Flash in slot one and a DmKitFirmware in slot two, or the casts throw
     * ClassCastException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dm_kit_configure_eipsview_controller);

        flash = (Flash) DataHolder.getInstance().getData1();
        firmware = (DmKitFirmware) DataHolder.getInstance().getData2();

        progressView = new DmProgressView(this);
        mContext = this;
        Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a smart key present but EIPS switched off, saving needs the waiver dialog
                // first; every other combination saves straight away.
                if (smartKey && !eipsEnabled) {
                    showWarningEIPS();
                } else {
                    saveEIPSInfo();
                }
            }
        });

        if (typeFace != null) {
            saveButton.setTypeface(typeFace);
        }

        labelShutdownAfter = (TextView) findViewById(R.id.label_opt_fw_text_child_eips_shut_down_after);
        labelAlertEvery = (TextView) findViewById(R.id.label_opt_fw_text_child_eips_alert_every);
        labelAlertMinutes = (TextView) findViewById(R.id.label_opt_fw_text_child_eips_minutes_alert);
        labelAlertSeconds = (TextView) findViewById(R.id.label_opt_fw_text_child_eips_seconds);
        labelShutdownMinutes = (TextView) findViewById(R.id.label_opt_fw_text_child_eips_minutes_shutdown);

        switchEnableEIPS = (Switch) findViewById(R.id.switch_enable_eips);
        switchEnableEIPS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The field is updated first, then setEipsEnabled restyles the controls and writes
                // "1" or "0" into the firmware option.
                eipsEnableAnswer(b);
                if (b) {
                    setEipsEnabled(true);
                } else {
                    setEipsEnabled(false);
                }
            }
        });
        switchSmartKey = (Switch) findViewById(R.id.switch_vehicle);
        switchSmartKey.setTextColor(ON_COLOR());
        switchSmartKey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // smartKey is updated on every change, including changes that come from code while
                // fromSetSmartKey is set.
                smartKeyAnswer(b);
                if (b) {
                    // Consuming the flag here means only the first change after it is set is
                    // skipped.
                    if (fromSetSmartKey) {
                        fromSetSmartKey = false;
                    } else {
                        switchEnableEIPS.setVisibility(View.VISIBLE);
                        // Checking the EIPS switch runs its own listener when its state changes,
                        // which writes "1" to the firmware; setSmartKey then forces eipsEnabled
                        // true and enables the controls.
                        switchEnableEIPS.setChecked(true);
                        setSmartKey(true, true);
                    }
                } else {
                    if (fromSetSmartKey) {
                        fromSetSmartKey = false;
                    } else {
                        // Unchecking the EIPS switch writes "0" through its listener before
                        // setSmartKey clears eipsEnabled and greys out the controls.
                        switchEnableEIPS.setVisibility(View.GONE);
                        switchEnableEIPS.setChecked(false);
                        setSmartKey(false, true);
                    }
                }
            }
        });

        // viewInit only parses firmware values into fields and touches no views, so it can run
        // before the segmented groups are looked up.
        viewInit();

        segmentControlShutdown = (SegmentedGroup) findViewById(R.id.segmented_shut_down);
        segmentControlShutdown.setTintColor(DmColor.grayColor());

        segmentControlAlertMinutes = (SegmentedGroup) findViewById(R.id.segmented_aler_every);
        segmentControlAlertMinutes.setTintColor(DmColor.grayColor());

        segmentControlAlertSeconds = (SegmentedGroup) findViewById(R.id.segmented_seconds);
        segmentControlAlertSeconds.setTintColor(DmColor.grayColor());

        segmentControlShutdown.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked view id to its child index; it stays -1 if no child carries
                // that id.
                int index= -1;
                for (int j=0; j<segmentControlShutdown.getChildCount(); j++){
                    if (segmentControlShutdown.getChildAt(j).getId() == i){
                        index = j;
                    }
                }

                shutdownAfterAnswer(index);

                // setShutdown clamps alertMinutes below the new shutdown, which keeps the
                // getChildAt(alertMinutes) calls below in range.
                setShutdown(shutdown);

                // Rebuilds the alert-minutes group so it has as many buttons as the shutdown has
                // minutes, labelled 0 to N-1. For example, shutdown button 3 gives buttons 0, 1
                // and 2, and alertMinutes has already been clamped to at most 2.
                switch (i) {
                    case R.id.button_sutdown_1:
                        // One-minute shutdown: the extra buttons are removed from the end, leaving
                        // only the first, which gets a fixed 180dp width and is checked, giving
                        // alert minutes 0.
                        if (segmentControlAlertMinutes.getChildCount() >= 1)
                            if (segmentControlAlertMinutes.getChildCount() > 1) {
                                for(int j = segmentControlAlertMinutes.getChildCount()-1; j > 0; j--) {
                                    segmentControlAlertMinutes.removeViewAt(j);
                                    segmentControlAlertMinutes.updateBackground();
                                }

                                if (segmentControlAlertMinutes.getChildCount() >= 1) {
                                    float buttonWidth = (180) ;
                                    buttonWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonWidth, mContext.getResources().getDisplayMetrics());

                                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int)buttonWidth,RadioGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(0,0,0,0);
                                    segmentControlAlertMinutes.getChildAt(segmentControlAlertMinutes.getChildCount()-1).setLayoutParams(params);

                                    segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(0).getId());
                                }
                            }
                        break;
                    case R.id.button_sutdown_2:
                        if (segmentControlAlertMinutes.getChildCount() >= 1) {
                            int count = segmentControlAlertMinutes.getChildCount();
                            // The group is rebuilt only when its button count differs, so its
                            // buttons and checked state stay as they are when the count already
                            // matches.
                            if (segmentControlAlertMinutes.getChildCount() != 2) {
                                float buttonWidth = (181) ;
                                buttonWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonWidth, mContext.getResources().getDisplayMetrics());
                                for (int j = segmentControlAlertMinutes.getChildCount()-1; j >=0; j--)
                                    segmentControlAlertMinutes.removeViewAt(j);

                                count = segmentControlAlertMinutes.getChildCount();
                                // Each new button is inflated from radio_button_item, labelled
                                // with its index and given an equal share of the 181dp total.
                                for (int j = 0; j < 2; j++) {
                                    RadioButton mrb=(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radio_button_item, null);
                                    mrb.setText(String.valueOf(j));
                                    mrb.setWidth((int)buttonWidth/2);
                                    segmentControlAlertMinutes.addView(mrb);
                                }

                                // Called after all children change so the segmented group restyles
                                // for the new set of buttons.
                                segmentControlAlertMinutes.updateBackground();
                                if (segmentControlAlertMinutes.getChildCount() >= 1) {
                                    // The group gets a 15dp left and 5dp top margin after a
                                    // rebuild; the one-button case keeps its own layout.
                                    int lt = 15;
                                    lt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lt, mContext.getResources().getDisplayMetrics());
                                    int t = 5;
                                    t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, t, mContext.getResources().getDisplayMetrics());
                                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(lt, t, 0, 0);
                                    segmentControlAlertMinutes.setLayoutParams(params);

                                    // Checking the button runs the alert-minutes listener, which
                                    // stores the index and applies the zero-interval rule in
                                    // setAlertMinutes.
                                    segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(alertMinutes).getId());
                                }
                            }
                        }
                        break;
                    case R.id.button_sutdown_3:
                        if (segmentControlAlertMinutes.getChildCount() >= 1) {
                            int count = segmentControlAlertMinutes.getChildCount();
                            if (segmentControlAlertMinutes.getChildCount() != 3) {
                                // Same rebuild as the two-minute case, with three buttons sharing
                                // 182dp.
                                float buttonWidth = (182) ;
                                buttonWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonWidth, mContext.getResources().getDisplayMetrics());

                                for (int j = segmentControlAlertMinutes.getChildCount()-1; j >=0; j--)
                                    segmentControlAlertMinutes.removeViewAt(j);

                                count = segmentControlAlertMinutes.getChildCount();
                                for (int j = 0; j < 3; j++) {
                                    RadioButton mrb=(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radio_button_item, null);
                                    mrb.setText(String.valueOf(j));
                                    mrb.setWidth((int)buttonWidth/3);
                                    segmentControlAlertMinutes.addView(mrb);
                                }

                                segmentControlAlertMinutes.updateBackground();
                                if (segmentControlAlertMinutes.getChildCount() >= 1) {
                                    int lt = 15;
                                    lt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lt, mContext.getResources().getDisplayMetrics());
                                    int t = 5;
                                    t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, t, mContext.getResources().getDisplayMetrics());
                                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(lt, t, 0, 0);
                                    segmentControlAlertMinutes.setLayoutParams(params);

                                    segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(alertMinutes).getId());
                                }
                            }
                        }
                        break;
                    case R.id.button_sutdown_4:
                        if (segmentControlAlertMinutes.getChildCount() >= 1) {
                            int count = segmentControlAlertMinutes.getChildCount();
                            if (segmentControlAlertMinutes.getChildCount() != 4) {
                                // Same rebuild with four buttons sharing 183dp.
                                float buttonWidth = (183) ;
                                buttonWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonWidth, mContext.getResources().getDisplayMetrics());

                                for (int j = segmentControlAlertMinutes.getChildCount()-1; j >=0; j--)
                                    segmentControlAlertMinutes.removeViewAt(j);

                                count = segmentControlAlertMinutes.getChildCount();
                                for (int j = 0; j < 4; j++) {
                                    RadioButton mrb=(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radio_button_item, null);
                                    mrb.setText(String.valueOf(j));
                                    mrb.setWidth((int)buttonWidth/4);
                                    segmentControlAlertMinutes.addView(mrb);
                                }

                                segmentControlAlertMinutes.updateBackground();
                                if (segmentControlAlertMinutes.getChildCount() >= 1) {
                                    int lt = 15;
                                    lt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lt, mContext.getResources().getDisplayMetrics());
                                    int t = 5;
                                    t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, t, mContext.getResources().getDisplayMetrics());
                                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(lt, t, 0, 0);
                                    segmentControlAlertMinutes.setLayoutParams(params);

                                    segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(alertMinutes).getId());
                                }
                            }
                        }
                        break;
                    case R.id.button_sutdown_5:
                        if (segmentControlAlertMinutes.getChildCount() >= 1) {
                            int count = segmentControlAlertMinutes.getChildCount();
                            if (segmentControlAlertMinutes.getChildCount() != 5) {
                                // Same rebuild with five buttons sharing 184dp; here the density
                                // comes from the application's resources.
                                float buttonWidth = (184) ;
                                buttonWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonWidth, getApplication().getResources().getDisplayMetrics());

                                for (int j = segmentControlAlertMinutes.getChildCount()-1; j >=0; j--)
                                    segmentControlAlertMinutes.removeViewAt(j);

                                count = segmentControlAlertMinutes.getChildCount();
                                for (int j = 0; j < 5; j++) {
                                    RadioButton mrb=(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radio_button_item, null);
                                    mrb.setText(String.valueOf(j));
                                    mrb.setWidth((int)buttonWidth/5);
                                    segmentControlAlertMinutes.addView(mrb);
                                }

                                segmentControlAlertMinutes.updateBackground();
                                if (segmentControlAlertMinutes.getChildCount() >= 1) {
                                    int lt = 15;
                                    lt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lt, mContext.getResources().getDisplayMetrics());
                                    int t = 5;
                                    t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, t, mContext.getResources().getDisplayMetrics());
                                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
                                    params.setMargins(lt, t, 0, 0);
                                    segmentControlAlertMinutes.setLayoutParams(params);

                                    segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(alertMinutes).getId());
                                }
                            }
                        }
                        break;
                    default:break;
                }
            }
        });

        segmentControlAlertMinutes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int index= -1;
                for (int j=0; j<segmentControlAlertMinutes.getChildCount(); j++){
                    if (segmentControlAlertMinutes.getChildAt(j).getId() == i){
                        index = j;
                    }
                }

                // The index is both the button label and the minute count, so it is stored
                // directly.
                alertMinutesAnswer(index);

                setAlertMinutes(index);
            }
        });

        segmentControlAlertSeconds.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int index= -1;
                for (int j=0; j<segmentControlAlertSeconds.getChildCount(); j++){
                    if (segmentControlAlertSeconds.getChildAt(j).getId() == i){
                        index = j;
                    }
                }

                // alertSecondsAnswer turns the index into seconds (index 2 gives 20), and
                // setAlertSeconds writes that value to the firmware.
                alertSecondsAnswer(index);

                setAlertSeconds(alertSeconds);
            }
        });

        //init
        if(shutdown == -1) {
            // With no stored shutdown, the third button (3 minutes) is chosen. Shutdown is set
            // first because its listener clamps alertMinutes and rebuilds the minutes group before
            // that group's own selection is applied below. Each check runs a listener only if it
            // changes the selection.
            segmentControlShutdown.check(segmentControlShutdown.getChildAt(2).getId());
        } else {
            // A stored shutdown of 4 checks child 3. A value of 0 or beyond the button count makes
            // getChildAt return null, so getId throws.
            segmentControlShutdown.check(segmentControlShutdown.getChildAt(shutdown-1).getId());
        }

        if(alertSeconds == -1) {
            // The default of -1 selects the second seconds button, which is 10 seconds.
            segmentControlAlertSeconds.check(segmentControlAlertSeconds.getChildAt(1).getId());
        } else {
            // Integer division maps a stored 30 to child 3 and 35 to child 3 as well.
            segmentControlAlertSeconds.check(segmentControlAlertSeconds.getChildAt(alertSeconds/10).getId());
        }

        if(alertMinutes == -1) {
            segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(1).getId());
        } else {
            try {
                // The stored minutes can exceed the rebuilt group's button count; the exception is
                // swallowed, leaving the selection made during the rebuild.
                segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(alertMinutes).getId());
            } catch (Exception e){
            }
        }

        if(smartKey) {
            // The flag makes the smart-key listener skip showing the EIPS switch and forcing EIPS
            // on, since the stored state is being restored as it is.
            fromSetSmartKey = true;
            switchSmartKey.setChecked(true);
        } else {
            fromSetSmartKey = false;
            // Without a smart key the EIPS switch is hidden and EIPS is treated as off, whatever
            // the firmware said.
            switchEnableEIPS.setVisibility(View.GONE);
            switchSmartKey.setChecked(false);
            eipsEnabled = false;
        }

        // setChecked runs the EIPS listener only when the state changes, so the styling call after
        // it is made explicitly for the case where the switch already had that state.
        if(eipsEnabled) {
            switchEnableEIPS.setChecked(true);
            eipsFeatureEnabled();
        } else {
            switchEnableEIPS.setChecked(false);
            eipsFeatureDisabled();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Server events are received only while the screen is in the foreground; onPause removes the
     * same listener.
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
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancels every pending request in the shared DmVolley queue when this screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        DmVolley.sharedInstance().cancelAllRequest();
    }

    /**
     * Unregisters before leaving, because the event handler also calls this method to close the
     * screen after a write.
     */
    @Override
    public void onBackPressed() {
        eventUnregister();
        super.onBackPressed();
    }

    /**
     * Stores the smart-key state and, when updateEipsEnabled is set, makes EIPS follow it. It then
     * enables or greys out all EIPS controls.
     */
    private void setSmartKey(boolean value, boolean updateEipsEnabled) {
        smartKey = value;

        if(updateEipsEnabled) {
            eipsEnabled = smartKey;
        }

        if(value) {
            carWithSmartKey();
            switchSmartKey.setChecked(smartKey);
        } else {
            // Turning the smart key off always clears eipsEnabled, even when updateEipsEnabled is
            // false; the firmware value is not written here.
            eipsEnabled = false;
            carWithoutSmartKey();
        }
    }

    /**
     * The controls are enabled only when both the smart key and EIPS are on, but the firmware
     * option is written from value even when there is no smart key.
     */
    private void setEipsEnabled(boolean value) {
        if(smartKey) {
            if(value) {
                eipsFeatureEnabled();
            } else {
                eipsFeatureDisabled();
            }
        } else {
            eipsFeatureDisabled();
        }

        firmware.optionEIPSEnabled = value ? "1" : "0";
    }

    /**
     * Example: with shutdown 2, alertMinutes 3 and alertSeconds 20, the alert time is 200 s, which
     * is at least 120, so it drops to 60 and the minutes become 1.
     */
    private void setShutdown(int value) {
        shutdown = value;
        firmware.optionEIPSTimeoutShutdown = String.valueOf(shutdown);

        int shutdownSeconds = shutdown * 60;
        int alertSeconds = alertMinutes * 60 + this.alertSeconds;

        if(alertSeconds >= shutdownSeconds) {
            // Keeps the alert at least one minute before shutdown. Only the minutes part goes on
            // to setAlertMinutes; the local total is discarded.
            alertSeconds = shutdownSeconds - 60;
        }

        int minutes = alertSeconds / 60;
        setAlertMinutes(minutes);
    }

    /**
     * If minutes and seconds would both be 0, seconds are bumped to 10, the first step of their
     * segments, so the alert interval is never zero. The bumped seconds are written to the
     * firmware as well.
     */
    private void setAlertMinutes(int value) {
        alertMinutes = value;

        if(alertMinutes == 0 && alertSeconds == 0) {
            alertSeconds = 10;
            // This check runs the seconds listener when it changes the selection, which calls
            // setAlertSeconds(10) again.
            segmentControlAlertSeconds.check(segmentControlAlertSeconds.getChildAt(1).getId());
            firmware.optionEIPSTimeoutAlertSeconds = String.valueOf(alertSeconds);
        }

        firmware.optionEIPSTimeoutAlertMinutes = String.valueOf(alertMinutes);
    }

    /**
     * If seconds and minutes would both be 0, the minutes become 1. Only the field and the
     * firmware change; the minutes group keeps its checked button.
     */
    private void setAlertSeconds(int value) {
        alertSeconds = value;

        if(alertSeconds == 0 && alertMinutes == 0) {
            alertMinutes = 1;
            firmware.optionEIPSTimeoutAlertMinutes = String.valueOf(alertMinutes);
        }

        firmware.optionEIPSTimeoutAlertSeconds = String.valueOf(alertSeconds);
    }

    /**
     * Repeats the initial selection logic from onCreate, with the same defaults and index mapping.
     */
    private void setInitView() {
        //init
        if(shutdown == -1) {
            segmentControlShutdown.check(segmentControlShutdown.getChildAt(2).getId());
        } else {
            segmentControlShutdown.check(segmentControlShutdown.getChildAt(shutdown-1).getId());
        }

        if(alertSeconds == -1) {
            segmentControlAlertSeconds.check(segmentControlAlertSeconds.getChildAt(1).getId());
        } else {
            segmentControlAlertSeconds.check(segmentControlAlertSeconds.getChildAt(alertSeconds/10).getId());
        }

        if(alertMinutes == -1) {
            segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(1).getId());
        } else {
            try {
                segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(alertMinutes).getId());
            } catch (Exception e){
            }
        }
    }

    private void smartKeyAnswer(boolean i) {
        smartKey = i;
    }

    private void eipsEnableAnswer(boolean i) {
        eipsEnabled = i;
    }

    /**
     * Index 0 becomes a 1-minute shutdown and index 4 becomes 5 minutes.
     */
    private void shutdownAfterAnswer(int i) {
        shutdown = i + 1;
    }

    private void alertMinutesAnswer(int i) {
        alertMinutes = i;
    }

    /**
     * The seconds group steps by 10, so index 3 becomes 30 seconds.
     */
    private void alertSecondsAnswer(int i) {
        alertSeconds = i * 10;
    }

    /**
     * Shows the waiver dialog. Accepting saves the current options, and cancelling only closes the
     * dialog, so nothing is written to flash.
     */
    private void showWarningEIPS() {
        String title = "Warning";
        String message = "You have chosen to disable EIPS. Note this is a safety feature and " +
                "you must accept the waiver to continue";
        String okay = "Accept Waiver";
        String negative = "Cancel";

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // saveEIPSInfo shows the progress view before the dialog is dismissed.
                saveEIPSInfo();
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialogManager.showAlert(this, title, message, okay, negative, okListener, cancelListener);
    }

    /**
     * Parses the firmware's EIPS options into the fields used by the segment and switch setup.
     */
    private void viewInit() {
        try {
            // A numeric value of 1 or more means enabled; 0 and negatives mean disabled.
            int enabled = Integer.parseInt(firmware.optionEIPSEnabled());
            if (enabled >= 1) {
                eipsEnabled = true;
            } else if (enabled == 0) {
                eipsEnabled = false;
            } else {
                eipsEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the value is not an integer, parseBoolean treats only "true", ignoring case, as
            // enabled.
            eipsEnabled = Boolean.parseBoolean(firmware.optionEIPSEnabled());
        }

        String optionEIPSTimeoutShutdown = firmware.optionEIPSTimeoutShutdown();
        String optionEIPSTimeoutAlertMinutes = firmware.optionEIPSTimeoutAlertMinutes();
        String optionEIPSTimeoutAlertSeconds = firmware.optionEIPSTimeoutAlertSeconds();
        // These parses are not guarded, so a non-numeric timeout value throws
        // NumberFormatException out of onCreate.
        alertMinutes = Integer.parseInt(firmware.optionEIPSTimeoutAlertMinutes());
        alertSeconds = Integer.parseInt(firmware.optionEIPSTimeoutAlertSeconds());
        shutdown = Integer.parseInt(firmware.optionEIPSTimeoutShutdown());

        // The smart-key state is not stored separately, so it is inferred from EIPS being enabled.
        smartKey = eipsEnabled;
    }

    /**
     * Like eipsFeatureEnabled, but it also shows the EIPS switch; the vehicle switch itself keeps
     * its colour.
     */
    private void carWithSmartKey() {
        switchEnableEIPS.setTextColor(ON_COLOR());
        labelShutdownAfter.setTextColor(ON_COLOR());
        labelAlertEvery.setTextColor(ON_COLOR());
        labelAlertMinutes.setTextColor(ON_COLOR());
        labelAlertSeconds.setTextColor(ON_COLOR());
        labelShutdownMinutes.setTextColor(ON_COLOR());

        segmentControlShutdown.setTintColor(ON_COLOR());
        segmentControlAlertMinutes.setTintColor(ON_COLOR());
        segmentControlAlertSeconds.setTintColor(ON_COLOR());

        switchEnableEIPS.setVisibility(View.VISIBLE);

        for(int i = 0; i < segmentControlShutdown.getChildCount(); i++) {
            segmentControlShutdown.getChildAt(i).setEnabled(true);
        }

        for(int i = 0; i < segmentControlAlertMinutes.getChildCount(); i++) {
            segmentControlAlertMinutes.getChildAt(i).setEnabled(true);
        }

        for(int i = 0; i < segmentControlAlertSeconds.getChildCount(); i++) {
            segmentControlAlertSeconds.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * Like eipsFeatureDisabled, but it also hides the EIPS switch.
     */
    private void carWithoutSmartKey() {
        switchEnableEIPS.setTextColor(OFF_COLOR());
        labelShutdownAfter.setTextColor(OFF_COLOR());
        labelAlertEvery.setTextColor(OFF_COLOR());
        labelAlertMinutes.setTextColor(OFF_COLOR());
        labelAlertSeconds.setTextColor(OFF_COLOR());
        labelShutdownMinutes.setTextColor(OFF_COLOR());

        segmentControlShutdown.setTintColor(OFF_COLOR());
        segmentControlAlertMinutes.setTintColor(OFF_COLOR());
        segmentControlAlertSeconds.setTintColor(OFF_COLOR());

        switchEnableEIPS.setVisibility(View.GONE);

        for(int i = 0; i < segmentControlShutdown.getChildCount(); i++) {
            segmentControlShutdown.getChildAt(i).setEnabled(false);
        }

        for(int i = 0; i < segmentControlAlertMinutes.getChildCount(); i++) {
            segmentControlAlertMinutes.getChildAt(i).setEnabled(false);
        }

        for(int i = 0; i < segmentControlAlertSeconds.getChildCount(); i++) {
            segmentControlAlertSeconds.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Darkens the labels and tints and re-enables every button in all three groups, including
     * buttons just rebuilt in the minutes group.
     */
    private void eipsFeatureEnabled() {
        switchEnableEIPS.setTextColor(ON_COLOR());
        labelShutdownAfter.setTextColor(ON_COLOR());
        labelAlertEvery.setTextColor(ON_COLOR());
        labelAlertMinutes.setTextColor(ON_COLOR());
        labelAlertSeconds.setTextColor(ON_COLOR());
        labelShutdownMinutes.setTextColor(ON_COLOR());

        segmentControlShutdown.setTintColor(ON_COLOR());
        segmentControlAlertMinutes.setTintColor(ON_COLOR());
        segmentControlAlertSeconds.setTintColor(ON_COLOR());

        for(int i = 0; i < segmentControlShutdown.getChildCount(); i++) {
            segmentControlShutdown.getChildAt(i).setEnabled(true);
        }

        for(int i = 0; i < segmentControlAlertMinutes.getChildCount(); i++) {
            segmentControlAlertMinutes.getChildAt(i).setEnabled(true);
        }

        for(int i = 0; i < segmentControlAlertSeconds.getChildCount(); i++) {
            segmentControlAlertSeconds.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * Greys out the labels and tints and disables each button in all three groups, so the user
     * cannot change the timeouts.
     */
    private void eipsFeatureDisabled() {
        switchEnableEIPS.setTextColor(OFF_COLOR());
        labelShutdownAfter.setTextColor(OFF_COLOR());
        labelAlertEvery.setTextColor(OFF_COLOR());
        labelAlertMinutes.setTextColor(OFF_COLOR());
        labelAlertSeconds.setTextColor(OFF_COLOR());
        labelShutdownMinutes.setTextColor(OFF_COLOR());

        segmentControlShutdown.setTintColor(OFF_COLOR());
        segmentControlAlertMinutes.setTintColor(OFF_COLOR());
        segmentControlAlertSeconds.setTintColor(OFF_COLOR());

        for(int i = 0; i < segmentControlShutdown.getChildCount(); i++) {
            segmentControlShutdown.getChildAt(i).setEnabled(false);
        }

        for(int i = 0; i < segmentControlAlertMinutes.getChildCount(); i++) {
            segmentControlAlertMinutes.getChildAt(i).setEnabled(false);
        }

        for(int i = 0; i < segmentControlAlertSeconds.getChildCount(); i++) {
            segmentControlAlertSeconds.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Runs only when EIPS is on. It treats this.alertSeconds as a count of 10-second steps, clamps
     * the total below the shutdown and writes back only alertMinutes. Example: index 2, 1 minute
     * and 3 steps gives 90 s, which is under 120, so alertMinutes stays 1.
     */
    private void adjustAlertMinutesForShutdown(int shutdownIndex) {
        if(eipsEnabled) {
            int shutdownSeconds = shutdownIndex * 60;
            int alertSeconds = (alertMinutes * 60) + (this.alertSeconds * 10);

            if(alertSeconds >= shutdownSeconds) {
                alertSeconds = shutdownSeconds - 60;
            }

            alertMinutes = alertSeconds / 60;
            alertSeconds %= 60;
        }
    }

    /**
     * Colour for active text and tints; OFF_COLOR below is the lighter grey used for inactive
     * controls.
     */
    private int ON_COLOR() {
        return DmColor.darkGrayColor();
    }

    private int OFF_COLOR() {
        return DmColor.grayColor();
    }

    private void didChangeItem(Map item) {
    }

    private void showProgressView(String message) {
        progressView.showProgressViewWoTitle(message);
    }

    private void hideProgressView() {
        progressView.dismissProgressView();
    }

    /**
     * Builds the message from an Exception's message (with "unknown error" when it is null), a
     * String as it is, or a generic warning for any other type. It hides the progress view first
     * so the dialog is not covered.
     */
    private void showAlertError(Object object) {
        hideProgressView();

        String message;

        if(object instanceof Exception) {
            Exception error = (Exception) object;
            String errorDescription = error.getMessage();
            if(errorDescription == null) {
                errorDescription = "unknown error";
            }

            message = String.format("An error occured\n\n%s", errorDescription);
        } else if(object instanceof String) {
            message = (String) object;
        } else {
            message = "Warning !!\nInvalid argument";
        }

        String title = "Error";

        AlertDialogManager.showAlert(this, title, message, "Ok");
    }

    /**
     * All three flash events go to the one mServerListener, so eventUnregister can remove it with
     * one call.
     */
    private void eventRegister() {
        //SERVER EVENTS
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED, mServerListener);
    }

    private void eventUnregister() {
        ServerNotification.getInstance().removeListener(mServerListener);
    }
    /**
     * The firmware builds its NVFS entries from the option fields the setters filled. The array is
     * copied into an ArrayList for writeNVFS, and the outcome comes back through the events
     * mServerListener handles, which also hide the progress view.
     */
    private void saveEIPSInfo() {
        showProgressView("Saving EIPS info...");
        Map[] recList = firmware.createNVFSEntryForEIPS();
        flash.writeNVFS(new ArrayList<>(Arrays.asList(recList)));
    }
    /**
     * Every handled event hides the progress view; success and a missing flash device close the
     * screen, while an error keeps it open so the user can retry.
     */
    private ServerListener mServerListener = new ServerListener() {
        @Override
        public void eventOccured(Event evt) {
            switch (evt.event) {
                case EVT_KIT_FLASH_NVFS_WRITE_DONE: {
                    hideProgressView();
                    // onBackPressed unregisters this listener before finishing, so no further
                    // events reach the closing screen.
                    onBackPressed();
                    break;
                }
                case EVT_KIT_FLASH_ERROR:{
                    hideProgressView();
                    // showAlertError hides the progress view again, which does no harm, and
                    // formats the description by its type.
                    showAlertError(evt.description);
                    break;
                }
                case EVT_KIT_FLASH_NOT_DETECTED:{
                    hideProgressView();
                    // A missing flash device closes the screen without a message, and nothing is
                    // saved.
                    onBackPressed();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
