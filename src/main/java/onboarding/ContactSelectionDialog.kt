/*
 * Shows a full-screen dialog that cannot be cancelled, where the user picks one of two contact
 * values with radio buttons and confirms with a continue button. The title, button text, icon and
 * radio labels all come from ContactUpdateViewModel streams, and any emission on its updates
 * stream dismisses the dialog. The continue button is enabled only while either radio is checked.
 * A click pairs the view model's latest contact type with the checked radio's label and passes the
 * pair to onContactSelected. bindDisposables looks views up through requireView(), so the view
 * must already exist when it runs.
 */
package onboarding

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.landing.ContactUpdateViewModel
import app.util.IntentUtils
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables

class ContactSelectionDialog : BaseDialogFragment<ContactUpdateViewModel>(ContactUpdateViewModel::class) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        setStyle(0, R.style.MojaDovera_FullScreenDialog)
    }

    override val layoutResId: Int = R.layout.dialog_contact_select

    override val dialogTag: String get() = screenName

    override fun bindDisposables() = CompositeDisposable(
        viewModel.contactTypeTitle.subscribe { requireView().findViewById<TextView>(R.id.title).setText(it) },
        viewModel.selectButtonTitle.subscribe { requireView().findViewById<Button>(R.id.continueButton).setText(it) },
        viewModel.contactValues.subscribe { setRadioLabels(it) },
        viewModel.contactTypeIcon.subscribe { requireView().findViewById<AppCompatImageView>(R.id.icon).setImageResource(it) },
        viewModel.updates.subscribe { dismiss() },
        Observables.combineLatest(
                requireView().findViewById<CompoundButton>(R.id.firstRadioButton).checkedChanges(),
                requireView().findViewById<CompoundButton>(R.id.secondRadioButton).checkedChanges()
        ) { t1, t2 -> t1 || t2 }
            .distinctUntilChanged()
            .subscribe { requireView().findViewById<Button>(R.id.continueButton).isEnabled = it },
        requireView().findViewById<View>(R.id.privacyLink).clicks()
            .subscribe {
                (activity as? PermissionAwareActivity)?.skipInvalidateOnGoingBackground()
                // skipInvalidateOnGoingBackground runs only when the host is a
                // PermissionAwareActivity, and always before the privacy URL is opened.
                IntentUtils.openUrl(requireActivity(), PRIVACY_POLICY_URL)
            },
        requireView().findViewById<View>(R.id.continueButton)
            .clicks()
            .withLatestFrom(viewModel.contactType(), requireView().findViewById<RadioGroup>(R.id.itemList).checkedChanges().map {
                // Maps the checked id to that radio's label; any other id, such as -1 when nothing
                // is checked, yields an empty string.
                when (it) {
                    requireView().findViewById<RadioButton>(R.id.firstRadioButton).id -> requireView().findViewById<RadioButton>(R.id.firstRadioButton).text.toString()
                    requireView().findViewById<RadioButton>(R.id.secondRadioButton).id -> requireView().findViewById<RadioButton>(R.id.secondRadioButton).text.toString()
                    else -> ""
                }
            }) { _, type, action -> Pair(type, action) }
            .subscribe {
                viewModel.onContactSelected(it)
                // Clears the group and both radios after each submission, so the next choice
                // starts empty; the combineLatest stream then sees both radios false and disables
                // the continue button.
                requireView().findViewById<RadioGroup>(R.id.itemList).check(-1)
                requireView().findViewById<RadioButton>(R.id.firstRadioButton).isChecked = false
                requireView().findViewById<RadioButton>(R.id.secondRadioButton).isChecked = false
            }
    )

    private fun setRadioLabels(it: List<String>) {
        // With fewer than two values, the previous labels stay as they are; entries past the
        // second are ignored.
        if (it.size >= 2){
            requireView().findViewById<RadioButton>(R.id.firstRadioButton).text = it[0]
            requireView().findViewById<RadioButton>(R.id.secondRadioButton).text = it[1]
        }
    }

    companion object {
        /**
         * Address opened when the privacy link is clicked.
         */
        private const val PRIVACY_POLICY_URL = "https://www.insurer.example/ochrana-osobnych-udajov-a-sukromia"
    }

    private val screenName = "ContactSelectionDialog"
}
