package resources

import app.session2.AppStateStorage
import com.google.inject.AbstractModule
import com.selnovo.dovera.mp.core.domain.AppStateAwareStorage
import com.selnovo.dovera.mp.core.domain.DoveraStateAwareStorage

/**
 * The RoboGuice bindings of the types that @Inject fields ask for and Guice cannot make by itself.
 * Both storage interfaces lead to the one AppStateStorage singleton, so clearing the session state
 * clears the state every screen reads.
 */
class InstallmentDataSource : AbstractModule() {

    override fun configure() {
        bind(DoveraStateAwareStorage::class.java).to(AppStateStorage::class.java)
        bind(AppStateAwareStorage::class.java).to(AppStateStorage::class.java)
    }
}
