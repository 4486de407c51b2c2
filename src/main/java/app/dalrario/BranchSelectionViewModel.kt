/*
 * Drives a branch-picking dialog. The search text and selected region live in relays seeded with
 * empty strings, and combineLatest merges them with the stored session and the region-to-branches
 * map into one dialog state on every change. selectBranch writes the chosen branch into the stored
 * session and then signals observers through a relay that replays nothing to late subscribers.
 */
package app.dalrario

import app.base.BaseViewModel
import app.obtatec.BranchesByRegionSource
import app.obtatec.ObtaTecStorage
import app.session.ClientSession
import com.selnovo.dovera.mp.core.data.ObtaTecBranch
import com.selnovo.dovera.mp.obtatec.system.ObtaTecBranchSelectionDialog
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.functions.Function4

class BranchSelectionViewModel(
    private val appRepo: ObtaTecStorage,
    private val branchRepo: BranchesByRegionSource,
) : BaseViewModel() {

    /**
     * Only subscribers present at the moment of selection get the event, and it fires after the
     * session is stored, so listeners already see the new branch.
     */
    private val branchSelected = PublishRelay.create<Unit>()

    fun observeBranchSelected(): Observable<Unit> {
        return branchSelected.hide()
    }

    /**
     * Seeded with empty strings so combineLatest can emit before the user types or picks anything;
     * an empty value means no filter.
     */
    private val searchText = BehaviorRelay.createDefault("")
    private val selectedRegion = BehaviorRelay.createDefault("")

    fun selectBranch(branch: ObtaTecBranch) {
        // Requires a session to be stored already, since the !! throws otherwise.
        val session = appRepo.latestValue()!!
        session.branch = branch
        appRepo.store(session)
        branchSelected.accept(Unit)
    }

    fun setSearchText(text: String?) {
        // Null is mapped to empty, so clearing the field removes the filter.
        searchText.accept(text ?: "")
    }

    fun setSelectedRegion(region: String?) {
        selectedRegion.accept(region ?: "")
    }

    fun observeSelectionState(): Observable<ObtaTecBranchSelectionDialog.Companion.State> {
        return Observable.combineLatest(
            searchText.hide(),
            selectedRegion.hide(),
            appRepo.observe(),
            branchRepo.observeByRegion(),
            BranchSelectionCombiner<String, String, ClientSession, Map<String, List<ObtaTecBranch>>, ObtaTecBranchSelectionDialog.Companion.State>(),
        )
    }

    class BranchSelectionCombiner<T1 : Any, T2 : Any, T3 : Any, T4 : Any, R : Any> : Function4<T1, T2, T3, T4, R> {
        override fun apply(t1: T1, t2: T2, t3: T3, t4: T4): R {
            val branches = t4 as Map<String, List<ObtaTecBranch>>

            val session = t3 as ClientSession

            val selectedRegion = t2 as String
            val searchTerm = t1 as String

            // A region takes precedence over the search term: with region "A" and term "x", only
            // branches["A"] is shown, and a region absent from the map yields an empty list. The
            // search compares whole names case-insensitively, so "x" does not match "xyz", and
            // branches with a null name never match.
            val filtered = when {
                selectedRegion.isNotEmpty() -> branches[selectedRegion] ?: emptyList()
                searchTerm.isNotEmpty() -> {
                    branches.values.flatten().filter { branch ->
                        branch.name?.equals(other = searchTerm, ignoreCase = true) == true
                    }
                }
                else -> emptyList()
            }

            // Regions are only offered while neither a region nor a search term is set
            val regions = when {
                selectedRegion.isEmpty() && searchTerm.isEmpty() -> branches.keys.toList()
                else -> emptyList()
            }

            // The empty-list hint appears only for a search with no hits, not for a region without
            // branches.
            return ObtaTecBranchSelectionDialog.Companion.State(
                searchText = searchTerm,
                selectedRegion = selectedRegion,
                selectedBranch = session.branch,
                regionList = regions,
                branchList = filtered,
                emptyListVisible = searchTerm.isNotEmpty() && filtered.isEmpty(),
            ) as R
        }
    }
}
