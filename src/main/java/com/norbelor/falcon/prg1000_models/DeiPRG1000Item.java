/*
 * Holds one configurable item's byte address, bit address and length, with French name and
 * description fields beside the inherited English ones. The language given at construction picks
 * which text the getters return, and type() classifies the attached option object.
 */
package com.norbelor.falcon.prg1000_models;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings.APP_LANGUAGE;
import com.norbelor.falcon.Feature.Feature.OPTION_TYPE;
import com.norbelor.falcon.Feature.FeatureItem;
import com.norbelor.falcon.Feature.FeatureSliderOption;

import java.io.Serializable;

public class DeiPRG1000Item extends FeatureItem implements Serializable
{
    public  String itemID;

    public  int byteAddress;
    public  int bitAddress;
    public int length;

    public String itemDescriptionFrench;
    public String itemNameFrench;
    private APP_LANGUAGE userLanguage = APP_LANGUAGE.ENGLISH;
    public DeiPRG1000Item(APP_LANGUAGE language)
    {
        //load the language
        userLanguage = language;
    }
    public String getItemNameByLanguage()
    {
        // Any language other than ENGLISH yields the French fields, which stay null unless set.
        return userLanguage.equals(APP_LANGUAGE.ENGLISH) ? super.name : itemNameFrench;
    }

    public String getItemDescriptionByLanguage()
    {
        return userLanguage.equals(APP_LANGUAGE.ENGLISH) ? super.itemDescription : itemDescriptionFrench;
    }
    @Override
    public OPTION_TYPE type()
    {

        return  (optionObject instanceof PRG1000_ArrayOption) ? OPTION_TYPE.ARRAY :
                (optionObject instanceof FeatureSliderOption) ? OPTION_TYPE.SLIDER : OPTION_TYPE.UNKNOWN;
    }
}
