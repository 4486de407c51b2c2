/*
 * Dentist search screen. The search field's text feeds the presenter's keyword, the presenter runs
 * the search and emits dentist lists, and each list replaces the RecyclerView adapter. Tapping a
 * dentist hides the keyboard, hands the choice to the presenter and pops this fragment off the
 * back stack.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui2.setVisible
import app.util.KeyboardUtils
import app.util.showKeyboard
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.ContractedDoctor
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment
import com.selnovo.dovera.mp.ui.dentalbenefit.presenter.SearchDoctorPresenter
import com.google.inject.Inject
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.frg_dental_benefit_search_doctor.*

class DentistSearchFragment : LayoutFragment() {

    @Inject
    lateinit var presenter: SearchDoctorPresenter

    override val analyticsScreenName: String? get() = null

    override fun layoutResId() = R.layout.frg_dental_benefit_search_doctor

    // Invoked from each row's click. The keyboard is hidden first, then the selection goes to the
    // presenter, then this fragment is popped.
    internal fun dentistCallback(doctor: ContractedDoctor) {
        activity?.let { KeyboardUtils.hideKeyboard(it) }
        presenter.selectDentist(doctor)
        activity?.supportFragmentManager?.popBackStack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Swiping is disabled, so the layout only shows the spinner driven by isRefreshing below.
        refreshLayout.isEnabled = false
        dentistRecyclerView.layoutManager = LinearLayoutManager(context)
        // Focuses the search field with the keyboard open as soon as the view exists.
        search.showKeyboard()
    }

    // A new DentistsAdapter is created for every emitted list instead of updating the existing
    // one. The search subscription needs an attached activity because of requireActivity.
    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
                search.bindText(presenter.keyword),

                clean
                        .clicks()
                        .subscribe { presenter.cleanKeyword() },

                presenter.cleanKeywordVisibility()
                        .subscribe { visible -> clean.setVisible(visible) },

                presenter.search(requireActivity()),

                presenter.dentistList
                        .subscribe { dentistList ->
                            dentistRecyclerView.adapter = DentistsAdapter(dentistList) { item -> dentistCallback(item) }
                        },

                presenter.isRefreshing()
                        .subscribe(refreshLayout::setRefreshing)
        )
    }

}
