/*
 * Groups shared int constants: three positions 0 to 2, two flag values 0 and 1, and seven fixed
 * int arrays with 5, 7, 10, 3, 2, 12 and 2 entries.
 */
package app.ids;

public final class StyleableAttrs {
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
    public static final int INDEX_THIRD = 2;
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;
    /**
     * The array references are final but their elements are not, so any code that writes an
     * element changes it for every reader.
     */
    public static final int[] ATTRS_SET_A = {
            0x010101a5, 0x0101031f, 0x01010647, 0x7f03002e, 0x7f030244
    };
    public static final int[] ATTRS_SET_B = {
            0x7f0301d8, 0x7f0301d9, 0x7f0301da, 0x7f0301db, 0x7f0301dc, 0x7f0301dd, 0x7f0301de
    };
    public static final int[] ATTRS_SET_C = {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0301d5, 0x7f0301df, 0x7f0301e0, 0x7f0301e1, 0x7f030478
    };
    public static final int[] ATTRS_SET_D = {
            0x01010003, 0x010100d0, 0x010100d1
    };
    /**
     * Holds the first and third entries of ATTRS_SET_D, in the same order.
     */
    public static final int[] ATTRS_SET_H = {
            0x01010003, 0x010100d1
    };
    public static final int[] ATTRS_SET_K = {
            0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    public static final int[] ATTRS_SET_L = {
            0x010101a5, 0x01010514
    };
}
