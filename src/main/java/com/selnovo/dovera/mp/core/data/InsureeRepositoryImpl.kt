/*
 * Persists every known insuree as one array through SecureStorage under a fixed preference key.
 */
package com.selnovo.dovera.mp.core.data

import com.selnovo.dovera.mp.core.domain.InsureeRepository
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.storage.domain.SecureStorage

class InsureeRepositoryImpl : SecureStorage<Array<Insuree>>(),
    InsureeRepository {

    override fun objectClass(): Class<Array<Insuree>> = Array<Insuree>::class.java

    override fun preferenceKey(): String = "application_data_record_004"

    /**
     * Missing stored data reads as an empty array, so the first addInsuree stores a one-element
     * array.
     */
    override fun latestValue(): Array<Insuree> = super.latestValue() ?: emptyArray()

    override fun addInsuree(insuree: Insuree) {
        // Appends by copying and restoring the whole array, with no duplicate check, so adding the
        // same insuree twice stores it twice.
        val oldData = latestValue().toMutableList()
        oldData.add(insuree)

        store(oldData.toTypedArray())
    }
}
