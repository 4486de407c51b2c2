/*
 * Exposes the message list held in DoveraStateAwareStorage as observables and applies local read
 * and delete changes to it. markRead and markDeleted change the cached Message, start a
 * MessageUpdateTask to send the change, and then ask storage to refresh so that subscribers see
 * the changed list. loadMessages starts a MessagesTask unless messageTaskState says one is waiting
 * or running. That state is pushed in from outside through setMessageTaskState.
 */
package com.selnovo.dovera.mp.core.domain;

import android.content.Context;

import com.jakewharton.rxrelay2.BehaviorRelay;

import com.selnovo.dovera.mp.core.data.TaskState;
import com.selnovo.dovera.mp.core.model.Message;
import com.google.inject.Inject;

import java.util.List;

import collections.ArrayHelper;

import io.reactivex.Observable;

import roboguice.RoboGuice;

import functional.Predicate;

public final class MessageManager {

    @Inject
    private DoveraStateAwareStorage mStateAwareStorage;

    /**
     * Starts as CREATED and replays the latest state to each new subscriber of taskStates.
     */
    private BehaviorRelay<TaskState> messageTaskState = BehaviorRelay.createDefault(TaskState.CREATED);

    public MessageManager(Context context) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public Observable<List<Message>> getAllMessages() {
        return mStateAwareStorage
                .getMessagesData().hide();
    }

    public Message getMessage(String messageId, Context context) {
        List<Message> messages = mStateAwareStorage.getMessagesData().getValue();

        // A linear search by id returns null when no message matches, and the mark methods check
        // for that before acting.
        for (Message message : messages) {
            if (message.getId().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    /**
     * Indexes the current list directly, so position must lie within its size.
     */
    public Message getMessage(int position) {
        return mStateAwareStorage
                .getMessagesData().getValue()
                .get(position);
    }

    public void loadMessages(Context context) {
        if (messageTaskState.getValue() != TaskState.WAITING
                && messageTaskState.getValue() != TaskState.RUNNING) {
            new MessagesTask(context).execute();
        }
    }

    public void markDeleted(String messageId, Context context) {
        Message message = getMessage(messageId, context);

        if (message != null) {
            message.setDeleted(true);

            new MessageUpdateTask(context, messageId, Message.MessageAction.DELETE, true).execute();

            mStateAwareStorage.refreshMessages();
        }
    }

    public void markRead(String messageId, Context context) {
        Message message = getMessage(messageId, context);

        // Already-read messages are skipped, so no second READ update is sent.
        if (message != null && !message.isRead()) {
            message.setIsRead(true);

            new MessageUpdateTask(context, messageId, Message.MessageAction.READ, true).execute();

            mStateAwareStorage.refreshMessages();
        }
    }

    public void setMessageTaskState(TaskState messageTaskState) {
        this.messageTaskState.accept(messageTaskState);
    }

    public Observable<TaskState> taskStates() {
        return messageTaskState.hide();
    }

    public Observable<List<Message>> undeletedMessages() {
        // Filters each emitted list, so the result updates whenever storage emits.
        return getAllMessages().map(messages ->
                ArrayHelper.filter(messages, (Predicate<Message, Boolean>) message -> !message.isDeleted()));
    }

    public Observable<List<Message>> unreadMessages() {
        return getAllMessages().map(messages ->
                ArrayHelper.filter(messages, (Predicate<Message, Boolean>) message -> !message.isRead()));
    }

}
