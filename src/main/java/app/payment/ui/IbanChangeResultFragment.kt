/*
 * Shows the outcome of saving an IBAN, using arguments written by SaveResultHandler: the result
 * object, the submitted IBAN and the fromAddress flag. On success it shows the icon, the formatted
 * IBAN and a title and hint worded for the fromAddress case, and asks PayerHistoryController to
 * reload every history type. On failure it hides those views and uses the first warning's text as
 * the title. The close button leaves the flow through the back stack.
 */
package app.payment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import normenia.setVectorImage
import payerhistory.PayerHistoryController
import com.selnovo.dovera.mp.R.id as ViewIds
import com.selnovo.dovera.mp.model.rest.PayerHistoryType
import app.ui.ViewVisibility
import app.util.formatNumber
import com.google.inject.Inject
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.model.SaveArrearStatementDataResult
import com.selnovo.dovera.mp.mvvm.system.BaseFragment

class IbanChangeResultFragment : BaseFragment() {
    @Inject
    private lateinit var payerHistoryController: PayerHistoryController

    override val analyticsScreenName: String get() = getString(R.string.analytics_payer_profile_annual_settlement_iban_result)

    private lateinit var result: SaveArrearStatementDataResult
    private var iban: String? = null
    private var fromAddress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DATA must hold a SaveArrearStatementDataResult. The keys read here must match the ones
        // SaveResultHandler writes, or the values arrive as null or the cast does not hold.
        result = arguments?.getSerializable(DATA) as SaveArrearStatementDataResult
        iban = arguments?.getString(IBAN_DATA)
        fromAddress = arguments?.getBoolean(IbanChangeFragment.FROM_ADDRESS, false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frg_iban_change_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The icon, IBAN value and hint are visible only for a saved result and gone otherwise, so
        // the failure branch below only has to set the title.
        ViewVisibility.setVisibleOrGone(result.isSaved,
                requireView().findViewById(ViewIds.icon),
                requireView().findViewById(ViewIds.ibanValue),
                requireView().findViewById(ViewIds.ibanHint)
        )

        if (result.isSaved) {
            // Runs only on success and requests every PayerHistoryType value in a single call.
            payerHistoryController.loadHistory(false, *PayerHistoryType.values())
            if (fromAddress) {
                requireView().findViewById<TextView>(ViewIds.title).text = getString(R.string.iban_change_result_title_from_address)
                requireView().findViewById<TextView>(ViewIds.ibanHint).text = getString(R.string.iban_change_result_iban_from_address_hint)
            } else {
                requireView().findViewById<TextView>(ViewIds.title).text = getString(R.string.iban_change_result_title)
                requireView().findViewById<TextView>(ViewIds.ibanHint).text = getString(R.string.iban_change_result_iban_hint)
            }
            requireView().findViewById<ImageView>(ViewIds.icon).setVectorImage(R.drawable.ic_success_stroke)
            // A null IBAN leaves the value view with its layout text, while the icon and hint are
            // still shown.
            iban?.let {
                requireView().findViewById<TextView>(ViewIds.ibanValue).text = it.formatNumber()
            }
        } else {
            // An empty warning list sets the title to null, which a TextView shows as empty text.
            requireView().findViewById<TextView>(ViewIds.title).text = result.warningType.firstOrNull()?.text
        }

        requireView().findViewById<Button>(ViewIds.closeButton).setOnClickListener { onCloseClick(this, it) }
    }

    // Pops the back stack up to and including the IBAN change entry.
    private fun onCloseClick(fragment: IbanChangeResultFragment, view: View) {
        // The name must equal the one given when the IBAN entry screen was put on the back stack.
        // Because of the inclusive flag, that entry is removed along with everything above it.
        fragment.activity?.supportFragmentManager?.popBackStack("IbanChangeFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    companion object {
        internal const val DATA = "data"
        internal const val IBAN_DATA = "iban"
    }
}
