/*
 * Sparse store of floats keyed by an object, an attribute name and a frame index. Values are kept
 * as per-object maps from attribute to an array indexed by frame. put creates or grows these
 * arrays as needed, and get returns NaN when the object, the attribute or the frame lies outside
 * what put has created.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class FloatTable {
    public HashMap<Object, HashMap<String,float[]>> table = new HashMap<Object, HashMap<String, float[]>>();

    /**
     * A frame that lies inside the array but was never written reads 0, not NaN, because array
     * slots start at zero.
     */
    public float get(Object object, String attribId, int frameId) {
        if(!table.containsKey(object)){
            return Float.NaN;
        }
        HashMap<String, float[]> col = table.get(object);
        if (col == null||!col.containsKey(attribId)) {
            return Float.NaN;
        }
        float[] vals = col.get(attribId);
        if(vals==null){
            return Float.NaN;
        }
        if(vals.length > frameId) {
            return vals[frameId];
        }
        return Float.NaN;
    }

    public void put(Object object,String attribId, int frameId, float value) {
        if(!table.containsKey(object)){
            HashMap<String,float[]> col = new HashMap<String, float[]>();
            float[] vals = new float[frameId+1];
            vals[frameId] = value;
            col.put(attribId,vals);
            table.put(object,col);
            return;
        }
        HashMap<String,float[]> col = table.get(object);
        // A null entry is replaced by an empty map, which the branch below puts back into table.
        if(col == null){
            col = new HashMap<String,float[]>();
        }
        if(!col.containsKey(attribId)){
            float[] vals = new float[frameId+1];
            vals[frameId] = value;
            col.put(attribId,vals);
            table.put(object,col);
            return;
        }
        float[] vals = col.get(attribId);
        if(vals == null){
            vals = new float[0];
        }
        // Arrays.copyOf pads with zeros: length 2 with frameId 5 gives length 6, with slots 2 to 4
        // at 0. The new array has to be stored in col again, which the last line does.
        if(vals.length <= frameId){
            vals = Arrays.copyOf(vals,frameId+1);
        }
        vals[frameId] = value;
        col.put(attribId,vals);
    }
}
