/*
 * Loads an XML description of bit-packed settings, turns each described field into a selectable
 * array or slider item under a group ID, and converts between those selections and raw byte
 * buffers. A static cache maps each product key to an XML file that is copied once per process
 * from bundled assets into app storage; supportedProducts builds the cache by fully parsing each
 * file, and initWithProduct loads one file into an instance. Device bytes enter through
 * setWithDataFromRemoteStarter or mergeWithDataFromRemoteStarter, which store a copy with 0xAA in
 * front and the transmitter byte removed; prepareBinaryDataForRemoteStarter writes the current
 * selections back over that stored copy. File bytes go through setWithDataFromFile and
 * getDataForFile, which work on a plain array or a zero-filled buffer instead of device data. Each
 * field is located by byteAddress, bitAddress and length, read by shift-then-mask, and written by
 * clearing the masked bits and OR-ing in the shifted value.
 */
package com.norbelor.falcon.bitwriter_models;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.Feature.Feature;
import com.norbelor.falcon.Feature.FeatureArrayOption;
import com.norbelor.falcon.Feature.FeatureSliderOption;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.utils.FileUtil;
import com.norbelor.falcon.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The class is used access to DEI Bitwriter XML data.
 */
public class DmFeatureDEIBitwriter extends Feature implements Serializable
{
    private static final String          TAG                          = "DmFeatureDEIBitwriter";
    private static final boolean         D                            = false;
    /**
     * Set only by readXMLchildWithPullParser, which creates a fresh factory and parser on each
     * call; the DOM-based readers do not use them.
     */
    private XmlPullParserFactory         factory                      = null;
    private XmlPullParser                parser                       = null;
    /**
     * Subdirectory of the app's files directory that holds the copied XML files;
     * copyEmbeddedPlatformsIfNeeds fills it and supportedProducts lists it.
     */
    private static final String          APP_BITWRITER_DERECTORY      = "dei_bitwriter_xml";
    /**
     * Asset folder whose files copyEmbeddedPlatformsIfNeeds copies into the app directory.
     */
    private static final String          ASSETS_BITWRIETER_DERECTORY  = "bitwriter_files";
    /**
     * Shared cache from product key (file name without its last extension) to the file's absolute
     * path; null means supportedProducts rebuilds it on its next call, and resetSupportedProducts
     * forces that.
     */
    public static Map                    supportedBitwriterProducts   = null;
    /**
     * Becomes true on the first copyEmbeddedPlatformsIfNeeds call, so the asset copy runs once per
     * process.
     */
    private static boolean               do_one_time                  = false;
    /**
     * Index in raw device data of the byte that holds the transmitter number, read from the XML
     * header; that byte is cut out of stored buffers and out of comparisons.
     */
    private int                          byteUsedForTransmitter;
    /**
     * Null until device data is accepted; once set, index 0 holds 0xAA and the remaining entries
     * are the device bytes minus the transmitter byte, so its size equals the device data length.
     */
    private List<Byte>                   remoteStarterData;
    /**
     * Smallest device data length that prepareDataFromRemoteStarter accepts; file buffers from
     * getDataForFile are this size plus 2.
     */
    private int                          defaultRemoteStarterDataSize;
    /**
     * Raw transmitter byte from the last accepted device data, sign-extended, so 0x80 to 0xFF are
     * held as negative ints.
     */
    private int                          currentTransmitter;
    /**
     * Parsed from the header's checkTransmitterForProgramming number through forValue.
     */
    public TRANSMITTER_PROGRAMMED_CHECK  transmitterCheck;
    public String                        fileVersion;
    public String                        systemType;
    public String                        filename;
    /**
     * When true, xmlParsing treats each bitAddress as an absolute bit number and converts it into
     * a byte index and an in-byte shift.
     */
    private boolean                      useBitAddress;
    /**
     * Item name that gets special handling: a zero in its field marks the item not editable, and
     * prepareBinaryDataForRemoteStarter writes zero for it while it is locked.
     */
    public static final String           V_TACH_NAME                  = "Virtual Tach Fine Tune";



    /**
     * Header flag read as an integer; forValue maps numbers it does not know to BTW_CMD_UNKNOWN,
     * so every integer yields a constant.
     */
    public enum TRANSMITTER_PROGRAMMED_CHECK
    {
        DONT_CHECK_FOR_TRANSMITTER_PROGRAMMED   (0x00),
        CHECK_FOR_TRANSMITTER_PROGRAMMED        (0x01),
        BTW_CMD_UNKNOWN                         (-1);

        private int value;
        TRANSMITTER_PROGRAMMED_CHECK(){
            // A constant declared without a number takes Counter.nextValue, which is one more than
            // the value of the constant declared before it.
            this(Counter.nextValue);
        }
        TRANSMITTER_PROGRAMMED_CHECK(int value) {
            this.value = value;
            // Records the successor value for a later no-argument constant; after
            // CHECK_FOR_TRANSMITTER_PROGRAMMED (1) it becomes 2.
            Counter.nextValue = value+1;
        }
        public int getValue(){
            return value;
        }
        /**
         * Holder class because an enum constructor may not read the enum's own non-constant static
         * fields; a static field of a nested class is initialized on its own and can be used
         * there.
         */
        private static class Counter {
            private static int nextValue = 0x00;
        }
        private static final Map<Integer,TRANSMITTER_PROGRAMMED_CHECK> btwTypesByValue = new HashMap<Integer,TRANSMITTER_PROGRAMMED_CHECK>();

        static {
            // Filled after all constants exist, so each declared value, -1 included, maps back to
            // its constant.
            for (TRANSMITTER_PROGRAMMED_CHECK type : TRANSMITTER_PROGRAMMED_CHECK.values()) {
                btwTypesByValue.put(type.value, type);
            }
        }

        /**
         * Lookup by number: 1 gives CHECK_FOR_TRANSMITTER_PROGRAMMED and 5 gives BTW_CMD_UNKNOWN.
         */
        public static TRANSMITTER_PROGRAMMED_CHECK forValue(int value) {
            TRANSMITTER_PROGRAMMED_CHECK type = btwTypesByValue.get(value);
            if (type==null){
                type=TRANSMITTER_PROGRAMMED_CHECK.BTW_CMD_UNKNOWN;
            }
            return type;
        }
        /**
         * Prints the name and the number, e.g. CHECK_FOR_TRANSMITTER_PROGRAMMED(1).
         */
        @Override
        public String toString() {
            return name() + "(" + value + ")";
        }
    }

    /**
     * Loads the product's XML into this instance and returns it. Null comes back when the key is
     * not in supportedProducts, when FileUtil yields no file, or when a header field or content
     * entry fails to parse; in that case fields may already be partly filled.
     */
    public DmFeatureDEIBitwriter initWithProduct(String product)
    {
        Map products = supportedProducts();
        String productFilePath = (String) products.get(product);

        if(productFilePath == null)
        {
            return null;
        }
        File content = FileUtil.getFileFromPath(productFilePath);
        if(content == null)
        {
            return null;
        }
        if(!updateInfoFromFile(content))
        {
            return null;
        }

        return this;
    }


