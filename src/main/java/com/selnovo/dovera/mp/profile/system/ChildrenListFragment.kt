/*
 * Shows the parent's children in a vertical RecyclerView fed by ChildrenAdapter. Nothing is
 * observed: the list is set up when the view is created, and the disposable it returns holds no
 * subscriptions.
 */
package com.selnovo.dovera.mp.profile.system

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import profile.ChildrenAdapter

/**
 * The parent's children, one row each, with the add-child footer (ChildrenAdapter); opened from
 * the profile's family button.
 */
class ChildrenListFragment : LayoutFragment() {

    override val analyticsScreenName: String? get() = null

    override fun layoutResId() = R.layout.fragment_children_list

    /**
     * There are no streams to bind, so an empty container is returned.
     */
    override fun bindDisposables(): Disposable = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.childrenList).apply {
            layoutManager = LinearLayoutManager(context)
            // A new adapter is made each time the view is created, so a recreated view starts with
            // a fresh list.
            adapter = ChildrenAdapter()
        }
    }
}
