/*
 * Separates a parent insuree from a child insuree.
 */
package com.selnovo.dovera.mp.core.model

enum class InsureeType {
    PARENT, CHILD
}
