/*
 * Shows the user's messages through MessageListViewModel, which RoboGuice injects. On first
 * creation it can open one message's detail from a notification's id argument. Messages load when
 * the view is created, on pull-to-refresh and on the reload button. bindDisposables maps the view
 * model's state streams onto the loading panel, list, empty text and swipe control, and returns
 * all subscriptions in one CompositeDisposable.
 */
package com.selnovo.dovera.mp.ui.messages

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.messages.MessageListAdapter
import app.messages.MessageListViewModel
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment
import com.selnovo.dovera.mp.notifications.NotificationClickedBroadcastReceiver
import com.google.inject.Inject
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.visibility
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.frg_message_list.*
import roboguice.RoboGuice

class MessageListFragment : LayoutFragment() {

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_message_list)

    @Inject
    private lateinit var presenter: MessageListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must finish before onCreate below calls presenter.openMessageDetail.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this)
        super.onCreate(savedInstanceState)

        // The bundle is null only on first creation, so a recreated fragment, such as after
        // rotation, does not reopen the notified message.
        savedInstanceState ?: run {
            arguments?.let { bundle ->
                context?.let { context ->
                    val messageId = bundle.getString(NotificationClickedBroadcastReceiver.messageIdExtra)
                    // messageId is null when the arguments lack the notification extra.
                    presenter.openMessageDetail(messageId, context)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            presenter.loadMessages(it)
        }
    }

    override fun layoutResId(): Int = R.layout.frg_message_list

    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
            presenter.observeActive().subscribe(loadingPanel.visibility()),
            presenter.isNonEmptyAfterSuccess.subscribe(messageList.visibility()),
            presenter.isEmptyAfterSuccess.subscribe(emptyText.visibility()),
            presenter.observeError().subscribe {
                // true shows the panel's error state with its reload button; false returns it to
                // loading.
                if (it) {
                    loadingPanel.showError()
                } else {
                    loadingPanel.showLoading()
                }
            },
            presenter.observeSuccess().subscribe {
                // Pull-to-refresh is allowed only while the view model reports success.
                swipe.isEnabled = it
            },
            swipe.refreshes().subscribe {
                // The swipe spinner is cleared at once; loading is then shown through the
                // loadingPanel visibility stream.
                swipe.isRefreshing = false
                context?.let {
                    presenter.loadMessages(it)
                }
            },
            presenter.observeUndeletedMessages().subscribe { messages ->
                context?.let { ctx ->
                    messageList.layoutManager = LinearLayoutManager(ctx)
                    // Each emission builds a fresh layout manager and adapter, replacing the whole
                    // list rather than updating it.
                    messageList.adapter = MessageListAdapter(messages, ctx)
                }
            },
            loadingPanel.getReloadButton().clicks().subscribe {
                context?.let {
                    presenter.loadMessages(it)
                }
            }
        )

    }
}