    /**
     * Collects the items of all feature groups.
     * @return DeiBitwriterItem items array
     */
    @Override
    public DeiBitwriterItem[] getAllFeatureItems()
    {
        // Flattens each group's items list in the order data yields its keys, keeping the item
        // order within each group; groups are not sorted here, unlike the section lookups further
        // down.
        List<DeiBitwriterItem>  allItems                 = new ArrayList<DeiBitwriterItem>();
        String                  ids[]                    = data.keySet().toArray(new String[data.size()]);

        for(String ID : ids)
        {
            List<DeiBitwriterItem> items = (List<DeiBitwriterItem>) data.get(ID).get("items");

            for(DeiBitwriterItem item : items)
            {
                allItems.add(item);
            }
        }

        return allItems.toArray(new DeiBitwriterItem[allItems.size()]);
    }

    /**
     * Stores raw device bytes through prepareDataFromRemoteStarter, then decodes each item's field
     * from the stored buffer into the item's selection. Returns false without touching items when
     * the data is null or shorter than defaultRemoteStarterDataSize.
     */
    public boolean setWithDataFromRemoteStarter(byte[] remoteStarterData)
    {
        byte[] bytes;
        this.remoteStarterData = prepareDataFromRemoteStarter(remoteStarterData);

        if(this.remoteStarterData == null)
        {
            return false;
        }

        // Decoding reads from the stored buffer, where 0xAA sits at index 0, so item byte
        // addresses index that shifted layout, not the raw input.
        bytes = Bytes.toArray(this.remoteStarterData);

        DeiBitwriterItem[] items = getAllFeatureItems();

        for(DeiBitwriterItem item : items)
        {
            switch (item.type())
            {
                case ARRAY:
                {
                    DeiBitwriterArrayOption   option    = (DeiBitwriterArrayOption) item.optionObject;
                    // The byte is widened to int with sign extension; the shift and mask below
                    // drop those sign bits as long as bitAddress plus length stays within 8.
                    int[] val = {bytes[item.byteAddress]};

                    // Worked example: byte 0xB4 (10110100) with bitAddress 2 and length 3 shifts
                    // to ...101101, and the mask 7 leaves 5.
                    val[0] >>= item.bitAddress;
                    val[0] &= createMaskForLenght(item.length);
                    // A zero in the VirtualTach field locks the item instead of selecting an
                    // option, so its selection keeps whatever it held before.
                    if(item.name.equals(V_TACH_NAME) && val[0] == 0x00)
                    {
                        item.editable                   = false;
                        item.textWhenItemIsNotEditable  = "not initialized";
                        item.alertWhenItemIsNotEditable = "Initialize VirtualTach and read the platform from Bitwriter page to access options";
                    }
                    else
                    {
                        // Finds the first option whose value string parses to the decoded number;
                        // if none matches, the previous selection stays.
                        for(int i = 0; i<option.values.length;i++)
                        {
                            String v = option.values[i];
                            int    d;
                            try
                            {
                                d = Integer.parseInt(v);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                // An option value that is not a number counts as 0 here, so it can
                                // match a decoded 0.
                                d = 0;
                            }
                            if(d == val[0])
                            {
                                option.setSelectedIndex(i);
                                // Setting i to the length ends the loop at the first match.
                                i = option.values.length;
                            }
                        }
                    }
                }
                break;
                case SLIDER:
                {
                    // Same shift-and-mask decode as the array case; the number is handed to
                    // setValue, and the VirtualTach check reads it back through getValue.
                    FeatureSliderOption slider   = (FeatureSliderOption) item.optionObject;
                    int[]               val      = {bytes[item.byteAddress]};
                    val[0] >>= item.bitAddress;
                    val[0] &= createMaskForLenght(item.length);
                    slider.setValue(val[0]);
                    if(item.name.equals(V_TACH_NAME) && slider.getValue() == 0x00)
                    {
                        item.editable                   = false;
                        item.textWhenItemIsNotEditable  = "not initialized";
                        item.alertWhenItemIsNotEditable = "Initialize VirtualTach and read the platform from Bitwriter page to access options";
                    }
                }
                break;
            }
        }

        return true;
    }
    /**
     * Validates raw device data and builds the stored buffer: 0xAA first, then each input byte
     * except the transmitter byte, in order. For 10 input bytes with byteUsedForTransmitter 3 the
     * result is 0xAA, in[0..2], in[4..9], again 10 entries. Null or too-short input returns null
     * and leaves currentTransmitter unchanged.
     */
    private List prepareDataFromRemoteStarter(byte[] remoteStarterData)
    {
        List mergeDataFromRemoteStarter;
        boolean isCorrectData = false;
        if(remoteStarterData != null)
        {
            // Input longer than the configured size is accepted, and all of it is copied.
            if(remoteStarterData.length >= defaultRemoteStarterDataSize)
            {
                isCorrectData = true;
            }
        }

        if(isCorrectData)
        {
            if(remoteStarterData != null)
            {
                // byteUsedForTransmitter must be a valid index into the array, which holds
                // whenever it is below defaultRemoteStarterDataSize.
                currentTransmitter = remoteStarterData[byteUsedForTransmitter];
            }
            mergeDataFromRemoteStarter = new ArrayList<Byte>();
            // With the leading 0xAA the buffer has the same length as the input despite the
            // dropped transmitter byte; checkIfDataFromRemoteStarterMatch skips this entry again.
            mergeDataFromRemoteStarter.add((byte)0xaa);
            for(int i=0 ; i<remoteStarterData.length; i++)
            {
                if(i != byteUsedForTransmitter)
                {
                    mergeDataFromRemoteStarter.add(remoteStarterData[i]);
                }
            }
        }
        else
        {
            mergeDataFromRemoteStarter = null;
        }


        return mergeDataFromRemoteStarter;
    }

    /**
     * Stores the device bytes, then replaces the stored buffer with those bytes overlaid by the
     * current item selections, so bits that no item covers keep the device's values. Returns false
     * for null or too-short input; the items themselves are not changed.
     */
    public boolean mergeWithDataFromRemoteStarter(byte[] remoteStarterData)
    {
        this.remoteStarterData = prepareDataFromRemoteStarter(remoteStarterData);

        if(this.remoteStarterData == null)
        {
            return false;
        }


        // prepareBinaryDataForRemoteStarter reads the buffer stored just above, so these two
        // assignments must stay in this order; Bytes.asList wraps the new array as a fixed-size
        // list.
        this.remoteStarterData = Bytes.asList(prepareBinaryDataForRemoteStarter());

        if(this.remoteStarterData == null || this.remoteStarterData.isEmpty())
        {
            return false;
        }

        return true;
    }

