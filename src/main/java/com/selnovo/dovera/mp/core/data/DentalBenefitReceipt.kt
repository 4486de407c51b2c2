/*
 * Models a receipt parsed from a scanned string, converted to ReceiptDto for sending. The string
 * comes in an offline form with all fields, or an online form that carries only an identifier.
 * fromString picks the form by regex, and DentalBenefitEmptyReceipt stands in when neither form
 * parses, so callers check isEmpty rather than null.
 */
package com.selnovo.dovera.mp.core.data

import org.joda.time.format.DateTimeFormat
import org.joda.time.LocalDateTime
import java.math.BigDecimal

open class DentalBenefitReceipt(
    val id: String?,
    val businessCheckCode: String?,             // Kontrolný kód podnikateľa
    val cashRegisterID: String?,                // Kontrolný kód pokladnice
    val receiptDateTime: LocalDateTime?,        // Dátum a čas vydania účtu
    val orderNumber: String?,                   // Poradové číslo účtu
    val payment: BigDecimal?,                   // Celková čiastka účtu
    private val offline: Boolean?,
) {

    /**
     * Builds a receipt with only a date and an order number. Because offline stays null, isOnline
     * reports true.
     */
    constructor(dateTime: LocalDateTime, orderNumber: String) : this(
            id = null,
            businessCheckCode = null,
            cashRegisterID = null,
            receiptDateTime = dateTime,
            orderNumber = orderNumber,
            payment = null,
            offline = null
    )

    /**
     * Only an explicit true counts as offline; null is treated as online.
     */
    val isOffline: Boolean
        get() = offline == true

    val isOnline: Boolean
        get() = !isOffline

    val isNotEmpty: Boolean
        get() = !isEmpty

    open val isEmpty: Boolean
        get() = false

    fun toReceiptDto() = ReceiptDto(
            id = id,
            businessCheckCode = businessCheckCode,
            cashRegisterID = cashRegisterID,
            receiptDateTime = receiptDateTime?.toString(DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss")),
            orderNumber = orderNumber,
            payment = payment
    )

    companion object {
        private val dateFormat = DateTimeFormat.forPattern("yyMMddHHmmss")
        // Matches five colon-separated groups: a 44-character code, a 16–17 digit register code, a
        // 12-digit timestamp, a 1–6 digit order number, and up to 12 digits or dots for the
        // amount. No group admits a colon, so split(":") yields exactly five parts for the
        // destructuring.
        private val offlineReceiptRegex = Regex("([\\w|-]{44})\\:([\\d]{16,17})\\:([\\d]{12})\\:([\\d]{1,6})\\:([\\d|\\.]{1,12})")
        private val onlineReceiptRegex = Regex("[\\w|-]{34}")

        @JvmStatic
        fun fromString(receiptString: String?): DentalBenefitReceipt {
            // Every null produced inside let, whether from a failed parse or an unmatched string,
            // falls through to DentalBenefitEmptyReceipt. So this never returns null.
            return receiptString?.let {
                // The offline pattern is tested first. A 34-character string cannot match it, so
                // the two branches never overlap.
                if (offlineReceiptRegex.matches(it)) {
                    it.split(":").let { parts ->
                        val (businessCheckCode, cashRegisterCode, dateString, orderNumber, paymentString) = parts
                        // An amount such as 1.2.3 passes the regex but makes BigDecimal throw, and
                        // a timestamp with month 13 fails to parse. In both cases the catch turns
                        // the error into null.
                        try {
                            val payment = BigDecimal(paymentString)
                            dateFormat.parseLocalDateTime(dateString).let { dateTime ->
                                DentalBenefitReceipt(
                                        id = null,
                                        businessCheckCode = businessCheckCode,
                                        cashRegisterID = cashRegisterCode,
                                        receiptDateTime = dateTime,
                                        orderNumber = orderNumber,
                                        payment = payment,
                                        offline = true
                                )
                            }
                        } catch (parsingError: Exception) {
                            parsingError.printStackTrace()
                            null
                        }
                    }
                } else if (onlineReceiptRegex.matches(it)) {
                    // Online receipts keep the whole string as their id and leave all other fields
                    // null.
                    DentalBenefitReceipt(
                            id = it,
                            businessCheckCode = null,
                            cashRegisterID = null,
                            receiptDateTime = null,
                            orderNumber = null,
                            payment = null,
                            offline = false
                    )
                } else {
                    null
                }
            } ?: DentalBenefitEmptyReceipt()
        }
    }
}
