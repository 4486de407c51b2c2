package com.selnovo.dovera.mp.model

/**
 * JSON body of the annual settlement log: the settlement opened (its variable symbol) and the
 * insured person who opened it.
 */
class NormeNiaLogRequest(
    val variableSymbol: String,
    val birthNumber: String,
    val icp: String
)
