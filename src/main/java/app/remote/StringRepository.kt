package app.remote

import com.selnovo.dovera.mp.storage.domain.Store

/**
 * Adds no members; gives Store<String> a distinct type of its own.
 */
interface StringRepository : Store<String>
