/*
 * Drives a screen that reads a tachometer setting from a connected module through
 * DmPRG1000Interface, shows it, lets the user adjust it and writes it back. onCreate wires the
 * views and starts a read. The interface then posts status messages to mHandler, and each message
 * selects one guiState_ method that sets the title, info text, image, visible widgets and the two
 * buttons. Each button carries a BUTTON_ACTION tag that onSaveAction dispatches into save, read,
 * retry, upgrade, help or cancel calls on the interface. After a read completes, the seek bar
 * range and tachOffset are set from the interface, a reset sweep animation plays, and the value is
 * shown either on a rotating needle dial (digital) or as a plain number (analog). tachFromModule,
 * initialTachFromModule, analogTach, tachOffset, lastAngle and ra carry state between these steps.
 */
package com.norbelor.falcon.screen.prg1000_screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.norbelor.falcon.DmModels.DmHelpManager;
import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.screen.about.DmAboutVerViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;
import com.norbelor.falcon.utils.AutoResizeTextView_Fast;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.ImageProcess;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.HashMap;
import java.util.Map;

public class DmPRG1000TachReadFromModuleViewController extends BaseActivity {

    private static final String TAG = "DmPRG1000TachReadFromModuleViewController";

    /**
     * Gates the verbose Log.d blocks in startCountAnimation and updateImageSize; because it is a
     * constant true, those blocks always run.
     */
    private static final boolean D = true;


    /**
     * Set before the firmware upgrade screen is launched. onStart clears it, clears the state
     * views and starts a fresh readTach, because the module may have changed while the other
     * screen was in front.
     */
    private boolean returnFromFirmwareUpgrade;
    /**
     * Set after the help screen is launched. onStart clears it and calls retryLastCommand instead
     * of starting a new read. If both return flags are set, onStart only handles the firmware one,
     * and this flag stays set until a later start.
     */
    private boolean returnFromHelpView;

    /**
     * True when the module reports an analog tach. It is copied from the interface when a read
     * completes and again in setAnalogTach. It picks the formula in getValueForDisplay, the
     * display path in updateRPMValue and the reset animation in resetTach.
     */
    private boolean analogTach;

    private ImageView imageStarterAnimation;
    private ImageView imageSupportView;
    private ImageView imageViewArrow;

    private LinearLayout llTachAnalog;
    private FrameLayout frameStoredTach;

    /**
     * Captured from imageSupportView in presentViewForStateInitializingHardware.
     */
    private ViewGroup.LayoutParams imageViewSupportParams;
    /**
     * The needle RotateAnimation currently running, or last run. moveArrowToPosition and
     * resetArrow replace it. The Save and Cancel clicks and removeAnimator cancel it and set it to
     * null so the needle stops before the screen changes state.
     */
    private RotateAnimation ra;

    private Button buttonSave;
    private Button buttonCancel;
    private Button buttonStepperUP;
    private Button buttonStepperDOWN;

    private TextView labelTach;
    private TextView labelTachWas;
    private TextView labelAnalogTach;
    private TextView labelDigitalValue;

    private TextView labelTitle;
    private TextView labelAdjustTach;

    private DmPRG1000Interface prg1000Interface;

    private Typeface typeFace;
    private Typeface typeFaceDigital;
    /**
     * Frame animation taken from imageSupportView's drawable in the initializing-hardware and
     * detecting-starter states. removeAnimator drops this reference.
     */
    private AnimationDrawable animator;

    private RelativeLayout rlSeekBar;
    private SeekBar seekBar;
    /**
     * The tach value the module reported when the read completed. The plus, minus and drag
     * handlers compare tachFromModule against it: when they differ the "Tach was" label slides in,
     * and when they match again it slides out.
     */
    int initialTachFromModule;
    /**
     * The value currently selected. onProgressChanged sets it from the seek bar through
     * getValueForDisplay. ACTION_SAVE writes it to the interface, and guiState_TachSaved shows it.
     */
    int tachFromModule;

    // + angle values,
    private final float ANGLE_MIN = -115.0f;
    /**
     * The needle sweeps from -115 to +115 degrees, 230 degrees in total, over the RPM range below.
     */
    private final float ANGLE_MAX = 115.0f;

    private final float INSET_X = 0.0f;
    private final float INSET_Y = 0.0f;

    // + rpm values
    private final float RPM_MIN = 0;
    /**
     * RPM range mapped onto the needle sweep; 0 rpm points to ANGLE_MIN and 8000 rpm points to
     * ANGLE_MAX.
     */
    private final float RPM_MAX = 8000.f;

    // angle = rpm * A_COEF + B_COEF,
    private final float A_COEF = ((ANGLE_MAX - ANGLE_MIN) / (RPM_MAX - RPM_MIN));
    private final float B_COEF = (ANGLE_MIN - (RPM_MIN * A_COEF));

    /**
     * Read from the interface when a read completes. For an analog tach, privateTachHigh is the
     * divisor in getValueForDisplay and privateTachLow sets the starting seek bar progress.
     */
    private int privateTachHigh,privateTachLow;
    /**
     * Mirrors the display value set in onProgressChanged; only the log lines read it.
     */
    private int stepper=0;
    private boolean doOneTime = true;

