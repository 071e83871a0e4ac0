// Stand-in for the kankan wheel widget library (its number range adapter), for running here.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int min;
	private final int max;

	public NumericWheelAdapter(Context context, int min, int max) {
		super(context);
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return Integer.toString(min + index);
	}
}
