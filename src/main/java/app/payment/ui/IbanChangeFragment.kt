/*
 * Lets the user enter an IBAN and enables the continue button only while the text passes
 * isValidIdentifier. On continue it strips whitespace and starts a SaveArrearStatementDataTask.
 * The task gets the bank connection id matched from the insuree's parent and a SaveResultHandler,
 * which opens the result screen with this fragment's fromAddress flag.
 */
package app.payment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import app.network.SaveArrearStatementDataTask
import com.selnovo.dovera.mp.R.id as ViewIds
import app.util.CallbackTextWatcher
import app.util.isValidIdentifier
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import com.selnovo.dovera.mp.ui.view.IbanEditBox
import org.koin.android.ext.android.inject

class IbanChangeFragment : BaseFragment() {
    /**
     * Set from the FROM_ADDRESS argument in onCreate. It is internal so SaveResultHandler can read
     * it when it builds the result screen's arguments.
     */
    internal var fromAddress = false
    private val insureeManagerLazy: Lazy<InsureeManager> = inject()

    override val analyticsScreenName: String get() = getString(R.string.analytics_payer_profile_annual_settlement_iban)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenTitle(R.string.iban_change_toolbar_title)
        fromAddress = arguments?.getBoolean(FROM_ADDRESS, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frg_iban_change, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after each edit. The button follows validity, but the error shows only when the raw
        // text, spaces included, is exactly IBAN_LENGTH characters long and still invalid, so
        // shorter partial input never shows an error.
        requireView().findViewById<IbanEditBox>(ViewIds.iban).findViewById<EditText>(ViewIds.editText).addTextChangedListener(CallbackTextWatcher().also {
            it.setAfterTextChangedListener { editable ->
                val isValidIban = editable.toString().isValidIdentifier()
                requireView().findViewById<Button>(ViewIds.continueButton).isEnabled = isValidIban
                requireView().findViewById<IbanEditBox>(ViewIds.iban).setErrorVisibility(editable?.length == IBAN_LENGTH && !isValidIban)
            }
        })

        requireView().findViewById<Button>(ViewIds.continueButton).setOnClickListener { onSubmitClick(this, it) }
    }

    private fun onSubmitClick(fragment: IbanChangeFragment, view: View) {
        // Whitespace is removed here, so the same compact value is sent to the task, matched in
        // findConnectionId and handed on to the result screen.
        val iban = fragment.requireView()
                .findViewById<IbanEditBox>(ViewIds.iban)
                .findViewById<EditText>(ViewIds.editText)
                .text.toString().filterNot { it.isWhitespace() }
        fragment.submitIban(iban)
    }

    private fun submitIban(iban: String) {
        val activity = activity
        // Without an attached activity nothing is sent and the click has no effect.
        if (activity != null) {
            hideKeyboard()

            SaveArrearStatementDataTask(activity, iban, findConnectionId(iban),
                    SaveResultHandler(activity, iban, this)).execute()
        }
    }

    private fun findConnectionId(iban: String): Int {
        // Yields 0 when there is no parent, no bank connection list, or no connection whose iban
        // equals the stripped input; if several match, the first one wins.
        return insureeManagerLazy.value.parent?.bankConnections?.firstOrNull { it.iban == iban }?.id ?: 0
    }

    companion object {
        internal const val FROM_ADDRESS = "fromAddress"
        private const val IBAN_LENGTH = 29
    }
}
