/*
 * Holds the views of one row in the children list; the same holder serves both child rows and the
 * footer, so any view missing from the inflated layout is null.
 */
package profile

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R

public class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    public val nameView: TextView? = itemView.findViewById(R.id.name)
    public val avatarView: ImageView? = itemView.findViewById(R.id.avatar)
    public val icpView: TextView? = itemView.findViewById(R.id.icp)
    public val actionButton: Button? = itemView.findViewById(R.id.action_button)
}
