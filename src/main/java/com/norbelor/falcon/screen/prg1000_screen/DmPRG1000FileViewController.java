/*
 * Saves and recalls a starter's stored PRG1000 data records, chosen by mode from the launching
 * intent. onCreate takes the starter from DataHolder slot 1 and builds a list from
 * bitwriterData(), which lazily loads and caches the records for the starter's database
 * identifier. Each save, replace or delete clears that cache through setBitwriterData(null), and
 * reloadData() then builds a new adapter over fresh rows. In recall mode a tap loads a record into
 * the starter and returns. In save mode Enter or a tap writes the current starter data under a
 * name, asking first when that name already exists.
 */
package com.norbelor.falcon.screen.prg1000_screen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import com.norbelor.falcon.google_analytics.DmGA;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_bitwriter_data_view_controller.BitwriterfileAdapter;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.volley_network.DmVolley;

public class DmPRG1000FileViewController extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "DmPRG1000FileViewController";
    private static final boolean D = false;

    /**
     * Static, so every instance shares these; onCreate sets both, and onDestroy clears starter.
     */
    public static PRG1000_FILE_MODE mode;
    public static DmPRG1000Manager.DmPRG1000StarterInfo starter;
    /**
     * Intent extra key under which the launcher passes a PRG1000_FILE_MODE.
     */
    public static String MODE = "mode";

    public enum PRG1000_FILE_MODE {
        MODE_RECALL,
        MODE_SAVE
    }

    private TextView textFiled;
    private EditText editText;
    private String title;
    private BitwriterData[] _bitwriterData;
    private BitwriterDataSource mBitwriterDataSource;
    private ListView tableViewBitwriterFileData = null;
    private BitwriterfileAdapter adapterData;
    /**
     * Cleared whenever the filename text changes.
     */
    private BitwriterData _selectedData;

    // region ==================== activity states ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_prg1000_file_view_controller);
        // The starter must be stored in DataHolder slot 1 before this screen starts, because the
        // save, recall and query paths all dereference it.
        starter = (DmPRG1000Manager.DmPRG1000StarterInfo)DataHolder.getInstance().getData1();

        // get file mode.(Recall/Save)
        mode = (PRG1000_FILE_MODE) getIntent().getSerializableExtra(MODE);
        textFiled = (TextView) findViewById(R.id.load_file_text);
        editText = (EditText) findViewById(R.id.save_filename_label);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                _selectedData = null;
            }
        });
        // Saves on Enter from the hardware key or IME key event.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Returns false, so the EditText also gets the key after the save runs.
                Log.d(TAG, "onKey()= "
                        + "keyCode= " + keyCode
                        + ", event= " + event);
                // You can detect other keys on the event.getKeyCode() method
                if ((event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && !event.isShiftPressed()) {
                    // Only ACTION_DOWN without Shift counts, so the matching key-up cannot save a
                    // second time.
                    Log.v("AndroidEnterKeyActivity", "Enter Key Pressed!");
                    hideSoftKeyboard();

                    // save to database
                    if(editText.getText().toString().length()> 0) {
                        //check the name is exist or not, alert user to replace file.
                        if(checkIfFileNameExist(editText.getText().toString())) {
                            // An exact, case-sensitive match on a stored name asks before
                            // overwriting; for example, "Car" does not match "car".
                            alertItemReplace();
                        }
                        else {
                            // A new record holds the starter's database identifier as model, its
                            // built data and the typed name as info.
                            BitwriterData bd = new BitwriterData();
                            bd.setModel(starter.databaseIdentifier());
                            bd.setData(starter.function().buildDataForStarter());
                            bd.setInfo(editText.getText().toString());

                            // The id returned by the insert is kept on the record.
                            bd.setId(mBitwriterDataSource.createBitwriterData(bd));
                            // Clears the cache and rebuilds the adapter, so the list shows the new
                            // row.
                            setBitwriterData(null); //reload

                            alertItemSaved();
                        }
                    }
                }
                return false;
            }
        });
        // Losing focus also hides the keyboard.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    String debugString = editText.getText().toString();
                } else {
                    String debugString = editText.getText().toString();
                    hideSoftKeyboard();
                }
            }
        });

        mBitwriterDataSource = new BitwriterDataSource();
        tableViewBitwriterFileData = (ListView) findViewById(R.id.bitwriterFileDataListView);

        // The adapter and the click handlers index the same cached array, so a list position maps
        // straight to a record.
        adapterData = new BitwriterfileAdapter(DmPRG1000FileViewController.this, bitwriterData());
        tableViewBitwriterFileData.setAdapter(adapterData);
        tableViewBitwriterFileData.setOnItemClickListener(this);


        // long click asks to delete the item
        tableViewBitwriterFileData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
                Log.d("DmKitFirmwareSearchViewController", "onItemLongClick, position= " + position);
                // Captured before the dialog so the confirmed delete targets the row that was
                // pressed, even if the cache is rebuilt meanwhile.
                final BitwriterData Bwdata = bitwriterData()[position];
                AlertDialogManager.showAlertWOtitle(
                        DirectechsMobile.getInstance().getCurrentActivity(),
                        "Are You Shure Want to Delete This Item ?",

                        "Ok",
                        "No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //-- delete here
                                BitwriterDataSource data = new BitwriterDataSource();
                                // Deletes through a new data source instance, then clears the
                                // cache so the list is rebuilt from the database.
                                data.deleteBitwriterData1(Bwdata);
                                //-- reload the tableView...
                                setBitwriterData(null);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        }
                );
                // Returning true consumes the long press, so onItemClick does not also run.
                return true;
            }
        });

        // Recall shows the starter's description read-only; save shows the editable filename field
        // instead.
        switch (mode)
        {
            case MODE_RECALL:
                textFiled.setVisibility(View.VISIBLE);
                editText.setVisibility(View.INVISIBLE);

                textFiled.setText(starter.starterDescription());
                title = getResources().getString(R.string.recall_prg1000_file);
                setTitle(title);
                break;

            case MODE_SAVE:
                textFiled.setVisibility(View.INVISIBLE);
                editText.setVisibility(View.VISIBLE);

                title = getResources().getString(R.string.save_prg1000_file);
                setTitle(title);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dm_prg1000_file_view_controller, menu);
        return true;
    }

    /**
     * Handler for action bar.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            gotoPRG1000MainViewController();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Drops the cache on every return to this screen, so records changed elsewhere are read again.
     */
    public synchronized void onResume() {
        super.onResume();

        // invalidate the _bitwriterData object
        setBitwriterData(null);

        switch (mode)
        {
            case MODE_RECALL:
                setTitle(getResources().getString(R.string.recall_prg1000_file));
                // With no stored record for this starter, recall has nothing to offer, and the
                // alert sends the user back.
                if (bitwriterData().length == 0)
                    alertNothingToLoad();
                break;

            case MODE_SAVE:
                setTitle(getResources().getString(R.string.save_prg1000_file));
                break;

            default:
                break;
        }
        adapterData.notifyDataSetChanged();
    }

    public void onDestroy() {
        super.onDestroy();
        starter = null;
        // Cancels any network requests still pending on the shared queue.
        DmVolley.sharedInstance().cancelAllRequest();
    }
    //-- region ==================== table view data source ====================

    // 从数据库读取BitwriterData，这个data要显示到tableView
    private BitwriterData[] bitwriterData() {
        // A null cache means stale. After a load failure the stack trace is printed and the cache
        // stays null, so the next call retries the query.
        if (_bitwriterData == null) {
            try{
                _bitwriterData = mBitwriterDataSource.getBitwriterDataForDescription(starter.databaseIdentifier());

            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return _bitwriterData;
    }

    //endregion

    //-- region ==================== table view delegates ====================
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Log.d("DmKitFirmwareSearchViewController", "onItemClick, position= " + position);

        // Recall applies the picked record. Save copies its name into the field and offers to
        // overwrite it.
        BitwriterData data = bitwriterData()[position];

        switch (mode)
        {
            // load file
            case MODE_RECALL:
                // Loads the stored bytes into the starter's function (flag false), then takes the
                // record's name as the starter's description.
                starter.function().loadDataFromStarter(data.getData(), false);
                starter.setStarterDescription(data.getInfo());
                DmGA.getInstance().trackPRGUserEvent("file_recall");
                onBackPressed();
                break;

            case MODE_SAVE:
                // Setting the text fires afterTextChanged, which clears _selectedData. The name
                // comes from the list, so the existence check matches and the replace prompt
                // follows.
                editText.setText(data.getInfo());

                if(checkIfFileNameExist(editText.getText().toString())) {
                    alertItemReplace();
                }
                break;

            default:
                break;
        }
        // Keeps the starter in the DataHolder slot that onCreate reads it from.
        DataHolder.getInstance().setData1(starter);
    }

    //endregion

    //-- Convenience Methods

    private void reloadData() {
        // Clearing the field first means a new adapter is always built over the current
        // bitwriterData() and attached to the list.
        adapterData = null;
        if (adapterData == null) {
            adapterData = new BitwriterfileAdapter(DmPRG1000FileViewController.this, bitwriterData());
            tableViewBitwriterFileData.setAdapter(adapterData);
        }
        else
            adapterData.notifyDataSetChanged();
    }

    /**
     * Passing null invalidates the cache; the adapter rebuild that follows reads the database
     * again.
     */
    private void setBitwriterData(BitwriterData[] bitwriterData) {
        _bitwriterData = bitwriterData;
        reloadData();
    }

    /**
     * Hide keyboard
     */
    public void hideSoftKeyboard() {
        // The window token comes from the focused view, so nothing is done when no view has focus.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Show keyboard
     */
    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Focus is requested first so the input method has a target view to show the keyboard for.
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    //endregion

    // region ==================== Utils ====================

    private enum ALERT {
        ALERT_NOTHING_TO_LOAD,
        ALERT_SAVE,
        ALERT_REPLACE,
    }

    private void alertNothingToLoad() {
        AlertDialogManager.showAlert(this,
                "File not found",
                "Cannot find a file for this product\nPlease save one first.",
                "Ok",
                new DialogInterface.OnClickListener() {
                    // Clears the starter's description before leaving, since no file was recalled.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        starter.setStarterDescription(null);

                        onBackPressed();
                    }
                }
        );
    }

    private void alertItemSaved() {
        AlertDialogManager.showAlert(this,
                "Data saved",
                "Data sucessfully saved.",
                "Ok",
                new DialogInterface.OnClickListener() {
                    // The save event is tracked only when the user confirms this dialog, which
                    // then closes the screen.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        DmGA.getInstance().trackPRGUserEvent("file_save");
                        onBackPressed();
                    }
                }
        );
    }

    private void alertItemReplace() {
        // The first listener only dismisses. The second deletes the record with the typed name and
        // writes the current starter data under that name again, then reloads and confirms.
        AlertDialogManager.showAlert(this,
                "Replace",
                "The file already exists, do you want to replace it?",
                "No",
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return;
                   }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A null lookup means no record carries that name, and the dialog then
                        // does nothing.
                        BitwriterData bd = fetchForFileName(editText.getText().toString());
                        if(bd!=null) {
                            mBitwriterDataSource.deleteBitwriterData1(bd);

                            bd.setModel(starter.databaseIdentifier());
                            bd.setData(starter.function().buildDataForStarter());
                            bd.setInfo(editText.getText().toString());

                            // The same object is reinserted after the delete, and the returned id
                            // is not stored on it.
                            mBitwriterDataSource.createBitwriterData(bd);
                            setBitwriterData(null); //reload
                            alertItemSaved();

                        }
                  }
                }
        );
    }

    /**
     * Scans the cached records for an exact info match and stops at the first hit.
     */
    private boolean checkIfFileNameExist(String name) {
        boolean exist = false;
        for(BitwriterData data: bitwriterData()) {
            if (data.getInfo().equals(name)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Returns the first record whose info equals the name, or null when none does.
     */
    private BitwriterData fetchForFileName(String name) {
        for(BitwriterData data: bitwriterData()) {
            if (data.getInfo().equals(name)) {
                return data;
            }
        }
        return null;
    }

    private void gotoPRG1000MainViewController() {
        try {
            Intent mIntent = new Intent(DmPRG1000FileViewController.this, PRG1000_MainMenuActivity.class);
            // CLEAR_TOP finishes the activities above an existing main-menu instance instead of
            // stacking a second one. Launch failures are only logged.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        } catch(Exception e) {
            Log.d("in launch DmMainMenuViewController", e.toString());
        }
    }
}
