/*
 * Checks that an RxJava Observer is being used on the main looper. Off that looper, it subscribes
 * the observer with an empty disposable, sends an IllegalStateException naming the current thread,
 * and returns false.
 */
package util.mainthread

import android.os.Looper
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

fun checkMainThread(observer: Observer<*>): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        observer.onSubscribe(Disposables.empty())
        observer.onError(IllegalStateException("Expected to be called on the main thread but was ${Thread.currentThread().name}"))
        return false
    }
    return true
}
