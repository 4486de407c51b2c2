/*
 * Shows the save-success dialog, with the presenter resolved lazily from the activity's Koin
 * scope. The only bound stream is the close button's clicks, which run the close-and-restart
 * sequence.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import jalsavex.ui.JalsaVexInsureePresenter

/**
 * Confirms a successful save. Closing it replaces the current activity with a new
 * JalsaVexActivity.
 */
class JalsaVexSaveSuccessDialog : BaseDialogFragment<JalsaVexInsureePresenter>(JalsaVexInsureePresenter::class) {

    override val viewModel: JalsaVexInsureePresenter by lazy {
        requireActivity().let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }.getViewModel(owner = { ViewModelOwner.from(this) }, clazz = JalsaVexInsureePresenter::class)
    }

    override val dialogTag: String = "JalsaVexSaveErrorFragment"
    override val layoutResId: Int?
        get() = R.layout.activity_eye_benefit_save_succes

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the theme applies before the dialog window is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.JalsaVexTheme)
    }

    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
            requireView().findViewById<View>(R.id.closeButton).clicks().subscribe {
                dismiss()
                // The safe calls skip finishing and the transition override when the dialog has no
                // activity.
                activity?.finish()
                // Zero for both animations skips the finish transition.
                activity?.overridePendingTransition(0, 0)
                // The Intent carries no flags or extras, so the new activity starts fresh on the
                // current task.
                startActivity(Intent(context, JalsaVexActivity::class.java))
            }
    )
}
