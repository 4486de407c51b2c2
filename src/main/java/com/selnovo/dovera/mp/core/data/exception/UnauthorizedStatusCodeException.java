/*
 * Unchecked state error with a fixed message, which ExceptionHandler maps to the
 * unauthorized_error toast.
 */
package com.selnovo.dovera.mp.core.data.exception;

public class UnauthorizedStatusCodeException extends IllegalStateException {

    public UnauthorizedStatusCodeException() {
        super("Unauthorized status code");
    }
}
