/*
 * Asks the input method manager to show the soft keyboard for this field as an implicit, not
 * forced, request.
 */
package app.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

fun EditText.showKeyboard() {
    (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this,
        InputMethodManager.SHOW_IMPLICIT)
}
