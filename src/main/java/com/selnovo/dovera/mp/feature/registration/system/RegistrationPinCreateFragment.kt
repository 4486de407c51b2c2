/*
 * Binds the generic PIN-entry logic of AbstractPinFragment to the registration_pin layout. It
 * supplies the layout and sends title and error text to this layout's text views. It also exposes
 * the four dot indicators and the numeric keyboard for the base class to drive.
 */
package com.selnovo.dovera.mp.feature.registration.system

import androidx.annotation.StringRes
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.design.system.KeyboardView
import kotlinx.android.synthetic.main.registration_pin.*
import app.registration2.RegistrationPinViewModel
import ui.AbstractPinFragment
import app.ui2.setVisible

open class RegistrationPinCreateFragment : AbstractPinFragment<RegistrationPinViewModel>(RegistrationPinViewModel::class) {

    override fun layoutResId(): Int = R.layout.registration_pin

    override fun setTitleRes(@StringRes title: Int) = description.setText(title)
    override fun setActionEnabled(enabled: Boolean) = description.setVisible(enabled)
    override fun setErrorMessage(@StringRes title: Int) = txtError.setText(title)
    /**
     * The dots map in order to the layout views first, second, third and fourth, so the first
     * digit entered lights first.
     */
    override val dot1View get() = first
    override val dot2View get() = second
    override val dot3View get() = third
    override val dot4View get() = fourth
    override val keyboardGroup: KeyboardView? get() = numericKeyboard
    override val analyticsScreenName: String? get() = getString(R.string.analytics_pin_creation)
}
