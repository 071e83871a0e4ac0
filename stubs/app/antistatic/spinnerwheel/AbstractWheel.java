// Stand-in for the antistatic spinnerwheel library, a small picker for running here (layouts name
// this class itself): it draws the adapter's view of the current item; a tap on its first half
// (left, or upper when it is taller than wide) steps back one item, on the other half forward one.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public class AbstractWheel extends View {

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private View itemView;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		itemView = null;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the adapter's items is ignored. */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			boolean back = getWidth() >= getHeight() ? event.getX() < getWidth() / 2f : event.getY() < getHeight() / 2f;
			setCurrentItem(currentItem + (back ? -1 : 1));
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || currentItem >= adapter.getItemsCount()) {
			return; // no item there: the wheel shows empty
		}
		itemView = adapter.getItem(currentItem, itemView, null);
		itemView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		itemView.layout(0, 0, getWidth(), getHeight());
		itemView.draw(canvas);
	}
}
