// Stand-in for the antistatic spinnerwheel library (its change listener), a small picker for running here.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {

	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
