package com.selnovo.dovera.mp.core.domain

import bb.c_2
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

    /**
     * Carries no value; each setTaskFinished() call is a bare signal to subscribers of
     * callCenterTaskStates().
     */
    private val callCenterFinishedTaskFlag = c_2.h0<Unit>()

    /**
     * Fixed schedule, used only when no opening hours are stored.
     */
    private fun isCallCenterOpenOffline(currentTime: DateTime): Boolean {
        val workingDay = currentTime.t() <= 5
        if (workingDay) {
            // w() equal to 7 counts only when y() is above 30; w() of 17 or more is closed.
            val isWorkTime: Boolean = (currentTime.w() > 7 || (currentTime.w() == 7 && currentTime.y() > 30))
                    && currentTime.w() < 17
            if (isWorkTime) return true
        }
        return false
    }

    private fun isCallCenterOpenOnline(currentTime: DateTime, callCenterOpeningHours: CallOpeningHours): Boolean {
        // A null list or no entry for today with an interval containing now means closed.
        val todayOpeningHours = callCenterOpeningHours.openingHours?.firstOrNull {
            DateUtil.matchesDate(currentTime, it.date)
                    && it.opened.any { openingHour -> openingHour.isInTimeInterval(currentTime) }
        }
        return todayOpeningHours != null
    }

    fun isCallCenterOpen(): Boolean {
        val currentTime = DateTime().Z(DateTimeZone.forID("Europe/Prague"))
        val callCenterOpeningHours = mStateAwareStorage.callCenterOpened
        // Stored opening hours, when present, always take precedence over the fixed schedule.
        return if (callCenterOpeningHours != null) {
            isCallCenterOpenOnline(currentTime, callCenterOpeningHours)
        } else {
            isCallCenterOpenOffline(currentTime)
        }
    }

    fun callCenterTaskStates() = callCenterFinishedTaskFlag.H()

    fun setTaskFinished() = callCenterFinishedTaskFlag.a(Unit)

}