    /**
     * Angle the needle rests at after the last rotation. It becomes the start angle of the next
     * moveArrowToPosition, so each move continues from where the previous one left the needle.
     * resetArrow sets it to ANGLE_MIN.
     */
    private float lastAngle;
    private int lastValue;
    /**
     * For a digital tach, the remainder of the module's value after whole increments, added back
     * in getValueForDisplay so that values off the increment grid survive a round trip. With value
     * 670 and increment 50, 670 / 50 = 13 and 670 - 13 * 50 = 20. It is 0 for an analog tach.
     */
    private int tachOffset;
    private AutoResizeTextView_Fast labelInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_prg1000_tach_read_from_module_view_controller);

        // DataHolder's third slot must already hold the DmPRG1000Interface for this session. The
        // cast fails for any other type, and every later call goes through this reference without
        // a null check.
        prg1000Interface = (DmPRG1000Interface)(DataHolder.getInstance().getData3());
        Log.v(TAG,"+++ ON CREATE +++ ");
        // Paired with reportActivityStop in onDestroy so the analytics session spans the
        // activity's life.
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
        googleAnalytics.reportActivityStart(this);
        // Either typeface may come back null; the blocks below apply a font only when it loaded.
        typeFace = FontLoader.getTypeFace(this,"CopperPlateBold");
        typeFaceDigital = FontLoader.getTypeFace(this,"digital7");

        labelInfo = (AutoResizeTextView_Fast)findViewById(R.id.tvBotomInfo);
        // Uses the layout's text size as the auto-resize maximum, so long messages can shrink the
        // text but never enlarge it.
        float firstLineDefaultSize = labelInfo.getTextSize();
        labelInfo.setMaxTextSize(firstLineDefaultSize);
        labelTachWas = (TextView)findViewById(R.id.tvLabelTachWas);
        labelTitle = (TextView)findViewById(R.id.tvTitle);//TITLE
        labelAdjustTach = (TextView)findViewById(R.id.tvLabelAdjustTach);

        labelTach = (TextView)findViewById(R.id.labelTach);
        labelAnalogTach = (TextView)findViewById(R.id.labelAnalogTach);
        labelDigitalValue = (TextView)findViewById(R.id.tvDigitalValue);

        imageSupportView = (ImageView)findViewById(R.id.imageSupportView);
        imageViewArrow = (ImageView)findViewById(R.id.imageArrow);

        buttonSave = (Button) findViewById(R.id.Button_save);
        // The left button carries whatever action the current state set (Save, Read Tach, Retry,
        // Upgrade, More Info or Ok). Before dispatching, it cancels and resets any needle rotation
        // and nulls ra so the dial does not keep animating into the next state.
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ra != null){ra.cancel();}

                if(ra != null){ra.reset(); }
                ra = null;

                // Restores the centred scale type and the info font, which some states change,
                // before the action can switch to another state.
                imageSupportView.setScaleType(ImageView.ScaleType.FIT_CENTER); //Set image scroll type Center
                if(labelInfo != null){	labelInfo.setTypeface(typeFace);}

                // guiState_ButtonTitle sets a non-null BUTTON_ACTION tag on every call. Before the
                // first state is shown the tag is null, and onSaveAction ignores null.
                onSaveAction((BUTTON_ACTION)view.getTag());
            }
        });
        buttonCancel = (Button) findViewById(R.id.Button_Cancel);

        // The right button is normally Cancel. It stops the needle the same way, then dispatches
        // its tag.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ra != null){ra.cancel();}

                if(ra != null){ra.reset(); }
                ra = null;
                onSaveAction((BUTTON_ACTION)view.getTag());
            }
        });

        //STEPPER BUTTONS
        buttonStepperUP = (Button) findViewById(R.id.btn_slider_plus);
        // Moves one step up unless already at the maximum. incrementProgressBy fires
        // onProgressChanged, which recomputes tachFromModule, stepper and the needle, so the
        // comparisons below see the new value.
        buttonStepperUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.w(TAG, "btn_plus , tachFromModule= "+tachFromModule+", prg1000Interface.tachMaxValue= "+prg1000Interface.tachMaxValue);
                int a=seekBar.getProgress();
                if(a < seekBar.getMax()) {
                    seekBar.incrementProgressBy(1);

                    Log.w(TAG, "btn_plus ,tachFromModule= "+tachFromModule+" , stepper= "+stepper);
                    // The label slides in only when the value differs from the module's and the
                    // label is hidden, so repeated taps on a changed value do not replay the
                    // slide.
                    if (initialTachFromModule != tachFromModule)
                        if (labelTachWas.getVisibility() == View.GONE || labelTachWas.getVisibility() == View.INVISIBLE) {
                            String msg = String.format("%s %d %s", getString(R.string.Tach_was), initialTachFromModule, prg1000Interface.analogTach ? getString(R.string.Hz) : getString(R.string.RPM));
                            labelTachWas.setText(msg);
                            labelTachWas.setVisibility(View.VISIBLE);

                            Animation shake = AnimationUtils.loadAnimation(DmPRG1000TachReadFromModuleViewController.this, R.anim.slide_in_right);
                            labelTachWas.startAnimation(shake);
                        }

                    // Back at the module's value: the label slides out and becomes INVISIBLE,
                    // which keeps its layout space so the widgets below do not jump.
                    if (initialTachFromModule == tachFromModule)
                    {
                        Animation shake = AnimationUtils.loadAnimation(DmPRG1000TachReadFromModuleViewController.this, R.anim.slide_out_right);
                        labelTachWas.startAnimation(shake);
                        labelTachWas.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });

        buttonStepperDOWN = (Button) findViewById(R.id.btn_slider_minus);
        // Mirror of the plus button with a floor of 0. setProgress(a - 1) also triggers
        // onProgressChanged before the label checks run.
        buttonStepperDOWN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.w(TAG, "btn_minus , otachFromModule= "+tachFromModule+" , stepper= "+stepper+"prg1000Interface.tachMinValue= "+ prg1000Interface.tachMinValue);
                int a=   seekBar.getProgress();
                if(a > 0){
                    seekBar.setProgress(a-1);
                    Log.w(TAG, "btn_minus , tachFromModule= "+tachFromModule+" , stepper= "+stepper);

                    if (initialTachFromModule != tachFromModule)
                        if (labelTachWas.getVisibility() == View.GONE || labelTachWas.getVisibility() == View.INVISIBLE) {
                            String msg = String.format("%s %d %s", getString(R.string.Tach_was), initialTachFromModule, prg1000Interface.analogTach ? getString(R.string.Hz) : getString(R.string.RPM));
                            labelTachWas.setText(msg);
                            labelTachWas.setVisibility(View.VISIBLE);

                            Animation shake = AnimationUtils.loadAnimation(DmPRG1000TachReadFromModuleViewController.this, R.anim.slide_in_right);
                            labelTachWas.startAnimation(shake);
                        }
                    if (initialTachFromModule == tachFromModule)
                    {

                        Animation shake = AnimationUtils.loadAnimation(DmPRG1000TachReadFromModuleViewController.this, R.anim.slide_out_right);
                        labelTachWas.startAnimation(shake);
                        labelTachWas.setVisibility(View.INVISIBLE);

                    }

                }
            }
        });
        //END STEPPER BUTTONS

        //analog tach holder
        frameStoredTach = (FrameLayout) findViewById(R.id.frameTach);

        llTachAnalog = (LinearLayout)findViewById(R.id.llLabelAnalogTach);
        rlSeekBar =  (RelativeLayout) findViewById(R.id.rlSeekBar);
        // Stays hidden until a read completes; guiState_UpdateRPM shows it only for a non-zero
        // tach value.
        rlSeekBar.setVisibility(View.GONE);

        //SEEKBAR
        seekBar = (SeekBar)findViewById(R.id.seekBar_slider); // initiate the SeekBar
        // onProgressChanged runs for user drags and for programmatic setProgress calls alike,
        // including the one made when a read completes. So the display value, tachFromModule and
        // the needle always follow the progress. onStopTrackingTouch only updates the "Tach was"
        // label once a drag ends.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG , "seek bar progress:" + tachFromModule);
                // Same show/hide rule for the "Tach was" label as the plus and minus buttons,
                // applied once when the finger lifts.
                if (initialTachFromModule != tachFromModule)
                    if (labelTachWas.getVisibility() == View.GONE || labelTachWas.getVisibility() == View.INVISIBLE) {
                        String msg = String.format("%s %d %s", getString(R.string.Tach_was), initialTachFromModule, prg1000Interface.analogTach ? getString(R.string.Hz) : getString(R.string.RPM));
                        labelTachWas.setText(msg);
                        labelTachWas.setVisibility(View.VISIBLE);
                        Animation shake = AnimationUtils.loadAnimation(DmPRG1000TachReadFromModuleViewController.this, R.anim.slide_in_right);
                        labelTachWas.startAnimation(shake);
                    }
                    if (initialTachFromModule == tachFromModule)
                    {
                        Animation shake = AnimationUtils.loadAnimation(DmPRG1000TachReadFromModuleViewController.this, R.anim.slide_out_right);
                        labelTachWas.startAnimation(shake);
                        labelTachWas.setVisibility(View.INVISIBLE); }
                    }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is a step index, not a tach value; getValueForDisplay turns it into Hz
                // or RPM before it is stored and drawn.
                progressChanged = getValueForDisplay(progress);
                Log.d(TAG , "onProgressChanged(),progressChanged=  "+progressChanged+", progress= "+progress);
                tachFromModule = progressChanged;
                stepper = progressChanged;
                // No completion is needed here. A non-zero value keeps the Save button and slider
                // shown, while 0 switches to the "not programmed" warning.
                guiState_UpdateRPM(tachFromModule, null);
            }
        });
        //END SEEKBAR

        if(typeFace != null){
            if(labelInfo != null){
                labelInfo.setTypeface(typeFace);}
            if(labelTachWas != null){labelTachWas.setTypeface(typeFace);
            }
            if(labelTitle != null){
                labelTitle.setTypeface(typeFace);
            }
            if(labelAdjustTach != null){labelAdjustTach.setTypeface(typeFace);
            }
            if(buttonSave != null){buttonSave.setTypeface(typeFace);
            }
            if(buttonCancel != null){buttonCancel.setTypeface(typeFace);
            }
        }

        if(typeFaceDigital != null){
            if(labelTach != null){labelTach.setTypeface(typeFaceDigital);
            }
            if(labelAnalogTach != null){labelAnalogTach.setTypeface(typeFaceDigital);
            }
            if(labelDigitalValue != null){	labelDigitalValue.setTypeface(typeFaceDigital);}
        }

        // Starts from a blank state. The handler is registered before readTach so that the
        // interface's replies to this read reach this activity.
        removeAllStateViews();
        prg1000Interface.setHandler(mHandler);
        prg1000Interface.readTach();

        // 7dp is the default padding. Animated states set it to 0, and most other states put it
        // back.
        imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
    }
//---------------------------------------------------------------------------------------------
    // Converts a seek bar position to the tach value shown to the user.
    public int getValueForDisplay(int progress) {
        // For an analog tach, (progress + 1) * 200 / privateTachHigh in integer arithmetic; with
        // progress 9 and privateTachHigh 4 that is 10 * 200 / 4 = 500. A privateTachHigh of 0
        // makes the division throw ArithmeticException.
        int tachvalue;

        if (analogTach){
            tachvalue = (progress+1)* 200/privateTachHigh ;
            Log.d(TAG,"getValueForDisplay(), tachvalue= "+tachvalue+", analogTach= "+analogTach+ " , progress= "+ progress);
        }
        else {
            // For digital tach, progress 0 maps to the module minimum plus tachOffset, and each
            // step adds one increment. With minimum 500, increment 50 and offset 20, progress 3
            // gives 500 + 150 + 20 = 670. This is the inverse of the setProgress done when a read
            // completes.
            tachvalue = (prg1000Interface.tachMinValue) + (prg1000Interface.tachIncrement * progress + tachOffset);
            Log.d(TAG,"getValueForDisplay(), new tachvalue= "+tachvalue +", analogTach= "+analogTach);

        }
        return tachvalue;
    }
