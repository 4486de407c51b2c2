/*
 * Binds DataRepositoryImpl to MaintenanceResponse values and exposes it as a
 * MaintenanceInfoRepository.
 */
package com.selnovo.dovera.mp.feature.landing.data

import app.remote.MaintenanceInfoRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

internal class MaintenanceRepositoryImpl : DataRepositoryImpl<MaintenanceResponse>(), MaintenanceInfoRepository
