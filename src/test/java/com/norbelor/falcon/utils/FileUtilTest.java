package com.norbelor.falcon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Resource folders are copied whole over the placeholder file DmResources creates for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copyFileCopiesAFolderOverAPlaceholderFile() throws Exception {
		File src = tmp.newFolder("DmPRG1000");
		Files.write(new File(src, "800-1.xml").toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
		File dst = tmp.newFile("copy");
		FileUtil.copyFile(src, dst);
		assertTrue(dst.isDirectory());
		assertEquals("<a/>", FileUtil.readFileAsString(new File(dst, "800-1.xml")));
		assertEquals("", FileUtil.readFileAsString(new File(dst, "missing.xml")));
		assertNull(FileUtil.getFileFromPath(new File(dst, "missing.xml").getPath()));
	}
}
