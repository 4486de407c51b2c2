/*
 * Unchecked argument error that carries the cause when a request header cannot be signed.
 */
package com.selnovo.dovera.mp.core.data.exception;

public class HeaderSignatureException extends IllegalArgumentException {
    public HeaderSignatureException(Exception cause) {
        super("Request header cannot be signed.", cause);
    }
}
