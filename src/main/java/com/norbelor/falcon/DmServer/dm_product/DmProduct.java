/*
 * Builds a fixed catalogue of hardware platforms, each a DmProduct holding a name, an ID string,
 * feature flags stored as the strings "true" or "false", supported install types and, for
 * remote-starter platforms, supported brands. createProducts calls one private factory per
 * platform in a fixed order and returns them as a new array. createFromName and createFromID
 * rebuild that whole catalogue on every call, scan it in order and return the first match or null.
 * No state is shared between calls, so changing a returned product's public fields never affects a
 * later lookup. Several platforms share ID "800", so the catalogue order decides which of them an
 * ID lookup returns.
 */
package com.norbelor.falcon.DmServer.dm_product;

import java.util.ArrayList;

/**
 * A helper object to organize properties and connections between products.
 */
public class DmProduct
{
    //constants
    public static final String INSTALL_RSR = "RSR";
    public static final String INSTALL_RXT = "RXT";
    public static final String INSTALL_COMBO = "Combo";
    public static final String INSTALL_STANDARD = "Standard";
    public static final String INSTALL_RS = "RS";

    //properties
    public String name;
    /**
     * Kept as a String and compared with String.equals in createFromID; it is not unique, since
     * six products use "800".
     */
    public String productID;
    /**
     * Every factory sets this and the next three flags to the literal "true" or "false" rather
     * than a boolean, so readers compare text.
     */
    public String nvfsSupported;
    public String bitwriterSupported;
    public String remoteStarterPlatform; //If the platform has a remote starter option
    public String rfKitPlatform; //if the platform is an rf kit platform
    /**
     * Every factory sets at least one entry: the DB-ALL, DBALL2 and DB3 products list Standard,
     * RSR and RXT, the remote-starter products exactly one of RS or Combo, and all others Standard
     * alone.
     */
    public String[] supportedInstalls; //Install types supported on this platform
    /**
     * Assigned only by the six factories that set remoteStarterPlatform to "true"; for every other
     * product it stays null, so readers must check for null before iterating.
     */
    public String[] supportedBrands; //brands supported on this platform


    //methods
    public static DmProduct[] createProducts()
    {
        // A fresh list and fresh objects are built on every call; the add order below becomes the
        // order of the returned array and the search order of both lookup methods, so moving an
        // entry can change which product an ID lookup returns.
        ArrayList<DmProduct> a = new ArrayList<DmProduct>();
        //DB-ALL Standard platform
        DmProduct p = createDBALLProduct();
        a.add(p);
        //DBALL2
        p = createDBALL2Product();
        a.add(p);
        //DBALL3
        p = createDBALL3Product();
        a.add(p);
        //DBALL PRO
        p = createDBALL2ProProduct();
        a.add(p);

        //4X10 remote
        p = create4X10Product();
        a.add(p);

        //5X10 combo
        p = create5X10Product();
        a.add(p);

        //ASD200 remote
        p = createASD200Product();
        a.add(p);

        //ASD600 combo
        p = createASD600Product();
        a.add(p);
        
        //AFD600 combo
        p = createAFD600Product();
        a.add(p);

        //XL202 platform
        p = createXL202Product();
        a.add(p);
        
        //3901V platform
        p = create3901VProduct();
        a.add(p);
        
        //3902V platform
        p = create3902VProduct();
        a.add(p);

        //3903V platform
        p = create3903VProduct();
        a.add(p);
        
        //3901T platform
        p = create3901TProduct();
        a.add(p);

        //3902T platform
        p = create3902TProduct();
        a.add(p);

        //3903T platform
        p = create3903TProduct();
        a.add(p);

        //330X1 platform
        p = create330X1Product();
        a.add(p);

        //330X2 platform
        p = create330X2Product();
        a.add(p);

        //330X3 platform
        p = create330X3Product();
        a.add(p);

        //XK01 platform
        p =  createXK01Product();
        a.add(p);

        //XK02 platform
        p =  createXK02Product();
        a.add(p);

        //XK03 platform
        p =  createXK03Product();
        a.add(p);

        //XK04 platform
        p =  createXK04Product();
        a.add(p);

        //XK05 platform
        p =  createXK05Product();
        a.add(p);

        //XK06 platform
        p =  createXK06Product();
        a.add(p);

        //XK07 platform
        p =  createXK07Product();
        a.add(p);

        //XK09 platform
        p =  createXK09Product();
        a.add(p);

        //DLCH platform
        p =  createDLCHProduct();
        a.add(p);
        
        // Sizing the target array exactly lets toArray fill it in place; the result holds 28
        // entries.
        DmProduct[] pa = new DmProduct[a.size()];
        a.toArray(pa);
        return pa;
    }