    /**
     * Encodes each item's selection into a copy of the stored buffer and returns it, or null when
     * no device data is stored. The result keeps 0xAA at index 0 and has no transmitter byte, so
     * it mirrors the stored layout rather than the raw device layout.
     */
    public byte[] prepareBinaryDataForRemoteStarter()
    {
        byte[] bytes;
        DeiBitwriterItem[] items = getAllFeatureItems();
        if(remoteStarterData == null)
        {
            return null;
        }
        else
        {
            // Bytes.toArray copies, so the writes below do not change the stored list.
            bytes = Bytes.toArray(remoteStarterData);
        }
        for(DeiBitwriterItem item : items)
        {
            switch (item.type())
            {
                case ARRAY:
                {
                    DeiBitwriterArrayOption   option    = (DeiBitwriterArrayOption) item.optionObject;
                    // The selected option's value string is the number written; a non-numeric
                    // value writes 0.
                    String                    v         = option.values[option.getSelectedIndex()];
                    int                       d;
                    try
                    {
                        d = Integer.parseInt(v);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        d = 0;
                    }

                    // A locked VirtualTach item writes 0 regardless of which option is selected.
                    if(item.name.equals(V_TACH_NAME) && item.editable == false)
                    {
                        d = 0;
                    }

                    int addr = item.byteAddress; int offs = item.bitAddress;
                    // Worked example with d 5, bitAddress 2 and length 3: d becomes 20 (10100),
                    // and the mask 7 shifted by 2 is 28 (11100), so any bits above the field are
                    // cut off.
                    d <<= offs; d &= createMaskForLenght(item.length) << offs;
                    // Clears only the field's bits: a byte 0xFF becomes 0xE3 and then, after the
                    // OR below, 0xF7, while the byte's other bits keep their values.
                    bytes[addr] &= ~(createMaskForLenght(item.length) << offs);
                    bytes[addr] |= d;
                }
                break;
                case SLIDER:
                {
                    FeatureSliderOption   slider = (FeatureSliderOption) item.optionObject;
                    int addr = item.byteAddress; int offs = item.bitAddress;
                    int value = slider.getValue();
                    // Slider values are shifted and masked the same way, so a value wider than
                    // length bits loses its high bits; with length 3, 9 is written as 1.
                    value <<= offs; value &= createMaskForLenght(item.length) << offs;
                    bytes[addr] &= ~(createMaskForLenght(item.length) << offs);
                    bytes[addr] |= value;
                }
                break;
            }
        }
        return bytes;
    }

