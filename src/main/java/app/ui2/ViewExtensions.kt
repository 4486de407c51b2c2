/*
 * Hiding uses GONE, so isVisible is false for both INVISIBLE and GONE.
 */
package app.ui2

import android.view.View

val View.isVisible: Boolean
    get() {
        return visibility == View.VISIBLE
    }

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
