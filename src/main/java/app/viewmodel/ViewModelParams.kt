/*
 * Groups the inputs for obtaining a view model of type T: its class, an optional Koin qualifier
 * and parameters factory, an optional Bundle, the ViewModelStore and an optional saved-state
 * owner.
 */
package app.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModelStore
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

class ViewModelParams<T : Any>(
    val clazz: KClass<T>,
    val qualifier: Qualifier?,
    val parameters: (() -> DefinitionParameters)?,
    val bundle: Bundle?,
    val viewModelStore: ViewModelStore,
    val savedStateRegistryOwner: SavedStateRegistryOwner?,
)
