package app.swiperefresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Each call returns a new instance, and the view holds only one refresh listener.
 */
object SwipeRefreshObservables {

	fun refreshes(view: SwipeRefreshLayout): qb.b_2<Unit> {
		return view.refreshes()
	}
}
