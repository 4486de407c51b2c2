/*
 * Keeps the latest stored T in a BehaviorRelay, so each new observer of observe first receives the
 * last stored value.
 */
package com.selnovo.dovera.mp.core.data

import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.storage.domain.Store
import io.reactivex.Observable

abstract class GeneralObjectRepositoryImpl<T : Any> : Store<T> {

    protected open var dataObject: BehaviorRelay<T> = BehaviorRelay.create()

    override fun observe(): Observable<T> = dataObject.hide()

    override fun store(data: T) {
        this.dataObject.accept(data)
    }

    override fun latestValue(): T? = dataObject.value

    override fun clear() {
        // clear replaces the relay rather than emptying it, so Observables already returned by
        // observe stay tied to the old relay and miss later stores.
        dataObject = BehaviorRelay.create()
    }
}
