/*
 * Shows the requirements screen as a full-screen fragment whose view model comes from
 * ViewModelFragment. Each onResume fills the headings with the view model's interval days, parses
 * the HTML texts and attaches ClickableSpans at fixed offsets that call the view model's open
 * methods. Continue clicks, bound in bindDisposables, go to startNewApplication. The screen
 * reports an analytics name taken from a string resource.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import app.util.toSpannedHtml
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import jalsavex.ui.JalsaVexIntervalViewModel

/**
 * Full-screen form of JalsaVexRequirementsDialog. Here continuing starts a new application
 * instead of dismissing.
 */
class JalsaVexRequirementsFragment : ViewModelFragment<JalsaVexIntervalViewModel>(JalsaVexIntervalViewModel::class) {

    override fun layoutResId(): Int = R.layout.activity_eye_benefit_requirements

    override fun onResume() {
        super.onResume()

        // The spans only hold callbacks; which view model method a tap reaches depends on the
        // range each span is attached to below.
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
            text = (getString(R.string.jalsavex_rulez_heading_ppv, viewModel.getPpvIntervalEndDays())).toSpannedHtml()
        }
        requireView().findViewById<TextView>(R.id.requirementsTvReceiptTitle).apply {
            text = (getString(R.string.jalsavex_rulez_heading_receipt, viewModel.getReceiptIntervalEndDays())).toSpannedHtml()
        }


        // Clickable ranges are fixed character offsets within the formatted texts
        val ppvInfoStr = getString(R.string.jalsavex_rulez_info_link)
        requireView().findViewById<TextView>(R.id.requirementsTvPhotoDueDate).apply {
            // Characters 116 up to, but not including, 138 of the rendered text become the link; a
            // rendered text shorter than 138 characters makes setSpan throw.
            text = SpannableString(ppvInfoStr.toSpannedHtml()).also {
                it.setSpan(clickableSpan3, 116, 116 + 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            movementMethod = LinkMovementMethod.getInstance()
        }

        val info = getString(R.string.jalsavex_rulez_info)
        requireView().findViewById<TextView>(R.id.requirementsTvReceiptDescription).apply {
            text = info.toSpannedHtml()
            text = SpannableString(info.toSpannedHtml()).also {
                // Span 1 covers characters 21 to 30 and span 2 covers 34 to 39 of the rendered
                // text, and both ranges must fit inside its length.
                it.setSpan(clickableSpan1, 21, 21 + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                it.setSpan(clickableSpan2, 34, 34 + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            movementMethod = LinkMovementMethod.getInstance()
        }

        requireView().findViewById<TextView>(R.id.requirementsIbanText).apply {
            text = (getString(R.string.jalsavex_rulez_ideally_text)).toSpannedHtml()
        }
    }

    /**
     * Read from resources on every access, so the fragment must be attached.
     */
    override val analyticsScreenName: String
        get() = getString(R.string.analytics_optical_benefit_requirements)

    /**
     * Unlike the dialog, a continue tap dismisses nothing and hands off to startNewApplication.
     */
    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
            requireView().findViewById<View>(R.id.continueButton).clicks().subscribe { viewModel.startNewApplication() }
    )
}
