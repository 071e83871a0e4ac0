/*
 * Shows a local document in an embedded PDF view and lets the user email it or open it in another
 * app. On first creation the file path and type come from a serialized object in the launching
 * intent. After the activity is recreated they come from the saved instance state, which
 * onSaveInstanceState fills. onCreate turns the path into a File and a FileProvider content URI,
 * and the email share and the external-open intent both reuse them. onResume checks that the file
 * still exists and, if it does not, closes the screen through an alert.
 */
package com.norbelor.falcon.screen.dm_pdf_view_controller1;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.github.barteksc.pdfviewer.PDFView;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_PDF_view_controller.Parse_Object_DmPDFViewController;
import com.norbelor.falcon.screen.main.BaseActivity;

import java.io.File;

public class PDFActivityViewer extends BaseActivity
{
	private static final String TAG = "PDFActivityViewer" ;
	/**
	 * Guards the debug log calls in this class.
	 */
	private static final boolean D = true ;

	/**
	 * Intent extra key under which the launcher puts the serialized document object that onCreate
	 * reads.
	 */
	public static String PDF_OBJ = "pdf_object";

	private PDFView mPDFView = null ;
	private Parse_Object_DmPDFViewController pdfObject = null ;
	private String savedFilePath ;

	private File file ;
	private Uri uri ;

	/**
	 * Must match the authority of a FileProvider declared for the app, because getUriForFile
	 * resolves the file through that provider for both viewing and the email attachment.
	 */
	private final String AUTHORITY = "com.norbelor.falcon.files.fileprovider" ;

	// fileType = .doc/.pdf/...
	private String fileType = null ;