    /**
     * Raw transmitter byte from the last accepted device data; 0 on a new instance until device
     * data has been accepted.
     */
    public int getCurrentTransmitter()
    {
        return  currentTransmitter;
    }
    /**
     * True when no device buffer is stored or it is empty, for example right after construction or
     * after setWithDataFromFile cleared it.
     */
    public boolean mergeWithDataFromRemoteStarterIsRequired()
    {
        if(remoteStarterData == null)
        {
            return true;
        }
        else
        {
            return remoteStarterData.isEmpty();
        }
    }
    /**
     * Compares the stored buffer without its 0xAA byte against new raw device data without its
     * transmitter byte, using Util.haveSameElements; false when nothing is stored. The argument is
     * read directly, so it must not be null.
     */
    public boolean checkIfDataFromRemoteStarterMatch(byte[] remoteStarterData)
    {
        List<Byte>   currentData;
        List<Byte>   receivedData;
        if(this.remoteStarterData == null)
        {
            return false;
        }
        // After the two loops both lists share one layout: device bytes in their original order
        // with the transmitter byte left out.
        currentData = new ArrayList<Byte>();
        receivedData = new ArrayList<Byte>();

        //prepare data only
        for(int i=1 ; i<this.remoteStarterData.size(); i++)
        {
            currentData.add(this.remoteStarterData.get(i));
        }
        for(int i=0 ; i<remoteStarterData.length; i++)
        {
            if(i != byteUsedForTransmitter)
            {
                receivedData.add(remoteStarterData[i]);
            }
        }
        boolean isElementsThesame = Util.haveSameElements(currentData,receivedData);
        if(isElementsThesame)
            return true;
        else
            return false;
    }
    /**
     * Decodes items from a file image such as the one getDataForFile produces, and drops any
     * stored device buffer, so a later prepareBinaryDataForRemoteStarter returns null until device
     * data is stored again. Item addresses index this array directly.
     */
    public void setWithDataFromFile(byte[] data) {
        remoteStarterData = null;
        DeiBitwriterItem[] items = getAllFeatureItems();

        for(DeiBitwriterItem item : items)
        {
            switch (item.type())
            {
                case ARRAY:
                {
                    DeiBitwriterArrayOption   option    = (DeiBitwriterArrayOption) item.optionObject;
                    // Decoded with the same shift and mask as on the device path.
                    int[] val = {data[item.byteAddress]};
                    val[0] >>= item.bitAddress;
                    val[0] &= createMaskForLenght(item.length);

                    // Unlike the device path, an option value that is not a number is skipped here
                    // rather than counted as 0.
                    for(int i = 0; i<option.values.length;i++){
                        String v = option.values[i];
                        int d;
                        try {
                            d = Integer.parseInt(v);
                            if(d == val[0]){
                                option.setSelectedIndex(i);
                                // Ends the loop at the first matching option.
                                i = option.values.length;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                    // The VirtualTach check runs after matching here, so a 0 field both selects a
                    // matching option and locks the item.
                    if(item.name.equals(V_TACH_NAME) && val[0] == 0x00)
                    {
                        item.editable                   = false;
                        item.textWhenItemIsNotEditable  = "not initialized";
                        item.alertWhenItemIsNotEditable = "Initialize VirtualTach and read the platform from Bitwriter page to access options";
                    }
                }
                break;
                case SLIDER:
                {
                    FeatureSliderOption slider   = (FeatureSliderOption) item.optionObject;
                    int[] val = {data[item.byteAddress]};
                    val[0] >>= item.bitAddress;
                    val[0] &= createMaskForLenght(item.length);
                    slider.setValue(val[0]);
                    if(item.name.equals(V_TACH_NAME) && slider.getValue() == 0x00)
                    {
                        item.editable                   = false;
                        item.textWhenItemIsNotEditable  = "not initialized";
                        item.alertWhenItemIsNotEditable = "Initialize VirtualTach and read the platform from Bitwriter page to access options";
                    }
                }
                break;
            }
        }
    }
    /**
     * Builds a file image: a zero-filled buffer of defaultRemoteStarterDataSize plus 2 bytes with
     * each item's selection encoded at its address, so bits that no item covers stay 0. Unlike
     * prepareBinaryDataForRemoteStarter, a locked VirtualTach item writes its selected value here.
     */
    public byte[] getDataForFile()
    {
        byte[] bytes;
        List defaultRemoteStarterData;
        defaultRemoteStarterData = createDefaultRemoteStarterData();

        if(defaultRemoteStarterData == null)
        {
            return null;
        }
        DeiBitwriterItem[] items = getAllFeatureItems();
        // Item addresses must lie below the buffer length; for a default size of 20 that means 0
        // to 21.
        bytes = Bytes.toArray(defaultRemoteStarterData);
        for(DeiBitwriterItem item : items)
        {
            switch (item.type())
            {
                case ARRAY:
                {
                    DeiBitwriterArrayOption   option    = (DeiBitwriterArrayOption) item.optionObject;
                    String                    v         = option.values[option.getSelectedIndex()];
                    int                       d;
                    try
                    {
                        d = Integer.parseInt(v);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        d = 0;
                    }
                    int addr = item.byteAddress; int offs = item.bitAddress;
                    // Same clear-then-OR encode as in prepareBinaryDataForRemoteStarter, applied
                    // to the zero-filled buffer.
                    d <<= offs; d &= createMaskForLenght(item.length) << offs;
                    bytes[addr] &= ~(createMaskForLenght(item.length) << offs);
                    bytes[addr] |= d;
                }
                break;
                case SLIDER:
                {
                    FeatureSliderOption   slider = (FeatureSliderOption) item.optionObject;
                    int addr = item.byteAddress; int offs = item.bitAddress;
                    int value = slider.getValue();
                    value <<= offs; value &= createMaskForLenght(item.length) << offs;
                    bytes[addr] &= ~(createMaskForLenght(item.length) << offs);
                    bytes[addr] |= value;
                }
                break;
            }
        }
        return bytes;
    }
    /**
     * Returns a new list of defaultRemoteStarterDataSize + 2 zero bytes, e.g. 22 for a size of 20,
     * or 2 bytes for a size of 0.
     */
    private List createDefaultRemoteStarterData()
    {
        List filledData;
        filledData = new ArrayList<Byte>();
        for(int i=0 ; i<defaultRemoteStarterDataSize + 2; i++)
        {
            filledData.add((byte)0x00);
        }
        return filledData;
    }

    /**
     * Returns the cached product map and builds it on first use: each regular file in the app
     * directory that parses fully as a product file is added under its name minus the last
     * extension. Returns null when the directory is missing or cannot be listed, or when any entry
     * in it is a directory.
     */
    public static Map supportedProducts()
    {

        // Runs first so that the first call of the process copies the assets and clears the cache
        // before the cache is read.
        copyEmbeddedPlatformsIfNeeds();

        if(supportedBitwriterProducts != null)
        {
            return  supportedBitwriterProducts;
        }
        else
        {
            // Synchronized so that single put and get calls are atomic; the LinkedHashMap keeps
            // the order in which files were listed.
            supportedBitwriterProducts = Collections.synchronizedMap(new LinkedHashMap());

            File new_dir = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir(), APP_BITWRITER_DERECTORY);
            if(new_dir.exists() && new_dir.isDirectory())
            {
                File listFile[] = new_dir.listFiles();

                if (listFile != null) {

                    for (File file : listFile)
                    {
                        Log.d(TAG, "in supportedProducts(): "+file.getName());
                        if(file.isDirectory()){
                            return null;
                        }
                        else
                        if(file.exists()){
                            try {
                                // Each file is parsed completely into a throwaway instance; a file
                                // whose parse throws is logged and skipped, not added.
                                if(productFileIsValid(file)) {
                                    String fileName = file.getName();
                                    // Strips from the last dot, so "abc.v2.xml" gives the key
                                    // "abc.v2".
                                    if(fileName.contains(".")) {
                                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                                    }
                                    String filePath = file.getAbsolutePath();
                                    // A later file that yields the same key replaces the earlier
                                    // path.
                                    supportedBitwriterProducts.put(fileName, filePath);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                continue;
                            }
                        }
                    }
                }else{
                    return null;
                }
            }else{
                return null;
            }
            return supportedBitwriterProducts;
        }
    }
    /**
     * Clears only the cache; the next supportedProducts call rescans the directory without copying
     * assets again.
     */
    public static void resetSupportedProducts(){
        supportedBitwriterProducts = null;
    }
    /**
     * Loads each product file to read its description, skips files that fail to load, and returns
     * the descriptions sorted in natural String order.
     */
    public static String[] supportedProductsDescription() {
        Map d = supportedProducts();
        String k;
        DmFeatureDEIBitwriter b;
        List<String> a = new ArrayList<String>();
        for (Iterator iCalendar = d.keySet().iterator(); iCalendar.hasNext();) {
            k = (String) iCalendar.next();
            b = new DmFeatureDEIBitwriter();
            // initWithProduct returns null on failure, so b is checked before its description is
            // read.
            b = b.initWithProduct(k);
            if (b != null) {
                a.add(b.description);
            }
        }
        Collections.sort(a);
        return (String[]) a.toArray(new String[a.size()]);
    }
    /**
     * True only for a non-null key that is present in the product map; a null key gives false
     * without a lookup.
     */
    public static boolean isProductSupported (String product)
    {
        Map products = supportedProducts();
        boolean isSupported = false;
        String productFilePath;
        if(product != null)
        {
            productFilePath = (String) products.get(product);
            if(productFilePath == null)
            {
                isSupported = false;
            }
            else
            {
                isSupported = true;
            }
        }
        return isSupported;
    }
    /**
     * Reverse lookup from a description to its product key, loading each product in map order.
     * Returns null when nothing matches, and also as soon as any product fails to load, even if a
     * later one would match.
     */
    public static String getProductPlatformFromProductDescription(String description)
    {
        Map d = supportedProducts();
        if(d != null)
        {
            String k;
            DmFeatureDEIBitwriter b;
            for (Iterator iCalendar = d.keySet().iterator(); iCalendar.hasNext();)
            {
                k = (String) iCalendar.next();
                b = (new DmFeatureDEIBitwriter()).initWithProduct(k);

                if(b == null)
                {
                    return null;
                }

                // Exact, case-sensitive comparison of the whole description string.
                if(b.description.equals(description))
                {
                    return k;
                }
            }
        }
        return null;
    }
    /**
     * Builds an ordered map from each platform name to a small map holding the product's name and
     * version, for products whose systemType equals the argument, or for each loaded product when
     * the argument is "All supported systems".
     */
    public static LinkedHashMap getSupportedSystemsForSystemType(String systemType) {
        LinkedHashMap           userName;
        String[]                platformToken;
        String                  k;

        DmFeatureDEIBitwriter   b;
        Map                     x  = supportedProducts();

        userName              = new LinkedHashMap();
        for(Iterator iCalendar = x.keySet().iterator(); iCalendar.hasNext(); )
        {
            k = (String) iCalendar.next();
            b = (new DmFeatureDEIBitwriter()).initWithProduct(k);

            if(b != null) {
                if(systemType.equals("All supported systems") || b.systemType.equals(systemType)){
                    // Descriptions are split on commas without trimming, so "A, B" yields the keys
                    // "A" and " B".
                    platformToken = b.description.split(",");
                    for (String p : platformToken) {
                        Map dic = new LinkedHashMap();
                        dic.put("name", b.name);
                        dic.put("version", b.fileVersion);
                        // A platform listed by two products keeps its first position in the map
                        // but takes the later product's name and version.
                        userName.put(p, dic);
                    }
                }
            }
        }
        return userName;
    }
    /**
     * Parses the file into a throwaway instance; only a complete header and content parse counts
     * as valid, and null counts as invalid. Exceptions that the parsing methods do not catch
     * propagate to the caller.
     */
    public static boolean productFileIsValid(File content)
    {
        DmFeatureDEIBitwriter b = new DmFeatureDEIBitwriter();
        if(content == null || !b.updateInfoFromFile(content))
        {
            return false;
        }
        else
        {
            return true;
        }

    }

    /**
     * Stores the given name as is; null clears it.
     */
    public void setFileName(String fileName) {
        if(fileName != null){
            filename = fileName;
        }else{
            filename = null;
        }
    }

    /**
     * Copies each file in the assets folder into the app directory once per process, overwriting
     * files of the same name, and clears the product cache so the next supportedProducts call
     * rescans. Failures are logged, and because the flag stays set, no retry happens in the same
     * process.
     */
    public static void copyEmbeddedPlatformsIfNeeds()
    {
        if(!do_one_time)
        {
            // Cleared before copying so that a cache built from the old directory contents is not
            // returned afterward.
            supportedBitwriterProducts  = null;
            // Set before the copy starts, so even a failed copy is not repeated.
            do_one_time                 = true;

            try
            {
                File new_dir = new File(DirectechsMobile.getInstance().getApplicationContext().getFilesDir(), APP_BITWRITER_DERECTORY);
                if(!new_dir.exists())
                {
                    new_dir.mkdirs();
                }
                else
                {
                    // File.delete removes only an empty directory; when the directory holds files
                    // it stays, mkdirs then returns false, and the files are overwritten one by
                    // one below.
                    new_dir.delete();
                    new_dir.mkdirs();
                }
                String fullPath = new_dir.getAbsolutePath();

                Resources resources = DirectechsMobile.getInstance().getResources();
                AssetManager assetManager   = resources.getAssets();

                String[] fileList;
                // AssetManager.list returns the names directly inside the folder, and each name is
                // then opened as a file.
                if((fileList = assetManager.list(ASSETS_BITWRIETER_DERECTORY)) != null)
                {
                    for(String filename : fileList)
                    {
                        Log.d(TAG, filename);

                        InputStream in;
                        OutputStream out;
                        try
                        {
                            in  = assetManager.open(ASSETS_BITWRIETER_DERECTORY+"/"+filename);
                            File outFile = new File(fullPath, filename);
                            // An existing copy is removed first, so the new file starts empty.
                            if(outFile.exists())
                            {
                                outFile.delete();
                                outFile.createNewFile();
                            }
                            out = new FileOutputStream(outFile);
                            // The streams are closed here, after copyFile, because copyFile does
                            // not close them.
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
                            e.printStackTrace();
                        }

                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }
    /**
     * Copies until end of stream in 1024-byte chunks, writing only the count that each read
     * returned; neither stream is closed.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }
    /**
     * Streams the XML and returns the text of the first start tag whose name matches child
     * ignoring case, or null when none is found or parsing fails. nextText expects the element to
     * hold only text; mixed content throws, is caught, and gives null.
     */
    private String readXMLchildWithPullParser (InputStream xmlStream , String child)
    {
        int eventType;
        String tagname;
        String xmlChildName = null;

        try
        {
            // A new factory and parser are created on every call and kept in the instance fields.
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();

            parser.setInput(xmlStream, null);
            eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                parser.getName();
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        tagname = parser.getName();
                        if(tagname.equalsIgnoreCase(child))
                        {
                            // Returns at the first match, so later elements with the same name are
                            // ignored.
                            xmlChildName = parser.nextText();
                            return xmlChildName;
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return xmlChildName;
    }
    /**
     * Returns the text of the first element named child anywhere below the root, but only when
     * that element sits directly under the root and the root itself is named "list"; otherwise
     * null. Reuses docInstance when one is given and parses the file otherwise.
     */
    private String readXMLchild (File xmlStream , String child , Document docInstance)
    {
        Document doc;
        String child_string = null;
        try
        {
            if (docInstance == null)
            {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                doc = dBuilder.parse(xmlStream);
            }
            else
            {
                doc = docInstance;
            }
            // Normalizing merges adjacent text nodes, so getFirstChild below returns the whole
            // text rather than a fragment.
            doc.getDocumentElement().normalize();
            Element   element;
            NodeList  nodeList;
            Node      node;
            String           tagName;
            element     = doc.getDocumentElement();
            // Matches come in document order, so a deeper element that appears first wins here and
            // then fails the direct-child test below.
            nodeList    = element.getElementsByTagName(child);

            if(nodeList != null)
            {

                node     = nodeList.item(0).getParentNode();
                tagName  = nodeList.item(0).getNodeName();

                // A match found only inside a deeper element, such as the name inside a content
                // entry, does not count as a header field.
                if(node.isSameNode(element))
                {
                    if(nodeList.item(0).getParentNode().getNodeName().equals("list"))
                    {
                        if (tagName.equals(child))
                        {
                            // The first child's value is the text for a text-only element and null
                            // when the first child is an element. For "content" the result is only
                            // tested for null.
                            child_string = nodeList.item(0).getFirstChild().getNodeValue();
                        }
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
     * Reads each content element of the product XML, turns it into an item in its group, and then
     * applies the stored defaults through updateDefaultValues. Returns false at the first content
     * element that is not a direct child of the root or lacks a required tag or its text, leaving
     * the items added so far in place; true when all were processed. Unchecked exceptions such as
     * NumberFormatException are not caught here.
     */
    private boolean xmlParsing (File xmlStream, Document docInstance)
    {
        Document doc        = null;

        try
        {
            if (docInstance == null)
            {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                doc = dBuilder.parse(xmlStream);
            }
            else
            {
                doc = docInstance;
            }

            doc.getDocumentElement().normalize();

            Element   element;
            NodeList  nodeList;
            Node      node;
            element     = doc.getDocumentElement();
            // getElementsByTagName searches all descendants in document order, so a content
            // element nested anywhere is found and then rejected by the parent check.
            nodeList    = element.getElementsByTagName("content");

            for (int i = 0; i < nodeList.getLength(); i++)
            {
                if(nodeList.item(i).getNodeType() != Node.ELEMENT_NODE)
                {
                    return false;
                }
                Element   content;
                String    tagName;
                content   = (Element) nodeList.item(i);
                tagName   = content.getNodeName();

                if(content != null)
                {
                    if(tagName.equals("content"))
                    {
                        // Only content elements directly under the root are accepted; one nested
                        // deeper fails the whole parse.
                        node     = content.getParentNode();
                        if(!node.isSameNode(element))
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

                // An empty content element is skipped without adding anything.
                if(content.hasChildNodes())
                {
                    /*checking for available XML nodes*/

                    NodeList elementGroupID                       = content.getElementsByTagName("groupID");
                    // Each required tag is looked up below this content element and its first
                    // match is read; the same pattern repeats for all twelve item tags.
                    if(elementGroupID == null) return false;
                    else if(!elementGroupID.item(0).getParentNode().getNodeName().equals("content") && elementGroupID.getLength() != 1) return false;

                    NodeList elementGroupName                     = content.getElementsByTagName("groupName");
                    if(elementGroupName == null) return false;
                    else if(!elementGroupName.item(0).getParentNode().getNodeName().equals("content") && elementGroupName.getLength() != 1) return false;

                    NodeList elementVisibleForUser                = content.getElementsByTagName("visibleForUser");
                    if(elementVisibleForUser == null) return false;
                    else if(!elementVisibleForUser.item(0).getParentNode().getNodeName().equals("content") && elementVisibleForUser.getLength() != 1) return false;

                    NodeList elementEditableByUser                = content.getElementsByTagName("editableByUser");
                    if(elementEditableByUser == null) return false;
                    else if(!elementEditableByUser.item(0).getParentNode().getNodeName().equals("content") && elementEditableByUser.getLength() != 1) return false;

                    NodeList elementItemName                      = content.getElementsByTagName("itemName");
                    if(elementItemName == null) return false;
                    else if(!elementItemName.item(0).getParentNode().getNodeName().equals("content") && elementItemName.getLength() != 1) return false;

                    NodeList elementItemDescription               = content.getElementsByTagName("itemDescription");
                    if(elementItemDescription == null) return false;
                    else if(!elementItemDescription.item(0).getParentNode().getNodeName().equals("content") && elementItemDescription.getLength() != 1) return false;

                    NodeList elementOptionDescription             = content.getElementsByTagName("optionDescription");
                    if(elementOptionDescription == null) return false;
                    else if(!elementOptionDescription.item(0).getParentNode().getNodeName().equals("content") && elementOptionDescription.getLength() != 1) return false;

                    NodeList elementControl                       = content.getElementsByTagName("control");
                    if(elementControl == null) return false;
                    else if(!elementControl.item(0).getParentNode().getNodeName().equals("content") && elementControl.getLength() != 1) return false;

                    NodeList elementByteAddress                   = content.getElementsByTagName("byteAddress");
                    if(elementByteAddress == null) return false;
                    else if(!elementByteAddress.item(0).getParentNode().getNodeName().equals("content") && elementByteAddress.getLength() != 1) return false;

                    NodeList elementBitAddress                    = content.getElementsByTagName("bitAddress");
                    if(elementBitAddress == null) return false;
                    else if(!elementBitAddress.item(0).getParentNode().getNodeName().equals("content") && elementBitAddress.getLength() != 1) return false;

                    NodeList elementLength                        = content.getElementsByTagName("length");
                    if(elementLength == null) return false;
                    else if(!elementLength.item(0).getParentNode().getNodeName().equals("content") && elementLength.getLength() != 1) return false;

                    NodeList elementDefaultValue                  = content.getElementsByTagName("defaultValue");
                    if(elementDefaultValue == null) return false;
                    else if(!elementDefaultValue.item(0).getParentNode().getNodeName().equals("content") && elementDefaultValue.getLength() != 1) return false;

                    /*retrieving available XML data*/

                    String stringGroupID;
                    // Text comes from each tag's first child; a null value, as for a tag whose
                    // first child is an element, rejects the file.
                    stringGroupID        = elementGroupID.item(0).getFirstChild().getNodeValue();
                    if(stringGroupID == null) return false;

                    String stringGroupName;
                    stringGroupName      = elementGroupName.item(0).getFirstChild().getNodeValue();
                    if(stringGroupName == null) return false;

                    String stringVisibleForUser= null;
                    stringVisibleForUser = elementVisibleForUser.item(0).getFirstChild().getNodeValue();
                    if(stringVisibleForUser == null) return false;

                    String stringEditableByUser;
                    stringEditableByUser = elementEditableByUser.item(0).getFirstChild().getNodeValue();
                    if(stringEditableByUser == null) return false;

                    String stringItemName;
                    stringItemName       = elementItemName.item(0).getFirstChild().getNodeValue();
                    if(stringItemName == null) return false;

                    String stringItemDescription;
                    stringItemDescription= elementItemDescription.item(0).getFirstChild().getNodeValue();
                    if(stringItemDescription == null) return false;

                    String stringOptionDescription;
                    stringOptionDescription= elementOptionDescription.item(0).getFirstChild().getNodeValue();
                    if(stringOptionDescription == null) return false;

                    String stringControl;
                    stringControl        = elementControl.item(0).getFirstChild().getNodeValue();
                    if(stringControl == null) return false;

                    String stringByteAddress;
                    stringByteAddress    = elementByteAddress.item(0).getFirstChild().getNodeValue();
                    if(stringByteAddress == null) return false;

                    String stringBitAddress;
                    stringBitAddress     = elementBitAddress.item(0).getFirstChild().getNodeValue();
                    if(stringBitAddress == null) return false;

                    String stringLength;
                    stringLength         = elementLength.item(0).getFirstChild().getNodeValue();
                    if(stringLength == null) return false;

                    String stringDefaultValue;
                    stringDefaultValue   = elementDefaultValue.item(0).getFirstChild().getNodeValue();
                    if(stringDefaultValue == null) return false;

                    /*constructing group and item*/
                    this.addFeatureGroup(stringGroupName, stringGroupID);
                    DeiBitwriterItem item;
                    // addFeatureGroup is called for each item with its group name and ID, and the
                    // finished item goes into that group through addFeatureItem at the end.
                    // editable and visible are true only for the text "true", ignoring case.
                    item                        = new DeiBitwriterItem();
                    item.editable               = Boolean.parseBoolean(stringEditableByUser);
                    item.visible                = Boolean.parseBoolean(stringVisibleForUser);
                    item.name                   = stringItemName;
                    item.itemDescription        = stringItemDescription;
                    // HTML line breaks in the description become "\n\r"; the four spellings differ
                    // as strings, so each gets its own replace, and an uppercase "<BR/>" is left
                    // as it is.
                    if(item.itemDescription.contains("<BR>")){
                        item.itemDescription = item.itemDescription.replace("<BR>","\n\r");
                    }
                    if(item.itemDescription.contains("<br>")){
                        item.itemDescription = item.itemDescription.replace("<br>","\n\r");
                    }
                    if(item.itemDescription.contains("<br/>")){
                        item.itemDescription = item.itemDescription.replace("<br/>","\n\r");
                    }
                    if(item.itemDescription.contains("<br />")){
                        item.itemDescription = item.itemDescription.replace("<br />","\n\r");
                    }
                    item.groupName              = stringGroupName;
                    // Length and both addresses go through DataConversion.parseIntegerIos, while
                    // item.defaultIndex keeps the raw default text for updateDefaultValues to
                    // resolve later.
                    item.length                 = DataConversion.parseIntegerIos(stringLength);
                    item.byteAddress            = DataConversion.parseIntegerIos(stringByteAddress);
                    item.bitAddress             = DataConversion.parseIntegerIos(stringBitAddress);
                    item.defaultIndex           = stringDefaultValue;
                    item.appendedDescription    = stringOptionDescription;
                    if(useBitAddress)
                    {
                        // Absolute bit numbers count from the top bit of each byte: bit 13 with
                        // length 2 gives byteAddress 13/8+1 = 2, in-byte bit 5, and shift 7-5-1 =
                        // 1, so the field covers bits 1 and 2 of that byte.
                        item.byteAddress        =  item.bitAddress / 8 + 1;
                        item.bitAddress         =  item.bitAddress % 8;
                        item.bitAddress         =  7 - item.bitAddress - (item.length - 1);
                        // Byte indexes from 5 up move down by one, so bit 40 gives 40/8+1 = 6 and
                        // then 5. Together with the added 1 this never yields index 0, and bits 24
                        // to 39 all land on index 4.
                        if(item.byteAddress >= 5)
                        {
                            item.byteAddress --;
                        }
                    }

                    /*Appending options*/
                    if(stringControl.equals("SLIDER"))
                    {
                        //SLIDER content
                        FeatureSliderOption so;
                        // The item and its option object point at each other through optionObject
                        // and parent.
                        so = new FeatureSliderOption();
                        item.optionObject = so;
                        so.parent = item;

                        // Slider items also need min, max and inc tags with text; an empty match
                        // list rejects the file here.
                        NodeList elementMin                             = content.getElementsByTagName("min");
                        if(elementMin == null || elementMin.getLength() == 0) return false;
                        else if(!elementMin.item(0).getParentNode().getNodeName().equals("content") && elementMin.getLength() != 1) return false;

                        NodeList elementMax                             = content.getElementsByTagName("max");
                        if(elementMax == null || elementMax.getLength() == 0) return false;
                        else if(!elementMax.item(0).getParentNode().getNodeName().equals("content") && elementMax.getLength() != 1) return false;

                        NodeList elementInc                             = content.getElementsByTagName("inc");
                        if(elementInc == null || elementInc.getLength() == 0) return false;
                        else if(!elementInc.item(0).getParentNode().getNodeName().equals("content") && elementInc.getLength() != 1) return false;

                        String stringMin;
                        stringMin        = elementMin.item(0).getFirstChild().getNodeValue();
                        if(stringMin == null) return false;

                        String stringMax;
                        stringMax        = elementMax.item(0).getFirstChild().getNodeValue();
                        if(stringMax == null) return false;

                        String stringInc;
                        stringInc        = elementInc.item(0).getFirstChild().getNodeValue();
                        if(stringInc == null) return false;

                        //filling SLIDER object
                        so.setValue(Integer.parseInt(stringDefaultValue));

                        // The default text was parsed with Integer.parseInt just above, while min
                        // and max use DataConversion.parseIntegerIos; a non-numeric default throws
                        // NumberFormatException out of this method.
                        so.min = DataConversion.parseIntegerIos(stringMin);
                        so.max = DataConversion.parseIntegerIos(stringMax);
                        so.inc = 1;

                        // A default below min is replaced by the midpoint using integer division:
                        // min 10, max 51 and default 0 give 30, and defaultIndex is rewritten to
                        // "30" so that updateDefaultValues restores the same value.
                        if(so.getValue()< so.min)
                        {
                            so.setValue( (so.max + so.min) / 2 );
                            item.defaultIndex = (String.format("%d", so.getValue()));
                        }

                        // A VirtualTach slider that starts at 0 is locked from the outset.
                        if(item.name.equals(V_TACH_NAME) && so.getValue() == 0x00)
                        {
                            item.editable                   = false;
                            item.textWhenItemIsNotEditable  = "not initialized";
                            item.alertWhenItemIsNotEditable = "Initialize VirtualTach and read the platform from Bitwriter page to access options";
                        }
                    }
                    // ARRAY and SLIDER are compared exactly; any other control text leaves the
                    // item without an option object, but the item is still added.
                    if(stringControl.equals("ARRAY"))
                    {
                        //ARRAY content
                        DeiBitwriterArrayOption   ao;
                        ao = new DeiBitwriterArrayOption();
                        Element              optionSElement;

                        // The first options element below content is used, and
                        // getElementsByTagName then finds every option element below it.
                        NodeList contentOptionSNodeList = content.getElementsByTagName("options");
                        if(contentOptionSNodeList == null) return false;
                        optionSElement =(Element) contentOptionSNodeList.item(0);

                        NodeList contentOptionNodeList = optionSElement.getElementsByTagName("option");
                        if(contentOptionNodeList == null) return false;
                        Element optionElement;


                        List<String> names = new ArrayList<String>();
                        List<String> values = new ArrayList<String>();
                        /*checking for available XML nodes using for loop*/
                            if(contentOptionNodeList != null)
                            {
                                // Each option must be an element named option whose parent is
                                // named options, or the whole file is rejected.
                                for (int i1 = 0; i1 < contentOptionNodeList.getLength(); i1++)
                                {
                                    if(contentOptionNodeList.item(i1) == null)
                                        return false;
                                    else if(contentOptionNodeList.item(i1).getNodeType() != Node.ELEMENT_NODE || !contentOptionNodeList.item(i1).getNodeName().equals("option"))
                                    {
                                        return false;
                                    }
                                    else if(!contentOptionNodeList.item(i1).getParentNode().getNodeName().equals("options"))
                                    {
                                        return false;
                                    }
                                    else
                                    {
                                        // An option with no children is skipped and adds to
                                        // neither list, so names and values stay paired by index.
                                        optionElement = (Element) contentOptionNodeList.item(i1);
                                    /*checking for available XML nodes*/
                                        if(optionElement == null || !optionElement.hasChildNodes()) continue;
                                    // Name and value text come from the first name and value
                                    // elements inside the option.
                                    NodeList elementName                            = optionElement.getElementsByTagName("name");
                                    if(elementName == null) return false;
                                    else if(!elementName.item(0).getParentNode().getNodeName().equals("option") && elementName.getLength() != 1) return false;

                                    NodeList elementValue                           = optionElement.getElementsByTagName("value");
                                    if(elementValue == null) return false;
                                    else if(!elementValue.item(0).getParentNode().getNodeName().equals("option") && elementValue.getLength() != 1) return false;

                                    /*retrieving available XML data*/
                                    String name;
                                    name        = elementName.item(0).getFirstChild().getNodeValue();
                                    if(name == null) return false;
                                    else names.add(name);

                                    String    value;
                                    value        = elementValue.item(0).getFirstChild().getNodeValue();
                                    if(value == null) return false;
                                    else values.add(value);



                                    }
                                }
                            }
                        // The index set here from defaultValue is provisional:
                        // updateDefaultValues, called after all items exist, looks defaultValue up
                        // among the option values and selects that option instead.
                        item.optionObject                   = ao;
                        ao.parent                           = item;
                        ao.names                            = names.toArray(new String[names.size()]);
                        ao.values                           = values.toArray(new String[values.size()]);
                        ao.setSelectedIndex(DataConversion.parseIntegerIos(stringDefaultValue));
                        if(ao.getSelectedIndex()>ao.names.length) {
                            ao.setSelectedIndex(0);
                        }
                    }
                    // The item is added only after its option object is complete.
                    this.addFeatureItem(item, stringGroupID);
                }
            }
            // Runs once after every item exists, turning each stored default text into a
            // selection.
            updateDefaultValues();
        }
        catch (MalformedURLException e) { e.printStackTrace(); return false; }
        catch (ParserConfigurationException e) { e.printStackTrace(); return false; }
        catch (SAXException e) { e.printStackTrace(); return false; }
        catch (IOException e) { e.printStackTrace(); return false; }

        return true;
    }
    /**
     * Parses the file once and shares the DOM among all lookups; the eight header fields are
     * required in this order, and then the content entries are parsed. A missing header field
     * returns false, with the earlier fields already set.
     */
    private boolean updateInfoFromFile(File xmlStream)
    {
        Document doc;
        try
        {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(xmlStream);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        // Header fields must be direct children of a root element named list; see readXMLchild.
        String str = readXMLchild(xmlStream, "name", doc);

        if(str != null) name= str; else return false;
        str = readXMLchild(xmlStream, "description", doc);
        if(str != null) description = str; else return false;
        str = readXMLchild(xmlStream, "bytePositionUsedForTransmitter", doc);
        // Integer.parseInt throws on non-numeric text, and that exception is not caught here.
        if(str != null) byteUsedForTransmitter = Integer.parseInt(str); else return false;
        str = readXMLchild(xmlStream, "defaultSizeForRemoteStarterData", doc);
        if(str != null) defaultRemoteStarterDataSize = Integer.parseInt(str); else return false;
        str = readXMLchild(xmlStream, "checkTransmitterForProgramming", doc);
        // Any number is accepted, and unknown ones become BTW_CMD_UNKNOWN.
        if(str != null) transmitterCheck = TRANSMITTER_PROGRAMMED_CHECK.forValue(Integer.parseInt(str)); else return false;
        str = readXMLchild(xmlStream, "systemType", doc);
        if(str != null) systemType = str; else return false;
        str = readXMLchild(xmlStream, "version", doc);
        if(str != null) fileVersion = str; else return false;
        str = readXMLchild(xmlStream, "useOnlyBitAddress", doc);
        // Must be read before xmlParsing, which uses it to convert addresses.
        if(str != null) useBitAddress = Boolean.parseBoolean(str); else return false;


        // A content element directly under the root must exist before the entries are parsed; its
        // text is only tested for null.
        str = readXMLchild(xmlStream, "content", doc);
        if(str != null)
        {
            if(xmlParsing(xmlStream, doc))
            {
                return true;
            }
            else return false;
        }
        else return false;
    }
    /**
     * Returns a value with the low length bits set: 3 gives 7 (111), 0 gives 0, and 32 gives -1
     * with all bits set.
     */
    private int createMaskForLenght(int length)
    {
        int f = 0;
        for(int i =0;i<length;i++)
        {
            f <<=1;
            f+=1;
        }
        return f;
    }

    //region Implemented feature from Feature class

    @Override
    public DeiBitwriterItem getFeatureItemForVisibleSection(int section, int row){
        // Rows count only the visible items of the section; a row past the end throws
        // ArrayIndexOutOfBoundsException.
        DeiBitwriterItem[] visibleItems   = getVisibleItemsFromVisibleSection(section);
        return visibleItems[row];
    }
    @Override
    public DeiBitwriterItem[] getVisibleItemsFromVisibleSection(int section){
        // Sections follow the visibleData() keys sorted as strings, so the IDs "1", "2" and "10"
        // give sections "1", "10", "2"; items are then read from data under that ID.
        String[]    unsortedKeys    = visibleData().keySet().toArray(new String[visibleData().size()]);
        Arrays.sort(unsortedKeys);
        String                      ID              = unsortedKeys[section];
        List<DeiBitwriterItem>      items           = (List<DeiBitwriterItem>) data.get(ID).get("items");
        List<DeiBitwriterItem>      visibleItems    = new ArrayList<DeiBitwriterItem>();
        for(DeiBitwriterItem item : items){
            if(item.visible){
                visibleItems.add(item);
            }
        }
        return visibleItems.toArray(new DeiBitwriterItem[visibleItems.size()]);
    }
    @Override
    public DeiBitwriterItem getFeatureItem(int section, int row){
        // Same row rule, but here sections are counted over every group.
        DeiBitwriterItem[] visibleItems   = getVisibleItemsFromSection(section);
        return visibleItems[row];
    }
    @Override
    public DeiBitwriterItem[] getVisibleItemsFromSection(int section){
        // Sections here follow all keys of data, sorted as strings, while items are still filtered
        // to visible ones; a group with no visible items gives an empty array.
        String[]    unsortedKeys    = data.keySet().toArray(new String[data.keySet().size()]);
        Arrays.sort(unsortedKeys);
        String                      ID              = unsortedKeys[section];
        List<DeiBitwriterItem>      items           = (List<DeiBitwriterItem>) data.get(ID).get("items");
        List<DeiBitwriterItem>      visibleItmes    = new ArrayList<DeiBitwriterItem>();
        for(DeiBitwriterItem item : items){
            if(item.visible){
                visibleItmes.add(item);
            }
        }
        return visibleItmes.toArray(new DeiBitwriterItem[visibleItmes.size()]);
    }
    @Override
    public void updateDefaultValues()
    {
        // Sets each item's selection from its defaultIndex text.
        String[] ids = data.keySet().toArray(new String[data.size()]);

        for(String ID : ids)
        {
            List<DeiBitwriterItem> items = (List<DeiBitwriterItem>) data.get(ID).get("items");

            for(DeiBitwriterItem item : items)
            {
                switch (item.type())
                {
                    case ARRAY:
                    {
                        FeatureArrayOption   ao = (FeatureArrayOption) item.optionObject;
                        try
                        {
                            // defaultIndex holds an option value, not an index;
                            // Util.indexOfObjectinArray finds its position among the values, and
                            // any exception selects index 0.
                            int index = Util.indexOfObjectinArray(item.defaultIndex, ao.values);
                            ao.setSelectedIndex(index);
                        }
                        catch (Exception e)
                        {
                            ao.setSelectedIndex(0);
                        }
                    }
                    break;

                    case SLIDER:
                    {
                        FeatureSliderOption   so = (FeatureSliderOption) item.optionObject;
                        // Slider defaults must be numeric text; Integer.parseInt throws otherwise,
                        // and the exception is not caught.
                        so.setValue(Integer.parseInt(item.defaultIndex));
                        // Same midpoint fallback as in xmlParsing.
                        if(so.getValue() < so.min)
                        {
                            so.setValue((so.max + so.min) / 2);
                        }
                    }
                    break;
                }
            }
        }
    }

    //endregion
}
