/*
 * Registers SelfDiagnoseTokenViewModel in two Koin scopes, each created with a Context resolved
 * from the container.
 */
package feature.symptomchecker.di

import com.selnovo.dovera.mp.feature.symptomchecker.system.SymptomCheckerActivity
import com.selnovo.dovera.mp.feature.symptomchecker.system.SymptomCheckerOfflineActivity
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import feature.symptomchecker.data.SelfDiagnoseTokenViewModel

// Each symptom checker screen gets its own scoped view model.
val symptomCheckerModule: Module = module {

    // The scope is qualified by the activity class, so this definition resolves only inside that
    // activity's scope.
    scope(named<SymptomCheckerActivity>()) {
        viewModel { SelfDiagnoseTokenViewModel(get()) }
    }

    scope(named<SymptomCheckerOfflineActivity>()) {
        viewModel { SelfDiagnoseTokenViewModel(get()) }
    }

}
