/*
 * Shows a save error as a dialog whose title and message arrive through presenter streams
 * subscribed in bindDisposables; the message is built using the activity. Cancel only dismisses,
 * while retry asks the presenter to save again and then dismisses.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import jalsavex.ui.JalsaVexSaveErrorPresenter

class JalsaVexSaveErrorDialog : BaseDialogFragment<JalsaVexSaveErrorPresenter>(JalsaVexSaveErrorPresenter::class) {

    /**
     * Uses the same lazy lookup as the other dialogs: the activity's Koin scope supplies
     * dependencies, and this dialog is the view model owner.
     */
    override val viewModel: JalsaVexSaveErrorPresenter by lazy {
        requireActivity().let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }.getViewModel(owner = { ViewModelOwner.from(this) }, clazz = JalsaVexSaveErrorPresenter::class)
    }

    override val dialogTag: String = "JalsaVexSaveErrorFragment"
    override val layoutResId: Int?
        get() = R.layout.activity_eye_benefit_save_error

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.JalsaVexTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set once when the view is made, so any links in message text set later by the stream can
        // be tapped.
        requireView().findViewById<TextView>(R.id.jalsavexSaveErrorMessage).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The title arrives as a string resource id and the message as ready text.
     */
    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
            viewModel.observeErrorTitleRes().subscribe { title -> requireView().findViewById<TextView>(R.id.jalsavexSaveErrorTitle).setText(title) },
            viewModel.observeErrorMessage(requireActivity()).subscribe { message -> requireView().findViewById<TextView>(R.id.jalsavexSaveErrorMessage).text = message },
            requireView().findViewById<View>(R.id.cancelButton).clicks().subscribe { dismiss() },
            requireView().findViewById<View>(R.id.retryButton).clicks().subscribe {
                // Retry is requested before dismiss, so the call is made while the dialog is still
                // attached.
                viewModel.retrySave()
                dismiss()
            }

    )

}
