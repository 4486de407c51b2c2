/*
 * Turns a SwipeRefreshLayout's pull-to-refresh gestures into an Observable of Unit. Each
 * subscription installs a listener that emits on every refresh and clears the view's listener when
 * disposed.
 */
package app.swiperefresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import util.mainthread.checkMainThread

internal class RefreshObservable(private val view: SwipeRefreshLayout) :
	Observable<Unit>() {

	override fun subscribeActual(observer: Observer<in Unit>) {
		if (!checkMainThread(observer)) {
			return
		}
		val listener = RefreshListener(view, observer)
		observer.onSubscribe(listener)
		// The view holds a single listener, so a newer subscription replaces an older one, and
		// disposing any subscription sets the listener to null.
		view.setOnRefreshListener(listener)
	}

	private class RefreshListener constructor(
		private val view: SwipeRefreshLayout,
		private val observer: Observer<in Unit>
	) :
		MainThreadDisposable(),
		SwipeRefreshLayout.OnRefreshListener {

		/**
		 * Nothing is emitted once isDisposed() returns true.
		 */
		override fun onRefresh() {
			if (!isDisposed()) {
				observer.onNext(Unit)
			}
		}

		override fun onDispose() {
			view.setOnRefreshListener(null)
		}
	}
}
