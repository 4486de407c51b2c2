/*
 * Binds one benefit row and sends its click to a caller-supplied action, which receives the row's
 * context.
 */
package app.dashboard

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BenefitItemBinding

class BenefitViewHolder(
    private val binding: BenefitItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        @DrawableRes iconId: Int,
        @StringRes textId: Int,
        showArrow: Boolean = false,
        action: (context: Context) -> Unit
    ) {
        binding.icon.setImageResource(iconId)
        binding.title.setText(textId)
        binding.title.minLines = 2
        // Every bind resets the badge to hidden, so a recycled row never shows one.
        binding.badge.visibility = View.GONE

        // The listener is replaced on each bind, so a recycled holder runs only its latest action.
        itemView.setOnClickListener {
            onActionClick(action, this, it)
        }

        // INVISIBLE keeps the arrow's space reserved, unlike GONE.
        binding.arrow.visibility = if(showArrow) View.VISIBLE else View.INVISIBLE
    }

    private fun onActionClick(
        action: (context: Context) -> Unit,
        holder: BenefitViewHolder,
        view: View
    ) = action(holder.binding.root.context)
}
