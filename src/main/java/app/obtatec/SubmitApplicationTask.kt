package app.obtatec

import android.app.Activity
import com.selnovo.dovera.mp.core.data.DentalBenefitSaveRequest

/**
 * Saves the dental package application (status P) for the branch picked in the session, with the
 * legal representative when one was entered.
 */
class SubmitApplicationTask(activity: Activity) : PackageSaveTask(activity) {

    override fun request(): DentalBenefitSaveRequest = storage.latestValue()!!.let { session ->
        DentalBenefitSaveRequest.ObtaTecSaveRequest(
            applicationToken = session.token,
            subjectId = session.subjectId,
            name = session.name,
            branchId = session.branch?.id ?: 0,
            legalRepresentative = session.legalRepresentative
        )
    }
}
