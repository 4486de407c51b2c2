/*
 * A DialogFragment base that shows the dialog under a subclass-chosen tag and applies a fixed
 * untitled style. It inflates the subclass layout, or defers to the default view when there is
 * none. A Koin view model is resolved lazily and initialised each time the view is created. Rx
 * subscriptions from bindDisposables are recreated on every resume and disposed on pause.
 */
package com.selnovo.dovera.mp.mvvm.system

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import kotlin.reflect.KClass
import app.base.BaseViewModel
import app.res.StyleResIds
import io.reactivex.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.getViewModel

abstract class BaseDialogFragment<VM : BaseViewModel>(clazz: KClass<VM>) : DialogFragment() {

    lateinit protected var disposables: Disposable

    fun showDialog(manager: FragmentManager) {
        show(manager, dialogTag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, StyleResIds.STYLE_PRIMARY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A non-null id is inflated without attaching to container, because the dialog attaches
        // the view itself; a null id falls through to the default.
        layoutResId?.let { resId ->
            return inflater.inflate(resId, container, false)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    abstract fun bindDisposables(): Disposable

    override fun onPause() {
        // The subscriptions live only between resume and pause, and each resume builds a fresh set
        // through bindDisposables.
        super.onPause()
        disposables?.dispose()
    }

    override fun onResume() {
        super.onResume()
        disposables = bindDisposables()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.init()
    }

    abstract val layoutResId: Int?
    abstract val dialogTag: String?

    protected open val viewModel: VM by lazy {
        getViewModel(clazz = clazz)
    }

}
