/*
 * Shows the platforms supported for one system type in a list backed by
 * BiteriterSupportedPlatformAdapter, starting from the type given in the launching intent. Each
 * load shows a progress view and runs one second later on the main thread through a Handler; the
 * first load creates the list and adapter, and later picks from the options menu clear the current
 * map and reload into the same adapter. A row click, allowed only for some users, builds a
 * DmBitwriterInterface for that row's "name" and, when it reports features, opens it, passes it on
 * through DataHolder and starts the interface screen. onResume closes that interface on return,
 * and onDestroy cancels pending Volley requests.
 */
package com.norbelor.falcon.screen.dm_bitwriter_supported_systems_view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.bitwriter_models.DmBitwriterInterface;
import com.norbelor.falcon.bitwriter_models.DmBitwriterUpgrade;
import com.norbelor.falcon.bitwriter_models.DmFeatureDEIBitwriter;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.screen.dm_bitwriter_interface_view_controller.DmBitwriterInterfaceViewController;
import com.norbelor.falcon.screen.dm_bitwriter_mainv_iew_controller.DmBitwriterMainViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DmBitwriterSupportedSystemsViewController extends BaseActivity{
    private static final String TAG = DmBitwriterSupportedSystemsViewController.class.getSimpleName();
    private static final boolean D = false;
    private DmProgressView progressView;
    /**
     * Holds both the label text and the key passed to getSupportedSystemsForSystemType; stays null
     * if the intent has no such extra.
     */
    private String systemType = null;
    private ListView tableView;
    private BiteriterSupportedPlatformAdapter adapter;
    /**
     * Stays null until the first delayed load in onCreate assigns it.
     */
    private LinkedHashMap dataSource;
    private TextView labelSystemType;
    private DmBitwriterUpgrade upgrade;
    /**
     * Set by a row click, opened before the interface screen starts and closed in onResume.
     */
    private DmBitwriterInterface bitwriter_interface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_bitwriter_supported_systems_view_controller);
        this.systemType = getIntent().getStringExtra(DmBitwriterMainViewController.SYSTEM_TYPE);
        progressView = new DmProgressView(this);

//Make our own bitwriter_upgrade instance
        this.upgrade = new DmBitwriterUpgrade();


        this.labelSystemType = (TextView)findViewById(R.id.labelbitwriterSupportedDescription);
        this.labelSystemType.setText(systemType);
        // The progress view is shown before the load is posted so it stays up through the 1000 ms
        // delay.
        this.progressView.showProgressViewWoTitle("Loading Platforms...\nPlease Wait!");
        // A Handler made here posts to the main thread, so the load and the list setup run there;
        // tableView and adapter stay null until this runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dataSource = DmFeatureDEIBitwriter.getSupportedSystemsForSystemType(systemType);
                // tableViewInit has to follow the assignment because the adapter is built with the
                // map reference read at that moment.
                tableViewInit();
                progressView.dismissProgressView();
            }
        }, 1000);
    }

    @Override
    public void onStart( ){
        super.onStart();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // On the first resume nothing has been opened yet, so the call is skipped.
        if(bitwriter_interface != null){bitwriter_interface.closeInterface();}
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public void onStop( ){
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel all request
        DmVolley.sharedInstance().cancelAllRequest();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dm_bitwriter_supported_systems_view_controller, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean done = true;
        int id = item.getItemId();

        if (id == R.id.action_check_button5) {
        } else if (id == R.id.action_check_button1) {
            // The chosen item's title becomes the new type; picking an item titled "X" shows "X"
            // in the label and loads the platforms for "X".
            this.systemType = item.getTitle().toString();
            this.labelSystemType.setText(systemType);
            // Clearing the map and handing it to the adapter empties the list at once while the
            // new load waits.
            this.dataSource.clear();
            adapter.setDataSource(dataSource);
            this.progressView.showProgressViewWoTitle("Loading Platforms...\nPlease Wait!");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The new map replaces the cleared one both here and in the adapter.
                    dataSource = DmFeatureDEIBitwriter.getSupportedSystemsForSystemType(systemType);

                    adapter.setDataSource(dataSource);
                    progressView.dismissProgressView();
                }
            }, 1000);

        } else if (id == R.id.action_check_button2) {
            // Same steps as the previous branch, using this item's title.
            this.systemType = item.getTitle().toString();
            this.labelSystemType.setText(systemType);
            this.dataSource.clear();
            adapter.setDataSource(dataSource);
            this.progressView.showProgressViewWoTitle("Loading Platforms...\nPlease Wait!");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dataSource = DmFeatureDEIBitwriter.getSupportedSystemsForSystemType(systemType);

                    adapter.setDataSource(dataSource);
                    progressView.dismissProgressView();
                }
            }, 1000);

        } else if (id == R.id.action_check_button3) {
            this.systemType = item.getTitle().toString();
            this.labelSystemType.setText(systemType);
            this.dataSource.clear();
            adapter.setDataSource(dataSource);
            this.progressView.showProgressViewWoTitle("Loading Platforms...\nPlease Wait!");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dataSource = DmFeatureDEIBitwriter.getSupportedSystemsForSystemType(systemType);

                    adapter.setDataSource(dataSource);
                    progressView.dismissProgressView();
                }
            }, 1000);
        }

        else {
            // Any other item, including Home/Up, goes to the base class and its result is
            // returned.
            done = super.onOptionsItemSelected(item);
        }
        return done;
    }

    void gotoDmBitwriterInterfaceViewController(){
        // The interface is opened here and closed again in onResume when this screen returns.
        if(bitwriter_interface != null){bitwriter_interface.openInterface();}

        Object data3 = (Object)bitwriter_interface;
        // The interface object reaches the next screen through the DataHolder singleton rather
        // than as an Intent extra.
        DataHolder.getInstance().setData3(data3);

        // A failed launch is only logged.
        try {
            Intent mIntent = new Intent(DmBitwriterSupportedSystemsViewController.this ,DmBitwriterInterfaceViewController.class);
            startActivity(mIntent);
        } catch (Exception eX) {
            Log.d("in launch DmBitwriterInterfaceViewController",eX.toString());
        }
    }

    private void tableViewInit(){
        tableView = (ListView)findViewById(R.id.bitwriterSupportedList);
        tableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // only specific alpha users may open the interface from this list
                if( DmUserSettings.sharedInstance().userAlphaDowgs() && ( DmUserSettings.sharedInstance().userFriendlyName().equals("Alex Sample") || DmUserSettings.sharedInstance().userFriendlyName().equals("Jordan Example") )) {
                    // Same sorted-key lookup as the adapter, so the position maps to the part
                    // number shown in the clicked row.
                    Set<String> keys = dataSource.keySet();
                    String[] sortedKeys = keys.toArray(new String[keys.size()]);
                    Arrays.sort(sortedKeys);
                    String partNumber = sortedKeys[position];
                    Map d = (Map)dataSource.get(partNumber);
                    // The row's "name" value is the platform passed to the new interface.
                    String bitwriterID = (String)d.get("name");

                    bitwriter_interface = new DmBitwriterInterface();
                    bitwriter_interface.setRemoteStarterPlatform(bitwriterID);

                    // When features() is null no screen opens, though the new object is still kept
                    // in bitwriter_interface.
                    if(bitwriter_interface.features() != null){
                        gotoDmBitwriterInterfaceViewController();
                    }
                }
            }

        });

        // The adapter shares the map assigned by the load.
        adapter = new BiteriterSupportedPlatformAdapter(this,dataSource);
        tableView.setAdapter(adapter);}



}
