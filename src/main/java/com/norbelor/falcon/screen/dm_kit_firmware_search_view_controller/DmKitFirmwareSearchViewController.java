/*
 * Lists saved vehicle searches in reverse of the data source's order. The user can pick one to
 * fill the DmUserInput shared through DataHolder slot 1, delete one with a long press, or clear
 * all through the menu. onCreate reads the user input and empties slot 1, and onSaveInstanceState
 * puts it back. Picking an entry copies platform, make, model, vehicle ID and year into it, stores
 * it in slot 1, sets VehicleLookUpFragment.useSearchHistory and goes back. Without internet, only
 * the no-connection alert appears and the list is never set up.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_search_view_controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbelor.falcon.Database.SearchHistoryData;
import com.norbelor.falcon.Database.SearchHistoryDataSource;
import com.norbelor.falcon.DmServer.dm_user_input.DmUserInput;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.vehicle_lookup_activity.VehicleLookUpFragment;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.Reachability;

public class DmKitFirmwareSearchViewController extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private EntryAdapterFw_Search adapterHistory;
	private ListView tableViewHistory = null;
	/**
	 * Row positions index this array directly, so it must stay in the same order as the adapter's
	 * items.
	 */
	SearchHistoryData[] historyArray;
	DmUserInput userInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_dm_kit_firmware_search_view_controller);
		// In the no-connection branch, userInput stays null and the list gets no adapter or
		// listeners.
		if(Reachability.checkInternetConnection() == false)
		{
			Reachability.NoInternetConectionAlert(this);
		}
		else
		{
			userInput = (DmUserInput) DataHolder.getInstance().getData1();

			// Slot 1 is emptied once the selections have been read.
			DataHolder.getInstance().clearData1();
			SearchHistoryDataSource data = new SearchHistoryDataSource();
			SearchHistoryData[] temp =  data.getAllSearchHistoryDataArray();
			// Copies the source array in reverse; for example, [A, B, C] becomes [C, B, A], so the
			// source's last entry is row 0.
			historyArray = new SearchHistoryData[temp.length];
			int j=0;
			for(int i = temp.length-1; i >= 0; i-- ) {
				historyArray[j++] = temp[i];
			}
			tableViewHistory = (ListView) findViewById(R.id.searchHistoryVehicleLookupListView);
			adapterHistory = new EntryAdapterFw_Search(this,historyArray);
			tableViewHistory.setAdapter(adapterHistory);
			tableViewHistory.setOnItemClickListener(this);
			tableViewHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.d("DmKitFirmwareSearchViewController", "onItemLongClick, position= " + position);
					// The entry is captured when the long press happens, so the dialog deletes
					// that row even though historyArray is replaced later.
					final SearchHistoryData history = historyArray[position];
					AlertDialogManager.showAlertWOtitle(DirectechsMobile.getInstance().getCurrentActivity(), "Are You Shure Want to Delete This Item ?", "Ok", "No", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialogInterface, int which) {
							SearchHistoryDataSource data = new SearchHistoryDataSource();
							data.deleteSearchHistoryData1(history);
							// After deleting, the list is rebuilt from the database rather than
							// edited in place.
							reloadData();
						}
					}, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.cancel();
						}
					});

					return true;
				}
			});
		}
	}
	
	private int numberOfRowsInSection() {
		SearchHistoryDataSource data = new SearchHistoryDataSource();

		return data.getSearchHistoryDataCount();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Slot 1 was emptied in onCreate, so the selections are put back for a recreated screen.
		if (userInput != null) {
			DataHolder.getInstance().setData1(userInput);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm_kit_firmware_search_view_controller,
				menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Any menu item clears the whole history and leaves the screen.
		SearchHistoryDataSource data = new SearchHistoryDataSource();
		data.deleteAllSearchHistoryData();
		super.onBackPressed();
		return true;
	}
	
	
	private void setHistoryArray() {
		
	}

	@Override
	public void onItemClick(AdapterView arg0, View view, int position, long id) {
		Log.d("DmKitFirmwareSearchViewController", "onItemClick, position= " + position);
		SearchHistoryData data = historyArray[position];
		userInput.productName = data.getPlatformName();
		userInput.make = data.getMake();
		userInput.model = data.getModel();
		userInput.setVehicleID(data.getVehicleID());
		userInput.year = data.getYear();
		
		// The filled input goes back into slot 1 for the screen this returns to.
		DataHolder.getInstance().setData1(userInput);
		VehicleLookUpFragment.useSearchHistory = true;
		super.onBackPressed();
	}
	
	private void reloadData() {
		SearchHistoryDataSource data = new SearchHistoryDataSource();
		SearchHistoryData[] temp =  data.getAllSearchHistoryDataArray();
		historyArray = new SearchHistoryData[temp.length];
		int j=0;
		for(int i = temp.length-1; i >= 0; i-- ) {
			historyArray[j++] = temp[i];
		}
		
		// Because the adapter is nulled just before, every reload installs a new adapter over the
		// new array, in the same reversed order as onCreate.
		adapterHistory = null;
		if(adapterHistory == null) {
			adapterHistory = new EntryAdapterFw_Search(DirectechsMobile.getInstance().getCurrentActivity(), historyArray);
			tableViewHistory.setAdapter(adapterHistory);
		} else {
			adapterHistory.notifyDataSetChanged();
		}
	}
}
