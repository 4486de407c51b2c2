/*
 * Base for Gson-read API responses, holding optional server and business error objects from the
 * JSON keys of the same names. The helpers report which error is present and whether either one
 * contains a given ErrorCode.
 */
package com.selnovo.dovera.mp.core.data

import com.selnovo.dovera.mp.core.data.exception.BusinessErrorMessage
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.data.exception.ServerErrorMessage
import com.google.gson.annotations.SerializedName

open class AbstractResponse<T> {

    @SerializedName("serverError")
    open var serverError: ServerErrorMessage<T>? = null

    @SerializedName("businessError")
    var businessError: BusinessErrorMessage? = null

    fun isBusinessError(): Boolean {
        return businessError != null
    }

    fun isServerError(): Boolean {
        return serverError != null
    }

    /**
     * Both checks short-circuit, so with no error objects it returns false and never touches code.
     */
    fun containsError(code: ErrorCode?): Boolean {
        return (serverError?.containsErrorCode(code!!) == true) || (businessError?.containsErrorCode(code!!) == true)
    }

}
