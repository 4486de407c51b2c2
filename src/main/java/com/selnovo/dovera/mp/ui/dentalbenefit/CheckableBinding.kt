package com.selnovo.dovera.mp.ui.dentalbenefit

import com.jakewharton.rxbinding3.widget.checkedChanges

import android.widget.CompoundButton

import com.jakewharton.rxrelay2.BehaviorRelay

import java.util.concurrent.atomic.AtomicBoolean

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Two-way binding between [checkedRelay] and the checked state of this button
 *
 * @param checkedRelay checked state of this button
 * @return disposable
 */
fun CompoundButton.bindChecked(
    checkedRelay: BehaviorRelay<Boolean>
): Disposable {
    // set while one side is being updated, so the other side does not echo the change back
    val ignore = AtomicBoolean(false)
    // skipInitialValue stops the button's current state overwriting the relay on subscribe. The
    // flag, cleared after each item, keeps each side from echoing the other's update back.
    return CompositeDisposable(
        checkedChanges()
            .skipInitialValue()
            .filter { !ignore.get() }
            .doOnNext { ignore.set(true) }
            .doAfterNext { ignore.set(false) }
            .subscribe(checkedRelay),
        // inverse binding
        checkedRelay
            .filter { !ignore.get() }
            .doOnNext { ignore.set(true) }
            .doAfterNext { ignore.set(false) }
            .subscribe { isChecked = it }
    )
}
