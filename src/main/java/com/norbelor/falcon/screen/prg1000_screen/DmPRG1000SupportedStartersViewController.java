/*
 * Shows the supported brands and their starters in an expandable list, and runs the package update
 * check and install through an alert fragment. onCreate reads the shared interface object from
 * DataHolder's third slot, reads the optional run-check flag from the launching intent, and adds
 * or re-binds the alert fragment. onResume then rebuilds the list from the manager's brand data,
 * restores any saved scroll state and, when the flag is set, starts the check. The check's result
 * picks the fragment's content state, and onPress chooses the next step from whatever state the
 * fragment is in. Tapping a starter is allowed only when viewFullDetails holds; it stores the
 * starter in DataHolder and opens the function screen.
 */
package com.norbelor.falcon.screen.prg1000_screen;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.DmServer.DmKitFirmwareCategory.NSIndexPath;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.prg1000_models.CheckForUpdatesHandler;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager.DmPRG1000StarterInfo;
import com.norbelor.falcon.prg1000_models.InstallUpdatesHandler;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.AlertUtil.AlertFragment;
import com.norbelor.falcon.screen.AlertUtil.AlertFragment.PRG1000_VIEW_CONTENT;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000.ExpListView_PRG1000_BrandsAndSuppPlatforms;
import com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000.PRG1000BrandGroup;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.utils.BlurBehind;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;

/**
 * Implements the fragment's button callback so that every button press in the alert fragment comes
 * back to onPress.
 */
