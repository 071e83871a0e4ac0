package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;

import java.util.Map;

/**
 * Static helpers over raw item maps whose values are all strings. Booleans are stored as "1" or
 * "0".
 */
public class DmCollectionViewCell {
	/**
	 * get interger value for key
	 * @param data map with string values
	 * @param key
	 * @return the integer value, or -1 if missing
	 */
	@SuppressWarnings("rawtypes")
	public static int retriveInteger(Map data, String key) {

		// If the value is not a String, the cast throws and "-1" stays, so the method returns -1.
		// A non-numeric string still makes parseInt throw.
		String interger = "-1";
		try {
			interger = (String) data.get(key);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (interger == null) {
			return -1;
		}
		else {
			return Integer.parseInt(interger);
		}
	}

	/**
	 * get bool value for saved string
	 * @param data map with string values
	 * @param key
	 * @return the bool value, or false if missing
	 */
	@SuppressWarnings("rawtypes")
	public static boolean retriveBool(Map data, String key) {

		// If the value is not a String, "false" stays and is passed to stringToBoolean.
		String bool_value = "false";
		try {
			bool_value = (String) data.get(key);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (bool_value == null) {
			return false;
		}
		else {
			return HardwareUtils.stringToBoolean(bool_value);
		}
	}

	/**
	 * set integer value for key
	 * @param data map with string values
	 * @param key
	 * @param value
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setIntegerValue(Map data, String key, int value) {
		String Integer = String.valueOf(value);

		data.remove(key);
		data.put(key, Integer);
	}

	/**
	 * put bool value in map
	 * @param data map with string values
	 * @param key
	 * @param value
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setBoolValue(Map data, String key, boolean value) {
		data.remove(key);
		data.put(key, value ? "1" : "0");
	}

	/**
	 * select cell
	 * @param data map with string values
	 * @param isSelected
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setCellIsSelected(Map data, boolean isSelected) {
		data.remove("CellIsSelected");
		data.put("CellIsSelected", isSelected ? "1" : "0");
	}

	/**
	 * set selected RF cell
	 * @param data map with string values
	 * @param isSelected
	 * @param id index of the image to update
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setCellIsSelectedRF(Map data, boolean isSelected, int id) {
		// Only the map named image_(id+1) is touched. An id outside 0 to 2 changes nothing, and a
		// missing image map is skipped.
		Map temp;
		for (int i = 0; i < 3; i++) {
			switch (i) {
			case 0:
				if (id == 0) {
					temp = (Map) data.get("image_1");
					if (temp != null) {
						temp.remove("CellIsSelected");
						temp.put("CellIsSelected", isSelected ? "1" : "0");
					}
				}
				break;
			case 1:
				if (id == 1) {
					temp = (Map) data.get("image_2");
					if (temp != null) {
						temp.remove("CellIsSelected");
						temp.put("CellIsSelected", isSelected ? "1" : "0");
					}
				}
				break;
			case 2:
				if (id == 2) {
					temp = (Map) data.get("image_3");
					if (temp != null) {
						temp.remove("CellIsSelected");
						temp.put("CellIsSelected", isSelected ? "1" : "0");
					}
				}
				break;
			}

		}
	}

	/**
	 * deselect all cell in array
	 * @param group object with arrays
	 */
	public static void deselectAllCell(FirmwareOptionGroup group) {
		// GroupItemChildArray must be set before this is called.
		int j = group.GroupItemChildArray.length;
		for (int k = 0; k < j; k++) {

			setCellIsSelected(group.GroupItemChildArray[k], false);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void deselectAllCellRF(FirmwareOptionGroup group) {
		// Clears "CellIsSelected" on image_1 to image_3 of every child. Children without an image
		// map are skipped.
		Map temp;
		int j = group.GroupItemChildArray.length;
		for (int k = 0; k < j; k++) {
			for (int i = 0; i < 3; i++) {
				switch (i) {
				case 0:
					temp = (Map) group.GroupItemChildArray[k].get("image_1");
					if (temp != null) {
						temp.remove("CellIsSelected");
						temp.put("CellIsSelected", "0");
					}
					break;
				case 1:
					temp = (Map) group.GroupItemChildArray[k].get("image_2");
					if (temp != null) {
						temp.remove("CellIsSelected");
						temp.put("CellIsSelected", "0");
					}
					break;
				case 2:
					temp = (Map) group.GroupItemChildArray[k].get("image_3");
					if (temp != null) {
						temp.remove("CellIsSelected");
						temp.put("CellIsSelected", "0");
					}
					break;
				}
			}
		}
	}

	/**
	 * get selected state of the current cell
	 * @param data map with string values
	 * @return selected state
	 */
	@SuppressWarnings("rawtypes")
	public static boolean getCellIsSelected(Map data) {
		// The key must be present: Integer.parseInt(null) throws NumberFormatException.
		String isSelected = (String) data.get("CellIsSelected");
		return Integer.parseInt(isSelected) == 1;
	}

}
