/*
 * Keeps one shared catalogue of supported starters, built from the descriptor XML files of the
 * current PRG1000 package, and checks a web service for newer packages and installs them.
 * startManager fills the catalogue and reads the local package version. The query methods then
 * filter that catalogue by brand, hardware model, PT version or product. checkForUpdates must run
 * before installUpdates, because it stores the package URL that installUpdates downloads. After a
 * successful install, startManager runs again so that the catalogue and local version come from
 * the new package.
 */
package com.norbelor.falcon.prg1000_models;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmResources.DmResources_PRG1000;
import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmDownloadHandler;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.utils.DmFileDownload;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DmPRG1000Manager 
{
	private static final boolean DEBUG = true;
	private final static String TAG = "DmPRG1000Manager";
	
	private static final String PRG1000_LOOKUP_FILE_NAME = "prg1000_lookup.xml";
	
	private static final String APP_PRG1000_LOOKUP_DIRECTORY_NAME = "prg1000_directory_lookup_name";
	public  static final String APP_PRG1000_DIRECTORY_NAME = "prg1000_directory_name";
	private static final String APP_PRG1000_DOWNLOAD_DIRECTORY_NAME = "prg1000_directory_download_name";
	private static final String ASSETS_PRG1000_DERECTORY = "prg1000_update" ;
	private static final String ASSETS_PRG1000_LOOKUP_DIRECTORY = "prg1000_upgrade_files" ;
	
	public String brand;
	public String hardwareModel;
	public String softwareVersion;
	public String ptVersion;
	public String productName;
	public String productIcon;
	public String ptVersionsDescriptor;
    public String descriptorFile;
	
	/**
	 * Package version read from the lookup file by initializeVersionFile. checkForUpdates sets it
	 * to "N.A" when a loaded starter function is corrupted, so it no longer equals the web
	 * version.
	 */
	public String localVersion;
	private String localDescription;
	/**
	 * Set from index 0 of the server's "d" array in checkForUpdates. It stays null until a
	 * response arrives.
	 */
	public String webVersion;
	public String webDescription;
	/**
	 * Download address taken from index 3 of the server answer. installUpdates needs it, so
	 * checkForUpdates must have succeeded first.
	 */
	private String webPackageURL;
	
	private boolean isSupportedStarterInitialized;
	private boolean isVersionFileInitialized;
		
	
	private static DmPRG1000Manager sInstance;
	
	/**
	 * The first call creates the single manager and later calls return that same object. The
	 * starter list itself is held in a static field, so it is shared by all callers.
	 */
	public static   DmPRG1000Manager sharedInstance() 
	{
		if ( sInstance == null )
		{
			sInstance = new DmPRG1000Manager();
		}
		return sInstance;
	}
	
	private DmPRG1000Manager()
	{
	}
	
	/**
	 * Runs synchronously: it builds the starter catalogue, then reads the lookup version file. The
	 * handler is called with null whatever the outcome, so callers must ask
	 * isPRG1000MonagerProperInitialized whether both steps worked.
	 */
	public void startManager( CompletationHandler handler )
	{
		Log.w(TAG, " in startManager() ");
		isSupportedStarterInitialized = initializeSupportedStarters();
		isVersionFileInitialized = initializeVersionFile();
		
		if ( handler != null )
		{
			handler.onTaskCompleted(null);
		}
		
		Log.w(TAG, "startManager() finished init");
		
	}
	
	/**
	 * True only when the starter list met the minimum count and the lookup XML parsed. A parsed
	 * lookup file counts even if its version tags were missing.
	 */
	public boolean isPRG1000MonagerProperInitialized()
	{
		return ( isSupportedStarterInitialized && isVersionFileInitialized );
	}
	
	/**
	 * Set only through set_supportedStarters. It stays null when the last load found too few
	 * starters.
	 */
	private static DmPRG1000StarterInfo[]  supportedStarters;
	/**
	 * Drops every cached function so that the next function() call reloads it from its descriptor
	 * file. isFunctionStarted keeps its old value.
	 */
	public void resetStarterFunctions() {
		if ( supportedStarters() != null ) {
			DmPRG1000StarterInfo[] starterList = supportedStarters();
            for (DmPRG1000StarterInfo starter : starterList){
                    starter.function = null;
            }
		}
	}
	
	
	/**
	 * Inner (non-static) class, so each instance is tied to the manager. One instance stands for
	 * one model entry of one brand in one descriptor file, and the file holds the shared platform,
	 * firmware and PT values.
	 */
	public class DmPRG1000StarterInfo {
		public  String brand;
		public  String  brandIcon;
		public  String productName;
		public  String productIcon;
		public  String hardwareModel;
		public  String softwareVersion;
		public  String ptVersion;
		public  String ptVersionsDescriptor;
		public  String descriptorFile;
		public  String descriptorVersion;
		private String starterDescription;
		public boolean isFunctionStarted;
		
		private DmPRG1000Function  function;
		
		public String description ()
		{
			return String.format( "Brand name %s\rrand Icon         = %s\rroduct Name       = %s\rroduct Icon       = %s\rardware Model     = %s\roftware Version   = %s\rT Versio          = %s\rescriptor file    = %s\rescriptor version = %s\r",
							brand,
							brandIcon,
							productName,
							productIcon,
							hardwareModel,
							softwareVersion ,
							ptVersion ,
							descriptorFile ,
							descriptorVersion  );
		}
		
		
		/**
		 * Loads the function from descriptorFile on first use and caches it. isFunctionStarted is
		 * true after a successful load and false after a failed one, so a failed load is tried
		 * again on the next call.
		 */
		public DmPRG1000Function function() {
			if ( function == null )  {
				function = DmPRG1000Function.initFromFile( descriptorFile );
				isFunctionStarted = true;
			}
			
			if ( function == null ) {
				isFunctionStarted = false;
			}
			
			return function;
		}
		
		/**
		 * Built once and cached. With productName "X" and softwareVersion "2" it gives "X(2)", and
		 * a later change of softwareVersion does not alter the cached text.
		 */
		public String starterDescription()
		{
			if ( starterDescription==null  )
			{
				starterDescription = String.format("%s(%s)", productName,softwareVersion);
			}
			
			return starterDescription;
		}
		
		public void setStarterDescription(String starterDescription) {
			this.starterDescription = starterDescription;
		}
		
		/**
		 * Joins brand, hardware model and PT version with underscores; brand "A", model "M", PT
		 * "3" give "A_M_3". softwareVersion is not part of it.
		 */
		public String databaseIdentifier ()
		{
			return String.format("%s_%s_%s",  brand , hardwareModel , ptVersion  );
		}
 	}
	
	
	/**
	 * Returns the shared array itself, not a copy, or null with an error log when no catalogue is
	 * loaded.
	 */
	public synchronized DmPRG1000StarterInfo[]  supportedStarters() {
		
		DmPRG1000StarterInfo[] starters = null;
		if ( supportedStarters == null )
		{
			 Log.e(TAG, "SUPPORTEDSTARTERS IS NULL !!!!!!!!!!");
		}
		else
		{
			starters = supportedStarters;
		}
		return starters;
	}
	
	public String  getLocalVersion() {
	    return localVersion;
	}
	
	public String  getWebVersion() {
	    return webVersion;
	}
	
	
	/**
	 * Posts to the latest-package web API. The answer counts as "update available" only when both
	 * versions are known and the local version differs from the web version: local "1.2" against
	 * web "1.3" gives true, and equal strings give false.
	 */
	public void checkForUpdates( CheckForUpdatesHandler handler) {
		  String tag_json_obj = "checkForUpdates";
		
		  String url = DmStrings.WEB_API_MAKE("GetLatestPrg1000PackageVersionXK3");
		  
		  JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
	                new Response.Listener<JSONObject>() {
	                    @Override
	                    public void onResponse(JSONObject response) {
	                    	boolean hasUpdates = false;
	                    	
	                        if ( DEBUG ) Log.d(TAG, "Responce" + response.toString());
	                        
	                        Exception err = null;
	                        // The server answer must carry a JSON array under "d". Without it the
	                        // handler gets false plus an error.
	                        JSONArray upgradeFields = (JSONArray) response.opt("d");
	                        if ( upgradeFields != null  ) {
		                        try {
		                        	// Positions used: 0 is the version, 2 the description and 3
		                        	// the package URL. Position 1 is not read.
		                        	webVersion = upgradeFields.optString(0);
		                        	webDescription = upgradeFields.optString(2);
		                        	webPackageURL = upgradeFields.optString(3);
		                        	if ( DEBUG ) Log.d(TAG, "PackageWebVerion= " + webVersion + "PackageLocalVersion= " + getLocalVersion()); 
		                        } catch( Exception ex ) {
		                        	err  =  new Exception("DmPRG1000manager, Bad answer from server");
		                        }
			                    if ( handler != null ) {
			                    	if ( err != null  ) {
			                    		handler.OnTaskCompleted(false, err);
			                    	} else {
			                    		// If no catalogue is loaded, this also counts as
			                    		// corrupted, so a missing starter list forces an update
			                    		// offer when a web version exists.
			                    		if ( supportedStartersCorrupted() == true ) {
			                    			localVersion = "N.A";
			                    		}
			                    		// Check retrieved from server version
			                    		if ( getLocalVersion() == null || getWebVersion() == null) {
			                    			 handler.OnTaskCompleted(false, null);
			                    		} else {
			                    			 // Plain string comparison: any difference counts as
			                    			 // an update, including a web version that is older.
			                    			 handler.OnTaskCompleted(getLocalVersion().equals(getWebVersion()) ? false : true, null);
			                    		}
			                    	}
			                    }
	                        } else {
	                        	if ( handler != null ) {
	                        		handler.OnTaskCompleted(hasUpdates, new Exception("DmPRG1000manager, Bad answer from server"));
	                        	}
	                        }
	                    }
	                }, new Response.ErrorListener() {

	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                    	if (  DEBUG ) Log.d(TAG, "Error: " + error.getMessage());
	                    	
	                    	if ( handler != null ) {
	                    		// Network and HTTP failures report no update along with the Volley
	                    		// error.
	                    		handler.OnTaskCompleted(false, error);
	                    	}
	                    }
	                }){

	            /**
	             * Passing some request headers
	             * */
	            @Override
	            public Map<String, String> getHeaders() throws AuthFailureError {
	                HashMap<String, String> headers = new HashMap<String, String>();
	                headers.put("Content-Type", "application/json; charset=utf-8");
	                headers.put("Accept", "*/*");

	                return headers;
	            }

	        };
	        
	        // Adding request to request queue
	        DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
	}
	
	
	// Checks if there is any corrupted starter. If there are any of them then
	// the returned value is true
	private boolean supportedStartersCorrupted() {
		// Starts as true so that a null catalogue counts as corrupted. Otherwise only starters
		// whose function was already loaded are checked, and the first bad one ends the loop.
		boolean corrupted =  true;
		
		if ( supportedStarters() !=  null )  {
			corrupted = false;
			for (DmPRG1000StarterInfo starter : supportedStarters() ) {
				// Calling function() here reloads a function that resetStarterFunctions cleared,
				// because isFunctionStarted is still true.
				if ( starter.isFunctionStarted == true &&  ( starter.function() == null || 
						starter.function().isCorrupted == true ) )  {
					corrupted = true;
					break;
				} else {
					corrupted = false;
				}
			}
		}
		
		return corrupted;
	}
	
	
	 /**
	  * Downloads webPackageURL and turns download events into INSTALL_STATES. NAME becomes
	  * INSTALL_BEGIN "0", PROGRESS and ERROR pass their payload through, and COMPLETE saves the
	  * file and installs it.
	  */
	 public void installUpdates( InstallUpdatesHandler handler ) {
		 
		 DmFileDownload  download = new DmFileDownload();
		 download.startDownload(webPackageURL, new DmDownloadHandler() {

			@Override
			public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT dw_event, Object object) {
				switch ( dw_event )
				{
				case  NAME :
					 if ( handler != null ) {
						 	handler.OnTaskCompleted(INSTALL_STATES.INSTALL_BEGIN, "0");
					 }
					break;
					
				case PROGRESS:
					if ( handler != null ) {
						Log.d(TAG, "Progress : " + object);
						handler.OnTaskCompleted(INSTALL_STATES.INSTALL_PROGRESS, object);
					}
					break;
					
				case ERROR :
					if ( handler != null ) {
						handler.OnTaskCompleted(INSTALL_STATES.INSTALL_ERROR, object);
					}
					break;
					
				case COMPLETE:
					
					if ( handler != null ) {
						// Reports INSTALL_BEGIN with "100" before unpacking, so the UI can show
						// the full bar while the slower install steps run.
						handler.OnTaskCompleted(INSTALL_STATES.INSTALL_BEGIN, "100");
					}
					
					// saveData returns null on any write failure. That null path is passed on to
					// the resource initializer, which then decides whether the package is usable.
					String packageFilePath = saveData( download.dataDwonloaded(), download.suggestedFileName() );
					
					// The old resources are cleared before unpacking, so a failed unpack must
					// restore the embedded package (see the else branch).
					DmResources_PRG1000.createPRG1000Resources().clearResources();
					
					// On success, startManager(null) reloads the starters and local version from
					// the new package before INSTALL_COMPLETE is sent.
					if ( DmResources_PRG1000.createPRG1000Resources().initializePRG1000ResourcesFromLocalPackage(packageFilePath) ) {
						startManager(null);
						if ( handler != null ) {
							handler.OnTaskCompleted(INSTALL_STATES.INSTALL_COMPLETE, null);
						}
					}
					else {
						// Falls back to the package bundled with the app, then reports a localized
						// unpacking error.
						DmResources_PRG1000.createPRG1000Resources().initializePRG1000ResourcesFromEmbeddedPackage();
						Exception err = new Exception(DirectechsMobile.getInstance().getResources().getString(R.string.Unpacking_failed));
						if ( handler != null ) {
							handler.OnTaskCompleted(INSTALL_STATES.INSTALL_ERROR, err);
						}
					}
					
					break;
				}
			}
		 });
	 }
	 
	 /**
	  * Cancels requests through the shared Volley queue wrapper, which covers a pending
	  * checkForUpdates call.
	  */
	 public void cancelUpdates() {
		 DmVolley.sharedInstance().cancelAllRequest();
	 }
	 
	
	 
	/* ------------------------------- FILE SAVE  ----------------------------------*/
	
	private String saveData( byte[]  data, String fileName ) {
		// Writes the downloaded bytes into the download directory, which is recreated first, and
		// returns the file path or null on any exception.
		String fileSavePath = null;
		OutputStream outputStream = null;
		File file = null;
		try {
			checkAndCreateDirectory( APP_PRG1000_DOWNLOAD_DIRECTORY_NAME );
			// The directory path is built by plain string joining of the files directory and the
			// constant name, the same way as in checkAndCreateDirectory.
			File baseDir = new File( DirectechsMobile.getInstance().getApplicationContext().getFilesDir() + APP_PRG1000_DOWNLOAD_DIRECTORY_NAME );
			file = new File( baseDir , fileName );
			// Rejects names whose canonical path escapes the base directory. For example,
			// "../x.zip" resolves outside it, throws, is caught below and makes the method return
			// null.
			if ( !file.getCanonicalPath().startsWith( baseDir.getCanonicalPath() + File.separator ) ) {
				throw new IOException( "Invalid package file name: " + fileName );
			}
			outputStream = new FileOutputStream(file);
			outputStream.write( data );
			outputStream.flush();
			outputStream.close();
			
			fileSavePath = file.getPath();
			Log.i(TAG, "Data are saved in path: " + fileSavePath);
			
		}catch (Exception e){
			e.printStackTrace();
		} finally {
			if ( outputStream != null ) {
				try { outputStream.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		
		return fileSavePath;
	}
	
	
	
	
	/* ------------------------------- DIRECTORY METHODS  ---------------------------*/
	private void checkAndCreateDirectory( String resourcePath )
	{
		// Builds the same concatenated path as saveData, so both refer to one directory.
		File new_dir = new File(   DirectechsMobile.getInstance().getApplicationContext().getFilesDir() + resourcePath );
		if( !new_dir.exists( ) )
		{
		     new_dir.mkdirs();
		}
		else
		{
			try
			{
				// An existing directory is deleted and made again. File.delete returns false
				// instead of throwing when it cannot remove the directory, for example when it is
				// not empty.
				new_dir.delete();
				new_dir.mkdirs();
			}
			catch(Exception e)
			{
				 e.printStackTrace();
			}
		}
	}
	
  	/**
  	 * Matches on hardware model, brand, product name and PT version, not on software version. The
  	 * caller's softwareVersion is then written into the shared starter, so every holder of that
  	 * object sees it.
  	 */
  	public DmPRG1000StarterInfo starterInfoForHardwareModel( String hardwareModel, String softwareVersion, String ptVersion, String brand, String productName )
	{
  		DmPRG1000StarterInfo selectedStarter  = null;
		DmPRG1000StarterInfo[] starters = supportedStarters();
		if ( starters != null )
		for (DmPRG1000StarterInfo starter : starters  ) {
			if 	(
					starter.hardwareModel.equals(hardwareModel) &&
					starter.brand.equals(brand) &&
					starter.productName.equals(productName) &&
					starter.ptVersion.equals(ptVersion)
				) {
				selectedStarter = starter;
				selectedStarter.softwareVersion = softwareVersion;
				break;
			}
		}
		return selectedStarter;
	}
	
  	
  	/**
  	 * Unlike retriveSupportedBrandsForHardwareModel, this also requires an exact softwareVersion
  	 * match. Brands come back in first-seen order with no duplicates, and the array is empty when
  	 * no catalogue is loaded.
  	 */
  	public String[ ]  supportedBrandsForHardwareModel( String hardwareModel, String softwareVersion, String ptVersion )
	{
		ArrayList<String> brands = new ArrayList<String>();
		if ( supportedStarters() != null )
		{
			for ( DmPRG1000StarterInfo s : supportedStarters( ) )
			{
				if 	(
					s.hardwareModel.equals(hardwareModel) &&
					s.softwareVersion.equals(softwareVersion) &&
					s.ptVersion.equals(ptVersion) &&					
					 brands.contains(s.brand) == false
				)
				{
					brands.add(s.brand);
				}
			}
		}
		
		return brands.toArray( new String[brands.size()]  );
	}
	
	/**
	 * Lists each distinct brand once, in catalogue order; returns an empty array when no catalogue
	 * is loaded.
	 */
	public String[  ]  retriveSupportedBrands() {
		List<String> brands = new ArrayList<String>();
		
		if ( supportedStarters() != null )
		for ( DmPRG1000StarterInfo s : supportedStarters( ) )
		{
			if ( brands.contains(s.brand) == false )
			{
				brands.add(s.brand);
			}
		}
		return brands.toArray( new String[brands.size()]   );
	}
	
	/**
	 * Keeps only the first starter for each product name of the brand, in catalogue order. With no
	 * catalogue, the loop throws on the null array and the catch returns null.
	 */
	public DmPRG1000StarterInfo[]  retriveSupportedProductsForBrand(String brand) {

		Map<String, DmPRG1000StarterInfo> starters = new LinkedHashMap <String, DmPRG1000StarterInfo>  ();
		DmPRG1000StarterInfo[] prods = null;
		try {
			for ( DmPRG1000StarterInfo s : supportedStarters( ) ) {
				if ( s.brand.equals(brand)  &&  starters.get(s.productName) == null )
				{
					starters.put( s.productName, s );
				}
			}
			prods = starters.values().toArray( new DmPRG1000StarterInfo[starters.size()]  );
		} catch (Exception e) {
			prods = null;
		}
		
		
		return prods;
	}
	
	/**
	 * Returns every starter of the brand, including repeated product names. A null catalogue ends
	 * in the catch and gives null.
	 */
	public DmPRG1000StarterInfo[]  retriveSupportedStartersForBrand( String brand ) {
		List<DmPRG1000StarterInfo> starters =  new ArrayList<DmPRG1000StarterInfo>();
		DmPRG1000StarterInfo[] brandStarters = null;
		try {

			for ( DmPRG1000StarterInfo s : supportedStarters( ) )
			{
				if ( s.brand.equals(brand) == true )
				{
					starters.add(s);
				}
			}
			brandStarters = starters.toArray( new DmPRG1000StarterInfo[starters.size()]  );
		} 
		catch (Exception e)
		{
			 e.printStackTrace();
		}
		
		return brandStarters;
	}
	
	/**
	 * Parses one descriptor file into starters, one per non-empty model text of each brand. Any
	 * structural mismatch returns null for the whole file, and a parse or cast exception is caught
	 * and also gives null.
	 */
	private DmPRG1000StarterInfo[] createFromFileDescriptor( File  xmlStream )
	{
		// This local array hides the static field of the same name; the static list is only
		// changed by set_supportedStarters.
		DmPRG1000StarterInfo[]  supportedStarters = null;
		
		try
		{
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(xmlStream);
				
				
				// Each of the six header values must be the first matching tag and sit directly
				// under a root element named "list" (see readXMLchild). One missing value rejects
				// the file.
				String platform = readXMLchild(xmlStream, "platform", doc);
				if ( platform == null )
					return null;
				
				String pt_version = readXMLchild(xmlStream, "pt_version", doc);
				if ( pt_version == null )
					return null;

				String fw_version = readXMLchild(xmlStream, "fw_version", doc);
				if ( fw_version == null )
					return null;
				
				
				String version = readXMLchild(xmlStream, "version", doc);
				if ( version == null )
					return null;
				
				
				// useOnlyBitAddress and pckg_generator_version are only checked for presence;
				// their values are not stored.
				String useOnlyBitAddress = readXMLchild(xmlStream, "useOnlyBitAddress", doc);
				if ( useOnlyBitAddress == null )
					return null;
				
				
				String pckg_generator_version = readXMLchild(xmlStream, "pckg_generator_version", doc);
				if ( pckg_generator_version == null )
					return null;
				
				doc.getDocumentElement().normalize();
				Element element = doc.getDocumentElement();
				
				
				NodeList nodeListBrand = element.getElementsByTagName("brand_content");
				if ( nodeListBrand == null )
					return null;
				
				
				// Only the first brand_content element is used. getElementsByTagName searches all
				// descendants, so the brands found are every brand element below it at any depth.
				Element contentBrandElement = (Element) nodeListBrand.item( 0 ); //<brand_content>
				NodeList  brandOptionNodeList  = contentBrandElement.getElementsByTagName("brand");
				if ( brandOptionNodeList == null )
					return null;
				
						
				List<DmPRG1000StarterInfo> starters =  new ArrayList<DmPRG1000StarterInfo>();
				
				// A non-element brand node or a tag with another name rejects the whole file, not
				// just that brand.
				for ( int i = 0, n = brandOptionNodeList.getLength(); i < n; i++) {
					
					if  ( brandOptionNodeList.item(i).getNodeType() != Node.ELEMENT_NODE ) 
						return null;
				
					
					Element brandElement = (Element) brandOptionNodeList.item(i); //<brand>
					String tagName = brandElement.getNodeName();
					
					if (  brandElement == null || 	tagName.equals("brand") == false )
						return null;
						
					
					if 	( brandElement.hasChildNodes()	==	true ) 
					{
						
						NodeList elementBrandName = brandElement.getElementsByTagName("name"); //<name>
						if ( elementBrandName == null )
							return null;
						
						// Each brand needs exactly one name and one brand_icon, and the first of
						// each must be a direct child of a brand element.
						if 	( 
								 ( (elementBrandName.item(0).getParentNode().getNodeName()).equals("brand") == false )  
								|| 
								(elementBrandName.getLength()  !=  1 ) 
							)
							return null;
						
						
						NodeList elementBrandIcon = brandElement.getElementsByTagName("brand_icon"); //<brand_icon>
						if ( elementBrandIcon == null )
							return null;
						
						if 	( 
								 ( (elementBrandIcon.item(0).getParentNode().getNodeName()).equals("brand") == false )  
								|| 
								(elementBrandIcon.getLength()  !=  1 ) 
							)
							return null;
						

						
						
						NodeList    contentModelsNodeList  = brandElement.getElementsByTagName("models"); //<models>
						if ( contentModelsNodeList == null )
							return null;
						
						Element    contentModelsElement  = (Element) contentModelsNodeList.item(0);
						NodeList  contentModel_NodeList  = contentModelsElement.getElementsByTagName("model"); //<model>
						if ( contentModel_NodeList == null )
							return null;

								
						// Uses the text of the first child node. An element with no child would
						// throw, and the outer catch turns that into null.
						String brandName =  elementBrandName.item(0).getFirstChild().getNodeValue();
						if ( brandName == null )
							return null;


						String brandIcon =  elementBrandIcon.item(0).getFirstChild().getNodeValue();
						if ( brandIcon == null )
							return null;
	

						// Every model text gives one starter that shares the file's platform,
						// firmware, PT version and descriptor path. A brand with three models
						// gives three starters.
						for ( int j = 0, m = contentModel_NodeList.getLength(); j < m; j++) {
							
							if ( contentModel_NodeList.item(j) == null )
								return null;
							
							Element modelElement = (Element) contentModel_NodeList.item(j);   //<model>
							if ( modelElement == null )
								return null;
							
							
						    // An empty model element is logged and skipped; it does not reject the
						    // file.
						    if ( modelElement.getFirstChild() != null )
						    {
						    	String model =  modelElement.getFirstChild().getNodeValue();
						    	if ( model != null  ) {
									DmPRG1000StarterInfo s = new DmPRG1000StarterInfo();
									s.brand = brandName;
									s.hardwareModel = platform;
									s.softwareVersion = fw_version;
									s.ptVersion = pt_version;
									s.brandIcon = brandIcon;
									s.productName = model;
									s.descriptorVersion = version;
									s.descriptorFile = xmlStream.getAbsolutePath();
									starters.add( s );
							    }
						    } else {
						    	Log.d( TAG, "model == null");
						    }
						}
					}
				}
					
				// Reached only when every check passed; an accepted file can still give an empty
				// array.
				supportedStarters = starters.toArray( new DmPRG1000StarterInfo[starters.size()]  );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}

		
		return supportedStarters;
	}
	
	
	
	/**
	 * Reads the text of the first element named child. It reparses the file only when no Document
	 * is passed in. The element must be a direct child of the root, and the root must be named
	 * "list"; otherwise the result is null.
	 */
	private String readXMLchild( File  xmlStream, String child, Document docInstance )
	{
		String child_string = null;
		try 
		{
			    Document doc = null;
			    if (docInstance == null) {
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					doc  =  dBuilder.parse(xmlStream);
			    } else {
			    	doc  =  docInstance;
			    }

				doc.getDocumentElement().normalize();
				Element element = doc.getDocumentElement();
				NodeList nodeList = element.getElementsByTagName(child);
				
				if ( nodeList != null )
				{
					// item(0) is not null-checked here, so a missing tag throws a
					// NullPointerException, which none of these catch clauses handle and which the
					// outer catch of createFromFileDescriptor handles.
					if  ( 
						nodeList.item(0).getParentNode().isSameNode(element) == false  
					) {
						return child_string;	
					}
					
					String tagName = nodeList.item(0).getNodeName();
					
					if  ( 
						 ( (nodeList.item(0).getParentNode().getNodeName()).equals("list") == false )  
						||
						(tagName.equals(child) == false)
					) {
						return child_string;
					}

					
					child_string = nodeList.item(0).getFirstChild().getNodeValue();	
				}
				
		    } catch (MalformedURLException e) {
		      e.printStackTrace();
		    } catch (ParserConfigurationException e) {
			      e.printStackTrace();
			} catch (SAXException e) {
			      e.printStackTrace();
			} catch (IOException e) {
			      e.printStackTrace();
			}
		
		return  child_string;
	}
	
	/**
	 * Rebuilds the catalogue from the embedded package's domain files and joins the starters of
	 * every accepted file. Rejected files add nothing.
	 */
	private boolean   initializeSupportedStarters()
	{
		boolean result = false;
		List<DmPRG1000StarterInfo> starters =  new ArrayList<DmPRG1000StarterInfo>();
		
		// The embedded package is set up again first, so the list of domain files comes from it.
		DmResources_PRG1000.createPRG1000Resources().initializePRG1000ResourcesFromEmbeddedPackage();
		
		File[] files =  DmResources_PRG1000.createPRG1000Resources().retriveDomainFiles();
		
		for (File file : files) {
			
			DmPRG1000StarterInfo[] found = createFromFileDescriptor( file );
			if ( found != null ) {
				for (DmPRG1000StarterInfo s : found)  {
					starters.add(s);
				}
			}
		}
		
		// Runs before set_supportedStarters below, so it logs the list kept from before this call.
		Log.i(TAG, "in initializeSupportedStarters(), supportedStarters = " +  Arrays.toString(supportedStarters()) );
		
		// With fewer starters than this the starter list is left uninitialized
		int MINIMUM_SUPPORTED_STARTERS_NUMBER = 70;
		// With 69 starters the catalogue becomes null and the method returns false; with 70 or
		// more it is stored and returns true.
		if ( starters.size() <  MINIMUM_SUPPORTED_STARTERS_NUMBER ) {
			set_supportedStarters( null );
		}
		else {
			set_supportedStarters( starters.toArray( new DmPRG1000StarterInfo[    starters.size()]  ) );
			result  =  true;
		}
		
		return  result;
	}
	
	/**
	 * The only setter of the shared static list; it replaces the whole array reference.
	 */
	private void set_supportedStarters(DmPRG1000StarterInfo[] starters) {
		supportedStarters = starters;
	}
	
	
	
	/* --------------------------------- VERSION METHODS --------------------------------- */
		 
		private  boolean  initializeVersionFile()
		{
			// Reads package_version and package_description from the lookup XML in the current
			// resources.
			boolean result = false;
			try 
			{
					String filePath = DmResources_PRG1000.createPRG1000Resources().resourceFullPath(PRG1000_LOOKUP_FILE_NAME);
					
					File  lookUpXML = new File( filePath );
	
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					Document doc  =  dBuilder.parse(lookUpXML);
					
					String package_version =  readLookUpXMLchild( lookUpXML, "package_version", doc );
					String package_description =  readLookUpXMLchild( lookUpXML, "package_description", doc );
					
					this.localVersion = package_version;
					this.localDescription = package_description;
					// Reached whenever the file parses, even if one or both tags were missing and
					// their values are null.
					result = true;
					
			} 
			catch (ParserConfigurationException pe) 
			{
					pe.printStackTrace();
			}
			catch (MalformedURLException e) 
			{
					e.printStackTrace();
			}
			catch (SAXException e) 
			{
					e.printStackTrace();
			}
			catch (IOException e) 
			{
					e.printStackTrace();
			}
			
			return result;
				
		}
		
		/**
		 * Same lookup as readXMLchild, but the root must be named "current_context", and a missing
		 * tag gives null because item(0) is checked first.
		 */
		public static String  readLookUpXMLchild( File  xmlStream, String child, Document docInstance )
		{
			String child_string = null;
			try 
			{
			    Document doc = null;
			    if (docInstance == null) {
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					doc  =  dBuilder.parse(xmlStream);
			    } else {
			    	doc  =  docInstance;
			    }

				doc.getDocumentElement().normalize();
				Element element = doc.getDocumentElement();
				NodeList nodeList = element.getElementsByTagName(child);
				
				if ( nodeList != null )
				{
					if  ( 
						nodeList.item(0) == null || nodeList.item(0).getParentNode().isSameNode(element) == false  
					) {
						return child_string;	
					}
					
					String tagName = nodeList.item(0).getNodeName();
					
					if  ( 
						 ( (nodeList.item(0).getParentNode().getNodeName()).equals("current_context") == false )  
						||
						(tagName.equals(child) == false)
					) {
						return child_string;
					}

					
					child_string = nodeList.item(0).getFirstChild().getNodeValue();	
				}
				
		    } catch (MalformedURLException e) {
		      e.printStackTrace();
		    } catch (ParserConfigurationException e) {
			    e.printStackTrace();
			} catch (SAXException e) {
			    e.printStackTrace();
			} catch (IOException e) {
			    e.printStackTrace();
			}
		
		return  child_string;
	}
	
	/**
	 * Matches on hardware model and PT version only. It writes the given softwareVersion into
	 * every match, and these are the shared catalogue objects. Returns null without a catalogue
	 * and an empty array when nothing matches.
	 */
	public DmPRG1000StarterInfo[]  startersForHardwareModel( String hardwareModel, String softwareVersion, String ptVersion )
	{
		ArrayList<DmPRG1000StarterInfo> starters = new ArrayList<DmPRG1000StarterInfo>();
		DmPRG1000StarterInfo[] found = null;
		if ( supportedStarters() == null )
		{
			Log.e(TAG, "in startersForHardwareModel() WARNING !!!!!!!!! supportedStarters = null");
		}
		else
		{
			for ( DmPRG1000StarterInfo s : supportedStarters( ) )
			{
				if 	(
					s.hardwareModel.equals(hardwareModel) &&
					s.ptVersion.equals(ptVersion)
				)
				{
					s.softwareVersion = softwareVersion;
					starters.add(s);
				}
			}
			
			if ( starters.size() == 0 )
			{
				Log.e(TAG, "in startersForHardwareModel1() WARNING !!!!!!!!! a.size() == 0");
			}
			found = starters.toArray( new DmPRG1000StarterInfo[starters.size()]  );
		}
		
		return found;
	}
	
	/**
	 * Same as the three-argument overload with an added brand filter. Matching starters also get
	 * softwareVersion overwritten.
	 */
	public DmPRG1000StarterInfo[]  startersForHardwareModel( String hardwareModel, String softwareVersion, String ptVersion, String brand )
	{
		ArrayList<DmPRG1000StarterInfo> starters = new ArrayList<DmPRG1000StarterInfo>();
		DmPRG1000StarterInfo[] found = null;
		if ( supportedStarters() == null )
		{
			Log.e(TAG, "in startersForHardwareModel(with brand) WARNING !!!!!!!!! supportedStarters = null");
		}
		else
		{
			for ( DmPRG1000StarterInfo s : supportedStarters( ) )
			{
				if 	(
					s.hardwareModel.equals(hardwareModel) &&
					s.brand.equals(brand) &&
					s.ptVersion.equals(ptVersion)
				)
				{
					s.softwareVersion = softwareVersion;
					starters.add(s);
				}
			}
			
			if ( starters.size() == 0 )
			{
				Log.e(TAG, "in startersForHardwareModel2() WARNING !!!!!!!!! a.size() == 0");
			}
			found = starters.toArray( new DmPRG1000StarterInfo[starters.size()]  );
		}
		
		return found;
	}
	
	/**
	 * Distinct brands for the model and PT version, in first-seen order. softwareVersion is taken
	 * but not used for matching.
	 */
	public String[ ]  retriveSupportedBrandsForHardwareModel( String hardwareModel, String softwareVersion, String ptVersion )
	{
		ArrayList<String> brands = new ArrayList<String>();
		if ( supportedStarters() != null )
		for ( DmPRG1000StarterInfo s : supportedStarters( ) )
		{
			if 	(
				s.hardwareModel.equals(hardwareModel) &&
				s.ptVersion.equals(ptVersion) &&
				 brands.contains(s.brand) == false
			)
			{
				brands.add(s.brand);
			}
		}
		
		return brands.toArray( new String[brands.size()]  );
	}

	/**
	 * Numbered install states passed to InstallUpdatesHandler. Unnumbered constants take one more
	 * than the previous value, so BEGIN=0, PROGRESS=1, ERROR=2, COMPLETE=3 and UNCKNOWN=-1.
	 */
	public enum INSTALL_STATES {
		INSTALL_BEGIN( 0 ),
		INSTALL_PROGRESS,
		INSTALL_ERROR,
		INSTALL_COMPLETE,
		INSTALL_STATE_UNCKNOWN( -1 );


		private int value;

		private static final Map<Integer, INSTALL_STATES> prgInstalStatesByValue = new HashMap<Integer, INSTALL_STATES>();

		/**
		 * Enum constructors may not read the enum's own non-constant static fields, so the running
		 * counter lives in this nested class.
		 */
		private static class Counter {
			private static int nextValue = 0;
		}

		/**
		 * Uses the value after the previous constant's; after INSTALL_BEGIN(0) the next constant
		 * gets 1.
		 */
		private INSTALL_STATES() {
			this( Counter.nextValue );
		}

		/**
		 * Stores the value and moves the counter on, so an explicit value restarts the numbering
		 * for the constants that follow.
		 */
		private INSTALL_STATES( int value ) {
			this.value = value;
			Counter.nextValue = value + 1;
		}

		public int getValue() {
			return this.value;
		}

		static {
			// Fills the reverse map once, after all constants exist. A duplicate value would keep
			// the later constant.
			for ( INSTALL_STATES type : INSTALL_STATES.values( )) {
				prgInstalStatesByValue.put( type.value, type );
			}
		}
		/**
		 * Looks up a constant by number: 2 gives INSTALL_ERROR, and an unknown number such as 7
		 * gives INSTALL_STATE_UNCKNOWN instead of null.
		 */
		public static INSTALL_STATES forValue( int value ) {
			INSTALL_STATES type = prgInstalStatesByValue.get( value );
			if ( type == null ) {
				type =  INSTALL_STATE_UNCKNOWN;
			}
			return type;
		}

		@Override
		public String toString() {
			return this.name() + "(" + this.value + ")";
		}
	}; 
	
	

}
