package com.selnovo.dovera.mp.design.system

import android.content.Context
import android.util.AttributeSet
import app.res.StringResIds
import app.util.TextFormatter

class MojaDoveraIbanEditText : MojaDoveraEditText {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onTextChanged(event: ab.m_2) {
        val editable = event.a()
        // Validation only runs once the full length has been entered
        if (editable != null && editable.length >= 29 && !TextFormatter.isValidIdentifier(editable.toString())) {
            // Input shorter than 29 characters always resets to default, so a partly typed value
            // never shows the error.
            setToError(resources.getString(StringResIds.STRING_RES_ID))
        } else {
            setToDefault()
        }

        // The check above sees the text before uppercaseAlphanumeric runs on it.
        event.a()?.also { TextFormatter.uppercaseAlphanumeric(it) }

    }
}
