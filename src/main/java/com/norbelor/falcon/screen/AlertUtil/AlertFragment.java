/*
 * Shows one modal alert card at a time for the PRG1000 screens: a retained support Fragment whose
 * title, message, icon, spinner, horizontal progress bar, optional checkbox and two buttons are
 * rebuilt for a PRG1000_VIEW_CONTENT state. onAttach takes the host activity as the
 * ButtonPressHandler, and each button or checkbox click reports an id plus the current tag back to
 * it. Once the root view is first laid out, element frames read from a separate designed layout
 * are scaled by one ratio, centred and kept in fields. reloadViewContent resets the card, runs the
 * builder for the state, records the tag and calls rescaleGUIElements, which rearranges those
 * scaled frames around whatever the builder hid.
 */
package com.norbelor.falcon.screen.AlertUtil;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.utils.AutoResizeTextView_Fast;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.ImageProcess;
import com.norbelor.falcon.utils.XUIAbsoluteLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings( { "unused", "deprecation" })
public class AlertFragment extends Fragment
{
    private static final String TAG = "AlertFragment";
    // D gates the verbose onResume log; with it false that log call is skipped at no cost.
    private static final boolean D = true;
    // that will be used in the fragment transaction
    public static final String FRAGMENT_TAG = "com.norbelor.falcon.ALERT_FRAGMENT_TAG";

    // States the card can display, each carrying an int value. Values 0 to 39 follow declaration
    // order, so for those constants the value equals the ordinal; PRG1000_STATE_DEFAULT_VALUE is
    // the exception, with ordinal 40 and value -1. Most states are drawn by reloadViewContent's
    // switch, while PRG1000_READ_STARTER_FAILURE_COMPLETE, PRG1000_READ_ALARM_FAILURE_COMPLETE and
    // PRG1000_ERROR_FROM_PRG1000_INTERFACE are set by their own reload methods.
    public static enum PRG1000_VIEW_CONTENT
    {
        /**
         * The explicit 0 seeds Counter.nextValue, so the no-argument constants after it count up
         * from 1. It is also the tag a freshly created fragment starts with.
         */
        PRG1000_WARNING_BLUETOOTH_OFF(0),

        PRG1000_PROGRESS_NORBELOR3_INITIALIZING,
        PRG1000_PROGRESS_STARTER_DETECTING,
        PRG1000_PROGRESS_READING_FUNCTIONS,
        PRG1000_PROGRESS_WRITING_FUNCTIONS,
        
        PRG1000_READ_FUNCTION_COMPLETE,
        PRG1000_WRITE_FUNCTION_COMPLETE,
        
        PRG1000_RESET_TO_DEFAULTS_COMPLETE,
        PRG1000_RESET_TO_DEFAULTS_WARNING,
        
        PRG1000_RESET_REMOTES_WARNING,
        PRG1000_RESET_REMOTES_COMPLETE,
        
        PRG1000_READ_REMOTES_COMPLETE,
        PRG1000_READ_STARTER_FAILURE_COMPLETE,
        PRG1000_READ_ALARM_FAILURE_COMPLETE,
        PRG1000_DELETE_STARTER_FAILURE_COMPLETE,
        PRG1000_TACH_LEARNING_NOT_FINISHED,
        PRG1000_TACH_LEARNING_CANCELLED,
        
        PRG1000_SCANNING_CAN_BUS,
        PRG1000_CLEAR_DTC_COMPLETE,
        
        PRG1000_TIMEOUT_STARTER_NOT_FOUND,
        
        PRG1000_BRAND_SELECTION_REQUIRED,
        
        PRG1000_WAKING_CAN_BUS,
        PRG1000_CAN_BUS_NOT_FOUND,
        
        PRG1000_READING_DTC,
        PRG1000_CLEARING_DTC,
        PRG1000_NOT_DTC_FOUND,
        PRG1000_DTC_FOUND,
        PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE,
        PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE,
        PRG1000_ERROR_STARTER_NOT_SUPPORTED,
        PRG1000_ERROR_STARTER_NOT_DISARMED,
        PRG1000_ERROR_STARTER_NOT_VALID,
        PRG1000_ERROR_FROM_PRG1000_INTERFACE,
        
        PRG1000_STATE_PACKAGE_UPDATE_CHECK,
        PRG1000_STATE_PACKAGE_UP_TO_DATE,
        PRG1000_STATE_PACKAGE_UPDATE_REQUIRED,
        PRG1000_STATE_PACKAGE_UPDATE_REQUIRED1,
        PRG1000_STATE_PACKAGE_UPDATING,
        PRG1000_STATE_PACKAGE_UPDATE_COMPLETE,
        PRG1000_STATE_PACKAGE_UPDATE_ERROR,
        /**
         * The explicit -1 marks the fallback state: forValue returns it for any number with no
         * constant, and onActivityCreated passes its value as the default when the saved key is
         * missing. Its constructor moves Counter.nextValue to 0, but no constant follows to use
         * it.
         */
        PRG1000_STATE_DEFAULT_VALUE(-1);
        
        /**
         * Returns the number given by the constructor, which is the key forValue looks up; it
         * differs from ordinal() only for PRG1000_STATE_DEFAULT_VALUE.
         */
        public int getValue() {
            return value;
        }

        /**
         * Maps a number back to its constant through prgCOntentViewByValue. A hit returns the
         * constant, for example 5 gives PRG1000_READ_FUNCTION_COMPLETE and -1 gives
         * PRG1000_STATE_DEFAULT_VALUE; a miss such as 40 or 99 also yields
         * PRG1000_STATE_DEFAULT_VALUE instead of null, so callers can switch on the result without
         * a null check.
         */
        public static PRG1000_VIEW_CONTENT forValue(int value) {
        	PRG1000_VIEW_CONTENT type = prgCOntentViewByValue.get(value);
            if(type == null){
            	return PRG1000_STATE_DEFAULT_VALUE;
            }
            return type;
        }

        /**
         * Holds the running counter outside the enum because Java forbids an enum constructor from
         * reading a non-constant static field of its own enum; a static field of a nested class is
         * allowed, and the class is initialised on its first access inside the first constant's
         * constructor, before any value is read.
         */
        private static class Counter {
            private static int nextValue = 0;
        }
        /**
         * Lookup table from value to constant used by forValue. The static block below fills it
         * after the constants exist, because enum constants are initialised before later static
         * initialisers; the values are distinct, so no entry overwrites another.
         */
        private static final Map<Integer, PRG1000_VIEW_CONTENT> prgCOntentViewByValue = new HashMap<Integer, PRG1000_VIEW_CONTENT>();

        static {
            for (PRG1000_VIEW_CONTENT type : PRG1000_VIEW_CONTENT.values()) {
                prgCOntentViewByValue.put(type.value, type);
            }
        }

        /**
         * Set once per constant by the int constructor; it is the number toString prints and the
         * key in the lookup table.
         */
        private int value;

        /**
         * Each constant without an explicit value takes the previous value plus one.
         * PRG1000_WARNING_BLUETOOTH_OFF is 0, PRG1000_PROGRESS_NORBELOR3_INITIALIZING is 1,
         * PRG1000_PROGRESS_STARTER_DETECTING is 2, and so on up to
         * PRG1000_STATE_PACKAGE_UPDATE_ERROR at 39. Inserting a constant in the middle shifts
         * every later value by one.
         */
        PRG1000_VIEW_CONTENT() {
            this(Counter.nextValue);
        }

        /**
         * Stores the value and moves the shared counter to value + 1, so the next constant
         * declared without a number continues from here; an explicit value restarts the sequence
         * from that number.
         */
        PRG1000_VIEW_CONTENT(int value) {
            this.value = value;
            Counter.nextValue = value + 1;
        }
        
        /**
         * Appends the numbered value to the name, so PRG1000_READ_FUNCTION_COMPLETE prints as
         * PRG1000_READ_FUNCTION_COMPLETE(5) and the fallback prints with (-1).
         */
        @Override
        public String toString()
        {
          return (name() + "(" + value + ")");
        }
      }
    
    // Callback the host activity receives for clicks on the card. buttonId is 0 for buttonRight, 1
    // for buttonLeft, 2 when a click checks the checkbox and 3 when a click unchecks it; tag is
    // the state on screen at the moment of the click, so the same button id means different
    // actions under different states.
    public static interface ButtonPressHandler
    {
    	public void onPress(int buttonId, PRG1000_VIEW_CONTENT tag);
    }
    // Host activity cast to FragmentActivity in onAttach; that cast throws ClassCastException if
    // the host is a plain Activity.
    private FragmentActivity myContext;
    // Root of the inflated alert_fragment_scalable layout. Its size after the first layout is the
    // target the designed frames are scaled into, and blur draws from and replaces its background.
    private View view;
    private FrameLayout progressFrame;
	// Scalable labels; labelFirstLine carries the message body, including text passed to
	// reloadViewContentSecondLine and the three-argument reloadViewContent.
	private AutoResizeTextView_Fast labelTitle, labelFirstLine;
    private LinearLayout llBottomButtons;
    private ImageView imageViewIcon;
    // pbActivityIndicator is the spinner for indeterminate waits; pbHorizontal is the determinate
    // bar driven by updateProgressValue while a package downloads.
    private ProgressBar pbActivityIndicator, pbHorizontal;
    // buttonRight reports id 0 and buttonLeft id 1; builders change their text, background
    // selector and visibility per state, and many states keep buttonLeft GONE so that only
    // buttonRight can fire.
    private Button buttonRight, buttonLeft;
    
    //view holding the designed (unscaled) GUI elements
    private View designedView;
    //original frame
    private XUIAbsoluteLayout.LayoutParams designedFrame;
    // Root size in pixels captured on the first global layout; updateComponentsForFrame divides
    // these by the designed size to get the two scale ratios.
    private int currentFragmentWidth, currentFragmentHeight;
    // Scaled frame of the progress frame. rescaleGUIElements moves the icon to this position when
    // the progress frame is GONE, so it relies on updateComponentsForFrame having filled this
    // field first.
    private XUIAbsoluteLayout.LayoutParams progressFrameParams;
    //original and scaled params for FirstLine label
    private XUIAbsoluteLayout.LayoutParams designedLabelFirstLineParams,
                                           labelFirstLineFrameParams;
    //original and scaled params for Title label
    private XUIAbsoluteLayout.LayoutParams designedLabelTitleParams,
                                           labelTitleFrameParams;
    
    //original and scaled params for logo icon
    private XUIAbsoluteLayout.LayoutParams designedImageViewIconParams,
    									   imageViewIconFramaParams;
    //original params for progress frame
    private XUIAbsoluteLayout.LayoutParams designedProgressFrameParams;
    
    //original and scaled params for label CheckBox
    private CheckedTextView labelCheckbox;
    // Checkbox frames: the designed one from ParseGUIElements and the scaled one from
    // updateComponentsForFrame. rescaleGUIElements takes the scaled size when it places the
    // checkbox under the message, or folds its height into the message when the checkbox is
    // hidden.
    private XUIAbsoluteLayout.LayoutParams designedLabelCheckboxParams,
    									   labelCheckBoxFramaParams;
    // Scaled heights in pixels, kept as doubles and cast to int where added; rescaleGUIElements
    // adds them to the message height so the message fills space freed by a hidden checkbox or
    // progress frame.
    private double checkBoxHeight;
    private double progressFrameHeight;
    //original and scaled params for Bottom Buttons Panel Frame
    private XUIAbsoluteLayout.LayoutParams llDesignedBottomButtonsParams,
    									   llBottomButtonsFrameParams;
    
