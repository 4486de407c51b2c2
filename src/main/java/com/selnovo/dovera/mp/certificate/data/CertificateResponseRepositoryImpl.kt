/*
 * Keeps one Data<CertificateList> per subject id inside a single map held by the generic object
 * repository. Each add builds a fresh mutable copy of the latest map, sets or replaces that
 * subject's entry, and stores the new map as a whole. Reading a subject that has no entry yields
 * Data.Empty instead of null.
 */
package com.selnovo.dovera.mp.certificate.data

import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.Loaded
import model.CertificateList
import repository.CertificateRepository

class CertificateResponseRepositoryImpl : GeneralObjectRepositoryImpl<Map<String, Data<CertificateList>>>(),
    CertificateRepository {

    override fun addCertificateData(subjectId: String, data: Data<CertificateList>) {
        store(
            latestValue()
                .orEmpty()
                .toMutableMap()
                .also { it[subjectId] = data })
    }

    override fun addCertificateList(subjectId: String, certificateList: CertificateList) {
        // A plain list is wrapped as Loaded, so callers of this method never store loading or
        // error states.
        addCertificateData(subjectId, Loaded(certificateList))
    }

    fun getCertificateList(subjectId: String): Data<CertificateList> {
        return latestValue()
            .orEmpty()[subjectId]
            ?: Data.Companion.Empty
    }
}
