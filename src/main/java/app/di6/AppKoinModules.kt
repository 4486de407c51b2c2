/*
 * Registers the child-verification view models in Koin, built from two repository singletons. Both
 * view models that take VerifyChildRepository receive the same instance, and ResetRepository is
 * shared the same way. ScreenView and Context are not declared here, so another loaded module must
 * supply them or creating those view models fails.
 */
package app.di6

import android.content.Context
import app.bankaccount.ResetRepository
import app.bankaccount.ScreenView
import app.bankaccount.VerifyChildRepository
import app.bankaccounts.ChildQuestionViewModel
import app.bankaccounts.ChildVerifyViewModel
import app.bankaccounts.ResultStateViewModel
import com.selnovo.dovera.mp.profile.data.AddChildResultRepositoryImpl
import com.selnovo.dovera.mp.profile.data.VerifyChildResponseRepositoryImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {
    viewModel<ChildVerifyViewModel> {
        ChildVerifyViewModel(get<VerifyChildRepository>(), get<ScreenView>(), get<Context>())
    }
    viewModel<ChildQuestionViewModel> {
        ChildQuestionViewModel(get<VerifyChildRepository>(), get<ResetRepository>(), get<ScreenView>(), get<Context>())
    }
    viewModel<ResultStateViewModel> {
        ResultStateViewModel(get<ResetRepository>())
    }
    single<VerifyChildRepository> { VerifyChildResponseRepositoryImpl() }
    single<ResetRepository> { AddChildResultRepositoryImpl() }
}
