/*
 * Runs a step-by-step vehicle lookup in which the user picks a product, then a year, make and
 * model, and a brand for remote-starter products, before submitting to fetch a firmware list. Each
 * step checks connectivity, shows a progress view and asks the shared DmUserInput to load the next
 * list through a completion callback. The chosen entry is written to userInput and starts the next
 * step, while the buttonInit methods set which step buttons show and what they say. onResume picks
 * between this flow and a login prompt from the stored login flag, and skipInit, returnFromLogin
 * and the static useSearchHistory decide what happens on return. Other screens exchange data with
 * this one through DataHolder, and an autodetect path listens for flash-interface notifications to
 * pick the product from a connected module.
 */
package com.norbelor.falcon.screen.vehicle_lookup_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbelor.falcon.Database.SearchHistoryDataSource;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmwareCompletationHandler;
import com.norbelor.falcon.DmServer.dm_rf_brands.DmRFBrand;
import com.norbelor.falcon.DmServer.dm_user_input.DmUserInput;
import com.norbelor.falcon.DmServer.dm_user_input.DmUserInputCompletationHandler;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.FlashGroup.BootInfo.DmKitInfo;
import com.norbelor.falcon.FlashGroup.Flash.Flash;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.google_analytics.DmGA;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.DmFirmwareOptionsViewController;
import com.norbelor.falcon.screen.dm_kit_firmware_view_controller.KitFirmwareViewControler_Object;
import com.norbelor.falcon.screen.dm_user_account_xpress_kit_view_controller.DmUserAccountXpressKitViewController;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.Reachability;

/**
 * Fragment behind the lookup screen. Its host must be an ActionBarActivity, because onCreateView
 * casts getActivity() to that type to replace the support action bar.
 */
public class VehicleLookUpFragment extends Fragment {

    private static final boolean D = false;
    private static final String TAG = "VehicleLookUpFragment"; //required fo GA tracker
    final static int FRAGMENT_GROUPID = 30;

    private Typeface typeFace;
    private final Timeout timeout = new Timeout()
    {
        @Override
        public void timeoutExpired()
        {
        }
    };
    /**
     * Holds the current selections (product name, year, make, model, brand) and loads each step's
     * list. A restored search replaces it with the instance read from DataHolder slot 1, and it is
     * handed to the search and options screens through DataHolder.
     */
    private DmUserInput userInput;
    private DmProgressView progressView;
    /**
     * Product list from the last initializeProducts call made by productInit or by the autodetect
     * listener. selectionInitProduct prepends "All products" to it when the product dialog is
     * built.
     */
    private String[] productNames;
    /**
     * Set when an RF kit product sends the user to the firmware options screen. The next
     * productInit that runs sees it, resets the product to "All products" and clears it, so that
     * reload does not reopen the options screen.
     */
    private boolean skipGOProgrammingXL202;

    /**
     * The most recently shown choice dialog. Every step stores its dialog here so that
     * dismissProductDialog can close it before the next step starts.
     */
    private AlertDialog selectionDialog;
    private int alert_tag = 0;

    private Flash flashInterface;
    /**
     * Kit info handed over by the previous screen through DataHolder slot 1, or set by
     * autodetection. initVehicleLookup uses its platform name as the starting product, and
     * firmwareInit drops it once the chosen product no longer matches that name.
     */
    public DmKitInfo detectedPlatform;
    /**
     * Built once by autodetectAlert and reused for every detection run.
     */
    private ProgressDialog mAutodetectAlert;
    public static boolean itemselected=false;

    private Menu menu;
    private LinearLayout llvehicleLookUp;
    private RelativeLayout labelLogin;
    private FrameLayout lookupFrame;

    /**
     * returnFromLogin makes the next logged-in onResume reset the buttons to the product step.
     * skipInit makes initVehicleLookup keep the current selections instead of reloading products,
     * and initVehicleLookup clears it after each use.
     */
    private boolean returnFromLogin, skipInit;

    private Button buttonSelectProduct;
    private Button buttonSelectYear;
    private Button buttonSelectMake;
    private Button buttonSelectModel;
    private Button buttonSelectBrand;
    private Button buttonSubmitVehicle;