public class DmPRG1000SupportedStartersViewController extends BaseActivity implements
		AlertFragment.ButtonPressHandler {

	private static final String TAG = "DmPRG1000SupportedStartersViewController";
	private static final boolean D = true;

	/**
	 * Intent extra key. When the extra is true, the check runs on each resume, and dismissing any
	 * non-update-required fragment state goes back.
	 */
	public static final String RUN_CHECK_FOR_UPDATES = "DmPRG1000SupportedStartersViewController_runCheckForUpdates";

	//progress view
	private DmProgressView progressView;
	private AlertDialog productDialog;

    private ExpListView_PRG1000_BrandsAndSuppPlatforms adapter;
	private Button btnCheckUpdates;
    private ExpandableListView mExpandableListView;
    private ArrayList<PRG1000BrandGroup> mGroupCollection;
    private TextView tvPrg1000PackgVersion;

	/**
	 * Scroll state kept across re-creation. mListPosition is the first visible row index, and
	 * mItemPosition is that row's top offset in pixels.
	 */
	private Parcelable mListState = null;
    private int mListPosition = 0;
    private int mItemPosition = 0;

    private static final String ITEM_POSITION_KEY = "itemPosition";
    private static final String LIST_POSITION_KEY = "listPosition";
    private static final String LIST_STATE_KEY = "listState";
	DmPRG1000Interface prg1000Interface;
    
    private Timeout timeout;
    private boolean runCheckForUpdates = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dm_prg1000_supported_starters_view_controller);

		// Whatever launched this screen must have put a DmPRG1000Interface in the third slot. The
		// cast fails on another type, and onStart dereferences the value without a null check.
		prg1000Interface = (DmPRG1000Interface)DataHolder.getInstance().getData3();

		Intent intent = getIntent();
		if (intent!=null){
			Bundle data = intent.getExtras();
			if (data!=null){
				// Bundle.getBoolean returns false when the extra is absent, so the check runs only
				// when a caller asks for it.
				runCheckForUpdates = data.getBoolean(RUN_CHECK_FOR_UPDATES);
			}
		}

		//init progress view
		progressView = new DmProgressView(this);

		Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");


		tvPrg1000PackgVersion = (TextView)findViewById(R.id.tvFwVersion);
		tvPrg1000PackgVersion.setText(String.format("%s %s", "V", DmPRG1000Manager.sharedInstance().localVersion));

		btnCheckUpdates = (Button)findViewById(R.id.btn_prg_check_updates);
		btnCheckUpdates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCheckForUpdates();
			}
		});

		if (typeFace!=null){
			tvPrg1000PackgVersion.setTypeface(typeFace);
			btnCheckUpdates.setTypeface(typeFace);
		}

        // When the timer expires it simply stops itself.
        timeout = new Timeout() {
            @Override
            public void timeoutExpired() {
                timeout.stop();
            }
        };

		// A fresh start adds a new AlertFragment over the content view. On re-creation,
		// initFragment is called instead, so the fragment restored with the activity is not added
		// a second time.
		if (savedInstanceState == null) {
			fragment = new AlertFragment();
			addFragment(android.R.id.content, fragment, "com.norbelor.falcon.ALERT_FRAGMENT_TAG");
		} else {
			initFragment();
		}
	}

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // These values are applied in onResume, which runs after this callback.
        mListState = state.getParcelable(LIST_STATE_KEY);
        mListPosition = state.getInt(LIST_POSITION_KEY);
        mItemPosition = state.getInt(ITEM_POSITION_KEY);
    }

	//============================================================================
	//=============================== Life Cycle =================================
	//============================================================================
	
	@Override
	public void onStart() {
		super.onStart();
		if (D)
			Log.v(TAG, "++ ON START ++");

        // Runs on every start, including a return from the function screen, so the interface
        // always reports manual selection while this list is visible.
        prg1000Interface.starterWasSelectedByUsermanually = true;
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		if (D)
			Log.v(TAG, "+ ON RESUME +");


        //Init the table view
        tableViewInit();

        // tableViewInit has already built a new adapter and group list, so the list is rebuilt
        // from the manager on every resume.
        adapter.notifyDataSetChanged();

        // The saved state exists only after a re-creation. The pixel offset is applied after the
        // row restore so the first row lands exactly where it was.
        if(mListState != null) {
            mExpandableListView.onRestoreInstanceState(mListState);
            mExpandableListView.setSelectionFromTop(mListPosition, mItemPosition);
        }

        // The flag stays set, so coming back to this screen from another activity starts the check
        // again.
        if (runCheckForUpdates)
            onCheckForUpdates();
	}

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // If row 5 is the first visible row and is scrolled 20 px up, this stores 5 and -20, and
        // setSelectionFromTop(5, -20) later reproduces that position.
        mListState = mExpandableListView.onSaveInstanceState();
        state.putParcelable(LIST_STATE_KEY, mListState);

        mListPosition = mExpandableListView.getFirstVisiblePosition();
        state.putInt(LIST_POSITION_KEY, mListPosition);

        View itemView = mExpandableListView.getChildAt(0);
        // With an empty list there is no child view, so the offset defaults to 0.
        mItemPosition = itemView == null ? 0 : itemView.getTop();
        state.putInt(ITEM_POSITION_KEY, mItemPosition);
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
        // Cancels all outstanding network requests when the screen goes away.
        DmVolley.sharedInstance().cancelAllRequest();
    }
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

    //==================================================================================================================
    //======================================      CHECK FOR UPDATES - INSTALL UPDATES =======================================
    //==================================================================================================================
	private void onCheckForUpdates(){

            // The fragment is shown first; the checking state and the manager call start only in
            // its completion handler. The result then maps as follows: an error gives the error
            // state, available updates give the update-required state, and anything else gives the
            // up-to-date state with a message and a version line.
            showFragmentViewWithCompletationHandler(this, fragment, new CompletationHandler() {
                @Override
                public void onTaskCompleted(Object returnStatus) {
                    fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UPDATE_CHECK);

                    DmPRG1000Manager.sharedInstance().checkForUpdates(new CheckForUpdatesHandler() {
                        @Override
                        public void OnTaskCompleted(boolean updatesAvailable, Exception error) {

                            // An error takes priority, even if updatesAvailable is also true.
                            if(error!=null)
                                fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UPDATE_ERROR);
                            else if (updatesAvailable == true){

                                fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UPDATE_REQUIRED);

                            } else {
                                // no updates available
                                String localPrg1000Version = getResources().getString(R.string.prg1000_version);
                                // The localized version label and the manager's local version are
                                // joined with a single space.
                                String version = String.format("%s %s", localPrg1000Version, DmPRG1000Manager.sharedInstance().localVersion);
                                fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UP_TO_DATE,
                                        getResources().getString(R.string.No_updates_found),
                                        version);

                            }
                        }
                    });
                }

            });

	}
	//=====================================================================================================
	//=================== 				EXPANDABLE LIST METHODS									===============
	//=====================================================================================================
	private void tableViewInit() {

		// Create an ArrayList to hold the brand groups to display.
		mGroupCollection = new ArrayList<PRG1000BrandGroup>();

		// Get Expandable list View from resourse file
		mExpandableListView = (ExpandableListView) findViewById(R.id.prg1000SuppBrandsExpandList);	

		// Create listener for tree-list to aswer on child in click
		mExpandableListView.setOnChildClickListener(new OnChildClickListener() {
			// Navigation happens only in full-details mode. The group and starter are looked up by
			// the clicked positions, and null entries are ignored.
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.i("click at child", String.valueOf(childPosition));
                if(viewFullDetails()){
                    PRG1000BrandGroup group = mGroupCollection.get(groupPosition);
                    if(group!=null){
                        DmPRG1000Manager.DmPRG1000StarterInfo starter = group.GroupItemChildArray[childPosition];
                        if(starter!=null)
                            gotoDmPRG1000OfflineFunctionViewController(starter);
                    }
                }
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs.
				return false;
			}
		});

		// Create adapter for our data
		adapter = new ExpListView_PRG1000_BrandsAndSuppPlatforms(
				this, mExpandableListView, mGroupCollection, viewFullDetails(), true);

		// Set adapter forexpendable list view
		mExpandableListView.setAdapter(adapter);

		// Do some init job
		prg1000BrandInitInit();
	}

	/**
	 * Builds one group per supported brand, in the manager's brand order. The groups are then
	 * appended to the collection the adapter already holds, and the adapter is notified to redraw.
	 */
	private void prg1000BrandInitInit() {

		ArrayList<PRG1000BrandGroup> prg1000BrandList = new ArrayList<PRG1000BrandGroup>();

		PRG1000BrandGroup prg1000BrandGroup;

		DmPRG1000StarterInfo[] dmPRG1000StarterInfoAllProductsArray;

		int brandCount = numberOfSupportedBrands();
		for(int i=0; i< brandCount; i++){

			prg1000BrandGroup = new PRG1000BrandGroup();
			prg1000BrandGroup.header_text = brandForSection(i);

            // Both branches set dataVisible to false, so every group starts with this flag
            // cleared.
            if (i==0)
                prg1000BrandGroup.dataVisible = false;
            else
                prg1000BrandGroup.dataVisible = false;

			// The children depend on viewFullDetails: full starter lists when it holds, product
			// lists otherwise.
			dmPRG1000StarterInfoAllProductsArray = listOfSupportedStartersForSection(i);
			prg1000BrandGroup.GroupItemChildArray = dmPRG1000StarterInfoAllProductsArray;

			prg1000BrandList.add(prg1000BrandGroup);
		}

		// The groups are appended to the same list object passed to the adapter, so the adapter
		// sees them without being replaced.
		mGroupCollection.addAll(prg1000BrandList);
		adapter.notifyDataSetChanged();

	}

	/**
	 * The brand array is fetched from the manager again on each call. Section indexes are only
	 * valid while that array keeps the same length and order.
	 */
	private int numberOfSupportedBrands(){
		String[] prg1000SuppBrands = DmPRG1000Manager.sharedInstance().retriveSupportedBrands();
		return prg1000SuppBrands.length;
	}
	/**
	 * Throws ArrayIndexOutOfBoundsException when section is not below the brand count.
	 */
	private String brandForSection(int section){
		String[] prg1000SuppBrands = DmPRG1000Manager.sharedInstance().retriveSupportedBrands();
		return prg1000SuppBrands[section];
	}
	/**
	 * Reports zero children while a group's dataVisible flag is false, otherwise the length of its
	 * starter list. It requires mGroupCollection to already hold an entry at this section.
	 */
	private int numberOfSupportedStartersForSection(int section){
		// returns starterCount;
		Object[] stArr = listOfSupportedStartersForSection(section);

        PRG1000BrandGroup brandGroup = mGroupCollection.get(section);

		return brandGroup.dataVisible?stArr.length:0;
	}

	/**
	 * tableSectionInt selects the brand and tableRow indexes into that brand's list; both must be
	 * in range.
	 */
	private DmPRG1000Manager.DmPRG1000StarterInfo starterInfoFromIndexPath(NSIndexPath indexPath){

		DmPRG1000Manager.DmPRG1000StarterInfo[] dmPRG1000StarterInfoAllProductsArray = listOfSupportedStartersForSection(indexPath.tableSectionInt);
		DmPRG1000Manager.DmPRG1000StarterInfo prg1000StarterInfo = dmPRG1000StarterInfoAllProductsArray[indexPath.tableRow];

		return prg1000StarterInfo;
	}

    /**
     * Resolves the brand name by section index, then asks the manager for full starters or for
     * products, following the same viewFullDetails test the adapter and click listener use.
     */
    private DmPRG1000StarterInfo[] listOfSupportedStartersForSection(int section){

        DmPRG1000StarterInfo[] dmPRG1000StarterInfoArray;

        String[] prg1000SuppBrands = DmPRG1000Manager.sharedInstance().retriveSupportedBrands();
        String brand = prg1000SuppBrands[section];

        if(viewFullDetails()) {
            dmPRG1000StarterInfoArray = DmPRG1000Manager.sharedInstance().retriveSupportedStartersForBrand(brand);
        }
        else
            dmPRG1000StarterInfoArray = DmPRG1000Manager.sharedInstance().retriveSupportedProductsForBrand(brand);

        return dmPRG1000StarterInfoArray;
    }

    /**
     * True only when the user-settings flag holds and the user's friendly name equals one specific
     * literal. This decides what the list shows and whether rows can be tapped.
     */
    private boolean viewFullDetails(){
        return DmUserSettings.sharedInstance().userAlphaDowgs() && DmUserSettings.sharedInstance().userFriendlyName().equals("Jordan Sample");
    }


	/**
	 * The work is wrapped in a Runnable and handed to BlurBehind, which decides when it runs. Any
	 * exception while launching is logged and swallowed.
	 */
	private void gotoDmPRG1000OfflineFunctionViewController(final DmPRG1000StarterInfo starter){

		Runnable activityLauncher = new Runnable() {
			@Override
			public void run() {
				try 
				{
                    // The next screen reads its interface from the third slot and the chosen
                    // starter from the second, so both are written before startActivity.
                    DataHolder.getInstance().setData3(prg1000Interface);
					prg1000Interface.setSelectedStarter(starter);
					DataHolder.getInstance().setData2(starter);
					Intent mIntent = new Intent(DmPRG1000SupportedStartersViewController.this, DmPRG1000FunctionViewController.class);
					startActivity(mIntent);
				} 
				catch(Exception e) 
				{
					Log.d("in gotoDmPRG1000OfflineFunctionViewController", e.toString());
				}
			}

		};
		BlurBehind.getInstance().execute(this, activityLauncher );
	}

	

	//=====================================================================================================================
	//                                         PROGRESS/ALERT HADLING
	//=====================================================================================================================
	
	private void showProgressView(String msg){
        progressView.showProgressViewWoTitle(msg);
	}
	
	private void hideProgressView(){
        progressView.dismissProgressView();
	}	
	private void showAlertError(String msg){
	
		// For example, an input of 42 becomes "Failed to execute last command" plus a new line and
		// "(error code - 42)".
		msg = String.format("Failed to execute last command\n(error code - %s)", msg);
		
		// The progress view is closed before the alert so the two are not shown together.
		hideProgressView();
		
		AlertDialogManager.showAlert(this, "Error", msg, "Ok");

	}
	
	private void showAlertComplete(String msg){
		hideProgressView();
		
		AlertDialogManager.showAlert(this, "Complete", msg, "Ok");
		
		// Refreshes the list after a completed command.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Closes the product dialog only when one exists and is visible.
	 */
	private void dismissProductDialog(){
		if(productDialog!=null && productDialog.isShowing()){
			productDialog.dismiss();
		}
	}

	@Override
	public void onPress(int buttonIndex, PRG1000_VIEW_CONTENT tag) {

		// Switches on the fragment's current state rather than the tag argument.
		switch (fragment.tag()){

			case PRG1000_STATE_PACKAGE_UPDATE_REQUIRED:
				switch (buttonIndex){
					// Button 0 cancels the pending update and hides the fragment without touching
					// the warning setting.
					case 0:
						DmPRG1000Manager.sharedInstance().cancelUpdates();
						hideFragment(fragment);
						return;
					// Button 1 shows the fragment and starts the install at once. The fragment's
					// switch to the updating state, with the checkbox restored from settings,
					// happens in the show handler.
					case 1:
						// proceed to updates

						showFragmentViewWithCompletationHandler(this, fragment, new CompletationHandler() {
							@Override
							public void onTaskCompleted(Object returnStatus) {
								fragment.setCheckboxState(Boolean.parseBoolean(DmUserSettings.sharedInstance().prg1000WarningUpdate()));
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UPDATING);
							}
						});

						DmPRG1000Manager.sharedInstance().installUpdates(new InstallUpdatesHandler() {
							@Override
							public void OnTaskCompleted(DmPRG1000Manager.INSTALL_STATES install_states, Object object) {
								switch (install_states){
									case INSTALL_COMPLETE:
										String localPrg1000Version = getResources().getString(R.string.prg1000_version);
										String version = String.format("%s %s", localPrg1000Version, DmPRG1000Manager.sharedInstance().localVersion);
										fragment.reloadViewContentSecondLine(PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UP_TO_DATE, version);
										break;
									case INSTALL_ERROR:
										fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UPDATE_ERROR);
										break;
									case INSTALL_PROGRESS:
										// Progress events must carry an Integer payload; any other
										// type fails this cast.
										fragment.updateProgressValue((Integer)object);
										break;
								}
							}
						});
						break;
					// Button 2 only falls through to storing the warning setting as "True".
					case 2:
						break;
					case 3:
						// Button 3 stores the warning setting as "False" and returns before the
						// "True" write below.
						DmUserSettings.sharedInstance().setPrg1000WarningUpdate("False");
						return;
					default:
						return;
				}
				// Reached only after button 1 or button 2.
				DmUserSettings.sharedInstance().setPrg1000WarningUpdate("True");
				break;
			default:
				// Any other state cancels updates and hides the fragment. Once it is hidden, the
				// screen goes back if it was opened just for the check, or if the result was up to
				// date.
				DmPRG1000Manager.sharedInstance().cancelUpdates();
				hideFragment(fragment, new CompletationHandler() {
					@Override
					public void onTaskCompleted(Object returnStatus) {
						if (runCheckForUpdates)
							onBackPressed();
						else if (fragment.tag() == PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UP_TO_DATE)
							onBackPressed();
					}
				});
				break;
		}
	}

}
