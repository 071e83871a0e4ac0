// Stand-in for the kankan wheel widget library (its change listener), a small picker for running here.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
