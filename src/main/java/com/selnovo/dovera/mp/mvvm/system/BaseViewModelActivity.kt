package com.selnovo.dovera.mp.mvvm.system

import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import n3.BaseViewModel
import rb.a_2
import rb.c_2

open class BaseViewModelActivity : BaseActivity() {

    protected var disposables: c_2 =  a_2()
    protected open fun bindDisposables(): c_2 =  a_2()
    protected open val viewModel: BaseViewModel = BaseViewModel()

    /**
     * The base class never calls this. Subclasses call it to init the view model and replace the
     * default empty bindings.
     */
    fun initDisposables() {
        viewModel.init()
        disposables = bindDisposables()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces light mode for the whole process on every create.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    override fun onPause() {
        // Bindings are released here but not rebound on resume unless initDisposables is called
        // again.
        disposables.i()
        super.onPause()
    }

}
