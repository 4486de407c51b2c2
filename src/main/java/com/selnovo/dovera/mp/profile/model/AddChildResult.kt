/*
 * Two-way outcome of adding a child: success or error.
 */
package com.selnovo.dovera.mp.profile.model

enum class AddChildResult {
    SUCCESS,
    ERROR
}
