/*
 * Gives subclasses a dialog without a title bar in the primary style, set in onCreate before the
 * dialog is built.
 */
package app.ui2

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.res.StyleResIds

abstract class BaseDialogFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleResIds.STYLE_PRIMARY)
    }
}
