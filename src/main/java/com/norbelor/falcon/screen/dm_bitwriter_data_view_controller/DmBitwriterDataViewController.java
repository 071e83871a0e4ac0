/*
 * Lists the stored bitwriter files whose model matches the current bitwriter's description, and
 * lets the user load, save, replace or delete them. The bitwriter comes from DataHolder and the
 * mode from the intent extra keyed by MODE, and the mode decides both the header widgets and what
 * a row tap does. The record array is cached and fetched lazily by bitwriterData(). Each change to
 * storage clears that cache through setBitwriterData(null), which rebuilds the adapter from a
 * fresh query. The shared DataHolder slot carries the tapped record back to the caller.
 */
package com.norbelor.falcon.screen.dm_bitwriter_data_view_controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.Database.BitwriterData;
import com.norbelor.falcon.Database.BitwriterDataSource;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.bitwriter_models.DmFeatureDEIBitwriter;
import com.norbelor.falcon.google_analytics.DmGA;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.DataHolder;

public class DmBitwriterDataViewController extends BaseActivity implements AdapterView.OnItemClickListener  {
	
	/**
	 * Static, so other screens can read the bitwriter that a load or save changed after this
	 * activity closes.
	 */
	public static DmFeatureDEIBitwriter bitwriter;
	public static BITWRITER_DATA_MODE mode;
	/**
	 * Intent extra key; its value must be a BITWRITER_DATA_MODE, because onCreate casts it and
	 * then switches on it.
	 */
	public static String MODE="mode";
	private ListView tableViewBitwriterFileData = null;
	private String title;
	private BitwriterfileAdapter adapterData;
	private BitwriterData[] _bitwriterData;
	private BitwriterDataSource mBitwriterDataSource;
	private TextView textFiled;
	private EditText editText;
	private BitwriterData _selectedData;
	private static final String TAG = "DmBitwriterDataViewController";
	private static final boolean D = false;

	public enum BITWRITER_DATA_MODE {
		MODE_LOAD_DATA,
		MODE_SAVE_DATA,
		MODE_EDIT_DATA,
		MODE_CREATE_DATA
	}
	
	private enum ALERT {
		ALERT_NOTHING_TO_LOAD,
		ALERT_SAVE,
		ALERT_REPLACE,
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_bitwriter_data_view_controller);
		
		bitwriter=(DmFeatureDEIBitwriter)DataHolder.getInstance().getData1();
		mode=(BITWRITER_DATA_MODE) getIntent().getSerializableExtra(MODE);
		
		textFiled=(TextView)findViewById(R.id.load_file_text);
		
