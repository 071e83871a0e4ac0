/*
 * Builds a set of configurable items from an XML description and converts their settings to and
 * from a byte array laid out by each item's byte index, bit shift and bit length. initFromFile
 * parses the file, validates each feature_content element, attaches a slider or array option to
 * each item, registers the item under its groupID, and then applies defaults through
 * updateDefaultValues. loadDataFromStarter reads bit fields from an incoming array into the
 * options. buildDataForStarter writes them back over a copy of the template from
 * mutableStarterData, which starts as all zeros. Display sections are the group keys in sorted
 * string order, and each section shows only its visible items.
 */
package com.norbelor.falcon.prg1000_models;

import android.util.Log;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.Feature.Feature;
import com.norbelor.falcon.Feature.FeatureSliderOption;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.utils.Util;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Feature subclass whose data map holds, per group key, a map with an "items" list of PRG1000Item;
 * every item lookup in this class goes through that map.
 */
public class DmPRG1000Function extends Feature implements Serializable{

    private int starterDataSize;
    /**
     * Template for outgoing buffers, created on first use; read it through mutableStarterData(),
     * since the field stays null until that method runs.
     */
    private ArrayList<Byte> mutableStarterData;
    /**
     * Set to false once loadFunctionsFromFile has processed every feature_content element, just
     * before defaults are applied.
     */
    public boolean isCorrupted;

    /**
     * Loaded from useOnlyBitAddress; when true, each item's XML bitAddress is an absolute bit
     * number that loading converts to a byte index and an in-byte shift.
     */
    private boolean useBitAddress;

    /**
     * Private, so instances come only from initFromFile.
     */
    private DmPRG1000Function()
    {

    }

    /**
     * Lazily builds the cached template with one zero byte for each index from 0 up to the highest
     * byteAddress among all items, so a highest address of 7 gives 8 bytes and no items gives a
     * single byte. The same list instance is returned on every later call, so changes made by
     * callers carry into buildDataForStarter and into the length check in loadDataFromStarter;
     * items added after the first call do not resize it.
     */
    public ArrayList<Byte> mutableStarterData()
    {
        if(mutableStarterData == null) {
            int starterDataSize = 0; // zaloz vekost

            PRG1000Item[] items = getAllFeatureItems();

            for (PRG1000Item item : items)
            {
                if(starterDataSize < item.byteAddress)
                    starterDataSize = item.byteAddress;
            }

            mutableStarterData = new ArrayList<>(starterDataSize); // predpokladame ze vlozene presne hodnoty

            // Runs to starterDataSize inclusive so that the highest byteAddress is a valid index.
            for(int i = 0; i < starterDataSize+1; i++)
                mutableStarterData.add((byte) 0);

        }
        return mutableStarterData;
    }

    /**
     * Concatenates each group's "items" list in the iteration order of the data map's keys, which
     * is not the sorted section order used by getVisibleItemsFromSection; hidden items are
     * included.
     */
    @Override
    public PRG1000Item[] getAllFeatureItems()
    {
        List<PRG1000Item> allItems = new ArrayList<>();

        String[] ids = data.keySet().toArray(new String[data.size()]);

        for(String ID : ids)
        {
            // The "items" entry is cast to a list of PRG1000Item without a check, so a group entry
            // without that key fails here.
            List<PRG1000Item> items = (List<PRG1000Item>) data.get(ID).get("items");
            for(PRG1000Item item : items)
                allItems.add(item);
        }

        return allItems.toArray(new PRG1000Item[allItems.size()]);
    }

    /**
     * Returns null rather than a partly loaded object whenever loadFunctionsFromFile reports a
     * failure.
     */
    public static DmPRG1000Function initFromFile(String filePath)
    {
        DmPRG1000Function self = new DmPRG1000Function();
        if( !self.loadFunctionsFromFile(filePath))
            self = null;
        return self;
    }


