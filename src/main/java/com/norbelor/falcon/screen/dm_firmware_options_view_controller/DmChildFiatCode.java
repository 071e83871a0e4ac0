/*
 * Builds the expandable-list child view that edits a five-digit code with five cyclic wheels, each
 * running from 0 to 9. On each render the view stores the item map and marks it unselected. It
 * then gives the wheels random starting positions, which setData overwrites with the digits of the
 * map's "FiatCodeValue". The Save button reads the wheels back into pin and stores it with a
 * "FiatCodeSave" user action. It then marks the item selected, reports the change to the activity,
 * and collapses the group. The data, pin and digit fields are shared between rendering and the
 * click handler, and every render replaces them.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.FontLoader;

import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DmChildFiatCode
{
	private static final String TAG = "DmChildFiatCode";

	private static final boolean D = false;

	/**
	 * Item map for the current row; setData reads it and the Save handler writes it.
	 */
	private Map data;
	private Context mContext;
	private FwExpandableListAdapter adapter;

	private EditText fiatCode;

	private WheelView fiatWheel;

	private TextView labelTextcode;

	/**
	 * Five-character code built from the wheels by updateStatus.
	 */
	private String pin;

	/**
	 * The digit fields hold the wheel values 0–9 in order; setData fills them from the stored code
	 * before the wheels are set.
	 */
	private int digit_1;
	private int digit_2;
	private int digit_3;
	private int digit_4;
	private int digit_5;

	private Button buttonSave;

	/**
	 * Set to true between the start and the end of a scroll gesture on any wheel.
	 */
	private boolean wheelScrolled = false;

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener()
	{
		public void onScrollingStarted(WheelView wheel)
		{
			wheelScrolled = true;

		}

		public void onScrollingFinished(WheelView wheel)
		{
			wheelScrolled = false;

		}
	};

	private OnWheelChangedListener changedListener = new OnWheelChangedListener()
	{
		public void onChanged(WheelView wheel, int oldValue, int newValue)
		{
			if (!wheelScrolled)
			{
			}
		}
	};

	public View getChildView_fiatCode(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, Context mContext, FirmwareOptionGroup group, Map itemData, ExpandableListView mExpandableListView,
			FwExpandableListAdapter adapter)
	{
		this.mContext = mContext;
		this.adapter = adapter;

		setDataForItem(itemData);
		// Every render marks the item unselected; only Save marks it selected again.
		setItemSelected(false);

		View v = LayoutInflater.from(mContext).inflate(R.layout.opt_fw_child_fiat, null);

		// These random positions last only until setData, at the end of this method, moves the
		// wheels to the stored digits.
		initWheel(v, R.id.passw_1);
		initWheel(v, R.id.passw_2);
		initWheel(v, R.id.passw_3);
		initWheel(v, R.id.passw_4);
		initWheel(v, R.id.passw_5);

		labelTextcode = (TextView) v.findViewById(R.id.label_opt_fw_text_child_fiat_electronic_coce);

		final Typeface font = FontLoader.getTypeFace(mContext, "CopperPlateBold");

		buttonSave = (Button) v.findViewById(R.id.btn_text_fiat_button_save);
		// The tag carries the group, the item map and the group position, so the click handler can
		// report the change and collapse the right group.
		buttonSave.setTag(new ObjectHolderGroupAndChild(group, itemData, groupPosition));

		if (font != null)
		{
			if (buttonSave != null)
			{
				buttonSave.setTypeface(font);
			}

			if (labelTextcode != null)
			{
				labelTextcode.setTypeface(font);
			}
		}

		buttonSave.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Reads the wheels now, so the saved code is what the user sees; for example,
				// wheels at 0,4,7,1,9 give "04719".
				updateStatus(v);

				data.put("FiatCodeValue", pin);

				data.remove("FiatCodeUserAction");
				// The action value tells the activity that the change came from Save; setData
				// removes it on the next render.
				data.put("FiatCodeUserAction", "FiatCodeSave");

				setItemSelected(true);

				ObjectHolderGroupAndChild holder = (ObjectHolderGroupAndChild) view.getTag();
				((DmFirmwareOptionsViewController) mContext).didChangeItem(holder.group, holder.child);

				mExpandableListView.collapseGroup(holder.groupPosition);
			}
		});

		setData(v, itemData);

		return v;
	}

	private void setData(View v, Map data)
	{
		this.data = data;
		// This local hides the field; the field is set only by updateStatus.
		String pin = (String) data.get("FiatCodeValue");

		if (pin == null)
			pin = "12345";

		// i counts characters, not digits. With "1a345", digits 1, 3, 4 and 5 are set and digit_2
		// keeps its earlier value. Characters after the fifth are ignored.
		for (int i = 0; i < pin.length(); i++)
		{
			char c = pin.charAt(i);

			if (Character.isDigit(c))
			{
				if (i == 0)
					digit_1 = Integer.parseInt(String.valueOf(c));
				else if (i == 1)
					digit_2 = Integer.parseInt(String.valueOf(c));
				else if (i == 2)
					digit_3 = Integer.parseInt(String.valueOf(c));
				else if (i == 3)
					digit_4 = Integer.parseInt(String.valueOf(c));
				else if (i == 4)
					digit_5 = Integer.parseInt(String.valueOf(c));
			}
			else
			{
				continue;
			}
		}

		setWheel(v, R.id.passw_1, digit_1);
		setWheel(v, R.id.passw_2, digit_2);
		setWheel(v, R.id.passw_3, digit_3);
		setWheel(v, R.id.passw_4, digit_4);
		setWheel(v, R.id.passw_5, digit_5);

		// Rebuilds the pin field from the wheels, so it always has exactly five digits.
		updateStatus(v);

		data.remove("FiatCodeUserAction");
	}

	private void setDataForItem(Map data)
	{
		this.data = data;
	}

	private void setItemSelected(boolean selected)
	{
		// The selected flag is stored inside the item map through DmCollectionViewCell.
		DmCollectionViewCell.setCellIsSelected(data, selected);
	}

	private void updateStatus(View v)
	{
		digit_1 = getWheel(v, R.id.passw_1).getCurrentItem();
		digit_2 = getWheel(v, R.id.passw_2).getCurrentItem();
		digit_3 = getWheel(v, R.id.passw_3).getCurrentItem();
		digit_4 = getWheel(v, R.id.passw_4).getCurrentItem();
		digit_5 = getWheel(v, R.id.passw_5).getCurrentItem();

		pin = String.format("%d%d%d%d%d", digit_1, digit_2, digit_3, digit_4, digit_5);
	}

	private void initWheel(View v, int id)
	{
		WheelView wheel = getWheel(v, id);
		// The range starts at 0, so a wheel's current index is also its digit.
		wheel.setViewAdapter(new NumericWheelAdapter(mContext, 0, 9));
		// Math.random() is in [0, 1), so the start index is 0 to 9.
		wheel.setCurrentItem(((int) (Math.random() * 10)));

		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		// Cyclic wheels wrap from 9 back to 0 when scrolled.
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private WheelView getWheel(View v, int id)
	{
		return (WheelView) v.findViewById(id);
	}

	private boolean testPin(int v1, int v2, int v3, int v4)
	{
		return testWheelValue(R.id.passw_1, v1) && testWheelValue(R.id.passw_2, v2) && testWheelValue(R.id.passw_3, v3) && testWheelValue(R.id.passw_4, v4);
	}

	private boolean testWheelValue(int id, int value)
	{
		return true;
	}

	private void mixWheel(View v, int id)
	{
		WheelView wheel = getWheel(v, id);
		// The offset is 0–49 minus 25, so -25 to 24 items, animated over 2000 ms.
		wheel.scroll((int) (Math.random() * 50) - 25, 2000);
	}

	private void setWheel(View v, int id, int value)
	{
		WheelView wheel = getWheel(v, id);
		wheel.setCurrentItem(value);
	}

}
