/*
 * Posts the insuree's birth number to fetch their certificate list and stores the outcome in the
 * certificate repository under the insuree's subject id. An error-free reply is converted to
 * domain form and stored as the list. A failed call stores a DataError carrying its error code. A
 * reply that names an error goes to onGeneralError.
 */
package com.selnovo.dovera.mp.certificate.data

import android.content.Context
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.model.Insuree
import org.koin.core.component.inject
import repository.CertificateRepository

class CertificateListTask(private val insuree: Insuree, context: Context) :
    BaseAsyncTask<CertificateListResponse>(context) {

    private val certificateRepository: CertificateRepository by inject()

    private val certificateResponseConverter: CertificateResponseConverter by inject()

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        // A missing subject id falls back to an empty key, so the error is still recorded.
        val subjectId = insuree.subjectId
        certificateRepository.addCertificateData(subjectId ?: "", DataError(errorCode))
    }

    override fun call(): CertificateListResponse {
        // A missing birth number is sent as an empty string instead of stopping the request.
        return connector.post(
            buildEnvironment.certificateList,
            CertificateListRequest(insuree.birthNumber ?: ""),
            CertificateListResponse::class.java
        ) as CertificateListResponse
    }

    override fun onSuccess(response: CertificateListResponse) {
        if (response.error.isNullOrEmpty()) {
            val subjectId = insuree.subjectId
            certificateRepository.addCertificateList(
                subjectId ?: "",
                certificateResponseConverter.toDomain(response)
            )
        } else {
            onGeneralError()
        }
    }
}