    /**
     * Matches the display name without regard to case and returns the first product in
     * createProducts order, or null when nothing matches; for example "db-all" finds the DB-ALL
     * product.
     */
    public static DmProduct createFromName(String name)
    {
        DmProduct p = null;
        // A null name skips the scan and yields null, so name.toLowerCase() below is never reached
        // with a null argument.
        if (name != null)
        {
            // Rebuilding the catalogue here means the returned object is a new instance the caller
            // may modify freely.
            DmProduct[] pa = createProducts();
            for (DmProduct product : pa)
            {
                String pname = product.name;
                // product.name is never null here because every factory sets it; both sides are
                // lowercased on each pass through the loop.
                if (pname.toLowerCase().equals(name.toLowerCase()))
                {
                    p = product;
                    // Stopping at the first hit means that if two products ever shared a name, the
                    // one added earlier in createProducts would be returned.
                    break;
                }
            }
        }
        return p;
    }

    /**
     * Exact, case-sensitive match on productID, returning the first product in catalogue order or
     * null. "800" is shared by DBALL2Pro, 4X10, 5X10, ASD200, ASD600 and AFD600; DBALL2Pro is
     * added first, so it is what "800" returns, and the other five can only be reached by name.
     */
    public static DmProduct createFromID(String platformID)
    {
        DmProduct p = null;
        DmProduct[] pa = createProducts();
        for (DmProduct product : pa)
        {
            // equals is called on the stored ID, which every factory sets, so a null platformID
            // simply matches nothing and the method returns null.
            if (product.productID.equals(platformID))
            {
                p = product;
                break;
            }
        }
        return p;
    }

    //PRODUCT DEFINITIONS -------------------------------------------------------

    /**
     * @return a fully defined DmProduct object for the DB-ALL platform.
     */
    private static DmProduct createDBALLProduct()
    {
        DmProduct p = new DmProduct();
        p.name = "DB-ALL";
        p.productID = "401";
        p.nvfsSupported = "true";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        // The DB-ALL family (this, DBALL2 and DB3) supports NVFS and offers three install types
        // but is not itself a remote-starter platform.
        p.supportedInstalls = new String[]{INSTALL_STANDARD, INSTALL_RSR, INSTALL_RXT};
        return p;
    }

