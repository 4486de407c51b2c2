/*
 * Binds each Message of a fixed list to an item_message row by position. A tap starts
 * MessageDetailListActivity with the message id under the extra "message_id".
 */
package app.messages

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.model.Message
import com.selnovo.dovera.mp.ui.messages.MessageDetailListActivity

/**
 * Rows of the message list: date and subject, unread ones in bold; a tap opens the message detail.
 */
class MessageListAdapter(
    private val messages: List<Message>,
    private val context: Context
) : RecyclerView.Adapter<MessageListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.messageDate)!!
        val subject: TextView = view.findViewById(R.id.messageSubject)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = messages[position]
        holder.date.text = message.getDateString(context)
        holder.subject.text = message.subject
        // A null isRead counts as unread and is shown bold. The typeface is set in both cases
        // because rows are recycled.
        holder.subject.setTypeface(null, if (message.isRead == true) Typeface.NORMAL else Typeface.BOLD)
        // The listener is replaced at each bind, so a recycled row opens the message it currently
        // shows.
        holder.itemView.setOnClickListener {
            context.startActivity(
                Intent(context, MessageDetailListActivity::class.java).putExtra("message_id", message.id)
            )
        }
    }

    override fun getItemCount() = messages.size
}
