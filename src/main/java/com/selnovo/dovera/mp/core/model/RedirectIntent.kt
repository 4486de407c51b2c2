/*
 * Closed set of redirect targets. Six cases are singleton objects whose value stays null, while
 * MessageDetailRedirect and PaymentInfoRedirect pass their identifier up as value.
 */
package com.selnovo.dovera.mp.core.model

sealed class RedirectIntent(val value: String? = null) {

    object PrescriptionsRedirect : RedirectIntent()

    object ProvidedPrescriptionsRedirect : RedirectIntent()

    object CallCenterRedirect : RedirectIntent()

    object MessagesRedirect : RedirectIntent()

    class MessageDetailRedirect(messageId: String?) : RedirectIntent(messageId)

    object NormeNiaNoticeSuccess : RedirectIntent()

    object PaymentRedirect : RedirectIntent()

    class PaymentInfoRedirect(invoiceId: String?) : RedirectIntent(invoiceId)
}
