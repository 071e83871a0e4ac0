/*
 * Wraps one directory (domainPath) of the app's private files area as a resource domain.
 * initWithDomain creates the directory on disk, and three static accessors create on first call
 * and then reuse domains for the embedded Bitwriter, CANSense and XK3 firmware folders. Instances
 * list their top-level files and subfolders, copy another domain's top-level entries into their
 * own folder, and delete their top-level entries. The subfolder listing is cached in subdomains
 * and is reset only by the copyFrom methods, so folders made by other means are not seen until
 * then.
 */
package com.norbelor.falcon.DmResources;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DmResources {
	
	/**
	 * Shared instances, each created on the first call of its accessor and kept in these static
	 * fields afterwards.
	 */
	private static DmResources embededBitwriter = null;
	private static DmResources embededCANSense = null;
	private static DmResources embededXK3Firmware = null;

    
    protected String domainPath;
    protected Map options;
    
    /**
     * Cached subfolder list filled by subdomains(); null means not yet computed or invalidated.
     */
    private File[] subdomains; 
    
    public static DmResources embededBitwriter() {
        if (embededBitwriter == null){
            String domainPath = DirectechsMobile.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/DmEmbededResources/DmBitwriter";
            embededBitwriter = DmResources.initWithDomain(domainPath, null);
       	}
        
        return embededBitwriter;
    }

    public static DmResources embededXK3Firmware() {
        if (embededXK3Firmware == null){
            String domainPath = DirectechsMobile.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() +  "/DmEmbededResources/DmXK3Firmware";
            embededXK3Firmware = DmResources.initWithDomain(domainPath, null);
       	}
        
        return embededXK3Firmware;
    }

    public static DmResources embededCANSense() {
        if (embededCANSense == null){
            String domainPath = DirectechsMobile.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() +  "/DmEmbededResources/DmCANSense";
            embededCANSense = DmResources.initWithDomain(domainPath, null);
       	}
        
        return embededCANSense;
    }

    
    /**
     * Joins the paths with no separator, so subdomain must start with "/", e.g. ".../DmBitwriter"
     * + "/media".
     */
    public static DmResources createMediaResourceFrom(DmResources sourceRes, String subdomain) {
        String mediaFolder = sourceRes.domainPath + subdomain;
        DmResources findedRes = DmResources.initWithDomain(mediaFolder, null);
        return findedRes;
    }

    
    /**
     * domainPath is stored as given, not as the absolute path createDomain returns, and the
     * directory is created before the instance is returned.
     */
    public static DmResources initWithDomain(String domainPath, Map options) {
        DmResources r = new DmResources();
        r.domainPath = domainPath;
        r.options = options;
        r.createDomain(domainPath);
        
        return r;
    }

    
    public void copyFrom(DmResources sourceRes) {
        // Clears the cache first because copying may add subfolders; folders are copied before
        // plain files.
        subdomains = null;
        transferFoldersFrom(sourceRes);
        transferFilesFrom(sourceRes);
    }

    /**
     * Empties the component folder domainPath + dcComponent, copies sourceRes into it, then
     * invalidates this instance's folder cache, since the component folder may be new; dcComponent
     * needs a leading "/" as in createMediaResourceFrom.
     */
    public void copyFrom(DmResources sourceRes, String dcComponent) {
        clearResourcesFromFolder(dcComponent);
        DmResources componentRes = DmResources.initWithDomain(domainPath + dcComponent, null); 
        componentRes.copyFrom(sourceRes);
        subdomains = null;
    }

	/**
	 * Deletes only the entries directly inside domainPath; File.delete fails on non-empty
	 * subfolders, so those stay.
	 */
	public void clearResources() {
		String folderPath = domainPath; 

		File new_dir = new File(folderPath);
		boolean dirOrDirectoryIsExists = new_dir.exists();
		if(dirOrDirectoryIsExists){
			File[] allfiles = new_dir.listFiles();
			for(File f: allfiles){
				if(f.exists()){
					f.delete();
				}
			}
		}
	}

    
    public void clearResourcesFromFolder(String folder) {
    	String folderPath = domainPath + folder; 

		File new_dir = new File(folderPath);
		boolean dirOrDirectoryIsExists = new_dir.exists();
		if(dirOrDirectoryIsExists){
			File[] allfiles = new_dir.listFiles();
			for(File f: allfiles){
				if(f.exists()){
					f.delete();
				}
			}
		}
    }

    private void transferFoldersFrom(DmResources sourceRes) {
		try
		{
			String s_dir = sourceRes.domainPath;

			File new_dir = new File(s_dir);
			boolean dirOrDirectoryIsExists = new_dir.exists();
			if (dirOrDirectoryIsExists)
			{
				File[] allfiles = new_dir.listFiles();
				if(allfiles != null)
				{
					for (File eachFileAndDirs : allfiles)
					{
						boolean isFolder = false;
						if (eachFileAndDirs.isDirectory()) { isFolder = true; } else { isFolder = false; }

						if (isFolder){
							// Entries keep their names; for an existing destination, deletion and
							// recreation as an empty file are attempted before FileUtil.copyFile
							// writes to it.
							String destPath = domainPath + "/" + eachFileAndDirs.getName();
							File dst = new File(destPath); 
							if(dst.exists()){
								dst.delete();
								dst.createNewFile();
							}

							FileUtil.copyFile(eachFileAndDirs, dst);
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace(); 
		}
    }

    /**
     * Same loop as transferFoldersFrom but for non-directory entries; an exception is printed and
     * ends the copy early.
     */
    private void transferFilesFrom(DmResources sourceRes) {
		try
		{
			String s_dir = sourceRes.domainPath;

			File new_dir = new File(s_dir);
			boolean dirOrDirectoryIsExists = new_dir.exists();
			if (dirOrDirectoryIsExists)
			{
				File[] allfiles = new_dir.listFiles();
				if(allfiles != null)
				{
					for (File eachFileAndDirs : allfiles)
					{
						boolean isFolder = false;
						if (eachFileAndDirs.isDirectory()) { isFolder = true; } else { isFolder = false; }

						if (!isFolder){
							String destPath = domainPath + "/" + eachFileAndDirs.getName();
							File dst = new File(destPath); 
							if(dst.exists()){
								dst.delete();
								dst.createNewFile();
							}

							FileUtil.copyFile(eachFileAndDirs, dst);
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace(); 
		}
    }

    public File[] retriveDomainFolders() {
        return this.subdomains();
    }

    /**
     * Creates the folder if missing, then returns only its plain files in listFiles order, or null
     * if the listing or any step fails; an empty folder gives an empty array, not null.
     */
    public File[] retriveDomainFiles() {
    	List<File> files = new ArrayList<File>();
    	boolean isFolder;
    	
		try
		{
			String s_dir = domainPath;

			File new_dir = new File(s_dir);
			boolean dirOrDirectoryIsExists = new_dir.exists();
			if (!dirOrDirectoryIsExists){
				new_dir.mkdirs();
			}

			File[] allfiles = new_dir.listFiles();
			if( allfiles == null) return null;
			
			for (File eachFileAndDirs : allfiles)
			{
				isFolder = false;
				String fullPath = eachFileAndDirs.getAbsolutePath();
				if (eachFileAndDirs.isDirectory()) { isFolder = true; } else { isFolder = false; }

				if(!isFolder){
					files.add(eachFileAndDirs);
				}
			}
			
		}
		catch (Exception e) {
			e.printStackTrace(); 
			return null;
		}
		
		
		return files.toArray(new File[files.size()]);
    }

    public String retriveDomainPath() {
       return domainPath;
    }

    /**
     * Inserts "/" between the domain and the relative path, e.g. "a/b" and "c.bin" give
     * "a/b/c.bin".
     */
    public String resourceFullPath(String resourcePath) {
       return domainPath + "/" +resourcePath;
    }

    public  File[] subdomains()
    {
    	// Scans only when the cache is empty; a failed scan returns null and leaves the cache
    	// unset, so the next call retries.
    	if (subdomains == null)
        {
        	List<File> subdomains = new ArrayList<File>();
        	boolean isFolder;
        	
			try
			{
				String s_dir = domainPath;

				File new_dir = new File(s_dir);
				boolean dirOrDirectoryIsExists = new_dir.exists();
				if (!dirOrDirectoryIsExists){
					new_dir.mkdirs();
				}
				
				File[] allfiles = new_dir.listFiles();
				if( allfiles == null) return null;
				
				
				for (File eachFileAndDirs : allfiles)
				{
					isFolder = false;
					
					String fullPath = eachFileAndDirs.getAbsolutePath();
					if (eachFileAndDirs.isDirectory()) { isFolder = true; } else { isFolder = false; }

					if(isFolder){
						subdomains.add(eachFileAndDirs);
					}
				}
				
			}
			catch (Exception e) {
				e.printStackTrace(); 
				return null;
			}
			

             this.subdomains = subdomains.toArray(new File[subdomains.size()]);
        }

        // The local list went out of scope with the if block, so this returns the cached field.
        return subdomains;
    }

    public String createDomain(String path) {
    	String stringPath ;
    	try
		{
    		String s_dir = path;
    		
    		File new_dir = new File(s_dir);
    		boolean dirOrDirectoryIsExists = new_dir.exists();
    		// mkdirs is also attempted when a plain file occupies the path; its result is not
    		// checked, so the returned path may not be a directory.
    		if (!dirOrDirectoryIsExists || !new_dir.isDirectory()){
    			new_dir.mkdirs();
    		}
    		stringPath = new_dir.getAbsolutePath();
			
		}
		catch (Exception e) {
			e.printStackTrace();
			stringPath = null;
		}
    	
    	
    	return stringPath;
    }

 
}
