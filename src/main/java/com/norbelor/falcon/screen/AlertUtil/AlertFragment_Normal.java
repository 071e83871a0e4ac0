/*
 * Shows one alert panel for the programming workflow and restyles it for each PRG1000_VIEW_CONTENT
 * state. The panel has a title, two text lines, an icon, a spinner, a horizontal progress bar, an
 * optional checkbox and two buttons. The host activity must implement ButtonPressHandler. After
 * the view exists, the host calls reloadViewContent, one of its overloads, or one of the dedicated
 * failure and error methods. reloadViewContent clears the previous state's animation, texts and
 * icon, runs one private builder for the new state, then records that state in tag. Every press
 * goes back to the host as a numeric code plus that tag, so the host reads each code against the
 * state it last showed.
 */
package com.norbelor.falcon.screen.AlertUtil;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.ImageProcess;

/**
 * Fragment that owns the alert panel. Its views are looked up once in onCreateView, and every
 * public reload method writes straight into them. Those methods therefore only work after
 * onCreateView has run; until then every view field is null and any reload call would fail on its
 * first setText or setVisibility.
 */
public class AlertFragment_Normal extends Fragment {

	public static final String FRAGMENT_TAG = "com.norbelor.falcon.ALERT_FRAGMENT_TAG";

    private int index = 0;

    /**
     * Container around the progress bars. Builders make it VISIBLE when the spinner or horizontal
     * bar must be seen, and GONE or INVISIBLE otherwise, because a bar inside a hidden container
     * stays hidden whatever its own visibility.
     */
    private FrameLayout progressFrame;

    private TextView labelTitle;
    private TextView labelFirstLine;
    private TextView labelSecondLine;
    /**
     * Hidden at the start of every reloadViewContent and shown again only by the two
     * update-required builders. Its checked state is never reset by a reload, only its visibility.
     */
    private CheckedTextView labelCheckbox;

    /**
     * pbActivityIndicator is the spinner shown during waits. pbHorizontal is the numeric bar that
     * updateProgressValue drives while a package downloads.
     */
    private ProgressBar pbActivityIndicator;
    private ProgressBar pbHorizontal;


    private ImageView imageViewIcon;
    private Button buttonRight;
    private Button buttonLeft;

    /**
     * Host activity, cast to FragmentActivity in onAttach. That cast is unguarded, so a host that
     * is a plain Activity throws ClassCastException before the listener check runs.
     */
    private FragmentActivity myContext;
	private View view;

	/**
	 * Frame animation running on the icon background. scanStarterDetecting sets it and
	 * removeAnimator drops it, so at most one such animation is referenced at a time.
	 */
	private AnimationDrawable animator;
	/**
	 * Cross-fade drawable built by scanStarterInitializing. The delayed runnables read this field
	 * each time they fire, so they drive whatever drawable it holds at that moment rather than the
	 * one present when they were posted.
	 */
	private TransitionDrawable transition;

	/**
	 * State last recorded by reloadViewContent, or set directly by the failure and error methods
	 * that bypass it. It travels with every button press and is returned by tag(). It is null
	 * until the first reload.
	 */
	private PRG1000_VIEW_CONTENT tag;

	/**
	 * Receiver of button presses: the host activity. It is set in onAttach and cleared in
	 * onDetach, so the click handlers can only report presses while the fragment is attached.
	 */
	private ButtonPressHandler btnListener;

	/**
	 * Direction toggle for handleStarterDatectingChange. True means the next tick plays the
	 * transition forward; false means it reverses. It starts true, so the first tick always fades
	 * forward.
	 */
	private boolean transitionFlag = true;

	/**
	 * Handler for the initialisation cross-fade loop. Every post of that loop goes through this
	 * one instance, so a single removeCallbacksAndMessages(null) call stops the whole chain,
	 * whatever tick is pending.
	 */
	private final Handler xk3Handler = new Handler();


    /**
     * Creates the fragment with no arguments bundle. All content arrives later through the reload
     * methods instead of being read from arguments, so a recreated instance shows nothing until
     * the host reloads it.
     */
    public static AlertFragment_Normal newInstance() {
        AlertFragment_Normal fragment = new AlertFragment_Normal();

        return fragment;
    }

