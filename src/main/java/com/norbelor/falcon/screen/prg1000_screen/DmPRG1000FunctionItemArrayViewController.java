/*
 * Shows one PRG1000 item whose value is chosen from a list of array options. The caller must set
 * the static option before starting this screen; onCreate reads the option's parent as a
 * PRG1000Item for the name, group and description, and the optional "starterDescription" extra for
 * the title. The option list is drawn by an adapter given the option's names, the option itself
 * and the ListView. The settings menu item returns to the PRG-1000 main menu.
 */
package com.norbelor.falcon.screen.prg1000_screen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.PRG1000ArrayOption;
import com.norbelor.falcon.prg1000_models.PRG1000Item;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000.PRG1000ArrayOptionListAdapter;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

public class DmPRG1000FunctionItemArrayViewController extends BaseActivity {

    private static final String TAG = "DmPRG1000FunctionItemArrayViewController";
    private static final boolean D = true;

    /**
     * Set by the launching screen before start; onCreate casts its parent to PRG1000Item.
     */
    public static PRG1000ArrayOption option;

    private PRG1000ArrayOptionListAdapter adapterArray;
    private ListView OptionListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_prg1000_function_item_array_view_controller);

        // Stays empty when the intent carries no extras, giving a title such as " : Group".
        String starterDescription = "";
        Intent iin= getIntent();
        Bundle b = iin.getExtras();
        if(b != null) {
            starterDescription = (String) b.get("starterDescription");
        }

        PRG1000Item item = (PRG1000Item)option.parent;

        if (title_bar != null)
            title_bar.setText(String.format("%s : %s", starterDescription, item.groupName()));

        TextView lableName = (TextView)findViewById(R.id.label_opt_fw_array_option_name);
        lableName.setText(item.name());

        ScrollView svDescription = (ScrollView)findViewById(R.id.prg1000ScrollView01_inArray);
        TextView lableDescriptionTitle = (TextView)findViewById(R.id.label_opt_fw_array_description_title);
        TextView lableDescription = (TextView)findViewById(R.id.label_opt_fw_array_description_info);
        lableDescription.setText(item.itemDescription());

        // The custom font is applied only when it loads; otherwise the labels keep their default
        // typeface.
        Typeface typeFace = FontLoader.getTypeFace(DmPRG1000FunctionItemArrayViewController.this, "CopperPlateBold");
        if (typeFace != null) {
            // name label.
            if (lableName != null) {
                lableName.setTypeface(typeFace);
            }

            // description info.
            if (lableDescription != null) {
                lableDescription.setTypeface(typeFace);
            }
        }

        // 添加ListView
        OptionListView = (ListView)findViewById(R.id.ListView_arr_option);
        // The adapter also receives the option and the ListView, so it works with the option
        // beyond its display names.
        adapterArray = new PRG1000ArrayOptionListAdapter(DmPRG1000FunctionItemArrayViewController.this, option.names(), option, OptionListView);
        OptionListView.setAdapter(adapterArray);

        // hide the description when it is missing or too short
        if (item.itemDescription() == null || item.itemDescription().length() < 5) {
            lableDescription.setVisibility(View.GONE);
            svDescription.setVisibility(View.GONE);
            lableDescriptionTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dm_prg1000_function_item_array_view_controller, menu);
        return true;
    }

    /**
     * 对“action”栏处理程序。
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            gotoPRG1000MainViewController();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public synchronized void onPause() {
        super.onPause();
        if (D) Log.v(TAG, "- ON PAUSE -");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (D) Log.v(TAG, "-- ON STOP --");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (D) Log.v(TAG, "--- ON DESTROY ---");
        // Cancels network requests still pending on the shared queue when this screen goes away.
        DmVolley.sharedInstance().cancelAllRequest();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void gotoPRG1000MainViewController() {
        Log.d(TAG, "  in gotoPRG1000MainViewController()  ");
        try {
            Intent mIntent = new Intent(DmPRG1000FunctionItemArrayViewController.this, PRG1000_MainMenuActivity.class);
            // CLEAR_TOP returns to an existing main-menu instance and finishes the screens above
            // it. A launch failure is only logged.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        } catch(Exception e) {
            Log.d("in launch DmMainMenuViewController", e.toString());
        }
    }
}
