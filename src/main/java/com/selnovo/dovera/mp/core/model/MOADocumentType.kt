/*
 * Gson-mapped record for one document file: name, MIME type, content string, compression flag and
 * description. Each field also accepts a capitalised JSON key through its alternate name, so both
 * key styles map to the same property.
 */
package com.selnovo.dovera.mp.core.model

import com.google.gson.annotations.SerializedName

data class MOADocumentType(
        @SerializedName(value = "fileName", alternate = ["FileName"])
        val fileName: String?,
        @SerializedName(value = "mimeType", alternate = ["MimeType"])
        val mimeType: String?,
        @SerializedName(value = "fileContent", alternate = ["FileContent"])
        var fileContent: String? = null,
        @SerializedName(value = "isCompressed", alternate = ["IsCompressed"])
        val isCompressed: Boolean = false,
        // description of the file
        @SerializedName(value = "description", alternate = ["Description"])
        var description: String? = null
)
