/*
 * Exception type that carries only a message, for service errors.
 */
package errors

class ServiceException(s: String) : Exception(s)
