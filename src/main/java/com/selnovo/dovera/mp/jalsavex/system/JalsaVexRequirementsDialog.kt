/*
 * Shows the requirements screen as a dialog whose view model is resolved lazily from the host
 * activity's Koin scope. Each onResume rebuilds the headings and HTML bodies from string resources
 * and the view model's interval-day values, then puts clickable ranges on them that call view
 * model navigation methods. The continue button's click stream is bound in bindDisposables. Both
 * methods look views up through requireView, so they need the view to exist.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import app.util.toSpannedHtml
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import jalsavex.ui.JalsaVexIntervalViewModel

/**
 * Dialog form of the requirements screen. It uses the same layout and links as
 * JalsaVexRequirementsFragment, but the continue button only closes the dialog.
 */
class JalsaVexRequirementsDialog : BaseDialogFragment<JalsaVexIntervalViewModel>(JalsaVexIntervalViewModel::class) {

    /**
     * On first access, the activity's Koin scope is fetched or created under the activity's scope
     * id and name. The view model is stored with this dialog as its owner, so it is tied to the
     * dialog rather than the activity.
     */
    override val viewModel: JalsaVexIntervalViewModel by lazy {
        requireActivity().let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }.getViewModel(owner = { ViewModelOwner.from(this) }, clazz = JalsaVexIntervalViewModel::class)
    }

    override val dialogTag: String = "JalsaVexRequirementsDialog"
    override val layoutResId: Int?
        get() = R.layout.activity_eye_benefit_requirements

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the theme is in place before the dialog window is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.JalsaVexTheme)
    }

    override fun onResume() {
        super.onResume()

        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(p0: View) {
                viewModel.openReceiptInfo()
            }
        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(p0: View) {
                viewModel.openNextStep()
            }
        }
        val clickableSpan3 = object : ClickableSpan() {
            override fun onClick(p0: View) {
                viewModel.openPpvInfo()
            }
        }
        requireView().findViewById<TextView>(R.id.requirementsTvPhotoTitle).apply {
            // The heading is formatted with the view model's day count and then parsed as HTML, so
            // a changed interval shows on the next resume.
            text = (getString(R.string.jalsavex_rulez_heading_ppv, viewModel.getPpvIntervalEndDays())).toSpannedHtml()
        }
        requireView().findViewById<TextView>(R.id.requirementsTvReceiptTitle).apply {
            text = (getString(R.string.jalsavex_rulez_heading_receipt, viewModel.getReceiptIntervalEndDays())).toSpannedHtml()
        }


        // Clickable ranges are fixed character offsets within the formatted texts
        val ppvInfoStr = getString(R.string.jalsavex_rulez_info_link)
        requireView().findViewById<TextView>(R.id.requirementsTvPhotoDueDate).apply {
            // Offsets index the rendered text after HTML parsing, not the raw resource. The link
            // covers characters 116 to 137, since 116 + 22 = 138 is exclusive, and setSpan throws
            // if the rendered text is shorter than 138 characters.
            text = SpannableString(ppvInfoStr.toSpannedHtml()).also {
                it.setSpan(clickableSpan3, 116, 116 + 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            movementMethod = LinkMovementMethod.getInstance()
        }

        val info = getString(R.string.jalsavex_rulez_info)
        requireView().findViewById<TextView>(R.id.requirementsTvReceiptDescription).apply {
            text = info.toSpannedHtml()
            text = SpannableString(info.toSpannedHtml()).also {
                // Characters 21 to 30 open receipt info and 34 to 39 open the next step, so
                // rewording the resource shifts both links.
                it.setSpan(clickableSpan1, 21, 21 + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                it.setSpan(clickableSpan2, 34, 34 + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            movementMethod = LinkMovementMethod.getInstance()
        }

        requireView().findViewById<TextView>(R.id.requirementsIbanText).apply {
            text = (getString(R.string.jalsavex_rulez_ideally_text)).toSpannedHtml()
        }

        // Relabels the layout's continue button in code.
        requireView().findViewById<Button>(R.id.continueButton).setText(R.string.jalsavex_rulez_cta)
    }

    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
            requireView().findViewById<View>(R.id.continueButton).clicks().subscribe { dismiss() }
    )
}
