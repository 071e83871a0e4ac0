// Stand-in for the PDF viewer library, whose renderer needs native code that cannot load here: it
// takes the file it is given and shows its name in place of the pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

public class PDFView extends RelativeLayout {

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromUri(Uri uri) {
		return new Configurator(uri);
	}

	private void show(Uri uri) {
		removeAllViews();
		TextView name = new TextView(getContext());
		name.setGravity(Gravity.CENTER);
		name.setText(uri.getLastPathSegment());
		addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public class Configurator {

		private final Uri uri;

		private Configurator(Uri uri) {
			this.uri = uri;
		}

		public Configurator enableSwipe(boolean enable) {
			return this;
		}

		public Configurator swipeHorizontal(boolean horizontal) {
			return this;
		}

		public Configurator enableDoubletap(boolean enable) {
			return this;
		}

		public Configurator defaultPage(int page) {
			return this;
		}

		public Configurator enableAnnotationRendering(boolean enable) {
			return this;
		}

		public Configurator password(String password) {
			return this;
		}

		public Configurator scrollHandle(ScrollHandle scrollHandle) {
			return this;
		}

		public void load() {
			show(uri);
		}
	}
}
