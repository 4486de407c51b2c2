/*
 * Declares one Koin module that wires together the app's view models, navigation, session handling
 * and repository implementations. Each get() is filled by type from the matching constructor
 * parameter when the instance is first requested, so the order of declarations here does not
 * matter. A single entry gives one shared instance for the container's lifetime, a factory entry
 * gives a fresh one on every request, and a viewModel entry gives one per owning ViewModelStore.
 * The module must be loaded into the Koin container before any of these types is requested.
 */
package app.di4

import app.bankaccount.ScreenView
import app.bankaccounts.NotificationSettingsViewModel
import app.bankaccounts.PhotoChangesViewModel
import app.bankaccounts.ProfileViewModel
import com.selnovo.dovera.mp.core.data.ObtaTecApplicationHistoryRepositoryImpl
import com.selnovo.dovera.mp.core.data.ObtaTecDataRepositoryImpl
import com.selnovo.dovera.mp.core.data.InsureeDataConverter
import com.selnovo.dovera.mp.core.domain.ObtaTecApplicationHistoryRepository
import com.selnovo.dovera.mp.core.domain.ObtaTecDataRepository
import com.selnovo.dovera.mp.core.domain.DoveraSessionManager
import com.selnovo.dovera.mp.core.domain.ForegroundAsyncTasksHolder
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.core.system.PhotoActivityDelegate
import com.selnovo.dovera.mp.core.system.PhotoActionController
import com.selnovo.dovera.mp.feature.synezo.data.SyneZoRepositoryImpl
import com.selnovo.dovera.mp.feature.landing.data.FirebaseTokenRepositoryImpl
import com.selnovo.dovera.mp.feature.landing.data.UpdateContactsRequestRepositoryImpl
import com.selnovo.dovera.mp.feature.landing.data.UpdateShownRepositoryImpl
import com.selnovo.dovera.mp.feature.landing.data.UserDataResponseRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.FirstLoginResponseRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.PinRepositoryImpl
import com.selnovo.dovera.mp.feature.registration.data.WebTokenRepositoryImpl
import com.selnovo.dovera.mp.system.MainNavigationActivity
import app.landing.ContactUpdateViewModel
import app.dashboard2.DashboardViewModel
import app.dashboard2.MainMenuViewModel
import repository.DataStore
import app.landing2.AppNavigator
import app.landing2.LandingViewModel
import com.selnovo.dovera.mp.core.domain.LockScreenController
import app.navigation.NavigationController
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module
import app.obtatec.PackageNotifier
import app.login.UnitRepository
import app.login.PinRepository
import app.login.SafeStorageLoginTask
import app.login.StringRepository
import app.remote.FirebaseTokenRepository
import app.remote.UpdateContactRequestRepository
import app.remote.BooleanStorageRepository
import app.remote.UserDataRepository
import app.session2.SessionManagerImpl

val appModule: Module = module {
    // View models bound to the scope of the main navigation activity
    scope<MainNavigationActivity> {
        // Built on first request from an owner inside the activity scope. A missing definition for
        // any of its seven arguments only shows up at that point, as a resolution failure, not
        // when the module loads.
        viewModel {
            DashboardViewModel(
                context = get(),
                insureeManager = get(),
                messageManager = get(),
                normeNiaRepository = get(),
                prescriptionDataProvider = get(),
                navigationController = get(),
                ratingController = get()
            )
        }
        // Requesting this or the other scoped view models from an owner outside the
        // MainNavigationActivity scope fails to resolve.
        viewModel { MainMenuViewModel(insureeManager = get(), navigationController = get()) }
        viewModel { ProfileViewModel(context = get(), photoStorage = get(), insureeManager = get(), navigation = get()) }
        viewModel { PhotoChangesViewModel(photoStorage = get()) }
        viewModel { NotificationSettingsViewModel(repository = get(), context = get()) }
    }

    // Declared outside the activity scope, so it resolves from any owner. Each of the seven
    // positional get() calls takes its type from the matching constructor parameter.
    viewModel { LandingViewModel(get(), get(), get(), get(), get(), get(), get()) }
    // The app navigator is also provided for each of these interfaces
    single { AppNavigator(get(), get(), get(), get(), get(), get()) } binds arrayOf(
        ScreenView::class,
        NavigationController::class,
        jalsavex.NavigationController::class,
        PackageNotifier::class
    )
    // These three are registered under their own concrete classes, so consumers ask for exactly
    // these types.
    single { Navigation(get()) }
    single { ForegroundAsyncTasksHolder() }
    single { LockScreenController() }
    // Each repository from here down is registered only under its interface type. Every consumer
    // of that interface shares the one instance.
    single<UnitRepository> { FirstLoginResponseRepositoryImpl() }
    single<PinRepository> { PinRepositoryImpl() }
    // Registered only under the DoveraSessionManager type, so asking for SessionManagerImpl
    // directly fails to resolve.
    single<DoveraSessionManager> { SessionManagerImpl(get(), get(), get(), get(), get(), get()) }
    single<FirebaseTokenRepository> { FirebaseTokenRepositoryImpl() }
    single<BooleanStorageRepository> { UpdateShownRepositoryImpl() }
    single<StringRepository> { WebTokenRepositoryImpl() }
    single<UserDataRepository> { UserDataResponseRepositoryImpl() }
    single<UpdateContactRequestRepository> { UpdateContactsRequestRepositoryImpl() }
    single<DataStore> { SyneZoRepositoryImpl() }
    single<ObtaTecDataRepository> { ObtaTecDataRepositoryImpl() }
    single<ObtaTecApplicationHistoryRepository> { ObtaTecApplicationHistoryRepositoryImpl() }
    // factory gives every requester its own login task, unlike the shared singletons around it.
    factory { SafeStorageLoginTask(get(), get(), get(), get()) }
    // Also a factory, so every injection site gets a new converter.
    factory { InsureeDataConverter() }
    // Takes no constructor arguments, so it depends on no other definition in this module.
    viewModel { ContactUpdateViewModel() }
    // One delegate for the photo dialog and the activity that gets the result, so the subject id carries over.
    single { PhotoActivityDelegate(get(), get()) }
    // As a viewModel, each owner gets its own controller, while the PhotoActivityDelegate single
    // above stays one instance for the whole container.
    viewModel { PhotoActionController(get(), get(), get()) }
}
