/*
 * Request body with a push key and lists of deleted and read message ids, written only through
 * setters.
 */
package com.selnovo.dovera.mp.model;

import java.util.List;

public class GetMessagesRestRequest {

    /**
     * Lists are stored as given; unset ones stay null.
     */
    private List<Long> deletedMessages;
    private String pushKey;
    private List<Long> readedMessages;

    public void setDeletedMessages(List<Long> deletedMessages) {
        this.deletedMessages = deletedMessages;
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    public void setReadedMessages(List<Long> readedMessages) {
        this.readedMessages = readedMessages;
    }
}
