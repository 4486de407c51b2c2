/*
 * Adds a single applicationSaved Boolean to whatever BaseResponse already carries.
 */
package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.core.data.BaseResponse

data class SaveApplicationResponse(
        val applicationSaved: Boolean
) : BaseResponse()
