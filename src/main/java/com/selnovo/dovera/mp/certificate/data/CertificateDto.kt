/*
 * One certificate entry from the list reply. Only content is non-null.
 */
package com.selnovo.dovera.mp.certificate.data

import java.util.Date

data class CertificateDto(
    val dgcSubjectId: String?,
    val dgcId: String?,
    val dgcType: String?,
    val validFrom: Date?,
    val validTo: Date?,
    val mimeType: String?,
    val content: String,
)
