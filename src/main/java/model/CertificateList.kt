package model

/**
 * The certificates of one subject; subjectId is the one the PDF requests are sent with.
 */
data class CertificateList(
    val subjectId: String?,
    val items: List<Certificate>,
)
