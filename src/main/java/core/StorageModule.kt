/*
 * Koin module that binds the device storages as singletons. Each one is built on its first request
 * and then shared by everything that asks for it.
 */
package core

import app.storage.PreferenceStorage
import com.selnovo.dovera.mp.core.data.InsureeRepositoryImpl
import com.selnovo.dovera.mp.core.data.ProfilePhotoStorageImpl
import com.selnovo.dovera.mp.core.domain.InsureeRepository
import com.selnovo.dovera.mp.storage.domain.CredentialStorage
import com.selnovo.dovera.mp.storage.domain.EncryptionManager
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import com.selnovo.dovera.mp.storage.domain.PreferenceManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The device's storages: preferences, the PIN-encrypted credentials, the insurees and their photos.
 */
val storageModule: Module = module {
    single<PreferenceManager> { PreferenceStorage(androidContext()) }
    // Its constructor dependency is resolved by type from the Koin graph.
    single { EncryptionManager(get()) }
    // Two dependencies are resolved from the graph by type, and the application context is passed
    // as well.
    single { CredentialStorage(get(), get(), androidContext()) }
    single<InsureeRepository> { InsureeRepositoryImpl() }
    single<PhotoStorage> { ProfilePhotoStorageImpl(androidContext(), get()) }
}
