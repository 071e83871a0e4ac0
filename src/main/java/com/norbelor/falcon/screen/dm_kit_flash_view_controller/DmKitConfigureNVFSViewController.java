/*
 * Shows the NVFS entries of a connected flash kit as a list and lets the user open an entry in the
 * editor, create a new one from the menu, or delete one after a confirmation. The Flash object is
 * read from DataHolder's data1 slot in onCreate and written back to the same slot before the
 * editor is launched. The editor and this screen agree on which entry is meant through the
 * selected NVFS entry name stored on flash.bootInfo(). A delete is started with flash.deleteNVFS,
 * and its outcome reaches the screen only as server events, which the listener turns into dialogs
 * and list refreshes. While the screen is resumed, a timeout checks the hardware connection and
 * leaves the screen if the kit is gone.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.FlashGroup.Flash.Flash;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DmKitConfigureNVFSViewController extends BaseActivity {
    private static final String TAG = DmKitConfigureNVFSViewController.class.getSimpleName();
    private static final boolean debugEnabled = false;
    private DmProgressView progressView;
    private Timeout timeout;
    private Flash flash;
    private Nvfs_Adapter adapterNvfs;
    private ListView nvfsListView;
    /**
     * Operation codes that showDialog switches on to pick the success dialog or the retry dialog.
     */
    private final int OPERATION_DELETE_OK = 3;
    private final int OPERATION_DELETE_ERROR = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_kit_configure_nvfsview_controller);
        // The previous screen must have put a Flash in data1 before starting this activity; if it
        // is null, the adapter's first flash.bootInfo() call throws a NullPointerException.
        this.flash = (Flash)DataHolder.getInstance().getData1();
        progressView = new DmProgressView(this);
        // On expiry the timeout checks the connection once and then stops itself, so it must be
        // started again (as onResume does) for another check.
        timeout = new Timeout(){
            @Override
            public void timeoutExpired(){
                timeoutCheckHardwareConnectedExpired();
                timeout.stop();
            }
        };

        nvfsListView = (ListView)findViewById(R.id.nvfs_listview);
        // The adapter constructor also installs the item click and long-click listeners on
        // nvfsListView, so the list view must already be found here.
        adapterNvfs = new Nvfs_Adapter(this, flash, nvfsListView);
        nvfsListView.setAdapter(adapterNvfs);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // Listeners are added on resume and removed on pause, so delete results only reach the
        // screen while it is in the foreground. The refresh re-reads the entry names from bootInfo
        // in case they changed while the screen was hidden.
        eventRegister();
        adapterNvfs.notifyDataSetChanged();
        timeout.start(1000);
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        eventUnregister();
        // Stopping the timeout keeps the connection check from calling onBackPressed while the
        // screen is paused.
        timeout.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request of the shared DmVolley instance, not only this screen's
        // requests.
        DmVolley.sharedInstance().cancelAllRequest();
    }

    @Override
    public void onBackPressed() {
        // onBackPressed is also reached from the NOT_DETECTED event and from the timeout, so
        // removing the listener here covers every way out of the screen.
        eventUnregister();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dm_kit_configure_nvfsview_controller, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The menu item with id action_settings creates a new NVFS entry rather than opening
        // settings.
        if (id == R.id.action_settings)
        {
            createNewEntry();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void timeoutCheckHardwareConnectedExpired() {
        // When the kit is no longer connected, the screen closes itself through the same path as
        // the back key.
        if (!flash.hardwareIsConnected()) {
            onBackPressed();
        }
    }
    private void showProgressView(String message){
        progressView.showProgressViewWoTitle(message);
    }
    private void hideProgressView(){
        progressView.dismissProgressView();
    }
    private void showAlertError(Object error){
        hideProgressView();
        String message = null;
        if (error instanceof Exception ) {
            Exception exception = ((Exception) error);
            String localizedMessage = exception.getMessage();
            if (localizedMessage == null) {
                localizedMessage = "unknown error";
            }
            message = String.format("An error occured\n\n%s", localizedMessage);
        } else if (error instanceof  String) {
            message = (String)error;
        } else {
            message = "Warning !!\nInvalid argument";
        }
        AlertDialogManager.showAlert(this, "Error", message, "Ok");
    }
    /**
     * Event registration
     * EVT_KIT_FLASH_NVFS_DELETE_DONE
     * EVT_KIT_FLASH_ERROR
     * EVT_KIT_FLASH_NOT_DETECTED
     */
    private ServerListener mServerListener = new ServerListener(){
        @Override
        public void eventOccured(Event evt) {
            switch(evt.event){
                // Any of the three registered events hides nothing for NOT_DETECTED; it simply
                // leaves the screen. The other two both hide the progress view, show
                // evt.description in a dialog and refresh the list.
                case EVT_KIT_FLASH_NOT_DETECTED:
                    // Kit is not detected
                    onBackPressed();
                    break;
                case EVT_KIT_FLASH_NVFS_DELETE_DONE:
                    hideProgressView();
                    showDialog(evt.description, OPERATION_DELETE_OK);
                    adapterNvfs.notifyDataSetChanged();
                    break;
                case EVT_KIT_FLASH_ERROR:
                    hideProgressView();
                    showDialog(evt.description, OPERATION_DELETE_ERROR);
                    adapterNvfs.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    private void eventRegister(){

        // One listener instance is registered for all three events; eventUnregister detaches it
        // with a single removeListener call.
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_DELETE_DONE, mServerListener);

        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR, mServerListener);

        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED, mServerListener);


    }
    private void eventUnregister(){
        ServerNotification.getInstance().removeListener(mServerListener);
    }
    /**
     * OPERATION_DELETE_OK shows an info dialog, and OPERATION_DELETE_ERROR shows a retry or cancel
     * dialog. Any other code shows nothing.
     */
    private void showDialog(String msg, int operation) {
        switch (operation) {
            case OPERATION_DELETE_OK:
                AlertDialogManager.showAlert(this, "Operation Complete", msg, "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        adapterNvfs.notifyDataSetChanged();
                    }
                });
                break;
            case OPERATION_DELETE_ERROR: {
                String message = String.format("An error occured\n %s \nWould you like to try again ?", msg);
                AlertDialogManager.showAlert(this, "Ooops", message, "Try again", "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Retry deletes whatever entry is still stored as selected on bootInfo,
                        // which is the entry chosen before the failed attempt.
                        deleteSelectedNVFSEntry();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        adapterNvfs.notifyDataSetChanged();
                    }
                });
                break;
            }
            default:
                break;

        }
    }
    /**
     * Caches the two text views on the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolderItem {
        public TextView label_nvfs_name;
        public TextView label_nvfs_data;
    }

    /**
     * Keeps no copy of the entries. Every call reads flash.bootInfo() again, so
     * notifyDataSetChanged is enough to show changes.
     */
    private class Nvfs_Adapter extends BaseAdapter{
        private ListView mListView;
        private Context mContext;
        private Flash flash;
        private LayoutInflater mInflater;

        public Nvfs_Adapter(Context context, Flash flash, ListView pListView)
        {
            mContext = context;
            this.mListView = pListView;
            this.flash = flash;

            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            setListEvent();
        }

        private void setListEvent(){
            mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The row position indexes the same getNVFSEntryNames array that getCount and
                    // getView use, so the tapped row and the chosen name match.
                    String entryName = flash.bootInfo().getNVFSEntryNames()[position];
                    flash.bootInfo().setSelectedNVFSEntry(entryName);
                    gotoDmKitConfigureNVFSEditorViewController();
                }
            });

            mListView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // The position is copied into a final local so the dialog callbacks, which run
                    // later, can use it.
                    final int pos=position;
                    String message = String.format("Are You Sure Want to delete Entry: %s ?", flash.bootInfo().getNVFSEntryNames()[position]);
                    // The dialog is attached to the activity returned by DirectechsMobile rather
                    // than to mContext.
                    AlertDialogManager.showAlert(DirectechsMobile.getInstance().getCurrentActivity(),
                            "Warning !",
                            message,
                            "Yes",
                            "No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Yes selects the entry before deleting, because
                                    // deleteSelectedNVFSEntry works only from the stored
                                    // selection.
                                    flash.bootInfo().setSelectedNVFSEntry(flash.bootInfo().getNVFSEntryNames()[pos]);
                                    deleteSelectedNVFSEntry();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // No still records the long-pressed entry as the current
                                    // selection.
                                    flash.bootInfo().setSelectedNVFSEntry(flash.bootInfo().getNVFSEntryNames()[pos]);
                                }
                            }
                    );
                    // Returning true consumes the long press, so the item click (which opens the
                    // editor) does not fire as well.
                    return true;
                }
            });
        }

        @Override
        public int getCount() {
            int entryNameCount = flash.bootInfo().getNVFSEntryNames().length;
            return entryNameCount;
        }

        @Override
        public Object getItem(int i) {
            return flash.bootInfo().getNVFSEntryNames()[i];
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position.
            return  (long)i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            String entryName = flash.bootInfo().getNVFSEntryNames()[i];
            ViewHolderItem holderItem;
            if(view == null){
                holderItem = new ViewHolderItem();
                // Inflated without a parent; the typeface below is applied only here, and recycled
                // rows keep it through the holder.
                view = mInflater.inflate(R.layout.nvfs_child, null);
                // TextView
                holderItem.label_nvfs_name = (TextView) view.findViewById(R.id.nvfs_entry_name);
                holderItem.label_nvfs_data = (TextView) view.findViewById(R.id.nvfs_data);
                Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
                if (typeFace != null) {
                    if (holderItem.label_nvfs_name != null) {
                        holderItem.label_nvfs_name.setTypeface(typeFace);
                    }
                    if (holderItem.label_nvfs_data != null) {
                        holderItem.label_nvfs_data.setTypeface(typeFace);
                    }
                }
                view.setTag(holderItem);
            } else {
                holderItem = (ViewHolderItem)view.getTag();
            }
            // A null name leaves the row's previous texts in place.
            if (entryName != null) {
                if (holderItem.label_nvfs_name != null) {
                    holderItem.label_nvfs_name.setText(entryName);
                }
                if (holderItem.label_nvfs_data != null) {
                    byte [] entryData = flash.bootInfo().getNVFSEntryDataForName(entryName);
                    if (entryData != null) {
                        // The entry bytes are shown as space-separated hex; if the string starts
                        // with a space, that one character is removed.
                        String dataString = DataConversion.hexToStringWOxWithSpace(entryData);
                        if (dataString.startsWith(" ")) {
                            dataString = dataString.substring(1);
                        }
                        holderItem.label_nvfs_data.setText(dataString);
                    } else {
                        // Entries with no data bytes show "---".
                        holderItem.label_nvfs_data.setText("---");
                    }
                }
            }
            return view;
        }
    }
    private void gotoDmKitConfigureNVFSEditorViewController() {
        // Puts the flash in data1, the same slot this screen reads in onCreate.
        DataHolder.getInstance().setData1(flash);

        try {
            Intent mIntent = new Intent(this, DmKitConfigureNVFSEditorViewController.class);
            this.startActivity(mIntent);
        } catch(Exception ex) {

            // A failure to start the editor is only logged, and the user stays on this screen.
            Log.d("in launch gotoDmKitConfigureNVFSEditorViewController", ex.toString());
        }
    }
    private void createNewEntry() {
        // Clears the selection before opening the editor, so no existing entry is marked as
        // selected.
        flash.bootInfo().setSelectedNVFSEntry(null);
        gotoDmKitConfigureNVFSEditorViewController();
    }
    private void deleteSelectedNVFSEntry() {
        // Builds a list holding one map from the selected name to its current bytes in nvfsImage,
        // then hands a copy of that list to deleteNVFS. No result is returned here; the outcome
        // arrives only through mServerListener.
        ArrayList<LinkedHashMap> deleteEntries = new ArrayList<LinkedHashMap>();
        byte [] data = (byte[]) flash.bootInfo().nvfsImage().get(flash.bootInfo().selectedNVFSEntry());
        LinkedHashMap <String, byte []> selectedEntry = new LinkedHashMap<String, byte []>();
        selectedEntry.put(flash.bootInfo().selectedNVFSEntry(), data);
        deleteEntries.add(selectedEntry);
        flash.deleteNVFS(new ArrayList<>(deleteEntries));
    }
}
