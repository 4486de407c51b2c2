package app.session

import com.selnovo.dovera.mp.core.data.ObtaTecBranch
import com.selnovo.dovera.mp.core.model.LegalRepresentative
import com.selnovo.dovera.mp.core.model.MOADocumentType
import java.util.Date

/**
 * Model class used to store information about a logged user.
 */
class ClientSession(
    val token: String,
    val name: String,
    val subjectId: String
 ) {

    /**
     * These details are not constructor parameters; each stays null until set after the session is
     * created.
     */
    var date: Date? = null
    var documentType: MOADocumentType? = null
    /** Chosen branch */
    var branch: ObtaTecBranch? = null
    var legalRepresentative: LegalRepresentative? = null
}
