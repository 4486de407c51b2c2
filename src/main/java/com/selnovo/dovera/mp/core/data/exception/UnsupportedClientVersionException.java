/*
 * Unchecked state error with a fixed message for an invalid client version.
 */
package com.selnovo.dovera.mp.core.data.exception;

public class UnsupportedClientVersionException extends IllegalStateException {

    public UnsupportedClientVersionException() {
        super("Invalid client version");
    }
}
