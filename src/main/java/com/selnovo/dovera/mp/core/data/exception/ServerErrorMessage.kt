/*
 * Error body extended with a typed payload read from the key data.
 */
package com.selnovo.dovera.mp.core.data.exception

import com.google.gson.annotations.SerializedName

open class ServerErrorMessage<T> : ErrorMessage() {
    @SerializedName("data")
    var data: T? = null
        private set

}
