// Stand-in for the kankan wheel widget library (its scroll listener), a small picker for running here.
package kankan.wheel.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
