/*
 * Wraps a list of MOAAdditionalinfo entries. The field has no initializer, so the getter returns
 * null until the field is filled.
 */
package com.selnovo.dovera.mp.core.data;

import java.util.List;

public class ArrayOfMOAAdditionalinfo {

    protected List<MOAAdditionalinfo> moaadditionalinfo;

    public List<MOAAdditionalinfo> getMoaadditionalinfo() {
        return moaadditionalinfo;
    }
}
