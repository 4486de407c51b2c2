/*
 * A callback that, when invoked with a save result, replaces the paymentDetailFragment container
 * with IbanChangeResultFragment and adds that transaction to the back stack. Its bundle carries
 * the result, the submitted IBAN and the owner's fromAddress under the keys
 * IbanChangeResultFragment reads in onCreate.
 */
package app.payment.ui

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.model.SaveArrearStatementDataResult

internal class SaveResultHandler(
        private val activity: FragmentActivity,
        private val iban: String,
        private val owner: IbanChangeFragment
) : (SaveArrearStatementDataResult) -> Unit {
    override fun invoke(result: SaveArrearStatementDataResult) {
        activity.supportFragmentManager
                .beginTransaction()
                .replace(
                        R.id.paymentDetailFragment,
                        IbanChangeResultFragment().apply {
                            arguments = Bundle().also {
                                it.putSerializable(IbanChangeResultFragment.DATA, result)
                                it.putString(IbanChangeResultFragment.IBAN_DATA, iban)
                                // Read at invoke time, so it carries owner.fromAddress as it is
                                // when the result arrives, not when the handler was created.
                                it.putBoolean(IbanChangeFragment.FROM_ADDRESS, owner.fromAddress)
                            }
                        }
                )
                .addToBackStack(null)
                .commit()
    }
}
