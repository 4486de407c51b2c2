package app.settlement

import app.normenia.NormeNiaRepository
import app.dashboard2.DiabetesInfoViewModel
import com.selnovo.dovera.mp.dashboard.data.NormeNiaResponseRepositoryImpl
import app.viewmodel.ext.viewModel
import org.koin.dsl.module

private val appModule = module {
    viewModel {
        DiabetesInfoViewModel()
    }

    // single gives one shared instance to every consumer, unlike the per-owner viewModel
    // definition above.
    single<NormeNiaRepository> {
        NormeNiaResponseRepositoryImpl()
    }
}

/**
 * The module stays private; callers get it only through this getter.
 */
val getAppModule get() = appModule