//---------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dm_prg1000_tach_read_from_module_view_controller, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The settings item cancels the running module command and returns to the main menu; every
        // other item goes to the superclass.
        boolean handled = true;

        if (id == R.id.action_settings) {
            prg1000Interface.cancelLastCommand();
            gotoPRG1000MainViewController();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
//---------------------------------------------------------------------------------------------
    @Override
    public void onStart() {
        // The handler is registered again on every start because onBackPressed clears it. Only one
        // return flag is acted on per start, and the firmware flag is checked first.
        super.onStart();
        Log.v(TAG," ++ ON START ++ ");
        prg1000Interface.setHandler(mHandler);
        if(returnFromFirmwareUpgrade == true){
            removeAllStateViews();
            returnFromFirmwareUpgrade = false;
            prg1000Interface.readTach();

        }else if(returnFromHelpView == true){
            returnFromHelpView = false;
            prg1000Interface.setHandler(mHandler);
            prg1000Interface.retryLastCommand();
        }

    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        Log.v(TAG,"+ ON RESUME +");
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        Log.v(TAG,"- ON PAUSE - ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG,"-- ON STOP --");
    }

    @Override
    public void onDestroy() {
        // Ends the analytics session opened in onCreate and cancels every pending Volley request,
        // so no network reply arrives after the activity is gone.
        super.onDestroy();
        Log.v(TAG, "--- ON DESTROY --- ");
        hideFragment(fragment);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        DmVolley.sharedInstance().cancelAllRequest();
    }

    @Override
    public void onBackPressed()
    {
        // Cancels the module command and detaches the handler before finishing, so late messages
        // are not delivered to this activity's views.
        prg1000Interface.cancelLastCommand();
        prg1000Interface.setHandler(null);
        super.onBackPressed();
    }

//---------------------------------------------------------------------------------------------
    private void gotoDmAboutVerViewController(){
        // The flag is set before launching so that, when this activity starts again, onStart
        // rereads the tach. The extra doUpgradeKey=true goes with the launch, and a failed launch
        // is only logged.
        returnFromFirmwareUpgrade = true;
        try{
            Intent mIntent = new Intent(this, DmAboutVerViewController.class);
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("doUpgradeKey", true);
            mIntent.putExtras(mBundle);
            // The request code must match the case in onActivityResult.
            startActivityForResult(mIntent, DmAboutVerViewController.REQUEST_START_DM_ABOUT_ACTIVITY);
        }catch(Exception exp){
            Log.d("in startAboutActivity", exp.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result from the about screen, whatever its result code, sends the user to the main
        // menu with CLEAR_TOP. Other request codes are ignored.
        Log.e(TAG, "onActivityResult " + requestCode + "resultCode:" + resultCode);
        switch(requestCode)
        {

            case DmAboutVerViewController.REQUEST_START_DM_ABOUT_ACTIVITY:
                try{
                    Intent mIntent = new Intent(this, DmMainMenuViewController.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                }catch(Exception exp){Log.d("in startAboutActivity", exp.toString()); }
                break;
            default:
                break;
        }
    }


//---------------------------------------------------------------------------------------------

    private void onSaveAction(BUTTON_ACTION action)
    {

        // A null action, for example a click before any state set the tag, does nothing.
        if(action != null) {
            Log.d(TAG, "in onSaveAction(), tag = " +action+", tachFromModule= "+tachFromModule);
            switch(action){
                case ACTION_SAVE:
                    // Save hides the needle image and digital readout, then passes the value to
                    // the interface. progressSeekBar is the seek bar step plus 1, the same +1 used
                    // by the analog formula in getValueForDisplay; progress 9 is sent as 10. The
                    // result arrives later as MESSAGE_SAVE_TACH_COMPLETE.
                    imageViewArrow.setImageResource(R.drawable.transparent);
                    labelDigitalValue.setVisibility(View.INVISIBLE);
                    prg1000Interface.tachValue = tachFromModule;
                    prg1000Interface.progressSeekBar = seekBar.getProgress() + 1;
                    prg1000Interface.saveTach();
                    break;
                case ACTION_READ:
                    prg1000Interface.readTach();
                    break;
                case ACTION_UPGRADE:
                    // Launches the upgrade only if the about screen is not already visible, so
                    // repeated taps do not open it twice.
                    if(!DmAboutVerViewController.isAboutVisible()){
                        returnFromFirmwareUpgrade = true;
                        DmAboutVerViewController.launchControllerForFirmwareUpgrade(false);
                    }
                    break;
                case ACTION_HELP:
                    // The flag is set after the help launch; onStart then retries the last command
                    // when this screen returns.
                    DmHelpManager.launchPRG1000HelpFromViewController(this);
                    returnFromHelpView = true;
                    break;
                case ACTION_CANCEL:
                    prg1000Interface.cancelLastCommand();
                    gotoPRG1000MainViewController();
                    break;
                case ACTION_RETRY:
                    prg1000Interface.retryLastCommand();
                    break;
                case ACTION_NULL:
                case ACTION_UNCKNOWN:
                    break;
                default:
                    break;
            }
        }
    }

//---------------------------------------------------------------------------------------------

    private void gotoPRG1000MainViewController(){
        // CLEAR_TOP brings an existing PRG1000_MainMenuActivity instance in this task to the front
        // and finishes the activities above it, this one included. A failed launch is only logged.
        Log.d(TAG, "  in gotoPRG1000MainViewController()  " );
        try{
            Intent mIntent = new Intent(this, PRG1000_MainMenuActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        }catch(Exception exp){
            Log.d("in launch DmMainMenuViewController", exp.toString());
        }
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // NorbeLor failure
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * NorbeLor disconnected*/
    private void guiState_NorbeLorDisconnected(){
        // Error states turn the title red, so it is reset to black here.
        labelTitle.setText(getString(R.string.NorbeLor3_Disconnected));
        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));
        presentViewForStateWarning(getString(R.string.Please_connect_NorbeLor3_to_continue));

        // Visibility is set before updateImageSize because that method only resizes views that are
        // currently shown. The only button is Cancel.
        imageSupportView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.VISIBLE);
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(View.GONE);

        guiState_ButtonTitle(getResources().getString(R.string.cancel), BUTTON_ACTION.ACTION_CANCEL, null, null);
        updateImageSize();

        imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // CUSTOM ERROR
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection Custom Error}
     * Custom message for errror * */
    private void guiState_ErrorCustom(String errorDescription)
    {
        String msg;
        // The info text has three paragraphs: the failure notice, the exception's localized
        // message, and the retry prompt. The left button starts a new read, and the right one
        // cancels.
        labelTitle.setText(getString(R.string.error));
        msg = String.format("%s\n\n%s\n\n%s", getString(R.string.The_current_operation_could_not_be_completeted), errorDescription, getString(R.string.please_try_again));
        presentViewForStateError(msg);

        imageSupportView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.Read_Tach), BUTTON_ACTION.ACTION_READ, null, BUTTON_ACTION.ACTION_CANCEL);  //Reading Tach
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(View.GONE);

        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
    }


//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // STARTER NOT DETECTED
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Starter not detected UI*/
    private void guiState_ErrorStarterNotFound()
    {
        // removeAnimator stops any needle rotation and hides the arrow before the state views are
        // cleared, so no dial animation keeps running behind the error.
        removeAnimator();
        removeAllStateViews();

        String l00 = getResources().getString(R.string.Communication_Error);  //Communication Error
        String l11 = getResources().getString(R.string.Please_verify_that);
        String line = String.format("%s\n%s", l00, l11);
        labelTitle.setText(line);
        labelTitle.setTextColor(getResources().getColor(R.color.redColorAX));

        String l0 = getString(R.string.The_module_is_powered_on);
        String l1 = getString(R.string.Ignition_is_off);
        String tip1 = getResources().getString(R.string.The_module_is_disarmed);  //The module is disarmed
        String tip3 = getResources().getString(R.string.The_communication_cable_is_connected);
        String tip4 = getResources().getString(R.string.The_module_is_not_in_valet_mode);
        // A checklist of six lines, including a trailing line of spaces, that the user checks
        // before pressing Retry. Retry calls retryLastCommand.
        String msg = String.format("\n%s\n%s\n%s\n%s\n%s\n%s\n", l0, l1, tip1, tip3, tip4, "  ");
        presentViewForStateError(msg);
        guiState_ButtonTitle(getResources().getString(R.string.Retry), BUTTON_ACTION.ACTION_RETRY, null, BUTTON_ACTION.ACTION_CANCEL); //Retry Cancel

        imageSupportView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.VISIBLE);
        // 3 is Gravity.LEFT, so the checklist lines align on the left edge instead of being
        // centred.
        labelInfo.setGravity(3);
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(View.GONE);

        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // FIRMWARE UPGRADE
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection Firmware Upgrade}
     * Error firmware * */
    private void guiState_ErrorFirmware()
    {
        String msg;
        // The left button is Upgrade (ACTION_UPGRADE), which opens the firmware upgrade flow
        // unless the about screen is already showing.
        labelTitle.setText(getString(R.string.Firmware_upgrade_required));
        msg = String.format("%s\n\n%s",getString(R.string.your_xk3_not_support_prg1000_functionality), getString(R.string.please_upgrade_your_firmware_to_continue));
        presentViewForStateError(msg);
        guiState_ButtonTitle(getResources().getString(R.string.upgrade), BUTTON_ACTION.ACTION_UPGRADE, null, BUTTON_ACTION.ACTION_CANCEL); //Upgrade, Cancel
        imageSupportView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.VISIBLE);
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(View.GONE);

        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // HARDWARE ERROR
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection HARDWARE ERROR}
     * guiState Error hardware */
    private void guiState_ErrorHardware()
    {
        labelTitle.setText(getString(R.string.Warning));
        // Appending an empty string leaves the message equal to the cable warning. More Info opens
        // the help screen, and the help flag makes onStart retry the command on return.
        String msg = String.format("%s%s",getString(R.string.This_version_of_NorbeLor3_hardware_require_a_special_cable_for_PRG1000_features), "");
        presentViewForStateWarning(msg);
        guiState_ButtonTitle(getResources().getString(R.string.More_Info), BUTTON_ACTION.ACTION_HELP, null, BUTTON_ACTION.ACTION_CANCEL); //More Info, Cancel
        imageSupportView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.VISIBLE);
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(View.GONE);

        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // RPM METER
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection RPM METER}
     * guiState RPM meter*/
    private void guiState_RPMMeter(boolean analogTach, final CompletationHandler handler)
    {

        // Sizes the dial area first, then builds the meter layout through
        // presentViewForStateRPMMeter. For a digital tach the dial image and arrow are shown. For
        // an analog tach only the number frame is shown.
        updateImageSize();
        labelTitle.setText(analogTach ? getString(R.string.starter_using_analog_tach) : getString(R.string.starter_using_digital_tach));

        presentViewForStateRPMMeter("", analogTach);
        if(analogTach == false){
            imageSupportView.setScaleType(ImageView.ScaleType.FIT_CENTER); //Align Middle
        }

        imageSupportView.setVisibility(analogTach ? View.GONE : View.VISIBLE);
        // The info label's visibility and text are set several times here. The net result in both
        // modes is a visible, empty info label.
        labelInfo.setVisibility(View.GONE);

        if(analogTach == false){
            labelInfo.setText("");
        }

        guiState_ButtonTitle(getResources().getString(R.string.cancel), BUTTON_ACTION.ACTION_CANCEL, null, null); //Cancel
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(analogTach ? View.VISIBLE : View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(analogTach ? View.GONE : View.VISIBLE);

        labelInfo.setText(getString(R.string.Reading_Tach));

        // For a digital tach the slider row and its labels become INVISIBLE rather than GONE, so
        // they keep their space and the dial does not shift when they appear after the reset
        // sweep.
        if(!analogTach){
            rlSeekBar.setVisibility(View.INVISIBLE);  //Slider Bar
            labelTachWas.setVisibility(View.INVISIBLE);  //Tach was...
            labelAdjustTach.setVisibility(View.INVISIBLE);// Adjust Tach
            labelInfo.setVisibility(View.GONE);
        }

        labelInfo.setText("");//turn off Reading Tach
        labelInfo.setVisibility(View.VISIBLE);
        imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));

        // The handler runs synchronously at the end, once the layout is ready. The read-complete
        // handler uses it to start the reset animation.
        if(handler != null){handler.onTaskCompleted(null);}
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // DETECTING STARTER
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection DETECTING STARTER}
     * guiState detecting Starter*/
    private void guiState_DetectingStarter()
    {
        Log.d(TAG , "guiState_DetectingStarter");
        // presentViewForStateDetectStarter starts the frame animation and sets the padding to 0.
        // Only Cancel is offered.
        labelTitle.setText(getString(R.string.detecting_starter));
        String msg = String.format("%s\n\n%s", getString(R.string.connect_your_starter_to_continue), getString(R.string.make_sure_the_ignition_is_off));
        presentViewForStateDetectStarter(msg);
        imageSupportView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.cancel), BUTTON_ACTION.ACTION_CANCEL, null, null); //Cancel
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(View.GONE);
        Log.d(TAG , "labelInfo sizeIN_PX= "+labelInfo.getTextSize() +" ,sizeIN_DP= "+ImageProcess.pxToDp((int) labelInfo.getTextSize()));
        updateImageSize();
    }



