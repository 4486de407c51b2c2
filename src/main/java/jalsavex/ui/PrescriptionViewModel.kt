/*
 * Handles the prescription screen's back navigation and restarts the optics pick by resetting the
 * start screen, clearing the stored prescription and navigating.
 */
package jalsavex.ui

import jalsavex.JalsaVexApplicationRepository
import jalsavex.NavigationController
import app.base.BaseViewModel

internal class PrescriptionViewModel(
    private val appRepo: JalsaVexApplicationRepository,
    private val navigationController: NavigationController
) : BaseViewModel() {

    fun goBack() {
        navigationController.navigateBack()
    }

    fun restartOpticsPick() {
        appRepo.updateStartScreen(JalsaVexApplicationRepository.StartScreen.OPTICS_PICK)
        // Requires an existing application value. The prescription is cleared before navigating
        // away.
        appRepo.store(appRepo.latestValue()!!
                .also { it.prescription = null })
        navigationController.navigateToOpticsPick()
    }
}
