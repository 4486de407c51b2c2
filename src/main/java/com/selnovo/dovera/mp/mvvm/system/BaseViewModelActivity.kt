/*
 * An activity base that forces light mode on creation and disposes the subscriptions from
 * bindDisposables on pause. Subclasses call initDisposables to initialise the view model and then
 * bind.
 */
package com.selnovo.dovera.mp.mvvm.system

import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import app.base.BaseViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModelActivity : BaseActivity() {

    /**
     * Starts as an empty CompositeDisposable, so onPause has something to dispose even if
     * initDisposables was never called.
     */
    protected var disposables: Disposable =  CompositeDisposable()
    protected open fun bindDisposables(): Disposable =  CompositeDisposable()
    protected open val viewModel: BaseViewModel = BaseViewModel()

    fun initDisposables() {
        // The view model is initialised before binding, so the bindings see it ready.
        viewModel.init()
        disposables = bindDisposables()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the app-wide default night mode, not only this activity's.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    override fun onPause() {
        disposables.dispose()
        super.onPause()
    }

}
