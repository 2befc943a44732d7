package com.samsung.rtsm.transcard;

import com.samsung.rtsm.apdu.bean.Command;

public class TransCardCmd extends Command {

    public TransCardCmd(){
        super();
    }

    public TransCardCmd(int index,String name,String apdu){
        super(index,name,apdu);
    }
    /**
     * Does nothing by default, so plain commands leave the card info unchanged.
     */
    public void parseCardInfo(TransCardDetailInfo mTCardInfo){
        /**
         * Overridden by commands that parse their response into the card info
         **/
    }


}
