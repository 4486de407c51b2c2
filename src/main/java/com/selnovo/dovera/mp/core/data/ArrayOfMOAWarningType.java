/*
 * Wraps a list of MOAWarningType entries in a protected field, with no accessor in this class.
 */
package com.selnovo.dovera.mp.core.data;

import java.util.List;

public class ArrayOfMOAWarningType {

    protected List<MOAWarningType> moaWarningType;
}
