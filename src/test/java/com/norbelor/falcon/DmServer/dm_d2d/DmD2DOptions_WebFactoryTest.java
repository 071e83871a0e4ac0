/*
 * Feeds GetKitD2DGroupsFunctionsByFirmware "d" arrays to the factory. Each array holds a count
 * row, that many function rows, a second count row, then that many group rows.
 */
package com.norbelor.falcon.DmServer.dm_d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A GetKitD2DGroupsFunctionsByFirmware reply fills the functions, then the groups; a short one fails whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DmD2DOptions_WebFactoryTest {

	@Test
	public void replyFillsFunctionsThenGroups() throws Exception {
		// Command 6 is on the second function row, whose first field is "2"; that field is the
		// group id the function reports.
		JSONArray d = new JSONArray("[[\"2\"],"
				+ "[\"1\",\"5\",\"Lock\",\"true\",\"true\"],[\"2\",\"6\",\"Trunk\",\"false\",\"false\"],"
				+ "[\"2\"],[\"1\",\"Doors\",\"Door locks\",\"true\",\"True\"],[\"2\",\"Trunk\",\"Trunk release\",\"false\",\"false\"]]");
		DmD2DOptions options = (DmD2DOptions) DmD2DOptions_WebFactory.createD2DOptionsFromArray(d);

		assertEquals(2, options.get_functions().size());
		assertSame(options.get_functions().get(1), options.getFunctionForCommand(6));
		assertEquals("2", options.getFunctionForCommand(6).getGroupID());
		assertNull(options.getFunctionForCommand(7));
		// Of the two groups only "Doors", whose row ends in true flags, is returned; its second
		// and third fields are its name and description.
		DmD2DGroup[] shown = options.userGroups();
		assertEquals(1, shown.length);
		assertEquals("Doors", shown[0].getGroupName());
		assertEquals("Door locks", shown[0].getGroupDescription());
	}

	@Test
	public void countPastTheRowsGivesTheException() throws Exception {
		// The count says 2 but only one row follows, and the factory returns the Exception as its
		// result.
		Object result = DmD2DOptions_WebFactory.createD2DOptionsFromArray(
				new JSONArray("[[\"2\"],[\"1\",\"5\",\"Lock\",\"true\",\"true\"]]"));
		assertTrue(result instanceof Exception);
	}
}
