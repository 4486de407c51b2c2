/*
 * An Observable that hooks each new subscriber to an update source supplied by a subclass and then
 * immediately pushes the current value. asObservable relays the same source without that initial
 * value.
 */
package app.rx

import io.reactivex.Observable
import io.reactivex.Observer

abstract class ValueObservable<T> : Observable<T>() {

    protected abstract val currentValue: T

    override fun subscribeActual(observer: Observer<in T>) {
        subscribeSource(observer)
        observer.onNext(currentValue)
    }

    // Relays only the source's updates, without emitting the current value first.
    fun asObservable(): Observable<T> {
        return DelegatingObservable()
    }

    protected abstract fun subscribeSource(observer: Observer<in T>)

    private inner class DelegatingObservable : Observable<T>() {
        override fun subscribeActual(observer: Observer<in T>) {
            subscribeSource(observer)
        }
    }
}
