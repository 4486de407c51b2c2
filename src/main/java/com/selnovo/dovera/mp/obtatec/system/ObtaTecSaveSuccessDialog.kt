/*
 * Shows the result of a save as a title, an icon and a styled text, all delivered by the view
 * model's observeSaveResult as State values. The view model is resolved lazily from the activity's
 * Koin scope, with this dialog as owner. bindDisposables wires the close button and the result
 * stream. Closing replaces the current activity with a new ObtaTecActivity rather than only hiding
 * the dialog.
 */
package com.selnovo.dovera.mp.obtatec.system

import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import app.dalrario.ObtaTecSaveResultViewModel
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import app.obtatec.getKoinScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel

/**
 * Shows the save result's title, icon and text. Closing restarts ObtaTecActivity.
 */
class ObtaTecSaveSuccessDialog : BaseDialogFragment<ObtaTecSaveResultViewModel>(ObtaTecSaveResultViewModel::class) {

    /**
     * Reading this getter creates the lazy view model on first use.
     */
    override val viewModel: ObtaTecSaveResultViewModel get() = dialogViewModel

    // Taken from the activity's Koin container, owned by this dialog
    private val dialogViewModel: ObtaTecSaveResultViewModel by lazy { requireActivity().getKoinScope().getViewModel(owner = { ViewModelOwner.from(this) }, clazz = ObtaTecSaveResultViewModel::class) }

    private val screenName = "ObtaTecSaveSuccessDialog"

    override val dialogTag: String? get() = screenName

    override val layoutResId: Int? get() = R.layout.dialog_fragment_obtatec_savesuccess

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme)
    }

    /**
     * Both the close click and the result stream are tied to the returned container, so disposing
     * it stops updates to the views.
     */
    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
                requireView().findViewById<View>(R.id.closeButton).clicks().subscribe(::onCloseClicked),
                dialogViewModel.observeSaveResult(requireContext()).subscribe(::showState)
        )
    }

    /**
     * Each State sets all three views. iconResource must be a drawable resource id, as the
     * annotation requires.
     */
    private fun showState(state: State) {
        requireView().findViewById<TextView>(R.id.dialogTitle).text = state.title
        requireView().findViewById<TextView>(R.id.error_body).text = state.text
        requireView().findViewById<ImageView>(R.id.icon).setImageResource(state.iconResource)
    }

    /**
     * Dismisses, finishes the current activity with no transition animation, and starts a new
     * ObtaTecActivity. The context is still available because dismiss and finish do not
     * detach synchronously.
     */
    private fun onCloseClicked(unit: Unit) {
        dismiss()
        activity?.finish()
        activity?.overridePendingTransition(0,0)
        startActivity(Intent(context, ObtaTecActivity::class.java))
    }

    /**
     * State is nested in the companion object and is referred to as State inside the class. Its
     * text is Spanned, so formatting is kept when it is shown.
     */
    companion object {
        data class State(val title: String, @DrawableRes val iconResource: Int, val text: Spanned)
    }
}
