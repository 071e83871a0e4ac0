/*
 * Plain holder for a brand's name, icon and supported product display strings.
 */
package com.norbelor.falcon.prg1000_models;

public class PRG1000_Brand {
	
	public String brandName;
	public String brandIcon;
	public String[] brandSupportedProdDisplay;

}
