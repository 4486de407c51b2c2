/*
 * Shown after a save fails. It displays an error message delivered by the view model and offers
 * cancel or retry. The view model is taken lazily from the activity's Koin scope and owned by this
 * dialog. bindDisposables connects the message stream to the body text and the two buttons to
 * their handlers. Retry launches the save task again and then closes the dialog.
 */
package com.selnovo.dovera.mp.obtatec.system

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.dalrario.SaveErrorViewModel
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import app.obtatec.getKoinScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel

class ObtaTecSaveErrorDialog : BaseDialogFragment<SaveErrorViewModel>(SaveErrorViewModel::class) {

    /**
     * Declared before dialogViewModel, but a getter is only evaluated on access, so the
     * declaration order does not matter.
     */
    override val viewModel: SaveErrorViewModel get() = dialogViewModel

    // Taken from the activity's Koin container, owned by this dialog
    private val dialogViewModel: SaveErrorViewModel by lazy { requireActivity().getKoinScope().getViewModel(owner = { ViewModelOwner.from(this) }, clazz = SaveErrorViewModel::class) }

    private val screenName = "ObtaTecSaveErrorDialog"

    override val dialogTag: String? get() = screenName

    override val layoutResId: Int? get() = R.layout.dialog_fragment_obtatec_saverror

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes links in the error body clickable. It is set once when the view is created, while
        // the text itself arrives later from showErrorMessage.
        requireView().findViewById<TextView>(R.id.error_body).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
                dialogViewModel.observeErrorMessage(requireActivity()).subscribe(::showErrorMessage),
                requireView().findViewById<View>(R.id.cancelButton).clicks().subscribe(::onCancelClicked),
                requireView().findViewById<View>(R.id.retryButton).clicks().subscribe(::onRetryClicked)
        )
    }

    /**
     * Each emitted message replaces the whole body text.
     */
    private fun showErrorMessage(errorMessage: CharSequence) {
        requireView().findViewById<TextView>(R.id.error_body).text = errorMessage
    }

    private fun onCancelClicked(unit: Unit) {
        dismiss()
    }

    /**
     * The save is launched before dismiss, while the dialog is attached, so requireActivity() does
     * not throw.
     */
    private fun onRetryClicked(unit: Unit) {
        dialogViewModel.launchSaveTask(requireActivity())
        dismiss()
    }
}
