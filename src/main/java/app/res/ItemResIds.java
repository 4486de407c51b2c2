package app.res;

public final class ItemResIds {
    public static final int ITEM_RES_ID;


    static {
        {
                // Read from the generated R class when this class loads.
                ITEM_RES_ID = R.id.patient_navigation;
        }
    }
}
