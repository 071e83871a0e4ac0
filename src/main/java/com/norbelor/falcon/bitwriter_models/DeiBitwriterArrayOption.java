/*
 * Marker subclass that DeiBitwriterItem.type() recognises as an array-style option.
 */
package com.norbelor.falcon.bitwriter_models;

import com.norbelor.falcon.Feature.FeatureArrayOption;

import java.io.Serializable;

public class DeiBitwriterArrayOption extends FeatureArrayOption implements Serializable
{
}
