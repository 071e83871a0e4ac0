/*
 * Country picker shown full screen without an action bar. Each of the three buttons stores its own
 * fixed string through setUserCountry on the shared DmUserSettings, opens
 * DmFirstLoginViewController and finishes this screen, so back does not return here. The
 * explanatory text and the button fonts are set up in onCreate.
 */
package com.norbelor.falcon.screen.first_login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.FontLoader;

public class DmCountrySelectionViewController extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_dm_country_selection_view_controller);

        //set font
        Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
        final TextView terms = (TextView)findViewById(R.id.label_text_country);
        final String legalText = "Directed\u2122 product availability varies by country, so you must select the country where you live or intend to purchase Directed\u2122 products in order for this site to display information that is accurate and appropriate for you.";
        terms.setText(legalText);

        Button btnUS = (Button)findViewById(R.id.btn_US);

        btnUS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is stored before navigation, and finish() afterwards drops this
                // screen from the back stack. The other two buttons repeat this with a different
                // string.
                DmUserSettings.sharedInstance().setUserCountry("223");
                gotoDmFirstLoginViewController();
                finish();
            }
        });

        Button btnCA = (Button)findViewById(R.id.btn_Canada);

        btnCA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DmUserSettings.sharedInstance().setUserCountry("38");
                gotoDmFirstLoginViewController();
                finish();
            }
        });

        Button btnEU = (Button)findViewById(R.id.btn_EU);
        btnEU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DmUserSettings.sharedInstance().setUserCountry("240");
                gotoDmFirstLoginViewController();
                finish();
            }
        });

        // The font applies only when getTypeFace returned a typeface; otherwise the text and
        // buttons keep the layout's font.
        if(typeFace != null){
            terms.setTypeface(typeFace);
            btnUS.setTypeface(typeFace);
            btnCA.setTypeface(typeFace);
            btnEU.setTypeface(typeFace);
        }
    }

    /**
     * Starts the login screen. Any exception from startActivity is logged at debug level and
     * swallowed, so the caller's finish() still runs.
     */
    private void gotoDmFirstLoginViewController() {
        try {
            Intent mIntent = new Intent(this,DmFirstLoginViewController.class);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in launch DmCountrySelectionViewController", e.toString());
        }

    }
}
