/*
 * Declares the certificate bindings. The view model can only be resolved inside the
 * CertificateActivity scope, with its four arguments pulled from the container. The repository is
 * one shared instance, and the converter is new on each request.
 */
package app.di2

import com.selnovo.dovera.mp.certificate.data.CertificateResponseConverter
import com.selnovo.dovera.mp.certificate.data.CertificateResponseRepositoryImpl
import com.selnovo.dovera.mp.certificate.system.CertificateActivity
import org.koin.dsl.module
import org.koin.core.qualifier.TypeQualifier
import repository.CertificateRepository
import viewmodel.InsureeCertificateViewModel
import org.koin.androidx.viewmodel.dsl.viewModel

val certificateModule = module {
    scope(TypeQualifier(CertificateActivity::class)) {
        viewModel { InsureeCertificateViewModel(get(), get(), get(), get()) }
    }
    single<CertificateRepository> { CertificateResponseRepositoryImpl() }
    factory { CertificateResponseConverter() }
}
