/*
 * Shows the function settings of the starter held by a shared PRG1000 interface as an expandable
 * list with floating group headers, and offers read, write, save and recall. onCreate takes the
 * interface and starter from DataHolder, wires the four buttons and stores a byte snapshot of the
 * starter's built data in backupData. onResume rebuilds the list and, while enableReading is set,
 * asks the interface to read functions. The interface reports progress and outcomes through
 * mHandler, which shows the AlertFragment with matching content; that fragment's buttons come back
 * through onPress into userAction, which cancels the last command and then hides, retries or
 * navigates. A back press compares freshly built data with the snapshot and asks before leaving
 * when they differ.
 */
package com.norbelor.falcon.screen.prg1000_screen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.Feature.FeatureSliderOption;
import com.norbelor.falcon.R;
import com.norbelor.falcon.fgelv.lib.FloatingGroupExpandableListView;
import com.norbelor.falcon.fgelv.lib.WrapperExpandableListAdapter;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager.DmPRG1000StarterInfo;
import com.norbelor.falcon.prg1000_models.PRG1000ArrayOption;
import com.norbelor.falcon.prg1000_models.PRG1000Item;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.AlertUtil.AlertFragment;
import com.norbelor.falcon.screen.AlertUtil.AlertFragment.ButtonPressHandler;
import com.norbelor.falcon.screen.AlertUtil.AlertFragment.PRG1000_VIEW_CONTENT;
import com.norbelor.falcon.screen.about.DmAboutVerViewController;
import com.norbelor.falcon.screen.dm_bitwriter_data_view_controller.DmBitwriterDataViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.prg1000_screen.DmPRG1000FileViewController.PRG1000_FILE_MODE;
import com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000.ExpandableStickyAdapter;
import com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000.PRG1000FunctionsGroup;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements ButtonPressHandler so the AlertFragment can report its button presses through
 * onPress; the listener is registered on the fragment in onResume.
 */
public class DmPRG1000FunctionViewController extends BaseActivity implements ButtonPressHandler {

	/**
	 * Gates most debug logging, though a few Log calls, such as those in onStart, onResume and
	 * handleMessage, run regardless.
	 */
	private static final boolean D = true;
	private static final String TAG = "DmPRG1000FunctionViewController";

    private static final String PRG1000_INTERFACE_KEY = "prg1000_interface_key";

					 ///////////////////////////////////////////////////
					 ///////////// ----PRIVATE PROPERTIES--- ///////////
					 ///////////////////////////////////////////////////

	public static DmPRG1000StarterInfo selectedStarter;

	/**
	 * Starts as the interface's manual-selection flag; while true, every onResume starts a read. A
	 * read completing for a manually selected starter clears it, and so does any button on the
	 * Bluetooth-off warning.
	 */
	private boolean enableReading;

	private Button btnRead;
	private Button btnWrite;
	private Button btnSave;
	private Button btnRecall;

	/**
	 * Bytes from buildDataForStarter at the last sync point: creation, read complete or write
	 * complete. A null value is rebuilt lazily by backupData(), so null means "take a fresh
	 * snapshot now".
	 */
	private byte[] backupData;
	private Timeout timeout;

	/**
	 * Shared object from DataHolder; mHandler is registered on it so its status messages are
	 * delivered to this screen.
	 */
	private DmPRG1000Interface prg1000Interface;
	// ////////////////////////////////////////////////////////////////////
	// ///////////////////////// ----LIFECYCLE---- ///////////////////////////
	// ////////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dm_prg1000_function_view_controller);
		// On first creation a new AlertFragment is placed over the content view under a fixed tag;
		// after re-creation initFragment recovers the existing one instead of adding a second.
		if (savedInstanceState == null) {
			fragment = new AlertFragment();
			addFragment(android.R.id.content, fragment,
					"com.norbelor.falcon.ALERT_FRAGMENT_TAG");

		} else {
			initFragment();
		}

        // DataHolder must already hold the interface in slot 3 and the starter in slot 2; another
        // type there throws ClassCastException, and a null interface fails on the next line.
        this.prg1000Interface =  (DmPRG1000Interface) DataHolder.getInstance().getData3();

        DmPRG1000StarterInfo starter =  (DmPRG1000StarterInfo) DataHolder.getInstance().getData2();

        // The starter is set before anything else, because the title, the list and the snapshot
        // below all read it through selectedStarter().
        this.prg1000Interface.setSelectedStarter(starter);

		// Registered here and again in onResume, so messages return to this screen after it comes
		// back to the foreground.
		this.prg1000Interface.setHandler(mHandler);
		// May return null, in which case the buttons keep their default font (see the check
		// further down).
		Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");

