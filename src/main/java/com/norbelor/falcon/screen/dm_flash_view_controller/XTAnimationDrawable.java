package com.norbelor.falcon.screen.dm_flash_view_controller;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;

/**
 * A frame animation whose frames all show for one duration, set by setDuration, whatever
 * duration addFrame gave them; until it is set, each frame keeps its own.
 */
public class XTAnimationDrawable extends AnimationDrawable {

	private int duration;

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public void scheduleSelf(Runnable what, long when) {
		super.scheduleSelf(what, what == this && duration > 0 ? SystemClock.uptimeMillis() + duration : when);
	}
}
