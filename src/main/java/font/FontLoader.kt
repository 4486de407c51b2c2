package font

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

/**
 * Loads the app's fonts; a font that cannot be loaded gives the default typeface, so the text
 * still shows.
 */
object FontLoader {
    @JvmStatic
    fun loadFont(context: Context, @FontRes fontRes: Int): Typeface =
        try {
            ResourcesCompat.getFont(context, fontRes) ?: Typeface.DEFAULT
        } catch (e: Resources.NotFoundException) {
            Typeface.DEFAULT
        }
}
