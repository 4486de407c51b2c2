package app.obtatec

import android.app.Activity
import app.util.DateUtil
import com.selnovo.dovera.mp.core.data.DentalBenefitSaveRequest

/**
 * Uploads the dentist exam of the dental package (status E): the session's exam date and its one
 * document.
 */
class NavigationTask(activity: Activity) : PackageSaveTask(activity) {

    override fun request(): DentalBenefitSaveRequest = storage.latestValue()!!.let { session ->
        DentalBenefitSaveRequest.ObtaTecExamUploadRequest(
            applicationToken = session.token,
            subjectId = session.subjectId,
            name = session.name,
            preventiveExaminationDate = session.date?.let { DateUtil.formatIsoDate(it) },
            attachments = listOfNotNull(session.documentType)
        )
    }
}
