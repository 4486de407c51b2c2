/*
 * Extension entry point that wraps the receiver layout in a new RefreshObservable on each call.
 */
package app.swiperefresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.Observable

fun SwipeRefreshLayout.refreshes(): Observable<Unit> {
	return RefreshObservable(this)
}