    public AlertFragment_Normal() {
        // Required empty public constructor
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself. Attaching it here as well would give the view a parent before the
		// fragment manager tries to add it.
		view = inflater.inflate(R.layout.fragment_alert, container, false);

		// FontLoader may return null. In that case the check below skips the whole block and every
		// label and button keeps its default typeface.
		Typeface typeFace = FontLoader.getTypeFace(getActivity(), "CopperPlateBold");

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// allow no touches below
				return true;
			}
		});

        // Each lookup caches a view reference that every builder reuses. The ids must exist in
        // fragment_alert, or the later casts and calls fail on null.
        progressFrame = (FrameLayout) view.findViewById(R.id.progressFrame);
		labelTitle = (TextView) view.findViewById(R.id.tvTitle);
		labelFirstLine = (TextView) view.findViewById(R.id.tvHeader);
		labelSecondLine = (TextView) view.findViewById(R.id.tvBotom);
		imageViewIcon = (ImageView) view.findViewById(R.id.ivAlertFragment);
        pbActivityIndicator = (ProgressBar) view.findViewById(R.id.pbCircularAlertFragment);
        pbHorizontal = (ProgressBar) view.findViewById(R.id.pbAlertFragment);
		buttonRight = (Button) view.findViewById(R.id.Button_swipe_alert_Ok);
		// Right button reports code 0 with the current tag. What 0 means depends on the state on
		// screen: Cancel, OK, No or Later. Every builder labels this button and makes it visible.
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnListener.onPress(0, tag);
			}
		});
		buttonLeft = (Button) view.findViewById(R.id.Button_swipe_alert_no);
		// Left button reports code 1. Most states hide it; it appears only for a second choice
		// such as Delete, Retry, Download, Upgrade, Reset, Read, Check, Clear, Continue or Help.
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnListener.onPress(1, tag);
			}
		});
		labelCheckbox = (CheckedTextView) view.findViewById(R.id.dontShowAgain);
		// The listener flips the checked state itself, then reports the new state. Unchecking
		// sends code 3 and checking sends code 2, so a box that was ticked reports 3 after the
		// tap. The tag sent is the state on screen, for example
		// PRG1000_STATE_PACKAGE_UPDATE_REQUIRED.
		labelCheckbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(labelCheckbox.isChecked()){
					labelCheckbox.setChecked(false);
					btnListener.onPress(3, tag);
				}
				else {
					labelCheckbox.setChecked(true);
					btnListener.onPress(2, tag);
				}
			}
		});

		// The loaded typeface is applied to all three labels, the checkbox and both buttons.
		// Builders never set fonts again, so this styling lasts for the life of the view.
		if(typeFace != null) {
			this.labelTitle.setTypeface(typeFace);
			this.labelFirstLine.setTypeface(typeFace);
			this.labelSecondLine.setTypeface(typeFace);
			this.labelCheckbox.setTypeface(typeFace);
			this.buttonRight.setTypeface(typeFace);
			this.buttonLeft.setTypeface(typeFace);
		}
		// setBackground exists from API 16. Older devices take the setBackgroundDrawable path
		// instead. The same version split is repeated for every button background the builders set
		// below.
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(getResources().getDrawable(R.color.whiteColorX));
		} else {
			view.setBackgroundDrawable(getResources().getDrawable(R.color.whiteColorX));
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		// Pending cross-fade posts are dropped before the view goes away, so none of them fires
		// later against a torn-down icon.
		xk3Handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs at verbose level only. The panel is not refreshed on resume, so content set before
		// a pause stays until the host reloads it.
		Log.v("AlertFragment", "+ ON RESUME +");
	}

	@Override
	public void onAttach(Activity activity) {
		myContext = (FragmentActivity) activity;
		super.onAttach(activity);
		try {
			// A host that does not implement ButtonPressHandler is rejected at attach time with a
			// ClassCastException naming the activity, instead of failing later on the first button
			// press.
			btnListener = (ButtonPressHandler) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Cleared so the fragment keeps no reference to the departed activity. Any press that
		// arrives after this point has no listener to reach.
		btnListener = null;
	}

	/**
	 * Returns the state last recorded. This may be null if no reload or failure method has run
	 * yet, since the field starts unset.
	 */
	public PRG1000_VIEW_CONTENT tag() {
		return tag;
	}

	private static final String TAG = "AlertFragment_Normal";
	private static final boolean D = true;


	/*
	Logic methods
 	*/

	public void reloadViewContent(final PRG1000_VIEW_CONTENT state) {
		// A fragment for which isDetached() is true is left untouched, and tag keeps its old
		// value. The clearing calls that follow run before the builder, so nothing from the
		// previous state leaks into the new one.
		if(!isDetached()){
			// Clearing order: hide the checkbox, hide the horizontal bar, cancel the cross-fade
			// loop and clear the icon background, then blank all texts, reset their colours, icon
			// and gravity. Builders assume this blank start and only set what they need.
			labelCheckbox.setVisibility(View.GONE);
			removeProgressLabel();
			removeAnimator();
			resetAllView();

			// Each state maps to exactly one private builder.
			// PRG1000_READ_STARTER_FAILURE_COMPLETE, PRG1000_READ_ALARM_FAILURE_COMPLETE,
			// PRG1000_ERROR_FROM_PRG1000_INTERFACE and PRG1000_STATE_PACKAGE_UPDATE_COMPLETE have
			// no case and fall to default, leaving the panel blank after the reset. Switching on a
			// null state throws NullPointerException.
			switch (state){
				case PRG1000_WARNING_BLUETOOTH_OFF:
					scanStarterBluetoothOff();
					break;
				case PRG1000_PROGRESS_STARTER_DETECTING:
					scanStarterDetecting();
					break;
				case PRG1000_PROGRESS_READING_FUNCTIONS:
					showProgressReadingFunctions();
					break;
				case PRG1000_PROGRESS_WRITING_FUNCTIONS:
					showProgressWritingFunctions();
					break;
				case PRG1000_READ_FUNCTION_COMPLETE:
					showProgressReadFunctionComplete();
					break;
				case PRG1000_WRITE_FUNCTION_COMPLETE:
					showProgressWriteFunctionComplete();
					break;
				case PRG1000_RESET_REMOTES_WARNING:
					deleteProgrammedRemotesWarning();
					break;
				case PRG1000_RESET_REMOTES_COMPLETE:
					deleteProgrammedRemotesComplete();
					break;
				case PRG1000_RESET_TO_DEFAULTS_COMPLETE:
					resetToDefaultsComplete();
					break;
				case PRG1000_RESET_TO_DEFAULTS_WARNING:
					resetToDefaultsWarning();
					break;
				case PRG1000_READ_REMOTES_COMPLETE:
					readRemotesComplete();
					break;
				case PRG1000_DELETE_STARTER_FAILURE_COMPLETE:
					deleteStarterFailureComplete();
					break;
				case PRG1000_BRAND_SELECTION_REQUIRED:
					brandSelectionRequired();
					break;
				case PRG1000_TACH_LEARNING_NOT_FINISHED:
					tachLearningNotFinished();
					break;
				case PRG1000_TACH_LEARNING_CANCELLED:
					tachLearningCancelled();
					break;
				case PRG1000_WAKING_CAN_BUS:
					wakingCANBus();
					break;
				case PRG1000_CAN_BUS_NOT_FOUND:
					canBusNotFound();
					break;
				case PRG1000_SCANNING_CAN_BUS:
					scanningCANBus();
					break;
				case PRG1000_READING_DTC:
					readingDTCErrors();
					break;
				case PRG1000_CLEARING_DTC:
					clearDTCErrors();
					break;
				case PRG1000_NOT_DTC_FOUND:
					dtcErrorsNotFound();
					break;
				case PRG1000_DTC_FOUND:
					dtcErrorsFound();
					break;
                case PRG1000_CLEAR_DTC_COMPLETE:
                    clearDTCCOmplete();
                    break;
                case PRG1000_PROGRESS_NORBELOR3_INITIALIZING:
					scanStarterInitializing();
					break;
				case PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE:
					scanStarterInvalidFirmware();
					break;
				case PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE:
					scanStarterInvalidHardware();
					break;
				case PRG1000_ERROR_STARTER_NOT_SUPPORTED:
					scanStarterNotSupported();
					break;
				case PRG1000_ERROR_STARTER_NOT_DISARMED:
					scanStarterNotDisarmed();
					break;
				case PRG1000_ERROR_STARTER_NOT_VALID:
					scanStarterNotValid();
					break;
				case PRG1000_TIMEOUT_STARTER_NOT_FOUND:
					timeoutStarterNotFound();
					break;
				case PRG1000_STATE_PACKAGE_UPDATE_CHECK:
					packageUpdateCheck();
					break;
				case PRG1000_STATE_PACKAGE_UP_TO_DATE:
					packageUpdateUpToDate();
					break;
				case PRG1000_STATE_PACKAGE_UPDATE_REQUIRED:
					packageUpdateUpdateRequired();
					break;
				case PRG1000_STATE_PACKAGE_UPDATE_REQUIRED1:
					packageUpdateUpdateRequired1();
					break;
				case PRG1000_STATE_PACKAGE_UPDATE_ERROR:
					packageUpdateError();
					break;
				case PRG1000_STATE_PACKAGE_UPDATING:
					packageUpdateDownloading();
					break;
				default:
					break;

			}

			// Recorded after the builder returns, so this value replaces any tag a builder set.
			// For example, scanStarterDetecting assigns PRG1000_ERROR_FROM_PRG1000_INTERFACE, and
			// it ends as PRG1000_PROGRESS_STARTER_DETECTING here.
			tag = state;
		}
	}

	public void reloadViewContentFirstLine(final PRG1000_VIEW_CONTENT state, final String firstLine) {
		// Runs the full reload, then replaces only the first line's text. Visibility stays as the
		// builder set it. In states that hide the first line, such as
		// PRG1000_WARNING_BLUETOOTH_OFF, the supplied text is stored but not shown. The setText
		// still runs when reloadViewContent returned early for a detached fragment.
		reloadViewContent(state);
		labelFirstLine.setText(firstLine);
	}

	public void reloadViewContentSecondLine(final PRG1000_VIEW_CONTENT state, final String secondLine) {
		// Replaces only the second line's text after the reload. The builder's colour, visibility
		// and gravity stay, so after PRG1000_TIMEOUT_STARTER_NOT_FOUND the supplied text is still
		// left-aligned.
		reloadViewContent(state);
		labelSecondLine.setText(secondLine);
	}

	public void reloadViewContent(final PRG1000_VIEW_CONTENT state, final String firstLine, final String secondLine) {
		// Sets both lines after the reload. Like the single-line overloads, it changes text only,
		// never visibility.
		reloadViewContent(state);
		labelFirstLine.setText(firstLine);
		labelSecondLine.setText(secondLine);
	}

	public void updateProgressValue(int progress) {
		// Secondary progress runs 5 ahead of the primary. For 40 the bar shows 40 with a secondary
		// band to 45. ProgressBar clamps both values to its range, so near the maximum the extra 5
		// is cut off and the two values meet.
		pbHorizontal.setProgress(progress);
		pbHorizontal.setSecondaryProgress(progress + 5);

	}

    /**
     * Callback the host implements. Codes: 0 for the right button, 1 for the left button, 2 when
     * the checkbox has just been ticked, 3 when it has just been unticked. The tag is the state in
     * effect at the press.
     */
    public interface ButtonPressHandler{
        void onPress(int button, PRG1000_VIEW_CONTENT tag);
    }

	/*
	Styles methods
	*/

	public void reloadViewContentForErrorFromPRG1000Interface(final Exception err) {

        // Shows an exception as an error panel. Unlike reloadViewContent, it has no detached check
        // and skips both resetAllView and the checkbox hide. The previous state's checkbox
        // visibility and second-line gravity therefore carry over. It does cancel the cross-fade
        // loop and hide the horizontal bar.
        removeProgressLabel();
		removeAnimator();

		// The tag is set directly because this path never passes through reloadViewContent, which
		// would otherwise record it.
		tag = PRG1000_VIEW_CONTENT.PRG1000_ERROR_FROM_PRG1000_INTERFACE;
		labelTitle.setText(getString(R.string.error));
        String msg;
        // A null exception shows N/A. A non-null one shows getMessage(), which can itself be null
        // for an exception built without a message.
        if(err != null)
            msg = err.getMessage();
        else
            msg = "N/A";
		labelFirstLine.setText(msg);
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
        labelSecondLine.setText(getString(R.string.please_try_again));
        labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelSecondLine.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_error);
		imageViewIcon.setVisibility(View.VISIBLE);
		// The error icon shakes once to draw attention. The second line always asks the user to
		// try again, whatever the message.
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		// The left button is styled and labelled but stays hidden, so only code 0, from the OK
		// button, can arrive in this state.
		buttonLeft.setVisibility(View.GONE);
	}

	public void reloadViewContentForStarterFailure(final DmPRG1000Interface.PRG1000_STARTER_FAILURE failure, final String failureText) {

		// enable_delete decides the whole layout: false for NO_RECORD, true for any other failure
		// value.
		boolean enable_delete = false;
		// The tag is set directly because this method bypasses reloadViewContent. It repeats that
		// method's reset steps itself, except hiding the checkbox.
		tag = PRG1000_VIEW_CONTENT.PRG1000_READ_STARTER_FAILURE_COMPLETE;

		removeProgressLabel();
		removeAnimator();
		resetAllView();
		labelTitle.setText(getString(R.string.starter_failure));
		// NO_RECORD shows the OK icon and the no-records text. Any other value shows the warning
		// icon and builds the first line from the Last_known_record string, a blank line, then
		// failureText.
		if(failure == DmPRG1000Interface.PRG1000_STARTER_FAILURE.NO_RECORD){
			labelFirstLine.setText(getString(R.string.No_records_found));
			labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
			labelFirstLine.setVisibility(View.VISIBLE);
			imageViewIcon.setImageResource(R.drawable.img_ok);
		}else{
			labelFirstLine.setText(String.format("%s\n\n%s", getString(R.string.Last_known_record), failureText));
			labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
			labelFirstLine.setVisibility(View.VISIBLE);
			imageViewIcon.setImageResource(R.drawable.img_warning);
			enable_delete = true;
		}
		// The second line tells the user which button acts. With a record it points at Delete;
		// without one it asks for OK.
		if(enable_delete)
			labelSecondLine.setText(getString(R.string.Press_Delete_button_to_clear_the_starter_failure));
		else
			labelSecondLine.setText(getString(R.string.Press_OK_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		// With a record, the right button becomes Cancel (code 0) and the left becomes Delete
		// (code 1). Without one, only OK (code 0) is shown, in the other right-button style.
		if(enable_delete){
			if (Build.VERSION.SDK_INT >= 16) {
				buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
			} else {
				buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
			}
			buttonRight.setText(R.string.cancel);
		} else {
			if (Build.VERSION.SDK_INT >= 16) {
				buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
			} else {
				buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
			}
			buttonRight.setText(R.string.ok);
		}
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		// The left button is always labelled Delete. The enable_delete branch below decides
		// whether it becomes visible, so code 1 can only arrive when a record exists.
		buttonLeft.setText(R.string.delete);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		if(enable_delete){
			if (Build.VERSION.SDK_INT >= 16) {
				buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
			} else {
				buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
			}
			buttonLeft.setVisibility(View.VISIBLE);
		} else {
			buttonLeft.setVisibility(View.GONE);
		}

	}

	public void reloadViewContentForAlarmFailure(final DmPRG1000Interface.PRG1000_TRIGGER failureEnum, final String failure) {

		// The tag is set directly, since this method bypasses reloadViewContent. Unlike the
		// starter-failure method, it does not call resetAllView, so the previous second-line
		// gravity is kept.
		tag = PRG1000_VIEW_CONTENT.PRG1000_READ_ALARM_FAILURE_COMPLETE;

		removeProgressLabel();
		removeAnimator();
		labelTitle.setText(getString(R.string.Last_Alarm_Trigger));
        // The icon is hidden here and made visible again once the texts are set, so it always ends
        // up shown.
        imageViewIcon.setVisibility(View.GONE);
        // NO_RECORD picks the OK icon and the no-trigger text. Any other trigger value shows the
        // warning icon, with the Last_known_trigger string, a blank line, then the failure text.
        if(failureEnum == DmPRG1000Interface.PRG1000_TRIGGER.NO_RECORD){
            labelFirstLine.setText(getString(R.string.No_trigger_found));
            labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
            labelFirstLine.setVisibility(View.VISIBLE);
            imageViewIcon.setImageResource(R.drawable.img_ok);
        }else{
            labelFirstLine.setText(String.format("%s\n\n%s", getString(R.string.Last_known_trigger), failure));
            labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
            labelFirstLine.setVisibility(View.VISIBLE);
            imageViewIcon.setImageResource(R.drawable.img_warning);
        }
		labelSecondLine.setText(getString(R.string.Press_OK_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.delete);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		// Only OK is offered whatever the trigger, so a press in this state always reports code 0.
		buttonLeft.setVisibility(View.GONE);

	}

	/*
	Scan starter
	*/
	private void scanStarterDetecting(){

		// The tag assigned here is replaced by reloadViewContent as soon as this builder returns.
		tag = PRG1000_VIEW_CONTENT.PRG1000_ERROR_FROM_PRG1000_INTERFACE;

		labelTitle.setText(getString(R.string.detecting_starter));
		labelFirstLine.setText(getResources().getString(R.string.connect_your_starter_to_continue));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.make_sure_the_ignition_is_off));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelSecondLine.setVisibility(View.VISIBLE);
		// Tablets set the bars INVISIBLE, which keeps their space in the layout. Phones use GONE,
		// which collapses it. The same split appears in scanStarterInitializing, so both detection
		// screens share one layout on each device type.
		if (ImageProcess.isTablet(getActivity())) {
			progressFrame.setVisibility(View.INVISIBLE);
			pbActivityIndicator.setVisibility(View.INVISIBLE);
			pbHorizontal.setVisibility(View.INVISIBLE);
		} else {
			progressFrame.setVisibility(View.GONE);
			pbActivityIndicator.setVisibility(View.GONE);
			pbHorizontal.setVisibility(View.GONE);
		}
		imageViewIcon.setVisibility(View.VISIBLE);
        // The image layer is cleared so it does not cover the animation drawn on the background
        // layer.
        imageViewIcon.setImageResource(android.R.color.transparent);
        imageViewIcon.setBackgroundResource(R.drawable.starter_detection_anim);
        // The cast assumes starter_detection_anim inflates to an AnimationDrawable. Any other
        // drawable type throws ClassCastException here.
        animator=  (AnimationDrawable) imageViewIcon.getBackground();
        // stop() comes first because AnimationDrawable.start() does nothing while the drawable
        // reports it is running. Stopping it makes start() always play from the first frame.
        animator.stop();
        animator.start();

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		// Only Cancel (code 0) is offered while the starter is being detected. The Upgrade label
		// on the left is set but hidden.
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

    private void handleStarterDatectingChange() {
        // Each call creates a new Handler on the calling thread and posts one tick 10000 ms ahead.
        // That tick flips the transition and calls this method again, so ticks repeat every 10 s.
        // The Handler is local rather than xk3Handler, so removeAnimator and onDestroyView do not
        // cancel these ticks.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                change();
            }

            private void change() {
                // transitionFlag alternates the direction. The first tick sees true, plays a 5000
                // ms forward fade and sets false. The next tick, 10 s later, plays a 5000 ms
                // reverse and sets true. Each fade is followed by 5 s at rest.
                if (transitionFlag) {
                    transition.startTransition(5000);
                    transitionFlag = false;
                } else {
                    transition.reverseTransition(5000);
                    transitionFlag = true;
                }
                // Reschedules the next tick. The chain itself has no stop condition; it continues
                // while the thread's looper runs.
                handleStarterDatectingChange();
            }
        }, 10000);
    }

	/**
	 * Shows NorbeLor3 initialisation with a cross-fading TransitionDrawable instead of a frame
	 * animation. The transition is set as the image, not the background, so removeAnimator does
	 * not clear it; the next state's setImageResource replaces it.
	 */
	private void scanStarterInitializing(){

		labelTitle.setText(getString(R.string.initializing_xk3));
		labelFirstLine.setText(getString(R.string.Configuring_NorbeLor3_for_PRG1000));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.please_wait));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
		// Same tablet and phone visibility split as in scanStarterDetecting, so the detection and
		// initialisation screens keep matching layouts.
		if (ImageProcess.isTablet(getActivity())) {
			progressFrame.setVisibility(View.INVISIBLE);
			pbActivityIndicator.setVisibility(View.INVISIBLE);
			pbHorizontal.setVisibility(View.INVISIBLE);
		} else {
			progressFrame.setVisibility(View.GONE);
			pbActivityIndicator.setVisibility(View.GONE);
			pbHorizontal.setVisibility(View.GONE);
		}
		imageViewIcon.setVisibility(View.VISIBLE);

		// A fresh drawable is loaded on every call and stored in the shared transition field. The
		// loop started below reads that field each time it fires.
		Resources res = getActivity().getResources();
		if (Build.VERSION.SDK_INT >= 16) {
			transition = (TransitionDrawable) res.getDrawable(R.drawable.xk3_configuring_transition);
		} else {
			transition = (TransitionDrawable) res.getDrawable(R.drawable.xk3_configuring_transition);
		}
		imageViewIcon.setImageDrawable(transition);
        // With cross-fade on, the first layer fades out while the second fades in. With it off,
        // the first layer stays opaque under the second.
        transition.setCrossFadeEnabled(true);
        // The loop is started through the fragment's handler, so it begins on the UI thread after
        // the drawable has been attached.
        xk3Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleXK3change1();
            }
        }, 50);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		// Cancel (code 0) is the only choice during initialisation. The left button is prepared
		// but kept GONE.
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

    /**
     * Every 1200 ms this starts a new 1200 ms forward transition, so the fade plays back to back.
     * Each run posts the next one on the fragment's Handler, which is bound to the UI thread's
     * looper and is cleared whenever the state changes.
     */
    private void handleXK3change1() {
        xk3Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                change();
            }

            private void change() {
                boolean flag = true;
                if (flag) {
                    transition.startTransition(1200);
                } else {
                    transition.reverseTransition(1200);
                }
                // Re-posts on every run, so the loop ends only when
                // removeCallbacksAndMessages(null) runs on xk3Handler. That happens through
                // removeAnimator, which every reload and the failure and error methods call, or
                // through onDestroyView.
                handleXK3change1();
            }
        }, 1200);
    }

	private void scanStarterBluetoothOff(){

		// Disconnected panel. The first line is set but GONE, so only the title and the second
		// line show. A visible progressFrame carries the spinner next to a shaking warning icon.
		// Only Cancel (code 0) is offered.
		labelTitle.setText(getString(R.string.NorbeLor3_Disconnected));
		labelFirstLine.setText(getString(R.string.NorbeLor3_Disconnected));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.GONE);
		labelSecondLine.setText(getString(R.string.Please_connect_NorbeLor3_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelSecondLine.setVisibility(View.VISIBLE);
		progressFrame.setVisibility(View.VISIBLE);
		pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
		imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void scanStarterInvalidFirmware(){

		// Firmware-too-old panel: error icon, with the spinner still visible in progressFrame and
		// the horizontal bar kept INVISIBLE. Cancel takes the right slot and reports code 0.
		labelTitle.setText(getString(R.string.Firmware_upgrade_required));
		labelFirstLine.setText(getString(R.string.your_xk3_not_support_prg1000_functionality));
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.please_upgrade_your_firmware_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
		imageViewIcon.setImageResource(R.drawable.img_error);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		// The left button offers Upgrade here, so code 1 means an upgrade request in
		// PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE.
		buttonLeft.setVisibility(View.VISIBLE);
	}

	private void scanStarterInvalidHardware(){

		// Hardware warning panel. The second line is blanked but stays VISIBLE, keeping its space,
		// and neither bar is shown. The right button is Cancel (code 0); the left opens
		// PRG1000_Help (code 1).
		labelTitle.setText(getString(R.string.Warning));
		labelFirstLine.setText(getString(R.string.This_version_of_NorbeLor3_hardware_require_a_special_cable_for_PRG1000_features));

		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText("");
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonLeft.setText(R.string.PRG1000_Help);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.VISIBLE);
	}

	/*
	Upgrade package
	 */

	private void packageUpdateCheck() {

        // Shows the spinner while updates are checked. progressFrame is made visible so the
        // spinner inside it can be seen.
        removeProgressLabel();

		labelTitle.setText(getString(R.string.prg1000_update));
		labelFirstLine.setText(getString(R.string.checking_for_updates));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.please_wait));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
		// The warning image is set, but the icon is GONE, so only the spinner and the two text
		// lines are visible while the update check runs. Only Cancel (code 0) is offered.
		imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.GONE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void packageUpdateError() {

		// Update failure panel: error icon, no bars, only OK (code 0). The hidden left button gets
		// black text, unlike the white used in the other builders.
		labelTitle.setText(getString(R.string.error));
		labelFirstLine.setText(getString(R.string.operation_couldnt_be_completed));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.please_try_again_later));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_error);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.blackColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void packageUpdateUpToDate() {

		// Up-to-date panel: OK icon, no bars, only OK (code 0).
		labelTitle.setText(getString(R.string.prg1000_update));
		labelFirstLine.setText(getString(R.string.prg1000_is_up_to_date));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.current_version));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_ok);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void packageUpdateUpdateRequired() {

        // Offers a download. The checkbox is shown with the start-up update label. The right
        // button is No (0) and the left is Download (1); tapping the checkbox sends 2 or 3. Its
        // checked state is not set here, so it keeps its previous value or whatever the host sets
        // with setCheckboxState.
        labelCheckbox.setVisibility(View.VISIBLE);
        labelCheckbox.setText(getString(R.string.Check_for_updates_when_PRG1000_starts));
		labelTitle.setText(getString(R.string.prg1000_update));
		labelFirstLine.setText(getString(R.string.new_version_of_prg1000_is_available_for_download));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.would_you_like_to_download_and_install));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonRight.setText(R.string.no);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonLeft.setText(R.string.download);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.VISIBLE);
	}

	private void packageUpdateUpdateRequired1() {

		// Same panel as packageUpdateUpdateRequired, except for the don't-show-again checkbox
		// label and Later instead of No on the right. The codes are identical, so the host tells
		// the two apart only by the tag.
		labelCheckbox.setVisibility(View.VISIBLE);
		labelCheckbox.setText(getResources().getString(R.string.dont_show_me_this_message_again));
		labelTitle.setText(getString(R.string.prg1000_update));
		labelFirstLine.setText(getString(R.string.new_version_of_prg1000_is_available_for_download));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.would_you_like_to_download_and_install));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonRight.setText(R.string.Later);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonLeft.setText(R.string.download);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.VISIBLE);
	}

	private void packageUpdateDownloading() {

        // The bar is first hidden by the shared helper, then made VISIBLE further down. Because of
        // that order, it ends up shown while the spinner stays INVISIBLE beside it.
        removeProgressLabel();

		labelTitle.setText(getString(R.string.prg1000_update));
		labelFirstLine.setText(getString(R.string.downloading));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.please_wait));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.INVISIBLE);
        pbHorizontal.setVisibility(View.VISIBLE);
		imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.GONE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);

		// createProgressLabel zeroes the secondary band. updateProgressValue(0) then sets primary
		// 0 and secondary 5. The bar therefore starts with a thin secondary band that each later
		// updateProgressValue call moves forward.
		createProgressLabel();
		updateProgressValue(0);
	}

	/*
	Actions
	*/

	private void readNumberOfProgrammedRemotesComplete() {

		// Sets the texts, the OK icon and the OK button, but touches neither the title nor
		// progressFrame. Both keep whatever the previous state or a reset left. The bars are made
		// INVISIBLE, so they keep their layout space.
		labelFirstLine.setText(getString(R.string.read_number_of_programmed_remotes));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.no_remote_programed));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.INVISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
		imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void deleteProgrammedRemotesComplete() {

		// Deletion finished: OK icon, no bars, only OK (code 0). The left button is labelled
		// Download but hidden.
		labelTitle.setText(getString(R.string.Delete_programmed_remotes));
		labelFirstLine.setText(getString(R.string.all_programmed_remotes_were_successfully_deleted));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.Press_OK_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_ok);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.download);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}
	
	private void deleteProgrammedRemotesWarning() {

		// Confirmation before deleting remotes. The right No (0) backs out and the left Delete (1)
		// confirms, with the warning icon shaking.
		labelTitle.setText(getString(R.string.Delete_programmed_remotes));
		labelFirstLine.setText(getString(R.string.delete_programmed_remote_this_will_delete_all_programmed_remote));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.are_you_sure_you_want_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonRight.setText(R.string.no);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonLeft.setText(R.string.delete);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.VISIBLE);
	}

	private void resetToDefaultsComplete() {

		// Reset finished: OK icon, no bars, only OK (code 0).
		labelTitle.setText(getString(R.string.reset_to_defaults));
		labelFirstLine.setText(getString(R.string.your_starter_is_in_default_state));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.Press_OK_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_ok);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.delete);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void resetToDefaultsWarning() {

		// Confirmation before a reset to defaults. The right No (0) backs out and the left Reset
		// (1) confirms. The button styles match the delete confirmation.
		labelTitle.setText(getString(R.string.reset_to_defaults));
		labelFirstLine.setText(getString(R.string.reset_to_defaults_this_will_reset_to_defaults_all_functions));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.are_you_sure_you_want_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonRight.setText(R.string.no);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonLeft.setText(R.string.reset);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.VISIBLE);
	}

	private void removeProgressLabel() {

        // Hides only the horizontal bar, using INVISIBLE so it keeps its layout space. It runs
        // before every state; builders that need the bar set it VISIBLE again afterwards.
        pbHorizontal.setVisibility(View.INVISIBLE);

	}

	private void createProgressLabel() {

        // Logs, then clears the secondary band so the next updateProgressValue starts from a clean
        // bar. The primary value and the bar's visibility are left alone.
        Log.d(TAG, "Create progress label");

		pbHorizontal.setSecondaryProgress(0);

	}

	private void removeAnimator() {
		// Cancelling xk3Handler first stops any pending cross-fade tick before the icon changes.
		// Clearing the background then removes a running frame animation from the view. The image
		// layer, where the cross-fade lives, is left for resetAllView or the next builder to
		// replace.
		xk3Handler.removeCallbacksAndMessages(null);
		animator = null;
		imageViewIcon.setBackgroundResource(R.color.transparent);
	}

	private void resetAllView() {
		// Wrapped in try so that a failure is printed and the builder still runs. One example is
		// getResources() on a fragment no longer attached to its host. Any statements after the
		// failing one are skipped, so the reset can be partial.
		try {
			labelTitle.setText("");
			labelSecondLine.setText("");
			labelFirstLine.setText("");
			labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));
			labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
			labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
			imageViewIcon.setImageResource(R.color.transparent);
			imageViewIcon.setBackgroundResource(R.color.transparent);
			// Gravity returns to CENTER because timeoutStarterNotFound switches the second line to
			// LEFT. Without this, later states would inherit left-aligned text.
			labelSecondLine.setGravity(Gravity.CENTER);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgressReadingFunctions() {

		// Reading in progress. The first line is set but GONE, and the spinner shows in
		// progressFrame. Only Cancel (code 0) is offered. The refreshComponents call at the end
		// only writes a log line.
		labelTitle.setText(getString(R.string.reading_functions));
		labelFirstLine.setText(getString(R.string.please_wait));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.GONE);
		labelSecondLine.setText(getString(R.string.please_wait));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.GONE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);

        refreshComponents();
	}

	private void showProgressWritingFunctions() {

		// Writing in progress: same layout as the reading panel, with its own title and a hidden
		// first line. Only Cancel (code 0) is offered.
		labelTitle.setText(getString(R.string.writing_functions));
		labelFirstLine.setText(getString(R.string.Writing_functions_to_attached_product));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.GONE);
		labelSecondLine.setText(getString(R.string.please_wait));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
		imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.GONE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void showProgressReadFunctionComplete1() {

		// Read finished, with a prompt to pick a brand. The right button is Cancel (0) and the
		// left is Brand (1), using the same styles as brandSelectionRequired.
		labelTitle.setText(getString(R.string.reading_functions));
		labelFirstLine.setText(getString(R.string.Data_successfully_read));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.Please_select_your_brand_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_ok);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonLeft.setText(R.string.brand);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.VISIBLE);

	}

	private void showProgressReadFunctionComplete2() {

		// Read finished, with only OK (code 0) offered. The left button is labelled Brand but kept
		// hidden.
		labelTitle.setText(getString(R.string.reading_functions));
		labelFirstLine.setText(getString(R.string.Data_successfully_read));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.Press_OK_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_ok);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.brand);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void brandSelectionRequired(){
		// The tag set here equals the state that reloadViewContent records afterwards. The right
		// button is Cancel (0) and the left is Continue (1).
		tag = PRG1000_VIEW_CONTENT.PRG1000_BRAND_SELECTION_REQUIRED;
		labelTitle.setText(getString(R.string.reading_functions));
		labelFirstLine.setText(getString(R.string.Data_successfully_read));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.Please_select_your_brand_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_ok);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonLeft.setText(R.string.txt_continue);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.VISIBLE);
	}


	private void showProgressWriteFunctionComplete() {

		// Write finished: OK icon, no bars, only OK (code 0).
		labelTitle.setText(getString(R.string.Write_functions));
		labelFirstLine.setText(getString(R.string.The_attached_starter_was_sucesfully_updated));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.Press_OK_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_ok);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.brand);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void readRemotesComplete() {

		// Always shows the no-remotes message with the OK icon. Only OK (code 0) is offered.
		labelTitle.setText(getString(R.string.Programmed_remotes));
		labelFirstLine.setText(getString(R.string.No_remotes_programmed));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.Press_OK_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_ok);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.brand);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void deleteStarterFailureComplete() {

		// Starter failure deleted: OK icon, only OK (code 0).
		labelTitle.setText(getString(R.string.Delete_Starter_Failure));
		labelFirstLine.setText(getString(R.string.Sucesfully_deleted));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.Press_OK_to_continue));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_ok);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.brand);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void scanStarterNotSupported(){

		// Product not supported: error icon, no bars. The right button is Cancel (0) and the left
		// is Check (1), which pairs with the second line's advice to check for updates.
		labelTitle.setText(getString(R.string.Product_not_supported));
		labelFirstLine.setText(getString(R.string.The_attached_product_is_not_supported_by_the_current_version_of_PRG1000));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.Please_check_for_updates));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_error);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonLeft.setText(R.string.Check);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.VISIBLE);
	}

	private void scanStarterNotDisarmed(){

		// Starter still armed. The first line is blanked and GONE, so only the title and the
		// unlock instruction show. The right button is Cancel (0) and the left is Retry (1).
		labelTitle.setText(getString(R.string.Starter_armed));
		labelFirstLine.setText("");
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.GONE);
		labelSecondLine.setText(getString(R.string.Press_unlock_on_the_remote_first));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonLeft.setText(R.string.Retry);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.VISIBLE);
	}

	private void scanStarterNotValid(){

		// New starter detected: warning icon. The right button is Cancel (0) and the left is Read
		// (1), matching the prompt to read first.
		labelTitle.setText(getString(R.string.Warning));
		labelFirstLine.setText(getString(R.string.New_starter_detected));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);
		labelSecondLine.setText(getString(R.string.Please_read_first));
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonLeft.setText(R.string.read);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.VISIBLE);
	}

	private void tachLearningNotFinished(){
		// Tach learning unfinished. The first line is set but hidden, and both tips go in the
		// second line with the ignition-off icon. Only Cancel (code 0) is offered.
		labelTitle.setText(getString(R.string.Tach_learning_not_cancelled));
		labelFirstLine.setText(getString(R.string.Tach_Learning_Not_Finished));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.GONE);

		String tip1 = getResources().getString(R.string.If_the_engine_is_OFF_turn_ignition_ON_and_OFF);
		String tip2 = getResources().getString(R.string.If_engine_is_running_shutoff_the_engine);
		// Joins the two tips with a blank line between them, giving tip1, an empty line, then
		// tip2.
		String msg = String.format("%s\n\n%s", tip1, tip2);
		labelSecondLine.setText(msg);
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_ignition_off);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.Check);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void tachLearningCancelled(){
		// Tach learning cancelled. The first line is hidden and the second is blanked, while the
		// spinner and warning icon show. Only OK (code 0) is offered.
		labelTitle.setText(getString(R.string.Tach_learning_not_cancelled));
		labelFirstLine.setText(getString(R.string.Tach_not_programmed));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.GONE);
		labelSecondLine.setText("");
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.GONE);
		imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.Check);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	// Clear DTC

	private void scanningCANBus(){
		// CAN bus scan in progress: spinner plus can_bus icon, only Cancel (code 0).
		labelTitle.setText(getString(R.string.Clear_DTC));
		labelFirstLine.setText(getString(R.string.Scanning_CAN_bus));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);

		String tip1 = "";
		String tip2 = getString(R.string.If_the_engine_is_OFF_turn_IGN_ON_and_start_the_engine);
		// tip1 is empty, so the format yields two newlines followed by tip2. The tip appears two
		// lines down, below two empty lines.
		String msg = String.format("%s\n\n%s", tip1, tip2);
		labelSecondLine.setText(msg);
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
		imageViewIcon.setImageResource(R.drawable.can_bus);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void readingDTCErrors(){
		// DTC read in progress: Scanning_DTC text, a wait line, the clear_dtc icon and the
		// spinner. Only Cancel (code 0) is offered.
		labelTitle.setText(getString(R.string.Clear_DTC));
		labelFirstLine.setText(getString(R.string.Scanning_DTC));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);

		String tip2 = getString(R.string.Please_Wait);
		labelSecondLine.setText(tip2);
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
		imageViewIcon.setImageResource(R.drawable.clear_dtc);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void clearDTCErrors(){
		// DTC clearing in progress. The title and the first line both show Clear_DTC, with the
		// can_bus icon and the spinner. Only Cancel (code 0) is offered.
		labelTitle.setText(getString(R.string.Clear_DTC));
		labelFirstLine.setText(getString(R.string.Clear_DTC));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);

		String tip2 = getString(R.string.Please_Wait);
		labelSecondLine.setText(tip2);
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
		progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
		imageViewIcon.setImageResource(R.drawable.can_bus);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void dtcErrorsNotFound(){
		// No DTC found: OK icon, with the spinner still visible and a blank second line. Only OK
		// (code 0) is offered.
		labelTitle.setText(getString(R.string.Clear_DTC));
		labelFirstLine.setText(getString(R.string.No_DTC_Found));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);

		labelSecondLine.setText("");
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
		imageViewIcon.setImageResource(R.drawable.img_ok);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.ok);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void dtcErrorsFound(){
		// DTC found. The right button is Cancel (0) and the left is Clear (1), which asks to clear
		// the codes.
		labelTitle.setText(getString(R.string.Clear_DTC));
		labelFirstLine.setText(getString(R.string.DTC_Found));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);

		String tip2 = getString(R.string.Would_you_like_to_clear);
		labelSecondLine.setText(tip2);
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
		imageViewIcon.setImageResource(R.drawable.img_warning);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.clear);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.VISIBLE);
	}

	private void wakingCANBus(){
		// CAN bus wake-up. The spinner shows; the can_bus image is set but the icon is GONE. Only
		// Cancel (code 0) is offered.
		labelTitle.setText(getString(R.string.Clear_DTC));
		labelFirstLine.setText(getString(R.string.Waking_CAN_bus));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);

		String tip2 = getString(R.string.If_the_engine_is_OFF_please_start_the_engine);
		labelSecondLine.setText(tip2);
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
		imageViewIcon.setImageResource(R.drawable.can_bus);
		imageViewIcon.setVisibility(View.GONE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.upgrade);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.GONE);
	}

	private void canBusNotFound(){
		// CAN bus not found: error icon, with the spinner visible. The right button is Cancel (0)
		// and the left is Retry (1).
		labelTitle.setText(getString(R.string.Clear_DTC));
		labelFirstLine.setText(getString(R.string.CAN_Bus_not_detected));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelFirstLine.setVisibility(View.VISIBLE);

		String tip2 = getString(R.string.If_the_engine_is_OFF_please_start_the_engine);
		labelSecondLine.setText(tip2);
		labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
		imageViewIcon.setImageResource(R.drawable.img_error);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		} else {
			buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
		}
		buttonRight.setText(R.string.cancel);
		buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonRight.setVisibility(View.VISIBLE);

		if (Build.VERSION.SDK_INT >= 16) {
			buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		} else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
		}
		buttonLeft.setText(R.string.Retry);
		buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
		buttonLeft.setVisibility(View.VISIBLE);
	}

    private void clearDTCCOmplete(){
        // Clearing finished. The right button reads Cancel (0) and the left Read_Again (1). The
        // spinner stays visible beside the OK icon.
        labelTitle.setText(getString(R.string.Clear_DTC));
        labelFirstLine.setText(getString(R.string.Clear_DTC_complete));
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);

        String tip2 = getString(R.string.Press_OK_to_continue);
        labelSecondLine.setText(tip2);
        labelSecondLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);

        if (Build.VERSION.SDK_INT >= 16) {
            buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        } else {
            buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
        buttonRight.setText(R.string.cancel);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= 16) {
            buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        } else {
            buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
        buttonLeft.setText(R.string.Read_Again);
        buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonLeft.setVisibility(View.VISIBLE);
    }

	/*
	EFFECTS
	 */
	private void applyBlur() {
		// get drawing cache
		Bitmap bmp = view.getDrawingCache();
		// Feeds the root view's drawing cache to blur. getDrawingCache returns a bitmap only once
		// a cache has been built for that view.
		blur(bmp);
	}

	/**
	 * Copies bkg into an overlay the size of the root view, blurs it in place with RenderScript's
	 * intrinsic blur, and sets the result as the root background. The annotation only informs lint
	 * and adds no runtime guard, so callers must make sure the device has API 17.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void blur(Bitmap bkg) {
		System.currentTimeMillis();

		// Radius 20 lies within the range of 0 (exclusive) to 25 (inclusive) that
		// ScriptIntrinsicBlur accepts.
		float radius = 20;

		Bitmap overlay = Bitmap.createBitmap(
			view.getMeasuredWidth(),
			view.getMeasuredHeight(),
			Bitmap.Config.ARGB_8888
		);
		Canvas canvas = new Canvas(overlay);
		// Translating by minus the view's left and top shifts the drawing so the bitmap lines up
		// with the view's own origin. For a view at (0, 0) the shift has no effect.
		canvas.translate(-view.getLeft(), -view.getTop());
		canvas.drawBitmap(bkg, 0, 0, null);

		RenderScript rs = RenderScript.create(getActivity());

		Allocation overlayAlloc = Allocation.createFromBitmap(
			rs,
			overlay
		);

		// The script is created for the allocation's element, which comes from the ARGB_8888
		// bitmap, so input and output element types match.
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(
			rs,
			overlayAlloc.getElement()
		);

		// Input and output are the same allocation, so the blur overwrites the overlay data.
		// copyTo then writes the result back into the bitmap.
		blur.setInput(overlayAlloc);

		blur.setRadius(radius);

		blur.forEach(overlayAlloc);

		overlayAlloc.copyTo(overlay);

		view.setBackground(new BitmapDrawable(
			getResources(),
			overlay
		));

		// The RenderScript context is destroyed only after the copy, once the blurred pixels are
		// held in the bitmap.
		rs.destroy();
	}

    private void shakeView(View view){
		// Plays the shake animation on the given view. A null view is ignored, and any failure
		// loading or starting the animation is printed rather than thrown, so a state change is
		// never interrupted by it.
		try {
			if (view != null) {
				Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
				view.startAnimation(shake);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public void refreshComponents(){
        // Only logs. The reading-in-progress builder calls it after laying out its panel.
        Log.d("AlertFragment_Normal", "refreshComponents()");
    }

    public void setLabelCheckbox(String labelText){
        // Sets the checkbox label directly. The next reload into an update-required state
        // overwrites it with that builder's own label.
        labelCheckbox.setText(labelText);
    }

    public void setCheckboxState(boolean checkedState){
        // setChecked does not fire the click listener, so setting the state here sends no code 2
        // or 3 to the host.
        labelCheckbox.setChecked(checkedState);
    }

    private void showProgressReadFunctionComplete() {

        // Used for PRG1000_READ_FUNCTION_COMPLETE. Unlike its siblings, it sets no text colours
        // and relies on the black that resetAllView has just applied. Only OK (code 0) is offered.
        labelTitle.setText(getString(R.string.reading_functions));
        labelFirstLine.setText(getString(R.string.Data_successfully_read));
		labelFirstLine.setVisibility(View.VISIBLE);
        labelSecondLine.setText(getString(R.string.Press_OK_to_continue));
		labelSecondLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_ok);
		imageViewIcon.setVisibility(View.VISIBLE);
		shakeView(imageViewIcon);

        if (Build.VERSION.SDK_INT >= 16) {
            buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        } else {
            buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
        buttonRight.setText(R.string.ok);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= 16) {
            buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        } else {
			buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
        buttonLeft.setText(R.string.upgrade);
        buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonLeft.setVisibility(View.GONE);
    }

	private void timeoutStarterNotFound(){
		if(!isDetached()){

			// Communication-error panel. The title holds two lines joined by a newline,
			// Communication_Error then Please_verify_that, drawn in red; resetAllView sets it back
			// to black on the next reload.
			String l0 = getResources().getString(R.string.Communication_Error);
			String l1 = getResources().getString(R.string.Please_verify_that);
			String line = String.format("%s\n%s", l0, l1);
			labelTitle.setText(line);
			labelTitle.setTextColor(getResources().getColor(R.color.redColorAX));

			l0 = getString(R.string.The_module_is_powered_on);
			l1 = getString(R.string.Ignition_is_off);
			line = String.format("%s\n%s", l0, l1);
			// The first line receives the two checks joined by a newline but is kept GONE. l0 and
			// l1 are reused in the list below.
			labelFirstLine.setText(line);
			labelFirstLine.setVisibility(View.GONE);

			String tip1 = getResources().getString(R.string.The_module_is_disarmed);
			String tip2 = getResources().getString(R.string.The_module_is_not_disconnected);
			String tip3 = getResources().getString(R.string.The_communication_cable_is_connected);
			String tip4 = getResources().getString(R.string.The_module_is_not_in_valet_mode);

			// The second line lists six checks, one per line: the two from l0 and l1, then the
			// four tips. Left gravity aligns the list, and resetAllView restores CENTER
			// afterwards.
			String msg = String.format("%s\n%s\n%s\n%s\n%s\n%s", l0, l1, tip1, tip2,tip3,tip4);
			labelSecondLine.setText(msg);
			labelSecondLine.setGravity(Gravity.LEFT);
			labelSecondLine.setVisibility(View.VISIBLE);
			progressFrame.setVisibility(View.GONE);
			pbActivityIndicator.setVisibility(View.GONE);
			pbHorizontal.setVisibility(View.GONE);
			imageViewIcon.setImageResource(R.drawable.img_error);
			imageViewIcon.setVisibility(View.VISIBLE);
			shakeView(imageViewIcon);

			if (Build.VERSION.SDK_INT >= 16) {
				buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
			} else {
				buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
			}
			// The right button is Cancel (0) and the left is Retry (1). The retry button takes the
			// style the other error screens use for their second choice.
			buttonRight.setText(R.string.cancel);
			buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
			buttonRight.setVisibility(View.VISIBLE);

			if (Build.VERSION.SDK_INT >= 16) {
				buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
			} else {
				buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
			}
			buttonLeft.setText(R.string.Retry);
			buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
			buttonLeft.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Every state the panel can show. The switch in reloadViewContent covers all of them except
	 * PRG1000_READ_STARTER_FAILURE_COMPLETE, PRG1000_READ_ALARM_FAILURE_COMPLETE,
	 * PRG1000_ERROR_FROM_PRG1000_INTERFACE and PRG1000_STATE_PACKAGE_UPDATE_COMPLETE. The value
	 * goes back to the host with each press, so panels sharing a button code stay distinguishable.
	 */
	public enum PRG1000_VIEW_CONTENT {
		PRG1000_WARNING_BLUETOOTH_OFF, PRG1000_PROGRESS_NORBELOR3_INITIALIZING, PRG1000_PROGRESS_STARTER_DETECTING,
		PRG1000_PROGRESS_READING_FUNCTIONS, PRG1000_PROGRESS_WRITING_FUNCTIONS, PRG1000_READ_FUNCTION_COMPLETE,
		PRG1000_WRITE_FUNCTION_COMPLETE, PRG1000_RESET_TO_DEFAULTS_COMPLETE, PRG1000_RESET_TO_DEFAULTS_WARNING,
		PRG1000_RESET_REMOTES_WARNING, PRG1000_RESET_REMOTES_COMPLETE,
		PRG1000_READ_REMOTES_COMPLETE, PRG1000_READ_STARTER_FAILURE_COMPLETE, PRG1000_READ_ALARM_FAILURE_COMPLETE,
		PRG1000_DELETE_STARTER_FAILURE_COMPLETE, PRG1000_TACH_LEARNING_NOT_FINISHED, PRG1000_TACH_LEARNING_CANCELLED,
		PRG1000_SCANNING_CAN_BUS, PRG1000_CLEAR_DTC_COMPLETE, PRG1000_TIMEOUT_STARTER_NOT_FOUND, PRG1000_BRAND_SELECTION_REQUIRED,
		PRG1000_WAKING_CAN_BUS, PRG1000_CAN_BUS_NOT_FOUND, PRG1000_READING_DTC,
		PRG1000_CLEARING_DTC, PRG1000_NOT_DTC_FOUND, PRG1000_DTC_FOUND,

		PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE, PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE,
		PRG1000_ERROR_STARTER_NOT_SUPPORTED, PRG1000_ERROR_STARTER_NOT_DISARMED, PRG1000_ERROR_STARTER_NOT_VALID,
		PRG1000_ERROR_FROM_PRG1000_INTERFACE,

		PRG1000_STATE_PACKAGE_UPDATE_CHECK, PRG1000_STATE_PACKAGE_UP_TO_DATE,
		PRG1000_STATE_PACKAGE_UPDATE_REQUIRED, PRG1000_STATE_PACKAGE_UPDATE_REQUIRED1,
		PRG1000_STATE_PACKAGE_UPDATING, PRG1000_STATE_PACKAGE_UPDATE_COMPLETE, PRG1000_STATE_PACKAGE_UPDATE_ERROR

	}

}
