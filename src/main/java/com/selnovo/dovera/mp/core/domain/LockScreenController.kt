/*
 * Broadcasts a bare signal asking for the lock screen; lockScreenFlags subscribers see only
 * signals sent after they subscribe.
 */
package com.selnovo.dovera.mp.core.domain

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

/**
 * controller for sending flags to display lock screen
 */
class LockScreenController {

    private val lockScreenFlag: PublishRelay<Unit> = PublishRelay.create()

    fun lockScreenFlags(): Observable<Unit> {
        return lockScreenFlag.hide()
    }

    fun showLockScreen() {
        lockScreenFlag.accept(Unit)
    }
}
