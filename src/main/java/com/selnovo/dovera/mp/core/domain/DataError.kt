package com.selnovo.dovera.mp.core.domain

import com.selnovo.dovera.mp.core.data.exception.ErrorCode

/**
 * Data error, which failed to load
 */
data class DataError(val error: ErrorCode) : Data<Nothing>()
