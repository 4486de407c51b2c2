/*
 * Resolves a Koin view model for any ViewModelStoreOwner, storing it in that owner's own store so
 * the instance lives as long as the owner does.
 */
package app.di.viewmodel

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.Koin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/**
 * The cast throws ClassCastException if the owner is not also a ComponentCallbacks, as Activities
 * and Fragments are.
 */
private fun ViewModelStoreOwner.koinOf(): Koin {
    return (this as ComponentCallbacks).getKoin()
}

fun <T : ViewModel> ViewModelStoreOwner.getViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: (() -> DefinitionParameters)? = null
): T {
    return koinOf().getViewModel(qualifier, owner = { ViewModelOwner.from(this) }, clazz = clazz, parameters = parameters)
}