//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // INITIALIZING HARDWARE
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection INITIALIZING HARDWARE}
     * guiState Initializing HardWare */
    private void guiState_InitializingHardware()
    {
        String msg;
        // presentViewForStateInitializingHardware starts the frame animation. Only Cancel is
        // offered while the module is configured.
        labelTitle.setText(getString(R.string.initializing_xk3));
        msg = String.format("%s\n\n%s",getString(R.string.Configuring_NorbeLor3_for_PRG1000), getString(R.string.please_wait));
        presentViewForStateInitializingHardware(msg);
        imageSupportView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.cancel), BUTTON_ACTION.ACTION_CANCEL, null, null); //Cancel
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(View.GONE);
        updateImageSize();

    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // STARTER NOT SUPPORTED
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection STARTER NOT SUPPORTED}
     * Starter not supported  * */
    private void guiState_StarterNotSupported()
    {
        String msg;
        // The title is set to the communication error first and then replaced by the generic error
        // text, kept in red. The info text is a four-line checklist.
        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));

        String l0 = getString(R.string.Communication_Error);  //Communication Error
        String l1 = getString(R.string.Please_verify_that);
        String line = String.format("%s\n%s", l0, l1);
        labelTitle.setText(l0);
        labelTitle.setTextColor(getResources().getColor(R.color.redColorAX));

        l0 = getString(R.string.The_module_is_not_in_valet_mode);
        l1 = getString(R.string.Ignition_is_off);
        String l2 = getString(R.string.The_module_is_disarmed);
        String l4 = getString(R.string.The_module_is_powered_on);
        msg = String.format("%s\n%s\n%s\n%s", l0, l1, l2, l4);
        labelInfo.setText(msg);
        labelInfo.setGravity(3);

        labelTitle.setText(getString(R.string.error));
        presentViewForStateWarning(msg);
        imageSupportView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.cancel), BUTTON_ACTION.ACTION_CANCEL, null, null); //Cancel
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(View.GONE);
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // STARTER NOT DISARMED
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection STARTER NOT DISARMED}
     * Starter not disarmed * */
    private void guiState_StarterNotDisarmed()
    {
        String msg;
        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));

        // Retry repeats the last command once the user has disarmed the unit; Cancel leaves the
        // screen.
        labelTitle.setText(getString(R.string.Starter_armed));
        msg = String.format("%s\n\n%s", getString(R.string.The_attached_product_is_armed), getString(R.string.Please_disarm_first));
        presentViewForStateError(msg);
        imageSupportView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.Retry), BUTTON_ACTION.ACTION_RETRY, null, BUTTON_ACTION.ACTION_CANCEL); //Retry Cancel
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(View.GONE);
    }



