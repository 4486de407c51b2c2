package application

import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.InsureeManager
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * App-wide state: the insurees, the activity in front, the messages and prescriptions.
 */
val applicationModule: Module = module {
    single { InsureeManager(get()) }
    single { ForegroundActivityHolder(get(), get(), get(), get(), get(), get()) }
    // One message manager and one prescription provider: their task states and lists are shared
    // by the dashboard, the message screens and the tasks.
    single { com.selnovo.dovera.mp.core.domain.MessageManager(get()) }
    single { com.selnovo.dovera.mp.core.domain.PrescriptionDataProvider(get()) }
}
