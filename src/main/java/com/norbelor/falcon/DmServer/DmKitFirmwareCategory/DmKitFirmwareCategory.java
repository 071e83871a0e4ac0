/*
 * Turns a flat array of kit firmware into a category, product and firmware-list tree, then maps
 * that tree onto flat list positions. The constructor or initWithKitFirmwareList builds the tree
 * once. Each position is then resolved by walking the categories in first-seen order, where each
 * category takes one header position followed by its rows. Within a category, products are sorted
 * by name, and each takes a header row followed by either its first firmware only (collapsed, the
 * initial state) or all of its firmwares. colapseExpandProductItems flips that state, so every
 * count and lookup depends on the flags it changes.
 */
package com.norbelor.falcon.DmServer.DmKitFirmwareCategory;

import com.google.common.collect.Ordering;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DmKitFirmwareCategory {

    /**
     * Category order follows LinkedHashMap insertion order, while product order here does not
     * matter because every lookup re-sorts the product names.
     */
    private LinkedHashMap<String,LinkedHashMap<String,LinkedHashMap<String,Object>>> categories = null;
    int numberOfCategories;
    //categories ["category"] ["product_name"] ["only_best_firmware"] == "true" || "false"
    //categories ["category"] ["product_name"] ["firmware_list"] [ARRAY]

    private String[] sortedCategories;

    /**
     * View types returned by getItemObjectType: a category header, a product header row, or a
     * firmware row.
     */
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_ITEM = 2;

    /**
     * Leaves sortedCategories null, so until initWithKitFirmwareList runs, numberOfCategories is 0
     * and getCount returns 0.
     */
    public DmKitFirmwareCategory(){
        categories = new LinkedHashMap<String,LinkedHashMap<String,LinkedHashMap<String,Object>>>(1);
    }

    public DmKitFirmwareCategory(DmKitFirmware[] KitFirmwareArray){
        categories = new LinkedHashMap<String,LinkedHashMap<String,LinkedHashMap<String,Object>>>(1);
        initializeCategories(KitFirmwareArray);
    }

    /**
     * Counts one header per category plus its visible rows. For example, category A with product P
     * holding three collapsed firmwares, plus category B with product Q holding one firmware,
     * gives (1+2)+(1+2) = 6 positions.
     */
    public int getCount(){
        int items = 0;
        for(int category=0; category<numberOfCategories(); category++){
            items += categoryItems(category) + 1;
        }
        return items;
    }

    /**
     * A position with no index path is treated as a category header, which includes positions past
     * the end; getObjectData then returns a null description for them.
     */
    public int getItemObjectType(int position){
        NSIndexPath ip = indexPathFromPosition(position);
        return (ip == null) ? TYPE_CATEGORY : (isProductHeader(ip)) ? TYPE_GROUP : TYPE_ITEM;
    }

    /**
     * Returns the category description String, the product name String, or the DmKitFirmware for
     * the position, matching the type from getItemObjectType.
     */
    public Object getObjectData(int position){
        int type = getItemObjectType(position);
        Object object = null;
        switch (type){
            case TYPE_CATEGORY:
                object = categoryDescription(sectionFromPosition(position));
                break;
            case TYPE_GROUP:
                object = productName(indexPathFromPosition(position));
                break;
            case TYPE_ITEM:
                object = firmwareForProduct(indexPathFromPosition(position));
                break;
        }
        return object;
    }

    public boolean isBestFirmware(int position){
        return isBestFirmware(indexPathFromPosition(position));
    }
    public boolean isProductExpandable(int position){
        return isProductExpandable(indexPathFromPosition(position));
    }

    /**
     * Walks the same layout as getCount and returns a row within a category, or null for a
     * category header or a position past the end. With the getCount example, position 0 gives
     * null, 2 gives row 1 of section 0, and 4 gives row 0 of section 1.
     */
    public NSIndexPath indexPathFromPosition(int position){
        NSIndexPath indexPath = null;
        int currentPosition = 0;
        for(int category=0; category<numberOfCategories(); category++){
            // This test also exits after a row match: the inner break leaves currentPosition
            // unchanged, so the check stops the outer loop on the next category.
            if (currentPosition == position) break;
            currentPosition++;
            int nuberOfItems = categoryItems(category);
            for(int item =0; item<nuberOfItems; item++){
                if(currentPosition == position){
                    indexPath = new NSIndexPath(item,category);
                    break;
                }
                currentPosition++;
            }
        }

        return indexPath;
    }

    /**
     * Returns the category whose header sits at the position, or -1 for any other position.
     */
    private int sectionFromPosition(int position){
        int currentPosition = 0;
        for(int category=0; category<numberOfCategories(); category++){
            if (currentPosition == position) return category;
            currentPosition++;
            for(int item =0; item<categoryItems(category); item++){
                currentPosition++;
            }
        }

        return -1;
    }

    public int numberOfCategories() {
        return categories.size();
    }

    public void initWithKitFirmwareList(DmKitFirmware[] KitFirmwareArray){
        initializeCategories(KitFirmwareArray);
    }

    /**
     * Builds the tree in four passes over the array: register categories, register products per
     * category, append each firmware to its product's list, then sort each list. A null array
     * leaves both the map and sortedCategories as they were.
     */
    private void initializeCategories(DmKitFirmware[] KitFirmwareArray){
        //make sure the category exist...
        ArrayList<String> categoryNames = new ArrayList<String>();
        if(KitFirmwareArray != null) {
            for (DmKitFirmware kitFirmware : KitFirmwareArray) {
                LinkedHashMap<String, LinkedHashMap<String, Object>> products = categories.get(kitFirmware.firmwareCategoryDescription());
                if (products == null) {
                    LinkedHashMap<String, LinkedHashMap<String, Object>> newProducts = new LinkedHashMap<String, LinkedHashMap<String, Object>>(1);
                    categories.put(kitFirmware.firmwareCategoryDescription(), newProducts);
                    categoryNames.add(kitFirmware.firmwareCategoryDescription());
                }
            }
            // sortedCategories holds categories in the order each first appears in the array, not
            // alphabetical order, and section indexes refer to this order.
            String[] categoryArray = new String[categoryNames.size()];
            sortedCategories = categoryNames.toArray(categoryArray);
            //make sure the products in the categories exist...
            for (String categoryKey : categories.keySet()) {
                LinkedHashMap<String, LinkedHashMap<String, Object>> products = categories.get(categoryKey);
                for (DmKitFirmware kitFirmware : KitFirmwareArray) {
                    if (kitFirmware.firmwareCategoryDescription().equals(categoryKey)) {
                        // Products are keyed by productObject.name, so entries that share a name
                        // inside one category share one firmware list.
                        LinkedHashMap<String, Object> firmwaresInfo = products.get(kitFirmware.productObject.name);
                        if (firmwaresInfo == null) {
                            LinkedHashMap<String, Object> newFirmwaresInfo = new LinkedHashMap<String, Object>(1);
                            // New products start collapsed, showing only the first firmware of
                            // their sorted list.
                            newFirmwaresInfo.put("only_best_firmware", "true");
                            ArrayList<Object> firmwareList = new ArrayList<Object>();
                            newFirmwaresInfo.put("firmware_list", firmwareList);
                            products.put(kitFirmware.productObject.name, newFirmwaresInfo);
                        }
                    }
                }
            }

            //add all the firmware to the product firmware list...
            for (String categoryKey : categories.keySet()) {
                LinkedHashMap<String, LinkedHashMap<String, Object>> products = categories.get(categoryKey);
                for (String productKey : products.keySet()) {
                    // Firmwares are appended in array order, and Collections.sort is stable, so
                    // firmwares with equal display order keep their array order.
                    for (DmKitFirmware dmKIt : KitFirmwareArray) {
                        if (dmKIt.firmwareCategoryDescription().equals(categoryKey) && dmKIt.productObject.name.equals(productKey)) {
                            LinkedHashMap<String, Object> firmwaresInfo = products.get(productKey);
                            ArrayList<Object> productFirmwares = (ArrayList<Object>) firmwaresInfo.get("firmware_list");
                            productFirmwares.add(dmKIt);
                        }
                    }
                }
            }

            //sort the list of firmware by web display order
            for (String categoryKey : categories.keySet()) {
                LinkedHashMap<String, LinkedHashMap<String, Object>> products = categories.get(categoryKey);
                for (String productKey : products.keySet()) {

                    LinkedHashMap<String, Object> firmwaresInfo = products.get(productKey);
                    ArrayList<DmKitFirmware> firmwaresList = (ArrayList<DmKitFirmware>) firmwaresInfo.get("firmware_list");

                    Collections.sort(firmwaresList, new Comparator<DmKitFirmware>() {
                        @Override
                        public int compare(DmKitFirmware firmwareArrayObject, DmKitFirmware t1) {
                            // Compares display order as lowercased strings, so "10" sorts before
                            // "9". The first element after sorting is the one a collapsed product
                            // shows.
                            return firmwareArrayObject.webInfoDisplayOrder.toLowerCase().compareTo(t1.webInfoDisplayOrder.toLowerCase());
                        }
                    });
                    firmwaresInfo.put("firmware_list", firmwaresList);
                }
            }
        }
    }

    /**
     * Returns null for any section outside the known categories instead of throwing.
     */
    public String categoryDescription(int section){
        return (section >= 0 && section < sortedCategories.length) ? sortedCategories[section] : null;}

    /**
     * Counts one header row per product, plus one row for a collapsed product that has firmware,
     * or every firmware for an expanded product. A collapsed product with an empty list adds only
     * its header. A section outside sortedCategories throws.
     */
    public int categoryItems(int tableSection){
        String categoryKey = sortedCategories[tableSection];
        LinkedHashMap<String,LinkedHashMap<String,Object>> products = categories.get(categoryKey);
        String[] sortedProductsKey = sortedProductsForCategory(tableSection);
        int size = 0;

        for(String productKey : sortedProductsKey){
            size++;
            LinkedHashMap<String,Object> firmwareInfo = products.get(productKey);
            String only_best_firmware = (String)firmwareInfo.get("only_best_firmware");
            ArrayList<DmKitFirmware> kitArray = (ArrayList<DmKitFirmware>) firmwareInfo.get("firmware_list");
            if(only_best_firmware.toLowerCase().equals("true")){
                if(kitArray.size() > 0) size++;
            }else{
                size += kitArray.size();
            }

        }

        return size;
    }

    /**
     * For a product header row, flips the product's collapsed flag and returns the rows of its
     * second and later firmwares, numbered as they sit below the header and best-firmware rows.
     * For example, a header at row 3 with four firmwares returns rows 5, 6 and 7, and zero or one
     * firmware gives an empty array. Returns null when the row is not a product header.
     */
    public NSIndexPath[] colapseExpandProductItems(NSIndexPath indexPath){
        if(isProductHeader(indexPath)){
            String categoryKey = sortedCategories[indexPath.tableSectionInt];
            LinkedHashMap<String,LinkedHashMap<String,Object>> products = categories.get(categoryKey);
            String[] sortedProductsKey = sortedProductsForCategory(indexPath.tableSectionInt);
            int row = 0;
            for(String productKey : sortedProductsKey){


                LinkedHashMap<String,Object> firmwareInfo = products.get(productKey);
                String only_best_firmware = (String)firmwareInfo.get("only_best_firmware");
                ArrayList<DmKitFirmware> kitArray = (ArrayList<DmKitFirmware>) firmwareInfo.get("firmware_list");
                ArrayList<NSIndexPath> changedRows = new ArrayList<NSIndexPath>();
                if(indexPath.tableRow == row){
                    // The flag flips before returning, so counts read after this call already
                    // reflect the new state. The returned row numbers still hold because earlier
                    // products are unchanged.
                    firmwareInfo.put("only_best_firmware", ((Boolean.parseBoolean(only_best_firmware)) ? "false" : "true"));
                    row++;
                    // skip the best firmware row, the rest are the rows that get shown or hidden
                    row++;
                    for(int i = 1; i<kitArray.size(); i++) {
                        NSIndexPath indexPath2 = new NSIndexPath(row, indexPath.tableSectionInt);
                        changedRows.add(indexPath2);
                        row++;
                    }
                    return changedRows.toArray(new NSIndexPath[changedRows.size()]);
                }

                // Skips the header, then the rows this product currently shows, to reach the next
                // product's header row.
                row++;

                if(Boolean.parseBoolean(only_best_firmware)){
                    if(kitArray.size() > 0) row++;
                }else{
                    row += kitArray.size();
                }

            }
        }

        return null;
    }

    /**
     * Steps through products in name order, advancing past each product's header and visible rows.
     * A row matches only when it lands on a product's starting row, so firmware rows and rows past
     * the last product give false.
     */
    public boolean isProductHeader(NSIndexPath indexPath){
        boolean isHeader = false;
        String categoryKey = sortedCategories[indexPath.tableSectionInt];
        LinkedHashMap<String,LinkedHashMap<String,Object>> products = categories.get(categoryKey);
        String[] sortedProductsKey = sortedProductsForCategory(indexPath.tableSectionInt);
        int row = 0;
        for(String productKey : sortedProductsKey) {
            if(indexPath.tableRow == row){
                isHeader = true;
                break;
            }

            LinkedHashMap<String,Object> firmwareInfo = products.get(productKey);
            String only_best_firmware = (String)firmwareInfo.get("only_best_firmware");
            ArrayList<DmKitFirmware> kitArray = (ArrayList<DmKitFirmware>) firmwareInfo.get("firmware_list");

            row++;
            if(only_best_firmware.toLowerCase().equals("true")){
                if(kitArray.size() > 0) row++;
            }else{

                for(int i=0; i<kitArray.size(); i++){
                    row++;
                }
            }

        }

        return isHeader;
    }

    /**
     * Returns the collapsed flag of the product whose header is at this row; firmware rows and
     * other non-header rows give false.
     */
    public boolean isBestFirmware(NSIndexPath indexPath){
        if(isProductHeader(indexPath)){
            String categoryKey = sortedCategories[indexPath.tableSectionInt];
            LinkedHashMap<String,LinkedHashMap<String,Object>> products = categories.get(categoryKey);
            String[] sortedProductsKey = sortedProductsForCategory(indexPath.tableSectionInt);
            int row = 0;
            for(String productKey : sortedProductsKey){
                LinkedHashMap<String,Object> firmwareInfo = products.get(productKey);
                String only_best_firmware = (String)firmwareInfo.get("only_best_firmware");
                ArrayList<DmKitFirmware> kitArray = (ArrayList<DmKitFirmware>) firmwareInfo.get("firmware_list");

                if(indexPath.tableRow == row){
                    boolean isBest = false;
                    isBest = Boolean.parseBoolean(only_best_firmware);
                    return isBest;
                }

                row++;
                if(Boolean.parseBoolean(only_best_firmware)){
                    if(kitArray.size() > 0) row++;
                }else{
                    row += kitArray.size();
                }
            }

        }
        return false;
    }

    /**
     * True only for a product header whose product has more than one firmware, since a single
     * firmware has nothing to show or hide.
     */
    public boolean isProductExpandable(NSIndexPath indexPath){
        if(isProductHeader(indexPath)){
            String categoryKey = sortedCategories[indexPath.tableSectionInt];
            LinkedHashMap<String,LinkedHashMap<String,Object>> products = categories.get(categoryKey);
            String[] sortedProductsKey = sortedProductsForCategory(indexPath.tableSectionInt);
            int row = 0;
            for(String productKey : sortedProductsKey){
                LinkedHashMap<String,Object> firmwareInfo = products.get(productKey);
                String only_best_firmware = (String)firmwareInfo.get("only_best_firmware");
                ArrayList<DmKitFirmware> kitArray = (ArrayList<DmKitFirmware>) firmwareInfo.get("firmware_list");

                if(indexPath.tableRow == row){
                    return (kitArray.size() > 1) ? true : false;
                }

                row++;
                if(Boolean.parseBoolean(only_best_firmware)){
                    if(kitArray.size() > 0) row++;
                }else{
                    row += kitArray.size();
                }
            }

        }
        return false;
    }

    /**
     * Returns the firmware shown at the row: the first sorted firmware for a collapsed product, or
     * the matching list entry for an expanded one. Header rows and rows past the end give null,
     * because row is advanced past each header before any match is tested.
     */
    public DmKitFirmware firmwareForProduct(NSIndexPath indexPath){
        String categoryKey = sortedCategories[indexPath.tableSectionInt];
        LinkedHashMap<String,LinkedHashMap<String,Object>> products = categories.get(categoryKey);
        String[] sortedProductsKey = sortedProductsForCategory(indexPath.tableSectionInt);
        int row = 0;
        for(String productKey : sortedProductsKey){
            Map<String,Object> firmwareInfo = products.get(productKey);
            String only_best_firmware = (String)firmwareInfo.get("only_best_firmware");
            ArrayList<DmKitFirmware> kitArray = (ArrayList<DmKitFirmware>) firmwareInfo.get("firmware_list");

            row++;
            if(!Boolean.parseBoolean(only_best_firmware)){
                for(int i=0; i<kitArray.size();i++){
                    if(row == indexPath.tableRow) return kitArray.get(i);
                    row++;
                }
            }else{
                if(kitArray.size() > 0){
                    if(indexPath.tableRow == row) return kitArray.get(0);
                    row++;
                }
            }
        }
        return null;
    }

    /**
     * Returns the product name for a header row, or null for any other row.
     */
    private String productName(NSIndexPath indexPath){
        if(isProductHeader(indexPath)){
            String categoryKey = sortedCategories[indexPath.tableSectionInt];
            LinkedHashMap<String,LinkedHashMap<String,Object>> products = categories.get(categoryKey);
            String[] sortedProductsKey = sortedProductsForCategory(indexPath.tableSectionInt);
            int row = 0;
            for(String productKey : sortedProductsKey){
                LinkedHashMap<String,Object> firmwareInfo = products.get(productKey);
                String only_best_firmware = (String)firmwareInfo.get("only_best_firmware");
                ArrayList<DmKitFirmware> kitArray = (ArrayList<DmKitFirmware>) firmwareInfo.get("firmware_list");

                if(indexPath.tableRow == row){
                    return productKey;
                }

                row++;
                if(Boolean.parseBoolean(only_best_firmware)){
                    if(kitArray.size() > 0) row++;
                }else{
                    row += kitArray.size();
                }
            }

        }
        return null;
    }

    /**
     * Re-sorts product names in natural String order on every call, so uppercase ASCII names come
     * before lowercase ones. Row numbering in every lookup depends on this order.
     */
    private String[] sortedProductsForCategory(int section){
        String categoryKey = sortedCategories[section];
        LinkedHashMap<String,LinkedHashMap<String,Object>> products = categories.get(categoryKey);
        Set<String> unsortedProducs = products.keySet();
        List<String> sortedProducs = Ordering.natural().sortedCopy(unsortedProducs);
        return sortedProducs.toArray(new String[sortedProducs.size()]);
    }
}
