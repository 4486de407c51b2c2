/*
 * Koin bindings for the landing flow. Each view model is kept in its requester's ViewModelStore,
 * so it survives rotation. A factory gives a new object on every get(), and a single is shared
 * app-wide. A scoped error repository lives as long as its activity's scope. Each get() resolves a
 * constructor argument by type when the object is first built, so a missing binding fails only
 * then.
 */
package landing

import app.activation.ActivationDataHolder
import app.landing.LandingAnimationViewModel
import app.landing.LandingPinViewModel
import app.landing.LoginErrorHandler
import app.landing.LoginViewModel
import app.landing.MaintenanceViewModel
import app.landing.OnboardingActions
import app.landing.OnboardingViewModel
import app.landing.PinErrorViewModel
import app.landing.SplashViewModel
import app.landing.UserNameProvider
import app.remote.BooleanDataRepository
import app.remote.LoginResponseRepository
import app.remote.MaintenanceInfoRepository
import app.remote.MaintenanceTask
import app.remote.StringRepository
import com.selnovo.dovera.mp.core.domain.RedirectIntentRepository
import com.selnovo.dovera.mp.feature.landing.data.ActivationRepositoryImpl
import com.selnovo.dovera.mp.feature.landing.data.LoginResponseRepositoryImpl
import com.selnovo.dovera.mp.feature.landing.data.LoginTypeRepositoryImpl
import com.selnovo.dovera.mp.feature.landing.data.MaintenanceRepositoryImpl
import com.selnovo.dovera.mp.feature.landing.data.RedirectIntentRepositoryImpl
import app.login.ErrorRepository
import com.selnovo.dovera.mp.feature.landing.system.LandingActivity
import com.selnovo.dovera.mp.feature.landing.system.PINActivity
import com.selnovo.dovera.mp.feature.registration.data.ErrorCodeRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The start screens (splash, maintenance, onboarding), device activation and the PIN login.
 */
val landingModule: Module = module {
    viewModel { SplashViewModel(androidContext(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { MaintenanceViewModel(get(), get(), get(), get(), get(), get(), androidContext()) }
    viewModel { OnboardingActions(get(), get()) }
    viewModel { OnboardingViewModel(androidContext(), get()) }
    viewModel { LoginViewModel(get(), get()) }
    viewModel { LandingPinViewModel(androidContext(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { LoginErrorHandler(androidContext(), get(), get(), get(), get(), get()) }
    viewModel { PinErrorViewModel(get()) }
    viewModel { UserNameProvider(get()) }
    // Each landing activity animates its own logo.
    factory { LandingAnimationViewModel(get(), get(), androidContext()) }
    // A task runs once, so each maintenance check gets a new one.
    factory { MaintenanceTask(androidContext(), get()) }
    // One holder for the whole app: what one screen stores in it, every other screen that resolves
    // it reads.
    single { ActivationDataHolder() }
    // Bound only under the interface type, so a get() asking for ActivationRepositoryImpl itself
    // would not resolve.
    single<BooleanDataRepository> { ActivationRepositoryImpl() }
    single<LoginResponseRepository> { LoginResponseRepositoryImpl() }
    single<StringRepository> { LoginTypeRepositoryImpl() }
    single<MaintenanceInfoRepository> { MaintenanceRepositoryImpl() }
    single<RedirectIntentRepository> { RedirectIntentRepositoryImpl() }
    // The landing activity's own scope: its repository tasks keep their last error here.
    scope<LandingActivity> { scoped<ErrorRepository> { ErrorCodeRepositoryImpl() } }
    // A separate scope: errors kept by the PIN activity's tasks are not seen by the landing
    // activity's, and the reverse.
    scope<PINActivity> { scoped<ErrorRepository> { ErrorCodeRepositoryImpl() } }
}
