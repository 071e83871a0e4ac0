/*
 * Shows the firmware's options as an expandable list, one group per visible section, and writes
 * them back to the flash as a single NVFS entry. The list is built once, on the first resume, in
 * two passes that share group IDs of the form "HeaderFirmwareOptionsNN". The header pass creates
 * the groups, and the data pass appends aux and option rows to the group with the matching ID.
 * Tapping an editable array or slider option opens an editor screen, passing the option through
 * DataHolder. Each resume then refreshes the adapter so the edits show. Save, and the listener for
 * write-done, error and not-detected events, behave like the other flash screens.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.Feature.Feature;
import com.norbelor.falcon.Feature.FeatureItem;
import com.norbelor.falcon.FlashGroup.Flash.Flash;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.DmFeatureArrayViewController;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.DmFeatureSliderViewController;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.FirmwareOptionGroup;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.UpdateCompleteWithParam;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DmKitConfigureFirmwareViewController extends BaseActivity{
    private static final String TAG = DmKitConfigureFirmwareViewController.class.getSimpleName();
    private static final boolean D = false;

    /**
     * Taken from DataHolder's first slot in onCreate; the editors later overwrite that slot, but
     * this field keeps its own reference.
     */
    private Flash flash;
    private DmKitFirmware firmware;
    private DmProgressView progressView;

    // controls
    private Button saveButton;
    /**
     * Set in the data pass callback; once true, firmwareOptionsInit does not build the groups
     * again.
     */
    private boolean firmwareOptionsStarted;
    private ExpandableListView mExpandableListView;
    private Fw_Feature_ExpandableListAdapter adapter;

    /**
     * The adapter is given this same list, so groups are added to it in place rather than
     * replacing it.
     */
    private ArrayList<FirmwareOptionGroup> mGroupCollection;

    /**
     * Set when an array or slider editor is opened.
     */
    private boolean reloadTableData;
    /**
     * True after onCreate so that only the first onResume builds the list; later resumes only
     * refresh it.
     */
    private boolean doOneTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_kit_configure_firmware_view_controller);

        // init private data
        flash = (Flash) DataHolder.getInstance().getData1();
        firmware = (DmKitFirmware) DataHolder.getInstance().getData2();
        progressView = new DmProgressView(this);


        Typeface typeFace = FontLoader.getTypeFace(DmKitConfigureFirmwareViewController.this, "CopperPlateBold");
        saveButton = (Button)findViewById(R.id.btn_save);
        // Setup view
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress view stays until the listener gets a write-done, error or
                // not-detected event.
                showProgressView("Saving options");
                flash.writeNVFS(
                        new ArrayList<>(
                                Arrays.asList(
                                        firmware.createNVFSEntryForFirmwareOptions()
                                )
                        )
                );
            }
        });

        if(typeFace != null){
            if(saveButton != null)
                saveButton.setTypeface(typeFace);
        }

        doOneTime = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        eventRegister();

        // prepareResource must run before tableViewInit because the adapter is built around
        // mGroupCollection and needs a non-null list.
        if(doOneTime){
            doOneTime = false;
            prepareResource();
            tableViewInit();
        }
        // Runs on every resume so that values changed in the slider or array editor show when
        // returning to this screen.
        adapter.notifyDataSetChanged();

    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        eventUnregister();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        doOneTime = false;
        DmVolley.sharedInstance().cancelAllRequest();
    }

    @Override
    public void onBackPressed() {
        eventUnregister();
        super.onBackPressed();
    }

    private void tableViewInit() {
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableFirmwareFeautures);
        // The adapter holds the shared group list; groups added to it later appear after
        // notifyDataSetChanged.
        adapter = new Fw_Feature_ExpandableListAdapter(this, mExpandableListView, mGroupCollection);
        mExpandableListView.setAdapter(adapter);
        // Must run after the adapter exists, because the data pass callback calls
        // adapter.notifyDataSetChanged.
        firmwareOptionsInit();
    }

    private void prepareResource() {
        mGroupCollection = new ArrayList<>();
    }

    /* UTILS START */
    private void showProgressView(String message){
        progressView.showProgressViewWoTitle(message);
    }

    private void hideProgressView() {
        progressView.dismissProgressView();
    }

    private void showAlertError(Object errorOrString) {
        String message;
        hideProgressView();
        if(errorOrString instanceof Exception) {
            Exception error = (Exception)errorOrString;
            String errorDescription = error.getMessage();
            if(errorDescription == null)
                errorDescription = "unknown error";
            message = String.format("An error occured\n\n%s", errorDescription);
        }
        else if(errorOrString instanceof String)
            message = (String)errorOrString;
        else
            message = "Warning !!\nInvalid argument";

        AlertDialogManager.showAlert(this, "Error", message, "Ok");
    }

    /* Event Handler */
    private ServerListener mServerListener = new ServerListener() {
        @Override public void eventOccured(Event evt) {
            switch(evt.event) {
                case EVT_KIT_FLASH_NVFS_WRITE_DONE:
                    hideProgressView();
                    DmKitConfigureFirmwareViewController.this.onBackPressed();
                    break;
                case EVT_KIT_FLASH_ERROR:
                    hideProgressView();
                    showAlertError(evt.description);
                    break;
                case EVT_KIT_FLASH_NOT_DETECTED:
                    hideProgressView();
                    DmKitConfigureFirmwareViewController.this.onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    private void eventRegister() {
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED, mServerListener);
    }

    private void eventUnregister() {
        ServerNotification.getInstance().removeListener(mServerListener);
    }
    /* UTILS END */

    /* Firmware options START */

    private void firmwareOptionsInit() {
        if(!firmwareOptionsStarted) {
            // Both passes call their callbacks directly, so the whole build finishes before this
            // method returns.
            initFirmwareOptionsHeaders(new UpdateCompleteWithParam() {
                @SuppressWarnings("unchecked")
                @Override public void completeWithParam(Object... param) {
                    // The parameters are parallel lists of row data, IDs and cell classes. The ID
                    // and class lists hold one more entry than the data list, the trailing
                    // "HeaderComplete" marker, hence the i < data_lenght checks.
                    final ArrayList<Map> datas = (ArrayList<Map>)param[0];
                    final ArrayList<String> IDS = (ArrayList<String>)param[1];
                    final ArrayList<String> classes = (ArrayList<String>)param[2];

                    final ArrayList<FirmwareOptionGroup> optionHeaders = new ArrayList<>();

                    int data_lenght = datas.size();
                    int j = IDS.size();
                    FirmwareOptionGroup header;
                    for(int i=0;i<j;i++){
                        // The marker is skipped, so one group is made for each header map, in
                        // section order.
                        if(!IDS.get(i).equals("HeaderComplete")){
                            header = new FirmwareOptionGroup();
                            header.setheaderType(FirmwareOptionGroup.HEADER_TYPE.PROGRAMAMBLE_FUNCTION);
                            header.headerID = IDS.get(i);
                            if(i<data_lenght)
                                header.headerData=datas.get(i);
                            optionHeaders.add(header);
                        }
                    }

                    // The second pass yields one entry per aux or option row, all tagged with
                    // their section's header ID, followed by the marker with class
                    // "DmCollectionViewCellSave".
                    initFirmwareOptionsData(firmware, new UpdateCompleteWithParam() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void completeWithParam(Object... paramm) {
                            ArrayList<Map> datas = (ArrayList<Map>)paramm[0];
                            ArrayList<String> IDS = (ArrayList<String>)paramm[1];
                            ArrayList<String> classes = (ArrayList<String>)paramm[2];
                            firmwareOptionsStarted=true;

                            int data_lenght = datas.size();
                            // The class list has the same length as the ID list, so the loop also
                            // reaches the trailing marker entry.
                            int j = classes.size();
                            FirmwareOptionGroup header;

                            for(int i=0;i<j;i++){
                                // Rows whose ID has no group from the first pass get null here and
                                // are dropped. For example, section 0 named "Security Features"
                                // with no items has no header, and the marker "HeaderComplete" has
                                // no group either.
                                header=getGroupByID(optionHeaders, IDS.get(i));
                                if(header!=null){
                                    if(classes.get(i).equals("DmCollectionViewCellSave")){
                                        if(header.headerID.equals(IDS.get(i)))
                                        {
                                            header.setheaderType(FirmwareOptionGroup.HEADER_TYPE.FINAL_GROUP_SAVE);

                                        }
                                    }
                                    else if(classes.get(i).equals("DmCollectionViewFirmwareOptionsCell")){
                                        if(header.headerID.equals(IDS.get(i))){
                                            header.setheaderType(FirmwareOptionGroup.HEADER_TYPE.PROGRAMAMBLE_FUNCTION);
                                            // Rows are appended in pass order, so within a section
                                            // an aux row comes before that section's option rows.
                                            if(i<data_lenght)
                                                header.GroupItemCollection.add(datas.get(i));
                                        }
                                    }
                                    else if(classes.get(i).equals("DmCollectionViewFirmwareAuxCell")){
                                        if(header.headerID.equals(IDS.get(i))){
                                            header.setheaderType(FirmwareOptionGroup.HEADER_TYPE.PROGRAMAMBLE_FUNCTION_AUX);
                                            header.headerID=IDS.get(i);
                                            if(i<data_lenght)
                                                header.GroupItemCollection.add(datas.get(i));
                                        }
                                    }
                                }
                            }

                            for (FirmwareOptionGroup h : optionHeaders) {
                                // Makes an array copy of each group's rows; rows added to
                                // GroupItemCollection after this are not in the array.
                                h.GroupItemChildArray = h.GroupItemCollection.toArray(new Map[h.GroupItemCollection.size()]);
                            }
                            // Groups are appended to the adapter's list and the list is redrawn;
                            // the guard in firmwareOptionsInit keeps this from adding them twice.
                            mGroupCollection.addAll(optionHeaders);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    /**
     * Linear search that returns the first group whose ID equals headerID, or null when none
     * matches.
     */
    private FirmwareOptionGroup getGroupByID(ArrayList<FirmwareOptionGroup> list,String headerID ){

        for(FirmwareOptionGroup group:list){
            if(group.headerID.equals(headerID))
                return  group;
        }
        return  null;
    }

    void firmwareOptionsSelected(final FirmwareOptionGroup section, final Map firmwareInfo) {
        String action = (String)firmwareInfo.get("FirmwareOptionsUserActions");
        // Reads the FeatureItem stored under "FirmwareOptionsFeatureItem" by
        // prepareFirmwareOptionsData; aux rows have no such key, so tapping them does nothing
        // here.
        FeatureItem selectedItem = (FeatureItem)firmwareInfo.get("FirmwareOptionsFeatureItem");
        if(selectedItem != null){
            // Only editable items of type ARRAY or SLIDER open an editor; any other tap is
            // ignored.
            if(selectedItem.editable) {
                switch (selectedItem.type()) {
                    case ARRAY:
                        reloadTableData = true;
                        gotoDmFeatureArrayViewController(selectedItem.optionObject);
                        break;
                    case SLIDER:
                        reloadTableData = true;
                        gotoDmFeatureSliderViewController(selectedItem.optionObject);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private void initFirmwareOptionsHeaders(final UpdateCompleteWithParam complete) {
        final ArrayList<Map> datas = new ArrayList<>();
        final ArrayList<String> IDS = new ArrayList<>();
        final ArrayList<String> classes = new ArrayList<>();

        // Builds the header rows: one map, ID and class per shown section, then a trailing
        // "HeaderComplete" ID and class with no map.
        int sections = firmware.getNumberOfVisibleSections();
        String headerName,headerID;
        Map d;
        int items;
        for(int i = 0; i < sections; i++) {
            items = firmware.getNumberOfFeaturesFromVisibleSection(i);
            headerName=firmware.getSectionDescriptionForVisibleSection(i);
            // A section is shown if it has features. Section 0 is also shown when empty, unless
            // its description is exactly "Security Features".
            if((items > 0)||(i == 0 && !headerName.equals("Security Features"))){
                d = new LinkedHashMap<String, String>();

                // Add mapping
                d.put("KeyHeader0LabelLeft", headerName);
                d.put("KeyHeader0LabelRight", "");
                d.put("KeyHeaderShowItems", "0");
                d.put("KeyHeaderDisableTap", "0");
                d.put("KeyHeaderImageHideItems", "btn_edit");
                d.put("KeyHeaderImageShowItems", "");
                // The colour is stored as the decimal string of the integer from
                // DmColor.lightOrangeColor().
                d.put("KeyHeaderBaackgroundColor",String.valueOf(DmColor.lightOrangeColor()));

                // The index is zero-padded to two digits, e.g. section 3 gives
                // "HeaderFirmwareOptions03"; the data pass must format its IDs the same way to
                // match.
                headerID=String.format("%s%02d", "HeaderFirmwareOptions", i);
                datas.add(d);
                IDS.add(headerID);
                classes.add("DmCollectionViewHeader0");
            }
        }

        IDS.add("HeaderComplete");
        classes.add("DmCollectionViewHeader0");

        if(complete != null)
            complete.completeWithParam(datas, IDS, classes);
    }

    @SuppressWarnings("unchecked")
    private void initFirmwareOptionsData(Feature feature, final UpdateCompleteWithParam complete) {
        int sections = feature.getNumberOfVisibleSections();
        String headerID,headerName;
        int items,j;

        Map data;
        final ArrayList<Map> datas = new ArrayList<>();
        final ArrayList<String> IDS = new ArrayList<>();
        final ArrayList<String> classes = new ArrayList<>();


        for(int i = 0; i < sections; i++) {
            items = feature.getNumberOfFeaturesFromVisibleSection(i);
            // Unlike the header pass, this has no name check on section 0, so an empty section 0
            // still gets its rows here, which are later dropped if it has no header.
            if((items > 0) || (i == 0)) {


                headerID = String.format("%s%02d", "HeaderFirmwareOptions", i);
                headerName=firmware.getSectionDescriptionForVisibleSection(i);


                // A section whose name exactly matches one of the four aux names gets a single aux
                // row before its option rows, tagged "aux1" to "aux4".
                if(headerName.equals("Aux 1 Options")){
                    data=prepareDataForAux("aux1");
                    datas.add((Map) data);
                    IDS.add(headerID);
                    classes.add("DmCollectionViewFirmwareAuxCell");
                }
                if(headerName.equals("Aux 2 Options")){
                    data=prepareDataForAux("aux2");
                    datas.add((Map) data);
                    IDS.add(headerID);
                    classes.add("DmCollectionViewFirmwareAuxCell");
                }
                if(headerName.equals("Aux 3 Options")){
                    data=prepareDataForAux("aux3");
                    datas.add((Map) data);
                    IDS.add(headerID);
                    classes.add("DmCollectionViewFirmwareAuxCell");
                }
                if(headerName.equals("Aux 4 Options")){
                    data=prepareDataForAux("aux4");
                    datas.add((Map) data);
                    IDS.add(headerID);
                    classes.add("DmCollectionViewFirmwareAuxCell");
                }

                // One option row per feature in the section, in row order.
                for(j = 0; j < items; j++) {
                    Map optionData = prepareFirmwareOptionsData(feature, i, j);
                    datas.add(optionData);
                    IDS.add(headerID);
                    classes.add("DmCollectionViewFirmwareOptionsCell");
                }
            }

        }

        // The marker ends the ID and class lists without a matching data entry.
        IDS.add("HeaderComplete");
        classes.add("DmCollectionViewCellSave");
        if(complete != null)
            complete.completeWithParam(datas, IDS, classes);
    }

    private Map prepareFirmwareOptionsData(Feature feature, int section, int row) {
        FeatureItem item;
        // Holds the selection flag and the FeatureItem for that section and row;
        // firmwareOptionsSelected later reads the item back by key.
        Map dest = new LinkedHashMap<String, Object>();
        item = feature.getFeatureItemForVisibleSection(section, row);
        dest.put("CellIsSelected", "0");
        dest.put("FirmwareOptionsFeatureItem", item);
        return dest;
    }

    private Map prepareDataForAux(String aux){
        // An aux row carries the whole firmware object plus the aux tag instead of a FeatureItem.
        Map dest = new LinkedHashMap<String, Object>();

        dest.put("CellIsSelected", "0");
        dest.put("FirmwareAuxFeatureItem", firmware);
        dest.put("FirmwareAuxType", aux);
        return dest;
    }
    /**
     * Builds a header map titled "Firmware options" with items shown, and passes the ID and map to
     * the callback, if one is given.
     */
    private void hideFirmwareOptionsHeader(String headerID, final UpdateCompleteWithParam complete){
        Map d;
        d = new LinkedHashMap<String, String>();

        // Add mapping
        d.put("KeyHeader0LabelLeft", "Firmware options");
        d.put("KeyHeader0LabelRight", "");
        d.put("KeyHeaderShowItems", "1");
        d.put("KeyHeaderDisableTap", "0");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");
        if(complete != null)
            complete.completeWithParam(headerID, d);
    }

    private void hideIrelevantSections() {
        int sections = firmware.getNumberOfVisibleSections();
        String headerName,headerID;
        Map d;
        int items;

        for(int i= 0; i < sections; i++) {
            items = firmware.getNumberOfFeaturesFromVisibleSection(i) ;
            if((items > 0) || (i == 0)) {
                headerName=firmware.getSectionDescriptionForVisibleSection(i);
                d = new LinkedHashMap<String, String>();

                // Add mapping
                d.put("KeyHeader0LabelLeft", headerName);
                d.put("KeyHeader0LabelRight", "");
                d.put("KeyHeaderShowItems", "1");
                d.put("KeyHeaderDisableTap", "0");
                d.put("KeyHeaderImageHideItems", "btn_edit");
                d.put("KeyHeaderImageShowItems", "");
                d.put("KeyHeaderBaackgroundColor",String.valueOf(DmColor.lightOrangeColor()));

                headerID=String.format("%s%02d", "HeaderFirmwareOptions", i);

                if(!checkIfHeaderShouldBeVisible(headerName)){
                }
            }

        }
    }

    /**
     * Returns true only when name exactly matches one of the two listed section names; the match
     * is case-sensitive, and a null name throws.
     */
    private boolean checkIfHeaderShouldBeVisible(String name){

        final String[] diallowedHeaders={"Data Feature Configuration","RS Options"};
        boolean ok=false;
        for(String header : diallowedHeaders){
            if(name.equals(header)){
                ok=true;
                break;
            }
        }
        return  ok;
    }

    private void removeOtherHeadersFirmwareOptions() {
        final String[] diallowedHeaders={"dummy"};

    }

    void gotoDmFeatureSliderViewController(Object option) {
        // The option is passed through DataHolder's first slot, replacing the Flash stored there;
        // the editor screen reads it from that slot.
        DataHolder.getInstance().setData1(option);
        try {
            Intent mIntent = new Intent(this,DmFeatureSliderViewController.class);
            startActivity(mIntent);
        } catch (Exception e) {
            // If the screen cannot be started, the failure is only logged and the user sees no
            // change.
            Log.d("in gotoDmFeatureSliderViewController",e.toString());
        }
    }

    void gotoDmFeatureArrayViewController(Object option){
        DataHolder.getInstance().setData1(option);
        try {
            Intent mIntent = new Intent(this,DmFeatureArrayViewController.class);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in gotoDmFeatureArrayViewController",e.toString());
        }
    }
}
