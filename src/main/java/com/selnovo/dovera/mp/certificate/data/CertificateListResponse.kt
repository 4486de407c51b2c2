/*
 * Certificate list reply. A non-empty error marks a failure even when the call itself succeeded.
 */
package com.selnovo.dovera.mp.certificate.data

import com.selnovo.dovera.mp.core.data.BaseResponse

class CertificateListResponse(
    val error: String?,
    val dgcSubjectId: String?,
    val items: List<CertificateDto>?,
) : BaseResponse()
