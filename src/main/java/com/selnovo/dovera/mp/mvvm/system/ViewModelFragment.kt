/*
 * A LayoutFragment base that resolves a Koin view model of the constructor-given class through the
 * host activity's Koin scope. The view model's owner is this fragment, and it is initialised each
 * time the view is created.
 */
package com.selnovo.dovera.mp.mvvm.system

import android.os.Bundle
import android.view.View
import app.base.BaseViewModel
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel

abstract class ViewModelFragment<VM : BaseViewModel>(clazz: KClass<VM>) : LayoutFragment() {

    val viewModel by lazy {
        val activity = requireActivity()
        // Looks up the activity's Koin scope by its id and name, creating it if needed, so
        // fragments of one activity share scoped definitions.
        val scope = activity.getKoin().getOrCreateScope(activity.getScopeId(), activity.getScopeName())
        // The owner is this fragment, so the view model is kept in the fragment's store rather
        // than the activity's.
        scope.getViewModel(owner = { ViewModelOwner.from(this) }, clazz = clazz)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first access here also triggers the lazy lookup, and requireActivity throws if the
        // fragment is not attached.
        viewModel.init()
    }
}
