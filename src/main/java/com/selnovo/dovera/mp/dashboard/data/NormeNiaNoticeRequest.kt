/*
 * Holds the subject id and token sent when requesting a notice.
 */
package com.selnovo.dovera.mp.dashboard.data

data class NormeNiaNoticeRequest(val subjectId: String, val rzToken: String)