    private TextView loginText;
    private ImageButton imageButton=null;
    /**
     * Product name the flow works from. "All products" stands for no specific product:
     * productSelected goes straight to the year step, firmwareInit drops the brand, and a failed
     * firmware load shows the error instead of the no-firmware alert. It must be set before
     * productInit, firmwareInit or gotoDmKitFirmwareViewController run, because each calls equals
     * on it.
     */
    private String lastSelectedProduct;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

    }

    /**
     * Creates the objects the whole flow shares: the selection holder, the progress view used by
     * every loader and the flash interface used by autodetection. setHasOptionsMenu is what makes
     * onCreateOptionsMenu add the lookup menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInput = new DmUserInput();
        progressView = new DmProgressView(getActivity());

        flashInterface = new Flash(getActivity());

        setHasOptionsMenu(true);


        FontLoader.getTypeFace(getActivity().getApplicationContext(), "CopperPlateBold");
    }

    /**
     * Replaces the action bar with a custom title view that holds a Bluetooth button. It then
     * reads the kit info left in DataHolder, wires the step buttons and hides all of them except
     * the product button. Whether the logged-in flow or the login prompt shows is decided later,
     * in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ---------------------------------------------------------------------------- Custom Action Bar
        ActionBar mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.directed_action_bar, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        mTitleTextView.setText(R.string.title_activity_vehicle_lookup);

        imageButton = (ImageButton)mCustomView.findViewById(R.id.imageButton);

        // The button opens the system Bluetooth settings. Its icon shows whether the serial link
        // reports a connection, and onResume and mServerListenerBTicon update it after this.
        if(imageButton!= null)
        {
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intentOpenBluetoothSettings = new Intent();
                    intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(intentOpenBluetoothSettings);
                }
            });



            // If querying the connection state throws, the stack trace is printed and the icon
            // keeps the layout's default, but the rest of the view is still built.
            try {
                if(SioFactory.getSharedInstance().isConected())
                { imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);
                }
                else
                {imageButton.setImageResource(R.drawable.ic_action_bluetooth);}
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        // ---------------------------------------------------------------------------- Custom Action Bar

        View mView = inflater.inflate(R.layout.fragment_vehicle_look_up, container, false);

        //values from Flash Software
        Object o = DataHolder.getInstance().getData1();
        // Slot 1 is read and then cleared, so the kit info counts only for the first view creation
        // after it was stored. A value of another type leaves detectedPlatform as it was, though
        // the slot is still cleared.
        if (o != null) {
            if (o instanceof DmKitInfo) detectedPlatform = (DmKitInfo) o;
        }
        else
        {
            detectedPlatform = null;
        }
        DataHolder.getInstance().clearData1();

        // Fonts are applied only when the loader returns one, so a missing font leaves the default
        // typeface in place.
        Typeface typeFace = FontLoader.getTypeFace(getActivity(), "CopperPlateBold");
        lookupFrame = (FrameLayout) mView.findViewById(R.id.frameVehicleLookUp);
        labelLogin = (RelativeLayout) mView.findViewById(R.id.rlLogin);

        llvehicleLookUp = (LinearLayout) mView.findViewById(R.id.vehicle_look_upper_btn_sets);
        loginText = (TextView)mView.findViewById(R.id.tvMustLogin);
        if (typeFace != null) {
            if (loginText != null) loginText.setTypeface(typeFace);
        }
        // Hidden here and shown by onResume only when the login flag reads false.
        labelLogin.setVisibility(View.GONE);

        //Select a product button
        buttonSelectProduct = (Button) mView.findViewById(R.id.btn_select_a_product);
        if (typeFace != null) buttonSelectProduct.setTypeface(typeFace);
        // Returns to the product step and reopens the product dialog from the cached productNames.
        // Unlike the later steps there is no network check, because the list is already in memory.
        // Clearing useSearchHistory makes the next submit write a new history entry.
        buttonSelectProduct.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 productSelectionInit();
                 useSearchHistory = false;
            }
        });

        //Select Year button code
        buttonSelectYear = (Button) mView.findViewById(R.id.btn_select_year);
        if (typeFace != null) buttonSelectYear.setTypeface(typeFace);
        // Each later step button reopens its step only when a connection is available; otherwise
        // it shows the no-connection alert and leaves the selections untouched. Clearing
        // useSearchHistory marks the selections as edited by hand.
        buttonSelectYear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!Reachability.checkInternetConnection())
                    Reachability.NoInternetConectionAlert(getActivity());
                else {
                    yearSelectionInit();
                    useSearchHistory = false;
                }
            }
        });

        //Select Make button code
        buttonSelectMake = (Button) mView.findViewById(R.id.btn_select_make);
        if (typeFace != null) buttonSelectMake.setTypeface(typeFace);
        buttonSelectMake.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!Reachability.checkInternetConnection())
                    Reachability.NoInternetConectionAlert(getActivity());
                else {
                    makeSelectionInit();
                    useSearchHistory = false;
                }
            }
        });

        //Select Model button code
        buttonSelectModel = (Button) mView.findViewById(R.id.btn_select_model);
        if (typeFace != null) buttonSelectModel.setTypeface(typeFace);
        buttonSelectModel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!Reachability.checkInternetConnection())
                    Reachability.NoInternetConectionAlert(getActivity());
                else {
                    modelSelectionInit();
                    useSearchHistory = false;
                }
            }
        });


        //Select Brand button code
        buttonSelectBrand = (Button) mView.findViewById(R.id.btn_select_brand);
        if (typeFace != null) buttonSelectBrand.setTypeface(typeFace);
        buttonSelectBrand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!Reachability.checkInternetConnection())
                    Reachability.NoInternetConectionAlert(getActivity());
                else {
                    brandSelectionInit();
                    useSearchHistory = false;
                }
            }
        });



        //Select Submit Vehicle button code
        buttonSubmitVehicle  = (Button) mView.findViewById(R.id.btn_submit_vehicle);
        if (typeFace != null) buttonSubmitVehicle.setTypeface(typeFace);
        // Submit also acts as the login button, and onSubmitSelectionTouch decides which of the
        // two it does.
        buttonSubmitVehicle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitSelectionTouch();
            }
        });

        //hide all buttons
        buttonSelectYear.setVisibility(View.INVISIBLE);
        buttonSelectMake.setVisibility(View.INVISIBLE);
        buttonSelectModel.setVisibility(View.INVISIBLE);
        buttonSelectBrand.setVisibility(View.INVISIBLE);
        buttonSubmitVehicle.setVisibility(View.INVISIBLE);




        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)

    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.vehicle_lookup_menu, menu);

        // Kept so the fragment holds a reference to the inflated lookup menu.
        this.menu = menu;
    }

    /**
     * Every menu item opens the firmware search screen, whatever its id. Returning false lets
     * normal menu processing go on for the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection

        gotoDmKitFirmwareSearchViewController();
        return false;

    }

    @Override
    public synchronized void onStart()
    {
        super.onStart();
        // TAG names the screen in the analytics view tracking.
        DmGA.trackScreenView(TAG);


    }

    /**
     * Registers the Bluetooth icon listener for both connect and disconnect, then chooses the
     * layout from the stored login flag. The flag is a string parsed as a boolean, so only "true"
     * in any letter case counts as logged in; null or any other text shows the login prompt.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();

        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED, mServerListenerBTicon);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, mServerListenerBTicon);
        if(Boolean.parseBoolean(DmUserSettings.sharedInstance().userHasLoggedToXpressKit()))
        {
            hideHistoryButton(false);
            labelLogin.setVisibility(View.GONE);
            // After a trip through the login screen, the buttons go back to the product step
            // before the lookup is initialized.
            if (returnFromLogin)
            {
                buttonInitProduct();
                returnFromLogin = false;
            }
            DmUserSettings.sharedInstance().loginToXpressKit(getActivity(), null); //only try to login again
            // Runs after the returnFromLogin reset so that skipInit alone decides whether products
            // reload.
            initVehicleLookup();
        }
        else
        {
            labelLogin.setVisibility(View.VISIBLE);
            hideHistoryButton(true);
            // Turns the submit button into the Login button and hides the step buttons.
            buttonInitLogin();
        }

        //Bluetooth icon status
        if(SioFactory.getSharedInstance().isConected())
        {
            if(imageButton!= null)
            { imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);}

            if(imageButton!= null)
            { imageButton.refreshDrawableState();}
        }
        else
        {if(imageButton!= null)
        {imageButton.setImageResource(R.drawable.ic_action_bluetooth);}

            if(imageButton!= null)
            { imageButton.refreshDrawableState();}
        }
    }

    /**
     * Removes the icon listener added in onResume and records how the next resume behaves. When
     * logged in, skipInit keeps the current selections on return; when logged out, returnFromLogin
     * makes the next logged-in resume start from the product step.
     */
    @Override
    public synchronized void onPause() {
        super.onPause();

        ServerNotification.getInstance().removeListener(mServerListenerBTicon);

        if(Boolean.parseBoolean(DmUserSettings.sharedInstance().userHasLoggedToXpressKit()))
        {
            skipInit = true; //from return from searching
        }
        else
        {
            skipInit = false;
            returnFromLogin = true;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Logged out, it opens the login screen. Logged in and online, it starts the firmware load and
     * then saves the search to history; offline, it only shows the no-connection alert.
     */
    private void onSubmitSelectionTouch() {

        if (Boolean.parseBoolean(DmUserSettings.sharedInstance().userHasLoggedToXpressKit()))
        {
            if(!Reachability.checkInternetConnection())
                Reachability.NoInternetConectionAlert(getActivity());
            else
            {
                DmUserSettings.sharedInstance().p_userID();
                firmwareInit();

                // The search is saved whatever the firmware lookup returns, because saving does
                // not wait on the firmware callback.
                saveInSearchHistoryDatabase();
            }
        }
        else {
            launchLoginController();
        }
    }

    /**
     * Posts the subtitle change to the UI thread of the activity that DirectechsMobile reports as
     * current, so it can be called from any thread. Nothing visible happens when that activity has
     * no framework action bar.
     */
    private final void setStatus(final CharSequence subTitle)
    {
        //The code which will update the UI, passing using runOnUiThread() from any thread part of the Android application
        DirectechsMobile.getInstance().getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                android.app.ActionBar actionBar = DirectechsMobile.getInstance().getCurrentActivity().getActionBar();
                if (actionBar != null)
                {
                    actionBar.setSubtitle(subTitle);
                }
            }
        });
    }

    /**
     * Unless an app upgrade is required, stores the firmware list, the detected platform and
     * whether the search covered all products in a DataHolder field. It then starts the firmware
     * list screen by action name, and any failure to start it is only logged.
     */
    private void gotoDmKitFirmwareViewController(DmKitFirmware[] firmwareList)
    {
        if (DmUserSettings.sharedInstance().upgradeStatus() == DmUserSettings.UPGRADE_STATUS.UPGRADE_REQUIRED)
        {
            DmUserSettings.sharedInstance().showMessageUpdateRequired(getActivity());
        }
        else {
            // The last argument is true only when the search ran for "All products".
            DataHolder.getInstance().mKitFirmwareViewControler_Object = new KitFirmwareViewControler_Object(firmwareList, detectedPlatform,
                    lastSelectedProduct.equals("All products"));
            try {
                Intent mIntent=new Intent("com.norbelor.falcon.screen.DmKitFirmwareViewController");
                startActivity(mIntent);

            } catch (Exception e) {
                Log.d("in launch DmKitFirmwareViewController", e.toString());
            }
        }
    }

    /**
     * Used for RF kit products. It clears DataHolder slot 1, puts userInput in slot 2 and opens
     * the options screen with merging turned off. When an upgrade is required, only the upgrade
     * message shows.
     */
    private void gotoDmFirmwareOptionsViewController()
    {
        if (DmUserSettings.sharedInstance().upgradeStatus() == DmUserSettings.UPGRADE_STATUS.UPGRADE_REQUIRED) {
            DmUserSettings.sharedInstance().showMessageUpdateRequired(getActivity());
        }
        else {
            DataHolder.getInstance().setData1(null);
            DataHolder.getInstance().setData2(userInput);
            try {
                Intent mIntent = new Intent(getActivity(),DmFirmwareOptionsViewController.class);
                Bundle mBundle=new Bundle();
                mBundle.putBoolean(DmFirmwareOptionsViewController.DO_MERGE,false);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            } catch (Exception e) {
                Log.d("in launch DmFirmwareOptionsViewController", e.toString());
            }
        }
    }

    private void gotoDmKitFirmwareSearchViewController()
    {
        // Set before the upgrade check, so the next initVehicleLookup keeps the current selections
        // even when only the upgrade message was shown.
        skipInit = true; //from return from searching
        if (DmUserSettings.sharedInstance().upgradeStatus() == DmUserSettings.UPGRADE_STATUS.UPGRADE_REQUIRED) {
            DmUserSettings.sharedInstance().showMessageUpdateRequired(getActivity());
        }
        else {

            // The search screen receives the current selections in DataHolder slot 1.
            DataHolder.getInstance().setData1(userInput);
            try {
                Intent mIntent=new Intent("com.norbelor.falcon.screen.DmKitFirmwareSearchViewController");
                startActivity(mIntent);
            } catch (Exception e) {
                Log.d("in launch DmKitFirmwareSearchViewController", e.toString());
            }
        }
    }

    // Alert

    private void showProgress(String message) {
        progressView.showProgressViewWoTitle(message);
    }

    private void hideProgress() {
        progressView.dismissProgressView();
    }

    /**
     * Takes an Object because the loaders report failure by passing an Exception as their result.
     * An exception with no message shows "unknown error", a String is shown as is, and any other
     * value shows a fixed warning. The text appears in the progress view, not in a dialog.
     */
    private void showAlertError(Object errorOrString)
    {
        String message;

        if (errorOrString instanceof Exception)
        {
            Exception error = (Exception)errorOrString;
            String errorDescription = error.getMessage();

            if (errorDescription == null) errorDescription = "unknown error";

            message = String.format("An error occured\n%s", errorDescription);
        }

        else if (errorOrString instanceof String)
        {
            message = (String)errorOrString;
        }

        else
        {
            message = "Warning !!\nInvalid argument";
        }

        progressView.showProgressViewWoTitleWoOnBackPressed(message);
    }


    // Product Selection

    private void selectionInitProduct(String[] products)
    {
        String[] prod = new String[products.length + 1];
        prod[0] = "All products";
        for (int i = 0; i < products.length; i++) {
            prod[i + 1] = products[i];
        }
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
        d.setTitle("Select a product");

        LayoutInflater dInflater = LayoutInflater.from(getActivity());
        View content = dInflater.inflate(R.layout.ui_alert_sheet, null);

        final Button btn_autodetect = (Button)content.findViewById(R.id.btn_auto_detect);
        // Autodetect closes the product dialog first so that only the detection progress dialog
        // stays on screen.
        btn_autodetect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProductDialog();
                autodetectInit();
            }
        });
        btn_autodetect.setText("Autodetect");


        final ListView lv = (ListView)content.findViewById(R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissProductDialog();
                productSelected(parent.getAdapter().getItem(position).toString());
            }
        });

        lv.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, prod));

        d.setView(content);

        d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        selectionDialog = d.create();
        selectionDialog.show();

        // The negative button exists only after show(), so its background is set afterwards, and
        // getButton can return null, hence the check. The other step dialogs repeat this.
        Button b = selectionDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (b != null) {
            Drawable btnBg = this.getResources().getDrawable(android.R.drawable.btn_default);
            b.setBackground(btnBg);
        }
    }

    /**
     * Closes whichever step dialog is current and does nothing when there is none or it is already
     * closed.
     */
    private void dismissProductDialog() {
        if (selectionDialog != null && selectionDialog.isShowing()) {
            selectionDialog.dismiss();
        }
    }


    /**
     * Lists the years. Choosing one stores it in userInput and moves on to the make step.
     */
    private void selectionInitYear(final String[] years)
    {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());

        d.setTitle("Select a year");
        d.setItems(years, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dismissProductDialog();
                yearSelected(years[i]);
            }
        });
        d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });




        selectionDialog = d.create();
        selectionDialog.show();

        Button b = selectionDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (b != null) {
            Drawable btnBg = this.getResources().getDrawable(android.R.drawable.btn_default);
            b.setBackground(btnBg);
        }
    }

    /**
     * Lists the makes. Choosing one stores it and moves on to the model step.
     */
    private void selectionInitMake(final String[] makes)
    {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());

        d.setTitle("Select a make");

        d.setItems(makes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dismissProductDialog();
                makeSelected(makes[i]);
            }
        });
        d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        selectionDialog = d.create();
        selectionDialog.show();

        Button b = selectionDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (b != null) {
            Drawable btnBg = this.getResources().getDrawable(android.R.drawable.btn_default);
            b.setBackground(btnBg);
        }
    }

    /**
     * Lists the models. Choosing one lets modelSelected decide between the brand step and submit.
     */
    private void selectionInitModel(final String[] models)
    {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());

        d.setTitle("Select a model");

        d.setItems(models, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dismissProductDialog();
                modelSelected(models[i]);
            }
        });

        d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        selectionDialog = d.create();
        selectionDialog.show();

        Button b = selectionDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (b != null) {
            Drawable btnBg = this.getResources().getDrawable(android.R.drawable.btn_default);
            b.setBackground(btnBg);
        }
    }

    /**
     * Shows the brand names in the order received. The index tapped in br points at the same
     * position in brands, and only the name is passed on.
     */
    private void selectionInitBrand(final DmRFBrand[] brands)
    {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());

        d.setTitle("Select a brand");

        final String[] br = new String[brands.length];
        for (int i = 0; i < brands.length; i++) {
            br[i] = brands[i].brandName;
        }

        d.setItems(br, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dismissProductDialog();
                brandSelected(br[i]);
            }
        });
        d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        selectionDialog = d.create();
        selectionDialog.show();

        Button b = selectionDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (b != null) {
            Drawable btnBg = this.getResources().getDrawable(android.R.drawable.btn_default);
            b.setBackground(btnBg);
        }
    }


    private void startTimeoutShowSelection(String tag)
    {
    }

    private void showSelectionTimeoutExpired()
    {

    }


    //------------------------------------------ UserInput call complete ------------------------//

    private void productInit(final DmUserInputCompletationHandler handler) {
        showProgress("Loading products");

        userInput.initializeProducts(new DmUserInputCompletationHandler() {
            @Override
            public void onTaskCompleted(Object result) {

                hideProgress();

                if (result instanceof Exception) {
                    showAlertError(result);
                }
                else {
                    productNames = (String[])result;

                    // The flag is still set after a trip to the options screen, so this reload
                    // starts over from "All products" instead of sending the user back there.
                    if (skipGOProgrammingXL202) {
                        lastSelectedProduct = "All products"; //reset
                        skipGOProgrammingXL202 = false;
                    }

                    userInput.productName = lastSelectedProduct;
                    if (!userInput.productName.equals("All products")) {
                        // The product's RF kit flag is read as text through
                        // HardwareUtils.stringToBoolean. A product with no product object goes to
                        // the year step.
                        if ((userInput.productObject() != null) &&
                            (HardwareUtils.stringToBoolean(userInput.productObject().rfKitPlatform) == true) &&
                            (skipGOProgrammingXL202 == false))
                        {
                            skipGOProgrammingXL202 = true;
                            gotoDmFirmwareOptionsViewController();
                        }
                        else {
                            buttonInitYear();
                        }
                    }
                }
            }
        });
    }

    private void productSelectionInit()
    {
        buttonInitProduct();
        selectionInitProduct(productNames);

    }

    /**
     * Receives a dialog row or, from autodetection, a platform name. "Autodetect" starts detection
     * again and "All products" goes to the year step. An RF kit product sets
     * skipGOProgrammingXL202 and opens the options screen, and any other product goes to the year
     * step.
     */
    private void productSelected(String product)
    {

        if (product.equals("Autodetect")) {
            autodetectInit();
        }
        else {
            lastSelectedProduct = product;
            userInput.productName = lastSelectedProduct;
            if (userInput.productName.equals("All products"))
            {
                yearSelectionInit();
            }
            else {
                // As in productInit, a product with no product object falls through to the year step.
                if (userInput.productObject() != null && Boolean.parseBoolean(userInput.productObject().rfKitPlatform)) {
                    skipGOProgrammingXL202 = true;
                    gotoDmFirmwareOptionsViewController();

                }
                else
                {
                    yearSelectionInit();
                }
            }
        }
    }

    //------------------------------------------ YEAR ------------------------------//
    private void yearSelectionInit() {
        if (!Reachability.checkInternetConnection())
            Reachability.NoInternetConectionAlert(getActivity());
        else {
            userInput.productName = lastSelectedProduct;

            showProgress("Loading years");
            // The buttons switch to the year step before the load returns, so they already match
            // the step while the progress view shows.
            buttonInitYear();

            userInput.initializeYear(new DmUserInputCompletationHandler() {
                @Override
                public void onTaskCompleted(Object result) {

                    hideProgress();

                    if (result instanceof Exception) {
                        showAlertError(result);
                    } else {
                        selectionInitYear((String[]) result);
                    }
                }
            });
        }
    }

    /**
     * Stores the year and goes straight on to the make step, which reads it from userInput.
     */
    private void yearSelected(String year) {
        userInput.year = year;
        makeSelectionInit();
    }

    //------------------------------------------ MODEL ------------------------------//

    private void modelSelectionInit() {
        if (!Reachability.checkInternetConnection())
            Reachability.NoInternetConectionAlert(getActivity());
        else {
            showProgress("Loading models");
            buttonInitModel();

            userInput.initializeModel(new DmUserInputCompletationHandler() {
                @Override
                public void onTaskCompleted(Object result) {

                    hideProgress();

                    if (result instanceof Exception) {
                        showAlertError(result);
                    } else {
                        selectionInitModel((String[]) result);
                    }
                }
            });
        }
    }

    /**
     * Model is the last step for most products. When the product object marks a remote starter
     * platform, a brand step follows. The try block treats a missing product object or any other
     * failure as "not a remote starter", so the submit step shows instead.
     */
    private void modelSelected(String model) {

        userInput.model = model;

        boolean isRemoteStarter = false;
        try {
            String rsp = userInput.productObject().remoteStarterPlatform;
            isRemoteStarter = Boolean.parseBoolean(rsp);
        }
        catch (Exception e) {

        }
        if (isRemoteStarter) brandSelectionInit();
        else buttonInitSumbmit();
    }

    //------------------------------------------ MAKE ------------------------------//

    private void makeSelectionInit() {
        if (!Reachability.checkInternetConnection())
            Reachability.NoInternetConectionAlert(getActivity());
        else {
            showProgress("Loading makes");
            buttonInitMake();

            userInput.initializeMake(new DmUserInputCompletationHandler() {
                @Override
                public void onTaskCompleted(Object result) {

                    hideProgress();

                    if (result instanceof Exception) {
                        showAlertError(result);
                    } else {

                        selectionInitMake((String[]) result);
                    }
                }
            });
        }
    }

    /**
     * Stores the make before modelSelectionInit, which loads the models for it.
     */
    private void makeSelected(String make) {

        userInput.make = make;
        modelSelectionInit(); //always model follows make
    }


    //------------------------------------------ BRAND ------------------------------//

    private void brandSelectionInit() {
        if (!Reachability.checkInternetConnection())
            Reachability.NoInternetConectionAlert(getActivity());
        else {
            showProgress("Loading brands");

            userInput.initializeBrand(new DmUserInputCompletationHandler() {
                @Override
                public void onTaskCompleted(Object result) {

                    hideProgress();

                    if (result instanceof Exception) {
                        showAlertError(result);
                    } else {
                        DmRFBrand[] brands = (DmRFBrand[])result;
                        if (brands.length == 1) {
                            brandSelected(brands[0].brandName);
                        }
                        else {
                            buttonInitBrand();
                            selectionInitBrand((DmRFBrand[])result);
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores the brand and shows the submit step, which labels the brand button with it.
     */
    private void brandSelected(String brand) {

        userInput.brand = brand;
        buttonInitSumbmit();
    }

    //------------------------------------------ FIRMWARE ------------------------------//
    private void firmwareInit()
    {
        if(!Reachability.checkInternetConnection())
            Reachability.NoInternetConectionAlert(getActivity());
        else {

            if (lastSelectedProduct.equals("All products")) {
                // search with no brand
                userInput.brand = null;
            }
            userInput.productName = lastSelectedProduct;

            buttonInitSumbmit();
            showProgress("Loading firmware");
            // A local copy lets one check clear both the value sent with this request and the
            // field kept for later requests. For example, a kit detected as "X" followed by a
            // manual pick of "Y" sends no platform. A platform with no name is kept.
            DmKitInfo detectedPlatform = this.detectedPlatform;
            if (this.detectedPlatform != null && this.detectedPlatform.getPlatformName() != null && !this.detectedPlatform.getPlatformName().equals(userInput.productName)) {
                detectedPlatform = null; //detectedPlatform doesn't match the selected product (manual selection)
                this.detectedPlatform = null;
            }

            DmKitFirmware.createFirmwareList(userInput, detectedPlatform, new DmKitFirmwareCompletationHandler() {
                @Override
                public void onTaskCompleted(Object result) {
                    hideProgress();
                    if (result instanceof Exception) {//no results
                        if (lastSelectedProduct.equals("All products")) {
                            showAlertError(result);
                        } else {
                            noFirmwareFoundAlert();
                        }
                    } else {
                        gotoDmKitFirmwareViewController((DmKitFirmware[]) result);
                    }
                }
            });
        }
    }

    //------------------------------------------ FIRMWARE ALERT ------------------------------//

    private void noFirmwareFoundAlert() {
        if (isDetached() || isRemoving()) {
            //can't show a dialog from a fragment that has been detached or removed
            return;
        }
        alert_tag = 10;
        String alertMessage = String.format("No results found for platform %s", lastSelectedProduct);
        TextView title = new TextView(getActivity());
        title.setText("No firmware found");
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Set Custom Title
        builder.setCustomTitle(title);
        // Set Message
        builder.setMessage(alertMessage);
        builder.setCancelable(true);
        builder.setNegativeButton("Show results for all platforms", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //------------------------------------------ AUTO DETECT BUTTON ------------------------------//
    private void autodetectInit() {
        // Listeners are registered before the flash interface opens, so a detection event cannot
        // arrive unheard. They are removed when one of the two events arrives or the dialog is
        // cancelled.
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_GOOD_DETECTED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_SUPPORTED, mServerListener);

        // The progress dialog opens before the interface does, so the user is asked to connect the
        // module while detection runs.
        autodetectAlert().show();
        flashInterface.openFlashInterface(null);
    }

    /**
     * Cancelling, through the Cancel button or the back key, closes the flash interface and
     * removes the detection listener. A touch outside the dialog does not cancel it. Both
     * detection events also close the dialog through this path by clicking its negative button.
     */
    private ProgressDialog autodetectAlert()
    {
        if (mAutodetectAlert == null) {
            mAutodetectAlert = new ProgressDialog(getActivity());
            mAutodetectAlert.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mAutodetectAlert.setTitle("Autodetection");
            mAutodetectAlert.setMessage("Detection in progress\nPlease connect your module");
            mAutodetectAlert.setCancelable(true);
            mAutodetectAlert.setCanceledOnTouchOutside(false);
            mAutodetectAlert.setIndeterminate(true);

            mAutodetectAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    flashInterface.closeFlashInterface();
                    ServerNotification.getInstance().removeListener(mServerListener);
                }
            });

            mAutodetectAlert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });


        }

        return mAutodetectAlert;

    }

    //---------------------------------------- SERVER LISTENER Auto detect ---------------------//
    private ServerListener mServerListener = new ServerListener()
    {
        // Handles the two detection outcomes. A good detection reads the boot info, closes the
        // dialog, turns off merging, reloads the products and then applies the detected platform
        // name as if the user had picked it. An unsupported product closes the dialog the same way
        // and names the platform in an error alert.
        @Override
        public void eventOccured(Event evt)
        {
            switch (evt.event)
            {
                case EVT_KIT_FLASH_GOOD_DETECTED:
                {
                    final DmKitInfo kitInfo;
                    // Boot info is read before the dialog is cancelled, because the cancel
                    // listener closes the flash interface.
                    kitInfo = flashInterface.bootInfo();
                    // Clicking the negative button cancels the dialog, which also runs the cancel
                    // listener that closes the interface and removes this listener.
                    autodetectAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

                    detectedPlatform = kitInfo;
                    detectedPlatform.doMerge = false; //no merging when using autodetect
                    flashInterface.closeFlashInterface();

                    ServerNotification.getInstance().removeListener(mServerListener);

                    userInput.initializeProducts(new DmUserInputCompletationHandler() {
                        @Override
                        public void onTaskCompleted(Object result) {

                            // The product list is refreshed before the detected name is applied,
                            // so the product dialog offers the current list afterwards.
                            productNames = (String[]) result;

                            String detectedPlatform = kitInfo.getPlatformName();
                            productSelected(detectedPlatform);

                        }
                    });
                    break;
                }
                case EVT_KIT_FLASH_NOT_SUPPORTED:
                {
                    autodetectAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                    DmKitInfo kitInfo = flashInterface.bootInfo();
                    String warning = String.format("The detected product %s \nis not supported by application", kitInfo.getPlatformName());
                    AlertDialogManager.showAlert(DirectechsMobile.getInstance().getCurrentActivity(), "Error", warning, "Ok");
                    ServerNotification.getInstance().removeListener(mServerListener);
                }
                break;
                default: break;
            }}};

    //------------------------------------------ SEARCH HISTORY --------------------------------//
    private void loadFromSearchHistoryDatabase()
    {
        // useSearchHistory stays true until a manual step click, saveInSearchHistoryDatabase or a
        // restored RF kit product opening the options screen clears it. Submitting a restored
        // search therefore does not write a second history entry.
        if (useSearchHistory)
        {
            // Slot 1 must hold a DmUserInput at this point. The cast replaces the fragment's
            // selection holder with it.
            userInput = (DmUserInput)DataHolder.getInstance().getData1();

            // Last search detail
            final String product, year, make, model, vID;
            product = userInput.productName;
            year = userInput.year;
            make = userInput.make;
            model = userInput.model;
            vID = userInput.vehicleID();

            buttonSubmitVehicle.setText("Submit Vehicle");

            userInput.initializeProducts(new DmUserInputCompletationHandler() {
                @Override
                public void onTaskCompleted(Object result) {

                    userInput.productName = product;
                    userInput.year        = year;
                    userInput.make        = make;
                    userInput.model       = model;
                    userInput.setVehicleID(vID);

                    buttonSelectBrand.setVisibility(View.INVISIBLE);

                    buttonSelectProduct.setText(product);
                    buttonSelectYear.setText(year);
                    buttonSelectMake.setText(make);
                    buttonSelectModel.setText(model);

                    lastSelectedProduct = product;

                    userInput.productName = lastSelectedProduct;
                    // RF kit products clear the history flag and open the options screen.
                    // Remote-starter products show the four restored buttons and continue to the
                    // brand step. Anything else, including "All products", shows the restored
                    // buttons together with submit.
                    if (!userInput.productName.equals("All products") && userInput.productObject() != null && Boolean.parseBoolean(userInput.productObject().rfKitPlatform)) {
                        useSearchHistory = false;
                        skipGOProgrammingXL202 = true;
                        gotoDmFirmwareOptionsViewController();
                    }
                    else if (!userInput.productName.equals("All products") && userInput.productObject() != null && Boolean.parseBoolean(userInput.productObject().remoteStarterPlatform)) {
                        buttonSelectProduct.setVisibility(View.VISIBLE);
                        buttonSelectYear.setVisibility(View.VISIBLE);
                        buttonSelectMake.setVisibility(View.VISIBLE);
                        buttonSelectModel.setVisibility(View.VISIBLE);
                        brandSelectionInit();
                    }
                    else {
                        buttonSelectProduct.setVisibility(View.VISIBLE);
                        buttonSelectYear.setVisibility(View.VISIBLE);
                        buttonSelectMake.setVisibility(View.VISIBLE);
                        buttonSelectModel.setVisibility(View.VISIBLE);
                        buttonSubmitVehicle.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }

    /**
     * Writes the model, make, year, vehicle ID, product name and product ID of the current
     * selections; the brand is not stored. Clearing the flag afterwards means later submits count
     * as new searches.
     */
    private void saveInSearchHistoryDatabase()
    {
        SearchHistoryDataSource data = new SearchHistoryDataSource();
        if (useSearchHistory == false)
        {
            data.createWithModel(userInput.model, userInput.make, userInput.year, userInput.vehicleID(), userInput.productName, userInput.productID());
        }
        useSearchHistory = false;
    }



    //---------------------------------------- SWITCH BUTTON STATE ---------------------//
    private void buttonInitProduct() {
        buttonSelectProduct.setVisibility(View.VISIBLE);
        buttonSelectYear.setVisibility(View.INVISIBLE);
        buttonSelectMake.setVisibility(View.INVISIBLE);
        buttonSelectModel.setVisibility(View.INVISIBLE);
        buttonSelectBrand.setVisibility(View.INVISIBLE);
        buttonSubmitVehicle.setVisibility(View.INVISIBLE);

        buttonSelectProduct.setText("Select a product");
    }

    private void buttonInitYear() {
        buttonSelectProduct.setVisibility(View.VISIBLE);
        buttonSelectYear.setVisibility(View.VISIBLE);
        buttonSelectMake.setVisibility(View.INVISIBLE);
        buttonSelectModel.setVisibility(View.INVISIBLE);
        buttonSelectBrand.setVisibility(View.INVISIBLE);
        buttonSubmitVehicle.setVisibility(View.INVISIBLE);

        buttonSelectProduct.setText(userInput.productName);
        buttonSelectYear.setText("Select a year");
    }

    private void buttonInitMake() {
        buttonSelectProduct.setVisibility(View.VISIBLE);
        buttonSelectYear.setVisibility(View.VISIBLE);
        buttonSelectMake.setVisibility(View.VISIBLE);
        buttonSelectModel.setVisibility(View.INVISIBLE);
        buttonSelectBrand.setVisibility(View.INVISIBLE);
        buttonSubmitVehicle.setVisibility(View.INVISIBLE);

        buttonSelectProduct.setText(userInput.productName);
        buttonSelectYear.setText(userInput.year);
        buttonSelectMake.setText("Select a make");
    }

    private void buttonInitModel() {
        buttonSelectProduct.setVisibility(View.VISIBLE);
        buttonSelectYear.setVisibility(View.VISIBLE);
        buttonSelectMake.setVisibility(View.VISIBLE);
        buttonSelectModel.setVisibility(View.VISIBLE);
        buttonSelectBrand.setVisibility(View.INVISIBLE);
        buttonSubmitVehicle.setVisibility(View.INVISIBLE);

        buttonSelectProduct.setText(userInput.productName);
        buttonSelectYear.setText(userInput.year);
        buttonSelectMake.setText(userInput.make);
        buttonSelectModel.setText("Select a model");
    }

    private void buttonInitBrand() {
        buttonSelectProduct.setVisibility(View.VISIBLE);
        buttonSelectYear.setVisibility(View.VISIBLE);
        buttonSelectMake.setVisibility(View.VISIBLE);
        buttonSelectModel.setVisibility(View.VISIBLE);
        buttonSelectBrand.setVisibility(View.VISIBLE);
        buttonSubmitVehicle.setVisibility(View.INVISIBLE);

        buttonSelectProduct.setText(userInput.productName);
        buttonSelectYear.setText(userInput.year);
        buttonSelectMake.setText(userInput.make);
        buttonSelectModel.setText(userInput.model);
        buttonSelectBrand.setText("Select a brand");
    }

    /**
     * The brand button keeps its state. isShown is true only when it and all its ancestors are
     * visible, so it stays visible after a brand step and hidden otherwise. Submit is labelled
     * again because buttonInitLogin may have turned it into Login.
     */
    private void buttonInitSumbmit() {
        buttonSelectProduct.setVisibility(View.VISIBLE);
        buttonSelectYear.setVisibility(View.VISIBLE);
        buttonSelectMake.setVisibility(View.VISIBLE);
        buttonSelectModel.setVisibility(View.VISIBLE);
        if (buttonSelectBrand.isShown())
            buttonSelectBrand.setVisibility(View.VISIBLE);
        else
            buttonSelectBrand.setVisibility(View.INVISIBLE);
        buttonSubmitVehicle.setVisibility(View.VISIBLE);

        buttonSelectProduct.setText(userInput.productName);
        buttonSelectYear.setText(userInput.year);
        buttonSelectMake.setText(userInput.make);
        buttonSelectModel.setText(userInput.model);
        buttonSelectBrand.setText(userInput.brand);
        buttonSubmitVehicle.setText("Submit Vehicle");
    }

    /**
     * Hides the step buttons and relabels submit as Login. onSubmitSelectionTouch sends that press
     * to the login screen as long as the login flag reads false.
     */
    private void buttonInitLogin() {
        buttonSelectProduct.setVisibility(View.INVISIBLE);
        buttonSelectYear.setVisibility(View.INVISIBLE);
        buttonSelectMake.setVisibility(View.INVISIBLE);
        buttonSelectModel.setVisibility(View.INVISIBLE);
        buttonSubmitVehicle.setVisibility(View.VISIBLE);

        buttonSelectProduct.setText(userInput.productName);
        buttonSelectYear.setText(userInput.year);
        buttonSelectMake.setText(userInput.make);
        buttonSelectModel.setText(userInput.model);
        buttonSelectBrand.setText(userInput.brand);
        buttonSubmitVehicle.setText("Login");
    }

    private void buttonDisableAll() {

        buttonSelectProduct.setVisibility(View.INVISIBLE);
        buttonSelectYear.setVisibility(View.INVISIBLE);
        buttonSelectMake.setVisibility(View.INVISIBLE);
        buttonSelectModel.setVisibility(View.INVISIBLE);
        buttonSubmitVehicle.setVisibility(View.INVISIBLE);
    }

    private void hideHistoryButton(boolean isHidden) {

    }

    /**
     * The starting product is the detected platform name when there is one, otherwise "All
     * products". The history loader runs on every call, whether or not products were reloaded, and
     * skipInit is cleared afterwards so it covers only one resume.
     */
    private void initVehicleLookup()
    {
        //initialize products only if skipInit is not true: skipInit could be on when returning from other views like search view
        if (!skipInit) {
            if (detectedPlatform == null) {
                lastSelectedProduct = "All products";
            } else {
                lastSelectedProduct = detectedPlatform.getPlatformName();
            }
            productInit(null);
        }
        loadFromSearchHistoryDatabase();

        skipInit = false; //default value
    }

    /**
     * Opens the login screen with exitAfterLogin set to true. The flags are set whether or not
     * that screen started, so the next logged-in resume returns to the product step and does not
     * restore history.
     */
    private void launchLoginController() {
        try
        {
            Intent mIntent=new Intent(getActivity(),DmUserAccountXpressKitViewController.class);
            mIntent.putExtra("exitAfterLogin",true);
            getActivity().startActivity(mIntent);
        }
        catch (Exception e)
        {
            Log.d("in launch VehicleLookUp",e.toString());
        }

        returnFromLogin = true;
        skipInit = false; //we want vehicle lookup to init select a product after login
        useSearchHistory = false; //avoid loading from search history
    }

    //---------------------------------------- Bluetooth listener ---------------------//


    private ServerListener mServerListenerBTicon = new ServerListener()
    {
        // Keeps the Bluetooth icon in step with connect and disconnect events while the fragment
        // is resumed. It is registered in onResume and removed in onPause.
        @Override
        public void eventOccured(Event evt)
        {


            switch (evt.event)
            {
                case EVT_SIO_CONNECTED:

                    if(imageButton!= null)
                    {imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);}

                    break;
                case EVT_SIO_DISCONNECTED:

                    if(imageButton!= null)
                    {imageButton.setImageResource(R.drawable.ic_action_bluetooth);}

                    break;
                default: break;
            }
        }
    };

    /**
     * Names the five selection steps in the order the flow runs them.
     */
    enum SELECTION_TAG {
        SELECTION_PRODUCT,
        SELECTION_YEAR,
        SELECTION_MAKE,
        SELECTION_MODEL,
        SELECTION_BRAND
    }

    /**
     * Static, so it outlives any one fragment instance. While it is true, initVehicleLookup
     * restores the search held in DataHolder slot 1 and submit writes no new history entry.
     */
    public static boolean useSearchHistory=false;

}
