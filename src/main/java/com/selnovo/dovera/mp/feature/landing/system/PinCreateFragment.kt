/*
 * Supplies AbstractPinFragment, typed with LoginErrorHandler as its view model, with the
 * PIN-creation layout's four dot views, keyboard and text targets, and puts a back button in the
 * toolbar. Views are looked up through requireView on each access, so these members may be used
 * only while the fragment has a view.
 */
package com.selnovo.dovera.mp.feature.landing.system

import android.content.Context
import android.view.View
import android.widget.TextView
import app.landing.LoginErrorHandler
import app.ui2.setVisible
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.design.system.KeyboardView
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import ui.AbstractPinFragment

class PinCreateFragment : AbstractPinFragment<LoginErrorHandler>(LoginErrorHandler::class) {


    override val toolbarIcon: BaseFragment.ToolbarIcon = BaseFragment.ToolbarIcon.BACK_BUTTON

    override val analyticsScreenName: String get() = getString(R.string.analytics_pin_creation)

    override val dot1View: TextView
        get() = requireView().findViewById(R.id.pinDigit1)

    override val dot2View: TextView
        get() = requireView().findViewById(R.id.pinDigit2)

    override val dot3View: TextView
        get() = requireView().findViewById(R.id.pinDigit3)

    override val dot4View: TextView
        get() = requireView().findViewById(R.id.pinDigit4)

    override val keyboardGroup: KeyboardView
        get() = requireView().findViewById(R.id.keyboard)


    override fun setTitleRes(titleRes: Int) {
        requireView().findViewById<TextView>(R.id.description).setText(titleRes)
    }

    override fun setActionEnabled(enabled: Boolean) {
        // The enabled flag sets the visibility of the description view through setVisible.
        requireView().findViewById<View>(R.id.description).setVisible(enabled)
    }

    override fun setErrorMessage(messageRes: Int) {
        // Error messages are written into the title view, replacing its text.
        requireView().findViewById<TextView>(R.id.title).setText(messageRes)
    }

    override fun layoutResId(): Int = R.layout.frg_landing_pin_create

    override fun onAttach(context: Context) {
        // Shows the host's action bar on attach so the toolbar back button is visible; nothing
        // happens if the host is not a PermissionAwareActivity.
        super.onAttach(context)
        (activity as? PermissionAwareActivity)?.supportActionBar?.show()
    }
}
