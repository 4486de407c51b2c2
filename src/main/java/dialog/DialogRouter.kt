package dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Shows dialogs on behalf of screens, so a screen does not talk to the fragment manager itself.
 */
interface DialogRouter {

    fun showDialog(dialog: DialogFragment, manager: FragmentManager, tag: String?)
}
