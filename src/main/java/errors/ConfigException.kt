/*
 * Exception type that carries only a message, for configuration errors.
 */
package errors

class ConfigException(s: String) : Exception(s)
