package com.norbelor.falcon.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipManager {

	private static final String TAG = "ZipManager";

	/**
	 * Extracts every entry of the zip file into destDir, creating folders as needed. Returns false,
	 * without throwing, for a missing zip, a damaged one or an entry that would land outside destDir.
	 */
	public static boolean unzip(String zipPath, String destDir) {
		if (zipPath == null || destDir == null) return false;
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
			File dest = new File(destDir);
			dest.mkdirs();
			String destPath = dest.getCanonicalPath() + File.separator;
			byte[] buffer = new byte[8192];
			int entries = 0;
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry(), entries++) {
				File file = new File(dest, entry.getName());
				if (!file.getCanonicalPath().startsWith(destPath)) {
					throw new IOException("Entry outside the destination: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					for (int n; (n = zip.read(buffer)) > 0; ) out.write(buffer, 0, n);
				}
			}
			return entries > 0;
		} catch (IOException e) {
			Log.e(TAG, "unzip " + zipPath + " failed", e);
			return false;
		}
	}
}
