package com.selnovo.dovera.mp.core.domain

/**
 * State of a loaded value: Empty, Loading, Loaded or DataError.
 */
sealed class Data<out T> {
    companion object {
        object Empty : Data<Nothing>()
        object Loading : Data<Nothing>()
    }
}

/**
 * Null, or any state other than Loaded or DataError, counts as still loading.
 */
fun Data<*>?.finishedLoading() = this is Loaded<*> || this is DataError
