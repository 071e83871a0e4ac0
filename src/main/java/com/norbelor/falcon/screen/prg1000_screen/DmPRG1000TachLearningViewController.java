/*
 * Runs one tach-learning session against a DmPRG1000Interface taken from DataHolder and shows each
 * step of it on one screen. onCreate registers mHandler on the interface and calls tachLearning().
 * The interface then reports progress as messages, and the handler maps each message code to a
 * guiState_ method. Each guiState_ method sets the title, the message text, the state image
 * (through a presentViewForState helper) and the two buttons; guiState_ButtonTitle stores a
 * BUTTON_ACTION as each button's tag. A button click passes that tag to onSaveAction, which
 * cancels, retries, opens the upgrade or help screen, or shows the cancel-error screen. Returning
 * from the upgrade or help screen makes onResume register the handler again and retry the last
 * command.
 */
package com.norbelor.falcon.screen.prg1000_screen;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.norbelor.falcon.DmModels.DmHelpManager;
import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.screen.about.DmAboutVerViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.AutoResizeTextView_Fast;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.ImageProcess;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DmPRG1000TachLearningViewController extends BaseActivity
{
    @SuppressWarnings("unused")
    private static final String TAG = "DmPRG1000TachLearningViewController";
    /**
     * A compile-time true constant, so every `if (D)` branch always runs.
     */
    @SuppressWarnings("unused")
    private static final boolean D = true;



    /**
     * Names the screens this activity can show. Only contentViewList uses it, and onResume fills
     * that list with every value in declaration order.
     */
    private enum GUI_STATE
    {
        PRG1000_WARNING_BLUETOOTH_OFF,

        PRG1000_ERROR_FROM_PRG1000_INTERFACE,
        PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE,
        PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE,

        PRG1000_PROGRESS_NORBELOR3_INITIALIZING,
        PRG1000_PROGRESS_STARTER_DETECTING,

        PRG1000_ERROR_STARTER_NOT_SUPPORTED,
        PRG1000_ERROR_STARTER_NOT_DISARMED,

        PRG1000_TACH_LEARNING_CANCELLED,
        PRG1000_TACH_LEARNING_COMPLETED,

        PRG1000_TIMEOUT_STARTER_NOT_FOUND,
        PRG1000_TACH_LEARNING_ENTERED,
        PRG1000_TACH_LEARNING_CANCEL_WARNING,
        PRG1000_TACH_LEARNING_CANCEL_ERROR,
    }

    /**
     * Action stored as a button's tag and read back in onSaveAction. The counter numbers the
     * constants ACTION_NULL 0, ACTION_CANCEL 1, ACTION_HELP 2, ACTION_UPGRADE 3, ACTION_RETRY 4,
     * ACTION_ERROR 5 and ACTION_UNCKNOWN -1.
     */
    private enum BUTTON_ACTION
    {
        ACTION_NULL(0),
        ACTION_CANCEL,
        ACTION_HELP,
        ACTION_UPGRADE,
        ACTION_RETRY,
        ACTION_ERROR,
        ACTION_UNCKNOWN(-1);


        private int value;

        /**
         * Holds the running counter in a nested class because a Java enum constructor may not read
         * the enum's own non-constant static fields. The nested class is initialized on first use,
         * from inside the first constant's constructor.
         */
        private static class Counter
        {
            private static int nextValue = 0;
        }

        /**
         * Filled by the static block, which runs after every constant has been constructed, so all
         * values are present. The values are distinct, so no entry overwrites another.
         */
        private static final Map<Integer,BUTTON_ACTION> prgButtonActionByValue = new HashMap<Integer,BUTTON_ACTION>();
        static
        {
            for (BUTTON_ACTION type : BUTTON_ACTION.values())
            {
                prgButtonActionByValue.put(type.value, type);
            }
        }

        /**
         * A constant declared without a number takes the counter's current value, which is one
         * more than the previous constant's value.
         */
        BUTTON_ACTION()
        {
            this(Counter.nextValue);
        }

        /**
         * Records the value and moves the counter just past it. After ACTION_UNCKNOWN(-1) the
         * counter is 0, but no constant follows it.
         */
        BUTTON_ACTION(int value)
        {
            this.value = value;
            Counter.nextValue = value+1;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * Reverse lookup with a fallback: forValue(4) returns ACTION_RETRY, while forValue(9)
         * finds no entry and returns ACTION_UNCKNOWN instead of null.
         */
        public static BUTTON_ACTION forValue(int value)
        {
            BUTTON_ACTION type = prgButtonActionByValue.get(Integer.valueOf(value));
            if (type == null)
            {
                type = ACTION_UNCKNOWN;
            }
            return type;
        }

        /**
         * Adds the number to the name, for example "ACTION_RETRY(4)".
         */
        @Override
        public String toString()
        {
            return name()+"("+value+")";
        }
    }


    /**
     * The single state image: a static icon, or a frame animation while initializing or detecting.
     * updateImageSize sizes it only while it is shown.
     */
    private ImageView imageSupportView;

    /**
     * Left button. Its tag holds the BUTTON_ACTION and its text holds the label, both set by
     * guiState_ButtonTitle.
     */
    private Button buttonSave;
    /**
     * Right button. guiState_ButtonTitle hides it unless a non-null action other than ACTION_NULL
     * is given.
     */
    private Button buttonCancel;

    /**
     * Set only when the upgrade screen is actually launched. onResume clears it and retries the
     * last command.
     */
    private boolean returnFromFirmwareUpgrade;
    /**
     * Set after the help screen is launched. onResume consumes it the same way, but only when
     * returnFromFirmwareUpgrade is false.
     */
    private boolean returnFromHelpView;


    /**
     * Rebuilt on every onResume from all GUI_STATE values.
     */
    private ArrayList<GUI_STATE> contentViewList;

    private static int contentIndex = 0;

    private TextView labelTitle;
    private AutoResizeTextView_Fast labelInfo;
    /**
     * The frame animation now playing, if any. The two animated present helpers set it, and
     * removeAnimator stops and clears it.
     */
    private AnimationDrawable animator;

    /**
     * Shared command object. It receives mHandler, starts, retries and cancels commands, and
     * reports back through messages.
     */
    DmPRG1000Interface prg1000Interface;

    /**
     * Back is handled only while this is true. It turns false after one back press and when tach
     * learning is entered, so after either of these the back key does nothing.
     */
    private boolean doBack = true;
    private boolean hideFragment = true;

    /**
     * Container around the state image. updateImageSize gives it the computed image size.
     */
    private FrameLayout frame;

    /**
     * A Handler built with no Looper binds to the creating thread, which here is the activity's
     * main thread. Its cases therefore run on the UI thread and may touch views directly.
     */
    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Log.i(TAG, "MESSAGE "+DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what));

            // Only the fail-with-error case reads the payload, and it expects an Exception or
            // null.
            Object _obj = msg.obj;

            switch (DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what))
            {

                // A null payload shows "N/A" as the description. Any other payload must be an
                // Exception or the cast throws.
                case MESSAGE_NOTIFY_FAIL_WITH_ERROR:
                {
                    removeAnimator();
                    Exception _error = (Exception)_obj;
                    guiState_ErrorCustom(_error != null ? _error.getMessage():"N/A");
                }
                break;

                case MESSAGE_FIRMWARE_DOSENT_SUPPORT_PRG1000:
                {
                    removeAnimator();
                    guiState_ErrorFirmware();
                }
                break;

                case MESSAGE_HARDWARE_DOSENT_SUPPORT_PRG1000:
                {
                    removeAnimator();
                    guiState_ErrorHardware();
                }
                break;

                case MESSAGE_STARTER_NOT_DISARMED:
                {
                    removeAnimator();
                    guiState_StarterNotDisarmed();
                }
                break;

                case MESSAGE_STARTER_NOT_DETECTED_AFTER_TIMEOUT:
                {
                    removeAnimator();
                    guiState_ErrorStarterNotFound();
                }
                break;

                // Unlike the other cases this does not call removeAnimator. It only re-centres the
                // text, which removeAnimator would otherwise do, and the state method then starts
                // its own animation.
                case MESSAGE_INITIALIZING_HARDWARE:
                {
                    labelInfo.setGravity(Gravity.CENTER);
                    guiState_InitializingHardware();
                }
                break;

                // removeAnimator hides the image; presentViewForStateDetectStarter then shows it
                // again with a newly started animation.
                case MESSAGE_DETECTING_STARTER:
                {
                    removeAnimator();
                    guiState_DetectingStarter();
                }
                break;

                // Shows the disconnected screen, whose only button cancels.
                case MESSAGE_XK3_IS_NOT_CONNECTED:
                {
                    removeAnimator();
                    guiState_NorbeLorDisconnected();
                }
                break;

                // The interface reports learning as not finished, so the cancel warning with
                // instructions is shown.
                case MESSAGE_TACH_LEARNING_NOT_FINISED:
                {
                    removeAnimator();
                    guiState_TachCancelWarning();
                }
                break;

                // A detached starter sends the screen back to the detecting state, the same as
                // MESSAGE_DETECTING_STARTER.
                case MESSAGE_STARTER_WAS_DETACHED:
                {
                    removeAnimator();
                    guiState_DetectingStarter();
                }
                break;

                case MESSAGE_TACHLEARNING_ENTERED:
                {
                    removeAnimator();
                    guiState_TachLearningEntered();
                }
                break;

                case MESSAGE_TACH_LEARNING_COMPLETED:
                {
                    removeAnimator();
                    guiState_TachLearningCompleted();
                }
                break;

                case MESSAGE_TACH_LEARNING_CANCELED:
                {
                    removeAnimator();
                    guiState_TachLearningCancelled();
                }
                break;

                case MESSAGE_FEATURE_NOT_SUPPORTED:
                {
                    removeAnimator();
                    guiState_StarterNotSupported();
                }
                break;

                // Codes with no case here are only logged and leave the screen as it is.
                default:
                    Log.i(TAG, "default: "+msg.what);
                break;
            }
        }
    };

    /**
     * Every view is looked up before the handler is registered, because each handler case writes
     * to these views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_prg1000_tach_learning_view_controller);

        // The holder must already hold a DmPRG1000Interface. A different type fails the cast, and
        // the object is used later without a null check.
        prg1000Interface = (DmPRG1000Interface)DataHolder.getInstance().getData3();

        Log.v(TAG, "+++ ON CREATE +++ ");

        GoogleAnalytics.getInstance(this).reportActivityStart(this);


        Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");

        // getting the widgets
        labelInfo = (AutoResizeTextView_Fast) this.findViewById(R.id.tvBotomInfo);


        // Passes the layout's text size to setMaxTextSize as the maximum for the auto-resizing
        // label.
        float firstLineDefaultSize = labelInfo.getTextSize();
        labelInfo.setMaxTextSize(firstLineDefaultSize);

        labelTitle = (TextView) this.findViewById(R.id.tvTitle);
        imageSupportView = (ImageView) this.findViewById(R.id.imageSupportView);

        buttonSave = (Button) this.findViewById(R.id.Button_save);
        // Both buttons call onSaveAction. What happens depends on the tag, not on which button was
        // pressed.
        buttonSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSaveAction((BUTTON_ACTION) v.getTag());
            }
        });

        buttonCancel = (Button) this.findViewById(R.id.Button_Cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSaveAction((BUTTON_ACTION)v.getTag());
            }
        });

        frame         = (FrameLayout)   this.findViewById(R.id.frameTach);

        // The custom font is applied only if it loaded. Each view is checked for null on its own.
        if (typeFace != null)
        {
            if (labelInfo != null) labelInfo.setTypeface(typeFace);
            if (labelTitle != null) labelTitle.setTypeface(typeFace);
            if (buttonSave != null) buttonSave.setTypeface(typeFace);
            if (buttonCancel != null) buttonCancel.setTypeface(typeFace);
        }


        // The handler is registered before tachLearning starts so that the first progress messages
        // reach this screen.
        prg1000Interface.setHandler(mHandler);
        prg1000Interface.tachLearning();

        // Sizes the image area once before any message arrives. The 7 dp padding matches what most
        // static-icon states use.
        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dm_prg1000_tach_learning_view_controller, menu);
        return true;
    }


    private void testGUISimulator(int i)
    {
        hideFragment = true;

        if (D && (i == 0))
        {
            Log.e(TAG, "DmPRG1000TachLearningViewController Started GUI TEST, index = 0");
        }

        if (D)
        {
            Log.i(TAG, "GUI_CONTENT = "+String.valueOf(contentViewList.get(i))+" , index= "+i);
            Toast.makeText(this, "GUI_CONTENT = "+String.valueOf(contentViewList.get(i))+" , index= "+i, Toast.LENGTH_SHORT).show();
        }

        switch(contentViewList.get(i))
        {
            case PRG1000_ERROR_FROM_PRG1000_INTERFACE:
            {
                guiState_ErrorCustom("DUMMY ERRORrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
            }
            break;

            case PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE:
            {
                guiState_ErrorFirmware();
            }
            break;

            case PRG1000_ERROR_STARTER_NOT_DISARMED:
            {
            }
            break;

            case PRG1000_ERROR_STARTER_NOT_SUPPORTED:
            {

            }
            break;

            case PRG1000_PROGRESS_NORBELOR3_INITIALIZING:
            {
            }
            break;

            case PRG1000_PROGRESS_STARTER_DETECTING:
            {
            }
            break;

            case PRG1000_TACH_LEARNING_ENTERED:
            {
            }
            break;


            case PRG1000_TACH_LEARNING_CANCELLED:
            {
            }
            break;


            case PRG1000_TIMEOUT_STARTER_NOT_FOUND:
            {
            }
            break;


            case PRG1000_WARNING_BLUETOOTH_OFF:
            {
                guiState_NorbeLorDisconnected();
            }
            break;

            case PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE:
            {
            }
            break;

            case PRG1000_TACH_LEARNING_COMPLETED:
            {
            }
            break;

            case PRG1000_TACH_LEARNING_CANCEL_WARNING:
            {
            }
            break;

            case PRG1000_TACH_LEARNING_CANCEL_ERROR:
            {
            }
            break;

            default:
            {
                if (D) Toast.makeText(this, " DEFAULT NOT SHOWN----\nGUI_CONTENT = "+String.valueOf(contentViewList.get(i))+" , index= "+i, Toast.LENGTH_LONG).show();
            }

        }
    }
    @Override
    public void onStart()
    {
        super.onStart();
        Log.v(TAG, " ++ ON START ++ ");
    }

    /**
     * Recreates contentViewList on every resume. It retries the last command only when coming back
     * from the upgrade or help screen.
     */
    @Override
    public synchronized void onResume()
    {
        super.onResume();

        Log.v(TAG, "+ ON RESUME +");

        contentViewList =  new ArrayList<GUI_STATE>(Arrays.asList(GUI_STATE.values()));


        // The flags are checked in this order, and the else-if allows at most one retry per
        // resume. The handler is registered again first so the retried command reports to this
        // screen.
        if (returnFromFirmwareUpgrade)
        {
            returnFromFirmwareUpgrade = false;
            prg1000Interface.setHandler(mHandler);
            prg1000Interface.retryLastCommand();
        }
        else if (returnFromHelpView)
        {
            returnFromHelpView = false;
            prg1000Interface.setHandler(mHandler);
            prg1000Interface.retryLastCommand();
        }
    }

    @Override
    public synchronized void onPause()
    {
        super.onPause();
        Log.v(TAG, "- ON PAUSE - ");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.v(TAG, "-- ON STOP --");
    }

    /**
     * reportActivityStop pairs with reportActivityStart in onCreate. cancelAllRequest is made on
     * the shared DmVolley instance.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.v(TAG, "--- ON DESTROY --- ");

        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        DmVolley.sharedInstance().cancelAllRequest();
    }



    /**
     * The handler is removed before the cancel, so messages sent while the command is cancelled no
     * longer update this finishing screen. doBack then blocks any second cancel from repeated
     * presses.
     */
    @Override
    public void onBackPressed()
    {
        if (doBack)
        {
            prg1000Interface.setHandler(null);
            prg1000Interface.cancelLastCommand();
            super.onBackPressed();
            doBack = false;
        }
    }


    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if the main menu activity is already in the task, the
     * activities above it are finished and it is brought to the front. A launch failure is only
     * logged.
     */
    private void gotoPRG1000MainViewController()
    {
        Log.d(TAG, "  in gotoPRG1000MainViewController()  ");
        try
        {
            Intent mIntent = new Intent(this, PRG1000_MainMenuActivity.class);

            mIntent   .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        }
        catch (Exception e)
        {
            Log.d("in launch DmMainMenuViewController", e.toString());
        }
    }

    /**
     * A null tag is ignored. ACTION_NULL and ACTION_UNCKNOWN have no case and do nothing; hidden
     * buttons carry ACTION_NULL.
     */
    private void onSaveAction(BUTTON_ACTION buttonAction)
    {
        if (buttonAction != null)
        {
            switch (buttonAction)
            {
                // Same unhook-then-cancel order as onBackPressed, followed by a return to the main
                // menu instead of a plain back.
                case ACTION_CANCEL:
                {
                    prg1000Interface.setHandler(null);
                    prg1000Interface.cancelLastCommand();
                    gotoPRG1000MainViewController();
                }
                break;

                // Used for the button shown while learning is running. It does not cancel the
                // command; it only shows the not-cancelled screen, whose Exit button carries
                // ACTION_CANCEL.
                case ACTION_ERROR:
                {
                    guiState_TachCancelError();
                }
                break;

                // The handler is still registered, so the retried command's messages update this
                // screen.
                case ACTION_RETRY:
                {
                    prg1000Interface.retryLastCommand();
                }
                break;

                // The flag is set only when the upgrade screen is really launched, so onResume
                // does not retry after a click that opened nothing.
                case ACTION_UPGRADE:
                {
                    if (!DmAboutVerViewController.isAboutVisible())
                    {
                        returnFromFirmwareUpgrade = true;
                        DmAboutVerViewController.launchControllerForFirmwareUpgrade(false);
                    }
                }
                break;

                // Help always launches, and the flag makes onResume retry the last command when
                // the user returns.
                case ACTION_HELP:
                {
                    DmHelpManager.launchPRG1000HelpFromViewController(this);
                    returnFromHelpView = true;
                }
                break;
            }
        }
    }

    /**
     * Clears the animation state before a new screen is drawn: it stops the animation, drops the
     * reference, clears the background and hides the image. It also re-centres the text, undoing
     * the left alignment set by guiState_ErrorStarterNotFound. The present helpers that follow
     * make the image visible again.
     */
    private void removeAnimator()
    {
        if (animator != null)
        {
            animator.stop();
        }
        animator = null;
        imageSupportView.setBackgroundResource(R.color.transparent);
        imageSupportView.setVisibility(View.GONE);

        labelInfo.setGravity(Gravity.CENTER);
    }

    /**
     * Warning screen with a single cancel button. Because actionRight is null, the right button is
     * hidden.
     */
    private void guiState_NorbeLorDisconnected()
    {
        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));
        labelTitle.setText(getString(R.string.NorbeLor3_Disconnected));

        labelInfo.setVisibility(View.VISIBLE);

        guiState_ButtonTitle(getResources().getString(R.string.cancel), BUTTON_ACTION.ACTION_CANCEL, null, null);

        presentViewForStateWarning(getString(R.string.Please_connect_NorbeLor3_to_continue));

        updateImageSize();

        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    /**
     * The body is built as "<could not be completed>\n\n<description>\n\n<please try again>".
     * Retry goes on the left and cancel on the right, and the right label falls back to the cancel
     * string because titleRight is null.
     */
    private void guiState_ErrorCustom(String errorDescription)
    {
        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));
        labelTitle.setText(getString(R.string.error));

        @SuppressWarnings("UnnecessaryLocalVariable") String msg = String.format("%s\n\n%s\n\n%s",
                getString(R.string.The_current_operation_could_not_be_completeted),
                errorDescription,
                getString(R.string.please_try_again));

        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.Retry), BUTTON_ACTION.ACTION_RETRY, null, BUTTON_ACTION.ACTION_CANCEL);


        presentViewForStateError(msg);

        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    /**
     * The Upgrade button carries ACTION_UPGRADE. onSaveAction opens the upgrade screen and
     * onResume later retries the command.
     */
    private void guiState_ErrorFirmware()
    {
        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));
        labelTitle.setText(getString(R.string.Firmware_upgrade_required));

        @SuppressWarnings("UnnecessaryLocalVariable") String msg = String.format("%s\n\n%s",
                getString(R.string.your_xk3_not_support_prg1000_functionality),
                getString(R.string.please_upgrade_your_firmware_to_continue));

        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.upgrade), BUTTON_ACTION.ACTION_UPGRADE, null, BUTTON_ACTION.ACTION_CANCEL);


        presentViewForStateError(msg);


        updateImageSize();

        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    /**
     * "%s%s" with an empty second argument yields just the cable-requirement string. More Info
     * maps to ACTION_HELP.
     */
    private void guiState_ErrorHardware()
    {
        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));
        labelTitle.setText(getString(R.string.Warning));

        @SuppressWarnings("UnnecessaryLocalVariable") String msg = String.format("%s%s",
                getString(R.string.This_version_of_NorbeLor3_hardware_require_a_special_cable_for_PRG1000_features), "");

        presentViewForStateWarning(msg);
        imageSupportView.setVisibility(View.VISIBLE);

        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.More_Info), BUTTON_ACTION.ACTION_HELP, null, BUTTON_ACTION.ACTION_CANCEL);

        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    /**
     * Animated state. Padding is 0 so the animation fills the frame, while static-icon states use
     * 7 dp.
     */
    private void guiState_DetectingStarter()
    {
        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));

        labelTitle.setText(getString(R.string.detecting_starter));

        @SuppressWarnings("UnnecessaryLocalVariable") String msg = String.format("%s\n\n%s",
                getString(R.string.connect_your_starter_to_continue),
                getString(R.string.make_sure_the_ignition_is_off));

        presentViewForStateDetectStarter(msg);
        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.cancel), BUTTON_ACTION.ACTION_CANCEL, null, null);

        updateImageSize();
        imageSupportView.setPadding(0,
                0,
                0,
                0);
    }

    /**
     * Animated initializing state with zero padding, like the detecting screen, and a cancel-only
     * button.
     */
    private void guiState_InitializingHardware()
    {
        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));

        labelTitle.setText(getString(R.string.initializing_xk3));
        @SuppressWarnings("UnnecessaryLocalVariable") String msg = String.format("%s\n\n\n%s",
                getString(R.string.Configuring_NorbeLor3_for_PRG1000),
                getString(R.string.please_wait));

        presentViewForStateInitializingHardware(msg);
        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.cancel), BUTTON_ACTION.ACTION_CANCEL, null, null);

        updateImageSize();
        imageSupportView.setPadding(0,
                0,
                0,
                0);
    }

    /**
     * The OK button carries ACTION_CANCEL, so it cancels the last command and returns to the main
     * menu.
     */
    private void guiState_StarterNotSupported()
    {
        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));
        labelTitle.setText(getString(R.string.error));

        String l0 = getString(R.string.Tach_not_supported);
        String l1 = getString(R.string.The_detected_product_is_not_a_remote_starter);
        @SuppressWarnings("UnnecessaryLocalVariable") String msg = String.format("%s\n\n%s",
                l0,
                l1);

        presentViewForStateError(msg);

        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.ok), BUTTON_ACTION.ACTION_CANCEL, null, null);


        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    /**
     * Retry plus cancel. Retry re-runs the last command once the starter has been unlocked.
     */
    private void guiState_StarterNotDisarmed()
    {
        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));
        labelTitle.setText(getString(R.string.Starter_armed));


        @SuppressWarnings("UnnecessaryLocalVariable") String msg = String.format("%s",
                getString(R.string.Press_unlock_on_the_remote_first));

        presentViewForStateWarning(msg);

        labelInfo.setVisibility(View.VISIBLE);
        buttonSave.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.Retry), BUTTON_ACTION.ACTION_RETRY, null, BUTTON_ACTION.ACTION_CANCEL);

        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    /**
     * The OK button carries ACTION_CANCEL: it cancels the last command through the interface, then
     * goes to the main menu.
     */
    private void guiState_TachLearningCompleted()
    {
        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));
        labelTitle.setText(getString(R.string.Tach_successfully_programmed));
        @SuppressWarnings("UnnecessaryLocalVariable") String msg = String.format("\n%s", getString(R.string.Please_turn_off_the_ignition));

        presentViewForStateComplete(msg);

        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.ok), BUTTON_ACTION.ACTION_CANCEL, null, null);


        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    /**
     * Warning screen whose OK button cancels and returns to the main menu, the same as after
     * completion.
     */
    private void guiState_TachLearningCancelled()
    {
        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));
        labelTitle.setText(getString(R.string.Tach_learning_cancelled));


        presentViewForStateWarning(getResources().getString(R.string.Tach_not_programmed));


        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.ok), BUTTON_ACTION.ACTION_CANCEL, null, null);

        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    /**
     * The title has two lines in red. The body has five checklist lines, left-aligned so they read
     * as a list; the next removeAnimator call re-centres the text.
     */
    private void guiState_ErrorStarterNotFound()
    {
        String l0 = getResources().getString(R.string.Communication_Error);
        String l1 = getResources().getString(R.string.Please_verify_that);
        String line =  String.format("%s\n%s",l0,l1);

        labelTitle.setText(line);
        labelTitle.setTextColor(getResources().getColor(R.color.redColorAX));

        l0 = getString(R.string.The_module_is_powered_on);
        l1 = getString(R.string.Ignition_is_off);

        String tip1 = getResources().getString(R.string.The_module_is_disarmed);
        String tip3 = getResources().getString(R.string.The_communication_cable_is_connected);
        String tip4 = getResources().getString(R.string.The_module_is_not_in_valet_mode);

        @SuppressWarnings("UnnecessaryLocalVariable") String msg = String.format("%s\n%s\n%s\n%s\n%s",
                l0,
                l1,
                tip1,
                tip3,
                tip4);

        labelInfo.setGravity(Gravity.LEFT);
        presentViewForStateError(msg);
        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.Retry), BUTTON_ACTION.ACTION_RETRY, null, BUTTON_ACTION.ACTION_CANCEL);

        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    /**
     * Clearing doBack disables the back key for the rest of this screen. While learning runs, the
     * only way out is the button tagged ACTION_ERROR.
     */
    private void guiState_TachLearningEntered()
    {
        doBack = false;

        labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));
        labelTitle.setText(getString(R.string.learn_tach));

        String tip1 = getResources().getString(R.string.Start_the_engine_and_Keep_the_engine_running_until_it_reaches_its_normal_idle_speed);
        String tip2 = getResources().getString(R.string.Press_and_release_the_BRAKE_PEDAL_to_complete_tach_learning);


        @SuppressWarnings("UnnecessaryLocalVariable") String msg = String.format("%s\n\n%s",
                tip1,
                tip2);

        presentViewForStateTachLearningEntered(msg);

        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.cancel), BUTTON_ACTION.ACTION_ERROR, null, null);

        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    /**
     * Reached from an interface message. It keeps the standard button background and a cancel
     * button that leaves through ACTION_CANCEL.
     */
    private void guiState_TachCancelWarning()
    {
        labelTitle.setTextColor(getResources().getColor(R.color.redColorAX));
        labelTitle.setText(getString(R.string.Tach_learning_not_cancelled));

        String tip1 = getResources().getString(R.string.If_the_engine_is_OFF_turn_ignition_ON_and_OFF);
        String tip2 = getResources().getString(R.string.If_engine_is_running_shutoff_the_engine);

        @SuppressWarnings("UnnecessaryLocalVariable") String msg = String.format("%s\n\n%s",
                tip1,
                tip2);

        presentViewForStateTachLearningCancel(msg);

        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.cancel), BUTTON_ACTION.ACTION_CANCEL, null, null);

        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    /**
     * Reached from the in-learning button. It uses the same text as the warning but labels the
     * button Exit.
     */
    private void guiState_TachCancelError()
    {
        labelTitle.setTextColor(getResources().getColor(R.color.redColorAX));
        labelTitle.setText(getString(R.string.Tach_learning_not_cancelled));

        String tip1 = getResources().getString(R.string.If_the_engine_is_OFF_turn_ignition_ON_and_OFF);
        String tip2 = getResources().getString(R.string.If_engine_is_running_shutoff_the_engine);

        @SuppressWarnings("UnnecessaryLocalVariable") String msg = String.format("%s\n\n%s",
                tip1,
                tip2);

        presentViewForStateTachLearningCancel(msg);

        labelInfo.setVisibility(View.VISIBLE);
        guiState_ButtonTitle(getResources().getString(R.string.Exit), BUTTON_ACTION.ACTION_CANCEL, null, null);

        // Must come after guiState_ButtonTitle, which resets the left button to the blue-gray
        // background. Reversing the order would lose the red style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            buttonSave.setBackground(getResources().getDrawable(R.drawable.prg1000_btn_round_red));
        }
        else
        {
            // noinspection deprecation
            buttonSave.setBackgroundDrawable(getResources().getDrawable(R.drawable.prg1000_btn_round_red));
        }


        updateImageSize();
        imageSupportView.setPadding(ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7),
                ImageProcess.dpToPx(7));
    }

    /**
     * A null or ACTION_NULL action hides that button. The tag is never null, because null is
     * stored as ACTION_NULL. The right label defaults to the cancel string. Both backgrounds are
     * reset on every call so styling from an earlier state does not remain; setBackground needs
     * API 16, and older versions use setBackgroundDrawable.
     */
    private void guiState_ButtonTitle(String titleLeft, BUTTON_ACTION actionLeft, String titleRight, BUTTON_ACTION actionRight )
    {
        buttonSave.setTag(actionLeft == null ? BUTTON_ACTION.ACTION_NULL : actionLeft); // set 0 as default tag
        buttonSave.setText(titleLeft);

        if (actionLeft != null && actionLeft != BUTTON_ACTION.ACTION_NULL)
        {
            buttonSave.setVisibility(View.VISIBLE);
        }
        else
        {
            buttonSave.setVisibility(View.GONE);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            buttonSave.setBackground(getResources().getDrawable(R.drawable.prg1000_btn_round_blue_gray));
        }
        else
        {
            // noinspection deprecation
            buttonSave.setBackgroundDrawable(getResources().getDrawable(R.drawable.prg1000_btn_round_blue_gray));
        }

        buttonCancel.setTag(actionRight == null ? BUTTON_ACTION.ACTION_NULL: actionRight);
        buttonCancel.setText(titleRight == null ? getString(R.string.cancel) : titleRight);
        if ((actionRight != null) && (actionRight != BUTTON_ACTION.ACTION_NULL))
        {
            buttonCancel.setVisibility(View.VISIBLE);
        }
        else
        {
            buttonCancel.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            buttonCancel.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
        else
        {
            // noinspection deprecation
            buttonCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
    }

    /**
     * A null view is skipped. A failure to load or start the shake animation is only printed, and
     * the state change goes ahead.
     */
    private void shakeView(View view)
    {
        if (view != null)
        {
            try
            {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                view.startAnimation(shake);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Sets the text, shows the warning icon and shakes it. The error, complete, entered and cancel
     * helpers below follow the same steps with their own icons.
     */
    private void presentViewForStateWarning(String message)
    {
        labelInfo.setText(message);
        imageSupportView.setImageResource(R.drawable.img_warning);
        imageSupportView.setVisibility(View.VISIBLE);
        shakeView(imageSupportView);
    }

    private void presentViewForStateError(String message)
    {
        labelInfo.setText(message);
        imageSupportView.setImageResource(R.drawable.img_error);
        imageSupportView.setVisibility(View.VISIBLE);
        shakeView(imageSupportView);
    }

    private void presentViewForStateComplete(String message)
    {
        labelInfo.setText(message);
        imageSupportView.setImageResource(R.drawable.img_ok);
        imageSupportView.setVisibility(View.VISIBLE);
        shakeView(imageSupportView);
    }

    /**
     * Clears the image first, then loads the animation. getDrawable must return an
     * AnimationDrawable, so the resource must be a frame animation. stop() before start() makes it
     * restart from the first frame, since start() has no effect on a running animation. This view
     * is not shaken.
     */
    private void presentViewForStateInitializingHardware(String message)
    {
        labelInfo.setText(message);
        imageSupportView.setVisibility(View.VISIBLE);

        imageSupportView.setImageResource(android.R.color.transparent);
        imageSupportView.setImageResource(R.drawable.init_xkl3_animator);
        animator = (AnimationDrawable) imageSupportView.getDrawable();
        animator.stop();
        animator.start();

    }

    private void presentViewForStateTachLearningEntered(String message)
    {
        labelInfo.setText(message);
        imageSupportView.setImageResource(R.drawable.img_pts);
        imageSupportView.setVisibility(View.VISIBLE);
        shakeView(imageSupportView);
    }

    private void presentViewForStateTachLearningCancel(String message)
    {
        labelInfo.setText(message);
        imageSupportView.setImageResource(R.drawable.img_ignition_off);
        imageSupportView.setVisibility(View.VISIBLE);
        shakeView(imageSupportView);
    }

    /**
     * Same restart pattern as the initializing animation, using the starter-detection frames.
     */
    private void presentViewForStateDetectStarter(String message)
    {
        labelInfo.setText(message);

        imageSupportView.setVisibility(View.VISIBLE);

        imageSupportView.setImageResource(android.R.color.transparent);
        imageSupportView.setImageResource(R.drawable.starter_detection_anim);
        animator = (AnimationDrawable) imageSupportView.getDrawable();
        animator.stop();
        animator.start();
    }

    private void removeAllStateViews()
    {
        imageSupportView.setImageResource(R.drawable.transparent);
    }

    /**
     * Scales a 1060x1655 design to the current width and the height from
     * getCurrentHeightWOactionBar, keeping its proportions by using the smaller ratio. For
     * example, 1080x1600 gives ratios 1.0189 and 0.9668, so the min is 0.9668 and the image is
     * 1024x580.
     */
    private void updateImageSize()
    {
        float designedWidth = 1060f;
        float designedHeight = 1655f;
        float curentWidth = ImageProcess.getWidth(this);


        float  currentHeight = getCurrentHeightWOactionBar();



        double ratioWidth = curentWidth / designedWidth;
        double ratioHeight = currentHeight / designedHeight;

        double ratioMin = Math.min(ratioHeight, ratioWidth);

        double offsetX = (curentWidth - (designedWidth * ratioMin)) / 2;
        double offsetY = ((currentHeight - (designedHeight * ratioMin)) / 2);

        Log.d(TAG, "designedWidth : "+designedWidth);
        Log.d(TAG, "designedHeight: "+designedHeight);
        Log.d(TAG, "curentWidth   : "+curentWidth);
        Log.d(TAG, "currentHeight :"+currentHeight);

        Log.d(TAG, "ratioWidth    :"+ratioWidth);
        Log.d(TAG, "ratioHeight   :"+ratioHeight);
        Log.d(TAG, "ratioMin      :"+ratioMin);
        Log.d(TAG, "offsetX       :"+offsetX);
        Log.d(TAG, "offsetY       :"+offsetY);

        final int newimageWidth = (int) (designedWidth * ratioMin);
        // The image area is 600 design units high, scaled by the same ratio, so it keeps the
        // 1060:600 aspect.
        final int newimageHeight = (int) (600 * ratioMin);

        Log.d(TAG, "newimageWidth       :"+newimageWidth);
        Log.d(TAG, "newimageHeight       :"+newimageHeight);

        FrameLayout.LayoutParams imageViewIconFramaParams = new FrameLayout.LayoutParams(newimageWidth, newimageHeight);
        imageViewIconFramaParams.gravity = Gravity.CENTER;

        // LinearLayout params are used because the frame's size is applied through its parent,
        // which must therefore be a LinearLayout.
        if (frame != null)
        {
            LinearLayout.LayoutParams frameParam = new LinearLayout.LayoutParams(newimageWidth, newimageHeight);
            frameParam.gravity = Gravity.CENTER;
            frame.setLayoutParams(frameParam);
            frame.invalidate();
        }


        // isShown() is true only if the image and all its ancestors are visible and attached. Each
        // guiState_ method makes the image visible before calling here, so the new size applies to
        // it.
        if (imageSupportView != null && imageSupportView.isShown())
        {
            imageSupportView.setLayoutParams(imageViewIconFramaParams);
            imageSupportView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageSupportView.invalidate();
        }

        ((View)getWindow().getDecorView().findViewById(android.R.id.content)).invalidate();

        if (labelInfo != null)
        {
            labelInfo.invalidate();
        }
    }

}
