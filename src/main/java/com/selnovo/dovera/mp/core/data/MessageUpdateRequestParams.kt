/*
 * Request parameters for updating one message, built from its id, an action and a boolean, each
 * added under a fixed key in init.
 */
package com.selnovo.dovera.mp.core.data

import com.selnovo.dovera.mp.core.model.Message

class MessageUpdateRequestParams private constructor(
    messageId: String,
    action: Message.MessageAction,
    value: Boolean
) : RequestParams() {

    init {
        add(MESSAGE_ID, messageId)
        add(ACTION, action.value)
        // The action is added as its value field, not as the enum itself.
        add(VALUE, value)
    }

    companion object {
        private val MESSAGE_ID = "messageId"
        private val ACTION = "action"
        private val VALUE = "value"

        /**
         * This is the only way to create an instance, because the constructor is private.
         */
        fun from(
            messageId: String,
            action: Message.MessageAction,
            value: Boolean
        ): MessageUpdateRequestParams =
            MessageUpdateRequestParams(messageId, action, value)
    }
}
