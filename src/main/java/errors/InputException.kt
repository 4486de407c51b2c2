/*
 * Exception type that carries only a message, for input errors.
 */
package errors

class InputException(msg: String) : Exception(msg)
