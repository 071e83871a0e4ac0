package com.norbelor.falcon.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screens' fonts load from assets under the names they ask for; an unknown one gives null. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FontLoaderTest {
	@Test
	public void loadsEachNamedFontOnceAndNullForUnknown() {
		Context context = RuntimeEnvironment.getApplication();
		for (String name : new String[] {"CopperPlateBold", "CopperPlate", "digital7"}) {
			Typeface typeface = FontLoader.getTypeFace(context, name);
			assertNotNull(name, typeface);
			assertSame(typeface, FontLoader.getTypeFace(context, name));
		}
		assertNull(FontLoader.getTypeFace(context, "NoSuchFont"));
	}
}
