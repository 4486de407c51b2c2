package com.selnovo.dovera.mp.model

/**
 * The PIN as typed on the keyboard; complete once it holds its four digits.
 */
data class Pin(val value: String)

fun Pin.isValid(): Boolean = value.length == 4
