package toast

import app.ui.ToastManager

/**
 * Shows an error (or a notice) to the user as a long toast; a missing text shows nothing.
 */
object ErrorToaster {
    @JvmStatic
    fun show(text: CharSequence?) {
        if (!text.isNullOrEmpty()) {
            ToastManager.showLong(text)
        }
    }

    @JvmStatic
    fun showError(text: CharSequence?) = show(text)
}
