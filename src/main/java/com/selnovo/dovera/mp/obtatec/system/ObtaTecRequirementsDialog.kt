/*
 * Shows the proposal requirements: four texts built from HTML string resources and a single OK
 * button that dismisses the dialog. The view model comes from the activity's Koin scope with this
 * dialog as its owner. It is created lazily on first access through the viewModel override. The
 * texts are filled in on resume and the click subscription is bound in bindDisposables.
 */
package com.selnovo.dovera.mp.obtatec.system

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.dalrario.ObtaTecBaseViewModel
import com.selnovo.dovera.mp.R
import app.util.toSpannedHtml
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import app.obtatec.getKoinScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel

class ObtaTecRequirementsDialog : BaseDialogFragment<ObtaTecBaseViewModel>(ObtaTecBaseViewModel::class) {

    // Taken from the activity's Koin container, owned by this dialog
    private val dialogViewModel: ObtaTecBaseViewModel by lazy { requireActivity().getKoinScope().getViewModel(owner = { ViewModelOwner.from(this) }, clazz = ObtaTecBaseViewModel::class) }

    /**
     * The base class reaches the view model only through this getter, so the first access creates
     * dialogViewModel.
     */
    override val viewModel: ObtaTecBaseViewModel get() = dialogViewModel

    private val screenName = "ObtaTecRequirementsDialog"

    override val dialogTag: String? get() = screenName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, so it is placed in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme)
    }

    override val layoutResId: Int? get() = R.layout.dialog_fragment_obtatec_requirements

    override fun onResume() {
        super.onResume()
        // The texts are set in onResume, so they are applied again every time the dialog resumes.
        // toSpannedHtml turns the markup in each resource into styled text.
        requireView().findViewById<TextView>(R.id.dialog_title).text = getString(R.string.error_proposal_requirements).toSpannedHtml()
        // Only this text is wrapped in a SpannableString. The other fields take the parsed result
        // directly.
        requireView().findViewById<TextView>(R.id.points_title).text = SpannableString(getString(R.string.error_proposal_points_title).toSpannedHtml())
        requireView().findViewById<TextView>(R.id.points).text = getString(R.string.error_proposal_points).toSpannedHtml()
        requireView().findViewById<TextView>(R.id.duty_text).text = getString(R.string.error_proposal_duty).toSpannedHtml()
        requireView().findViewById<Button>(R.id.continueButton).setText(R.string.ok)
    }

    /**
     * The only subscription: a click on the continue button dismisses the dialog.
     */
    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
                requireView().findViewById<View>(R.id.continueButton).clicks().subscribe(::onContinueClicked)
        )
    }

    private fun onContinueClicked(unit: Unit) {
        dismiss()
    }
}
