package repository

import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.storage.domain.Store
import model.CertificateList

/**
 * The certificate lists of the insurees, keyed by subjectId, each with its loading or error state.
 */
interface CertificateRepository : Store<Map<String, Data<CertificateList>>> {

    fun addCertificateData(subjectId: String, data: Data<CertificateList>)

    fun addCertificateList(subjectId: String, certificateList: CertificateList)
}
