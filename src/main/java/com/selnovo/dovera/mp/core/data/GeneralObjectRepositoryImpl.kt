package com.selnovo.dovera.mp.core.data

import com.selnovo.dovera.mp.storage.domain.Store

abstract class GeneralObjectRepositoryImpl<T> : Store<T> {

    protected var dataObject: bb.b_2<T> = bb.b_2.h0()

    override fun observe(): qb.b_2<T?> = dataObject.H()

    override fun store(data: T) {
        this.dataObject.a(data)
    }

    override fun latestValue(): T? = dataObject.j0()

    /**
     * Replaces the instance instead of emptying it. Streams returned by observe() before this call
     * come from the previous instance.
     */
    override fun clear() {
        dataObject = bb.b_2.h0()
    }
}
