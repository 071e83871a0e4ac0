package com.norbelor.falcon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The PRG-1000 package arrives as a zip that is unpacked into the resources folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZipManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String zip(String... namesAndTexts) throws Exception {
		File file = tmp.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return file.getPath();
	}

	@Test
	public void unpacksEveryEntryIntoTheFolder() throws Exception {
		File dest = new File(tmp.getRoot(), "DmPRG1000");
		assertTrue(ZipManager.unzip(zip("800-1.xml", "<a/>", "img/logo.png", "png"), dest.getPath()));
		assertEquals("<a/>", new String(Files.readAllBytes(new File(dest, "800-1.xml").toPath()), StandardCharsets.UTF_8));
		assertEquals("png", new String(Files.readAllBytes(new File(dest, "img/logo.png").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void refusesMissingDamagedAndEscapingPackages() throws Exception {
		File dest = tmp.newFolder("out");
		assertFalse(ZipManager.unzip(null, dest.getPath()));
		File notZip = tmp.newFile("notzip.zip");
		Files.write(notZip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
		assertFalse(ZipManager.unzip(notZip.getPath(), dest.getPath()));
		assertFalse(ZipManager.unzip(zip("../evil.txt", "x"), dest.getPath()));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