    // State currently on screen. Click callbacks, getTagView and tag() read it; reloadViewContent
    // writes it after its builder, and the dedicated reload methods write it directly.
    private PRG1000_VIEW_CONTENT tag  = PRG1000_VIEW_CONTENT.PRG1000_WARNING_BLUETOOTH_OFF;
    // Frame animation started by the detecting and initializing states. rescaleGUIElements drops
    // the icon padding while it runs, and removeAnimator clears the reference before each reload
    // so a previous state's animation stops affecting padding.
    private AnimationDrawable animator;
    // Uniform scale factor computed in updateComponentsForFrame and reused by rescaleGUIElements,
    // so each later state change scales exactly like the first layout.
    private double ratioMin;
	// Centring offsets in pixels that go with ratioMin; both are added to every scaled x and y.
	private double offsetX;
	private double offsetY;
	// Cross-fade drawable driven by the handler loops below; transitionFlag records whether the
	// next step runs forward (true) or in reverse (false).
	private TransitionDrawable transition;
	private boolean transitionFlag = true;
	private int index = 0;
    
	// Creates the fragment with no arguments bundle; what it shows is chosen afterwards through
	// reloadViewContent or the dedicated reload methods once its view exists.
	public static AlertFragment newInstance()
	{
        AlertFragment fragment = new AlertFragment();
        return fragment;
	}
    // setRetainInstance(true) keeps this instance, with its tag, listener and scale fields, across
    // activity re-creation; views are still inflated again in onCreateView and scaled again on
    // their first layout.
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    // Builds the card: inflates the live layout and a designed twin, wires click handling, applies
    // the font and white background, then defers scaling until the root has a real size. Nothing
    // is measured until after this returns, which is why the scaling work runs from a global
    // layout listener rather than here.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        	// attachToRoot is false because the fragment manager adds the returned view to
        	// container itself.
        	view = inflater.inflate(R.layout.alert_fragment_scalable, container, false);
        	// The designed twin is not added to the screen; ParseGUIElements reads only the layout
        	// params declared in its XML, which act as the unscaled reference frames.
        	designedView = inflater.inflate(R.layout.alert_designed_view, container,false);
        	// FontLoader may return null; the check below then leaves the default typefaces in
        	// place.
        	Typeface typeFace = FontLoader.getTypeFace(getActivity(), "CopperPlateBold");
        	
