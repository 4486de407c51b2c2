/*
 * Stores floats in sparse per-key arrays grouped under a context object, as a two-level HashMap
 * from context to key to float[]. setValue creates or grows the array so it can hold index x, and
 * getValue returns Float.NaN whenever the context, the key or the index is absent.
 */
package app.motion;

import java.util.Arrays;
import java.util.HashMap;

public class FloatCache {
    HashMap<Object, HashMap<String,float[]>> store = new HashMap<Object, HashMap<String,float[] >>();

    public float getValue(Object context, String key,  int x) {
        if (store.containsKey(context) ){
            HashMap<String, float[]> m = store.get(context);
            if (m != null && m.containsKey(key) ) {
                float farray[] = m.get(key);
                if (farray == null) {
                    return Float.NaN;
                }
                // The index must be below the stored length; a negative x passes this test and
                // then throws.
                if (farray.length > x) {
                    return farray[x];
                }
            }
        }
        return Float.NaN;
    }

    public void setValue(Object context, String key, int x,float value) {
        if (!store.containsKey(context)) {
            HashMap<String, float[]> m =  new HashMap<String,float[]>();
            // A new array has length x+1 with only slot x set, so setting index 3 first gives {0,
            // 0, 0, v}, and getValue on indexes 0 to 2 then returns 0.0, not NaN.
            float farray[] = new float[x+1];
            farray[x] = value;
            m.put(key,farray);
            store.put(context,m);
        }
        else {
            HashMap<String, float[]> m = store.get(context);
            if (m == null) {
                m = new HashMap<String,float[]>();
            }
            if (!m.containsKey(key)) {
                float farray[] = new float[x+1];
                farray[x] = value;
                m.put(key,farray);
                store.put(context,m);
            }
            else {
                float farray[] = m.get(key);
                if(farray == null) {
                    farray = new float[0];
                }
                if (farray.length <= x) {
                    // Growth copies into an array of length x+1 with the new slots zero-filled; a
                    // negative x throws here or at the allocations above.
                    farray = Arrays.copyOf(farray,x+1);
                }
                farray[x] = value;
                m.put(key,farray);
            }
        }
    }
}
