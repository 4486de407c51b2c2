package com.selnovo.dovera.mp.core.domain

import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.storage.domain.Store
import io.reactivex.Observable

/**
 * Repository for data with possible error state
 */
interface DataRepository<T : Any> : Store<Data<T>> {

    override fun store(data: Data<T>)

    override fun latestValue(): Data<T>?

    override fun observe(): Observable<Data<T>>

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
