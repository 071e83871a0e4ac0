/*
 * A feature item that adds byte address, bit address and length fields to FeatureItem. It reports
 * its option type from the runtime class of its option object.
 */
package com.norbelor.falcon.bitwriter_models;

import com.norbelor.falcon.Feature.Feature;
import com.norbelor.falcon.Feature.FeatureItem;
import com.norbelor.falcon.Feature.FeatureSliderOption;

import java.io.Serializable;

public class DeiBitwriterItem extends FeatureItem  implements Serializable
{
	
	public int 	byteAddress;
	public int	bitAddress;
	public int	length;

	
	public DeiBitwriterItem()
	{
		super();
	}
	
	@Override
	public Feature.OPTION_TYPE type()
	{

		// Only the bitwriter-specific array subclass maps to ARRAY, so a plain FeatureArrayOption,
		// like a null optionObject, falls through to UNKNOWN.
		if (optionObject instanceof DeiBitwriterArrayOption)
			return Feature.OPTION_TYPE.ARRAY;
		else if (optionObject instanceof FeatureSliderOption)
			return Feature.OPTION_TYPE.SLIDER;
		else

		return Feature.OPTION_TYPE.UNKNOWN;
	}

}
