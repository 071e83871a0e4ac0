package com.norbelor.falcon.screen.can_activities.list_header;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_DEV_ID;
import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_TRANSCEIVER;
import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.DmColor;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The CAN list shows section headers, and only the checked network row highlighted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EntryAdapterTest {
	@Test
	public void onlyTheCheckedRowIsHighlightedAfterRecycling() {
		ArrayList<Item> items = new ArrayList<Item>();
		items.add(new SectionItem("CAN0"));
		items.add(new EntryItem("Single Wire Network", "SW", CAN_TRANSCEIVER.CAN_TRANSCEIVER_SW, CAN_DEV_ID.forValue(0), "CAN0", 0));
		items.add(new EntryItem("High Speed Network", "HS", CAN_TRANSCEIVER.CAN_TRANSCEIVER_HS, CAN_DEV_ID.forValue(0), "CAN0", 0));
		EntryAdapter adapter = new EntryAdapter(RuntimeEnvironment.getApplication(), items);
		SparseBooleanArray checked = new SparseBooleanArray();
		checked.put(1, true);
		adapter.setChecked(checked);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

		View header = adapter.getView(0, null, parent);
		assertEquals("CAN0", ((TextView) header.findViewById(R.id.list_item_section_text)).getText().toString());
		View row = adapter.getView(1, null, parent);
		assertEquals(DmColor.directedBlueColor(), ((ColorDrawable) row.getBackground()).getColor());
		row = adapter.getView(2, row, parent);
		assertEquals("High Speed Network", ((TextView) row.findViewById(R.id.list_item_entry_title)).getText().toString());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
	}
}
