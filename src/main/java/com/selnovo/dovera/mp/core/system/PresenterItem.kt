/*
 * A list row made of a view factory and a presenter; the adapter sets the presenter first, and
 * bindPresenter returns the Disposable that ends the binding.
 */
package com.selnovo.dovera.mp.core.system

import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.Disposable

abstract class PresenterItem<P : Any> {

    /**
     * Reading this before it is assigned throws.
     */
    lateinit var presenter: P

    abstract fun createView(parent: ViewGroup): View

    abstract fun bindPresenter(presenter: P): Disposable
}
