/*
 * Carries the document path, description, version, type and local flag to DmPDFViewController,
 * which copies all but fileType in onCreate.
 */
package com.norbelor.falcon.screen.dm_PDF_view_controller;

import java.io.Serializable;

public class Parse_Object_DmPDFViewController implements Serializable {
    public String pdfFilePath;
    public String documentDescription;
    public String documentVersion;
    public String fileType;
    public boolean isLocalFile;
}
