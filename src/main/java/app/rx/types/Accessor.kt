/*
 * A typed getter that can also be called as a function; bind() yields a Binding that is callable
 * in both forms.
 */
package app.rx.types

interface Accessor<T, V> : Getter<V>, (T) -> V {

    fun bind(): Binding<T, V>

    fun get(receiver: T): V

    interface Binding<T, V> :
        ResultCallback<V>, (T) -> V
}
