/*
 * Two items count as the same item, and as having the same contents, exactly when equals returns
 * true for them.
 */
package com.selnovo.dovera.mp.core.system

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

open class ItemDiffCallback<T : Any>: DiffUtil.ItemCallback<T>() {

    /**
     * The method is final, so subclasses can override only areContentsTheSame.
     */
    @SuppressLint("DiffUtilEquals")
    final override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }
}
