/*
 * Shows the kit firmware list grouped by product and leads the user from a chosen firmware to the
 * next screen. onCreate reads the firmware array, the attached product and the show-all flag from
 * the DataHolder singleton. It builds a DmKitFirmwareCategory from the array and binds it to a
 * ListView through FwListAdapter. Tapping a firmware row runs a chain: gotoNextOption, then an
 * optional brand fetch and pick, then an optional popup, then segueNextViewController, which opens
 * the options or flash screen. The info button path downloads the firmware info and opens the info
 * screen. Each forward step puts selectedFirmware in DataHolder.setData1 before startActivity.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_view_controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmwareCompletationHandler;
import com.norbelor.falcon.DmServer.DmKitFirmwareCategory.DmKitFirmwareCategory;
import com.norbelor.falcon.DmServer.dm_rf_brands.DmRFBrand;
import com.norbelor.falcon.DmServer.dm_user_input.DmUserInputCompletationHandler;
import com.norbelor.falcon.FlashGroup.BootInfo.DmKitInfo;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.DmFirmwareOptionsViewController;
import com.norbelor.falcon.screen.dm_flash_view_controller.DmFlashViewController;
import com.norbelor.falcon.screen.dm_kit_firmware_info_view_controller.DmKitFirmwareInfoViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DmKitFirmwareViewController extends BaseActivity implements AdapterView.OnItemClickListener, BtnInfoCallBack {


    /**
     * This flag is static, so it is shared by all instances. When it is set, or the options
     * screen's flag is set, onStart closes this screen through undo. Both undo and onDestroy clear
     * it.
     */
    public static boolean toVehiclelookUp = false;
    private static final boolean D = false;
    private static final String TAG = "DmKitFirmwareViewController";
    /**
     * This stays null when the DataHolder read in onCreate throws, and it is then passed to
     * initWithKitFirmwareList as it is.
     */
    private DmKitFirmware[] firmwareList;
    /**
     * This may be null. It is copied onto the selected firmware, and its doMerge value becomes the
     * options screen's DO_MERGE extra, or false when there is no attached product.
     */
    private DmKitInfo attachedProduct;
    /**
     * When false, remote-starter firmware skips the brand download and goes straight to the popup
     * check.
     */
    private boolean showAllProducts;
    /**
     * This is set by a firmware row tap or by the info button. Every later step in both chains
     * reads it, so it must be set before any of them runs.
     */
    private DmKitFirmware selectedFirmware;
    private DmProgressView progress;
    private Map<String, Map<String, Map<String, Object>>> allCategories = new LinkedHashMap<String, Map<String, Map<String, Object>>>(1);

    private DmKitFirmwareCategory firmwareCategory;
    private ArrayList<Object> headerViews;
    /**
     * This holds the brand selection dialog so that dismissProductDialog can close it when a brand
     * is picked.
     */
    private AlertDialog alertDialog;
    private final Timeout timeout = new Timeout() {
        @Override
        public void timeoutExpired() {

        }
    };

    private ExpandableListView mExpandableListView;
    private List<ItemF> mGroupCollection;

    private ListView mListView;
    private FwListAdapter mFwListAdapter;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dm_kit_firmware_view_controller);

        try {
            // The inner try lets a failed firmwareList read be logged on its own. If the shared
            // object itself is missing, the next two reads throw too and the outer catch handles
            // them.
            try {
                firmwareList = DataHolder.getInstance().mKitFirmwareViewControler_Object.firmwareList;
            } catch (Exception e) {
                e.printStackTrace();
            }

            attachedProduct = DataHolder.getInstance().mKitFirmwareViewControler_Object.attachedProduct;
            showAllProducts = DataHolder.getInstance().mKitFirmwareViewControler_Object.showAllProducts;
        } catch (Exception e) {
            e.printStackTrace();
        }

        progress = new DmProgressView(this);

        // The category model must exist before initList, because the adapter is built with this
        // object.
        firmwareCategory = new DmKitFirmwareCategory();
        firmwareCategory.initWithKitFirmwareList(firmwareList);

        initList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flash screen's home item sets the options screen's flag; when the flash screen was
        // opened straight from here, this screen unwinds on it instead.
        if (this.toVehiclelookUp || DmFirmwareOptionsViewController.toVehiclelookUp)
            undo();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Resetting the static flag stops a later instance from unwinding at onStart. DmVolley is
        // then asked to cancel all requests.
        toVehiclelookUp = false;
        DmVolley.sharedInstance().cancelAllRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 1 = product header row, 2 = firmware row
        if (firmwareCategory.getItemObjectType(position) == 1) {
            // indexPathFromPosition maps the flat row position to a category and product path.
            // Collapsing or expanding changes how many rows the adapter reports, so
            // notifyDataSetChanged redraws the list and the scroll keeps the tapped header in
            // view. Types other than 1 or 2 do nothing.
            firmwareCategory.colapseExpandProductItems(firmwareCategory.indexPathFromPosition(position));
            mFwListAdapter.notifyDataSetChanged();

            mListView.smoothScrollToPosition(position, 0);
        } else if (firmwareCategory.getItemObjectType(position) == 2) {
            // Without a connection, only an alert is shown and selectedFirmware stays as it was.
            if (!Reachability.checkInternetConnection()) {
                Reachability.NoInternetConectionAlert(DmKitFirmwareViewController.this);
                return;
            }
            DmKitFirmware selected = firmwareCategory.firmwareForProduct(firmwareCategory.indexPathFromPosition(position));
            gotoNextOption(selected);
        }
    }

    @Override
    public void onBtnClick(DmKitFirmware selectedFirmwareX) {
        // The info button path needs a connection too. The firmware is stored only after this
        // check passes, because executeFirmwareInfo reads the field instead of taking a parameter.
        if (!Reachability.checkInternetConnection()) {
            Reachability.NoInternetConectionAlert(DmKitFirmwareViewController.this);
            return;
        }

        selectedFirmware = selectedFirmwareX;
        executeFirmwareInfo();

    }

    private void setFirmwareList(final DmKitFirmware[] f) {
        // This rebuilds headerViews and the category model from the array it is given.
        headerViews = new ArrayList<Object>();
        firmwareCategory = new DmKitFirmwareCategory();
        firmwareCategory.initWithKitFirmwareList(f);

        for (int i = 0; i < firmwareCategory.numberOfCategories(); i++) {
        }
    }

    private void prepareResource() {
        // initializing the resources
        mGroupCollection = new ArrayList<ItemF>();
        headerViews = new ArrayList<Object>();

        CategoryEntity group = new CategoryEntity("Xk3Category 1");


        mGroupCollection.add(group);

        /** add category/list/firmwares as you want here**/
        for (int i = 0; i < 2; i++) {
            GroupEntity ge = new GroupEntity("4x01: " + i);

            // add entity of same type DmKitFirmware() firmwareList[i]) here(we are providing 2 right now)
            for (int j = 0; j < 2; j++) {
                DmKitFirmware gi = (DmKitFirmware) firmwareList[j];
                ge.GroupItemCollection.add(gi);
            }

            //add list(ge) here
            mGroupCollection.add(ge);
            mGroupCollection.add(firmwareList[i]);

        }

        CategoryEntity group2 = new CategoryEntity("Xk3Category 2");
        mGroupCollection.add(group2);
    }

    private void initPage() {

        // set the adapter on the expandable list

        FwExpandableListAdapter mNewAdapter = new FwExpandableListAdapter(this,
                mExpandableListView, mGroupCollection);

        mExpandableListView.setAdapter(mNewAdapter);

    }


    private void initList() {
        mListView = (ListView) findViewById(R.id.firmwareListViewItem);
        // selectedFirmware is still null when this runs from onCreate. Passing this as the
        // BtnInfoCallBack routes each row's info button to onBtnClick.
        mFwListAdapter = new FwListAdapter(this, firmwareCategory, selectedFirmware, this);
        mListView.setAdapter(mFwListAdapter);
        mListView.setOnItemClickListener(this);
    }

    @SuppressWarnings("unchecked")
    private void executeFirmwareInfo() {
        // The progress view is hidden in the callback on every outcome before anything else
        // happens.
        showProgress("Loading firmware  info");

        selectedFirmware.downloadFirmwareInfo(new DmKitFirmwareCompletationHandler() {
            @Override
            public void onTaskCompleted(Object result) {
                hideProgress();
                // On success the result object is not read. The info screen gets the firmware
                // through DataHolder instead.
                if (result instanceof Exception || result instanceof VolleyError) {
                    showAlertError(result);
                    return;
                }
                gotoDmKitFirmwareInfoViewController();
            }
        });
    }

    private void showProgress(String string) {
        progress.showProgressViewWoTitle(string);
    }

    private void hideProgress() {
        progress.dismissProgressView();
    }

    private void showAlertError(Object errorOrString) {
        String message;
        // VolleyError extends Exception, so Volley failures also take this branch. A null message
        // becomes "unknown error", and a String argument is shown exactly as given.
        if (errorOrString instanceof Exception) {
            Exception error = (Exception) errorOrString;

            String errorDescription = error.getMessage();
            if (errorDescription == null)
                errorDescription = "unknown error";
            message = String.format("An error occured\n\n%s", errorDescription);
        } else if (errorOrString instanceof String) {
            message = (String) errorOrString;
        } else
            message = "Warning !!\nInvalid argument";
        AlertDialogManager.showAlert(this, "Error", message, "Ok");
    }

    private void gotoNextOption(DmKitFirmware selected) {
        selectedFirmware = selected;
        // The attached product is copied onto the firmware, and firmwareIsSelectedForUse runs
        // before the brand and popup checks, so later screens see both.
        selectedFirmware.productAttachedInfo = attachedProduct;
        selectedFirmware.firmwareIsSelectedForUse();
        checkIfBrandSelectionIsRequired();
    }

    private void segueNextViewController() {
        // Boolean.parseBoolean gives true only for "true" in any letter case. For example, "TRUE"
        // opens the options screen, while "yes" or null opens the flash screen.
        if (Boolean.parseBoolean(selectedFirmware.productObject.nvfsSupported))
            gotoDmFirmwareOptionsViewController();
        else
            gotoDmFlashViewController();
    }

    private void gotoDmFirmwareOptionsViewController() {
        // The firmware reaches the next screen through the DataHolder singleton, not through the
        // intent.
        DataHolder.getInstance().setData1(selectedFirmware);
        try {
            Intent mIntent = new Intent(this, DmFirmwareOptionsViewController.class);
            Bundle mBundle = new Bundle();
            boolean doMergetemp = (attachedProduct != null ? attachedProduct.doMerge : false);
            mBundle.putBoolean(DmFirmwareOptionsViewController.DO_MERGE, doMergetemp);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in launch DmFirmwareOptionsViewController", e.toString());
        }
    }

    private void gotoDmFlashViewController() {
        DataHolder.getInstance().setData1(selectedFirmware);
        // The flash path clears data2 and always sends DO_MERGE as false, whatever the attached
        // product says.
        DataHolder.getInstance().setData2(null);
        try {
            Intent mIntent = new Intent(this, DmFlashViewController.class);
            Bundle mBundle = new Bundle();
            mBundle.putBoolean(DmFirmwareOptionsViewController.DO_MERGE, false);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in launch DmFlashViewController", e.toString());
        }
    }

    private void gotoDmKitFirmwareInfoViewController() {
        DataHolder.getInstance().setData1(selectedFirmware);
        try {
            Intent mIntent = new Intent(this, DmKitFirmwareInfoViewController.class);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in launch DmKitFirmwareInfoViewController", e.toString());
        }
    }

    private void checkIfBrandSelectionIsRequired() {
        // A remote-starter product needs a brand only when showAllProducts is true. Every branch
        // here ends in checkIfPopupMessageIsRequired, either directly or after a brand is chosen.
        if (Boolean.parseBoolean(selectedFirmware.productObject.remoteStarterPlatform)) {
            if (!showAllProducts) {
                checkIfPopupMessageIsRequired();
                return;
            }
            showProgress("Loading brands");
            selectedFirmware.userInput.initializeBrand(new DmUserInputCompletationHandler() {
                @Override
                public void onTaskCompleted(Object result) {
                    hideProgress();
                    // Any result that is not an Exception is cast to DmRFBrand[].
                    if (result instanceof Exception)
                        showAlertError(result);
                    else {
                        final DmRFBrand[] brands = (DmRFBrand[]) result;
                        String[] updated_b = updateBrandListBasedOnFirmware(brands);
                        // Exactly one brand is chosen automatically. For example, DBALL2Pro with
                        // F800_AS firmware and brands [Autostart, Viper] yields ["Autostart"], so
                        // no dialog is shown. Zero or several names go to the selection dialog.
                        if (updated_b.length == 1) {
                            selectedFirmware.userInput.brand = updated_b[0];
                            checkIfPopupMessageIsRequired();
                        } else
                            initializeBrandSelection(updated_b);
                    }
                }
            });
        } else
            checkIfPopupMessageIsRequired();
    }

    private String[] updateBrandListBasedOnFirmware(DmRFBrand[] b) {
        String[] x;
        // For DBALL2Pro, "Autostart" is kept only for F800_AS firmware, and every other brand is
        // kept only for F800_VPX firmware, so a third type keeps none. Any other product keeps all
        // brand names in their original order.
        if (selectedFirmware.productObject.name.equals("DBALL2Pro")) {
            ArrayList<String> a = new ArrayList<String>();
            for (DmRFBrand s : b) {
                if (s.brandName.equals("Autostart")) {
                    if (selectedFirmware.firmware800Type() == DmKitFirmware.F800_TYPE.F800_AS)
                        a.add(s.brandName);
                } else if (selectedFirmware.firmware800Type() == DmKitFirmware.F800_TYPE.F800_VPX) {
                    a.add(s.brandName);
                }
            }
            x = a.toArray(new String[a.size()]);
        } else {
            x = new String[b.length];
            for (int i = 0; i < b.length; i++)
                x[i] = b[i].brandName;
        }
        return x;
    }

    private void initializeBrandSelection(final String[] brands) {
        // Picking a brand stores it and continues the chain. Cancel only closes the dialog, so the
        // selection stops there and no screen opens.
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setTitle("Brand selection required for selected firmware");
        d.setItems(brands, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismissProductDialog();
                selectedFirmware.userInput.brand = brands[i];
                checkIfPopupMessageIsRequired();
            }
        });
        d.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = d.create();
        alertDialog.show();
        // getButton is called after show because an AlertDialog creates its buttons only when it
        // is shown.
        final Button negButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negButton != null) {
            final Drawable negBtnBG = getResources().getDrawable(android.R.drawable.btn_default);
            negButton.setBackground(negBtnBG);
        }
    }

    private void dismissProductDialog() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    private void checkIfPopupMessageIsRequired() {
        // The comparison ignores case, so "FALSE" also skips the popup. Any other text is shown as
        // the message of a dialog that cannot be cancelled, and its OK button continues to
        // segueNextViewController.
        if (selectedFirmware.webInfoPopupText.toLowerCase().equals("false"))
            segueNextViewController();
        else {
            TextView title = new TextView(this);
            title.setText("Alert");
            title.setPadding(10, 10, 10, 10);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.BLACK);
            title.setTextSize(20);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCustomTitle(title);
            builder.setMessage(selectedFirmware.webInfoPopupText);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    segueNextViewController();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Clears both flags before leaving, and calls the superclass back handling directly.
     */
    private void undo() {
        // The options screen's static flag is cleared here as well, so neither flag is still set
        // when a screen checks it again in onStart.
        this.toVehiclelookUp = false;
        DmFirmwareOptionsViewController.toVehiclelookUp = false;
        super.onBackPressed();

    }
}
