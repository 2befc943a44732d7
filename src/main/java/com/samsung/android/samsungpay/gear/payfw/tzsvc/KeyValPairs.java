/*
 * Fixed-capacity array of key-value slots plus a count field, all registered through inner as
 * parts of one structure. setData fills the slots from a map in its iteration order and records
 * the map's size. getData rebuilds a map from the first count slots.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc;

import java.util.HashMap;
import java.util.Map;

import unnamed.TATypes;

public class KeyValPairs extends TAStruct {
    public KeyValPair[] keyvalpairs;
    public TATypes.Int count = new TATypes.Int();

    public KeyValPairs(int numOfKeyValpairs, int keySize, int valueSize) {
        keyvalpairs = new KeyValPair[numOfKeyValpairs];
        for (int i = 0; i < numOfKeyValpairs; i++){
            keyvalpairs[i] = inner(new KeyValPair(keySize, valueSize));
        }
    }


    public int getCount(){
        return (int)count.get();
    }

    /**
     * Returns null rather than an empty map when count is 0; keys are byte arrays, so the map
     * compares them by identity.
     */
    public Map<byte[], byte[]> getData() {
        int c = getCount();
        if (c == 0) {
            return null;
        }
        Map<byte[], byte[]>map = new HashMap<byte[], byte[]>();
        for(int i = 0; i < c; i++) {
            map.put(keyvalpairs[i].getKey(), keyvalpairs[i].getValue());
        }
        return map;
    }

    public void setData(Map<byte[], byte[]> map) {
        if (map == null || map.size() == 0) {
            // Null or empty input only zeroes count, and the slot contents stay as they were.
            count.set(0L);
            return;
        }

        int i = 0;
        count.set(map.size());
        for (Map.Entry<byte[], byte[]> entry : map.entrySet()) {
            keyvalpairs[i].setData(entry.getKey(), entry.getValue());
            i++;
        }
    }
}
