/*
 * Hides the soft keyboard using the window token of the activity's currently focused view.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    @JvmStatic
    fun hideKeyboard(activity: Activity?) = activity?.run {
        // With no activity or no focused view, nothing is hidden and the call returns null.
        currentFocus?.let { focusedView ->
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }
}
