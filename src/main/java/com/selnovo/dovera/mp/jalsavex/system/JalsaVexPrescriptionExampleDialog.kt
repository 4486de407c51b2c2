/*
 * Dialog showing an example prescription image, closed by its close button. Callers request the
 * highlighted variant by putting KEY_SHOW_HIGHLIGHTED_VERSION_OF_PRESCRIPTION into its arguments,
 * which swaps the image resource when the view is created.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import com.jakewharton.rxbinding3.view.clicks
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import jalsavex.ui.PlaceholderViewModel
import io.reactivex.disposables.CompositeDisposable

class JalsaVexPrescriptionExampleDialog : BaseDialogFragment<PlaceholderViewModel>(PlaceholderViewModel::class) {

  override val dialogTag: String
    get() = "JalsaVexReceiptExampleDialog"

  @LayoutRes
  override val layoutResId = R.layout.dialog_eye_benefit_prescription_example

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // setStyle has to run before the dialog is created, which is why it sits in onCreate rather
    // than onViewCreated.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.prescription_example_dialog)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    if (shouldHighlightPrescription()) {
      requireView().findViewById<ImageView>(R.id.prescriptionImage).setImageResource(R.color.prescription_example_highlighted)
    }
  }

  override fun bindDisposables(): CompositeDisposable {
    return CompositeDisposable(
        requireView().findViewById<View>(R.id.closeButton).clicks().subscribe {
          onCloseClicked()
        }

    )
  }

  /**
   * Only the key's presence counts, whatever value it holds; missing arguments give false through
   * the elvis fallback.
   */
  private fun shouldHighlightPrescription() = arguments?.containsKey(KEY_SHOW_HIGHLIGHTED_VERSION_OF_PRESCRIPTION)
                                              ?: false

  private fun onCloseClicked() {
    dismiss()
  }

  companion object {
    const val KEY_SHOW_HIGHLIGHTED_VERSION_OF_PRESCRIPTION = "show_highlighted_version_of_prescription"
  }
}
