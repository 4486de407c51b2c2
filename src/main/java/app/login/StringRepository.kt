/*
 * Store interface fixed to String values, adding no members of its own.
 */
package app.login

import com.selnovo.dovera.mp.storage.domain.Store

interface StringRepository : Store<String>
