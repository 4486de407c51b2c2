package com.selnovo.dovera.mp.core.system

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

class PresenterViewHolder<V : PresenterItem<P>, P : Any>(view: View, val listItem: V) : RecyclerView.ViewHolder(view) {
    /**
     * Starts with Disposables.empty() so unbind before any bind still has something to call.
     */
    private var disposable: Disposable = Disposables.empty()

    fun bind() {
        disposable = listItem.bindPresenter(listItem.presenter)
    }

    fun unbind() {
        disposable.dispose()
    }
}
