/*
 * Holds one value of type T that can be observed, read, replaced and cleared.
 */
package com.selnovo.dovera.mp.storage.domain

import io.reactivex.Observable

interface Store<T> {
    fun observe(): Observable<T>

    fun latestValue(): T?

    fun store(value: T)

    fun clear()
}
