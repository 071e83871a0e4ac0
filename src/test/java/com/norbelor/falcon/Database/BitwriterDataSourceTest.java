/*
 * Robolectric checks of the BitwriterDataSource storage: a round trip through save, lookup by
 * model and delete, and a row written by MyDBHandler while a source holds its connection open.
 */
package com.norbelor.falcon.Database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A saved file comes back by its model, with its data and name; deleting it by id removes it. */
@RunWith(RobolectricTestRunner.class)
public class BitwriterDataSourceTest {

	@Test
	public void savedRowReadsBackByModelAndDeletesById() {
		BitwriterDataSource source = new BitwriterDataSource();
		BitwriterData saved = new BitwriterData();
		saved.setModel("DEI 5X04");
		saved.setData(new byte[]{'Q', 1, (byte) 0xEF});
		saved.setInfo("garage");
		// The id returned by the insert is stored on the object, so it can be compared with the
		// row read back.
		saved.setId(source.createBitwriterData(saved));

		BitwriterData[] read = source.getBitwriterDataForDescription("DEI 5X04");
		assertEquals(1, read.length);
		assertEquals(saved.getId(), read[0].getId());
		assertArrayEquals(saved.getData(), read[0].getData());
		assertEquals("garage", read[0].getInfo());
		assertNotNull(read[0].getTimestamp());
		// A neighbouring model name finds nothing, so the lookup matches the model exactly.
		assertEquals(0, source.getBitwriterDataForDescription("DEI 5X05").length);

		source.deleteBitwriterData1(read[0]);
		assertEquals(0, source.getBitwriterDataForDescription("DEI 5X04").length);
	}

	@Test
	public void aRowSavedThroughTheSharedHelperLeavesTheSourcesConnectionOpen() {
		BitwriterDataSource source = new BitwriterDataSource();
		// The source is opened first so the helper writes while that connection is live; the count
		// must still see the new row.
		source.open();
		int rows = source.getBitwriterDataCount();
		MyDBHandler.getInstance().createBitwriterDataField("DEI 5X09", new byte[] {1}, "garage");
		assertEquals(rows + 1, source.getBitwriterDataCount());
	}
}
