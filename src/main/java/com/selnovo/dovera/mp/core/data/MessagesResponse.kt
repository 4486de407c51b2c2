/*
 * Maps the JSON keys unreadNotifications and pushNotifications onto unreadAmount and messages,
 * which start at zero and an empty list.
 */
package com.selnovo.dovera.mp.core.data

import com.selnovo.dovera.mp.core.model.Message

import com.google.gson.annotations.SerializedName

data class MessagesResponse(
    @SerializedName("unreadNotifications")
    private val unreadAmount: Int = 0,
    @SerializedName("pushNotifications")
    val messages: List<Message> = listOf()
) : BaseResponse()
