/*
 * Holds a received response's suggested file name, size, type and path as public fields, set
 * either directly or through the four-argument constructor.
 */
package com.norbelor.falcon.FileDownload;

public class DidReceivedResponce {
    public String suggestedFileName;
    public int    fileSize;
    public String fileType;
    public String filePath;

    public DidReceivedResponce() {
    }

    public DidReceivedResponce(String fileName, int size, String fileType, String filePath) {
        this.suggestedFileName = fileName;
        this.fileSize = size;
        this.fileType = fileType;
        this.filePath = filePath;
    }
}
