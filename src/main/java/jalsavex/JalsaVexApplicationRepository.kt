/*
 * Extends the application store with the screen the flow should start on. Reopening an existing
 * application can then resume at a later step, while starting a new one needs no arguments.
 */
package jalsavex

import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import com.selnovo.dovera.mp.storage.domain.Store

/**
 * Common Eye Benefit application interface
 */
interface JalsaVexApplicationRepository : Store<JalsaVexApplication> {
    enum class StartScreen { EXAMINATION_DETAILS, PRESCRIPTION_UPLOAD, OPTICS_PICK, RECEIPT_UPLOAD }

    fun currentStartScreen(): StartScreen

    fun updateStartScreen(startScreen: StartScreen)

    fun reOpenApplication(application: JalsaVexApplication, startScreen: StartScreen)

    fun startNewApplication()
}
