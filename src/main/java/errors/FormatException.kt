/*
 * Exception type that carries only a message, for formatting errors.
 */
package errors

class FormatException(str: String) : Exception(str)
