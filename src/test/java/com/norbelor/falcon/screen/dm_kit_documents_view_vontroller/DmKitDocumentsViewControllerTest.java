/*
 * Checks that tapping a document on the kit documents screen downloads it and starts the PDF
 * viewer with a non-empty file. The test builds one Install Guide DmKitDocument by hand. It puts
 * the document in a one-item list, keyed by its type in a LinkedHashMap, and places the map in
 * DataHolder before the screen is built. After the row tap the test pumps the main looper and
 * polls started activities until one targets PDFActivityViewer. It then reads the PDF object extra
 * from that intent and opens the viewer with it.
 */
package com.norbelor.falcon.screen.dm_kit_documents_view_vontroller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.norbelor.falcon.DmServer.DmKitDocument.DmKitDocument;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.dm_PDF_view_controller.DmPDFViewController;
import com.norbelor.falcon.screen.dm_PDF_view_controller.Parse_Object_DmPDFViewController;
import com.norbelor.falcon.screen.dm_pdf_view_controller1.PDFActivityViewer;
import com.norbelor.falcon.utils.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import webservice.StubWebService;

@RunWith(RobolectricTestRunner.class)
public class DmKitDocumentsViewControllerTest {

	@Test
	public void aTappedInstallGuideIsDownloadedAndOpensInThePdfViewer() throws InterruptedException {
		StubWebService.start();
		DmKitDocument guide = new DmKitDocument();
		guide.docType = "Install Guide";
		guide.docDescription = "DBALL2 HONDA1";
		guide.docVersion = "1.0";
		guide.docID = "501";
		// The address DmKitDocumentManager builds for a document.
		guide.docPath = "http://www.documents.example/DocumentDownload.aspx?d=501&p=461&f=1001&a=1";
		List<DmKitDocument> guides = new ArrayList<DmKitDocument>();
		guides.add(guide);
		// LinkedHashMap keeps insertion order, so categories come out in the order they were put;
		// here there is a single key mapping to the one-document list.
		LinkedHashMap<String, List<DmKitDocument>> categories = new LinkedHashMap<String, List<DmKitDocument>>();
		categories.put(guide.docType, guides);
		// As the firmware info and flash screens hand it over.
		DataHolder.getInstance().setData2(categories);

		// setup() takes the activity through create, start and resume, so its views exist before
		// the list is tapped.
		DmKitDocumentsViewController documents = Robolectric.buildActivity(DmKitDocumentsViewController.class,
				new Intent(RuntimeEnvironment.getApplication(), DmKitDocumentsViewController.class)).setup().get();
		((ListView) documents.findViewById(R.id.listFirmware_Documents)).performItemClick(null, 1, 1);
		// The loop below idles the looper, sleeps 20 and takes the next started intent, up to
		// 20000 in steps of 20, so at most 1000 rounds. It stops once an intent names
		// PDFActivityViewer. If none does, viewer keeps the last intent polled, possibly null, and
		// the lines after the loop fail.
		Intent viewer = null;
		// Other screens the app may start meanwhile (e.g. the Bluetooth prompt) are passed over.
		for (int waited = 0; waited < 20000 && (viewer == null || viewer.getComponent() == null
				|| !viewer.getComponent().getClassName().equals(PDFActivityViewer.class.getName())); waited += 20) {
			// Idling runs whatever has been posted to the main looper, and the sleep gives
			// background threads real time between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			// Robolectric's getNextStartedActivity removes the intent it returns from its queue,
			// so each round looks at a later start.
			viewer = shadowOf(documents).getNextStartedActivity();
		}

		// The started intent carries the parsed PDF object under PDF_OBJ, and its pdfFilePath
		// names the saved file.
		Parse_Object_DmPDFViewController pdf = (Parse_Object_DmPDFViewController) viewer.getSerializableExtra(DmPDFViewController.PDF_OBJ);
		// File.length() is 0 for a file that does not exist, so this one check covers both a
		// missing file and an empty one.
		assertTrue(new File(pdf.pdfFilePath).length() > 0);
		// The viewer is built from the very intent it was started with; isFinishing being false
		// shows it kept running with that extra.
		PDFActivityViewer screen = Robolectric.buildActivity(PDFActivityViewer.class, viewer).setup().get();
		assertFalse(screen.isFinishing());
	}
}
