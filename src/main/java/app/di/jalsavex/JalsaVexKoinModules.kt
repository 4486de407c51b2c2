/*
 * Builds the Koin dependency graph for the eye benefit feature as one module. Activity, dialog and
 * fragment scopes own their view models and presenters. The repositories declared with single are
 * shared across all scopes, and the task classes are rebuilt on each request. Koin fills each
 * get() from the type of the matching constructor parameter, looking first in the current scope
 * and then in the root definitions. So every type a constructor needs must be declared here or in
 * another loaded module.
 */
package app.di.jalsavex

import jalsavex.JalsaVexApplicationRepository
import jalsavex.JalsaVexApplicationsRepository
import jalsavex.JalsaVexApplicationsRepositoryImpl
import jalsavex.JalsaVexDataTask
import jalsavex.JalsaVexInfoRepository
import jalsavex.JalsaVexProviderRepository
import jalsavex.JalsaVexRepository
import jalsavex.FlagRepository
import jalsavex.FlagRepositoryImpl
import jalsavex.SaveApplicationTask
import jalsavex.ui.AidTypeViewModel
import jalsavex.ui.BankAccountViewModel
import jalsavex.ui.BankAccountViewModel2
import jalsavex.ui.DoctorVerifyViewModel
import jalsavex.ui.JalsaVexFormModel
import jalsavex.ui.JalsaVexHistoryViewModel
import jalsavex.ui.JalsaVexInsureePresenter
import jalsavex.ui.JalsaVexIntervalViewModel
import jalsavex.ui.JalsaVexOverviewPresenter
import jalsavex.ui.JalsaVexSaveErrorPresenter
import jalsavex.ui.JalsaVexSecondSummaryPresenter
import jalsavex.ui.PlaceholderViewModel
import jalsavex.ui.PrescriptionFileModel
import jalsavex.ui.PrescriptionViewModel
import jalsavex.ui.ProviderSearchViewModel
import jalsavex.ui.ReceiptUploadViewModel
import jalsavex.ui.SummaryViewModel
import com.selnovo.dovera.mp.jalsavex.data.JalsaVexHistoryTask
import com.selnovo.dovera.mp.jalsavex.data.JalsaVexApplicationCreateRepositoryImpl
import com.selnovo.dovera.mp.jalsavex.data.JalsaVexDataRepositoryImpl
import com.selnovo.dovera.mp.jalsavex.data.JalsaVexPickedDoctorRepositoryImpl
import com.selnovo.dovera.mp.jalsavex.data.VerifyOptometristResultRepositoryImpl
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexActivity
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexPickOpticsShopFragment
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexVerifyDoctorDialog
import com.selnovo.dovera.mp.jalsavex.system.IbanAddDialog
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val jalsaVexModule = module {
	// View models living in the scope of the eye benefit activity
	scope<JalsaVexActivity> {
		// The number of get() calls must match the constructor's parameter count. If a parameter
		// is added, a definition for its type must also be resolvable, or creation fails at
		// runtime.
		viewModel { JalsaVexIntervalViewModel(get(), get(), get(), get()) }
		viewModel { JalsaVexHistoryViewModel(get(), get(), get(), get(), get()) }
		viewModel { AidTypeViewModel(get(), get()) }
		viewModel { JalsaVexFormModel(get(), get(), get(), get(), get()) }
		viewModel { ReceiptUploadViewModel(get(), get()) }
		viewModel { SummaryViewModel(get(), get(), get(), get(), get()) }
		viewModel { PrescriptionFileModel(get(), get()) }
		viewModel { JalsaVexSaveErrorPresenter(get(), get(), get()) }
		viewModel { JalsaVexInsureePresenter(get(), get()) }
		viewModel { PrescriptionViewModel(get(), get()) }
		viewModel { BankAccountViewModel2(get(), get(), get(), get()) }
		viewModel { BankAccountViewModel(get(), get(), get()) }
		viewModel { JalsaVexSecondSummaryPresenter(get(), get(), get(), get()) }
		viewModel { JalsaVexOverviewPresenter(get(), get(), get(), get(), get(), get()) }
	}
	scope<IbanAddDialog> {
		// This is the second definition of BankAccountViewModel. Resolving it inside IbanAddDialog
		// uses this dialog-scoped entry instead of the activity's, so the dialog builds its own
		// instance.
		viewModel { BankAccountViewModel(get(), get(), get()) }
	}
	scope<JalsaVexVerifyDoctorDialog> {
		viewModel { DoctorVerifyViewModel(get(), get(), get()) }

		// A scoped entry gives one instance per dialog scope, dropped when that scope closes.
		scoped<JalsaVexRepository> { VerifyOptometristResultRepositoryImpl() }

		scoped<JalsaVexProviderRepository> { JalsaVexPickedDoctorRepositoryImpl() }
	}
	scope<JalsaVexPickOpticsShopFragment> {
		viewModel { ProviderSearchViewModel(get(), get(), get(), get()) }

		// This is a separate scoped instance for the fragment. Data held in it is not shared with
		// the verify doctor dialog's copy.
		scoped<JalsaVexRepository> { VerifyOptometristResultRepositoryImpl() }

		scoped<JalsaVexProviderRepository> { JalsaVexPickedDoctorRepositoryImpl() }
	}

	// A single entry is created once, on first request, and reused everywhere until the Koin
	// container stops.
	single<FlagRepository> { FlagRepositoryImpl() }

	single<JalsaVexInfoRepository> { JalsaVexDataRepositoryImpl() }
	single<JalsaVexApplicationsRepository> { JalsaVexApplicationsRepositoryImpl() }
	single<JalsaVexApplicationRepository> {
		// Its two arguments are resolved by type when this singleton is first requested.
		JalsaVexApplicationCreateRepositoryImpl(get(), get())
	}

	// A factory entry creates a new task on every injection, so no state carries over between
	// uses.
	factory { JalsaVexDataTask(get()) }
	factory { JalsaVexHistoryTask(get()) }
	factory { SaveApplicationTask(get()) }

	// Declared at root level, so it can be resolved without any scope.
	viewModel { PlaceholderViewModel() }
}
