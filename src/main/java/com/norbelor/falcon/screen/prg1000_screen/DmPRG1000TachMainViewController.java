/*
 * Shows a menu of three tappable tiles; each tile opens its own tach screen: reading from the
 * vehicle, viewing stored data, or learning. onCreate takes the shared interface object from
 * DataHolder's third slot, and each launcher writes it back before starting the next activity so
 * that screen finds the same object. Analytics start reporting in onCreate and stop in onDestroy.
 * Pending network requests are cancelled when the activity is destroyed.
 */
package com.norbelor.falcon.screen.prg1000_screen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

public class DmPRG1000TachMainViewController extends BaseActivity {

	private static final String TAG = "DmPRG1000TachMainViewController";
	private static final boolean D = true;
	
	private RelativeLayout rlReadTachFromVehicle;
	private RelativeLayout rlViewStoredTach;
    private RelativeLayout rlLearnTach;
    DmPRG1000Interface prg1000Interface;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dm_prg1000_tach_main_view_controller);

		// Must be a DmPRG1000Interface placed there by the previous screen, or the cast fails.
		prg1000Interface = (DmPRG1000Interface)DataHolder.getInstance().getData3();
		
		if (D)
			Log.v(TAG, "+++ ON CREATE +++ ");
		
		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
		// May be null if the font cannot be loaded; the labels below are styled only when it
		// loaded.
		Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");

		
		rlReadTachFromVehicle = (RelativeLayout)findViewById(R.id.rlReadTachFromVehicle);
		rlReadTachFromVehicle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDmPRG1000TachReadFromCarViewController();
			}
		});
		
		rlViewStoredTach = (RelativeLayout)findViewById(R.id.rlViewStoredTach);
		rlViewStoredTach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDmPRG1000TachReadFromModuleViewController();
			}
		});
        rlLearnTach = (RelativeLayout)findViewById(R.id.rlLearnTach);
        rlLearnTach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoDmPRG1000TachLearningViewController();
            }
        });
		
		//set Textview to Copperplate font
		TextView txtReadTachFromVehicle = (TextView)findViewById(R.id.tvReadTachFromVehicle);
		TextView txtViewStoredtach = (TextView)findViewById(R.id.tvViewStoredTach);
        TextView txtLearnTach = (TextView)findViewById(R.id.tvLearnTach);
		// Each label is checked for null separately, so a layout without one of them keeps the
		// others styled.
		if(typeFace!=null)
		{
			if(txtReadTachFromVehicle!=null)
				txtReadTachFromVehicle.setTypeface(typeFace);
			if(txtViewStoredtach!=null)
				txtViewStoredtach.setTypeface(typeFace);
            if (txtLearnTach!=null)
                txtLearnTach.setTypeface(typeFace);
		}


	}
	//============================================================================
	//=============================== Life Cycle =================================
	//============================================================================
	@Override
	public void onStart() {
		super.onStart();
		if (D)
			Log.v(TAG, " ++ ON START ++ ");
	}
	
	@Override
	public synchronized void onResume() {
		super.onResume();
		if (D)
			Log.v(TAG, "+ ON RESUME +");
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		if (D)
			Log.v(TAG, "- ON PAUSE - ");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (D)
			Log.v(TAG, "-- ON STOP --");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (D)
			Log.v(TAG, "--- ON DESTROY --- ");
		// Paired with the reportActivityStart call in onCreate.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

        DmVolley.sharedInstance().cancelAllRequest();

	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	private void gotoDmPRG1000TachReadFromCarViewController(){
		// Written back before launching because the target screen reads the interface from this
		// slot. Any exception from startActivity is only logged, leaving the user on this menu.
		DataHolder.getInstance().setData3(prg1000Interface);
		try 
		{
			Intent mIntent = new Intent(this, DmPRG1000TachReadFromCarViewController.class);
			startActivity(mIntent);
		} 
		catch(Exception e) 
		{
			Log.d("in launch gotoDmPRG1000TachReadFromCarViewController", e.toString());
		}
	}
	
	private void gotoDmPRG1000TachReadFromModuleViewController(){
		DataHolder.getInstance().setData3(prg1000Interface);
		try 
		{
			Intent mIntent = new Intent(this, DmPRG1000TachReadFromModuleViewController.class);
			startActivity(mIntent);
		} 
		catch(Exception e) 
		{
			Log.d("in launch gotoDmPRG1000TachReadFromModuleViewController", e.toString());
		}
	}
    private void gotoDmPRG1000TachLearningViewController(){
        DataHolder.getInstance().setData3(prg1000Interface);
        try
        {
            Intent mIntent = new Intent(this, DmPRG1000TachLearningViewController.class);
            startActivity(mIntent);
        }
        catch(Exception e)
        {
            Log.d("in launch gotoDmPRG1000TachLearningViewController", e.toString());
        }
    }
	
	
	
	
}
