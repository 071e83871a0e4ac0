/*
 * Holds the 3x Lock Start setting, built from rows of strings that each give a label, a timeout
 * text or "disable", a "True"/"False" default flag and a number. The factory runs three loaders
 * over the same rows to set the on/off status, the default timeout text and two parallel arrays of
 * timeout texts and their numbers, and returns either the option or an Exception. Afterwards,
 * selectedValue and setSelectedValue convert between the number and the timeout text by matching
 * positions in those arrays, and the disable row's number stands for off.
 */
package com.norbelor.falcon.DmServer.dm_lock_start_option;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class encapsulates the 3x Lock Start option UI and information. 
 * 
 * It contains the current state of the option 
 *  (enabled/disable)
 * 
 * and the possible states of the Lock Start Timeout enabled
 * 
 *
 */
public class DmLockStartOption
{    
	/**
	 * The UI state
	 */
	public String selectedStatus;
	
	/**
	 * The active string for the lock stop
	 */
	public String selectedTimeout;
	
	/**
	 * The value of the disabled option. 
	 */
	private int disableValue;

	/**
	 * This is used to indicate if the lock stop is available or not. 
	 */
	public String lockStopAvailable;
	
	
	/**
	 * The timeout strings offered; valueOptions holds the matching value for each one. 
	 */
	public String[] availableTimeouts;
	/**
	 * Same order and length as availableTimeouts, so index i of one array pairs with index i of
	 * the other.
	 */
	private String[] valueOptions;
	
	/**
	 * The value of the selected option.   
	 */
	private int selectedValue;

	
	/***************** STATIC METHOD *************************************/

	@SuppressWarnings("unused")
	public static Object createLockStartObjectFromWeb(String[][] webInfo)
    {
		// Callers get an Object back and must check whether it is a DmLockStartOption or an
		// Exception.
		if (webInfo == null || webInfo.length == 0)
		{
			Exception error = new Exception("DmLockStart exception: Invalid Lock Start descriptor\\nWe will disable the Lock Start option.");
			return error;
		}
		
	       try
	       {
	    	    DmLockStartOption option = new DmLockStartOption();
	    	    
	    	    // The loaders catch their own failures, so a malformed row leaves some fields
	    	    // unset rather than failing this call.
	    	    option.loadDefaultStatus(webInfo);
	    	    option.loadDefaultTimeout(webInfo);
	    	    option.loadAvailableTimeoutsAndValues(webInfo);
	    	    
	    		return option;
	       }
	       catch (Exception e)
	       {
	       		return e;
	       }		

    }

	
	public static Object createDefaultLockStartObject()
    {
		
			ArrayList<String[]> rows = new ArrayList<>();
			ArrayList<String> firstRow = new ArrayList<>();
			firstRow.add("3X Lock Start Activation Timeout");
			firstRow.add("disable");
			firstRow.add("False");
			firstRow.add("0");
			rows.add(firstRow.toArray(new String[0]));
			
			// Traced through the loaders: status is "true" because the disable row is flagged
			// "False", the timeout is "4 seconds", the timeouts are "2 seconds" to "9 seconds"
			// with values "2" to "9", and the disable value is 0.
			for (int i = 2 ; i < 10 ; i++)
			{
				ArrayList<String> row = new ArrayList<>();
				row.add("3X Lock Start Activation Timeout");
				row.add(String.format("%d seconds",i));
				row.add(i == 4 ? "True" : "False");
				row.add(String.format("%d",i));
				
				rows.add(row.toArray(new String[0]));
			}
			
			String[][] temp = rows.toArray(new String[0][]);
					
			
			return createLockStartObjectFromWeb(temp);
	
    }

	
	
	
	
	/***************** Public  methods *************************************/

	public void setLockStopAvailable(String lockStopNewValue)
	{
		lockStopAvailable = lockStopNewValue;
		// Boolean.parseBoolean returns true only for "true" in any case, so null or any other text
		// turns the option off.
		if (Boolean.parseBoolean(lockStopAvailable) == false)
		{
			selectedStatus = "false";
		}
	}
	
	public int selectedValue()
	{
		if (Boolean.parseBoolean(selectedStatus) == true)
		{
			try
			{

				// An unknown timeout gives index -1, and reading the array then throws, so the
				// method falls through to disableValue; for example, "4 seconds" sits at index 2,
				// which gives "4" and returns 4.
				int selectedIndex = Arrays.asList(availableTimeouts).indexOf(selectedTimeout);
				String value =  valueOptions[selectedIndex];
				
				int result = Integer.parseInt(value);
				
				return result;
				
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
		}
		return disableValue;
	}
	
	public void setSelectedValue(int newValue)
	{
		selectedValue = newValue;
		
		if (selectedValue == disableValue)
		{
			selectedStatus = "false";
		}
		else
		{
			selectedStatus = "true";
			
			try
			{
				String selectedValue = String.format("%d",newValue);
				
				// A value that is not in valueOptions gives index -1, and the failed lookup sets
				// the status back to "false".
				int selectedIndex = Arrays.asList(valueOptions).indexOf(selectedValue);
				
				selectedTimeout = availableTimeouts[selectedIndex];
			}
			catch (Exception e) 
			{
				selectedStatus = "false";
			}
			
		}
		
	}

	
	/***************** Internal methods *************************************/

	public void loadDefaultStatus(String[][] webInfo)
	{
		try
		{
			for (String[] option : webInfo)
			{
				String stringValue = (String)option[1];
				String cloudInputStatus = (String)option[2];
				
				
				// The option starts off only when a disable row carries the default flag;
				// otherwise it is on.
				if (stringValue.equals("disable") && Boolean.parseBoolean(cloudInputStatus) == true)
				{
					selectedStatus = "false";
					return;
				}
			}
			selectedStatus = "true";
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	public void loadDefaultTimeout(String[][] webInfo)
	{
		try
		{
			for (String[] option : webInfo)
			{
				String stringValue = (String)option[1];
				String cloudInputStatus = (String)option[2];
				
				// If no row is flagged, the last non-disable row's text is kept; otherwise the
				// first flagged one wins.
				if (stringValue.equals("disable") == false )
				{
					selectedTimeout = stringValue;
					if (Boolean.parseBoolean(cloudInputStatus) == true)
					{
						return;
					}
				}
			
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	public void loadAvailableTimeoutsAndValues(String[][] webInfo)
	{
		try
		{
			ArrayList<String> processedValues = new ArrayList<String>();
			ArrayList<String> valuesFromKit = new ArrayList<String>();

			for (String[] option : webInfo)
			{
				String mainString = option[1];
				
				if (mainString.equals("disable") == false )
				{
					processedValues.add(mainString);						
					valuesFromKit.add(option[3]);
				}
				else
				{
					// If several rows say "disable", the last one sets the value; a number that
					// does not parse stops the loop and leaves both arrays null.
					disableValue = Integer.parseInt(option[3]);
				}
				
			}
			
			availableTimeouts = processedValues.toArray(new String[0]);
			valueOptions = valuesFromKit.toArray(new String[0]);
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	
}
