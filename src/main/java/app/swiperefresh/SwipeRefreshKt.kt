package app.swiperefresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Subscribing sets the view's refresh listener and replaces any listener set before.
 */
fun SwipeRefreshLayout.refreshes(): qb.b_2<Unit> {
	return RefreshObservable(this)
}
