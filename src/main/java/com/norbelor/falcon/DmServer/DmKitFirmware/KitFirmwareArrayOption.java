/*
 * Marker subclass of FeatureArrayOption, so that KitFirmwareItem can recognise its array options
 * by class.
 */
package com.norbelor.falcon.DmServer.DmKitFirmware;

import com.norbelor.falcon.Feature.FeatureArrayOption;

public class KitFirmwareArrayOption extends FeatureArrayOption{

    public KitFirmwareArrayOption(){
        super();
    }
}
