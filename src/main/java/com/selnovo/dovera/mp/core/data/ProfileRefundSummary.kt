/*
 * Serializable contract for a subject's refund summary: subject ID, next refund amount and a
 * temporary request ID.
 */
package com.selnovo.dovera.mp.core.data

import java.io.Serializable
import java.math.BigDecimal

 interface ProfileRefundSummary :Serializable{
     fun getSubjectID():String

     fun getNextRefund():BigDecimal

     fun getTemporaryRequestID():String
}
