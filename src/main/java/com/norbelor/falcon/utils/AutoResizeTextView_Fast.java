/*
 * Refits the text whenever the view's size or text changes, or a new maximum is set, by a binary
 * search on the text size in px between 8sp and the maximum. Each trial size is measured with a
 * StaticLayout wrapped to the padded width and compared with the padded height. The result is
 * applied, through super.setTextSize in px, only when it differs from the current size.
 */
package com.norbelor.falcon.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text size is the largest, up to the maximum (the layout's size unless
 * setMaxTextSize says otherwise), at which the whole text fits in the view; it is found by
 * halving the range.
 */
public class AutoResizeTextView_Fast extends TextView {

	/**
	 * The search never goes below this size, even when the text does not fit at this size either.
	 */
	private static final float MIN_TEXT_SIZE_SP = 8;
	private float maxTextSize;

	public AutoResizeTextView_Fast(Context context) {
		this(context, null);
	}

	public AutoResizeTextView_Fast(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The size set in XML or by the theme, already in px, becomes the default maximum.
		maxTextSize = getTextSize();
	}

	/** In px. */
	public void setMaxTextSize(float maxTextSize) {
		this.maxTextSize = maxTextSize;
		resizeText(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resizeText(w, h);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		resizeText(getWidth(), getHeight());
	}

	private void resizeText(int width, int height) {
		int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
		// Skipped before layout, when the size is zero, and for empty text, so the size keeps its
		// last value until a real size arrives.
		if (availableWidth <= 0 || availableHeight <= 0 || maxTextSize <= 0 || getText().length() == 0) {
			return;
		}
		float low = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
		float high = maxTextSize;
		// When the maximum fits, it is used directly and the search is skipped.
		if (!fits(high, availableWidth, availableHeight)) {
			// Stops once the range is within half a px. Low is the minimum or a tested size that
			// fits, and high is one that does not. Example: with low 16 and high 40, 28 fits and
			// 34 does not, and the range keeps narrowing toward the largest size that fits.
			while (high - low > 0.5f) {
				float middle = (low + high) / 2;
				if (fits(middle, availableWidth, availableHeight)) {
					low = middle;
				} else {
					high = middle;
				}
			}
			// Low is the answer, because high ends on a size that does not fit.
			high = low;
		}
		if (high != getTextSize()) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, high);
		}
	}

	private boolean fits(float textSize, int width, int height) {
		// A copy of the paint, so that trial sizes do not change the view's own paint.
		TextPaint paint = new TextPaint(getPaint());
		paint.setTextSize(textSize);
		StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		return layout.getHeight() <= height;
	}
}
