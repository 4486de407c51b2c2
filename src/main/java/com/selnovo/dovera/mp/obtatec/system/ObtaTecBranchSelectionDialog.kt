/*
 * Lets the user pick a branch by first narrowing the list to a region. The view model pushes State
 * snapshots, and renderState redraws the whole dialog from each one. User input (search text, taps
 * on the region chip, clearing the search) goes back to the view model through setter calls. Taps
 * on list rows reach setSelectedRegion or selectBranch through the adapters. When the view model
 * signals that a branch was selected, the dialog dismisses itself.
 */
package com.selnovo.dovera.mp.obtatec.system

import app.dental.list.BranchAdapter
import app.dental.list.RegionAdapter
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnovo.dovera.mp.core.data.ObtaTecBranch
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.selnovo.dovera.mp.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_branch_selection.*
import app.obtatec.BranchLoader
import app.obtatec.getKoinScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import app.dalrario.BranchSelectionViewModel

class ObtaTecBranchSelectionDialog : BaseDialogFragment<BranchSelectionViewModel>(BranchSelectionViewModel::class) {
    override val dialogTag = "ObtaTecBranchSelectionDialog"

    // The view model is resolved from the activity's Koin container, owned by this dialog
    override val viewModel by lazy {
        requireActivity().getKoinScope().getViewModel(owner = { ViewModelOwner.from(this) }, clazz = BranchSelectionViewModel::class)
    }

    override val layoutResId = R.layout.dialog_branch_selection

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up the RecyclerView and LayoutManager
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Runs only while a host activity is attached; without one the loader is skipped with no
        // error.
        activity?.let { BranchLoader(it).execute() }
    }

    override fun bindDisposables() = CompositeDisposable(
        cancelButton.clicks()
            .subscribe(this::onCancelClicked),
        searchInput.textChanges()
            .subscribe(this::onSearchTextChanged),
        searchClearIcon.clicks()
            .subscribe(this::onSearchCleared),
        selectedRegionWrapper.clicks()
            .subscribe(this::onRegionCleared),
        viewModel.observeBranchSelected()
            .subscribe(this::onDoneClicked),
        viewModel.observeSelectionState()
            .subscribe(this::renderState)
    )

    private fun onCancelClicked(unit: Unit){
        dismiss()
    }

    private fun onSearchTextChanged(text: CharSequence){
        viewModel.setSearchText(text.toString())
    }

    /**
     * Clearing the field does not call the view model directly: the text change it causes goes
     * through onSearchTextChanged, so the view model receives an empty search string.
     */
    private fun onSearchCleared(unit: Unit){
        searchInput.setText("")
    }

    /**
     * Tapping the chip that shows the selected region resets it to an empty string, which
     * renderState treats as no region selected.
     */
    private fun onRegionCleared(unit: Unit){
        viewModel.setSelectedRegion("")
    }

    private fun onDoneClicked(unit: Unit){
        dismiss()
    }

    private fun renderState(state: State){
        // An empty selectedRegion hides the region chip and brings back the title and search
        // input, and a non-empty one does the reverse.
        selectedRegionWrapper.isVisible = state.selectedRegion.isNotEmpty()
        selectedRegionText.text = state.selectedRegion

        title.isVisible = state.selectedRegion.isEmpty()
        searchInput.isVisible = state.selectedRegion.isEmpty()
        searchClearIcon.isVisible = state.searchText.isNotEmpty()

        // A new adapter is built for every state, and regions take precedence. With regionList
        // ["North", "South"] and a non-empty branchList, RegionAdapter is shown. Branches appear
        // only once regionList is empty, and when both lists are empty the list has no adapter.
        recyclerView.adapter = when {
            state.regionList.isNotEmpty() -> RegionAdapter(state.regionList, viewModel::setSelectedRegion)
            state.branchList.isNotEmpty() -> BranchAdapter(state.branchList, viewModel::selectBranch)
            else -> null
        }

        emptyListInfo.isVisible = state.emptyListVisible
    }

    companion object {
        data class State(
            val searchText: String,
            val selectedRegion: String,
            val selectedBranch: ObtaTecBranch?,
            val regionList: List<String>,
            val branchList: List<ObtaTecBranch>,
            val emptyListVisible: Boolean
        )
    }
}