//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // TACH SAVED
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection TACH SAVED}
     * guiState Tach Sawed  * */
    private void guiState_TachSaved()
    {
        String msg;
        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));

        // Shows the value just saved, with the unit taken from the interface's analogTach (Hz for
        // analog, RPM for digital). The Ok button carries ACTION_CANCEL, so it cancels the last
        // command and returns to the main menu.
        labelTitle.setText(getString(R.string.tach_successfully_saved));
        msg = String.format("%s \n\n%d %s", getString(R.string.Tach_value), tachFromModule, prg1000Interface.analogTach ? getString(R.string.Hz) : getString(R.string.RPM));
        removeAnimator();
        presentViewForStateComplete(msg);
        imageSupportView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.ok), BUTTON_ACTION.ACTION_CANCEL, null, null); //Ok
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(View.GONE);

    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // UPDATE TACH  VALUE
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void guiState_UpdateRPM(int rpm, final CompletationHandler completation)
    {
        // The needle or number is always updated first. An rpm of 0 means no tach is programmed:
        // the screen shows a warning, only Ok, and no slider. presentViewForStateWarning also
        // clears the dial and the analog frame.
        updateRPMValue(rpm, completation);

        if(rpm == 0){
            updateImageSize();
            imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
            presentViewForStateWarning(getString(R.string.Tach_not_programmed));
            labelInfo.setVisibility(View.VISIBLE);
            guiState_ButtonTitle(getResources().getString(R.string.ok), BUTTON_ACTION.ACTION_CANCEL, null, null);  //Ok
            rlSeekBar.setVisibility(View.GONE);  //Slider Bar
            labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        }else {
            // A non-zero value offers Save and shows the slider and its label. A GONE "Tach was"
            // label becomes INVISIBLE to reserve its space while still hidden. A label that is
            // already VISIBLE is left as it is.
            labelInfo.setVisibility(View.VISIBLE);
            guiState_ButtonTitle(getResources().getString(R.string.save_tach), BUTTON_ACTION.ACTION_SAVE, null, null);
            rlSeekBar.setVisibility(View.VISIBLE);  //Slider Bar
            labelAdjustTach.setVisibility(View.VISIBLE);// Adjust Tach
            if (labelTachWas.getVisibility() == View.GONE)
                labelTachWas.setVisibility(View.INVISIBLE);  //Tach was...
        }

    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // TACH LEARNING WARNING
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection  Tach Learning Cancel}
     * guiState Tach learning cancel * */
    private void guiState_TachCancelWarning() {
        // Drops any running animation, then shows a red title with two instructions and an
        // ignition image. Only Cancel is offered.
        Log.d(TAG, "guiState_TachCancelWarning");
        removeAnimator();
        labelTitle.setText(getString(R.string.Tach_learning_not_cancelled));
        labelTitle.setTextColor(getResources().getColor(R.color.redColorAX));

        String tip1 = getResources().getString(R.string.If_the_engine_is_OFF_turn_ignition_ON_and_OFF);
        String tip2 = getResources().getString(R.string.If_engine_is_running_shutoff_the_engine);
        String msg = String.format("%s\n\n%s", tip1, tip2);
        presentViewForStateTachLearningCancel(msg);

        imageSupportView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.cancel), BUTTON_ACTION.ACTION_CANCEL, null, null); //Cancel
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(View.GONE);
        updateImageSize();

    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // TACH LEARNING CANCELED
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection  TACH LEARNING CANCELED}
     * guiState Tach learning cancelled  * */
    private void guiState_TachLearningCancelled() {
        // Learning was cancelled, so no tach is stored. The left button starts a new read, and the
        // right one cancels.
        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
        labelTitle.setText(getString(R.string.Tach_learning_cancelled));
        presentViewForStateWarning(getString(R.string.Tach_not_programmed));
        imageSupportView.setVisibility(View.VISIBLE);
        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.Read_Tach), BUTTON_ACTION.ACTION_READ, null, BUTTON_ACTION.ACTION_CANCEL);  //Reading Tach
        rlSeekBar.setVisibility(View.GONE);  //Slider Bar
        labelTachWas.setVisibility(View.GONE);  //Tach was...
        labelAdjustTach.setVisibility(View.GONE);// Adjust Tach
        llTachAnalog.setVisibility(View.GONE);  // Analog Tach frame
        imageViewArrow.setVisibility(View.GONE);
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // BUTTON TITLE ACTION
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection Button Title and Action}
     * guiState button title action
     * @param titleLeft
     *            Title for left button or null
     * @param actionLeft
     *            Action for left button or null
     * @param titleRight
     *            Title for right button or null
     * @param actionRight
     *            Action for right button or null */
    private void guiState_ButtonTitle(String titleLeft, BUTTON_ACTION actionLeft,String titleRight, BUTTON_ACTION actionRight)
    {
        // A missing left action is stored as ACTION_NULL rather than null, so the click handler
        // always finds a BUTTON_ACTION tag. A button with no action is hidden even when a title is
        // given.
        buttonSave.setTag(actionLeft == null ? BUTTON_ACTION.ACTION_NULL : actionLeft);
        buttonSave.setText(titleLeft);

        if (actionLeft == null || actionLeft == BUTTON_ACTION.ACTION_NULL) {
            buttonSave.setVisibility(View.GONE);
        } else {
            buttonSave.setVisibility(View.VISIBLE);
        }
        // setBackground exists from API 16; older devices use setBackgroundDrawable. Both buttons
        // get their background again on every state change.
        if(Build.VERSION.SDK_INT >= 16){
            buttonSave.setBackground(getResources().getDrawable(R.drawable.prg1000_btn_round_blue_gray));
        }else{
            buttonSave.setBackgroundDrawable(getResources().getDrawable(R.drawable.prg1000_btn_round_blue_gray));
        }

        // Every call in this class passes a null titleRight, so the right button always shows the
        // cancel string and only its action varies.
        buttonCancel.setTag(actionRight == null ? BUTTON_ACTION.ACTION_NULL : actionRight);
        buttonCancel.setText(titleRight == null ? getString(R.string.cancel):titleRight);//Cancel

        if (actionRight == null || actionRight == BUTTON_ACTION.ACTION_NULL) {
            buttonCancel.setVisibility(View.GONE);
        } else {
            buttonCancel.setVisibility(View.VISIBLE);
        }
        if(Build.VERSION.SDK_INT >= 16){
            buttonCancel.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else{
            buttonCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ENUMERATION
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * {@subsection Custom Enumeration}
     * Possible actions from buttons * */
    private enum BUTTON_ACTION
    {
        /** No need of action */
        ACTION_NULL (0),

        /** Cancel */
        ACTION_CANCEL,

        /** Help */
        ACTION_HELP,

        /** Upgrade firmware */
        ACTION_UPGRADE,

        /** Retry operation */
        ACTION_RETRY,

        /** Read tach */
        ACTION_READ,

        /** Save tach */
        ACTION_SAVE,

        /**
         * The values are set in declaration order. ACTION_NULL(0) sets Counter.nextValue to 1, and
         * each no-argument constructor takes the counter and advances it. That gives CANCEL=1,
         * HELP=2, UPGRADE=3, RETRY=4, READ=5, SAVE=6, and the explicit -1 for UNCKNOWN.
         */
        ACTION_UNCKNOWN(-1);

        private static int nextValue;

        // Instance fields
        private int value;

        // Lookup table
        private static final Map<Integer,BUTTON_ACTION> prgButtonActionByValue = new HashMap<Integer,BUTTON_ACTION>();

        // Populate the lookup table on loading time
        static
        {
            // Enum static initializers run after all constants are built, so values() is complete
            // here. Because no two constants share a value, each one maps back to itself.
            for (BUTTON_ACTION type : BUTTON_ACTION.values())
            {
                prgButtonActionByValue.put(type.value, type);
            }
        }

        // This is a little trick to have an auto incremented index when creating enum items.
        // In case you want to assign specific values to your enum items, you can specify a
        // value in the enum item's constructor.

        private static class Counter
        {
            /**
             * The counter sits in a nested class because Java forbids enum constructors from
             * reading the enum's own non-constant static fields; a separate class's static field
             * is allowed.
             */
            private static int nextValue = 0;
        }

        //--------------------------------------------------------------------------------------------------
        private BUTTON_ACTION()
        {
            // Delegates to the int constructor with the next counter value, which then advances
            // the counter for the following constant.
            this (Counter.nextValue);
        }

        //--------------------------------------------------------------------------------------------------
        private BUTTON_ACTION(int value)
        {
            this.value = value;
            Counter.nextValue = value + 1;
        }

        //--------------------------------------------------------------------------------------------------
        public int getValue()
        {
            return this.value;
        }

        /**
         * Maps a numeric value back to its constant. 6 returns ACTION_SAVE, and any value with no
         * entry, such as 42, returns ACTION_UNCKNOWN instead of null.
         */
        public static BUTTON_ACTION forValue(int value)
        {
            BUTTON_ACTION type = prgButtonActionByValue.get(value);
            if (type == null)
                type = BUTTON_ACTION.ACTION_UNCKNOWN;
            return type;
        }

        //--------------------------------------------------------------------------------------------------
        @Override
        public String toString()
        {
            // Yields text such as ACTION_SAVE(6), which is how actions appear in the onSaveAction
            // log.
            return this.name() + "(" + this.value + ")";
        }
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // MESSAGE HANDLER
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection Message Handler}
     * Message Handler * */
    private final Handler mHandler = new Handler()
    {
        // Created with no explicit Looper, so it binds to the thread that constructs the activity,
        // the main thread. Every guiState_ call below therefore runs on the UI thread.
        @Override
        public void handleMessage(Message msg)
        {
            Log.i(TAG, "MESSAGE " + DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what));
            Object object = msg.obj;

            // msg.what is mapped through the interface's message enum; values it does not map end
            // up in the default branch, which only logs them.
            switch(DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what)){
                /** Initialize hardware */
                case MESSAGE_INITIALIZING_HARDWARE: {
                    guiState_InitializingHardware();
                    break;

                }
                // /** Attaching a starter */
                case MESSAGE_DETECTING_STARTER: {
                    guiState_DetectingStarter();
                    break;
                }

                // /** The hardware doesn't support this feature */
                case MESSAGE_HARDWARE_DOSENT_SUPPORT_PRG1000: {
                    guiState_ErrorHardware();
                    break;
                }

                // /** "Firmware not supported for PRG1000 */
                case MESSAGE_FIRMWARE_DOSENT_SUPPORT_PRG1000: {
                    guiState_ErrorFirmware();
                    break;
                }

                /** NorbeLor3 is not connected */
                case MESSAGE_XK3_IS_NOT_CONNECTED:{
                    guiState_NorbeLorDisconnected();
                    break;
                }

                /** The starter is not disarmed */
                case MESSAGE_STARTER_NOT_DISARMED: {
                    guiState_StarterNotDisarmed();
                    break;
                }

                /** Custom Message */
                case MESSAGE_NOTIFY_FAIL_WITH_ERROR: {
                    // This message must carry an Exception in obj. Any other object fails the
                    // cast, and a null obj fails at getLocalizedMessage.
                    Exception exception = (Exception) object;
                    guiState_ErrorCustom(exception.getLocalizedMessage());
                    break;
                }

                //////////// TACH////////////

                /** Reading tach complete */
                case MESSAGE_READ_TACH_COMPLETE:
                {
                    // For a digital tach, the slider max is the number of increments between min
                    // and max; with min 500, max 3000 and increment 50 that is (3000 - 500) / 50 =
                    // 50 steps. An increment of 0 throws, the exception is printed, and the max
                    // keeps its old value.
                    analogTach = prg1000Interface.analogTach;

                    try {
                        if (!analogTach) {     // for digital tach
                            seekBar.setMax((prg1000Interface.tachMaxValue - prg1000Interface.tachMinValue) / prg1000Interface.tachIncrement);
                        }
                    }catch(Exception e) {e.printStackTrace();}

                    privateTachLow = prg1000Interface.privateTachLow();
                    privateTachHigh = prg1000Interface.privateTachHigh();

                    // Keeps the part of the module's value that is not a whole multiple of the
                    // increment; getValueForDisplay adds it back to every slider step.
                    if(prg1000Interface.analogTach)
                        tachOffset = 0;
                    else {
                        final int value = prg1000Interface.tachValue / prg1000Interface.tachIncrement;
                        tachOffset = prg1000Interface.tachValue - (prg1000Interface.tachIncrement * value);
                    }

                    // The completion handlers chain in order. guiState_RPMMeter builds the meter
                    // and calls back at once, resetTach then plays the sweep or count animation,
                    // and only when that finishes is the module's value placed on the slider and
                    // dial.
                    guiState_RPMMeter(prg1000Interface.analogTach, new CompletationHandler() {
                        @Override
                        public void onTaskCompleted(Object result) {



                            retriveRPMMeterView();

                            resetTach(new CompletationHandler() {
                                @Override
                                public void onTaskCompleted(Object resultInnerTask) {
                                    tachFromModule = prg1000Interface.tachValue;
                                    Log.d(TAG, " onTsk, tachFromModule = " + tachFromModule+", tachOffset= "+tachOffset);
                                        // A zero value leaves the slider and initialTachFromModule
                                        // untouched and goes straight to the "not programmed"
                                        // state.
                                        if (tachFromModule != 0) {

                                            if (!analogTach)
                                                seekBar.setMax((prg1000Interface.tachMaxValue - prg1000Interface.tachMinValue) / prg1000Interface.tachIncrement);

                                            int initial_display_value = ((prg1000Interface.tachValue - prg1000Interface.tachMinValue) / prg1000Interface.tachIncrement);
                                            Log.d(TAG, " onTsk, prg1000Interface.tachValue = " + prg1000Interface.tachValue + " ,initial_display_value= "+initial_display_value);

                                            // Analog uses privateTachLow - 1, the inverse of the
                                            // (progress+1) in getValueForDisplay. Digital uses
                                            // (tachValue - minimum) / increment: 670 with
                                            // minimum 500 and increment 50 gives progress 3,
                                            // which getValueForDisplay turns back into 500 + 150
                                            // + 20 = 670.
                                            if (analogTach)
                                                seekBar.setProgress(privateTachLow - 1);
                                            else
                                                seekBar.setProgress((prg1000Interface.tachValue - prg1000Interface.tachMinValue) / prg1000Interface.tachIncrement);

                                                initialTachFromModule = prg1000Interface.tachValue;
                                                tachFromModule =  prg1000Interface.tachValue;
                                        }

                                        // A zero value shows the "not programmed" warning.
                                        // Otherwise the value is recomputed from the current
                                        // progress; for an analog tach, progress privateTachLow -
                                        // 1 displays as privateTachLow * 200 / privateTachHigh, so
                                        // low 10 and high 4 show 500. Both callbacks only log.
                                        if(tachFromModule == 0)
                                            guiState_UpdateRPM(0, new CompletationHandler() {
                                                @Override
                                                public void onTaskCompleted(Object result) {
                                                Log.w(TAG, "guiState_UpdateRPM() Co pletation DONE");
                                                }

                                            });

                                        else {
                                            guiState_UpdateRPM(getValueForDisplay(seekBar.getProgress()), new CompletationHandler() {
                                                @Override
                                                public void onTaskCompleted(Object result) {
                                                    Log.w(TAG, "guiState_UpdateRPM() Co pletation DONE");
                                                }
                                            });
                                        }



                                }

                            });
                        }
                    });
                    break;
                }

                /** Save tach complete */
                case MESSAGE_SAVE_TACH_COMPLETE: {
                    // Shows the saved value together with Ok.
                    guiState_TachSaved();
                    break;
                }

                /** Tach learning canceled */
                case MESSAGE_TACH_LEARNING_CANCELED:
                {
                    guiState_TachLearningCancelled();
                    break;
                }



                /** Cancel learning TACH */
                case MESSAGE_TACH_LEARNING_NOT_FINISED:
                {
                    guiState_TachCancelWarning();
                    break;

                }

                // A detached starter sends the screen back to the detecting animation until the
                // interface reports progress again.
                case MESSAGE_STARTER_WAS_DETACHED:
                {
                    guiState_DetectingStarter();
                    break;
                }
                // These two messages fall through to break and leave the screen unchanged.
                // MESSAGE_FEATURE_NOT_SUPPORTED, below, is the one that shows the not-supported
                // screen.
                case MESSAGE_STARTER_NOT_SUPPORTED:
                case MESSAGE_STARTER_WAS_ATTACHED: {
                    break;
                }
                /////////////STARTER NOT DETECTED AFTER TIMEOUT!!!!////////////////
                case MESSAGE_STARTER_NOT_DETECTED_AFTER_TIMEOUT: {
                    guiState_ErrorStarterNotFound();
                    break;
                }
                case MESSAGE_FEATURE_NOT_SUPPORTED: {
                    guiState_StarterNotSupported();

                    break;
                }
                default: {
                    Log.i(TAG, "default: "+msg.what);
                    break;
                }
            }

        }


    };

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // STATE ACTIONS
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * {@subsection Views for the application States}
     * Create and present a view for state error warning * */
    private void presentViewForStateWarning(String message){
        // Unlike the error and complete variants, it clears all state views first, so only the
        // warning icon and text remain, and then shakes the icon.
        removeAllStateViews();
        labelInfo.setText(message);
        imageSupportView.setImageResource(R.drawable.img_warning);
        imageSupportView.setVisibility(View.VISIBLE);
        shakeView(imageSupportView);
    }

    /**
     * Create and present a view for state error * */
    private void presentViewForStateError(String message){
        // Does not clear other state views; callers set the visibility of the remaining widgets
        // themselves.
        labelInfo.setText(message);
        imageSupportView.setImageResource(R.drawable.img_error);
        imageSupportView.setVisibility(View.VISIBLE);
        shakeView(imageSupportView);
    }

    /**
     * Create and present a view for state complete * */
    private void presentViewForStateComplete(String message){
        // Same as the error variant with the OK icon, and it also hides the needle.
        labelInfo.setText(message);
        imageSupportView.setImageResource(R.drawable.img_ok);
        imageSupportView.setVisibility(View.VISIBLE);
        imageViewArrow.setVisibility(View.GONE);
        shakeView(imageSupportView);
    }

    /**
     * Create and present a view for state initializing hardware */
    private void presentViewForStateInitializingHardware(String message)
    {
        // The image is cleared before the animation-list is set, and getDrawable is cast to
        // AnimationDrawable, so the resource must be an animation-list. stop() comes before
        // start() because AnimationDrawable.start() does nothing while already running; stopping
        // first restarts from the first frame.
        labelInfo.setText(message);

        imageSupportView.setVisibility(View.VISIBLE);
        imageSupportView.setImageResource(android.R.color.transparent);
        imageSupportView.setImageResource(R.drawable.init_xkl3_animator);// initializing the animation

        animator = (AnimationDrawable)imageSupportView.getDrawable();// Get the animation from the animation list drawable

        imageSupportView.setPadding(0, 0, 0, 0);
        animator.stop();
        animator.start();

        // Keeps the image view's layout params as they were after the animation was set.
        imageViewSupportParams = (ViewGroup.LayoutParams)imageSupportView.getLayoutParams();

    }
//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Create and present a view for state rpm meter
    private void presentViewForStateRPMMeter(String message, boolean analogTach) {
        // Clears previous state views and puts the "---" placeholder in the analog readout before
        // setAnalogTach chooses the dial or the number layout.
        removeAllStateViews();
        createRPMMeter();
        setAnalogTach(analogTach);
        labelInfo.setText(message);
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Create and present a view for state detecting starter
    private void presentViewForStateDetectStarter(String message) {
        // Resets the title to black because error states leave it red. The animation gets zero
        // padding so it fills the image area, and it is restarted the same way as in the
        // initializing state.
        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX)); //set label Title to black

        labelInfo.setText(message);
        imageSupportView.setVisibility(View.VISIBLE);
        imageSupportView.setImageResource(android.R.color.transparent);

        labelInfo.setGravity(Gravity.CENTER);

        imageSupportView.setImageResource(R.drawable.starter_detection_anim);// initializing the animation
        imageSupportView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        animator = (AnimationDrawable)imageSupportView.getDrawable();// Get the animation from the animation list drawable

        imageSupportView.setPadding(0, 0, 0, 0);
        animator.stop();
        animator.start();
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Create and present a view for state Tach Learning Canceled
    private void presentViewForStateTachLearningCancel(String message) {

        Log.i(TAG , "presentViewForStateTachLearningCancel");
        labelInfo.setText(message);

        // The image is set three times; the last call decides, so img_ignition_off is what shows.
        imageSupportView.setImageResource(R.drawable.img_init_xkl3_0);
        imageSupportView.setImageResource(R.drawable.img_ignition_off);


        imageSupportView.setVisibility(View.VISIBLE);
        ViewTreeObserver vto = imageSupportView.getViewTreeObserver();
        // The listener removes itself on its first call, so the 9dp padding is applied once, at
        // the first draw after layout. Returning true lets that draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                imageSupportView.getViewTreeObserver().removeOnPreDrawListener(this);
                int finalHeight = imageSupportView.getMeasuredHeight();
                int finalWidth = imageSupportView.getMeasuredWidth();
                Log.d(TAG, "imageSupportView, Height: " + finalHeight + " Width: " + finalWidth);
                imageSupportView.setPadding(ImageProcess.dpToPx(9), ImageProcess.dpToPx(9), ImageProcess.dpToPx(9), ImageProcess.dpToPx(9));

                return true;
            }
        });

        imageSupportView.setImageResource(R.drawable.img_ignition_off);
        shakeView(imageSupportView);
    }


