package com.selnovo.dovera.mp.core.data

import bb.b_2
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
abstract class DataRepositoryImpl<T> : GeneralObjectRepositoryImpl(), DataRepository<T> {

    /**
     * Starts as Empty, so readers see Empty before anything is stored.
     */
    private var dataObject: b_2<Data<T>> = b_2.i0(Data.Companion.Empty)

    /** Clears the internal memory */
    override fun clear() {
        store(Data.Companion.Empty)
    }

    override fun getDataObject(): b_2<Data<T>> {
        return dataObject
    }

    override fun setDataObject(dataObject: b_2<Data<T>>) {
        this.dataObject = dataObject
    }

    override fun storeData(data: T) {
        super.storeData(data)
    }

    override fun setError(errorCode: ErrorCode) {
        // The error is stored the same way as data, replacing whatever was held before.
        store(DataError(errorCode))
    }

    override fun setLoading() {
        // Loading is pushed into the current holder directly, whereas clear and setError go
        // through store.
        getDataObject().a(Data.Companion.Loading)
    }

}
