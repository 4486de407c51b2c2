/*
 * Attaches the registration definitions to a Koin module as a scope keyed by the
 * RegistrationActivity class, so they resolve only within scopes of that activity.
 */
package app.registration.di

import com.selnovo.dovera.mp.feature.registration.system.RegistrationActivity
import org.koin.core.module.Module
import org.koin.core.qualifier.TypeQualifier

/**
 * Declares the definitions scoped to [RegistrationActivity].
 */
object RegistrationActivityModule {

    fun declareModule(module: Module) {
        with(module) {
            scope(
                TypeQualifier(RegistrationActivity::class),
                RegistrationDefinitions::declareDefinitions
            )
        }
    }
}
