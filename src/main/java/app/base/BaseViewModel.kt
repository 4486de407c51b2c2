package app.base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * The view models' base: init() (called by the screen when its view exists) replaces the
 * subscriptions with those of createDisposables(); they end when the view model is cleared.
 */
open class BaseViewModel : ViewModel() {

    private var disposables = CompositeDisposable()

    fun init() {
        disposables.dispose()
        disposables = createDisposables()
    }

    protected open fun createDisposables(): CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
