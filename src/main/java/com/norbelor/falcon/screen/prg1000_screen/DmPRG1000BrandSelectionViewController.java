/*
 * Shows the brands for the connected starter and passes the chosen one on to the product selection
 * screen. onCreate takes the shared DmPRG1000Interface from DataHolder, builds the list adapter
 * over it, adds or restores the AlertFragment and attaches mHandler. It then replaces
 * availableStarters with the starters that match the first one's hardware model and versions, and
 * loads the supported brands. mHandler turns interface messages into alert contents or hides the
 * alert, and onPress handles the alert's buttons. Before the next screen starts, the interface's
 * handler is cleared and the interface is stored back into DataHolder.
 */
package com.norbelor.falcon.screen.prg1000_screen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;
import com.norbelor.falcon.screen.AlertUtil.AlertFragment;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000.PRG1000BrandSelectionListAdapter;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

public class DmPRG1000BrandSelectionViewController extends BaseActivity implements AlertFragment.ButtonPressHandler {
	
	/**
	 * Turns every log call in this class on or off.
	 */
	private static final boolean D = true;
	private static final String TAG = "DmPRG1000BrandSelectionViewController";
	
	private String[] brands;
	/**
	 * Shared with the neighbouring screens through DataHolder; set to null in onDestroy.
	 */
	public DmPRG1000Interface prg1000Interface;
    private ListView brandListView;
    private PRG1000BrandSelectionListAdapter adapterArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_prg1000_brand_selection_view_controller);

        // getData3 must hold the DmPRG1000Interface stored by the previous screen, or the cast
        // fails. The handler stays null until the alert fragment below exists, because every case
        // in mHandler that shows or hides the alert uses fragment.
        prg1000Interface = (DmPRG1000Interface) DataHolder.getInstance().getData3();
		prg1000Interface.setHandler(null);
		
		/* adding title */
		setTitle("Brands");

        /* adding info */
        TextView labelBrandInfo = (TextView) findViewById(R.id.tvSelect_Your_Brand);
        labelBrandInfo.setText(getString(R.string.selelct_your_brand));

        /* set custom font */
        Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
        // FontLoader may return null, in which case the label keeps its default font.
        if (typeFace != null && labelBrandInfo != null) {
            labelBrandInfo.setTypeface(typeFace);
        }

        /* set brand list */
        brandListView = (ListView) findViewById(R.id.listViewBrandSelection);
        adapterArray = new PRG1000BrandSelectionListAdapter(this, prg1000Interface);
        brandListView.setAdapter(adapterArray);

        /* add list view listener */
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked position indexes availableBrands(), so the adapter must list brands
                // in that array's order.
                prg1000Interface.setSelectedBrand(prg1000Interface.availableBrands()[position]);
                gotoDmPRG1000ProductSelectionViewController();
            }
        });

	    // On a first launch a new AlertFragment is added under the content root with a fixed tag;
	    // on recreation initFragment is called instead of adding another one.
	    if (savedInstanceState == null)
	    {
	        fragment = new AlertFragment();
	        addFragment(android.R.id.content, fragment, "com.norbelor.falcon.ALERT_FRAGMENT_TAG");
	    } else {
	        initFragment();
	    }

        prg1000Interface.setHandler(mHandler);

		// Reads element 0, so availableStarters must not be empty here; it is then replaced by the
		// full starter list for the same model and versions.
		DmPRG1000Manager.DmPRG1000StarterInfo s = prg1000Interface.availableStarters[0];

		/* get all PRG1000_MODEL_STARTER_INFO for received HardwareModel name */
		prg1000Interface.availableStarters = DmPRG1000Manager.sharedInstance().startersForHardwareModel(s.hardwareModel, s.softwareVersion, s.ptVersion);

		/* get all brands for starter info */
		brands = DmPRG1000Manager.sharedInstance().supportedBrandsForHardwareModel(s.hardwareModel, s.softwareVersion, s.ptVersion);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if (D) Log.v(TAG, "++ ON START ++");

        // Refreshes the list each time the screen becomes visible, including when returning from
        // the product screen.
        adapterArray.notifyDataSetChanged();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		
		if (D) Log.v(TAG, "+ ON RESUME +");
		
        // Reattaches the handler, which gotoDmPRG1000ProductSelectionViewController clears before
        // leaving, so messages reach this screen again after a return.
        prg1000Interface.setHandler(mHandler);
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		
		if (D) Log.v(TAG, "- ON PAUSE -");
	}

	@Override
	public void onStop() {
		super.onStop();
		
		if (D) Log.v(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (D) Log.v(TAG, "--- ON DESTROY ---");

        // Drops the reference and cancels every pending Volley request started through DmVolley.
        prg1000Interface = null;

        /* cancel all network request*/
        DmVolley.sharedInstance().cancelAllRequest();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Order matters: the handler is cleared, the interface is stored for the next screen, then the
	 * activity starts. Any exception is only logged.
	 */
	private void gotoDmPRG1000ProductSelectionViewController(){
        if (D) Log.d(TAG, "  in gotoDmPRG1000ProductSelectionViewController()  ");
        try {
            prg1000Interface.setHandler(null);
            DataHolder.getInstance().setData3(prg1000Interface);
			
			Intent mIntent = new Intent(DmPRG1000BrandSelectionViewController.this, DmPRG1000ProductSelectionViewController.class);
			startActivity(mIntent);
		} catch (Exception e) {
            if (D) Log.d("in launch gotoDmPRG1000ProductSelectionViewController", e.toString());
		}
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is built, so its
	 * messages run on the main thread.
	 */
	private final Handler mHandler = new Handler() {
			
		@Override
		public void handleMessage(Message msg) {
			
			// msg.what is mapped to the interface's message enum both for logging and for the
			// switch.
			if (D) Log.i(TAG, "MESSAGE "+ DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what));
			
			// Declared final so the anonymous completion handlers below can read the error object.
			final Object object = msg.obj;
				
			switch (DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what)) {

				case MESSAGE_NOTIFY_FAIL_WITH_ERROR:

                    // Each alert case shows the fragment first and changes its content only in the
                    // completion handler, once showing has finished.
                    showFragmentViewWithCompletationHandler(DmPRG1000BrandSelectionViewController.this, fragment,
                            new CompletationHandler(){
                                @Override
                                public void onTaskCompleted(Object result) {
                                    // For this message, msg.obj is expected to be an Exception.
                                    fragment.reloadViewContentForErrorFromPRG1000Interface((Exception) object);
                                }
                            });
                    break;

				case MESSAGE_STARTER_NOT_SUPPORTED:

                    showFragmentViewWithCompletationHandler(DmPRG1000BrandSelectionViewController.this, fragment,
                            new CompletationHandler(){
                                @Override
                                public void onTaskCompleted(Object result) {
                                    fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_ERROR_STARTER_NOT_SUPPORTED);
                                }
                            });

                    break;

				case MESSAGE_STARTER_NOT_DISARMED:

                    showFragmentViewWithCompletationHandler(DmPRG1000BrandSelectionViewController.this, fragment,
                            new CompletationHandler(){
                                @Override
                                public void onTaskCompleted(Object result) {
                                    fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_ERROR_STARTER_NOT_DISARMED);
                                }
                            });

                    break;

				case MESSAGE_INITIALIZING_HARDWARE:

                    showFragmentViewWithCompletationHandler(DmPRG1000BrandSelectionViewController.this, fragment,
                            new CompletationHandler(){
                                @Override
                                public void onTaskCompleted(Object result) {
                                    fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_NORBELOR3_INITIALIZING);
                                }
                            });

					break;

				case MESSAGE_DETECTING_STARTER:

                    showFragmentViewWithCompletationHandler(DmPRG1000BrandSelectionViewController.this, fragment,
                            new CompletationHandler(){
                                @Override
                                public void onTaskCompleted(Object result) {
                                    fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_STARTER_DETECTING);
                                }
                            });

					break;

				case MESSAGE_XK3_IS_NOT_CONNECTED:

                    showFragmentViewWithCompletationHandler(DmPRG1000BrandSelectionViewController.this, fragment,
                            new CompletationHandler(){
                                @Override
                                public void onTaskCompleted(Object result) {
                                    fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_WARNING_BLUETOOTH_OFF);
                                }
                            });

					break;

				// A detached starter shows the same detecting progress as
				// MESSAGE_DETECTING_STARTER.
				case MESSAGE_STARTER_WAS_DETACHED:

                    showFragmentViewWithCompletationHandler(DmPRG1000BrandSelectionViewController.this, fragment,
                            new CompletationHandler(){
                                @Override
                                public void onTaskCompleted(Object result) {
                                    fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_STARTER_DETECTING);
                                }
                            });

					break;

				case MESSAGE_STARTER_WAS_ATTACHED:

					// Once a starter is attached, the alert is hidden and the brand list is usable
					// again.
					hideFragment(fragment);
					break;

                case MESSAGE_STARTER_NOT_DETECTED_AFTER_TIMEOUT:

                    showFragmentViewWithCompletationHandler(DmPRG1000BrandSelectionViewController.this, fragment,
                            new CompletationHandler(){
                                @Override
                                public void onTaskCompleted(Object result) {

                                    // The timeout content is reloaded only while the fragment is
                                    // still attached.
                                    if (!fragment.isDetached())
                                        fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_TIMEOUT_STARTER_NOT_FOUND);
                                }
                            });

					break;

				case MESSAGE_READ_FUNCTIONS_COMPLETE:
					hideFragment(fragment);
					break;

				default:

					// Unhandled messages are only logged, with their raw code.
					if (D) Log.i(TAG, "default: " +msg.what);
					break;
			}
		}
	};

    /* button press handler */
    @Override
    public void onPress(int buttonIndex, AlertFragment.PRG1000_VIEW_CONTENT tag) {
        // Every alert button funnels into userAction with the content the alert showed.
        userAction(buttonIndex, tag);
    }

    /**
     * Every press first cancels the last command. On the timeout content, button 0 closes the
     * alert and button 1 retries; for example, pressing button 1 runs cancelLastCommand and then
     * retryLastCommand while the alert stays shown. Other button indices on that content do
     * nothing more, and any other content just hides the alert.
     */
    private void userAction(int buttonIndex, AlertFragment.PRG1000_VIEW_CONTENT state) {

        prg1000Interface.cancelLastCommand();

        if (state == AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_TIMEOUT_STARTER_NOT_FOUND) {

            switch (buttonIndex) {

                case 0:
                    hideFragment(fragment);
                    break;

                case 1:
                    prg1000Interface.retryLastCommand();
                    break;
            }
        } else
        {
            hideFragment(fragment);
        }
    }
}
