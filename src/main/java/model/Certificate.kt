package model

import android.graphics.Bitmap
import java.util.Date

/**
 * One certificate of an insuree: its QR code image (null when the content was no PNG) and its
 * validity window; a missing bound does not limit it.
 */
data class Certificate(
    val id: String?,
    val type: DgcType,
    val bitmap: Bitmap?,
    val validFrom: Date?,
    val validTo: Date?,
) {
    val title: String get() = type.title

    fun isValid(): Boolean {
        val now = Date()
        return (validFrom == null || !now.before(validFrom)) && (validTo == null || !now.after(validTo))
    }
}
