package com.norbelor.falcon.fgelv.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that draws the header of the expanded group at the top over its
 * children while they scroll by (the floating group). The next group's header pushes it up:
 * the listener hears each draw with that offset, from -height to 0. A tap on the floating
 * header is a click on its group.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

	public interface OnScrollFloatingGroupListener {
		void onScrollFloatingGroupListener(View floatingGroupView, int scrollY);
	}

	private WrapperExpandableListAdapter mAdapter;
	private OnScrollFloatingGroupListener mOnScrollFloatingGroupListener;
	private View mFloatingGroupView;
	private int mFloatingGroupPosition = -1;
	private int mFloatingGroupScrollY;
	private float mDownY = -1;
	private final int mTouchSlop;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mFloatingGroupView = null;
		}

		@Override
		public void onInvalidated() {
			mFloatingGroupView = null;
		}
	};

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(WrapperExpandableListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		super.setAdapter(adapter);
		mAdapter = adapter;
		mFloatingGroupView = null;
		adapter.registerDataSetObserver(mDataSetObserver);
	}

	public void setOnScrollFloatingGroupListener(OnScrollFloatingGroupListener listener) {
		mOnScrollFloatingGroupListener = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int group = mAdapter == null || getChildCount() == 0 ? -1
				: getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (group < 0 || !isGroupExpanded(group)) {
			mFloatingGroupPosition = -1;
			return;
		}
		if (mFloatingGroupView == null || group != mFloatingGroupPosition) {
			mFloatingGroupView = mAdapter.getGroupView(group, true, null, this);
			mFloatingGroupPosition = group;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams params = mFloatingGroupView.getLayoutParams();
		mFloatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				params != null && params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mFloatingGroupView.getMeasuredHeight();
		mFloatingGroupView.layout(0, 0, width, height);

		mFloatingGroupScrollY = 0;
		if (group + 1 < mAdapter.getGroupCount()) {
			int index = getFlatListPosition(getPackedPositionForGroup(group + 1)) - getFirstVisiblePosition();
			if (index >= 0 && index < getChildCount()) {
				mFloatingGroupScrollY = Math.min(0, getChildAt(index).getTop() - getPaddingTop() - height);
			}
		}
		if (mOnScrollFloatingGroupListener != null) {
			mOnScrollFloatingGroupListener.onScrollFloatingGroupListener(mFloatingGroupView, mFloatingGroupScrollY);
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + mFloatingGroupScrollY);
		mFloatingGroupView.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean onFloatingGroup = mFloatingGroupPosition >= 0 && mFloatingGroupView != null
				&& ev.getY() < getPaddingTop() + mFloatingGroupScrollY + mFloatingGroupView.getHeight();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = onFloatingGroup ? ev.getY() : -1;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownY >= 0 && onFloatingGroup
				&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
			// The row under the header saw the press: cancel it, and click the group instead.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			mDownY = -1;
			int group = mFloatingGroupPosition;
			return performItemClick(mFloatingGroupView, getFlatListPosition(getPackedPositionForGroup(group)),
					mAdapter.getGroupId(group));
		}
		return super.dispatchTouchEvent(ev);
	}
}
