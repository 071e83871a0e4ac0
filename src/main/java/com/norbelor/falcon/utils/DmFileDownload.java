/*
 * Downloads one URL into memory on an Android AsyncTask and reports each stage to a
 * DmDownloadHandler. startDownload resets state and starts the task. The task sends BEGIN, works
 * out a file name and sends NAME, then streams the body into mutableData while sending PROGRESS.
 * When it finishes it sends ERROR if an error was recorded, followed by COMPLETE. Callers then
 * read the bytes through dataDwonloaded and may persist them with saveData.
 */
package com.norbelor.falcon.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmDownloadHandler;
import com.norbelor.falcon.FileDownload.DidReceivedResponce;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_pdf_view_controller1.DmPDFViewController_1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DmFileDownload {

	private static final String TAG = "DmFileDownload";
	@SuppressWarnings("unused")
	private static final boolean D = true;
	private double fileSize;
	private Object userInfo;
	private String tag;
	private DownloadFileAsync mDownloadFileAsync;
	private String suggestedFileName = "";
	private boolean downloadComplete;
	private Exception downloadError = null;
	/**
	 * The whole body is held as boxed bytes, at least one reference per byte, and dataDwonloaded
	 * copies it into a fresh primitive array.
	 */
	private ArrayList<Byte> mutableData = new ArrayList<Byte>();
	/**
	 * Single sink for every event. The private notify methods ignore their listener parameters and
	 * use this field instead.
	 */
	private DmDownloadHandler listener;

	public byte[] dataDwonloaded() {
		return Bytes.toArray(mutableData);
	}

	public String suggestedFileName() {
		return suggestedFileName;
	}

	public boolean wasCanceled() {
		return wasCanceled;
	}

	/**
	 * Clears the buffer and the completion flag first, so the getters do not report the previous
	 * download. When offline it shows an alert instead, and no event reaches the handler.
	 */
	public void startDownload(String URLpath , DmDownloadHandler handle) {
		mutableData.clear();
		downloadComplete = false;

		listener = handle;

		if (Reachability.isOnline()) {
			mDownloadFileAsync = new DownloadFileAsync();
			mDownloadFileAsync.setListener(listener);
			mDownloadFileAsync.execute(URLpath);
		} else {
			AlertDialogManager.showAlert(DirectechsMobile.getInstance()
					.getCurrentActivity(), "Error",
					"No internet Connection !", "");
		}

	}

	private boolean wasCanceled = false;

	class DownloadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			downloadBegin(null);

		}

		/**
		 * Second cancel flag, checked in the read loop alongside isCancelled. It is volatile
		 * because onCancelled writes it on the main thread while the loop reads it on the worker
		 * thread.
		 */
		private volatile boolean running = true;

		String AsyncSugestedFileName = null;
		String contentType = null;
		private int lastSlash;

		/**
		 * Writes the outer class's listener, which is the same field the notify methods read.
		 */
		public void setListener(DmDownloadHandler listener) {
			DmFileDownload.this.listener = listener;
		}

		@Override
		protected String doInBackground(String... aurl) {
			wasCanceled = false;
			downloadstatus = true;
			downloadError = null;
			downloadComplete = false;

			try {
				String filesize = null;
				URL url = null;
				String mUri = aurl[0];

				HttpURLConnection conn = null;
				url = new URL(mUri);

				conn = (HttpURLConnection) url.openConnection();

				// Both connect and read wait at most 15000 ms, so a stalled server surfaces as an
				// IOException caught below.
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				conn.setRequestMethod("GET");

				int responseCode = conn.getResponseCode();

				boolean isReditect = false;

				// A 302, 301 or 303 is followed once below. Any other non-200 code is recorded as
				// the error, but the body is still requested, so a later stream failure can
				// replace that error.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
							|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
							|| responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
						isReditect = true;
					} else
						downloadError = new Exception(
								("Server error: ") + responseCode
										+ ("for link: ") + mUri);
				}

				System.out.println("Response Code ... " + responseCode);

				// The redirect target gets a fresh connection with the same timeouts. Only this
				// path reads the filesize header, so filesize stays null otherwise.
				if (isReditect) {

					// get redirect url from "location" header field
					String newUrl = conn.getHeaderField("Location");

					conn = (HttpURLConnection) new URL(newUrl).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod("GET");

					System.out.println("Redirect to URL : " + newUrl);
					AsyncSugestedFileName = "";

					String disposition = conn
							.getHeaderField("content-disposition");
					filesize = conn.getHeaderField("filesize");

					contentType = conn.getContentType();
					int contentLength = conn.getContentLength();

					if (disposition != null) {
						// extracts file name from header field
						int index = disposition.indexOf("filename=");
						if (index > 0) {
							// For attachment; filename="fw.bin"; size=9, the text after filename=
							// is cut at the first semicolon and stripped of quotes, leaving
							// fw.bin.
							AsyncSugestedFileName = disposition.substring(
									index + ("filename=").length()).split(";")[0].replace("\"", "");
						}
					} else {
						AsyncSugestedFileName = DmPDFViewController_1.PDF_INSTALL_FILENAME;
					}
					System.out.println("redi Content-Type = " + contentType);
					System.out.println("Content-Disposition = " + disposition);
					System.out.println("Content-Length = " + contentLength);
					System.out.println("fileName = " + AsyncSugestedFileName);
				} else {
					AsyncSugestedFileName = "";
					String disposition = conn
							.getHeaderField("Content-Disposition");
					contentType = conn.getContentType();
					int contentLength = conn.getContentLength();

					if (disposition != null) {
						// extracts file name from header field
						int index = disposition.indexOf("filename=");
						if (index > 0) {
							AsyncSugestedFileName = disposition.substring(
									index + ("filename=").length()).split(";")[0].replace("\"", "");
						}
					} else {
						if (contentType != null
								&& contentType.equals("application/pdf")) {
							AsyncSugestedFileName = DmPDFViewController_1.PDF_INSTALL_FILENAME;
						} else {

							// Falls back to the last path segment: a path ending in /files/kit.bin
							// gives kit.bin. A URL ending in a slash gives an empty segment, and
							// then the fixed default name.
							lastSlash = mUri.toString().lastIndexOf('/');

							AsyncSugestedFileName = "default_file_async.enc";
							if (lastSlash >= 0) {
								AsyncSugestedFileName = mUri.toString()
										.substring(lastSlash + 1);
							}
							if (AsyncSugestedFileName.equals("")) {
								AsyncSugestedFileName = "default_file_async.enc";
							}
						}
					}
					System.out.println("Content-Type = " + contentType);
					System.out.println("Content-Disposition = " + disposition);
					System.out.println("Content-Length = " + contentLength);
					System.out.println("fileName = " + AsyncSugestedFileName);

				}

				conn.connect();

				// delete if the file exist
				File path = fileInside(DirectechsMobile.getInstance()
						.getApplicationContext().getFilesDir(),
						AsyncSugestedFileName);

				if (path.exists()) {
					path.delete();
				}
				File file = fileInside(DirectechsMobile.getInstance()
						.getApplicationContext().getFilesDir(),
						AsyncSugestedFileName);

				// downloading
				InputStream input = conn.getInputStream();

				String absoluteFilePath = "";
				// getContentLength gives -1 when the server sends no length. For PDF responses the
				// filesize header replaces the length when it parses as an int; a parse failure,
				// including a null header, is only printed.
				int totalSize = conn.getContentLength();
				
				if (contentType != null
						&& contentType.equals("application/pdf")) {
					try {
						totalSize = Integer.parseInt(filesize);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				absoluteFilePath = file.getAbsolutePath();

				// NAME is sent on the worker thread, unlike BEGIN, PROGRESS, ERROR and COMPLETE,
				// which AsyncTask delivers on the main thread.
				downloadName(null, AsyncSugestedFileName, totalSize,
						contentType, absoluteFilePath);

				Log.d(TAG, "AsyncSugestedFileName =" + AsyncSugestedFileName
						+ " filePath=" + absoluteFilePath + " totalSize="
						+ totalSize + " contentType=" + contentType
						+ " redirect=" + isReditect);

				byte data[] = new byte[2048];

				long total = 0;

				int count;

				// Reads 2048-byte chunks until read returns 0 or -1. Cancellation is checked after
				// each chunk arrives; on cancel the loop clears what was gathered and leaves.
				while ((count = input.read(data)) > 0) {
					
					if (isCancelled() || !running) { // check if canceled
						mutableData.clear();
						Log.e(TAG, "Download is Canceled, log from Async");
						break;
					}
					
					total += count;

					// publishing the progress....

					String progressStr = "" + (int) ((total * 100) / totalSize);

					publishProgress(progressStr);

					for (int dataInt = 0; dataInt < count; dataInt++) {
						mutableData.add(data[dataInt]);
					}

				}

				input.close();
			} catch (FileNotFoundException f) {
				f.printStackTrace();
				downloadError = f;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				downloadError = e;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				downloadError = ioe;
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
			
			downloadProgress(null, Integer.parseInt(progress[0]));

		}

		@Override
		protected void onPostExecute(String unused) {
			// Runs on the main thread, and only if the task was not cancelled. An error first
			// sends ERROR, and COMPLETE follows in both cases, so handlers check downloadError to
			// tell success from failure.
			if (downloadError == null) {

				downloadComplete = true;

			} else {

				downloadComplete = false;
				downloadError(null, downloadError);
			}

			downloadstatus = false;
			suggestedFileName = AsyncSugestedFileName;
			downloadComplete(null);
		}

		/**
		 * AsyncTask calls this instead of onPostExecute after a cancel. A cancelled download
		 * therefore sends no COMPLETE event, and suggestedFileName keeps its old value.
		 */
		@Override
		protected void onCancelled() {
			wasCanceled = true;
			running = false;
			downloadstatus = false;
			super.onCancelled();
		}
	}

	public boolean isDownloadingNow() {
		return downloadstatus;
	}
	private boolean downloadstatus = false;

	public boolean isDownloadCompleted() {
		return downloadComplete;
	}

	public Exception downloadError() {
		return downloadError;
	}

	// Cancelling task
	public void cancelDownload() {
		// cancel(true) also interrupts the worker thread, and the read loop stops at its next
		// chunk.
		if (mDownloadFileAsync != null) {
			mDownloadFileAsync.cancel(true);
		}
	}

	private void downloadBegin(DmDownloadHandler listener) { // Sending message
																// that the
																// download began
		this.listener.onTaskCompleted(DOWNLOAD_EVENT.BEGIN, null);
		
	}

	private void downloadName(DmDownloadHandler listener, String CollectedName,
			int contentLength, String contentType, String absoluteFilePath) { // Sending
																				// message
																				// to
																				// set
																				// name
		this.listener.onTaskCompleted(DOWNLOAD_EVENT.NAME,
				new DidReceivedResponce(CollectedName, contentLength,
						contentType, absoluteFilePath));
	}

	private void downloadComplete(DmDownloadHandler listener) {
		downloadComplete = true;
		this.listener.onTaskCompleted(DOWNLOAD_EVENT.COMPLETE, null);
	
	}

	private void downloadError(DmDownloadHandler listener, Object error) {
		downloadComplete = false;
		this.listener.onTaskCompleted(DOWNLOAD_EVENT.ERROR, error);

	}

	private void downloadProgress(DmDownloadHandler listener, int currentData) {
		this.listener.onTaskCompleted(DOWNLOAD_EVENT.PROGRESS, new Integer(
				currentData));
	}

	public static enum DOWNLOAD_EVENT {
		BEGIN, PROGRESS, ERROR, COMPLETE, NAME
	};

	public static String FIRMWARE_DOWNLOADS_DIR = "/DownloadedXpressKitFirmwares/";

	/**
	 * Resolves name under base and accepts it only if the canonical result lies strictly inside
	 * base. With base /data/files, ../x resolves to /data/x and throws.
	 */
	private static File fileInside(File base, String name) throws IOException {
		File file = new File(base, name);
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!filePath.startsWith(basePath + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	public static void checkAndCreateDirectory(String dirName) {
		// Builds the path by string concatenation, so dirName must begin with a separator, as
		// FIRMWARE_DOWNLOADS_DIR does.
		File new_dir = new File("" + DirectechsMobile.getInstance()
				.getApplicationContext().getFilesDir() + dirName);
		if (!new_dir.exists()) {
			new_dir.mkdirs();
		}
	}

	/**
	 * Writes the bytes as one file in the cache directory and returns its path, or null if any
	 * step fails. The finally block closes the stream again in case an exception came before the
	 * first close.
	 */
	public static String saveData(byte[] data, String nameWithExte) {
		String path = null;

		FileOutputStream fo = null;
		File file = null;
		try {
			checkAndCreateDirectory(FIRMWARE_DOWNLOADS_DIR);

			file = fileInside(DirectechsMobile.getInstance()
					.getApplicationContext().getCacheDir(), nameWithExte);

			fo = new FileOutputStream(file);
			fo.write(data);
			fo.flush();
			fo.close();

			path = file.getPath();

			Log.i(TAG, "Data are saved in path: " + path);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

}
