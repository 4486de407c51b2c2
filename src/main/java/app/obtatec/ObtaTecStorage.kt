package app.obtatec

import app.session.ClientSession
import com.selnovo.dovera.mp.storage.domain.Store

/**
 * Holds the dental package application being filled in (the client session).
 */
interface ObtaTecStorage : Store<ClientSession>
