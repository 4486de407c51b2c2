/*
 * Registers the profile screens' view models and repositories with Koin. Each get() resolves a
 * constructor argument by type, so every repository is bound to its interface; viewModel entries
 * give each owner its own instance, while singles are shared.
 */
package di

import com.selnovo.dovera.mp.profile.data.BankAccountDeleteRepositoryImpl
import com.selnovo.dovera.mp.profile.data.BankAccountSaveResponseRepositoryImpl
import com.selnovo.dovera.mp.profile.data.BankAccountsListRepositoryImpl
import com.selnovo.dovera.mp.profile.data.NotificationSettingsResponseRepositoryImpl
import com.selnovo.dovera.mp.profile.data.UpdateContactsResponseRepositoryImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.bankaccount.BankAccountsRepository
import app.bankaccount.CancelResultRepository
import app.bankaccount.ContactsUpdateRepository
import app.bankaccount.NotificationSettingsRepository
import app.bankaccount.SaveResultRepository
import app.bankaccounts.BankAccountFormViewModel
import app.bankaccounts.BankAccountListViewModel
import app.bankaccounts.BankAccountRemover
import app.bankaccounts.BankConnectionSaveViewModel
import app.bankaccounts.ContactEditViewModel

/**
 * Koin module with the profile view models and repositories.
 */
val profileModule: Module = module {
    // The third argument takes the qualified contacts repository; the other arguments resolve by
    // type only.
    viewModel { ContactEditViewModel(get(), get(), get(named("profileContacts"))) }
    viewModel { BankAccountListViewModel(get(), get(), get(), get()) }
    viewModel { BankConnectionSaveViewModel(get()) }
    viewModel { BankAccountRemover(get()) }
    viewModel { BankAccountFormViewModel() }

    // Plain get() calls for ContactsUpdateRepository receive this binding; it and the qualified
    // one below are two separate instances of the same class.
    single<ContactsUpdateRepository> { UpdateContactsResponseRepositoryImpl() }
    // The profile's contact edit has its own result, apart from the login-time contact choice's.
    single<ContactsUpdateRepository>(named("profileContacts")) { UpdateContactsResponseRepositoryImpl() }
    // Each single is created once, on first request, and that instance goes to every view model
    // asking for its interface.
    single<NotificationSettingsRepository> { NotificationSettingsResponseRepositoryImpl() }
    single<BankAccountsRepository> { BankAccountsListRepositoryImpl() }
    single<SaveResultRepository> { BankAccountSaveResponseRepositoryImpl() }
    single<CancelResultRepository> { BankAccountDeleteRepositoryImpl() }
}
