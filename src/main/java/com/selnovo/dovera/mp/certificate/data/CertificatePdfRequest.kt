/*
 * Request for one certificate's PDF, identified by subject id and certificate id.
 */
package com.selnovo.dovera.mp.certificate.data

data class CertificatePdfRequest(
    val dgcSubjectId: String,
    val dgcId: String,
) {
    val dgcOutputType = "pdf"
}
