/*
 * One save result: an entry id and its success flag, both nullable.
 */
package com.selnovo.dovera.mp.profile.data

data class NotificationSettingsSaveResultDto(
    val id: String?,
    val result: Boolean?
)
