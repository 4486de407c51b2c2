/*
 * Lets a fragment react before its activity handles Back.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

interface BackPressed {
    fun onBackPressed()
}