		btnRead = (Button) findViewById(R.id.btn_prg1000Read);
		btnRead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(D) Log.d(TAG,
						"in btnRead fragment = " + String.valueOf(fragment));
				// The fragment is shown first; only once it is up does the callback switch it to
				// reading progress and start readFunctions. The result arrives later in mHandler
				// as MESSAGE_READ_FUNCTIONS_COMPLETE or as one of the error messages.
				CompletationHandler handler = new CompletationHandler() {

					@Override
					public void onTaskCompleted(Object result) {

						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_READING_FUNCTIONS);
                        DmPRG1000FunctionViewController.this.prg1000Interface.readFunctions();
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						handler);
			}
		});

		btnWrite = (Button) findViewById(R.id.btn_prg1000Write);
		btnWrite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same show-then-act pattern as Read; a successful write ends in
				// MESSAGE_WRITE_FUNCTIONS_COMPLETE, which refreshes the snapshot.
				CompletationHandler handler = new CompletationHandler() {

					@Override
					public void onTaskCompleted(Object result) {

						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_WRITING_FUNCTIONS);
                        DmPRG1000FunctionViewController.this.prg1000Interface.writeFunctions();
                    }
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						handler);
			}
		});

		btnSave = (Button) findViewById(R.id.btn_prg1000Save);
		// Save and Recall open the same file screen and differ only in the mode passed to it.
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gotoDmPRG1000FileViewController(PRG1000_FILE_MODE.MODE_SAVE);
			}
		});

		btnRecall = (Button) findViewById(R.id.btn_prg1000Recall);
		btnRecall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gotoDmPRG1000FileViewController(PRG1000_FILE_MODE.MODE_RECALL);
			}
		});

		if (typeFace != null) {
			btnRead.setTypeface(typeFace);
			btnWrite.setTypeface(typeFace);
			btnSave.setTypeface(typeFace);
			btnRecall.setTypeface(typeFace);
		}
		
		
		// When the timeout expires it stops itself.
		timeout = new Timeout() {
			@Override
			public void timeoutExpired() {
				timeout.stop();
			}
		};

		enableReading = this.prg1000Interface.starterWasSelectedByUsermanually;

        // Snapshot taken before any read. If onResume then reads a manually selected starter, the
        // read-complete handler replaces it with the freshly read data.
        backupData = this.prg1000Interface.selectedStarter().function().buildDataForStarter();

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dm_prg1000_function_view_controller, menu);
		return true;
	}

	/**
	 * Only the main-menu item is handled here: the fragment is hidden first, then the main menu
	 * opens with CLEAR_TOP. Any other item goes to super, and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		boolean handled = true;

		switch (id) {

            case R.id.goOto_prg1000_main:
				hideFragment(fragment);
				gotoPRG1000MainViewController();
				break;

			default:
				handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Restores the scroll and selection values written by onSaveInstanceState; they are applied to
	 * the list in onResume, after the list has been rebuilt.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);

		mListState = state
				.getParcelable(DmPRG1000FunctionViewController.LIST_STATE_KEY);
		mListPosition = state
				.getInt(DmPRG1000FunctionViewController.LIST_POSITION_KEY);
		mItemPosition = state
				.getInt(DmPRG1000FunctionViewController.ITEM_POSITION_KEY);
		mSelectedChildPosition = state
				.getInt(DmPRG1000FunctionViewController.SELECTED_CHILD_POSITION_KEY);
		mSelectedGroupPosition = state
				.getInt(DmPRG1000FunctionViewController.SELECTED_GROUP_POSITION_KEY);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v(TAG, "++ ON START ++");

	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		Log.v(TAG, "+ ON RESUME +");

		this.prg1000Interface.setHandler(mHandler);
        tableViewInit();
        adapter.notifyDataSetChanged();

		// mListState is non-null only after a state save or restore; it is reapplied to the
		// freshly built list. On API 21 and later, the first visible position and its pixel offset
		// are also reapplied.
		if (mListState != null) {
			mExpandableListView.onRestoreInstanceState(mListState);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mExpandableListView.setSelectionFromTop(mListPosition, mItemPosition);
             }

		}

        setTitle(this.prg1000Interface.selectedStarter().starterDescription());


		// Automatic read. For example, with a manually selected starter the first resume reads; on
		// completion enableReading becomes false, so coming back from an item editor does not read
		// again.
		if (enableReading) {
			CompletationHandler handler = new CompletationHandler() {
				@Override
				public void onTaskCompleted(Object result) {
					fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_READING_FUNCTIONS);
					DmPRG1000FunctionViewController.this.prg1000Interface.readFunctions();
				}
			};
			showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this,	fragment,
					handler);
		}

		// The fragment may have been recovered or recreated, so its button listener is reset to
		// this activity on every resume.
		if (fragment != null) {
			Log.v(TAG, "fragment != null, fragment.setBtnListener(this);");
			fragment.setBtnListener(this);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);

		mListState = mExpandableListView.onSaveInstanceState();
		state.putParcelable(DmPRG1000FunctionViewController.LIST_STATE_KEY,
				mListState);
		mListPosition = mExpandableListView.getFirstVisiblePosition();
		state.putInt(DmPRG1000FunctionViewController.LIST_POSITION_KEY,
				mListPosition);
		View v = mExpandableListView.getChildAt(0);
		// Top is 0 when no child is laid out. If the first visible row is scrolled 30 px above the
		// top edge, getTop gives -30, and setSelectionFromTop(position, -30) restores the same
		// offset.
		mItemPosition = (v == null) ? 0 : v.getTop();
		state.putInt(DmPRG1000FunctionViewController.ITEM_POSITION_KEY,
				mItemPosition);
		state.putInt(
				DmPRG1000FunctionViewController.SELECTED_CHILD_POSITION_KEY,
				mSelectedChildPosition);
		state.putInt(
				DmPRG1000FunctionViewController.SELECTED_GROUP_POSITION_KEY,
				mSelectedGroupPosition);
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		if (D)
			Log.v(TAG, "- ON PAUSE -");

	}

	@Override
	public void onStop() {
		super.onStop();
		if (D)
			Log.v(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (D)
			Log.v(TAG, "--- ON DESTROY ---");

		// Clears the static starter reference and cancels pending requests through the shared
		// Volley instance.
		selectedStarter = null;

		DmVolley.sharedInstance().cancelAllRequest();
	}


	/**
	 * Set by "Yes" in the unsaved-data dialog, so the re-entered onBackPressed skips the
	 * comparison exactly once and then resets the flag.
	 */
	private boolean doBackPressOnly = false;

	@Override
	public void onBackPressed() {

		if (D)
			Log.d(TAG, "onBackPressed()  , doBackPressOnly= " + doBackPressOnly);

		if (doBackPressOnly) {
			doBackPressOnly = false;
			super.onBackPressed();
		} else {
			// When the data differs, the dialog is shown and this press does not navigate; leaving
			// then depends on the user's answer.
			if (navigationShouldPopOnBackButton()) {
				super.onBackPressed();
			}
		}
	}

    /**
     * Asks the user to confirm leaving when the starter data differs from
     * the backup data.
     */
	private boolean navigationShouldPopOnBackButton() {

		// Builds the current bytes afresh and compares them with the snapshot element by element.
		// For example, if a slider edit changed one byte, Arrays.equals is false and the dialog
		// appears. If backupData is null, backupData() rebuilds it from the current data, so the
		// two compare equal and the screen closes without asking.
		byte[] currentData = this.prg1000Interface.selectedStarter().function().buildDataForStarter();

		if (!Arrays.equals(currentData, backupData())) {
			String title = getResources().getString(R.string.Warning); 
			String msg1 = getResources()
					.getString(R.string.Data_changed_but_not_saved);
			String msg2 = getResources().getString(
					R.string.Are_you_sure_you_want_to_exit_);
			// Resulting layout: a blank line, the changed-data message, a blank line, then the
			// exit question.
			String messsage = String.format("\n%s\n\n%s", msg1, msg2);

			AlertDialogManager.showAlert(
					DmPRG1000FunctionViewController.this, title, messsage,
					"Yes", "No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// "Yes" re-enters onBackPressed with the bypass flag set; "No" only
							// dismisses the dialog, so the screen stays.
							doBackPressOnly = true;
							DmPRG1000FunctionViewController.this.onBackPressed();
						}

					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			return false;
		}
		return true;
	}

	// ///////////////////////////////////////////////////////////////////
	// ///////////// ----ExpandableListView implementation---- ///////////
	// ///////////////////////////////////////////////////////////////////

	private static final String LIST_STATE_KEY = "listState";
	/**
	 * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; the values saved and
	 * restored must use the same key.
	 */
	private static final String LIST_POSITION_KEY = "listPosition";
	private static final String ITEM_POSITION_KEY = "itemPosition";
	private static final String SELECTED_CHILD_POSITION_KEY = "childSelectedPosition";
	private static final String SELECTED_GROUP_POSITION_KEY = "groupSelectedPosition";

	private FloatingGroupExpandableListView mExpandableListView;

	/**
	 * Stays null until a state save or restore, and only a non-null value triggers the restore in
	 * onResume.
	 */
	private Parcelable mListState = null;
	private int mListPosition = 0;
	private int mItemPosition = 0;
	/**
	 * Record the last clicked child and group, and are carried across state save and restore.
	 */
	private int mSelectedChildPosition = 0;
	private int mSelectedGroupPosition = 0;
	private ExpandableStickyAdapter adapter;

	/**
	 * Runs on every onResume. Each call creates a new group list and adapter, wraps the adapter
	 * for the floating-group list, and replaces both listeners before filling the rows.
	 */
	private void tableViewInit() {

		mGroupCollection = new ArrayList<PRG1000FunctionsGroup>();
		mExpandableListView = (FloatingGroupExpandableListView) findViewById(R.id.prg1000FunctionsExpandList_Sticky);
		adapter = new ExpandableStickyAdapter(this,
				mExpandableListView, mGroupCollection);
		WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(
				adapter);
		mExpandableListView.setChildDivider(new ColorDrawable(getResources()
				.getColor(R.color.silver)));
		mExpandableListView.setAdapter(wrapperAdapter);
		// Listen for ExpandableListView item clicks
		mExpandableListView
				.setOnChildClickListener(new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						if (D)
							Log.i("click at child", String.valueOf(childPosition));

						mSelectedChildPosition = childPosition;
						mSelectedGroupPosition = groupPosition;

						// Uses the same visible-section lookup as prg1000FunctionsInit, so the
						// clicked group and child positions map to the item that was drawn in that
						// row.
						PRG1000Item item = (PRG1000Item) DmPRG1000FunctionViewController.this.prg1000Interface.selectedStarter().function()
								.getFeatureItemForVisibleSection(groupPosition, childPosition);

						// Editable sliders and arrays open their editors with the item's option
						// object cast to the matching type; other editable types do nothing. A
						// non-editable item shows an alert only when it carries a message.
						if (item.editable) {
							switch (item.type()) {
							case SLIDER:
								gotoDmPRG1000FunctionItemSliderViewController((FeatureSliderOption) item.optionObject);
								break;
							case ARRAY:
								gotoDmPRG1000FunctionItemArrayViewController((PRG1000ArrayOption) item.optionObject);
								break;

							default:
								break;
							}
						} else {
							if (item.alertWhenItemIsNotEditable != null) {
								AlertDialogManager.showAlert(
										DmPRG1000FunctionViewController.this,
										item.name(),
										item.alertWhenItemIsNotEditable, "Ok");
							}
						}

						// Returns false, reporting the click as not handled by this listener.
						return false;
					}
				});
		mExpandableListView
				.setOnScrollFloatingGroupListener(new FloatingGroupExpandableListView.OnScrollFloatingGroupListener() {
					@Override
					public void onScrollFloatingGroupListener(View v, int scrollY) {

						// Ratio is how far the floating header has scrolled, relative to its
						// height; the text and icon colours blend from white toward black by it.
						// For example, with a 100 px header and scrollY of -50, ratio is 0.5, so
						// the text grey is 255 + (0 - 255) * 0.5 = 127.5, truncated to 127.
						// scrollY 0 gives white, and -100 gives black.
						float ratio = ((float) (-scrollY) / (float) v
								.getHeight());

						int redStart = 162;
						int redEnd = 255;
						int startRed = (int) (redStart + (redEnd - redStart)
								* ratio);

						int greenStart = 201;
						int greenEnd = 255;
						int startGreen = (int) (greenStart + (greenEnd - greenStart)
								* ratio);

						int blueStart = 85;
						int blueEnd = 255;
						int startBlue = (int) (blueStart + (blueEnd - blueStart)
								* ratio);
						int colorToGreen = Color.argb(255, startRed, startGreen,
								startBlue);

						// TEXT COLOR
						int startColor = 255;
						int endColor = 0;
						int endColorToBlack = (int) (startColor + (endColor - startColor)
								* ratio);
						int colorToBlack = Color.argb(255, endColorToBlack,
								endColorToBlack, endColorToBlack);

						TextView lblDetailDescription = (TextView) v
								.findViewById(R.id.txt_left);
						lblDetailDescription.setTextColor(colorToBlack);

						RelativeLayout layoutb = (RelativeLayout) v
										.findViewById(R.id.rvRootBackground);
                        // The header background is set to a fixed colour whenever the layout
                        // exists.
                        if(layoutb != null) layoutb.setBackgroundColor(getResources().getColor(R.color.darck_graySectionAX));

                        ImageView imgRight = (ImageView) v.findViewById(R.id.edit_group_img);
                        if (D)
							Log.d(TAG, "expanded.getDrawable() = " + imgRight.getDrawable());
                        // mutate() gives this view its own drawable state, so the colour filter
                        // does not tint other views that share the same drawable resource.
                        if (imgRight.getDrawable() != null) {
                            Drawable img = imgRight.getDrawable().mutate();
                            img.setColorFilter(colorToBlack, PorterDuff.Mode.SRC_ATOP);
                        }

                    }
				});

		prg1000FunctionsInit();
	}

	private ArrayList<PRG1000FunctionsGroup> mGroupCollection;

	/**
	 * Builds one group per visible section, tagged with its index and titled with the section
	 * description. Each child is an ordered map holding a selection flag that starts as "0" and
	 * the item itself.
	 */
	private void prg1000FunctionsInit() {
		ArrayList<PRG1000FunctionsGroup> groupList = new ArrayList<PRG1000FunctionsGroup>();
		if (this.prg1000Interface.selectedStarter().function().getNumberOfSections() > 1) {
		}

		int sectionCount = this.prg1000Interface.selectedStarter().function().getNumberOfVisibleSections();
		for (int i = 0; i < sectionCount; i++) {

			PRG1000FunctionsGroup group = new PRG1000FunctionsGroup();
			group.tag = i;
			group.header_text = this.prg1000Interface.selectedStarter().function()
					.getSectionDescriptionForVisibleSection(i);
			// Only the first group is marked with dataVisible true.
			if (i == 0) {
				group.dataVisible = true;
			} else {
				group.dataVisible = false;
			}

			int featureCount = this.prg1000Interface.selectedStarter().function()
					.getNumberOfFeaturesFromVisibleSection(i);

			for (int j = 0; j < featureCount; j++) {

				LinkedHashMap<String, Object> child = new LinkedHashMap<String, Object>();

				PRG1000Item item = (PRG1000Item) this.prg1000Interface.selectedStarter().function()
						.getFeatureItemForVisibleSection(i, j);
				child.put("CellIsSelected", "0");
				child.put("FirmwareOptionsFeatureItem", item);

				group.GroupItemCollection.add(child);
			}

			groupList.add(group);
		}

		// The child array is taken after all children were added; it is a separate array, so later
		// additions to GroupItemCollection would not appear in it.
		for (PRG1000FunctionsGroup gdClass : groupList) {
			gdClass.GroupItemChildArray = gdClass.GroupItemCollection
					.toArray(new Map[gdClass.GroupItemCollection.size()]);
		}

		// Fills the list the adapter was built with, then tells the adapter to redraw.
		mGroupCollection.addAll(groupList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Counts all sections, unlike the visible-section counts used when building the list.
	 */
	private int numberOfSectionsInTableView() {
		return this.prg1000Interface.selectedStarter().function().getNumberOfSections();
	}

	private int numberOfRowsInSection(int section) {

		// Throws IndexOutOfBoundsException when section is not below the number of groups built.
		PRG1000FunctionsGroup g = mGroupCollection.get(section);
		boolean visible = g.dataVisible;
		int cellNumber = this.prg1000Interface.selectedStarter().function()
				.getNumberOfFeaturesForSection(section);

		return cellNumber;
	}

	private void cellForRowAtIndexPath(int section, int row) {

		PRG1000Item item = this.prg1000Interface.selectedStarter().function().getFeatureItem(section,
				row);

	}

	// Handle response
	@Override
	public void onPress(int buttonIndex, PRG1000_VIEW_CONTENT tag) {
		// Every button in the AlertFragment is routed to userAction together with the content that
		// was showing.
		userAction(buttonIndex, tag);
	}

	// ///////////////////////////////////////////////////////////////////
	// ///////////// ----HANDLER MESSAGE COMMAND---- ///////////////////////
	// ///////////////////////////////////////////////////////////////////

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG,
					"MESSAGE "
							+ PRG1000_INTERFACE_MESSAGE_DELEGATES
									.forValue(msg.what));
			// Captured as final for the error callback. MESSAGE_NOTIFY_FAIL_WITH_ERROR needs
			// msg.obj to be an Exception; anything else throws ClassCastException when the
			// callback runs.
			final Object object = msg.obj;
			switch (PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what)) {
			case MESSAGE_NOTIFY_FAIL_WITH_ERROR:
				CompletationHandler handler = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						fragment.reloadViewContentForErrorFromPRG1000Interface((Exception) object);
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						handler);
				break;
			case MESSAGE_STARTER_NOT_SUPPORTED:
				CompletationHandler error = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_ERROR_STARTER_NOT_SUPPORTED);
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						error);
				break;
			case MESSAGE_STARTER_NOT_DISARMED:
				CompletationHandler error1 = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_ERROR_STARTER_NOT_DISARMED);
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						error1);
				break;
			case MESSAGE_STARTER_NOT_VALID:
                // With a manual selection the alert lists expected and detected product values.
                // Each block is a title line, a hardware line (label, tab, value) and a software
                // line (label, two tabs, value); otherwise only the plain error content is shown.
                if (DmPRG1000FunctionViewController.this.prg1000Interface.starterWasSelectedByUsermanually) {

                    final String line1 = String.format("%s\n%s\t%s\n%s\t\t%s",
                            getResources().getString(R.string.expected_product),
                            getResources().getString(R.string.hardware_model),
                            DmPRG1000FunctionViewController.this.prg1000Interface.expected_HWModel,
                            getResources().getString(R.string.software_version),
                            DmPRG1000FunctionViewController.this.prg1000Interface.expected_SWVersion);

                    final String line2 = String.format("%s\n%s\t%s\n%s\t\t%s",
                            getResources().getString(R.string.detected_product),
                            getResources().getString(R.string.hardware_model),
                            DmPRG1000FunctionViewController.this.prg1000Interface.detected_HWModel,
                            getResources().getString(R.string.software_version),
                            DmPRG1000FunctionViewController.this.prg1000Interface.detected_SWVersion);

                    String.format("%s\n\n%s", line1, line2);
                    CompletationHandler error2 = new CompletationHandler() {
                        @Override
                        public void onTaskCompleted(Object result) {
                            fragment.reloadViewContent(
                                    PRG1000_VIEW_CONTENT.PRG1000_ERROR_STARTER_NOT_VALID,
                                    line1, line2);
                        }
                    };
                    showFragmentViewWithCompletationHandler(
                            DmPRG1000FunctionViewController.this, fragment, error2);
                } else {
                    CompletationHandler error2 = new CompletationHandler() {

                        @Override
                        public void onTaskCompleted(Object result) {

                            fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_ERROR_STARTER_NOT_VALID);
                        }
                    };
                    showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this,
                            fragment, error2);
                }

				break;
			case MESSAGE_FIRMWARE_DOSENT_SUPPORT_PRG1000:
				CompletationHandler err = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE);
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						err);

				break;
			case MESSAGE_HARDWARE_DOSENT_SUPPORT_PRG1000:

				CompletationHandler err2 = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE);
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						err2);

				break;
			case MESSAGE_INITIALIZING_HARDWARE:
				CompletationHandler init = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_NORBELOR3_INITIALIZING);
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						init);
				break;
			case MESSAGE_DETECTING_STARTER:
				// Assigns the handler local declared in the NOTIFY_FAIL case; all cases of a
				// switch share one scope, so it can be reused here without being declared again.
				handler = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_STARTER_DETECTING);
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						handler);
                break;
			case MESSAGE_XK3_IS_NOT_CONNECTED:
				CompletationHandler detached = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_WARNING_BLUETOOTH_OFF);
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						detached);

				break;

			case MESSAGE_TACH_LEARNING_NOT_FINISED:
				CompletationHandler tach = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_TACH_LEARNING_NOT_FINISHED);
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						tach);
				break;
			case MESSAGE_STARTER_WAS_DETACHED:
				CompletationHandler h = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						// Losing the starter shows the same detecting-progress content as
						// MESSAGE_DETECTING_STARTER.
						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_STARTER_DETECTING);
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						h);
				break;
			case MESSAGE_STARTER_WAS_ATTACHED:

				break;
			case MESSAGE_READ_FUNCTIONS_COMPLETE:

                // After a read of a manually selected starter: show completion, refresh the title
                // and the rows, stop automatic reads, and rebuild the snapshot from the just-read
                // data so a back press does not warn. Otherwise the fragment is hidden, and 200 ms
                // later, on a new main-thread Handler, it is shown again asking for brand
                // selection.
                if (DmPRG1000FunctionViewController.this.prg1000Interface.starterWasSelectedByUsermanually) {
                    CompletationHandler read = new CompletationHandler() {
                        @Override
                        public void onTaskCompleted(Object result) {
                            fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_READ_FUNCTION_COMPLETE);
                            setTitle(DmPRG1000FunctionViewController.this.prg1000Interface.selectedStarter().starterDescription());
                            adapter.notifyDataSetChanged();
                            enableReading = false;
                            // Nulling the field first forces backupData() to rebuild it rather
                            // than return the old bytes.
                            backupData = null;
                            backupData();
                        }
                    };
                    showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this,
                            fragment, read);
                } else {
                    hideFragment(fragment);
                    Handler handlerRead = new Handler();
                    handlerRead.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CompletationHandler read = new CompletationHandler() {
                                @Override
                                public void onTaskCompleted(Object result) {
                                    fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_BRAND_SELECTION_REQUIRED);
                                }
                            };
                            showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this,
                                    fragment, read);
                        }
                    }, 200);
                }
				break;

			case MESSAGE_WRITE_FUNCTIONS_COMPLETE:
				CompletationHandler write = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						backupData = null;
                        backupData(); // reset to build again and save new data
						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_WRITE_FUNCTION_COMPLETE);
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						write);
				break;

			case MESSAGE_STARTER_NOT_DETECTED_AFTER_TIMEOUT:
				CompletationHandler time = new CompletationHandler() {

					@Override
					public void onTaskCompleted(Object result) {
						// The content is reloaded only while the fragment is not detached.
						if (!fragment.isDetached()) {
							fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_TIMEOUT_STARTER_NOT_FOUND);
						}
					}
				};
				showFragmentViewWithCompletationHandler(DmPRG1000FunctionViewController.this, fragment,
						time);
				break;

			default:
				if (D)
					Log.i(TAG, "default: " + msg.what);
			}
		}
	};

	private void gotoDmPRG1000FunctionItemSliderViewController(FeatureSliderOption option) {
		try {
			// The editor receives its option through a static field set before the start; any
			// exception is only logged, and only when D is set.
			DmPRG1000FunctionItemSliderViewController.option = option;
			Intent mIntent = new Intent(DmPRG1000FunctionViewController.this,
					DmPRG1000FunctionItemSliderViewController.class);

			startActivity(mIntent);
		} catch (Exception e) {
			if (D)
				Log.d("in gotoDmPRG1000FunctionItemSliderViewController",
						e.toString());
		}

	}

	private void gotoDmPRG1000FunctionItemArrayViewController(PRG1000ArrayOption option) {

		try {
			String description = this.prg1000Interface.selectedStarter().starterDescription();

			DmPRG1000FunctionItemArrayViewController.option = option;

			Intent mIntent = new Intent(DmPRG1000FunctionViewController.this,
					DmPRG1000FunctionItemArrayViewController.class);
			// Also passes the starter description as the "starterDescription" extra.
			mIntent.putExtra("starterDescription",
					description);

			startActivity(mIntent);
		} catch (Exception e) {
			if (D)
				Log.d("in gotoDmPRG1000FunctionItemArrayViewController",
						e.toString());
		}

	}

	private void gotoDmPRG1000FileViewController(PRG1000_FILE_MODE sender) {
		try {
			// The starter goes to DataHolder slot 1, and the mode travels as a Serializable under
			// DmBitwriterDataViewController.MODE.
			DataHolder.getInstance().setData1(this.prg1000Interface.selectedStarter());
			Intent mIntent = new Intent(DmPRG1000FunctionViewController.this,
					DmPRG1000FileViewController.class);

			Bundle mBundle = new Bundle();
			mBundle.putSerializable(DmBitwriterDataViewController.MODE, sender);
			mIntent.putExtras(mBundle);

			startActivity(mIntent);
		} catch (Exception e) {
			if (D)
				Log.d("in gotoDmPRG1000FileViewController", e.toString());
		}

	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// //////////// ----AlertFragment interface action controller(RETRY,OK...)
	// ---- ////////////
	// //////////////////////////////////////////////////////////////////////////////////////

	private void userAction(int buttonIndex, AlertFragment.PRG1000_VIEW_CONTENT state) {

        /* user press one of action button on AlertFragment View ,
         *  stop last command if exist and perform actions, update UI...etc
         *
         * */

        prg1000Interface.cancelLastCommand();

		// cancelLastCommand runs first for every button, so the retry cases call retryLastCommand
		// after that cancel. Index 2, where it appears, does nothing beyond the cancel and leaves
		// the fragment shown.
		switch (state) {

		case PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE:
			switch (buttonIndex) {
			case 0:
				hideFragment(fragment);
				break;
			}
			break;

		case PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE:
			switch (buttonIndex) {
			case 0:
				hideFragment(fragment);
				break;
			case 1:
				hideFragment(fragment);
				// The about screen is launched for a firmware upgrade only when it is not already
				// visible.
				if (!DmAboutVerViewController.isAboutVisible()) {
					DmAboutVerViewController.launchControllerForFirmwareUpgrade(false);
				}
				break;
			}
			break;

		case PRG1000_ERROR_STARTER_NOT_SUPPORTED:
			switch (buttonIndex) {
			case 0:
				hideFragment(fragment);
				break;
			case 1:
				hideFragment(fragment);
				break;
			}
			break;

		case PRG1000_WARNING_BLUETOOTH_OFF:
			// Any button stops automatic reads and hides the warning.
			enableReading = false;
			hideFragment(fragment);
			break;

		case PRG1000_READ_FUNCTION_COMPLETE:
			switch (buttonIndex) {
			case 0:
				CompletationHandler mHandler0 = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						gotoPRG1000MainViewController();
					}
				};
				hideFragment(fragment, mHandler0);

				break;
			case 1:

				CompletationHandler mHandler1 = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						gotoDmPRG1000BrandSelectionViewController();
					}
				};
				hideFragment(fragment, mHandler1);

				break;
			case 2:
				break;
			}
			break;

		case PRG1000_ERROR_STARTER_NOT_VALID:
			switch (buttonIndex) {
			case 0:
				CompletationHandler mHandler0 = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {

                        if (DmPRG1000FunctionViewController.this.prg1000Interface.starterWasSelectedByUsermanually) {
							DmPRG1000FunctionViewController.this.onBackPressed();
						} else {
							DmPRG1000FunctionViewController.this.gotoPRG1000MainViewController();
						}
					}
				};
				hideFragment(fragment, mHandler0);
				break;
			case 1:
                // Reads again while leaving the fragment in place; the outcome arrives through
                // mHandler.
                prg1000Interface.readFunctions();
				break;
			case 2:
				break;
			}
			break;

		case PRG1000_ERROR_STARTER_NOT_DISARMED:
			switch (buttonIndex) {
			case 0:
				// Goes to the main menu without hiding the fragment first, unlike the other "0"
				// cases.
				gotoPRG1000MainViewController();
				break;
			case 1:

                prg1000Interface.retryLastCommand();
				break;

			case 2:
				break;
			}

			break;

		case PRG1000_BRAND_SELECTION_REQUIRED:
			switch (buttonIndex) {
			case 0:
				CompletationHandler mHandler0 = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						gotoPRG1000MainViewController();
					}
				};
				hideFragment(fragment, mHandler0);

				break;
			case 1:

				CompletationHandler mHandler1 = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						gotoDmPRG1000BrandSelectionViewController();
					}
				};
				hideFragment(fragment, mHandler1);

				break;
			case 2:
				break;
			}
			break;
		case PRG1000_TIMEOUT_STARTER_NOT_FOUND:
			switch (buttonIndex) {
			case 0:
				CompletationHandler mHandler0 = new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object result) {
						gotoPRG1000MainViewController();
					}
				};
				hideFragment(fragment, mHandler0);
				break;
			case 1:
				prg1000Interface.retryLastCommand();
				break;
			case 2:
				break;
			}
			break;

		case PRG1000_ERROR_FROM_PRG1000_INTERFACE:

			// Any button hides the fragment and then returns to the main menu.
			CompletationHandler mHandler0 = new CompletationHandler() {
				@Override
				public void onTaskCompleted(Object result) {
					gotoPRG1000MainViewController();
				}
			};
			hideFragment(fragment, mHandler0);
			break;

		default:
			// Every other content state only hides the fragment.
			hideFragment(fragment);
			break;
		}
	}

	// Go to the main view controller
	private void gotoPRG1000MainViewController() {
		if (D)
			Log.d(TAG, "  in gotoPRG1000MainViewController()  ");
		try {
			Intent mIntent = new Intent(this, PRG1000_MainMenuActivity.class);

			// With CLEAR_TOP, if the main menu is already in the task, the activities above it,
			// this one included, are finished.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
		} catch (Exception e) {
			if (D)
				Log.d("in launch DmMainMenuViewController", e.toString());
		}

	}

	// Go to the brand selection view controller
	private void gotoDmPRG1000BrandSelectionViewController() {
		if (D)
			Log.d(TAG, "  in gotoDmPRG1000BrandSelectionViewController()  ");
		try {
			// Passes the interface, not the starter, through DataHolder slot 1 to the
			// brand-selection screen.
			DataHolder.getInstance().setData1(this.prg1000Interface);

			Intent mIntent = new Intent(this,
					DmPRG1000BrandSelectionViewController.class);

			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
		} catch (Exception e) {
			if (D)
				Log.d("in launch gotoDmPRG1000BrandSelectionViewController",
						e.toString());
		}

	}

	/**
	 * Lazy getter: it builds the snapshot only when the field is null and otherwise returns the
	 * stored bytes unchanged.
	 */
	private byte[] backupData() {
		if(backupData == null) {
			backupData = this.prg1000Interface.selectedStarter().function().buildDataForStarter();
		}
		return backupData;
	}


}
