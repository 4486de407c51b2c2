/*
 * Backs RandomSource with a java.util.Random supplied by a subclass, taking requested bits from
 * the top of nextInt().
 */
package app.random

import java.util.Random

internal abstract class BaseRandomSource() : RandomSource() {

    abstract val random: Random

    override fun nextBits(bitCount: Int): Int = random.nextInt().takeUpperBits(bitCount)
    override fun nextInt2(): Int = random.nextInt()
}
