package com.selnovo.dovera.mp.mvvm.system

import android.os.Bundle
import android.view.View
import fe.e
import ke.c
import kotlin.reflect.KClass
import n3.BaseViewModel

abstract class ViewModelFragment<VM : BaseViewModel>(clazz: KClass<VM>) : LayoutFragment() {

    /**
     * Resolved from the activity scope on first access, so the fragment must be attached.
     * Otherwise requireActivity throws.
     */
    val viewModel by lazy {
        val scope = requireActivity().e()
        scope.c(this, clazz)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.init()
    }
}
