/*
 * Holds a feature configuration as groups keyed by string ID, each group being a map with a
 * "description" entry and an "items" list, and serves it to a sectioned table view. Callers build
 * it with addFeatureGroup and then addFeatureItem, and read it by section and row. They call
 * updateDefaultValues to push each item's default into its option object. Section indexes come
 * from the group IDs sorted alphabetically, either over all groups or, for the "VisibleSection"
 * methods, only over groups that have a visible item, which are cached until resetFeatures.
 */
package com.norbelor.falcon.Feature;

import com.norbelor.falcon.DmServer.DmKitFirmware.KitFirmwareItem;
import com.norbelor.falcon.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Feature {

	/**
	 * Option kinds for FeatureItem, numbered in declaration order through Counter: ARRAY 0, SLIDER
	 * 1, UNKNOWN 2.
	 */
	public static enum OPTION_TYPE
	{
		ARRAY,
		SLIDER,
		UNKNOWN;

		private static int nextValue;
		private int value;
		private static final Map<Integer, OPTION_TYPE> optionTypeByValue = new HashMap<Integer, OPTION_TYPE>();

		// enum constructors cannot touch the enum's own static fields, so the counter lives here
		private static class Counter
		{
			private static int nextValue = 0;
		}

		OPTION_TYPE()
		{
			this(Counter.nextValue);
		}

		/**
		 * Each constructor call records its value and sets the counter one past it, so the next
		 * constant continues the sequence.
		 */
		OPTION_TYPE(int value)
		{
			this.value = value;
			Counter.nextValue = value + 1;
		}

		public int getValue() {
			return value;
		}

		static
		{
			OPTION_TYPE[] types = OPTION_TYPE.values();
			for(OPTION_TYPE type : types)
			{
				optionTypeByValue.put(type.value, type);
			}
		}

		/**
		 * Maps a number back to its constant; any unmapped value, such as 7, yields UNKNOWN rather
		 * than null.
		 */
		public static OPTION_TYPE forValue(int value)
		{
			OPTION_TYPE type = optionTypeByValue.get(value);
			if (type == null)
			{
				type = UNKNOWN;
			}
			return type;
		}
		public String toString()
		{
			return this.name() +"("+value+")";
		}
	}



	public String name;
	public String description;
	public FeatureItem mFeatureItem = new FeatureItem();
	
	/**
	 * Group ID to group map; each group holds the "description" and "items" keys written by
	 * addFeatureGroup.
	 */
	protected Map<String, Map<String, Object>> data = new HashMap<String, Map<String, Object>>();
	private Map<String, Map<String, Object>> visibleData = new HashMap<String, Map<String, Object>>();	
	
	
	public Map<String, Map<String, Object>> data() { return data; }
	
	/**
	 * The cache is built only while it is empty, so groups added or visibility changed later are
	 * not reflected until resetFeatures clears it; each cached value is the same group map held in
	 * data, with all its items.
	 */
	public Map<String, Map<String, Object>> visibleData() {
		if( visibleData.size() == 0 ) {
			for (Map.Entry<String, Map<String, Object>> entry : data.entrySet()) {
				Map<String, Object> d = entry.getValue();
				
				List<FeatureItem> items = (List<FeatureItem>) d.get("items");
				List<FeatureItem> _items = new ArrayList<FeatureItem>();
				for( FeatureItem item : items ) {
					if( item.visible ) {
						_items.add(item);
					}
				}
				if( _items.size() > 0 )
					visibleData.put(entry.getKey(), d);
			}
		}
		return visibleData;
	}
	
	
	public void resetFeatures() {
		data.clear();
		visibleData().clear();
		name = null;
		description = null;
	}
	
	// table view datasource
	public int getNumberOfSections() {
		return data.size();
	}
	public int getNumberOfFeaturesForSection(int section) {
		return getVisibleItemsFromSection(section).length;
	}
	
	public String getSectionDescription( int section ) {
		// Sorting the IDs gives sections a fixed order: with IDs "b" and "a", section 0 is "a".
		String[] unsortedKeys = data.keySet().toArray( new String[ data.keySet().size() ] );
		Arrays.sort( unsortedKeys );
		String sectionID = unsortedKeys[section];
		return (data.get( sectionID ).get("description")).toString();
	}
	public FeatureItem getFeatureItem( int section, int row ) {
		FeatureItem[] visibleItems = getVisibleItemsFromSection(section);
		return visibleItems[row];
	}

	/**
	 * Returns the section's visible items in insertion order; an index beyond the sorted IDs
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public FeatureItem[] getVisibleItemsFromSection( int section ) {
		String[] unsortedKeys = data.keySet().toArray( new String[ data.keySet().size() ] );
		Arrays.sort( unsortedKeys );
		String  ID = unsortedKeys[section];		
		List<FeatureItem> items = (List<FeatureItem>) data.get(ID).get("items");
		List<FeatureItem> _items = new ArrayList<FeatureItem>();
		for( FeatureItem item : items ) {
			if( item.visible ) {
				_items.add( item );
			}
		}
		return _items.toArray( new FeatureItem[_items.size()] );	
	}

	/**
	 * The index here counts only groups with a visible item, so with "a" fully hidden and "b"
	 * visible, visible section 0 is "b".
	 */
	public FeatureItem[] getVisibleItemsFromVisibleSection( int section ) {
		String[] unsortedKeys = visibleData().keySet().toArray( new String[ visibleData().size() ] );
		Arrays.sort( unsortedKeys );
		String  ID = unsortedKeys[section];
		List<FeatureItem> items = (List<FeatureItem>) data.get(ID).get("items");
		List<FeatureItem> visibleItems = new ArrayList<FeatureItem>();
		for( FeatureItem item : items ) {
			if( item.visible ) {
				visibleItems.add( item );
			}
		}
		return visibleItems.toArray( new FeatureItem[visibleItems.size()] );
	}
	
	public int getNumberOfVisibleSections() {
		return visibleData().size();
	}
	// the first item of a section decides whether the section is expanded
	public boolean isSectionExpanded( int section ) {
		String[] unsortedKeys = visibleData().keySet().toArray( new String[ visibleData().size() ] );
		Arrays.sort( unsortedKeys );
		String  ID = unsortedKeys[section];		
		List<FeatureItem> items =  (List<FeatureItem>) data.get(ID).get("items");
		
		for (FeatureItem item : items ) {
			// sectionExpanded is parsed as an integer, so a null or non-numeric value throws
			// NumberFormatException; a positive value means expanded.
			if( Integer.parseInt( item.sectionExpanded ) > 0 )
				return true;
			return false;
		}
		// Reached only when the group has no items, which counts as expanded.
		return true;
	}
	
	
	public int getNumberOfFeaturesFromVisibleSection( int section ) {
		return getVisibleItemsFromVisibleSection(section).length;
	}	
	public String getSectionDescriptionForVisibleSection( int section ) {
		String[] unsortedKeys = visibleData().keySet().toArray( new String[ visibleData().size() ] );
		Arrays.sort( unsortedKeys );
		String sectionID = unsortedKeys[section];
		return (data.get( sectionID ).get("description")).toString();
	}
	
	public FeatureItem getFeatureItemForVisibleSection( int section, int row ) {
		FeatureItem[] visibleItems = getVisibleItemsFromVisibleSection(section);
		return visibleItems[row];
	}	
	
	
	// data manipulation
	public void addFeatureGroup(String description, String  ID) {
		// An existing group is left untouched, so a repeated ID keeps its first description and
		// items.
		if( data.get( ID ) == null) {
			Map<String, Object> d = new HashMap<String, Object>();
			data.remove(ID);
			data.put( ID, d );
			d.put( "description", description );
			List<FeatureItem> a = new ArrayList<FeatureItem>();
			d.put( "items", a);
		}
	}
	
	public void addFeatureItem( FeatureItem item, String ID ) {
		// The group must already exist; for an unknown ID, data.get returns null and this throws
		// NullPointerException.
		List<FeatureItem> items = (List<FeatureItem>) data.get( ID ).get("items");
		items.add( item );
	}
	
	public FeatureItem[] getAllFeatureItems() {
		List<FeatureItem> allItems = new ArrayList<FeatureItem>();
		
		String[] ids = data.keySet().toArray( new String[ data.size() ] );
		
		for( String  ID : ids ) {
			List<FeatureItem> items = (List<FeatureItem>) data.get(ID).get("items");			
			for( FeatureItem item : items ) {					
				allItems.add( item );
			}
		}
		return allItems.toArray( new FeatureItem[allItems.size()] );
	}	
	
	public FeatureItem[] getVisibleFeaturesForGroup( String groupID ) {
		Map<String, Object> d = data.get( groupID );
		// An unknown group gives null, while a known group with nothing visible gives an empty
		// array.
		if( d == null ) {
			return null;
		}
		List<FeatureItem> allItems = (List<FeatureItem>) d.get("items");		
		List<FeatureItem> visibleItmes = new ArrayList<FeatureItem>(); 
		for( FeatureItem item : allItems ) {
			if( item.visible ) {
				visibleItmes.add( item );
			}
		}		
		return visibleItmes.toArray( new FeatureItem[visibleItmes.size()] );		
	}


	public KitFirmwareItem[] getVisibleFeaturesForGroup1( String groupID ) {
		// Reads the same "items" key but treats its entries as KitFirmwareItem; an unknown group
		// ID throws NullPointerException instead of returning null.
		List<KitFirmwareItem> allItems = (List<KitFirmwareItem>) data.get( groupID ).get("items");
		List<KitFirmwareItem> visibleItmes = new ArrayList<KitFirmwareItem>();
		for( KitFirmwareItem item : allItems ) {
			if( item.visible ) {
				visibleItmes.add( item );
			}
		}
		return visibleItmes.toArray( new KitFirmwareItem[visibleItmes.size()] );
	}



	public FeatureItem[] getAllFeaturesForGroup( String groupID ) {
		Map<String, Object> d = data.get( groupID );
		if( d == null ) {
			return null;
		}
		List<FeatureItem> allItems = (List<FeatureItem>) d.get("items");		
		if( allItems != null )
			return allItems.toArray( new FeatureItem[allItems.size()] );
		return null;		
	}	

	public void updateDefaultValues() {
		String[] ids = data.keySet().toArray( new String[ data.size() ] );
		
		for( String  ID : ids ) {
			List<FeatureItem> items = (List<FeatureItem>) data.get(ID).get("items");			
			for( FeatureItem item : items ) {
				switch( item.type() ) {
				case ARRAY:
				{
					FeatureArrayOption ao = (FeatureArrayOption)item.optionObject;
					int index = 0;
					// A failed lookup selects index 0; setSelectedIndex also falls back to 0 for
					// out-of-range indexes and clears the parent's text.
					try {
						index = Util.indexOfObjectinArray( item.defaultIndex,  ao.values );
						ao.setSelectedIndex( index );
					} catch (Exception e) {
						ao.setSelectedIndex( 0 );
					}
				}
					break;
				case SLIDER:
				{
					FeatureSliderOption so = (FeatureSliderOption)item.optionObject;
					// Here defaultIndex holds a number; a non-numeric value throws
					// NumberFormatException out of this method, since this branch has no catch.
					so.setValue( Integer.parseInt( item.defaultIndex ) );
					// A default below min is replaced by the midpoint, so min 0 and max 100 give
					// 50; a default above max is kept.
					if( so.getValue() < so.min ) {
						so.setValue( (so.max +  so.min) / 2 );
					}
				} break;
				default:
					break;
				}
			}
		}
	}
	
}
