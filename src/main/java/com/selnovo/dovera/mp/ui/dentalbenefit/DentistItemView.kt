/*
 * Renders one row of the contracted dentist list. createView inflates the row and keeps its name,
 * address and card views, and bindPresenter fills them from a ContractedDoctor. Card taps are
 * reported through the constructor callback. createView must run before bindPresenter, because the
 * lateinit fields are set only there.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.ContractedDoctor
import com.selnovo.dovera.mp.core.system.PresenterItem
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.list_dentist_item.view.*

class DentistItemView(
        val itemClickCallback: (ContractedDoctor) -> Unit
) : PresenterItem<ContractedDoctor>() {

    private lateinit var name: TextView
    private lateinit var address: TextView
    private lateinit var card: CardView

    override fun createView(container: ViewGroup): View {
        val view = LayoutInflater.from(container.context).inflate(R.layout.list_dentist_item, container, false)

        name = view.name
        address = view.address
        card = view.card

        return view
    }

    override fun bindPresenter(presenter: ContractedDoctor): Disposable {
        name.text = presenter.doctorName
        address.text = presenter.commercialAddress.toString()

        // The caller owns this subscription, and until it is disposed every card tap passes this
        // same doctor to the callback.
        return card.clicks().subscribe { itemClickCallback(presenter) }
    }
}
