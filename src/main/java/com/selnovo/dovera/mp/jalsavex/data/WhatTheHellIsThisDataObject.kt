/*
 * Wraps a single list of strings in a property named string.
 */
package com.selnovo.dovera.mp.jalsavex.data

data class WhatTheHellIsThisDataObject(
        val string: List<String>
)
