/*
 * A text view styled in code: it sets a colour from a resource, 10sp text, a fixed text string and
 * equal padding on all sides.
 */
package com.selnovo.dovera.mp.design.system

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.res.ColorResIds

class VersionTextView constructor(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    init {
        setTextColor(resources.getColor(ColorResIds.VERSION_TEXT))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        text = "7.4.2"
        // applyDimension converts 3dp to pixels and toInt truncates the result; for example, a
        // density of 2.0 gives 6 pixels.
        val padding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
    }
}
