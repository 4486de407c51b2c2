/*
 * Maps a certificate list response to the domain CertificateList, keeping the subject id and
 * converting each item into a Certificate. Content is Base64-decoded only when the MIME type is
 * image/png. Any other type gives an empty array and so a null image, and a null items list gives
 * an empty list.
 */
package com.selnovo.dovera.mp.certificate.data

import android.graphics.BitmapFactory
import android.util.Base64
import model.Certificate
import model.CertificateList
import model.DgcType

class CertificateResponseConverter {

    fun toDomain(external: CertificateListResponse): CertificateList {
        return CertificateList(
            external.dgcSubjectId,
            external.items.orEmpty().map { item ->
                val rawCode = when (item.mimeType) {
                    "image/png" -> Base64.decode(item.content, Base64.DEFAULT)
                    else -> byteArrayOf()
                }

                // BitmapFactory.decodeByteArray returns null when the bytes do not form a
                // decodable image, so the image can still be null for PNG items.
                Certificate(
                    item.dgcId,
                    DgcType.fromValue(item.dgcType),
                    if (rawCode.isNotEmpty()) BitmapFactory.decodeByteArray(
                        rawCode,
                        0,
                        rawCode.size
                    ) else null,
                    item.validFrom,
                    item.validTo,
                )
            },
        )
    }
}