//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Remove All State Views
    private void removeAllStateViews(){
        // Resets the shared image area to a blank baseline: analog frame, image and arrow hidden,
        // transparent image and background, centred info text, FIT_CENTER, 7dp padding and the
        // copperplate font. The slider, buttons and labels are left for each state to set.
        llTachAnalog.setVisibility(View.GONE);
        imageSupportView.setImageResource(R.drawable.transparent);
        imageSupportView.setBackgroundResource(R.color.transparent);
        imageSupportView.setVisibility(View.GONE);
        imageViewArrow.setVisibility(View.GONE);
        labelInfo.setGravity(Gravity.CENTER);
        imageSupportView.setScaleType(ImageView.ScaleType.FIT_CENTER); // reset back
        imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
        if(labelInfo != null){	labelInfo.setTypeface(typeFace);
        }
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Hide State View
    private void hideStateView(Fragment fragment, final CompletationHandler completation)
    {
        // Resets the screen through removeAllStateViews.
        removeAllStateViews();
    }

    /**
     * Posts one Runnable per integer from the smaller to the larger value, all on a Handler for
     * the calling thread. Each delay is round(interpolation(count / difference) * 100) * count ms.
     * From 0 to 4, count 2 gets 1 - 0.5^1.6 ≈ 0.67, so it fires at 67 * 2 = 134 ms. When counting
     * down, count is shown as initial + final - count, so 4 to 0 shows 4, 3, 2, 1, 0.
     */
    public void animateTextView(final int initialValue, final int finalValue, final TextView textview) {
        Log.d(TAG, "in animateTextView(), initialValue= " + initialValue + "finalValue= " +finalValue+ "textview.getVisibility()= "+textview.getVisibility());
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(0.8F);
        final int start = Math.min(initialValue,finalValue);
        final int end = Math.max(initialValue,finalValue);
        final int difference = Math.abs(finalValue - initialValue);
        final Handler handler = new Handler();

        for(int count=start;count<=end;count++) {
            final int time = Math.round(decelerateInterpolator.getInterpolation((float)count/difference)*100)*count;
            final int finalCount =(initialValue > finalValue)? (initialValue + finalValue - count):count;
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    textview.setText("" + finalCount);
                    Log.d(TAG+"animateTextView()", "finalCount= " +finalCount);
                }
            }, time  );
        }
    }

    /**
     * Shows the view and clears any running view animation, such as a slide, so the counting
     * digits are visible. The animator runs once from initialValue to finalValue, writing each
     * animated value as text, and runs completation when it ends.
     */
    private void startCountAnimation(int initialValue, int finalValue, int durationInMs, final TextView textview, final CompletationHandler completation ) {
        textview.setVisibility(View.VISIBLE);
        textview.clearAnimation();

        if (D) {
            Log.d(TAG, "in startCountAnimation(), initialValue= " + initialValue + ", finalValue= " + finalValue + ", durationInMs= " + durationInMs + " ,textview.getVisibility()= " + textview.getVisibility());
        }

        ValueAnimator animator = new ValueAnimator();
        animator.setRepeatCount(0);

        animator.setObjectValues(initialValue, finalValue);
        animator.setDuration(durationInMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                textview.setText(""+animation.getAnimatedValue());
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.w(TAG+", startCountAnimation()", "onAnimationEnd()=  done ");

                if(completation != null){completation.onTaskCompleted(null);}
            }
        });

        animator.start();
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Create and present a view for state rpm meter
    private void createRPMMeter(){
        // Placeholder shown in the analog readout until the count animation or a real value
        // replaces it.
        labelTach.setText("---");
    }

    /**
     * Stores the mode and switches widgets. Analog shows only the number frame. Digital loads the
     * dial and arrow images and gives both the same centred MATCH_PARENT (-1) frame params, so the
     * arrow, rotated about its own centre, turns around the dial's centre.
     */
    private void setAnalogTach(boolean analogTach){
        this.analogTach = analogTach;

        if(analogTach){
            imageViewArrow.setVisibility(View.GONE);
            imageSupportView.setVisibility(View.GONE);
            llTachAnalog.setVisibility(View.VISIBLE);
            labelTach.setVisibility(View.VISIBLE);
            labelAnalogTach.setVisibility(View.VISIBLE);
        }else{
            imageSupportView.setImageResource(R.drawable.img_rpm_bk4);
            imageViewArrow.setImageResource(R.drawable.img_rpm_a2);
            imageViewArrow.setVisibility(View.VISIBLE);
            imageSupportView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.gravity = Gravity.CENTER;
            LinearLayout.LayoutParams frameParam = new LinearLayout.LayoutParams(-1, -1);
            frameParam.weight = 3;
            frameParam.gravity=Gravity.CENTER;
            imageSupportView.setLayoutParams(layoutParams);
            imageSupportView.setPadding(0, 0, 0, 0);
            imageViewArrow.setLayoutParams(layoutParams);

            llTachAnalog.setVisibility(View.GONE);
            labelDigitalValue.setVisibility(View.VISIBLE);
            imageSupportView.setScaleType(ImageView.ScaleType.FIT_CENTER); //Set image scroll type Center
        }
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ANIMATION
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**Shake the view */
    private void shakeView(View view)
    {
        // A null view is ignored, and a failure to load or start the shake is printed rather than
        // thrown.
        if (view != null)
        {
            try
            {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

                view.startAnimation(shake);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

//---------------------------------------------------------------------------------------------
    /** Bearing between two coordinates, in degrees**/
    private double angleFromCoordinate(double lat1, double long1, double lat2, double long2)
    {
        // Math.sin and Math.cos take radians, so all four inputs must already be radians. atan2
        // gives -180 to 180 degrees; adding 360 and taking mod 360 moves that to 0 up to 360, and
        // subtracting from 360 mirrors it, so a bearing of 90 is returned as 270 and 0 is returned
        // as 360.
        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);

        double x = Math.cos(lat1)*Math.sin(lat2) - Math.sin(lat1)*Math.cos(lat2)*Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;
        brng = 360 - brng;

        return brng;
    }

//---------------------------------------------------------------------------------------------
    private void rotateImage(ImageView imageView, double angle){
        // MATRIX scale type is needed for setImageMatrix to take effect. The rotation pivots on
        // the centre of the drawable's bounds, so the view must already hold a drawable.
        Matrix mat = new Matrix();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mat.postRotate((float)angle, imageView.getDrawable().getBounds().width() / 2, imageView.getDrawable().getBounds().height() / 2);
        imageView.setImageMatrix(mat);
    }

//---------------------------------------------------------------------------------------------
    private void rotateImageView(ImageView imageView, int drawable, float rotate) {
        // Decodes the resource, builds a new bitmap with its pixels rotated by rotate % 360 (450
        // becomes 90) using filtering, and shows it unscaled and centred.
        Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),drawable);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();

        Matrix matrix = new Matrix();

        matrix.postRotate(rotate%360,  width, height);

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);

        imageView.setImageDrawable(new BitmapDrawable(getResources(),rotatedBitmap));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
    }
