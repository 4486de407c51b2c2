/*
 * PDF reply. The mime type and the content may both be missing.
 */
package com.selnovo.dovera.mp.certificate.data

import com.selnovo.dovera.mp.core.data.BaseResponse

data class CertificatePdfResponse(
    val mimeType: String?,
    val content: String?,
) : BaseResponse()
