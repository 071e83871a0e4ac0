/*
 * Manages the PRG1000 file set in the app's PRG1000Files folder through one shared domain.
 * initializePRG1000ResourcesFromEmbeddedPackage accepts the folder when it holds at least 70
 * files; otherwise it copies the assets under prg1000_update into an embedded folder (only while
 * that folder is missing), unzips the first zip found there into the PRG1000 folder, and clears
 * the folder if unzipping fails. A caller-supplied zip can also be unzipped into the same folder.
 */
package com.norbelor.falcon.DmResources;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.utils.ZipManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class DmResources_PRG1000 extends DmResources {
	private static final String TAG = "DmResources_PRG1000";
	private static final String ASSETS_PRG1000_DERECTORY = "prg1000_update";
	/**
	 * Compile-time switch that gates the debug logs.
	 */
	private static final boolean D = true;
	
    private static DmResources_PRG1000 PRG1000Resources = null;

	public static DmResources_PRG1000 createPRG1000Resources(){
		if(PRG1000Resources == null){
			String PRG1000_ResourcesPath = DirectechsMobile.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/PRG1000Files";
			PRG1000Resources = DmResources_PRG1000.initWithDomain(PRG1000_ResourcesPath, null);
		}
		
		return PRG1000Resources;
	}
	
    /**
     * Hides the parent's initWithDomain so the factory returns this subclass; the body mirrors the
     * parent's.
     */
    public static DmResources_PRG1000 initWithDomain(String domainPath, Map options) {
    	DmResources_PRG1000 r = new DmResources_PRG1000();
        r.domainPath = domainPath;
        r.options = options;
        r.createDomain(domainPath);
        
        return r;
    }

	/**
	 * 	check is local PRG1000 resource valid else unzip from prg1000 embeded package of update.
	 */
	public void initializePRG1000ResourcesFromEmbeddedPackage() {
		// Reads the static singleton, not this, so createPRG1000Resources() must have been called
		// first.
		File a[] = PRG1000Resources.retriveDomainFiles();
		if(D) Log.w(TAG, "initializePRG1000ResourcesFromEmbeddedPackage(), should be: File[75]-> found: a.lenght = " +  a.length);

		// The check counts files only: 69 files trigger a fresh unzip, while 70 or more are
		// accepted as installed.
		if(a != null && a.length >= 70){ // need Check all files!
			if(D) Log.d(TAG, "resource found [ a.length =]" + a.length);
			
		}else{
			if(D) Log.d(TAG, "no resources found");
			
			String prg1000Package = getEmbeddedPackageFilePath();
			if(D) Log.d(TAG, "package file path [" + prg1000Package + "]");
			
			boolean ok = ZipManager.unzip(prg1000Package, PRG1000Resources.retriveDomainPath());
			if(ok){
				if(D) Log.d(TAG, "Unzip complete");
			} else {
				DmResources_PRG1000.createPRG1000Resources().clearResources();
				if(D) Log.d(TAG, "");
			}
		}
	}
	
	public boolean initializePRG1000ResourcesFromLocalPackage(String zippedFilePath) {
		boolean result = false;
		// Unzips over the existing folder contents without clearing them first, and unlike the
		// embedded path it leaves the folder as is on failure.
		boolean ok = ZipManager.unzip(zippedFilePath, PRG1000Resources.retriveDomainPath());
		if(ok){
			if(D) Log.d(TAG, "Unzip complete");
			result = true;
		} else {
			if(D) Log.d(TAG, "");
		}	
		
		return result;
	}
	
	private static DmResources createPRG1000EmbededResources() {
		copyEmbeddedPRG1000PlatformsIfNeeds();
		String PRG1000_ResourcesPath = DirectechsMobile.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() +  "/DmEmbededResources/DmPRG1000";
        DmResources PRG1000_EmbededResources = DmResources.initWithDomain(PRG1000_ResourcesPath, null);
		return PRG1000_EmbededResources;
	}
	
	/**
	 * Returns null when no file name contains ".zip"; the name is lower-cased first, so
	 * "Update.ZIP" also matches.
	 */
	private String getEmbeddedPackageFilePath(){
		String packageFilePath = null;
		DmResources prg1000_embeded_res = createPRG1000EmbededResources();
		File[] a = prg1000_embeded_res.retriveDomainFiles();
		if(D) Log.d(TAG, "PRG1000 embeded resources - [" + a + "]");
		
		for(File f: a) // the first .zip file is the package
		{
			if(f.getName().toLowerCase().contains(".zip")) {
				packageFilePath = f.getAbsolutePath();
				break;
			}
		}
		
		return packageFilePath;
	}

	/**
	 * The embedded folder's existence marks the copy as done: if it exists the method returns true
	 * at once, even when the folder is empty.
	 */
	public static boolean copyEmbeddedPRG1000PlatformsIfNeeds() {
		boolean result = false;
		
		File new_dir = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir() + "/DmEmbededResources", "DmPRG1000");
		boolean dirOrDirectoryIsExists = new_dir.exists();
		if (!dirOrDirectoryIsExists) {
			new_dir.mkdirs();
		} else {
			return true;
		}
		
		try {
			String destinationPath = new_dir.getAbsolutePath();
			
			Resources res = DirectechsMobile.getInstance().getResources();		
			AssetManager am = res.getAssets();
			
			// list returns the entry names in the asset folder, and each entry is copied to a file
			// of the same name.
			String fileNames[] = am.list(ASSETS_PRG1000_DERECTORY);
			if(fileNames != null) {
				for(String filename: fileNames ){
					Log.d(TAG, filename);
					try {
						InputStream in;
						OutputStream out;
		
						in = am.open(ASSETS_PRG1000_DERECTORY + "/" + filename);
						File prg1000basefile = new File(destinationPath, filename);
		
		                if(prg1000basefile.exists()){
		                	// An existing copy is removed and recreated empty before writing.
		                	prg1000basefile.delete();
		                	prg1000basefile.createNewFile();
		                }
		                out = new FileOutputStream(prg1000basefile);
		                
		                copyFile(in, out);
		                in.close();
		                out.flush();
		                out.close();
		                
					} catch (IOException e) {
						Log.e("tag", "Failed to copy asset file: " + filename, e);
						e.printStackTrace(); 
						// Without the folder, the next call copies again.
						new File(destinationPath, filename).delete();
						new_dir.delete();
						return false;
					}
				}
			}
			result = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			new_dir.delete();
			result = false;
		}
		
		return result;
	}

    /**
     * Copies in 1024-byte chunks until read returns -1, e.g. a 2500-byte asset is written as 1024,
     * 1024 and 452 bytes; neither stream is closed here.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }
}
