/*
 * A base fragment that injects RoboGuice members in two stages: non-view members in onCreate and
 * view members once the view exists. On resume it applies the chosen toolbar icon to the
 * activity's support action bar and logs an analytics screen view when a name is given. When the
 * activity implements ToolbarHost, the fragment also pushes the toolbar type, background colour
 * and screen titles to it.
 */
package com.selnovo.dovera.mp.mvvm.system

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.util.AnalyticsTracker
import app.util.KeyboardUtils
import app.ids.text.DrawableIds
import m3.BackgroundColorRes
import roboguice.RoboGuice
import roboguice.util.Ln

abstract class BaseFragment : Fragment() {

    protected open val toolbarIcon: ToolbarIcon = ToolbarIcon.BACK_BUTTON
    protected open val toolbarType = ToolbarType.EXPANDABLE
    protected open val mainBackgroundColor = BackgroundColorRes.main

    private fun log(message: String, vararg args: Any?) {
        Ln.v(javaClass.simpleName + "#" + message, *args)
    }

    private fun setUpToolbar() {
        (activity as? AppCompatActivity)?.supportActionBar?.let { supportActionBar ->
            when (toolbarIcon) {
                ToolbarIcon.ICON -> {
                    supportActionBar.setHomeAsUpIndicator(DrawableIds.iconDrawableId)
                    supportActionBar.setDisplayHomeAsUpEnabled(false)
                }
                ToolbarIcon.BACK_BUTTON -> {
                    supportActionBar.setHomeAsUpIndicator(null)
                    supportActionBar.setDisplayHomeAsUpEnabled(true)
                }
                ToolbarIcon.NOTHING -> {
                    supportActionBar.setHomeAsUpIndicator(null)
                    supportActionBar.setDisplayHomeAsUpEnabled(false)
                }
                else -> {}
            }
        }
    }

    protected fun hideKeyboard() {
        activity?.let { KeyboardUtils.hideKeyboard(it) }
    }

    /*
     *  called when the Fragment gets attached to its Activity.
     * - Note that this call happens BEFORE onCreate(Bundle)
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /*
     * - called BEFORE onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the activity's injector, so the fragment must already be attached.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /*
     * The called immediately after onDestroy() is complete.
     */
    override fun onDetach() {
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is re-applied on every resume, so a fragment that returns to the front
        // restores its own icon instead of the last screen's.
        setUpToolbar()
        // A null screen name skips logging.
        analyticsScreenName?.let { AnalyticsTracker.logScreen(activity as Activity, it) }
    }

    override fun onStop() {
        super.onStop()
    }

    /*
     *  called after this fragment’s onCreateView() call is complete.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View members are injected into this fragment, and only once the view
        // exists.
        RoboGuice.getInjector(activity).injectViewMembers(this)
        (activity as? ToolbarHost)?.let {
            it.setExpandable(toolbarType)
            it.setBackgroundColor(mainBackgroundColor)
        }
    }

    /**
     * Resolves the string resource and forwards it to the String overload.
     */
    fun setScreenTitle(@StringRes stringRes: Int) {
        setScreenTitle(getString(stringRes))
    }

    /**
     * Has no effect unless the activity implements ToolbarHost.
     */
    fun setScreenTitle(title: String) {
        (activity as? ToolbarHost)?.let { host ->
            host.setScreenTitle(title)
        }
    }


    /**
     * Returning null turns off screen logging for this fragment.
     */
    protected abstract val analyticsScreenName: String?

    enum class ToolbarIcon {
        // Chosen by the toolbarIcon override and mapped to action-bar settings in setUpToolbar.
        ICON,
        BACK_BUTTON,
        NOTHING,
        KEEP_PREVIOUS
    }

    /**
     * Passed unchanged to ToolbarHost.setExpandable, which decides what each value means.
     */
    enum class ToolbarType {
        EXPANDABLE,
        COLLAPSED,
        IGNORE
    }

}
