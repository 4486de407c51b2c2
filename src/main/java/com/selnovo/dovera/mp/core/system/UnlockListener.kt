/*
 * Callback for a screen that resumes while unlocked; it is a separate type from
 * LockScreenDelegate.LockScreenListener.
 */
package com.selnovo.dovera.mp.core.system

interface UnlockListener {
    fun onResumeUnlocked()
}
