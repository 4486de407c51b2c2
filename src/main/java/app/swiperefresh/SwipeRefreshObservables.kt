/*
 * Object-style wrapper for callers that want a plain function instead of the refreshes()
 * extension.
 */
package app.swiperefresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.Observable

object SwipeRefreshObservables {

	fun refreshes(view: SwipeRefreshLayout): Observable<Unit> {
		return view.refreshes()
	}
}
