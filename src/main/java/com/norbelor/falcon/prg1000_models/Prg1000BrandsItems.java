/*
 * Keeps a brand array and the selected index; setting the index sends that brand's name to the
 * parent, so parent and supportedBrands must be set first and the index must be in range.
 */
package com.norbelor.falcon.prg1000_models;

import java.io.Serializable;

public class Prg1000BrandsItems implements Serializable
{
	
	private int selectedBrandIndex;
	public PRG1000_Brand[] supportedBrands;
	public FeatureDEI_PRG1000 parent;
	
	public Prg1000BrandsItems()
	{}
	
	public Prg1000BrandsItems(PRG1000_Brand[] _supportedBrands)
	{
		supportedBrands = _supportedBrands;
	}
	
	public int getSelectedIndex()
	{
		return selectedBrandIndex;
	}
	
	public void setSelectedIndex(int index)
	{
		selectedBrandIndex = index;
		parent.setSelectedBrand(supportedBrands[index].brandName);
	}
}
