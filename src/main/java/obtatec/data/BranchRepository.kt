package obtatec.data

import app.obtatec.ObtaTecStorage
import app.session.ClientSession
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl

/**
 * Bound in DI only as ObtaTecStorage and adds no members of its own.
 */
class BranchRepository : GeneralObjectRepositoryImpl<ClientSession>(), ObtaTecStorage
