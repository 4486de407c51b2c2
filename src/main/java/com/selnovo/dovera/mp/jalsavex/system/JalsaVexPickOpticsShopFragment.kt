/*
 * Dialog step where the user searches for an optics shop and confirms one before continuing. Text
 * typed into the search field flows to the view model as a query. The view model answers with list
 * state, loading, failure and selection signals that drive the list, spinner, failure message and
 * continue button. The list switches between a selectable adapter and a placeholder depending on
 * whether shops were found, and continuing stores the selection before opening the next step.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import com.jakewharton.rxbinding3.widget.textChanges
import com.jakewharton.rxbinding3.view.clicks
import app.jalsavex.ui.DoctorListAdapter
import app.jalsavex.ui.DoctorPlaceholderAdapter
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexProvider
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import app.ui2.setVisible
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import app.util.showKeyboard
import jalsavex.ui.ProviderSearchViewModel
import io.reactivex.disposables.CompositeDisposable

class JalsaVexPickOpticsShopFragment :
   BaseDialogFragment<ProviderSearchViewModel>(ProviderSearchViewModel::class) {

  override val dialogTag: String
    get() = "JalsaVexVerifyDoctorDialog"

  /**
   * Resolved lazily on first access from a Koin scope keyed by this fragment's scope id and name,
   * with the fragment as ViewModelOwner so the view model is kept in this fragment's
   * ViewModelStore.
   */
  override val viewModel: ProviderSearchViewModel by lazy {
    getKoin().getOrCreateScope(getScopeId(), getScopeName()).getViewModel(owner = { ViewModelOwner.from(this) }, clazz = ProviderSearchViewModel::class)
  }

  @LayoutRes
  override val layoutResId = R.layout.fragment_eye_benefit_pick_optics_shop

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<ApplicationProgressView>(R.id.applicationProgress).updateProgress(5, 8)

    // Disabling only blocks the pull gesture; the spinner is still switched on and off from
    // observeLoading in bindDisposables.
    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false

    requireView().findViewById<RecyclerView>(R.id.opticsShopList)
        .layoutManager = LinearLayoutManager(context)

    // The keyboard opens on the inner EditText so typing can start without tapping the field.
    requireView().findViewById<MojaDoveraEditText>(R.id.searchInput).editText.showKeyboard()

    viewModel.saveOptics()
  }

  override fun bindDisposables(): CompositeDisposable {
    // textChanges emits the current text as soon as it is subscribed, so updateQuery receives the
    // initial field contents at once; searchOptics, subscribePickedDoctor and subscribeResults
    // return their own Disposables.
    return CompositeDisposable(
        (requireView().findViewById<MojaDoveraEditText>(R.id.searchInput).editText).textChanges()
            .subscribe { query -> onSearchTextChanged(query) },
        viewModel.searchOptics(this, requireActivity()),
        viewModel.queryUpdates().subscribe { text -> setSearchText(text) },
        viewModel.observeListState().subscribe {onShopsLoaded(it) },
        viewModel.observeLoading().subscribe(
          requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)::setRefreshing
        ),
        viewModel.observeNegativeOrError().subscribe { onFailMessageVisibilityChanged(it) },
        viewModel.observePositive().subscribe { onContinueEnabledChanged(it) },
        viewModel.subscribePickedDoctor(),
        viewModel.subscribeResults(),
        requireView().findViewById<View>(R.id.continueButton).clicks().subscribe { onContinueClicked() }
    )
  }

  private fun onSearchTextChanged(query: CharSequence) {
    viewModel.updateQuery(query.toString())
  }

  private fun setSearchText(text: String) {
    requireView().findViewById<MojaDoveraEditText>(R.id.searchInput).setText(text)
  }

  private fun onShopsLoaded(pair: Pair<Boolean, List<JalsaVexProvider>>) {
    // The first value says whether shops were found; the second is the list handed to whichever
    // adapter is chosen, so even the placeholder adapter receives it.
    val (found, doctors) = pair
    requireView().findViewById<RecyclerView>(R.id.opticsShopList)
        .setBackgroundResource(if (found) R.color.shop_list_background else R.color.placeholder_background)

    // Shops found: selectable list; otherwise a placeholder list
    val adapter = if (found) {
      DoctorListAdapter(this, doctors)
    } else {
      DoctorPlaceholderAdapter(doctors)
    }

    requireView().findViewById<RecyclerView>(R.id.opticsShopList)
        .adapter = adapter
  }

  private fun onFailMessageVisibilityChanged(notFound: Boolean) {
    requireView().findViewById<View>(R.id.failMessage)
        .setVisible(notFound)
  }

  private fun onContinueEnabledChanged(enabled: Boolean) {
    requireView().findViewById<Button>(R.id.continueButton).isEnabled = enabled
  }

  private fun onContinueClicked() {
    // saveSelectedOptics runs before openNext so the selection is stored before the next step is
    // opened.
    viewModel.saveSelectedOptics()
    viewModel.openNext()
  }
}
