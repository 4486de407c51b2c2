/*
 * Signals a refused timestamp and does not implement ExceptionWithErrorMessage.
 */
package com.selnovo.dovera.mp.core.data.exception

class TimestampRefusedException : IllegalStateException("Timestamp refused")