        	// Consuming touches that reach the root keeps taps from passing through the card to
        	// views underneath; buttons and the checkbox still get their clicks because children
        	// are offered touches before the parent's listener runs.
        	view.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                return true;
	            }
	        });

        	progressFrame = (FrameLayout)view.findViewById(R.id.progressFrame);
    	    labelTitle = (AutoResizeTextView_Fast)view.findViewById(R.id.tvTitle);
    	    labelFirstLine = (AutoResizeTextView_Fast)view.findViewById(R.id.tvBotom);
    	    llBottomButtons = (LinearLayout)view.findViewById(R.id.llBottomButtonsAlertFragment);
    	    imageViewIcon = (ImageView)view.findViewById(R.id.ivAlertFragment);
    	    pbActivityIndicator = (ProgressBar)view.findViewById(R.id.pbCircularAlertFragment);
    	    pbHorizontal = (ProgressBar)view.findViewById(R.id.pbAlertFragment);
    	    
    	    
    	    buttonRight = (Button)view.findViewById(R.id.Button_swipe_alert_Ok);
    	    buttonRight.setOnClickListener(new View.OnClickListener()
    	    {
				
				@Override
				public void onClick(View v) 
				{
					// Reports id 0 with the tag current at click time, not the tag when the
					// listener was created.
					btnListener.onPress(0, tag);
				}
			});
    	    buttonLeft = (Button)view.findViewById(R.id.Button_swipe_alert_no);
    	    buttonLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					// Reports id 1; this button can only fire in states whose builder set it
					// VISIBLE.
					btnListener.onPress(1, tag);
				}
			});
    	    
    	    labelCheckbox = (CheckedTextView)view.findViewById(R.id.dontShowAgain);
    	    // CheckedTextView does not toggle itself on click, so the listener flips the state by
    	    // hand and reports the new state: unchecked to checked sends 2, checked to unchecked
    	    // sends 3.
    	    labelCheckbox.setOnClickListener(new View.OnClickListener() 
    	    {
				
				 @Override
				public void onClick(View v) 
				{
					if(labelCheckbox.isChecked())
					{
						labelCheckbox.setChecked(false);
						btnListener.onPress(3, tag);
					}
					else
					{
						labelCheckbox.setChecked(true);
						btnListener.onPress(2, tag);
					}
				}
			});
    	    
    	    if (typeFace != null) 
    	    {
    	    	labelTitle.setTypeface(typeFace);
    	    	labelFirstLine.setTypeface(typeFace);
    	    	labelCheckbox.setTypeface(typeFace);
    	    	
    	        buttonRight.setTypeface(typeFace);
	            buttonLeft.setTypeface(typeFace);
        	}

    	     // View.setBackground exists from API 16; older releases use the deprecated
    	     // setBackgroundDrawable, and the builders repeat the same split for every button
    	     // background they set.
    	     if(Build.VERSION.SDK_INT >= 16)
    	     {
    	    	 view.setBackground(getResources().getDrawable(R.color.whiteColorX));
    	     }else
    	     {
    	    	 view.setBackgroundDrawable(getResources().getDrawable(R.color.whiteColorX));
    	     }
    	    
        	//get the height and width of the layout once it is laid out, then scale the GUI elements
        	view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
            {
                // Runs once the root has been laid out and has its final size.
                @SuppressLint("NewApi")
				@Override
                public void onGlobalLayout() 
                {
	                    // The size read here is the scaling target; divided by the designed size
	                    // it gives ratioWidth and ratioHeight.
	                    currentFragmentWidth = view.getWidth();
	                    currentFragmentHeight = view.getHeight();
	                    int[] locInWind = new int[2];
	                    int[] locOnScreen = new int[2];

	                    // Window and screen positions and the visible rectangle are logged for
	                    // diagnostics; nothing below reads them.
	                    view.getLocationInWindow(locInWind);
	                    view.getLocationOnScreen(locOnScreen);
	                    
	                    Log.i(TAG, "int[] locInWind = "+ Arrays.toString(locInWind));
	                    Log.i(TAG, "int[] locOnScreen = "+ Arrays.toString(locOnScreen));
	                    Log.i(TAG, "currentFragmentWidth = "+currentFragmentWidth+" , currentFragmentHeight = "+currentFragmentHeight);
	                    Log.i(TAG, "getTop()= "+view.getTop());
	                    Log.i(TAG, "getLeft()= "+view.getLeft());
	                    
	                    Rect rectf = new Rect();
                         view.getLocalVisibleRect(rectf);
                         Log.d("WIDTH        :", String.valueOf(rectf.width()));
                         Log.d("HEIGHT       :", String.valueOf(rectf.height()));
                         Log.d("left         :", String.valueOf(rectf.left));
                         Log.d("right        :", String.valueOf(rectf.right));
                         Log.d("top          :", String.valueOf(rectf.top));
                         Log.d("bottom       :", String.valueOf(rectf.bottom));
                         
	                    // The listener removes itself so scaling happens once per created view;
	                    // later layout passes, including those triggered by the setLayoutParams
	                    // calls in the scaling code, would otherwise rerun it.
	                    // removeGlobalOnLayoutListener is the pre-16 name of the same call.
	                    if (Build.VERSION.SDK_INT >= 16) 
	                    {
	                        view.getViewTreeObserver()
	                            .removeOnGlobalLayoutListener(this);
	                    } else 
	                    {
	                        view.getViewTreeObserver()
	                            .removeGlobalOnLayoutListener(this);
	                    }
                      
	                    // ParseGUIElements must run first, because it fills the designed frames
	                    // that updateComponentsForFrame multiplies by the ratio.
	                    ParseGUIElements();
	                    updateComponentsForFrame(view);
                  }
             });
            // The returned view has no size yet; scaling waits for the listener above.
            return view;
    }
    // Returns the same field as tag(): the state currently drawn.
    public PRG1000_VIEW_CONTENT getTagView() {
		return tag;
	}
	// On re-creation with a saved bundle, redraws the saved state and puts back the saved message
	// text. The saved number goes through forValue, so an unknown number draws
	// PRG1000_STATE_DEFAULT_VALUE, which has no case in reloadViewContent's switch and leaves a
	// blank card.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null)
		{
			// The keys currentViewRag and cuurentFirstLabel must match those written in
			// onSaveInstanceState character for character. A missing int yields -1, which forValue
			// maps to PRG1000_STATE_DEFAULT_VALUE; a missing string yields an empty message.
			int tempTagInt = savedInstanceState.getInt("currentViewRag", PRG1000_VIEW_CONTENT.PRG1000_STATE_DEFAULT_VALUE.getValue());
			tag = PRG1000_VIEW_CONTENT.forValue(tempTagInt);
		    String firstLabel = savedInstanceState.getString("cuurentFirstLabel", "");
		    // reloadViewContent resets the labels through resetAllView, so the saved text is set
		    // after it.
		    reloadViewContent(tag);
		    labelFirstLine.setText(firstLabel);
		}
	}
    
    // Saves the state number and the message text so onActivityCreated can redraw the card after
    // re-creation.
    @Override
	public void onSaveInstanceState(Bundle outState) 
    {
	   super.onSaveInstanceState(outState);
	   // Stores the ordinal; for constants 0 to 39 it equals getValue(), the number forValue
	   // expects when restoring.
	   outState.putInt("currentViewRag", tag.ordinal());
	   // Saves the message as finally shown, which can differ from the builder's text, for example
	   // after reloadViewContentFirstLine replaced it.
	   outState.putString("cuurentFirstLabel", labelFirstLine.getText().toString());
	}
    
    // Receives click callbacks; onAttach sets it from the host activity and onDetach clears it.
    private ButtonPressHandler btnListener;
        // Replaces the listener taken from the host in onAttach; a later onAttach overwrites this
        // one with the host again.
        public void setBtnListener(ButtonPressHandler listener)
        {
                this.btnListener = listener;
        }
	
	// Copies each element's designed frame from the designed twin into a field and applies it to
	// the matching live view, so live views start at their unscaled frames. Elements not shown
	// when updateComponentsForFrame runs keep these unscaled frames until rescaleGUIElements
	// places them.
	private void ParseGUIElements()
    {
    	RelativeLayout rlRootDesignedFrame = (RelativeLayout)designedView.findViewById(R.id.root);
        FrameLayout designedProgressFrame = (FrameLayout)designedView.findViewById(R.id.progressFrame);
   	    TextView designedLabelTitle = (TextView)designedView.findViewById(R.id.tvTitle);
   	    TextView designedLabelFirstLine = (TextView)designedView.findViewById(R.id.tvBotom);
   	    ImageView designedImageViewIcon = (ImageView)designedView.findViewById(R.id.ivAlertFragment);
   	    CheckedTextView designedlabelCheckbox = (CheckedTextView)designedView.findViewById(R.id.dontShowAgain);
   	    LinearLayout llDesignedBottomButtons = (LinearLayout)designedView.findViewById(R.id.llBottomButtonsAlertFragment);
   	    
   	    int w = rlRootDesignedFrame.getWidth();
   	    int h = rlRootDesignedFrame.getHeight();
   	    
   	    // The design size is the root's declared width and height at origin 0,0. These need to be
   	    // fixed pixel sizes: MATCH_PARENT or WRAP_CONTENT would read as -1 or -2 and make the
   	    // scale ratios negative.
   	    FrameLayout.LayoutParams lp_designedFrame = (FrameLayout.LayoutParams) rlRootDesignedFrame.getLayoutParams();
   	    designedFrame = new XUIAbsoluteLayout.LayoutParams(lp_designedFrame.width,lp_designedFrame.height,0,0);
   	    
   	    // Child frames are read as AbsoluteLayout params with x, y, width and height, so the
   	    // designed children must be declared under an AbsoluteLayout-style parent for these casts
   	    // to succeed.
   	    AbsoluteLayout.LayoutParams lp_designedLabelTitle = (AbsoluteLayout.LayoutParams)designedLabelTitle.getLayoutParams();
   	    designedLabelTitleParams = new XUIAbsoluteLayout.LayoutParams(lp_designedLabelTitle.width,lp_designedLabelTitle.height,lp_designedLabelTitle.x,lp_designedLabelTitle.y);
   	    // The live view gets its own params object; the designed field stays untouched and is the
   	    // base that later scaling multiplies.
   	    labelTitle.setLayoutParams(designedLabelTitleParams);
   	    
   	    AbsoluteLayout.LayoutParams lp_designedLabelFirstLine = (AbsoluteLayout.LayoutParams)designedLabelFirstLine.getLayoutParams();
	    designedLabelFirstLineParams = new XUIAbsoluteLayout.LayoutParams(lp_designedLabelFirstLine.width,lp_designedLabelFirstLine.height,lp_designedLabelFirstLine.x,lp_designedLabelFirstLine.y);
	    labelFirstLine.setLayoutParams(designedLabelFirstLineParams);
   	    
	    AbsoluteLayout.LayoutParams lp_designedProgressFrame = (AbsoluteLayout.LayoutParams)designedProgressFrame.getLayoutParams();
	    designedProgressFrameParams = new XUIAbsoluteLayout.LayoutParams(lp_designedProgressFrame.width, lp_designedProgressFrame.height,lp_designedProgressFrame.x,lp_designedProgressFrame.y);
	    progressFrame.setLayoutParams(designedProgressFrameParams);
	    
	    AbsoluteLayout.LayoutParams lp_designedImageViewIcon = (AbsoluteLayout.LayoutParams)designedImageViewIcon.getLayoutParams();
	    designedImageViewIconParams = new XUIAbsoluteLayout.LayoutParams(lp_designedImageViewIcon.width,lp_designedImageViewIcon.height,lp_designedImageViewIcon.x,lp_designedImageViewIcon.y);
	    imageViewIcon.setLayoutParams(designedImageViewIconParams);
	    
	    AbsoluteLayout.LayoutParams lp_designedLabelCheckbox = (AbsoluteLayout.LayoutParams)designedlabelCheckbox.getLayoutParams();
	    designedLabelCheckboxParams = new XUIAbsoluteLayout.LayoutParams(lp_designedLabelCheckbox.width,lp_designedLabelCheckbox.height,lp_designedLabelCheckbox.x,lp_designedLabelCheckbox.y);
	    labelCheckbox.setLayoutParams(designedLabelCheckboxParams);
	    
	    AbsoluteLayout.LayoutParams lp_llDesignedBottomButtons = (AbsoluteLayout.LayoutParams)llDesignedBottomButtons.getLayoutParams();
	    llDesignedBottomButtonsParams = new XUIAbsoluteLayout.LayoutParams(lp_llDesignedBottomButtons.width,lp_llDesignedBottomButtons.height,lp_llDesignedBottomButtons.x,lp_llDesignedBottomButtons.y);
	    llBottomButtons.setLayoutParams(llDesignedBottomButtonsParams);
   	    
    }
	
    // Scales the designed frames into the current root size with one ratio, keeping the design's
    // aspect ratio, and centres the result. Example: design 400x500 and root 800x1200 give
    // ratioWidth 2 and ratioHeight 2.4, so ratioMin is 2; offsetX is (800 - 800) / 2 = 0 and
    // offsetY is (1200 - 1000) / 2 = 100. A designed frame at x 20, y 30, 100 wide and 40 high
    // becomes x 40, y 160, 200 wide and 80 high.
    private void updateComponentsForFrame(View currentFrame)
    {
        float designedWidth = (float)designedFrame.width;
        float designedHeight = (float)designedFrame.height;

        float curentWidth =  (float)this.currentFragmentWidth ;
        float currentHeight = (float)this.currentFragmentHeight;

        double ratioWidth = curentWidth/ (designedWidth);
        double ratioHeight= currentHeight/(designedHeight);
        
        // The smaller ratio makes the scaled design fit on both axes; the spare space on the other
        // axis becomes the offset.
        ratioMin = Math.min(ratioHeight, ratioWidth);
        
        // Half the spare space on each axis centres the design; the offset on the axis that set
        // ratioMin comes out as 0, up to float rounding.
        offsetX = (curentWidth - (designedWidth*ratioMin))/ 2;
        offsetY = (currentHeight - (designedHeight*ratioMin)) / 2;
        
        
        Log.d(TAG, "designedWidth : "+designedWidth);
        Log.d(TAG, "designedHeight: "+designedHeight);
        Log.d(TAG, "curentWidth   : "+(float)curentWidth);
        Log.d(TAG, "currentHeight :"+currentHeight);
        Log.d(TAG, "ratioWidth    :"+ratioWidth);
        Log.d(TAG, "ratioHeight   :"+ratioHeight);
        Log.d(TAG, "ratioMin      :"+ratioMin);
        Log.d(TAG, "offsetX       :"+offsetX);
        Log.d(TAG, "offsetY       :"+offsetY);
        
        //frame for title label
        if(labelTitle != null && labelTitle.isShown())
        {
	        // The title is rescaled only when isShown() is true, which needs it and its ancestors
	        // visible and attached; a hidden title keeps its designed frame. Each coordinate is
	        // ratioMin times the designed value plus the offset, truncated to int.
	        labelTitleFrameParams = new XUIAbsoluteLayout.LayoutParams((int) (ratioMin * designedLabelTitleParams.width),(int) (ratioMin * designedLabelTitleParams.height),
	        		(int) ((ratioMin * designedLabelTitleParams.x)+offsetX),
	        		(int) ((ratioMin * designedLabelTitleParams.y)+offsetY));
	        labelTitle.setLayoutParams(labelTitleFrameParams);
	        
	        // getTextSize returns pixels, so the auto-resize cap becomes the layout's size scaled
	        // by the same factor, e.g. 30 px at ratio 2 allows up to 60 px.
	        float titleDefaultSize = labelTitle.getTextSize();
	        labelTitle.setMaxTextSize((float)(titleDefaultSize*ratioMin));
        }
      //frame for first line label
        if(labelFirstLine != null && labelFirstLine.isShown())
        {
	        // Stores the scaled message frame in labelFirstLineFrameParams; rescaleGUIElements
	        // extends copies of it when the checkbox or progress frame is hidden.
	        labelFirstLineFrameParams = new XUIAbsoluteLayout.LayoutParams((int) (ratioMin * designedLabelFirstLineParams.width),(int) (ratioMin * designedLabelFirstLineParams.height),
	        		(int) ((ratioMin * designedLabelFirstLineParams.x)+offsetX),
	        		(int) ((ratioMin * designedLabelFirstLineParams.y)+offsetY));
	        labelFirstLine.setLayoutParams(labelFirstLineFrameParams);
	        
	        float firstLineDefaultSize = labelFirstLine.getTextSize();
	        labelFirstLine.setMaxTextSize((float)(firstLineDefaultSize*ratioMin));
        }
        //frame for Image view
        if(imageViewIcon != null && imageViewIcon.isShown())
        {
	        // imageViewIconFramaParams is written here and in rescaleGUIElements' visible-frame
	        // branch; the GONE branch of rescaleGUIElements reads it, so it depends on the icon
	        // being shown at one of those two points.
	        imageViewIconFramaParams = new XUIAbsoluteLayout.LayoutParams((int) (ratioMin * designedImageViewIconParams.width),(int) (ratioMin * designedImageViewIconParams.height),
	        		(int) ((ratioMin * designedImageViewIconParams.x)+offsetX),
	        		(int) ((ratioMin * designedImageViewIconParams.y)+offsetY));
	        imageViewIcon.setLayoutParams(imageViewIconFramaParams);
        }
        //frame for ProgressFrame
    	if(progressFrame != null)
    	{
    		// The progress frame and checkbox are scaled even when hidden, because
    		// rescaleGUIElements needs their positions and heights to lay the other elements out
    		// around them.
    		progressFrameParams = new XUIAbsoluteLayout.LayoutParams((int) (ratioMin * designedProgressFrameParams.width),(int) (ratioMin * designedProgressFrameParams.height),
    				(int) ((ratioMin * designedProgressFrameParams.x)+offsetX),
    				(int) ((ratioMin * designedProgressFrameParams.y)+offsetY));
	        // Scaled progress frame height as a double, e.g. 60 designed at ratio 2 gives 120.
	        progressFrameHeight =(ratioMin * designedProgressFrameParams.height);
	        progressFrame.setLayoutParams(progressFrameParams);
    	}
    	//frame for checkbox label
        if(labelCheckbox != null)
        {
	        labelCheckBoxFramaParams = new XUIAbsoluteLayout.LayoutParams((int) (ratioMin * designedLabelCheckboxParams.width),(int) (ratioMin * designedLabelCheckboxParams.height),
	        		(int) ((ratioMin * designedLabelCheckboxParams.x)+offsetX),
	        		(int) ((ratioMin * designedLabelCheckboxParams.y)+offsetY));
	        // Scaled checkbox height, e.g. 20 designed at ratio 2 gives 40; it is added to the
	        // message height when the checkbox is GONE.
	        checkBoxHeight = (ratioMin * designedLabelCheckboxParams.height);
	        labelCheckbox.setLayoutParams(labelCheckBoxFramaParams);
	        float checkBoxSize = labelCheckbox.getTextSize();
        }
    	
      //frame for bottom buttons
        if(llBottomButtons != null && llBottomButtons.isShown())
        {
	        // The button row is scaled only when shown; rescaleGUIElements does not move it again.
	        llBottomButtonsFrameParams = new XUIAbsoluteLayout.LayoutParams((int) (ratioMin * llDesignedBottomButtonsParams.width),(int) (ratioMin * llDesignedBottomButtonsParams.height),
	        		(int) ((ratioMin * llDesignedBottomButtonsParams.x)+offsetX),
	        		(int) ((ratioMin * llDesignedBottomButtonsParams.y)+offsetY));
	        llBottomButtons.setLayoutParams(llBottomButtonsFrameParams);
        }
       
    }
   
	// Only logs; the card is not redrawn on resume.
	@Override
    public void onResume() 
    {
        super.onResume();
        if(D) Log.v(TAG, "+ ON RESUME +");
    }
  

	  /**
     * To make sure the activity has implemented the callback
     * interface. If not, it throws an exception.
     */
    @Override public void onAttach(Activity activity) 
    {
    	// myContext is assigned before super.onAttach; this cast throws ClassCastException for a
    	// host that is not a FragmentActivity, before the listener check below runs.
    	myContext=(FragmentActivity) activity;
    	super.onAttach(activity);
        try 
        {
        	// A host that does not implement ButtonPressHandler makes this cast fail; the
        	// exception is rethrown with the host's toString so the crash names the activity.
        	btnListener = (ButtonPressHandler) activity;
        } catch (ClassCastException e) 
        {
        	throw new ClassCastException(activity.toString()+ " must implement OnFragmentInteractionListener");
        }
    }
    
    // Clears the listener set in onAttach, then blanks the labels and icon through resetAllView,
    // which catches its own exceptions.
    @Override
    public void onDetach() 
    {
        super.onDetach();
        btnListener = null;
        resetAllView();
    }
    
    // Returns the state on screen, the same value passed with each click.
    public PRG1000_VIEW_CONTENT tag(){
		return tag;
	}
	
    // Switches the card to state. It returns without doing anything when the fragment is detached
    // or not added. Otherwise it hides the checkbox and horizontal bar, forgets the animator,
    // blanks labels and icon, runs the builder for the state, records the tag and rescales. Any
    // exception, including the NullPointerException a null state raises at the switch, is caught
    // and printed, and the tag then keeps its previous value.
    public void reloadViewContent(PRG1000_VIEW_CONTENT state)
    {   
    	if(isDetached()){return;}
        if (!isAdded())
        {
            return;
        }
        
        try{
            // The checkbox is hidden first; the two package-update-required builders are the ones
            // that make it visible again.
            labelCheckbox.setVisibility(View.GONE);
	        // These resets run before the builder so nothing from the previous state, such as the
	        // download bar, a running animation, a red title or a left-aligned message, carries
	        // over.
	        removeProgressLabel();
	        removeAnimator();
	        resetAllView();
	        
	        // States without a case here, namely PRG1000_READ_STARTER_FAILURE_COMPLETE,
	        // PRG1000_READ_ALARM_FAILURE_COMPLETE, PRG1000_ERROR_FROM_PRG1000_INTERFACE,
	        // PRG1000_STATE_PACKAGE_UPDATE_COMPLETE and PRG1000_STATE_DEFAULT_VALUE, reach default
	        // and keep the blank labels from resetAllView, while buttons stay as the previous
	        // state set them.
	        switch (state) 
	        {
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
			case  PRG1000_RESET_REMOTES_WARNING:
				deleteProgrammedRemotesWarning();
			break;
			case PRG1000_RESET_REMOTES_COMPLETE:
				deleteProgrammedRemotesComplete();
			break;
			case PRG1000_RESET_TO_DEFAULTS_COMPLETE:
				resetToDefaultsComplete();
			break;
			case  PRG1000_RESET_TO_DEFAULTS_WARNING:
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
	    	case PRG1000_STATE_PACKAGE_UPDATE_ERROR:
	    		packageUpdateError();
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
	    	case PRG1000_STATE_PACKAGE_UPDATING:
	    		packageUpdateDownloading();
	    	break;
			default:
				break;
	        
			}
	        // Assigned after the builder, so it overrides any tag a builder sets itself; for
	        // example scanStarterDetecting writes PRG1000_ERROR_FROM_PRG1000_INTERFACE, which
	        // becomes PRG1000_PROGRESS_STARTER_DETECTING here.
	        this.tag = state;
	        // Runs last because it depends on the visibilities the builder just set, above all
	        // whether the progress frame is GONE.
	        rescaleGUIElements();
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
    // Draws state, then replaces the builder's message with firstLine. The setText runs even when
    // reloadViewContent returned early because the fragment was detached or not added.
    public void reloadViewContentFirstLine(PRG1000_VIEW_CONTENT state, String firstLine)
    {
    	reloadViewContent(state);
	    labelFirstLine.setText(firstLine);
    }
    // Behaves like reloadViewContentFirstLine: secondLine goes into labelFirstLine and replaces
    // the whole message.
    public void reloadViewContentSecondLine(PRG1000_VIEW_CONTENT state, String secondLine)
    {
    	reloadViewContent(state);
	    labelFirstLine.setText(secondLine);
    }
    
    // Joins the two texts with one newline and replaces the builder's message with them, e.g. A
    // and B show A, a line break, then B.
    public void reloadViewContent(PRG1000_VIEW_CONTENT state, String firstLine, String secondLine)
    {
            reloadViewContent(state);
            labelFirstLine.setText(firstLine + "\n" + secondLine);
    }

    // Sets the download bar and keeps the secondary progress 5 ahead, e.g. 40 gives 40 and 45.
    // ProgressBar clamps both values to its range, so near the end the secondary value stops at
    // the bar's maximum.
    public void updateProgressValue(int progress)
    {
    	pbHorizontal.setProgress(progress);
    	pbHorizontal.setSecondaryProgress(progress + 5);
    }
    
    // Shows an error card for an exception. Unlike reloadViewContent it does not call
    // resetAllView, hide the checkbox or rescale, so positions and any checkbox stay as the
    // previous state left them. The tag becomes PRG1000_ERROR_FROM_PRG1000_INTERFACE, so the OK
    // button reports id 0 under that tag.
    public void reloadViewContentForErrorFromPRG1000Interface(Exception err)
    {
    	if(isDetached()){return;}
        if (!isAdded())
        {
            return;
        }
        removeProgressLabel();
        removeAnimator();
        tag = PRG1000_VIEW_CONTENT.PRG1000_ERROR_FROM_PRG1000_INTERFACE;
        labelTitle.setText(getString(R.string.error));
        String msg;
        // A null exception shows N/A. A non-null exception with a null message prints the word
        // null, because string concatenation turns a null reference into that text.
        if(err != null){
    	  msg = err.getMessage();
        }else{
       	  msg = "N/A";
        }
        
        // Example: an exception message Timeout shows Timeout, a blank line, then the
        // please_try_again text.
        labelFirstLine.setText(msg+"\n\n"+getString(R.string.please_try_again));
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        /////////////////////////////////////////
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        progressFrame.setVisibility(View.GONE);
        
        // The icon image is set before the shake so the animation plays on the error image.
        imageViewIcon.setImageResource(R.drawable.img_error);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
          {
        	 buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
          }else
          {
        	  buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
          }
        buttonRight.setText(R.string.ok);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);
        ///////////////////////
        if (Build.VERSION.SDK_INT >= 16)
        {
      	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
      	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
        // buttonLeft is styled and titled but kept GONE, so OK on buttonRight is the one button
        // that reaches the handler.
        buttonLeft.setText(R.string.upgrade);
        buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonLeft.setVisibility(View.GONE);
        
    }
    
    // Shows the stored starter failure. With NO_RECORD the card offers OK alone; with any other
    // value it shows failureText under a heading and offers Cancel on buttonRight (id 0) and
    // Delete on buttonLeft (id 1). It resets labels and icon itself but does not hide the checkbox
    // or rescale, and the tag becomes PRG1000_READ_STARTER_FAILURE_COMPLETE in both cases.
    public void reloadViewContentForStarterFailure(DmPRG1000Interface.PRG1000_STARTER_FAILURE failure,String failureText)
    {
    	if(isDetached()){return;}
        if (!isAdded())
        {
            return;
        }
        boolean enable_delete = false;
        tag = PRG1000_VIEW_CONTENT.PRG1000_READ_STARTER_FAILURE_COMPLETE;
        this.removeProgressLabel();
        this.removeAnimator();
        resetAllView();
        labelTitle.setText(getString(R.string.starter_failure));
        String labelText = "";
        // NO_RECORD is the one value treated as empty; any other failure value turns deletion on.
        if (failure == DmPRG1000Interface.PRG1000_STARTER_FAILURE.NO_RECORD)
        {
        	labelText = getString(R.string.No_records_found);
        	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        	labelFirstLine.setVisibility(View.VISIBLE);
        	imageViewIcon.setImageResource(R.drawable.img_ok);
        }else
        {
        	// The heading and failureText are joined by one newline; the block below then adds a
        	// blank line and the delete hint, e.g. heading, failureText, blank line, hint.
        	labelText += String.format("%s\n%s", getString(R.string.Last_known_record), failureText);
        	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        	labelFirstLine.setVisibility(View.VISIBLE);
        	imageViewIcon.setImageResource(R.drawable.img_warning);
        	enable_delete = true;
        }
        
        // The closing hint matches the buttons chosen further down: the delete hint when Delete
        // appears, the press-OK hint otherwise.
        if (enable_delete == true)
        {
        	labelText += "\n\n" + getString(R.string.Press_Delete_button_to_clear_the_starter_failure);
        } else 
        {
        	labelText += "\n\n" + getString(R.string.Press_OK_to_continue);
        }
        labelFirstLine.setText(labelText);
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        
        // With deletion on, buttonRight becomes Cancel so that Delete on buttonLeft is the action
        // button.
        if (enable_delete == true)
        {
        	  if (Build.VERSION.SDK_INT >= 16)
              {
            	 buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
              }else
              {
            	  buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
              }
              buttonRight.setText(R.string.cancel);
        } else
        {
        	if (Build.VERSION.SDK_INT >= 16)
        	{
              	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
            }else
            {
            	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
            }
            buttonRight.setText(R.string.ok);
        }
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);
        //----------------			
        if (Build.VERSION.SDK_INT >= 16)
        {
      	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
      	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
        buttonLeft.setText(R.string.delete);
        buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
        // buttonLeft appears only when there is a record to delete.
        if (enable_delete == true)
        {
	      	 if (Build.VERSION.SDK_INT >= 16)
	         {
	       	    buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
	         }else
	         {
	       	     buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
	         }
	      	buttonLeft.setVisibility(View.VISIBLE);
        }else
        {
        	buttonLeft.setVisibility(View.GONE);
        }
    }
    // Shows the last alarm trigger. NO_RECORD shows the no-trigger text with the ok icon; any
    // other trigger shows a heading, a blank line and failure with the warning icon. Both end with
    // a blank line and the press-OK text, and OK is the one button offered. It does not call
    // resetAllView, hide the checkbox or rescale, and sets the tag to
    // PRG1000_READ_ALARM_FAILURE_COMPLETE.
    public void reloadViewContentForAlarmFailure(DmPRG1000Interface.PRG1000_TRIGGER failureEnum ,String failure)
    {
    	if(isDetached()){return;}
        if (!isAdded())
        {
            return;
        }
        tag = PRG1000_VIEW_CONTENT.PRG1000_READ_ALARM_FAILURE_COMPLETE;
        removeProgressLabel();
        removeAnimator();

        labelTitle.setText(getString(R.string.Last_Alarm_Trigger));
        // The icon is hidden while its image is chosen and made visible again before the shake
        // further down.
        imageViewIcon.setVisibility(View.GONE);
        if (failureEnum == DmPRG1000Interface.PRG1000_TRIGGER.NO_RECORD)
        {
        	labelFirstLine.setText(getString(R.string.No_trigger_found));
        	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        	labelFirstLine.setVisibility(View.VISIBLE);
        	imageViewIcon.setImageResource(R.drawable.img_ok);
        }
        else
        {
        	labelFirstLine.setText(String.format("%s\n\n%s", getString(R.string.Last_known_trigger), failure));
        	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        	labelFirstLine.setVisibility(View.VISIBLE);
        	imageViewIcon.setImageResource(R.drawable.img_warning);
        }
        // append adds to whichever text the branch set, so both cases end with the same press-OK
        // line.
        labelFirstLine.append("\n\n" + getString(R.string.Press_OK_to_continue));
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
        buttonRight.setText(R.string.ok);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);
        	//----------------			
        if (Build.VERSION.SDK_INT >= 16)
        {
        	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
        	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
        buttonLeft.setText(R.string.delete);
        buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonLeft.setVisibility(View.GONE);      
    }
    
    // Builds the starter-detecting card: instructions with a blank line before the ignition
    // reminder, a looping detection animation as the icon, and Cancel on buttonRight alone. The
    // tag written here is overwritten by reloadViewContent right after this returns.
    private void scanStarterDetecting(){
    	tag = PRG1000_VIEW_CONTENT.PRG1000_ERROR_FROM_PRG1000_INTERFACE;
    	labelTitle.setText(getString(R.string.detecting_starter));
    	String msg = getResources().getString(R.string.connect_your_starter_to_continue);
        labelFirstLine.setText(msg);
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.make_sure_the_ignition_is_off));
        // Tablets keep the progress elements INVISIBLE, which reserves their space and sends
        // rescaleGUIElements down its designed-frame branch; phones use GONE, which makes
        // rescaleGUIElements move the icon into the progress frame's slot and enlarge the message.
        if (ImageProcess.isTablet(this.getActivity())) {
        	progressFrame.setVisibility(View.INVISIBLE);
            pbActivityIndicator.setVisibility(View.INVISIBLE);
            pbHorizontal.setVisibility(View.INVISIBLE);
            
         } else {
        	progressFrame.setVisibility(View.GONE);
            pbActivityIndicator.setVisibility(View.GONE);
            pbHorizontal.setVisibility(View.GONE);
         }
        
        imageViewIcon.setVisibility(View.VISIBLE);
        // The transparent image drops the previous drawable first. The cast needs
        // starter_detection_anim to be an animation-list, or the ClassCastException is caught by
        // reloadViewContent. Stopping before starting restarts from the first frame even if the
        // animation was already running, and the stored animator lets rescaleGUIElements remove
        // the icon padding.
        imageViewIcon.setImageResource(android.R.color.transparent);
		imageViewIcon.setImageResource(R.drawable.starter_detection_anim);
		animator = (AnimationDrawable)imageViewIcon.getDrawable();
        animator.stop();
        animator.start();  
		
      
       if (Build.VERSION.SDK_INT >= 16)
       {
     	 buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }else
       {
     	  buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
     //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
      	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
     	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // Starts a repeating cross-fade on transition: every 10 seconds the posted runnable runs a
    // 5-second transition, forward or in reverse according to transitionFlag, then posts itself
    // again. So it fades forward at 10 s, back at 20 s, forward at 30 s. The Handler binds to the
    // looper of the calling thread, so this is called from a thread that has one, such as the main
    // thread.
    private void handleStarterDatectingChange(){
    	Handler hand = new Handler();
    	hand.postDelayed(new Runnable() {
			
			@Override
			public void run() 
			{
				change();
			}
			
			private void change()
			{
				// Flipping the flag after each run is what alternates the direction between
				// forward and reverse.
				if( transitionFlag )
				{
					 transition.startTransition(5000);
					 transitionFlag = false;
				 }else
				 {
					 transition.reverseTransition(5000);
					 transitionFlag = true;
				 }
				// Rescheduling from inside the runnable makes the loop repeat; each run queues one
				// successor.
				handleStarterDatectingChange();
			}
		}, 10000);
    }
    
    // Builds the initializing card in the same shape as the detecting card: text with a blank line
    // before please_wait, the init_xkl3_animator animation as icon, tablet-versus-phone visibility
    // for the progress elements, and Cancel on buttonRight alone.
    private void scanStarterInitializing(){
    	labelTitle.setText(getString(R.string.initializing_xk3));
    	String msg = getString(R.string.Configuring_NorbeLor3_for_PRG1000);
    	labelFirstLine.setText(msg);
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.please_wait));
        if (ImageProcess.isTablet(this.getActivity())) {
        	progressFrame.setVisibility(View.INVISIBLE);
            pbActivityIndicator.setVisibility(View.INVISIBLE);
            pbHorizontal.setVisibility(View.INVISIBLE);
            
         } else {
        	progressFrame.setVisibility(View.GONE);
            pbActivityIndicator.setVisibility(View.GONE);
            pbHorizontal.setVisibility(View.GONE);
         }
        imageViewIcon.setVisibility(View.VISIBLE);
		this.getActivity().getResources();
	    imageViewIcon.setImageResource(android.R.color.transparent);
		// Same restart sequence as the detecting card: clear the image, load the animation-list,
		// then stop and start so it runs from frame one and rescaleGUIElements sees it running.
		imageViewIcon.setImageResource(R.drawable.init_xkl3_animator);
		animator = (AnimationDrawable)imageViewIcon.getDrawable();
	    animator.stop();
	    animator.start();  
	    
	  
	      if (Build.VERSION.SDK_INT >= 16)
	      {
	    	 buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
	      }else
	      {
	    	  buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
	      }
	      buttonRight.setText(R.string.cancel);
	      buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
	      buttonRight.setVisibility(View.VISIBLE);
	    //----------------			
	      if (Build.VERSION.SDK_INT >= 16)
	      {
	     	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
	      }else
	      {
	    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
	      }
	      buttonLeft.setText(R.string.upgrade);
	      buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
	      buttonLeft.setVisibility(View.GONE);
    }
    
    // Repeats every 1.2 seconds on the calling thread's looper, starting a 1.2-second transition
    // and posting itself again.
    private void handleXK3change1(){
    	Handler hand = new Handler();
    	hand.postDelayed(new Runnable() {
			
			@Override
			public void run() 
			{
				change();
			}
			
			private void change()
			{
				if( true )
				{
					 transition.startTransition(1200);
				 }else
				 {
					 transition.reverseTransition(1200);
				 }
				handleXK3change1();
			}
		}, 1200);
    }
    
    // Bluetooth-off card: warning icon with a shake, a message with a leading newline, the spinner
    // set VISIBLE and Cancel on buttonRight alone. The progress frame is GONE here, so
    // rescaleGUIElements moves the icon into its slot.
    private void scanStarterBluetoothOff()
    {
    	labelTitle.setText(getString(R.string.NorbeLor3_Disconnected));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.setText("\n"+getString(R.string.Please_connect_NorbeLor3_to_continue));
        progressFrame.setVisibility(View.GONE);
        //////
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        
        imageViewIcon.setImageResource(R.drawable.img_warning);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
      
    }
    
    // Firmware card: error icon, explanation plus an upgrade instruction, Cancel on buttonRight
    // (id 0) and Upgrade on buttonLeft (id 1). The two background selectors are swapped compared
    // with the single-button cards, giving the action button the other style.
    private void scanStarterInvalidFirmware(){
    	labelTitle.setText(getString(R.string.Firmware_upgrade_required));
    	String msg = getString(R.string.your_xk3_not_support_prg1000_functionality);
        labelFirstLine.setText(msg);
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n" + getString(R.string.please_upgrade_your_firmware_to_continue));
        /////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_error);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
    }
    
    // Hardware warning card with Cancel on buttonRight (id 0) and a PRG1000_Help button on
    // buttonLeft (id 1); the message is a single paragraph with nothing appended.
    private void scanStarterInvalidHardware(){
    	 labelTitle.setText(getString(R.string.Warning));
    	 String msg = getString(R.string.This_version_of_NorbeLor3_hardware_require_a_special_cable_for_PRG1000_features);
         labelFirstLine.setText(msg);
         labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
         labelFirstLine.setVisibility(View.VISIBLE);
         
         progressFrame.setVisibility(View.GONE);
         pbActivityIndicator.setVisibility(View.GONE);
         pbHorizontal.setVisibility(View.GONE);
         imageViewIcon.setImageResource(R.drawable.img_warning);
         imageViewIcon.setVisibility(View.VISIBLE);
         shakeView(imageViewIcon);
         if (Build.VERSION.SDK_INT >= 16)
         {
         	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
         }else
         {
         	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
         }
        buttonRight.setText(R.string.cancel);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);
        //----------------			
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonLeft.setText(R.string.PRG1000_Help);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
    }
    
    // Update-check card: progress frame and spinner visible, horizontal bar INVISIBLE, icon GONE
    // and Cancel alone. With the progress frame visible, rescaleGUIElements puts elements back at
    // their scaled designed frames instead of moving the icon.
    private void packageUpdateCheck(){
    	removeProgressLabel();
    	
    	labelTitle.setText(getString(R.string.prg1000_update));
    	labelFirstLine.setText(getString(R.string.checking_for_updates));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n" + getString(R.string.please_wait));
        /////////////////////////////////////////
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        
        imageViewIcon.setImageResource(R.drawable.img_warning);
        imageViewIcon.setVisibility(View.GONE);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // Update-error card: error icon, the failure text and a try-later line, OK on buttonRight
    // alone. The hidden buttonLeft gets black text here, while the other builders give it white.
    private void packageUpdateError(){
    	labelTitle.setText(getString(R.string.error));
    	labelFirstLine.setText(getString(R.string.operation_couldnt_be_completed));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n" + getString(R.string.please_try_again_later));
        /////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_error);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.ok);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       ///////////////////////
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.blackColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // Up-to-date card: ok icon, the up-to-date text followed by the current_version string, and OK
    // alone.
    private void packageUpdateUpToDate(){
    	labelTitle.setText(getString(R.string.prg1000_update));
    	labelFirstLine.setText(getString(R.string.prg1000_is_up_to_date));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n" + getString(R.string.current_version));
        /////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.ok);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // Update-available card that shows the checkbox, labelled for checking at start-up; clicks on
    // it report 2 or 3. buttonRight says No (id 0) and buttonLeft Download (id 1). The checked
    // state is not touched here; callers set it with setCheckboxState.
    private void packageUpdateUpdateRequired(){
    	 labelCheckbox.setVisibility(View.VISIBLE);
    	 labelCheckbox.setText(getString(R.string.Check_for_updates_when_PRG1000_starts));
    	 labelTitle.setText(getString(R.string.prg1000_update));
    	 labelFirstLine.setText(getString(R.string.new_version_of_prg1000_is_available_for_download));
         labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
         labelFirstLine.setVisibility(View.VISIBLE);
         labelFirstLine.append("\n\n"+getString(R.string.would_you_like_to_download_and_install));
         /////////////////////////////////////////
         progressFrame.setVisibility(View.GONE);
         pbActivityIndicator.setVisibility(View.GONE);
         pbHorizontal.setVisibility(View.GONE);
         imageViewIcon.setImageResource(R.drawable.img_warning);
         imageViewIcon.setVisibility(View.VISIBLE);
         shakeView(imageViewIcon);
         if (Build.VERSION.SDK_INT >= 16)
         {
         	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
         }else
         {
         	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
         }
        buttonRight.setText(R.string.no);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);
        //----------------			
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonLeft.setText(R.string.download);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
      
    }
    
    // Same card as packageUpdateUpdateRequired, except the checkbox carries the
    // dont_show_me_this_message_again text and buttonRight says Later instead of No.
    private void packageUpdateUpdateRequired1(){
    	 labelCheckbox.setVisibility(View.VISIBLE);
         labelCheckbox.setText(getResources().getString(R.string.dont_show_me_this_message_again));
         
         labelTitle.setText(getString(R.string.prg1000_update));
         labelFirstLine.setText(getString(R.string.new_version_of_prg1000_is_available_for_download));
         labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
         labelFirstLine.setVisibility(View.VISIBLE);
         labelFirstLine.append("\n\n"+getString(R.string.would_you_like_to_download_and_install));
        
         /////////////////////////////////////////
         progressFrame.setVisibility(View.GONE);
         pbActivityIndicator.setVisibility(View.GONE);
         pbHorizontal.setVisibility(View.GONE);
         imageViewIcon.setImageResource(R.drawable.img_warning);
         imageViewIcon.setVisibility(View.VISIBLE);
         shakeView(imageViewIcon);
         if (Build.VERSION.SDK_INT >= 16)
         {
         	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
         }else
         {
         	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
         }
        buttonRight.setText(R.string.Later);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);
        //----------------			
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonLeft.setText(R.string.download);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
    }
    
    // Download card: the horizontal bar is shown inside a visible progress frame, spinner
    // INVISIBLE, icon GONE, Cancel alone. It finishes with the bar at 0 and secondary 5, so the
    // caller just feeds updateProgressValue as the download advances.
    private void packageUpdateDownloading(){
    	removeProgressLabel();
    	labelTitle.setText(getString(R.string.prg1000_update));
        labelFirstLine.setText(getString(R.string.downloading));
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.please_wait));
        /////////////////////////////////////////
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.INVISIBLE);
        pbHorizontal.setVisibility(View.VISIBLE);
        
        imageViewIcon.setImageResource(R.drawable.img_warning);
        imageViewIcon.setVisibility(View.GONE);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
       // removeProgressLabel at the start hid the bar, but it was set VISIBLE above; these calls
       // zero the secondary progress and then set the starting values.
       createProgressLabel();
       updateProgressValue(0);
    }
    
    
    // Remotes-count card: ok icon, the count heading and no_remote_programed text, OK alone. It
    // leaves the title and progress frame as they were, and the icon does not shake.
    private void readNumberOfProgrammedRemotesComplete(){
    	labelFirstLine.setText(getString(R.string.read_number_of_programmed_remotes));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n" + getString(R.string.no_remote_programed));
        /////////////////////////////////////////
        pbActivityIndicator.setVisibility(View.INVISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.ok);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // Remotes-deleted card: ok icon, success text with press-OK, and OK alone.
    private void deleteProgrammedRemotesComplete(){
    	labelTitle.setText(getString(R.string.Delete_programmed_remotes));
    	labelFirstLine.setText(getString(R.string.all_programmed_remotes_were_successfully_deleted));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.Press_OK_to_continue));
        
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.ok);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.download);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // Delete-remotes confirmation: warning icon, No on buttonRight (id 0) and Delete on buttonLeft
    // (id 1), so under PRG1000_RESET_REMOTES_WARNING id 1 is the confirming press.
    private void deleteProgrammedRemotesWarning(){
    	labelTitle.setText(getString(R.string.Delete_programmed_remotes));
    	labelFirstLine.setText(getString(R.string.delete_programmed_remote_this_will_delete_all_programmed_remote));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.are_you_sure_you_want_to_continue));
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_warning);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
       buttonRight.setText(R.string.no);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }
       buttonLeft.setText(R.string.delete);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
    }
    
    // Reset-complete card: ok icon, default-state text with press-OK, OK alone.
    private void resetToDefaultsComplete(){
    	labelTitle.setText(getString(R.string.reset_to_defaults));
    	labelFirstLine.setText(getString(R.string.your_starter_is_in_default_state));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.Press_OK_to_continue));
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.ok);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.delete);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }

    // Reset confirmation: warning icon, No on buttonRight (id 0) and Reset on buttonLeft (id 1),
    // so under PRG1000_RESET_TO_DEFAULTS_WARNING id 1 confirms.
    private void resetToDefaultsWarning(){
    	labelTitle.setText(getString(R.string.reset_to_defaults));
    	labelFirstLine.setText(getString(R.string.reset_to_defaults_this_will_reset_to_defaults_all_functions));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.are_you_sure_you_want_to_continue));
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_warning);
        imageViewIcon.setVisibility(View.VISIBLE);;
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
       buttonRight.setText(R.string.no);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }
       buttonLeft.setText(R.string.reset);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
    }
    
    // INVISIBLE hides the bar but keeps its space; reloadViewContent calls this before every
    // builder, and packageUpdateDownloading shows the bar again.
    private void removeProgressLabel()
    {
        pbHorizontal.setVisibility(View.INVISIBLE);
    }

    // Zeros the secondary progress; the primary value is left to updateProgressValue.
    private void createProgressLabel()
    {
        Log.d(TAG, "Create progress label");
        pbHorizontal.setSecondaryProgress(0);
    }

    // Forgets the animation so rescaleGUIElements gives static icons their 7 dp padding, and
    // clears the icon background.
    private void removeAnimator()
    {
    	animator = null;
        imageViewIcon.setBackgroundResource(R.color.transparent);
    }
    // Blanks both labels, recentres the message, resets both text colours to black and clears the
    // icon image and background. This undoes the red titles of the tach and timeout cards and the
    // left alignment of the timeout card. The try/catch lets it run when views are missing, as in
    // onDetach before any view exists, without throwing.
    private void resetAllView()
    {
    	try{
    		labelTitle.setText("");
    		labelFirstLine.setText("");
	    	labelFirstLine.setGravity(17); //center in view
	    	labelTitle.setTextColor(getResources().getColor(R.color.blackColorX));
	    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
	        imageViewIcon.setImageResource(R.color.transparent);
	        imageViewIcon.setBackgroundResource(R.color.transparent);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    // Reading card: progress frame and spinner visible, icon GONE, Cancel alone; the closing
    // refreshComponents call writes a log line and nothing else.
    private void showProgressReadingFunctions(){
    	labelTitle.setText(getString(R.string.reading_functions));
    	labelFirstLine.setText(getString(R.string.reading_functions_from_attached_product));
    	labelFirstLine.append("\n\n"+getString(R.string.please_wait));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        imageViewIcon.setImageResource(R.drawable.img_warning);
        imageViewIcon.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
       refreshComponents();
    }
    
    // Writing card laid out like the reading card: spinner in a visible progress frame, icon
    // hidden, Cancel alone.
    private void showProgressWritingFunctions(){
    	labelTitle.setText(getString(R.string.writing_functions));
    	labelFirstLine.setText(getString(R.string.Writing_functions_to_attached_product));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.please_wait));
        progressFrame.setVisibility(View.VISIBLE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        
        imageViewIcon.setImageResource(R.drawable.img_warning);
        imageViewIcon.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }

    // Read-complete card asking for a brand: ok icon, Cancel on buttonRight (id 0) and Brand on
    // buttonLeft (id 1).
    private void showProgressReadFunctionComplete1(){
    	labelTitle.setText(getString(R.string.reading_functions));
    	labelFirstLine.setText(getString(R.string.Data_successfully_read));
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.Please_select_your_brand_to_continue));
        
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);  
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }
       buttonLeft.setText(R.string.brand);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
    }
    
    // Read-complete card with a press-OK line and OK on buttonRight alone.
    private void showProgressReadFunctionComplete2(){
    	labelTitle.setText(getString(R.string.reading_functions));
    	labelFirstLine.setText(getString(R.string.Data_successfully_read));
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.Press_OK_to_continue));
        
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);  
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.ok);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.brand);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // Brand-selection card: same text as the read-complete brand card, with Cancel on buttonRight
    // (id 0) and Continue on buttonLeft (id 1). The tag set here matches what reloadViewContent
    // records afterwards.
    private void brandSelectionRequired(){
    	tag = PRG1000_VIEW_CONTENT.PRG1000_BRAND_SELECTION_REQUIRED;
		labelTitle.setText(getString(R.string.reading_functions));
		labelFirstLine.setText(getString(R.string.Data_successfully_read));
		labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.Please_select_your_brand_to_continue));
        
    
        progressFrame.setVisibility(View.GONE);  
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
     
        if (Build.VERSION.SDK_INT >= 16)
        {
      	 buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
      	  buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
        buttonRight.setText(R.string.cancel);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);
    
        if (Build.VERSION.SDK_INT >= 16)
        {
      	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
      	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
        buttonLeft.setText(R.string.txt_continue);
        buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonLeft.setVisibility(View.VISIBLE);
        
    }
    // Write-complete card: ok icon, success text with press-OK, OK alone.
    private void showProgressWriteFunctionComplete(){
    	labelTitle.setText(getString(R.string.Write_functions));
    	labelFirstLine.setText(getString(R.string.The_attached_starter_was_sucesfully_updated)); 
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.Press_OK_to_continue));
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);  
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
      
        if (Build.VERSION.SDK_INT >= 16)
        {
      	 buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
      	  buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
        buttonRight.setText(R.string.ok);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);
        //----------------			
        if (Build.VERSION.SDK_INT >= 16)
        {
      	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
      	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
        buttonLeft.setText(R.string.brand);
        buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonLeft.setVisibility(View.GONE);
    }
    
    // Remotes-read card: the fixed no_remotes_programmed text with an ok icon and OK alone;
    // reloadViewContentFirstLine can replace the message after the card is drawn.
    private void readRemotesComplete(){
    	labelTitle.setText(getString(R.string.Programmed_remotes));
    	labelFirstLine.setText(getString(R.string.No_remotes_programmed));
    	
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.Press_OK_to_continue));
        
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
       	 buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
       	  buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.ok);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
      	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
      	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.brand);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // Failure-deleted card: ok icon, success and press-OK text, OK alone.
    private void deleteStarterFailureComplete(){
        labelTitle.setText(getString(R.string.Delete_Starter_Failure));
        labelFirstLine.setText(getString(R.string.Sucesfully_deleted));
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n" + getString(R.string.Press_OK_to_continue));
        
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
      	 buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
      	  buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
        buttonRight.setText(R.string.ok);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);
        //----------------			
        if (Build.VERSION.SDK_INT >= 16)
        {
       	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
       	 buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
        buttonLeft.setText(R.string.brand);
        buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonLeft.setVisibility(View.GONE);
    }
    
    // Unsupported-product card: error icon, a check-for-updates hint, Cancel on buttonRight (id 0)
    // and Check on buttonLeft (id 1).
    private void scanStarterNotSupported(){
    	labelTitle.setText(getString(R.string.Product_not_supported));
    	labelFirstLine.setText(getString(R.string.The_attached_product_is_not_supported_by_the_current_version_of_PRG1000));
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n"+getString(R.string.Please_check_for_updates));
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_error);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }
       buttonLeft.setText(R.string.Check);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
    }
    
    // Starter-armed card: the message is two newlines then the unlock instruction; the spinner is
    // INVISIBLE while the progress frame and bar are GONE; Cancel (id 0) and Retry (id 1).
    private void scanStarterNotDisarmed(){
    	labelTitle.setText(getString(R.string.Starter_armed));
    	String msg0 = "\n\n" + getResources().getString(R.string.Press_unlock_on_the_remote_first);
    	labelFirstLine.setText(msg0);
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.INVISIBLE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_warning);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }
       buttonLeft.setText(R.string.Retry);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
      
    }
    
    // New-starter warning: warning icon, please-read text, Cancel (id 0) and Read (id 1).
    private void scanStarterNotValid(){
    	 labelTitle.setText(getString(R.string.Warning));
         labelFirstLine.setText(getString(R.string.New_starter_detected));
         
         labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
         labelFirstLine.setVisibility(View.VISIBLE);
         labelFirstLine.append("\n\n" + getString(R.string.Please_read_first));
        
         progressFrame.setVisibility(View.GONE);
         pbActivityIndicator.setVisibility(View.GONE);
         pbHorizontal.setVisibility(View.GONE);
         imageViewIcon.setImageResource(R.drawable.img_warning);
         imageViewIcon.setVisibility(View.VISIBLE);
         shakeView(imageViewIcon);
         
         if (Build.VERSION.SDK_INT >= 16)
         {
         	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
         }else
         {
         	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
         }
        buttonRight.setText(R.string.cancel);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);
        //----------------			
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonLeft.setText(R.string.read);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
    }
    
    // Tach-learning card with a red title, which resetAllView turns black again on the next
    // reloadViewContent. The message joins the two instructions with a blank line, the
    // ignition-off image shakes, and Cancel is the one button.
    private void tachLearningNotFinished(){
    	labelTitle.setText(getString(R.string.Tach_learning_not_cancelled));
        labelTitle.setTextColor(getResources().getColor(R.color.redColorAX));
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        
        String namedKey1 = getResources().getString(R.string.If_the_engine_is_OFF_turn_ignition_ON_and_OFF);
        String namedKey2 = getResources().getString(R.string.If_engine_is_running_shutoff_the_engine);
        String msg = String.format("%s\n\n%s", namedKey1, namedKey2);
        labelFirstLine.setText(msg);
        labelFirstLine.setVisibility(View.VISIBLE);
        /////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_ignition_off);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
        buttonRight.setText(R.string.cancel);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);
        //----------------			
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
        	buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
        buttonLeft.setText(R.string.Check);
        buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonLeft.setVisibility(View.GONE);
    }
    
    // Tach-cancelled card: warning icon, not-programmed text, OK alone.
    private void tachLearningCancelled(){
    	labelTitle.setText(getString(R.string.Tach_learning_cancelled));
        
        labelFirstLine.setText(""+getString(R.string.Tach_not_programmed));
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        /////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_warning);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
        buttonRight.setText(R.string.ok);
        buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonRight.setVisibility(View.VISIBLE);
        //----------------			
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
        	buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
        buttonLeft.setText(R.string.Check);
        buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
        buttonLeft.setVisibility(View.GONE);
    }
    
    // Scanning card: the title has two lines, Clear_DTC then the scanning text, and the message
    // gives the ignition and engine instructions separated by a blank line. namedKey1 is reused
    // for the first instruction after serving the title. Cancel alone.
    private void scanningCANBus()
    {
        labelTitle.setText(getString(R.string.Clear_DTC));
        String namedKey1 = getString(R.string.Scanning_CAN_bus);
        labelTitle.append("\n" + namedKey1);
        namedKey1 = getString(R.string.If_the_ignition_is_off_please_turn_on_the_ignition);
        String namedKey2 = getString(R.string.If_the_engine_is_ruunning_please_shutoff);
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        String msg = String.format("%s\n\n%s", namedKey1, namedKey2);
        labelFirstLine.setText(msg);
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.INVISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        imageViewIcon.setImageResource(R.drawable.img_ignition_off);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // Reading-DTC card: spinner VISIBLE with the progress frame GONE, the clear_dtc image shaking,
    // Cancel alone.
    private void readingDTCErrors(){
    	labelTitle.setText(getString(R.string.Clear_DTC));
    	labelFirstLine.setText(getString(R.string.Scanning_DTC));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        
        String namedKey2 = getString(R.string.Please_Wait);
        
        labelFirstLine.append("\n\n" + namedKey2);
        
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.VISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        imageViewIcon.setImageResource(R.drawable.clear_dtc);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
      //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // Clearing card: the message starts with the Clear_DTC text then please-wait; spinner and bar
    // INVISIBLE, can_bus image, Cancel alone.
    private void clearDTCErrors(){
    	labelTitle.setText(getString(R.string.Clear_DTC));
    	labelFirstLine.setText(getString(R.string.Clear_DTC));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        String namedKey2 = getString(R.string.Please_Wait);
        labelFirstLine.append("\n\n" + namedKey2);
        
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.INVISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        imageViewIcon.setImageResource(R.drawable.can_bus);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
      //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // No-DTC card asking whether to clear anyway: Cancel on buttonRight (id 0) and Clear on
    // buttonLeft (id 1).
    private void dtcErrorsNotFound(){
    	labelTitle.setText(getString(R.string.Clear_DTC));
    	String namedKey1 = getString(R.string.No_DTC_Found);
        String namedKey2 = getString(R.string.Would_you_like_to_clear_anyway);
    	String msg = String.format("%s\n\n%s", namedKey1, namedKey2);
    	labelFirstLine.setText(msg);
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.INVISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
     //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.clear);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
    }
    
    // DTC-found card. The second setText replaces the Clear_DTC title with DTC_Found. The message
    // only appends to the text resetAllView emptied, so it begins with two newlines;
    // reloadViewContentFirstLine can replace it. Cancel (id 0) and Clear (id 1).
    private void dtcErrorsFound(){
    	labelTitle.setText(getString(R.string.Clear_DTC));
    	labelTitle.setText(getString(R.string.DTC_Found));
    	labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        String namedKey2 = getString(R.string.Would_you_like_to_clear);
        labelFirstLine.append("\n\n" + namedKey2);
        
        /////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.INVISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        imageViewIcon.setImageResource(R.drawable.img_warning);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
      //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.clear);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
    }
    
    // Waking card: two-line title as in scanningCANBus, instructions joined by plain concatenation
    // with a blank line, can_bus image, Cancel alone.
    private void wakingCANBus(){
    	labelTitle.setText(getString(R.string.Clear_DTC));
        String namedKey1 = getString(R.string.Waking_CAN_bus);
        labelTitle.append("\n" + namedKey1);
        namedKey1 = getString(R.string.If_the_ignition_is_off_please_turn_on_the_ignition);
        String namedKey2 = getString(R.string.If_the_engine_is_ruunning_please_shutoff);
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.setText(namedKey1 + "\n\n" + namedKey2);
        /////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.INVISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        imageViewIcon.setImageResource(R.drawable.can_bus);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
      //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // CAN-bus-not-found card: two-line title, the same ignition and engine instructions, error
    // icon, Cancel (id 0) and Retry (id 1).
    private void canBusNotFound(){
    	labelTitle.setText(getString(R.string.Clear_DTC));
        String namedKey1 = getString(R.string.CAN_Bus_not_detected);
        labelTitle.append("\n" + namedKey1);
        namedKey1 = getString(R.string.If_the_ignition_is_off_please_turn_on_the_ignition);
        String namedKey2 = getString(R.string.If_the_engine_is_ruunning_please_shutoff);
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.setText(namedKey1 + "\n\n" + namedKey2);
        /////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.INVISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        imageViewIcon.setImageResource(R.drawable.img_error);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
        }
       buttonRight.setText(R.string.cancel);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
      //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
       }
       buttonLeft.setText(R.string.Retry);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
      
    }
    
    // Clear-complete card: ok icon; buttonRight reads im_done (id 0) and buttonLeft Read_Again (id
    // 1).
    private void clearDTCCOmplete(){
    	labelTitle.setText(getString(R.string.Clear_DTC));
        labelFirstLine.setText(getString(R.string.Clear_DTC_complete));
        labelFirstLine.setTextColor(getResources().getColor(R.color.blackColorX));
        labelFirstLine.setVisibility(View.VISIBLE);
        String tipNamedKey = getString(R.string.Press_OK_to_continue);
        
        /////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.INVISIBLE);
        pbHorizontal.setVisibility(View.INVISIBLE);
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.im_done);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
      //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.Read_Again);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.VISIBLE);
    }
    

    // Hands the root's drawing cache to blur, which replaces the root background with a blurred
    // copy.
    private void applyBlur()
    {
        Bitmap bmp = view.getDrawingCache();
		blur(bmp);
    }

    // Draws bkg into a new ARGB_8888 bitmap the size of the measured root, shifted by the root's
    // left and top, then runs RenderScript's intrinsic Gaussian blur in place with radius 20
    // (ScriptIntrinsicBlur accepts radii above 0 up to 25) and sets the result as the root
    // background. The RenderScript context is destroyed at the end; ScriptIntrinsicBlur needs API
    // 17, as the annotation records.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void blur(Bitmap bkg)
    {
    	long t0 = System.currentTimeMillis();
		float radius = 20;
		
		Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft(), -view.getTop());
		canvas.drawBitmap(bkg, 0.0f, 0.0f, null);

		RenderScript rs = RenderScript.create(getActivity());
		Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);

		ScriptIntrinsicBlur blur;
		blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
		blur.setInput(overlayAlloc);
		blur.setRadius(radius);
		blur.forEach(overlayAlloc);
		overlayAlloc.copyTo(overlay);
		view.setBackground(new BitmapDrawable(getResources(), overlay));
		rs.destroy();
    }
    
    // Plays R.anim.shake on view. A null view is skipped, and a failure to load or start the
    // animation, for example with no activity attached, is printed rather than thrown, so a
    // builder continues after it.
    private void shakeView(View view)
	{
    	if(view != null)
    	{
    		try{
	    		Animation shake = AnimationUtils.loadAnimation(this.getActivity(), R.anim.shake);
	    	    view.startAnimation(shake);
    	    }catch(Exception e){
    	    	e.printStackTrace();
    	    }
    	}
	}
    
    // Writes a log line and does nothing else.
    public void refreshComponents()
    {
    	Log.d(TAG, "refreshComponents()");
    }

    // Sets the checkbox text directly; reloadViewContent does not reset it, but the
    // update-required builders overwrite it with their own text.
    public void setLabelCheckbox(String labelText)
    {
        this.labelCheckbox.setText(labelText);
    }

    // setChecked does not run the OnClickListener, so setting the state here fires no onPress
    // callback.
    public void setCheckboxState(boolean checkedState)
    {
        this.labelCheckbox.setChecked(checkedState);
    }
    
    // Read-complete card for PRG1000_READ_FUNCTION_COMPLETE: ok icon, press-OK text, OK alone. It
    // does not set the message colour because resetAllView has already made it black.
    private void showProgressReadFunctionComplete(){
        labelTitle.setText(getString(R.string.reading_functions));
        labelFirstLine.setText(getString(R.string.Data_successfully_read));
        labelFirstLine.setVisibility(View.VISIBLE);
        labelFirstLine.append("\n\n" + getString(R.string.Press_OK_to_continue));
        
        ///////////////////////////////////////////
        progressFrame.setVisibility(View.GONE);
        pbActivityIndicator.setVisibility(View.GONE);
        pbHorizontal.setVisibility(View.GONE);
        imageViewIcon.setImageResource(R.drawable.img_ok);
        imageViewIcon.setVisibility(View.VISIBLE);
        shakeView(imageViewIcon);
        
        if (Build.VERSION.SDK_INT >= 16)
        {
        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }else
        {
        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
        }
       buttonRight.setText(R.string.ok);
       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonRight.setVisibility(View.VISIBLE);
       //----------------			
       if (Build.VERSION.SDK_INT >= 16)
       {
    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }else
       {
    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
       }
       buttonLeft.setText(R.string.upgrade);
       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
       buttonLeft.setVisibility(View.GONE);
    }
    
    // Communication-error card. The title has two lines in red; the message lists five checks, one
    // per line with a trailing newline. Cancel on buttonRight (id 0) and Retry on buttonLeft (id
    // 1). Errors are caught and printed here, so reloadViewContent still records the tag and
    // rescales afterwards.
    private void timeoutStarterNotFound()
    {   
    	if(isDetached()){return;}
        if (isDetached()){return;}
        try{
	        String t0 = getResources().getString(R.string.Communication_Error);
	        String t1 = getResources().getString(R.string.Please_verify_that);
	        String line = String.format("%s\n%s", t0, t1);
	        labelTitle.setText(line);
	        labelTitle.setTextColor(getResources().getColor(R.color.redColorAX));
	        
	        String l0 = getString(R.string.The_module_is_powered_on);
	        String l1 = getString(R.string.Ignition_is_off);
	        String.format("%s\n%s", l0, l1);
	        
	        String tip1 = getResources().getString(R.string.The_module_is_disarmed);
            String tip3 = getResources().getString(R.string.The_communication_cable_is_connected);
            String tip4 = getResources().getString(R.string.The_module_is_not_in_valet_mode);
            String msg = String.format("%s\n%s\n%s\n%s\n%s\n", l0, l1, tip1, tip3, tip4);
            labelFirstLine.setText(msg);
            // setGravity replaces the whole gravity value, so the second call wins; TextView adds
            // start alignment when no horizontal gravity is given, leaving the text start-aligned
            // and vertically centred until resetAllView recentres it.
            labelFirstLine.setGravity(Gravity.LEFT);
            labelFirstLine.setGravity(Gravity.CENTER_VERTICAL);
            labelFirstLine.setVisibility(View.VISIBLE);
            /////////////////////////////////////////
            progressFrame.setVisibility(View.GONE);
	        pbActivityIndicator.setVisibility(View.INVISIBLE);
	        pbHorizontal.setVisibility(View.INVISIBLE);
	        imageViewIcon.setImageResource(R.drawable.img_error);
	        imageViewIcon.setVisibility(View.VISIBLE);
	        shakeView(imageViewIcon);
	        
	        if (Build.VERSION.SDK_INT >= 16)
	        {
	        	buttonRight.setBackground(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
	        }else
	        {
	        	buttonRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_alert_click_and_chat));
	        }
	       buttonRight.setText(R.string.cancel);
	       buttonRight.setTextColor(getResources().getColor(R.color.whiteColorX));
	       buttonRight.setVisibility(View.VISIBLE);
	       //----------------			
	       if (Build.VERSION.SDK_INT >= 16)
	       {
	    	 buttonLeft.setBackground(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
	       }else
	       {
	    	  buttonLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_fragment_alert));
	       }
	       buttonLeft.setText(R.string.Retry);
	       buttonLeft.setTextColor(getResources().getColor(R.color.whiteColorX));
	       buttonLeft.setVisibility(View.VISIBLE);
        }catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    // Repositions elements after a state change from the frames of the first layout. If the
    // progress frame is GONE the icon moves into its slot and the message takes the room below;
    // otherwise elements go back to their scaled designed frames. Adjusted params are built as
    // local objects and the GONE path leaves labelFirstLineFrameParams unchanged, so repeated
    // calls do not keep growing the message. Errors are caught and printed.
    private void rescaleGUIElements(){
    	try{
	    	//modify padding for the animated imageView
	    	if(this.animator != null && animator.isRunning()){
				// A running animation fills the icon without padding; static images get 7 dp on
				// each side.
				imageViewIcon.setPadding(0, 0, 0, 0);
			}else{
				imageViewIcon.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
			}
	    	// GONE, unlike INVISIBLE, frees the progress frame's space, so the icon takes that
	    	// slot at its scaled size. Example: progress frame at y 300 and icon 120 high put the
	    	// icon top at 300 and the message top at 300 + 120 + 10 = 430.
	    	if(this.progressFrame != null && progressFrame.getVisibility() == View.GONE){
	    		//icon takes the place of the hidden progress frame
	    		XUIAbsoluteLayout.LayoutParams imageViewIconFramaParams1 = new XUIAbsoluteLayout.LayoutParams(imageViewIconFramaParams.width,imageViewIconFramaParams.height,
	    				this.progressFrameParams.x, this.progressFrameParams.y);
	    		imageViewIcon.setLayoutParams(imageViewIconFramaParams1);
	    		if(labelCheckbox != null && labelCheckbox.getVisibility() == View.GONE)
	    		{
	    			// With the checkbox hidden as well, the message grows by both freed heights,
	    			// e.g. 200 + 40 + 100 gives 340 px.
	    			XUIAbsoluteLayout.LayoutParams labelFirstLineFrameParams1 = new XUIAbsoluteLayout.LayoutParams(labelFirstLineFrameParams.width,
	    					labelFirstLineFrameParams.height+(int)checkBoxHeight+ (int)progressFrameHeight,
	    					labelFirstLineFrameParams.x,
	    					this.progressFrameParams.y + imageViewIconFramaParams1.height+10);
		    		labelFirstLine.setLayoutParams(labelFirstLineFrameParams1);
		    		 // Positions and the visible rectangle are logged for diagnostics; the layout
		    		 // change has not been applied by a layout pass yet, so these values reflect
		    		 // the previous layout.
		    		 int[] locInWind = new int[2];
	                 int[] locOnScreen = new int[2];

	                 labelFirstLine.getLocationInWindow(locInWind);
	                 labelFirstLine.getLocationOnScreen(locOnScreen);
	                 
	                 Log.i(TAG, "1_labelFirstLine =int[] locInWind = "+ Arrays.toString(locInWind));
	                 Log.i(TAG, "labelFirstLine =int[] locOnScreen = "+ Arrays.toString(locOnScreen));
	                 Log.i(TAG, "labelFirstLine, checkBoxHeight = "+checkBoxHeight+" , progressFrameHeight = "+progressFrameHeight);
	                 Rect rectf = new Rect();
	                 labelFirstLine.getLocalVisibleRect(rectf);
	                 Log.d("labelFirstLine,WIDTH        :", String.valueOf(rectf.width()));
	                 Log.d("labelFirstLine, HEIGHT       :", String.valueOf(rectf.height()));
	                 Log.d("labelFirstLine, left         :", String.valueOf(rectf.left));
	                 Log.d("labelFirstLine, right        :", String.valueOf(rectf.right));
	                 Log.d("labelFirstLine, top          :", String.valueOf(rectf.top));
	                 Log.d("labelFirstLine, bottom       :", String.valueOf(rectf.bottom));
	    		}else
	    		{
	    			// With the checkbox shown, the message grows by the progress frame height
	    			// alone, e.g. 200 + 100 gives 300 px.
	    			XUIAbsoluteLayout.LayoutParams labelFirstLineFrameParams1 = new XUIAbsoluteLayout.LayoutParams(labelFirstLineFrameParams.width,
	    					labelFirstLineFrameParams.height+(int)progressFrameHeight,
	    					labelFirstLineFrameParams.x,
	    					this.progressFrameParams.y + imageViewIconFramaParams1.height + 10);
		    		labelFirstLine.setLayoutParams(labelFirstLineFrameParams1);
		    		 int[] locInWind = new int[2];
	                 int[] locOnScreen = new int[2];

	                 labelFirstLine.getLocationInWindow(locInWind);
	                 labelFirstLine.getLocationOnScreen(locOnScreen);
	                 
	                 Log.i(TAG, "2_labelFirstLine =int[] locInWind = "+ Arrays.toString(locInWind));
	                 Log.i(TAG, "labelFirstLine =int[] locOnScreen = "+ Arrays.toString(locOnScreen));
	                 
	                 Rect rectf = new Rect();
	                 labelFirstLine.getLocalVisibleRect(rectf);
	                 Log.d("labelFirstLine,WIDTH        :", String.valueOf(rectf.width()));
	                 Log.d("labelFirstLine, HEIGHT       :", String.valueOf(rectf.height()));
	                 Log.d("labelFirstLine, left         :", String.valueOf(rectf.left));
	                 Log.d("labelFirstLine, right        :", String.valueOf(rectf.right));
	                 Log.d("labelFirstLine, top          :", String.valueOf(rectf.top));
	                 Log.d("labelFirstLine, bottom       :", String.valueOf(rectf.bottom));

	                 // The checkbox sits 2 px below the enlarged message, e.g. a message at y 430
	                 // and 300 high puts it at y 732.
	                 XUIAbsoluteLayout.LayoutParams labelCheckBoxFramaParams1 = new XUIAbsoluteLayout.LayoutParams(this.labelCheckBoxFramaParams.width,this.labelCheckBoxFramaParams.height,
	                		 labelFirstLineFrameParams1.x,
	                		 labelFirstLineFrameParams1.y + labelFirstLineFrameParams1.height + 2);
	 	    		labelCheckbox.setLayoutParams(labelCheckBoxFramaParams1);
	    		}
	    	}else
	    	{
	    		//set first line label
	    		if(labelFirstLine != null && labelFirstLine.isShown())
	            {
	        	    // Resets the message to its scaled designed frame and overwrites the field,
	        	    // which is the base later height extensions add to.
	        	    labelFirstLineFrameParams = new XUIAbsoluteLayout.LayoutParams((int) (ratioMin * designedLabelFirstLineParams.width),(int) (ratioMin * designedLabelFirstLineParams.height),
	        	    		(int) ((ratioMin * designedLabelFirstLineParams.x)+offsetX),
	        	    		(int) ((ratioMin * designedLabelFirstLineParams.y)+offsetY));
	        	    labelFirstLine.setLayoutParams(labelFirstLineFrameParams);
	        	    int[] locInWind = new int[2];
	                int[] locOnScreen = new int[2];
	                labelFirstLine.getLocationInWindow(locInWind);
	                labelFirstLine.getLocationOnScreen(locOnScreen);
	                Log.i(TAG, "3_labelFirstLine =int[] locInWind = "+ Arrays.toString(locInWind));
	                Log.i(TAG, "labelFirstLine =int[] locOnScreen = "+ Arrays.toString(locOnScreen));
	                Rect rectf = new Rect();
	                labelFirstLine.getLocalVisibleRect(rectf);
	                Log.d("labelFirstLine,WIDTH        :", String.valueOf(rectf.width()));
	                Log.d("labelFirstLine, HEIGHT       :", String.valueOf(rectf.height()));
	                Log.d("labelFirstLine, left         :", String.valueOf(rectf.left));
	                Log.d("labelFirstLine, right        :", String.valueOf(rectf.right));
	                Log.d("labelFirstLine, top          :", String.valueOf(rectf.top));
	                Log.d("labelFirstLine, bottom       :", String.valueOf(rectf.bottom));
	            }
	        	//set imageView
		        if(imageViewIcon != null && imageViewIcon.isShown())
		        {
			        // This branch also refreshes imageViewIconFramaParams, which the GONE branch
			        // reads for the icon size.
			        imageViewIconFramaParams = new XUIAbsoluteLayout.LayoutParams((int) (ratioMin * designedImageViewIconParams.width),(int) (ratioMin * designedImageViewIconParams.height),
			        		(int) ((ratioMin * designedImageViewIconParams.x)+offsetX),
			        		(int) ((ratioMin * designedImageViewIconParams.y)+offsetY));
			        imageViewIcon.setLayoutParams(imageViewIconFramaParams);
			       
		        }
	    	
		    //set progress animation
	    	if(progressFrame != null && progressFrame.isShown()){
	    		// Same formula as updateComponentsForFrame, so the progress frame returns to its
	    		// first-layout position.
	    		XUIAbsoluteLayout.LayoutParams progressFrameParams = new XUIAbsoluteLayout.LayoutParams((int) (ratioMin * designedProgressFrameParams.width),(int) (ratioMin * designedProgressFrameParams.height),
	    				(int) ((ratioMin * designedProgressFrameParams.x)+offsetX),
	    				(int) ((ratioMin * designedProgressFrameParams.y)+offsetY));
		        progressFrame.setLayoutParams(progressFrameParams);
	    	}
	    	//set checkbox label
	    	if(labelCheckbox !=null && labelCheckbox.isShown())
	    	{
	    		// Same formula as in updateComponentsForFrame; the checkbox returns to its scaled
	    		// designed frame when shown.
	    		XUIAbsoluteLayout.LayoutParams labelCheckBoxFramaParams = new XUIAbsoluteLayout.LayoutParams((int) (ratioMin * designedLabelCheckboxParams.width),(int) (ratioMin * designedLabelCheckboxParams.height),
	    				(int) ((ratioMin * designedLabelCheckboxParams.x)+offsetX),
	    				(int) ((ratioMin * designedLabelCheckboxParams.y)+offsetY));
	    		labelCheckbox.setLayoutParams(labelCheckBoxFramaParams);
	    	}
	    	// With the checkbox hidden, the message keeps its position and absorbs the checkbox's
	    	// scaled height, e.g. 200 + 40 gives 240 px.
	    	if( labelCheckbox != null && labelCheckbox.getVisibility() == View.GONE)
    		{
	    		XUIAbsoluteLayout.LayoutParams labelFirstLineFrameParams1 = new XUIAbsoluteLayout.LayoutParams(labelFirstLineFrameParams.width,
	    				labelFirstLineFrameParams.height+this.labelCheckBoxFramaParams.height,
	    				labelFirstLineFrameParams.x, labelFirstLineFrameParams.y);
	    		labelFirstLine.setLayoutParams(labelFirstLineFrameParams1);
	    		 int[] locInWind = new int[2];
                 int[] locOnScreen = new int[2];

                 labelFirstLine.getLocationInWindow(locInWind);
                 labelFirstLine.getLocationOnScreen(locOnScreen);
                 
                 Log.i(TAG, "4_labelFirstLine =int[] locInWind = "+ Arrays.toString(locInWind));
                 Log.i(TAG, "labelFirstLine =int[] locOnScreen = "+ Arrays.toString(locOnScreen));
                 Rect rectf = new Rect();
                 labelFirstLine.getLocalVisibleRect(rectf);
                 Log.d("labelFirstLine,WIDTH        :", String.valueOf(rectf.width()));
                 Log.d("labelFirstLine, HEIGHT       :", String.valueOf(rectf.height()));
                 Log.d("labelFirstLine, left         :", String.valueOf(rectf.left));
                 Log.d("labelFirstLine, right        :", String.valueOf(rectf.right));
                 Log.d("labelFirstLine, top          :", String.valueOf(rectf.top));
                 Log.d("labelFirstLine, bottom       :", String.valueOf(rectf.bottom));
    		}
	    	}
	    	// Logs the message text size in pixels and in dp to check the auto-resize result.
	    	Log.d(TAG, "in rescaleGUIElements(), labelFirstLine sizeIN_PX= "+labelFirstLine.getTextSize()+" ,sizeIN_DP= "+ImageProcess.pxToDp((int)labelFirstLine.getTextSize()));
    	}catch(Exception err){
    		err.printStackTrace();
    	}
    }
}
