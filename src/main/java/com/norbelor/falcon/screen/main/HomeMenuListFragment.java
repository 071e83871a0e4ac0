/*
 * Builds the app's home menu as a sectioned list and turns each tap into a launch of the matching
 * screen. onCreateView sets up a custom action bar with a Bluetooth button and fills a MenuAdapter
 * from parallel title and icon arrays, one header per section. onListItemClick looks up the tapped
 * item, compares its title with those same arrays and starts the linked activity, but only when
 * DmUserSettings does not report that an upgrade is required. The Bluetooth icon follows the
 * connection state reported by SioFactory through a ServerListener that is added in onResume and
 * removed in onPause, so it only gets updates while the fragment is resumed. onResume also resets
 * the icon from the current state to cover changes that happened while paused.
 */
package com.norbelor.falcon.screen.main;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.google_analytics.DmGA;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.about.DmAboutVerViewController;
import com.norbelor.falcon.screen.dm_bitwriter_mainv_iew_controller.DmBitwriterMainViewController;
import com.norbelor.falcon.screen.dm_d2dlog_view_controller.DmD2DLogViewController;
import com.norbelor.falcon.screen.dm_kit_flash_view_controller.DmKitFlashViewController;
import com.norbelor.falcon.screen.dm_smart_start_view_controller.DmSmartStartViewController;
import com.norbelor.falcon.screen.dm_snack_pit_view_controller.DmSnackPitViewController;
import com.norbelor.falcon.screen.dm_user_uccounts_table_view_controller.DmUserAccountsTableViewController;
import com.norbelor.falcon.screen.main.adapter.MenuAdapter;
import com.norbelor.falcon.screen.main.adapter.MenuItem;
import com.norbelor.falcon.screen.prg1000_screen.PRG1000_MainMenuActivity;
import com.norbelor.falcon.screen.rss_feeds_view_controller.DmRssFeedsViewController1;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.service.NorbelorService;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

public class HomeMenuListFragment extends ListFragment {
    private static final boolean D = false;
    /**
     * Also passed to DmGA in onStart as the screen name, so renaming it changes the name recorded
     * in analytics.
     */
    private static final String TAG = "HomeMenuListFragment";

    /**
     * Takes no arguments and sets none; it returns the same thing as calling the constructor
     * directly.
     */
    public static HomeMenuListFragment newInstance() {
        HomeMenuListFragment f = new HomeMenuListFragment();

        return f;
    }

