package com.selnovo.dovera.mp.core.domain

/**
 * Null, or any state other than Loaded or DataError, counts as still loading.
 */
fun Data<*>?.finishedLoading() = this is Loaded<*> || this is DataError
