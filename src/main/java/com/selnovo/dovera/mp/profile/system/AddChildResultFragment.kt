/*
 * Each state that ResultStateViewModel emits fills the icon, title, message and button text, and
 * is also kept in a field. The action button's click stream reads that field, so a click runs the
 * action of the state last shown on screen.
 */
package com.selnovo.dovera.mp.profile.system

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.bankaccounts.ResultStateViewModel
import app.bankaccounts.ResultStateViewModel.ErrorState
import com.jakewharton.rxbinding3.view.clicks
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import io.reactivex.disposables.CompositeDisposable

/**
 * The end of adding a child: the result the add-child tasks stored (added, or one of the error
 * codes) with its icon, title, message and the button that runs the state's action.
 */
class AddChildResultFragment : ViewModelFragment<ResultStateViewModel>(ResultStateViewModel::class) {
    override val mainBackgroundColor = R.color.background

    override val analyticsScreenName: String? get() = null

    override fun layoutResId() = R.layout.add_child_result

    /**
     * Null until the first state arrives, so a click on the action button before that does
     * nothing.
     */
    private var state: ErrorState? = null

    /**
     * requireView() throws when there is no view, so these subscriptions can only be made once the
     * view exists.
     */
    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
            viewModel.observeState()
                .subscribe { showState(it) },
            requireView().findViewById<Button>(R.id.actionButton).clicks()
                .subscribe { state?.action() }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenTitle(viewModel.getTitleResource())
    }

    private fun showState(state: ErrorState) {
        // Stored before the views change, so the button's action always matches the texts now on
        // screen.
        this.state = state
        requireView().findViewById<ImageView>(R.id.resultIcon).setImageResource(state.iconRes)
        requireView().findViewById<TextView>(R.id.resultTitle).setText(state.titleRes)
        requireView().findViewById<TextView>(R.id.resultMessage).setText(state.messageRes)
        requireView().findViewById<Button>(R.id.actionButton).setText(state.actionTextRes)
    }
}
