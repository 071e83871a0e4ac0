package com.norbelor.falcon.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

/** Places its children at absolute x, y positions, with sizes in px. */
public class XUIAbsoluteLayout extends AbsoluteLayout {

	public XUIAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends AbsoluteLayout.LayoutParams {
		public LayoutParams(int width, int height, int x, int y) {
			super(width, height, x, y);
		}
	}
}
