package com.selnovo.dovera.mp.core.data

/**
 * name() and valueOf() use these exact constant names, so renaming changes both.
 */
enum class RefundApplicationStatus {
    I, S
}
