/*
 * Data subclass wrapping a non-null value of type D.
 */
package com.selnovo.dovera.mp.core.domain

data class Loaded<D : Any>(val value: D) : Data<D>()
