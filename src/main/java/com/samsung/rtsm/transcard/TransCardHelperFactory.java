package com.samsung.rtsm.transcard;

import com.samsung.rtsm.apdu.bean.AidConstants;
import com.samsung.rtsm.transcard.impl.TransCardHelperAlternate;
import com.samsung.rtsm.transcard.impl.TransCardHelperByModel;
import com.samsung.rtsm.transcard.impl.TransCardHelperStandard;

import java.util.HashMap;
import java.util.Map;

public class TransCardHelperFactory {
    /**
     * Helpers here are created once and shared, so setTags on one lookup changes the tags for
     * every holder of that helper.
     */
    public static Map<String, TransCardHelper> mHelpers = new HashMap<String, TransCardHelper>();

    static {
        mHelpers.put(AidConstants.STANDARD_AID, new TransCardHelperStandard());
        mHelpers.put(AidConstants.ALTERNATE_AID, new TransCardHelperAlternate());
    }

    public static TransCardHelper getHelper(String type, String model, int tags) {
        TransCardHelper helper= null;
        if(type == null){
            return helper;
        }
        
         // Compared ignoring case; each call builds a new helper for the model, and a null model
         // returns null.
         if(type.equalsIgnoreCase(AidConstants.MODEL_SPECIFIC_AID)){
            // This type needs a helper built for the given model
            if(model == null){
                 return helper;
            }
            helper = new TransCardHelperByModel(model);
        } else {

         // The type is upper-cased, so only keys already in upper case can match.
         helper = mHelpers.get(type.toUpperCase());
        }

        if(helper != null){
            helper.setTags(tags);
        }

        return helper;
    }
}
