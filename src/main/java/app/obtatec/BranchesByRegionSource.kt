package app.obtatec

import com.selnovo.dovera.mp.core.data.ObtaTecBranch
import io.reactivex.Observable

/**
 * Branch offices grouped by region.
 */
interface BranchesByRegionSource {
    fun observeByRegion(): Observable<Map<String, List<ObtaTecBranch>>>
}
