/*
 * Shows kit documents grouped by section and opens the one the user picks. onCreate takes the
 * section-to-documents map from DataHolder, flattens it into itemsDoc as each section's header
 * followed by its documents, and gives that list to DocumentsAdapter. A row tap (onItemClick) and
 * a row's info button (onBtnClick) both lead to gotoDmPDFViewController_1FromDocumnts. It stores
 * the document's path in download_file_url, then either downloads it with DmFileDownload behind a
 * progress dialog and opens the saved file in PDFActivityViewer, or hands the URL to an external
 * viewer. downloadAndOpenPDF and downloadFile are a second download path on a worker thread using
 * HttpURLConnection.
 */
package com.norbelor.falcon.screen.dm_kit_documents_view_vontroller;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbelor.falcon.DmServer.DmKitDocument.DmKitDocument;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmDownloadHandler;
import com.norbelor.falcon.FileDownload.DidReceivedResponce;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_PDF_view_controller.DmPDFViewController;
import com.norbelor.falcon.screen.dm_PDF_view_controller.Parse_Object_DmPDFViewController;
import com.norbelor.falcon.screen.dm_pdf_view_controller1.PDFActivityViewer;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.DmFileDownload;
import com.norbelor.falcon.utils.FileUtil;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DmKitDocumentsViewController extends BaseActivity implements
		AdapterView.OnItemClickListener,  BtnInfoCallBackDocument {
	private static final String TAG = "DmKitDocumentsViewController";
	private static final boolean D = true;

	/**
	 * Maps each section name to its documents; being a LinkedHashMap, iteration follows insertion
	 * order, so the sections appear in the list in the order their keys were put into the map.
	 */
	private Map<String, List<DmKitDocument>> documentList = new LinkedHashMap<String, List<DmKitDocument>>(1);

	private String[] headers;

	/**
	 * Flat row list mixing DocumentSectionHeader and DmKitDocument items; the adapter keeps this
	 * same list object, so list positions and adapter positions match.
	 */
	private ArrayList<ItemDocument> itemsDoc;
	private DocumentsAdapter mDocumentAdapter;
	private ListView mListView;
	private DmProgressView progressView;
	private ProgressDialog mProgressDialog;
	private DmFileDownload downloader;
	/**
	 * savedFilePath, pdfSuggestedFileName and fileType are filled from the download's NAME event;
	 * savedFilePath is then replaced by the path FileUtil returns on COMPLETE.
	 */
	private String savedFilePath;
	private String pdfSuggestedFileName;
	private String fileType;
	private String url;
	/**
	 * Built once from documentList's keys on the first docSections() call and reused afterwards,
	 * so later replacements of documentList do not change it.
	 */
	private String[] docSections;
	private final Timeout timeout = new Timeout() {
		@Override
		public void timeoutExpired() {
		}
	};
	
	/**
	 * downloadFile writes into getCacheDir() under this name, so each download replaces the file
	 * left by the previous one.
	 */
	private String dest_file_path = "test.pdf"; // here you specify the path
												// and filename of where you
												// want to download your file.
	private int downloadedSize = 0;
	/**
	 * Replaced with the chosen document's docPath before any download starts; the download methods
	 * and the external-viewer intents all read it from here.
	 */
	private String download_file_url = "http://ilabs.uw.edu/sites/default/files/sample_0.pdf"; // here
																								// you
																								// specify
																								// your
																								// url
																								// for
																								// downloading
																								// the
																								// pdf
																								// file.
	private int totalsize;
	/**
	 * Percentage computed in downloadFile as downloadedSize / totalsize * 100, for example 524288
	 * of 2097152 bytes gives 25.
	 */
	private float per = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dm_kit_documents_view_controller);

		Log.v(TAG, "+++ ON CREATE +++");

		// The cast expects DataHolder's getData2 to hold a LinkedHashMap of section name to
		// document list.
		documentList = (LinkedHashMap<String, List<DmKitDocument>>) DataHolder
				.getInstance().getData2();

		itemsDoc = new ArrayList<ItemDocument>();

		progressView = new DmProgressView(this);

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}

		downloader = new DmFileDownload();

		// itemsDoc is filled before initList hands it to the adapter, so the first layout already
		// has every row.
		initDataAray();
		initList();
	}

	@Override
	public void onItemClick(AdapterView arg0, View vw, int pos, long id) {
		Log.i(TAG, "onItemClick(), position= " + pos);
		Log.i(TAG, "itemsDoc(position)= " + itemsDoc.get(pos));

		// pos indexes itemsDoc directly, the same list the adapter draws from.
		gotoDmPDFViewController_1FromDocumnts((DmKitDocument) itemsDoc.get(pos));

	}

	@Override
	public void onStart() {
		super.onStart();

		Log.v(TAG, "++ ON START ++");
	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		Log.v(TAG, "+ ON RESUME +");

		// Only the map reference is refreshed here; itemsDoc and the cached docSections keep what
		// onCreate built from the earlier map.
		documentList = (LinkedHashMap<String, List<DmKitDocument>>) DataHolder
				.getInstance().getData2();

	}

	@Override
	public synchronized void onPause() {
		super.onPause();

		Log.v(TAG, "- ON PAUSE -");

	}

	@Override
	public void onStop() {
		super.onStop();

		Log.v(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.v(TAG, "--- ON DESTROY ---");

		// Pending Volley requests are cancelled so no response arrives for an activity that is
		// gone.
		DmVolley.sharedInstance().cancelAllRequest();
	}

	@Override
	public void onBtnClick(DmKitDocument kitDoc) { 

		Log.i(TAG, "onBtnClick()");
		Log.i(TAG, "doc= " + kitDoc);

		// The info button takes the same route as a row tap.
		gotoDmPDFViewController_1FromDocumnts(kitDoc);

	}

	private void initDataAray() {

		// For sections "Manuals" -> [a, b] and "Sheets" -> [c], itemsDoc becomes [header Manuals,
		// a, b, header Sheets, c].
		for (int i = 0; i < numberOfSectionsInTableView(); i++) {

			DocumentSectionHeader dsh = new DocumentSectionHeader();
			dsh.title = docSections()[i];
			itemsDoc.add(dsh);

			String key = docSections()[i];

			List<DmKitDocument> docs = documentList.get(key);

			for (int j = 0; j < numberOfRowsInSection(i); j++) {

				if (docs != null) {

					itemsDoc.add(docs.get(j));
				}
			}
		}
	}

	private String[] headers() {
		if (headers == null) {
			List<String> d = new ArrayList<String>();
			for (String key : docSections()) {
			}
		}
		return headers;
	}

	/**
	 * The activity is both the item-click listener and the adapter's info-button callback, so
	 * either interaction ends in gotoDmPDFViewController_1FromDocumnts.
	 */
	private void initList() {
		mListView = (ListView) findViewById(R.id.listFirmware_Documents);
		mDocumentAdapter = new DocumentsAdapter(this, itemsDoc, this);
		mListView.setAdapter(mDocumentAdapter);

		// listen for item click in list views
		mListView.setOnItemClickListener(this);

	}

	/**
	 * Returns the map's keys in iteration order; section index i in the other helpers refers to
	 * this array.
	 */
	String[] docSections() {

		if (docSections == null) {
			Set<String> docSectionsSet = documentList.keySet();
			docSections = docSectionsSet.toArray(new String[docSectionsSet
					.size()]);

		}

		return docSections;

	}

	private int numberOfSectionsInTableView() {
		return docSections().length;
	}

	/**
	 * Row count for one section is the size of that section's document list.
	 */
	private int numberOfRowsInSection(int section) {

		String key = docSections()[section];
		List<DmKitDocument> docs = documentList.get(key);

		return docs.size();

	}

	/**
	 * goto DmPDFViewController_1 FromDocumnts
	 * 
	 * 
	 * @param doc
	 *            the selected kit document
	 * 
	 */

	private void gotoDmPDFViewController_1FromDocumnts(DmKitDocument doc) {

		Log.d(TAG,
				"  in gotoDmPDFViewController_1 FromDocumnts(),  DmKitDocument doc = ="
						+ doc);

		Parse_Object_DmPDFViewController pdfObject = new Parse_Object_DmPDFViewController();

		// Directwire Sheet documents take their description from directWireSheetInfo; every other
		// type uses its docType text.
		if (doc.docType.equals("Directwire Sheet")) {

			pdfObject.documentDescription = doc.directWireSheetInfo;

		} else {

			pdfObject.documentDescription = doc.docType;
		}

		pdfObject.isLocalFile = false;
		pdfObject.pdfFilePath = doc.docPath;

		// The URL goes into a field because downloadWebPDFFile and the fallback intents read it
		// from there rather than taking a parameter.
		download_file_url = pdfObject.pdfFilePath;

		// URLs that look like PDFs are downloaded and shown inside the app; anything else goes
		// straight to an external ACTION_VIEW handler.
		if (requestIsPDFfile(download_file_url)) {
			Log.d(TAG, "requestIsPDFfile = true, url = " + download_file_url);
			try {
				// Download failures reported through the ERROR event become an alert; only
				// exceptions thrown while starting the download reach the catch below, which opens
				// the URL externally instead.
				downloadWebPDFFile();

			} catch (Exception e) {

				e.printStackTrace();

				// FLAG_ACTIVITY_NEW_TASK lets the viewer start in its own task.
				Intent i1 = new Intent(Intent.ACTION_VIEW,
						Uri.parse(download_file_url));
				i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(i1);
				} catch (ActivityNotFoundException e1) {
					Log.e("FileUtil", "Activity not found: " + url, e);
					 // Shown when no installed app can handle ACTION_VIEW for this URL.
					 AlertDialogManager.showAlert(
					 DmKitDocumentsViewController.this,
					 "Error",
					 "PDF Reader application is not installed in your device, will load with GoogleDoc",
					 "Ok",
					 new DialogInterface.OnClickListener() {
					
					 @Override
					 public void onClick(
					 DialogInterface dialog,
					 int which) {
					 dialog.dismiss();
					 }
					 });
				}
			}

		} else {

			Log.d(TAG, "requestIsPDFfile = false use extenral , url = "
					+ download_file_url);

			// Non-PDF URLs are handed to whatever app handles ACTION_VIEW for that URI, typically
			// a browser.
			Intent i1 = new Intent(Intent.ACTION_VIEW,
					Uri.parse(download_file_url));
			i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(i1);
			} catch (ActivityNotFoundException e) {
				Log.e("FileUtil", "Activity not found: " + url, e);
				AlertDialogManager.showAlert(
						DmKitDocumentsViewController.this,
						"Error",
						"PDF Reader application is not installed in your device, will load with GoogleDoc",
						"Ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
			}

		}
	}
	
	//download and open pdf file
	void downloadAndOpenPDF() {
		// The network I/O runs on a new thread because Android does not allow network access on
		// the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = downloadFile(download_file_url);
				// A failed download has shown its error and leaves nothing to open.
				if (file == null) return;
				// The viewer reads the file through the FileProvider, as a file:// URI can't leave the app.
				Uri path = FileProvider.getUriForFile(DmKitDocumentsViewController.this, "com.norbelor.falcon.files.fileprovider", file);
				try {
					Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
					pdfIntent.setDataAndType(path, "application/pdf");
					// CLEAR_TOP plus the read-permission grant let the viewer open the content
					// URI; finish() then closes this list once the viewer is launched.
					pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

					startActivity(pdfIntent);

					finish();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// download pdf file for system
	File downloadFile(String dwnload_file_path) {
		// Fetches the URL with a plain GET and streams the body into the cache file, reporting
		// progress and errors through runOnUiThread helpers, then returns the File.
		File file = null;

		try {

			URL url = new URL(dwnload_file_path);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);

			// connect
			urlConnection.connect();

			// set the path where we want to save the file
			File SDCardRoot = getCacheDir();

			// create a new file, to save the downloaded file
			file = new File(SDCardRoot, dest_file_path);

			// The file sits under the app's cache directory, using the name in dest_file_path.
			FileOutputStream fileOutput = new FileOutputStream(file);

			// Stream used for reading the data from the internet
			InputStream inputStream = urlConnection.getInputStream();

			// this is the total size of the file which we are downloading
			totalsize = urlConnection.getContentLength();
			showProgress("Starting PDF download...");

			// create a buffer...
			byte[] buffer = new byte[1024 * 1024];
			int bufferLength = 0;

			// read returns -1 at the end of the stream, which ends the loop.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
				per = ((float) downloadedSize / totalsize) * 100;
				// The size is shown in whole kilobytes by integer division, so 2097152 bytes shows
				// as 2048 KB.
				showProgress("Total PDF File size  : " + totalsize / 1024
						+ " KB\n\nDownloading PDF " + (int) per + "% complete");
			}
			// close the output stream when complete //
			fileOutput.close();
			showProgress("Download Complete. Open PDF Application installed in the device.");

		} catch (final MalformedURLException e) {
			e.printStackTrace();
			// A URL string that cannot be parsed ends up here before any connection is made.
			showAlertError("Some error occured. Press back and try again.");

		} catch (final IOException e) {
			e.printStackTrace();
			showAlertError("Some error occured. Press back and try again.");

		} catch (final Exception e) {
			e.printStackTrace();
			// Catches any remaining exception type not handled by the two IOException branches
			// above.
			showAlertError("Failed to download image. Please check your internet connection.");

		}
		return file;
	}

	// //================ start to dowload pdf file from web
	private void downloadWebPDFFile() {
		Log.i(TAG, "in DmPDFViewController1 , downloadWebPDFFile(), download_file_url= "
				+ download_file_url);
		// The dialog is shown first, so the PROGRESS events that follow have a visible dialog to
		// update.
		startDownloadProgress("Downloading install manual...");

		downloader.startDownload(download_file_url, new DmDownloadHandler() {
			@Override
			public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT what, Object result) {
				// DmFileDownload reports each stage through this callback: NAME with response
				// details, PROGRESS with a number, COMPLETE when the data is in memory, ERROR on
				// failure.
				switch (what) {

				case NAME: {
					DidReceivedResponce r = (DidReceivedResponce) result;
					savedFilePath = r.filePath;
					pdfSuggestedFileName = r.suggestedFileName;
					fileType = r.fileType;
					break;
				}

				case PROGRESS: {
					// The Integer is turned into text here and parsed back in updateProgress; the
					// dialog's max is 100.
					updateProgress(String.valueOf((Integer) result));
					break;
				}

				case COMPLETE: {

					// The downloaded bytes are written to storage under the server-suggested name,
					// and the path FileUtil returns replaces the one from NAME.
					savedFilePath = FileUtil.saveDataPDF(
							downloader.dataDwonloaded(),
							downloader.suggestedFileName());
					dismissProgress();
					Log.i(TAG,
							"savedFilePath= " + savedFilePath
									+ " , downloader.suggestedFileName()= "
									+ downloader.suggestedFileName());
					Log.i(TAG,
							"downloaded.data.size = "
									+ downloader.dataDwonloaded().length);

					// A download stopped with the dialog's Cancel button does not open the viewer.
					if (downloader.isDownloadCompleted()
							&& !downloader.wasCanceled()) {

						File file = new File(savedFilePath);

						try {
							// The viewer is started with the current activity context from
							// DirectechsMobile; failures from openFile, such as the FileProvider
							// rejecting the path, are only logged.
							openFile(DirectechsMobile.getInstance()
									.getCurrentActivityContext(), file);

						} catch (Exception e) {

							e.printStackTrace();
						}

					}

					break;
				}

				case ERROR: {
					dismissProgress();
					// result may be an Exception or a String; showAlertError turns either into a
					// message.
					showAlertError(result);
					break;
				}
				default:
					break;
				}
			}
		});
	}// end if downloadWebPDFFile()

	/**
	 * Write the data to a file and open it as a PDF through the FileProvider.
	 * 
	 */
	public boolean openURLWithType(String fileName, byte[] data, String type) {
		// Returns true only when an activity was started; it returns false when the bytes cannot
		// be turned into a file or no app handles application/pdf.
		Log.d(TAG, "Launching viewer for: " + url);
		boolean result = false;

		final String AUTHORITY = "com.norbelor.falcon.files.fileprovider";

		File file = null;
		try {
			file = FileUtil.convertsByteArrayToFile(data);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		Log.i(TAG, "file= " + file);

		// FileProvider turns the file into a content URI; the viewer can read it because of the
		// FLAG_GRANT_READ_URI_PERMISSION added below.
		Uri uri = FileProvider.getUriForFile(DirectechsMobile.getInstance()
				.getApplicationContext(), AUTHORITY, file);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setDataAndType(uri, "application/pdf");
		// NO_HISTORY keeps the viewer out of the back stack; NEW_TASK is added because the context
		// used is the application's.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_STREAM, fileName);

		try {
			startActivity(intent);

			result = true;

		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Activity not found: " + url, e);

			result = false;
		}

		return result;
	}

	/** Also called from the download thread, so it shows on the main thread. */
	private void showProgress(final String s) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressView.showProgressViewWoTitle(s);
			}
		});
	}

	private void hideProgress() {
		progressView.dismissProgressView();
	}

	private void showAlertError(Object param) {

		String msg;
		// An exception with no message becomes "An error occured\n\nunknown error"; any type other
		// than Exception or String gets the generic warning text.
		if (param instanceof Exception) {
			Exception error = (Exception) param;
			String err = error.getMessage();
			if (err == null) {
				err = "unknown error";
			}
			msg = String.format("An error occured\n\n%s", err);
		} else if (param instanceof String) {
			msg = (String) param;
		} else {
			msg = "Warning !!\nInvalid argument";
		}

		final String message = msg;
		// The alert is posted to the main thread because this method is also called from the
		// download thread and the download callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialogManager.showAlert(DmKitDocumentsViewController.this, "Ooops", message, "Ok");
			}
		});
	}

	/**
	 * Sets up a determinate 0 to 100 horizontal dialog that the back key cannot dismiss, so the
	 * Cancel button is the only way out.
	 */
	private void startDownloadProgress(String title) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage("Please wait...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setProgress(0);
		mProgressDialog.setMax(100);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling the downloader makes wasCanceled() true, so a later COMPLETE
						// event does not open the file.
						downloader.cancelDownload();
						mProgressDialog.setProgress(0);
						mProgressDialog.cancel();
					}
				});

		mProgressDialog.show();
	}

	private void updateProgress(String i) {
		// convert String INT
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.setProgress(Integer.parseInt(i));
		}

	}

	private void dismissProgress() {
		// cancel() also dismisses the dialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
	}

	/**
	 * Launch PDFActivityViewer with the given local file path.
	 * 
	 * @param filePth
	 *            the local pdf file path
	 * @param url
	 *            not used
	 * 
	 */
	private void gotoPDFActivityViewer(String filePth, String url) {
		// The local path travels to PDFActivityViewer inside a serializable object under the
		// DmPDFViewController.PDF_OBJ key; failures to start it are only logged.
		Log.d(TAG, "gotoPDFActivityViewer(), filePth= " + filePth);

		Parse_Object_DmPDFViewController pdfObject = new Parse_Object_DmPDFViewController();

		pdfObject.pdfFilePath = filePth;

		try {

			Intent mIntent = new Intent(this, PDFActivityViewer.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(DmPDFViewController.PDF_OBJ, pdfObject);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);

		} catch (Exception e) {
			Log.d("in launch gotoPDFActivityViewer", e.toString());
		}

	}

	/**
	 * call gotoPDFActivityViewer
	 * 
	 * 
	 * 
	 * @param pdfFile
	 */
	public void openFile(Context context, File pdfFile) throws IOException {
		Log.d(TAG, "openFile(), File url = " + pdfFile.toString());

		final String AUTHORITY = "com.norbelor.falcon.files.fileprovider";

		File file = pdfFile;

		// getUriForFile throws IllegalArgumentException for a file outside the provider's
		// configured paths, which reaches the caller before the viewer starts.
		FileProvider.getUriForFile(context, AUTHORITY, file);

		// The viewer receives the absolute path, not the content URI.
		gotoPDFActivityViewer(file.getAbsolutePath(), null);

	}

	/**
	 * True when a path segment's last extension is "pdf", in any case. "a/manual.pdf" and
	 * "manual.v2.pdf" match; "pdf.aspx" and "manual.pdf?x=1" do not. Otherwise
	 * true only if the URL contains "DocumentDownload".
	 */
	private boolean requestIsPDFfile(String request) {

		Log.d(TAG, "requestIsPDFfile(), request= " + request);

		boolean result = true;

		String[] strings = request.split("/");
		for (String s : strings) {

			// split drops trailing empty strings, so a segment like "file." yields a single part
			// and does not count as having an extension.
			String[] pdfComponents = s.split("\\.");

			if (pdfComponents.length >= 2) {

				String part1 = pdfComponents[pdfComponents.length - 1];

				if (part1.equalsIgnoreCase("pdf")) {
					return result;
				}
			}
		}

		if (!request.contains("DocumentDownload")) {

			result = false;
		}


		return result;
	}

}
