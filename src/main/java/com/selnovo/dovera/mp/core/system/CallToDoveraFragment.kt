/*
 * Call-center screen. onCreate injects members through RoboGuice and runs a CallCenterTask chosen
 * by the "type" argument. Once the view exists, the open or closed layout is shown from the
 * controller's answer and the call button is wired. The button calls directly when CALL_PHONE is
 * granted; otherwise it asks for the permission with request code 6, and the result handler then
 * either calls or falls back to dialing. Custom link actions open an email prefilled with device
 * information.
 */
package com.selnovo.dovera.mp.core.system

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import com.selnovo.dovera.mp.R
import app.ui.ViewVisibility
import app.util.AnalyticsTracker
import app.util.DeviceInfo
import app.util.IntentUtils
import com.selnovo.dovera.mp.core.domain.CallCenterController
import com.selnovo.dovera.mp.core.domain.CallCenterTask
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import com.selnovo.dovera.mp.mvvm.system.BaseFragment.ToolbarType
import com.google.inject.Inject
import location.CustomLinkMovementMethod
import roboguice.RoboGuice

class CallToDoveraFragment : BaseFragment(), CustomLinkMovementMethod.LinkActionListener {

    override val toolbarType: ToolbarType
        get() = ToolbarType.COLLAPSED

    override val mainBackgroundColor: Int
        get() = R.color.background

    /**
     * Set by the RoboGuice injection in onCreate; onViewCreated reads it, so injection must run
     * first.
     */
    @Inject
    lateinit var callCenterController: CallCenterController

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_call_to_dovera)

    /**
     * The closed message uses GONE and frees its space, while the two layouts use INVISIBLE and
     * keep their place in the layout.
     */
    private fun setViewsVisibility(isCCOpen: Boolean) {
        if (isCCOpen) {
            // Call center is opened
            ViewVisibility.setVisibleOrGone(false, requireView().findViewById(R.id.closedMessage))
            ViewVisibility.setVisibleOrInvisible(true, requireView().findViewById(R.id.openLayout))
            ViewVisibility.setVisibleOrInvisible(false, requireView().findViewById(R.id.closedLayout))
        } else {
            // Call center is closed
            ViewVisibility.setVisibleOrGone(true, requireView().findViewById(R.id.closedMessage))
            ViewVisibility.setVisibleOrInvisible(false, requireView().findViewById(R.id.openLayout))
            ViewVisibility.setVisibleOrInvisible(true, requireView().findViewById(R.id.closedLayout))
        }
        // The listener is attached in both states, so the button works even while the call center
        // is closed.
        requireView().findViewById<Button>(R.id.callButton).setOnClickListener(::onCallButtonClick)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so callCenterController is ready well before
        // onViewCreated; views are skipped because none exist yet.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this)
        super.onCreate(savedInstanceState)

        // 0 runs the main task and 1 the child task; a missing arguments bundle or any other value
        // runs neither.
        when (arguments?.getInt("type")) {
            0 -> CallCenterTask.callTypeMain(context).execute()
            1 -> CallCenterTask.callTypeChild(context).execute()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = inflater.inflate(R.layout.frg_call_to_dovera, container, false)
        setHasOptionsMenu(true)
        return result
    }

    /**
     * Web links are ignored; only custom actions are handled.
     */
    override fun onWebLink(url: String?) {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 6 is the request code used for the CALL_PHONE permission
        if (requestCode == 6) {
            try {
                // An empty grantResults, as on a cancelled request, counts as denied and leads to
                // dialing instead of calling.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    IntentUtils.callNumber(requireActivity(), resources.getString(R.string.call_center_phone_number))
                } else {
                    IntentUtils.dialNumber(requireActivity(), resources.getString(R.string.call_center_phone_number))
                }
            } catch (e: SecurityException) {
                IntentUtils.dialNumber(requireActivity(), resources.getString(R.string.call_center_phone_number))
            }
        } else {
            // Other request codes go to the base class untouched.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Open or closed is decided once, at view creation, and isn't refreshed while the screen
        // stays open.
        setViewsVisibility(callCenterController.isCallCenterOpen())
    }

    /**
     * The action string is ignored; every custom action sends the same email.
     */
    override fun onCustomAction(action: String?) {
        val deviceInfo = DeviceInfo.getSystemInfo()
        val recipient = getString(R.string.call_email_address)
        val subject = getString(R.string.general_call_to_dovera)
        // The device info is formatted into the body resource as its argument.
        val content = getString(R.string.call_email_body, deviceInfo)

        IntentUtils.sendEmail(requireActivity(), recipient, subject, content)
    }

    private fun onCallButtonClick(view: View) {
        try {
            // The analytics event is logged both when the call is placed and when permission is
            // requested; a SecurityException skips it and dials instead.
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED
            ) {
                IntentUtils.callNumber(requireActivity(), resources.getString(R.string.call_center_phone_number))
            } else {
                // The answer arrives in onRequestPermissionsResult under the same code 6.
                requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 6)
            }

            // Log to Analytic
            context?.let { AnalyticsTracker.logEventRes(R.string.analytics_call_button, it) }
        } catch (e: SecurityException) {
            IntentUtils.dialNumber(requireActivity(), resources.getString(R.string.call_center_phone_number))
        }
    }

    companion object
}
