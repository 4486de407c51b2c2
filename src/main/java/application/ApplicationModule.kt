package application

import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.LockScreenController
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * App-wide state: the insurees, the activity in front and the lock-screen requests.
 */
val applicationModule: Module = module {
    single { InsureeManager(get()) }
    single { LockScreenController() }
    single { ForegroundActivityHolder(get(), get(), get(), get(), get(), get()) }
}
