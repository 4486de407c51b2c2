package com.selnovo.dovera.mp.core.system

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import rb.b_2
import rb.c_2

class PresenterViewHolder<V : PresenterItem<P>, P : Any>(view: View, val listItem: V) : RecyclerView.ViewHolder(view) {
    /**
     * Starts with b_2.a() so unbind before any bind still has something to call.
     */
    private var disposable: c_2 = b_2.a()

    fun bind() {
        disposable = listItem.bindPresenter(listItem.presenter)
    }

    fun unbind() {
        disposable.i()
    }
}
