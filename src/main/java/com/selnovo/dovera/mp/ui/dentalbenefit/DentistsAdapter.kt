/*
 * Adapts a fixed list of contracted doctors for the dentist RecyclerView. Each position gets a new
 * DentistItemView that shares the one click callback and is bound to the doctor at that index.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import com.selnovo.dovera.mp.core.data.ContractedDoctor
import com.selnovo.dovera.mp.core.system.PresenterListAdapter

class DentistsAdapter(private val list: List<ContractedDoctor>,
                      private val itemClickCallback: (ContractedDoctor) -> Unit) : PresenterListAdapter<DentistItemView, ContractedDoctor>() {

    override fun getItemCount(): Int = list.size

    override fun createView(position: Int): DentistItemView = DentistItemView(itemClickCallback)

    override fun getPresenter(position: Int): ContractedDoctor = list[position]
}
