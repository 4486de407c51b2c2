/*
 * Confirms a successful exam upload. The only action is the close button, whose handler dismisses
 * the dialog, finishes the host activity and starts ObtaTecActivity afresh.
 */
package com.selnovo.dovera.mp.obtatec.system

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import com.selnovo.dovera.mp.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_exam_upload_success.*
import app.obtatec.getKoinScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import app.dalrario.ObtaTecSaveResultViewModel

class ObtaTecExamUploadSuccessDialog : BaseDialogFragment<ObtaTecSaveResultViewModel>(ObtaTecSaveResultViewModel::class) {

    // The view model is resolved from the activity's Koin container, owned by this dialog
    override val viewModel by lazy {
        requireActivity().getKoinScope().getViewModel(owner = { ViewModelOwner.from(this) }, clazz = ObtaTecSaveResultViewModel::class)
    }

    override val dialogTag = "ObtaTecExamUploadSuccessDialog"

    override val layoutResId = R.layout.dialog_exam_upload_success

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only when it is called before the dialog is created, which is why
        // it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogStyle)
    }

    override fun bindDisposables() = CompositeDisposable(
            closeButton.clicks()
                    .subscribe(this::onCloseClicked)
    )

    /**
     * Closing restarts the flow. The current activity finishes without an exit animation, and a
     * new ObtaTecActivity is started.
     */
    private fun onCloseClicked(unit: Unit) {
        dismiss()
        activity?.finish()
        activity?.overridePendingTransition(0, 0)
        // startActivity is the fragment's own method and still works here, because dismiss and
        // finish only schedule teardown and the fragment stays attached for the rest of this call.
        startActivity(Intent(context, ObtaTecActivity::class.java))
    }
}