    /**
     * Because the instance is retained, fields such as imageButton and mMenuAdapter outlive a
     * configuration change. onCreateView still runs again for the new activity and replaces both
     * of them.
     */
    public HomeMenuListFragment() {
        //keep view but not recreate item onCreate
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs each time the fragment becomes visible, so returning from a launched screen records
     * another screen view.
     */
    @Override
    public synchronized void onStart() {
        super.onStart();
        DmGA.trackScreenView(TAG);
    }

    /**
     * The same listener is registered for both connect and disconnect events, and its switch tells
     * them apart. The check below sets the icon from the live state, because events fired while
     * paused were not received.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED, mServerListenerBTicon); // Register ServerListener to get message when bluetooth connected successful
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, mServerListenerBTicon); // Register ServerListener to get message when bluetooth disconnected
        // The button can be null here if the custom action bar layout has no R.id.imageButton, so
        // every access is guarded.
        if(SioFactory.getSharedInstance().isConected()){
            if(imageButton!= null ){
                imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);
            }
            if(imageButton!= null ){
                imageButton.refreshDrawableState();;
            }
        }else{
            if(imageButton!= null ){
                imageButton.setImageResource(R.drawable.ic_action_bluetooth);
            }
            if(imageButton!= null ){
                imageButton.refreshDrawableState();;
            }
        }


    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        ServerNotification.getInstance().removeListener(mServerListenerBTicon);
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //cancel all request when fragment destroy
        DmVolley.sharedInstance().cancelAllRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host activity is an ActionBarActivity; any other host throws
        // ClassCastException. Home and title are hidden so that the custom view inflated below
        // takes their place.
        ActionBar mActionBar =  ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // Inflated with a null parent, so the root's XML layout params are not applied. The view's
        // parent is assigned later by setCustomView.
        View mCustomView = mInflater.inflate(R.layout.directed_action_bar, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        mTitleTextView.setText(R.string.title_activity_main);

        // Kept in a field so that onResume and mServerListenerBTicon can change its icon later.
        imageButton = (ImageButton) mCustomView.findViewById(R.id.imageButton);
        if(imageButton!= null ) {
            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Sends the user to the system Bluetooth settings screen; the connection
                    // itself is not handled by this fragment.
                    Intent intentOpenBluetoothSettings = new Intent();
                    intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(intentOpenBluetoothSettings);
                }
            });
            if(SioFactory.getSharedInstance().isConected()){
                imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);
            }else{
                imageButton.setImageResource(R.drawable.ic_action_bluetooth);
            }

        }
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        // Built from scratch on every onCreateView. Row order is: "Utilities" header, five
        // utilities, "Resources" header, three resources, "Settings" header, two settings, for 13
        // positions in all. Entry i of each title array is paired with entry i of its icon array,
        // so the arrays in each pair must have the same length.
        mMenuAdapter = new MenuAdapter(getActivity().getBaseContext());
        // utilities
        mMenuAdapter.addSectionHeaderItem(menu_section[0]);
        for(int i=0;i<menu_utilities.length;i++){
            mMenuAdapter.addItem(menu_utilities[i], flags_utilities[i]);
        }
        // resources
        mMenuAdapter.addSectionHeaderItem(menu_section[1]);
        for(int i=0;i<menu_reources.length;i++){
            mMenuAdapter.addItem(menu_reources[i], flags_resources[i]);
        }

        // settings
        mMenuAdapter.addSectionHeaderItem(menu_section[2]);
        for(int i=0;i<menu_settings.length;i++){
            mMenuAdapter.addItem(menu_settings[i], flags_settings[i]);
        }
        setListAdapter(mMenuAdapter);
        // The default ListFragment view is returned; the custom action bar view is attached to the
        // activity, not to this view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Position counts header rows too, so the adapter maps it back to an item; for example,
        // position 1 is "Flash Your Module". The branches then compare item.title with the same
        // arrays that filled the adapter, so changing an entry affects both the display and the
        // dispatch.
        MenuItem item = (MenuItem) mMenuAdapter.getItem(position);
        // Blocks every menu entry while an upgrade is required and only shows the update message.
        if(DmUserSettings.sharedInstance().upgradeStatus() == DmUserSettings.UPGRADE_STATUS.UPGRADE_REQUIRED){
            DmUserSettings.sharedInstance().showMessageUpdateRequired(getActivity());
        }else{

            if (item.title.equals(menu_utilities[0])) {
                try {
                    Intent mIntent = new Intent(getActivity(), DmKitFlashViewController.class );
                    startActivity(mIntent);
                } catch (Exception e) {
                    try {
                        Log.d("in launch DmKitFlashViewController", e.toString());
                    }catch(Exception e1){
                        Log.d("in startFlashActivity", e1.toString());
                    }
                }
            }else if (item.title.equals(menu_utilities[1])) {
                try {
                    // An implicit action intent; if no activity handles it, the
                    // ActivityNotFoundException is caught and logged.
                    Intent canIntent = new Intent("com.norbelor.falcon.screen.LunchCanActivity");
                    startActivity(canIntent);
                } catch (Exception e) {

                    Log.d("in startCanActivity", e.toString());
                }
            }else if (item.title.equals(menu_utilities[2])) {
                try {
                    Intent mIntent = new Intent(getActivity(), DmD2DLogViewController.class );
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.d("in launch DmD2DLogViewController", e.toString());
                }
            }else if (item.title.equals(menu_utilities[3])) {
                try {
                    Intent mIntent = new Intent(getActivity(), DmBitwriterMainViewController.class );
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.d("in launch DmBitwriterMainViewController", e.toString());
                }
            }else if (item.title.equals(menu_utilities[4])) {

                // A null starter list means the manager has not loaded yet. The user gets a toast,
                // startManager runs, and the launch decision moves into the completion callback.
                if (DmPRG1000Manager.sharedInstance().supportedStarters() == null) {
                    Toast.makeText(getActivity(), "Please wait !!!", Toast.LENGTH_LONG).show();
                    DmPRG1000Manager.sharedInstance().startManager(new CompletationHandler() {

                        @Override
                        public void onTaskCompleted(Object result) {
                            // The callback checks the manager state again instead of reading
                            // result. If it is still null, the user is asked to restart and can
                            // only acknowledge.
                            if (DmPRG1000Manager.sharedInstance().supportedStarters() == null) {
                                AlertDialogManager.showAlert(getActivity(), "Erorr",
                                        "PRG-1000 Supported Starters are not initialized. \n Please restart application",
                                        "Ok", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The Handler is created during the dialog click, so
                                                // the Runnable runs on that thread's looper. The
                                                // service stop is scheduled 2000 ms after finish()
                                                // is requested, and it only runs if
                                                // checkRunningService reports that the service is
                                                // running.
                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run()
                                                    {
                                                        if(NorbelorService.checkRunningService()){
                                                            Intent service = new Intent("com.norbelor.service.FOREGROUND");
                                                            service.setClass(DirectechsMobile.getInstance(), NorbelorService.class);
                                                            DirectechsMobile.getInstance().stopService(service);
                                                        }
                                                    }
                                                }, 2000);

                                                getActivity().finish();
                                            }

                                        });
                            } else {
                                try {
                                    Intent mIntent = new Intent(getActivity(), PRG1000_MainMenuActivity.class );
                                    startActivity(mIntent);
                                } catch (Exception e) {
                                    Log.d("in launch PRG1000_MainMenuActivity", e.toString());
                                }
                            }

                        }
                    } );
                } else {
                    try {
                        Intent mIntent = new Intent(getActivity(), PRG1000_MainMenuActivity.class);
                        startActivity(mIntent);
                    } catch (Exception e) {
                        Log.d("in launch PRG1000_MainMenuActivity", e.toString());
                    }
                }

            }else if (item.title.equals(menu_reources[0])) {
                try {
                    Intent mIntent = new Intent(getActivity(), DmRssFeedsViewController1.class );
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.d("in launch DmUserAccountsTableViewController", e.toString());
                }
            }else if (item.title.equals(menu_reources[1])) {
                // Checks connectivity before opening the external page and shows the no-connection
                // alert instead.
                if(!Reachability.checkInternetConnection()){
                    Reachability.NoInternetConectionAlert(getActivity());
                }else{
                    try {
                        // ACTION_VIEW lets the system choose an app for the https URI. If none can
                        // handle it, startActivity throws and the alert below appears; its OK
                        // button opens the in-app DmSnackPitViewController instead.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/SnakePitTraining/featured"));
                        startActivity(browserIntent);
                    } catch (Exception ex) {
                        AlertDialogManager.showAlert(getActivity(), "Alert", " For best experience, please install Youtube Application from Google Play", "Ok", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent mIntent = new Intent(getActivity(), DmSnackPitViewController.class );
                                    startActivity(mIntent);
                                } catch (Exception e) {
                                    Log.d("in launch DmSnackPitViewController", e.toString());
                                }

                            }

                        });
                        ex.printStackTrace();
                    }
                }
            }else if (item.title.equals(menu_reources[2])) {
                try {
                    Intent mIntent = new Intent(getActivity(), DmSmartStartViewController.class );
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.d("in launch DmSmartStartViewController", e.toString());
                }
            }else if (item.title.equals(menu_settings[0])) {
                try {
                    Intent mIntent = new Intent(getActivity(), DmUserAccountsTableViewController.class );
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.d("in launch DmUserAccountsTableViewController", e.toString());
                }
            }else if (item.title.equals(menu_settings[1])) {
                try {
                    Intent mIntent = new Intent(getActivity(), DmAboutVerViewController.class );
                    Bundle mBundle = new Bundle();
                    // The about screen always receives false under "doUpgradeKey" when opened from
                    // this menu.
                    mBundle.putBoolean("doUpgradeKey", false);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                } catch (Exception e) {
                    Log.d("in startAboutActivity", e.toString());
                }
            }
        }
    }


    /**
     * Asks for confirmation before exiting. "Yes" finishes the host activity and stops the
     * foreground service 2000 ms later if it is running, the same sequence as the PRG-1000 error
     * path. "No" has a null listener, so the dialog simply closes.
     */
    private void doExit(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        if(NorbelorService.checkRunningService()){
                            Intent service = new Intent("com.norbelor.service.FOREGROUND");
                            service.setClass(DirectechsMobile.getInstance(), NorbelorService.class);
                            DirectechsMobile.getInstance().stopService(service);
                        }
                    }
                }, 2000);
                getActivity().finish();

            }
        });
        alertDialog.setNegativeButton("No", null);
        alertDialog.setMessage("Do you want to exit?");
        alertDialog.setTitle("Directechs Mobile");
        alertDialog.show();
    }

    /**
     * Switches on the event type to pick the icon. The listener is only registered for these two
     * events, so the default branch is only a fallback.
     */
    private ServerListener mServerListenerBTicon = new ServerListener() {
        @Override
        public void eventOccured(Event evt) {
            switch (evt.event) {
                case EVT_SIO_CONNECTED:
                    if(imageButton!= null ){
                        imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);
                    }
                    break;
                case EVT_SIO_DISCONNECTED:
                    if(imageButton!= null ){
                        imageButton.setImageResource(R.drawable.ic_action_bluetooth);
                    }
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Stays null until onCreateView finds the button, and stays null if the layout has no such
     * view.
     */
    private ImageButton imageButton = null;


    /**
     * Order matters: onListItemClick refers to entries by index (0 is the flash screen, 4 is
     * PRG-1000), and flags_utilities must list icons in the same order.
     */
    private String[] menu_utilities = {
            "Flash Your Module",
            "CAN Logger",
            "D2D Logger",
            "Bitwriter",
            "PRG-1000"

    };
    private int[] flags_utilities = {
            R.drawable.btn_flash,
            R.drawable.btn_can_tools,
            R.drawable.btn_dd_tools,
            R.drawable.btn_viper_bitwriter,
            R.drawable.btn_prg1000
    };

    /**
     * Index 1 is the entry that opens the external page with the in-app fallback; flags_resources
     * follows the same order.
     */
    private String[] menu_reources = {
            "RSS Feeds",
            "Snake Pit Academy",
            "SmartStart Activation"

    };
    private int[] flags_resources = {
            R.drawable.btn_rss_feeds1,
            R.drawable.btn_training,
            R.drawable.btn_smart_start
    };

    /**
     * Index 0 opens the user accounts screen and index 1 opens the about screen with the upgrade
     * extra set to false.
     */
    private String[] menu_settings = {
            "User Accounts",
            "About"


    };
    private int[] flags_settings = {
            R.drawable.btn_settings,
            R.drawable.btn_about};

    /**
     * Indices 0 to 2 are used in onCreateView as the three section headers, in display order.
     */
    private String[] menu_section = {
            "Utilities",
            "Resources",
            "Settings"
    };
    /**
     * Assigned in onCreateView and read in onListItemClick, which relies on it matching the list
     * currently shown.
     */
    private MenuAdapter mMenuAdapter;

}
