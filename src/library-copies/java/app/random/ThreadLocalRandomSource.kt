/*
 * Gives BaseRandomSource the Random held by a RandomThreadLocal, looked up again on every access.
 */
package app.random

import java.util.Random

internal class ThreadLocalRandomSource: BaseRandomSource() {

    private val implStorage = RandomThreadLocal()

    override val random: Random
        get() = implStorage.get()
}