//---------------------------------------------------------------------------------------------
    private void moveArrowToPosition(float angle , final int durationMS, final CompletationHandler completation)
    {
        int w = imageViewArrow.getWidth();
        int h = imageViewArrow.getHeight();

        // Rotates from lastAngle to the target about the view's centre, then records the target so
        // the next move starts where this one ends. fillAfter keeps the needle at the final angle
        // after the animation finishes; without it the view would snap back to its unrotated
        // drawing.
        ra = new RotateAnimation(lastAngle, angle, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        lastAngle = angle;

        ra.setDuration(durationMS);
        ra.setFillAfter(true);

        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs completation once the rotation ends; updateRPMValue and resetDigitalTach
                // chain their next step from here.
                if(completation != null){completation.onTaskCompleted(null);}
            }
            @Override
            public void onAnimationRepeat(Animation animation) {	}
        });

        imageViewArrow.startAnimation(ra);
    }

//---------------------------------------------------------------------------------------------
    private void resetArrow(final CompletationHandler handler)
    {

        int w = imageViewArrow.getWidth();
        int h = imageViewArrow.getHeight();

        // Swings the needle from 0 to ANGLE_MIN in 400 ms and records ANGLE_MIN as the resting
        // angle, so the next moveArrowToPosition starts from the zero-rpm position.
        ra = new RotateAnimation(0, ANGLE_MIN, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        lastAngle = ANGLE_MIN;

        ra.setDuration(400);
        ra.setFillAfter(true);

        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                if(handler != null){handler.onTaskCompleted(null);}
            }
            @Override
            public void onAnimationRepeat(Animation animation) {	}
        });

        imageViewArrow.startAnimation(ra);
    }