	// Keys for the data kept in the saved instance state.
	private final String FILE_PATH_KEY = "FILE_PATH_KEY" ;
	private final String FILE_TYPE_KEY = "FILE_TYPE_KEY" ;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.activity_pdfviewer);

		// A non-null bundle means the activity is being recreated, so the intent object is not
		// read again and pdfObject stays null in that case.
		if (savedInstanceState != null) {
			// Restore value of members from saved state
			savedFilePath = savedInstanceState.getString(FILE_PATH_KEY);
			fileType = savedInstanceState.getString(FILE_TYPE_KEY);
		} else {
			pdfObject = (Parse_Object_DmPDFViewController)getIntent().getSerializableExtra(PDF_OBJ) ;
			savedFilePath = pdfObject.pdfFilePath ;
			fileType = pdfObject.fileType ;
		}

		mPDFView = (PDFView) findViewById(R.id.pdfView);

		if (D) Log.d(TAG, "savedFilePath= " + savedFilePath + " ,fileType= " + fileType) ;

		file = new File(savedFilePath);
		if (title_bar != null) title_bar.setText(file.getName()) ;

		// PDFView loads this content URI rather than a raw path, and openExternal passes the same
		// URI to other apps together with a read grant.
		uri = FileProvider.getUriForFile(PDFActivityViewer.this,
				AUTHORITY,
				file);

		// Any failure to start loading closes the activity instead of leaving an empty viewer. The
		// document opens at page index 0, scrolls vertically and skips annotations.
		try {
			mPDFView.fromUri(uri)
					.enableSwipe(true)
					.swipeHorizontal(false)
					.enableDoubletap(true)
					.defaultPage(0)
					.enableAnnotationRendering(false)
					.password(null)
					.scrollHandle(null)
					.load();
		} catch (Exception e) {
			if (D) Log.e(TAG, e.toString()) ;
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pdf_viewer_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean result = true ;
		int id = item.getItemId();

		// The email and external-open items consume the click here, while every other id, such as
		// Home/Up, goes to the base class.
		if (id == R.id.action_sendemail) {
			sentToEmail() ;
		} else if (id == R.id.action_open_external) {
			openExternal() ;
		} else {
			// For the other cases
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (D) Log.v(TAG, "++ ON START ++");

		// Rebuilds the File from the stored path when it is not set, so the existence check in
		// onResume has a file to test.
		if (file == null) {
			file = new File(savedFilePath); 
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(FILE_PATH_KEY, savedFilePath);
		outState.putString(FILE_TYPE_KEY, fileType);
		// The path and type are written before the base call so a recreated activity can restore
		// them in onCreate without the intent.
		super.onSaveInstanceState(outState);
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		if (D) Log.v(TAG, "+ ON RESUME +");

		// The file can disappear while the screen is paused, so a missing file brings up an alert
		// whose button finishes the activity.
		if ((file == null) || (! file.exists())) {
			String message = "File don't exist or downloaded!";
			AlertDialogManager.showAlert(PDFActivityViewer.this, message,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish(); 
						}} );
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (D) Log.v(TAG, "--- ON DESTROY ---");
	}

	@SuppressWarnings("deprecation")
	private void sentToEmail() {
		String message = "File to be shared is install guide "+ file.getName();
		final Intent emailIntent;

		try
		{
			emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Install Guide: "+ file.getName());
			emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PDFActivityViewer.this,
							AUTHORITY,
							file));
			emailIntent.putExtra(Intent.EXTRA_TEXT, message); 
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// This second setType replaces the earlier text/plain, so the chooser offers apps that
			// accept message/rfc822, with the file attached as a content URI.
			emailIntent.setType("message/rfc822");
			
			startActivity(Intent.createChooser(emailIntent, "Email:"));
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// Any exception while building or starting the chooser ends in this alert, which only
			// dismisses itself.
			String message1 = "PDF Reader application is not installed in your device" ;
			AlertDialogManager.showAlert(PDFActivityViewer.this, "Error", message1, "Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss(); 
						}});
		}
	}

	private void shareFile() {
		// To Be Implemented
	}

	private void openExternal() {
		if (D) Log.d(TAG, "openExternal(), savedFilePath = " + savedFilePath + " ,fileType = " + fileType) ;
		Intent intent = new Intent(Intent.ACTION_VIEW);

		// Extensions are tested as substrings of the whole path in the order written, and the
		// first match sets the MIME type. For example, /docs/guide.docx contains .doc and gets
		// application/msword, and guide.pptx is caught by the .ppt test.
		if (savedFilePath.toString().contains(".doc") || savedFilePath.toString().contains(".docx")) {
			// Word document
			intent.setDataAndType(uri, "application/msword");
		} else if (savedFilePath.toString().contains(".pdf")) {
			// PDF file
			intent.setDataAndType(uri, "application/pdf");
		} else if (savedFilePath.toString().contains(".ppt") || savedFilePath.toString().contains(".pptx")) {
			// Powerpoint file
			intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
		} else if (savedFilePath.toString().contains(".xls") || savedFilePath.toString().contains(".xlsx")) {
			// Excel file
			intent.setDataAndType(uri, "application/vnd.ms-excel");
		} else if (savedFilePath.toString().contains(".zip") || savedFilePath.toString().contains(".rar")) {
			// ZIP Files
			intent.setDataAndType(uri, savedFilePath.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
		} else if (savedFilePath.toString().contains(".rtf")) {
			// RTF file
			intent.setDataAndType(uri, "application/rtf");
		} else if (savedFilePath.toString().contains(".wav") || savedFilePath.toString().contains(".mp3")) {
			// WAV audio file
			intent.setDataAndType(uri, "audio/x-wav");
		} else if (savedFilePath.toString().contains(".gif")) {
			// GIF file
			intent.setDataAndType(uri, "image/gif");
		} else if (savedFilePath.toString().contains(".jpg") ||
				savedFilePath.toString().contains(".jpeg") ||
				savedFilePath.toString().contains(".png")) {
			// JPG file
			intent.setDataAndType(uri, "image/jpeg");
		} else if (savedFilePath.toString().contains(".txt")) {
			// Text file
			intent.setDataAndType(uri, "text/plain");
		} else if (savedFilePath.toString().contains(".3gp") ||
				savedFilePath.toString().contains(".mpg") ||
				savedFilePath.toString().contains(".mpeg") ||
				savedFilePath.toString().contains(".mpe") ||
				savedFilePath.toString().contains(".mp4") ||
				savedFilePath.toString().contains(".avi")) {
			// Video files
			intent.setDataAndType(uri, "video/*");
		} else {
			// Unknown extension: Android will show all applications installed on the device
			// so you can choose which application to use
			intent.setDataAndType(uri, "*/*");
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The read grant lets the receiving app open the FileProvider content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(android.content.Intent.EXTRA_STREAM, file.getName());

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app handles the chosen type, only an alert is shown and the viewer stays
			// open.
			Log.e("FileUtil", "Activity not found: " + uri, e);
			AlertDialogManager.showAlert(PDFActivityViewer.this, "Error",
					"PDF Reader application is not installed in your device, will load with GoogleDoc",
					"Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); }
			} );
		}
	}

}
