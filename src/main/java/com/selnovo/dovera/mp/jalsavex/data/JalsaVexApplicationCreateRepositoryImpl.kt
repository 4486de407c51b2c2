/*
 * Keeps the eye benefit application being created or edited, through the inherited store, together
 * with the screen the editing flow opens on. startNewApplication builds a fresh application from
 * the latest loaded info entry for the selected insuree and resets the start screen to
 * EXAMINATION_DETAILS. reOpenApplication stores an existing application and sets the start screen
 * first.
 */
package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import jalsavex.JalsaVexApplicationRepository
import jalsavex.JalsaVexApplicationRepository.StartScreen
import jalsavex.JalsaVexInfoRepository

/**
 * This repository persists data while creating/editing new Eye benefit application
 */
class JalsaVexApplicationCreateRepositoryImpl(
    private val jalsaVexDataRepository: JalsaVexInfoRepository,
    private val insureeManager: InsureeManager
) : GeneralObjectRepositoryImpl<JalsaVexApplication>(), JalsaVexApplicationRepository {

    private var startScreen: StartScreen = StartScreen.EXAMINATION_DETAILS

    override fun currentStartScreen(): StartScreen {
        return startScreen
    }

    override fun startNewApplication() {
        startScreen = StartScreen.EXAMINATION_DETAILS
        // Only a Loaded result is searched. Any other state, or no entry whose subjectId equals
        // the selected id, leaves currentData null.
        val currentData =
            (jalsaVexDataRepository.latestValue() as? Loaded)?.value?.find { it.subjectId == insureeManager.selectedId }

        // When currentData is null, the token and name are empty, subjectId is null and
        // minReceiptDateAgeDays falls back to 5.
        val application = JalsaVexApplication(
            token = currentData?.newApplicationToken ?: "",
            subjectId = currentData?.subjectId,
            name = currentData?.name ?: "",
            minReceiptDateAgeDays = currentData?.receiptIntervalStartInDays ?: 5
        )

        store(application)
    }

    override fun reOpenApplication(application: JalsaVexApplication, startScreen: StartScreen) {
        updateStartScreen(startScreen)
        store(application)
    }

    override fun updateStartScreen(starScreen: StartScreen) {
        this.startScreen = starScreen
    }
}
