/*
 * Shows one feed passed in under FEED_KEY: its date, its title in a custom font, and its HTML
 * description as styled text with tappable links. Each time the screen resumes without a
 * connection, an alert is shown. The class also defines a WebViewClient that swaps in a bundled
 * page and shows an alert when loading fails, a method that writes bytes to a file and opens it in
 * a PDF viewer, and helpers for progress and error alerts. onDestroy cancels pending requests on
 * the shared Volley instance.
 */
package com.norbelor.falcon.screen.rss_feeds_view_controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_rss_feeds.DmRSSFeeds;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.FileUtil;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.File;

public class DmRssFeedsViewController2 extends BaseActivity {
	
	private final static boolean D = false;
	private final static String TAG = "DmRssFeedsViewController2";
	// UI
	private WebView webview = null;
	private String url;
	private DmProgressView progressView;
	private DmRSSFeeds feed;
	private int PIC_WIDTH;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_rss_feeds_view_controller2);
		// Null when the intent carries no extra under FEED_KEY, which is why the view setup below
		// is guarded.
		feed = (DmRSSFeeds)getIntent().getSerializableExtra(DmRssFeedsViewController1.FEED_KEY);
		progressView = new DmProgressView(this);
		Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
		//---
		TextView date = (TextView)findViewById(R.id.text_date);
		TextView title = (TextView)findViewById(R.id.text_title);
		TextView html = (TextView)findViewById(R.id.text_html);
		//
		if(feed != null) {
			date.setText(feed.date);
			title.setText(feed.title);
			// Html.fromHtml turns the description markup into spans for display in the TextView.
			html.setText(Html.fromHtml(feed.htmlDescription));
			try {
				// Linkify.ALL adds spans for web addresses, email addresses, phone numbers and map
				// addresses found in the text.
				Linkify.addLinks(html, Linkify.ALL);
				// Without LinkMovementMethod the link spans would be drawn but would not respond
				// to taps.
				html.setMovementMethod(LinkMovementMethod.getInstance());
			} catch (Exception ex) {
				// If linking fails, the rendered text stays on screen without the added links.
				ex.printStackTrace();
			}
		}
		
		// A null typeface leaves the title in the default font.
		if(typeFace != null) {
			
			title.setTypeface(typeFace);
		}
		
		// The description text is kept in url, which appears in the log message of
		// openURLWithType.
		url = feed.htmlDescription;
	}
	
	@Override
	public synchronized void onResume() {
		super.onResume();
		if (D) {
			Log.d(TAG, "onResume");
		}
		if(!Reachability.checkInternetConnection())
			Reachability.NoInternetConectionAlert(this);
	}
	
	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow navigations itself instead of handing them
			// to another app.
			return false;
		}
		
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The bundled asset page replaces the failed page before the alert reports the
			// description.
			view.loadUrl("file:///android_asset/noconnection.html");
			Exception e = new Exception(description);
			showAlertError(e);
		}
	};
	
	/** open PDF file */
	public boolean openURLWithType(String title, byte[] pdf_data, String type) {
		boolean flag = true;
		File bytePDFfile = null;
		/** convert byte array to pdf file */
		try {
			bytePDFfile = FileUtil.convertsByteArrayToFile(pdf_data);
		} catch (Exception e) {
			e.printStackTrace();
			// If the bytes cannot be written to a file, the method returns false before any intent
			// is built.
			return false;
		}
		Uri uri = Uri.fromFile(bytePDFfile);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The MIME type is set to application/pdf so that a PDF viewer is chosen to open the file.
		intent.setDataAndType(uri, "application/pdf");
		
		// NO_HISTORY keeps the viewer out of the back stack once the user leaves it, and
		// GRANT_READ_URI_PERMISSION lets the viewer read the URI.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_STREAM, title);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e){
			Log.e(TAG, "Activity not found: "+url, e);
			// When no installed app handles the intent, the method returns false instead of
			// crashing.
			flag = false;
		}
		return flag;
	}
	
	@Override
	public synchronized void onPause() {
		super.onPause();
		if (D) {
			Log.d(TAG, "onPause");
		}
	}
	
	@Override
    public void onStop() {
        super.onStop();
		if (D) {
			Log.d(TAG, "onStop");
		}
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (D) {
			Log.d(TAG, "onDestroy");
		}
		DmVolley.sharedInstance().cancelAllRequest();
	}
	
	private void showProgress(String message) {
		progressView.showProgressViewWoTitle(message);
	}
	
	private void hideProgress() {
		progressView.dismissProgressView();
	}
	
	private void showAlertError(Object params) {
		String message;
		// Example: an Exception with a null message produces "An error occured" followed by
		// "unknown error"; a String is shown unchanged, and any other argument gives the
		// invalid-argument warning.
		if(params instanceof Exception) {
			Exception ex = (Exception)params;
			String msg = ex.getMessage();
			msg = (msg == null) ? "unknown error" : msg;
			message = String.format("An error occured\n\n%s", msg);
		} else if (params instanceof String) {
			message = (String)params;
		} else {
			message = "Warning !!\nInvalid argument";
		}
		AlertDialogManager.showAlert(this, "Ooops", message, "Ok");
	}
}
