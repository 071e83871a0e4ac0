/*
 * Holds one device's boot and kit description as loaded for flashing. It keeps plain text fields
 * filled by setters, which turn null into "---", and NVFS entries, which are named byte arrays
 * kept in insertion-ordered maps, with a separate map of one-byte attributes per name. When
 * nvfsSupported is set, getters such as bootVersion, getPlatformName, systemType, brandID and
 * fullHardwareID derive their text from NVFS entries, and several cache the result in the matching
 * field. The description getters build on these: the brand and system-type texts depend on the
 * platform number, which in NVFS mode comes from the platform name. NVFS entries must be loaded
 * before the first derived read, because cached fields are not recomputed.
 */
package com.norbelor.falcon.FlashGroup.BootInfo;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DmKitInfo implements Serializable {

    /**
     * Chooses the source of every derived getter: true reads NVFS entries, false uses set fields
     * or returns "N/A"/"-1"; defaults to false.
     */
    public boolean nvfsSupported;
    public boolean doMerge = false;

    /**
     * Brand codes as stored in the first byte of the BRAND NVFS entry; with every constant using
     * the no-argument constructor, values run 0 for NO_BRAND up to 22 for BRAND_VP_ASK in
     * declaration order.
     */
    public enum BRAND {
        NO_BRAND,
        BRAND_XPRESS_START,
        BRAND_VP_1BTN,
        BRAND_VP_SC,
        BRAND_CLIFFORD_1BTN,
        BRAND_CLIFFORD_SC,
        BRAND_AVITAL,
        BRAND_AUTOMATE,
        BRAND_UNGO,
        BRAND_AUTOSTART_LED,
        BRAND_AUTOSTART_LCD1,
        BRAND_AUTOSTART_LCD2,
        BRAND_AUTOSTART_LED_HDR,
        BRAND_AUTOSTART_LCD1_HDR,
        BRAND_AUTOSTART_LCD2_HDR,
        BRAND_ASTROSTART_LED1,
        BRAND_ASTROSTART_LED2,
        BRAND_ASTROSTART_LCD1,
        BRAND_ASTROSTART_LCD2,
        BRAND_AUTOSTART_RFK_2800,
        BRAND_AUTOSTART_NGRF,
        BRAND_HYUNDAI_CANADA,
        BRAND_VP_ASK;

        private
        static  int nextValue;
        private int value;
        private static final Map<Integer, BRAND> brandTypesByValue = new HashMap<Integer, BRAND>();

        static { // populate mapping
            // Runs after all constants are built, so each constant's value is final by the time it
            // is indexed.
            for (BRAND type : BRAND.values())
                brandTypesByValue.put(type.value, type);
        }

        /**
         * Takes the running counter, so each constant is one more than the one declared before it.
         */
        BRAND() {
            this(Counter.nextValue);
        }

        /**
         * Sets this constant's value and moves the counter past it, so a later no-argument
         * constant continues from here.
         */
        BRAND(int value) {
            this.value = value;
            Counter.nextValue = value + 1;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any unmapped value falls back to NO_BRAND; e.g. 23, or a negative byte widened to int,
         * returns NO_BRAND.
         */
        public static BRAND forValue(int value) {
            BRAND type = brandTypesByValue.get(value);
            if (type == null) {
                type = BRAND.NO_BRAND;
            }
            return type;
        }

        /**
         * Holder class for the counter, since enum constructors cannot read the enum's own
         * non-constant static fields while constants are still being created.
         */
        private static class Counter {
            private static int nextValue = 0;
        }
    }

    /**
     * NVFS entry data by name, in insertion order; a name added without data maps to null and
     * reads the same as a missing entry.
     */
    private
    LinkedHashMap<String, byte[]> nvfsDataMap;
    /**
     * One attribute byte per entry name, kept separately from the data map and cleared with it in
     * resetNVFS.
     */
    private LinkedHashMap<String, Byte> nvfsAttrMap;
    private  LinkedHashMap<String, byte[]> nvfsImageMap;
    /**
     * Snapshot of the data map taken by buildInitialNVFSImage.
     */
    private  LinkedHashMap<String, byte[]> initialImageMap;

    /**
     * Several of these double as caches for derived getters; null means not yet derived, while
     * "---" from a setter blocks derivation.
     */
    private String platformName = null; private String systemType = null; private String platformNumber = null;
    private String brandID = null; private String hardwareID = null; private String fullHardwareID = null;
    private String bootVersion = null; private String firmwareVersion = null; private String firmwareName = null;
    private String hardwareVersion = null; private String hardwareName = null; private String firmwareAbout = null;

    private String hardwareSystemTypeDescription; private String hardwareBrandDescription;
    private String hardwareInstallDescription;
    private String selectedNVFSEntry;


    private String bootName;

    /**
     * Each map starts with capacity 1 and grows as entries are added.
     */
    public DmKitInfo()
    {
        nvfsDataMap = new LinkedHashMap<String, byte[]>(1);
        nvfsAttrMap = new LinkedHashMap<String, Byte>(1);
        nvfsImageMap = new LinkedHashMap<String, byte[]>(1);
        initialImageMap = new LinkedHashMap<String, byte[]>(1);
    }

    /**
     * Like the other text setters, stores "---" for null, so a later getter sees a non-null
     * placeholder rather than an unset field.
     */
    public void setPlatformName(String platformName){
        if(platformName!=null)
        this.platformName = platformName;
        else
            this.platformName = "---";
    }

    public String getfirmwareName(){
        return firmwareName;
    }

    public String getfirmwareVersion(){
        return this.firmwareVersion;
    }
    public void setBootName(String bootName){
        if(bootName!=null)
            this.bootName = bootName;
        else
            this.bootName = "---";
    }

    public void setbootVersion(String bootVersion){
        if(bootVersion!=null)
            this.bootVersion = bootVersion;
        else
            this.bootVersion = "---";
    }

    public void sethardwareVersion(String hardwareVersion){
        if(hardwareVersion!=null)
            this.hardwareVersion = hardwareVersion;
          else
            this.hardwareVersion = "---";
    }


    public void sethardwareName(String hardwareName){
        if(hardwareName!=null)
            this.hardwareName = hardwareName;
        else
            this.hardwareName = "---";
    }

    public void setfirmwareAbout(String firmwareAbout){
        if(firmwareAbout!=null)
            this.firmwareAbout = firmwareAbout;
        else
            this.firmwareAbout = "---";

    }
    public void setfirmwareVersion(String firmwareVersion){

        if(firmwareVersion!=null)
        this.firmwareVersion = firmwareVersion;
        else
            this.firmwareVersion = "---";
    }

    public void setfirmwareName(String firmwareName){
        if (firmwareName!=null)
            this.firmwareName = firmwareName;
        else
            this.firmwareName = "---";
    }

    /**
     * Unlike the other setters, stores null as is.
     */
    public void setSelectedNVFSEntry(String selectedNVFSEntry){
        this.selectedNVFSEntry = selectedNVFSEntry;

    }

    public String selectedNVFSEntry(){
        return this.selectedNVFSEntry;
    }
    public void setplatformNumber(String platformNumber){
        if(platformNumber!=null)
            this.platformNumber = platformNumber;
        else
            this.platformNumber = "---";
    }


    /**
     * Returns the live map, so changes through it change this object's entries.
     */
    public LinkedHashMap<String, byte[]> nvfsData(){
        return nvfsDataMap;
    }

    public Map nvfsAttr(){
        return nvfsAttrMap;
    }

    /**
     * A null argument leaves the current entries untouched; otherwise all entries are replaced by
     * the given ones in that map's iteration order.
     */
    public void setNvfsData(Map nvfsData){
        if (nvfsData != null ){
            nvfsDataMap.clear();
            nvfsDataMap.putAll(nvfsData);
        }
    }

    public void setNvfsAttr(Map nvfsAttr){
        if (nvfsAttr != null ){
            nvfsAttrMap.clear();
            nvfsAttrMap.putAll(nvfsAttr);
        }
    }



    /**
     * Reads BOOT_VER only while the field is still null; a missing entry returns "---" without
     * caching, so a later call can still pick up loaded data.
     */
    public String bootVersion()
    {
        if (bootVersion == null && nvfsSupported)
        {
            byte[] data = getNVFSEntryDataForName("BOOT_VER");
            if (data == null)
                return "---";
            bootVersion = HardwareUtils.hw_string( data, (char)data.length);
        }
        return bootVersion;
    }

    /**
     * In NVFS mode the name comes from the PLATFORM entry and is cached; otherwise it is looked up
     * from the platform number.
     */
    public String getPlatformName()
    {   String retVal =null;
        if (nvfsSupported)
        {
            // A cached or set name is returned directly, so the PLATFORM entry is read at most
            // once after it succeeds.
            if (platformName != null)
            {
                return platformName;
            }
            byte[] data = getNVFSEntryDataForName("PLATFORM");
            if (data == null){
                return retVal;
            }
            platformName = HardwareUtils.hw_string(data, (char) data.length);
            // The match ignores case; the replacement name matches none of the exact names in
            // getPlatformNumber, so it maps to "800" there.
            if (platformName.toLowerCase().contains("cm800"))
            {
                platformName = "DBALL2Pro";
            }
        }
        else {
            // getPlatformNumber returns the plain field here because nvfsSupported is false, so
            // the two getters do not recurse into each other.
            try {
                if (Integer.parseInt(getPlatformNumber()) == 1) {
                    return "XK01";
                } else if (Integer.parseInt(getPlatformNumber()) == 2) {
                    return "XK02";
                } else if (Integer.parseInt(getPlatformNumber()) == 3) {
                    return "XK03";
                } else if (Integer.parseInt(getPlatformNumber()) == 4) {
                    return "XK04";
                } else if (Integer.parseInt(getPlatformNumber()) == 5) {
                    return "XK05";
                } else if (Integer.parseInt(getPlatformNumber()) == 9) {
                    return "XK09";
                } else if (Integer.parseInt(getPlatformNumber()) == 202) {
                    return "XL202";
                } else if (Integer.parseInt(getPlatformNumber()) == 701) {
                    return "3901V";
                } else if (Integer.parseInt(getPlatformNumber()) == 702) {
                    return "3902V";
                } else if (Integer.parseInt(getPlatformNumber()) == 703) {
                    return "3903V";
                } else if (Integer.parseInt(getPlatformNumber()) == 721) {
                    return "3901T";
                } else if (Integer.parseInt(getPlatformNumber()) == 722) {
                    return "3902T";
                } else if (Integer.parseInt(getPlatformNumber()) == 723) {
                    return "3903T";
                } else if (Integer.parseInt(getPlatformNumber()) == 731) {
                    return "330X1";
                } else if (Integer.parseInt(getPlatformNumber()) == 732) {
                    return "330X2";
                } else if (Integer.parseInt(getPlatformNumber()) == 733) {
                    return "330X3";
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A null or non-numeric number makes parseInt throw; the number is then reset to
                // "---", so the next call fails the same way and again falls back to the name
                // field.
                setplatformNumber(null);
            }
        }
        // Also reached when the number parses but is not in the table, returning the set name,
        // which may be null or "---".
        retVal = platformName;
        return retVal;
    }

    /**
     * In NVFS mode the number is always recomputed from the platform name, overwriting any set
     * value; e.g. "DB3" lowercases to "db3" and gives "403".
     */
    public String getPlatformNumber()
    {
        if(nvfsSupported) {
            String name = getPlatformName();
            String pn = (name != null) ? name.toLowerCase() : null;
            if (pn != null) {
                if (pn.equals("dball2")) {
                    platformNumber = "402";
                } else if (pn.equals("db-all")) {
                    platformNumber = "401";
                } else if (pn.equals("dball")) {
                    platformNumber = "401";
                } else if (pn.equals("dball3")) {
                    platformNumber = "403";
                } else if (pn.equals("db3")) {
                    platformNumber = "403";
                } else {
                    // Any other name, including an empty one, counts as platform 800.
                    platformNumber = "800";
                }
            } else {
                // The exception is only built to print a stack trace for a missing name; nothing
                // is thrown, so callers still get "800".
                Exception e = new Exception("getPlatformNumber() return null");
                e.printStackTrace();
                platformNumber = "800";
            }
        }
        return platformNumber;
    }

    /**
     * Derived once and cached, so later NVFS changes or resetNVFS do not alter it.
     */
    public String systemType()
    {
        if (systemType == null)
        {
            if (nvfsSupported)
            {
                byte[] data = getNVFSEntryDataForName("SYS_TYPE");
                // The first byte is formatted as a signed decimal, e.g. 0x81 gives "-127"; a
                // missing or empty entry gives "-1".
                if (data != null && data.length > 0)
                    systemType = String.format("%d", (byte)data[0]);
                else
                    systemType = "-1";
            }
            else
                systemType = "-1";
        }
        return systemType;
    }

    /**
     * Finds the install type in the FEAT_FW_<firmwareName> entry; a null firmware name yields the
     * entry name "FEAT_FW_null", which normally finds no data and returns "---".
     */
    public String hardwareInstallDescription()
    {
        String retval = "---";
        if (!nvfsSupported)
        {
            retval = "N/A";
        }
        else
        {
            String entry = String.format("FEAT_FW_%s", firmwareName);
            byte[] data = getNVFSEntryDataForName(entry);
            if (data != null)
            {
                // entries are 3-byte records; id 9 carries the install type in its third byte
                for (int i = 0; i < data.length; i += 3)
                {
                    // Stops at the first record with id 9; e.g. data {9, 0, 2} returns "RFTD", and
                    // a third byte outside 1–3 returns "Error".
                    if (data[i] == 9)
                    {
                        switch (data[i+2])
                        {
                            case 1:
                                retval = "Standard";
                                break;
                            case 2:
                                retval = "RFTD";
                                break;
                            case 3:
                                retval = "SmartStart";
                                break;
                            default:
                                retval = "Error";
                        }
                        break;
                    }
                }
            }
        }

        return retval;
    }

    /**
     * Gives "N/A" without NVFS or when the platform number is not 800; in NVFS mode the number is
     * never null, so parseInt sees a numeric string.
     */
    public String hardwareBrandDescription()
    {
        String retval = "---";
        byte[] nvfsData;
        if (!nvfsSupported)
        {
            retval = "N/A";
        }
        else if (Integer.parseInt(getPlatformNumber()) != 800)
        {
            retval = "N/A";
        }
        else
        {
            nvfsData = getNVFSEntryDataForName("BRAND");
            if (nvfsData == null)
            {
                retval = "Error";
            }
            else if(nvfsData.length==0)
            {
                retval = "Error";
            }

            else {
                // The signed first byte picks the brand; e.g. 3 gives BRAND_VP_SC, while 0, an
                // unknown value or a negative byte all land on NO_BRAND and return "Error".
                switch (BRAND.forValue(nvfsData[0])){
                    case NO_BRAND:
                        retval = "Error";
                        break;
                    case BRAND_XPRESS_START:
                        retval = "XpressStart";
                        break;
                    case BRAND_VP_1BTN:
                        retval = "Viper(1 button)";
                        break;
                    case BRAND_VP_SC:
                        retval = "Viper(Supercode)";
                        break;
                    case BRAND_CLIFFORD_1BTN:
                        retval = "Clifford(1 button)";
                        break;
                    case BRAND_CLIFFORD_SC:
                        retval = "Clifford(Supercode)";
                        break;
                    case BRAND_AVITAL:
                        retval = "Avital";
                        break;
                    case BRAND_AUTOMATE:
                        retval = "Automate";
                        break;
                    case BRAND_UNGO:
                        retval = "Ungo";
                        break;
                    case BRAND_AUTOSTART_LED:
                        retval = "Autostart(LED)";
                        break;
                    case BRAND_AUTOSTART_LCD1:
                        retval = "Autostart(Small LCD)";
                        break;
                    case BRAND_AUTOSTART_LCD2:
                        retval = "Autostart(Big LCD)";
                        break;
                    case BRAND_AUTOSTART_LED_HDR:
                        retval = "Autostart(LED  HDR)";
                        break;
                    case BRAND_AUTOSTART_LCD1_HDR:
                        retval = "Autostart(Small LCD HDR)";
                        break;
                    case BRAND_AUTOSTART_LCD2_HDR:
                        retval = "Autostart(Big LCD HDR)";
                        break;
                    case BRAND_ASTROSTART_LED1:
                        retval = "Astrostart(LED1)";
                        break;
                    case BRAND_ASTROSTART_LED2:
                        retval = "Astrostart(LED2)";
                        break;
                    case BRAND_ASTROSTART_LCD1:
                        retval = "Astrostart(LCD1)";
                        break;
                    case BRAND_ASTROSTART_LCD2:
                        retval = "Astrostart(LCD2)";
                        break;
                    case BRAND_AUTOSTART_RFK_2800:
                        retval = "Autostart(RFK 2800)";
                        break;
                    case BRAND_AUTOSTART_NGRF:
                        retval = "Autostart(NGRF)";
                        break;
                    case BRAND_HYUNDAI_CANADA:
                        retval = "Hyundai(Canada)";
                        break;
                    case BRAND_VP_ASK:
                        retval = "Automate(ASK)";
                        break;
                    default:
                        retval = "Unknown";
                        break;
                }
            }
        }
        return retval;
    }

    /**
     * Platform 800 reads the system type from SYS_TYPE; other NVFS platforms combine the FEAT_RS
     * entry with the install type.
     */
    public String hardwareSystemTypeDescription()
    {
        String retval = "---";
        byte[] nvfsData;
        boolean rxt = false;
        if (!nvfsSupported)
        {
            retval = "N/A";
        }
        else if (Integer.parseInt(getPlatformNumber()) == 800)
        {
            nvfsData = getNVFSEntryDataForName("SYS_TYPE");
            if (nvfsData == null)
                retval = "Error";
            else if (nvfsData.length == 0)
                retval = "Error";
            else
            {
                // Only a first byte of 1 means "RS"; every other value, including 0 and negative
                // bytes, is reported as "Combo".
                switch (nvfsData[0])
                {
                    case 1:
                        retval = "RS";
                        break;
                    default:
                        retval = "Combo";
                }
            }
        }
        else
        {

                // rxt becomes true only when FEAT_RS exists with zero length; a missing or
                // non-empty entry leaves it false.
                nvfsData = getNVFSEntryDataForName("FEAT_RS");
                if (nvfsData == null)
                    rxt = false;
                else if (nvfsData.length == 0)
                    rxt = true;


                // Both RFTD and SmartStart report "RXT" or "RSR" by the same rxt flag; "---" or
                // "Error" from the install lookup gives "Error".
                String installType = hardwareInstallDescription();
                if (installType.equals("Standard"))
                    retval = "Standard";
                else if (installType.equals("RFTD"))
                    retval = (rxt) ? "RXT" : "RSR";
                else if (installType.equals("SmartStart"))
                    retval = (rxt) ? "RXT" : "RSR";
                else
                    retval = "Error";
        }

        return retval;
    }

    /**
     * Same caching and "-1" fallback as systemType, read from the BRAND entry's first byte as a
     * signed decimal.
     */
    public String brandID()
    {
        if (brandID == null)
        {
            if (nvfsSupported)
            {
                byte[] data = getNVFSEntryDataForName("BRAND");
                if (data != null && data.length > 0)
                    brandID = String.format("%d", (byte)data[0]);
                else
                    brandID = "-1";
            }
            else
                brandID = "-1";
        }
        return brandID;
    }

    public String hardwareID()
    {
        // A 19-character full ID keeps its last 7 characters; any other length, including "N/A",
        // is returned whole.
        if (fullHardwareID().length() == 19)
            hardwareID = fullHardwareID().substring(12);
        else
            hardwareID = fullHardwareID;
        return hardwareID;
    }

    /**
     * Recomputed on every call, unlike the cached getters, so it follows the current ID entry.
     */
    public String fullHardwareID()
    {
        if (nvfsSupported)
        {
            byte[] data = getNVFSEntryDataForName("ID");
            if(data != null)
                fullHardwareID = HardwareUtils.hw_string(data, (char)data.length);
            else
                fullHardwareID = "N/A";
        }
        else
            fullHardwareID = "N/A";
        return fullHardwareID;
    }

    /**
     * Registers the name with null data, which the derived getters treat as absent; an existing
     * name has its data replaced with null but keeps its position.
     */
    public void addNVFSEntryName(String entryName){

        nvfsDataMap.put(entryName, null);
    }

    public void addNVFSEntryName(String entryName, byte data[])
    {
        nvfsDataMap.put(entryName, data);
    }

    /**
     * Re-adding a name replaces its attribute.
     */
    public void addNVFSEntryAttr(String entryName, byte attr){
        nvfsAttrMap.put(entryName, attr);
    }

    public void addNVFSEntryNameArray(String[] entryNames){

        for (String entryName : entryNames)
        {
            addNVFSEntryName(entryName);
        }
    }

    public void delNVFSEntryName(String entryName)
    {
        nvfsDataMap.remove(entryName);
    }

    /**
     * Names come back sorted in String order, not in load order; an empty map gives an empty
     * array.
     */
    public String[] getNVFSEntryNames()
    {
        Set<String> enames = null;
        String[] sortedNames = null;

        enames = nvfsDataMap.keySet();
        sortedNames = enames.toArray(new String[0]);
        Arrays.sort(sortedNames);


        return sortedNames;


    }

    public byte[] getNVFSEntryDataForName(String nvfsName)
    {
        return nvfsDataMap.get(nvfsName);
    }

    /**
     * Rebuilds and sorts the name list on each call, so indexes match getNVFSEntryNames; an index
     * outside 0..size-1 throws ArrayIndexOutOfBoundsException.
     */
    public String getNVFSEntryName(int item){

        Set<String> enames = nvfsDataMap.keySet();
        String[] sortedNames = enames.toArray(new String[0]);
        Arrays.sort(sortedNames);
        return sortedNames[item];
    }

    /**
     * Unboxes the stored Byte, so a name with no attribute throws NullPointerException.
     */
    public byte getNVFSEntryAttrForName(String nvfsName){

             return nvfsAttrMap.get(nvfsName);
    }

    /**
     * Both firmware fields must have been set first or this throws NullPointerException; e.g.
     * version "1.2" with name "abc" is valid, while "---" or a two-character value is not.
     */
    public boolean kitInfoValid(){

        return !firmwareVersion.equals("---") && !firmwareName.equals("---") && (firmwareVersion.length() >=3 ) && (firmwareName.length() >=3);
    }

    /**
     * Leaves the initial image and any cached derived fields as they were.
     */
    public void resetNVFS(){
        nvfsDataMap.clear();
        nvfsAttrMap.clear();
    }

    /**
     * Returns the same live data map as nvfsData.
     */
    public LinkedHashMap<String, byte[]>  nvfsImage(){
        return nvfsDataMap;
    }

    /**
     * Same replace-or-ignore-null rule as setNvfsData, applied to the data map.
     */
    public void setNvfsImage(Map nvfsImage){
        if(nvfsImage != null){
            nvfsDataMap.clear();
            nvfsDataMap.putAll(nvfsImage);

        }
    }

    /**
     * Copies names and array references, so later puts or removals on the data map do not affect
     * the snapshot, but in-place edits of a byte array show in both.
     */
    public void buildInitialNVFSImage(){

        if (initialImageMap != null){
            initialImageMap.clear();
            initialImageMap.putAll(nvfsDataMap);
        }
    }

    public LinkedHashMap getinitialImage(){

        return initialImageMap;
    }





}
