/*
 * Mutable receipt; the no-argument constructor builds one with every field null.
 */
package com.selnovo.dovera.mp.jalsavex.model

import com.selnovo.dovera.mp.core.model.MOADocumentType
import java.math.BigDecimal

data class JalsaVexReceipt(var document: MOADocumentType?, var issueDate: Long?, var payment: BigDecimal?) {
    constructor() : this(null, null, null)
}
