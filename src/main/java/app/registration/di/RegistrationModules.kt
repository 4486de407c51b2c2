/*
 * Builds the Koin module that carries the RegistrationActivity-scoped registration definitions.
 */
package app.registration.di

import org.koin.dsl.module

val registrationModule = module { RegistrationActivityModule.declareModule(this) }
