package com.norbelor.falcon.utils;

import android.util.Log;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	private static final String TAG = "FileUtil";

	private static final String DEFAULT_PDF_NAME = "document.pdf";

	/** The file at that path, or null when there is none. */
	public static File getFileFromPath(String absPath) {
		File file = new File(absPath);
		return file.exists() ? file : null;
	}

	/** Saves a downloaded PDF in the cache folder and returns its path. */
	public static String saveDataPDF(byte[] data) {
		return saveDataPDF(data, DEFAULT_PDF_NAME);
	}

	/** The same, under the name the server suggested when it gave one. */
	public static String saveDataPDF(byte[] data, String fileName) {
		return DmFileDownload.saveData(data, fileName == null || fileName.isEmpty() ? DEFAULT_PDF_NAME : fileName);
	}

	/** Writes PDF bytes to a file the app's FileProvider can share. */
	public static File convertsByteArrayToFile(byte[] data) throws IOException {
		String path = saveDataPDF(data);
		if (path == null) throw new IOException("The PDF could not be saved");
		return new File(path);
	}

	/** Copies a file, or a folder with everything in it. A plain file at dst is replaced. */
	public static void copyFile(File src, File dst) throws IOException {
		if (src.isDirectory()) {
			if (dst.isFile()) dst.delete();
			dst.mkdirs();
			File[] children = src.listFiles();
			if (children == null) return;
			for (File child : children) {
				copyFile(child, new File(dst, child.getName()));
			}
			return;
		}
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			copy(in, out);
		}
	}

	/** The text of the file, or "" when it cannot be read. */
	public static String readFileAsString(File file) {
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + file, e);
			return "";
		}
	}

	/** The text of a file in the app's files folder. */
	public static String readFileFromInternalStorage(String name) {
		return readFileAsString(new File(DirectechsMobile.getDirectechsMobileContext().getFilesDir(), name));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
	}
}
