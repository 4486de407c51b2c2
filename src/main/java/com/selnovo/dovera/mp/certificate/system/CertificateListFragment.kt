/*
 * Shows the selected insuree's certificates as a main list of valid ones, or an empty or error
 * placeholder, plus a collapsible section of invalid ones. bindDisposables subscribes to six
 * streams, including swipe refresh, the avatar photo, the selected names, the certificate data and
 * two click sources. Every Data emission goes to onCertificatesChanged. That method switches
 * between the loading panel and the lists, picks adapters, and asks the view model for
 * certificates when the state is Empty. Tapping the photo opens the insuree selection dialog. When
 * the insuree has children, a FamilyFragment is placed into the activity's container.
 */
package com.selnovo.dovera.mp.certificate.system

import app.certificate.ui.CertificateEmptyAdapter
import app.certificate.ui.CertificateErrorAdapter
import app.certificate.ui.CertificateListAdapter
import android.os.Bundle
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.system.FamilyFragment
import com.selnovo.dovera.mp.core.system.UnlockListener
import com.selnovo.dovera.mp.design.system.LoadingPanel
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import model.CertificateList
import org.koin.android.ext.android.getKoin
import com.selnovo.dovera.mp.R
import app.ui2.setVisible
import app.util.toSpannedHtml
import viewmodel.InsureeCertificateViewModel

class CertificateListFragment :
    ViewModelFragment<InsureeCertificateViewModel>(InsureeCertificateViewModel::class),
    UnlockListener {

    private val insureeManager: InsureeManager by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<InsureeManager>() }
    override val toolbarType: BaseFragment.ToolbarType = BaseFragment.ToolbarType.COLLAPSED

    override val analyticsScreenName: String get() = getString(R.string.analytics_certificate_list)

    override fun layoutResId() = R.layout.fragment_certificate_list

    override fun onResumeUnlocked() = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The family switcher is added only for insurees with children, replacing whatever
        // fragment R.id.container held.
        val hasChildren = insureeManager.hasChildren()
        if (hasChildren) {
            activity?.supportFragmentManager
                ?.beginTransaction()
                ?.replace(R.id.container, FamilyFragment())
                ?.commit()
        }
        // Both lists need layout managers here, because adapters are only assigned later when
        // certificate data arrives.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.oldRecyclerView).layoutManager = LinearLayoutManager(context)
        // The loading panel is visible until the first Data emission decides otherwise.
        requireView().findViewById<LoadingPanel>(R.id.loadingPanel).showLoading()
        // The description string is HTML; LinkMovementMethod on the next line makes its links
        // clickable.
        requireView().findViewById<TextView>(R.id.description).text =
            getString(R.string.certificate_list_description).toSpannedHtml()
        requireView().findViewById<TextView>(R.id.description).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).refreshes()
            .subscribe(::refreshData),
        viewModel.observeAvatarPhoto()
            .subscribe(requireView().findViewById<AppCompatImageView>(R.id.photo)::setImageDrawable),
        requireView().findViewById<View>(R.id.photo).clicks()
            .subscribe(::onPhotoClicked),
        viewModel.observeSelectedNames()
            .subscribe(::showTitle),
        viewModel.observeCertificates()
            .subscribe(::onCertificatesChanged),
        requireView().findViewById<View>(R.id.oldTitle).clicks()
            .subscribe(::toggleCertificateList)
    )

    /**
     * The Unit argument only matches the refresh stream's item type; a pull to refresh simply
     * requests certificates again.
     */
    private fun refreshData(x: Unit) {
        viewModel.requestCertificates()
    }

    private fun onPhotoClicked(x: Unit) {
        viewModel.showSelectedInsureeDialog(activity)
    }

    private fun showTitle(s: String) {
        requireView().findViewById<TextView>(R.id.name).text = s
    }

    private fun onCertificatesChanged(data: Data<CertificateList>) {
        // Both Empty and Loading count as fully loading: the loading panel is shown and the main
        // list and description are hidden.
        val isFullyLoading = data in arrayOf(Data.Companion.Empty, Data.Companion.Loading)
        // The refresh spinner is stopped on every emission, even when the new state is Loading.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
        // The invalid section's header is hidden first, so Empty, Loading and error states never
        // show it; only the Loaded branch can show it again.
        requireView().findViewById<View>(R.id.oldTitle).setVisible(false)
        requireView().findViewById<View>(R.id.oldIcon).setVisible(false)
        requireView().findViewById<View>(R.id.oldSeparator).setVisible(false)
        requireView().findViewById<View>(R.id.loadingPanel).setVisible(isFullyLoading)
        requireView().findViewById<View>(R.id.recyclerView).setVisible(!isFullyLoading)
        requireView().findViewById<View>(R.id.description).setVisible(!isFullyLoading)

        when {
            data == Data.Companion.Empty -> {
                // An Empty state is treated as no request made yet for this insuree, so one is
                // started here.
                viewModel.requestCertificates()
            }
            // On error, only the main list shows the error adapter; the invalid section's header
            // stays hidden.
            data is DataError -> {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                    CertificateErrorAdapter()
            }
            data is Loaded -> {
                // For example, one valid and one invalid item give the VALID adapter and a visible
                // invalid header; only invalid items give the empty adapter plus the header.
                val hasValidCertificates =
                    data.value.items.any { it.isValid() }
                val hasInvalidCertificates =
                    data.value.items.any { !it.isValid() }

                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = if (hasValidCertificates) {
                    CertificateListAdapter(data.value, CertificateListAdapter.AdapterType.VALID)
                } else {
                    CertificateEmptyAdapter()
                }
                // The INVALID adapter is set on every Loaded state, even when there are no invalid
                // items and the header stays hidden.
                requireView().findViewById<RecyclerView>(R.id.oldRecyclerView).adapter =
                    CertificateListAdapter(
                        data.value,
                        CertificateListAdapter.AdapterType.INVALID
                    )

                // The section with invalid certificates is shown only when there are some
                requireView().findViewById<View>(R.id.oldTitle).setVisible(hasInvalidCertificates)
                requireView().findViewById<View>(R.id.oldIcon).setVisible(hasInvalidCertificates)
                requireView().findViewById<View>(R.id.oldSeparator).setVisible(hasInvalidCertificates)
            }
        }
    }

    /**
     * The expanded state is not stored; it is read from the invalid list's current visibility, so
     * the list and the arrow icon must be changed together.
     */
    private fun toggleCertificateList(x: Unit) {
        val isExpanded = requireView().findViewById<View>(R.id.oldRecyclerView).visibility == View.VISIBLE
        requireView().findViewById<ImageView>(R.id.oldIcon).setImageResource(
            if (isExpanded) {
                // The arrow points down once the list is collapsed and up once it is expanded.
                R.drawable.ic_arrow_down
            } else {
                R.drawable.ic_arrow_up
            }
        )
        requireView().findViewById<View>(R.id.oldRecyclerView).visibility =
            if (isExpanded) View.GONE else View.VISIBLE
    }
}
