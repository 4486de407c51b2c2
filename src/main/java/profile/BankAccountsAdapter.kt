/*
 * Lists a fixed set of bank connections, one row per account, showing the bank name and IBAN.
 * Accounts scheduled for deletion show the deleted label and hide the arrow. For other accounts
 * the arrow is visible. A click on the arrow passes the account's IBAN and id in a Bundle to the
 * ScreenView's restoreState. The list is supplied at construction and is not changed by this
 * class.
 */
package profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.core.data.MOABankConnection
import org.koin.core.component.KoinComponent
import com.selnovo.dovera.mp.R
import app.ui2.setVisible
import app.bankaccount.ScreenView

class BankAccountsAdapter(
    private val bankAccounts: List<MOABankConnection>,
) :
    RecyclerView.Adapter<BankAccountsAdapter.BankAccountViewHolder>(), KoinComponent {

    /**
     * Resolved from Koin on the first arrow click, not when the adapter is created.
     */
    private val navigator: ScreenView by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<ScreenView>() }

    override fun getItemCount(): Int = bankAccounts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankAccountViewHolder {
        return BankAccountViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.bank_account_list_item,
                parent,
                false
            )
        )
    }

    private fun onAccountClicked(bankAccount: MOABankConnection, view: View) {
        navigator.restoreState(
            Bundle().apply {
                putString("arg_bank_account_iban", bankAccount.iban)
                putInt("arg_bank_account_id", bankAccount.id)
            }
        )
    }

    override fun onBindViewHolder(holder: BankAccountViewHolder, position: Int) {
        // Guards the list index, so a position past the end binds nothing.
        if (itemCount > position) {
            val bankAccount = bankAccounts[position]

            holder.bankNameView?.text = bankAccount.bankName
            holder.ibanView?.text = bankAccount.iban
            // Only the arrow gets a click listener here; its visibility is the only thing that
            // depends on isScheduledForDeletion.
            holder.arrowView?.run {
                setVisible(!bankAccount.isScheduledForDeletion)
                setOnClickListener { view -> onAccountClicked(bankAccount, view) }
            }
            holder.deletedLabel?.setVisible(bankAccount.isScheduledForDeletion)
        }
    }

    /**
     * Fields are nullable, so a layout without one of these ids leaves that field null and the
     * bind step skips it through ?.
     */
    class BankAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ibanView: TextView? = itemView.findViewById(R.id.iban)
        val bankNameView: TextView? = itemView.findViewById(R.id.name)
        val arrowView: ImageView? = itemView.findViewById(R.id.arrow)
        val deletedLabel: TextView? = itemView.findViewById(R.id.deleted_label)
    }
}
