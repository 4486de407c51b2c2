package com.selnovo.dovera.mp.core.domain

import com.selnovo.dovera.mp.storage.domain.Store

/**
 * Typed as Any, so stored values carry no type; readers must cast them.
 */
interface RedirectIntentRepository : Store<Any>
