/*
 * Shows one message's subject, HTML body and date. newInstance stores the message id in the
 * arguments, onCreate reads it back, and onViewCreated loads the message from MessageManager and
 * fills the views. Empty subject or date fields are hidden. The delete menu item removes nothing
 * itself; it passes the id to the host activity. The host must implement OnMessageDeletedListener,
 * or onAttach throws.
 */
package com.selnovo.dovera.mp.ui.messages

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.selnovo.dovera.mp.DoveraApplication
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.MessageManager
import com.selnovo.dovera.mp.core.model.Message
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import kotlinx.android.synthetic.main.frg_message_list_pager.*
import org.koin.android.ext.android.inject
import roboguice.RoboGuice
import roboguice.util.Ln

class MessageDetailFragment : BaseFragment() {

    companion object {

        /**
         * The Bundle key that newInstance writes and onCreate reads, so both must use this
         * constant.
         */
        val messageIdArgKey = "message_id"

        fun newInstance(messageId: String): MessageDetailFragment {
            val fragment = MessageDetailFragment()
            val args = Bundle()
            args.putString(messageIdArgKey, messageId)
            fragment.arguments = args
            return fragment
        }
    }

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_message_detail)

    interface OnMessageDeletedListener {
        fun onMessageDeleted(messageId: String?)
    }

    private var listener: OnMessageDeletedListener? = null
    private var message: Message? = null
    private val messageManager: MessageManager by inject()

    private var messageId: String? = null

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        if (activity is OnMessageDeletedListener) {
            listener = activity
        } else {
            // error() throws IllegalStateException, so attaching to a host without the listener
            // crashes at once.
            error("Activity $activity must implement OnMessageDeletedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RoboGuice.getInjector(DoveraApplication.context).injectMembersWithoutViews(this)
        setHasOptionsMenu(true)
        // Without arguments the id stays null, and onViewCreated then fails on its non-null
        // assertion.
        messageId = arguments?.getString(messageIdArgKey)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_message_detail, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_message_list_pager, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.message_detail_menu_delete) {
            Ln.d("Message id " + this.messageId + " was deleted.")
            // Only the host is told; removing the message and leaving this screen are up to the
            // listener.
            listener?.onMessageDeleted(this.messageId)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment must come from newInstance, or messageId!! throws. If getMessage returns
        // null, the views keep their layout defaults.
        message = messageManager.getMessage(messageId!!, context)
        message?.let {
            if (TextUtils.isEmpty(it.subject)) {
                tvSubject.visibility = View.GONE
            } else {
                tvSubject.text = it.subject
            }
            tvBody.text = Html.fromHtml(it.text)
            // Without LinkMovementMethod, links rendered from the HTML body would show but not
            // respond to taps.
            tvBody.movementMethod = LinkMovementMethod.getInstance()

            val dateString = it.getDateString(view.context)
            if (TextUtils.isEmpty(dateString)) {
                tvDate.visibility = View.GONE
            } else {
                // VISIBLE is set explicitly here, whereas the subject branch only sets text and
                // relies on the layout's default visibility.
                tvDate.visibility = View.VISIBLE
                tvDate.text = dateString
            }
        }
    }
}
