/*
 * Keeps one Data<T> state in a BehaviorRelay that starts as Empty, so new subscribers at once
 * receive the latest state. clear and setError go through the inherited store, while setLoading
 * writes Loading straight to the relay.
 */
package com.selnovo.dovera.mp.core.data

import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.DataRepository

/**
 * Base implementation of data repositories.
 *
 * **Inherits**: [GeneralObjectRepositoryImpl]
 *
 * **Implements**: [DataRepository]
 */
abstract class DataRepositoryImpl<T : Any> : GeneralObjectRepositoryImpl<Data<T>>(), DataRepository<T> {

    /**
     * createDefault seeds Empty, so the relay always has a value to replay.
     */
    override var dataObject: BehaviorRelay<Data<T>> = BehaviorRelay.createDefault(Data.Companion.Empty)

    /** Clears the internal memory */
    override fun clear() {
        store(Data.Companion.Empty)
    }

    override fun storeData(data: T) {
        super.storeData(data)
    }

    override fun setError(errorCode: ErrorCode) {
        store(DataError(errorCode))
    }

    override fun setLoading() {
        // Unlike clear and setError, this skips store and accepts directly on the relay.
        dataObject.accept(Data.Companion.Loading)
    }

}
