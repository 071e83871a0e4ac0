/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.norbelor.falcon.FileDownload;

public class FileDownloadManagerVoygella {


}
