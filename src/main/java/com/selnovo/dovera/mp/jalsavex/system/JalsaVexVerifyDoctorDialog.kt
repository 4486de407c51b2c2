/*
 * Shows a searchable list of providers in a dialog whose titles and messages depend on a
 * DialogMode passed in the arguments. Typed text is pushed to DoctorVerifyViewModel as the query.
 * The ViewModel answers through streams for prefilled text, the list, loading, error and success
 * flags, which bindDisposables wires to views. The list stream picks between a real provider
 * adapter and a placeholder adapter. In PICK_DOCTOR mode a positive result saves the pick and
 * closes the dialog, while the other modes only show the success message.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import app.jalsavex.ui.DoctorListAdapter
import app.jalsavex.ui.DoctorPlaceholderAdapter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import app.ui2.setVisible
import app.util.showKeyboard
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexProvider
import jalsavex.ui.DoctorVerifyViewModel

class JalsaVexVerifyDoctorDialog :
    BaseDialogFragment<DoctorVerifyViewModel>(DoctorVerifyViewModel::class) {
    override val viewModel: DoctorVerifyViewModel by lazy {
        getKoin().getOrCreateScope(getScopeId(), getScopeName()).getViewModel(owner = { ViewModelOwner.from(this) }, clazz = DoctorVerifyViewModel::class)
    }

    override val dialogTag: String = "JalsaVexVerifyDoctorDialog"

    override val layoutResId: Int?
        @LayoutRes
        get() = R.layout.dialog_eye_benefit_verify_doctor

    /**
     * Falls back to VERIFY_DOCTOR when there are no arguments or the stored value is not a
     * DialogMode; it is read anew from the arguments on each access.
     */
    private val dialogMode: DialogMode
        get() = arguments?.getSerializable("This is an optics shop search dialog") as? DialogMode ?: DialogMode.VERIFY_DOCTOR

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.footerTextId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh by the user is turned off; the layout is kept so that observeLoading can
        // still show its spinner through setRefreshing.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
        requireView().findViewById<RecyclerView>(R.id.doctorList).layoutManager = LinearLayoutManager(context)

        // Only PICK_DOCTOR and VERIFY_OPTICS change any texts; VERIFY_DOCTOR and PICK_OPTICS keep
        // what the layout defines.
        when (dialogMode) {
            DialogMode.PICK_DOCTOR -> {
                requireView().findViewById<TextView>(R.id.title).setText(R.string.eye_benefit_pick_doctor_title)
            }

            DialogMode.VERIFY_DOCTOR, DialogMode.PICK_OPTICS -> {}
            DialogMode.VERIFY_OPTICS -> {
                requireView().findViewById<TextView>(R.id.title).setText(R.string.eye_benefit_verify_optics_title)
                requireView().findViewById<MojaDoveraEditText>(R.id.searchInput).apply {
                    setTitle(getString(R.string.eye_benefit_verify_doctor_optics_name))
                }
                requireView().findViewById<TextView>(R.id.failMessage).setText(R.string.eye_benefit_verify_optics_fail)
                requireView().findViewById<TextView>(R.id.successMessage).setText(R.string.eye_benefit_verify_optics_success)
            }
        }

        // Focus goes to the search field with the keyboard open, and any doctor already picked is
        // cleared in the ViewModel.
        requireView().findViewById<MojaDoveraEditText>(R.id.searchInput).editText.showKeyboard()
        viewModel.clearPickedDoctor()
    }

    override fun bindDisposables(): CompositeDisposable {
        val editText = requireView().findViewById<MojaDoveraEditText>(R.id.searchInput).editText
        val closeButton = requireView().findViewById<View>(R.id.closeButton)
        val cancelButton = requireView().findViewById<View>(R.id.cancelButton)
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)

        // textChanges emits the current text on subscribe, so a query is sent to the ViewModel
        // once before typing starts. startVerify, bindResultState and bindPickedDoctor return
        // Disposables that are added directly, so they end together with this dialog's other
        // bindings.
        return CompositeDisposable(
            editText.textChanges()
                .subscribe(::onVerifyInputChanged),
            viewModel.startVerify(
                this,
                dialogMode,
                requireActivity(),
            ),

            viewModel.queryUpdates()
                .subscribe(::onPrefillText),

            viewModel.observeListState()
                .subscribe(::onDoctorListLoaded),

            viewModel.observeLoading()
                .subscribe(swipeRefreshLayout::setRefreshing),

            Observable.merge(
                closeButton.clicks(),
                cancelButton.clicks(),
            ).subscribe(::onCloseClicked),

            viewModel.observeError()
                .subscribe(::onFailMessageChanged),

            viewModel.observePositive()
                .subscribe(::onSuccessChanged),

            viewModel.bindResultState(),

            viewModel.bindPickedDoctor()
        )
    }

    private fun onPrefillText(text: String) {
        requireView().findViewById<MojaDoveraEditText>(R.id.searchInput).setText(text)
    }

    /**
     * The success message follows the flag in every mode, but only in PICK_DOCTOR does a true
     * value also save the provider and close the dialog; for example, a true in VERIFY_OPTICS just
     * shows the message.
     */
    private fun onSuccessChanged(visible: Boolean) {
        requireView().findViewById<View>(R.id.successMessage).setVisible(visible)
        if (visible && dialogMode == DialogMode.PICK_DOCTOR) {
            viewModel.savePickedProvider(dialogMode)
            dismiss()
        }
    }

    private fun onFailMessageChanged(visible: Boolean) {
        requireView().findViewById<View>(R.id.failMessage).setVisible(visible)
    }

    /**
     * Shared by both the close and cancel buttons through the merged click stream.
     */
    private fun onCloseClicked(unit: Unit) {
        dismiss()
    }

    private fun onVerifyInputChanged(text: CharSequence) {
        viewModel.updateQuery(text.toString())
    }

    /**
     * The Boolean decides how the list is shown: true uses DoctorListAdapter with the provider
     * background, and false uses DoctorPlaceholderAdapter with the placeholder background. A new
     * adapter replaces the old one on every emission, so the list is rebuilt rather than updated
     * in place.
     */
    private fun onDoctorListLoaded(event: Pair<Boolean, List<JalsaVexProvider>>) {
        val (isProvider, providerList) = event

        val providerBackground = if (isProvider) R.color.provider_list_background else R.color.placeholder_list_background
        requireView().findViewById<RecyclerView>(R.id.doctorList).setBackgroundResource(providerBackground)

        val adapter = if (isProvider) {
            DoctorListAdapter(
                this,
                providerList
            )
        } else {
            DoctorPlaceholderAdapter(providerList)
        }

        requireView().findViewById<RecyclerView>(R.id.doctorList).adapter = adapter
    }

    companion object {
        /**
         * Selects the texts and the result behaviour of the dialog; as an enum it can be stored as
         * a Serializable argument.
         */
        enum class DialogMode {
            VERIFY_DOCTOR, VERIFY_OPTICS, PICK_DOCTOR, PICK_OPTICS
        }
    }
}
