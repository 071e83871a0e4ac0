/*
 * Background thread that sends one form-encoded POST and reports the reply. run writes POSTdata
 * and reads the whole response as text. It then notifies the optional URLThread_CallBack and
 * DmDownloadHandler, with COMPLETE and the text or with ERROR and the exception. The connection is
 * closed in every case, and the notifications arrive on this thread rather than the main thread.
 */
package com.norbelor.falcon.utils;

import com.norbelor.falcon.DmServer.dm_rf_firmware.DmDownloadHandler;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class URLThread extends Thread {

	private String url;
	private String POSTdata = "";
	private URLThread_CallBack callback;

	private DmDownloadHandler handler;

	/**
	 * Without a body, POSTdata stays empty, so the request still goes out as a POST with
	 * Content-Length 0.
	 */
	public URLThread(String url, DmDownloadHandler handler) {
		this.url = url;
		this.handler = handler;
	}

	public URLThread(String url, DmDownloadHandler handler, String POSTdata) {
		this.url = url;
		this.handler = handler;
		this.POSTdata = POSTdata;
	}

	public void run() {

		String res = "";
		HttpURLConnection urlConnection = null;
		try {

			URL obj = new URL(url);

			urlConnection = (HttpURLConnection) obj.openConnection();

			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConnection.setRequestProperty("Content-Length",
					"" + Integer.toString(POSTdata.getBytes().length));
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			DataOutputStream wr = new DataOutputStream(
					urlConnection.getOutputStream());
			wr.writeBytes(POSTdata);
			wr.flush();
			wr.close();

			InputStream is = urlConnection.getInputStream();
			byte[] buff = new byte[500];
			int i;
			// Reads 500-byte chunks until read returns -1 and appends each decoded chunk to res.
			while ((i = is.read(buff)) > -1) {
				res += new String(buff, 0, i);
			}
			is.close();

			if (callback != null) {
				callback.URLCallBack(">" + res);
			}
			if (handler != null) {
				handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.COMPLETE, res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.URLCallBack("Error:" + e.getMessage());
			}
			if (handler != null) {
				handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.ERROR, e);
			}
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}

	}
}
