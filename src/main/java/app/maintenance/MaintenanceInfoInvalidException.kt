/*
 * A business error with a fixed message and the MAINTENANCE_INFO_INVALID code, built into a fresh
 * BusinessErrorMessage for each instance.
 */
package app.maintenance

import com.selnovo.dovera.mp.core.data.exception.BusinessErrorException
import com.selnovo.dovera.mp.core.data.exception.BusinessErrorMessage
import com.selnovo.dovera.mp.core.data.exception.ErrorCode

class MaintenanceInfoInvalidException : BusinessErrorException(
    BusinessErrorMessage().apply {
        message = "MaintenanceInfo is not valid"
        code = ErrorCode.MAINTENANCE_INFO_INVALID.code
    }
)
