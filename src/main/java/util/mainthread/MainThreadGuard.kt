package util.mainthread

import android.os.Looper
import qb.Observer
import rb.Disposables

fun checkMainThread(observer: Observer<*>): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        // The observer receives onSubscribe before onError, as the Observer contract requires.
        observer.onSubscribe(Disposables.b())
        observer.onError(IllegalStateException("Expected to be called on the main thread but was ${Thread.currentThread().name}"))
        return false
    }
    return true
}