    /**
     * @return a fully defined DmProduct object for the DLCH hardware config.
     */
    private static DmProduct createDLCHProduct()
    {
        DmProduct p = new DmProduct();
        p.name = "DLCH";
        // This ID is distinct from every XK-series ID, so an ID lookup cannot confuse the two.
        p.productID = "11";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    /**
     * @return a fully defined DmProduct object for the XK09 hardware config.
     */
    private static DmProduct createXK09Product()
    {
        DmProduct p = new DmProduct();
        p.name = "XK09";
        // There is no XK08 entry, so createFromID("8") returns null.
        p.productID = "9";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    /**
     * @return a fully defined DmProduct object for the XK07 hardware config.
     */
    private static DmProduct createXK07Product()
    {
        DmProduct p = new DmProduct();
        p.name = "XK07";
        p.productID = "7";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    /**
     * @return a fully defined DmProduct object for the XK06 hardware config.
     */
    private static DmProduct createXK06Product()
    {
        DmProduct p = new DmProduct();
        p.name = "XK06";
        p.productID = "6";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    /**
     * @return a fully defined DmProduct object for the XK05 hardware config.
     */
    private static DmProduct createXK05Product()
    {
        DmProduct p = new DmProduct();
        p.name = "XK05";
        p.productID = "5";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    /**
     * @return a fully defined DmProduct object for the XK04 hardware config.
     */
    private static DmProduct createXK04Product()
    {
        DmProduct p = new DmProduct();
        p.name = "XK04";
        p.productID = "4";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    /**
     * @return a fully defined DmProduct object for the XK03 hardware config.
     */
    private static DmProduct createXK03Product()
    {
        DmProduct p = new DmProduct();
        p.name = "XK03";
        p.productID = "3";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    /**
     * @return a fully defined DmProduct object for the XK02 hardware config.
     */
    private static DmProduct createXK02Product()
    {
        DmProduct p = new DmProduct();
        p.name = "XK02";
        p.productID = "2";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    /**
     * @return a fully defined DmProduct object for the XK01 hardware config.
     */
    private static DmProduct createXK01Product()
    {
        DmProduct p = new DmProduct();
        p.name = "XK01";
        // The XK series uses single-digit IDs equal to its model number, from "1" for XK01 through
        // "9" for XK09.
        p.productID = "1";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    /**
     * The 330X series uses IDs 731 to 733, ending in the same digit as the name; all three are
     * Standard-only with every feature flag "false".
     */
    private static DmProduct create330X3Product()
    {
        DmProduct p = new DmProduct();
        p.name = "330X3";
        p.productID = "733";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    private static DmProduct create330X2Product()
    {
        DmProduct p = new DmProduct();
        p.name = "330X2";
        p.productID = "732";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    private static DmProduct create330X1Product()
    {
        DmProduct p = new DmProduct();
        p.name = "330X1";
        p.productID = "731";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    /**
     * The 390xT series occupies IDs 721 to 723 and the 390xV series 701 to 703, so a T model and
     * its V counterpart differ by 20, e.g. 3901T is 721 and 3901V is 701.
     */
    private static DmProduct create3903TProduct()
    {
        DmProduct p = new DmProduct();
        p.name = "3903T";
        p.productID = "723";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    private static DmProduct create3902TProduct()
    {
        DmProduct p = new DmProduct();
        p.name = "3902T";
        p.productID = "722";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    private static DmProduct create3901TProduct()
    {
        DmProduct p = new DmProduct();
        p.name = "3901T";
        p.productID = "721";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    private static DmProduct create3903VProduct()
    {
        DmProduct p = new DmProduct();
        p.name = "3903V";
        p.productID = "703";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    private static DmProduct create3902VProduct()
    {
        DmProduct p = new DmProduct();
        p.name = "3902V";
        p.productID = "702";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    private static DmProduct create3901VProduct()
    {
        DmProduct p = new DmProduct();
        p.name = "3901V";
        p.productID = "701";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    private static DmProduct createXL202Product()
    {
        DmProduct p = new DmProduct();
        p.name = "XL202";
        p.productID = "202";
        p.nvfsSupported = "false";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        // XL202 is the only product whose rfKitPlatform is "true"; its other flags are all
        // "false".
        p.rfKitPlatform = "true";
        p.supportedInstalls = new String[]{INSTALL_STANDARD};
        return p;
    }

    /**
     * Remote-starter products set remoteStarterPlatform and nvfsSupported to "true", supply a
     * brand list and share ID "800", so name is the only field that tells them apart in a lookup.
     */
    private static DmProduct create4X10Product()
    {
        DmProduct p = new DmProduct();
        p.name = "4X10";
        p.productID = "800";
        p.nvfsSupported = "true";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "true";
        p.rfKitPlatform = "false";
        // RS is a separate constant from the RSR used by the DB-ALL family; 4X10 and ASD200 are
        // the only products listing it.
        p.supportedInstalls = new String[]{INSTALL_RS};
        p.supportedBrands = new String[]{"Viper", "Python", "Clifford", "Automate"};
        return p;
    }

    /**
     * Same ID, flags and brand list as 4X10; the Combo install type is the only field that differs
     * between the pair.
     */
    private static DmProduct create5X10Product()
    {
        DmProduct p = new DmProduct();
        p.name = "5X10";
        p.productID = "800";
        p.nvfsSupported = "true";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "true";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_COMBO};
        p.supportedBrands = new String[]{"Viper", "Python", "Clifford", "Automate"};
        return p;
    }

    /**
     * Pairs with ASD600 the way 4X10 pairs with 5X10, RS install versus Combo, with both limited
     * to the single Autostart brand.
     */
    private static DmProduct createASD200Product()
    {
        DmProduct p = new DmProduct();
        p.name = "ASD200";
        p.productID = "800";
        p.nvfsSupported = "true";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "true";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_RS};
        p.supportedBrands = new String[]{"Autostart"};
        return p;
    }

    private static DmProduct createASD600Product()
    {
        DmProduct p = new DmProduct();
        p.name = "ASD600";
        p.productID = "800";
        p.nvfsSupported = "true";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "true";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_COMBO};
        p.supportedBrands = new String[]{"Autostart"};
        return p;
    }
    
    /**
     * Combo install with the Astrostart brand, a value that appears in no other product's brand
     * list.
     */
    private static DmProduct createAFD600Product()
    {
        DmProduct p = new DmProduct();
        p.name = "AFD600";
        p.productID = "800";
        p.nvfsSupported = "true";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "true";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_COMBO};
        p.supportedBrands = new String[]{"Astrostart"};
        return p;
    }

    /**
     * Although named after DBALL2, this carries ID "800" and the remote-starter flags instead of a
     * 40x ID and three install types; its five brands are the union of the 4X10 and ASD200 lists,
     * and it is the product createFromID("800") returns.
     */
    private static DmProduct createDBALL2ProProduct()
    {
        DmProduct p = new DmProduct();
        p.name = "DBALL2Pro";
        p.productID = "800";
        p.nvfsSupported = "true";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "true";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_COMBO};
        p.supportedBrands = new String[]{"Viper", "Python", "Clifford", "Autostart", "Automate"};
        return p;
    }

    /**
     * ID "402" sits between DB-ALL's "401" and DB3's "403"; the three share identical flags and
     * install lists.
     */
    private static DmProduct createDBALL2Product()
    {
        DmProduct p = new DmProduct();
        p.name = "DBALL2";
        p.productID = "402";
        p.nvfsSupported = "true";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD, INSTALL_RSR, INSTALL_RXT};
        return p;
    }

    private static DmProduct createDBALL3Product()
    {
        DmProduct p = new DmProduct();
        // The stored name is "DB3", so createFromName("DBALL3") returns null while
        // createFromName("db3") finds this product.
        p.name = "DB3";
        p.productID = "403";
        p.nvfsSupported = "true";
        p.bitwriterSupported = "false";
        p.remoteStarterPlatform = "false";
        p.rfKitPlatform = "false";
        p.supportedInstalls = new String[]{INSTALL_STANDARD, INSTALL_RSR, INSTALL_RXT};
        return p;
    }
}
