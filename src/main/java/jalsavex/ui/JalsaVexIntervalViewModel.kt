/*
 * Backs the interval step. The two getters read end-day values for the selected insuree from the
 * latest info snapshot, and the remaining methods route to the info screens, the next step or a
 * fresh application.
 */
package jalsavex.ui

import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import jalsavex.JalsaVexApplicationRepository
import jalsavex.JalsaVexInfoRepository
import jalsavex.NavigationController
import app.base.BaseViewModel

class JalsaVexIntervalViewModel(private val jalsaVexApplicationCreateRepository: JalsaVexApplicationRepository, private val navigation:NavigationController,private val jalsaVexRepository: JalsaVexInfoRepository,private val insureeManager: InsureeManager) : BaseViewModel() {

    fun getPpvIntervalEndDays(): Int {
        val data = jalsaVexRepository.latestValue()
        val all = (data as? Loaded)?.value
        val info = all?.find { it.subjectId == insureeManager.selectedId }

        return info?.ppvIntervalEndDays ?: 0
    }

    fun getReceiptIntervalEndDays(): Int {
        val data = jalsaVexRepository.latestValue()
        val all = (data as? Loaded)?.value
        val info = all?.find { it.subjectId == insureeManager.selectedId }

        return info?.receiptIntervalEndInDays ?: 0
    }

    fun openPpvInfo() {
        navigation.openPpvInfo()
    }

    fun openReceiptInfo() {
        navigation.openReceiptInfo()
    }

    fun openNextStep() {
        navigation.openNextStep()
    }

    fun startNewApplication(){
        // The repository starts the new application before the new-application screen is opened.
        jalsaVexApplicationCreateRepository.startNewApplication()
        navigation.openNewApplication()
    }

}
