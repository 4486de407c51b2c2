/*
 * Decides whether the call center is open now, using opening hours held in state-aware storage
 * when present and fixed weekday hours otherwise. It also passes on a finished-task signal:
 * setTaskFinished fires it and callCenterTaskStates exposes it, reaching only subscribers already
 * listening.
 */
package com.selnovo.dovera.mp.core.domain

import com.jakewharton.rxrelay2.PublishRelay
import com.selnovo.dovera.mp.core.model.CallOpeningHours
import com.google.inject.Inject
import com.google.inject.Singleton
import app.util.DateUtil
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

@Singleton
class CallCenterController @Inject constructor() {

    @Inject
    private lateinit var mStateAwareStorage: DoveraStateAwareStorage

    private val callCenterFinishedTaskFlag = PublishRelay.create<Unit>()

    private fun isCallCenterOpenOffline(currentTime: DateTime): Boolean {
        // Joda numbers days Monday 1 to Sunday 7, so 1 to 5 are weekdays. Example: Wednesday 7:30
        // is closed, 7:31 open, 17:00 closed.
        val workingDay = currentTime.dayOfWeek <= 5
        if (workingDay) {
            // hourOfDay equal to 7 counts only when minuteOfHour is above 30; hourOfDay of 17 or more is closed.
            val isWorkTime: Boolean = (currentTime.hourOfDay > 7 || (currentTime.hourOfDay == 7 && currentTime.minuteOfHour > 30))
                    && currentTime.hourOfDay < 17
            if (isWorkTime) return true
        }
        return false
    }

    private fun isCallCenterOpenOnline(currentTime: DateTime, callCenterOpeningHours: CallOpeningHours): Boolean {
        // Open only if an entry matches today's date and one of its intervals holds the current
        // time; a null list yields closed.
        val todayOpeningHours = callCenterOpeningHours.openingHours?.firstOrNull {
            DateUtil.matchesDate(currentTime, it.date)
                    && it.opened.any { openingHour -> openingHour.isInTimeInterval(currentTime) }
        }
        return todayOpeningHours != null
    }

    fun isCallCenterOpen(): Boolean {
        val currentTime = DateTime().withZone(DateTimeZone.forID("Europe/Prague"))
        val callCenterOpeningHours = mStateAwareStorage.callCenterOpened
        return if (callCenterOpeningHours != null) {
            isCallCenterOpenOnline(currentTime, callCenterOpeningHours)
        } else {
            isCallCenterOpenOffline(currentTime)
        }
    }

    fun callCenterTaskStates() = callCenterFinishedTaskFlag.hide()

    fun setTaskFinished() = callCenterFinishedTaskFlag.accept(Unit)

}