    /**
     * Returns false at the first missing or malformed element and on parser or I/O exceptions. The
     * root flag is read first because every item's address conversion depends on it, then each
     * feature_content element is processed, then defaults are applied.
     */
    private boolean loadFunctionsFromFile(String filePath)
    {
        // Final true constant, so items are grouped by groupID and the name-keyed branch below
        // never runs.
        final boolean useGroupID = true;

        File functionsXML = new File(filePath);
        try {
            String child_string;
            Document doc;
            DocumentBuilderFactory bFac = DocumentBuilderFactory.newInstance();
            DocumentBuilder daabuilder = bFac.newDocumentBuilder();

            // Parse errors surface as SAXException and file errors as IOException; both are caught
            // below and turned into false.
            doc = daabuilder.parse(functionsXML);

            // normalize XML file
            doc.getDocumentElement().normalize();

            // readXMLchild returns null unless useOnlyBitAddress is a direct child of a root
            // element named list, and a null result aborts the load.
            child_string = readXMLchild(functionsXML, "useOnlyBitAddress", doc);

            if (child_string == null)
                return false;

            // parseBoolean gives true only for "true" in any letter case; any other text selects
            // plain byte addressing.
            this.useBitAddress = Boolean.parseBoolean(child_string);

            Element rootElement = doc.getDocumentElement(); // ROOT Element

            // ITEMS
            NodeList nList = rootElement.getElementsByTagName("feature_content");
            // getElementsByTagName returns every feature_content descendant in document order, not
            // only direct children.
            int item_count = nList.getLength();

            for (int i = 0; i < item_count; i++) {
                if (nList.item(i).getNodeType() != Node.ELEMENT_NODE)
                    return false; // error

                String tagName;
                Element eElement = (Element) nList.item(i); // eElment should be ITEM

                tagName = eElement.getNodeName();

                // Each feature_content must sit directly under the root; a nested one fails the
                // whole load instead of being skipped.
                if (eElement == null || !tagName.equals("feature_content") || !eElement.getParentNode().isSameNode(rootElement)) {
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                }


                // A feature_content element with no child nodes is skipped without creating an
                // item.
                if (!eElement.hasChildNodes())
                    continue;

                // Each required tag must occur at least once among the descendants. A match is
                // rejected only when its first occurrence is not directly inside feature_content
                // and more than one occurrence exists.
                NodeList elementGroupID = eElement.getElementsByTagName("groupID");
                if (elementGroupID == null || elementGroupID.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementGroupID.item(0).getParentNode().getNodeName().equals("feature_content")) && elementGroupID.getLength() != 1)
                    return false;

                NodeList elementGroupName1 = eElement.getElementsByTagName("groupName");
                if (elementGroupName1 == null || elementGroupName1.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementGroupName1.item(0).getParentNode().getNodeName().equals("feature_content")) && elementGroupName1.getLength() != 1)
                    return false;

                NodeList elementGroupName2 = eElement.getElementsByTagName("groupName");
                if (elementGroupName2 == null || elementGroupName2.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementGroupName2.item(0).getParentNode().getNodeName().equals("feature_content")) && elementGroupName2.getLength() != 1)
                    return false;

