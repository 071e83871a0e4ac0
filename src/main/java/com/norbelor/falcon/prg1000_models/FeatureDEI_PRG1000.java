/*
 * Loads a product description XML into groups of configurable items, each tied to a bit field at a
 * byte and bit address, and moves values between those items and raw configuration bytes. A static
 * cache maps product names to file paths. initWithProduct looks a file up in that cache,
 * updateInfoFromFile reads the root-level header fields, and xmlParsing builds brands and items
 * before updateDefaultValues applies each item's default. Incoming device bytes are kept in
 * remoteStarterData with a 0xAA byte in front, decoded into option selections, and encoded back by
 * prepareBinaryDataForRemoteStarter, which edits only each item's own bits. Items must be loaded
 * before any decode or encode call.
 */
package com.norbelor.falcon.prg1000_models;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.Feature.Feature;
import com.norbelor.falcon.Feature.FeatureArrayOption;
import com.norbelor.falcon.Feature.FeatureSliderOption;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.utils.FileUtil;
import com.norbelor.falcon.utils.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Item storage (data, visibleData, addFeatureGroup, addFeatureItem) is inherited from Feature.
 * This subclass fills that storage from XML and maps each item onto bits of a configuration byte
 * array.
 */
public class FeatureDEI_PRG1000 extends Feature implements Serializable{
    
    
    private static final String TAG = "FeatureDEI_PRG1000";
    private static final boolean D = true;
    /** System specific information */

    public String platform;
    /**
     * Taken from the root-level pt_version element, the same way platform is.
     * initWithProduct(String, String, APP_LANGUAGE) sets both fields from its arguments first, and
     * a successful load then overwrites them with the file's values.
     */
    public String pt_version;
    public String filename;
    /**
     * Required root-level field; a file without it fails to load.
     */
    public String fw_version;
    /**
     * Holds the brands parsed by xmlParsing. Its supportedBrands array is replaced only after
     * every brand element passes, and its parent is pointed back at this feature.
     */
    private Prg1000BrandsItems brandsItems;
    /**
     * Stays null until setSelectedBrand runs or the first selectedBrand() call supplies a value.
     */
    private String selectedBrand;
    /**
     * Read from the root-level useOnlyBitAddress element before xmlParsing runs. When true, each
     * item's bitAddress is read as an absolute bit number and converted into a byte index and an
     * in-byte shift.
     */
    private boolean useBitAddress;
    /**
     * Taken from the root-level version element of the product file.
     */
    public String fileVersion;
    
    
    /**
     * Recreated on every readXMLchildWithPullParser call; no other method reads these two fields.
     */
    private XmlPullParserFactory factory = null;
    private XmlPullParser parser = null;
    
    /**
     * Required root-level value; loading fails without it, but nothing else in this class reads
     * it.
     */
    private String pckg_generator_version;
    
    /**
     * Null until device bytes are set or merged, and cleared again by setWithDataFromFile. Index 0
     * holds the prepended 0xAA byte, so device byte k sits at index k+1, and item byte addresses
     * index this header-prefixed list.
     */
    private List<Byte> remoteStarterData;
    
    /**
     * Passed into every DeiPRG1000Item and PRG1000_ArrayOption as they are built. It must
     * therefore be set before a product file is loaded for those objects to use it.
     */
    private DmUserSettings.APP_LANGUAGE userLanguage;
        
    


    /**
     * Lazily built cache shared by all instances. Keys are product file names with the last
     * extension removed, and values are full file paths. Null means the cache is not built yet;
     * resetSupportedProducts clears it.
     */
    public static Map supportedPRG1000Products;
    /**
     * Single lookup instance shared by supportedProductsList and supportedProductsMap. Each method
     * reads platforms from it only in the call that creates it.
     */
    private static PRG1000_LookUp lookUpCalss;

    private static boolean do_one_time = false;

 
    
    
    /**
     * Defaults to English and an empty brand set. No product data exists until initWithProduct or
     * productFileIsValid loads a file.
     */
    public FeatureDEI_PRG1000()
    {
        userLanguage = DmUserSettings.APP_LANGUAGE.ENGLISH;
        brandsItems = new Prg1000BrandsItems();
    }
    /**
     * Builds the key platform + "-" + pt_version and looks it up in the product map, whose keys
     * are file names without extension; platform "P1" with version "3" needs a file named P1-3
     * before its extension. Any failure returns null: an unknown key, a missing file or invalid
     * content. Fields set before the failure stay changed. On success the file's own platform and
     * pt_version replace the arguments.
     */
    public FeatureDEI_PRG1000 initWithProduct(String _platform, String _pt_version, DmUserSettings.APP_LANGUAGE _userLang)
    {
        // Set first so that the items and options built during loading use this language.
        userLanguage=_userLang;
        Map dmsProducts = FeatureDEI_PRG1000.supportedProductsMap();
        
        platform = _platform;
        pt_version = _pt_version;
        String identifier = platform+"-"+pt_version;
        String productFilePath = (String)dmsProducts.get(identifier);
        if(productFilePath==null)
        {
            return null;
        }
        File productFile = FileUtil.getFileFromPath(productFilePath);
        if(productFile==null)
        {
            return null;
        }
        if(updateInfoFromFile(productFile)==false)
        {
            return null;
        }
        
        
        return this;
    }
    /**
     * Uses the same lookup as the other overload, but the caller supplies the map key directly.
     * The current userLanguage is kept, which is English unless setLanguage ran earlier.
     */
    public FeatureDEI_PRG1000 initWithProduct(String _filename)
    {
        Map dmsProducts = FeatureDEI_PRG1000.supportedProductsMap();
        
        String identifier = _filename;
        String productFilePath = (String)dmsProducts.get(identifier);
        if(productFilePath==null)
        {
            return null;
        }
        File productFile = FileUtil.getFileFromPath(productFilePath);
        if(productFile==null)
        {
            return null;
        }
        if(updateInfoFromFile(productFile)==false)
        {
            return null;
        }
        
        
        return this;
    }

    /**
     * Flattens every group's item list into one array, walking the groups in data's own key order.
     * Unlike the section lookups further down, no sort is applied. Each group map must hold its
     * list under the key "items".
     */
    @Override
    public DeiPRG1000Item[] getAllFeatureItems()
    {
        List<DeiPRG1000Item>  allItems=new ArrayList<DeiPRG1000Item>();
        String[] sortedData = data.keySet().toArray(new String [data.size()]);
        for (String ID : sortedData) 
        {
            List<DeiPRG1000Item> items = (List<DeiPRG1000Item>) data.get(ID).get("items");
            for (DeiPRG1000Item item : items) 
            {
                allItems.add(item);
            }
        }
        DeiPRG1000Item[] featureItems = allItems.toArray(new DeiPRG1000Item[allItems.size()]);
        return featureItems;
    }
    
