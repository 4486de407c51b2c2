/*
 * Two small view helpers: one renders an HTML string as styled text, the other sets a vector
 * drawable on an ImageView.
 */
package normenia

import android.os.Build
import android.text.Html
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

fun String.toSpanned(): CharSequence {
    return when {
        // Compact mode is requested only on API 24 and above; older releases use the one-argument
        // form.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
        else ->  Html.fromHtml(this)
    }

}

fun ImageView.setVectorImage(resId: Int) {
    setImageDrawable(VectorDrawableCompat.create(resources, resId, null))
}
