/*
 * Request body for the certificate list, with the output type fixed to "qrc".
 */
package com.selnovo.dovera.mp.certificate.data

data class CertificateListRequest(
    private val rc: String,
) {
    val dgcOutputType = "qrc"
}
