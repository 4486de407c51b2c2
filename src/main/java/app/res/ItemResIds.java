/*
 * Exposes one font resource id, read from the generated R class.
 */
package app.res;

import com.selnovo.dovera.mp.R;

public final class ItemResIds {
    public static final int ITEM_RES_ID;


    static {
        {
                ITEM_RES_ID = R.font.dovera_400_regular;
        }
    }
}
