/*
 * Base RecyclerView adapter whose rows are PresenterItems. onBindViewHolder only assigns the
 * presenter. The subscription is made when the view is attached to the window and disposed when it
 * is detached, so rows that are off screen hold no live binding.
 */
package com.selnovo.dovera.mp.core.system

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class PresenterListAdapter<V : PresenterItem<P>, P : Any> : RecyclerView.Adapter<PresenterViewHolder<out V, P>>() {

    abstract fun getPresenter(position: Int): P
    abstract fun createView(position: Int): V

    override fun onBindViewHolder(holder: PresenterViewHolder<out V, P>, i: Int) {
        // Only the presenter is assigned here; subscribing waits until the view is attached.
        holder.listItem.presenter = getPresenter(i)
    }

    override fun onCreateViewHolder(container: ViewGroup, i: Int): PresenterViewHolder<V, P> {
        val listItem = createView(i)
        return PresenterViewHolder(listItem.createView(container), listItem)
    }

    override fun onViewAttachedToWindow(holder: PresenterViewHolder<out V, P>) {
        super.onViewAttachedToWindow(holder)
        // Binds after super, once the view is attached.
        holder.bind()
    }

    override fun onViewDetachedFromWindow(holder: PresenterViewHolder<out V, P>) {
        // Disposed before super, so the binding ends before detaching finishes.
        holder.unbind()
        super.onViewDetachedFromWindow(holder)
    }
}
