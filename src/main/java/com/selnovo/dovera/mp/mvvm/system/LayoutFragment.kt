/*
 * A fragment base that inflates the layout named by layoutResId and scopes Rx subscriptions to the
 * resumed state. bindDisposables is called on each resume, and its result is disposed on the next
 * pause.
 */
package com.selnovo.dovera.mp.mvvm.system

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import io.reactivex.disposables.Disposable

abstract class LayoutFragment : BaseFragment() {

    lateinit protected var disposables: Disposable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching the view to the fragment framework.
        return inflater.inflate(layoutResId(), container, false)
    }

    @LayoutRes
    abstract fun layoutResId(): Int

    abstract fun bindDisposables() : Disposable

    override fun onPause() {
        super.onPause()
        // Relies on onResume having assigned disposables before any pause.
        disposables!!.dispose()
    }

    override fun onResume() {
        super.onResume()
        disposables = bindDisposables()
    }
}
