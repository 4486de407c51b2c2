/*
 * Presents the summary of the current application and drives its submission. observeSummary maps
 * each application emission to a State of provider, up to two receipts and a formatted IBAN.
 * submitApplication and saveDeclarationOfOath both change the repository's latest application in
 * place and store it back. subscribeToSaveResult watches the flag repository that the save task
 * result appears in, and routes to the success dialog or the error page.
 */
package jalsavex.ui

import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplicationState
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexReceipt
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexSecondSummaryFragment.Companion.ReceiptState
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexSecondSummaryFragment.Companion.State

import app.base.BaseViewModel

import jalsavex.JalsaVexApplicationRepository
import jalsavex.FlagRepository
import jalsavex.NavigationController
import jalsavex.SaveApplicationTask

import app.util.DateUtil
import app.util.formatNumber

class JalsaVexSecondSummaryPresenter(
    private val appRepository: JalsaVexApplicationRepository,
    private val saveTask: SaveApplicationTask,
    private val saveRepository: FlagRepository,
    private val navigationController: NavigationController
) : BaseViewModel() {

    /**
     * A missing provider still yields ", " because both parts default to empty strings.
     */
    fun observeSummary() = appRepository.observe()
        .map { jalsaVex: JalsaVexApplication ->
            State(
                "${jalsaVex.providerOptics?.providerName.orEmpty()}, ${jalsaVex.providerOptics?.address.orEmpty()}",
                if (jalsaVex.receipts.isNotEmpty()) {
                    // The first receipt is mapped when present, and a blank ReceiptState is used
                    // when there are none.
                    jalsaVex.receipts[0].toReceiptState()
                } else {
                    ReceiptState("", "", "")
                },
                if (jalsaVex.receipts.size == 2) jalsaVex.receipts[1].toReceiptState() else null,
                jalsaVex.bankAccount?.iban.formatNumber().orEmpty()
            )
        }

    /**
     * Missing file name or date becomes an empty string. Payment is rendered as its string form
     * followed by " €".
     */
    private fun JalsaVexReceipt.toReceiptState(): ReceiptState = ReceiptState(
        document?.fileName.orEmpty(),
        (DateUtil.formatDayMonthYear(issueDate)).orEmpty(),
        "$payment €"
    )

    fun resetResultState() = saveRepository.clear()

    fun submitApplication() {
        // The cast throws if the latest value is not a JalsaVexApplication, including null.
        val jalsaVexApplication = appRepository.latestValue() as JalsaVexApplication
        jalsaVexApplication.applicationStatus = JalsaVexApplicationState.EVALUATING_P
        // Stored before execute, so the application already carries EVALUATING_P when the task
        // starts.
        appRepository.store(jalsaVexApplication)
        saveTask.execute()
    }

    fun saveDeclarationOfOath(isChecked: Boolean) {
        // The same cast rule applies as in submitApplication: the latest application is changed in
        // place and then stored.
        val application = appRepository.latestValue() as JalsaVexApplication
        application.declarationOfOath = isChecked
        appRepository.store(application)
    }

    /**
     * Subscribe to the save result and handle the result accordingly.
     * If the save is successful, navigate to the success dialog.
     * If the save fails or ends with an error, reset the result state and navigate to the error page.
     *
     * @return a disposable that can be used to unsubscribe from the save result
     */
    fun subscribeToSaveResult() = saveRepository.observe()
        .filter { data -> data is Loaded<*> || data is DataError }
        .subscribe { data: Data<Boolean> ->
            when {
                // The filter drops everything but Loaded and DataError. A Loaded false falls to
                // the error branch. The cast throws if the value is not a Boolean.
                data is Loaded<*> && data.value as Boolean -> {
                    navigationController.goToSuccessDialog()
                }
                else -> {
                    // The result is cleared before navigating to the error page.
                    resetResultState()
                    navigationController.goToSecondSaveError()
                }
            }
        }
}
