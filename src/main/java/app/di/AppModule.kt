/*
 * Koin module that provides one shared RatingVisController as the ViewLifecycle and builds
 * RatingFeedbackController as a view model.
 */
package app.di

import app.contract.ViewLifecycle
import feature.rating.RatingFeedbackController
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.rating.RatingVisController

val appModule = module {
    single<ViewLifecycle> { RatingVisController(get()) }
    viewModel { RatingFeedbackController() }
}
