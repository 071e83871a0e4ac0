/*
 * Lists the features of a bitwriter interface in expandable sections and runs read, write, file
 * and zap commands on it. onCreate takes the interface from DataHolder slot 3 and wires the four
 * buttons. onResume registers for server events and rebuilds the list from the interface's
 * features, then restores the scroll state saved in onSaveInstanceState. Commands go through
 * bInterface, and their results come back as server events that mServerListener turns into
 * progress, completion or error dialogs. Tapping an editable item passes its option object through
 * DataHolder slot 1 and opens the array or slider editor.
 */
package com.norbelor.falcon.screen.dm_bitwriter_interface_view_controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.bitwriter_models.DeiBitwriterItem;
import com.norbelor.falcon.bitwriter_models.DmBitwriterInterface;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.google_analytics.DmGA;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_bitwriter_data_view_controller.DmBitwriterDataViewController;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.DmFeatureSliderViewController;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.UpdateCompleteWithParam;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DmBitwriterInterfaceViewController extends BaseActivity {

    private static final String TAG = "DmBitwriterInterfaceViewController";
    private static final boolean D = false;
    
    public static final String BITWR_INTERFACE_KEY = "bitwriter_interface_key_serializ";
    
    private DmProgressView progressView;
    private DmBitwriterInterface bInterface;
    private Timeout timeout;
    private AlertDialog alertDialog;
    
    private Button writeButton;
    private Button readButton;
    private Button fileButton;
    private Button zapButton;
    
    /**
     * Child position of the last editable item tapped in bitwriterOptionsSelected.
     */
    private int selectedRow = 0;
    
	private ExpandableListView mExpandableListView;
    private ArrayList<BitwriterOptionGroup> mGroupCollection;
    private Bitwriter_Feature_ExpandableListAdapter adapter;
    
    private Parcelable mListState = null;
    /**
     * mListPosition is the adapter index of the first visible row; mItemPosition is that row's top
     * offset in pixels, so a partly scrolled row is restored exactly.
     */
    private int mListPosition = 0, mItemPosition = 0;
    private static final String ITEM_POSITION_KEY = "itemPosition";
    private static final String LIST_POSITION_KEY = "listPosition";
    private static final String LIST_STATE_KEY = "listState";

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_dm_bitwriter_interface_view_controller);
        
        // Precondition: slot 3 must hold a DmBitwriterInterface. Every handler and both list
        // builders dereference bInterface.
        this.bInterface = (DmBitwriterInterface)DataHolder.getInstance().getData3();
        
        // A single progress view is created here and reused: EVT_BW_PROGRESS shows or updates it,
        // and the complete, error and not-programmed handlers dismiss it.
        progressView = new DmProgressView(this);
        
        Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
        
        writeButton = (Button)findViewById(R.id.btn_bitwriterWrite);
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showAlertWrite();
            }
        });
        
        readButton = (Button)findViewById(R.id.btn_bitwriterRead);
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Read starts with no confirmation; its outcome arrives later as
            	// EVT_BW_RD_COMPLETE, EVT_BW_ERROR or a progress event.
            	bInterface.readDataFromRemoteStarter();
            }
        });
        
        fileButton = (Button)findViewById(R.id.btn_bitwriterFile);
        fileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showAlertFile();
            }
        });
        
        zapButton = (Button)findViewById(R.id.btn_bitwriterZap);
        zapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showAlertZap();
            }
        });
        
        if (typeFace != null)
        {
            writeButton.setTypeface(typeFace);
            readButton.setTypeface(typeFace);
            fileButton.setTypeface(typeFace);
            zapButton.setTypeface(typeFace);
        }
        
        timeout = new Timeout() {
            @Override
            public void timeoutExpired() {
                // When the timeout expires it only stops itself.
                timeout.stop();
            }
        };
        
        if (title_bar != null) {
            // The title joins the feature description with the current transmitter number, e.g.
            // description "Remote" and transmitter 2 give "Remote Transmitter 2".
            title_bar.setText(String.format("%s Transmitter %d", bInterface.features().description, bInterface.features().getCurrentTransmitter()));
        }
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle state) 
	{
		super.onRestoreInstanceState(state);
		// getInt returns 0 for an absent key. These fields are applied in onResume, which runs
		// after this callback.
		mListState = state.getParcelable(LIST_STATE_KEY);
		mListPosition = state.getInt(LIST_POSITION_KEY);
		mItemPosition = state.getInt(ITEM_POSITION_KEY);
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		
		// onStart runs after onCreate, so once a file name is set it replaces the transmitter
		// title. showAlertComplete later puts the transmitter title back.
		if (bInterface.features().filename != null && title_bar != null) {
			title_bar.setText(String.format("%s %s", bInterface.features().description, bInterface.features().filename));
		}
	}
	
    @Override
    public synchronized void onResume() 
    {
        super.onResume();
        
        // This registration is paired with the removal in onStop, so events arrive only while the
        // screen is between resume and stop.
        registerEvents();
        
        prepareResource();
        // Each resume builds a new group collection and adapter. The list therefore reflects any
        // changes made in the editor screens, and groups are not duplicated across resumes.
        tableViewInit();
        
        adapter.notifyDataSetChanged();
        
        // mListState is non-null only after state was saved or restored. Returning from an editor
        // therefore brings back expansion and scroll on top of the rebuilt list.
        if (mListState != null)
        {
        	mExpandableListView.onRestoreInstanceState(mListState);
        	mExpandableListView.setSelectionFromTop(mListPosition, mItemPosition);
        }
    }
    
    @Override
	protected void onSaveInstanceState(Bundle state) 
	{
		super.onSaveInstanceState(state);
		mListState = mExpandableListView.onSaveInstanceState();
		state.putParcelable(LIST_STATE_KEY, mListState);
		mListPosition = mExpandableListView.getFirstVisiblePosition();
		state.putInt(LIST_POSITION_KEY, mListPosition);
		// getChildAt(0) is the first visible row. An empty list yields null, so the offset falls
		// back to 0.
		View itemView = mExpandableListView.getChildAt(0);
		mItemPosition = itemView == null ? 0 : itemView.getTop();
		state.putInt(ITEM_POSITION_KEY, mItemPosition);
	}

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    	// Listening stops here so completion or error dialogs are not raised while another screen
    	// is in front.
    	unregisterEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    	
    	// When the screen is destroyed, the shared DmVolley instance is told to cancel its
    	// requests.
    	DmVolley.sharedInstance().cancelAllRequest();
    }
    
    @Override
    public void onBackPressed() 
    {
    	// Listeners are removed before super finishes the activity. onStop calls unregisterEvents
    	// again afterwards.
    	unregisterEvents();
    	super.onBackPressed();
    }
    
    private void 
    prepareResource() 
    {
    }
    
    private void tableViewInit()
    {
    	mGroupCollection = new ArrayList<BitwriterOptionGroup>();
    	mExpandableListView = (ExpandableListView)findViewById(R.id.bitwriterOptionExpandList);
        adapter = new Bitwriter_Feature_ExpandableListAdapter(DmBitwriterInterfaceViewController.this, mExpandableListView, mGroupCollection);
        mExpandableListView.setAdapter(adapter);
        
        // Groups are filled only after the adapter is attached, so the notifyDataSetChanged at the
        // end of bitwriterOptionsInit shows them.
        bitwriterOptionsInit();
    }
    
    private void bitwriterOptionsInit ()
    {
        ArrayList<BitwriterOptionGroup> optionHeaders = new ArrayList<BitwriterOptionGroup>();
        
    	
        // One group is made per visible section, including sections with zero features. Those get
        // an empty child array.
        for(int i = 0; i < bInterface.features().getNumberOfVisibleSections(); i++){
            
        	BitwriterOptionGroup header = new BitwriterOptionGroup();
        	header.header_text = bInterface.features().getSectionDescriptionForVisibleSection(i);
            
        	// Only the first group is flagged dataVisible.
        	if (i == 0) {
            	header.dataVisible = true;
            } else {
            	header.dataVisible = false;
            }
            
            int k = bInterface.features().getNumberOfFeaturesFromVisibleSection(i);
        	for (int j = 0; j < k; j++){
        		
        		LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();
        		DeiBitwriterItem item = bInterface.features().getFeatureItemForVisibleSection(i,j);
                bInterface.features().getFeatureItemForVisibleSection(i,j);
        		
        		// Each child map holds a selection flag "0" and the feature item under
        		// "FirmwareOptionsFeatureItem", the key bitwriterOptionsSelected reads back.
        		dest.put("CellIsSelected", "0");
                dest.put("FirmwareOptionsFeatureItem", item);
                
                header.GroupItemCollection.add(dest);
        	}
            
            optionHeaders.add(header);
        }
        
    	for (BitwriterOptionGroup h:optionHeaders)
    	{
        	// GroupItemChildArray is a Map[] copy taken once all children are added; anything
        	// added to GroupItemCollection later is not in it.
        	h.GroupItemChildArray = h.GroupItemCollection.toArray(new Map[h.GroupItemCollection.size()]);
    	}
    	
    	mGroupCollection.addAll(optionHeaders);
    	adapter.notifyDataSetChanged();
    }
    
    private void initFirmwareOptionsHeaders()
    {
    	// Builds groups in two stages, headers and then children, with the second stage nested in
    	// the first callback. Both helpers call their callback synchronously before returning, so
    	// the whole build finishes within this call.
    	initFirmwareOptionsHeaders(new UpdateCompleteWithParam() {
			
			@Override
			public void completeWithParam(Object... param) {

		        @SuppressWarnings("unchecked")
		        ArrayList<Map> datas = (ArrayList<Map>) param[0];
		        
		        @SuppressWarnings("unchecked")
		        ArrayList<String> IDS = (ArrayList<String>) param[1];
		        
		        @SuppressWarnings({"unused", "unchecked"})
		        ArrayList<String> classes = (ArrayList<String>) param[2];
		        
		        ArrayList<BitwriterOptionGroup> optionHeaders = new ArrayList<BitwriterOptionGroup>();
		        
		        int data_lenght = datas.size();
		        int j = IDS.size();
		        
		        // One group is made per header ID. headerData is set only when a header map exists
		        // at the same index.
		        for (int i = 0; i < j; i++)
		        {
		        	BitwriterOptionGroup header = new BitwriterOptionGroup();

		        	if (i < data_lenght) {
			        	header.headerData = datas.get(i);
		        	}
		        	
		        	optionHeaders.add(header);
		        }
		        
			    // Children are added only inside the header callback, so optionHeaders is complete
			    // before any child is assigned to it.
			    initFirmwareOptionsData(new UpdateCompleteWithParam() {
					
					@Override
					public void completeWithParam(Object... paramm) {
				        
			        	@SuppressWarnings("unchecked")
			            ArrayList<Map> datas = (ArrayList<Map>) paramm[0];
			            
			            @SuppressWarnings("unchecked")
			            ArrayList<String> IDS = (ArrayList<String>) paramm[1];
						
			            @SuppressWarnings("unchecked")
			            ArrayList<String> classes = (ArrayList<String>) paramm[2];
			            
			            int data_lenght = datas.size();
			            int j = classes.size();
			            
			            for (int i = 0; i < j; i++)
			            {
			            	// Each child is assigned to the group whose headerID equals the ID at
			            	// the same index. Unmatched IDs are dropped.
			            	BitwriterOptionGroup header = getGroupByID(optionHeaders, IDS.get(i));
			            	if (header != null && i < data_lenght) {
			            		header.GroupItemCollection.add(datas.get(i));
			            	}
			            }
				    	
			        	for (BitwriterOptionGroup h:optionHeaders) 
			        	{
			            	h.GroupItemChildArray = h.GroupItemCollection.toArray(new Map[h.GroupItemCollection.size()]);
			        	}
			        	
				        mGroupCollection.addAll(optionHeaders);
				        adapter.notifyDataSetChanged();
					}
				});
		        
			}
		});
    }
    
    /**
     * Header maps are made only for sections with at least one feature, and each ID is the section
     * index as a decimal string. For example, sections 0 (3 items), 1 (0 items) and 2 (2 items)
     * give IDs "0" and "2". classes gets one entry per header plus one extra at the end.
     */
    private void initFirmwareOptionsHeaders(UpdateCompleteWithParam complete)
    {
        ArrayList<Map> datas = new ArrayList<Map>();
        ArrayList<String> IDS = new ArrayList<String>();
        ArrayList<String> classes = new ArrayList<String>();

        String headerName;
        int items;
        int sections;

        sections = bInterface.features().getNumberOfVisibleSections();
        
        for(int i = 0; i < sections; i++){
        	items = bInterface.features().getNumberOfFeaturesFromVisibleSection(i);
        	headerName = bInterface.features().getSectionDescriptionForVisibleSection(i);
             
        	if (items > 0)
        	{
        		LinkedHashMap<String, String> headerValues = new LinkedHashMap<String, String>();
        		headerValues.put("KeyHeader0LabelLeft", headerName);
        		headerValues.put("KeyHeader0LabelRight", "");
                headerValues.put("KeyHeaderShowItems", "0");
                headerValues.put("KeyHeaderDisableTap", "0");
                headerValues.put("KeyHeaderImageHideItems", "btn_edit");
                headerValues.put("KeyHeaderImageShowItems", "");
                // The colour is stored as the decimal string of its int value.
                headerValues.put("KeyHeaderBaackgroundColor", String.valueOf(DmColor.lightOrangeColor()));
                
                String headerID = String.format("%d", i);
                
                datas.add(headerValues);
                IDS.add(headerID);
                classes.add("DmCollectionViewHeader0");
        	}
        }
        
        classes.add("DmCollectionViewHeader0");
        
        if (complete != null){
        	complete.completeWithParam(datas, IDS, classes);
        }
    }
    
    /**
     * IDS gets one entry for each section header (section 0 always, other sections only if they
     * have items), followed by one entry per item carrying that section's ID. For example, section
     * 0 with 2 items and section 1 with 1 item give IDS "0","0","0","1","1" and three data maps.
     * classes stays empty.
     */
    private void initFirmwareOptionsData(UpdateCompleteWithParam complete)
    {
    	int items;
        int sections;
        
        sections = bInterface.features().getNumberOfVisibleSections();
        
        ArrayList<Map> datas = new ArrayList<Map>();
        ArrayList<String> IDS = new ArrayList<String>();
        ArrayList<String> classes = new ArrayList<String>();
        
        String headerID = null;
        
        
        for(int i = 0; i < sections; i++){
        	items = bInterface.features().getNumberOfFeaturesFromVisibleSection(i);
		  
        	// Section 0 always sets headerID, so it is never null when the first item is added. A
        	// later empty section leaves headerID at the previous section's value but adds no
        	// items.
        	if ((items > 0) || (i == 0)) {
        		   headerID = String.format("%d", i);
        		   bInterface.features().getSectionDescriptionForVisibleSection(i);
                   IDS.add(headerID);
        	}

        	for(int j = 0; j < items; j++) {
                Map dataMap = prepareFirmwareOptionsData(i,j);
            	datas.add(dataMap);
                IDS.add(headerID);
            }
        }
        
        if (complete != null)
        {
        	complete.completeWithParam(datas, IDS, classes);
        }
    }
    
    /**
     * Produces the same two-key child map that bitwriterOptionsInit builds inline.
     */
    private Map prepareFirmwareOptionsData(int section, int row)
    {
    	LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();

        DeiBitwriterItem item = bInterface.features().getFeatureItemForVisibleSection(section,row);

		dest.put("CellIsSelected", "0");
    	dest.put("FirmwareOptionsFeatureItem", item);
    	
        return dest;
    }
    
    /**
     * Linear search that returns the first group with a matching headerID, or null if none
     * matches. equals is called on each group's headerID, so that field must be non-null.
     */
    private BitwriterOptionGroup getGroupByID(ArrayList<BitwriterOptionGroup> list, String headerID)
    {
    	BitwriterOptionGroup group = null;
    	
    	for (BitwriterOptionGroup g:list)
    	{
    		if (g.headerID.equals(headerID)){
    			group = g;
    			break;
    		}
    	}
    	
    	return group;
    }
    
    void bitwriterOptionsSelected(BitwriterOptionGroup group, Map firmwareInfo, int groupPosition, int childPosition) 
    {    
        DeiBitwriterItem item = (DeiBitwriterItem)firmwareInfo.get("FirmwareOptionsFeatureItem");
       
        // A map without an item does nothing. Non-editable items show an alert only when
        // alertWhenItemIsNotEditable is set.
        if (item != null){
            if (item.editable) {
            	// selectedRow is updated for any editable item, including types that open no
            	// editor.
            	selectedRow = childPosition;
            	
                switch (item.type()) {
                    case ARRAY:
                        gotoArrayView(item.optionObject);
                        break;
                    case SLIDER:
                        gotoSliderView(item.optionObject);
                        break;
                    default:
                        break;
                }
            } else {
                if (item.alertWhenItemIsNotEditable != null) {
                	AlertDialogManager.showAlert(this, item.name, item.alertWhenItemIsNotEditable, "Ok");
                }
            }
        }
    }

    private void collectionViewInit()
    {

    }
    private void collectionViewDeselectAllItems()
    {
    	
    }
    
    private void showProgressView(String message) 
    {
        progressView.showProgressViewWoTitle(message);
    }

    private void hideProgressView()
    {
        progressView.dismissProgressView();
    }
    
    private void showAlertError(String error)
    {
        // For example, error "5" becomes "Failed to execute last command" plus a new line and
        // "(error code - 5)".
        String message = String.format("Failed to execute last command\n(error code - %s)", error);
        
        hideProgressView();
        
        AlertDialogManager.showAlert(this, "Error", message, "Ok");
        collectionViewDeselectAllItems();
    }
    
    private void showAlertComplete(String complete)
    {
        hideProgressView();
        
        AlertDialogManager.showAlert(this, "Complete", complete, "Ok");
        collectionViewDeselectAllItems();
        // After a read, write or zap, the list is refreshed and the title goes back to the
        // transmitter form. This overrides any file-name title set in onStart.
        adapter.notifyDataSetChanged();
        
        String title = String.format("%s Transmitter %d", bInterface.features().description, bInterface.features().getCurrentTransmitter());
        
        if (title_bar != null) {
            title_bar.setText(title);
        }
    }
    
    private void showAlertWrite()
    {
        // The tapped index goes straight to writeDataToRemoteStarter: 0 means all transmitters,
        // and 1 to 4 mean that transmitter.
        CharSequence[] supportedSyst = {
            "All transmitters",
            "Transmitter 1",
            "Transmitter 2",
            "Transmitter 3",
            "Transmitter 4"
        };
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle("Select a transmitter");
        builder.setItems(supportedSyst, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // The dialog is dismissed through the alertDialog field before the write starts.
                dismissProductDialog();
                alertHandlerWrite(i);
            }
        });
        
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        // The dialog is kept in alertDialog so dismissProductDialog can close it from the item
        // listener.
        alertDialog = builder.create();
        alertDialog.show();
        
        // Buttons exist only after show(), so getButton comes after it. The Cancel button then
        // gets the platform default button background.
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        
        if (negativeButton != null) {
            Drawable drawable = getResources().getDrawable(android.R.drawable.btn_default);
            negativeButton.setBackground(drawable);
        }
    }
    
    private void showAlertFile()
    {
        // Index 0 opens the data screen in load mode and index 1 in save mode.
        CharSequence[] supportedSyst = {
            "Load bitwriter file",
            "Save bitwriter file"
        };
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle("Bitwriter file");
        builder.setItems(supportedSyst, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dismissProductDialog();
                alertHandlerFile(i);
            }
        });
        
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        // This replaces any earlier dialog reference held in alertDialog.
        alertDialog = builder.create();
        alertDialog.show();
        
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        
        if (negativeButton != null) {
            Drawable drawable = getResources().getDrawable(android.R.drawable.btn_default);
            negativeButton.setBackground(drawable);
        }
    }
    
    private void showAlertZap() 
    {    
        // The second listener calls zapRemoteStarter and closes the dialog. The result comes back
        // as EVT_BW_ZAP_COMPLETE or an error event.
        AlertDialogManager.showAlert(this, "Warning", "All transmitters must be reprogrammed into the UNIT in order to operate it again", "Cancel", "ZAP",  new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialogInterface, int i) {
            	bInterface.zapRemoteStarter();
        		dialogInterface.dismiss();
            }
        });
    }
    
    private void alertTransmitterNotProgrammed()
    {
        hideProgressView();
        
        AlertDialogManager.showAlert(this, "Transmitter not programmed", "A transmitter must be programmed in the unit before writing", "Ok");
        collectionViewDeselectAllItems();
    }
    
    private void alertHandlerFile(int buttonIndex)
    {
        switch (buttonIndex) {
            case 0:
                gotoDmBitwriterDataViewController(DmBitwriterDataViewController.BITWRITER_DATA_MODE.MODE_LOAD_DATA);
                // Load and save are also reported to DmGA as bitwriter user events.
                DmGA.trackBWUserEvent("load data");
                break;
                
            case 1:
                gotoDmBitwriterDataViewController(DmBitwriterDataViewController.BITWRITER_DATA_MODE.MODE_SAVE_DATA);
                DmGA.trackBWUserEvent("save data");
                break;
                
            case 2:
                gotoDmBitwriterDataViewController(DmBitwriterDataViewController.BITWRITER_DATA_MODE.MODE_EDIT_DATA);
                break;
                
            case 3:
                gotoDmBitwriterDataViewController(DmBitwriterDataViewController.BITWRITER_DATA_MODE.MODE_CREATE_DATA);
                break;
            
            default:
                break;
        }
    }
    
    private void alertHandlerWrite(int buttonIndex)
    {
    	// buttonIndex is the transmitter selector chosen in showAlertWrite.
    	bInterface.writeDataToRemoteStarter(buttonIndex);
    }
    
    private void dismissProductDialog()
    {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
    
    private void gotoSliderView(Object sender)
    {
        // Hand-off to the editor screen goes through slot 1: DmBitwriterFeatureArrayViewController
        // reads it with getData1. Launch failures are only logged.
        DataHolder.getInstance().setData1(sender);
        
        try {
            Intent mIntent = new Intent(this, DmFeatureSliderViewController.class);
            startActivity(mIntent);
        } catch (Exception e) {
        	Log.d("in gotoDmFeatureSliderViewController", e.toString());
        }
    }
    
    private void gotoArrayView(Object sender)
    {
        DataHolder.getInstance().setData1(sender);
        
        try {
            Intent mIntent = new Intent(this, DmBitwriterFeatureArrayViewController.class);
            startActivity(mIntent);
        } catch (Exception e) {
        	Log.d("in gotoArrayView", e.toString());
        }
    }
    
    private void gotoDmBitwriterDataViewController(DmBitwriterDataViewController.BITWRITER_DATA_MODE sender)
    {
        try {
            // The features object goes through DataHolder slot 1, while the mode travels as a
            // Serializable intent extra under DmBitwriterDataViewController.MODE.
            DataHolder.getInstance().setData1(bInterface.features());
            
            Intent mIntent = new Intent(this, DmBitwriterDataViewController.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable(DmBitwriterDataViewController.MODE, sender);
            mIntent.putExtras(mBundle);
            
            startActivity(mIntent);
        } catch (Exception e) {
        	Log.d("in gotoDmBitwriterDataViewController", e.toString());
        }
    }
    
    private void registerEvents()
    {
        // All six bitwriter events go to the same listener, which switches on the event type.
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_ERROR, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_RD_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_WR_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_ZAP_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_PROGRESS, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_TRANSMITTER_NOT_PRG, mServerListener);
    }
    
    private void unregisterEvents()
    {
        // Called from both onStop and onBackPressed.
        ServerNotification.getInstance().removeListener(mServerListener);
    }
    
    /**
     * Listener
     */
    private ServerListener mServerListener = new ServerListener() {
        @Override
        public void eventOccured(Event evt) {
        
            switch (evt.event) {
                // Read, write and zap completion all go through showAlertComplete, which differs
                // only in its message.
                case EVT_BW_WR_COMPLETE:
                    showAlertComplete("Write complete");
                    break;
                
                case EVT_BW_RD_COMPLETE:
                    showAlertComplete("Read complete");
                    break;
                
                case EVT_BW_ZAP_COMPLETE:
                	showAlertComplete("ZAP complete");
                    break;
                    
                case EVT_BW_ERROR:
                	showAlertError(evt.description);
                    break;
                    
                case EVT_BW_PROGRESS:
                	// The event description is the progress message. Repeated progress events
                	// reuse the same progress view.
                	showProgressView(evt.description);
                    break;
                    
                case EVT_BW_TRANSMITTER_NOT_PRG:
                	alertTransmitterNotProgrammed();
                    break;

                default:
                    break;
            }
        }
    };
}
