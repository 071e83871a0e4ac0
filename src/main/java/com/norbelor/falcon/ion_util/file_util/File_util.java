/*
 * Static helpers that cut a file name out of a path string, splitting on separators the caller
 * passes in.
 */
package com.norbelor.falcon.ion_util.file_util;

public class File_util {
	
	public static String getFileNameWithExtension(String folderName, String folderSeperator) {
		
		String result = "";
		if(folderName != null) {
			// With no separator lastIndexOf gives -1, so the substring starts at 0 and keeps the
			// whole string.
			int startPoint	= folderName.lastIndexOf(folderSeperator);
			result = folderName.substring(startPoint + 1);
		}
		
		return result;
	}
	
	public static String getFileNameWithoutExtension(String folderName, String folderSeperator, String extensionSeperator) {
		
		String result = "Unknown";
		
		try {
			int	startPoint = folderName.lastIndexOf(extensionSeperator);
			int endPoint = folderName.lastIndexOf(folderSeperator);
			// A missing extension separator, or one before the last folder separator, means no
			// extension: "a.b/c" with "." and "/" yields "c".
			if (startPoint <= endPoint) startPoint = folderName.length();
			result = folderName.substring(endPoint + 1, startPoint);
		} 
		catch (Exception e) { }
		
		return result;
	}
}
