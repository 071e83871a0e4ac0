package com.norbelor.falcon.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Look-ups behind the feature defaults and lock-start wheel, and the rows of the RF brand grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilTest {
	@Test
	public void lookupsFindTheIndexOrSayItIsMissing() {
		String[] values = {"0", "1", "2"};
		assertEquals(2, Util.indexOfObjectinArray("2", values));
		try {
			Util.indexOfObjectinArray("9", values);
			fail("a missing default must throw, so callers fall back to index 0");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(1, Util.findIndexIn_StringArray(new String[] {"30 sec", "45 sec"}, "45 sec"));
		assertEquals(-1, Util.findIndexIn_StringArray(new String[] {"30 sec"}, "60 sec"));
		assertFalse(Util.haveSameElements(Arrays.asList((byte) 1, (byte) 2), Arrays.asList((byte) 2, (byte) 1)));
	}

	@Test
	public void divideArrayMapArrLeavesTheRestInAShortLastRow() {
		Map[] brands = new Map[7];
		for (int i = 0; i < brands.length; i++) brands[i] = new HashMap();
		Map[][] rows = Util.divideArrayMapArr(brands, 3);
		assertEquals(3, rows.length);
		assertArrayEquals(new Map[] {brands[6]}, rows[2]);
	}
}
