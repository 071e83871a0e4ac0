/*
 * Keeps a local PRG1000 package in the app's files directory and upgrades it from a server. A
 * lookup XML, whose root is current_context, gives the package name, version and description; it
 * is copied from assets if it is missing, and the values are mirrored into preferences. The
 * platform files are copied from assets once per process. For an upgrade,
 * readPRG100ServerUpgradeFields must finish before prg1000_UpgradeIsRequired can compare versions,
 * because upgradePackageVersion stays 0 until a server response sets it. Then
 * downloadPrg1000PackageFromURL saves the zip, and replaceOldPackage is called with that saved
 * path to unzip it and move its files.
 */
package com.norbelor.falcon.prg1000_models;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmDownloadHandler;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.preferences.DmPreferencesManager;
import com.norbelor.falcon.utils.DmFileDownload;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.utils.ZipManager;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Prg1000Upgrade
{
    private static final String TAG = "Prg1000Upgrade";
    private static final boolean D = true;
    /**
     * One-shot guard for copyEmbeddedPRG1000PlatformsIfNeeds, shared by all instances in the
     * process. It is set before copying starts and reset to false only when the copy fails, so
     * after one success later calls return true without touching any files.
     */
    private static boolean do_one_time = false;
    
    /**
     * Name of the subdirectory of getFilesDir() that holds the platform files. replaceOldPackage
     * clears and refills it.
     */
    public static final String APP_PRG1000_DIRECTORY_NAME = "prg1000_directory_name";
    /**
     * Joined to the files directory path by plain string concatenation, not with the File(parent,
     * child) constructor. replaceOldPackage, saveData and checkAndCreateDirectory all build it the
     * same way, so they all point at the same location.
     */
    private static final String APP_PRG1000_DOWNLOAD_DIRECTORY_NAME = "prg1000_directory_download_name";
    /**
     * Subdirectory that holds only the lookup XML. It is kept apart from the platform files so
     * that replaceOldPackage can route that one file into it.
     */
    private static final String APP_PRG1000_LOOKUP_DIRECTORY_NAME = "prg1000_directory_lookup_name";
    private static final String PRG1000_LOOKUP_FILE_NAME = "prg1000_lookup.xml";
    
    /**
     * Asset folder searched for the embedded lookup XML.
     */
    private static final String ASSETS_PRG1000_LOOKUP_DIRECTORY = "prg1000_upgrade_files";
    /**
     * Asset folder whose files copyEmbeddedPRG1000PlatformsIfNeeds copies into the platform
     * directory.
     */
    private static final String ASSETS_PRG1000_DERECTORY = "prg1000_update";

    /**
     * The getters read these preference keys, not the fields below, so a stored value persists
     * across instances and restarts.
     */
    public static final String CURENT_PRG1000_PACKAGE_VERSION_KEY = "curent_prg1000_package_vers_key";
    public static final String CURENT_PRG1000_PACKAGE_NAME_KEY = "curent_prg1000_package_name_key";
    public static final String CURENT_PRG1000_PACKAGE_DESCRIPTION_KEY = "curent_prg1000_package_description_key";

    /**
     * The setters write these fields together with preferences, but no getter returns them.
     */
    private int currentPackageVersion;
    private String currentPackageName;
    private String currentPackageDescription;
    
    // <current_context>
    // <package_version> 1 </package_version>
    // <package_name> PRG1000HF </package_name>
    // <package_description>2.51ES</package_description>
    // </current_context> 
    private String  upgradePackageName;
    /**
     * Filled from the server's "d" array in readPRG100ServerUpgradeFields.
     */
    private String  upgradePackageDescription;
    private int upgradePackageVersion;
    /**
     * Holds the server's URL field, then the relative path passed to
     * downloadPrg1000PackageFromURL, and after a completed download the local saved path, or null
     * if saving failed.
     */
    private String  upgradePackageURL;
    
    /**
     * Set to true only after a downloaded zip has been written to disk. Nothing here resets it.
     */
    public boolean isPackageDownloaded = false;
    /**
     * Set to true only at the end of a fully successful replaceOldPackage.
     */
    public boolean isPackageunzipped = false;
    
    /**
     * Cleared by copyEmbeddedPRG1000PlatformsIfNeeds each time it actually copies. No code here
     * fills it.
     */
    public static Map supportedPRG1000Products;
        
    /**
     * Non-positive versions are still written to preferences as given, while the field becomes 0.
     * For example, -3 is stored as -3, so getCurrentPackageVersion later returns -3.
     */
    public void setCurrentPackageVersion(int version)
    {
        if(version>0)
        {
            currentPackageVersion = version;
            DmPreferencesManager.setValue(CURENT_PRG1000_PACKAGE_VERSION_KEY, version);
            
        }
        else
        {
            DmPreferencesManager.setValue(CURENT_PRG1000_PACKAGE_VERSION_KEY, version);
            currentPackageVersion = 0;
        }
    }
    
    /**
     * A stored positive version is returned without reading any file. Otherwise the lookup XML is
     * parsed. Even when that parse reports failure, it may already have stored the version before
     * the directory step failed, so the preference is read again, falling back to 0.
     */
    public int getCurrentPackageVersionWithInit()
    {
        if(getCurrentPackageVersion()>0)
            return getCurrentPackageVersion();
        
        boolean ret = initPackageVersionAndName();
        if(ret)
        {
            return getCurrentPackageVersion();
        }
        else
        {
            return DmPreferencesManager.getValueInt(CURENT_PRG1000_PACKAGE_VERSION_KEY, 0);
        }
    }
    
    /**
     * Reads preferences only, with a default of 0 when the key is absent.
     */
    public int getCurrentPackageVersion()
    {
        return DmPreferencesManager.getValueInt(CURENT_PRG1000_PACKAGE_VERSION_KEY, 0);
    }
    
    /**
     * A null name becomes "***" in the field, but null itself is what gets passed to preferences.
     */
    public void setCurrentPackageName(String name)
    {
        if(name!=null)
            currentPackageName = name;
        else
            currentPackageName = "***";
        DmPreferencesManager.setValue(CURENT_PRG1000_PACKAGE_NAME_KEY, name);
    }
    
    public String getCurrentPackageName()
    {
        return DmPreferencesManager.getValueString(CURENT_PRG1000_PACKAGE_NAME_KEY);
    }
    
    /**
     * Works like setCurrentPackageName: null becomes "***" in the field and is passed unchanged to
     * preferences.
     */
    public void setCurrentPackageDescription(String desc)
    {
        if(desc!=null)
            currentPackageDescription = desc;
        else
            currentPackageDescription = "***";
        DmPreferencesManager.setValue(CURENT_PRG1000_PACKAGE_DESCRIPTION_KEY, desc);
    }
    
    
    public String getCurrentPackageDescription()
    {
        return DmPreferencesManager.getValueString(CURENT_PRG1000_PACKAGE_DESCRIPTION_KEY);
    }
    
    /**
     * Parses the lookup XML once, then reads package_name, package_version and package_description
     * in that order. It returns false at the first one that is missing, leaving earlier values
     * already stored. A non-numeric version is stored as 0 and processing continues. Finally it
     * checks the platform directory, and only that step can make the result true.
     */
    private boolean initPackageVersionAndName()
    {
        boolean result = false;
        // May be null. DocumentBuilder.parse then throws IllegalArgumentException, which the catch
        // below turns into a false result.
        File prg1000_lookupFile = getPrg1000LookUpXMLFIle();
        
        Document doc;
        try
        {
            DocumentBuilderFactory dbFactory   = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder  = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(prg1000_lookupFile);
        }
        catch (Exception e) { e.printStackTrace(); return result; }
        
        // The parsed document is passed in so that readLookUpXMLchild does not parse the file
        // again for each field.
        String PackageName = readLookUpXMLchild(prg1000_lookupFile, "package_name", doc);;
        if(PackageName == null)
            return result;
        currentPackageName = PackageName;
        setCurrentPackageName(currentPackageName);
        
        String value = readLookUpXMLchild(prg1000_lookupFile, "package_version", doc);
        if(value!=null)
        {
            try
            {
                currentPackageVersion = Integer.parseInt(value);
                setCurrentPackageVersion(currentPackageVersion);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                currentPackageVersion = 0;
                setCurrentPackageVersion(0);
            }
            
        }
        else
        {
            return result;
        }
        
        value = readLookUpXMLchild(prg1000_lookupFile, "package_description", doc);
        if(value!=null)
        {
            currentPackageDescription = value;
            setCurrentPackageDescription(currentPackageDescription);
        }
        else
        {
            return result;
        }
        
        
        try
        {
            // make sure we create new directory
            File new_dir = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir(), APP_PRG1000_DIRECTORY_NAME);
            // A missing platform directory means the embedded platform files have not been
            // installed yet, so they are copied and the result follows the copy's success.
            if(!new_dir.exists())
            {
                new_dir.mkdirs();
                
                boolean ret = copyEmbeddedPRG1000PlatformsIfNeeds();
                if(ret)
                {
                   result = true;
                }
            }
            else
            {
                 // listFiles returns null when the path is not a readable directory. An empty but
                 // existing directory still gives true.
                 File[] files = new_dir.listFiles();
                 if(files!=null)
                    result = true;
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        
        return result;
    }
    
    /**
     * Returns the existing lookup XML if it is present in the lookup directory. Otherwise it makes
     * the directory and copies the asset with the same name there. It returns null when no such
     * asset exists or every copy attempt throws.
     */
    static public File getPrg1000LookUpXMLFIle()
    {
        try
        {
            File new_dir = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir(), APP_PRG1000_LOOKUP_DIRECTORY_NAME);
            String fullPath = null;
            if(!new_dir.exists())
            {
                new_dir.mkdirs();
            }
            else
            {
                fullPath = new_dir.getAbsolutePath();
                File outFile = new File(fullPath, PRG1000_LOOKUP_FILE_NAME);
                if(outFile!=null && outFile.exists())
                    return outFile;
                
                new_dir.delete();
                new_dir.mkdirs();
            }
            
            fullPath = new_dir.getAbsolutePath();
            
            // no lookup file yet, copy the embedded one from the assets
            Resources res = DirectechsMobile.getInstance().getResources();
            AssetManager assetManager = res.getAssets();
            String[] files = null;
            // Lists only the names directly inside the asset folder. Only the entry equal to
            // PRG1000_LOOKUP_FILE_NAME is copied.
            files = assetManager.list(ASSETS_PRG1000_LOOKUP_DIRECTORY);
            if(files!=null)
            {
                InputStream in = null;
                OutputStream out = null;
                for(String filename : files)
                {
                    if(filename.equals(PRG1000_LOOKUP_FILE_NAME))
                    {
                        Log.d(TAG, filename);
                        try
                        {
                            in = assetManager.open(ASSETS_PRG1000_LOOKUP_DIRECTORY + "/" + filename);
                            File outFile = new File(fullPath, filename);
                            if(outFile.exists())
                            {
                                outFile.delete();
                                outFile.createNewFile();
                            }
                            out = new FileOutputStream(outFile);
                            copyFile(in, out);
                            in.close();
                            in = null;
                            out.flush();
                            out.close();
                            out = null;
                            // Returns as soon as the first matching asset has been copied.
                            return outFile;
                        }
                        catch(IOException e)
                        {
                            // An IOException here is logged and the loop moves on to the remaining
                            // names, ending in null if no other name matches.
                            Log.e("tag", "Failed to copy asset file: " + filename, e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        
        return null;
    }
    
    /**
     * Copies every file of the asset platform folder into the platform directory. If any single
     * file fails, the method resets the guard and returns false, leaving the files already copied
     * in place. If the asset listing is null, it still returns true.
     */
    public static boolean copyEmbeddedPRG1000PlatformsIfNeeds()
    {
        boolean result = false;
        if(do_one_time)
            return true;
        
        // Reset before copying, so a fresh install of the embedded files never leaves an earlier
        // product map behind.
        supportedPRG1000Products = null;
        // Set before the work starts, so a call made while the copy is still running returns true
        // at once.
        do_one_time = true;
        
        try
        {
            File new_dir = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir(), APP_PRG1000_DIRECTORY_NAME);
            String fullPath = null;
            if(!new_dir.exists())
            {
                new_dir.mkdirs();
            }
            else
            {
                new_dir.delete();
                new_dir.mkdirs();
            }
            
            fullPath = new_dir.getAbsolutePath();
            
            Resources res = DirectechsMobile.getInstance().getResources();
            AssetManager assetManager = res.getAssets();
            String[] files = null;
            files = assetManager.list(ASSETS_PRG1000_DERECTORY);
            if(files!=null)
            {
                InputStream in = null;
                OutputStream out = null;
                for(String filename : files)
                {
                    Log.d(TAG, filename);
                    try
                    {
                        in = assetManager.open(ASSETS_PRG1000_DERECTORY + "/" + filename);
                        File outFile = new File(fullPath, filename);
                        if(outFile.exists())
                        {
                            outFile.delete();
                            outFile.createNewFile();
                        }
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);
                        in.close();
                        in = null;
                        out.flush();
                        out.close();
                        out = null;
                    }
                    catch(IOException e)
                    {
                        Log.e("tag", "Failed to copy asset file: " + filename, e);
                        // Resetting the flag lets a later call retry the whole copy.
                        e.printStackTrace(); do_one_time = false; return false;
                    }
                }
            }
            result = true;
        }
        catch (Exception e) { e.printStackTrace(); do_one_time = false; }
        
        return result;
    }
    
    /**
     * Copies in 1024-byte chunks until read returns -1. It closes neither stream, so each caller
     * closes both itself.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){ out.write(buffer, 0, read); }
    }
    
    /**
     * Used on error paths, where a stream may already be null or half-used.
     */
    private static void closeQuietly(Closeable c)
    {
        if(c == null)
            return;
        try { c.close(); }
        catch (IOException e) { e.printStackTrace(); }
    }
    
    /**
     * Uses the given Document when it is not null, otherwise parses the file. Only the first
     * element with the requested tag anywhere under the root is examined. Its first child's value
     * is returned only if that element sits directly under a root named current_context. A first
     * match nested deeper gives null even if a direct child with the same tag comes later.
     */
    public static String readLookUpXMLchild(File xmlStream, String child, Document docInstance)
    {
        String child_string = null;
        Document doc = null;
        try
        {
            if(docInstance==null)
            {
                DocumentBuilderFactory dbFactory   = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder  = dbFactory.newDocumentBuilder();
                doc = dBuilder.parse(xmlStream);
            }
            else
            {
                doc = docInstance;
            }
            // normalize merges adjacent text nodes, so getFirstChild below holds the whole text of
            // a simple element.
            doc.getDocumentElement().normalize();
            
            Element element = doc.getDocumentElement();
            NodeList nodeList = element.getElementsByTagName(child); // <?xml version="1.0"?> <current_context><package_version> 1 </package_version>  </current_context>
            
            if(nodeList!=null && nodeList.getLength()>0)
            {
                if(nodeList.item(0).getParentNode().isSameNode(element))
                {
                    String tagName = nodeList.item(0).getNodeName();
                    
                    if(nodeList.item(0).getParentNode().getNodeName().equals("current_context"))
                        if(tagName.equals(child))
                        {
                            // The text is returned untrimmed, so the caller sees any spaces around
                            // the value.
                            child_string = nodeList.item(0).getFirstChild().getNodeValue();
                        
                        }
                }
            }
        }
        catch (MalformedURLException e) { e.printStackTrace(); }
        catch (ParserConfigurationException e) { e.printStackTrace(); }
        catch (SAXException e) { e.printStackTrace(); }
        catch (IOException e) { e.printStackTrace(); }
        
        return child_string;
    }
    
    /**
     * Rejects null, the empty string and the two placeholders "---" and "***". The setters keep
     * "***" in the fields when given null.
     */
    private boolean isValidVersion(String version)
    {
        if(version==null || version.isEmpty() || version.equals("---") || version.equals("***") || (version.length()<9 & version.length()>9))
        {
            return false;
        }
        
        return true;
    }
    
    
    /**
     * Returns false when there is no connection, without reading any version. Otherwise only
     * equality is tested, so server 3 against local 2 gives true, and so does server 2 against
     * local 3.
     */
    public boolean prg1000_UpgradeIsRequired()
    {
        boolean ret = false;
        
        if(!Reachability.checkInternetConnection())
            return false;
        
        if(upgradePackageVersion == getCurrentPackageVersionWithInit())
            ret = false;
        else
            ret = true;
        
        Log.e(TAG, "upgradeIsRequired()="+ret);

        return ret;
    }
    
    
    /**
     * Posts with no body and expects a "d" array of version, name, description and URL in that
     * order. The handler gets a Map with the version string and URL, an Exception for a missing
     * array or a non-integer version, or the VolleyError for a network failure.
     */
    public void readPRG100ServerUpgradeFields(final CompletationHandler handler)
    {
        String tag_json_obj = "readPRG100ServerUpgradeFields";

        String url = DmStrings.WEB_API_MAKE("GetLatestPrg1000PackageVersionXK3");
        
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
                                                             
            new Response.Listener<JSONObject>()
            {
                public void onResponse(JSONObject response)
                {
                    Map<String, String> resultMap = new HashMap<String, String>();
                    
                    Log.d(TAG, "Responce" + response.toString());
                    
                    JSONArray upgradeFields = (JSONArray) response.opt("d");
                    
                    if(upgradeFields!=null)
                    {
                        // upgrade_package_version
                        String value = upgradeFields.optString(0);
                        
                        try
                        {
                            upgradePackageVersion = Integer.parseInt(value);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            upgradePackageVersion = 0;
                            if(handler != null)
                            {
                                handler.onTaskCompleted(  new Exception(" Server version corrupted"));
                            }
                            
                            // Returning here leaves the name, description and URL fields as they
                            // were before this response.
                            return;
                        }
                        
                        upgradePackageName = upgradeFields.optString(1);
                        upgradePackageDescription = upgradeFields.optString(2);
                        upgradePackageURL  = upgradeFields.optString(3);
                        
                        resultMap.put("upgrade_package_version", value);
                        resultMap.put("upgrade_package_url", upgradePackageURL);
                        
                        if(handler != null)
                        {
                            handler.onTaskCompleted(resultMap);
                        }
                    }
                    else
                    {
                        if(handler != null)
                        {
                            handler.onTaskCompleted( new Exception(" Server error"));
                        }
                    }
                }
            },
                                                             
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Log.d(TAG, "Error: " + error.getMessage());
                    if(handler!=null)
                        handler.onTaskCompleted(error);
                }
            }
        
        )
        {
                                                             @Override
                                                             public Map<String, String> getHeaders() throws AuthFailureError {
                                                                 HashMap<String, String> headers = new HashMap<String, String>();
                                                                 headers.put("Content-Type", "application/json; charset=utf-8");
                                                                 headers.put("Accept", "*/*");
                                                                
                                                                 return headers;
                                                             }
        };
        
        // The tag groups this request in the shared queue so it can be found by that tag later.
        DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }
    
    //
    //  Download
    //
    private DmFileDownload download;
    
    /**
     * Creates one DmFileDownload lazily and then reuses it. The COMPLETE branch below reads the
     * downloaded bytes through this same instance.
     */
    public DmFileDownload download()
    {
        if(download == null)
        {
            download = new DmFileDownload();
            return download;
        }
        else
        {
            return download;
        }
    }

    /**
     * Unzips into the download directory and deletes the archive. It then empties and recreates
     * the platform directory, recreates the lookup directory, and copies each unzipped file into
     * the platform directory, sending the lookup XML to the lookup directory instead. Any failure
     * returns false without setting isPackageunzipped.
     */
    public boolean replaceOldPackage(String downloadedUpgradePackagePath)
    {
        boolean ret = false;
        try
        {
            File download_dir = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir()+APP_PRG1000_DOWNLOAD_DIRECTORY_NAME);
            ret = ZipManager.unzip(downloadedUpgradePackagePath, download_dir.getPath());
            if(ret)
            {
                File downloadedFile = new File(downloadedUpgradePackagePath);
                if(downloadedFile.exists())
                {
                    Log.d(TAG, "downloadedPackagePath(): file= " + downloadedFile);
                    // The archive is removed before the copy. If a later step fails, only the
                    // unzipped files remain for a retry.
                    ret = downloadedFile.delete();
                    if(!ret)
                        return false;
                }
                else
                    return false;
                
                File upgrade_dir = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir(), APP_PRG1000_DIRECTORY_NAME);
                if(!upgrade_dir.exists())
                {
                    upgrade_dir.mkdirs();
                }
                else
                {
                    // Each entry is deleted before the directory itself, so the directory is left
                    // empty before it is recreated.
                    File[] oldFiles = upgrade_dir.listFiles();
                    if(oldFiles!=null)
                        for(File oldFile : oldFiles)
                            oldFile.delete();
                    upgrade_dir.delete();
                    upgrade_dir.mkdirs();
                }
                
                File update_lookup_dir = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir(), APP_PRG1000_LOOKUP_DIRECTORY_NAME);
                if(!update_lookup_dir.exists())
                {
                    update_lookup_dir.mkdirs();
                }
                else
                {
                    update_lookup_dir.delete();
                    update_lookup_dir.mkdirs();
                }
                
                if(download_dir.isDirectory()==true)
                {
                    // Only the top-level entries of the unzipped directory are copied.
                    File[] files = download_dir.listFiles();
                    if(files!=null)
                    {
                        InputStream in = null;
                        OutputStream out = null;
                        for(File file: files)
                        {
                            Log.d(TAG, file.getName());
                            try
                            {
                                in = new FileInputStream(file);
                                File outFile = new File(upgrade_dir.getPath(), file.getName());
                                if(outFile.exists())
                                {
                                    outFile.delete();
                                    outFile.createNewFile();
                                }
                                out = new FileOutputStream(outFile);
                                
                                // the lookup file goes to its own directory
                                if(file.getName().equals(PRG1000_LOOKUP_FILE_NAME ))
                                {
                                    // An output was already opened in the platform directory. It
                                    // is closed and that empty file deleted, so the lookup XML
                                    // exists only in the lookup directory.
                                    out.close();
                                    outFile.delete();
                                    outFile = new File(update_lookup_dir.getPath(), file.getName());
                                    if(outFile.exists())
                                    {
                                        outFile.delete();
                                        outFile.createNewFile();
                                    }
                                    out = new FileOutputStream(outFile);
                                    copyFile(in, out);
                                }
                                else    copyFile(in, out);
                                
                                in.close();
                                in = null;
                                out.flush();
                                out.close();
                                out = null;
                            }
                            catch(IOException e)
                            {
                                Log.e("tag", "Failed to copy ..... file: " + file, e);
                                // Streams left open by the failed file are closed before returning
                                // false. Files copied earlier stay in place.
                                closeQuietly(in);
                                closeQuietly(out);
                                e.printStackTrace(); return false;
                            }
                        }
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    return false;
                }
               
            }
            else
            {
                return false;
            }
        }
        
        
        catch (Exception e) { e.printStackTrace(); return false; }
        
        isPackageunzipped = true;
       
        return true;
    }
    
    
    /**
     * URLPath is inserted unchanged after a fixed repository base, with no escaping.
     */
    public String fileURL(String URLPath)
    {
        String str = String.format("https://www.firmware-repo.example/repository/firmwares/%s", URLPath);
        return str;
    }
    
    public void downloadPrg1000PackageFromURL(String URLPath, final DmDownloadHandler handler)
    {
        // Holds the remote relative path until the download completes. The COMPLETE branch then
        // overwrites it with the local file path.
        upgradePackageURL = URLPath;
        download().startDownload(fileURL(URLPath), new DmDownloadHandler()
        {
            @Override
            public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT event, Object result)
            {
                // PROGRESS and ERROR are passed straight through to the caller. COMPLETE is
                // reported only after the bytes are saved, and becomes ERROR if saving fails.
                switch (event)
                {
                    case COMPLETE:
                        // The directory name constant also serves as the file name, so the zip is
                        // written as a file with that name inside the directory of the same name.
                        upgradePackageURL = saveData(download().dataDwonloaded(), APP_PRG1000_DOWNLOAD_DIRECTORY_NAME);
                        if(upgradePackageURL == null)
                        {
                            if(handler!=null)
                                handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.ERROR, result);
                            break;
                        }
                        isPackageDownloaded = true;
                        if(handler!=null)
                            handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.COMPLETE, result);
                        
                        break;
                    case ERROR:
                        if(handler!=null)
                            handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.ERROR, result);
                        
                        break;
                    case PROGRESS:
                        if(handler!=null)
                            handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.PROGRESS, result);
                        
                        break;
                }
            }
        });
        
    }
    
    /**
     * Resets the download directory, writes all the bytes in one call and returns the file's path.
     * Any exception, including one caused by null data, gives null.
     */
    private String saveData(byte[] data, String fileName)
    {
        String filePath = null;
        OutputStream output = null;
        try
        {
            checkAndCreateDirectory(APP_PRG1000_DOWNLOAD_DIRECTORY_NAME);
            File file = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir()+ APP_PRG1000_DOWNLOAD_DIRECTORY_NAME, fileName);
            output = new FileOutputStream(file);
            output.write(data);
            output.flush();
            output.close();
            
            filePath = file.getPath();
            Log.i(TAG, "Data are saved in path: "  + filePath );
        }
        catch (Exception e) { e.printStackTrace(); closeQuietly(output); }
        return filePath;
    }

    /**
     * A missing directory is created. For an existing one, delete and then mkdirs are called.
     */
    private void checkAndCreateDirectory(String dir)
    {
        File new_dir = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir()+ dir);
        if(!new_dir.exists())
        {
            new_dir.mkdirs();
        }
        else
        {
            try
            {
                new_dir.delete();
                new_dir.mkdirs();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
