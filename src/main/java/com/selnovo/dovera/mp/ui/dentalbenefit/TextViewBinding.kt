/*
 * Binds a TextView's text and a BehaviorRelay both ways: user edits are pushed into the relay, and
 * relay values, including the current one replayed on subscribe, are written into the view.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.widget.TextView
import com.jakewharton.rxbinding3.widget.textChanges
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

fun TextView.bindText(textRelay: BehaviorRelay<String>): Disposable {
    // Set while a value is being pushed to one side, so the echo from the other side is skipped
    val ignoreText = AtomicBoolean(false)

    // skipInitialValue stops the view's text at bind time from overwriting the relay. The flag
    // works because delivery is synchronous: typing "ab" sets it, the relay's echo of "ab" is
    // dropped, then the flag resets.
    return CompositeDisposable(
            textChanges()
                    .skipInitialValue()
                    .map { charSequence -> charSequence.toString() }
                    .filter { ignoreText.get().not() }
                    .doOnNext { ignoreText.set(true) }
                    .doAfterNext { ignoreText.set(false) }
                    .subscribe(textRelay),

            textRelay.filter { ignoreText.get().not() }
                    .doOnNext { ignoreText.set(true) }
                    .doAfterNext { ignoreText.set(false) }
                    .subscribe { value ->
                        text = value
                    }
    )
}
