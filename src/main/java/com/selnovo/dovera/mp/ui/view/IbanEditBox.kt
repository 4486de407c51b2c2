/*
 * Builds a vertical input box from the edit_box_iban layout: an EditText plus an error label and
 * error view that are hidden or shown together. Hint, error message and text color come from XML
 * attributes at construction. Every later edit hides the error and, unless the text passes
 * isValidIdCard, runs uppercaseAlphanumeric on it.
 */
package com.selnovo.dovera.mp.ui.view

import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent
import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.resources2.StyleableIds
import com.selnovo.dovera.mp.R.id as ViewIds
import app.ui.ViewVisibility
import app.util.isValidIdCard
import app.util.uppercaseAlphanumeric
import com.selnovo.dovera.mp.R

class IbanEditBox : SavedStateLinearLayout {
    constructor(context: Context?) : super(context) {
        init(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Any edit first hides a shown error, and a null editable ends the call without reformatting.
     */
    private fun formatIbanText(event: TextViewAfterTextChangeEvent) {
        setErrorVisibility(false)

        val editable = event.editable ?: return

        // Text that passes isValidIdCard is left as typed; other text gets uppercaseAlphanumeric
        // applied to the live editable, whose return value is unused.
        if (!editable.toString().isValidIdCard()) {
            editable.uppercaseAlphanumeric()
        }
    }

    fun init(context: Context?, attrs: AttributeSet?) {
        // Inflation must come first, because every findViewById below looks up views that exist
        // only once the layout is attached.
        LayoutInflater.from(context).inflate(R.layout.edit_box_iban, this, true)

        orientation = VERTICAL

        // The error is hidden before layoutTransition is set, so this first hiding is not animated
        // but later toggles are.
        setErrorVisibility(false)

        layoutTransition = LayoutTransition()

        // With a null context, attributes stays null, so hint and error text become null and the
        // text color keeps its default.
        val attributes = context?.theme?.obtainStyledAttributes(attrs, StyleableIds.attrIds055, 0, 0)
        try {
            val editText = findViewById<EditText>(ViewIds.editText)
            editText.hint = attributes?.getString(3)
            val errorText = findViewById<TextView>(ViewIds.errorText)
            errorText.text = attributes?.getString(7)
            if (attributes != null) {
                editText.setTextColor(attributes.getColor(
                        9,
                        resources.getColor(R.color.text_primary)
                ))
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            attributes?.recycle()
        }

        // Reformat the text after every change
        findViewById<EditText>(ViewIds.editText).afterTextChangeEvents().subscribe { event -> formatIbanText(event) }
    }

    fun setErrorVisibility(visible: Boolean) {
        val errorText = findViewById<TextView>(ViewIds.errorText)
        val errorView = findViewById<View>(ViewIds.errorView)
        ViewVisibility.setVisibleOrInvisible(visible, errorText, errorView)
    }
}
