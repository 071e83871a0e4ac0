package com.norbelor.falcon.screen.dm_flash_view_controller;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The flash scene blinks slow or fast: setDuration overrides each frame's own duration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XTAnimationDrawableTest {
	@Test
	public void nextFrameIsDueAfterTheSetDuration() {
		final long[] due = new long[1];
		Drawable.Callback callback = new Drawable.Callback() {
			public void invalidateDrawable(Drawable who) {}
			public void scheduleDrawable(Drawable who, Runnable what, long when) { due[0] = when; }
			public void unscheduleDrawable(Drawable who, Runnable what) {}
		};
		XTAnimationDrawable anim = new XTAnimationDrawable();
		anim.setCallback(callback);
		anim.addFrame(new ColorDrawable(0xFF00FF00), 100);
		anim.addFrame(new ColorDrawable(0xFFFF0000), 100);
		anim.setOneShot(false);
		anim.start();
		assertEquals(SystemClock.uptimeMillis() + 100, due[0]);
		anim.stop();
		anim.setDuration(60);
		anim.start();
		assertEquals(SystemClock.uptimeMillis() + 60, due[0]);
	}
}
