package com.samsung.rtsm.transcard;

import com.samsung.rtsm.apdu.bean.AidConstants;
import com.samsung.rtsm.transcard.impl.TransCardHelperAlternate;
import com.samsung.rtsm.transcard.impl.TransCardHelperByModel;
import com.samsung.rtsm.transcard.impl.TransCardHelperStandard;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class TransCardHelperFactory {
    /**
     * Makers of the helper for each type: every lookup gets a helper of its own, so the tags one
     * caller sets never reach another caller's helper.
     */
    public static Map<String, Supplier<TransCardHelper>> mHelpers = new HashMap<String, Supplier<TransCardHelper>>();

    static {
        mHelpers.put(AidConstants.STANDARD_AID, TransCardHelperStandard::new);
        mHelpers.put(AidConstants.ALTERNATE_AID, TransCardHelperAlternate::new);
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
         Supplier<TransCardHelper> maker = mHelpers.get(type.toUpperCase());
         helper = maker != null ? maker.get() : null;
        }

        if(helper != null){
            helper.setTags(tags);
        }

        return helper;
    }
}
