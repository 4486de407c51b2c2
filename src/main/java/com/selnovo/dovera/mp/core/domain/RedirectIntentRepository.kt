/*
 * Store specialised to RedirectIntent values, adding no members of its own.
 */
package com.selnovo.dovera.mp.core.domain

import com.selnovo.dovera.mp.core.model.RedirectIntent
import com.selnovo.dovera.mp.storage.domain.Store

interface RedirectIntentRepository : Store<RedirectIntent>
