package com.selnovo.dovera.mp.profile.system

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bankaccounts.BankAccountListViewModel
import app.ui2.setVisible
import com.jakewharton.rxbinding3.view.clicks
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.design.system.LoadingPanel
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import io.reactivex.disposables.CompositeDisposable
import profile.BankAccountCancelFailDialog
import profile.BankAccountSaveFailDialog
import profile.BankAccountsAdapter

/**
 * The parent's bank accounts (deleted ones marked by the adapter), the add button that opens the
 * save dialog, and the fail dialogs when a save or a removal fails.
 */
class BankAccountListFragment : ViewModelFragment<BankAccountListViewModel>(BankAccountListViewModel::class) {

    override val analyticsScreenName: String? get() = null

    override fun layoutResId() = R.layout.fragment_bank_accounts

    // A fail dialog clears the stored save and cancel results once shown, so it opens only once.
    override fun bindDisposables(): CompositeDisposable {
        val view = requireView()
        val loadingPanel = view.findViewById<LoadingPanel>(R.id.loadingPanel)
        return CompositeDisposable(
            viewModel.observeBankAccounts()
                .subscribe { view.findViewById<RecyclerView>(R.id.bankAccountList).adapter = BankAccountsAdapter(it) },
            viewModel.observeLoadingState()
                .subscribe { loadingPanel.setState(it) },
            // A save or a removal clears the list: it is loaded again.
            viewModel.observeEmptyState()
                .subscribe { viewModel.refreshIfNotLoaded(requireContext()) },
            viewModel.observeLoadedEmptyList()
                .subscribe { view.findViewById<TextView>(R.id.emptyText).setVisible(it) },
            viewModel.observeLoadFailed().filter { it }
                .subscribe { BankAccountSaveFailDialog().showDialog(parentFragmentManager); viewModel.clearStoredData() },
            viewModel.observeDeleteFailed().filter { it }
                .subscribe { BankAccountCancelFailDialog().showDialog(parentFragmentManager); viewModel.clearStoredData() },
            view.findViewById<View>(R.id.addButton).clicks()
                .subscribe { viewModel.onAddAccountTapped(requireContext()) },
            loadingPanel.getReloadButton().clicks()
                .subscribe { viewModel.loadAccounts(requireContext()) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.bankAccountList).layoutManager = LinearLayoutManager(context)
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshIfNotLoaded(requireContext())
    }
}
