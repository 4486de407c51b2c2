/*
 * Declares a view model for the bank account form that adds nothing to BaseViewModel.
 */
package app.bankaccounts

import app.base.BaseViewModel

class BankAccountFormViewModel : BaseViewModel()
