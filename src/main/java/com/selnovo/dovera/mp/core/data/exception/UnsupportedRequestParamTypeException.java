/*
 * Unchecked argument error naming the runtime class of a value that has no conversion; a null
 * value throws NullPointerException instead.
 */
package com.selnovo.dovera.mp.core.data.exception;

public class UnsupportedRequestParamTypeException extends IllegalArgumentException {
    public UnsupportedRequestParamTypeException(Object data) {
        super("No conversion found for object of type '" + data.getClass() + "'");
    }
}
