package routing

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import dialog.DialogRouter

/**
 * Shows the dialog in the given fragment manager under the given tag.
 */
class DialogRouterImpl : DialogRouter {

    override fun showDialog(dialog: DialogFragment, manager: FragmentManager, tag: String?) {
        dialog.show(manager, tag)
    }
}
