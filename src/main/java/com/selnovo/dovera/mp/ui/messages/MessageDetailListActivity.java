/*
 * Pages through the undeleted messages, one fragment per message, opening at the message whose ID
 * arrives in the intent extra "message_id". On each resume it subscribes to two streams from the
 * message manager. Task states switch the screen between the pager and a loading or error panel.
 * Message lists rebuild the adapter and mark the opening message read. onPause drops both
 * subscriptions. Selecting a page marks that message read, and a deletion reported by a child
 * fragment closes the screen and passes the ID to the manager.
 */
package com.selnovo.dovera.mp.ui.messages;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.ViewVisibility;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.data.TaskState;
import com.selnovo.dovera.mp.core.domain.MessageManager;
import com.selnovo.dovera.mp.core.model.Message;
import com.selnovo.dovera.mp.core.system.SecuredActivity;
import com.selnovo.dovera.mp.design.system.LoadingPanel;
import com.selnovo.dovera.mp.ui.messages.MessageDetailFragment.OnMessageDeletedListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import roboguice.inject.ContentView;
import di.ServiceLocator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Shows the undeleted messages in a pager, starting at the message
 * whose ID is passed in the intent.
 */
@ContentView(R.layout.act_message_detail)
public class MessageDetailListActivity extends SecuredActivity implements ViewPager.OnPageChangeListener, OnMessageDeletedListener {

    private ViewPager pager;

    private LoadingPanel loadingPanel;

    private MessageManager messageManager = ServiceLocator.get(MessageManager.class);

    private String messageId = null;

    /**
     * Holds the two subscriptions made in onResumeUnlocked. clear() in onPause disposes them but
     * leaves the container usable for the next resume, so subscriptions exist only between resume
     * and pause.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Position of the intent's message in the latest list, with -1 meaning not found. While
     * keepIndex is false, showMessages searches for the message again on each emission.
     */
    private int currentIndex = -1;
    private boolean keepIndex = false;

    /**
     * Supplies one MessageDetailFragment per message, in list order.
     */
    private static class MessagePagerAdapter extends FragmentPagerAdapter {
        private final List<Message> messages;

        public MessagePagerAdapter(FragmentManager fm, List<Message> messages) {
            super(fm);
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Fragment getItem(int position) {
            String messageId = messages.get(position).getId();
            return MessageDetailFragment.Companion.newInstance(messageId);
        }

        public String getMessageId(int position) {
            return messages.get(position).getId();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags and reuses page fragments by this ID. Keying it on the
            // message ID rather than the position lets a rebuilt adapter find the existing
            // fragment for the same message.
            return messages.get(position).getId().hashCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pager = (ViewPager) findViewById(R.id.act_message_detail_pager);
        loadingPanel = (LoadingPanel) findViewById(R.id.loadingPanel);
        // Reload asks the manager to load again. The result comes back through the task-state and
        // message streams subscribed in onResumeUnlocked, not through this listener.
        loadingPanel.getReloadButton().setOnClickListener(v -> messageManager.loadMessages(this));
    }

    @Override
    protected void onPause() {
        disposables.clear();
        super.onPause();
    }

    @Override
    public void onResumeUnlocked() {
        super.onResumeUnlocked();

        // Show the Up button in the action bar.
        showHomeButton();
        setScreenTitle(R.string.general_detail);

        // Get the message ID from the intent.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("message_id")) {
            // Kept as given, since showMessages and markRead compare it exactly with message IDs. A
            // null value becomes the empty string.
            messageId = b.getString("message_id", "");

            // Only the message list is moved to the main thread with observeOn. Task states reach
            // applyTaskState on whatever thread taskStates() emits on.
            disposables.addAll(
                    messageManager.taskStates()
                            .subscribe(this::applyTaskState),
                    messageManager.undeletedMessages()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::showMessages)
            );
        } else {
            // Without an ID there is no message to open, so the missing extra is reported to
            // Crashlytics and the screen closes.
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Message ID not specified"));
            finish();
        }
    }

    /**
     * CREATED, RUNNING and WAITING show the panel in its loading state, SUCCESS shows the pager,
     * and ERROR shows the panel's error state. Any other state changes nothing.
     */
    private void applyTaskState(TaskState state) {
        switch (state) {
            case CREATED:
            case RUNNING:
            case WAITING:
                ViewVisibility.hide(pager);
                ViewVisibility.show(loadingPanel);
                loadingPanel.showLoading();
                break;
            case SUCCESS:
                ViewVisibility.show(pager);
                ViewVisibility.hide(loadingPanel);
                break;
            case ERROR:
                ViewVisibility.hide(pager);
                ViewVisibility.show(loadingPanel);
                loadingPanel.showError();
                break;
        }
    }

    private void showMessages(List<Message> messages) {
        // Lists that arrive while the pager is GONE are dropped, not stored for later.
        if (pager == null || pager.getVisibility() == View.GONE) return;

        // Linear search for the intent's ID. Example: IDs [a, b, c] with messageId b give
        // currentIndex 1. An ID absent from the list leaves -1.
        if (!keepIndex) {
            currentIndex = -1;
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getId().equals(messageId)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        keepIndex = false;

        // The intent's message is not among the undeleted ones, so the screen is left through
        // onBackPressed and the missing ID is reported.
        if (currentIndex == -1) {
            // Index not found
            onBackPressed();
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Something went wrong: there is no message with " +
                    "ID " + messageId + "."));
            return;
        }

        // Only the message from the intent is marked read here. Pages reached later are marked
        // read in onPageSelected.
        messageManager.markRead(messageId, this);

        // A new adapter is set on each emission so the pager shows the latest list, then the pager
        // returns to the intent's message.
        pager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager(), messages));
        pager.setCurrentItem(currentIndex);
        pager.setOnPageChangeListener(this);
    }

    @Override
    public void onMessageDeleted(String messageId) {
        // Closes the detail screen, then hands the ID to the manager to record the deletion.
        finish();
        messageManager.markDeleted(messageId, this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reads the ID from the adapter currently set, so the position refers to the latest list
        // passed to showMessages.
        String messageId = ((MessagePagerAdapter) pager.getAdapter()).getMessageId(position);
        messageManager.markRead(messageId, this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
