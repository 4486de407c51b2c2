package com.selnovo.dovera.mp.core.data

/**
 * Form parameters of the call-center request: the type of the call, sent as given.
 */
class CallCenterRequestParams private constructor(
    type: String
) : RequestParams() {

    init {
        add(TYPE, type)
    }

    companion object {
        private const val TYPE = "type"

        @JvmStatic
        fun from(type: String): CallCenterRequestParams = CallCenterRequestParams(type)
    }
}
