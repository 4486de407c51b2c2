/*
 * Store of the insuree array that also supports appending one insuree.
 */
package com.selnovo.dovera.mp.core.domain

import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.storage.domain.Store

interface InsureeRepository : Store<Array<Insuree>> {
    override fun latestValue(): Array<Insuree>

    fun addInsuree(insuree: Insuree)
}
