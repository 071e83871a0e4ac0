package com.norbelor.falcon.fgelv.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The expanded group's header floats over its children until the next header pushes it up,
 * a tap on it is a click on its group, and the wrapped adapter's changes reach the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FloatingGroupExpandableListViewTest {
	private final int[] children = {20, 20};
	private final List<String> heard = new ArrayList<String>();

	private final BaseExpandableListAdapter groups = new BaseExpandableListAdapter() {
		public int getGroupCount() { return children.length; }
		public int getChildrenCount(int g) { return children[g]; }
		public Object getGroup(int g) { return g; }
		public Object getChild(int g, int c) { return c; }
		public long getGroupId(int g) { return g; }
		public long getChildId(int g, int c) { return c; }
		public boolean hasStableIds() { return false; }
		public boolean isChildSelectable(int g, int c) { return true; }
		public View getGroupView(int g, boolean expanded, View convertView, ViewGroup parent) { return row(parent, "Group " + g); }
		public View getChildView(int g, int c, boolean last, View convertView, ViewGroup parent) { return row(parent, "Child " + c); }
	};

	private View row(ViewGroup parent, String text) {
		TextView view = new TextView(parent.getContext());
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
		view.setText(text);
		return view;
	}

	@Test
	public void headerFloatsIsPushedUpAndTapsItsGroup() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final FloatingGroupExpandableListView list = new FloatingGroupExpandableListView(activity, null);
		activity.setContentView(list);
		list.setAdapter(new WrapperExpandableListAdapter(groups));
		list.setOnScrollFloatingGroupListener(new FloatingGroupExpandableListView.OnScrollFloatingGroupListener() {
			public void onScrollFloatingGroupListener(View floatingGroupView, int scrollY) {
				heard.add(((TextView) floatingGroupView).getText() + " " + scrollY);
			}
		});
		list.setOnChildClickListener((parent, v, g, c, id) -> { heard.add("child clicked"); return true; });
		list.expandGroup(0);
		list.expandGroup(1);
		children[0] = 22;
		groups.notifyDataSetChanged();
		assertEquals(2 + 22 + 20, list.getAdapter().getCount());

		list.setSelectionFromTop(5, 0);
		draw(list);
		assertEquals("[Group 0 0]", heard.toString());
		list.setSelectionFromTop(list.getFlatListPosition(FloatingGroupExpandableListView.getPackedPositionForGroup(1)), 20);
		draw(list);
		assertEquals("Group 0 -30", heard.get(1));

		list.setSelectionFromTop(5, 0);
		draw(list);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowLooper.idleMainLooper();
		assertFalse(list.isGroupExpanded(0));
		assertFalse(heard.contains("child clicked"));
	}

	private void draw(FloatingGroupExpandableListView list) {
		ShadowLooper.idleMainLooper();
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