		editText=(EditText)findViewById(R.id.save_filename_label);
		
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			// Any edit to the name clears the tapped record, so a selection only lasts until the
			// user types.
			@Override
			public void afterTextChanged(Editable arg0) {
				_selectedData = null;
			}
		});

		editText.setOnKeyListener(new View.OnKeyListener() {			
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d(TAG, "onKey()= keyCode= "+keyCode+", event= "+event);
				// Only a key-down Enter without Shift saves, so the key-up half of the same press
				// does not save a second time.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					// Enter key pressed

					if (!event.isShiftPressed()) {
						Log.v("AndroidEnterKeyActivity", "Enter Key Pressed!");
						hideSoftKeyboard();
						
						// An empty name saves nothing. A name equal to an existing record's info
						// asks before replacing it, and a new name is stored at once.
						if(editText.getText().toString().length()>0){
							boolean fileNameExists = checkIfFileNameExist(editText.getText().toString());
							if(fileNameExists){
								alertItemReplace();
							}
							else{
								BitwriterData bd = new BitwriterData();
								bd.setModel(bitwriter.description);
								bd.setData(bitwriter.getDataForFile());
								bd.setInfo(editText.getText().toString());
								// The store's return value becomes the record's id. Clearing the
								// cache afterwards lets the list show the new file.
								bd.setId(mBitwriterDataSource.createBitwriterData(bd));
								setBitwriterData(null);
								alertItemSaved();
							}
						}
					}
				}
				// Returning false leaves the key event to the EditText's default handling as well.
				return false;
			}
		});
		
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					editText.getText().toString();
				}
				else {
					editText.getText().toString();
					hideSoftKeyboard();
				}
			}
		});
		
		mBitwriterDataSource = new BitwriterDataSource();
		
		tableViewBitwriterFileData = (ListView) findViewById(R.id.bitwriterFileDataListView);
		adapterData = new BitwriterfileAdapter(this,bitwriterData());
		tableViewBitwriterFileData.setAdapter(adapterData);
		tableViewBitwriterFileData.setOnItemClickListener(this);
		// A long press asks for confirmation and then deletes the pressed record. Clearing the
		// cache afterwards refreshes the list.
		tableViewBitwriterFileData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view,final int position, long id) {
				Log.d("DmKitFirmwareSearchViewController","onItemLongClick, position= "+position);
				final BitwriterData Bwdata=bitwriterData()[position];
				AlertDialogManager.showAlertWOtitle(DirectechsMobile.getInstance().getCurrentActivity()
						, "Are You Shure Want to Delete This Item ?"
						, "Ok", "No", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								BitwriterDataSource data = new BitwriterDataSource();
								data.deleteBitwriterData1(Bwdata);
								setBitwriterData(null);
								
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						} );
				
				// Returning true consumes the long press, so onItemClick does not also run for the
				// same touch.
				return true;
			}
        });


		// Only save mode shows the editable name field. The other modes show a fixed label, and
		// load mode fills that label with the bitwriter's description.
		switch(mode){
		case MODE_CREATE_DATA:
			textFiled.setVisibility(View.VISIBLE);
			editText.setVisibility(View.INVISIBLE);
			title = "New Bitwriter file";
			title_bar.setText(title);
			break;
		case MODE_EDIT_DATA:
			textFiled.setVisibility(View.VISIBLE);
			editText.setVisibility(View.INVISIBLE);
			title = "Edit Bitwriter file";
			title_bar.setText(title);
			break;
		case MODE_LOAD_DATA:
			textFiled.setVisibility(View.VISIBLE);
			editText.setVisibility(View.INVISIBLE);
			textFiled.setText(bitwriter.description);
			title = "Load Bitwriter file";
			title_bar.setText(title);
			break;
		case MODE_SAVE_DATA:
			textFiled.setVisibility(View.INVISIBLE);
			editText.setVisibility(View.VISIBLE);
			title = "Save Bitwriter file";
			title_bar.setText(title);
			break;	
		}
	}
	
	@Override
	public synchronized void onResume() {
		super.onResume();
		// The cache is cleared on every resume, so records changed while the screen was hidden are
		// queried again.
		setBitwriterData(null);
		switch(mode){
		case MODE_EDIT_DATA:
		case MODE_LOAD_DATA:
			// In load and edit modes an empty result shows an alert whose button closes the
			// screen, since there is nothing to pick.
			if (bitwriterData().length == 0) {
				alertNothingToLoad();
			}
			break;
		}
		adapterData.notifyDataSetChanged();
	}
	
	/**
	 * Queries the store only while the cache is null. If the query throws, the trace is printed
	 * and the cached value, still null, is returned.
	 */
	private BitwriterData[] bitwriterData() {
		if (_bitwriterData == null) {
			try{
				_bitwriterData = mBitwriterDataSource.getBitwriterDataForDescription(bitwriter.description);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return _bitwriterData;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Log.d("DmKitFirmwareSearchViewController","onItemClick, position= "+position);
		BitwriterData data = bitwriterData()[position];
		
		switch(mode){
		case MODE_CREATE_DATA:
		case MODE_SAVE_DATA:
			// setText comes before the assignment because the text watcher clears _selectedData on
			// every change. In the other order, the selection would be cleared right after it was
			// set.
			editText.setText(data.getInfo());
			_selectedData = data;
			// Returning here keeps the screen open so the user can confirm the name with Enter.
			return;
		case MODE_EDIT_DATA:
		case MODE_LOAD_DATA:		
			bitwriter.setWithDataFromFile(data.getData());
			bitwriter.setFileName(data.getInfo());
			DmGA.getInstance();
			DmGA.trackBWUserEvent("load file");
			break;
		}		
		// Only load and edit taps get here. By this point the record's data and name are already
		// applied to the bitwriter, and the record is handed back through DataHolder before the
		// screen closes.
		DataHolder.getInstance().setData1(data);
		super.onBackPressed();
	}
	
	/**
	 * Always attaches a new adapter built from bitwriterData(), so a cleared cache is queried
	 * again at this point.
	 */
	private void reloadData() {
		adapterData = null;
		if (adapterData==null) {
			adapterData = new BitwriterfileAdapter(this, bitwriterData());
			tableViewBitwriterFileData.setAdapter(adapterData);
		} else {
			adapterData.notifyDataSetChanged();
		}
		
	}

	/**
	 * Callers pass null to drop the cache and force the next bitwriterData() call to read storage.
	 */
	private void setBitwriterData(BitwriterData[] bitwriterData) {
		_bitwriterData = bitwriterData;
		reloadData();
	}
	
	/**
	 * Uses the focused view's window token. With nothing focused there is no token, so the call is
	 * skipped.
	 */
	public void hideSoftKeyboard() {
		if(getCurrentFocus()!=null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}  
	
	public void showSoftKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		view.requestFocus();
		inputMethodManager.showSoftInput(view, 0);
	}  


	private void alertNothingToLoad() {
		AlertDialogManager.showAlert(this,"File not found","Cannot find a file for this product\nPlease save one first.","Ok",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				bitwriter.filename = null;
				onBackPressed();
			}
		});
	}
	
	private void alertItemSaved() {
		AlertDialogManager.showAlert(this,"Data saved","Data sucessfully saved.","Ok",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				bitwriter.filename = editText.getText().toString();
				onBackPressed();
			}
		});
	}
	
	private void alertItemReplace() {
		// The first button ("No") only closes the dialog. The second ("Yes") replaces the stored
		// record that has the typed name.
		AlertDialogManager.showAlert(this,"Replace","The file already exists, do you want to replace it?","No","Yes",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		},new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				// The matching record is deleted, refilled with the current bitwriter's model,
				// data and name, and then stored again through createBitwriterData.
				BitwriterData bd=fetchForFileName(editText.getText().toString());
				if(bd!=null){
					mBitwriterDataSource.deleteBitwriterData1(bd);
					bd.setModel(bitwriter.description);
					bd.setData(bitwriter.getDataForFile());
					bd.setInfo(editText.getText().toString());
					mBitwriterDataSource.createBitwriterData(bd);
					setBitwriterData(null);
					alertItemSaved();
				}
			}
		});
	}
	
	/**
	 * Matching uses exact, case-sensitive equals on the info text, so "Boost" and "boost" count as
	 * different names.
	 */
	private boolean checkIfFileNameExist(String string){
		boolean ok = false;
		BitwriterData[] bd =bitwriterData();
		
		for(BitwriterData data: bd){
			if(data.getInfo().equals(string)){
				ok=true;
				break;
			}
		}
		return ok;
	}
	
	/**
	 * Returns the first record whose info equals the given name, or null when none does.
	 */
	private BitwriterData fetchForFileName(String string){
		BitwriterData dt=null;
		BitwriterData[] bd =bitwriterData();
		for(BitwriterData data: bd){
			if(data.getInfo().equals(string)){
				dt=data;
				break;
			}
		}
		return dt;	
	}
}
