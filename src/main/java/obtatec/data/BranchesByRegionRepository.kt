/*
 * Holds a loaded list of branches and republishes each emission as a map from region to the
 * branches in that region. Every value from observe() is regrouped, so any state that is not
 * Loaded maps to an empty map rather than an error.
 */
package obtatec.data

import app.obtatec.BranchesByRegionSource
import app.util.isNotNullBlankEmpty
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import com.selnovo.dovera.mp.core.data.ObtaTecBranch
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.Loaded
import io.reactivex.Observable

class BranchesByRegionRepository :
        DataRepositoryImpl<List<ObtaTecBranch>>(),
        BranchesByRegionSource {
    override fun observeByRegion(): Observable<Map<String, List<ObtaTecBranch>>> =
            observe().map { data -> groupByRegion(data) }

    // Groups the loaded branches by region; branches without a region are skipped.
    private fun groupByRegion(data: Data<List<ObtaTecBranch>>): Map<String, MutableList<ObtaTecBranch>> {
        // Insertion-ordered, so regions keep the order in which their first branch appears:
        // branches in regions B, A, B give keys B then A, with two branches under B.
        val map: MutableMap<String, MutableList<ObtaTecBranch>> = linkedMapOf()
        val list = ((data as? Loaded<List<ObtaTecBranch>>)?.value ?: listOf())
        list.forEach { branch ->
            if (branch.region.isNotNullBlankEmpty()) {
                if (map.containsKey(branch.region))
                    map[branch.region]?.add(branch)
                else
                    map[branch.region!!] = mutableListOf(branch)
            }
        }
        return map
    }
}