//---------------------------------------------------------------------------------------------
    private void updateRPMValue(final int rpm, final CompletationHandler completation)
    {
        // Uses the linear rpm-to-angle map: 2000 rpm gives 2000 * 0.02875 - 115 = -57.5 degrees.
        // Values above 8000 are not clamped, so 9000 gives 143.75.
        final float  angle =  A_COEF * rpm + B_COEF;
        Log.w(TAG, "in updateRPMValue(), A_COEF= "+A_COEF+", B_COEF= "+B_COEF);
        Log.w(TAG, "in updateRPMValue(), rpm= "+rpm+", angle= "+angle);
        if(!analogTach)
        {

            // The digital readout changes only after the 20 ms needle move ends, showing the
            // number for positive rpm and "---" otherwise; then completation runs. On the analog
            // path only labelTach changes, and completation is not run.
            moveArrowToPosition(angle, 20, new CompletationHandler() {
                @Override
                public void onTaskCompleted(Object result) {
                    if(rpm > 0)
                        labelDigitalValue.setText(String.valueOf(rpm));
                    else
                        labelDigitalValue.setText("---");

                    if(completation != null){completation.onTaskCompleted(null);}
                }
            });

        }else {
            labelTach.setText(String.valueOf(rpm));
        }

    }
  //---------------------------------------------------------------------------------------------
    private void resetTach(final CompletationHandler completation)
    {
        // Picks the reset animation that matches the mode stored by setAnalogTach.
        if(analogTach)
            resetAnalogTach(completation);
        else
            resetDigitalTach(completation);
    }

//---------------------------------------------------------------------------------------------
    private void resetDigitalTach(final CompletationHandler completation)
    {

        // The digital reset chains three rotations: 0 to -115 in 400 ms, -115 to +115 in 1000 ms,
        // and back to -115 in 1000 ms, about 2.4 s in all. The readout shows "---" throughout.
        // completation is called without a null check, so it must be non-null.
        labelDigitalValue.setVisibility(View.VISIBLE);
        labelDigitalValue.setText("---");

        resetArrow(new CompletationHandler() {
            @Override
            public void onTaskCompleted(Object result) {
                moveArrowToPosition(115.f, 1000, new CompletationHandler() {
                    @Override
                    public void onTaskCompleted(Object result) {
                        moveArrowToPosition(-115.f, 1000, new CompletationHandler() {
                            @Override
                            public void onTaskCompleted(Object result) {
                                labelDigitalValue.setVisibility(View.VISIBLE);
                                completation.onTaskCompleted(null);
                            }
                        });
                    }
                });
            }
        });
    }

//---------------------------------------------------------------------------------------------
private void resetAnalogTach(final CompletationHandler completation)
{
    // The analog reset counts the readout from 0 to 8888 over one second, then runs completation.
    startCountAnimation(0, 8888, 1000, labelTach, completation);
}


    //---------------------------------------------------------------------------------------------
    private void retriveRPMMeterView(){
    }

//---------------------------------------------------------------------------------------------
    private void removeAnimator(){
        // Cancels and drops the needle rotation, hides the arrow, clears the image background and
        // re-centres the info text. The frame-animation reference is set to null.
        labelInfo.setGravity(Gravity.CENTER);
        animator = null;
        if(ra != null){ra.cancel();}
        ra = null;

        imageSupportView.setBackgroundResource(R.color.transparent);
        imageViewArrow.setVisibility(View.GONE);
    }

//---------------------------------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Resize Image View, Label Info, Single background
    private void updateImageSize(){
        // Scales a 1060 x 1655 design to the screen by the smaller of the width and height ratios,
        // so the design fits both ways. The image band is 600 design units tall. On a 1080 x 1700
        // area the ratios are about 1.019 and 1.027, so the band becomes 1080 x 611 px.
        float designedWidth = 1060; // absolute size of the design layout
        float designedHeight = 1655; // absolute size of the design layout

        float curentWidth = ImageProcess.getWidth(this);
        float currentHeight = getCurrentHeightWOactionBar();

        double ratioWidth = (double) curentWidth / (double) designedWidth;
        double ratioHeight = (double) currentHeight / (double) designedHeight;
        double ratioMin = Math.min(ratioHeight, ratioWidth);

        double offsetX = (double) (curentWidth - (designedWidth * ratioMin)) / 2F;
        double offsetY = (currentHeight - (designedHeight * ratioMin)) / 2F;

        if(D){
            Log.d(TAG, "designedWidth : " + designedWidth);
            Log.d(TAG, "designedHeight: " + designedHeight);
            Log.d(TAG, "curentWidth   : " + curentWidth);
            Log.d(TAG, "currentHeight :" + currentHeight);
            Log.d(TAG, "ratioWidth    :" + ratioWidth);
            Log.d(TAG, "ratioHeight   :" + ratioHeight);
            Log.d(TAG, "ratioMin      :" + ratioMin);
            Log.d(TAG, "offsetX       :" + offsetX);
            Log.d(TAG, "offsetY       :" + offsetY);
        }

        int newimageWidth = (int) (designedWidth * ratioMin);
        int newimageHeight = 600;
        newimageHeight = (int) (newimageHeight * ratioMin);


        if(D){
            Log.d(TAG, "newimageWidth       :" + newimageWidth);
            Log.d(TAG, "newimageHeight       :" + newimageHeight);
        }

        FrameLayout.LayoutParams imageViewIconFramaParams = new FrameLayout.LayoutParams(newimageWidth, newimageHeight);
        imageViewIconFramaParams.gravity = Gravity.CENTER;
        // frameStoredTach receives LinearLayout params, so its parent in the layout must be a
        // LinearLayout.
        if(frameStoredTach != null){
            LinearLayout.LayoutParams frameParam = new LinearLayout.LayoutParams(newimageWidth, newimageHeight);
            frameParam.gravity=Gravity.CENTER;
            frameStoredTach.setLayoutParams(frameParam);

            frameStoredTach.invalidate();

        }

        // Only views that are currently shown are resized, which is why every state sets
        // visibility before calling this method.
        if(imageSupportView != null && imageSupportView.isShown() ){
            imageSupportView.setLayoutParams(imageViewIconFramaParams);
            imageSupportView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageSupportView.invalidate();
        }

        if(imageViewArrow != null && imageViewArrow.isShown()){
            imageViewArrow.setLayoutParams(imageViewIconFramaParams);
            imageViewArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageViewArrow.invalidate();
        }

        // Invalidates the content root so the resized frame and images are redrawn together.
        getWindow().getDecorView().findViewById(android.R.id.content).invalidate();

        if(labelInfo != null){
            labelInfo.invalidate();
        }
        Log.d(TAG , "in update(), labelInfo sizeIN_PX= "+labelInfo.getTextSize() +" ,sizeIN_DP= "+ImageProcess.pxToDp((int) labelInfo.getTextSize()));
    }

}