    public void setLanguage(DmUserSettings.APP_LANGUAGE _lang)
    {
        userLanguage = _lang;

    }
    /**
     * Decodes raw device bytes into item selections and stores the header-prefixed copy in
     * remoteStarterData. A null input leaves remoteStarterData null and returns false without
     * touching any item. Every item's byteAddress must fall inside the prefixed array, whose
     * length is rsData.length + 1, or the indexing throws.
     */
    public boolean setWithDataFromRemoteStarter(byte[] rsData)
    {
        boolean result = false;
        remoteStarterData = prepareDataFromRemoteStarter(rsData);
        if(remoteStarterData!=null)
        {
            // The prefixed array is indexed here, so byteAddress 1 reads rsData[0].
            byte[] byteValues = Bytes.toArray(remoteStarterData);
            DeiPRG1000Item[] allFeatureItems = getAllFeatureItems();
            for (DeiPRG1000Item item : allFeatureItems) 
            {
                switch(item.type())
                {
                    case ARRAY:
                        // The cast relies on ARRAY items carrying the PRG1000_ArrayOption that
                        // xmlParsing attaches to them.
                        PRG1000_ArrayOption arrayOption = (PRG1000_ArrayOption)item.optionObject;

                        // The byte is sign-extended to int and shifted arithmetically, and the
                        // mask then drops the extra high bits. Example: byte 0xB4 with bitAddress
                        // 4 and length 2. 0xB4 is -76, -76 >> 4 is ...FFFB, and & 3 gives 3, which
                        // are bits 5..4 of 1011 0100.
                        int value = byteValues[item.byteAddress];
                        value = value >> item.bitAddress;
                        value = value & createMaskForLenght(item.length);
                        
                        // Selects the first option whose value string parses to the decoded
                        // number, and setting i to the array length ends the loop. If no option
                        // matches, the previous selection stays. A value string that fails to
                        // parse is compared as 0.
                        for(int i=0; i<arrayOption.values.length; i++)
                        {
                            String optionValue = arrayOption.values[i];
                            int intOptionValue=0;
                            try
                            {
                                intOptionValue = Integer.parseInt(optionValue);
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            
                            if(intOptionValue == value)
                            {
                                arrayOption.setSelectedIndex(i);
                                i = arrayOption.values.length;
                            }
                        }
                        break;
                    case SLIDER:
                        FeatureSliderOption sliderOption=(FeatureSliderOption) item.optionObject;

                        // Uses the same extraction as the array case; the raw field value is then
                        // passed directly to the slider's setValue.
                        int dataValue = byteValues[item.byteAddress];
                        dataValue = dataValue >> item.bitAddress;
                        dataValue = dataValue & createMaskForLenght(item.length);

                        sliderOption.setValue((int)dataValue);
                        break;
                }
            }
            // True means the bytes were stored and decoded. It does not mean that every array
            // value found a matching option.
            result = true;
        }
        return result;
    }
    /**
     * Returns a new list holding 0xAA followed by rsData in order, or null when rsData is null. An
     * empty input yields a list with only the 0xAA byte.
     */
    private List prepareDataFromRemoteStarter(byte[] rsData)
    {
        List dt = null;
        if(rsData!=null)
        {
            dt = new ArrayList();
            byte header1 = (byte)0xAA;
            dt.add(header1);
            for(int i=0; i<rsData.length; i++)
            {
                dt.add(rsData[i]);
            }
        }
        return dt;
    }
    /**
     * Stores the incoming bytes with their 0xAA prefix, then re-encodes the current item
     * selections over them. Bits not covered by any item keep the device's values, while covered
     * fields take this feature's current values. remoteStarterData ends up as a fixed-size list
     * view over the encoded array. Returns false only when rsData is null or the result is empty.
     */
    public boolean mergeWithDataFromRemoteStarter(byte[] rsData)
    {
        boolean mergingResult = false;
        remoteStarterData = prepareDataFromRemoteStarter(rsData);
        if(remoteStarterData!=null)
        {
            // prepareBinaryDataForRemoteStarter reads remoteStarterData, so the assignment on the
            // line above must happen first.
            remoteStarterData = Bytes.asList(prepareBinaryDataForRemoteStarter());

            if(remoteStarterData!=null)
            {
                if(!remoteStarterData.isEmpty())
                {
                    mergingResult= true;
                }
            }
        }
        
        return mergingResult;
    }
    
    /**
     * Copies remoteStarterData into a new array and writes every item's field into it, leaving all
     * other bits as they were. Index 0 remains the 0xAA byte. Returns null when no device data has
     * been stored, for example after setWithDataFromFile.
     */
    public byte[] prepareBinaryDataForRemoteStarter()
    {
        DeiPRG1000Item[] allFeatureItems = getAllFeatureItems();
        byte[] output=null;
        if(remoteStarterData!=null)
        {
            output=Bytes.toArray(remoteStarterData);
            for (DeiPRG1000Item item : allFeatureItems) 
            {
                switch(item.type())
                {
                    case ARRAY:
                        PRG1000_ArrayOption arrayOption = (PRG1000_ArrayOption)item.optionObject;

                        int value = 0;
                        int intOptionValue=0;
                        // The selected option's value string is the number that gets written; a
                        // string that fails to parse writes 0.
                        String str = arrayOption.values[arrayOption.getSelectedIndex()];
                        try
                        {
                            intOptionValue = Integer.parseInt(str);
                        }catch(Exception e){ e.printStackTrace(); }
                        // Shifts the number into place and masks off anything wider than the
                        // field. Example: option 2 with bitAddress 4 and length 2. 2 << 4 = 0x20
                        // and the mask 3 << 4 = 0x30, so value = 0x20.
                        value = intOptionValue << item.bitAddress;
                        value = value & (createMaskForLenght(item.length)<< item.bitAddress);

                        // Clears the field's bits before OR-ing in the new value, so old 1-bits in
                        // the field cannot survive. Continuing the example with a stored byte of
                        // 0xFF: 0xFF & ~0x30 = 0xCF, then 0xCF | 0x20 = 0xEF.
                        output[item.byteAddress] = (byte)(output[item.byteAddress] & (byte)~(createMaskForLenght(item.length)<<item.bitAddress));
                        output[item.byteAddress] = (byte)(output[item.byteAddress] | (byte)value);
                        break;
                    case SLIDER:
                        FeatureSliderOption sliderOption=(FeatureSliderOption) item.optionObject;
                        // The slider's current value is encoded the same way as an array option's
                        // number and is truncated to the field width by the mask.
                        value = sliderOption.getValue();
                        value = value << item.bitAddress;
                        value = value & (createMaskForLenght(item.length)<< item.bitAddress);

                        output[item.byteAddress] = (byte)(output[item.byteAddress] & (byte)~(createMaskForLenght(item.length)<<item.bitAddress));
                        output[item.byteAddress] = (byte)(output[item.byteAddress] | (byte)value);

                        break;
                }
            }
        }
        
        return output;
    }
    /**
     * True when remoteStarterData is null or empty. These are the states in which
     * prepareBinaryDataForRemoteStarter has no device bytes to build on.
     */
    public boolean mergeWithDataFromRemoteStarterIsRequired()
    {
        if(remoteStarterData==null) {return true;}
        return remoteStarterData.isEmpty();
    }
    /**
     * Compares the stored bytes, minus the 0xAA byte at index 0, with rsData through
     * Util.haveSameElements. Returns false when nothing is stored, and rsData must not be null.
     * After a merge the stored bytes are the re-encoded ones, so the comparison is against this
     * feature's values rather than the last raw read.
     */
    public boolean checkIfDataFromRemoteStarterMatch(byte[] rsData)
    {
        List<Byte> currentDataFromRemoteStarter = new ArrayList<Byte>();
        List<Byte> newDataFromRemoteStarter = new ArrayList<Byte>();
        if(remoteStarterData == null)
        {
            return false;
        }
        // Starting at 1 skips the prepended 0xAA byte.
        for(int i=1; i<remoteStarterData.size(); i++)
        {
            currentDataFromRemoteStarter.add(remoteStarterData.get(i));
        }
        // rsData is copied without a prefix, so both lists hold plain device bytes.
        for(int i=0; i<rsData.length; i++)
        {
            newDataFromRemoteStarter.add(rsData[i]);
        }
        boolean result = Util.haveSameElements(currentDataFromRemoteStarter, newDataFromRemoteStarter);
        return result;
    }
    /**
     * Decodes a saved byte array into item selections using the same bit extraction as
     * setWithDataFromRemoteStarter, but it indexes playBinary directly with no 0xAA byte in front.
     * remoteStarterData is cleared first, so encoding for the device returns null afterwards until
     * new device bytes are merged.
     */
    public void setWithDataFromFile(byte[] playBinary)
    {
        remoteStarterData = null;
        DeiPRG1000Item[] allFeatureItems = getAllFeatureItems();
        for (DeiPRG1000Item item : allFeatureItems) 
        {
            switch(item.type())
            {
                case ARRAY:
                    PRG1000_ArrayOption arrayOption = (PRG1000_ArrayOption)item.optionObject;

                    int value = playBinary[item.byteAddress];
                    value = value >> item.bitAddress;
                    value = value & createMaskForLenght(item.length);
                    // Here a value string that fails to parse is skipped instead of being compared
                    // as 0. The first numeric match wins, and an unmatched value keeps the
                    // previous selection.
                    for(int i=0; i<arrayOption.values.length; i++)
                    {
                        String optionValue = arrayOption.values[i];
                        try
                        {
                            int intOptionValue = Integer.parseInt(optionValue);
                            if(intOptionValue == value)
                            {
                                arrayOption.setSelectedIndex(i);
                                i = arrayOption.values.length;
                            }
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                case SLIDER:
                    FeatureSliderOption sliderOption=(FeatureSliderOption) item.optionObject;

                    int dataValue = playBinary[item.byteAddress];
                    dataValue = dataValue >> item.bitAddress;
                    dataValue = dataValue & createMaskForLenght(item.length);

                    sliderOption.setValue((int)dataValue);
                    break;
            }
        }
    }

    public void setSelectedBrand(String _brand)
    {
        selectedBrand = _brand;
    }
    /**
     * When no brand has been chosen and no brands were parsed, the name "unknown" is stored and
     * returned. When brands exist, it calls brandsItems.setSelectedIndex(0) and returns whatever
     * selectedBrand holds after that call.
     */
    public String selectedBrand()
    {
        if(selectedBrand==null)
        {
            if(brandsItems.supportedBrands.length==0)
            {
                selectedBrand = "unknown";
            }
            else
            {
                brandsItems.setSelectedIndex(0);
            }
        }
        return selectedBrand;
    }
    /**
     * Builds a new byte list in the item order of getAllFeatureItems. Byte addresses are not used.
     * An ARRAY item starts from a zero byte, so the clear step leaves it zero and the added byte
     * holds only that item's field at its bit position.
     */
    public byte[] getDataForFile()
    {
        ArrayList<Byte> outputList=new ArrayList<Byte>();
        if(outputList == null)
        {
            return null;
        }
        DeiPRG1000Item[] allFeatureItems = getAllFeatureItems();
        for(DeiPRG1000Item item : allFeatureItems)
        {
            switch(item.type())
            {
                case ARRAY:
                    PRG1000_ArrayOption arrayOption = (PRG1000_ArrayOption)item.optionObject;
                    int value = 0;
                    int intOptionValue=0;
                    String str = arrayOption.values[arrayOption.getSelectedIndex()];
                    try
                    {
                        intOptionValue = Integer.parseInt(str);
                    }catch(Exception e){ e.printStackTrace(); }
                    value = intOptionValue << item.bitAddress;
                    value = value & (createMaskForLenght(item.length)<< item.bitAddress);

                    byte rightByte=0;
                    rightByte = (byte)(rightByte & (byte)~(createMaskForLenght(item.length)<<item.bitAddress));
                    rightByte = (byte)(rightByte | (byte)value);
                    // One byte per array item. For example, option 1 at bitAddress 6 with length 2
                    // adds 1 << 6 = 0x40.
                    outputList.add(rightByte);
                    
                    break;
                case SLIDER:
                    FeatureSliderOption sliderOption=(FeatureSliderOption) item.optionObject;
                    value = sliderOption.getValue();
                    value = value << item.bitAddress;
                    value = value & (createMaskForLenght(item.length)<< item.bitAddress);

                    rightByte=0;
                    rightByte = (byte)(rightByte & (byte)~(createMaskForLenght(item.length)<<item.bitAddress));
                    rightByte = (byte)(rightByte | (byte)value);
                    break;
            }
        }
        byte[] output = Bytes.toArray(outputList);
        return output;
    }
    /**
     * Makes sure the embedded platform files are copied, then creates and initializes the shared
     * lookup if none exists. A list is returned only by the call that creates the lookup, and only
     * when initialization succeeds; otherwise the result is null.
     */
    public static ArrayList<PRG1000_Platform> supportedProductsList()
    {
        ArrayList<PRG1000_Platform> ret=null;
        Prg1000Upgrade.copyEmbeddedPRG1000PlatformsIfNeeds();
        if(lookUpCalss==null)
        {
            lookUpCalss = new PRG1000_LookUp();
            if(lookUpCalss.initLookUpClass()==true)
            {  
               ret= lookUpCalss.getSupportedPlatformsList();               
            }            
        }
        return ret;
    }
    /**
     * Returns the cached map if one exists. Otherwise it creates the cache, copies embedded
     * platforms if needed and fills the cache from the lookup's platform list. "abc.v1.xml"
     * becomes key "abc.v1", with the directory path, a backslash and "abc.v1.xml" as its value.
     * Entries are added only when this call also creates lookUpCalss. If supportedProductsList
     * created it first, the map stays empty until resetSupportedProducts runs.
     */
    public static Map supportedProductsMap()
    {
        Map ret=null;
        if(supportedPRG1000Products!=null)
        {
            ret= supportedPRG1000Products;
            return ret;
        }
        // The cache is set before the directory check. When the directory is missing, the empty
        // map is returned.
        supportedPRG1000Products = Collections.synchronizedMap(new LinkedHashMap());
        ret = supportedPRG1000Products;
        
        
        Prg1000Upgrade.copyEmbeddedPRG1000PlatformsIfNeeds();
        
        File new_dir=Prg1000Upgrade.getPrg1000LookUpXMLFIle();
        // The returned File is treated as the folder that holds the product files, and every path
        // added below is built under it.
        if(new_dir==null || new_dir.exists()==false  || new_dir.isDirectory()==false)
        {
            return ret;
        }
        if(lookUpCalss==null)
        {
            lookUpCalss = new PRG1000_LookUp();
            if(lookUpCalss.initLookUpClass()==true)
            {       
                for(PRG1000_Platform plat: lookUpCalss.getSupportedPlatformsList())
                {
                // A file name without a dot is used as the key unchanged.
                String fileNameDisplay=plat.fileName;
                if(fileNameDisplay.contains(".")){
                    fileNameDisplay=fileNameDisplay.substring(0, fileNameDisplay.lastIndexOf("."));
                    System.out.println("File Name="+fileNameDisplay);
                }
                 // The separator is a literal backslash, whatever platform the code runs on.
                 String path =new_dir.getAbsolutePath()+"\\"+plat.fileName;
                    supportedPRG1000Products.put(fileNameDisplay, path);
                }   
                ret=supportedPRG1000Products;
            }
        }
        

        return ret;
    }
    /**
     * Drops both shared caches so the next supportedProductsMap or supportedProductsList call
     * rebuilds them. Instances that are already loaded keep their data.
     */
    public static void resetSupportedProducts()
    {
        supportedPRG1000Products = null;
        lookUpCalss = null;
    }
    /**
     * Looks the name up in the product map, whose keys are file names without their last
     * extension, so "abc" matches a file abc.xml but "abc.xml" does not. A null name returns
     * false.
     */
    public static boolean isProductSupported(String searchedProduct)
    {
        boolean ret = false;
        Map supportedProducts = supportedProductsMap();
        if(searchedProduct != null)
        {
            String productPath = (String)supportedProducts.get(searchedProduct);
            if(productPath != null)
            {
                ret = true;
            }
        }
        return ret;
    }
    /**
     * Parses every known product file in full on each call. The name "All supported systems"
     * matches every brand. Matching brands of one product share one product key, so only the last
     * one's display list is kept.
     */
    public static LinkedHashMap getSupportedPlatformsForBrand(String brand)
    {
        // Keys are product identifiers in the product map's insertion order. Each value holds
        // platform, pt_version and the brand's model display list.
        LinkedHashMap<String,Map<String,Object>> result = new LinkedHashMap();
        Map dmsProducts = FeatureDEI_PRG1000.supportedProductsMap();
        Set dmsProductIdentifiers = dmsProducts.keySet();
        for(Object identifier:dmsProductIdentifiers)
        {
            String dmsProductIdentifier = (String)identifier;
            // A fresh instance per product keeps the items of different products apart. It keeps
            // the default English language because no language is passed in.
            FeatureDEI_PRG1000 feature = new FeatureDEI_PRG1000();
            FeatureDEI_PRG1000 initializedFeature = feature.initWithProduct(dmsProductIdentifier);
            // A product whose file fails to load is skipped silently.
            if(initializedFeature!=null)
            {
                PRG1000_Brand[] allSupprtedBrands = initializedFeature.brandsItems.supportedBrands;
                for(PRG1000_Brand oneBrand: allSupprtedBrands)
                {
                    if(oneBrand!=null)
                    {
                        // brand must not be null once a product with brands is reached, because
                        // equals is called on it.
                        if(brand.equals("All supported systems")||(oneBrand.brandName.equals(brand)))
                        {
                            Map<String,Object> displedPlatformInfo = new LinkedHashMap<String,Object>();
                            displedPlatformInfo.put("platform",initializedFeature.platform);
                            displedPlatformInfo.put("pt_version",initializedFeature.pt_version);
                            displedPlatformInfo.put("brands_display",oneBrand.brandSupportedProdDisplay);
                            result.put(dmsProductIdentifier,displedPlatformInfo);
                        }
                    }
                }
            }
        }
        return result;
    }
    /**
     * Loads the file into a throwaway instance and reports whether every required element was
     * found and parsed; null returns false. Unchecked exceptions from parsing, such as a
     * non-numeric slider default, are not caught here and reach the caller.
     */
    public static boolean productFileIsValid(File fileToCheck)
    {
        FeatureDEI_PRG1000 feature = new FeatureDEI_PRG1000();
        return fileToCheck==null?false:feature.updateInfoFromFile(fileToCheck);
    }
    
    /**
     * Stores name as given, including null.
     */
    public void setFileName(String name)
    {
        if(name!=null)
        {
            filename = name;
        }
        else
        {
            filename=null;
        }
    }
    /**
     * Streams the XML and returns the text of the first start tag whose local name equals child,
     * ignoring case and at any nesting depth. Returns null when no such tag exists or the parser
     * throws. That includes a matching element that contains child elements, since nextText
     * accepts only text.
     */
    private String readXMLchildWithPullParser(InputStream xmlStream, String child)
    {
        String child_string =null;
        try 
        {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();

            parser.setInput(xmlStream, null);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
              switch (eventType){
                  case XmlPullParser.START_TAG:                   
                      String tagname = parser.getName();//returns local name

                      if (tagname.equalsIgnoreCase(child)) 
                      {
                        return parser.nextText();
                      } 
                      break;                             
              }
              eventType = parser.next();
            }
        }
        catch(XmlPullParserException ex)
        {
             ex.printStackTrace();                
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return child_string;
        
    }
    /**
     * Returns the text of the first element named child in document order, but only when that
     * element is a direct child of a root element named "list". If the first match is nested
     * deeper, null is returned even when a direct child appears later. The file is parsed only
     * when instance is null. An element with no child node makes getFirstChild return null, and
     * the resulting NullPointerException is not among the caught exceptions.
     */
    private String readXMLchild(File xmlStream, String child, Document instance)
    {
        String child_string =null;
        try {
            Document doc=null;
            if(instance==null)
            {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                doc = dBuilder.parse(xmlStream);
            }
            else
            {
                doc=instance;
            }
            
            // normalize merges adjacent text nodes, so getFirstChild below returns the whole text
            // rather than a fragment.
            doc.getDocumentElement().normalize();
            Element content = doc.getDocumentElement();
            NodeList nodes = content.getElementsByTagName(child);
            if(nodes!=null && nodes.getLength()>0)
            {
                boolean isTheChildParent = nodes.item(0).getParentNode().isSameNode(content);
                if (isTheChildParent)
                {
                    String tagname = nodes.item(0).getNodeName();
                    String tagname_parent=nodes.item(0).getParentNode().getNodeName();
                    if(tagname_parent.equals("list"))
                    {
                        if (tagname.equals(child)) 
                        {

                            // If the element's first child is another element, getNodeValue
                            // returns null and the element counts as missing.
                            child_string = nodes.item(0).getFirstChild().getNodeValue();
                        } 
                   }
                }
            }
        }
        catch (MalformedURLException e) 
            {
                e.printStackTrace();
            } catch (ParserConfigurationException ex) {
                ex.printStackTrace();
            } catch (SAXException ex) {
                ex.printStackTrace(); 
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        return child_string; 
   }
    
    /**
     * Builds brands and feature items from the parsed document in two passes and returns false on
     * the first structural problem, leaving whatever was already added in place. Brands come from
     * every brand element anywhere under the root. Items come only from feature_content elements
     * that are direct children of the root, and one found elsewhere fails the whole parse. On
     * success, updateDefaultValues applies each item's default.
     */
    private boolean xmlParsing(File xmlStream, Document instance)
    {
        try {
            
            Document doc=null;
            if(instance==null)
            {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                doc = dBuilder.parse(xmlStream);
            }
            else
            {
                doc=instance;
            }
            
            doc.getDocumentElement().normalize();
            Element content = doc.getDocumentElement();
            NodeList brand_nodes = content.getElementsByTagName("brand");
            List<PRG1000_Brand>prg1000_brands = new ArrayList<PRG1000_Brand>();
            int length_ = brand_nodes.getLength();
            for (int temp = 0; temp < length_; temp++) 
            {
                // getElementsByTagName returns only elements, so this branch acts as a type guard.
                if (brand_nodes.item(temp).getNodeType() != Node.ELEMENT_NODE) 
                {
                    return false;
                }
                else
                {
                    
                    Element brand = (Element) brand_nodes.item(temp);
                    String tagname = brand.getNodeName();
                    if(brand!=null&&tagname.equals("brand"))
                    {   
                        // A brand with no child nodes is skipped without error.
                        if(brand.hasChildNodes())
                        {
                            NodeList elem_brandname = brand.getElementsByTagName("name");
                            if(elem_brandname==null)
                            {
                                return false;
                            }
                            else
                            {
                                // These guards reject only when the first match's parent is not
                                // brand and there is also not exactly one match. A brand with no
                                // name element makes item(0) null, which throws instead of
                                // returning false.
                                String tagname_parent=elem_brandname.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("brand")&&elem_brandname.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            NodeList elem_brandicon = brand.getElementsByTagName("brand_icon");
                            if(elem_brandicon==null)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_brandicon.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("brand") && elem_brandicon.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            // Only the first models element is read. Each model's full text
                            // content, including any nested text, becomes one display string.
                            // Without a models element, models is null and the next call throws.
                            NodeList contentModels = brand.getElementsByTagName("models");
                            if(contentModels==null)
                            {
                                return false;
                            }
                                Element models = (Element) contentModels.item(0);
                                NodeList contentModel = models.getElementsByTagName("model");
                                if(contentModel==null)
                                {
                                    return false;
                                }
                                else
                                {
                                    List<String> m = new ArrayList<String>();
                                    int count = contentModel.getLength();
                                    for(int j=0;j<count;j++)
                                    {
                                        if(contentModel.item(j)==null)
                                        {
                                            return false;
                                        }
                                        else
                                        {
                                            String modell = contentModel.item(j).getTextContent();
                                            if(modell==null)
                                            {
                                                return false;
                                            }
                                            else
                                            {
                                                m.add(modell);
                                            }
                                        }
                                    }
                                    
                                    // Name and icon are each the value of the first child node of
                                    // the first matching element, so both elements must start with
                                    // text.
                                    String brnadname = elem_brandname.item(0).getFirstChild().getNodeValue();
                                    if(brnadname==null)
                                    {
                                        return false;
                                    }
                                    String brandIcon = elem_brandicon.item(0).getFirstChild().getNodeValue();
                                    if(brandIcon==null)
                                    {
                                        return false;
                                    }
                                    PRG1000_Brand prg1000_br = new PRG1000_Brand();
                                    prg1000_br.brandName = brnadname;
                                    prg1000_br.brandIcon = brandIcon;
                                    prg1000_br.brandSupportedProdDisplay=m.toArray(new String[m.size()]);
                                    prg1000_brands.add(prg1000_br);
                                    
                                }                             
                        }
                    }
                    else
                    {
                        return false;
                    }
                }
            }
            // The brand list is replaced only after every brand has passed; an early return leaves
            // the previous brands in place.
            brandsItems.supportedBrands = prg1000_brands.toArray(new PRG1000_Brand[prg1000_brands.size()]);
            brandsItems.parent = this;

            NodeList nList = content.getElementsByTagName("feature_content");
            
            int count = nList.getLength();
            
            for (int temp = 0; temp < count; temp++) 
            {
                if (nList.item(temp).getNodeType() != Node.ELEMENT_NODE) 
                {
                    return false;
                }
                else
                {
                    
                    Element feature_c = (Element) nList.item(temp);
                    String tagname = feature_c.getNodeName();
                    // The direct-child check excludes nested feature_content elements. Any element
                    // that fails it, or has another name, ends the parse with false.
                    if(feature_c!=null&&tagname.equals("feature_content")&&feature_c.getParentNode().isSameNode(content))
                    {
                         
                        if(feature_c.hasChildNodes())
                        {
                            // Each required field must appear at least once under this
                            // feature_content. The parent test rejects only when the first match
                            // lies outside feature_content and the count also differs from one. A
                            // field present only in a nested element is therefore still accepted
                            // and read from there.
                            NodeList elem_groupID = feature_c.getElementsByTagName("groupID");
                            if(elem_groupID==null || elem_groupID.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_groupID.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_groupID.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            NodeList elem_groupName = feature_c.getElementsByTagName("groupName");
                            if(elem_groupName==null || elem_groupName.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_groupName.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_groupName.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            NodeList elem_visibleForUser = feature_c.getElementsByTagName("visibleForUser");
                            if(elem_visibleForUser==null || elem_visibleForUser.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_visibleForUser.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_visibleForUser.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            NodeList elem_editableForUser = feature_c.getElementsByTagName("editableByUser");
                            if(elem_editableForUser==null || elem_editableForUser.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_editableForUser.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_editableForUser.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            NodeList elem_itemID = feature_c.getElementsByTagName("itemID");
                            if(elem_itemID==null || elem_itemID.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_itemID.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_itemID.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            NodeList elem_itemName1 = feature_c.getElementsByTagName("itemName1");
                            if(elem_itemName1==null || elem_itemName1.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_itemName1.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_itemName1.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            NodeList elem_itemName2 = feature_c.getElementsByTagName("itemName2");
                            if(elem_itemName2==null || elem_itemName2.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_itemName2.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_itemName2.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            
                            NodeList elem_itemDescription1 = feature_c.getElementsByTagName("itemDescription1");
                            if(elem_itemDescription1==null || elem_itemDescription1.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_itemDescription1.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_itemDescription1.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            
                            
                            NodeList elem_itemDescription2 = feature_c.getElementsByTagName("itemDescription2");
                            if(elem_itemDescription2==null || elem_itemDescription2.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_itemDescription2.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_itemDescription2.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            
                            
                            NodeList elem_controlLabel = feature_c.getElementsByTagName("control");
                            if(elem_controlLabel==null || elem_controlLabel.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_controlLabel.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_controlLabel.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            
                            NodeList elem_byteAddress = feature_c.getElementsByTagName("byteAddress");
                            if(elem_byteAddress==null || elem_byteAddress.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_byteAddress.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_byteAddress.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            NodeList elem_bitAddress = feature_c.getElementsByTagName("bitAddress");
                            if(elem_bitAddress==null || elem_bitAddress.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_bitAddress.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_bitAddress.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            NodeList elem_length = feature_c.getElementsByTagName("length");
                            if(elem_length==null || elem_length.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_length.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_length.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            NodeList elem_defaultValue = feature_c.getElementsByTagName("defaultValue");
                            if(elem_defaultValue==null || elem_defaultValue.getLength()==0)
                            {
                                return false;
                            }
                            else
                            {
                                String tagname_parent=elem_defaultValue.item(0).getParentNode().getNodeName();
                                if(!tagname_parent.equals("feature_content")&&elem_defaultValue.getLength()!=1)
                                {
                                    return false;
                                }
                            }
                            // Each value is the first child node of the first match. An element
                            // whose content begins with a child element yields null and fails the
                            // parse, and an empty element throws NullPointerException.
                            String  groupID = elem_groupID.item(0).getFirstChild().getNodeValue();
                            if(groupID==null)
                            {
                                return false;
                            }
                            String groupName = elem_groupName.item(0).getFirstChild().getNodeValue();
                            if(groupName ==null)
                            {
                                return false;
                            }
                            String visibleForUser=elem_visibleForUser.item(0).getFirstChild().getNodeValue();
                            if(visibleForUser==null)
                            {
                                return false;                               
                            }
                            String editableForUser = elem_editableForUser.item(0).getFirstChild().getNodeValue();
                            if(editableForUser ==null)
                            {
                                return false; 
                            }
                            String item_id = elem_itemID.item(0).getFirstChild().getNodeValue();
                            if(item_id ==null)
                            {
                                return false; 
                            }
                            
                            String itemName_1 = elem_itemName1.item(0).getFirstChild().getNodeValue();
                            if(itemName_1 ==null)
                            {
                                return false; 
                            }
                            String itemName_2 = elem_itemName2.item(0).getFirstChild().getNodeValue();
                            if(itemName_2 ==null)
                            {
                                return false; 
                            }
                            
                            String itemDescription_1 = elem_itemDescription1.item(0).getFirstChild().getNodeValue();
                            if(itemDescription_1 ==null)
                            {
                                return false; 
                            }
                            String itemDescription_2 = elem_itemDescription2.item(0).getFirstChild().getNodeValue();
                            if(itemDescription_2 ==null)
                            {
                                return false; 
                            }
                            
                            
                            String  controlLabel = elem_controlLabel.item(0).getFirstChild().getNodeValue();
                            if(controlLabel==null)
                            {
                                return false; 
                            }
                            String byteAddress = elem_byteAddress.item(0).getFirstChild().getNodeValue();
                            if(byteAddress ==null)
                            {
                                return false; 
                            }
                            String bitAddress = elem_bitAddress.item(0).getFirstChild().getNodeValue();
                            if(bitAddress ==null)
                            {
                                return false; 
                            }
                            String length = elem_length.item(0).getFirstChild().getNodeValue();
                            if(length ==null)
                            {
                                return false; 
                            }
                            String default_value = elem_defaultValue.item(0).getFirstChild().getNodeValue();
                            if(default_value ==null)
                            {
                                return false; 
                            }
                                // addFeatureGroup is called once per item, so a group with several
                                // items passes the same groupName and groupID several times.
                                String groupName_latest = groupName;
                                addFeatureGroup(groupName_latest,groupID);
                                // The item gets the language that is current at parse time.
                                DeiPRG1000Item prg1000Item = new DeiPRG1000Item(userLanguage);

                                // Boolean.parseBoolean turns anything other than "true", in any
                                // case, into false, so an unrecognized flag hides or locks the
                                // item.
                                prg1000Item.editable = Boolean.parseBoolean(editableForUser);
                                prg1000Item.visible = Boolean.parseBoolean(visibleForUser);
                                prg1000Item.name = itemName_1;
                                prg1000Item.itemNameFrench=itemName_2;    
                                prg1000Item.itemDescription = itemDescription_1;
                                prg1000Item.itemDescriptionFrench = itemDescription_2;
                                // Converts the four listed line-break spellings to "\n\r", so
                                // "A<br/>B" becomes "A\n\rB". Other spellings such as "<Br>" stay
                                // as they are.
                                if(prg1000Item.itemDescription.contains("<BR>"))
                                {
                                    prg1000Item.itemDescription=prg1000Item.itemDescription.replace("<BR>", "\n\r");
                                }
                                if(prg1000Item.itemDescription.contains("<br>"))
                                {
                                    prg1000Item.itemDescription=prg1000Item.itemDescription.replace("<br>", "\n\r");
                                }
                                if(prg1000Item.itemDescription.contains("<br/>"))
                                {
                                    prg1000Item.itemDescription=prg1000Item.itemDescription.replace("<br/>", "\n\r");
                                }
                                if(prg1000Item.itemDescription.contains("<br />"))
                                {
                                    prg1000Item.itemDescription=prg1000Item.itemDescription.replace("<br />", "\n\r");
                                }
                                
                                if(prg1000Item.itemDescriptionFrench.contains("<BR>"))
                                {
                                    prg1000Item.itemDescriptionFrench=prg1000Item.itemDescriptionFrench.replace("<BR>", "\n\r");
                                }
                                if(prg1000Item.itemDescriptionFrench.contains("<br>"))
                                {
                                    prg1000Item.itemDescriptionFrench=prg1000Item.itemDescriptionFrench.replace("<br>", "\n\r");
                                }
                                if(prg1000Item.itemDescriptionFrench.contains("<br/>"))
                                {
                                    prg1000Item.itemDescriptionFrench=prg1000Item.itemDescriptionFrench.replace("<br/>", "\n\r");
                                }
                                if(prg1000Item.itemDescriptionFrench.contains("<br />"))
                                {
                                    prg1000Item.itemDescriptionFrench=prg1000Item.itemDescriptionFrench.replace("<br />", "\n\r");
                                }
                                prg1000Item.groupName = groupName_latest;

                                // As the shifts in the decode and encode methods use them, length
                                // is the field width in bits and bitAddress counts up from the
                                // least significant bit of the byte at byteAddress.
                                prg1000Item.length = DataConversion.parseIntegerIos(length);
                                prg1000Item.byteAddress = DataConversion.parseIntegerIos(byteAddress);
                                prg1000Item.bitAddress = DataConversion.parseIntegerIos(bitAddress);  
                                // defaultIndex keeps the raw string, which updateDefaultValues
                                // reads as an option value for ARRAY items and as a number for
                                // SLIDER items.
                                prg1000Item.defaultIndex = default_value;
                                prg1000Item.editable = Boolean.parseBoolean(editableForUser);
                                // Converts an absolute bit number, counted from the most
                                // significant bit, into a byte index and an in-byte shift.
                                // Example: bitAddress 10 with length 2 gives byteAddress 10/8 + 1
                                // = 2, bit 10 % 8 = 2 and shift 7 - 2 - 1 = 4, so the field
                                // occupies bits 5..4 of byte 2. From byte 5 upward the index is
                                // lowered by one: bitAddress 40 with length 1 gives 6, then 5,
                                // with shift 7.
                                if(useBitAddress)
                                {
                                    //byte_address should be calculated from bitadress

                                    prg1000Item.byteAddress = (prg1000Item.bitAddress/8)+1;
                                    prg1000Item.bitAddress = prg1000Item.bitAddress%8;
                                    prg1000Item.bitAddress = 7 - prg1000Item.bitAddress - (prg1000Item.length-1);
                                    if(prg1000Item.byteAddress>=5)
                                    {
                                        prg1000Item.byteAddress--;
                                    }
                                }
                                // A SLIDER item also needs min, max and inc elements, which are
                                // checked and read the same way as the fields above.
                                if(controlLabel.equals("SLIDER"))
                                {
                                    FeatureSliderOption newOption = new FeatureSliderOption();
                                    prg1000Item.optionObject = newOption;
                                    newOption.parent = prg1000Item;
                                    NodeList elem_min = feature_c.getElementsByTagName("min");
                                    if(elem_min==null || elem_min.getLength()==0)
                                    {
                                        return false;
                                    }
                                    else
                                    {
                                        String tagname_parent=elem_min.item(0).getParentNode().getNodeName();
                                        if(!tagname_parent.equals("feature_content")&&elem_min.getLength()!=1)
                                        {
                                            return false;
                                        }
                                    }
                                    NodeList elem_max = feature_c.getElementsByTagName("max");
                                    if(elem_max==null || elem_max.getLength()==0)
                                    {
                                        return false;
                                    }
                                    else
                                    {
                                        String tagname_parent=elem_max.item(0).getParentNode().getNodeName();
                                        if(!tagname_parent.equals("feature_content")&&elem_max.getLength()!=1)
                                        {
                                            return false;
                                        }
                                    }
                                    NodeList elem_inc = feature_c.getElementsByTagName("inc");
                                    if(elem_inc==null || elem_inc.getLength()==0)
                                    {
                                        return false;
                                    }
                                    else
                                    {
                                        String tagname_parent=elem_inc.item(0).getParentNode().getNodeName();
                                        if(!tagname_parent.equals("feature_content")&&elem_inc.getLength()!=1)
                                        {
                                            return false;
                                        }
                                    }
                                    String  min = elem_min.item(0).getFirstChild().getNodeValue();
                                    if(min==null)
                                    {
                                        return false; 
                                    } 
                                    String max = elem_max.item(0).getFirstChild().getNodeValue();
                                    if(max==null)
                                    {
                                        return false; 
                                    } 
                                    String inc = elem_inc.item(0).getFirstChild().getNodeValue();
                                    if(inc==null)
                                    {
                                        return false; 
                                    } 
                                    // Integer.parseInt is not guarded here, so a non-numeric
                                    // default throws out of this method. The inc value from the
                                    // file is read but replaced by 1.
                                    newOption.setValue(Integer.parseInt(default_value));
                                    newOption.min=DataConversion.parseIntegerIos(min);
                                    newOption.max=DataConversion.parseIntegerIos(max);
                                    newOption.inc=1;//force inc
                                    // A default below min is replaced by the midpoint and written
                                    // back to defaultIndex, so defaultIndex agrees with the
                                    // slider. Example: min 10, max 30 and default 5 give (10 + 30)
                                    // / 2 = 20, stored as "20".
                                    if(newOption.getValue()<newOption.min)
                                    {
                                        int new_default = (newOption.max+newOption.min)/2;
                                        newOption.setValue(new_default);
                                        prg1000Item.defaultIndex =String.format("%d", newOption.getValue());
                                    }

                                }
                                // An ARRAY item reads its choices from the first options element.
                                // A control label other than SLIDER or ARRAY leaves optionObject
                                // unset, and the item is still added.
                                if(controlLabel.equals("ARRAY"))
                                {
                                    PRG1000_ArrayOption newOption = new PRG1000_ArrayOption(userLanguage);
                                    
                                    NodeList contentNode = feature_c.getElementsByTagName("options");
                                    if(contentNode==null)
                                    {
                                        return false;
                                    }
                                    else
                                    {
                                        // Only the first options element is used. Without one,
                                        // optElement is null and the next call throws
                                        // NullPointerException.
                                        Element optElement = (Element) contentNode.item(0);
                                        NodeList contentName = optElement.getElementsByTagName("option");
                                        if(contentName==null)
                                        {
                                            return false;
                                        }
                                        else
                                        {
                                            
                                            List<String> name=new ArrayList();
                                            List<String> namefr=new ArrayList();
                                            List<String> val= new ArrayList();
                                            int cont = contentName.getLength();
                                                for(int j=0;j<cont;j++)
                                                {
                                                    if(contentName.item(j)==null)
                                                    {
                                                        return false;
                                                    }
                                                    else
                                                    {
                                                        
                                                        // Every option must be an element named option whose
                                                        // direct parent is options; otherwise the whole
                                                        // parse fails.
                                                        if(contentName.item(j).getNodeType() != Node.ELEMENT_NODE ||
                                                                (!contentName.item(j).getNodeName().equals("option")) )
                                                        {
                                                            return false;
                                                        }
                                                       
                                                        
                                                        else
                                                        {
                                                            Element optionLabel = (Element) contentName.item(j);
                                                            if(!optionLabel.getParentNode().getNodeName().equals("options"))
                                                            {
                                                                return false;
                                                            }
                                                            
                                                            
                                                            // An option with no child nodes is skipped and adds
                                                            // no entry, so the three lists stay the same length.
                                                            if(optionLabel!=null&&optionLabel.hasChildNodes())
                                                            {
                                                          

                                                                // name1 has no empty check, so a missing name1 makes
                                                                // item(0) null, which throws. name2 is checked for
                                                                // count like the feature fields.
                                                                NodeList elem_name = optionLabel.getElementsByTagName("name1");
                                                                if(elem_name==null)
                                                                {
                                                                    return false;
                                                                }
                                                                else
                                                                {
                                                                    String tagname_parent=elem_name.item(0).getParentNode().getNodeName();
                                                                    if(!tagname_parent.equals("option")&&elem_name.getLength()!=1)
                                                                    {
                                                                        return false;
                                                                    }
                                                                }
                                                                NodeList elem_name2 = optionLabel.getElementsByTagName("name2");
                                                                if(elem_name2==null || elem_name2.getLength()==0)
                                                                {
                                                                    return false;
                                                                }
                                                                else
                                                                {
                                                                    String tagname_parent=elem_name2.item(0).getParentNode().getNodeName();
                                                                    if(!tagname_parent.equals("option")&&elem_name2.getLength()!=1)
                                                                    {
                                                                        return false;
                                                                    }
                                                                }
                                                                NodeList elem_value = optionLabel.getElementsByTagName("value");
                                                                if(elem_value ==null)
                                                                {
                                                                    return false;
                                                                }
                                                                else
                                                                {
                                                                    String tagname_parent=elem_value.item(0).getParentNode().getNodeName();
                                                                    if(!tagname_parent.equals("option")&&elem_value.getLength()!=1)
                                                                    {
                                                                        return false;
                                                                    }
                                                                }
                                                                
                                                                String nam = elem_name.item(0).getFirstChild().getNodeValue();
                                                                if(nam==null)
                                                                {
                                                                    return false;
                                                                }
                                                                String nam_fr = elem_name2.item(0).getFirstChild().getNodeValue();
                                                                if(nam_fr==null)
                                                                {
                                                                    return false;
                                                                }
                                                                String value = elem_value.item(0).getFirstChild().getNodeValue();
                                                                if(value==null)
                                                                {
                                                                    return false;
                                                                }
                                                                // name, namefr and val grow together, so index i in
                                                                // names, namesFrench and values describes the same
                                                                // option.
                                                                name.add(nam);
                                                                namefr.add(nam_fr);
                                                                val.add(value);
                                                               
                                                                
                                                            }
                                                        }
                                                        
                                                    }
                                                    
                                                }
                                                prg1000Item.optionObject = newOption;
                                                newOption.parent = prg1000Item;
                                                newOption.names = name.toArray(new String[name.size()]);
                                                newOption.namesFrench=namefr.toArray(new String[namefr.size()]);
                                                newOption.values = val.toArray(new String[val.size()]);
                                                // defaultValue is taken as an index here.
                                                // updateDefaultValues later re-selects by searching
                                                // for it among the option values, and that later
                                                // result is what remains after loading.
                                                newOption.setSelectedIndex(DataConversion.parseIntegerIos(default_value));
                                                if(newOption.getSelectedIndex()>newOption.names.length)
                                                {
                                                    newOption.setSelectedIndex(0);
                                                }
                             
                                        }
                                    }                                     
                                }
                                // The item joins its group only after all its fields and its
                                // option are set; any earlier failure returns without adding it.
                                addFeatureItem(prg1000Item, groupID);
                            } 
                    }
                    else
                    {
                        return false;
                    }
                }
            }
            
            // Runs once after all items exist and re-applies every default over the selections
            // made during parsing.
            updateDefaultValues();
        } 
            catch (MalformedURLException e) 
            {
                e.printStackTrace();
                return false;
            } catch (ParserConfigurationException ex) {
                ex.printStackTrace();
                return false;
            } catch (SAXException ex) {
                ex.printStackTrace();
                return false;
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }  
        return true;

    }
    /**
     * Parses the file once and reuses that document for every lookup and for xmlParsing. The
     * root-level fields are read in order, and each must exist as a direct child of a root named
     * list. The first missing field returns false, leaving any fields read before it already
     * assigned. useOnlyBitAddress is read before xmlParsing because the item addresses depend on
     * it.
     */
    private boolean updateInfoFromFile(File fileUrl)
    {
        Document doc;
        try{
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        // external entities and DTDs are never loaded
        dBuilder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        doc = dBuilder.parse(fileUrl);
        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        String platform_string=readXMLchild(fileUrl, "platform",doc);
        if(platform_string!=null)
        {
            platform=platform_string;
        }
        else
        {
            return false;
        }
        String pt_version_string=readXMLchild(fileUrl, "pt_version",doc);
        if(pt_version_string!=null)
        {
            pt_version=pt_version_string;
        }
        else
        {
            return false;
        }
        String fw_version_string=readXMLchild(fileUrl, "fw_version",doc);
        if(fw_version_string!=null)
        {
            fw_version=fw_version_string;
        }
        else
        {
            return false;
        }
        String version_string=readXMLchild(fileUrl, "version",doc);
        if(version_string!=null)
        {
            fileVersion=version_string;
        }
        else
        {
            return false;
        }
        String useBitAddressString = readXMLchild(fileUrl, "useOnlyBitAddress",doc);
        if(useBitAddressString!=null)
        {
            // Boolean.parseBoolean treats anything other than "true", in any case, as false.
            useBitAddress=Boolean.parseBoolean(useBitAddressString);
        }
        else
        {
            return false;
        }
        
        String pckgValue = readXMLchild(fileUrl, "pckg_generator_version",doc);
        if(pckgValue!=null)
        {
            pckg_generator_version=pckgValue;
        }
        else
        {
            return false;
        }
        // brand_content and feature_content are only checked for presence here. For the check to
        // pass, their first child must be a text node, such as the whitespace before a nested
        // element. xmlParsing reads their contents.
        String brands_element = readXMLchild(fileUrl, "brand_content",doc);
        if(brands_element!=null)
        {
        }
        else
        {
            return false;
        }
        String features_element = readXMLchild(fileUrl, "feature_content",doc);
        if(features_element!=null)
        {
        }
        else
        {
            return false;
        }
        boolean xmlParsingResult = xmlParsing(fileUrl, doc);
        if(xmlParsingResult == false)
        {
            return false;
        }
        return true;
        
        
    }
    /**
     * Builds a value of lenght low-order 1 bits by shifting in a 1 on each round, so 3 gives 0b111
     * = 7 and 1 gives 1. Zero or a negative length gives 0, which makes the field read as 0 and
     * write nothing.
     */
    private int createMaskForLenght(int lenght)
    {
        int mask = 0;
        for(int i=0; i<lenght; i++)
        {
            mask = mask << 1;
            mask = mask | 1;
        }
        return mask;
    }
    /**
     * row indexes the visible items of the visible section; an out-of-range section or row throws.
     */
    @Override
    public DeiPRG1000Item getFeatureItemForVisibleSection(int section, int row)
    {
       DeiPRG1000Item[] items = (DeiPRG1000Item[])getVisibleItemsFromVisibleSection(section);
       return items[row];
    }
    /**
     * Sections are the keys of visibleData() sorted as strings. Group IDs "1", "2" and "10"
     * therefore give sections "1", "10", "2", so section 1 is group "10". Items are then taken
     * from data under that key and filtered to the visible ones, keeping their stored order.
     */
    @Override
    public DeiPRG1000Item[] getVisibleItemsFromVisibleSection(int section)
    {
        String[] sortedVisibleData = visibleData().keySet().toArray(new String [visibleData().size()]);
        Arrays.sort(sortedVisibleData);
        String ID = sortedVisibleData[section];
        List allItems = (List) data.get(ID).get("items");
        List vibibleItems = new ArrayList();
        for (Object object : allItems) 
        {
            DeiPRG1000Item item = (DeiPRG1000Item)object;
            if(item.visible==true)
            {
                vibibleItems.add(item);
            }
        }
        DeiPRG1000Item[] itemsArray = (DeiPRG1000Item[])vibibleItems.toArray(new DeiPRG1000Item [vibibleItems.size()]);
        return itemsArray;
        
    }
    /**
     * Same row lookup as getFeatureItemForVisibleSection, except that sections count over every
     * group in data, visible or not.
     */
    @Override
    public DeiPRG1000Item getFeatureItem(int section, int row)
    {
        Object[] itemsFromSection = getVisibleItemsFromSection(section);
        return (DeiPRG1000Item)itemsFromSection[row];
    }
    /**
     * Sorts all keys of data as strings, so a group with no visible items still takes a section
     * index and returns an empty array.
     */
    @Override
    public DeiPRG1000Item[] getVisibleItemsFromSection(int section)
    {
        String[] sortedVisibleData = data.keySet().toArray(new String [data.keySet().size()]);
        Arrays.sort(sortedVisibleData);
        String ID = sortedVisibleData[section];
        
        List allFEaturesInSection =(List) data.get(ID).get("items");
        List<DeiPRG1000Item>visibleItemsInSection = new ArrayList<DeiPRG1000Item>();
        
        for(Object object : allFEaturesInSection)
        {
            DeiPRG1000Item item = (DeiPRG1000Item)object;
            if(item.visible==true)
            {
               visibleItemsInSection.add(item); 
            }
        }
        
        return visibleItemsInSection.toArray(new DeiPRG1000Item[visibleItemsInSection.size()]);
    }
    /**
     * For each ARRAY item, selects the position of defaultIndex among the option value strings,
     * falling back to index 0 if the lookup or setSelectedIndex throws. For each SLIDER item,
     * parses defaultIndex as an int and uses the midpoint of min and max instead when the result
     * is below min. A non-numeric slider default throws.
     */
    @Override
    public void updateDefaultValues()
    {
        
        String[] sortedData = data.keySet().toArray(new String [data.size()]);
        for (String ID : sortedData) 
        {
            List items = (List) data.get(ID).get("items");
            for (Object object : items) 
            {
                DeiPRG1000Item item = (DeiPRG1000Item)object;
                switch(item.type())
                {
                    case ARRAY:
                        FeatureArrayOption arrayOption = (FeatureArrayOption)item.optionObject;
                        int arrayIndex;
                        try{
                             arrayIndex = Util.indexOfObjectinArray(item.defaultIndex, arrayOption.values);
                             arrayOption.setSelectedIndex(arrayIndex);
                        }catch(Exception e){
                            arrayOption.setSelectedIndex(0);
                        }
                        break;
                    case SLIDER:
                        FeatureSliderOption sliderOption = (FeatureSliderOption)item.optionObject;
                        int value = Integer.parseInt(item.defaultIndex);
                        sliderOption.setValue(value);
                        if(sliderOption.getValue()<sliderOption.min)
                        {
                            int new_defualt_value = (sliderOption.max+sliderOption.min)/2;
                            sliderOption.setValue(new_defualt_value);
                        }
                        break;
                }
            }
        }
    }

}
