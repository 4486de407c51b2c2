package app.rx.types

/**
 * A source of a value of type V; Accessor reads it from a receiver.
 */
interface Getter<V>
