package app.obtatec

import com.selnovo.dovera.mp.core.data.ObtaTecBranch
import com.selnovo.dovera.mp.core.domain.DataRepository
import io.reactivex.Observable

/**
 * The dental package branch offices (as BranchLoader stores them), also grouped by region.
 */
interface BranchesByRegionSource : DataRepository<List<ObtaTecBranch>> {
    fun observeByRegion(): Observable<Map<String, List<ObtaTecBranch>>>
}
