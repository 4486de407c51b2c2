/*
 * Defines a random source built on nextBits, with nextInt2 defaulting to a full 32-bit request.
 * The serializable Default companion forwards both calls to an implementation fixed when the
 * companion is initialized.
 */
package app.random

import java.io.Serializable

public abstract class RandomSource internal constructor() {

    public abstract fun nextBits(bitCount: Int): Int

    public open fun nextInt2(): Int = nextBits(Int.SIZE_BITS)

    public companion object Default : RandomSource(), Serializable {
        private val implementation: RandomSource = oc.b_2.a.b()

        override fun nextBits(bitCount: Int): Int = implementation.nextBits(bitCount)

        override fun nextInt2(): Int = implementation.nextInt2()
    }
}
