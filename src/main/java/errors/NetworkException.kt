/*
 * Exception type that carries only a message, for network errors.
 */
package errors

class NetworkException(msg:String) : Exception(msg)
