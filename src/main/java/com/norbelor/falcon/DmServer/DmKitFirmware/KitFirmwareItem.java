/*
 * Feature item whose option type is chosen by the runtime class of its option object. A
 * KitFirmwareArrayOption gives ARRAY, a FeatureSliderOption gives SLIDER, and anything else,
 * including null, gives UNKNOWN.
 */
package com.norbelor.falcon.DmServer.DmKitFirmware;

import com.norbelor.falcon.Feature.Feature;
import com.norbelor.falcon.Feature.FeatureItem;
import com.norbelor.falcon.Feature.FeatureSliderOption;

public class KitFirmwareItem extends FeatureItem {

    @Override
    public Feature.OPTION_TYPE type(){
       return (KitFirmwareArrayOption.class.isInstance(this.optionObject)) ?
               Feature.OPTION_TYPE.ARRAY : (FeatureSliderOption.class.isInstance(this.optionObject)) ?
               Feature.OPTION_TYPE.SLIDER : Feature.OPTION_TYPE.UNKNOWN;
    }
}
