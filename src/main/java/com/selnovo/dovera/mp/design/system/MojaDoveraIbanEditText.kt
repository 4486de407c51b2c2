/*
 * A text field whose text-change hook checks input once it reaches 29 characters with
 * isValidIdentifier. It shows a fixed error string when the check fails and returns to the default
 * style otherwise, including for shorter input. It then runs uppercaseAlphanumeric on the live
 * editable.
 */
package com.selnovo.dovera.mp.design.system

import android.content.Context
import android.util.AttributeSet
import app.res.StringResIds
import app.util.isValidIdentifier
import app.util.uppercaseAlphanumeric
import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent

class MojaDoveraIbanEditText : MojaDoveraEditText {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onTextChanged(event: TextViewAfterTextChangeEvent) {
        val editable = event.editable
        // Validation only runs once the full length has been entered
        if (editable != null && editable.length >= 29 && !editable.toString().isValidIdentifier()) {
            setToError(resources.getString(StringResIds.STRING_RES_ID))
        } else {
            setToDefault()
        }

        // The style update runs before this step on the same editable.
        event.editable?.also { it.uppercaseAlphanumeric() }

    }
}
