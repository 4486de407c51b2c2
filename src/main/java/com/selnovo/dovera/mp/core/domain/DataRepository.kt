package com.selnovo.dovera.mp.core.domain

import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.storage.domain.Store
import qb.b_2

/**
 * Repository for data with possible error state
 */
interface DataRepository<T : Any> : Store {

    override fun store(data: Any?)

    override fun latestValue(): T?

    override fun observe(): b_2<T>

    override fun clear()

    /**
     * Store [data] wrapped in [Loaded] status
     */
    fun storeData(data: T) {
        // Stored wrapped in Loaded, so finishedLoading() reports true for this value.
        store(Loaded(data))
    }

    /**
     * Set [DataError] state with error type [errCode]
     */
    fun setError(errCode: ErrorCode)

    /**
     * Set loading state
     */
    fun setLoading()
}
