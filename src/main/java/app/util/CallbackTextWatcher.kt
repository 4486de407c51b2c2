/*
 * Adapts the TextWatcher callbacks to optional lambdas: each callback passes its arguments to the
 * matching listener and does nothing while that listener is null.
 */
package app.util

import android.text.Editable
import android.text.TextWatcher

class CallbackTextWatcher : TextWatcher {

    private var afterTextChangedListener: ((Editable?) -> Unit)? = null
    private var beforeTextChangedListener: ((CharSequence?, Int, Int, Int) -> Unit)? = null
    private var onTextChangedListener: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    /**
     * Replaces any earlier listener, because only one after-change listener is held.
     */
    fun setAfterTextChangedListener(listener: (Editable?) -> Unit) {
        afterTextChangedListener = listener
    }

    override fun afterTextChanged(s: Editable?) {
        afterTextChangedListener?.invoke(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextChangedListener?.invoke(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChangedListener?.invoke(s, start, before, count)
    }
}
