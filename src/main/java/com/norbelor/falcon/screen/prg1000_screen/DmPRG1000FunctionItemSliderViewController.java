package com.norbelor.falcon.screen.prg1000_screen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.norbelor.falcon.Feature.FeatureSliderOption;
import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.PRG1000Item;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.DmFeatureSliderViewController;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.volley_network.DmVolley;

/**
 * Edits a slider option of a PRG1000 item on the kit's slider screen, with the item's name and
 * description in the chosen language and the PRG-1000 title and menu.
 */
public class DmPRG1000FunctionItemSliderViewController extends DmFeatureSliderViewController {

    private static final String TAG = "DmPRG1000FunctionItemSliderViewController";
    private static final boolean D = true;

    /**
     * Static, and it must be set before this activity starts. onDestroy clears it, so every launch
     * needs it set again.
     */
    public static FeatureSliderOption option;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The kit's slider screen takes its option from DataHolder slot 1.
        DataHolder.getInstance().setData1(option);
        super.onCreate(savedInstanceState);


        // starterDescription stays "" without extras. If the key is missing, it is null and prints
        // as "null".
        String starterDescription = "";
        Intent iin= getIntent();
        Bundle b = iin.getExtras();
        if(b != null) {
            starterDescription = (String) b.get("starterDescription");
        }

        PRG1000Item item = (PRG1000Item)option.parent;

        // The title joins the two parts with a single space, for example "Starter Group".
        if (title_bar != null)
            title_bar.setText(String.format("%s %s", starterDescription, item.groupName()));
        ((TextView) findViewById(R.id.label_opt_fw_slider_option_name)).setText(item.name());
        ((TextView) findViewById(R.id.label_opt_fw_slider_description_info)).setText(item.itemDescription());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dm_prg1000_function_item_slider_view_controller, menu);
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
        // A rotation recreates the screen with the same option, so it is dropped only on leaving.
        if (isFinishing()) option = null;
        DmVolley.sharedInstance().cancelAllRequest();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void gotoPRG1000MainViewController() {
        Log.d(TAG, "  in gotoPRG1000MainViewController()  ");
        try {
            Intent mIntent = new Intent(DmPRG1000FunctionItemSliderViewController.this, PRG1000_MainMenuActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
        } catch(Exception e) {
            Log.d("in launch DmMainMenuViewController", e.toString());
        }
    }
}
