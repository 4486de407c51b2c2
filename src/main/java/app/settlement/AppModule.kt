/*
 * Declares a Koin module that provides DiabetesInfoViewModel as a view model and one shared
 * NormeNiaResponseRepositoryImpl as the AnnualSettlementRepository, exposed through getAppModule.
 */
package app.settlement

import domain.AnnualSettlementRepository
import app.dashboard2.DiabetesInfoViewModel
import com.selnovo.dovera.mp.dashboard.data.NormeNiaResponseRepositoryImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val appModule = module {
    viewModel {
        DiabetesInfoViewModel()
    }

    single<AnnualSettlementRepository> {
        NormeNiaResponseRepositoryImpl()
    }
}

val getAppModule get() = appModule
