/*
 * Unchecked argument error with a fixed message saying the server has no more data.
 */
package com.selnovo.dovera.mp.core.data.exception;

public class NoContentException extends IllegalArgumentException {
    public NoContentException() {
        super("No more data from server.");
    }
}
