package com.selnovo.dovera.mp.obtatec.system

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.dalrario.ObtaTecBaseViewModel
import com.selnovo.dovera.mp.R
import util.toSpannedHtml
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.getViewModel

/**
 * Shows the proposal requirement texts and closes when continue is tapped.
 */
class ObtaTecRequirementsDialog : BaseDialogFragment<ObtaTecBaseViewModel>(ObtaTecBaseViewModel::class) {

    // Taken from the activity's Koin container, owned by this dialog
    private val dialogViewModel: ObtaTecBaseViewModel by lazy { requireActivity().getKoin().getViewModel(this, ObtaTecBaseViewModel::class) }

    /**
     * The base class gets the lazily created dialogViewModel. It is resolved on first call, after
     * the activity is attached.
     */
    override fun getViewModel(): ObtaTecBaseViewModel = dialogViewModel

    private val screenName = "ObtaTecRequirementsDialog"

    override fun getDialogTag(): String? = screenName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Styled with the app theme instead of a dialog theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme)
    }

    override fun getLayoutResId(): Int? = R.layout.dialog_fragment_obtatec_requirements

    /**
     * Texts are set in onResume, so they are applied again each time the dialog returns to the
     * foreground. Each string passes through toSpannedHtml first.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<TextView>(R.id.dialog_title).text = toSpannedHtml(getString(R.string.error_proposal_requirements))
        requireView().findViewById<TextView>(R.id.points_title).text = SpannableString(toSpannedHtml(getString(R.string.error_proposal_points_title)))
        requireView().findViewById<TextView>(R.id.points).text = toSpannedHtml(getString(R.string.error_proposal_points))
        requireView().findViewById<TextView>(R.id.duty_text).text = toSpannedHtml(getString(R.string.error_proposal_duty))
        requireView().findViewById<Button>(R.id.continueButton).setText(R.string.ok)
    }

    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
                requireView().findViewById<View>(R.id.continueButton).clicks().subscribe(::onContinueClicked)
        )
    }

    /**
     * Continue only dismisses; the view model is not notified.
     */
    private fun onContinueClicked(unit: Unit) {
        dismiss()
    }
}
