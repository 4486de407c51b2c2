/*
 * Exception type that carries only a message, for storage errors.
 */
package errors

class StorageException(msg:String) : Exception(msg)
