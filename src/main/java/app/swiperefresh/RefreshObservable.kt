package app.swiperefresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class RefreshObservable(private val view: SwipeRefreshLayout) :
	qb.b_2<Unit>() {

	/**
	 * The view keeps a single refresh listener, so a later subscription replaces this one.
	 */
	override fun T(observer: qb.d_2<in Unit>) {
		// When this check fails, no listener is created or attached.
		if (!xa.a_2.a(observer)) {
			return
		}
		val listener = RefreshListener(view, observer)
		observer.c(listener)
		view.setOnRefreshListener(listener)
	}

	private class RefreshListener constructor(
		private val view: SwipeRefreshLayout,
		private val observer: qb.d_2<in Unit>
	) :
		nb.b_2(),
		SwipeRefreshLayout.OnRefreshListener {

		/**
		 * Nothing is emitted once l() returns true.
		 */
		override fun onRefresh() {
			if (!l()) {
				observer.f(Unit)
			}
		}

		/**
		 * Clears the view's only refresh listener, whichever listener is set at that moment.
		 */
		override fun b() {
			view.setOnRefreshListener(null)
		}
	}
}