                NodeList elementVisibleForUser = eElement.getElementsByTagName("visibleForUser");
                if (elementVisibleForUser == null || elementVisibleForUser.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementVisibleForUser.item(0).getParentNode().getNodeName().equals("feature_content")) && elementVisibleForUser.getLength() != 1)
                    return false;

                NodeList elementEditableByUser = eElement.getElementsByTagName("editableByUser");
                if (elementEditableByUser == null || elementEditableByUser.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementEditableByUser.item(0).getParentNode().getNodeName().equals("feature_content")) && elementEditableByUser.getLength() != 1)
                    return false;

                NodeList elementItemID = eElement.getElementsByTagName("itemID");
                if (elementItemID == null || elementItemID.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementItemID.item(0).getParentNode().getNodeName().equals("feature_content")) && elementItemID.getLength() != 1)
                    return false;


                NodeList elementItemName1 = eElement.getElementsByTagName("itemName1");
                if (elementItemName1 == null || elementItemName1.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementItemName1.item(0).getParentNode().getNodeName().equals("feature_content")) && elementItemName1.getLength() != 1)
                    return false;


                NodeList elementItemName2 = eElement.getElementsByTagName("itemName2");
                if (elementItemName2 == null || elementItemName2.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementItemName2.item(0).getParentNode().getNodeName().equals("feature_content")) && elementItemName2.getLength() != 1)
                    return false;

                NodeList elementItemDescription1 = eElement.getElementsByTagName("itemDescription1");
                if (elementItemDescription1 == null || elementItemDescription1.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementItemDescription1.item(0).getParentNode().getNodeName().equals("feature_content")) && elementItemDescription1.getLength() != 1)
                    return false;

                NodeList elementItemDescription2 = eElement.getElementsByTagName("itemDescription2");
                if (elementItemDescription2 == null || elementItemDescription2.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementItemDescription2.item(0).getParentNode().getNodeName().equals("feature_content")) && elementItemDescription2.getLength() != 1)
                    return false;


                NodeList elementControl = eElement.getElementsByTagName("control");
                if (elementControl == null || elementControl.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementControl.item(0).getParentNode().getNodeName().equals("feature_content")) && elementControl.getLength() != 1)
                    return false;


                NodeList elementByteAddress = eElement.getElementsByTagName("byteAddress");
                if (elementByteAddress == null || elementByteAddress.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementByteAddress.item(0).getParentNode().getNodeName().equals("feature_content")) && elementByteAddress.getLength() != 1)
                    return false;

                NodeList elementBitAddress = eElement.getElementsByTagName("bitAddress");
                if (elementBitAddress == null || elementBitAddress.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementBitAddress.item(0).getParentNode().getNodeName().equals("feature_content")) && elementBitAddress.getLength() != 1)
                    return false;

                NodeList elementLength = eElement.getElementsByTagName("length");
                if (elementLength == null || elementLength.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementLength.item(0).getParentNode().getNodeName().equals("feature_content")) && elementLength.getLength() != 1)
                    return false;

                NodeList elementDefaultValue = eElement.getElementsByTagName("defaultValue");
                if (elementDefaultValue == null || elementDefaultValue.getLength() == 0)
                    return false; //FAILED TO GET THE CONTENT OF THE FEATURE ELEMENT
                else if (!(elementDefaultValue.item(0).getParentNode().getNodeName().equals("feature_content")) && elementDefaultValue.getLength() != 1)
                    return false;

                //GET CONTENT

                String stringGroupID;
                // Each value is the node value of the element's first child, normally its text;
                // only a null value is rejected here.
                stringGroupID = elementGroupID.item(0).getFirstChild().getNodeValue();
                if (stringGroupID == null)
                    return false;

                String stringGroupName1;
                stringGroupName1 = elementGroupName1.item(0).getFirstChild().getNodeValue();
                if (stringGroupName1 == null)
                    return false;

                String stringGroupName2;
                stringGroupName2 = elementGroupName2.item(0).getFirstChild().getNodeValue();
                if (stringGroupName2 == null)
                    return false;


                String stringVisibleForUser;
                stringVisibleForUser = elementVisibleForUser.item(0).getFirstChild().getNodeValue();
                if (stringVisibleForUser == null)
                    return false;

                String stringEditableByUser;
                stringEditableByUser = elementEditableByUser.item(0).getFirstChild().getNodeValue();
                if (stringEditableByUser == null)
                    return false;

                String stringItemID;
                stringItemID = elementItemID.item(0).getFirstChild().getNodeValue();
                if (stringItemID == null)
                    return false;

                String stringItemName1;
                stringItemName1 = elementItemName1.item(0).getFirstChild().getNodeValue();
                if (stringItemName1 == null)
                    return false;

                String stringItemName2;
                // An itemName2 element with no content reuses the itemName1 text, so both locale
                // name slots are filled.
                if (elementItemName2.item(0).getFirstChild() == null) {
                    stringItemName2 = elementItemName1.item(0).getFirstChild().getNodeValue();
                    if (stringItemName2 == null)
                        return false;
                } else {
                    stringItemName2 = elementItemName2.item(0).getFirstChild().getNodeValue();
                    if (stringItemName2 == null)
                        return false;
                }

                String stringItemDescription1;
                stringItemDescription1 = elementItemDescription1.item(0).getFirstChild().getNodeValue();
                if (stringItemDescription1 == null)
                    return false;

                String stringItemDescription2;
                stringItemDescription2 = elementItemDescription2.item(0).getFirstChild().getNodeValue();
                if (stringItemDescription2 == null)
                    return false;

                String stringControl;
                stringControl = elementControl.item(0).getFirstChild().getNodeValue();
                if (stringControl == null)
                    return false;

                String stringByteAddress;
                stringByteAddress = elementByteAddress.item(0).getFirstChild().getNodeValue();
                if (stringByteAddress == null)
                    return false;

                String stringBitAddress;
                stringBitAddress = elementBitAddress.item(0).getFirstChild().getNodeValue();
                if (stringBitAddress == null)
                    return false;

                String stringLength;
                stringLength = elementLength.item(0).getFirstChild().getNodeValue();
                if (stringLength == null)
                    return false;

                String stringDefaultValue;
                stringDefaultValue = elementDefaultValue.item(0).getFirstChild().getNodeValue();
                if (stringDefaultValue == null)
                    return false;


                //BUILD ITEM

                PRG1000Item item= new PRG1000Item();

                item.editable = Boolean.parseBoolean(stringEditableByUser);
                item.visible = Boolean.parseBoolean(stringVisibleForUser);

                // Index 0 of each locale list holds the first language and index 1 the second; the
                // array option names below follow the same order.
                item.localeNames.add(stringItemName1);
                item.localeNames.add(stringItemName2);

                item.localeItemDescriptions.add(stringItemDescription1);
                item.localeItemDescriptions.add(stringItemDescription2);

                item.localeGroupNames.add(stringGroupName1);
                item.localeGroupNames.add(stringGroupName2);

                // Length and addresses go through DataConversion.parseIntegerIos. defaultIndex
                // keeps the raw default text, which later code reads as an integer for sliders and
                // as an option value string for arrays.
                item.length = DataConversion.parseIntegerIos(stringLength);
                item.byteAddress = DataConversion.parseIntegerIos(stringByteAddress);
                item.bitAddress = DataConversion.parseIntegerIos(stringBitAddress);
                item.defaultIndex = stringDefaultValue;


                // convert an absolute bit address into byte address and bit position
                if(this.useBitAddress)
                {
                    // Absolute bits count from the most significant end of each byte. For bit 10
                    // with length 2: byteAddress = 10/8+1 = 2, position 10%8 = 2, mirrored to 7-2
                    // = 5, then lowered by length-1 to 4. The field therefore covers bits 4 and 5
                    // counted from the least significant end, which is the shift that
                    // loadDataFromStarter and buildDataForStarter use.
                    item.byteAddress = (item.bitAddress / 8)+1;
                    item.bitAddress %= 8;
                    item.bitAddress = 7-item.bitAddress;
                    item.bitAddress -= (item.length-1);

                    // Computed byte indices of 5 and above move down by one, so absolute bit 40
                    // lands in byte 6-1 = 5.
                    if(item.byteAddress >= 5)
                        item.byteAddress--;
                }


                if (stringControl.equals("SLIDER"))
                {
                    // The slider and the item refer to each other through optionObject and parent.
                    FeatureSliderOption so = new FeatureSliderOption();

                    item.optionObject = so;
                    so.parent = item;


                    // min, max and inc must be present for a SLIDER control, under the same
                    // presence rule as the required tags, or the load fails.
                    NodeList contentMin = eElement.getElementsByTagName("min");
                    if(contentMin == null || contentMin.getLength() == 0)
                        return false;
                    else if (!(contentMin.item(0).getParentNode().getNodeName().equals("feature_content")) && contentMin.getLength() != 1)
                        return false;

                    NodeList contentMax = eElement.getElementsByTagName("max");
                    if(contentMax == null || contentMax.getLength() == 0)
                        return false;
                    else if (!(contentMax.item(0).getParentNode().getNodeName().equals("feature_content")) && contentMax.getLength() != 1)
                        return false;

                    NodeList contentInc = eElement.getElementsByTagName("inc");
                    if(contentInc == null || contentInc.getLength() == 0)
                        return false;
                    else if (!(contentInc.item(0).getParentNode().getNodeName().equals("feature_content")) && contentInc.getLength() != 1)
                        return false;


                    String stringMin;
                    stringMin = contentMin.item(0).getFirstChild().getNodeValue();
                    if (stringMin == null)
                        return false;

                    String stringMax;
                    stringMax = contentMax.item(0).getFirstChild().getNodeValue();
                    if (stringMax == null)
                        return false;

                    String stringInc;
                    stringInc = contentInc.item(0).getFirstChild().getNodeValue();
                    if (stringInc == null)
                        return false;


                    // The default text is parsed with Integer.parseInt here, so it must be a plain
                    // decimal integer.
                    so.setValue(Integer.parseInt(stringDefaultValue));
                    so.min = DataConversion.parseIntegerIos(stringMin);
                    so.max = DataConversion.parseIntegerIos(stringMax);
                    so.inc = 1;

                  // A default below min is replaced by the midpoint: min 10, max 20 and default 0
                  // give 15. defaultIndex is rewritten to "15" so that updateDefaultValues later
                  // restores the corrected value.
                  if(so.getValue()<so.min)
                  {
                     so.setValue((so.max + so.min) / 2);
                      item.defaultIndex = String.format("%d", so.getValue());
                  }


                }


                if (stringControl.equals("ARRAY"))
                {
                    // Options come from the first options element; each option element supplies a
                    // first-language name, a second-language name and a value string.
                    PRG1000ArrayOption ao = new PRG1000ArrayOption();

                    NodeList contentOptionSNodeList = eElement.getElementsByTagName("options");
                    if(contentOptionSNodeList == null || contentOptionSNodeList.getLength() == 0)
                        return false;

                    Element contentOptionsElement = (Element) contentOptionSNodeList.item(0);

                    NodeList contentOptionNodeList = contentOptionsElement.getElementsByTagName("option");
                    if(contentOptionNodeList == null)
                        return false;

                    List<String> names = new ArrayList<>();
                    List<String> namesFrench = new ArrayList<>();
                    List<String> values = new ArrayList<>();

                    int optionCount = contentOptionNodeList.getLength();
                    for(int j = 0; j < optionCount; j++) {

                        if (contentOptionNodeList.item(j) == null)
                            return false;

                        // Every option must be an element named option directly under an element
                        // named options, or the whole load fails.
                        if (contentOptionNodeList.item(j).getNodeType() != Node.ELEMENT_NODE || !contentOptionNodeList.item(j).getNodeName().equals("option"))
                            return false;

                        Element option = (Element) contentOptionNodeList.item(j);

                        if (!(option.getParentNode().getNodeName().equals("options"))) {
                            return false;
                        }

                        // Options without content are skipped before anything is added, which
                        // keeps names, namesFrench and values aligned by index.
                        if(option == null || !option.hasChildNodes())
                            continue;

                        NodeList contentName = option.getElementsByTagName("name1");
                        if(contentName == null || contentName.getLength() == 0)
                            return false;
                        else if (!contentName.item(0).getParentNode().getNodeName().equals("option") && contentName.getLength() != 1)
                            return false;

                        NodeList contentNameFrench = option.getElementsByTagName("name2");
                        if(contentNameFrench == null || contentNameFrench.getLength() == 0)
                            return false;
                        else if (!contentNameFrench.item(0).getParentNode().getNodeName().equals("option") && contentNameFrench.getLength() != 1)
                            return false;

                        NodeList contentValue = option.getElementsByTagName("value");
                        if(contentValue == null || contentValue.getLength() == 0)
                            return false;
                        else if (!contentValue.item(0).getParentNode().getNodeName().equals("option") && contentValue.getLength() != 1)
                            return false;


                        String name;
                        name = contentName.item(0).getFirstChild().getNodeValue();
                        if (name == null)
                            return false;

                        String nameFrench;
                        nameFrench = contentNameFrench.item(0).getFirstChild().getNodeValue();
                        if (nameFrench == null)
                            return false;

                        String value;
                        value = contentValue.item(0).getFirstChild().getNodeValue();
                        if (value == null)
                            return false;

                        names.add(name);
                        namesFrench.add(nameFrench);
                        values.add(value);
                    }

                    //nastavit ao

                    item.optionObject = ao;
                    ao.parent = item;

                    // localeNames receives the first-language array, then the second-language
                    // array. values holds the matching value strings, which are integer text used
                    // as bit field contents.
                    ao.localeNames.add(names.toArray(new String[names.size()]));
                    ao.localeNames.add(namesFrench.toArray(new String[namesFrench.size()]));
                    ao.values = values.toArray(new String[values.size()]);
                    // The default is used as an index at this point. updateDefaultValues, which
                    // runs at the end of loading, replaces this selection by looking defaultIndex
                    // up among the option values.
                    ao.setSelectedIndex(DataConversion.parseIntegerIos(stringDefaultValue));


                    //validacia indexu
                    if(ao.names != null && ao.getSelectedIndex() > ao.names.length)
                        ao.setSelectedIndex(0);
                }


                // The group is registered under the groupID string before the item is added. That
                // string becomes a data map key, and sorting these keys sets the section order.
                if(useGroupID) {
                    addFeatureGroup(item.groupName(), stringGroupID);
                    addFeatureItem(item, stringGroupID);
                }
                else // only for debugging: groups keyed by group name
                {
                    Log.e("DmPRG1000Function", "WARNING ONLY FOR DEBUG!!!!!");
                    addFeatureGroup(item.groupName(), stringGroupName1);
                    addFeatureItem(item, stringGroupName1);
                }



            }

            // Reached only after every feature_content element passed validation.
            this.isCorrupted = false;

            // nastav vsetkym features defaultne hodnoty

            updateDefaultValues();

        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so it has to be caught before
            // IOException; each exception is printed and reported as false.
            e.printStackTrace();
            return false;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return false;
        } catch (SAXException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Resets each option to its item's stored default. For an ARRAY this is the option whose value
     * string equals defaultIndex; for a SLIDER it is the integer parsed from defaultIndex.
     */
    public void updateDefaultValues()
    {
        String[] ids = data.keySet().toArray(new String[data.size()]);

        for(String ID : ids)
        {
            List<PRG1000Item> items = (List<PRG1000Item>) data.get(ID).get("items");
            for(PRG1000Item item : items)
            {
                item.type();


                // Items whose type is neither ARRAY nor SLIDER are left unchanged.
                switch(item.type())
                {
                    case ARRAY:
                        PRG1000ArrayOption ao = (PRG1000ArrayOption) item.optionObject;
                        try {
                            // Any exception from the lookup or from setSelectedIndex falls back to
                            // option 0.
                            int index = Util.indexOfObjectinArray(item.defaultIndex, ao.values);
                            ao.setSelectedIndex(index);
                        } catch(Exception e){ao.setSelectedIndex(0);}
                        break;
                    case SLIDER:
                        FeatureSliderOption so = (FeatureSliderOption) item.optionObject;
                        // defaultIndex must parse as a decimal integer. With min 10 and max 20, a
                        // stored value below 10 becomes 15.
                        so.setValue(Integer.parseInt(item.defaultIndex));
                        // keep defualt value correct to range
                        if(so.getValue()<so.min)
                            so.setValue((so.max + so.min) / 2);
                        break;
                }
            }
        }

    }


    /**
     * Returns the text of the first element named child. It returns null when that element is
     * absent or not a direct child of the root, when the root is not named list, or when parsing
     * fails. With a null docInstance the file is parsed afresh; otherwise the given document is
     * reused and the file is ignored.
     */
    private String readXMLchild(File xmlStream, String child, Document docInstance) {
        String child_string = null;

        try {

            Document doc;

            if(docInstance == null)
            {
                DocumentBuilderFactory bFac = DocumentBuilderFactory.newInstance();
                DocumentBuilder daabuilder = bFac.newDocumentBuilder();

                doc = daabuilder.parse(xmlStream);
            }
            else
            {
                doc = docInstance;
            }

            // normalize XML file
            doc.getDocumentElement().normalize();

            Element rootElement = doc.getDocumentElement(); // ROOT Element

            // The search covers all descendants, so a nested element with the same name can be
            // found first and then fails the parent check.
            NodeList nList = rootElement.getElementsByTagName(child);


            String tagName;
            if(nList == null || nList.getLength() == 0)
                return null;
            else if (!nList.item(0).getParentNode().isSameNode(rootElement))
                return null;

            tagName = nList.item(0).getNodeName();
            // Since the parent was already checked to be the root, this test requires the root
            // element itself to be named list.
            if(!nList.item(0).getParentNode().getNodeName().equals("list")
                    || !tagName.equals(child))
                return null; //FAILED TO GET THE CONTENT
            else
            {
                // get content
                child_string = nList.item(0).getFirstChild().getNodeValue();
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


        return child_string;
    }


    // builds a mask with the given number of low bits set
    private int createMaskForLenght(int length)
    {
        // Shifts in one set bit per pass, so length 3 gives 0b111 = 7. A length of 0 or less gives
        // 0, which clears nothing and writes nothing.
        int i = 0;
        for(int j = 0; j<length; j++)
        {
            i <<= 1;
            i |= 1;
        }
        return i;
    }

    /**
     * Returns false and changes nothing when data is null or its length differs from the
     * mutableStarterData template, so callers must pass exactly highest byteAddress + 1 bytes. On
     * success every ARRAY and SLIDER item is updated from its bit field.
     */
    public boolean loadDataFromStarter(byte[] data, boolean defaultData)
    {
        boolean status = false;

        if(data == null)
            return status;

        if(mutableStarterData().size() == data.length)
        {
            // ************* LOAD DATA FOR SINGLE ITEMS ******************

            PRG1000Item[] items = getAllFeatureItems();

            for(PRG1000Item item : items )
            {
                switch(item.type())
                {
                    case ARRAY:
                        PRG1000ArrayOption ao = (PRG1000ArrayOption) item.optionObject;
                        int value = 0x00;


                        // The byte is sign-extended to int and shifted arithmetically, and the
                        // mask then removes the extra high bits as long as bitAddress + length
                        // stays within 8. For example, 0xB4 is -76, shifting right by 4 gives
                        // ...11111011, and masking with length 2 gives 3.
                        value = data[(item.byteAddress)];
                        value >>= item.bitAddress;

                        value &= createMaskForLenght(item.length);

                        // Selects the first option whose integer value equals the field; if none
                        // matches, the previous selection stays.
                        for(int i = 0; i < ao.values.length; i++)
                        {
                            String stringValue = ao.values[i];
                            int iValue = Integer.parseInt(stringValue);
                            if(iValue == value) {
                                ao.setSelectedIndex(i);
                                break;
                            }
                        }

                        // When loading defaults, defaultIndex becomes the selected option value.
                        if(defaultData)
                            item.defaultIndex = ao.values[ao.getSelectedIndex()];

                        break;
                    case SLIDER:
                        FeatureSliderOption so = (FeatureSliderOption) item.optionObject;
                        int valueSlider = 0x00;

                        valueSlider = data[(item.byteAddress)];
                        valueSlider >>= item.bitAddress;

                        valueSlider &= createMaskForLenght(item.length);

                        // The slider takes the raw field value without a check against min or max,
                        // so a 3-bit field gives 0 to 7.
                        so.setValue(valueSlider);
                        break;
                    default:
                        break;
                }

            }

            status = true;
        }

        return status;
    }

    /**
     * Writes each ARRAY and SLIDER field in getAllFeatureItems order. Fields that share a byte are
     * combined, where fields overlap the later item wins, and bits that no item covers keep the
     * template's values.
     */
    public byte[] buildDataForStarter()
    {
        PRG1000Item[] items = getAllFeatureItems();

        // Bytes.toArray returns a new array, so writing fields below never alters the cached
        // template.
        byte[] data = Bytes.toArray(this.mutableStarterData()); // PRED GENEROVANIM ZBYTKU

        for(PRG1000Item item : items )
        {
            switch(item.type())
            {
                case ARRAY:
                    PRG1000ArrayOption ao = (PRG1000ArrayOption) item.optionObject;

                    int value ;

                    // The selected option's value string must be integer text for parseInt.
                    value = Integer.parseInt(ao.values[ao.getSelectedIndex()]);

                    // Clears the field, then ORs in the shifted value masked to the field width.
                    // Length 2 at bitAddress 4 uses mask 0x30: value 3 becomes 0x30, while value 5
                    // becomes 0x50 & 0x30 = 0x10, so bits beyond the length are dropped.
                    data[item.byteAddress] &=  (byte)~(createMaskForLenght(item.length) << item.bitAddress);
                    data[item.byteAddress] |=  (byte)(value << item.bitAddress & (createMaskForLenght(item.length) << item.bitAddress));
                    break;
                case SLIDER:
                    FeatureSliderOption so = (FeatureSliderOption) item.optionObject;
                    int value2 ;

                    // The slider value is written as it is; anything wider than length bits is cut
                    // by the same mask.
                    value2 = so.getValue();

                    data[item.byteAddress] &=  (byte)~(createMaskForLenght(item.length) << item.bitAddress);
                    data[item.byteAddress] |= (byte)(value2 << item.bitAddress & (createMaskForLenght(item.length) << item.bitAddress));
                    break;
                default:
                    break;
            }
        }

        return data;
    }

    /**
     * row counts only the visible items of the section, matching positions from
     * getVisibleItemsFromSection rather than the group's full list; an out-of-range row throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public PRG1000Item getFeatureItem(int section, int row)
    {
        PRG1000Item[] items = getVisibleItemsFromSection(section);
        return items[row];
    }

    @Override
    public PRG1000Item[] getVisibleItemsFromSection(int section)
    {

        String ID;
        String[] unsortedKeys;
        // sort IDS

        unsortedKeys = data.keySet().toArray(new String[data.keySet().size()]);

        // Keys sort as strings, so groupID "10" comes before "2". Section n is the n-th key in
        // that order, and the result keeps the group's item order without hidden items.
        Arrays.sort(unsortedKeys);
        ID = unsortedKeys[section];

        List<PRG1000Item>  items = (List<PRG1000Item>) data.get(ID).get("items");
        List<PRG1000Item> visibleItmes = new ArrayList<>();

        for(PRG1000Item item : items)
        {
            if(item.visible)
                visibleItmes.add(item);
        }

        return visibleItmes.toArray(new PRG1000Item[visibleItmes.size()]);
    }
}
