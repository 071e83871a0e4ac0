package com.norbelor.falcon.conversion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Server tables, iOS-style integers and the hex texts shown for device data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataConversionTest {
	@Test
	public void serverReplyTableBecomesRowsOfText() throws Exception {
		JSONArray d = new JSONArray("[[\"3X Lock Start\",\"disable\",\"True\",0],[1,null,2.5]]");
		String[][] rows = DataConversion.jsonArrayToStringArrofArr(d);
		assertArrayEquals(new String[] {"3X Lock Start", "disable", "True", "0"}, rows[0]);
		assertArrayEquals(new String[] {"1", "", "2.5"}, rows[1]);
		assertEquals(0, DataConversion.jsonArrayToStringArrofArr(null).length);
	}

	@Test
	public void parseIntegerIosTakesTheLeadingInteger() {
		assertEquals(12, DataConversion.parseIntegerIos(" 12abc"));
		assertEquals(-7, DataConversion.parseIntegerIos("-7"));
		assertEquals(0, DataConversion.parseIntegerIos("x1"));
		assertEquals(0, DataConversion.parseIntegerIos(null));
		assertEquals(Integer.MAX_VALUE, DataConversion.parseIntegerIos("99999999999"));
	}

	@Test
	public void hexTextsAndCanIdPadding() {
		byte[] data = {(byte) 0xAA, 0x01};
		assertEquals(" AA 01", DataConversion.hexToStringWOxWithSpace(data));
		assertEquals("AA01", DataConversion.hexadecimalStringWithoutSpaces(data));
		assertEquals("null", DataConversion.toHex(null));
		assertEquals("07F", DataConversion.fill3("7F"));
		assertEquals("0012345", DataConversion.fill7("12345"));
		assertEquals("SN123", DataConversion.printableString1(new byte[] {'S', 'N', 0x01, '1', '2', '3', 0, 'x'}));
	}
}
