package com.selnovo.dovera.mp.core.data.exception

/**
 * Simple solution for errors that doesnt have back-end error message in JSON format
 */
class BusinessErrorMessage : ErrorMessage {
    /**
     * Leaves code and message null for callers to fill in.
     */
    constructor() : super()

    /**
     * The text may be null. The code is stored as its string form.
     */
    constructor(s: String?, errorCode: ErrorCode) : this() {
        message = s
        code = errorCode.code
    }
}
