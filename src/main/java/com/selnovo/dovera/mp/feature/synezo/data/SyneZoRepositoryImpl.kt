package com.selnovo.dovera.mp.feature.synezo.data

import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import com.selnovo.dovera.mp.core.data.MOADataForDrugPaymentRefundType
import repository.DataStore

/**
 * Ties the generic DataRepositoryImpl to lists of refund data and exposes it through the DataStore
 * interface.
 */
class SyneZoRepositoryImpl : DataRepositoryImpl<List<MOADataForDrugPaymentRefundType>>(), DataStore
