/*
 * Exception type that carries only a message, for state errors.
 */
package errors

class StateException(msg: String) : Exception(msg)
