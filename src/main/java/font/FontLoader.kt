/*
 * Loads a font resource as a Typeface for Kotlin and Java callers.
 */
package font

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

/**
 * Loads the app's fonts (res/font).
 */
object FontLoader {
    /**
     * A null result from ResourcesCompat throws NullPointerException here.
     */
    @JvmStatic
    fun loadFont(context: Context, @FontRes fontRes: Int): Typeface = ResourcesCompat.getFont(context, fontRes)!!
}
