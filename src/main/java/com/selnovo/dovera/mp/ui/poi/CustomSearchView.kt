/*
 * Search view that recolors its query field once, during construction; the two-argument
 * constructor delegates with searchViewStyle so inflated instances keep the theme's search
 * styling.
 */
package com.selnovo.dovera.mp.ui.poi

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.selnovo.dovera.mp.R

/**
 * SearchView whose query text field uses the primary text color.
 */
class CustomSearchView : SearchView {
    constructor(context: Context, attributeSet: AttributeSet?)
            : this(context, attributeSet, R.attr.searchViewStyle)

    constructor(context: Context, attributeSet: AttributeSet?, defaultStyle: Int)
            : super(context, attributeSet, defaultStyle) {

        // If the layout has no search_src_text, the null-safe apply leaves the colour unchanged.
        val queryTextView = findViewById<TextView>(R.id.search_src_text)

        queryTextView?.apply {
            setTextColor(context.getColor(R.color.text_primary))
        }
    }
}
