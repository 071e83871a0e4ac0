/*
 * Edits an integer slider option taken from DataHolder (getData1) and writes the value straight
 * into that shared FeatureSliderOption. SeekBar progress counts steps of option.inc above
 * option.min, so value = min + inc * progress. For example, min 10, max 50 and inc 5 give progress
 * 0..8, and a value of 30 starts the bar at progress 4. The plus and minus buttons move the bar by
 * one step, and Save only closes the screen, because every move has already been written back.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norbelor.falcon.Feature.FeatureSliderOption;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;

public class DmFeatureSliderViewController extends BaseActivity {
	private static final boolean D = false;
	private static final String TAG = DmFeatureSliderViewController.class.getSimpleName();

	private FeatureSliderOption option;
	private TextView labelName;
	private TextView labelMax;
	private TextView labelMin;
	private TextView labelCurrent;
	private SeekBar slider;
	private Button btn_plus;
	private Button btn_minus;
	private Button btn_save;
	private TextView textViewDescription;

	private int stepper = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_feature_slider_view_controller);

		option = (FeatureSliderOption) DataHolder.getInstance().getData1();

		if (title_bar != null) {
			title_bar.setText(option.parent.groupName);
		}

		Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
		// An inc of 0 would divide by zero in the setMax and setProgress calls below, so it falls
		// back to 1 and is changed on the shared option too.
		if (option.inc == 0) {
			option.inc = 1;
		}

		labelName = (TextView) findViewById(R.id.label_opt_fw_slider_option_name);
		labelName.setText(option.parent.name);

		labelMin = (TextView) findViewById(R.id.label_slider_min_value);
		labelMin.setText(String.valueOf(option.min));

		labelMax = (TextView) findViewById(R.id.label_slider_max_value);
		labelMax.setText(String.valueOf(option.max));

		labelCurrent = (TextView) findViewById(R.id.label_opt_fw_slider_option_value);
		labelCurrent.setText(String.valueOf(option.getValue()));

		textViewDescription = (TextView) findViewById(R.id.label_opt_fw_slider_description_info);
		textViewDescription.setText(option.parent.itemDescription);

		slider = (SeekBar) findViewById(R.id.seekBar_slider);
		// Integer division drops any remainder. For example, min 0, max 10 and inc 3 give max
		// progress 3, so the highest value reachable is 9.
		slider.setMax((option.max - option.min) / option.inc);
		slider.setProgress((option.getValue() - option.min) / option.inc);

		// stepper starts at the current value and follows every progress change.
		stepper = option.getValue();

		slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progressChanged = 0;

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Progress maps back to a value: progress 4 with min 10 and inc 5 gives 30, which
				// is stored in the option at once.
				progressChanged = option.min + (option.inc * progress);

				option.setValue(progressChanged);
				stepper = progressChanged;
				labelCurrent.setText(String.valueOf(option.getValue()));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		btn_minus = (Button) findViewById(R.id.btn_slider_minus);
		btn_minus.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (option.getValue() >= option.min) {
					// Moving the progress by one step fires onProgressChanged, which updates the
					// option and the label; SeekBar clamps progress to 0..max.
					slider.setProgress(slider.getProgress() - 1);
				}
			}
		});

		btn_plus = (Button) findViewById(R.id.btn_slider_plus);
		btn_plus.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (option.getValue() < option.max) {
					slider.setProgress(slider.getProgress() + 1);
				}
			}
		});

		btn_save = (Button) findViewById(R.id.btn_select_save_slider);
		btn_save.setText("Save");
		btn_save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// No separate write is needed here, since onProgressChanged already stored each
				// value in the shared option.
				DmFeatureSliderViewController.this.onBackPressed();
			}
		});


		if (typeFace != null) {
			if (labelName != null) {
				labelName.setTypeface(typeFace);
			}
			
			if (labelMin != null) {
				labelMin.setTypeface(typeFace);
			}
			
			if (labelMax != null) {
				labelMax.setTypeface(typeFace);
			}
			
			if (labelCurrent != null) {
				labelCurrent.setTypeface(typeFace);
			}
			
			if (btn_save != null) {
				btn_save.setTypeface(typeFace);
			}
			
			if (textViewDescription != null) {
				textViewDescription.setTypeface(typeFace);
			}

		}
	}
}
