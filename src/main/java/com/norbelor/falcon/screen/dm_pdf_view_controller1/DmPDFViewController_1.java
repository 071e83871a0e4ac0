package com.norbelor.falcon.screen.dm_pdf_view_controller1;

/**
 * Names used with the PDF viewer: a PDF that the server sends without a file name is saved as the
 * install guide (DmFileDownload).
 */
public class DmPDFViewController_1 {

	public static final String PDF_INSTALL_FILENAME = "install_guide.pdf";
}
